/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the cache mode the app
 * names. NetFirst: ask the network, write the answer to new File(cacheDir, cacheKey), and on a
 * failed request answer from that file when it exists. */
package com.litesuits.http.request.param;

public enum CacheMode {
    NetFirst
}
