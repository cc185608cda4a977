package com.dratera.hl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A small HTTP server on 127.0.0.1 that stands in for the app's gone servers in tests: the JVM's
 * http proxy is pointed at it, so every plain-http URL the code names arrives here (the request
 * line carries the whole URL). The test's Answer decides each reply from what was sent.
 */
public final class LocalServer implements HttpHandler, AutoCloseable {

    /** What the server heard: the whole URL, the method and the body. */
    public static final class Request {
        public final String url;
        public final String method;
        public final String body;

        Request(String url, String method, String body) {
            this.url = url;
            this.method = method;
            this.body = body;
        }
    }

    public interface Answer {
        /** Returns {status, body}; the body goes out as UTF-8. */
        Object[] answer(Request request);
    }

    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final HttpServer server;
    private final Answer answer;

    public LocalServer(Answer answer) throws IOException {
        this.answer = answer;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Request request = new Request(exchange.getRequestURI().toString(), exchange.getRequestMethod(),
                new String(body.toByteArray(), StandardCharsets.UTF_8));
        requests.add(request);
        Object[] reply = answer.answer(request);
        byte[] out = reply[1] instanceof byte[] ? (byte[]) reply[1]
                : String.valueOf(reply[1]).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders((Integer) reply[0], out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    @Override
    public void close() {
        server.stop(0);
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }
}
