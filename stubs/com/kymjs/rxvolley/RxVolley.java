/*
 * Stand-in for RxVolley (com.kymjs.rxvolley, not served from Maven Central): a small working
 * HTTP client. post sends the params form-encoded on a background thread and answers on the
 * main thread.
 */
package com.kymjs.rxvolley;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class RxVolley {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void post(final String url, final HttpParams params, final HttpCallback callback) {
        // Each call opens its own thread and connection in this stub, unlike RxVolley, which puts
        // every request on its shared Volley request queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
                        form.append(form.length() == 0 ? "" : "&")
                                .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();

                    final int status = conn.getResponseCode();
                    if (status / 100 != 2) {
                        answerFailure(callback, status, "HTTP " + status);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                    in.close();
                    final String text = body.toString("UTF-8");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (Exception e) {
                    answerFailure(callback, -1, String.valueOf(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void answerFailure(final HttpCallback callback, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(errorNo, msg);
            }
        });
    }
}
