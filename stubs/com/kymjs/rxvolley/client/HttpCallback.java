/*
 * Stand-in for RxVolley's HttpCallback (com.kymjs.rxvolley, not served from Maven Central):
 * the answer of a request, given on the main thread; both methods do nothing by default.
 */
package com.kymjs.rxvolley.client;

public abstract class HttpCallback {

    public void onSuccess(String body) {
    }

    public void onFailure(int errorNo, String msg) {
    }
}
