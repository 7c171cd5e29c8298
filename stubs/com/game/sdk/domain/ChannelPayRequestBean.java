/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * an order request to the SDK's server; fields named as its JSON keys.
 */
package com.game.sdk.domain;

public class ChannelPayRequestBean {

    private String channel_data;
    private CustomPayParam hd_orderinfo;
    private RoleInfo hd_roleinfo;

    public void setChannel_data(String channel_data) {
        this.channel_data = channel_data;
    }

    public void setHd_orderinfo(CustomPayParam hd_orderinfo) {
        this.hd_orderinfo = hd_orderinfo;
    }

    public void setHd_roleinfo(RoleInfo hd_roleinfo) {
        this.hd_roleinfo = hd_roleinfo;
    }
}
