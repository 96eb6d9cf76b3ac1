/*
 * Runs an HTTP server on a free loopback port that records each request into a queue and answers
 * it with the oldest queued answer, or with a 500 when none is queued. Tests queue answers with
 * answer before making a call, then read the recorded requests back with takeRequest. httpClient
 * builds an Apache client that connects every http or https URL, whatever its host, to this
 * server, so code under test keeps its own URLs.
 */
package com.obrenor.services;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.*;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.*;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.*;

/** HTTP server on 127.0.0.1 answering queued responses and recording requests. */
public class LocalHttpServer {

    /**
     * One recorded request; path and query stay raw (still percent-encoded), and the body is
     * decoded as UTF-8.
     */
    public static class Seen {
        public String method, path, query, body;
        Headers headers;

        public String header(String name) {
            return headers.getFirst(name);
        }
    }

    private final HttpServer server;
    /**
     * Each entry is {Integer status, String body, String[] header pairs}; the handler casts its
     * elements by position.
     */
    private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
    private final BlockingQueue<Seen> seen = new LinkedBlockingQueue<Seen>();

    public LocalHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which port() reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Seen request = new Seen();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getRawPath();
            request.query = exchange.getRequestURI().getRawQuery();
            request.headers = exchange.getRequestHeaders();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            // Copies the body in 1 KB chunks until read stops returning bytes.
            for (int n; (n = exchange.getRequestBody().read(buf)) > 0; ) {
                in.write(buf, 0, n);
            }
            request.body = new String(in.toByteArray(), StandardCharsets.UTF_8);
            // Recorded before the answer is chosen, so takeRequest sees the request even when no
            // answer was queued.
            seen.add(request);
            Object[] answer = answers.poll();
            if (answer == null) {
                answer = new Object[] {500, "no answer queued", new String[0]};
            }
            String[] headers = (String[]) answer[2];
            // Headers come as name/value pairs, e.g. {"Content-Type","application/json"} adds one
            // header; an odd trailing name is skipped by the i + 1 bound.
            for (int i = 0; i + 1 < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            byte[] out = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body, so an empty answer such as a 304
            // is sent without one.
            exchange.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
    }

    /** Queues the next answer: status, body and header name/value pairs. */
    public void answer(int status, String body, String... headers) {
        answers.add(new Object[] {status, body, headers});
    }

    public Seen takeRequest() throws InterruptedException {
        // Waits up to 10 seconds, since the client may still be sending when the test asks.
        Seen request = seen.poll(10, TimeUnit.SECONDS);
        if (request == null) {
            throw new AssertionError("no request reached the server");
        }
        return request;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A client sending http and https requests for any host to this server, unencrypted. */
    public HttpClient httpClient() {
        SocketFactory toServer = new SocketFactory() {
            public Socket createSocket() {
                return new Socket();
            }

            public Socket connectSocket(Socket sock, String host, int port, InetAddress local, int localPort, HttpParams params) throws IOException {
                // Ignores the host and port it is given and always dials this server, with a 5
                // second connect timeout.
                sock.connect(new InetSocketAddress("127.0.0.1", port()), 5000);
                return sock;
            }

            // Reporting plain sockets means https URLs are sent unencrypted, without a TLS
            // handshake.
            public boolean isSecure(Socket sock) {
                return false;
            }
        };
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", toServer, 80));
        registry.register(new Scheme("https", toServer, 443));
        HttpParams params = new BasicHttpParams();
        DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
        return client;
    }
}
