/*
 * Lazily created singleton that is registered as the application's activity lifecycle listener.
 * Each callback receives the activity and returns without acting on it.
 */
package com.mirimex.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Activity生命周期监听：DxApplication注册；项目中没有读取其记录的地方，因此各回调不做任何事
 */
public class DxActivityManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until getInstance is first called, then holds the one instance for the rest of
     * the process.
     */
    private static DxActivityManager instance;

    private DxActivityManager() {
    }

    /**
     * Every call after the first returns the same object, so registering it again does not create
     * a second listener object.
     */
    public static DxActivityManager getInstance() {
        if (instance == null)
            instance = new DxActivityManager();

        return instance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
