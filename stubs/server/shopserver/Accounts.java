/*
 * Part of the stand-in for the shop's server: users, phone codes, sign-in and sessions, and the
 * user's own data.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

class Accounts {
    /** err_code of a phone with no account, or an account that exists already. */
    static final int NO_SUCH_OR_TAKEN = 1001;
    /** err_code of a wrong password or one of the wrong form. */
    static final int BAD_PASSWORD = 1002;
    /** err_code of a phone whose code was not checked first. */
    static final int NOT_VERIFIED = 1003;
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern PASSWORD = Pattern.compile("^\\S{6,16}$");

    static class User {
        final int id;
        String phone;
        /** Third-party accounts bound: type ("1" Weibo, "2" WeChat, "3" QQ) to open id. */
        final Map<String, String> third = new ConcurrentHashMap<>();
        String passwordHash;
        String name;
        int gender;
        String birth = "";
        String provinceNow = "";
        String cityNow = "";
        String areaNow = "";
        String pic = "";
        String email = "";
        long kcoin;
        final String invitationCode;
        Integer invitedBy;
        String alipayAccount = "";
        String alipayRealName = "";
        String alipayUserId = "";
        String alipayOpenId = "";

        User(int id, String phone, String invitationCode) {
            this.id = id;
            this.phone = phone;
            this.name = phone == null ? "用户" + id : phone.substring(0, 3) + "****" + phone.substring(7);
            this.invitationCode = invitationCode;
        }
    }

    private final ShopServer server;
    private final SecureRandom random = new SecureRandom();
    final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** Phone to the code last sent to it. */
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phones whose code was checked, to the inviter's code given with it ("" for none). */
    private final Map<String, String> verified = new ConcurrentHashMap<>();

    Accounts(ShopServer server) {
        this.server = server;
        server.route("IsPhoneExists", r -> ShopServer.success(byPhone(r.param("phone")) != null));
        server.route("SendK11PhoneCode", r -> sendCode(r.param("phone")));
        server.route("new/CheckPhoneCode", this::checkCode);
        server.route("new/Register", this::register);
        server.route("new/Login", this::login);
        server.route("new/ForgetPassword", this::changePassword);
        server.route("new/ResetPassword", this::resetPassword);
        server.route("GetUserData", r -> userData(users.get(r.user())));
        server.route("UpdateUserData", this::updateUserData);
        server.route("ThirdLogin", this::thirdLogin);
        server.route("BindThirdDatat", this::bindThird);
        server.route("GetUserThirdData", r -> {
            User u = users.get(r.user());
            JsonObject out = new JsonObject();
            out.addProperty("weibo", u.third.containsKey("1"));
            out.addProperty("weixin", u.third.containsKey("2"));
            out.addProperty("qq", u.third.containsKey("3"));
            return out;
        });
        server.route("BindPhone", this::bindPhone);
    }

    User byThird(String type, String openId) {
        for (User u : users.values()) {
            if (openId != null && openId.equals(u.third.get(type))) return u;
        }
        return null;
    }

    /** Signs in the user bound to the third-party account, making one (named openname) the first time. */
    private JsonObject thirdLogin(ShopServer.Request r) {
        String type = r.param("type");
        String openId = r.param("openid");
        if (type == null || openId == null || openId.isEmpty()) return ShopServer.success(false);
        User user = byThird(type, openId);
        if (user == null) {
            user = newUser(null);
            user.third.put(type, openId);
            if (r.param("openname") != null && !r.param("openname").isEmpty()) user.name = r.param("openname");
        }
        signIn(r, user);
        JsonObject out = ShopServer.success(true);
        out.addProperty("id", user.id);
        return out;
    }

    /** Binds a third-party account to the signed-in user, unless another user has it. */
    private JsonObject bindThird(ShopServer.Request r) {
        User user = users.get(r.user());
        User other = byThird(r.param("type"), r.param("openid"));
        if (r.param("type") == null || r.param("openid") == null || (other != null && other != user)) return ShopServer.success(false);
        user.third.put(r.param("type"), r.param("openid"));
        return ShopServer.success(true);
    }

    /** Gives the signed-in user (say one who came in through WeChat) a phone whose code was sent to it. */
    private JsonObject bindPhone(ShopServer.Request r) {
        User user = users.get(r.user());
        String phone = r.param("phone");
        User other = byPhone(phone);
        if (other != null && other != user) return ShopServer.failure(NO_SUCH_OR_TAKEN);
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(r.param("token"))) return ShopServer.failure(BAD_PASSWORD);
        codes.remove(phone);
        user.phone = phone;
        return ShopServer.success(true);
    }

    User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    /** Makes a six-digit code for the phone; where a real server would send it by SMS, it is logged. */
    private JsonObject sendCode(String phone) {
        if (phone == null || !PHONE.matcher(phone).matches()) return ShopServer.success(false);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ShopServer.success(true);
    }

    /**
     * token is the code the user typed; code an inviter's invitation code, or empty. A right code
     * for the phone of an account signs that account in (so a forgotten password can be set).
     */
    private JsonObject checkCode(ShopServer.Request r) {
        String phone = r.param("phone");
        String sent = phone == null ? null : codes.get(phone);
        if (sent == null || !sent.equals(r.param("token"))) return ShopServer.failure(BAD_PASSWORD);
        codes.remove(phone);
        verified.put(phone, r.param("code") == null ? "" : r.param("code"));
        User user = byPhone(phone);
        if (user != null) signIn(r, user);
        return ShopServer.success(true);
    }

    private JsonObject register(ShopServer.Request r) {
        String phone = r.param("phone");
        if (byPhone(phone) != null) return ShopServer.failure(NO_SUCH_OR_TAKEN);
        if (!verified.containsKey(phone)) return ShopServer.failure(NOT_VERIFIED);
        if (r.param("pwd") == null || !PASSWORD.matcher(r.param("pwd")).matches()) return ShopServer.failure(BAD_PASSWORD);
        User user = newUser(phone);
        user.passwordHash = hash(r.param("pwd"));
        String inviter = verified.remove(phone);
        for (User u : users.values()) {
            if (!inviter.isEmpty() && inviter.equalsIgnoreCase(u.invitationCode) && u != user) {
                user.invitedBy = u.id;
                server.rebates.invited(u, user);
            }
        }
        signIn(r, user);
        return ShopServer.success(true);
    }

    synchronized User newUser(String phone) {
        int id = users.size() + 1;
        User user = new User(id, phone, Integer.toString(100000 + id * 7919 % 900000, 36).toUpperCase());
        users.put(id, user);
        return user;
    }

    private JsonObject login(ShopServer.Request r) {
        User user = byPhone(r.param("phone"));
        if (user == null) return ShopServer.failure(NO_SUCH_OR_TAKEN);
        if (!hash(String.valueOf(r.param("pwd"))).equals(user.passwordHash)) return ShopServer.failure(BAD_PASSWORD);
        signIn(r, user);
        JsonObject out = ShopServer.success(true);
        out.addProperty("id", user.id);
        out.addProperty("phone", user.phone);
        return out;
    }

    void signIn(ShopServer.Request r, User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        r.newSession = HexFormat.of().formatHex(bytes);
        server.sessions.put(r.newSession, user.id);
    }

    /** A forgotten password: the user signed in by a phone code (or otherwise) sets a new one. */
    private JsonObject changePassword(ShopServer.Request r) {
        if (r.user == null) return ShopServer.failure(NO_SUCH_OR_TAKEN);
        if (r.param("pwd") == null || !PASSWORD.matcher(r.param("pwd")).matches()) return ShopServer.failure(BAD_PASSWORD);
        users.get(r.user).passwordHash = hash(r.param("pwd"));
        return ShopServer.success(true);
    }

    /** A signed-in user changes the password of the account of that phone, after checking a code for it. */
    private JsonObject resetPassword(ShopServer.Request r) {
        User user = byPhone(r.param("phone"));
        if (user == null) return ShopServer.failure(NO_SUCH_OR_TAKEN);
        if (r.user == null || r.user != user.id) return ShopServer.failure(NOT_VERIFIED);
        if (r.param("pwd") == null || !PASSWORD.matcher(r.param("pwd")).matches()) return ShopServer.failure(BAD_PASSWORD);
        user.passwordHash = hash(r.param("pwd"));
        return ShopServer.success(true);
    }

    private static JsonObject userData(User u) {
        JsonObject out = new JsonObject();
        out.addProperty("id", u.id);
        out.addProperty("name", u.name);
        out.addProperty("phone", u.phone == null ? "" : u.phone);
        out.addProperty("gender", u.gender);
        out.addProperty("birth", u.birth);
        out.addProperty("province_now", u.provinceNow);
        out.addProperty("city_now", u.cityNow);
        out.addProperty("area_now", u.areaNow);
        out.addProperty("pic", u.pic);
        out.addProperty("email", u.email);
        out.addProperty("kcoin", u.kcoin);
        out.addProperty("alipay_account", u.alipayAccount);
        out.addProperty("alipay_real_name", u.alipayRealName);
        out.addProperty("alipay_userid", u.alipayUserId);
        out.addProperty("alipay_openid", u.alipayOpenId);
        return out;
    }

    /**
     * Each field the form gives (name, email, gender, the area lived in, the avatar "head") is kept;
     * a birthday comes as year.month.day and is kept as yyyyMMdd.
     */
    private JsonObject updateUserData(ShopServer.Request r) {
        User u = users.get(r.user());
        if (r.files.containsKey("head")) {
            u.pic = "avatar/" + u.id + "-" + System.nanoTime() + ".jpg";
            server.uploads.put(u.pic, r.files.get("head"));
        }
        if (r.param("email") != null) u.email = r.param("email");
        if (r.param("name") != null) u.name = r.param("name");
        if (r.param("gender") != null) u.gender = Integer.parseInt(r.param("gender"));
        if (r.param("birth") != null) {
            String[] ymd = r.param("birth").split("\\.");
            if (ymd.length != 3) return ShopServer.success(false);
            u.birth = String.format("%04d%02d%02d", Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
        }
        if (r.param("province_now") != null) u.provinceNow = r.param("province_now");
        if (r.param("city_now") != null) u.cityNow = r.param("city_now");
        if (r.param("area_now") != null) u.areaNow = r.param("area_now");
        return ShopServer.success(true);
    }

    static String hash(String password) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
