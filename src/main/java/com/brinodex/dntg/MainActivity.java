/*
 * Hosts an HTML game in a WebView and connects it to the MiriMex SDK. onCreate inflates the layout
 * by resource name, starts SDK init and registers the result listeners; the page is loaded only
 * after the init listener reports success, and by then the URL carries a channel number. The page
 * calls into Java through the methods exported as androidApp, which start login, logout, account
 * switch and payment and keep role and order data in shared fields. SDK results come back as
 * JavaScript calls named by callbacks the page registered, or as a reload of url, and every
 * Activity lifecycle callback is forwarded to the SDK singleton.
 */
package com.brinodex.dntg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.mirimex.framework.CustomData;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.MiriMexListener;
import com.mirimex.framework.DxUserInfo;
import com.mirimex.framework.PayParams;
import com.mirimex.framework.UserExtraData;
import com.mirimex.plugin.DxDefault;
import com.mirimex.plugin.DxGame;
import com.mirimex.plugin.DxPay;
import com.mirimex.plugin.DxUser;
import com.game.sdk.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

    /**
     * Rewritten with the channel parameter before any load, because initWebView runs only from the
     * init-success branch; the WebViewClient also compares each navigation against this field's
     * scheme and authority.
     */
    public String url = "https://game.example/index.html";
    /**
     * Function name supplied by the page through login(); it is spliced into a javascript: URL
     * when login succeeds, so it must be callable on the current page.
     */
    public String loginCallback = "";
    /**
     * Set through setLogoutCallback; while empty, a successful logout reloads url instead.
     */
    public String logoutCallback = "";
    private ImageView startImg;
    private WebView webView;
    /**
     * Created lazily and reused by setCustomPayParam; it stays null until the page calls that
     * method, and pay() passes whatever is stored.
     */
    private PayParams payParam;
    /**
     * Shared by savePlayerInfo, setRoleInfo and setCustomPayParam, so the most recent role data
     * written is what gets attached to the next order.
     */
    private UserExtraData roleInfo;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MiriMex.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the Activity directly; leaving goes through
        // the SDK and exitGame.
        MiriMex.getInstance().onBackPressed();
        DxGame.getInstance().exitGame();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MiriMex.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which is when the window decor is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Layout and view ids are looked up by name at runtime rather than through R, so renaming
        // activity_main, startImg or webview in the resources gives id 0, which fails here or
        // leaves the view fields null.
        setContentView(this.getResources().getIdentifier("activity_main", "layout", this.getPackageName()));
        fullScreen();
        startImg = findViewById(this.getResources().getIdentifier("startImg", "id", this.getPackageName()));
        webView = findViewById(this.getResources().getIdentifier("webview", "id", this.getPackageName()));
        // The init result arrives through the DxDefault listener registered by addListener, and
        // that listener is what eventually loads the page.
        MiriMex.getInstance().init(this);
        addListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MiriMex.getInstance().onDestroy();
        // The field is cleared after destroy, which is why onPause and onResume check it for null.
        webView.destroy();
        webView = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MiriMex.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        MiriMex.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MiriMex.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MiriMex.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MiriMex.getInstance().onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
        MiriMex.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MiriMex.getInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        MiriMex.getInstance().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        MiriMex.getInstance().onStop();
    }

    private void addListener() {

        DxDefault.getInstance().setListener(new MiriMexListener() {
            @Override
            public void onResult(int code, int resultCode, String message, CustomData data) {

                switch (code) {
                    // SDK init result
                    case 1:
                        switch (resultCode) {
                            case 0:
                                Log.e("", "MiriMex init success");
                                // When getLogicChannel returns 0, getCurrChannel is used instead;
                                // for example logic 0 and current 12 gives platform=12, while
                                // logic 5 gives platform=5 whatever the current channel is.
                                int logicChannel = MiriMex.getInstance().getLogicChannel();
                                if(logicChannel == 0){
                                    logicChannel = MiriMex.getInstance().getCurrChannel();
                                }
                                url = "https://game.example/index.html?debug=1&platform=" + logicChannel;
                                // Only this branch configures and loads the WebView, so after a
                                // failed init the start image stays up with no page behind it.
                                initWebView();
                                break;
                            default:
                                Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                                break;
                        }
                        break;
                    default:
                        break;

                }
            }
        });

        DxUser.getInstance().setListener(new MiriMexListener() {
            @Override
            public void onResult(int code, int resultCode, String message, CustomData data) {
                switch (code) {
                    // login result
                    case 1001:
                        // Success needs both a zero resultCode and user data that parses;
                        // otherwise the message is shown and the entry page is reloaded from url.
                        DxUserInfo dxUserInfo = DxUserInfo.fromCustomData(data);
                        if (resultCode == 0 && dxUserInfo != null) {
                            Log.e("", dxUserInfo.toString());
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("userID", dxUserInfo.userId);
                                jsonObject.put("token", dxUserInfo.userToken);
                                jsonObject.put("imei", DeviceUtil.getDeviceId(MainActivity.this));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Calls the page's callback with the object as its argument, in the
                            // form callbackName({"userID":...,"token":...,"imei":...}).
                            webView.loadUrl("javascript:" + loginCallback + "(" + jsonObject.toString() + ")");
                        } else {
                            Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                            webView.loadUrl(url);
                        }
                        break;

                    // logout result
                    case 1002:
                        switch (resultCode) {
                            case 0:
                                if (!TextUtils.isEmpty(logoutCallback)) {
                                    webView.loadUrl("javascript:" + logoutCallback + "()");
                                } else {
                                    webView.loadUrl(url);
                                }
                                break;
                            default:
                                Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                                break;

                        }
                        break;
                    // switch account result
                    case 1003:
                        switch (resultCode) {
                            case 0:
                                // A successful switch reloads the entry page rather than calling a
                                // page callback.
                                webView.loadUrl(url);
                                break;
                            default:
                                Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                                break;

                        }
                        break;
                    default:
                        // Any other user code is only logged with its message.
                        Log.e("", message);

                }
            }
        });

        DxPay.getInstance().setListener(new MiriMexListener() {
            @Override
            public void onResult(int code, int resultCode, String message, CustomData data) {

                switch (code) {
                    // pay result
                    case 2001:
                        // Every pay outcome only shows the SDK message as a toast; nothing is
                        // reported back to the page.
                        switch (resultCode) {
                            case 0:
                                Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                                break;

                        }
                        break;

                    default:
                        Toast.makeText(MiriMex.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });
    }

    private void fullScreen() {
        // Applied once from onCreate; the flag hides the status bar through the decor view.
        int flag = View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flag);
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        // Exposes this Activity's @JavascriptInterface methods to page script as
        // window.androidApp; it is registered before loadUrl so the first page already sees it.
        webView.addJavascriptInterface(this, "androidApp");
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSupportZoom(true);       //支持缩放
        webSettings.setBuiltInZoomControls(true);//设置支持缩放变焦
        webView.loadUrl(url);
    }

    private WebViewClient webViewClient = new WebViewClient() {
        // Pages here reach the androidApp bridge, so only the game's own origin loads in the
        // WebView; a link to any other opens in the browser.
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String link) {
            Uri game = Uri.parse(url), to = Uri.parse(link);
            if (TextUtils.equals(game.getScheme(), to.getScheme()) && TextUtils.equals(game.getAuthority(), to.getAuthority())) {
                return false;
            }
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, to));
            } catch (ActivityNotFoundException e) {
                Log.e("", "no app opens " + link);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView webView, String pageUrl, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView webView, String pageUrl) {
            // Hides the splash image once a page has finished loading; later loads set it GONE
            // again with no further effect.
            startImg.setVisibility(View.GONE);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
        }
    };

    /**
     * Runs on the WebView's bridge thread, not the main thread. The callback name is stored before
     * login starts so the 1001 result can call it, and direct login is set again on every call.
     */
    @JavascriptInterface
    public void login(String loginCallback) {
        this.loginCallback = loginCallback;
        DxUser.getInstance().setDirectLogin(true);
        DxUser.getInstance().login();
    }
    @JavascriptInterface
    public void switchAccount() {
        DxUser.getInstance().switchAccount();
    }
    @JavascriptInterface
    public void logout() {
        DxUser.getInstance().logout();
    }

    /**
     * Fills the shared roleInfo with every field, including the caller's dataType, and submits it
     * at once, unlike setRoleInfo, which only stores.
     */
    @JavascriptInterface
    public void savePlayerInfo(int dataType, String serverId, String serverName, String roleId, String roleName, String rolePartyId, String rolePartyName, int roleLevel, int roleVip, float roleBalance) {

        if (roleInfo == null) {
            roleInfo = new UserExtraData();
        }
        roleInfo.setDataType(dataType);
        roleInfo.setRolePartyId(rolePartyId);
        roleInfo.setRolePartyName(rolePartyName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleVip(roleVip);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
        DxUser.getInstance().submitExtraData(roleInfo);
    }

    /**
     * Writes the same fields with dataType fixed to 1 but never submits them; the data reaches the
     * SDK only when setCustomPayParam attaches it to an order.
     */
    @JavascriptInterface
    public void setRoleInfo(String serverId, String serverName, String roleId, String roleName, String rolePartyId, String rolePartyName, int roleLevel, int roleVip, float roleBalance) {

        if (roleInfo == null) {
            roleInfo = new UserExtraData();
        }
        roleInfo.setDataType(1);
        roleInfo.setRolePartyId(rolePartyId);
        roleInfo.setRolePartyName(rolePartyName);
        roleInfo.setRoleBalance(roleBalance);
        roleInfo.setRoleId(roleId);
        roleInfo.setRoleLevel(roleLevel);
        roleInfo.setRoleName(roleName);
        roleInfo.setRoleVip(roleVip);
        roleInfo.setServerId(serverId);
        roleInfo.setServerName(serverName);
    }

    @JavascriptInterface
    public void setLogoutCallback(String logoutCallback) {
        this.logoutCallback = logoutCallback;
    }

    /**
     * Must run before pay(); it overwrites every field of the single reused PayParams and attaches
     * the current roleInfo object, which is null if no role method has run yet.
     */
    @JavascriptInterface
    public void setCustomPayParam(String orderId, float price, int count, String productId, String productName, String productDesc, int exchangeRate, String currencyName, String extension) {

        if (payParam == null) {
            payParam = new PayParams();
        }
        payParam.setOrderId(orderId);
        payParam.setPrice(price);
        payParam.setCount(count);
        payParam.setProductId(productId);
        payParam.setProductName(productName);
        payParam.setProductDesc(productDesc);
        payParam.setExchangeRate(exchangeRate);
        payParam.setCurrencyName(currencyName);
        payParam.setExtension(extension);
        payParam.setRoleInfo(roleInfo);
    }

    /**
     * Sends the last order built by setCustomPayParam; calling it twice sends the same stored
     * params again.
     */
    @JavascriptInterface
    public void pay() {
        DxPay.getInstance().pay(payParam);
    }

}
