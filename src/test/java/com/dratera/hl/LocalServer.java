/*
 * Lets tests answer the app's network calls without leaving the machine. The constructor starts a
 * plain HTTP server, an HTTPS server and a raw tunnel socket, then points the JVM's proxy
 * properties and default TLS socket factory at them. close clears those proxy properties. Both
 * servers pass each exchange to handle, which records it in requests and replies with what the
 * test's Answer returns. tls builds one self-signed key and trust setup per JVM, shared by all
 * instances.
 */
package com.dratera.hl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A small HTTP server on 127.0.0.1 that stands in for the app's gone servers in tests: the JVM's
 * http proxy is pointed at it, so every plain-http URL the code names arrives here (the request
 * line carries the whole URL). The https proxy is a tunnel to its https twin, whose certificate
 * (made by keytool for HTTPS_HOST) the JVM is told to trust. The test's Answer decides each reply
 * from what was sent.
 */
public final class LocalServer implements HttpHandler, AutoCloseable {
    /**
     * Name written into the certificate; HTTPS hostname checks pass only for this host.
     */
    public static final String HTTPS_HOST = "calendar-update.example";
    /**
     * Created once under the class lock and reused by every instance.
     */
    private static SSLContext tls;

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

    /**
     * A thread-safe list: server threads add to it while the test reads it.
     */
    public final List<Request> requests = new CopyOnWriteArrayList<Request>();
    private final HttpServer server;
    private final HttpsServer https;
    private final ServerSocket tunnel;
    private final Answer answer;

    public LocalServer(Answer answer) throws Exception {
        this.answer = answer;
        // Port 0 lets the system pick a free port; the proxy properties below publish it.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this);
        https.start();
        // Bound to the HTTPS server's address on a free port; the https proxy points here.
        tunnel = new ServerSocket(0, 0, https.getAddress().getAddress());
        // Runs until close() closes the socket, which makes accept throw and ends the thread; each
        // CONNECT head is read on this thread before the next client is accepted.
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        connect(tunnel.accept());
                    }
                } catch (IOException closed) {
                }
            }
        }).start();
        // Global for the JVM: HttpsURLConnections that use the default factory trust only the
        // generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        // With an http proxy set, plain URLs arrive whole in the request line, whatever host they
        // name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            // Only the temp name is wanted: the empty file is removed so keytool writes a new
            // store at that path.
            File store = File.createTempFile("localserver", ".p12");
            store.delete();
            // inheritIO puts keytool's output in the test log; the key pair carries the host as
            // common name and alternative name and lasts two days.
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "s", "-keyalg", "RSA", "-dname", "CN=" + HTTPS_HOST, "-ext", "SAN=dns:" + HTTPS_HOST,
                    "-keystore", store.getPath(), "-storepass", "secret", "-validity", "2").inheritIO().start();
            // A non-zero exit means there is no usable store.
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "secret".toCharArray());
            }
            // A trust store holding just the generated certificate, so clients using this context
            // accept no other server.
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("s", keys.getCertificate("s"));
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "secret".toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trusted);
            tls = SSLContext.getInstance("TLS");
            // The same context supplies the HTTPS server's key and the clients' trust.
            tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        }
        return tls;
    }

    /** Answers the proxy's CONNECT, then pipes the client's bytes to the https server and back. */
    private void connect(final Socket client) throws IOException {
        InputStream in = client.getInputStream();
        // Reads byte by byte up to the blank line ending the request head: end counts how much of
        // CR LF CR LF has come in a row, even counts wanting CR and odd ones LF, and any other
        // byte starts over at 0.
        for (int end = 0; end < 4; ) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed before CONNECT ended");
            }
            end = b == (end % 2 == 0 ? '\r' : '\n') ? end + 1 : 0;
        }
        // After this reply the bytes are TLS, passed untouched to the HTTPS server whatever host
        // the CONNECT named.
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        final Socket target = new Socket(https.getAddress().getAddress(), https.getAddress().getPort());
        // One thread for each direction.
        pipe(client, target);
        pipe(target, client);
    }

    private static void pipe(final Socket from, final Socket to) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    InputStream in = from.getInputStream();
                    OutputStream out = to.getOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    // Half-closes the other side at end of stream so its reader sees the end while
                    // the reverse direction keeps going.
                    to.shutdownOutput();
                } catch (IOException closed) {
                }
            }
        }).start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // The whole request body is read before replying.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        // Over HTTPS the request URI is only the path, so the URL is rebuilt from the Host header;
        // through the http proxy the URI already holds the whole URL.
        String url = exchange instanceof HttpsExchange
                ? "https://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI()
                : exchange.getRequestURI().toString();
        Request request = new Request(url, exchange.getRequestMethod(),
                new String(body.toByteArray(), StandardCharsets.UTF_8));
        requests.add(request);
        // reply[0] must be an Integer status; reply[1] is sent raw if it is a byte array, else as
        // its String.valueOf text in UTF-8.
        Object[] reply = answer.answer(request);
        byte[] out = reply[1] instanceof byte[] ? (byte[]) reply[1]
                : String.valueOf(reply[1]).getBytes(StandardCharsets.UTF_8);
        // An empty body gives length 0, which this server library treats as chunked with no fixed
        // length; closing the stream below ends it.
        exchange.sendResponseHeaders((Integer) reply[0], out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    @Override
    public void close() {
        server.stop(0);
        https.stop(0);
        try {
            // Closing the socket ends the accept thread.
            tunnel.close();
        } catch (IOException ignored) {
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}
