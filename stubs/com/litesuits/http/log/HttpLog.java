/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): its log switch. LiteHttp
 * logs each request's URL and status when it is on. */
package com.litesuits.http.log;

public class HttpLog {
    public static boolean isPrint = true;
}
