// The backend stand-in: a small JDK-only server that stands in for the servers the app calls and that
// can't be had here (the ticketing API and its auth-token service, UWD, storage, Discovery, search
// suggestions, personalisation, the tickets SDK's API, the sign-in service, favourites GraphQL, the
// reachability check, the fan wallet's client token, the link SDK's sessions). It is not part of the app: the
// tests and the start runner start it in their JVM.
// It listens on 127.0.0.1:443 (HTTPS, key store target/backend.p12) and 127.0.0.1:80 (HTTP); the app
// reaches it under its own host names through stubs/backend/hosts (-Djdk.net.hosts.file). Every answer is
// computed from the data file (stubs/backend/data.json, or -Dbackend.data=<path>) and the request; what
// the requests change (sign-ups, transfers, postings) is kept while the server runs.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {
    /** One part's endpoints. */
    public interface Routes {
        void register(Backend backend);
    }

    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    private static Backend running;

    private final Map<String, Object> data;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new LinkedHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private HttpsServer https;
    private HttpServer http;

    private Backend(Map<String, Object> data) {
        this.data = data;
        for (Routes part : new Routes[]{new StartRoutes(), new SearchRoutes(), new IdentityRoutes(),
                new SdkRoutes(), new TapRoutes()}) {
            part.register(this);
        }
    }

    /** Starts the stand-in with the data file of -Dbackend.data, else stubs/backend/data.json. */
    public static Backend start() throws Exception {
        return start(new File(System.getProperty("backend.data", "stubs/backend/data.json")));
    }

    /** Starts the stand-in with a fresh state read from the given data file (stopping a running one). */
    public static synchronized Backend start(File dataFile) throws Exception {
        stop();
        Backend backend = new Backend(Json.object(new String(Files.readAllBytes(dataFile.toPath()),
                StandardCharsets.UTF_8)));
        backend.listen();
        running = backend;
        return backend;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.https.stop(0);
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    private void listen() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("backend.keystore", "target/backend.p12"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        initTls(tls);
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        for (HttpServer server : new HttpServer[]{https, http}) {
            server.createContext("/", this::exchange);
            server.setExecutor(executor);
            server.start();
        }
    }

    /**
     * JSSE builds its table of named groups once per JVM, from the first provider of EC parameters. Under
     * Robolectric that is Conscrypt, which refuses the binary curves in that table, and every handshake of the
     * server fails; so the table is built here with Conscrypt set aside for the moment.
     */
    private static synchronized void initTls(SSLContext tls) {
        Provider[] providers = Security.getProviders();
        int position = 0;
        while (position < providers.length && !providers[position].getName().equals("Conscrypt")) {
            position++;
        }
        if (position < providers.length) {
            Security.removeProvider("Conscrypt");
        }
        try {
            tls.createSSLEngine();
        } finally {
            if (position < providers.length) {
                Security.insertProviderAt(providers[position], position + 1);
            }
        }
    }

    // ---- routes

    /** Answers method (or "*") requests to host (or any host, when null) whose path matches the pattern. */
    public void on(String method, String host, String pathPattern, Handler handler) {
        routes.add(new Route(method, host, Pattern.compile(pathPattern), handler));
    }

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = new Request(exchange);
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.json(500, Json.obj("error", Json.obj("code", 500, "message", String.valueOf(e))));
        }
        if (Boolean.getBoolean("backend.log") || reply.status == 404 && request != null && request.unrouted) {
            System.out.println("BACKEND " + exchange.getRequestMethod() + " " + (request == null ? "" : request.host)
                    + exchange.getRequestURI() + " -> " + reply.status);
        }
        reply.send(exchange);
    }

    private Reply dispatch(Request request) throws Exception {
        for (Route route : routes) {
            if (!route.method.equals("*") && !route.method.equalsIgnoreCase(request.method)) {
                continue;
            }
            if (route.host != null && !route.host.equalsIgnoreCase(request.host)) {
                continue;
            }
            Matcher matcher = route.path.matcher(request.path);
            if (matcher.matches()) {
                request.match = matcher;
                return route.handler.handle(request);
            }
        }
        request.unrouted = true;
        return Reply.status(404);
    }

    private static final class Route {
        final String method;
        final String host;
        final Pattern path;
        final Handler handler;

        Route(String method, String host, Pattern path, Handler handler) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.handler = handler;
        }
    }

    // ---- data

    /** The data file's top-level value under key (mutable while the server runs). */
    @SuppressWarnings("unchecked")
    public <T> T data(String key) {
        return (T) data.get(key);
    }

    /** The data file's list under key, e.g. "events". */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        Object list = data.get(key);
        if (list == null) {
            list = new ArrayList<>();
            data.put(key, list);
        }
        return (List<Map<String, Object>>) list;
    }

    /** The first item of list whose field, as text, equals value; null when there is none. */
    public Map<String, Object> find(String list, String field, Object value) {
        for (Map<String, Object> item : list(list)) {
            if (item.get(field) != null && String.valueOf(item.get(field)).equalsIgnoreCase(String.valueOf(value))) {
                return item;
            }
        }
        return null;
    }

    /** The member with this email, or null. */
    public Map<String, Object> member(String email) {
        return email == null ? null : find("members", "email", email.trim());
    }

    /** A new access token for the member with this email. */
    public String issueToken(String email) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        return token;
    }

    /** The member a token was issued to, or null for an unknown or revoked token. */
    public Map<String, Object> memberForToken(String token) {
        return token == null ? null : member(tokens.get(token.replaceFirst("(?i)^Bearer ", "").trim()));
    }

    public void revokeToken(String token) {
        tokens.remove(token);
    }

    // ---- requests and replies

    /** One request as the routes see it: the query is read from the decoded path too (a "?" sent as %3F). */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, List<String>> query = new LinkedHashMap<>();
        public final com.sun.net.httpserver.Headers headers;
        public final String body;
        Matcher match;
        boolean unrouted;

        Request(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            String hostHeader = exchange.getRequestHeaders().getFirst("Host");
            host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase();
            String decoded = exchange.getRequestURI().getPath();
            int mark = decoded.indexOf('?');
            if (mark >= 0) {
                parse(decoded.substring(mark + 1), query, false);
                decoded = decoded.substring(0, mark);
            }
            path = decoded;
            parse(exchange.getRequestURI().getRawQuery(), query, true);
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8);
            }
        }

        private static void parse(String query, Map<String, List<String>> into, boolean encoded) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                if (encoded) {
                    key = URLDecoder.decode(key, StandardCharsets.UTF_8);
                    value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                }
                into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        /** A group of the route's path pattern. */
        public String group(int i) {
            return match.group(i);
        }

        /** The first value of a query parameter, or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** Every value of a query parameter (e.g. "orderIds[]"), possibly none. */
        public List<String> params(String name) {
            return query.getOrDefault(name, new ArrayList<>());
        }

        public String header(String name) {
            return headers.getFirst(name);
        }

        /** The body as JSON (an object, an array or a value). */
        public Object json() {
            return body.isEmpty() ? null : Json.parse(body);
        }

        /** The body as an object of JSON. */
        @SuppressWarnings("unchecked")
        public Map<String, Object> jsonObject() {
            Object json = json();
            return json instanceof Map ? (Map<String, Object>) json : new LinkedHashMap<>();
        }

        /** The body as an HTML form. */
        public Map<String, List<String>> form() {
            Map<String, List<String>> form = new LinkedHashMap<>();
            parse(body, form, true);
            return form;
        }
    }

    /** One answer. */
    public static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) {
                headers.put("Content-Type", contentType);
            }
        }

        public static Reply json(int status, Object value) {
            return new Reply(status, "application/json", Json.write(value).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply ok(Object value) {
            return json(200, value);
        }

        public static Reply status(int status) {
            return new Reply(status, null, new byte[0]);
        }

        public static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply bytes(int status, String contentType, byte[] body) {
            return new Reply(status, contentType, body);
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        void send(HttpExchange exchange) throws IOException {
            headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
            exchange.getResponseHeaders().set("Cache-Control", "no-store");
            boolean empty = body.length == 0 || status == 204 || status == 304;
            exchange.sendResponseHeaders(status, empty ? -1 : body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        }
    }
}
