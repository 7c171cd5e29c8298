/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a listener of the SDK's answers.
 */
package com.game.sdk.listener;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;

public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallBack);
    void loginError(LoginErrorMsg loginErrorMsg);
}
