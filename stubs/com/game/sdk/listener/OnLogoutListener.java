/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a listener of the SDK's answers.
 */
package com.game.sdk.listener;

public interface OnLogoutListener {

    void logoutSuccess(int module, String data, String msg);
    void logoutError(int module, String data, String msg);
}
