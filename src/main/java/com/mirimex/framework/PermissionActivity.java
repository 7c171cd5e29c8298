/*
 * Gates the game activity behind runtime permissions. It builds a permission list and an ignore
 * flag from the developer config, asks SDKTools to check and request the permissions, and starts
 * the game at once if that reports them granted. Otherwise the request result either starts the
 * game, when the permissions are now granted or the ignore flag is set, or shows a toast and exits
 * the game two seconds later.
 */
package com.mirimex.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirimex.utils.AppUtil;

import java.util.ArrayList;

/**
 * 权限检查类：
 * 若全部权限已开启，则调用startGameActivity方法，进入游戏；
 * 若未全部开启，则弹窗请求权限；
 * 用户给与全部权限后，则调用startGameActivity方法，进入游戏；
 */
public class PermissionActivity extends Activity {
    private ArrayList<String> checkedPermissions;
    /**
     * Matched in onRequestPermissionsResult; results for any other request code fall through the
     * switch untouched.
     */
    private static final int CHECK_CODE = 0x15;
    /**
     * Only the exact string "1" sets this; any other value clears it, and an absent key leaves it
     * false.
     */
    private boolean ignorePermissionGranted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //检查权限列表
        checkPermissionList();

        // checkPermissionList must run first so that the list and the flag are set before either
        // path reads them.
        if (SDKTools.checkAndRequestPermission(this, checkedPermissions, CHECK_CODE)) {
            startGameActivity();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case CHECK_CODE:
                // Grant state is checked again through SDKTools instead of being read from
                // grantResults.
                if (SDKTools.checkRequestPermissionGranted(this, checkedPermissions) || ignorePermissionGranted) {
                    startGameActivity();
                } else {
                    //权限缺失，请前往安卓权限设置进行权限开启
                    Toast.makeText(this, "缺少运行必要权限，请在“设置->权限管理”中开启相关权限", Toast.LENGTH_SHORT).show();
                    //2s后退出
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppUtil.exitGame(PermissionActivity.this);
                        }
                    }, 2000);
                }
                break;
        }
    }

    private void checkPermissionList() {
        checkedPermissions = new ArrayList<>();

        // Null before onAppAttachBaseContext has loaded the developer config, and then the list
        // stays empty.
        CustomData sdkParams = MiriMex.getInstance().getSDKParams();
        if (sdkParams != null && sdkParams.contains("DX_SDK_PERMISSION")) {
            String permissions = sdkParams.getString("DX_SDK_PERMISSION");
            if (TextUtils.isEmpty(permissions) == false) {
                // The '|' is escaped because split takes a regex. For example "A|B||C" yields A, B
                // and C, and the empty piece is dropped.
                String[] permissionArray = permissions.split("\\|");
                for (String perm : permissionArray) {
                    if (!TextUtils.isEmpty(perm))
                        checkedPermissions.add(perm);
                }
            }
        }

        if (sdkParams != null && sdkParams.contains("DX_SDK_IGNORE_PERMISSION_GRANTED")) {
            String ignorePermissionGrantedStr = sdkParams.getString("DX_SDK_IGNORE_PERMISSION_GRANTED");
            if ("1".equals(ignorePermissionGrantedStr)) ignorePermissionGranted = true;
            else ignorePermissionGranted = false;
        }
    }

    /**
     * 启动游戏的主Activity
     */
    private void startGameActivity() {
        try {
            // The game activity, as SplashActivity opens it. On any failure the error is printed
            // and this activity stays open.
            Class<?> cls = Class.forName("com.brinodex.dntg.MainActivity");
            Intent intent = new Intent(this, cls);
            startActivity(intent);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
