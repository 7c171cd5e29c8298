/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the paths of the SDK's server under its base URL a (empty by default; the developer
 * configuration's DX_SDK_TEST_URL sets it).
 */
package com.game.sdk.http;

public class a {

    public static String a = "";

    public static String t() {
        return a + "/t";
    }

    public static String u() {
        return a + "/u";
    }

    public static String v() {
        return a + "/v";
    }

    public static String w() {
        return a + "/w";
    }

    public static String x() {
        return a + "/x";
    }
}
