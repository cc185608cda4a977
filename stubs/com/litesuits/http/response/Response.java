/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): what a request ended with,
 * handed to every HttpListener callback. */
package com.litesuits.http.response;

public class Response<T> {
    private final int httpStatus;
    private final T result;

    public Response(int httpStatus, T result) {
        this.httpStatus = httpStatus;
        this.result = result;
    }

    /** The HTTP status code of the network answer, 0 when none came (no connection, cancelled). */
    public int getHttpStatus() {
        return httpStatus;
    }

    /** The body: the network answer, or the cache file's text when NetFirst fell back to it. */
    public T getResult() {
        return result;
    }
}
