/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * decodes the server's JSON answer with Gson into T (the subclass's type argument).
 */
package com.game.sdk.http;

import android.content.Context;

import com.game.sdk.util.d;
import com.google.gson.JsonParseException;
import com.kymjs.rxvolley.client.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class HttpCallbackDecode<T> extends HttpCallback {

    private final Context context;
    private final String authkey;
    private boolean showTs;
    private boolean loadingCancel;
    private boolean showLoading;

    public HttpCallbackDecode(Context context, String authkey) {
        this.context = context;
        this.authkey = authkey;
    }

    public abstract void onDataSuccess(T data);

    /**
     * A failed request, or an answer that isn't T's JSON.
     */
    public void onFailure(String errorNo, String msg) {
    }

    @Override
    public void onSuccess(String body) {
        T data;
        try {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            data = d.a().fromJson(body, type);
        } catch (JsonParseException e) {
            onFailure("-1", "bad answer: " + e.getMessage());
            return;
        }
        onDataSuccess(data);
    }

    @Override
    public void onFailure(int errorNo, String msg) {
        onFailure(String.valueOf(errorNo), msg);
    }

    /** no toast, loading dialog or cancel here: kept only */
    public void setShowTs(boolean showTs) {
        this.showTs = showTs;
    }

    public void setLoadingCancel(boolean loadingCancel) {
        this.loadingCancel = loadingCancel;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }
}
