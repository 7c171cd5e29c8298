/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the SDK's shared Gson.
 */
package com.game.sdk.util;

import com.google.gson.Gson;

public class d {

    private static final Gson gson = new Gson();

    public static Gson a() {
        return gson;
    }
}
