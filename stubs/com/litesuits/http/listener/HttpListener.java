/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the callbacks of a request,
 * all called on the main thread; override the ones wanted. onSuccess, onFailure or onCancel comes
 * first, onEnd always last. */
package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.response.Response;

public abstract class HttpListener<T> {
    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }

    public void onCancel(T data, Response<T> response) {
    }

    public void onEnd(Response<T> response) {
    }
}
