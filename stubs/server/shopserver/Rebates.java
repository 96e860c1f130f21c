/*
 * Part of the stand-in for the shop's server: invitations and their rewards, K-coin records,
 * cash requests to an Alipay account, and the Alipay sign-in exchange that the server makes for
 * the app (answered here from the auth code, as no Alipay service can be reached).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

class Rebates {
    /** Record methods as the app reads them: 1 and 2 earned (invitations, shares), 3 taken as cash. */
    static final int EARNED = 1, CASH = 3;
    /** The revenue list's filters, as SelectPop sends them: every record, the earned ones, the cash ones. */
    static final int ALL = 1, ONLY_EARNED = 2, ONLY_CASH = 3;
    /** Records a page, as the revenue screen pages them. */
    static final int PAGE = 20;
    /** err_code of takeCash: below the minimum, more than the user has, below 1000. */
    static final int NOT_ENOUGH = 1002, BELOW_MINIMUM = 1003;
    private final ShopServer server;
    private final AtomicInteger ids = new AtomicInteger();
    /** K-coin records: id, user, method, kcoin, pub_date, state, tradeuser (the invitee). */
    final List<JsonObject> records = new CopyOnWriteArrayList<>();

    Rebates(ShopServer server) {
        this.server = server;
        server.route("new/GetInvitationAndCode", r -> invitation(r.user()));
        server.route("new/GetInvitations", r -> r.intParam("page", 1) > 1 ? new JsonArray() : invitations(r.user()));
        server.route("new/GetKCoinInfo", r -> kcoinRecords(r.user(), r.intParam("method", ALL), r.intParam("page", 1)));
        server.route("new/GetKCoinInfoDetail", r -> recordDetail(r.user(), r.intParam("id", 0)));
        server.route("new/GetShareDetail", r -> recordDetail(r.user(), r.intParam("id", 0)));
        server.route("new/GetShares", r -> kcoinRecords(r.user(), ONLY_EARNED, r.intParam("page", 1)));
        server.route("new/GetShareRules", r -> {
            JsonObject out = new JsonObject();
            out.add("rules", rules().get("rules"));
            return out;
        });
        server.route("new/CanTakeCash", r -> ShopServer.success(server.accounts.users.get(r.user()).kcoin >= rules().get("cash_min").getAsLong()));
        server.route("new/TakeCash", this::takeCash);
        server.route("new/AddAlipayInfo", this::addAlipay);
        server.route("GetAlipayCodeSign", r -> {
            JsonObject out = ShopServer.success(true);
            out.addProperty("sign", Accounts.hash("sign:" + r.param("target_id")));
            return out;
        });
        server.route("GetAlipayAuthToken", r -> alipayData("alipay_system_oauth_token_response", "access_token", r.param("code")));
        server.route("GetAlipayUserData", r -> alipayData("alipay_user_info_share_response", "nick_name", r.param("token")));
    }

    /** The share rule that covers the product: the reward amount and its text, or null. */
    JsonObject shareRule(int product) {
        for (JsonElement rule : rules().getAsJsonArray("share_rules")) {
            if (rule.getAsJsonObject().getAsJsonArray("products").contains(new JsonPrimitive(product))) return rule.getAsJsonObject();
        }
        return null;
    }

    private JsonObject rules() {
        return server.data.getAsJsonObject("rebate");
    }

    /** Called when a user registers with an inviter's code: the inviter earns, the invitee gets a coupon. */
    void invited(Accounts.User inviter, Accounts.User invitee) {
        long kcoin = rules().get("invite_kcoin").getAsLong();
        inviter.kcoin += kcoin;
        record(inviter.id, EARNED, kcoin, 1, invitee.id);
        server.orders.giveCoupon(invitee.id, rules().get("invitee_coupon").getAsInt());
    }

    private void record(int user, int method, long kcoin, int state, int tradeuser) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ids.incrementAndGet());
        o.addProperty("user", user);
        o.addProperty("method", method);
        o.addProperty("kcoin", kcoin);
        o.addProperty("state", state);
        o.addProperty("tradeuser", tradeuser);
        o.addProperty("pub_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")));
        records.add(o);
    }

    private JsonObject invitation(int user) {
        Accounts.User u = server.accounts.users.get(user);
        JsonArray list = invitations(user);
        JsonObject out = new JsonObject();
        out.addProperty("code", u.invitationCode);
        out.addProperty("url", "http://localhost:" + server.port() + "/invite/" + u.invitationCode);
        out.add("img", rules().get("invite_img"));
        out.add("rules", rules().get("rules"));
        out.add("desc", rules().get("rules"));
        out.addProperty("share_name", "邀请你加入 Kuriosity");
        out.addProperty("share_desc", "注册时填写邀请码 " + u.invitationCode + "，得一张优惠券");
        out.addProperty("records_count", list.size());
        out.add("records", list);
        return out;
    }

    private JsonArray invitations(int user) {
        JsonArray out = new JsonArray();
        for (Accounts.User invitee : server.accounts.users.values()) {
            if (invitee.invitedBy == null || invitee.invitedBy != user) continue;
            JsonObject o = new JsonObject();
            o.addProperty("invitee__phone", invitee.phone.substring(0, 3) + "****" + invitee.phone.substring(7));
            o.add("rule__style", rules().get("invite_style"));
            o.add("kcoin", rules().get("invite_kcoin"));
            o.addProperty("coupon__name", server.find("coupons", rules().get("invitee_coupon").getAsInt()).get("name").getAsString());
            out.add(o);
        }
        return out;
    }

    /** The user's records that the filter takes (ALL, ONLY_EARNED or ONLY_CASH), newest first, a page of them. */
    private JsonArray kcoinRecords(int user, int filter, int page) {
        JsonArray out = new JsonArray();
        records.stream().filter(o -> o.get("user").getAsInt() == user
                        && (filter == ALL || (o.get("method").getAsInt() == CASH) == (filter == ONLY_CASH)))
                .sorted((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt())
                .skip((long) (page - 1) * PAGE).limit(PAGE)
                .forEach(o -> {
                    JsonObject row = o.deepCopy();
                    row.remove("user");
                    out.add(row);
                });
        return out;
    }

    private JsonObject recordDetail(int user, int id) {
        for (JsonObject o : records) {
            if (o.get("id").getAsInt() != id || o.get("user").getAsInt() != user) continue;
            JsonObject out = o.deepCopy();
            out.remove("user");
            Accounts.User trade = server.accounts.users.get(o.get("tradeuser").getAsInt());
            out.addProperty("tradeuser__phone", trade == null ? "" : trade.phone);
            return out;
        }
        return ShopServer.success(false);
    }

    /** A cash request of at least the minimum and at most what the user has; it lowers what is left. */
    private synchronized JsonObject takeCash(ShopServer.Request r) {
        Accounts.User u = server.accounts.users.get(r.user());
        long kcoin = Long.parseLong(r.param("kcoin"));
        if (kcoin < rules().get("cash_min").getAsLong()) return ShopServer.failure(BELOW_MINIMUM);
        if (kcoin > u.kcoin) return ShopServer.failure(NOT_ENOUGH);
        u.kcoin -= kcoin;
        record(u.id, CASH, kcoin, 0, u.id);
        JsonObject out = ShopServer.success(true);
        out.addProperty("kcoin", u.kcoin);
        return out;
    }

    private JsonObject addAlipay(ShopServer.Request r) {
        Accounts.User u = server.accounts.users.get(r.user());
        if (r.param("account") == null || r.param("account").isEmpty() || r.param("real_name") == null || r.param("real_name").isEmpty()) {
            return ShopServer.success(false);
        }
        u.alipayAccount = r.param("account");
        u.alipayRealName = r.param("real_name");
        u.alipayUserId = r.param("userid") == null ? "" : r.param("userid");
        u.alipayOpenId = r.param("openid") == null ? "" : r.param("openid");
        return ShopServer.success(true);
    }

    /** An Alipay reply made from the code or token given: {"data": "{response: {key: value, user_id}}"}. */
    private JsonObject alipayData(String response, String key, String from) {
        if (from == null || from.isEmpty()) return ShopServer.success(false);
        JsonObject inner = new JsonObject();
        // The token is a hash of the code, so the same code always yields the same token and can
        // be exchanged any number of times, whereas Alipay accepts an auth code only once.
        inner.addProperty(key, Accounts.hash(from).substring(0, 24));
        inner.addProperty("user_id", "2088" + Math.abs(from.hashCode()));
        JsonObject data = new JsonObject();
        data.add(response, inner);
        JsonObject out = ShopServer.success(true);
        out.addProperty("data", data.toString());
        return out;
    }
}
