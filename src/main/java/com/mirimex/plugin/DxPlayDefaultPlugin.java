/*
 * Connects the MiriMex plugin interface to the Huosdk SDK so that login, account switching,
 * logout, role data submission and payment go through that SDK. The constructor copies the MiriMex
 * SDK parameters into SdkConstant, starts the SDK, registers login and logout listeners and
 * installs an activity lifecycle callback. Every outcome goes back to the framework as a
 * BaseResult through MiriMex.onBaseResult. The channel flows verifyLogin, loginCustom, getOrderId
 * and queryOrderInfo post JSON requests with RxVolley. They share state through instance fields,
 * and getOrderId must run before queryOrderInfo so that the order it recorded is attached to the
 * status query.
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
 * Fields keep state between a call and the asynchronous callbacks it sets off. Public methods that
 * take a single CustomData can be called by name through invokeMethod.
 */
public class DxPlayDefaultPlugin implements IDefaultPlugin{
	
	private static final String LOG_TAG = "DxPlayDefaultPlugin";

	/**
	 * Assigned only when getOrderId hands a channel order to DxPay. queryOrderInfo reads it to
	 * attach order and role details, and it stays until a later channel order replaces it.
	 */
	private PayParams recordPayParams = null;
	/**
	 * Loaded by checkSdkConstant and read again by checkPayTest at payment time, so test-payment
	 * settings come from the same parameter map.
	 */
	private CustomData developinfo = null;
	/**
	 * Holds the request data of the third-party login in progress, so the shared loginSuccess
	 * listener can report its userfrom instead of the "mobile" default.
	 */
	private CustomData thirdLoginData = null;
	/**
	 * Polling limit for queryOrderInfo. With 10, a pending reply ("2") on the 11th request makes
	 * the count 11, which is above the limit, so a timeout is reported after about ten one-second
	 * retries.
	 */
	private int maxQueryOrderCount = 10;
	/**
	 * Counts pending replies in the current polling run. It goes back to 0 whenever polling stops:
	 * on success, failure, timeout or network error.
	 */
	private int queryOrderCount = 0;
	/**
	 * Starts true. The DX_SDK_QUICK_LOGIN parameter can override it, and setQuickLogin can
	 * override it only when that parameter is absent. login reads it.
	 */
	private boolean quickLogin = true;
	
	/**
	 * 构造方法，执行初始化动作
	 */
	public DxPlayDefaultPlugin() {		
		// Setup runs in the constructor, so MiriMex must already hold its context and SDK params
		// when this plugin is created.
		this.initPlugin(MiriMex.getInstance().getContext());
	}

