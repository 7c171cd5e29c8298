/*
 * Plug-in type 0: adds fixed login, logout, account-switch, role-data and payment entry points to
 * IPlugin's lookup by name, each taking CustomData.
 */
package com.mirimex.framework;

/**
 * 默认插件接口（插件类型0）
 */
public interface IDefaultPlugin extends IPlugin {

    void login(CustomData customData);

    void logout(CustomData customData);

    void switchAccount(CustomData customData);

    void submitExtraData(CustomData customData);

    void pay(CustomData customData);
}
