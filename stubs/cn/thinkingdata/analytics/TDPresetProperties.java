/* Stand-in for ThinkingData's TDPresetProperties: the app and device properties of each event. */
package cn.thinkingdata.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only appVersion and zoneOffset are exposed as fields; the SDK's class has many more.
 */
public class TDPresetProperties {
    public final String appVersion;
    public final double zoneOffset;
    private final JSONObject properties;

    TDPresetProperties(JSONObject properties) {
        this.properties = properties;
        appVersion = properties.optString("#app_version");
        zoneOffset = properties.optDouble("#zone_offset");
    }

    public JSONObject toEventPresetProperties() {
        try {
            return new JSONObject(properties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
