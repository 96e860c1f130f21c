/*
 * Stand-in for the shop's own server, which can't be had here: a small working replacement on the
 * JDK's HTTP server, holding its data in memory, seeded from shop-data.json. It answers the calls
 * that the app makes, in the formats that the app's parsing code reads, computed from that data.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class ShopServer {
    static final int PAGE_SIZE = 6;
    private final HttpServer http;
    final JsonObject data;
    private final Map<String, Function<Request, Object>> routes = new LinkedHashMap<>();
    /** Session id to the id of the user it belongs to. */
    final Map<String, Integer> sessions = new ConcurrentHashMap<>();
    /** User id to their bag: product id to count. */
    final Map<Integer, Map<Integer, Integer>> carts = new ConcurrentHashMap<>();
    /** Pictures users uploaded, by their path under media/. */
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    /** A call that needs a signed-in user came from a visitor: answered 403, the app's "not logged in". */
    static class NotLoggedIn extends RuntimeException {
    }

    /** A request: its query and form parameters, and the user of its session (null for a visitor). */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        Integer user;
        /** Uploaded files of a multipart form, by field name. */
        final Map<String, byte[]> files = new HashMap<>();
        /** A session to hand the client in a cookie, when the call signs a user in. */
        String newSession;

        int user() {
            if (user == null) throw new NotLoggedIn();
            return user;
        }

        String param(String name) {
            return params.get(name);
        }

        int intParam(String name, int fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    public ShopServer(int port) throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("/shop-data.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        routes.put("GetBanner", r -> promotions("banners"));
        routes.put("GetPosition", r -> promotions("positions"));
        routes.put("GetVersion", r -> new JsonArray());
        routes.put("GetHotProductList", this::hotProducts);
        routes.put("GetViewSubjectList", r -> subjects());
        routes.put("GetNewArrivals", this::newArrivals);
        routes.put("GetUserCartNum", this::cartNum);
        accounts = new Accounts(this);
        catalog = new Catalog(this);
        bag = new Bag(this);
        orders = new Orders(this);
        brands = new Brands(this);
        shows = new Shows(this);
        new Personal(this);
        rebates = new Rebates(this);
        sf = new SfRoutes(this);
        returns = new Returns(this);
    }

    final Accounts accounts;
    final Catalog catalog;
    final Bag bag;
    final Orders orders;
    final Brands brands;
    final Shows shows;
    final Rebates rebates;
    final SfRoutes sf;
    final Returns returns;
    private final Map<String, Function<Integer, String>> pages = new LinkedHashMap<>();

    /** An HTML page at prefix + id; the function gives null for an unknown id. */
    void page(String prefix, Function<Integer, String> html) {
        pages.put(prefix, html);
    }

    void route(String name, Function<Request, Object> handler) {
        routes.put(name, handler);
    }

    static JsonObject success(boolean success) {
        JsonObject out = new JsonObject();
        out.addProperty("success", success);
        return out;
    }

    static JsonObject failure(int code) {
        JsonObject out = success(false);
        out.addProperty("err_code", code);
        return out;
    }

    public ShopServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The code last sent to phone by SMS (the log where it is written), or null. */
    public String lastCodeSentTo(String phone) {
        return accounts.codes.get(phone);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(Integer.getInteger("kuriosity.port", 8080)).start();
        WeChatTokens.startIfSet();
        System.out.println("shop server on http://localhost:" + server.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);  
            if (path.startsWith("media/")) {
                byte[] upload = uploads.get(path.substring(6));
                send(exchange, 200, upload == null ? "image/png" : "image/jpeg", upload == null ? picture(path) : upload);
                return;
            }
            if (path.equals("sf/ws")) {
                send(exchange, 200, "text/xml;charset=utf-8", sf.answer(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8));
                return;
            }
            for (Map.Entry<String, Function<Integer, String>> page : pages.entrySet()) {
                if (path.startsWith(page.getKey()) && path.substring(page.getKey().length()).matches("\\d+")) {
                    String html = page.getValue().apply(Integer.parseInt(path.substring(page.getKey().length())));
                    send(exchange, html == null ? 404 : 200, "text/html;charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
                    return;
                }
            }
            Function<Request, Object> route = routes.get(path.endsWith("/") ? path.substring(0, path.length() - 1) : path);
            if (route == null) {
                send(exchange, 404, "text/plain", "no such call".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = new Request();
            parse(exchange.getRequestURI().getRawQuery(), request.params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), request);
            } else {
                parse(new String(body, StandardCharsets.UTF_8), request.params);
            }
            request.user = sessions.get(session(exchange));
            Object reply = route.apply(request);
            if (request.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "sessionid=" + request.newSession + "; Path=/");
            }
            send(exchange, 200, "application/json;charset=utf-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (NotLoggedIn e) {
            send(exchange, 403, "text/plain", "not logged in".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String session(HttpExchange exchange) {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) return "";
        for (String part : cookie.split(";")) {
            String[] kv = part.trim().split("=", 2);
            if (kv.length == 2 && kv[0].equals("sessionid")) return kv[1];
        }
        return "";
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** The parts of a multipart form: files (parts with a filename) and text fields. */
    static void multipart(byte[] body, String boundary, Request into) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) into.files.put(name.group(1), bytes);
            else into.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A plain placeholder picture, one solid colour chosen by its path. */
    static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) image.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    List<JsonObject> products() {
        return Catalog.objects(data.getAsJsonArray("products"));
    }

    JsonObject find(String kind, int id) {
        for (JsonElement e : data.getAsJsonArray(kind)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A product as the lists show it: its brand's and label's fields under "microbrand__" and "label__". */
    JsonObject productRow(JsonObject p, Integer user) {
        JsonObject row = new JsonObject();
        JsonObject brand = find("brands", p.get("brand").getAsInt());
        JsonObject label = find("labels", p.get("label").getAsInt());
        row.add("id", p.get("id"));
        row.add("name", p.get("name"));
        row.add("price", p.get("price"));
        row.add("code", p.get("id"));
        row.addProperty("attnum", p.get("attnum").getAsInt() + brands.followers("product", p.get("id").getAsInt()));
        row.addProperty("f_attnum", 0);
        row.add("microbrand", brand.get("id"));
        row.add("microbrand__name", brand.get("name"));
        row.add("microbrand__logo", brand.get("logo"));
        row.add("microbrand__img", brand.get("img"));
        row.addProperty("label", label == null ? 0 : label.get("id").getAsInt());
        row.addProperty("label__name", label == null ? "" : label.get("name").getAsString());
        row.addProperty("label__color", label == null ? 0 : label.get("color").getAsInt());
        JsonArray pics = new JsonArray();
        for (JsonElement pic : p.getAsJsonArray("pics")) {
            JsonObject o = new JsonObject();
            o.add("img", pic);
            pics.add(o);
        }
        row.add("pic", pics);
        row.addProperty("iscol", brands.has(user, "product", p.get("id").getAsInt()));
        return row;
    }

    private JsonArray promotions(String kind) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("products");
            out.add(o);
        }
        return out;
    }

    /** The ten products sold most, most first. */
    private Object hotProducts(Request r) {
        JsonArray out = new JsonArray();
        products().stream().sorted(Catalog.order(Catalog.HOT)).limit(10)
                .forEach(p -> out.add(productRow(p, r.user)));
        return out;
    }

    private JsonArray subjects() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("subjects")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.add("subject", s.get("id"));
            o.add("subject__title", s.get("title"));
            o.add("subject__label", s.get("label"));
            o.add("subject__desc", s.get("desc"));
            o.add("subject__img", s.get("img"));
            JsonArray list = new JsonArray();
            for (JsonElement id : s.getAsJsonArray("products")) list.add(productRow(find("products", id.getAsInt()), null));
            o.add("list", list);
            out.add(o);
        }
        return out;
    }

    /** Products newest first, PAGE_SIZE a page, each under "product__" names. */
    private Object newArrivals(Request r) {
        int page = r.intParam("page", 1);
        JsonArray rows = new JsonArray();
        products().stream().sorted(Catalog.order(Catalog.NEW))
                .skip((long) (page - 1) * PAGE_SIZE)
                .limit(PAGE_SIZE)
                .forEach(p -> {
                    JsonObject row = productRow(p, r.user);
                    JsonObject o = new JsonObject();
                    for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
                        if (!entry.getKey().equals("pic") && !entry.getKey().equals("iscol")) o.add("product__" + entry.getKey(), entry.getValue());
                    }
                    o.add("product", p.get("id"));
                    o.add("pic", row.get("pic"));
                    o.add("iscol", row.get("iscol"));
                    rows.add(o);
                });
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("data", rows);
        return out;
    }

    /** The number of things in the user's bag; 0 for a visitor. */
    private Object cartNum(Request r) {
        JsonObject out = new JsonObject();
        int sum = 0;
        if (r.user != null) {
            for (int n : carts.getOrDefault(r.user, new HashMap<>()).values()) sum += n;
        }
        out.addProperty("num__sum", sum);
        return out;
    }
}
