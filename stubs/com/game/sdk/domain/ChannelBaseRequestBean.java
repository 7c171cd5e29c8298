/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a channel request to the SDK's server; fields named as its JSON keys.
 */
package com.game.sdk.domain;

public class ChannelBaseRequestBean {

    private String channel_data;

    public void setChannel_data(String channel_data) {
        this.channel_data = channel_data;
    }
}
