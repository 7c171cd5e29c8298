/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a listener of the SDK's answers.
 */
package com.game.sdk.listener;

public interface OnInitSdkListener {

    void initSuccess(String data, String msg);
    void initError(String data, String msg);
}
