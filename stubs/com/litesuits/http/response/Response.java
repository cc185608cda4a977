/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): what a request ended with,
 * handed to every HttpListener callback (the app's callers read nothing from it). */
package com.litesuits.http.response;

public class Response<T> {
}
