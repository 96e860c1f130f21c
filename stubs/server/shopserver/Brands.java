/*
 * Part of the stand-in for the shop's server: brand groups ("brand"), brands ("microbrand" or
 * "singlebrand"), designers, their pages and products, what a user follows or collects, and the
 * classification screen's type pictures.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

/**
 * Registers handlers on the server that list brands, brand groups and designers as
 * id/name/img/logo cards, build their detail pages, and record follows per user in a nested
 * concurrent map keyed by user and then by kind. Following and unfollowing go through collect,
 * which turns down ids the server's data does not hold and reports whether the set changed. The
 * same map feeds has and followers, so a detail page's attnum is the data's base count plus the
 * users following now, and iscol tells whether the asking user follows it. Product lists are
 * handed to the catalog with a filter.
 */
class Brands {
    private final ShopServer server;
    /** user, then kind ("product", "group", "brand", "designer", "show"), to the ids collected. */
    private final Map<Integer, Map<String, Set<Integer>>> collected = new ConcurrentHashMap<>();

    Brands(ShopServer server) {
        this.server = server;
        server.route("GetAllBrandList", r -> brandLists("singlebrand", id -> true, id -> true));
        server.route("GetMyBrandList", r -> brandLists("microbrands", id -> has(r.user(), "brand", id), id -> has(r.user(), "group", id)));
        server.route("GetAllDesigners", r -> cards("designers", id -> true));
        server.route("GetMyDesigners", r -> cards("designers", id -> has(r.user(), "designer", id)));
        server.route("GetMyProductList", r -> server.catalog.list(r, p -> has(r.user(), "product", p.get("id").getAsInt())));
        server.route("GetBrandDetail", r -> r.intParam("type", 2) == 1
                ? detailWithCards(r, "groups", "group", "members", "brands", "brandlist")
                : detailWithCards(r, "brands", "brand", "designers", "designers", "designerlist"));
        server.route("GetBrandProduct", r -> server.catalog.list(r, p -> p.get("brand").getAsInt() == r.intParam("id", 0)));
        server.route("GetDesigner", this::designerDetail);
        server.route("GetDesProductList", r -> server.catalog.list(r, p -> p.get("designer").getAsInt() == r.intParam("id", 0)));
        server.route("GetProductTypePhoto", r -> server.data.getAsJsonArray("typePhotos"));
        follow("AttProduct", "CancelAttProduct", "product", "id");
        follow("AttDesigners", "CancelAttDesigners", "designer", "id");
        server.route("AttBrand", r -> ShopServer.success(set(r, r.param("brandid") != null ? "group" : "brand", true)));
        server.route("CancelAttBrand", r -> ShopServer.success(set(r, r.param("brandid") != null ? "group" : "brand", false)));
    }

    private void follow(String att, String cancel, String kind, String param) {
        server.route(att, r -> ShopServer.success(collect(r.user(), kind, r.intParam(param, 0), true)));
        server.route(cancel, r -> ShopServer.success(collect(r.user(), kind, r.intParam(param, 0), false)));
    }

    private boolean set(ShopServer.Request r, String kind, boolean on) {
        String param = kind.equals("group") ? "brandid" : "microbrandid";
        return collect(r.user(), kind, r.intParam(param, 0), on);
    }

    /** Collects or lets go of an id of kind; false when that changes nothing or the id is unknown. */
    boolean collect(int user, String kind, int id, boolean on) {
        String source = kind.equals("product") ? "products" : kind.equals("group") ? "groups" : kind.equals("brand") ? "brands"
                : kind.equals("designer") ? "designers" : "shows";
        if (server.find(source, id) == null) return false;
        Set<Integer> ids = collected.computeIfAbsent(user, u -> new ConcurrentHashMap<>())
                .computeIfAbsent(kind, k -> ConcurrentHashMap.newKeySet());
        return on ? ids.add(id) : ids.remove(id);
    }

    boolean has(Integer user, String kind, int id) {
        return user != null && collected.getOrDefault(user, Map.of()).getOrDefault(kind, Set.of()).contains(id);
    }

    /** How many users follow an id of kind. */
    int followers(String kind, int id) {
        int n = 0;
        for (Map<String, Set<Integer>> kinds : collected.values()) if (kinds.getOrDefault(kind, Set.of()).contains(id)) n++;
        return n;
    }

    private JsonObject card(JsonObject o) {
        JsonObject row = new JsonObject();
        row.add("id", o.get("id"));
        row.add("name", o.get("name"));
        row.add("img", o.get("img"));
        row.add("logo", o.has("logo") ? o.get("logo") : o.get("img"));
        return row;
    }

    private JsonArray cards(String kind, Predicate<Integer> keep) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(kind)) {
            if (keep.test(e.getAsJsonObject().get("id").getAsInt())) out.add(card(e.getAsJsonObject()));
        }
        return out;
    }

    private JsonObject brandLists(String singleKey, Predicate<Integer> brand, Predicate<Integer> group) {
        JsonObject out = new JsonObject();
        out.add(singleKey, cards("brands", brand));
        out.add("brand", cards("groups", group));
        return out;
    }

    private JsonObject detail(JsonObject o, String kind, Integer user) {
        JsonObject d = card(o);
        d.add("desc", o.get("desc"));
        d.addProperty("attnum", o.get("attnum").getAsInt() + followers(kind, o.get("id").getAsInt()));
        d.addProperty("f_attnum", 0);
        d.addProperty("iscol", has(user, kind, o.get("id").getAsInt()));
        return d;
    }

    /** The page of an id of source (kind as followed), with the cards of the ids it lists under idsKey. */
    private Object detailWithCards(ShopServer.Request r, String source, String kind, String idsKey, String cardSource, String listKey) {
        JsonObject o = server.find(source, r.intParam("id", 0));
        if (o == null) return new JsonObject();
        JsonObject d = detail(o, kind, r.user);
        JsonArray cards = new JsonArray();
        o.getAsJsonArray(idsKey).forEach(id -> cards.add(card(server.find(cardSource, id.getAsInt()))));
        d.add(listKey, cards);
        return d;
    }

    private Object designerDetail(ShopServer.Request r) {
        JsonObject x = server.find("designers", r.intParam("id", 0));
        if (x == null) return new JsonObject();
        JsonObject d = detail(x, "designer", r.user);
        JsonObject brand = server.find("brands", x.get("microbrand").getAsInt());
        d.add("microbrand", brand.get("id"));
        d.add("microbrand__name", brand.get("name"));
        d.add("microbrand__logo", brand.get("logo"));
        d.add("microbrand__img", brand.get("img"));
        return d;
    }
}
