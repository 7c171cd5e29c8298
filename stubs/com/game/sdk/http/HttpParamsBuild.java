/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the form of a request to the SDK's server: the request bean's JSON in the field "data".
 */
package com.game.sdk.http;

import com.kymjs.rxvolley.client.HttpParams;

import java.util.UUID;

public class HttpParamsBuild {

    private final HttpParams httpParams = new HttpParams();
    private final String authkey = UUID.randomUUID().toString();

    public HttpParamsBuild(String json) {
        httpParams.put("data", json);
    }

    public HttpParams getHttpParams() {
        return httpParams;
    }

    /**
     * The key of this request; the stand-in sends plain JSON, so nothing is signed with it.
     */
    public String getAuthkey() {
        return authkey;
    }
}
