/*
 * Bridges the MiriMex framework's default-plugin calls to HuosdkManager and reports every outcome
 * back through MiriMex.onBaseResult. Construction copies framework SDK parameters into
 * SdkConstant, starts the SDK, and registers login, logout and activity listeners once. Framework
 * callers reach the public methods by name through invokeMethod, which finds them by reflection.
 * Login, logout, account switching, role submission and payment go to HuosdkManager on the main
 * thread, while getOrderId, loginCustom, verifyLogin and queryOrderInfo post JSON requests with
 * RxVolley. Shared fields link calls: loginCustom leaves thirdLoginData for the login listener,
 * getOrderId leaves recordPayParams for queryOrderInfo, and queryOrderInfo counts polls in
 * queryOrderCount.
 */
package com.mirimex.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.mirimex.framework.BaseResult;
import com.mirimex.framework.CustomData;
import com.mirimex.framework.DxActivityCallback;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.DxUserInfo;
import com.mirimex.framework.IDefaultPlugin;
import com.mirimex.framework.PayParams;
import com.mirimex.framework.UserExtraData;
import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.HuosdkManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.a.b;
import com.game.sdk.domain.ChannelBaseRequestBean;
import com.game.sdk.domain.ChannelBaseResultBean;
import com.game.sdk.domain.ChannelOrderResultBean;
import com.game.sdk.domain.ChannelPayRequestBean;
import com.game.sdk.domain.CustomPayParam;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LoginResultBean;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.domain.RoleInfo;
import com.game.sdk.domain.SubmitRoleInfoCallBack;
import com.game.sdk.domain.ThirdLoginRequestBean;
import com.game.sdk.http.HttpCallbackDecode;
import com.game.sdk.http.HttpParamsBuild;
import com.game.sdk.http.a;
import com.game.sdk.listener.OnInitSdkListener;
import com.game.sdk.listener.OnLoginListener;
import com.game.sdk.listener.OnLogoutListener;
import com.game.sdk.listener.OnPaymentListener;
import com.game.sdk.util.DialogUtil;
import com.game.sdk.util.d;
import com.kymjs.rxvolley.RxVolley;

import java.lang.reflect.Method;

/**
 * Every result sent to the framework is a BaseResult whose first argument groups the area (0 init,
 * 1 user, 2 pay) and whose second names the operation (1001 login, 1002 logout, 1004 role submit,
 * 2001 pay). The third argument matches its message: 0 success, 1 failure, 4 bad parameters, 5
 * order-query timeout, 7 network or bad reply.
 */
public class DxHuoDefaultPlugin implements IDefaultPlugin {

    private static final String LOG_TAG = "DxHuoDefaultPlugin";
    /**
     * Set only when getOrderId takes the channel-payment branch, so that a later queryOrderInfo
     * can resend the same order and role details; it is never cleared here.
     */
    private PayParams recordPayParams = null;
    /**
     * Framework SDK parameters read by checkSdkConstant; checkPayTest also reads them, so they
     * must be loaded before any payment.
     */
    private CustomData developinfo = null;
    /**
     * Holds the loginCustom request data between the HTTP call and the login listener; null means
     * the login did not come from loginCustom.
     */
    private CustomData thirdLoginData = null;
    /**
     * Poll limit for queryOrderInfo: a pending status is retried until the counter exceeds this
     * value.
     */
    private int maxQueryOrderCount = 10;
    /**
     * Counts consecutive pending replies across re-posts of one query; each final outcome resets
     * it to 0 so the next query starts fresh.
     */
    private int queryOrderCount = 0;

    /**
     * The plugin is fully initialised at construction, so listeners exist before any framework
     * call arrives.
     */
    public DxHuoDefaultPlugin() {
        initPlugin(MiriMex.getInstance().getContext());
    }



