/*
 * Plain holder of a logged-in user's profile strings, all public and unvalidated. fromCustomData
 * reads it back from a result's data, and toString prints every field.
 */
package com.mirimex.framework;

/**
 * 登录用户信息，登录结果数据中的dx_user_info
 */
public class DxUserInfo {

    public String userId;
    public String userToken;
    public String userfrom;
    public String nickname;
    public String portrait;
    public String sex;
    public String city;
    public String province;
    public String country;
    public String birthdate;

    /**
     * The dx_user_info entry of the data; null when the data or the entry is missing.
     */
    public static DxUserInfo fromCustomData(CustomData data) {
        // The instanceof check also rejects an entry of any other type, such as a map or JSON
        // text. Such an entry returns null instead of causing a ClassCastException.
        if (data != null && data.get("dx_user_info") instanceof DxUserInfo) {
            return (DxUserInfo) data.get("dx_user_info");
        }
        return null;
    }

    @Override
    public String toString() {
        // Prints the token and every other field unmasked; a null field prints as null.
        return "DxUserInfo{userId=" + userId + ", userToken=" + userToken + ", userfrom=" + userfrom
                + ", nickname=" + nickname + ", portrait=" + portrait + ", sex=" + sex + ", city=" + city
                + ", province=" + province + ", country=" + country + ", birthdate=" + birthdate + "}";
    }
}
