/*
 * Singleton facade for plugin type 1, which handles user accounts. Each operation prefers this
 * plugin when it is loaded and falls back to the same method on DxDefault when it is not. Apart
 * from login, each method first checks that the loaded plugin supports the method; if it does not,
 * nothing runs and there is no fallback. Login, logout and account switching always record a start
 * event. submitExtraData always sends the data to DxDefault as well, and records an event chosen
 * by the data type.
 */
package com.mirimex.plugin;

import com.mirimex.framework.CustomData;
import com.mirimex.framework.UserExtraData;

/**
 * 用户账号 插件类
 * 
 * <p>常用方法</p>
 * <li>登陆方法  {@link com.mirimex.plugin.DxUser#login()}
 * <li>切换账号  {@link com.mirimex.plugin.DxUser#switchAccount()}
 * <li>登出方法  {@link com.mirimex.plugin.DxUser#logout()}
 * <li>用户数据上传  {@link com.mirimex.plugin.DxUser#submitExtraData(UserExtraData)}
 * <li>设置直接启动登陆  {@link com.mirimex.plugin.DxUser#setDirectLogin(boolean)}
 * <li>设置是否启动快速登陆  {@link com.mirimex.plugin.DxUser#setQuickLogin(boolean)}
 * 
 */
public class DxUser extends DxBase {

    private static DxUser instance = null;    // 单例

    private DxUser() {
    }

    public static DxUser getInstance() {
        if (null == instance) {
            instance = new DxUser();
            // Binds to plugin type 1; results for this type, and any result of type 3, reach the
            // listener.
            instance.initPlugin(1);
        }
        return instance;
    }

    /**
     * 登陆
     */
    public void login() {
        if (this.isPluginInited()) {
            this.invokeMethod("login");   // 执行本插件登陆
        } else {
            DxDefault.getInstance().login();     // 执行默认插件登陆
        }
        // Event 2 is recorded whichever branch ran, including when no plugin was loaded.
        DxTrack.getInstance().onStartEvent(2, null);   // 统计数据
    }

    /**
     * 切换账号
     */
    public void switchAccount() {
        if (this.isPluginInited()) {
            // When the loaded plugin lacks switchAccount, the call is dropped and DxDefault is not
            // tried, yet event 4 is still recorded.
            if (this.isSupportMethod("switchAccount")) {
                this.invokeMethod("switchAccount");    // 执行本插件切换账号
            }
        } else {
            DxDefault.getInstance().switchAccount();     // 执行默认插件切换账号
        }
        DxTrack.getInstance().onStartEvent(4, null);   // 统计数据
    }

    /**
     * 登出
     */
    public void logout() {
        if (this.isPluginInited()) {
            if (this.isSupportMethod("logout")) {
                this.invokeMethod("logout");    // 执行本插件登出
            }
        } else {
            DxDefault.getInstance().logout();     // 执行默认插件登出
        }
        DxTrack.getInstance().onStartEvent(3, null);   // 统计数据
    }

    /**
     * 上传用户游戏数据
     * @param extraData 用户数据 {@link com.mirimex.framework.UserExtraData}
     */
    public void submitExtraData(UserExtraData extraData) {
        // The CustomData is built before the branches because the tracking calls below reuse it.
        CustomData customData = new CustomData();
        customData.put("userExtraData", extraData);
        if (this.isPluginInited()) {
            if (this.isSupportMethod("submitExtraData")) {
                this.invokeMethod("submitExtraData", customData);
            }
        }
        // Runs on every call, so the data can reach both plugin type 1 and plugin type 0.
        DxDefault.getInstance().submitExtraData(extraData);     // 执行默认插件数据提交

        // 分类统计
        if (null != extraData) {
            // Maps data type to event number: 1 to 5, 2 to 7, 3 to 8, 4 to 6. For example,
            // dataType 4 gives onEvent(6, customData); any other value records nothing.
            switch (extraData.getDataType()) {
                case 1:
                    DxTrack.getInstance().onEvent(5, customData);
                    break;
                case 2:
                    DxTrack.getInstance().onEvent(7, customData);
                    break;
                case 3:
                    DxTrack.getInstance().onEvent(8, customData);
                    break;
                case 4:
                    DxTrack.getInstance().onEvent(6, customData);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置直接启动登陆
     * @param open 是否开启
     */
    public void setDirectLogin(boolean open) {
        if (this.isPluginInited()) {
            // A loaded plugin without this method ignores the setting, with no fallback to
            // DxDefault.
            if (this.isSupportMethod("setDirectLogin")) {
                CustomData customData = new CustomData();
                customData.put("directLogin", open);
                this.invokeMethod("setDirectLogin", customData);
            }
        } else {
            DxDefault.getInstance().setDirectLogin(open);     // 执行默认插件设置直接启动登陆
        }
    }

    /**
     * 设置是否启动快速登陆
     * @param open 是否开启
     */
    public void setQuickLogin(boolean open) {
        if (this.isPluginInited()) {
            if (this.isSupportMethod("setQuickLogin")) {
                CustomData customData = new CustomData();
                customData.put("quickLogin", open);
                this.invokeMethod("setQuickLogin", customData);
            }
        } else {
            DxDefault.getInstance().setQuickLogin(open);     // 执行默认插件设置是否启动快速登陆
        }
    }

}
