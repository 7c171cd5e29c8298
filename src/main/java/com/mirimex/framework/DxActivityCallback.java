/*
 * Base class whose Activity hooks are all empty methods, so a subclass overrides only the events
 * it needs. The hooks copy the Activity callbacks' names and arguments. dispatchTouchEvent here
 * returns nothing, so a subclass can observe a touch but cannot consume it.
 */
package com.mirimex.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Activity生命周期回调：MiriMex转发给各插件，未重写的回调不做任何事
 */
public abstract class DxActivityCallback {

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onBackPressed() {
    }

    public void onStart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRestart() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void dispatchTouchEvent(MotionEvent event) {
    }
}