    //测试支付
    private void checkPayTest(PayParams payParams){
        // A null PayParams is left alone; pay has already checked that the key exists.
        if(payParams == null)
            return;

        boolean isTestPay = false;
        // Test mode is on only when the value is exactly "1"; a missing key or any other value
        // keeps the real price.
        if(developinfo != null && developinfo.contains("DX_SDK_TEST_PAY")){
            isTestPay = "1".equals(developinfo.getString("DX_SDK_TEST_PAY"));
        }

        if(isTestPay){
            // Changes the caller's PayParams in place, before getPayParam maps it, so the test
            // values reach the SDK. Example: with DX_SDK_TEST_PAY "1" and no other keys, price
            // becomes 1.00 and exchange rate 10; with DX_SDK_TEST_PRICE 0.01 the price becomes
            // 0.01.
            payParams.setPrice(developinfo.contains("DX_SDK_TEST_PRICE") ? developinfo.getFloat("DX_SDK_TEST_PRICE") : 1.00f);
            payParams.setExchangeRate(developinfo.contains("DX_SDK_TEST_EXCHANGE_RATE") ? developinfo.getInteger("DX_SDK_TEST_EXCHANGE_RATE") : 10);
            Log.e(LOG_TAG,"test payParams:" + payParams.toString());
        }
    }

    private void checkSdkConstant(){
        // A channel of 0 becomes the string "0"; loginSuccess treats a non-zero channel as the
        // case where openid replaces mem_id.
        SdkConstant.SDK_CHANNEL_ID = String.valueOf(MiriMex.getInstance().getCurrChannel());

        // Loads the framework parameters; each key below only overwrites its SdkConstant value
        // when present, so absent keys keep the library's defaults.
        developinfo = MiriMex.getInstance().getSDKParams();
        if(developinfo != null && developinfo.contains("DX_SDK_TEST_URL")){
            a.a =  developinfo.getString("DX_SDK_TEST_URL");
        }

        if(developinfo != null && developinfo.contains("DX_SDK_FROM")){
            SdkConstant.FROM = developinfo.getString("DX_SDK_FROM");
        }

        if(developinfo != null && developinfo.contains("DX_SDK_DEBUG")){
            // The boolean switches are true only for the string "1"; "true" or "yes" turn them
            // off.
            SdkConstant.SDK_DEBUG = "1".equals(developinfo.getString("DX_SDK_DEBUG"));
        }

        if(developinfo != null && developinfo.contains("DX_SDK_TEST")){
            SdkConstant.SDK_TEST = "1".equals(developinfo.getString("DX_SDK_TEST"));
        }

        if (developinfo != null && developinfo.contains("DX_SDK_PAY_SWITCH")) {
            // When this ends up true, getOrderId skips its server check and calls pay directly.
            SdkConstant.SDK_PAY_SWITCH = "1".equals(developinfo.getString("DX_SDK_PAY_SWITCH"));
        }

        if (developinfo != null && developinfo.contains("DX_SDK_DIRECT_LOGIN")) {
            // Kept as a string because setDirectLogin treats any non-empty value as a fixed
            // setting and ignores runtime requests.
            SdkConstant.SDK_DIRECT_LOGIN = developinfo.getString("DX_SDK_DIRECT_LOGIN");
            HuosdkManager.getInstance().setDirectLogin("1".equals(SdkConstant.SDK_DIRECT_LOGIN));
        }

        if (developinfo != null && developinfo.contains("DX_SDK_SHOW_INDENTIFY")) {
            SdkConstant.SHOW_INDENTIFY = developinfo.getString("DX_SDK_SHOW_INDENTIFY");
        }

        if (developinfo != null && developinfo.contains("DX_SDK_SHOW_INVITATION")) {
            SdkConstant.SHOW_INVITATION = developinfo.getString("DX_SDK_SHOW_INVITATION");
        }

        if (developinfo != null && developinfo.contains("DX_SDK_SHOW_FLOAT")) {
            SdkConstant.SDK_FLOAT_SHOW = "1".equals(developinfo.getString("DX_SDK_SHOW_FLOAT"));
        }
    }



