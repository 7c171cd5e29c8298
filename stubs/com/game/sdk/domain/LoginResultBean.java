/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * the server's answer to a login; fields named as its JSON keys.
 */
package com.game.sdk.domain;

public class LoginResultBean {

    String mem_id;
    String cp_user_token;
    String notice;
    String openid;
    String nickname;
    String portrait;
    String sex;
    String city;
    String province;
    String country;
    String year;

    public String getMem_id() {
        return mem_id;
    }

    public String getCp_user_token() {
        return cp_user_token;
    }

    public String getNotice() {
        return notice;
    }
}
