/*
 * Stand-in for RxVolley's HttpParams (com.kymjs.rxvolley, not served from Maven Central):
 * the form fields of a request.
 */
package com.kymjs.rxvolley.client;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
