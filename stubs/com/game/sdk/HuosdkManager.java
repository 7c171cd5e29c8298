/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * sign-in and billing are not rebuilt. initSdk always succeeds, showLogin signs in a local
 * guest (the device id and a random token), and showPay answers unpaid unless a test's own call to
 * setPaidForTest has set it to pay.
 */
package com.game.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.game.sdk.a.b;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.util.DeviceUtil;

import java.util.UUID;

public class HuosdkManager {

    private static HuosdkManager instance;
    private final HuosdkInnerManager inner = HuosdkInnerManager.getInstance();

    public static HuosdkManager getInstance() {
        if (instance == null)
            instance = new HuosdkManager();

        return instance;
    }

    /**
     * Keeps the context; the answer is posted to the main thread, as a real SDK answers after its
     * own network start.
     */
    public void initSdk(Context context, final OnInitSdkListener listener) {
        inner.context = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess("", "init success");
            }
        });
    }

    public void addLoginListener(OnLoginListener listener) {
        inner.loginListener = listener;
    }

    public void addLogoutListener(OnLogoutListener listener) {
        inner.logoutListener = listener;
    }

    public void showLogin(boolean quickLogin) {
        inner.quickLogin = quickLogin;
        String token = UUID.randomUUID().toString();
        b.a(token);
        if (inner.loginListener != null) {
            inner.loginListener.loginSuccess(new LogincallBack(DeviceUtil.getDeviceId(inner.context), token,
                    new LogincallBack.ExtInfo(new LoginResultBean())));
        }
    }

    public void logout() {
        b.a(null);
        if (inner.logoutListener != null) {
            inner.logoutListener.logoutSuccess(0, "", "logout success");
        }
    }

    public void switchAccount() {
        logout();
        showLogin(inner.quickLogin);
    }

    public void setRoleInfo(RoleInfo roleInfo, SubmitRoleInfoCallBack callBack) {
        inner.roleInfo = roleInfo;
        callBack.submitSuccess();
    }

    public void showPay(CustomPayParam payParam, OnPaymentListener listener) {
        inner.payParam = payParam;
        if (inner.paid) {
            PaymentCallbackInfo info = new PaymentCallbackInfo();
            info.money = payParam.getProduct_price();
            listener.paymentSuccess(info);
        } else {
            listener.paymentError(new PaymentErrorMsg());
        }
    }

    public void setDirectLogin(boolean directLogin) {
        inner.directLogin = directLogin;
    }

    public void setOnlineType(String onlineType) {
        inner.onlineType = onlineType;
    }

    public void recycle() {
        inner.context = null;
    }

    // ---- for tests only: what the SDK was given, and whether it takes payment ----

    public void setPaidForTest(boolean paid) {
        inner.paid = paid;
    }

    public boolean isDirectLogin() {
        return inner.directLogin;
    }

    public boolean isQuickLogin() {
        return inner.quickLogin;
    }

    public String getOnlineType() {
        return inner.onlineType;
    }

    public RoleInfo getRoleInfo() {
        return inner.roleInfo;
    }

    public CustomPayParam getPayParam() {
        return inner.payParam;
    }
}
