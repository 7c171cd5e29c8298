/*
 * Drives the game page's bridge through sign-in, sign-out, account switching and a failed sign-in
 * under Robolectric, and checks which SDK login modes win when the page and the developer
 * parameters disagree. Each test starts the game through AppTestSupport and takes its bridge
 * object. It calls a bridge method and idles the main looper, then asserts on the game's last URL,
 * on HuosdkManager's flags or on the BaseResults collected from MiriMex. Every test touches
 * process-wide singletons (MiriMex, HuosdkManager, DxUser), and tearDown hands clean-up to
 * AppTestSupport.resetProcess.
 */
package com.brinodex.dntg;

import static com.brinodex.dntg.AppTestSupport.bridge;
import static com.brinodex.dntg.AppTestSupport.lastUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.HuosdkManager;
import com.game.sdk.domain.LoginErrorMsg;
import com.mirimex.framework.BaseResult;
import com.mirimex.framework.DxUserInfo;
import com.mirimex.framework.MiriMex;
import com.mirimex.plugin.DxUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    /**
     * After a logout with no callback set, or after a failed sign-in, lastUrl(game) is expected to
     * equal this URL again, which means the game is reloaded.
     */
    private static final String GAME_URL = "https://game.example/index.html?debug=1&platform=1";
    /**
     * Every BaseResult given to MiriMex's listener, in arrival order; lastSignIn and the
     * switch-account checks read it.
     */
    private final List<BaseResult> results = new ArrayList<>();

    @Before
    public void setUp() {
        // Fixes ANDROID_ID so the test can expect "device-7" back as the user id and as the userID
        // and imei in the page's callback.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        // Registered before startGame so that results produced while the game starts are caught
        // too.
        MiriMex.getInstance().setBaseResultListener(results::add);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    private void idle() {
        // The assertions after each bridge call depend on work queued on the main looper having
        // run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DxUserInfo lastSignIn() {
        // Keeps the last result of type 1001, because reduce returns the later of each pair, so
        // after a switch it yields the new sign-in rather than the first; get() throws if none
        // arrived.
        BaseResult login = results.stream().filter(r -> r.getType() == 1001).reduce((a, b) -> b).get();
        assertEquals(0, login.getCode());
        return DxUserInfo.fromCustomData(login.getData());
    }

    @Test
    public void pageLogsInLogsOutAndSwitchesAccount() throws Exception {
        MainActivity game = AppTestSupport.startGame();
        MainActivity page = bridge(game);

        // "cb" is the page function that receives the sign-in answer, as the javascript:cb( prefix
        // checked below shows.
        page.login("cb");
        idle();
        // With no quick- or direct-login parameters configured, a page login leaves the SDK in
        // direct-login mode.
        assertTrue(HuosdkManager.getInstance().isDirectLogin());
        DxUserInfo user = lastSignIn();
        assertEquals("device-7", user.userId);
        String js = lastUrl(game);
        assertTrue(js, js.startsWith("javascript:cb(") && js.endsWith(")"));
        // The answer is a javascript: URL calling cb with one JSON object; cutting the
        // "javascript:cb(" prefix and the last ")" leaves that object, e.g.
        // javascript:cb({"userID":"device-7",...}) gives {"userID":"device-7",...}.
        JSONObject answer = new JSONObject(js.substring("javascript:cb(".length(), js.length() - 1));
        assertEquals("device-7", answer.getString("userID"));
        assertEquals(user.userToken, answer.getString("token"));
        assertEquals("device-7", answer.getString("imei"));

        page.logout();
        idle();
        // With no logout callback registered, logout reloads the game URL instead of calling into
        // the page.
        assertEquals(GAME_URL, lastUrl(game));
        page.setLogoutCallback("onOut");
        page.logout();
        idle();
        // Once a callback name is set, logout calls that page function with no arguments rather
        // than reloading.
        assertEquals("javascript:onOut()", lastUrl(game));

        // Cleared so that results.get(0) below is the first result switchAccount produces.
        results.clear();
        page.switchAccount();
        idle();
        assertEquals(1002, results.get(0).getType());
        // After the type 1002 result, a fresh sign-in follows and its token is handed to cb again.
        assertTrue(lastUrl(game).contains(lastSignIn().userToken));
        assertTrue(lastUrl(game).startsWith("javascript:cb("));
    }

    @Test
    public void failedSignInShowsToastAndReloadsTheGame() {
        MainActivity game = AppTestSupport.startGame();
        bridge(game).login("cb");
        idle();

        // Reports a login error, with an empty LoginErrorMsg, to the listener that k() returns;
        // the app is expected to show the failure toast and reload the game URL.
        HuosdkInnerManager.getInstance().k().loginError(new LoginErrorMsg());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(GAME_URL, lastUrl(game));
    }

    @Test
    public void quickLoginFollowsTheGameUnlessConfigured() {
        MainActivity game = AppTestSupport.startGame();
        // The page asks for no quick login, and with nothing configured that choice is what
        // reaches the SDK.
        DxUser.getInstance().setQuickLogin(false);
        bridge(game).login("cb");
        idle();
        assertFalse(HuosdkManager.getInstance().isQuickLogin());
    }

    @Test
    public void configuredQuickAndDirectLoginWinOverTheGame() {
        // Put into the SDK params before startGame, these override the page: quick login stays on
        // despite setQuickLogin(false) below, and direct login is off.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_QUICK_LOGIN", "1");
        MiriMex.getInstance().getSDKParams().put("DX_SDK_DIRECT_LOGIN", "0");
        MainActivity game = AppTestSupport.startGame();
        DxUser.getInstance().setQuickLogin(false);
        bridge(game).login("cb");
        idle();
        assertTrue(HuosdkManager.getInstance().isQuickLogin());
        assertFalse(HuosdkManager.getInstance().isDirectLogin());
    }
}
