/*
 * Stand-in for the servers the app calls (the Fineract-style REST API under its several host names,
 * the PHP endpoints and the two plain-HTTP IP endpoints), for the tests and the start command.
 * This file holds the server itself: start/stop, the route table, request parsing and dispatch.
 * Areas add their endpoints in their own files: a class in package standin that implements
 * StandIn.Module is found at start and its register() calls route(), fineract() or Reports.add().
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {
    /** Fineract v1 root; fineract() routes live under it on any host. */
    public static final String V1 = "/fineract-provider/api/v1/";
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().setPrettyPrinting().create();

    public interface Handler { Res handle(Req q) throws Exception; }

    /** One area's endpoints; found by scanning package standin at start. */
    public interface Module { void register(); }

    record Route(String method, Pattern host, Pattern path, boolean auth, Handler h) {}

    private static final List<Route> ROUTES = new CopyOnWriteArrayList<>();
    private static boolean started;

    private StandIn() {}

    /** Adds a route. method "*" = any; hostRegex null = any host; pathRegex must match the whole decoded path. */
    public static void route(String method, String hostRegex, String pathRegex, Handler h) {
        ROUTES.add(new Route(method, hostRegex == null ? null : Pattern.compile(hostRegex),
                Pattern.compile(pathRegex), false, h));
    }

    /** Adds a Fineract v1 route (any host) that needs a valid token or Basic credentials. */
    public static void fineract(String method, String pathRegex, Handler h) {
        ROUTES.add(new Route(method, null, Pattern.compile(Pattern.quote(V1) + pathRegex), true, h));
    }

    /** Starts HTTPS on standin.ip:443 and HTTP on standin.ip:standin.httpPort (127.0.0.1, 3015) once per JVM. */
    public static synchronized void start() {
        if (started || System.getProperty("standin.started") != null) return;
        System.setProperty("standin.started", "true");
        started = true;
        State.load();
        for (Module m : modules()) m.register();
        Throwable[] error = new Throwable[1];
        // Servers made from a daemon thread get daemon dispatcher threads, so they die with the JVM.
        Thread t = new Thread(() -> {
            try {
                ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
                    Thread w = new Thread(r, "standin-worker");
                    w.setDaemon(true);
                    return w;
                });
                InetAddress lo = InetAddress.getByName(System.getProperty("standin.ip", "127.0.0.1"));
                HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
                https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                https.createContext("/", StandIn::exchange);
                https.setExecutor(pool);
                https.start();
                int port = Integer.parseInt(System.getProperty("standin.httpPort", "3015"));
                HttpServer http = HttpServer.create(new InetSocketAddress(lo, port), 50);
                http.createContext("/", StandIn::exchange);
                http.setExecutor(pool);
                http.start();
            } catch (Throwable e) {
                error[0] = e;
            }
        }, "standin-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (error[0] != null) throw new IllegalStateException("stand-in could not start", error[0]);
    }

    /** Puts the state back to the seed. */
    public static void reset() {
        State.reset();
    }

    /** Manual runs: serve for args[0] seconds (default 600), e.g. curl --resolve host:443:127.0.0.1 -k ... */
    public static void main(String[] args) throws Exception {
        start();
        int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 600;
        System.out.println("stand-in on https://127.0.0.1:443 and http://127.0.0.1:"
                + System.getProperty("standin.httpPort", "3015") + " for " + seconds + " s");
        Thread.sleep(seconds * 1000L);
        System.exit(0);
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        if (path == null) throw new IllegalStateException("javax.net.ssl.trustStore is not set");
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Every non-abstract class of package standin that implements Module, in name order. */
    private static List<Module> modules() {
        List<String> names = new ArrayList<>();
        try {
            File src = new File(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            if (src.isDirectory()) {
                String[] files = new File(src, "standin").list();
                for (String f : files == null ? new String[0] : files) names.add(f);
            } else {
                try (JarFile jar = new JarFile(src)) {
                    jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("standin/"))
                            .forEach(n -> names.add(n.substring(8)));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot list package standin", e);
        }
        List<Module> out = new ArrayList<>();
        names.stream().filter(n -> n.endsWith(".class") && !n.contains("$")).sorted().forEach(n -> {
            try {
                Class<?> c = Class.forName("standin." + n.substring(0, n.length() - 6), true, StandIn.class.getClassLoader());
                if (Module.class.isAssignableFrom(c) && !c.isInterface()
                        && !java.lang.reflect.Modifier.isAbstract(c.getModifiers())) {
                    out.add((Module) c.getDeclaredConstructor().newInstance());
                }
            } catch (LinkageError e) {
                // needs a library that is not on this class path (e.g. the JUnit listener in a manual run): not a module
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot load module " + n, e);
            }
        });
        return out;
    }

    private static void exchange(HttpExchange ex) {
        Res res;
        Req q = null;
        try {
            q = new Req(ex);
            res = dispatch(q);
        } catch (Fail f) {
            res = Res.json(f.status, f.body);
        } catch (Throwable e) {
            e.printStackTrace();
            res = Res.json(500, Fail.fineractBody(500, "error.msg.platform.server.side.error", String.valueOf(e)));
        }
        if (Boolean.getBoolean("standin.log")) {
            System.err.println("standin: " + ex.getRequestMethod() + " " + (q == null ? "" : q.host) + " "
                    + ex.getRequestURI() + " -> " + res.status());
        }
        try {
            ex.getResponseHeaders().set("Content-Type", res.type());
            ex.sendResponseHeaders(res.status(), res.body().length == 0 ? -1 : res.body().length);
            if (res.body().length > 0) ex.getResponseBody().write(res.body());
        } catch (Exception ignored) {
            // client went away
        } finally {
            ex.close();
        }
    }

    private static Res dispatch(Req q) throws Exception {
        boolean pathKnown = false;
        for (Route r : ROUTES) {
            if (r.host != null && !r.host.matcher(q.host).matches()) continue;
            Matcher m = r.path.matcher(q.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!r.method.equals("*") && !r.method.equals(q.method)) continue;
            q.m = m;
            if (r.auth) Auth.check(q);
            synchronized (State.LOCK) {
                return r.h.handle(q);
            }
        }
        if (pathKnown) throw Fail.fineract(405, "error.msg.method.not.allowed", q.method + " is not allowed on " + q.path);
        throw Fail.fineract(404, "error.msg.resource.not.found", "No resource at " + q.path);
    }

    /** A parsed request. Query values are URL-decoded ('+' is a space); m holds the path groups. */
    public static final class Req {
        public final String method, host, path, rawQuery;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange ex;
        public Matcher m;

        Req(HttpExchange ex) throws Exception {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase();
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "").toLowerCase();
            path = ex.getRequestURI().getPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            query.putAll(decodeForm(rawQuery));
            body = ex.getRequestBody().readAllBytes();
        }

        public String q(String key) { return query.getOrDefault(key, ""); }
        public String arg(int group) { return m.group(group); }
        public String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v.trim();
        }
        public String text() { return new String(body, StandardCharsets.UTF_8); }
        public Map<String, String> form() { return decodeForm(text()); }

        /** The body as a JSON object, parsed strictly; anything else is a Fineract 400. */
        public JsonObject json() {
            JsonElement e = parseStrict(text());
            if (e == null || !e.isJsonObject()) throw Fail.fineract(400, "error.msg.invalid.request.body", "The request body is not a JSON object");
            return e.getAsJsonObject();
        }
    }

    /** Strict JSON (no unquoted strings, no trailing garbage); null when the text is not JSON. */
    public static JsonElement parseStrict(String s) {
        try {
            JsonReader r = new JsonReader(new StringReader(s));
            r.setLenient(false);
            JsonElement e = GSON.getAdapter(JsonElement.class).read(r);
            return r.peek() == JsonToken.END_DOCUMENT ? e : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** a=1&b=x+y -> {a:1, b:"x y"}; empty pairs are skipped, the first of repeated keys wins. */
    public static Map<String, String> decodeForm(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            try {
                k = URLDecoder.decode(k, StandardCharsets.UTF_8);
                v = URLDecoder.decode(v, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException bad) {
                // keep the raw text of a malformed escape
            }
            out.putIfAbsent(k, v);
        }
        return out;
    }

    /** A response. */
    public record Res(int status, String type, byte[] body) {
        public static Res json(int status, Object o) {
            String s = o instanceof String str ? str : GSON.toJson(o);
            return new Res(status, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
        public static Res json(Object o) { return json(200, o); }
        public static Res text(int status, String s) {
            return new Res(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Thrown by handlers for an error answer; body is any JSON-able object or a JSON string. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;
        public final Object body;

        public Fail(int status, Object body) {
            super(String.valueOf(body), null, false, false);
            this.status = status;
            this.body = body;
        }

        /** Fineract's error shape: defaultUserMessage and errors[] with developerMessage. */
        public static Fail fineract(int status, String code, String message) {
            return new Fail(status, fineractBody(status, code, message));
        }

        /** Fineract's 400 "Validation errors exist." with one error for parameter param. */
        public static Fail invalid(String param, String message) {
            JsonObject b = fineractBody(400, "validation.msg.validation.errors.exist", "Validation errors exist.");
            JsonObject err = b.getAsJsonArray("errors").get(0).getAsJsonObject();
            err.addProperty("developerMessage", message);
            err.addProperty("defaultUserMessage", message);
            err.addProperty("userMessageGlobalisationCode", "validation.msg." + param + ".invalid");
            err.addProperty("parameterName", param);
            return new Fail(400, b);
        }

        static JsonObject fineractBody(int status, String code, String message) {
            JsonObject err = new JsonObject();
            err.addProperty("developerMessage", message);
            err.addProperty("defaultUserMessage", message);
            err.addProperty("userMessageGlobalisationCode", code);
            err.addProperty("parameterName", "id");
            JsonObject b = new JsonObject();
            b.addProperty("developerMessage", message);
            b.addProperty("httpStatusCode", String.valueOf(status));
            b.addProperty("defaultUserMessage", message);
            b.addProperty("userMessageGlobalisationCode", code);
            com.google.gson.JsonArray errors = new com.google.gson.JsonArray();
            errors.add(err);
            b.add("errors", errors);
            return b;
        }
    }
}
