/*
 * Checks the permission screen that comes before the game. It requests only those permissions
 * named in DX_SDK_PERMISSION that aren't granted yet. When all are granted it starts MainActivity
 * and finishes. A refusal shows a toast and exits two seconds later, unless
 * DX_SDK_IGNORE_PERMISSION_GRANTED is set, in which case the game opens anyway. setUp names camera
 * and audio and grants camera, so every test starts with audio missing.
 */
package com.mirimex.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.brinodex.dntg.AppTestSupport;
import com.brinodex.dntg.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static final String CAMERA = "android.permission.CAMERA";
    private static final String AUDIO = "android.permission.RECORD_AUDIO";
    /**
     * A single denied result, matching the single permission asked for.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both permissions are named in the form the screen reads; camera is granted next, so only
        // audio remains to ask for.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_PERMISSION", CAMERA + "||" + AUDIO);
        shadowOf(app).grantPermissions(CAMERA);
    }

    @After
    public void tearDown() throws Exception {
        AppTestSupport.resetProcess();
    }

    private static void assertOpensGame(PermissionActivity screen) {
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // checked once.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** Asks for what is missing; the screen waits for the answer. */
    private static PermissionActivity askedForAudio() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // The same request code is passed back to onRequestPermissionsResult in the tests below.
        assertEquals(0x15, request.requestCode);
        assertArrayEquals(new String[] {AUDIO}, request.requestedPermissions);
        // the only screen opened is the system's permission dialog
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivity().getAction());
        // The dialog's intent was taken above, so a null peek shows that the game has not started
        // yet.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
        return screen;
    }

    @Test
    public void allGrantedOpensTheGame() {
        shadowOf(app).grantPermissions(AUDIO);
        // With everything already granted, the screen asks for nothing and opens the game at once.
        assertOpensGame(Robolectric.buildActivity(PermissionActivity.class).setup().get());
    }

    @Test
    public void grantedAfterAskingOpensTheGame() {
        PermissionActivity screen = askedForAudio();
        // Granted before the callback so that the app's grant state matches the result passed in.
        shadowOf(app).grantPermissions(AUDIO);
        screen.onRequestPermissionsResult(0x15, new String[] {AUDIO}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertOpensGame(screen);
    }

    @Test
    public void deniedShowsWhyAndExitsAfterTwoSeconds() {
        final PermissionActivity screen = askedForAudio();
        screen.onRequestPermissionsResult(0x15, new String[] {AUDIO}, DENIED);
        assertEquals("缺少运行必要权限，请在“设置->权限管理”中开启相关权限", ShadowToast.getTextOfLatestToast());
        // The exit is delayed, so the screen is still open right after the toast.
        assertFalse(screen.isFinishing());

        // The two-second idle runs the delayed exit; exitsRefused returns how many exits it saw,
        // and exactly one is expected, with the screen finishing and still no game started.
        int exits = AppTestSupport.exitsRefused(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)));
        assertEquals(1, exits);
        assertTrue(screen.isFinishing());
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void deniedStillOpensTheGameWhenConfiguredToIgnore() {
        // Set before the screen is built; a denial then still ends in the game.
        MiriMex.getInstance().getSDKParams().put("DX_SDK_IGNORE_PERMISSION_GRANTED", "1");
        PermissionActivity screen = askedForAudio();
        screen.onRequestPermissionsResult(0x15, new String[] {AUDIO}, DENIED);
        assertOpensGame(screen);
    }
}
