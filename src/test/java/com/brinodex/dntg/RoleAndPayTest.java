/*
 * Checks that role data and orders given through the game page's bridge reach HuosdkManager field
 * by field, and that each pay outcome shows the expected toast and BaseResult. setUp starts the
 * game and keeps its bridge as page. Each test calls bridge methods and idles the main looper. It
 * then turns what HuosdkManager holds into JSON with the json helper, so that fields can be
 * checked under the SDK's own keys. Developer parameters put into MiriMex's SDK params before pay
 * switch paying off or replace the price with a test price.
 */
package com.brinodex.dntg;

import static com.brinodex.dntg.AppTestSupport.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.game.sdk.HuosdkManager;
import com.game.sdk.util.d;
import com.google.gson.JsonObject;
import com.mirimex.framework.BaseResult;
import com.mirimex.framework.CustomData;
import com.mirimex.framework.MiriMex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoleAndPayTest {

    /**
     * Every BaseResult given to MiriMex's listener, in order; the tests read the last entry.
     */
    private final List<BaseResult> results = new ArrayList<>();
    /**
     * A fresh bridge for each test, because setUp starts the game anew each time.
     */
    private MainActivity page;

    @Before
    public void setUp() {
        // Registered before startGame so that no result from start-up is missed.
        MiriMex.getInstance().setBaseResultListener(results::add);
        page = bridge(AppTestSupport.startGame());
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the SDK was given, as its JSON. */
    private static JsonObject json(Object sdkBean) {
        return d.a().toJsonTree(sdkBean).getAsJsonObject();
    }

    private void orderFromThePage() {
        // Role data for every order: server s1, role r9, level 42, vip 5, balance 12.5.
        // setRoleInfo takes no role type, yet the order's roleinfo later carries role_type 1.
        page.setRoleInfo("s1", "Server One", "r9", "Hero", "p3", "Guild", 42, 5, 12.5f);
        // Order o-100 at price 30.0, count 2, exchange rate 10, ext "ext-1"; the test-pay test
        // expects the price to be replaced while the rate 10 is kept.
        page.setCustomPayParam("o-100", 30.0f, 2, "gem60", "Gems", "60 gems", 10, "元", "ext-1");
    }

    @Test
    public void savedPlayerInfoReachesTheSdk() {
        // The first argument, 3, becomes role_type; the rest map to the server, role, party,
        // level, vip and balance fields checked below.
        page.savePlayerInfo(3, "s1", "Server One", "r9", "Hero", "p3", "Guild", 42, 5, 12.5f);
        idle();
        JsonObject role = json(HuosdkManager.getInstance().getRoleInfo());
        assertEquals(3, role.get("role_type").getAsInt());
        assertEquals("s1", role.get("server_id").getAsString());
        assertEquals("Server One", role.get("server_name").getAsString());
        assertEquals("r9", role.get("role_id").getAsString());
        assertEquals("Hero", role.get("role_name").getAsString());
        assertEquals("Guild", role.get("party_name").getAsString());
        assertEquals(42, role.get("role_level").getAsInt());
        assertEquals(5, role.get("role_vip").getAsInt());
        assertEquals(12.5f, role.get("role_balence").getAsFloat(), 0f);
        // Saving reports a type 1004 result with code 0 as the last one received.
        BaseResult result = results.get(results.size() - 1);
        assertEquals(1004, result.getType());
        assertEquals(0, result.getCode());
    }

    @Test
    public void payGivesTheSdkTheOrderAndShowsTheOutcome() {
        orderFromThePage();
        page.pay();
        idle();
        JsonObject order = json(HuosdkManager.getInstance().getPayParam());
        assertEquals("o-100", order.get("cp_order_id").getAsString());
        assertEquals(30.0f, order.get("product_price").getAsFloat(), 0f);
        assertEquals(2, order.get("product_count").getAsInt());
        assertEquals("gem60", order.get("product_id").getAsString());
        assertEquals("Gems", order.get("product_name").getAsString());
        assertEquals("60 gems", order.get("product_desc").getAsString());
        assertEquals(10, order.get("exchange_rate").getAsInt());
        assertEquals("元", order.get("currency_name").getAsString());
        assertEquals("ext-1", order.get("ext").getAsString());
        assertEquals(1, order.getAsJsonObject("roleinfo").get("role_type").getAsInt());
        assertEquals("r9", order.getAsJsonObject("roleinfo").get("role_id").getAsString());
        // With the paid flag not set, pay ends in the failure toast even though the order reached
        // the SDK.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The flag decides the next outcome: the same order now gives the success toast and a
        // result whose data carries payMoney 30.0, the order price.
        HuosdkManager.getInstance().setPaidForTest(true);
        page.pay();
        idle();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        // payMoney is stored as a Float, hence the cast before the comparison.
        assertEquals(30.0f, (Float) results.get(results.size() - 1).getData().get("payMoney"), 0f);
    }

    @Test
    public void payBeforeAnyOrderIsABadParameter() {
        // No setCustomPayParam came first, so there is no order: pay reports type 2001 with code 4
        // and shows the bad-parameter toast.
        page.pay();
        idle();
        BaseResult result = results.get(results.size() - 1);
        assertEquals(2001, result.getType());
        assertEquals(4, result.getCode());
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ignoredPayReachesNoSdk() {
        // With DX_SDK_IGNORE_PAY at "1", pay stops before the SDK: the toast appears and
        // getPayParam stays null.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_IGNORE_PAY", "1");
        orderFromThePage();
        page.pay();
        idle();
        assertEquals("支付功能未开启", ShadowToast.getTextOfLatestToast());
        assertNull(HuosdkManager.getInstance().getPayParam());
    }

    @Test
    public void testPayChargesTheTestPrice() {
        // DX_SDK_TEST_PAY replaces the order's price of 30.0 with 1.0 and keeps the exchange rate
        // of 10.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_TEST_PAY", "1");
        orderFromThePage();
        page.pay();
        idle();
        JsonObject order = json(HuosdkManager.getInstance().getPayParam());
        assertEquals(1.0f, order.get("product_price").getAsFloat(), 0f);
        assertEquals(10, order.get("exchange_rate").getAsInt());

        // The parameters take effect on the very next pay: DX_SDK_TEST_PRICE "6.5" and
        // DX_SDK_TEST_EXCHANGE_RATE "100" replace both values.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_TEST_PRICE", "6.5");
        MiriMex.getInstance().getSDKParams().put("DX_SDK_TEST_EXCHANGE_RATE", "100");
        page.pay();
        idle();
        order = json(HuosdkManager.getInstance().getPayParam());
        assertEquals(6.5f, order.get("product_price").getAsFloat(), 0f);
        assertEquals(100, order.get("exchange_rate").getAsInt());
    }

    @Test
    public void trackingPluginReceivesTheGamesEvents() throws Exception {
        // Loads AppTestSupport's recording ChannelPlugin, whose calls list keeps each method name
        // with its CustomData argument.
        AppTestSupport.loadChannelPlugin(3);
        page.login("cb");
        page.savePlayerInfo(4, "s1", "Server One", "r9", "Hero", "p3", "Guild", 42, 5, 12.5f);
        orderFromThePage();
        page.pay();
        List<String> events = new ArrayList<>();
        for (Object[] call : AppTestSupport.ChannelPlugin.calls) {
            // Each call is reduced to "method eventId", e.g. "onStartEvent 2".
            events.add(call[0] + " " + ((CustomData) call[1]).get("eventId"));
        }
        // The four steps yield exactly these three events in this order, and no main-looper idle
        // comes before the read.
        assertEquals(Arrays.asList("onStartEvent 2", "onEvent 6", "onStartEvent 9"), events);
    }
}
