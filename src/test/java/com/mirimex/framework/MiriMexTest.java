/*
 * Exercises MiriMex's start-up configuration, channel lookup, server-config and auth requests,
 * application proxies and the process helpers under Robolectric. Network calls go to a loopback
 * HttpServer made by AppTestSupport.server. Its handler records each request string in requests
 * and returns one fixed answer. A second request to an address on port 1 shows what MiriMex keeps
 * when no answer comes. tearDown stops the server, if a test started one, before resetProcess.
 */
package com.mirimex.framework;

import static com.brinodex.dntg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;

import com.brinodex.dntg.AppTestSupport;
import com.mirimex.plugin.RecordingAppProxy;
import com.mirimex.utils.AppUtil;
import com.mirimex.verify.DxToken;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiriMexTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final MiriMex miriMex = MiriMex.getInstance();
    /**
     * Raw request strings in arrival order; the tests split them on & to check single name=value
     * pairs.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Set only by serve, so it stays null in tests that make no requests.
     */
    private HttpServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop(0);
        }
        AppTestSupport.resetProcess();
    }

    /**
     * Starts a server that answers every path with the same text and returns its base URL; callers
     * add a path such as /config.
     */
    private String serve(String answer) throws Exception {
        server = AppTestSupport.server((path, request) -> {
            requests.add(request);
            return answer;
        });
        return AppTestSupport.url(server);
    }

    @Test
    public void startLoadsThePluginAndDeveloperConfiguration() {
        assertEquals(Arrays.asList("com.mirimex.plugin.DxPlayDefaultPlugin"), PluginFactory.getInstance().getPluginNameList(0));
        assertFalse(miriMex.isSupportPlugin(1));
        // These come from the developer configuration that start reads: app id 10001, app key
        // dntg-app-key, channel 1, and no pay config.
        assertEquals(10001, miriMex.getAppID());
        assertEquals("dntg-app-key", miriMex.getAppKey());
        assertEquals(1, miriMex.getCurrChannel());
        assertNull(miriMex.getPayConfig());
    }

    @Test
    public void manifestChannelsComeBeforeTheDeveloperConfiguration() {
        // The logic channel starts at 0 and takes DX_LOGIC_CHANNEL from the SDK params. The
        // manifest metadata then overrides both channels: DX_CHANNEL as an int (7) and
        // DX_LOGIC_CHANNEL as a string (9).
        assertEquals(0, miriMex.getLogicChannel());
        miriMex.getSDKParams().put("DX_LOGIC_CHANNEL", "5");
        assertEquals(5, miriMex.getLogicChannel());

        // The bundle is changed in place, and the assertions right after show that the new values
        // are read without any reload.
        Bundle manifest = miriMex.getMetaData();
        manifest.putInt("DX_CHANNEL", 7);
        manifest.putString("DX_LOGIC_CHANNEL", "9");
        assertEquals(7, miriMex.getCurrChannel());
        assertEquals(9, miriMex.getLogicChannel());
    }

    @Test
    public void serverConfigurationIsFetchedWithTheAppsIdentity() throws Exception {
        miriMex.getSDKParams().put("DX_SDK_SERVER_CONFIG_URL", "http://127.0.0.1:1/config");
        // execute().get() blocks until the task finishes, so the null config after the failed
        // fetch is seen without idling.
        miriMex.new LoadServerConfigTask().execute().get();
        assertNull(miriMex.getServerConfig());

        miriMex.getSDKParams().put("DX_SDK_SERVER_CONFIG_URL", serve("{\"cdn\":\"https://cdn.example\",\"open\":1}") + "/config");
        miriMex.new LoadServerConfigTask().execute().get();
        // The request is split into name=value pairs and each one is checked for membership, so
        // their order doesn't matter.
        List<String> query = Arrays.asList(requests.get(0).split("&"));
        for (String param : new String[] {"appId=10001", "appKey=dntg-app-key", "pkgName=com.brinodex.dntg", "verCode=1", "verName=1.0", "cnlId=1"}) {
            assertTrue(query + " lacks " + param, query.contains(param));
        }
        assertEquals("https://cdn.example", miriMex.getServerConfig().getString("cdn"));
        assertEquals(1, (int) miriMex.getServerConfig().getInteger("open"));
    }

    @Test
    public void authCheckFollowsTheAuthServersAnswer() throws Exception {
        // With no DX_AUTH_URL, authCheck leaves the token data null even after the looper idles.
        miriMex.authCheck("x");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(miriMex.getTokenData());

        miriMex.getSDKParams().put("DX_AUTH_URL", serve("{\"suc\":true}") + "/auth");
        miriMex.authCheck("x");
        // The answer arrives asynchronously, so the test waits with idleUntil rather than a single
        // idle.
        idleUntil(() -> miriMex.getTokenData() != null);
        assertTrue(miriMex.getTokenData().isSuc());
        assertTrue(requests.get(0), Arrays.asList(requests.get(0).split("&")).containsAll(Arrays.asList("appId=10001", "cnlId=1", "data=x")));

        // The first token is kept so the wait below ends on a different object: a failed request
        // replaces it with one whose isSuc is false instead of leaving the old one.
        final DxToken first = miriMex.getTokenData();
        miriMex.getSDKParams().put("DX_AUTH_URL", "http://127.0.0.1:1/auth");
        miriMex.authCheck("x");
        idleUntil(() -> miriMex.getTokenData() != first);
        assertFalse(miriMex.getTokenData().isSuc());
    }

    @Test
    public void applicationProxiesNamedInTheManifestFollowTheApplication() {
        Bundle metaData = new Bundle();
        // Three comma-separated names. The leading dot resolves to com.mirimex.plugin, where
        // RecordingAppProxy lives. The empty entry and the class that doesn't exist are passed
        // over without stopping the others.
        metaData.putString("DX_APPLICATION_PROXY_NAME", ".RecordingAppProxy,,com.example.Missing");
        // The metadata is set on the package info's applicationInfo so that MiriMex reads it as
        // the manifest's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        miriMex.onAppAttachBaseContext(app, app.getBaseContext());
        miriMex.onAppCreate(app);
        // A configuration change on the application reaches the proxy, hence "configuration" comes
        // third.
        app.onConfigurationChanged(new Configuration());
        assertArrayEquals(new String[] {"attach", "create", "configuration"}, RecordingAppProxy.calls.toArray());
    }

    @Test
    public void processHelpersFindThisProcess() {
        String name = AppUtil.getCurrentProcessName(app);
        assertEquals(app.getPackageName(), name);
        assertEquals(Process.myPid(), AppUtil.getProcessId(app, name));
        // A process name that isn't running gives -1.
        assertEquals(-1, AppUtil.getProcessId(app, "com.example.none"));
    }
}
