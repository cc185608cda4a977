/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the HTTP method the app
 * names. The replacement sends every request as GET. */
package com.litesuits.http.request.param;

public enum HttpMethods {
    Get
}
