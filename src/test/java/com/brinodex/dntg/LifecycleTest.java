/*
 * Robolectric tests that Activity events reach both the registered DxActivityCallback and the
 * default plug-in. The back key is forwarded and then exits the game. Pause, resume, stop and
 * destroy change state that can be observed through HuosdkManager and HuosdkInnerManager.
 */
package com.brinodex.dntg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.game.sdk.HuosdkInnerManager;
import com.game.sdk.HuosdkManager;
import com.mirimex.framework.DxActivityCallback;
import com.mirimex.framework.MiriMex;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    /**
     * calls[0] counts back presses and calls[1] counts stops. Both start at zero because JUnit
     * builds a new test object for each test.
     */
    private final int[] calls = new int[2];
    private final DxActivityCallback counting = new DxActivityCallback() {
        @Override
        public void onBackPressed() {
            calls[0]++;
        }

        @Override
        public void onStop() {
            calls[1]++;
        }
    };

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    @Test
    public void backKeyTellsThePluginsThenExitsTheGame() {
        final MainActivity game = AppTestSupport.startGame();
        MiriMex.getInstance().setActivityCallback(counting);

        // The exit is refused and counted, so the test process keeps running after the back key
        // leaves the game.
        int exits = AppTestSupport.exitsRefused(game::onBackPressed);

        assertEquals(1, calls[0]);
        assertTrue(game.isFinishing());
        assertEquals(1, exits);
    }

    @Test
    public void lifecycleReachesTheDefaultPlugin() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("1", HuosdkManager.getInstance().getOnlineType());
        MiriMex.getInstance().setActivityCallback(counting);
        // Registering the same callback twice must still give exactly one stop count below, so a
        // repeated registration does not double the deliveries.
        MiriMex.getInstance().setActivityCallback(counting);

        controller.pause();
        // getOnlineType reads "1" while the activity is resumed and "0" after a pause, so both
        // directions are checked.
        assertEquals("0", HuosdkManager.getInstance().getOnlineType());
        controller.resume();
        assertEquals("1", HuosdkManager.getInstance().getOnlineType());
        // pause comes before stop because the controller must follow the Activity lifecycle order.
        controller.pause().stop();
        assertEquals(1, calls[1]);

        assertNotNull(HuosdkInnerManager.getInstance().a());
        controller.destroy();
        assertNull(HuosdkInnerManager.getInstance().a());
    }
}
