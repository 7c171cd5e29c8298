/*
 * Sends appId, cnlId and the caller's data as a GET to the auth URL held by MiriMex, then reads
 * the boolean suc field from the JSON reply.
 */
package com.mirimex.verify;

import com.mirimex.framework.MiriMex;
import com.mirimex.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 接口鉴权（阻塞调用，MiriMex.AuthTask在后台线程执行）
 */
public class DxVerify {

    /**
     * Never null: no answer or bad JSON gives a token that is not suc.
     */
    public static DxToken auth(String data) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", String.valueOf(MiriMex.getInstance().getAppID()));
        params.put("cnlId", String.valueOf(MiriMex.getInstance().getCurrChannel()));
        // The data is URL-encoded by HttpUtils, so the caller passes it raw.
        params.put("data", data);

        String res = HttpUtils.httpGet(MiriMex.getInstance().getAuthURL(), params);
        if (res != null) {
            try {
                // optBoolean gives false when suc is missing or not boolean-like, so a reply
                // without it counts as a failure, just like no reply.
                return new DxToken(new JSONObject(res).optBoolean("suc"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new DxToken(false);
    }
}
