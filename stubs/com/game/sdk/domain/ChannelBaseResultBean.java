/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the server's answer to a channel request; fields named as its JSON keys.
 */
package com.game.sdk.domain;

public class ChannelBaseResultBean {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
