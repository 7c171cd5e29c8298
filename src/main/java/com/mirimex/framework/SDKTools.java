/*
 * Reads assets as UTF-8 text or as Java properties, and checks runtime permissions for an
 * activity. getAssetPropConfig builds on getAssetConfigs, which builds on readText. Each read
 * failure is logged and turned into null. The two permission helpers share getMissingPermissions,
 * so checking and requesting use the same list of permissions not yet granted.
 */
package com.mirimex.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * SDK工具：读取assets配置，检查与请求权限
 */
public class SDKTools {

    private static final String TAG = "SDKTools";

    /**
     * The asset's text (UTF-8), null when it can't be read.
     */
    public static String getAssetConfigs(Context context, String assetName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetName);
            // The finally block below still closes the stream after this return, and also after a
            // failed read.
            return readText(in);
        } catch (IOException e) {
            Log.e(TAG, "fail to read asset " + assetName + ": " + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The stream's text (UTF-8), read to its end.
     */
    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // read returns -1 only at the end of the stream. A short read doesn't stop the loop, and
        // only the len bytes actually filled are copied.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        // Decoding is done once over all the bytes, so a multi-byte character split across two
        // 4096-byte reads still comes out whole.
        return out.toString("UTF-8");
    }

    /**
     * The asset read as a properties file, null when it can't be read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        String text = getAssetConfigs(context, assetName);
        if (text == null) {
            return null;
        }
        Properties properties = new Properties();
        try {
            // Loading from the already-decoded text keeps UTF-8 characters intact, whereas
            // Properties.load on a raw stream reads ISO-8859-1. Comments, escapes, and both
            // key=value and key:value lines are handled by Properties.
            properties.load(new StringReader(text));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        Map<String, String> configs = new HashMap<String, String>();
        // When a key appears twice in the file, the last value wins.
        for (String key : properties.stringPropertyNames()) {
            configs.put(key, properties.getProperty(key));
        }
        return configs;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when every permission is granted (an empty list too); otherwise the missing ones are
     * requested with requestCode and false is returned.
     */
    public static boolean checkAndRequestPermission(Activity activity, List<String> permissions, int requestCode) {
        List<String> missing = getMissingPermissions(activity, permissions);
        if (missing.isEmpty()) {
            return true;
        }
        // The request is asynchronous. Its outcome arrives later in the activity's
        // onRequestPermissionsResult, tagged with this requestCode.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static boolean checkRequestPermissionGranted(Activity activity, List<String> permissions) {
        return getMissingPermissions(activity, permissions).isEmpty();
    }

    private static List<String> getMissingPermissions(Activity activity, List<String> permissions) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // Activity.checkSelfPermission exists from API 23 on.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
