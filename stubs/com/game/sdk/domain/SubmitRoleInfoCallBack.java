/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the answer to a role submission.
 */
package com.game.sdk.domain;

public interface SubmitRoleInfoCallBack {

    void submitSuccess();

    void submitFail(String msg);
}
