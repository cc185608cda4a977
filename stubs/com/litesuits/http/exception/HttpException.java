/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the failure handed to
 * HttpListener.onFailure (no answer, a non-2xx status or a read error), with message and cause. */
package com.litesuits.http.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
