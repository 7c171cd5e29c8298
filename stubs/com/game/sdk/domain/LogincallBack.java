/*
 * Stand-in for the outside sign-in and payment SDK (com.game.sdk), not rebuilt here:
 * a signed-in user as the SDK hands it to its login listener.
 */
package com.game.sdk.domain;

public class LogincallBack {

    public String mem_id;
    public String user_token;
    public String login_mode;
    public ExtInfo extInfo;

    public LogincallBack(String mem_id, String user_token, ExtInfo extInfo) {
        this.mem_id = mem_id;
        this.user_token = user_token;
        this.extInfo = extInfo;
    }

    /**
     * The third-party profile of the user, copied from the server's login answer.
     */
    public static class ExtInfo {

        public String openid;
        public String nickname;
        public String portrait;
        public String sex;
        public String city;
        public String province;
        public String country;
        public String year;

        public ExtInfo(LoginResultBean bean) {
            openid = bean.openid;
            nickname = bean.nickname;
            portrait = bean.portrait;
            sex = bean.sex;
            city = bean.city;
            province = bean.province;
            country = bean.country;
            year = bean.year;
        }
    }
}
