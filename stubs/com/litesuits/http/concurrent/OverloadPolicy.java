/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the overload policy the
 * app names. HttpConfig only keeps it; the replacement's plain executor queues every request. */
package com.litesuits.http.concurrent;

public enum OverloadPolicy {
    DiscardOldTaskInQueue
}
