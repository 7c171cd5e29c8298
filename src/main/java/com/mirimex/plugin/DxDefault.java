/*
 * Singleton facade for plugin type 0. Each public method first asks MiriMex whether that plugin is
 * loaded and, if so, calls the plugin method of the same name. Any argument is wrapped in a fresh
 * CustomData under a fixed key, such as "payParams" for pay. When the plugin is not loaded, a call
 * does nothing and returns no signal. DxUser and DxPay call these methods as their fallback.
 */
package com.mirimex.plugin;

import com.mirimex.framework.CustomData;
import com.mirimex.framework.PayParams;
import com.mirimex.framework.UserExtraData;

/**
 * 默认插件
 * 
 * <p>常用方法</p>
 * <li>登陆方法  {@link com.mirimex.plugin.DxDefault#login()}
 * <li>支付方法  {@link com.mirimex.plugin.DxDefault#pay(PayParams)}
 * <li>切换账号  {@link com.mirimex.plugin.DxDefault#switchAccount()}
 * <li>登出方法  {@link com.mirimex.plugin.DxDefault#logout()}
 * <li>用户数据上传  {@link com.mirimex.plugin.DxDefault#submitExtraData(UserExtraData)}
 * <li>设置直接启动登陆  {@link com.mirimex.plugin.DxDefault#setDirectLogin(boolean)}
 * <li>设置是否启动快速登陆  {@link com.mirimex.plugin.DxDefault#setQuickLogin(boolean)}
 * 
 */
public class DxDefault extends DxBase {

    private static DxDefault instance = null;    // 单例

    private DxDefault() {
    }

    /**
     * Built on the first call; every later call returns that same instance.
     */
    public static DxDefault getInstance() {
        if (null == instance) {
            instance = new DxDefault();
            // Binds the instance to plugin type 0 and registers its result forwarding before the
            // instance is returned.
            instance.initPlugin(0);
        }
        return instance;
    }

    /**
     * 登陆
     */
    public void login() {
        // Without this check the call would still reach MiriMex with type 0; here it is simply
        // skipped.
        if (this.isPluginInited()) {
            this.invokeMethod("login");
        }
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        if (this.isPluginInited()) {
            this.invokeMethod("switchAccount");
        }
    }

    /**
     * 登出
     */
    public void logout() {
        if (this.isPluginInited()) {
            this.invokeMethod("logout");
        }
    }

    /**
     * 上传用户游戏数据
     * @param extraData 用户数据 {@link com.mirimex.framework.UserExtraData}
     */
    public void submitExtraData(UserExtraData extraData) {
        if (this.isPluginInited()) {
            CustomData customData = new CustomData();
            // The key name, together with the method name, is how the plugin finds its argument.
            customData.put("userExtraData", extraData);
            this.invokeMethod("submitExtraData", customData);
        }
    }

    /**
     * 支付
     * @param payParams 充值参数 {@link com.mirimex.framework.PayParams}
     */
    public void pay(PayParams payParams) {
        if (this.isPluginInited()) {
            CustomData customData = new CustomData();
            customData.put("payParams", payParams);
            this.invokeMethod("pay", customData);
        }
    }

    /**
     * 设置直接启动登陆
     * @param open 是否开启
     */
    public void setDirectLogin(boolean open) {
        if (this.isPluginInited()) {
            CustomData customData = new CustomData();
            // The boolean is autoboxed into the CustomData entry.
            customData.put("directLogin", open);
            this.invokeMethod("setDirectLogin", customData);
        }
    }

    /**
     * 设置是否启动快速登陆
     * @param open 是否开启
     */
    public void setQuickLogin(boolean open) {
        if (this.isPluginInited()) {
            CustomData customData = new CustomData();
            customData.put("quickLogin", open);
            this.invokeMethod("setQuickLogin", customData);
        }
    }

}
