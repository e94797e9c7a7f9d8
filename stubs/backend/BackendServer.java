// Backend stand-in for the app's servers: the HTTP server serving its JSON state.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers: a small HTTP server whose whole state is one JSON data file
 * held in memory. Every answer is computed from that state by the routes the areas register, in
 * the envelope {"errCode":0,"errMsg":"success","data":...}.
 * Run: java backend.BackendServer data.json [port]   (port 18089 by default)
 */
public class BackendServer {

    public static final int DEFAULT_PORT = 18089;

    /** Every area's routes; add one line per area. */
    private static final Routes[] ROUTES = {
        new TaskRoutes(),
        new AccountRoutes(),
        new CircleRoutes(),
        new TopicRoutes(),
        new RunRoutes(),
        new FeedRoutes(),
        new StartRoutes(),
        new LoginRoutes(),
    };

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Route> routes = new ArrayList<>();
    private final JsonObject state;
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer(JsonObject state) {
        this.state = state;
        for (Routes area : ROUTES) {
            area.register(this);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: backend.BackendServer <data.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        BackendServer server = start(new File(args[0]), port);
        System.out.println("backend listening on http://127.0.0.1:" + server.port() + "/");
    }

    /** Loads the data file and serves it on port (0 picks a free port). */
    public static BackendServer start(File data, int port) throws IOException {
        return start(load(data), port);
    }

    /** Serves the given state on port (0 picks a free port). */
    public static BackendServer start(JsonObject state, int port) throws IOException {
        BackendServer server = new BackendServer(state);
        server.listen(port);
        return server;
    }

    public static JsonObject load(File data) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(data.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The whole state. Handlers run under its lock; others lock it too before touching it. */
    public JsonObject state() {
        return state;
    }

    public Gson gson() {
        return gson;
    }

    /**
     * Registers a handler for an HTTP method and a path pattern such as "/v1/posts/{postId}/like";
     * a {name} segment matches one path segment and is read with req.param("name").
     */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method.toUpperCase(), pattern, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            Route best = null;
            Map<String, String> bestParams = null;
            for (Route route : routes) {
                Map<String, String> params = route.match(method, path);
                if (params != null && (best == null || route.literals > best.literals)) {
                    best = route;
                    bestParams = params;
                }
            }
            if (best == null) {
                System.err.println("backend: no route for " + method + " " + path);
                send(exchange, 404, envelope(404, "no route for " + method + " " + path, JsonNull.INSTANCE));
                return;
            }
            Request req = new Request(this, exchange, bestParams);
            Object result;
            try {
                synchronized (state) {
                    result = best.handler.handle(req);
                }
            } catch (ApiError e) {
                send(exchange, 200, envelope(e.code, e.getMessage(), JsonNull.INSTANCE));
                return;
            }
            if (result instanceof Raw) {
                Raw raw = (Raw) result;
                exchange.getResponseHeaders().set("Content-Type", raw.contentType);
                sendBytes(exchange, 200, raw.bytes);
                return;
            }
            JsonElement data = result == null ? JsonNull.INSTANCE
                    : result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result);
            send(exchange, 200, envelope(0, "success", data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("errCode", code);
        out.addProperty("errMsg", message);
        out.add("data", data);
        return out;
    }

    private void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static final class Route {
        final String method;
        final String[] segments;
        final Handler handler;
        final int literals;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = split(pattern);
            this.handler = handler;
            int n = 0;
            for (String s : segments) {
                if (!s.startsWith("{")) {
                    n++;
                }
            }
            this.literals = n;
        }

        /** The {name} values when method and path match, else null. */
        Map<String, String> match(String method, String path) {
            String[] parts = split(path);
            if (!this.method.equals(method) || parts.length != segments.length) {
                return null;
            }
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                String s = segments[i];
                if (s.startsWith("{") && s.endsWith("}")) {
                    params.put(s.substring(1, s.length() - 1), parts[i]);
                } else if (!s.equals(parts[i])) {
                    return null;
                }
            }
            return params;
        }

        private static String[] split(String path) {
            List<String> out = new ArrayList<>();
            for (String s : path.split("/")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
            return out.toArray(new String[0]);
        }
    }
}
