/*
 * Records, in order, each application-proxy callback that MiriMex forwards, so MiriMexTest can
 * compare the sequence.
 */
package com.mirimex.plugin;

import android.content.Context;
import android.content.res.Configuration;

import com.mirimex.framework.DxAppProxy;

import java.util.ArrayList;
import java.util.List;

/** An application proxy as a channel package names it (".RecordingAppProxy"); it records each call. */
public class RecordingAppProxy implements DxAppProxy {
    /**
     * Static, because the test can't reach the instance MiriMex makes from the manifest name;
     * nothing here clears it.
     */
    public static final List<String> calls = new ArrayList<>();

    @Override
    public void onProxyAttachBaseContext(Context base) {
        calls.add("attach");
    }

    @Override
    public void onProxyCreate() {
        calls.add("create");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {
        calls.add("configuration");
    }
}
