/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a listener of the SDK's answers.
 */
package com.game.sdk.listener;

import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo info);
    void paymentError(PaymentErrorMsg msg);
}
