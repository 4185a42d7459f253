/*
 * JSON helpers for the bridge: one parses message strings into JSONObjects, and the other flattens
 * an object into a string map.
 */
package com.ellaria.bridge;

import com.torlaria.platform.android.BeldelinUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class KLUtils {
    private static final String TAG = "KLUtils";

    // JSON字符串转为JSONObject
    public static JSONObject parseJson(String messageDataStr) throws JSONException {
            // The raw message is logged before parsing, so a null input throws
            // NullPointerException here, not JSONException.
            BeldelinUtil.logd(TAG, messageDataStr.toString());
            JSONTokener jsonTokener = new JSONTokener(messageDataStr);
            return new JSONObject(jsonTokener);
    
    }

    // JSONObject转为Map
    public static Map<String, String> jsonToMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> resultDic = new HashMap<>();
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // String.valueOf flattens nested values to text, so {"a":1,"b":{"c":2}} gives "1"
                // and "{\"c\":2}". A null object gives an empty map.
                resultDic.put(key, String.valueOf(jsonObject.get(key)));
            }
        }
        return resultDic;
    }

}
