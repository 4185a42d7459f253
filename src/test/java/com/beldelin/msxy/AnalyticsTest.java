/*
 * Checks that Unity's td* commands, sent through KLMixManager's native-call entry, update
 * ThinkingData. Each tracked event must also be written as one CLS record, and a failed CLS write
 * must become an error report. Results are read back from the TDAnalytics.events list and the
 * AsyncProducerClient.logs list, each under its own lock because other threads add to them. Event
 * names carry a System.nanoTime suffix, and CLS reads start at an index taken before the commands,
 * so events from other tests or from ThinkingData's start-up cannot match.
 */
package com.beldelin.msxy;

import static org.junit.Assert.*;

import cn.thinkingdata.analytics.TDAnalytics;

import com.ellaria.bridge.KLMixManager;
import com.tencentcloudapi.cls.android.producer.AsyncProducerClient;
import com.tencentcloudapi.cls.android.producer.common.LogContent;
import com.tencentcloudapi.cls.android.producer.common.LogItem;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** ThinkingData from Unity's td* commands, each event mirrored to CLS as one record. */
public class AnalyticsTest extends AppTestBase {

    /** Sends a call as Unity does and waits until it took effect (each call runs on its own thread). */
    static void send(String call, java.util.function.BooleanSupplier done) {
        KLMixManager.getInstance()._beldelinCallNativeMethod(call);
        waitFor(done);
    }

    /** The CLS records put since index from, with that #event_name, as key/value objects. */
    static List<JSONObject> cls(int from, String event) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // The producer may append while this reads, and a subList view is only valid while its
        // list does not change. So the records are copied out under the list's lock.
        synchronized (AsyncProducerClient.logs) {
            for (Map.Entry<String, LogItem> e : AsyncProducerClient.logs.subList(from, AsyncProducerClient.logs.size())) {
                JSONObject o = new JSONObject().put("topic", e.getKey());
                // Each LogItem's contents become flat keys beside "topic"; a repeated key keeps
                // its last value.
                for (LogContent c : e.getValue().mContents) o.put(c.mKey, c.mValue);
                if (event.equals(o.optString("#event_name"))) out.add(o);
            }
        }
        return out;
    }

    /**
     * Returns the newest ThinkingData event with this name, or null if there is none; a caller
     * that reads properties from null fails with a NullPointerException.
     */
    static JSONObject lastTd(String event) throws Exception {
        JSONObject found = null;
        synchronized (TDAnalytics.class) {
            for (JSONObject e : TDAnalytics.events) {
                // Later matches overwrite found, so the last one in list order wins.
                if (e.getString("#event_name").equals(event)) found = e;
            }
        }
        return found;
    }

    @Test
    public void tdCommandsReachThinkingDataAndClsAsOneFlatRecord() throws Exception {
        KLMixManager.getInstance().initTD(activity, "test-td-appid", "http://127.0.0.1/td");
        int from = AsyncProducerClient.logs.size();
        String name = "buy" + System.nanoTime();
        // The steps wait one at a time, because the account id and the super properties must be in
        // place before tdTrack reads them.
        send("tdSetLoginId|{\"loginId\":\"p1\"}", () -> "p1".equals(TDAnalytics.getAccountId()));
        send("tdSetSuperPropertie|{\"level\":5,\"vip\":\"gold\"}", () -> TDAnalytics.getSuperProperties().has("vip"));
        // The condition uses clsQuiet because a BooleanSupplier cannot throw the checked exception
        // that cls declares.
        send("tdTrack|{\"eventName\":\"" + name + "\",\"price\":3}", () -> !clsQuiet(from, name).isEmpty());
        JSONObject td = lastTd(name).getJSONObject("properties");
        assertEquals(3, td.getInt("price"));
        assertEquals(5, td.getInt("level"));
        assertEquals("p1", lastTd(name).getString("#account_id"));
        // one CLS record: header fields, and preset + super + event properties as one JSON text
        List<JSONObject> recs = cls(from, name);
        assertEquals(1, recs.size());
        JSONObject rec = recs.get(0);
        assertEquals("test-topic", rec.getString("topic"));
        assertEquals("p1", rec.getString("#account_id"));
        assertEquals("track", rec.getString("#type"));
        JSONObject p = new JSONObject(rec.getString("properties"));
        assertEquals(3, p.getInt("price"));
        // ThinkingData keeps level as the int 5, while the CLS properties text carries it as the
        // string "5".
        assertEquals("5", p.get("level"));
        assertEquals("gold", p.getString("vip"));
        assertFalse(p.getString("sdk_version").isEmpty());
        assertEquals(activity.getPackageName(), p.getString("#bundle_id"));
        assertEquals("8", p.getString("zone_offset"));
        // Neither "#zone_offset" nor the command's own eventName key is copied into the
        // properties.
        assertFalse(p.has("#zone_offset") || p.has("eventName"));
        // a timed event is mirrored when it starts; unset and clear take super properties away
        send("tdUnsetSuperProperties|{\"key\":\"vip\"}", () -> !TDAnalytics.getSuperProperties().has("vip"));
        send("tdTimeEvent|{\"eventName\":\"t" + name + "\"}", () -> !clsQuiet(from, "t" + name).isEmpty());
        p = new JSONObject(cls(from, "t" + name).get(0).getString("properties"));
        assertTrue(p.has("level") && !p.has("vip"));
        send("tdClearSuperProperties|", () -> TDAnalytics.getSuperProperties().length() == 0);
        send("tdTrack|{\"eventName\":\"e" + name + "\"}", () -> !clsQuiet(from, "e" + name).isEmpty());
        p = new JSONObject(cls(from, "e" + name).get(0).getString("properties"));
        // After the clear, level and sdk_version are both gone, so sdk_version travels as a super
        // property; #bundle_id stays.
        assertFalse(p.has("level") || p.has("sdk_version"));
        assertTrue(p.has("#bundle_id"));
    }

    /**
     * Wraps cls for use inside wait conditions. Any exception becomes an AssertionError, so the
     * test fails at once instead of timing out.
     */
    static List<JSONObject> clsQuiet(int from, String event) {
        try {
            return cls(from, event);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aClsFailureIsSentAsAnErrorLogWithTheKeyMasked() throws Exception {
        KLMixManager.getInstance().initTD(activity, "test-td-appid", "http://127.0.0.1/td");
        String name = "fail" + System.nanoTime();
        // Counting before the failure makes index before the first new report.
        int before = ReportsTest.got("/report/error", "err_code", "5").size();
        // The condition already holds, so waitFor only idles the main looper once, before failNext
        // is armed.
        waitFor(() -> true); // TD's own start events are mirrored first
        AsyncProducerClient.failNext = true;
        // queued as error_log; the error timer sends it within 5 s
        send("tdTrack|{\"eventName\":\"" + name + "\",\"a\":1}", () -> ReportsTest.got("/report/error", "err_code", "5").size() > before);
        JSONObject item = ReportsTest.got("/report/error", "err_code", "5").get(before);
        // err_ext ends with the failure text naming the topic. As the next checks show, it also
        // includes the configuration with Beldelin_txcls_secretKey shown as ***.
        assertTrue(item.getString("err_ext").endsWith(" | logs not accepted for topic test-topic"));
        assertEquals("error_log", item.getString("event_name"));
        assertTrue(item.getString("err_ext").contains("\"Beldelin_txcls_secretKey\":\"***\""));
        assertFalse(item.getString("err_ext").contains("test-secret-key"));
    }
}
