/*
 * Part of the stand-in for the shop's server: the user's messages, the share-rebate summary,
 * feedback, and the avatar the user uploads (served back under media/).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class Personal {
    private final ShopServer server;
    /** user to the messages read. */
    private final Map<Integer, Set<Integer>> read = new ConcurrentHashMap<>();
    /** Feedback as "user: text", newest last. */
    final List<String> feedback = new CopyOnWriteArrayList<>();

    Personal(ShopServer server) {
        this.server = server;
        server.route("IsNewMessageExists", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("num", messages(r.user()).asList().stream().filter(m -> !m.getAsJsonObject().get("read").getAsBoolean()).count());
            return out;
        });
        server.route("GetSysMessage", r -> messages(r.user()));
        server.route("ReadOneMessage", this::readOne);
        server.route("new/GetShareInfo", r -> {
            JsonObject out = new JsonObject();
            out.addProperty("kcoin", server.accounts.users.get(r.user()).kcoin);
            out.addProperty("url", "http://localhost:" + server.port() + "/invite/" + server.accounts.users.get(r.user()).invitationCode);
            out.addProperty("is_show", true);
            return out;
        });
        server.route("MakeOption", r -> {
            String text = r.param("content");
            if (text == null || text.trim().isEmpty()) return ShopServer.success(false);
            feedback.add(r.user() + ": " + text.trim());
            return ShopServer.success(true);
        });
        server.route("GetMemberInfo", r -> ShopServer.success(false));
    }

    private JsonArray messages(int user) {
        JsonArray out = new JsonArray();
        for (JsonElement e : server.data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            for (String key : new String[]{"id", "title", "content", "pubDate"}) row.add(key, m.get(key));
            row.addProperty("read", read.getOrDefault(user, Set.of()).contains(m.get("id").getAsInt()));
            out.add(row);
        }
        return out;
    }

    /** The message with what it points to; it counts as read from then on. */
    private JsonObject readOne(ShopServer.Request r) {
        JsonObject m = server.find("messages", r.intParam("id", 0));
        if (m == null) return ShopServer.success(false);
        read.computeIfAbsent(r.user(), u -> ConcurrentHashMap.newKeySet()).add(m.get("id").getAsInt());
        JsonObject out = m.deepCopy();
        out.remove("products");
        for (String key : new String[]{"microbrand", "designer", "url", "brand", "show", "product", "article", "sport", "subject"}) {
            if (!out.has(key)) out.addProperty(key, "");
        }
        return out;
    }
}
