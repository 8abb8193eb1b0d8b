/*
 * Stand-in for the browser app's servers (api, user centre, weather, suggestions and the H5 pages
 * the app loads from its own hosts). Not part of the app: a small loopback HTTP server for tests
 * and the start command.
 *
 * The app reaches it through the run-time setting "browser.host" (com.mc.browser.network.ServerHost):
 * when set to this server's base URL, every host the code names is replaced by it and the path is
 * kept, so the routes here are the paths of those URLs (api.example/news/..., usercenter.example/
 * login/..., android-api.example/restful/weather/..., m.baidu.com/su, ...). No two services share a
 * path. Lists come from the seed files beside this class (stubs/backend/resources/stub/backend);
 * users, codes, tokens, bookmarks, favourites, follows, comments and messages live in memory.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    /** The system property the app reads its hosts from (see com.mc.browser.network.ServerHost). */
    public static final String HOST_PROPERTY = "browser.host";
    /** The port main() uses when none is given. */
    public static final int DEFAULT_PORT = 8089;

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer mServer;
    private final String mBaseUrl;
    private final List<Route> mRoutes = new ArrayList<>();
    final Accounts mAccounts;
    final Content mContent;

    private BackendServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mBaseUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
        mAccounts = new Accounts(this);
        mContent = new Content(this);
        mServer.createContext("/", this::serve);
        mServer.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.mServer.start();
        return server;
    }

    /**
     * One server for the whole JVM: starts it on a free port unless browser.host already points
     * at a loopback server, points browser.host at it, and returns its base URL. The app keeps its
     * Retrofit clients in static fields, so every test of a JVM has to use the same server.
     */
    public static synchronized String ensureStarted() throws IOException {
        String host = System.getProperty(HOST_PROPERTY);
        if (host != null && host.startsWith("http://127.0.0.1:")) {
            return host;
        }
        String base = start(0).getBaseUrl();
        System.setProperty(HOST_PROPERTY, base);
        return base;
    }

    /** The SMS code the server at browser.host last issued to a mobile (what the user would read on the phone). */
    public static String issuedSmsCode(String mobile) throws IOException {
        URL url = new URL(System.getProperty(HOST_PROPERTY) + "stub/sms?mobile=" + URLEncoder.encode(mobile, "UTF-8"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try (InputStream in = connection.getInputStream()) {
            JsonObject answer = new JsonParser().parse(new String(readAll(in), StandardCharsets.UTF_8)).getAsJsonObject();
            return str(answer, "data");
        }
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the value for browser.host. */
    public String getBaseUrl() {
        return mBaseUrl;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** Runs the server until the process ends: {@code BackendServer [port]} (default 8089). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.backend.port", DEFAULT_PORT);
        BackendServer server = start(port);
        System.out.println("Stand-in backend listening on " + server.getBaseUrl());
        System.out.println("Point the app at it with -D" + HOST_PROPERTY + "=" + server.getBaseUrl());
        Thread.currentThread().join();
    }

    // ---- routing ----

    interface Handler {
        Object handle(Req req) throws Exception;
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            StringBuilder regex = new StringBuilder();
            for (String segment : path.split("/")) {
                if (regex.length() > 0) {
                    regex.append('/');
                }
                if (segment.startsWith("{")) {
                    names.add(segment.substring(1, segment.length() - 1));
                    regex.append("([^/]+)");
                } else {
                    regex.append(Pattern.quote(segment));
                }
            }
            pattern = Pattern.compile(regex.toString());
        }
    }

    /** Adds a route; path segments in braces are variables, e.g. "news/{group}/{newsId}/{direction}". */
    void route(String method, String path, Handler handler) {
        mRoutes.add(new Route(method, path, handler));
    }

    /** A request: path variables and query parameters in one map, and the body. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        String body = "";

        String p(String name) {
            return params.get(name);
        }

        long l(String name) {
            try {
                return Long.parseLong(p(name).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        int i(String name) {
            return (int) l(name);
        }

        /** The JSON body; a JSON string literal (the login bodies EncryUtil makes) is read as the JSON it holds. */
        JsonElement json() {
            JsonElement element = new JsonParser().parse(body.trim().isEmpty() ? "{}" : body);
            if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
                element = new JsonParser().parse(element.getAsString());
            }
            return element;
        }

        JsonObject obj() {
            JsonElement element = json();
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
    }

    /** A non-JSON answer: a page, an image, plain text. */
    static class Page {
        final int status;
        final String type;
        final byte[] bytes;
        final Map<String, String> headers = new HashMap<>();

        Page(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Page html(String html) {
        return new Page(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            Req req = new Req();
            parseQuery(exchange.getRequestURI().getRawQuery(), req.params);
            req.body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            Route route = match(exchange.getRequestMethod(), path, req.params);
            if (route == null) {
                status = 404;
                answer = fail(404, "No such address: " + path);
            } else {
                synchronized (this) {
                    answer = route.handler.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = fail(500, String.valueOf(e));
        }
        Page page = answer instanceof Page ? (Page) answer
                : new Page(status, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        exchange.getResponseHeaders().set("Content-Type", page.type);
        page.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        exchange.sendResponseHeaders(page.status, page.bytes.length == 0 ? -1 : page.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(page.bytes);
        }
    }

    private Route match(String method, String path, Map<String, String> params) throws IOException {
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(path);
            if (route.method.equals(method) && matcher.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    params.put(route.names.get(i), URLDecoder.decode(matcher.group(i + 1), "UTF-8"));
                }
                return route;
            }
        }
        return null;
    }

    private static void parseQuery(String rawQuery, Map<String, String> params) throws IOException {
        if (rawQuery == null) {
            return;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---- envelopes (BaseBean: code, message, success; lists under "result", objects under "data") ----

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static Map<String, Object> ok(String message) {
        return map("code", 0, "message", message, "success", true);
    }

    static Map<String, Object> fail(int code, String message) {
        return map("code", code, "message", message, "success", false);
    }

    static Map<String, Object> result(Object result) {
        Map<String, Object> answer = ok("success");
        answer.put("result", result);
        return answer;
    }

    static Map<String, Object> data(Object data) {
        Map<String, Object> answer = ok("success");
        answer.put("data", data);
        return answer;
    }

    // ---- seed files, pages, JSON fields ----

    String resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8).replace("{host}", mBaseUrl);
        }
    }

    /** A seed file, with {host} replaced by this server's base URL. */
    JsonObject seed(String name) throws IOException {
        return new JsonParser().parse(resource(name)).getAsJsonObject();
    }

    /** A page of pages/, its {{name}} placeholders filled; values are HTML-escaped unless the name starts with "html". */
    Page page(String name, Object... keysAndValues) throws IOException {
        String html = resource("pages/" + name).replace("{{host}}", mBaseUrl);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            String value = String.valueOf(keysAndValues[i + 1]);
            html = html.replace("{{" + key + "}}", key.startsWith("html") ? value : esc(value));
        }
        return html(html);
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String str(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    static long num(JsonObject object, String key) {
        try {
            return Long.parseLong(str(object, key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static boolean empty(String text) {
        return text == null || text.isEmpty();
    }
}
