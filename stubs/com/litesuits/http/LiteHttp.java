/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client), built on
 * java.net.HttpURLConnection so the JVM's http.proxyHost/http.proxyPort apply.
 * executeAsync runs a GET on one of concurrentSize worker threads, then calls the listener on the
 * main thread: onCancel if the request was cancelled by then, else onSuccess (status 2xx) or
 * onFailure (no connection, timeout, other status); onEnd last. With CacheMode.NetFirst and a
 * cache dir and key, a good body is written (UTF-8) to new File(cacheDir, cacheKey), and a failed
 * request answers onSuccess with that file's text when the file exists. */
package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.log.HttpLog;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.response.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public class LiteHttp {
    private final HttpConfig config;
    private final ExecutorService executor;

    private LiteHttp(HttpConfig config) {
        this.config = config;
        this.executor = Executors.newFixedThreadPool(config.concurrentSize, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "lite-http");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /**
     * lite-http's method of this name builds a client on Apache HttpClient, while this stub gives
     * the HttpURLConnection-based client described above.
     */
    public static LiteHttp newApacheHttpClient(HttpConfig config) {
        return new LiteHttp(config);
    }

    /** The Future is done once the callbacks are posted to the main looper. */
    public Future<?> executeAsync(final StringRequest request) {
        return executor.submit(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
    }

    private void perform(final StringRequest request) {
        File cache = null;
        if (request.getCacheMode() == CacheMode.NetFirst && request.getCacheDir() != null
                && request.getCacheKey() != null) {
            cache = new File(request.getCacheDir(), request.getCacheKey());
        }
        int status = 0;
        String data = null;
        HttpException error = null;
        if (!request.isCancelledOrInterrupted()) {
            try {
                URL url = config.globalSchemeHost == null ? new URL(request.getUri())
                        : new URL(new URL(config.globalSchemeHost), request.getUri());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                try {
                    conn.setConnectTimeout(config.connectTimeout);
                    conn.setReadTimeout(config.socketTimeout);
                    if (config.userAgent != null) {
                        conn.setRequestProperty("User-Agent", config.userAgent);
                    }
                    if (config.commonHeaders != null) {
                        for (NameValuePair header : config.commonHeaders) {
                            conn.setRequestProperty(header.getName(), header.getValue());
                        }
                    }
                    status = conn.getResponseCode();
                    if (HttpLog.isPrint) {
                        Log.i("LiteHttp", url + " -> " + status);
                    }
                    if (status / 100 != 2) {
                        throw new IOException("HTTP " + status + " " + conn.getResponseMessage());
                    }
                    data = new String(readAll(conn.getInputStream()), charset(conn.getContentType()));
                } finally {
                    conn.disconnect();
                }
                if (cache != null) {
                    writeCache(cache, data);
                }
            } catch (IOException e) {
                error = new HttpException(e.toString(), e);
                if (cache != null && cache.isFile()) {
                    try {
                        data = new String(readAll(new FileInputStream(cache)), "UTF-8");
                        error = null;
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        final HttpListener<String> listener = request.getHttpListener();
        final Response<String> response = new Response<String>();
        final String result = data;
        final HttpException failure = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (request.isCancelledOrInterrupted()) {
                    listener.onCancel(result, response);
                } else if (failure == null) {
                    listener.onSuccess(result, response);
                } else {
                    listener.onFailure(failure, response);
                }
                listener.onEnd(response);
            }
        });
    }

    private static void writeCache(File cache, String data) {
        try {
            cache.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(cache);
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            Log.w("LiteHttp", "cache not written: " + cache, e);
        }
    }

    private String charset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return config.defaultCharSet;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
