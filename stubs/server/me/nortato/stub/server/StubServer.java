// Stand-in for the app's API server and the outside services it calls (settings file host, genderize.io,
// Google geocoder); not the real services. Serves http://localhost:8088/ and, for the outside host names
// (mapped to 127.0.0.1 by stubs/server/hosts), ports 80 and 443, dispatching by the Host header.
package me.nortato.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    public static final int PORT = 8088;
    public static final String BASE_URL = "http://localhost:" + PORT + "/";
    static final String TLS_PASSWORD = "stubserver";

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService pool;
    private static Api api;

    private StubServer() {
    }

    /** Starts the stand-in (no-op when running): port 8088 must bind; 80 and 443 are served when possible. */
    public static synchronized void start() {
        if (!servers.isEmpty()) return;
        api = new Api(Data.load(file("stubs/server/stub-data.json")));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        bind(PORT, false, true);
        bind(80, false, false);
        // When the keystore cannot be read or the port cannot bind, port 443 is skipped with a
        // message rather than an error, so the outside hosts then go unanswered over HTTPS.
        bind(443, true, false);
    }

    public static synchronized void stop() {
        for (HttpServer s : servers) s.stop(0);
        servers.clear();
        if (pool != null) pool.shutdownNow();
    }

    /** Forgets customers, orders and everything else kept in memory, and reloads the data file. */
    public static synchronized void reset() {
        api = new Api(Data.load(file("stubs/server/stub-data.json")));
    }

    /** The admin call: moves an order on as the venue would (1 -> 2 -> 3 -> 4, or 11 before 4 for deliveries). */
    public static JsonObject advanceOrder(int orderId) {
        return api.advance(orderId, 0);
    }

    /** Sets an order (and its food/drink statuses) to any status id, e.g. 8 refunded or 10 rejected. */
    public static JsonObject setOrderStatus(int orderId, int statusId) {
        return api.setStatus(orderId, statusId);
    }

    /** What the server holds: the feedback posted, a venue's recommendation count, a customer's record. */
    public static List<JsonObject> feedback() {
        return api.feedback;
    }

    public static int recommendations(int venueId) {
        Integer n = api.recommendations.get(venueId);
        return n == null ? 0 : n;
    }

    public static JsonObject customer(String email) {
        Api.Customer c = api.byEmail(email);
        return c == null ? null : c.json;
    }

    /** The order as the server keeps it (with the tip and rating the customer gave). */
    public static JsonObject order(int orderId) {
        return api.order(orderId).json;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on " + BASE_URL + " (ports " + ports() + "); Ctrl-C stops it");
        Thread.currentThread().join();
    }

    private static String ports() {
        StringBuilder b = new StringBuilder();
        for (HttpServer s : servers) b.append(b.length() > 0 ? ", " : "").append(s.getAddress().getPort());
        return b.toString();
    }

    private static void bind(int port, boolean tls, boolean required) {
        try {
            HttpServer s;
            if (tls) {
                File ks = file("target/stub-server/tls.p12");
                KeyStore store = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(ks)) {
                    store.load(in, TLS_PASSWORD.toCharArray());
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(store, TLS_PASSWORD.toCharArray());
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(kmf.getKeyManagers(), null, null);
                HttpsServer hs = HttpsServer.create(address(port), 0);
                hs.setHttpsConfigurator(new HttpsConfigurator(ctx));
                s = hs;
            } else {
                s = HttpServer.create(address(port), 0);
            }
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
            servers.add(s);
        } catch (Exception e) {
            if (required) throw new IllegalStateException("stand-in server cannot serve port " + port, e);
            System.err.println("stand-in server: port " + port + " not served (" + e + ")");
        }
    }

    /** The address "localhost" names in the hosts file, so checkouts mapping it elsewhere can run side by side. */
    private static InetSocketAddress address(int port) throws java.net.UnknownHostException {
        return new InetSocketAddress(java.net.InetAddress.getByName("localhost"), port);
    }

    /** A path below the project root: the working directory, or found upwards from the compiled classes. */
    static File file(String relative) {
        File f = new File(relative);
        if (f.exists()) return f;
        try {
            File dir = new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (; dir != null; dir = dir.getParentFile()) {
                if (new File(dir, relative).exists()) return new File(dir, relative);
            }
        } catch (Exception ignored) {
        }
        return f;
    }

    private static void handle(HttpExchange ex) {
        Reply reply;
        try {
            Req req = new Req(ex);
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            Api a = api;
            synchronized (a) {
                // Requests for these outside host names are answered locally from the data file
                // and never reach the real services; on port 443 the certificate comes from
                // target/stub-server/tls.p12, so a client gets through only if it trusts that
                // certificate instead of the services' public ones.
                if (host.equals("cdn.venueapp.example")) reply = Outside.settings(a.data, req);
                else if (host.equals("api.genderize.io")) reply = Outside.genderize(a.data, req);
                else if (host.equals("maps.googleapis.com")) reply = Outside.geocode(a.data, req);
                else reply = a.handle(req);
            }
        } catch (Failure f) {
            JsonObject e = new JsonObject();
            e.addProperty("error_code", f.code);
            e.addProperty("error_desc", f.getMessage());
            reply = new Reply(f.status, e);
        } catch (Throwable t) {
            t.printStackTrace();
            JsonObject e = new JsonObject();
            e.addProperty("error_code", "500");
            e.addProperty("error_desc", String.valueOf(t));
            reply = new Reply(500, e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            if (reply.body == null) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (Exception ignored) {
        } finally {
            ex.close();
        }
    }

    /** One request: method, path without the leading "/", decoded query, headers and body. */
    static final class Req {
        final String method;
        final String path;
        final String rawQuery;
        final Map<String, String> query = new HashMap<>();
        final HttpExchange ex;
        final byte[] body;
        final String baseUrl;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String p = ex.getRequestURI().getRawPath();
            while (p.startsWith("/")) p = p.substring(1);
            while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
            path = p;
            rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    String k = i < 0 ? kv : kv.substring(0, i);
                    query.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            body = out.toByteArray();
            String host = ex.getRequestHeaders().getFirst("Host");
            baseUrl = (ex instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://")
                    + (host == null ? "localhost:" + PORT : host) + "/";
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object ({} when empty); 400 when it is not one. */
        JsonObject json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.isEmpty()) return new JsonObject();
            try {
                JsonElement e = new JsonParser().parse(s);
                if (e.isJsonObject()) return e.getAsJsonObject();
            } catch (RuntimeException ignored) {
            }
            throw new Failure(400, "400", "The request body is not a JSON object");
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        Reply(int status, JsonElement json) {
            this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        }

        static Reply ok(JsonElement json) {
            return new Reply(200, json);
        }

        static Reply empty() {
            return new Reply(200, null, "application/json; charset=utf-8");
        }
    }

    /** An error answer: HTTP status and the body {"error_code", "error_desc"} the app reads. */
    static final class Failure extends RuntimeException {
        final int status;
        final String code;

        Failure(int status, String code, String desc) {
            super(desc);
            this.status = status;
            this.code = code;
        }
    }
}
