/*
 * Part of the stand-in for the shop's server: articles ("shows") and their pages, view subjects
 * with their coupon, and events ("sports") with their screens, tickets and event orders.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.Predicate;

class Shows {
    static final int PAGE = 10;
    /** err_code of buying tickets: not enough left, not on sale now. */
    static final int NOT_ENOUGH = 1001, NOT_ON_SALE = 1002;
    /** err_code of a refund: the ticket isn't paid, is refunded already, or its refund date has passed. */
    static final int NOT_PAID = 1001, REFUNDED = 1002, PAST_REFUND_DATE = 1004;
    private final ShopServer server;

    Shows(ShopServer server) {
        this.server = server;
        server.route("GetShowList", r -> shows(r, s -> true));
        server.route("GetMyShowList", r -> shows(r, s -> server.brands.has(r.user(), "show", s.get("id").getAsInt())));
        server.route("GetShowDetail", r -> showDetail(r));
        server.route("AttShow", r -> ShopServer.success(server.brands.collect(r.user(), "show", r.intParam("pk", 0), true)));
        server.route("CancelAttShow", r -> ShopServer.success(server.brands.collect(r.user(), "show", r.intParam("pk", 0), false)));
        server.route("GetSubjectDetail", this::subject);
        server.route("GetSportDetail", this::sport);
        server.route("BuySportScreen", this::buy);
        server.route("GetSportOrderDetail", r -> eventOrder(server.orders.ownOrder(r)));
        server.route("CancelSportScreen", this::refund);
        server.page("originality/", id -> page(server.find("shows", id)));
        server.page("activity/", id -> page(server.find("sports", id)));
    }

    private static String page(JsonObject o) {
        if (o == null) return null;
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + o.get("title").getAsString()
                + "</title></head><body><h1>" + o.get("title").getAsString() + "</h1><p>" + o.get("desc").getAsString()
                + "</p>" + o.get("content").getAsString() + "</body></html>";
    }

    private JsonObject showRow(JsonObject s, Integer user) {
        JsonObject designer = server.find("designers", s.get("designer").getAsInt());
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "img", "designer", "label", "num"}) row.add(key, s.get(key));
        row.addProperty("col_num", s.get("col_num").getAsInt() + server.brands.followers("show", s.get("id").getAsInt()));
        row.addProperty("f_col_num", 0);
        row.addProperty("f_num", 0);
        row.add("designer__name", designer.get("name"));
        row.add("designer__img", designer.get("img"));
        row.add("designer__attnum", designer.get("attnum"));
        boolean collected = server.brands.has(user, "show", s.get("id").getAsInt());
        row.addProperty("isatt", collected);
        row.addProperty("iscol", collected);
        return row;
    }

    private JsonArray shows(ShopServer.Request r, Predicate<JsonObject> keep) {
        int page = r.intParam("page", 1);
        JsonArray out = new JsonArray();
        Catalog.objects(server.data.getAsJsonArray("shows")).stream().filter(keep)
                .skip((long) (page - 1) * PAGE).limit(PAGE).forEach(s -> out.add(showRow(s, r.user)));
        return out;
    }

    private JsonObject showDetail(ShopServer.Request r) {
        JsonObject s = server.find("shows", r.intParam("id", 0));
        return s == null ? ShopServer.success(false) : showRow(s, r.user);
    }

    /** A subject: its products, and the coupon it gives, with whether the user took it. */
    private JsonObject subject(ShopServer.Request r) {
        JsonObject s = server.find("subjects", r.intParam("pk", 0));
        if (s == null) return ShopServer.success(false);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "img", "sharedesc"}) out.add(key, s.get(key));
        JsonArray products = new JsonArray();
        s.getAsJsonArray("products").forEach(id -> products.add(server.productRow(server.find("products", id.getAsInt()), r.user)));
        out.add("products", products);
        JsonObject coupon = server.find("coupons", s.get("coupon").getAsInt());
        out.add("coupon", coupon.get("id"));
        for (String key : new String[]{"name", "style", "reduce_money", "deduce_money", "top_money", "startDate", "endDate"}) {
            out.add("coupon__" + key, coupon.get(key));
        }
        out.addProperty("coupon__topnum", server.orders.couponsLeft(coupon));
        out.add("coupon__take_startDate", coupon.get("startDate"));
        out.add("coupon__take_endDate", coupon.get("endDate"));
        for (String key : new String[]{"goodsnum", "microbrand"}) out.addProperty("coupon__" + key, 0);
        out.addProperty("coupon__discount", 0.0);
        out.addProperty("coupon__singlediscount", 0.0);
        out.addProperty("coupon__goods__product__name", "");
        out.addProperty("coupon__microbrand__name", "");
        out.addProperty("is_take_coupon", r.user != null && server.orders.hasCoupon(r.user, coupon.get("id").getAsInt()));
        return out;
    }

    private JsonObject screen(int id) {
        for (JsonElement e : server.data.getAsJsonArray("sports")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("screens")) {
                if (s.getAsJsonObject().get("id").getAsInt() == id) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject sport(ShopServer.Request r) {
        JsonObject s = server.find("sports", r.intParam("pk", 0));
        if (s == null) return ShopServer.success(false);
        JsonObject out = new JsonObject();
        for (String key : new String[]{"id", "title", "desc", "content", "place", "webimg", "appimg", "startDate", "endDate", "is_online"}) {
            out.add(key, s.get(key));
        }
        out.addProperty("isatt", false);
        out.add("list", s.getAsJsonArray("screens"));
        return out;
    }

    /** Tickets for a screen while the event sells them: an event order (style 2) to pay. */
    private synchronized JsonObject buy(ShopServer.Request r) {
        int user = r.user();
        JsonObject sport = server.find("sports", r.intParam("sportid", 0));
        JsonObject screen = screen(r.intParam("screenid", 0));
        int num = r.intParam("num", 1);
        if (sport == null || screen == null || num < 1 || screen.get("num").getAsInt() < num) return ShopServer.failure(NOT_ENOUGH);
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
        if (now.compareTo(sport.get("startDate").getAsString()) < 0 || now.compareTo(sport.get("endDate").getAsString()) > 0) {
            return ShopServer.failure(NOT_ON_SALE);
        }
        Orders.Order o = server.orders.newOrder(user, screen.get("price").getAsDouble() * num);
        o.style = 2;
        o.screen = screen.get("id").getAsInt();
        o.tickets = num;
        o.desc = r.param("desc") == null ? "" : r.param("desc");
        screen.addProperty("num", screen.get("num").getAsInt() - num);
        JsonObject out = ShopServer.success(true);
        out.addProperty("payorderid", o.id);
        return out;
    }

    /**
     * Refunds one paid ticket (shipid: its row's id, order id * 1000 + n) before its screen's
     * refund date; the ticket comes back to its screen.
     */
    private synchronized JsonObject refund(ShopServer.Request r) {
        int ticket = r.intParam("shipid", 0);
        Orders.Order o = server.orders.orders.get(ticket / 1000);
        if (o == null || o.user != r.user() || o.style != 2 || ticket % 1000 < 1 || ticket % 1000 > o.tickets
                || o.state == Orders.TO_PAY || o.state == Orders.CANCELLED) return ShopServer.failure(NOT_PAID);
        if (o.refunded.contains(ticket % 1000)) return ShopServer.failure(REFUNDED);
        if (Orders.now().compareTo(screen(o.screen).get("backDate").getAsString()) > 0) return ShopServer.failure(PAST_REFUND_DATE);
        o.refunded.add(ticket % 1000);
        giveBack(o.screen, 1);
        return ShopServer.success(true);
    }

    /** Tickets of a cancelled event order come back to its screen. */
    void giveBack(int screenId, int tickets) {
        JsonObject screen = screen(screenId);
        screen.addProperty("num", screen.get("num").getAsInt() + tickets);
    }

    /** The event order, a row a ticket with its screen under "screen__" names, as its detail screen reads it. */
    JsonObject eventOrder(Orders.Order o) {
        if (o == null || o.style != 2) return ShopServer.success(false);
        JsonObject screen = screen(o.screen);
        JsonObject sport = null;
        for (JsonElement e : server.data.getAsJsonArray("sports")) {
            if (e.getAsJsonObject().getAsJsonArray("screens").contains(screen)) sport = e.getAsJsonObject();
        }
        JsonArray sportdata = new JsonArray();
        for (int n = 1; n <= o.tickets; n++) {
            JsonObject line = new JsonObject();
            line.addProperty("id", o.id * 1000 + n);
            line.addProperty("code", o.code + n);
            line.addProperty("state", o.state == Orders.TO_PAY ? 1 : o.state == Orders.CANCELLED ? 4 : o.refunded.contains(n) ? 3 : 2);
            line.add("screen__name", screen.get("name"));
            line.add("screen__startDate", screen.get("startDate"));
            line.add("screen__endDate", screen.get("endDate"));
            line.add("screen__backDate", screen.get("backDate"));
            line.add("screen__sport", sport.get("id"));
            for (String key : new String[]{"title", "webimg", "appimg", "place", "startDate", "endDate"}) line.add("screen__sport__" + key, sport.get(key));
            line.addProperty("num", 1);
            sportdata.add(line);
        }
        JsonObject out = new JsonObject();
        out.addProperty("code", o.code);
        out.addProperty("pubDate", o.pubDate);
        out.addProperty("price", o.truePrice);
        out.addProperty("state", o.state);
        out.addProperty("paymethod", 0);
        out.add("sportdata", sportdata);
        out.add("screen__sport__title", sport.get("title"));
        return out;
    }
}
