/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): a GET request whose body is
 * read as a String. A relative URL is resolved against HttpConfig's global scheme host. With
 * CacheMode.NetFirst and a cache dir and key set, the body is cached in new File(cacheDir, cacheKey). */
package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.CacheMode;

public class StringRequest {
    private final String uri;
    private CacheMode cacheMode;
    private String cacheDir;
    private String cacheKey;
    private HttpListener<String> httpListener;
    private volatile boolean cancelled;

    public StringRequest(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public void setCacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public HttpListener<String> getHttpListener() {
        return httpListener;
    }

    public void setHttpListener(HttpListener<String> httpListener) {
        this.httpListener = httpListener;
    }

    /** The listener then hears onCancel (and onEnd) instead of the request's outcome. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelledOrInterrupted() {
        return cancelled;
    }
}
