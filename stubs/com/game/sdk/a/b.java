/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * keeps the signed-in user's token.
 */
package com.game.sdk.a;

public class b {

    private static String userToken;

    public static void a(String token) {
        userToken = token;
    }
}
