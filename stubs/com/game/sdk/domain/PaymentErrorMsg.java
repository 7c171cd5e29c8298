/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * why a payment failed (the stand-in takes no payment).
 */
package com.game.sdk.domain;

public class PaymentErrorMsg {
}
