/*
 * Prepares the process before any Activity runs and passes app-level events on to the MiriMex
 * singleton. attachBaseContext installs MultiDex first, so classes in secondary dex files can load
 * before the SDK gets the base context. onCreate then registers DxActivityManager for activity
 * lifecycle callbacks and notifies the SDK. On Android P and later it first sets a hidden-API
 * warning flag on ActivityThread through reflection.
 */
package com.mirimex.framework;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DxApplication extends Application {

    public static final String TAG = "DxApplication";

    @Override
    public void onCreate() {
        Log.e(TAG, "onCreate invoked");
        super.onCreate();
        // The reflection runs only from P onward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidApiWarning();
        }
        registerActivityLifecycleCallbacks(DxActivityManager.getInstance());
        MiriMex.getInstance().onAppCreate(this);
    }

    @Override
    public void attachBaseContext(Context context) {
        Log.e(TAG, "attachBaseContext invoked");
        super.attachBaseContext(context);
        // A MultiDex failure is only printed; startup continues and the SDK still receives the
        // context.
        try {
            MultiDex.install(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        MiriMex.getInstance().onAppAttachBaseContext(this, context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e(TAG, "onConfigurationChanged invoked");
        super.onConfigurationChanged(newConfig);

        MiriMex.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    private void closeAndroidApiWarning() {
        try {
            Class<?> appClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor<?> appCons = appClass.getDeclaredConstructor(String.class);
            appCons.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setting mHiddenApiWarningShown to true on the current ActivityThread marks the
        // hidden-API warning as already shown; any reflection failure is printed and ignored.
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            method.setAccessible(true);
            Object currentActivityThread = method.invoke(null);
            Field fieldHiddenApiWarning = activityThreadClass.getDeclaredField("mHiddenApiWarningShown");
            fieldHiddenApiWarning.setAccessible(true);
            fieldHiddenApiWarning.setBoolean(currentActivityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