    /**
     * Copies the framework order into the SDK's CustomPayParam; a null PayParams, or an exception
     * part-way, returns an object holding only the fields set so far.
     */
    private CustomPayParam getPayParam(final PayParams payParams){
        CustomPayParam customPayParam = new CustomPayParam();
        try {
            if(payParams != null){
                customPayParam.setCp_order_id(payParams.getOrderId());
                customPayParam.setProduct_price(payParams.getPrice());
                customPayParam.setProduct_count(payParams.getCount());
                customPayParam.setProduct_id(payParams.getProductId());
                customPayParam.setProduct_name(payParams.getProductName());
                customPayParam.setProduct_desc(payParams.getProductDesc());
                customPayParam.setExchange_rate(payParams.getExchangeRate());
                customPayParam.setCurrency_name(payParams.getCurrencyName());
                customPayParam.setExt(payParams.getExtension());
                // Passing true fixes the role type at 1 for payments instead of the game's data
                // type.
                customPayParam.setRoleinfo(getRoleInfo(payParams.getRoleInfo(),true));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return customPayParam;
    }


    /**
     * Builds the SDK RoleInfo from game role data; null input yields an empty RoleInfo, and an
     * exception keeps whatever fields were already set.
     */
    private RoleInfo getRoleInfo(UserExtraData extraData,boolean isPay){
        RoleInfo roleInfo = new RoleInfo();
        try {
            if(extraData != null){
                // Role submission passes isPay false and keeps extraData.getDataType(); payment
                // passes true and always sends 1.
                roleInfo.setRole_type(isPay ? 1 : extraData.getDataType());
                // Both timestamps are the current time in whole seconds as text, for example
                // 12345678 ms gives "12345".
                roleInfo.setRolelevel_ctime(System.currentTimeMillis()/1000+"");
                roleInfo.setRolelevel_mtime(System.currentTimeMillis()/1000+"");
                roleInfo.setParty_name(extraData.getRolePartyName());
                roleInfo.setRole_balence(extraData.getRoleBalance());
                roleInfo.setRole_id(extraData.getRoleId());
                roleInfo.setRole_level(extraData.getRoleLevel());
                roleInfo.setRole_name(extraData.getRoleName());
                roleInfo.setRole_vip(extraData.getRoleVip());
                roleInfo.setServer_id(extraData.getServerId());
                roleInfo.setServer_name(extraData.getServerName());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return roleInfo;
    }



    /**
     * Configuration must come first because initSdk and setDirectLogin read the SdkConstant values
     * that checkSdkConstant writes.
     */
    private void initPlugin(Context context){

        Log.e(LOG_TAG, "init  invoked");

        checkSdkConstant();
        HuosdkManager.getInstance().initSdk(context, new OnInitSdkListener() {

            @Override
            public void initSuccess(String msg, String code) {
                Log.e(LOG_TAG, "huosdk initSuccess");
                MiriMex.getInstance().onBaseResult(new BaseResult(0,1,0,"默认插件初始化成功"));
            }

            @Override
            public void initError(String msg, String code) {
                Log.e(LOG_TAG, "huosdk initError");
                MiriMex.getInstance().onBaseResult(new BaseResult(0,1,1,"默认插件初始化失败"));
            }
        });

        // This listener receives both normal SDK logins and the ones loginCustom produces, and
        // turns each into the framework's login result.
        HuosdkManager.getInstance().addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(final LogincallBack logincall) {
                Log.e(LOG_TAG, "huosdk loginSuccess");

                // With a non-zero channel and a non-empty openid, the openid becomes the user id;
                // with channel 0, or an empty openid, mem_id is used.
                boolean hasChannel = MiriMex.getInstance().getCurrChannel() != 0;
                BaseResult baseResult = new BaseResult(1,1001,0,"登录成功");

                DxUserInfo userInfo = new DxUserInfo();
                userInfo.userId = logincall.mem_id;
                if(hasChannel && !TextUtils.isEmpty(logincall.extInfo.openid)){
                    userInfo.userId = logincall.extInfo.openid;
                }
                userInfo.userToken = logincall.user_token;
                // Defaults to "mobile" unless a pending loginCustom supplied its own userfrom.
                userInfo.userfrom = "mobile";
                // thirdLoginData is set by loginCustom and serves this one login only.
                if(thirdLoginData != null && thirdLoginData.contains("userfrom")){
                    userInfo.userfrom = thirdLoginData.getString("userfrom");
                }
                // Cleared on every success so a later normal login does not inherit a third-party
                // userfrom.
                thirdLoginData = null;
                userInfo.nickname = logincall.extInfo.nickname;
                userInfo.portrait = logincall.extInfo.portrait;
                userInfo.sex = logincall.extInfo.sex;
                userInfo.city = logincall.extInfo.city;
                userInfo.province = logincall.extInfo.province;
                userInfo.country = logincall.extInfo.country;
                userInfo.birthdate = logincall.extInfo.year;

                CustomData customData = new CustomData();
                customData.put("dx_user_info",userInfo);
                // The "openid" key always carries mem_id, even when userInfo.userId was switched
                // to the SDK openid above.
                customData.put("openid",logincall.mem_id);
                customData.put("login_mode",logincall.login_mode);

                Log.e(LOG_TAG,"userInfo:" + userInfo.toString());

                baseResult.setData(customData);
                MiriMex.getInstance().onBaseResult(baseResult);
            }

            @Override
            public void loginError(LoginErrorMsg error) {
                Log.e(LOG_TAG, "huosdk loginError");
                MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,1,"登录失败"));
            }
        });

        HuosdkManager.getInstance().addLogoutListener(new OnLogoutListener() {

            @Override
            public void logoutSuccess(int code, String msg, String userStr) {
                Log.e(LOG_TAG, "huosdk logoutSuccess");
                MiriMex.getInstance().onBaseResult(new BaseResult(1,1002,0,"登出成功"));
            }

            @Override
            public void logoutError(int code, String msg, String userStr) {
                Log.e(LOG_TAG, "huosdk logoutError");
                MiriMex.getInstance().onBaseResult(new BaseResult(1,1002,1,"登出失败"));
            }
        });

        // Only onDestroy does work, releasing the SDK through recycle; the other lifecycle hooks
        // are intentionally empty.
        MiriMex.getInstance().setActivityCallback(new DxActivityCallback() {
            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {

            }

            @Override
            public void onDestroy() {
                Log.e(LOG_TAG, "huosdk recycle");
                HuosdkManager.getInstance().recycle();
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onRestart() {

            }
        });
    }

    @Override
    public Object invokeMethod(String funcName, CustomData customData) {
        Log.e(LOG_TAG, "invokeMethod " + funcName);
        Object result = null;
        try {
            Method method = getClass().getMethod(funcName,CustomData.class);
            result = method.invoke(this,customData);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean isSupportMethod(String funcName) {
        Log.e(LOG_TAG, "isSupportMethod " + funcName);
        boolean hasMethod = false;
        Method[] methods = this.getClass().getMethods();
        for(Method method : methods){
            if(method.getName().equals(funcName)){
                hasMethod = true;
                break;
            }
        }
        return hasMethod;
    }

    /**
     * The argument is unused; the outcome arrives later through the login listener registered in
     * initPlugin.
     */
    @Override
    public void login(CustomData customData) {
        Log.e(LOG_TAG, "login invoked");
        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().showLogin(true);
            }
        });
    }

