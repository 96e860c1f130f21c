/*
 * Part of the stand-in for the shop's server: addresses, the shop's pick-up address, coupons,
 * orders made from goods (stock held while an order is open), their delivery data, payment
 * requests (nothing is ever charged), cancelling and receiving, and the order lists.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps addresses, user coupons and orders in concurrent maps whose ids all come from one shared
 * counter, and registers handlers over them. makeOrder checks stock and the coupon, creates a
 * TO_PAY order with the discounted price, marks the coupon used, lowers stock and removes those
 * goods from the user's bag. cancel undoes the stock and coupon changes for unpaid orders. The
 * payment handlers only format request data. The Alipay notice moves a matching unpaid order to
 * SHIPPED with a waybill, or to COMPLETED for event orders, and SignOrder then moves SHIPPED to
 * SIGNED. Lists and details expand each order into single-piece goods lines grouped by brand.
 */
class Orders {
    /** Order states as the app shows them. */
    static final int TO_PAY = 1, PREPARING = 2, CANCELLED = 3, SHIPPED = 6, COMPLETED = 7, SIGNED = 8;
    /** err_code of makeOrder: no goods, not enough stock, coupon used, not yet valid, expired. */
    static final int NO_GOODS = 1001, NO_STOCK = 1002, COUPON_USED = 1003, COUPON_EARLY = 1004, COUPON_EXPIRED = 1005;
    /** err_code of a coupon that doesn't apply, or whose order total is below its threshold. */
    static final int NOT_USABLE = 20001, BELOW_THRESHOLD = 1012;

    static class Order {
        int id;
        int user;
        String code;
        int state = TO_PAY;
        /** goods id to count. */
        final Map<Integer, Integer> goods = new LinkedHashMap<>();
        double price;
        double truePrice;
        Integer userCoupon;
        JsonObject delivery = new JsonObject();
        String pubDate;
        String desc = "";
        String clerkcode = "";
        /** 1 goods, 2 event tickets (screen, tickets). */
        int style = 1;
        int screen;
        int tickets;
        int paymethod;
        String paidDate = "";
        String signedDate = "";
        String waybill;
        /** Numbers (1 to tickets) of the refunded tickets. */
        final Set<Integer> refunded = new HashSet<>();

        /** The goods id of each piece, in order: a goods line each, as the order screens show them. */
        List<Integer> pieces() {
            List<Integer> out = new ArrayList<>();
            goods.forEach((id, count) -> out.addAll(Collections.nCopies(count, id)));
            return out;
        }
    }

    private final ShopServer server;
    private final AtomicInteger ids = new AtomicInteger();
    final Map<Integer, JsonObject> addresses = new ConcurrentHashMap<>();
    /** User coupons: id, user, coupon (its id), used. */
    final Map<Integer, JsonObject> userCoupons = new ConcurrentHashMap<>();
    final Map<Integer, Order> orders = new ConcurrentHashMap<>();

    Orders(ShopServer server) {
        this.server = server;
        server.route("GetAddrList", r -> addressList(r.user()));
        server.route("MakeAddr", r -> saveAddress(r, new JsonObject(), r.param("name"), r.param("person"), r.param("address")));
        server.route("UpdateAddr", r -> {
            JsonObject a = ownAddress(r);
            return a == null ? ShopServer.success(false) : saveAddress(r, a, r.param("title"), r.param("name"), r.param("addr"));
        });
        server.route("DeleteAddr", r -> ShopServer.success(ownAddress(r) != null && addresses.remove(r.intParam("pk", 0)) != null));
        server.route("GetKAddr", r -> server.data.getAsJsonObject("pickup"));
        server.route("GetAllArea", r -> server.data.getAsJsonArray("areas"));
        server.route("TakeCoupon", this::takeCoupon);
        server.route("GetUserCoupon", r -> couponRows(r.user(), false));
        server.route("GetAllUserCoupon", r -> r.intParam("page", 1) > 1 ? new JsonArray() : couponRows(r.user(), true));
        server.route("CanCouponUse", this::canCouponUse);
        server.route("MakeOrder", this::makeOrder);
        server.route("MakePayOrderData", this::makePayOrderData);
        server.route("PayWithAliApp", r -> payRequest(r, "data", "out_trade_no=%s&total_amount=%.2f&subject=Kuriosity&notify_url="
                + java.net.URLEncoder.encode("http://localhost:" + server.port() + "/AlipayNotify", java.nio.charset.StandardCharsets.UTF_8).replace("%", "%%")));
        server.route("AlipayNotify", this::paid);
        server.route("PayWithWeixin", this::payWithWeixin);
        server.route("PayWithUnionpayAPP", r -> payRequest(r, "tn", "%s%08.0f"));
        server.route("CancelNotPayPayOrder", r -> ShopServer.success(cancel(ownOrder(r))));
        server.route("SignOrder", this::sign);
        server.route("UserDefinePayOrder", this::sign);
        server.route("GetOrderList", r -> orderList(r.user(), r.intParam("state", 0), r.intParam("page", 1)));
        server.route("GetOrderDetail", r -> {
            Order o = ownOrder(r);
            return o == null ? ShopServer.success(false) : detail(o);
        });
        server.route("GetUserOrderNum", r -> orderNum(r.user()));
    }

