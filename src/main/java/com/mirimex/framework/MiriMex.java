/*
 * Holds the process-wide SDK state in one lazily created instance and routes calls between the
 * host app, configured application proxies and plugins. onAppAttachBaseContext must run first: it
 * loads the plugin list, the Base64-encoded developer properties, the pay JSON and the manifest
 * meta-data, starts a background fetch of server config, and creates the proxy classes.
 * onAppCreate then notifies those proxies, and init stores the Activity and creates plugins, after
 * which invokePluginMethod dispatches by plugin type and method name. Activity lifecycle calls and
 * results are fanned out to registered callbacks and listeners in registration order, and
 * authCheck fetches a token in the background.
 */
package com.mirimex.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.mirimex.utils.Base64;
import com.mirimex.utils.DeviceUtil;
import com.mirimex.utils.HttpUtils;
import com.mirimex.verify.DxToken;
import com.mirimex.verify.DxVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MiriMex {
    private static MiriMex instance;
    /**
     * Manifest application meta-data; null until onAppAttachBaseContext, then never null because
     * loadMetaData falls back to an empty Bundle.
     */
    private Bundle metaData;
    private Application application; //主程序application
    private int channel;
    private CustomData channelInfo; //渠道信息

    //服务器相关配置
    private CustomData serverConfig; //服务器配置

    /**
     * Replaced on the main thread by AuthTask.onPostExecute; null until the first authCheck
     * completes.
     */
    private DxToken tokenData = null; //认证信息data

    //开发者配置
    private CustomData developInfo;
    /**
     * Null when the pay asset is empty or is not valid JSON, so callers of getPayConfig have to
     * check for null.
     */
    private CustomData payConfig;

    //主线程的handler
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by init; null before init is called.
     */
    private Activity activity; //Activity 上下文

    /**
     * Filled through setBaseResultListener; onBaseResult walks it in insertion order.
     */
    private List<BaseResultListener> resultListeners = new ArrayList<BaseResultListener>(); //接受执行结果监听器
    private List<DxActivityCallback> activityCallbacks = new ArrayList<DxActivityCallback>(1); //Activity的回调列表

    /**
     * Rebuilt on each onAppAttachBaseContext; its order follows the comma-separated manifest list.
     */
    private List<DxAppProxy> applicationListeners = new ArrayList<DxAppProxy>(2); //Application的回调列表

    private MiriMex() {
    }

    /**
     * Creates the instance on the first call; every later caller shares the fields of that one
     * object.
     */
    public static MiriMex getInstance() {
        if (instance == null)
            instance = new MiriMex();

        return instance;
    }

    public CustomData getServerConfig() {
        return serverConfig;
    }

    /**
     * Returns the same object as getDevelopInfo: the decoded developer properties.
     */
    public CustomData getSDKParams() {
        return developInfo;
    }

    public CustomData getDevelopInfo() {
        return developInfo;
    }

    public CustomData getPayConfig() {
        return payConfig;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public CustomData getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(CustomData channelInfo) {
        this.channelInfo = channelInfo;
    }

    /**
     * 获取渠道号，优先使用AndroidManifest中配置的渠道号。
     */
    public int getCurrChannel() {
        int channelId = 0;
        // Manifest meta-data wins over the developer config. A numeric meta-data value may be
        // stored as a number, so it is turned into text first: 1001 becomes "1001" and parses back
        // to 1001, while a non-numeric value throws NumberFormatException. Before
        // onAppAttachBaseContext both sources are null and the result is 0.
        if (metaData != null && metaData.containsKey("DX_CHANNEL")) {
            String channel = "" + metaData.get("DX_CHANNEL");
            channelId = Integer.valueOf(channel);
        } else if (developInfo != null && developInfo.contains("DX_CHANNEL")) {
            channelId = developInfo.getInteger("DX_CHANNEL");
        }
        return channelId;
    }

    public int getLogicChannel() {
        // Same precedence and parsing as getCurrChannel, applied to the logic channel key; 0 when
        // neither source has it.
        int logicId = 0;
        if (metaData != null && metaData.containsKey("DX_LOGIC_CHANNEL")) {
            String logicChannel = "" + metaData.get("DX_LOGIC_CHANNEL");
            logicId = Integer.valueOf(logicChannel);
        } else if (developInfo != null && developInfo.contains("DX_LOGIC_CHANNEL")) {
            logicId = developInfo.getInteger("DX_LOGIC_CHANNEL");
        }
        return logicId;
    }


    public int getAppID() {
        // Stays 0 when the developer config lacks DX_APPID.
        int appId = 0;

        if (developInfo != null && developInfo.contains("DX_APPID")) {
            appId = developInfo.getInteger("DX_APPID");
        }

        return appId;
    }

    public String getAppKey() {
        // Empty string rather than null when the key is absent, so the server request still sends
        // a value.
        String appKey = "";

        if (developInfo != null && developInfo.contains("DX_APPKEY")) {
            appKey = developInfo.getString("DX_APPKEY");
        }

        return appKey;
    }

    public boolean isAuth() {
        // Only checks that an auth URL is configured; the URL itself is not handed to AuthTask.
        String authUrl = getAuthURL();
        return authUrl != null;
    }

    public String getAuthURL() {
        String authURL = null;
        if (developInfo != null && developInfo.contains("DX_AUTH_URL")) {
            authURL = developInfo.getString("DX_AUTH_URL");
        }
        return authURL;
    }

    public DxToken getTokenData() {
        return tokenData;
    }

    public String getSDKVersionCode() {
        // Empty string when the key is absent, as with getSDKVersionName.
        String version_code = "";

        if (developInfo != null && developInfo.contains("DX_SDK_VERSION_CODE")) {
            version_code = developInfo.getString("DX_SDK_VERSION_CODE");
        }

        return version_code;
    }

    public String getSDKVersionName() {
        String version_name = "";

        if (developInfo != null && developInfo.contains("DX_SDK_VERSION_NAME")) {
            version_name = developInfo.getString("DX_SDK_VERSION_NAME");
        }

        return version_name;
    }

    public void setBaseResultListener(BaseResultListener listener) {
        // Ignores null and any listener already present by equals, so registering twice does not
        // double the callbacks.
        if (resultListeners.contains(listener) == false && listener != null) {
            resultListeners.add(listener);
        }
    }

    public void setActivityCallback(DxActivityCallback callback) {
        // Same null and duplicate filtering as setBaseResultListener.
        if (activityCallbacks.contains(callback) == false && callback != null) {
            activityCallbacks.add(callback);
        }
    }

    //=========================================  ApplicationProxy相关   ========================================
    public Application getApplication() {
        return application;
    }

    public void onAppCreate(Application application) {
        // Proxies exist only if onAppAttachBaseContext already ran; otherwise the list is empty
        // and this just stores the Application.
        this.application = application;

        for (DxAppProxy l : applicationListeners) {
            l.onProxyCreate();
        }
    }

    public void onAppAttachBaseContext(Application application, Context base) {
        // Stored first because LoadServerConfigTask, started below, reads the package name and app
        // versions through getApplication().
        this.application = application;
        // Clearing first stops a repeated attach from registering each proxy twice. The developer
        // config also has to load before the server task starts, since that task reads its URL and
        // app id from it on a worker thread.
        applicationListeners.clear();

        //如果配置了多个ApplicationProxy类，需要使用逗号进行分隔

        //初始化PluginFactory      
        PluginFactory.getInstance().loadPluginInfo(base);

        //加载开发者配置
        developInfo = loadDeveloperConfig(base);
        //加载渠道计费方式配置
        payConfig = loadPayConfig(base);
        //加载从AndroidManifest.xml中加载的配置数据
        metaData = loadMetaData(base);

        //加载服务器的配置
        new LoadServerConfigTask().execute();

        // Names are split on commas without trimming. For example "a,,.B" gives "a", "" and ".B",
        // and the empty entry is skipped; " .B" with a leading space would not get the package
        // prefix and would fail to load.
        if (metaData.containsKey("DX_APPLICATION_PROXY_NAME")) {
            String[] appProxyNames = metaData.getString("DX_APPLICATION_PROXY_NAME").split(",");
            for (String name : appProxyNames) {

                if (TextUtils.isEmpty(name) == false) {
                    Log.e("MiriMex", "add a new application listener:" + name);

                    // A null result means the class could not be found or created; the helper has
                    // already printed why, and the name is left out.
                    DxAppProxy proxy = newApplicationProxyInstance(application, name);
                    if (proxy != null) {
                        applicationListeners.add(proxy);
                    }
                }

            }
        }

        // Proxies hear attach in manifest order, and only after all of them have been created.
        for (DxAppProxy l : applicationListeners) {
            l.onProxyAttachBaseContext(base);
        }
    }

    private Bundle loadMetaData(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is required for metaData to be filled. A missing package and absent
            // meta-data both end in an empty Bundle, so callers can use containsKey directly.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                return applicationInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    private CustomData loadDeveloperConfig(Context base) {
        // Every property value is Base64 text. Each one is replaced in place by its decoded bytes,
        // read as a string in the platform default charset, which is UTF-8 on Android. A null map
        // is passed to CustomData as it is.
        Map<String, String> configData = SDKTools.getAssetPropConfig(base, "dx_developer_config.properties");
        String value;
        String decoderValue;

        if (configData != null) {
            for (String key : configData.keySet()) {
                value = configData.get(key);
                decoderValue = new String(Base64.decode(value));
                configData.put(key, decoderValue);
            }
        }
        return new CustomData(configData);
    }

    private CustomData loadPayConfig(Context base) {
        CustomData payCfg = null;
        String payStr = SDKTools.getAssetConfigs(base, "dx_pay_config.json");
        if (!TextUtils.isEmpty(payStr)) {
            try {
                JSONObject jsonObject = new JSONObject(payStr);
                payCfg = new CustomData(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return payCfg;
    }


    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards to the proxies only; the Application argument is not used.
        for (DxAppProxy l : applicationListeners) {
            l.onProxyConfigurationChanged(newConfig);
        }

    }

    private DxAppProxy newApplicationProxyInstance(Application application, String applicationProxyName) {
        DxAppProxy proxy = null;

        if (applicationProxyName == null || SDKTools.isNullOrEmpty(applicationProxyName)) {
            return proxy;
        }

        // A leading dot is relative to com.mirimex.plugin, e.g. ".Foo" becomes
        // "com.mirimex.plugin.Foo".
        if (applicationProxyName.startsWith(".")) {
            applicationProxyName = "com.mirimex.plugin" + applicationProxyName;
        }

        try {
            // Class.newInstance needs an accessible no-argument constructor. Each of the three
            // caught failures prints its stack trace and leaves the result null.
            Class<?> cls = Class.forName(applicationProxyName);
            proxy = (DxAppProxy) cls.newInstance();

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return proxy;
    }

    //=========================================  SDK 插件相关   ========================================

    public void init(Activity activity) {
        // Plugin types come from loadPluginInfo during attach; if it found none, nothing is
        // created. Calling init again skips types that are already loaded.
        this.activity = activity;

        PluginFactory.getInstance().initAllPlugins();
    }

    /**
     * Null, not an empty list, when the type was never instantiated.
     */
    public ArrayList<IPlugin> getPluginList(int pluginType) {
        return PluginFactory.getInstance().getPluginList(pluginType);
    }

    public boolean isSupportPlugin(int pluginType) {
        return PluginFactory.getInstance().isSupportPlugin(pluginType);
    }

    public boolean isLoadedPlugin(int pluginType) {
        return PluginFactory.getInstance().isLoadedPlugin(pluginType);
    }

    public boolean isSupportPluginMethod(int pluginType, String method) {
        // True if any instance of the type supports the method; false when none does or the type
        // was not loaded.
        ArrayList<IPlugin> plugins = getPluginList(pluginType);

        if (plugins != null) {
            for (IPlugin plugin : plugins) {
                if (plugin.isSupportMethod(method)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    public Object invokePluginMethod(int pluginType, String method) {
        // Passes a null extra to the three-argument form.
        return invokePluginMethod(pluginType, method, null);
    }

    public Object invokePluginMethod(int pluginType, String method, CustomData extra) {
        // Only the first supporting plugin, in config order, is invoked. Null comes back both when
        // none supports the method and when that plugin itself returns null.
        ArrayList<IPlugin> plugins = getPluginList(pluginType);

        if (plugins != null) {
            for (IPlugin plugin : plugins) {
                if (plugin.isSupportMethod(method)) {
                    return plugin.invokeMethod(method, extra);
                }
            }
        } else {
            return null;
        }

        return null;
    }

    public void runOnMainThread(Runnable runnable) {
        // The handler is bound to the main looper from construction, so the runnable is queued
        // there and runs later even when this is called on the main thread.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (activity != null) {
            //使用主线程的消息循环在主线程上执行
            activity.runOnUiThread(runnable);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the same Activity as getActivity.
     */
    @Deprecated
    public Activity getContext() {
        return activity;
    }

    //=========================================  SDK 返回结果相关   ========================================

    public void onBaseResult(BaseResult result) {
        // Listeners run synchronously on the caller's thread, in registration order.
        for (BaseResultListener l : resultListeners) {
            l.onBaseResult(result);
        }
    }

    //=========================================  SDK Activity声明周期相关   ========================================

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // These lifecycle methods only forward calls. Each one fires only when the host Activity
        // calls it, and it reaches every registered callback in registration order.
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onRestoreInstanceState(savedInstanceState);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void dispatchTouchEvent(MotionEvent event) {
        if (activityCallbacks != null) {
            for (DxActivityCallback callback : activityCallbacks) {
                // No result comes back from the callbacks, so this does not consume the event for
                // the caller.
                callback.dispatchTouchEvent(event);
            }
        }
    }

    //=========================================  接口鉴权  ========================================

    public void authCheck(String... params) {
        // Does nothing when no auth URL is configured. At least one argument is needed because the
        // task reads params[0]; any later arguments are ignored.
        if (isAuth()) {
            AuthTask authTask = new AuthTask();
            authTask.execute(params);
        }
    }

    //执行异步任务，自定义一个类继承自AsyncTask即可
    class AuthTask extends AsyncTask<String, Void, DxToken> {
        @Override
        protected DxToken doInBackground(String... params) {
            // Runs the verification call on the AsyncTask worker thread, so the network work stays
            // off the main thread.
            String authData = params[0];
            DxToken token = DxVerify.auth(authData);
            return token;

        }

        @Override
        protected void onPostExecute(DxToken token) {
            // onPostExecute runs on the main thread, and each completed check overwrites the
            // previous token.
            tokenData = token;
            if (!token.isSuc()) {

            }
        }
    }

    //=========================================  获取SDK服务器配置  ========================================

    class LoadServerConfigTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // With no URL configured the request is skipped and serverConfig stays null.
            String serverUrl = developInfo.getString("DX_SDK_SERVER_CONFIG_URL");
            if (!TextUtils.isEmpty(serverUrl)) {
                // Sends the app id and key, the package name, the app version code and name, and
                // the channel from getCurrChannel, each as text.
                Map<String, String> paramMap = new HashMap<>();
                paramMap.put("appId", String.valueOf(getAppID()));
                paramMap.put("appKey", String.valueOf(getAppKey()));
                paramMap.put("pkgName", String.valueOf(getApplication().getPackageName()));
                paramMap.put("verCode", String.valueOf(DeviceUtil.getAppVersionCode(getApplication())));
                paramMap.put("verName", String.valueOf(DeviceUtil.getAppVersionName(getApplication())));
                paramMap.put("cnlId", String.valueOf(getCurrChannel()));

                // An empty reply or invalid JSON leaves serverConfig as it was. On success it is
                // assigned from this worker thread, and there is no onPostExecute, so callers see
                // the result only by reading getServerConfig.
                String res = HttpUtils.httpGet(serverUrl, paramMap);
                if (!TextUtils.isEmpty(res)) {
                    try {
                        JSONObject jsonRes = new JSONObject(res);
                        serverConfig = new CustomData(jsonRes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }
    }
}
