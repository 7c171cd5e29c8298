/*
 * Performs a blocking HTTP GET and returns the body as UTF-8 text. The query is built from a map,
 * and connect and read each time out after ten seconds. Every failure is logged and turned into
 * null.
 */
package com.mirimex.utils;

import android.util.Log;

import com.mirimex.framework.SDKTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP工具（阻塞调用，需在后台线程执行）
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * GET with the params URL-encoded as the query; the body as text, or null on an error or a
     * status other than 200.
     */
    public static String httpGet(String url, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The separator goes before every pair but the first, so {a=1, b=x y} gives
                    // a=1&b=x+y. Pair order follows the map's iteration.
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            }
            String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getResponseCode sends the request and waits for the status line, so the timeouts
            // above apply from here.
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "httpGet " + url + " status " + status);
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                return SDKTools.readText(in);
            } finally {
                // Closes the stream even if reading fails. The outer finally then disconnects, and
                // that order holds on every path.
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "httpGet " + url + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
