/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the SDK's static settings, written by the default plug-ins from the developer configuration.
 */
package com.game.sdk;

public class SdkConstant {

    public static String SDK_CHANNEL_ID = "";
    public static String FROM = "";
    public static boolean SDK_DEBUG = false;
    public static boolean SDK_TEST = false;
    public static boolean SDK_PAY_SWITCH = false;
    public static String SDK_DIRECT_LOGIN = "";
    public static String SDK_QUICK_LOGIN = "";
    public static String SHOW_INDENTIFY = "";
    public static String SHOW_INVITATION = "";
    public static boolean SDK_FLOAT_SHOW = false;
    public static boolean SDK_TIPS_SHOW = false;
    public static String SDK_HELP_CONTACT = "";
    public static String SDK_CHANNEL_INFO = "";
    /** the agent (sub-channel) of this game package; a plain package has none */
    public static String HS_AGENT = "";
}
