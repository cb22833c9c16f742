/*
 * Part of the chat server's stand-in (see ChatServer): the handlers of the chat API's paths, as the
 * chat view model's requests (com.elvator.chat.sdk.http.ChatApi and OpenGatewayApi) name them.
 * Every answer is worked out from the request and the tables: apps, sessions, chats and messages
 * grow from the requests; emojis, faqs, menus, entries, goods, orders, footprints, msg_views and
 * workflow hold what an operator would set up (empty until filled, as the tests do).
 */
package chatserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class ChatRoutes {
    static final int PARAM_ERROR = 40003;
    static final int NOT_INITIALIZED = 40100;
    static final int NOT_LOGGED_IN = 40101;
    static final int UNSUPPORTED_EVALUATION = 180418;

    /** A handler of a path that needs the app's auth token (every one but init). */
    interface Handler {
        Object handle(JsonObject body, ChatServer.Call call) throws Exception;
    }

    private final ChatServer s;

    private ChatRoutes(ChatServer s) {
        this.s = s;
    }

    private void on(String path, Handler handler) {
        s.route(path, call -> {
            app(call);
            return handler.handle(call.body.startsWith("{") ? call.json() : new JsonObject(), call);
        });
    }

    static void install(ChatServer s) {
        new ChatRoutes(s).install();
    }

    private void install() {
        s.route("/api/init", call -> {
            String pkg = str(call.json(), "package_name");
            if (pkg == null || pkg.isEmpty()) {
                throw new ChatServer.ApiError(PARAM_ERROR, "no package_name");
            }
            JsonObject app = find("apps", "package_name", pkg);
            if (app == null) {
                app = obj("package_name", pkg, "token", UUID.randomUUID().toString(), "app_key", "ak-" + Integer.toHexString(pkg.hashCode()));
                app.addProperty("show_recall_message", 1);
                app.add("media_config", s.gson.toJsonTree(java.util.Map.of(
                        "allow_image_types", List.of("jpg", "jpeg", "png", "gif"), "allow_video_types", List.of("mp4"))));
                s.table("apps").add(app);
            }
            return obj("token", str(app, "token"), "app_key", str(app, "app_key"));
        });
        on("/api/app/config", (b, call) -> {
            JsonObject app = app(call), item = new JsonObject();
            item.add("media_config", app.get("media_config"));
            item.add("show_recall_message", app.get("show_recall_message"));
            JsonObject data = new JsonObject();
            data.add("item", item);
            return data;
        });
        on("/api/login", (b, call) -> {
            boolean guest = b.has("isGuest") && b.get("isGuest").getAsBoolean();
            String key = str(app(call), "token") + call.body;
            JsonObject session = guest ? null : find("sessions", "key", key);
            if (session == null) {
                session = obj("session_id", (guest ? "g" : "p") + (s.table("sessions").size() + 1), "key", key);
                s.table("sessions").add(session);
            }
            return obj("session_id", str(session, "session_id"));
        });
        on("/api/customer/login", (b, call) -> {
            String sessionId = str(session(call), "session_id");
            JsonObject chat = find("chats", "session_id", sessionId);
            if (chat == null) {
                chat = obj("chat_id", "c" + (s.table("chats").size() + 1), "session_id", sessionId);
                chat.addProperty("status", 0);
                s.table("chats").add(chat);
            }
            return obj("chat_id", str(chat, "chat_id"));
        });
        s.route("/open/identity/bind", call -> {
            app(call);
            JsonObject b = call.json();
            String guest = str(need(find("sessions", "session_id", str(b, "guest_session_id")), "guest session"), "session_id");
            String player = str(need(find("sessions", "session_id", str(b, "player_session_id")), "player session"), "session_id");
            where("chats", c -> guest.equals(str(c, "session_id"))).forEach(c -> c.addProperty("session_id", player));
            return null;
        });
        on("/api/emoji", (b, call) -> list("emojis", "emojis", o -> true));
        on("/open/emoji/list", (b, call) -> list("items", "emojis", o -> true));
        on("/api/upload/url", (b, call) -> {
            String type = str(b, "type"), suffix = need(str(b, "suffix"), "suffix");
            if (!List.of("image", "video", "audio", "file").contains(type)) {
                throw new ChatServer.ApiError(PARAM_ERROR, "bad type " + type);
            }
            return s.uploadSlot(type, suffix);
        });
        s.route("/api/head/upload", call -> {
            app(call);
            JsonObject session = session(call);
            if (call.bytes.length == 0) {
                throw new ChatServer.ApiError(PARAM_ERROR, "no picture");
            }
            String url = s.saveFile("head/" + str(session, "session_id") + ".jpg", call.bytes);
            session.addProperty("head_url", url);
            return obj("url", url);
        });
        on("/api/sessions/info", (b, call) -> {
            List<String> ids = strings(b, "session_ids");
            return where("sessions", o -> ids.contains(str(o, "session_id"))).stream()
                    .map(o -> obj("session_id", str(o, "session_id"), "head_url", str(o, "head_url"))).collect(Collectors.toList());
        });

        on("/api/message/records", (b, call) -> {
            long last = b.get("last_seq").getAsLong(), size = b.get("page_size").getAsLong();
            boolean desc = b.get("is_desc").getAsBoolean();
            return messages(chat(b), m -> desc ? seq(m) <= last && seq(m) > last - size : seq(m) >= last && seq(m) < last + size, desc);
        });
        on("/api/message/records/after", (b, call) -> {
            String chatId = str(chat(b), "chat_id");
            List<String> ids = strings(b, "msg_ids");
            long after = messages(chatId, m -> ids.contains(str(m, "message_id")), false).stream()
                    .mapToLong(ChatRoutes::seq).max().orElseThrow(() -> new ChatServer.ApiError(ChatServer.NOT_FOUND, "no message " + ids));
            JsonObject data = new JsonObject();
            data.add("items", s.gson.toJsonTree(messages(chatId, m -> seq(m) > after, false)));
            return data;
        });
        on("/api/message/offline/clear", (b, call) -> read(chat(b), m -> seq(m) <= b.get("seq").getAsLong()));
        on("/api/message/unread", (b, call) -> read(chat(b), m -> true));
        on("/api/message/read", (b, call) -> {
            List<String> ids = strings(b, "msg_ids");
            messages(str(chat(b), "chat_id"), m -> ids.contains(str(m, "message_id")), false).forEach(m -> {
                m.addProperty("read", true);
                m.addProperty("read_number", m.has("read_number") ? m.get("read_number").getAsInt() + 1 : 1);
            });
            return null;
        });
        on("/api/message/receipt/number", (b, call) -> {
            List<String> ids = new ArrayList<>();
            b.getAsJsonArray("items").forEach(e -> ids.add(str(e.getAsJsonObject(), "message_id")));
            return where("messages", m -> ids.contains(str(m, "message_id"))).stream().map(m -> {
                JsonObject r = obj("message_id", str(m, "message_id"));
                r.addProperty("read_number", m.has("read_number") ? m.get("read_number").getAsInt() : 0);
                return r;
            }).collect(Collectors.toList());
        });
        on("/api/message/unread/number", (b, call) -> {
            String sessionId = str(session(call), "session_id");
            List<String> chats = where("chats", c -> sessionId.equals(str(c, "session_id"))).stream()
                    .map(c -> str(c, "chat_id")).collect(Collectors.toList());
            JsonObject data = new JsonObject();
            data.addProperty("unread", where("messages", m -> chats.contains(str(m, "chatId"))
                    && !sessionId.equals(str(m, "sender")) && !m.has("read")).size());
            return data;
        });
        on("/api/device/info", (b, call) -> {
            String chatId = str(chat(b), "chat_id");
            s.table("devices").removeIf(d -> chatId.equals(str(d, "chat_id")));
            s.table("devices").add(b);
            return null;
        });
        on("/api/message/welcome", (b, call) -> {
            JsonObject entry = need(find("entries", "entry_code", str(b, "entry_code")), "entry");
            append(chat(b), "service", 1, str(entry, "welcome"));
            return null;
        });

        on("/api/comment/submit", (b, call) -> comment(b, "customer"));
        on("/api/comment/robot/submit", (b, call) -> {
            if (!where("comments", c -> Objects.equals(str(b, "chatFlowId"), str(c, "chatFlowId"))
                    && "robot".equals(str(c, "kind"))).isEmpty()) {
                throw new ChatServer.ApiError(UNSUPPORTED_EVALUATION, "already evaluated");
            }
            return comment(b, "robot");
        });
        on("/api/comment/info", (b, call) -> {
            JsonObject data = new JsonObject();
            lastComment(str(b, "chatFlowId")).ifPresent(c -> data.add("items", obj("msg", str(c, "content"))));
            return data;
        });
        on("/api/customer/button/v1", (b, call) -> {
            chat(b);
            return list("items", "menus", o -> true);
        });
        on("/api/customer/button", (b, call) -> {
            chat(b);
            return s.table("menus");
        });
        on("/api/customer/status", (b, call) -> {
            JsonObject chat = chat(b), data = new JsonObject();
            data.add("status", chat.get("status"));
            lastComment(str(chat, "chat_id")).ifPresent(c -> data.add("complaint", c));
            return data;
        });
        on("/api/customer/menu/click", (b, call) -> {
            JsonObject menu = need(where("menus", m -> m.get("id").equals(b.get("menu_id"))).stream().findFirst().orElse(null), "menu");
            append(chat(b), "service", 1, str(menu, "reply"));
            return null;
        });
        on("/api/customer/transfer", (b, call) -> {
            JsonObject chat = chat(b);
            chat.addProperty("status", 1);
            return chat.get("status");
        });
        on("/api/message/like", (b, call) -> {
            String msgId = str(need(find("messages", "message_id", str(b, "msg_id")), "message"), "message_id");
            int type = b.get("type").getAsInt();
            if (type != 1 && type != 2) {
                throw new ChatServer.ApiError(PARAM_ERROR, "bad type " + type);
            }
            s.table("likes").removeIf(l -> msgId.equals(str(l, "msg_id")));
            s.table("likes").add(b);
            return type;
        });
        on("/api/message/like/info", (b, call) -> {
            JsonObject like = find("likes", "msg_id", str(b, "msg_id"));
            return like == null ? 0 : like.get("type").getAsInt();
        });

        on("/api/entry/custom", (b, call) -> list("entries", "entries", o -> true));
        on("/api/entry/config", (b, call) -> need(find("entries", "entry_code", str(b, "entry_code")), "entry"));
        on("/api/entry/click", (b, call) -> {
            JsonObject entry = need(find("entries", "entry_code", str(b, "entry_code")), "entry");
            entry.addProperty("clicks", entry.has("clicks") ? entry.get("clicks").getAsInt() + 1 : 1);
            return null;
        });
        on("/api/firebase/report", (b, call) -> {
            String player = need(str(b, "player_id"), "player_id");
            need(str(b, "firebase_token"), "firebase_token");
            s.table("firebase").removeIf(f -> player.equals(str(f, "player_id")));
            s.table("firebase").add(b);
            return null;
        });
        on("/api/message/view/config", (b, call) -> {
            List<String> ids = strings(b, "msg_ids");
            return list("msg_view", "msg_views", v -> ids.contains(str(v, "msg_id")));
        });
        on("/api/message/view/submit", (b, call) -> {
            need(find("msg_views", "msg_id", str(b, "msg_id")), "message view").add("submit_data", b.get("submit_data"));
            return null;
        });
        on("/api/message/click", (b, call) -> keep("msg_clicks", b));
        on("/api/form/reject", (b, call) -> keep("form_rejects", b));
        on("/api/language/switch", (b, call) -> {
            chat(b).addProperty("language_code", need(str(b, "language_code"), "language_code"));
            return null;
        });
        on("/api/faq/search", (b, call) -> {
            String keyword = need(str(b, "keyword"), "keyword").toLowerCase(), lang = str(b, "language_code");
            return list("items", "faqs", f -> str(f, "question").toLowerCase().contains(keyword)
                    && (lang == null || lang.isEmpty() || lang.equals(str(f, "language_code"))));
        });
        s.route("/open/workflow/rollback", call -> {
            app(call);
            JsonObject b = call.json();
            String chatId = str(chat(b), "chat_id");
            List<JsonObject> steps = where("workflow", w -> chatId.equals(str(w, "chat_id")));
            int back = b.has("rollback") ? b.get("rollback").getAsInt() : 0;
            for (int i = 0; i < back && !steps.isEmpty(); i++) {
                s.table("workflow").remove(steps.remove(steps.size() - 1));
            }
            JsonObject data = new JsonObject();
            if (!steps.isEmpty()) {
                data.add("workflow_story_data", obj("chat_id", chatId));
                data.getAsJsonObject("workflow_story_data").add("steps", s.gson.toJsonTree(steps));
            }
            return data;
        });
        s.route("/open/goods/info", call -> {
            app(call);
            JsonObject b = call.json(), result;
            switch (b.get("scene").getAsInt()) {
                case 2: result = find("goods", "sku_id", str(b.getAsJsonObject("sku_detail_req"), "sku_id")); break;
                case 3: result = find("goods", "spu_id", str(b.getAsJsonObject("spu_detail_req"), "spu_id")); break;
                case 4: result = find("orders", "order_id", str(b.getAsJsonObject("order_detail_req"), "order_id")); break;
                case 5: result = page(b.getAsJsonObject("order_list_req"), "orders", strings(b.getAsJsonObject("order_list_req"), "order_id_list")); break;
                case 6: result = page(b.getAsJsonObject("footprint_list_req"), "footprints", null); break;
                default: throw new ChatServer.ApiError(PARAM_ERROR, "bad scene " + b.get("scene"));
            }
            JsonObject data = new JsonObject();
            data.add("result", need(result, "goods"));
            return data;
        });
        s.route("/open/message/card", call -> {
            app(call);
            JsonObject b = call.json();
            int type = b.get("type").getAsInt();
            if (type < 2 || type > 7) {
                throw new ChatServer.ApiError(PARAM_ERROR, "bad card type " + type);
            }
            append(chat(b), str(b, "session_id"), 3, s.gson.toJson(b.get("goods_info"))).addProperty("msg_type", type);
            return null;
        });
    }

    // ---- helpers

    private JsonObject app(ChatServer.Call call) throws ChatServer.ApiError {
        String token = call.headers.getFirst("Xh-Auth-Token");
        JsonObject app = token == null ? null : find("apps", "token", token);
        if (app == null) {
            throw new ChatServer.ApiError(NOT_INITIALIZED, "app not initialized");
        }
        return app;
    }

    private JsonObject session(ChatServer.Call call) throws ChatServer.ApiError {
        String token = call.headers.getFirst("Token");
        JsonObject session = token == null ? null : find("sessions", "session_id", token);
        if (session == null) {
            throw new ChatServer.ApiError(NOT_LOGGED_IN, "not logged in");
        }
        return session;
    }

    private JsonObject chat(JsonObject body) throws ChatServer.ApiError {
        return need(find("chats", "chat_id", str(body, "chat_id")), "chat " + str(body, "chat_id"));
    }

    private Object comment(JsonObject b, String kind) throws ChatServer.ApiError {
        JsonElement score = b.get("score");
        if (score == null || score.getAsInt() < 1 || score.getAsInt() > 5) {
            throw new ChatServer.ApiError(PARAM_ERROR, "score must be 1 to 5");
        }
        b.addProperty("kind", kind);
        s.table("comments").add(b);
        return null;
    }

    private java.util.Optional<JsonObject> lastComment(String chatFlowId) {
        List<JsonObject> found = where("comments", c -> Objects.equals(chatFlowId, str(c, "chatFlowId")));
        return found.isEmpty() ? java.util.Optional.empty() : java.util.Optional.of(found.get(found.size() - 1));
    }

    /** Adds a message to a chat, with the chat's next seq. */
    private JsonObject append(JsonObject chat, String sender, int contentType, String content) {
        List<JsonObject> table = s.table("messages");
        synchronized (table) {
            String chatId = str(chat, "chat_id");
            JsonObject m = obj("message_id", UUID.randomUUID().toString(), "chatId", chatId, "sender", sender);
            m.addProperty("seq", messages(chatId, x -> true, false).stream().mapToLong(ChatRoutes::seq).max().orElse(0) + 1);
            m.addProperty("contentType", contentType);
            m.addProperty("content", content);
            m.addProperty("sendTime", System.currentTimeMillis() / 1000);
            table.add(m);
            return m;
        }
    }

    private List<JsonObject> messages(JsonObject chat, Predicate<JsonObject> filter, boolean desc) {
        return messages(str(chat, "chat_id"), filter, desc);
    }

    private List<JsonObject> messages(String chatId, Predicate<JsonObject> filter, boolean desc) {
        Comparator<JsonObject> bySeq = Comparator.comparingLong(ChatRoutes::seq);
        List<JsonObject> found = where("messages", m -> chatId.equals(str(m, "chatId")) && filter.test(m));
        found.sort(desc ? bySeq.reversed() : bySeq);
        return found;
    }

    private Object keep(String table, JsonObject row) {
        s.table(table).add(row);
        return null;
    }

    private Object read(JsonObject chat, Predicate<JsonObject> filter) {
        messages(chat, filter, false).forEach(m -> m.addProperty("read", true));
        return null;
    }

    /** One page of a table's rows: those with an id in ids (orders), or the footprints of a spu_id. */
    private JsonObject page(JsonObject req, String table, List<String> ids) {
        int page = req.get("page").getAsInt(), size = req.get("page_size").getAsInt();
        List<JsonObject> rows = where(table, o -> ids != null ? ids.contains(str(o, "order_id"))
                : Objects.equals(str(req, "spu_id"), str(o, "spu_id")));
        JsonObject result = new JsonObject();
        result.addProperty("total", rows.size());
        result.add("items", s.gson.toJsonTree(rows.stream().skip((long) (page - 1) * size).limit(size).collect(Collectors.toList())));
        return rows.isEmpty() ? null : result;
    }

    private JsonObject list(String name, String table, Predicate<JsonObject> filter) {
        JsonObject data = new JsonObject();
        data.add(name, s.gson.toJsonTree(where(table, filter)));
        return data;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = s.table(table);
        synchronized (rows) {
            return rows.stream().filter(filter).collect(Collectors.toCollection(ArrayList::new));
        }
    }

    private JsonObject find(String table, String key, String value) {
        return where(table, o -> Objects.equals(str(o, key), value)).stream().findFirst().orElse(null);
    }

    private static <T> T need(T value, String what) throws ChatServer.ApiError {
        if (value == null) {
            throw new ChatServer.ApiError(ChatServer.NOT_FOUND, "no " + what);
        }
        return value;
    }

    private static long seq(JsonObject m) {
        return m.get("seq").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonArray array = o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
        array.forEach(e -> out.add(e.isJsonNull() ? null : e.getAsString()));
        return out;
    }

    private static JsonObject obj(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }
}
