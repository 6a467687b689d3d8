package stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * STAND-IN for the app's backend: the HTTP JSON gateways (/gw/MoblGateWay, /gw/MetcGateWay,
 * /GateWay), the "MG" config request (/MgGate) and the web pages (*.act) that the real service
 * serves. It listens on the loopback address given by the system property serp.backend.url (the
 * same setting that points AppConfig's base URLs at it), keeps its data in memory seeded from
 * backend-data.json beside this class, and computes each reply from the request and that data
 * (see {@link BackendStore}).
 *
 * Reply envelope, as TranManager reads it (the whole reply is URL-encoded):
 * RSLT_CD ("0000" handled, else RESP_DATA.RSLT_MSG tells why), API_SEQ_NO, RESP_DATA.
 */
public class StubBackend implements HttpHandler, StubBackendMBean {

    public static final String PROPERTY = "serp.backend.url";

    /**
     * JVM-wide registry (the platform MBean server): one server per JVM even when several class
     * loaders (test sandboxes) load this class; the others forward their accessors to it.
     */
    private static final String REGISTRY = "stub.backend:type=StubBackend";

    static final String COOKIE_NAME = "JSESSIONID";

    private static StubBackend shared;

    private final String baseUrl;

    /** Set when this class loader found a server that another class loader started. */
    private final ObjectName owner;

    private BackendStore store;

    private HttpServer server;

    private StubBackend(String baseUrl, ObjectName owner) {
        this.baseUrl = baseUrl;
        this.owner = owner;
    }

    /**
     * Starts the stand-in once per JVM on the loopback address in serp.backend.url.
     */
    public static synchronized StubBackend shared() {
        if (shared != null) {
            return shared;
        }
        String url = System.getProperty(PROPERTY, "");
        if (url.isEmpty()) {
            throw new IllegalStateException("system property " + PROPERTY + " is not set");
        }
        try {
            MBeanServer registry = ManagementFactory.getPlatformMBeanServer();
            ObjectName name = new ObjectName(REGISTRY);
            synchronized (registry) {
                if (registry.isRegistered(name)) {
                    shared = new StubBackend(url, name);
                    return shared;
                }
                StubBackend backend = new StubBackend(url, null);
                backend.start();
                registry.registerMBean(backend, name);
                shared = backend;
                return shared;
            }
        } catch (javax.management.JMException e) {
            throw new IllegalStateException(e);
        }
    }

    private void start() {
        try {
            URI uri = URI.create(baseUrl);
            InetAddress host = InetAddress.getByName(uri.getHost());
            if (!host.isLoopbackAddress()) {
                throw new IllegalStateException(PROPERTY + " must name a loopback address: " + baseUrl);
            }
            store = new BackendStore(baseUrl);
            server = HttpServer.create(new InetSocketAddress(host, uri.getPort()), 0);
            server.createContext("/", this);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in backend can't listen on " + baseUrl, e);
        }
    }

    public String baseUrl() {
        return baseUrl;
    }

    // ---- accessors for tests (forwarded to the instance that runs the server) ----

    /** Number of receipts the business (USE_INTT_ID) holds. */
    public int receiptCount(String useInttId) {
        if (owner != null) {
            return (Integer) forward("receiptCount", useInttId);
        }
        return store.receiptCount(useInttId);
    }

    /** The stored receipt as JSON text, or null. */
    public String receipt(String regSeqNo) {
        if (owner != null) {
            return (String) forward("receipt", regSeqNo);
        }
        return store.receipt(regSeqNo);
    }

    /**
     * Opens a session for a member of a business as a login would, for tests that start past the
     * login screen; returns the cookie ("JSESSIONID=...") to put in the web view's cookie store.
     */
    public String openSession(String userId, String bizNo) {
        if (owner != null) {
            return (String) forward("openSession", userId, bizNo);
        }
        return COOKIE_NAME + "=" + store.openSession(userId, bizNo);
    }

    private Object forward(String operation, String... args) {
        try {
            String[] signature = new String[args.length];
            java.util.Arrays.fill(signature, String.class.getName());
            return ManagementFactory.getPlatformMBeanServer().invoke(owner, operation, args, signature);
        } catch (javax.management.JMException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".act")) {
                sendPage(exchange, path);
            } else if (path.startsWith(BackendStore.FILE_PATH)) {
                byte[] data = store.file(exchange.getRequestURI().getRawPath());
                if (data == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", "no such file".getBytes(StandardCharsets.UTF_8), null);
                } else {
                    send(exchange, 200, BackendStore.contentType(path), data, null);
                }
            } else if (path.equals(BackendStore.MG_PATH)) {
                String query = exchange.getRequestURI().getRawQuery();
                JSONObject reply = store.config(param(query, "master_id"));
                sendReply(exchange, reply, null);
            } else {
                String prefix = gatewayPrefix(path);
                if (prefix == null) {
                    send(exchange, 404, "text/plain; charset=UTF-8", ("no gateway at " + path).getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                JSONObject envelope = readEnvelope(exchange);
                String sessionId = cookie(exchange, COOKIE_NAME);
                BackendStore.Reply reply = store.handle(prefix, envelope, sessionId);
                String setCookie = reply.newSessionId == null ? null
                        : COOKIE_NAME + "=" + reply.newSessionId + "; Path=/; HttpOnly";
                sendReply(exchange, reply.body, setCookie);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                JSONObject body = new JSONObject();
                body.put("RSLT_CD", "9999");
                body.put("API_SEQ_NO", "");
                body.put("RESP_DATA", new JSONObject().put("RSLT_MSG", "요청을 처리할 수 없습니다: " + e.getMessage()));
                sendReply(exchange, body, null);
            } catch (JSONException ignored) {
                send(exchange, 500, "text/plain; charset=UTF-8", new byte[0], null);
            }
        } finally {
            exchange.close();
        }
    }

    private static String gatewayPrefix(String path) {
        switch (path) {
            case "/gw/MoblGateWay":
                return "SCMS_MOBL_";
            case "/gw/MetcGateWay":
                return "SCMS_METC_";
            case "/GateWay":
                return "SCMS_FNTR_";
            default:
                return null;
        }
    }

    /** POST body (JSON text, or JSONData=...), else the GET query's JSONData. */
    private static JSONObject readEnvelope(HttpExchange exchange) throws IOException, JSONException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("JSONData=")) {
            body = URLDecoder.decode(body.substring("JSONData=".length()), "UTF-8");
        }
        if (body.isEmpty()) {
            String query = exchange.getRequestURI().getRawQuery();
            body = param(query, "JSONData");
        }
        if (body.isEmpty()) {
            return new JSONObject();
        }
        return new JSONObject(body);
    }

    private static String param(String rawQuery, String name) throws IOException {
        if (rawQuery == null) {
            return "";
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String cookie(HttpExchange exchange, String name) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", java.util.Collections.<String>emptyList())) {
            for (String part : header.split(";")) {
                String p = part.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private void sendPage(HttpExchange exchange, String path) throws IOException {
        String title = path.substring(path.lastIndexOf('/') + 1);
        String user = store.sessionUserName(cookie(exchange, COOKIE_NAME));
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + (user == null ? "" : "<p>" + user + "</p>") + "</body></html>";
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private static void sendReply(HttpExchange exchange, JSONObject body, String setCookie) throws IOException {
        byte[] data = URLEncoder.encode(body.toString(), "UTF-8").getBytes(StandardCharsets.US_ASCII);
        send(exchange, 200, "text/plain; charset=UTF-8", data, setCookie);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data, String setCookie) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        if (setCookie != null) {
            exchange.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(data);
            out.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in on its own until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        StubBackend backend = shared();
        System.out.println("stand-in backend at " + backend.baseUrl());
        Thread.currentThread().join();
    }
}
