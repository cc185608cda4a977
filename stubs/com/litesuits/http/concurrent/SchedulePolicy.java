/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the schedule policy the
 * app names. HttpConfig only keeps it; the replacement's plain executor runs requests in order. */
package com.litesuits.http.concurrent;

public enum SchedulePolicy {
    LastInFirstRun
}
