/*
 * Part of the stand-in for the shop's server: product lists (by type, banner, position, message),
 * sorting and paging, search, hot words and product types.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Registers product-list handlers that each build a predicate (type, mid-type, the ids a banner,
 * position or message lists, or a name, brand or designer search) and pass it to list. list
 * filters all server products, sorts them by the sort code (by id for unknown codes), skips to the
 * requested one-based page of 20 and turns each product into a row for the asking user. The other
 * handlers return hot words, product types with their mid-types under "data", and brand or
 * designer search hits, where brands win when both match.
 */
class Catalog {
    /** Sort codes the app sends: 3 newest first, 5 most sold first, 6 cheapest first, 7 dearest first. */
    static final int NEW = 3, HOT = 5, PRICE_UP = 6, PRICE_DOWN = 7;
    static final int LIST_PAGE = 20;
    private final ShopServer server;

    Catalog(ShopServer server) {
        this.server = server;
        server.route("GetProductListByBigType", r -> list(r, p -> p.get("type").getAsInt() == r.intParam("pk", 0)));
        server.route("GetProductListByMidType", r -> list(r, p -> p.get("midtype").getAsInt() == r.intParam("pk", 0)));
        server.route("GetProductListByBanner", r -> list(r, inList("banners", r.intParam("pk", 0))));
        server.route("GetProductListByPosition", r -> list(r, inList("positions", r.intParam("pk", 0))));
        server.route("GetMessageProductList", r -> list(r, inList("messages", r.intParam("pk", 0))));
        server.route("new/SearchProductList", r -> list(r, p -> matches(p, r.param("key"))));
        server.route("new/SearchProductListExtra", r -> searchExtra(r.param("key")));
        server.route("GetHotWord", r -> server.data.getAsJsonArray("hotwords"));
        server.route("GetProductType", r -> productTypes());
    }

    /** The products of the promotion or message id of kind (banners, positions, messages). */
    private Predicate<JsonObject> inList(String kind, int id) {
        JsonObject holder = server.find(kind, id);
        List<Integer> ids = new ArrayList<>();
        if (holder != null) holder.getAsJsonArray("products").forEach(e -> ids.add(e.getAsInt()));
        return p -> ids.contains(p.get("id").getAsInt());
    }

    /** A product matches a search when its name, brand or designer holds the key. */
    private boolean matches(JsonObject p, String key) {
        if (key == null || key.isEmpty()) return false;
        return p.get("name").getAsString().contains(key)
                || server.find("brands", p.get("brand").getAsInt()).get("name").getAsString().contains(key)
                || server.find("designers", p.get("designer").getAsInt()).get("name").getAsString().contains(key);
    }

    static Comparator<JsonObject> order(int sort) {
        switch (sort) {
            case NEW:
                return Comparator.comparing((JsonObject p) -> p.get("pubDate").getAsString()).reversed();
            case HOT:
                return Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed();
            case PRICE_UP:
                return Comparator.comparingDouble(p -> p.get("price").getAsDouble());
            case PRICE_DOWN:
                return Comparator.comparingDouble((JsonObject p) -> p.get("price").getAsDouble()).reversed();
            default:
                return Comparator.comparingInt(p -> p.get("id").getAsInt());
        }
    }

    /** The products that pass the filter, sorted by "sort", page "page" of LIST_PAGE. */
    JsonArray list(ShopServer.Request r, Predicate<JsonObject> filter) {
        int page = r.intParam("page", 1);
        JsonArray out = new JsonArray();
        server.products().stream().filter(filter).sorted(order(r.intParam("sort", 0)))
                .skip((long) (page - 1) * LIST_PAGE).limit(LIST_PAGE)
                .forEach(p -> out.add(server.productRow(p, r.user)));
        return out;
    }

    /** The brands whose name holds the key, else the designers whose name does; {} when neither. */
    private JsonObject searchExtra(String key) {
        JsonObject out = new JsonObject();
        JsonArray brands = named("brands", key);
        JsonArray designers = named("designers", key);
        if (brands.size() > 0) out.add("microbrands", brands);
        else if (designers.size() > 0) out.add("designers", designers);
        return out;
    }

    private JsonArray named(String kind, String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (key != null && !key.isEmpty() && o.get("name").getAsString().contains(key)) {
                JsonObject row = new JsonObject();
                row.add("id", o.get("id"));
                row.add("name", o.get("name"));
                row.add("img", o.get("img"));
                row.add("logo", o.has("logo") ? o.get("logo") : o.get("img"));
                out.add(row);
            }
        }
        return out;
    }

    private JsonArray productTypes() {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("types")) {
            JsonObject t = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("id", t.get("id"));
            o.add("name", t.get("name"));
            o.add("img", t.get("img"));
            o.add("data", t.get("mids"));
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> objects(JsonArray array) {
        return array.asList().stream().map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }
}
