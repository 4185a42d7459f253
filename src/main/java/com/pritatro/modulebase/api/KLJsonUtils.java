/*
 * JSON text for lists of string maps: the error batches sent and the overflow file read back.
 */
package com.pritatro.modulebase.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class KLJsonUtils {

    public static String array2Json(List<Map<String, String>> list) {
        JSONArray array = new JSONArray();
        for (Map<String, String> map : list) {
            array.put(new JSONObject(map));
        }
        return array.toString();
    }

    /**
     * Each object becomes a map of its values as text (a JSON null stays null); text that is not a
     * JSON array gives an empty list.
     */
    public static List<Map> fromListJson(String json) {
        List<Map> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Map<String, String> map = new HashMap<>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, object.isNull(key) ? null : object.getString(key));
                }
                list.add(map);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
