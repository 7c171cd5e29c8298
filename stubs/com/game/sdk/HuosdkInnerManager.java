/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the SDK's state as its own code reaches it: the login listener k(), the context a()
 * given to initSdk, and the notice a_3.
 */
package com.game.sdk;

import android.content.Context;

import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;

public class HuosdkInnerManager {

    /** the notice shown after a login */
    public static String a_3 = "";

    private static HuosdkInnerManager instance;

    Context context;
    OnLoginListener loginListener;
    OnLogoutListener logoutListener;
    boolean directLogin;
    boolean quickLogin = true;
    String onlineType;
    RoleInfo roleInfo;
    CustomPayParam payParam;
    boolean paid;

    public static HuosdkInnerManager getInstance() {
        if (instance == null)
            instance = new HuosdkInnerManager();

        return instance;
    }

    public OnLoginListener k() {
        return loginListener;
    }

    public Context a() {
        return context;
    }
}
