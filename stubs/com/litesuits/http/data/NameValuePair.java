/* Stand-in for lite-http (com.litesuits.http, an Android HTTP client): a header name and value,
 * as HttpConfig.setCommonHeaders takes them. */
package com.litesuits.http.data;

public class NameValuePair {
    private final String name;
    private final String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
