/*
 * Stand-in for the chat SDK's server, which is not part of this project: a small HTTP server on
 * localhost for runs and tests. Each API request must carry the common headers that
 * com.star.sdk.network.interceptor.CommonRequestInterceptor adds and a Sign that this server's
 * private key (server-key.json) verifies: it rebuilds the text that SignUtil hashes. Answers use
 * the envelope that BaseResponse reads ({"code": 20000 on success, "msg", "data"}). What it is
 * sent is kept in memory only. API routes are added one handler per path with route() (the chat
 * API's are in ChatRoutes); a file is uploaded (PUT or POST) to the URL that uploadSlot() hands
 * out, or stored with saveFile(), and downloaded from that URL or from /files/KEY.
 *
 * Start (README): mvn -B -q test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=chatserver.ChatServer [-Dexec.args=PORT]
 */
package chatserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;

public class ChatServer {
    public static final int DEFAULT_PORT = 8085;
    public static final int SUCCESS = 20000;
    public static final int HEADER_ERROR = 40001;
    public static final int SIGN_ERROR = 40002;
    public static final int NOT_FOUND = 40400;
    public static final String KEY_FILE = "stubs/chat-server/server-key.json";

    /** One API path's handler: returns the answer's data (null for none) or throws ApiError. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** An answer other than success: its code and msg go into the envelope. */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One API request as received. */
    public static class Call {
        public final String method;
        public final Headers headers;
        public final String query;
        public final String body;
        /** The body as sent (binary uploads). */
        public final byte[] bytes;

        Call(String method, Headers headers, String query, byte[] bytes) {
            this.method = method;
            this.headers = headers;
            this.query = query;
            this.bytes = bytes;
            this.body = new String(bytes, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    public final Gson gson = new Gson();
    private final HttpServer http;
    private final String signKey;
    private final PrivateKey privateKey;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> tables = new ConcurrentHashMap<>();
    private final Set<String> uploadKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ChatServer(int port, String keyFile) throws Exception {
        JsonObject keys = JsonParser.parseString(Files.readString(Paths.get(keyFile))).getAsJsonObject();
        signKey = keys.get("signKey").getAsString();
        byte[] der = Base64.getDecoder().decode(keys.get("privateKey").getAsString());
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::serve);
        ChatRoutes.install(this);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        ChatServer server = new ChatServer(port, KEY_FILE);
        server.start();
        System.out.println("Chat stand-in server on " + server.baseUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    /** Adds the handler of one API path, such as "/chat/messages". */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** The in-memory records of one kind (messages, comments, ...), in the order they came. */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedList(new ArrayList<>()));
    }

    /** Hands out a new upload URL for a file of this type and suffix, with its key and download URL. */
    public JsonObject uploadSlot(String type, String suffix) {
        String key = type + "/" + UUID.randomUUID().toString().replace("-", "") + "." + suffix;
        uploadKeys.add(key);
        JsonObject slot = new JsonObject();
        slot.addProperty("url", baseUrl() + "upload/" + key);
        slot.addProperty("resource_key", key);
        slot.addProperty("download_url", baseUrl() + "files/" + key);
        return slot;
    }

    /** Stores a file under key and gives its download URL. */
    public String saveFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return baseUrl() + "files/" + key;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/upload/") && ("PUT".equals(method) || "POST".equals(method))) {
                upload(exchange, path.substring("/upload/".length()), body);
            } else if ((path.startsWith("/files/") || path.startsWith("/upload/")) && "GET".equals(method)) {
                download(exchange, path.substring(path.indexOf('/', 1) + 1));
            } else {
                api(exchange, path, method, body);
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path, String method, byte[] body) throws IOException {
        Route route = routes.get(path);
        if (route == null) {
            answer(exchange, 404, NOT_FOUND, "no route " + path, null);
            return;
        }
        Headers headers = exchange.getRequestHeaders();
        String query = exchange.getRequestURI().getRawQuery();
        try {
            checkHeaders(headers);
            Call call = new Call(method, headers, query, body);
            verifySign(headers, "GET".equals(method) ? (query == null ? "" : query) : call.body);
            answer(exchange, 200, SUCCESS, "success", route.handle(call));
        } catch (ApiError e) {
            answer(exchange, 200, e.code, e.getMessage(), null);
        } catch (Exception e) {
            answer(exchange, 500, 50000, e.toString(), null);
        }
    }

    private void checkHeaders(Headers headers) throws ApiError {
        String[][] fixed = {{"Sign-Version", "3.0.1"}, {"Xh-Source", "customer"}, {"Xh-Os", "android"},
                {"Xh-Client-Platform", "android"}, {"Key", signKey}};
        for (String[] header : fixed) {
            if (!header[1].equals(headers.getFirst(header[0]))) {
                throw new ApiError(HEADER_ERROR, "bad header " + header[0]);
            }
        }
        for (String name : new String[] {"Request-Id", "Sign"}) {
            String value = headers.getFirst(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(HEADER_ERROR, "missing header " + name);
            }
        }
    }

    /** Sign is the SHA-256 digest of the signed text, encrypted with the public key (RSA OAEP). */
    private void verifySign(Headers headers, String content) throws Exception {
        String text = headers.getFirst("Xh-Os") + headers.getFirst("Xh-Sdk-Version")
                + headers.getFirst("Sign-Version") + headers.getFirst("Key") + headers.getFirst("Request-Id") + content;
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        byte[] signed;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            signed = cipher.doFinal(Base64.getDecoder().decode(headers.getFirst("Sign")));
        } catch (Exception e) {
            throw new ApiError(SIGN_ERROR, "sign does not decrypt");
        }
        if (!MessageDigest.isEqual(digest, signed)) {
            throw new ApiError(SIGN_ERROR, "sign does not match");
        }
    }

    private void upload(HttpExchange exchange, String key, byte[] body) throws IOException {
        if (!uploadKeys.contains(key)) {
            answer(exchange, 404, NOT_FOUND, "no upload slot " + key, null);
            return;
        }
        files.put(key, body);
        JsonObject data = new JsonObject();
        data.addProperty("resource_key", key);
        data.addProperty("url", baseUrl() + "files/" + key);
        data.addProperty("size", body.length);
        answer(exchange, 200, SUCCESS, "success", data);
    }

    private void download(HttpExchange exchange, String key) throws IOException {
        byte[] bytes = files.get(key);
        if (bytes == null) {
            answer(exchange, 404, NOT_FOUND, "no file " + key, null);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        send(exchange, 200, bytes);
    }

    private void answer(HttpExchange exchange, int status, int code, String msg, Object data) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", gson.toJsonTree(data));
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