    private JsonObject ownAddress(ShopServer.Request r) {
        JsonObject a = addresses.get(r.intParam("pk", 0));
        return a != null && a.get("user").getAsInt() == r.user() ? a : null;
    }

    /** Confirm receipt of a shipped order, from its detail or from an order list. */
    private JsonObject sign(ShopServer.Request r) {
        Order o = ownOrder(r);
        if (o == null || o.state != SHIPPED) return ShopServer.success(false);
        o.state = SIGNED;
        o.signedDate = now();
        return ShopServer.success(true);
    }

    /** The user's order of id pk (or payorderid); a goods line's id (order id * 1000 + n) names its order too. */
    Order ownOrder(ShopServer.Request r) {
        int pk = r.intParam("pk", r.intParam("payorderid", 0));
        Order o = orders.containsKey(pk) ? orders.get(pk) : orders.get(pk / 1000);
        return o != null && o.user == r.user() ? o : null;
    }

    private JsonArray addressList(int user) {
        JsonArray out = new JsonArray();
        addresses.values().stream().filter(a -> a.get("user").getAsInt() == user)
                .sorted((a, b) -> a.get("id").getAsInt() - b.get("id").getAsInt())
                .forEach(a -> {
                    JsonObject row = a.deepCopy();
                    row.remove("user");
                    out.add(row);
                });
        return out;
    }

    /** A default address makes the user's other addresses not default; a user's only address is the default. */
    private JsonObject saveAddress(ShopServer.Request r, JsonObject a, String title, String person, String addr) {
        int user = r.user();
        if (person == null || person.isEmpty() || addr == null || addr.isEmpty()) return ShopServer.success(false);
        if (!a.has("id")) a.addProperty("id", ids.incrementAndGet());
        a.addProperty("user", user);
        a.addProperty("title", title == null ? "" : title);
        a.addProperty("name", person);
        a.addProperty("addr", addr);
        for (String key : new String[]{"area", "zipcode", "phone", "tel"}) a.addProperty(key, r.param(key) == null ? "" : r.param(key));
        boolean otherDefault = addresses.values().stream().anyMatch(other -> other != a
                && other.get("user").getAsInt() == user && other.get("is_default").getAsBoolean());
        boolean isDefault = "1".equals(r.param("isdefault")) || !otherDefault;
        if (isDefault) addresses.values().forEach(other -> {
            if (other.get("user").getAsInt() == user) other.addProperty("is_default", false);
        });
        a.addProperty("is_default", isDefault);
        addresses.put(a.get("id").getAsInt(), a);
        return ShopServer.success(true);
    }

    /** err_code of taking a coupon: not yet, no longer, none left, taken already, no phone. */
    static final int TAKE_EARLY = 1001, TAKE_LATE = 1002, NONE_LEFT = 1004, TAKEN = 1005, NO_PHONE = 1006;

    private JsonObject takeCoupon(ShopServer.Request r) {
        int user = r.user();
        JsonObject coupon = server.find("coupons", r.intParam("pk", 0));
        if (coupon == null) return ShopServer.failure(NONE_LEFT);
        String today = LocalDate.now().toString();
        if (server.accounts.users.get(user).phone == null) return ShopServer.failure(NO_PHONE);
        if (today.compareTo(coupon.get("startDate").getAsString()) < 0) return ShopServer.failure(TAKE_EARLY);
        if (today.compareTo(coupon.get("endDate").getAsString()) > 0) return ShopServer.failure(TAKE_LATE);
        if (hasCoupon(user, coupon.get("id").getAsInt())) return ShopServer.failure(TAKEN);
        return giveCoupon(user, coupon.get("id").getAsInt()) ? ShopServer.success(true) : ShopServer.failure(NONE_LEFT);
    }

