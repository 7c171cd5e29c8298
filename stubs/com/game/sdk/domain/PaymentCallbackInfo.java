/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a finished payment.
 */
package com.game.sdk.domain;

public class PaymentCallbackInfo {

    public float money;
}