	//检查相关常量
	private void checkSdkConstant(){
		//检查渠道号
		SdkConstant.SDK_CHANNEL_ID = String.valueOf(MiriMex.getInstance().getCurrChannel());
		// Each check below tests for null and for the key, so a missing map or a missing key
		// leaves that SdkConstant value as it was.
		developinfo = MiriMex.getInstance().getSDKParams();
		//测试地址
		if(developinfo != null && developinfo.contains("DX_SDK_TEST_URL")){
			a.a = developinfo.getString("DX_SDK_TEST_URL");
		}
		//渠道号标识
		if(developinfo != null && developinfo.contains("DX_SDK_FROM")){
			SdkConstant.FROM = developinfo.getString("DX_SDK_FROM");
		}
		//调式模式
		if(developinfo != null && developinfo.contains("DX_SDK_DEBUG")){
			// Flags are true only for the exact string "1". Values such as "true", "0" or " 1" all
			// give false.
			SdkConstant.SDK_DEBUG = "1".equals(developinfo.getString("DX_SDK_DEBUG")); 
		}
		//测试模式
		if(developinfo != null && developinfo.contains("DX_SDK_TEST")){
			SdkConstant.SDK_TEST = "1".equals(developinfo.getString("DX_SDK_TEST"));
		}
		//支付开关
		if(developinfo != null && developinfo.contains("DX_SDK_PAY_SWITCH")){
			SdkConstant.SDK_PAY_SWITCH = "1".equals(developinfo.getString("DX_SDK_PAY_SWITCH"));
		}
		//直接登录状态
		if(developinfo != null && developinfo.contains("DX_SDK_DIRECT_LOGIN")){
			// The raw string is kept in SdkConstant because setDirectLogin ignores runtime
			// requests whenever this value is non-empty. The configured value therefore wins over
			// later calls.
			SdkConstant.SDK_DIRECT_LOGIN = developinfo.getString("DX_SDK_DIRECT_LOGIN");
			HuosdkManager.getInstance().setDirectLogin("1".equals(SdkConstant.SDK_DIRECT_LOGIN));
		}
		//是否快捷登录
		if(developinfo != null && developinfo.contains("DX_SDK_QUICK_LOGIN")){
			// Kept as a string for the same reason: a non-empty value makes setQuickLogin ignore
			// the caller, so quickLogin stays as configured here.
			SdkConstant.SDK_QUICK_LOGIN = developinfo.getString("DX_SDK_QUICK_LOGIN");
			quickLogin = "1".equals(SdkConstant.SDK_QUICK_LOGIN);
		}
		//实名认证标识
		if(developinfo != null && developinfo.contains("DX_SDK_SHOW_INDENTIFY")){
			SdkConstant.SHOW_INDENTIFY = developinfo.getString("DX_SDK_SHOW_INDENTIFY");
		}
		//实名认证邀请码标识
		if(developinfo != null && developinfo.contains("DX_SDK_SHOW_INVITATION")){
			SdkConstant.SHOW_INVITATION = developinfo.getString("DX_SDK_SHOW_INVITATION");
		}
		// 是否显示浮标
		if(developinfo != null && developinfo.contains("DX_SDK_SHOW_FLOAT")){
			SdkConstant.SDK_FLOAT_SHOW = "1".equals(developinfo.getString("DX_SDK_SHOW_FLOAT"));
		}
		//是否开启公告：0关闭,1开启
		if(developinfo != null && developinfo.contains("DX_SDK_SHOW_TIPS")){
			SdkConstant.SDK_TIPS_SHOW = "1".equals(developinfo.getString("DX_SDK_SHOW_TIPS"));
		}
		//反馈方式
		if(developinfo != null && developinfo.contains("DX_SDK_HELP_CONTACT")){
			SdkConstant.SDK_HELP_CONTACT = developinfo.getString("DX_SDK_HELP_CONTACT");
		}
		//渠道信息
		if(MiriMex.getInstance().getChannelInfo() != null){
			// The channel info object is stored as its JSON string form, and only when MiriMex has
			// one.
			SdkConstant.SDK_CHANNEL_INFO = MiriMex.getInstance().getChannelInfo().toJSONString();
		}
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	private void initPlugin(Context context) {
		// checkSdkConstant must run first, so SdkConstant and the direct-login setting are already
		// in place when initSdk is called.
		Log.e(LOG_TAG, "init  invoked");
		//检查相关常量
		this.checkSdkConstant();
		//初始化火速SDK
		HuosdkManager.getInstance().initSdk(context, new OnInitSdkListener() {
			//初始化成功
			@Override
			public void initSuccess(String data, String msg) {
				Log.e(LOG_TAG, "huosdk initSuccess");
				// Init results use group 0 and code 1. The third value is 0 with the success
				// message and 1 with the failure message.
				MiriMex.getInstance().onBaseResult(new BaseResult(0, 1, 0, "默认插件初始化成功"));
			}
			//初始化失败
			@Override
			public void initError(String data, String msg) {
				Log.e(LOG_TAG, "huosdk initError");
				MiriMex.getInstance().onBaseResult(new BaseResult(0, 1, 1, "默认插件初始化失败"));
			}
		});
		//登录监听
		HuosdkManager.getInstance().addLoginListener(new OnLoginListener() {
			@Override
			public void loginSuccess(LogincallBack mLogincallBack) {
				Log.e(LOG_TAG, "huosdk loginSuccess");
				// Channel 0 is treated as the default channel. Any other channel may replace the
				// user id with the third-party openid.
				boolean isThirdChannel = MiriMex.getInstance().getCurrChannel() != 0;
				//初始化登录回调
				BaseResult result = new BaseResult(1, 1001, 0, "登录成功");
				//初始化用户信息
				DxUserInfo userInfo = new DxUserInfo();
				userInfo.userId = mLogincallBack.mem_id;
				// Example: on channel 3 with openid "abc" the userId is "abc". On channel 3 with
				// an empty openid, or on channel 0, it stays mem_id.
				if(isThirdChannel && !TextUtils.isEmpty(mLogincallBack.extInfo.openid)){
					userInfo.userId = mLogincallBack.extInfo.openid;
				}
				userInfo.userToken = mLogincallBack.user_token;
				userInfo.userfrom = "mobile";
				//如果是第三方登录，赋值第三方登录来源 userfrom
				if(thirdLoginData != null && thirdLoginData.contains("userfrom")){
					userInfo.userfrom = thirdLoginData.getString("userfrom");
				}
				// Cleared after every successful login, so the next ordinary login does not
				// inherit the userfrom of an earlier third-party login.
				thirdLoginData = null;
				userInfo.nickname = mLogincallBack.extInfo.nickname;
				userInfo.portrait = mLogincallBack.extInfo.portrait;
				userInfo.sex = mLogincallBack.extInfo.sex;
				userInfo.city = mLogincallBack.extInfo.city;
				userInfo.province = mLogincallBack.extInfo.province;
				userInfo.country = mLogincallBack.extInfo.country;
				userInfo.birthdate = mLogincallBack.extInfo.year;
				
				//初始化自定义回调数据
				CustomData data = new CustomData();
				data.put("dx_user_info", userInfo);
				// "openid" always carries mem_id, even when userId above was replaced by the
				// channel openid, so the framework receives both ids.
				data.put("openid", mLogincallBack.mem_id);
				data.put("login_mode", mLogincallBack.login_mode);
				Log.e(LOG_TAG, "userInfo:" +userInfo.toString());
				result.setData(data);
				//调用同步回调接口
				MiriMex.getInstance().onBaseResult(result);
			}
			//登录失败
			@Override
			public void loginError(LoginErrorMsg loginErrorMsg) {
				Log.e(LOG_TAG, "huosdk loginError");
				MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 1, "登录失败"));
			}
		});
		