    /**
     * The outcome arrives later through the logout listener registered in initPlugin.
     */
    @Override
    public void logout(CustomData customData) {
        Log.e(LOG_TAG, "logout invoked");
        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().logout();
            }
        });
    }

    @Override
    public void submitExtraData(CustomData customData) {
        Log.e(LOG_TAG, "submitExtraData invoked");

        // A missing "userExtraData" key reports parameter error 4 at once, and nothing is sent to
        // the SDK.
        if(customData == null ||
                !customData.contains("userExtraData")){
            Log.e(LOG_TAG, "extraData is null");
            MiriMex.getInstance().onBaseResult(new BaseResult(1,1004,4,"提交用户数据参数错误"));
            return;
        }

        // The value must be a UserExtraData; any other type fails the cast before the SDK is
        // called.
        final UserExtraData userExtraData = (UserExtraData)customData.get("userExtraData");
        Log.e(LOG_TAG,"submitExtraData:" + userExtraData.toString());
        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().setRoleInfo(
                        getRoleInfo(userExtraData,false),
                        new SubmitRoleInfoCallBack() {
                            @Override
                            public void submitSuccess() {
                                Log.e(LOG_TAG, "huosdk submitSuccess");
                                MiriMex.getInstance().onBaseResult(new BaseResult(1,1004,0,"提交用户数据成功"));
                            }

                            @Override
                            public void submitFail(String code) {
                                Log.e(LOG_TAG, "huosdk submitFail");
                                MiriMex.getInstance().onBaseResult(new BaseResult(1,1004,1,"提交用户数据失败"));

                            }
                        }
                );
            }
        });
    }

    /**
     * No result is reported here; any follow-up depends on the SDK calling the registered
     * listeners.
     */
    @Override
    public void switchAccount(CustomData customData) {
        Log.e(LOG_TAG, "switchAccount invoked");
        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().switchAccount();
            }
        });
    }

    @Override
    public void pay(CustomData customData) {
        Log.e(LOG_TAG, "pay invoked");

        // A missing "payParams" key reports parameter error 4 without opening the SDK payment
        // screen.
        if(customData == null || !customData.contains("payParams")){
            Log.e(LOG_TAG, "payParams is null");
            MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,4,"支付参数错误"));
            return;
        }

        final PayParams payParams = (PayParams) customData.get("payParams");

        Log.e(LOG_TAG,"pay:" + payParams.toString());
        // Runs before the main-thread hop, so the test price is already in payParams when
        // getPayParam runs.
        checkPayTest(payParams);

        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().showPay(getPayParam(payParams), new OnPaymentListener() {

                    @Override
                    public void paymentSuccess(PaymentCallbackInfo callbackInfo) {
                        Log.e(LOG_TAG,"huosdk paymentSuccess");

                        BaseResult baseResult = new BaseResult(2,2001,0,"支付成功");
                        CustomData payData = new CustomData();
                        // Success data carries only the amount the SDK reports, under "payMoney".
                        payData.put("payMoney",callbackInfo.money);
                        Log.e(LOG_TAG,payData.toString());
                        baseResult.setData(payData);
                        MiriMex.getInstance().onBaseResult(baseResult);
                    }

                    @Override
                    public void paymentError(PaymentErrorMsg error) {
                        Log.e(LOG_TAG,"huosdk paymentError");
                        MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,1,"支付失败"));
                    }
                });
            }
        });
    }

    /**
     * Asks the server whether this order can use normal payment or must go through the channel
     * payment path. With the pay switch on it goes straight to pay; otherwise status "1" leads to
     * pay and any other status to DxPay's "payCustom".
     */
    public void getOrderId(final CustomData customData) {
        Log.e(LOG_TAG, "getOrderId invoked");

        if(customData == null ||
                !customData.contains("payParams")){
            Log.e(LOG_TAG, "getOrderId payParams error");
            MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,4,"支付参数错误"));
            return;
        }

        final PayParams payParams = (PayParams) customData.get("payParams");

        Log.e(LOG_TAG,"getOrderId:" + customData.toString());
        // SDK_PAY_SWITCH comes from DX_SDK_PAY_SWITCH in checkSdkConstant; when it is "1" no order
        // request is made.
        if(SdkConstant.SDK_PAY_SWITCH){
            Log.e(LOG_TAG,"switch pay");
            pay(customData);
            return;
        }

        CustomPayParam hdPayParam = getPayParam(payParams);

        ChannelPayRequestBean channelPayRequestBean = new ChannelPayRequestBean();
        // Sends the caller's "channel_data" string as is, unlike queryOrderInfo, which serialises
        // the whole CustomData.
        channelPayRequestBean.setChannel_data(customData.getString("channel_data"));
        channelPayRequestBean.setHd_orderinfo(hdPayParam);
        channelPayRequestBean.setHd_roleinfo(hdPayParam.getRoleinfo());

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(channelPayRequestBean));

        HttpCallbackDecode<ChannelOrderResultBean> httpCallback = new HttpCallbackDecode<ChannelOrderResultBean>(MiriMex.getInstance().getContext(),httpParamsBuild.getAuthkey()){

            @Override
            public void onDataSuccess(ChannelOrderResultBean data) {
                if(data != null){
                    if("1".equals(data.getStatus())){
                        //正常调用支付
                        pay(customData);
                    }else{
                        // Kept so queryOrderInfo can attach the same order and role details when
                        // it checks the channel payment.
                        recordPayParams = payParams;

                        //渠道支付
                        customData.put("agentgame",SdkConstant.HS_AGENT);
                        if(!TextUtils.isEmpty(data.getHd_order_id())){
                            customData.put("hd_order_id",data.getHd_order_id());
                        }
                        if(!TextUtils.isEmpty(data.getHd_order_data())){
                            customData.put("hd_order_data",data.getHd_order_data());
                        }
                        DxPay.getInstance().invokeMethod("payCustom",customData);
                    }
                }else{
                    // A null decoded reply is reported as network error 7, the same as a transport
                    // failure.
                    Log.e(LOG_TAG, "getOrderId result error");
                    MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,7,"网络错误"));
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg){
                super.onFailure(errorNo, strMsg);
                MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,7,"网络错误"));
            }
        };

        // The same three settings are applied to every request callback in this class.
        httpCallback.setShowTs(false);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(false);

        RxVolley.post(a.v(),httpParamsBuild.getHttpParams(),httpCallback);
    }

    /**
     * Returns the value that getOrderId also attaches as "agentgame" on the channel-payment path.
     */
    public String getAgentGame(CustomData customData) {
        Log.e(LOG_TAG, "getAgentGame invoked");
        //渠道代理的包
        return SdkConstant.HS_AGENT;
    }




    public void setDirectLogin(CustomData customData){
        Log.e(LOG_TAG, "setDirectLogin invoked");

        // A non-empty DX_SDK_DIRECT_LOGIN from the framework parameters takes precedence, so
        // runtime requests are ignored.
        if(!TextUtils.isEmpty(SdkConstant.SDK_DIRECT_LOGIN)){
            Log.e(LOG_TAG, "ignore setDirectLogin");
            return;
        }

        // Without the "directLogin" key the call returns silently; no BaseResult is sent.
        if(customData == null ||
                !customData.contains("directLogin")){
            return;
        }

        final boolean directLogin = customData.getBoolean("directLogin");
        Log.e(LOG_TAG, "setDirectLogin:"+directLogin);
        MiriMex.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                HuosdkManager.getInstance().setDirectLogin(directLogin);
            }
        });
    }




    /**
     * Logs in with third-party account data by posting it to the server. A decoded result stores
     * the returned token and notice, then builds a LogincallBack and hands it to the SDK's login
     * listener, followed by the notice dialog. A transport failure clears thirdLoginData and
     * reports network error 7.
     */
    public void loginCustom(final CustomData customData) {
        Log.e(LOG_TAG, "loginCustom invoked");
        if (customData == null) {
            Log.e(LOG_TAG, "loginCustom customData is null");
            MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,4,"登录参数错误"));
            return;
        }

        // the login data carries an access token, so only the openid is logged
        Log.e(LOG_TAG,"loginCustom openid: "+ customData.getString("openid"));
        // Stored before the request so the login listener can read userfrom from it; the next
        // login, or a failed request, clears it.
        this.thirdLoginData = customData;

        final Activity context = MiriMex.getInstance().getContext();

        // Every field is read by key; the request carries whatever getString returns for keys that
        // are absent.
        ThirdLoginRequestBean requestBean = new ThirdLoginRequestBean();
        requestBean.setOpenid(customData.getString("openid"));
        requestBean.setAccess_token(customData.getString("access_token"));
        requestBean.setNickname(customData.getString("nickname"));
        requestBean.setHead_img(customData.getString("head_img"));
        requestBean.setExpires_date(customData.getString("expires_date"));
        requestBean.setUserfrom(customData.getString("userfrom"));
        requestBean.setIntroducer(customData.getString("introducer"));
        requestBean.setSex(customData.getString("sex"));
        requestBean.setCity(customData.getString("city"));
        requestBean.setProvince(customData.getString("province"));
        requestBean.setCountry(customData.getString("country"));
        requestBean.setYear(customData.getString("year"));
        requestBean.setChannel_data(customData.getString("channel_data"));

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(requestBean));

        HttpCallbackDecode<LoginResultBean> httpCallback = new HttpCallbackDecode<LoginResultBean>(context,httpParamsBuild.getAuthkey()){

            @Override
            public void onDataSuccess(LoginResultBean loginResultBean) {
                if(loginResultBean != null){
                    // The token is stored before the listener runs, so anything the listener
                    // triggers sees the new session.
                    b.a(loginResultBean.getCp_user_token());
                    HuosdkInnerManager.a_3 = loginResultBean.getNotice();//公告赋值
                    // The listener is only called when one is returned, and the notice dialog is
                    // shown only in that case.
                    OnLoginListener loginListener = HuosdkInnerManager.getInstance().k();
                    if(loginListener != null){
                        LogincallBack loginBack = new LogincallBack(loginResultBean.getMem_id(),loginResultBean.getCp_user_token(),new LogincallBack.ExtInfo(loginResultBean));
                        loginListener.loginSuccess(loginBack);
                        DialogUtil.showNoticeDialog(HuosdkInnerManager.getInstance().a(), HuosdkInnerManager.a_3);
                    }
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg){
                super.onFailure(errorNo, strMsg);
                Log.e(LOG_TAG, "loginCustom network error");
                thirdLoginData = null;
                MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,7,"网络错误"));
            }
        };

        httpCallback.setShowTs(false);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(false);

        RxVolley.post(a.t(),httpParamsBuild.getHttpParams(),httpCallback);
    }
    /**
     * Checks the caller's channel data with the server. Status "1" forwards the server message as
     * "verify_result" to DxUser's "onVerifyLogin"; any other status, a null reply or a transport
     * failure reports login error 7.
     */
    public void verifyLogin(final CustomData customData) {
        Log.e(LOG_TAG, "verifyLogin invoked");
        if (customData == null) {
            Log.e(LOG_TAG, "verifyLogin customData is null");
            MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,4,"登录参数错误"));
            return;
        }
        Log.e(LOG_TAG,"verifyLogin: "+ customData.toString());

        final Activity context = MiriMex.getInstance().getContext();

        ChannelBaseRequestBean channelBaseRequestBean = new ChannelBaseRequestBean();
        channelBaseRequestBean.setChannel_data(customData.getString("channel_data"));

        HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(channelBaseRequestBean));

        HttpCallbackDecode<ChannelBaseResultBean> httpCallback = new HttpCallbackDecode<ChannelBaseResultBean>(context,httpParamsBuild.getAuthkey()){
            @Override
            public void onDataSuccess(ChannelBaseResultBean data) {
                // A null reply and a status other than "1" take the same error branch.
                if(data != null && "1".equals(data.getStatus())){
                    Log.e(LOG_TAG, "verifyLogin result success");

                    CustomData resultData = new CustomData();
                    resultData.put("verify_result",data.getMsg());
                    DxUser.getInstance().invokeMethod("onVerifyLogin",resultData);
                }else{
                    Log.e(LOG_TAG, "verifyLogin result error");
                    MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,7,"网络错误"));
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg){
                super.onFailure(errorNo, strMsg);
                Log.e(LOG_TAG, "verifyLogin network error");
                MiriMex.getInstance().onBaseResult(new BaseResult(1,1001,7,"网络错误"));
            }
        };

        httpCallback.setShowTs(false);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(false);

        RxVolley.post(a.u(),httpParamsBuild.getHttpParams(),httpCallback);
    }

    /**
     * Polls the server for the result of a channel payment. Status "1" reports success, "2" means
     * still pending and re-posts after one second, and any other status reports failure. Every
     * final outcome resets queryOrderCount.
     */
    public void queryOrderInfo(CustomData customData){
        Log.e(LOG_TAG, "queryOrderInfo invoked");
        if (customData == null) {
            Log.e(LOG_TAG, "queryOrderInfo customData is null");
            MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,4,"支付参数错误"));
            return;
        }

        Log.e(LOG_TAG,"queryOrderInfo: "+ customData.toString());
        ChannelPayRequestBean channelPayRequestBean = new ChannelPayRequestBean();
        // The whole CustomData is serialised as the channel data.
        channelPayRequestBean.setChannel_data(customData.toJSONString());

        // Order and role details are attached only if getOrderId earlier took the channel-payment
        // branch; otherwise only channel data is sent.
        if(recordPayParams != null){
            Log.e(LOG_TAG,"recordPayParams: "+ recordPayParams.toString());
            CustomPayParam payParam =  getPayParam(recordPayParams);
            channelPayRequestBean.setHd_orderinfo(payParam);
            channelPayRequestBean.setHd_roleinfo(payParam.getRoleinfo());
        }

        // Final so the delayed re-post can send the same parameters again.
        final HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(channelPayRequestBean));

        final HttpCallbackDecode<ChannelBaseResultBean> httpCallback = new HttpCallbackDecode<ChannelBaseResultBean>(MiriMex.getInstance().getContext(),httpParamsBuild.getAuthkey()){
            @Override
            public void onDataSuccess(ChannelBaseResultBean data){
                if(data == null){
                    Log.e(LOG_TAG, "queryOrderInfo result error");
                    queryOrderCount = 0;
                    MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,7,"网络错误"));
                    return;
                }

                Log.e(LOG_TAG, "queryOrderInfo success");
                if("1".equals(data.getStatus())){
                    Log.e(LOG_TAG, "pay success");
                    queryOrderCount = 0;
                    MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,0,"支付成功"));
                }else if("2".equals(data.getStatus())){
                    Log.e(LOG_TAG, "pay wait query order");
                    // Trace with the limit of 10: the first pending reply makes the count 1 and
                    // schedules a re-post; the eleventh consecutive pending reply makes it 11,
                    // which exceeds 10, so timeout 5 is reported after one initial request and ten
                    // re-posts.
                    queryOrderCount ++;
                    if(queryOrderCount > maxQueryOrderCount){
                        queryOrderCount = 0;
                        MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,5,"查询订单超时"));
                    }else{
                        // poll the order again after a short delay with the same callback
                        final HttpCallbackDecode httpCallbackDecode = this;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(LOG_TAG, "queryOrderInfo count:" + queryOrderCount);
                                RxVolley.post(a.w(),httpParamsBuild.getHttpParams(),httpCallbackDecode);
                            }
                        },1000);
                    }
                }else{
                    Log.e(LOG_TAG, "pay fail");
                    queryOrderCount = 0;
                    MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,1,"支付失败"));
                }
            }

            @Override
            public void onFailure(String errorNo, String strMsg){
                super.onFailure(errorNo, strMsg);
                // Transport failure ends the poll and resets the counter just as the final
                // statuses do.
                queryOrderCount = 0;
                MiriMex.getInstance().onBaseResult(new BaseResult(2,2001,7,"网络错误"));
            }
        };

        httpCallback.setShowTs(false);
        httpCallback.setLoadingCancel(false);
        httpCallback.setShowLoading(false);

        // The first request of the poll; later ones are sent from the delayed Runnable with this
        // same callback.
        RxVolley.post(a.w(),httpParamsBuild.getHttpParams(),httpCallback);
    }
}
