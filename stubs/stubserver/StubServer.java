/*
 * Stand-in for the SDK's own servers (login and accounts, orders, data and reports): a small HTTPS
 * server on the JDK's com.sun.net.httpserver, on port 443 of this machine. The SDK reaches it through
 * settings alone: its host names point at 127.0.0.1 through -Djdk.net.hosts.file=stubs/hosts, and the
 * certificate that keytool makes here at start is trusted through -Djavax.net.ssl.trustStore.
 * Each area registers its paths in its own class (StubAccounts, ...); every reply is computed from the
 * request and from the state kept in memory.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    public static final String PASSWORD = "changeit";

    /** One request as the handlers see it. */
    public static class Req {
        public String method;
        public String host;
        public String path;
        public Map<String, String> headers = new LinkedHashMap<>();
        public Map<String, String> params = new LinkedHashMap<>();
        public Map<String, byte[]> files = new LinkedHashMap<>();
        public byte[] body;
        public JsonObject json;
        public List<String> groups = new ArrayList<>();

        public String p(String name) {
            if (params.containsKey(name)) return params.get(name);
            if (json != null && json.has(name) && !json.get(name).isJsonNull()) {
                JsonElement e = json.get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        public String header(String name) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            return null;
        }
    }

    /** One reply: status, JSON body and extra headers. */
    public static class Reply {
        public int status;
        public String body;
        public Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body instanceof String ? (String) body : new Gson().toJson(body);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static class Route {
        String method;
        Pattern path;
        Handler handler;
    }

    private static StubServer instance;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    /** Every request received, newest last, for tests and the example to read. */
    public final List<Req> received = new CopyOnWriteArrayList<>();
    private HttpsServer server;

    public static synchronized StubServer start() throws Exception {
        if (instance != null) return instance;
        StubServer s = new StubServer();
        s.listen();
        StubAreas.registerAll(s);
        instance = s;
        return s;
    }

    public static StubServer get() {
        return instance;
    }

    private static String cut(String s) {
        return s.length() > 400 ? s.substring(0, 400) + "..." : s;
    }

    public static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    /** Registers a handler; the path is a regular expression whose groups reach the handler. */
    public void on(String method, String pathRegex, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.path = Pattern.compile(pathRegex);
        r.handler = handler;
        routes.add(r);
    }

    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        Gson gson = new Gson();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add(String.valueOf(keyValues[i]), v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree(v));
        }
        return o;
    }

    /** The host names this stand-in answers for, one a line in stubs/hosts. */
    static List<String> hostNames() throws IOException {
        return hostsColumn(1);
    }

    private static List<String> hostsColumn(int column) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("jdk.net.hosts.file", "stubs/hosts")))) {
            String[] parts = line.trim().split("\\s+");
            if (parts.length > 1 && !line.startsWith("#")) out.add(parts[column]);
        }
        return out;
    }

    private void listen() throws Exception {
        File trust = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-server/truststore.p12"));
        File keys = new File(trust.getParentFile(), "server.p12");
        if (!keys.exists() || !trust.exists()) makeCertificate(keys, trust);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // Robolectric later puts Conscrypt first among the JVM's providers, and the JDK's own TLS
        // classes can't set themselves up on it: set them up now.
        ctx.createSSLEngine();
        server = HttpsServer.create(new InetSocketAddress(hostsColumn(0).get(0), Integer.getInteger("stub.port", 443)), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ctx));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        log("listening on " + server.getAddress());
    }

    /** keytool makes a key pair whose certificate names every host, and a trust store holding it. */
    private static void makeCertificate(File keys, File trust) throws Exception {
        keys.getParentFile().mkdirs();
        keys.delete();
        trust.delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String h : hostNames()) san.append(",dns:").append(h);
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        File cert = new File(keys.getParentFile(), "server.cer");
        run(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stub-server", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keys.getPath(), "-storepass", PASSWORD, "-keypass", PASSWORD);
        run(keytool, "-exportcert", "-alias", "stub", "-keystore", keys.getPath(), "-storepass", PASSWORD,
                "-file", cert.getPath());
        run(keytool, "-importcert", "-noprompt", "-alias", "stub", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trust.getPath(), "-storepass", PASSWORD);
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            received.add(req);
            reply = route(req);
            log(cut(req.method + " " + req.host + req.path + " " + req.params) + " -> " + reply.status + " " + cut(reply.body));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, obj("code", 500, "msg", String.valueOf(e)));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) rawHeader(ex.getResponseHeaders(), h.getKey(), h.getValue());
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The JDK's Headers rewrites a name's case ("Set-authentication"), and the SDK looks its auth
     * header up by exact name, so the name goes into the map as given (needs
     * --add-opens jdk.httpserver/com.sun.net.httpserver=ALL-UNNAMED).
     */
    @SuppressWarnings("unchecked")
    private static void rawHeader(Headers headers, String name, String value) {
        try {
            Field map = Headers.class.getDeclaredField("map");
            map.setAccessible(true);
            ((Map<String, List<String>>) map.get(headers)).put(name, Collections.singletonList(value));
        } catch (Exception e) {
            headers.set(name, value);
        }
    }

    private Reply route(Req req) throws Exception {
        for (Route r : routes) {
            if (!r.method.equals("*") && !r.method.equalsIgnoreCase(req.method)) continue;
            Matcher m = r.path.matcher(req.path);
            if (m.matches()) {
                for (int i = 1; i <= m.groupCount(); i++) req.groups.add(m.group(i));
                return r.handler.handle(req);
            }
        }
        return new Reply(404, obj("code", 404, "msg", "no such path: " + req.path));
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        req.path = ex.getRequestURI().getPath();
        for (String name : ex.getRequestHeaders().keySet()) req.headers.put(name, ex.getRequestHeaders().getFirst(name));
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        req.body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(req.header("Content-Type"));
        String text = new String(req.body, StandardCharsets.UTF_8);
        if (type.contains("multipart/form-data")) {
            parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        } else if (type.contains("json") || text.trim().startsWith("{")) {
            try {
                req.json = JsonParser.parseString(text).getAsJsonObject();
            } catch (Exception ignored) {
            }
        } else {
            parseQuery(text, req.params);
        }
        return req;
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(Req req, String boundary) {
        byte[] body = req.body;
        String latin = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = latin.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (latin.startsWith("--", start)) break;
            int headEnd = latin.indexOf("\r\n\r\n", start);
            int next = latin.indexOf("\r\n" + delimiter, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = latin.substring(start, headEnd);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            ByteArrayOutputStream part = new ByteArrayOutputStream();
            part.write(body, headEnd + 4, next - headEnd - 4);
            if (name.find()) {
                if (file.find()) {
                    req.files.put(name.group(1), part.toByteArray());
                } else {
                    req.params.put(name.group(1), new String(part.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    /** Starts the stand-in alone, for a run of the example outside the tests. */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }
}
