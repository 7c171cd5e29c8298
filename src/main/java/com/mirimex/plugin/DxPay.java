/*
 * Singleton facade for plugin type 2 that handles payment. When the SDK parameters set
 * DX_SDK_IGNORE_PAY to "1", it only shows a short toast and goes no further. Otherwise it pays
 * through its own plugin if that plugin is loaded, or through DxDefault if not, and then records
 * tracking event 9.
 */
package com.mirimex.plugin;

import android.widget.Toast;

import com.mirimex.framework.CustomData;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.PayParams;

/**
 * 支付 插件类
 * 
 * <p>常用方法</p>
 * <li>支付方法  {@link com.mirimex.plugin.DxPay#pay(PayParams)}
 * 
 */
public class DxPay extends DxBase {

    private static DxPay instance = null;    // 单例

    private DxPay() {
    }

    public static DxPay getInstance() {
        if (null == instance) {
            instance = new DxPay();
            instance.initPlugin(2);
        }
        return instance;
    }

    /**
     * 支付
     * @param payParams 充值参数 {@link com.mirimex.framework.PayParams}
     */
    public void pay(PayParams payParams) {
        CustomData developInfo = MiriMex.getInstance().getSDKParams();
        // Calling equals on the literal copes with a missing key; any value other than "1" lets
        // the payment proceed.
        if (null != developInfo && "1".equals(developInfo.get("DX_SDK_IGNORE_PAY"))) {
            // 开发者配置忽略支付接口
            MiriMex.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MiriMex.getInstance().getActivity(), "支付功能未开启", Toast.LENGTH_SHORT).show();
                }
            });
            
        } else {
            CustomData customData = new CustomData();
            customData.put("payParams", payParams);
            if (this.isPluginInited()) {
                this.invokeMethod("pay", customData);   // 执行本插件支付
            } else {
                // DxDefault itself does nothing if plugin type 0 is not loaded either.
                DxDefault.getInstance().pay(payParams);     // 执行默认插件支付
            }
            // Event 9 is recorded in both branches, even when neither plugin actually ran the
            // payment.
            DxTrack.getInstance().onStartEvent(9, customData);
        }
    }

}
