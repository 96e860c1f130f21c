/*
 * Part of the stand-in for the shop's server: product detail with its sizes ("goods") and stock,
 * and the user's bag.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

class Bag {
    private final ShopServer server;

    Bag(ShopServer server) {
        this.server = server;
        server.route("GetProductDetail", r -> detail(server.find("products", r.intParam("id", 0)), r.user));
        server.route("GetGoodsNum", r -> goodsNum(r.param("pklist")));
        server.route("AddGoodsToCart", this::add);
        server.route("GetUserCart", r -> cart(r.user()));
        server.route("ChangeUserCart", this::change);
        server.route("DeleteUserCart", r -> ShopServer.success(bag(r.user()).remove(r.intParam("pk", 0)) != null));
    }

    /** A size of a product is a "goods": its id is the product's id times ten plus its place (1 on). */
    static int goodsId(JsonObject product, int index) {
        return product.get("id").getAsInt() * 10 + index + 1;
    }

    JsonObject product(int goodsId) {
        return server.find("products", goodsId / 10);
    }

    JsonObject size(int goodsId) {
        JsonObject product = product(goodsId);
        int index = goodsId % 10 - 1;
        if (product == null || index < 0 || index >= product.getAsJsonArray("sizes").size()) return null;
        return product.getAsJsonArray("sizes").get(index).getAsJsonObject();
    }

    private JsonObject goodsRow(JsonObject product, int index) {
        JsonObject size = product.getAsJsonArray("sizes").get(index).getAsJsonObject();
        JsonObject o = new JsonObject();
        int id = goodsId(product, index);
        o.addProperty("id", id);
        o.add("price", product.get("price"));
        o.addProperty("kuriosity_code", "K" + id);
        o.addProperty("new_code", "K" + id);
        o.add("size", size.get("name"));
        o.add("erp_size__name", size.get("name"));
        o.add("shop_num", size.get("stock"));
        o.add("num", size.get("stock"));
        o.add("true_num", size.get("stock"));
        return o;
    }

    private JsonObject detail(JsonObject p, Integer user) {
        JsonObject row = server.productRow(p, user);
        JsonObject brand = server.find("brands", p.get("brand").getAsInt());
        JsonObject designer = server.find("designers", p.get("designer").getAsInt());
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "price", "code", "attnum", "f_attnum", "label", "label__name", "iscol",
                "microbrand", "microbrand__name", "microbrand__logo", "microbrand__img"}) {
            o.add(key, row.get(key));
        }
        o.add("piclist", row.get("pic"));
        o.addProperty("microbrand__attnum", brand.get("attnum").getAsInt());
        o.addProperty("microbrand__f_attnum", 0);
        o.add("designer", designer.get("id"));
        o.add("designer__name", designer.get("name"));
        o.add("designer__sketch", designer.get("sketch"));
        o.add("designer__img", designer.get("img"));
        o.add("designer__logo", designer.get("img"));
        o.add("designer__attnum", designer.get("attnum"));
        o.addProperty("designer__f_attnum", 0);
        JsonObject rule = server.rebates.shareRule(p.get("id").getAsInt());
        o.addProperty("rule_title", rule == null ? "" : rule.get("amount").getAsString());
        o.addProperty("rule_desc", rule == null ? "" : rule.get("desc").getAsString());
        o.addProperty("erp_channel__code", "3001");
        o.addProperty("erp_type__name", "");
        o.addProperty("isoff", false);
        o.addProperty("style", 1);
        o.addProperty("ab_type", 0);
        for (String key : new String[]{"fabric", "color", "material", "place", "desc"}) o.add(key, p.get(key));
        for (String key : new String[]{"size", "capacity", "wight", "washing", "tip", "j_desc", "d_desc", "service", "returndesc"}) {
            o.addProperty(key, "");
        }
        JsonArray labels = new JsonArray();
        if (row.get("label").getAsInt() != 0) {
            JsonObject label = new JsonObject();
            label.add("id", row.get("label"));
            label.add("name", row.get("label__name"));
            labels.add(label);
        }
        o.add("label_desc", labels);
        JsonArray sizes = new JsonArray();
        for (int i = 0; i < p.getAsJsonArray("sizes").size(); i++) sizes.add(goodsRow(p, i));
        o.add("sizelist", sizes);
        JsonArray others = new JsonArray();
        server.products().stream().filter(x -> x.get("brand").equals(p.get("brand")) && !x.get("id").equals(p.get("id")))
                .forEach(x -> others.add(server.productRow(x, user)));
        o.add("otherlist", others);
        return o;
    }

    private JsonArray goodsNum(String pklist) {
        JsonArray out = new JsonArray();
        for (String pk : pklist.split(",")) {
            int id = Integer.parseInt(pk.trim());
            JsonObject size = size(id);
            if (size == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.add("shop_num", size.get("stock"));
            out.add(o);
        }
        return out;
    }

    Map<Integer, Integer> bag(int user) {
        return server.carts.computeIfAbsent(user, u -> new LinkedHashMap<>());
    }

    /** Adds num of goods pk to the bag while the bag then holds no more than the stock. */
    private JsonObject add(ShopServer.Request r) {
        int pk = r.intParam("pk", 0);
        int num = r.intParam("num", 1);
        JsonObject size = size(pk);
        Map<Integer, Integer> bag = bag(r.user());
        if (size == null || num < 1 || bag.getOrDefault(pk, 0) + num > size.get("stock").getAsInt()) return ShopServer.success(false);
        bag.merge(pk, num, Integer::sum);
        return ShopServer.success(true);
    }

    /** Sets the count of goods pk in the bag (0 takes it out), within its stock. */
    private JsonObject change(ShopServer.Request r) {
        int pk = r.intParam("pk", 0);
        int num = r.intParam("num", 1);
        JsonObject size = size(pk);
        Map<Integer, Integer> bag = bag(r.user());
        if (size == null || !bag.containsKey(pk) || num < 0 || num > size.get("stock").getAsInt()) return ShopServer.success(false);
        if (num == 0) bag.remove(pk);
        else bag.put(pk, num);
        return ShopServer.success(true);
    }

    /** The bag grouped by brand: each brand with its goods, their counts, prices and pictures. */
    private JsonArray cart(int user) {
        Map<Integer, JsonObject> brands = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> item : bag(user).entrySet()) {
            JsonObject p = product(item.getKey());
            JsonObject brand = server.find("brands", p.get("brand").getAsInt());
            JsonObject group = brands.computeIfAbsent(brand.get("id").getAsInt(), id -> {
                JsonObject g = new JsonObject();
                g.add("id", brand.get("id"));
                g.add("name", brand.get("name"));
                g.add("goods", new JsonArray());
                return g;
            });
            JsonObject size = size(item.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("goods", item.getKey());
            o.addProperty("num", item.getValue());
            o.add("goods__price", p.get("price"));
            o.add("goods__product__name", p.get("name"));
            o.addProperty("goods__product__erp_channel__code", "3001");
            o.add("goods__size", size.get("name"));
            o.add("goods__erp_size__name", size.get("name"));
            o.add("pic", server.productRow(p, user).get("pic"));
            group.getAsJsonArray("goods").add(o);
        }
        JsonArray out = new JsonArray();
        brands.values().forEach(out::add);
        return out;
    }
}
