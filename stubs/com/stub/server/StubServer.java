/*
 * Stand-in for the vendor's servers (analytics upload, account, pay and app store): one small HTTP
 * server on 127.0.0.1 at a free port. The modules beside it (AnalyticsStub, AccountStub, PayStub)
 * each register the paths they serve. Tests and the example start it in-process and point the SDK
 * at baseUrl() through the Settings.System key "key_server_host".
 */
package com.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    /** Answers one request on the paths a module registered. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, List<String>> headers;
        public final byte[] body;

        Request(String path, Map<String, String> query, Map<String, List<String>> headers, byte[] body) {
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A header by name, case-insensitively, or null. */
        public String header(String name) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                    return e.getValue().get(0);
                }
            }
            return null;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(String json) {
            return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply status(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final List<String> prefixes = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Binds 127.0.0.1 at a free port and starts serving. */
    public static StubServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StubServer stub = new StubServer(http);
        http.createContext("/", stub::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return stub;
    }

    /** http://127.0.0.1:PORT, the value for "key_server_host". */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Serves every path that starts with the prefix; the longest matching prefix wins. */
    public synchronized void route(String pathPrefix, Handler handler) {
        prefixes.add(pathPrefix);
        handlers.add(handler);
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized Handler find(String path) {
        Handler best = null;
        int bestLength = -1;
        for (int i = 0; i < prefixes.size(); i++) {
            String prefix = prefixes.get(i);
            if (path.startsWith(prefix) && prefix.length() > bestLength) {
                best = handlers.get(i);
                bestLength = prefix.length();
            }
        }
        return best;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            Request request = new Request(path, parseQuery(exchange.getRequestURI().getRawQuery()),
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()));
            Handler handler = find(path);
            reply = handler == null ? Reply.status(404, "no stand-in for " + path) : handler.handle(request);
        } catch (Exception e) {
            reply = Reply.status(500, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Decodes a raw query string; a key given twice keeps its first value. */
    public static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return map;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            map.putIfAbsent(key, value);
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
