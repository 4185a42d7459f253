/*
 * Holds one server reply as a return code, message and data string. The string constructor parses
 * JSON through BeldelinUtil.parseJson, and the setters let callers build or adjust an entity by
 * hand.
 */
package com.torlaria.platform.android;

import org.json.JSONObject;

public class BeldelinDataEntity {
    private final static String TAG = "com.beldelin.platform.android.BeldelinDataEntity";
    /**
     * -1 stays as the code when parsing fails before "retcode" and "retmsg" are both read.
     */
    private int retcode = -1;
    private String retmsg = "";
    private String data = "";

    public BeldelinDataEntity() {
    }

    public BeldelinDataEntity(String responseInfo) {
        parse(responseInfo);
    }

    /**
     * Data is read only when retcode is 0. A missing "retmsg" throws before any setter runs, so
     * retcode stays -1. If retcode is 0 but "data" is missing, retcode is reset to -1 and retmsg is
     * replaced with the fixed network-error text.
     */
    private void parse(String responseInfo) {
        try {
            JSONObject jsonObj = BeldelinUtil.parseJson(responseInfo);
            int retcodeGet = jsonObj.getInt("retcode");
            String retmsgGet = jsonObj.getString("retmsg");
            this.setRetCode(retcodeGet);
            this.setRetMsg(retmsgGet);
            if (retcodeGet == 0) {
                data = jsonObj.getString("data");
                this.setData(data);
            }
        } catch (Exception e) {
            this.retcode = -1;
            this.retmsg = "Network error. Please try again.";
            BeldelinUtil.logd(TAG,":Parse Json error:" + e.getMessage());
        }
    }

    public void setRetCode(int retcode) {
        this.retcode = retcode;
    }

    public void setRetMsg(String retmsg) {
        this.retmsg = retmsg;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getRetCode() {
        return retcode;
    }

    public String getRetMsg() {
        return retmsg;
    }

    public String getData() {
        return data;
    }
}