    /** Gives the user a coupon once; false when the coupon is unknown or the user has it. */
    boolean giveCoupon(int user, int couponId) {
        JsonObject coupon = server.find("coupons", couponId);
        if (coupon == null || hasCoupon(user, couponId) || couponsLeft(coupon) <= 0) return false;
        JsonObject u = new JsonObject();
        u.addProperty("id", ids.incrementAndGet());
        u.addProperty("user", user);
        u.add("coupon", coupon.get("id"));
        u.addProperty("used", false);
        userCoupons.put(u.get("id").getAsInt(), u);
        return true;
    }

    static boolean inDate(JsonObject coupon) {
        String today = LocalDate.now().toString();
        return coupon.get("startDate").getAsString().compareTo(today) <= 0 && today.compareTo(coupon.get("endDate").getAsString()) <= 0;
    }

    /** The user's coupons as rows; with all, used and expired ones too (marked), else only usable ones. */
    private JsonArray couponRows(int user, boolean all) {
        JsonArray out = new JsonArray();
        userCoupons.values().stream().filter(u -> u.get("user").getAsInt() == user).forEach(u -> {
            JsonObject c = server.find("coupons", u.get("coupon").getAsInt());
            boolean usable = !u.get("used").getAsBoolean() && inDate(c);
            if (!all && !usable) return;
            JsonObject row = new JsonObject();
            row.add("id", u.get("id"));
            row.add("coupon", c.get("id"));
            row.add("code", c.get("code"));
            row.addProperty("isused", u.get("used").getAsBoolean());
            row.addProperty("iseff", inDate(c));
            row.addProperty("define_goods", "");
            for (String key : new String[]{"name", "style", "reduce_money", "deduce_money", "top_money", "startDate", "endDate"}) {
                row.add("coupon__" + key, c.get(key));
            }
            row.add("coupon__desccc", c.get("desc"));
            row.addProperty("coupon__topnum", couponsLeft(c));
            for (String key : new String[]{"goods", "goodsnum", "singlegoodsnum", "microbrand"}) {
                row.addProperty("coupon__" + key, 0);
            }
            row.addProperty("coupon__discount", 0.0);
            row.addProperty("coupon__singlediscount", 0.0);
            row.addProperty("coupon__goods__product__name", "");
            row.addProperty("coupon__microbrand__name", "");
            out.add(row);
        });
        return out;
    }

