/*
 * Hooks that a channel's application proxy implements to receive the host application's
 * attachBaseContext, onCreate and configuration-change events, mirroring the Application callbacks
 * of the same names.
 */
package com.mirimex.framework;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application代理：渠道包在AndroidManifest的DX_APPLICATION_PROXY_NAME中配置
 */
public interface DxAppProxy {

    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);
}
