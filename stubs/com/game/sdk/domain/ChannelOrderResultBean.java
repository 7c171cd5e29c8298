/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the server's answer to an order request; fields named as its JSON keys.
 */
package com.game.sdk.domain;

public class ChannelOrderResultBean {

    private String status;
    private String hd_order_id;
    private String hd_order_data;

    public String getStatus() {
        return status;
    }

    public String getHd_order_id() {
        return hd_order_id;
    }

    public String getHd_order_data() {
        return hd_order_data;
    }
}
