/* Stand-in for Huawei account's AccountAuthResult: read from the sign-in screen's JSON ("statusCode"). */
package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountAuthResult {
    private JSONObject json = new JSONObject();

    public AccountAuthResult fromJson(String s) throws JSONException {
        json = new JSONObject(s);
        return this;
    }

    public Status getStatus() {
        return new Status(json.optInt("statusCode", -1), json.optString("statusMessage"), null);
    }

    public String toJson() {
        return json.toString();
    }
}
