/*
 * Tests the default plug-in's server requests (third-party login, login verification, order
 * creation and order polling) against a loopback HttpServer. setUp points DX_SDK_TEST_URL at that
 * server. Its handler strips "data=", parses the rest as JSON into requests, and answers with
 * whatever answers holds for the request path (/u, /v, /w, /x, /t). Each test puts an answer,
 * calls DxDefault.invokeMethod by name, then waits for a BaseResult of a given type with
 * awaitResult or for a ChannelPlugin call. Failure paths use a status the plug-in rejects or an
 * address that gives no answer.
 */
package com.mirimex.plugin;

import static com.brinodex.dntg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.brinodex.dntg.AppTestSupport;
import com.brinodex.dntg.AppTestSupport.ChannelPlugin;
import com.brinodex.dntg.MainActivity;
import com.game.sdk.HuosdkManager;
import com.game.sdk.SdkConstant;
import com.game.sdk.http.a;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirimex.framework.BaseResult;
import com.mirimex.framework.CustomData;
import com.mirimex.framework.DxUserInfo;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.PayParams;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The default plug-in's calls to the SDK's server, answered by a loopback server of the test's own. */
@RunWith(RobolectricTestRunner.class)
public class DefaultPluginServerCallsTest {

    /**
     * BaseResults from MiriMex's listener; awaitResult consumes them.
     */
    private final List<BaseResult> results = new ArrayList<>();
    /** path → answer, and what each request carried in its "data" field */
    private final Map<String, String> answers = new HashMap<>();
    /**
     * The parsed "data" JSON of each request, in arrival order.
     */
    private final List<JsonObject> requests = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server((path, request) -> {
            // Every request body must be "data=" followed by JSON, or parsing throws inside the
            // handler.
            requests.add(JsonParser.parseString(request.substring("data=".length())).getAsJsonObject());
            // A path with no entry in answers gets null from the map.
            return answers.get(path);
        });
        MiriMex.getInstance().getSDKParams().put("DX_SDK_TEST_URL", AppTestSupport.url(server));
        MiriMex.getInstance().setBaseResultListener(results::add);
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        AppTestSupport.resetProcess();
    }

    private void startGame() {
        AppTestSupport.startGame();
        // Cleared so that results from start-up can't satisfy a later awaitResult.
        results.clear();
    }

    private BaseResult awaitResult(int type) throws Exception {
        idleUntil(() -> results.stream().anyMatch(r -> r.getType() == type));
        // Returns the first result of the type and clears the list, so the next call sees only
        // later results; e.g. two 1001 results in a row return the earlier one and drop the
        // second.
        BaseResult result = results.stream().filter(r -> r.getType() == type).findFirst().get();
        results.clear();
        return result;
    }

    /**
     * Order o-7 at price 6 with channel_data "cd", in the shape getOrderId reads.
     */
    private static CustomData order() {
        PayParams payParams = new PayParams();
        payParams.setOrderId("o-7");
        payParams.setPrice(6f);
        CustomData data = new CustomData();
        data.put("payParams", payParams);
        data.put("channel_data", "cd");
        return data;
    }

    @Test
    public void loginCustomSignsInTheThirdPartyUser() throws Exception {
        startGame();
        answers.put("/u", "{\"mem_id\":\"m-1\",\"cp_user_token\":\"tk-1\",\"openid\":\"\",\"nickname\":\"Neo\",\"notice\":\"welcome\"}");
        CustomData login = new CustomData();
        login.put("openid", "wx-open");
        login.put("access_token", "at");
        login.put("userfrom", "weixin");
        // The openid and access_token are sent on to the server, and the answer's mem_id,
        // cp_user_token and nickname become the user, while userfrom comes from the call.
        DxDefault.getInstance().invokeMethod("loginCustom", login);

        BaseResult result = awaitResult(1001);
        assertEquals(0, result.getCode());
        DxUserInfo user = DxUserInfo.fromCustomData(result.getData());
        assertEquals("m-1", user.userId);
        assertEquals("tk-1", user.userToken);
        assertEquals("weixin", user.userfrom);
        assertEquals("Neo", user.nickname);
        assertEquals("wx-open", requests.get(0).get("openid").getAsString());
        assertEquals("at", requests.get(0).get("access_token").getAsString());
        // The answer's notice is shown in an alert dialog.
        assertEquals("welcome", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        DxUser.getInstance().logout();
        DxUser.getInstance().login();
        // After a logout, a plain login reports userfrom "mobile", so the third-party source
        // doesn't carry over to later sign-ins.
        assertEquals("mobile", DxUserInfo.fromCustomData(awaitResult(1001).getData()).userfrom);

        // After this assignment the next loginCustom is expected to end in code 7, while a plain
        // login still succeeds as "mobile".
        a.a = "http://127.0.0.1:1";
        DxDefault.getInstance().invokeMethod("loginCustom", login);
        assertEquals(7, awaitResult(1001).getCode());
        DxUser.getInstance().login();
        assertEquals("mobile", DxUserInfo.fromCustomData(awaitResult(1001).getData()).userfrom);
    }

    @Test
    public void verifyLoginHandsTheVerdictToTheUserPlugin() throws Exception {
        startGame();
        AppTestSupport.loadChannelPlugin(1);
        CustomData verify = new CustomData();
        verify.put("channel_data", "sid-1");
        // Status "1" makes the plug-in pass the server's msg on to the channel plugin's
        // onVerifyLogin as verify_result.
        answers.put("/v", "{\"status\":\"1\",\"msg\":\"verified\"}");
        DxDefault.getInstance().invokeMethod("verifyLogin", verify);
        idleUntil(() -> !ChannelPlugin.calls.isEmpty());
        assertEquals("onVerifyLogin", ChannelPlugin.calls.get(0)[0]);
        assertEquals("verified", ((CustomData) ChannelPlugin.calls.get(0)[1]).getString("verify_result"));
        assertEquals("sid-1", requests.get(0).get("channel_data").getAsString());

        // Status "0" reaches no channel call and instead reports type 1001 with code 7.
        answers.put("/v", "{\"status\":\"0\",\"msg\":\"no\"}");
        DxDefault.getInstance().invokeMethod("verifyLogin", verify);
        assertEquals(7, awaitResult(1001).getCode());
    }

    @Test
    public void getOrderIdPaysOrHandsTheOrderToTheChannel() throws Exception {
        startGame();
        // Status "1" gives type 2001 with code 1 and hands the order's price, 6, to the SDK's pay
        // params.
        answers.put("/w", "{\"status\":\"1\"}");
        DxDefault.getInstance().invokeMethod("getOrderId", order());
        assertEquals(1, awaitResult(2001).getCode());
        assertEquals("o-7", requests.get(0).getAsJsonObject("hd_orderinfo").get("cp_order_id").getAsString());
        assertEquals(6f, HuosdkManager.getInstance().getPayParam().getProduct_price(), 0f);

        AppTestSupport.loadChannelPlugin(2);
        // Status "0" with an order id and data goes to the channel plugin's payCustom; agentgame,
        // hd_order_id and hd_order_data are written into the caller's own CustomData, which is
        // checked after.
        answers.put("/w", "{\"status\":\"0\",\"hd_order_id\":\"hd-9\",\"hd_order_data\":\"sign\"}");
        CustomData channelOrder = order();
        DxDefault.getInstance().invokeMethod("getOrderId", channelOrder);
        idleUntil(() -> !ChannelPlugin.calls.isEmpty());
        assertEquals("payCustom", ChannelPlugin.calls.get(0)[0]);
        assertEquals(SdkConstant.HS_AGENT, channelOrder.get("agentgame"));
        assertEquals("hd-9", channelOrder.getString("hd_order_id"));
        assertEquals("sign", channelOrder.getString("hd_order_data"));
        assertEquals(SdkConstant.HS_AGENT, DxDefault.getInstance().invokeMethod("getAgentGame"));

        // Status "0" without hd_order_id ends in code 7, even with the channel plugin still
        // loaded.
        answers.put("/w", "{\"status\":\"0\"}");
        DxDefault.getInstance().invokeMethod("getOrderId", order());
        assertEquals(7, awaitResult(2001).getCode());

        // A CustomData with no payParams gives code 4.
        DxDefault.getInstance().invokeMethod("getOrderId", new CustomData());
        assertEquals(4, awaitResult(2001).getCode());
    }

    @Test
    public void paySwitchSkipsTheOrderRequest() throws Exception {
        // Set before startGame; the pay switch then reports type 2001 with code 1 and sends no
        // request at all.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_PAY_SWITCH", "1");
        startGame();
        DxDefault.getInstance().invokeMethod("getOrderId", order());
        assertEquals(1, awaitResult(2001).getCode());
        assertTrue(requests.isEmpty());
    }

    @Test
    public void queryOrderInfoPollsEachSecondUntilTheOrderSettles() throws Exception {
        startGame();
        answers.put("/x", "{\"status\":\"2\"}");
        DxDefault.getInstance().invokeMethod("queryOrderInfo", new CustomData());
        // each "2" answer asks again a second later (on the test's clock) until the eleventh
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            // The real sleep gives the server thread time to answer; each round moves the test
            // clock 100 ms, so ten rounds make one second between polls, and at most 500 rounds
            // are tried.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(5, awaitResult(2001).getCode());
        assertEquals(11, requests.size());

        answers.put("/x", "{\"status\":\"1\"}");
        DxDefault.getInstance().invokeMethod("queryOrderInfo", new CustomData());
        // Status "1" settles with code 0, and status "3" below with code 1.
        assertEquals(0, awaitResult(2001).getCode());

        answers.put("/x", "{\"status\":\"3\"}");
        DxDefault.getInstance().invokeMethod("queryOrderInfo", new CustomData());
        assertEquals(1, awaitResult(2001).getCode());
    }

    @Test
    public void huoPluginServesTheGameWhenNamedInstead() throws Exception {
        // Named before startGame so that the Huo plug-in serves the game from the start; the game
        // URL stays the same.
        AppTestSupport.namePlugin(0, DxHuoDefaultPlugin.class.getName());
        MainActivity game = AppTestSupport.startGame();
        assertEquals("https://game.example/index.html?debug=1&platform=1", AppTestSupport.lastUrl(game));
        // Set after start but before login, and still used as the user id, so it is read at login
        // time.
        Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        AppTestSupport.bridge(game).login("cb");
        assertEquals("device-7", DxUserInfo.fromCustomData(awaitResult(1001).getData()).userId);

        // The Huo plug-in sends loginCustom to /t and queryOrderInfo to /w, where the default
        // plug-in uses /u and /x.
        answers.put("/t", "{\"mem_id\":\"m-2\",\"cp_user_token\":\"tk-2\"}");
        CustomData login = new CustomData();
        login.put("userfrom", "qq");
        DxDefault.getInstance().invokeMethod("loginCustom", login);
        assertEquals("qq", DxUserInfo.fromCustomData(awaitResult(1001).getData()).userfrom);
        DxUser.getInstance().login();
        assertEquals("mobile", DxUserInfo.fromCustomData(awaitResult(1001).getData()).userfrom);

        answers.put("/w", "{\"status\":\"1\"}");
        DxDefault.getInstance().invokeMethod("queryOrderInfo", new CustomData());
        assertEquals(0, awaitResult(2001).getCode());
    }
}
