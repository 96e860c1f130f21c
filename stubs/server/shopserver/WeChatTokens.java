/*
 * Stand-in for WeChat's sign-in token service (api.weixin.qq.com), which can't be reached here:
 * it turns the code that the WeChat SDK stand-in handed the app into an access token and an open
 * id (one per WeChat user, who is named in the code), and answers the user's name. It serves
 * HTTPS on port 443 of this machine with the certificate of target/wechat-tls.p12 (made by the
 * build); runs and tests name that host in a hosts file and trust that certificate.
 */
package shopserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeChatTokens {
    private final HttpsServer https;
    /** access token to open id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    public WeChatTokens(int port, String keystore, char[] password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/sns/oauth2/access_token", e -> reply(e, token(query(e))));
        https.createContext("/sns/userinfo", e -> reply(e, userInfo(query(e))));
    }

    /** Starts the service on port 443 when the setting names a keystore and the port can be had. */
    public static WeChatTokens startIfSet() {
        String keystore = System.getProperty("kuriosity.wechat.keystore");
        if (keystore == null) return null;
        try {
            WeChatTokens service = new WeChatTokens(Integer.getInteger("kuriosity.wechat.port", 443), keystore, "kuriosity".toCharArray());
            service.https.start();
            return service;
        } catch (Exception e) {
            System.err.println("WeChat token stand-in not started: " + e);
            return null;
        }
    }

    /** code is "<WeChat user>.<nonce>", as the SDK stand-in makes it. */
    private JsonObject token(Map<String, String> q) {
        // Only the code parameter is read here, so appid, secret and grant_type are ignored, while
        // WeChat checks them; the same code can also be exchanged again and again, though WeChat
        // accepts each code only once.
        String code = q.get("code");
        JsonObject out = new JsonObject();
        if (code == null || !code.contains(".")) {
            out.addProperty("errcode", 40029);
            out.addProperty("errmsg", "invalid code");
            return out;
        }
        String openId = "o" + Accounts.hash("wechat:" + code.substring(0, code.indexOf('.'))).substring(0, 27);
        String token = Accounts.hash("token:" + code).substring(0, 32);
        // Tokens stay valid until the server stops, whatever expires_in says, unlike WeChat, whose
        // access tokens lapse.
        tokens.put(token, openId);
        out.addProperty("access_token", token);
        out.addProperty("expires_in", 7200);
        out.addProperty("refresh_token", Accounts.hash("refresh:" + code).substring(0, 32));
        out.addProperty("openid", openId);
        out.addProperty("scope", "snsapi_userinfo");
        out.addProperty("unionid", "u" + openId.substring(1));
        return out;
    }

    private JsonObject userInfo(Map<String, String> q) {
        String openId = tokens.get(q.get("access_token"));
        JsonObject out = new JsonObject();
        if (openId == null || !openId.equals(q.get("openid"))) {
            out.addProperty("errcode", 40001);
            out.addProperty("errmsg", "invalid credential");
            return out;
        }
        // This stub answers only openid, nickname and headimgurl; WeChat's reply also carries
        // fields such as sex, country and privilege.
        out.addProperty("openid", openId);
        out.addProperty("nickname", "微信用户" + openId.substring(openId.length() - 4));
        out.addProperty("headimgurl", "");
        return out;
    }

    private static Map<String, String> query(HttpExchange e) {
        Map<String, String> q = new HashMap<>();
        String raw = e.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return q;
    }

    private static void reply(HttpExchange e, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        e.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        e.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = e.getResponseBody()) {
            out.write(bytes);
        }
    }
}
