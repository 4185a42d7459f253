/*
 * Turns a location as a game gives it into the SDK's location code: the matching node name of
 * the product config's location table (BeldelinConf "lacotionInfo"), compared without case, or
 * else the given text in lower case.
 */
package com.torlaria.platform.android;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

public class BeldelinLocationsMap {
    private static final BeldelinLocationsMap instance = new BeldelinLocationsMap();

    private BeldelinLocationsMap() {
    }

    public static BeldelinLocationsMap getInstance() {
        return instance;
    }

    public String getBeldelinLocationCode(String location) {
        if (location == null) {
            return "";
        }
        String code = location.trim().toLowerCase(Locale.ENGLISH);
        try {
            Iterator<String> nodes = new JSONObject(BeldelinConf.getParam("lacotionInfo")).keys();
            while (nodes.hasNext()) {
                String node = nodes.next();
                if (node.equalsIgnoreCase(code)) {
                    return node;
                }
            }
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinLocationsMap", "no location table:" + e.getMessage());
        }
        return code;
    }
}
