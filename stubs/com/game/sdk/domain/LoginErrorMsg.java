/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * why a sign-in failed.
 */
package com.game.sdk.domain;

public class LoginErrorMsg {
}
