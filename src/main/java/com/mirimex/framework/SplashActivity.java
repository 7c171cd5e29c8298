/*
 * Shows the dx_splash layout for two seconds, then opens the game activity by reflection and
 * finishes itself.
 */
package com.mirimex.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

    /**
     * Created with the activity on the main thread, so the delayed runnable runs there and
     * onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置启动图
        int resId = getResources().getIdentifier("dx_splash", "layout", getPackageName());
        // The layout is looked up by name and must exist in the host package; getIdentifier
        // returns 0 when it does not.
        setContentView(resId);

        //2s后进主场景
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGameActivity();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the game starts only from a splash that is still open
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 启动游戏的主Activity
     */
    private void startGameActivity() {
        try {
            Class<?> cls = Class.forName("com.brinodex.dntg.MainActivity");
            Intent intent = new Intent(this, cls);
            startActivity(intent);

            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