    /** goodslist: [{"id": goods, "num": n}]. */
    private Map<Integer, Integer> goodsList(String json) {
        Map<Integer, Integer> goods = new LinkedHashMap<>();
        if (json == null || json.isEmpty()) return goods;
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            goods.merge(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject().get("num").getAsInt(), Integer::sum);
        }
        return goods;
    }

    private double total(Map<Integer, Integer> goods) {
        double total = 0;
        for (Map.Entry<Integer, Integer> g : goods.entrySet()) {
            total += server.bag.product(g.getKey()).get("price").getAsDouble() * g.getValue();
        }
        return total;
    }

    /** The coupon given by user-coupon id or by code, checked against the total: 0 or an err_code, and the discount. */
    private double[] discount(int user, String pk, String code, double total) {
        JsonObject coupon = null;
        if (pk != null && !pk.isEmpty()) {
            JsonObject u = userCoupons.get(Integer.parseInt(pk));
            if (u == null || u.get("user").getAsInt() != user) return new double[]{NOT_USABLE, 0};
            if (u.get("used").getAsBoolean()) return new double[]{COUPON_USED, 0};
            coupon = server.find("coupons", u.get("coupon").getAsInt());
        } else if (code != null && !code.isEmpty()) {
            for (JsonElement e : server.data.getAsJsonArray("coupons")) {
                if (e.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) coupon = e.getAsJsonObject();
            }
            if (coupon == null) return new double[]{NOT_USABLE, 0};
        }
        if (coupon == null) return new double[]{0, 0};
        String today = LocalDate.now().toString();
        if (today.compareTo(coupon.get("startDate").getAsString()) < 0) return new double[]{COUPON_EARLY, 0};
        if (today.compareTo(coupon.get("endDate").getAsString()) > 0) return new double[]{COUPON_EXPIRED, 0};
        if (total < coupon.get("top_money").getAsDouble()) return new double[]{BELOW_THRESHOLD, 0};
        double off = coupon.get("style").getAsInt() == 2 ? coupon.get("reduce_money").getAsDouble()
                : Math.min(coupon.get("deduce_money").getAsDouble(), total - 0.01);
        return new double[]{0, off};
    }

    private JsonObject canCouponUse(ShopServer.Request r) {
        Map<Integer, Integer> goods = goodsList(r.param("goodslist"));
        double[] d = discount(r.user(), r.param("pk"), r.param("code"), total(goods));
        if (d[0] != 0) return ShopServer.failure((int) d[0]);
        JsonObject out = ShopServer.success(true);
        out.addProperty("num", d[1]);
        return out;
    }

    /** Holds the stock of the goods, takes them out of the bag and uses the coupon. */
    private synchronized JsonObject makeOrder(ShopServer.Request r) {
        int user = r.user();
        Map<Integer, Integer> goods = goodsList(r.param("goodslist"));
        if (goods.isEmpty()) return ShopServer.failure(NO_GOODS);
        for (Map.Entry<Integer, Integer> g : goods.entrySet()) {
            JsonObject size = server.bag.size(g.getKey());
            if (size == null || g.getValue() < 1 || size.get("stock").getAsInt() < g.getValue()) return ShopServer.failure(NO_STOCK);
        }
        double total = total(goods);
        double[] d = discount(user, r.param("pk"), r.param("code"), total);
        if (d[0] != 0) return ShopServer.failure((int) d[0]);
        Order o = newOrder(user, total);
        o.goods.putAll(goods);
        o.truePrice = Math.round((total - d[1]) * 100) / 100.0;
        o.desc = r.param("desc") == null ? "" : r.param("desc");
        o.clerkcode = r.param("clerkcode") == null ? "" : r.param("clerkcode");
        if (r.param("pk") != null && !r.param("pk").isEmpty()) {
            o.userCoupon = Integer.parseInt(r.param("pk"));
            userCoupons.get(o.userCoupon).addProperty("used", true);
        }
        for (Map.Entry<Integer, Integer> g : goods.entrySet()) {
            JsonObject size = server.bag.size(g.getKey());
            size.addProperty("stock", size.get("stock").getAsInt() - g.getValue());
            server.bag.bag(user).remove(g.getKey());
        }
        JsonObject out = ShopServer.success(true);
        out.addProperty("id", o.id);
        return out;
    }

    /** A new order to pay, of the given total. */
    synchronized Order newOrder(int user, double total) {
        Order o = new Order();
        o.id = ids.incrementAndGet();
        o.user = user;
        o.code = LocalDate.now().toString().replace("-", "") + String.format("%06d", o.id);
        o.price = total;
        o.truePrice = total;
        o.pubDate = now();
        orders.put(o.id, o);
        return o;
    }

    /** How many of a coupon can still be taken: its number, less those taken. */
    long couponsLeft(JsonObject coupon) {
        return coupon.get("topnum").getAsInt() - userCoupons.values().stream().filter(u -> u.get("coupon").equals(coupon.get("id"))).count();
    }

    boolean hasCoupon(int user, int coupon) {
        return userCoupons.values().stream().anyMatch(u -> u.get("user").getAsInt() == user && u.get("coupon").getAsInt() == coupon);
    }

    private JsonObject makePayOrderData(ShopServer.Request r) {
        Order o = ownOrder(r);
        if (o == null || o.state != TO_PAY) return ShopServer.success(false);
        for (String key : new String[]{"name", "phone", "area", "addr", "zipcode", "ispickup", "isbill", "billtype", "billcontent"}) {
            o.delivery.addProperty(key, r.param(key) == null ? "" : r.param(key));
        }
        return ShopServer.success(true);
    }

    /** What the payment stand-in needs to ask for the order's payment; nothing is charged. */
    private JsonObject payRequest(ShopServer.Request r, String key, String format) {
        Order o = ownOrder(r);
        if (o == null || o.state != TO_PAY) return ShopServer.success(false);
        JsonObject out = ShopServer.success(true);
        out.addProperty(key, String.format(format, o.code, o.truePrice * (key.equals("tn") ? 100 : 1)));
        return out;
    }

    private JsonObject payWithWeixin(ShopServer.Request r) {
        Order o = ownOrder(r);
        if (o == null || o.state != TO_PAY) return ShopServer.success(false);
        JsonObject out = ShopServer.success(true);
        out.addProperty("appid", "kuriosity");
        out.addProperty("partnerid", "kuriosity");
        out.addProperty("prepayid", "wx" + o.code);
        out.addProperty("package", "Sign=WXPay");
        out.addProperty("noncestr", Integer.toHexString(o.code.hashCode()));
        out.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        out.addProperty("sign", Accounts.hash(o.code).substring(0, 32));
        return out;
    }

    /**
     * Alipay's notice of a paid trade. The shop's rule: a paid order of goods leaves the warehouse
     * at once with an SF waybill; an event order is done.
     */
    private synchronized String paid(ShopServer.Request r) {
        if (!"TRADE_SUCCESS".equals(r.param("trade_status"))) return "fail";
        for (Order o : orders.values()) {
            if (o.code.equals(r.param("out_trade_no")) && o.state == TO_PAY) {
                o.paymethod = 1;
                o.paidDate = now();
                if (o.style == 2) {
                    o.state = COMPLETED;
                } else {
                    o.state = SHIPPED;
                    o.waybill = "SF" + (7000000000L + o.id);
                }
                return "success";
            }
        }
        return "fail";
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
    }

    Order byWaybill(String waybill) {
        for (Order o : orders.values()) if (waybill != null && waybill.equals(o.waybill)) return o;
        return null;
    }

    /** An unpaid order is cancelled: its stock comes back and its coupon can be used again. */
    synchronized boolean cancel(Order o) {
        if (o == null || o.state != TO_PAY) return false;
        o.state = CANCELLED;
        if (o.style == 2) server.shows.giveBack(o.screen, o.tickets);
        for (Map.Entry<Integer, Integer> g : o.goods.entrySet()) {
            JsonObject size = server.bag.size(g.getKey());
            size.addProperty("stock", size.get("stock").getAsInt() + g.getValue());
        }
        if (o.userCoupon != null) userCoupons.get(o.userCoupon).addProperty("used", false);
        return true;
    }

    /** A goods line's state as the order detail shows it: 0 to pay, 1 preparing, 8 to receive, 6 signed, 9 done (7 returned). */
    static int lineState(Order o) {
        switch (o.state) {
            case PREPARING:
                return 1;
            case SHIPPED:
                return 8;
            case SIGNED:
                return 6;
            case COMPLETED:
                return 9;
            default:
                return 0;
        }
    }

    /** Which states each tab lists: 0 all, 1 to pay, 2 to ship, 3 to receive, 4 done. */
    static boolean inTab(int tab, int state) {
        switch (tab) {
            case 1:
                return state == TO_PAY;
            case 2:
                return state == PREPARING;
            case 3:
                return state == SHIPPED;
            case 4:
                return state == COMPLETED || state == SIGNED;
            default:
                return true;
        }
    }

    private JsonArray orderList(int user, int tab, int page) {
        JsonArray out = new JsonArray();
        orders.values().stream().filter(o -> o.user == user && inTab(tab, o.state))
                .sorted((a, b) -> b.id - a.id).skip((long) (page - 1) * 10).limit(10)
                .forEach(o -> out.add(row(o)));
        return out;
    }

    private JsonObject row(Order o) {
        JsonObject row = new JsonObject();
        row.addProperty("id", o.id);
        row.addProperty("code", o.code);
        row.addProperty("state", o.state);
        row.addProperty("style", o.style);
        if (o.style == 2) {
            JsonObject event = server.shows.eventOrder(o);
            row.add("sportdata", event.get("sportdata"));
            row.add("screen__sport__title", event.get("screen__sport__title"));
        }
        row.addProperty("price", o.price);
        row.addProperty("true_price", o.truePrice);
        row.add("orderdata", brandGroups(o));
        return row;
    }

    /** The order's goods grouped by brand, as the order lists nest them. */
    private JsonArray brandGroups(Order o) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        List<Integer> pieces = o.pieces();
        for (int n = 0; n < pieces.size(); n++) {
            int goods = pieces.get(n);
            JsonObject p = server.bag.product(goods);
            JsonObject brand = server.find("brands", p.get("brand").getAsInt());
            JsonObject group = groups.computeIfAbsent(brand.get("id").getAsInt(), id -> {
                JsonObject b = new JsonObject();
                b.addProperty("id", o.id * 100 + id);
                b.add("microbrand", brand.get("id"));
                b.add("microbrand__name", brand.get("name"));
                b.addProperty("code", o.code);
                b.addProperty("price", 0.0);
                b.add("goodsdata", new JsonArray());
                return b;
            });
            JsonObject line = new JsonObject();
            line.addProperty("id", o.id * 1000 + n + 1);
            line.addProperty("goods", goods);
            line.add("goods__product__name", p.get("name"));
            line.add("goods__size", server.bag.size(goods).get("name"));
            line.add("goods__erp_size__name", server.bag.size(goods).get("name"));
            line.addProperty("goods__new_code", "K" + goods);
            line.addProperty("goods__kuriosity_code", "K" + goods);
            line.add("price", p.get("price"));
            line.add("true_price", p.get("price"));
            line.addProperty("num", 1);
            int lineState = server.returns.byLine.containsKey(line.get("id").getAsInt()) ? 7 : lineState(o);
            line.addProperty("state", lineState);
            line.addProperty("state_1", lineState);
            JsonArray log = new JsonArray();
            if (o.waybill != null) {
                JsonObject waybill = new JsonObject();
                waybill.addProperty("id", o.id);
                waybill.addProperty("code", o.waybill);
                waybill.addProperty("com", 1);
                waybill.addProperty("comname", "顺丰速运");
                log.add(waybill);
            }
            line.add("log", log);
            line.add("return", new JsonArray());
            line.add("pic", server.productRow(p, o.user).get("pic"));
            group.getAsJsonArray("goodsdata").add(line);
            group.addProperty("price", group.get("price").getAsDouble() + line.get("price").getAsDouble());
        }
        JsonArray out = new JsonArray();
        groups.values().forEach(out::add);
        return out;
    }

    private JsonObject detail(Order o) {
        JsonObject d = row(o);
        for (String key : new String[]{"name", "phone", "area", "addr", "zipcode"}) {
            d.addProperty(key, o.delivery.has(key) ? o.delivery.get(key).getAsString() : "");
        }
        boolean pickup = o.delivery.has("ispickup") && o.delivery.get("ispickup").getAsString().equals("1");
        d.addProperty("ispickup", pickup);
        d.addProperty("is_pickup", pickup);
        d.addProperty("invoice", o.delivery.has("isbill") && o.delivery.get("isbill").getAsString().equals("1"));
        d.addProperty("invoicestyle", o.delivery.has("billtype") ? o.delivery.get("billtype").getAsString() : "0");
        d.addProperty("need", o.delivery.has("billcontent") ? o.delivery.get("billcontent").getAsString() : "");
        d.addProperty("user_id", o.user);
        d.addProperty("pubDate", o.pubDate);
        d.addProperty("successDate", o.paidDate);
        d.addProperty("desc", o.desc);
        d.addProperty("paymethod", o.paymethod);
        d.addProperty("is_success", o.state != TO_PAY && o.state != CANCELLED);
        d.addProperty("usercoupon_id", o.userCoupon == null ? "" : String.valueOf(o.userCoupon));
        d.addProperty("couponname", o.userCoupon == null ? "" : server.find("coupons", userCoupons.get(o.userCoupon).get("coupon").getAsInt()).get("name").getAsString());
        for (String key : new String[]{"alipay_buyer_id", "success_id", "prepayid", "cancel_admin_id", "reason"}) d.addProperty(key, "");
        d.addProperty("success", true);
        return d;
    }

    private JsonObject orderNum(int user) {
        JsonObject out = new JsonObject();
        int[] n = new int[4];
        for (Order o : orders.values()) {
            if (o.user != user) continue;
            for (int tab = 1; tab <= 3; tab++) if (inTab(tab, o.state)) n[tab]++;
        }
        out.addProperty("num1", n[1]);
        out.addProperty("num2", n[2]);
        out.addProperty("num3", n[3]);
        return out;
    }
}
