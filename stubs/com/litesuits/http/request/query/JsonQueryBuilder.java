/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): the model query builder
 * HttpConfig is given. HttpConfig only keeps it; the app sends no model queries. */
package com.litesuits.http.request.query;

public class JsonQueryBuilder {
}