		//注销的监听
		HuosdkManager.getInstance().addLogoutListener(new OnLogoutListener() {
			//成功
			@Override
			public void logoutSuccess(int module, String data, String msg) {
				Log.e(LOG_TAG, "huosdk logoutSuccess");
				// Logout results use group 1 and code 1002, with 0 for success and 1 for failure,
				// as login uses code 1001.
				MiriMex.getInstance().onBaseResult(new BaseResult(1, 1002, 0, "登出成功"));
			}
			//失败
			@Override
			public void logoutError(int module, String data, String msg) {
				Log.e(LOG_TAG, "huosdk logoutError");
				MiriMex.getInstance().onBaseResult(new BaseResult(1, 1002, 1, "登出失败"));
			}
		});
		//设置回调方法
		MiriMex.getInstance().setActivityCallback(new DxActivityCallback() {			
			//OnActivityResult接口
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				
			}
			//OnResume接口，回到游戏界面，标记在线
			@Override
			public void onResume() {
				// Resume marks the player online with "1" and pause marks them offline with "0",
				// so the SDK's online state follows whether the game is in the foreground.
				Log.e(LOG_TAG, "huosdk online");
				HuosdkManager.getInstance().setOnlineType("1");
			}
			//OnPause接口，切换到后台，标记离线
			@Override
			public void onPause() {
				Log.e(LOG_TAG, "huosdk offline");
		    	HuosdkManager.getInstance().setOnlineType("0");
			}
			//Stop事件
			@Override
			public void onStop() {
				
			}
			//OnDestroy
			@Override
			public void onDestroy() {
				Log.e(LOG_TAG, "huosdk recycle");
				// When the activity is destroyed, the SDK is told to release its resources through
				// recycle.
				HuosdkManager.getInstance().recycle();
			}
			
			@Override
			public void onRestart() {
				
			}

			@Override
			public void onNewIntent(Intent intent) {
				
			}
			
		});
	}

	@Override
	public void login(CustomData customData) {
		Log.e(LOG_TAG, "login invoked");
		// The login UI is shown on the main thread. quickLogin is read when the runnable runs, so
		// a setQuickLogin call made before then takes effect.
		MiriMex.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				Log.e(LOG_TAG, "show quick login:" + quickLogin);
				HuosdkManager.getInstance().showLogin(quickLogin);
			}
		});
	}
	
	/**
	 * Sends the caller's "channel_data" to the server. A reply with status "1" passes the reply
	 * message to DxUser's onVerifyLogin as "verify_result". Any other reply, or a request failure,
	 * reports login code 1001 with status 7, and a null argument reports status 4.
	 */
	@SuppressWarnings("unused")
	public void verifyLogin(CustomData customData){
		Log.e(LOG_TAG, "verifyLogin invoked");
		if(customData == null){
			Log.e(LOG_TAG, "verifyLogin customData is null");
			MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 4, "登录参数错误"));
		}else{
			Log.e(LOG_TAG, "verifyLogin: " + customData.toString());
			Activity activity = MiriMex.getInstance().getContext();
			ChannelBaseRequestBean mChannelBaseRequestBean = new ChannelBaseRequestBean();
			mChannelBaseRequestBean.setChannel_data(customData.getString("channel_data"));
			HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(mChannelBaseRequestBean));
			HttpCallbackDecode<ChannelBaseResultBean> httpCallback = new HttpCallbackDecode<ChannelBaseResultBean>(activity, httpParamsBuild.getAuthkey()) {
				@Override
				public void onDataSuccess(ChannelBaseResultBean mData) {
					if(mData != null && "1".equals(mData.getStatus())){
						Log.e(LOG_TAG, "verifyLogin result success");
						CustomData data = new CustomData();
						data.put("verify_result", mData.getMsg());
						DxUser.getInstance().invokeMethod("onVerifyLogin", data);
					}else{
						Log.e(LOG_TAG, "verifyLogin result error");
						MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 7, "网络错误"));
					}
				}
				
				@Override
				public void onFailure(String errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					Log.e(LOG_TAG, "verifyLogin network error");
					MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 7, "网络错误"));
				}
			};
			// The request runs without the callback's loading display, and the display is not made
			// cancelable.
			httpCallback.setShowTs(false);
			httpCallback.setLoadingCancel(false);
			httpCallback.setShowLoading(false);
			RxVolley.post(a.v(), httpParamsBuild.getHttpParams(), httpCallback);
		}
	}
	
	/**
	 * Third-party login: copies the caller's fields into a ThirdLoginRequestBean and posts it. On
	 * a non-null reply, the returned token and notice are stored and a LogincallBack built from
	 * the reply goes to the OnLoginListener from HuosdkInnerManager, when there is one. The notice
	 * dialog is then shown.
	 */
	@SuppressWarnings("unused")
	public void loginCustom(CustomData customData){
		Log.e(LOG_TAG, "loginCustom invoked");
		if(customData == null){
			Log.e(LOG_TAG, "loginCustom customData is null");
			MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 4, "登录参数错误"));
		}else{
			Log.e(LOG_TAG, "loginCustom: " + customData.getString("userfrom"));
			// Stored before the request is sent, so loginSuccess can read its userfrom. The next
			// loginSuccess, or a failed request, clears it.
			thirdLoginData = customData;
			Activity activity = MiriMex.getInstance().getContext();
			ThirdLoginRequestBean mThirdLoginRequestBean = new ThirdLoginRequestBean();
			mThirdLoginRequestBean.setOpenid(customData.getString("openid"));
			mThirdLoginRequestBean.setAccess_token(customData.getString("access_token"));
			mThirdLoginRequestBean.setNickname(customData.getString("nickname"));
			mThirdLoginRequestBean.setHead_img(customData.getString("head_img"));
			mThirdLoginRequestBean.setExpires_date(customData.getString("expires_date"));
			mThirdLoginRequestBean.setUserfrom(customData.getString("userfrom"));
			mThirdLoginRequestBean.setIntroducer(customData.getString("introducer"));
			mThirdLoginRequestBean.setSex(customData.getString("sex"));
			mThirdLoginRequestBean.setCity(customData.getString("city"));
			mThirdLoginRequestBean.setProvince(customData.getString("province"));
			mThirdLoginRequestBean.setCountry(customData.getString("country"));
			mThirdLoginRequestBean.setYear(customData.getString("year"));
			mThirdLoginRequestBean.setChannel_data(customData.getString("channel_data"));
			HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(mThirdLoginRequestBean));			
			HttpCallbackDecode<LoginResultBean> httpCallback = new HttpCallbackDecode<LoginResultBean>(activity, httpParamsBuild.getAuthkey()) {
				@Override
				public void onDataSuccess(LoginResultBean mData) {
					if(mData != null){
						b.a(mData.getCp_user_token());
						HuosdkInnerManager.a_3 = mData.getNotice();
						OnLoginListener loginListener = HuosdkInnerManager.getInstance().k();
						if (loginListener != null) {
							// Reusing the OnLoginListener means a custom login is reported through
							// the same loginSuccess path as an SDK login, including the userfrom
							// taken from thirdLoginData.
							loginListener.loginSuccess(new LogincallBack(
									mData.getMem_id(), mData.getCp_user_token(), new LogincallBack.ExtInfo(mData)));
							DialogUtil.showNoticeDialog(HuosdkInnerManager.getInstance().a(), HuosdkInnerManager.a_3);
						}
					}
				}
				
				@Override
				public void onFailure(String errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					Log.e(LOG_TAG, "loginCustom network error");
					// Cleared on failure, so a later ordinary login is not labeled with this
					// attempt's userfrom.
					thirdLoginData = null;
					MiriMex.getInstance().onBaseResult(new BaseResult(1, 1001, 7, "网络错误"));
				}
			};
			httpCallback.setShowTs(false);
			httpCallback.setLoadingCancel(false);
			httpCallback.setShowLoading(false);
			RxVolley.post(a.u(), httpParamsBuild.getHttpParams(), httpCallback);
		}
	}
	
	/**
	 * 切换账号
	 * @param customData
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

	/**
	 * 注销
	 * @param customData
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
	
	/**
	 * Builds the SDK RoleInfo. With isParseType true, as used for payment, role_type is forced to
	 * 1. Otherwise it is the data's own type. A null argument returns an empty RoleInfo.
	 */
	private RoleInfo getRoleInfo(UserExtraData data , boolean isParseType){
		final RoleInfo roleInfo = new RoleInfo();
        if (data != null) {
            try {
            	roleInfo.setRole_type(isParseType ? 1 : data.getDataType());
        		// Both time fields are Unix seconds as strings. For example, 1234567890123 ms
        		// gives "1234567890".
        		roleInfo.setRolelevel_ctime(System.currentTimeMillis() / 1000 + "");
        		roleInfo.setRolelevel_mtime(System.currentTimeMillis() / 1000 + "");
        		roleInfo.setParty_name(data.getRolePartyName());
        		roleInfo.setRole_balence(data.getRoleBalance());
        		roleInfo.setRole_id(data.getRoleId());
        		roleInfo.setRole_level(data.getRoleLevel());
        		roleInfo.setRole_name(data.getRoleName());
        		roleInfo.setRole_vip(data.getRoleVip());
        		roleInfo.setServer_id(data.getServerId());
        		roleInfo.setServer_name(data.getServerName());
            }catch (Exception e) {
            	e.printStackTrace();
            }
        }
        return roleInfo;
	}

	/**
	 * 提交用户数据(有类型定义)
	 * @param customData
	 */
	@SuppressWarnings("unused")
	@Override
	public void submitExtraData(CustomData customData) {
		Log.e(LOG_TAG, "submitExtraData invoked");
		// Needs a UserExtraData under "userExtraData". Results use code 1004, with 0 for success,
		// 1 for failure and 4 when the argument is missing.
		if(customData != null && customData.contains("userExtraData")){
			final UserExtraData extraData = (UserExtraData) customData.get("userExtraData");
			Log.e(LOG_TAG, "submitExtraData:" + extraData.toString());
			MiriMex.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					HuosdkManager.getInstance().setRoleInfo(getRoleInfo(extraData , false),
							new SubmitRoleInfoCallBack() {
								@Override
								public void submitSuccess() {	
									Log.e(LOG_TAG, "huosdk submitSuccess");
									MiriMex.getInstance().onBaseResult(new BaseResult(1, 1004, 0, "提交用户数据成功"));
								}
								@Override
								public void submitFail(String string) {
									Log.e(LOG_TAG, "huosdk submitFail");
									MiriMex.getInstance().onBaseResult(new BaseResult(1, 1004, 1, "提交用户数据失败"));
								}
						});
				}
			});
		}else{
			Log.e(LOG_TAG, "extraData is null");
			MiriMex.getInstance().onBaseResult(new BaseResult(1, 1004, 4, "提交用户数据参数错误"));
		}
	}
	
	/**
	 * Maps the framework PayParams onto the SDK's CustomPayParam, including role info built with
	 * the payment role type. A null argument gives an empty CustomPayParam, and a setter exception
	 * leaves the remaining fields unset.
	 */
	private CustomPayParam getPayParam(PayParams params){
		CustomPayParam customPayParam = new CustomPayParam();
		if(params != null){
			try {
				customPayParam.setCp_order_id(params.getOrderId());
				customPayParam.setProduct_price(params.getPrice());
				customPayParam.setProduct_count(params.getCount());
				customPayParam.setProduct_id(params.getProductId());
				customPayParam.setProduct_name(params.getProductName());
				customPayParam.setProduct_desc(params.getProductDesc());
				customPayParam.setExchange_rate(params.getExchangeRate());
				customPayParam.setCurrency_name(params.getCurrencyName());
				customPayParam.setExt(params.getExtension());
				customPayParam.setRoleinfo(getRoleInfo(params.getRoleInfo(), true));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return customPayParam;
	}

	/**
	 * 支付测试相关，测试情况下，设置价格和汇率，方便测试
	 * @param params
	 */
	private void checkPayTest(PayParams params){
		// Runs only when DX_SDK_TEST_PAY is exactly "1". It overwrites the price and exchange rate
		// on the caller's PayParams object itself, so later readers of that same object see the
		// test values.
		if(params != null && developinfo != null && developinfo.contains("DX_SDK_TEST_PAY")
				&& "1".equals(developinfo.getString("DX_SDK_TEST_PAY"))){
			//判断是否是测试，并修改相关价格和汇率参数，强制修改参数
			params.setPrice(developinfo.contains("DX_SDK_TEST_PRICE") ? developinfo.getFloat("DX_SDK_TEST_PRICE") : 1.0F);
			// The defaults apply when the test keys are absent: price 1.0 and rate 10. For
			// example, a 68.0 item is charged as 1.0.
			params.setExchangeRate(developinfo.contains("DX_SDK_TEST_EXCHANGE_RATE") ? developinfo.getInteger("DX_SDK_TEST_EXCHANGE_RATE") : 10);
			Log.e(LOG_TAG, "test payParams:"+params.toString());
		}
	}
	
	/**
	 * 支付
	 * @param customData
	 */
	@SuppressWarnings("unused")
	@Override
	public void pay(final CustomData customData) {
		// Needs a PayParams under "payParams". The test overrides are applied before the SDK
		// payment screen opens on the main thread. Results use group 2 and code 2001, with 0 for
		// success, 1 for failure and 4 for bad arguments.
		Log.e(LOG_TAG, "pay invoked");
		if(customData != null && customData.contains("payParams")){
			final PayParams data = (PayParams) customData.get("payParams");
			Log.e(LOG_TAG, "pay:" + data.toString());
			checkPayTest(data);
			MiriMex.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					HuosdkManager.getInstance().showPay(getPayParam(data), new OnPaymentListener() {
						//支付成功回调
						@Override
						public void paymentSuccess(PaymentCallbackInfo info) {
							Log.e(LOG_TAG, "huosdk paymentSuccess");
							BaseResult result = new BaseResult(2, 2001, 0, "支付成功");
							CustomData payData = new CustomData();
							// Only the amount reported by the SDK is passed back to the framework,
							// as "payMoney".
							payData.put("payMoney", info.money);
							Log.e(LOG_TAG, payData.toString());
							result.setData(payData);
							MiriMex.getInstance().onBaseResult(result);
						}
						//支付失败回调
						@Override
						public void paymentError(PaymentErrorMsg msg) {
							Log.e(LOG_TAG, "huosdk paymentError");
							MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 1, "支付失败"));
						}
					});
				}
			});
		}else{
			Log.e(LOG_TAG, "payParams is null");
			MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 4, "支付参数错误"));
		}
	}
	
	/**
	 * 获取订单id
	 * @param customData
	 */
	@SuppressWarnings("unused")
	public void getOrderId(final CustomData customData){
		// When SDK_PAY_SWITCH is on, this goes straight to the SDK payment. Otherwise it asks the
		// server for a channel order. Status "1" falls back to the SDK payment, and an empty
		// hd_order_id is reported as status 7. Any other reply records the PayParams and passes
		// the caller's CustomData, with extra keys added, to DxPay's payCustom.
		Log.e(LOG_TAG, "getOrderId invoked");
		if(customData != null && customData.contains("payParams")){
			Log.e(LOG_TAG, "getOrderId:" + customData.toString());
			final PayParams payParams = (PayParams) customData.get("payParams");
			if(SdkConstant.SDK_PAY_SWITCH){
				Log.e(LOG_TAG, "switch pay");
				pay(customData);
			}else{
				CustomPayParam customPayParam = getPayParam(payParams);
				ChannelPayRequestBean mChannelPayRequestBean = new ChannelPayRequestBean();
				// The order and role data go in both as the full CustomPayParam and as its role
				// info alone, next to the caller's channel_data string.
				mChannelPayRequestBean.setChannel_data(customData.getString("channel_data"));
				mChannelPayRequestBean.setHd_orderinfo(customPayParam);
				mChannelPayRequestBean.setHd_roleinfo(customPayParam.getRoleinfo());
				HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(mChannelPayRequestBean));
				HttpCallbackDecode<ChannelOrderResultBean> httpCallback = new HttpCallbackDecode<ChannelOrderResultBean>(MiriMex.getInstance().getContext(), httpParamsBuild.getAuthkey()) {
					@Override
					public void onDataSuccess(ChannelOrderResultBean mData) {
						if(mData == null){
							Log.e(LOG_TAG, "getOrderId result error");
							MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 7, "网络错误"));
						}else if("1".equals(mData.getStatus())){
							//走SDK自身的支付流程
							pay(customData);
						}else if(TextUtils.isEmpty(mData.getHd_order_id())){
							Log.e(LOG_TAG, "getOrderId result error");
							MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 7, "网络错误"));
						}else{
							//记录本次调用请求的结构
							recordPayParams = payParams;
							//补充代理信息
							customData.put("agentgame", SdkConstant.HS_AGENT);
							//补充订单标识
							if(!TextUtils.isEmpty(mData.getHd_order_id())){
								customData.put("hd_order_id", mData.getHd_order_id());
							}
							//补充订单数据
							if(!TextUtils.isEmpty(mData.getHd_order_data())){
								customData.put("hd_order_data", mData.getHd_order_data());
							}
							//调用渠道支付
							DxPay.getInstance().invokeMethod("payCustom", customData);
						}
					}
					
					@Override
					public void onFailure(String errorNo, String strMsg) {
						super.onFailure(errorNo, strMsg);
						MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 7, "网络错误"));
					}
				};
				httpCallback.setShowTs(false);
				httpCallback.setLoadingCancel(false);
				httpCallback.setShowLoading(false);
				RxVolley.post(a.w(), httpParamsBuild.getHttpParams(), httpCallback);
			}
		}else{
			Log.e(LOG_TAG, "getOrderId payParams error");
			MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 4, "支付参数错误"));
		}
	}
	
	/**
	 * 查询订单信息
	 * @param customData
	 */
	@SuppressWarnings("unused")
	public void queryOrderInfo(CustomData customData){
		// Sends the whole caller CustomData as the channel_data JSON, plus the order recorded by
		// getOrderId when there is one. Status "1" reports payment success, "2" means pending and
		// is queried again, and any other status reports failure.
		Log.e(LOG_TAG, "queryOrderInfo invoked");
		if(customData == null){
			Log.e(LOG_TAG, "queryOrderInfo customData is null");
			MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 4, "支付参数错误"));
		}else{
			Log.e(LOG_TAG, "queryOrderInfo: " + customData.toString());
			ChannelPayRequestBean mChannelPayRequestBean = new ChannelPayRequestBean();
			mChannelPayRequestBean.setChannel_data(customData.toJSONString());
			if(recordPayParams != null){
				Log.e(LOG_TAG, "recordPayParams: " + recordPayParams.toString());
				CustomPayParam customPayParam = getPayParam(recordPayParams);
				mChannelPayRequestBean.setHd_orderinfo(customPayParam);
				mChannelPayRequestBean.setHd_roleinfo(customPayParam.getRoleinfo());
			}
			final HttpParamsBuild httpParamsBuild = new HttpParamsBuild(d.a().toJson(mChannelPayRequestBean));
			final HttpCallbackDecode<ChannelBaseResultBean> httpCallback = new HttpCallbackDecode<ChannelBaseResultBean>(MiriMex.getInstance().getContext(), httpParamsBuild.getAuthkey()) {
				@Override
				public void onDataSuccess(ChannelBaseResultBean mData) {
					if(mData == null){
						Log.e(LOG_TAG, "queryOrderInfo result error");
						queryOrderCount = 0;
						MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 7, "网络错误"));
					}else{
						Log.e(LOG_TAG, "queryOrderInfo success");
						if("1".equals(mData.getStatus())){
							Log.e(LOG_TAG, "pay success");
							queryOrderCount = 0;
							BaseResult result = new BaseResult(2, 2001, 0, "支付成功");
							MiriMex.getInstance().onBaseResult(result);
						}else if("2".equals(mData.getStatus())){
							Log.e(LOG_TAG, "pay wait query order");
							queryOrderCount++;
							// Example with the limit at 10: pending replies 1 to 10 each schedule
							// a retry, and the 11th pending reply makes the count 11 and reports
							// status 5.
							if(queryOrderCount > maxQueryOrderCount){
								queryOrderCount = 0;
								MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 5, "查询订单超时"));
							}else{
								//一秒后再次查询
								final HttpCallbackDecode<ChannelBaseResultBean> httpCallback = this;
								// A Handler made with no arguments posts to the Looper of the
								// thread running this callback, and the retry is delayed by 1000
								// ms.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										Log.e(LOG_TAG, "queryOrderInfo count:" + queryOrderCount);
										RxVolley.post(a.x(), httpParamsBuild.getHttpParams(), httpCallback);
									}
								}, 1000);
							}
						}else{
							Log.e(LOG_TAG, "pay fail");
							queryOrderCount = 0;
							MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 1, "支付失败"));
						}
					}
				}
				
				@Override
				public void onFailure(String errorNo, String strMsg) {
					super.onFailure(errorNo, strMsg);
					queryOrderCount = 0;
					MiriMex.getInstance().onBaseResult(new BaseResult(2, 2001, 7, "网络错误"));
				}
			};
			httpCallback.setShowTs(false);
			httpCallback.setLoadingCancel(false);
			httpCallback.setShowLoading(false);
			RxVolley.post(a.x(), httpParamsBuild.getHttpParams(), httpCallback);
		}
	}
	
	/************************************快捷登录和直接登录逻辑避免与插件重复************************************/
	/**
	 * 设置快速登录
	 * @param customData
	 */
	@SuppressWarnings("unused")
	public void setQuickLogin(CustomData customData){
		// A non-empty DX_SDK_QUICK_LOGIN value always wins. For example, with the value "0"
		// configured, a call passing quickLogin=true is ignored and quickLogin stays false.
		Log.e(LOG_TAG, "setQuickLogin invoked");
		if(!TextUtils.isEmpty(SdkConstant.SDK_QUICK_LOGIN)){
			Log.e(LOG_TAG, "ignore setQuickLogin");
		}else if(customData != null && customData.contains("quickLogin")){
			quickLogin = customData.getBoolean("quickLogin");
			Log.e(LOG_TAG, "setQuickLogin:" + quickLogin);
		}
	}
	
	/**
	 * 设置直接登录
	 * @param customData
	 */
	@SuppressWarnings("unused")
	public void setDirectLogin(CustomData customData){
		Log.e(LOG_TAG, "setDirectLogin invoked");
		// Follows the same rule as setQuickLogin. A runtime value is applied on the main thread
		// only when DX_SDK_DIRECT_LOGIN was not configured.
		if(!TextUtils.isEmpty(SdkConstant.SDK_DIRECT_LOGIN)){
			Log.e(LOG_TAG, "ignore setDirectLogin");
		}else if(customData != null && customData.contains("directLogin")){
			final boolean directLogin = customData.getBoolean("directLogin");
			Log.e(LOG_TAG, "setDirectLogin:" + directLogin);
			MiriMex.getInstance().runOnMainThread(new Runnable() {				
				@Override
				public void run() {
					HuosdkManager.getInstance().setDirectLogin(directLogin);
				}
			});
		}
	}
	
	/**
	 * 获取代理游戏标识
	 * @param customData
	 * @return
	 */
	@SuppressWarnings("unused")
	public String getAgentGame(CustomData customData){
		// Returns the same SdkConstant.HS_AGENT value that getOrderId adds to channel payments as
		// "agentgame".
		Log.e(LOG_TAG, "getAgentGame invoked");
		return SdkConstant.HS_AGENT;
	}

	@Override
	public boolean isSupportMethod(String methodName) {
		Log.e(LOG_TAG, "isSupportMethod " + methodName);
		Method[] publicMethods = getClass().getMethods();
		boolean methodFound = false;
		for (Method method : publicMethods) {
			if (method.getName().equals(methodName)) {
				methodFound = true;
				break;
			}
		}
		return methodFound;
	}

	@Override
	public Object invokeMethod(String methodName, CustomData customData) {
		Log.e(LOG_TAG, "invokeMethod " + methodName);
		Object methodResult = null;
		try {
			// invokeMethod needs a public method with exactly one CustomData parameter. Void
			// methods give null. Value methods such as getAgentGame return their result. Any
			// reflection or invocation exception is printed and null is returned.
			Method method = getClass().getMethod(methodName, CustomData.class);
			methodResult = method.invoke(this, customData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return methodResult;
	}

}
