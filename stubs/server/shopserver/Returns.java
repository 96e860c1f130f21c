/*
 * Part of the stand-in for the shop's server: after-sales returns of a received order's goods,
 * with the photos the user sends, listed and shown as they wait for review (state 1).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

class Returns {
    /** err_code of a line that has a return already. */
    static final int APPLIED = 1001;
    static final int NOT_RECEIVED = 1002;
    private final ShopServer server;
    private final AtomicInteger ids = new AtomicInteger();
    /** Returns by their goods line's id (order id * 1000 + n). */
    final Map<Integer, JsonObject> byLine = new ConcurrentHashMap<>();

    Returns(ShopServer server) {
        this.server = server;
        server.route("MakeReturnLib", this::make);
        server.route("GetReturnOrderList", r -> list(r.user(), r.intParam("page", 1)));
        server.route("GetReturnLibDetail", this::detail);
    }

    private JsonObject make(ShopServer.Request r) {
        int line = r.intParam("id", 0);
        Orders.Order o = server.orders.orders.get(line / 1000);
        if (o == null || o.user != r.user()) return ShopServer.failure(NOT_RECEIVED);
        List<Integer> goods = o.pieces();
        if (line % 1000 < 1 || line % 1000 > goods.size() || o.state != Orders.SIGNED) return ShopServer.failure(NOT_RECEIVED);
        if (byLine.containsKey(line)) return ShopServer.failure(APPLIED);
        JsonObject ret = new JsonObject();
        ret.addProperty("id", ids.incrementAndGet());
        ret.addProperty("user", o.user);
        ret.addProperty("line", line);
        ret.addProperty("goods", goods.get(line % 1000 - 1));
        ret.addProperty("code", "R" + o.code + line % 1000);
        ret.addProperty("reason", r.intParam("reason", 1));
        ret.addProperty("content", r.param("explain") == null ? "" : r.param("explain"));
        ret.addProperty("state", 1);
        ret.addProperty("pubDate", Orders.now());
        JsonArray pics = new JsonArray();
        for (Map.Entry<String, byte[]> file : new java.util.TreeMap<>(r.files).entrySet()) {
            String path = "return/" + ret.get("id").getAsInt() + "-" + file.getKey() + ".jpg";
            server.uploads.put(path, file.getValue());
            JsonObject pic = new JsonObject();
            pic.addProperty("img", path);
            pics.add(pic);
        }
        ret.add("pic", pics);
        byLine.put(line, ret);
        return ShopServer.success(true);
    }

    private JsonObject row(JsonObject ret) {
        JsonObject p = server.bag.product(ret.get("goods").getAsInt());
        JsonObject size = server.bag.size(ret.get("goods").getAsInt());
        JsonObject row = new JsonObject();
        for (String key : new String[]{"id", "code", "state", "pic", "reason", "content", "pubDate"}) row.add(key, ret.get(key));
        row.add("goodsorder__goods__product__id", p.get("id"));
        row.add("goodsorder__goods__product__name", p.get("name"));
        row.add("goodsorder__goods__product__microbrand__name", server.find("brands", p.get("brand").getAsInt()).get("name"));
        row.add("goodsorder__goods__erp_size__code", size.get("name"));
        row.add("goodsorder__price", p.get("price"));
        row.add("goodsorder__true_price", p.get("price"));
        row.add("goodspic", server.productRow(p, null).get("pic"));
        row.addProperty("desc", "");
        return row;
    }

    private JsonArray list(int user, int page) {
        JsonArray out = new JsonArray();
        byLine.values().stream().filter(ret -> ret.get("user").getAsInt() == user)
                .sorted((a, b) -> b.get("id").getAsInt() - a.get("id").getAsInt())
                .skip((long) (page - 1) * 10).limit(10).forEach(ret -> out.add(row(ret)));
        return out;
    }

    private JsonObject detail(ShopServer.Request r) {
        for (JsonObject ret : byLine.values()) {
            if (ret.get("id").getAsInt() == r.intParam("pk", 0) && ret.get("user").getAsInt() == r.user()) return row(ret);
        }
        return ShopServer.success(false);
    }
}
