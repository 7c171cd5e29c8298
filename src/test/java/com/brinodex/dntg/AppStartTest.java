/*
 * Robolectric tests of how the game starts. They cover the splash screen's timed hand-off to
 * MainActivity and the game URL built from SDK parameters. They also cover the WebView client's
 * start-image cover and link routing, and the toast shown when the SDK fails to start. Each test
 * ends with resetProcess, so the singletons start fresh for the next one.
 */
package com.brinodex.dntg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirimex.framework.BaseResult;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    @Test
    public void splashOpensGameWhichLoadsTheGameUrlOnceTheSdkHasStarted() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing has been started after 1.5 s but MainActivity has been by 2 s, which pins the
        // splash delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself as it opens the game, so back from the game does not return
        // to it.
        assertTrue(splash.isFinishing());

        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Posted work runs only when the looper idles, so the loaded URL is read after this.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = AppTestSupport.webView(game);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        System.out.println("WebView loads " + loaded);
        // With no DX_LOGIC_CHANNEL set, platform is 1; the next test shows 88 taking its place.
        assertEquals("https://game.example/index.html?debug=1&platform=1", loaded);

        View startImg = game.findViewById(game.getResources().getIdentifier("startImg", "id", game.getPackageName()));
        assertEquals(View.VISIBLE, startImg.getVisibility());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Calling onPageFinished directly takes the place of the page finishing loading; it must
        // hide the start image.
        client.onPageFinished(webView, loaded);
        assertEquals(View.GONE, startImg.getVisibility());

        // A link on the game's own host stays in the WebView (false). A link to another host is
        // handed to an outside intent whose data is that link (true).
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://game.example/level2.html"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/"));
        assertEquals("https://other.example/", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void logicChannelComesBeforeChannelInTheGameUrl() {
        // Set before startGame, so the parameter is already in place when the URL is built.
        MiriMex.getInstance().getSDKParams().put("DX_LOGIC_CHANNEL", "88");
        MainActivity game = AppTestSupport.startGame();
        assertEquals("https://game.example/index.html?debug=1&platform=88", AppTestSupport.lastUrl(game));
    }

    @Test
    public void sdkStartFailureShowsItsMessage() {
        AppTestSupport.startGame();
        // BaseResult(0, 1, 1, msg) is plug 0, event 1 (initialisation), code 1 (failure),
        // following BaseResult's legend. Its message must appear as the latest toast.
        MiriMex.getInstance().onBaseResult(new BaseResult(0, 1, 1, "默认插件初始化失败"));
        assertEquals("默认插件初始化失败", ShadowToast.getTextOfLatestToast());
    }
}
