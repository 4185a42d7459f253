/*
 * The logged-in user. Built empty, or from a whole server reply {"retcode","retmsg","data":{...}}:
 * the code and message always, the user fields from data. Login and bind code then adjusts it
 * through the setters. String fields are never null.
 */
package com.torlaria.platform.android;

import org.json.JSONObject;

/**
 * Every field starts at a default, so an entity built empty, or from a reply that fails to parse,
 * still returns non-null strings and zero flags from every getter.
 */
public class BeldelinEntity {
    private static final String TAG = "BeldelinEntity";
    /**
     * Stays -1 when the reply cannot be parsed or has no numeric retcode, so -1 marks a reply that
     * was never read.
     */
    private int retCode = -1;
    private String retMsg = "";
    private String userId = "";
    private String uname = "";
    private String autoName = "";
    private String accessToken = "";
    private String loginType = "";
    private String officialName = "";
    private String ggUserName = "";
    private String twUserName = "";
    private String fbUserName = "";
    private String mobile = "";
    private String email = "";
    private int isBindMobile = 0;
    private int isBindEmail = 0;
    private String bindConfirm = "";
    private String unbindConfirm = "";
    /**
     * The reply never sets this; it stays "0" until setCleanCookies changes it.
     */
    private String cleanCookies = "0";
    private String indulge = "";
    private String idcard = "";
    /**
     * idcard, s and gameArea have no setters, so only the reply's data can fill them.
     */
    private String s = "";
    private String gameArea = "";
    /**
     * True only when data.is_new reads as "1"; optString turns a numeric 1 into "1", so both forms
     * count, while a missing key or any other value gives false.
     */
    private boolean isNewUser = false;

    public BeldelinEntity() {
    }

    public BeldelinEntity(String response) {
        try {
            // If this parse throws, or the retcode read below does, nothing after it runs: every
            // user field keeps its default and the catch block sets retMsg.
            JSONObject json = BeldelinUtil.parseJson(response);
            // getInt throws when retcode is missing or not a number, which sends control to the
            // catch block; org.json also accepts a numeric string such as "0".
            retCode = json.getInt("retcode");
            retMsg = json.optString("retmsg");
            // optJSONObject gives null when data is missing or is not an object, and then only the
            // code and message are kept.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                // optString gives "" for a missing key, which keeps these fields non-null.
                userId = data.optString("user_id");
                uname = data.optString("user_name");
                autoName = data.optString("auto_name");
                accessToken = data.optString("access_token");
                officialName = data.optString("official_name");
                ggUserName = data.optString("google_username");
                twUserName = data.optString("twitter_username");
                fbUserName = data.optString("facebook_username");
                mobile = data.optString("mobile");
                email = data.optString("email");
                // optInt gives 0 when the key is missing or not numeric, which reads as not bound.
                isBindMobile = data.optInt("is_bind_mobile");
                isBindEmail = data.optInt("is_bind_email");
                bindConfirm = data.optString("bind_status");
                unbindConfirm = data.optString("unbind_status");
                indulge = data.optString("indulge");
                idcard = data.optString("idcard");
                s = data.optString("s");
                gameArea = data.optString("game_area");
                isNewUser = "1".equals(data.optString("is_new"));
            }
        } catch (Exception e) {
            // Same wording as BeldelinLang.networkError(), so a parse failure shows the usual
            // network message; change the two together.
            retMsg = "Network error. Please try again.";
            BeldelinUtil.logd(TAG, "parse error:" + e.getMessage());
        }
    }

    public int getRetCode() { return retCode; }
    public String getRetMsg() { return retMsg; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUname() { return uname; }
    public void setUname(String uname) { this.uname = uname; }
    public String getAutoName() { return autoName; }
    public void setAutoName(String autoName) { this.autoName = autoName; }
    /** Nicknames are not read back, so not kept. */
    public void setNickName(String nickName) { }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    /**
     * The reply never sets loginType, so it stays "" until login code calls setLoginType.
     */
    public String getLoginType() { return loginType; }
    public void setLoginType(String loginType) { this.loginType = loginType; }
    public String getOfficialName() { return officialName; }
    public void setOfficialName(String officialName) { this.officialName = officialName; }
    public String getGgUserName() { return ggUserName; }
    public void setGgUserName(String ggUserName) { this.ggUserName = ggUserName; }
    public String getTwUserName() { return twUserName; }
    public void setTwUserName(String twUserName) { this.twUserName = twUserName; }
    public String getFbUserName() { return fbUserName; }
    public void setFbUserName(String fbUserName) { this.fbUserName = fbUserName; }
    /**
     * Like setNickName, this discards its argument.
     */
    public void setFbNickName(String fbNickName) { }
    public String getMobile() { return mobile; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public int getIsBindMobile() { return isBindMobile; }
    public void setIsBindMobile(int isBindMobile) { this.isBindMobile = isBindMobile; }
    public int getIsBindEmail() { return isBindEmail; }
    public void setIsBindEmail(int isBindEmail) { this.isBindEmail = isBindEmail; }
    public String getBindConfirm() { return bindConfirm; }
    public void setBindConfirm(String bindConfirm) { this.bindConfirm = bindConfirm; }
    public String getUnbindConfirm() { return unbindConfirm; }
    public void setUnbindConfirm(String unbindConfirm) { this.unbindConfirm = unbindConfirm; }
    public String getCleanCookies() { return cleanCookies; }
    public void setCleanCookies(String cleanCookies) { this.cleanCookies = cleanCookies; }
    public String getIndulge() { return indulge; }
    public void setIndulge(String indulge) { this.indulge = indulge; }
    public String getIdcard() { return idcard; }
    public String getS() { return s; }
    public String getGameArea() { return gameArea; }
    public boolean getIsNewUser() { return isNewUser; }
}
