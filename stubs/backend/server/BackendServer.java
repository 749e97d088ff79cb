package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the course platform's own backend, which can't be had: a small HTTP server on
 * 127.0.0.1 answering the app's paths (shared/endpoints.md) from an in-memory {@link Store}.
 * JSON answers are wrapped as {"code":200,"msg":"...","data":...,"success":true}; a business error
 * keeps HTTP 200 with success false and its code (400, 404); a missing or unknown token answers
 * HTTP 401 with code 401 in the envelope;
 * an unknown path answers HTTP 404 with code 404 and is logged to stderr. Handlers are kept by
 * path and answer GET and POST alike, since the app's verb for some paths is not fixed.
 */
public class BackendServer {

    /** One path's handler; returns the envelope's data, or a {@link Raw} answer. */
    public interface Handler {
        Object handle(Req q) throws Exception;
    }

    private final Map<String, Handler> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService pool;

    private BackendServer(Store store) {
        this.store = store;
        AccountRoutes.register(this);
        CollegeRoutes.register(this);
        LiveRoutes.register(this);
        CommunityRoutes.register(this);
        MeRoutes.register(this);
        ActivityRoutes.register(this);
        PaymentRoutes.register(this);
        ImRoutes.register(this);
    }

    public static BackendServer start() {
        try {
            return start(0);
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** Starts on 127.0.0.1 at the given port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(Store.load());
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::serve);
        s.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.start();
        return s;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:PORT/". */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Verification codes "sent" so far, e.g. "phone:13800000000 code:123456". */
    public List<String> outbox() {
        synchronized (store.outbox) {
            return new ArrayList<>(store.outbox);
        }
    }

    /** The last code sent to a phone number or email address, or null. */
    public String lastCode(String target) {
        return store.lastCode(target);
    }

    public Store store() {
        return store;
    }

    /** Registers a handler for a path (without the leading '/'). */
    void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "").replaceAll("/+$", "");
        try {
            Handler h = routes.get(path);
            if (h == null) {
                System.err.println("[backend] unknown path " + ex.getRequestMethod() + " /" + path
                        + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
                ex.getRequestBody().readAllBytes();
                send(ex, Raw.json(404, envelope(404, "请求地址不存在: " + path, JsonNull.INSTANCE)));
                return;
            }
            Req q = new Req(ex, path, store);
            Object out;
            try {
                synchronized (store) {
                    out = h.handle(q);
                }
            } catch (ApiError e) {
                // A missing or unknown token is refused with HTTP 401 as well, as the platform's
                // auth server does; other business errors keep HTTP 200.
                send(ex, Raw.json(e.code == 401 ? 401 : 200, envelope(e.code, e.getMessage(), JsonNull.INSTANCE)));
                return;
            }
            if (out instanceof Raw) {
                send(ex, (Raw) out);
            } else {
                send(ex, Raw.json(200, envelope(200, "操作成功", Json.tree(out))));
            }
        } catch (Exception e) {
            System.err.println("[backend] error on /" + path + ": " + e);
            e.printStackTrace();
            send(ex, Raw.json(500, envelope(500, "服务器发生错误", JsonNull.INSTANCE)));
        } finally {
            ex.close();
        }
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        return Json.obj("code", code, "msg", msg, "data", data, "success", code == 200);
    }

    private static void send(HttpExchange ex, Raw r) throws IOException {
        ex.getResponseHeaders().set("Content-Type", r.contentType);
        ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(r.body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.baseUrl());
    }
}
