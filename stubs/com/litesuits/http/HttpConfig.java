/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): its settings. Every setter
 * keeps its value; LiteHttp uses the timeouts, user agent, common headers, default charset,
 * global scheme host and concurrent size. Cache defaults, retries, redirects limits, statistics,
 * network detection and queue policies are kept but not applied. */
package com.litesuits.http;

import android.content.Context;

import com.litesuits.http.concurrent.OverloadPolicy;
import com.litesuits.http.concurrent.SchedulePolicy;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.CacheMode;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.request.query.JsonQueryBuilder;

import java.util.List;

/**
 * Keeps its settings in package-private fields for readers in the same package: each setter stores
 * its argument as given, with no check and no return value, and only four fields start preset,
 * both timeouts at 20000 ms, the charset at utf-8 and the concurrent size at 3.
 */
public class HttpConfig {
    Context context;
    int connectTimeout = 20000;
    int socketTimeout = 20000;
    String userAgent;
    List<NameValuePair> commonHeaders;
    String defaultCharSet = "utf-8";
    String globalSchemeHost;
    int concurrentSize = 3;

    boolean debugged, detectNetwork, doStatistics, doNotRetryWhenOffline;
    String defaultCacheDir;
    long defaultCacheExpireMillis, maxMemCacheBytesSize;
    CacheMode defaultCacheMode;
    HttpMethods defaultHttpMethod;
    JsonQueryBuilder defaultModelQueryBuilder;
    HttpListener<?> globalHttpListener;
    int defaultMaxRedirectTimes, defaultMaxRetryTimes, disableNetworkFlags, socketBufferSize;
    int retrySleepMillis, waitingQueueSize;
    OverloadPolicy overloadPolicy;
    SchedulePolicy schedulePolicy;

    public HttpConfig(Context context) {
        this.context = context;
    }

    public void setContext(Context context) { this.context = context; }

    public void setDebugged(boolean debugged) { this.debugged = debugged; }

    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }

    /** Relative request URLs are resolved against this base. */
    public void setGlobalSchemeHost(String globalSchemeHost) { this.globalSchemeHost = globalSchemeHost; }

    /** Sent with every request. */
    public void setCommonHeaders(List<NameValuePair> commonHeaders) { this.commonHeaders = commonHeaders; }

    public void setDefaultCacheDir(String defaultCacheDir) { this.defaultCacheDir = defaultCacheDir; }

    public void setDefaultCacheExpireMillis(long millis) { this.defaultCacheExpireMillis = millis; }

    public void setDefaultCacheMode(CacheMode defaultCacheMode) { this.defaultCacheMode = defaultCacheMode; }

    /** Used to read a body whose Content-Type names no charset. */
    public void setDefaultCharSet(String defaultCharSet) { this.defaultCharSet = defaultCharSet; }

    public void setDefaultHttpMethod(HttpMethods method) { this.defaultHttpMethod = method; }

    public void setDefaultMaxRedirectTimes(int times) { this.defaultMaxRedirectTimes = times; }

    public void setDefaultMaxRetryTimes(int times) { this.defaultMaxRetryTimes = times; }

    public void setDefaultModelQueryBuilder(JsonQueryBuilder builder) { this.defaultModelQueryBuilder = builder; }

    public void setDetectNetwork(boolean detectNetwork) { this.detectNetwork = detectNetwork; }

    public void setDisableNetworkFlags(int flags) { this.disableNetworkFlags = flags; }

    public void setDoStatistics(boolean doStatistics) { this.doStatistics = doStatistics; }

    /** Connect and read timeouts in milliseconds. */
    public void setTimeOut(int connectTimeout, int socketTimeout) {
        this.connectTimeout = connectTimeout;
        this.socketTimeout = socketTimeout;
    }

    public void setSocketBufferSize(int size) { this.socketBufferSize = size; }

    public void setForRetry(int retrySleepMillis, boolean doNotRetryWhenOffline) {
        this.retrySleepMillis = retrySleepMillis;
        this.doNotRetryWhenOffline = doNotRetryWhenOffline;
    }

    public void setGlobalHttpListener(HttpListener<?> listener) { this.globalHttpListener = listener; }

    public void setMaxMemCacheBytesSize(long size) { this.maxMemCacheBytesSize = size; }

    /** Number of worker threads. */
    public void setConcurrentSize(int concurrentSize) { this.concurrentSize = concurrentSize; }

    public void setWaitingQueueSize(int size) { this.waitingQueueSize = size; }

    public void setOverloadPolicy(OverloadPolicy policy) { this.overloadPolicy = policy; }

    public void setSchedulePolicy(SchedulePolicy policy) { this.schedulePolicy = policy; }
}
