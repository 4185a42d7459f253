/*
 * One game server of the list User.getServersLista returns; parse turns the unpacked data, a JSON
 * array of server objects, into entities whose fields are read with get.
 */
package com.torlaria.platform.android;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BeldelinServerListEntity {
    private JSONObject info = new JSONObject();

    public ArrayList<BeldelinServerListEntity> parse(String data) throws JSONException {
        ArrayList<BeldelinServerListEntity> list = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        for (int i = 0; i < array.length(); i++) {
            BeldelinServerListEntity server = new BeldelinServerListEntity();
            server.info = array.getJSONObject(i);
            list.add(server);
        }
        return list;
    }

    /** A field of the server object as text, "" when absent. */
    public String get(String key) {
        return info.optString(key);
    }
}
