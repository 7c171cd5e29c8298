/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * shows the SDK's notice.
 */
package com.game.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

public class DialogUtil {

    public static void showNoticeDialog(Context context, String notice) {
        if (context != null && !TextUtils.isEmpty(notice)) {
            new AlertDialog.Builder(context).setMessage(notice).setPositiveButton(android.R.string.ok, null).show();
        }
    }
}
