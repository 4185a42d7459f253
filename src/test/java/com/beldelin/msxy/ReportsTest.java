package com.beldelin.msxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import cn.thinkingdata.analytics.TDAnalytics;

import com.appsflyer.AppsFlyerLib;
import com.beldelin.sdk.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ellaria.bridge.KLMixManager;
import com.pritatro.modulebase.CommonConstans;
import com.pritatro.modulebase.CommonSdkApi;
import com.pritatro.modulebase.api.ApiClient;
import com.pritatro.modulebase.api.KLFileUtils;
import com.pritatro.modulebase.api.KLPostQueue;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.SharedPrefUtil;
import com.torlaria.platform.android.BeldelinConf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The common SDK's BI, monitor and error reports; launch, login and step tracking. */
public class ReportsTest extends AppTestBase {

    /**
     * A monitor report whose main-looper task an earlier test left unrun keeps ApiClient's static
     * busy flag set; in one process that task always runs, so the flag is cleared here.
     */
    @Before
    public void freeMonitorQueue() throws Exception {
        Field busy = ApiClient.class.getDeclaredField("isReportMonitor");
        busy.setAccessible(true);
        busy.setBoolean(null, false);
    }

    @After
    public void restore() {
        server.setting("login_interface", "0");
        BeldelinConf.setParam("purchaseTimeLimit", "");
        SharedPrefUtil.setLong(CommonSdkApi.getContext(), CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME, 0);
    }

    /** Init from Unity, then the chooser's guest login; the login answer's data. */
    JSONObject guestLogin() throws Exception {
        server.setting("login_interface", "2");
        unity("init|{}");
        KLMixManager.getInstance()._beldelinCallNativeMethod("login|{}");
        tap(R.id.auto_login_tv);
        JSONObject login = new JSONObject(answer("login"));
        assertEquals(0, login.getInt("code"));
        return new JSONObject(login.getString("data"));
    }

    static void tap(int id) {
        View[] v = new View[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(id) != null && d.findViewById(id).isShown()) v[0] = d.findViewById(id);
            }
            return v[0] != null;
        });
        v[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The JSON objects an endpoint received (arrays are opened) whose key has that value. */
    static List<JSONObject> got(String path, String key, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (String body : server.received(path)) {
            try {
                JSONArray a = body.startsWith("[") ? new JSONArray(body) : new JSONArray().put(new JSONObject(body));
                for (int i = 0; i < a.length(); i++) {
                    if (value.equals(a.getJSONObject(i).optString(key))) out.add(a.getJSONObject(i));
                }
            } catch (Exception ignored) {
                // a query-string body (lp tracker) is not JSON
            }
        }
        return out;
    }

    static JSONObject waitGot(String path, String key, String value) {
        waitFor(() -> !got(path, key, value).isEmpty());
        return got(path, key, value).get(0);
    }

    @Test
    public void initAndGuestLoginReachBiAndMedia() throws Exception {
        int af0 = AppsFlyerLib.events.size(), fb0 = FirebaseAnalytics.events.size();
        JSONObject user = guestLogin();
        // init (its common-SDK part runs once per process): activation and the monitor_init event
        assertEquals("1001", waitGot("/report/bi", "event_name", "active").getString("app_id").trim());
        waitGot("/report/monitor", "event_name", "monitor_init");
        // login: a new user's register and login reports carry the account
        waitFor(() -> got("/report/bi", "user_id", user.optString("user_id")).size() >= 2);
        List<JSONObject> mine = got("/report/bi", "user_id", user.getString("user_id"));
        JSONObject login = null;
        for (JSONObject o : mine) {
            assertEquals(user.getString("user_name"), o.getString("open_id"));
            if (o.getString("event_name").equals("login")) login = o;
            else assertEquals(user.getString("login_type"), o.getString("register_type"));
        }
        assertEquals(2, mine.size());
        assertEquals(user.getString("login_type"), login.getString("login_type"));
        assertFalse(login.getString("login_time").isEmpty());
        assertEquals("1.0", login.getString("game_version"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), login.getString("af_id"));
        // AppsFlyer started with the manifest key; first open, register and login events
        assertTrue(AppsFlyerLib.started && "test-appsflyer-key".equals(AppsFlyerLib.devKey));
        List<String> af = new ArrayList<>(), fb = new ArrayList<>();
        AppsFlyerLib.events.subList(af0, AppsFlyerLib.events.size()).forEach(e -> af.add(e.getKey()));
        FirebaseAnalytics.events.subList(fb0, FirebaseAnalytics.events.size()).forEach(e -> fb.add(e.getKey()));
        assertEquals(List.of("af_app_opened", "af_complete_registration", "af_login"), af);
        assertEquals(List.of("first_open", "sign_up", "login"), fb);
        // a level-up from Unity: BI level_up with the role, and the media side's af_level_achieved
        unity("submitRoleInfo|{\"submitType\":\"LEVEL_UP\",\"roleId\":\"r9\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
                + "\"roleTime\":\"1700000000\",\"vipLevel\":\"2\",\"roleBalance\":5,\"rolePower\":\"900\",\"remark\":\"\","
                + "\"extension1\":\"\",\"extension2\":\"\"}");
        JSONObject up = waitGot("/report/bi", "role_id", "r9");
        assertEquals("level_up", up.getString("event_name"));
        assertEquals("12", up.getString("role_level"));
        assertEquals("900", up.getString("role_power"));
        waitFor(() -> afEvent("af_level_achieved", "af_customer_user_id", user.optString("user_id")) != null);
        assertEquals(12, afEvent("af_level_achieved", "af_customer_user_id", user.getString("user_id")).get("af_level"));
    }

    static Map<String, Object> afEvent(String name, String key, Object value) {
        synchronized (AppsFlyerLib.events) {
            for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.events) {
                if (e.getKey().equals(name) && value.equals(e.getValue().get(key))) return e.getValue();
            }
        }
        return null;
    }

    EventData purchase(String order) {
        EventData e = new EventData(EventData.DataType.PURCHASE);
        e.setAccount("acc1");
        e.setUserId("u1");
        e.setServerId("s1");
        e.setRoleId("r1");
        e.setRoleName("Bo");
        e.setLevel(3);
        e.setOrderId(order);
        e.setGoodsType("gift");
        e.setGoodsName("Gems");
        e.setGoodsId("gem.60");
        e.setGoodsNum(1);
        e.setPaymentChannel("googleplay");
        e.setCurrency("USD");
        e.setPrice(499);
        e.setPurchaseState(EventData.PurchaseState.PAY_SUCCESS);
        return e;
    }

    @Test
    public void purchaseGoesToBiAndToMediaOnlyInsideTheWindow() throws Exception {
        unity("init|{}");
        long day = 24 * 3600 * 1000L;
        String base = "BD" + System.nanoTime();
        CommonSdkApi.reportEvent(activity, purchase(base + "a"));
        JSONObject bi = waitGot("/report/bi", "pay_order", base + "a");
        assertEquals("purchase", bi.getString("event_name"));
        assertEquals("gem.60", bi.getString("goods_id"));
        assertEquals("499", bi.getString("pay_amount"));
        assertEquals("googleplay", bi.getString("pay_channel"));
        assertEquals("acc1", bi.getString("open_id"));
        assertEquals(4.99, (double) afEvent("af_purchase", "af_order_id", base + "a").get("af_revenue"), 1e-9);
        // registered 8 days ago: past the 7-day window, BI only
        SharedPrefUtil.setLong(CommonSdkApi.getContext(), CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME,
                System.currentTimeMillis() - 8 * day);
        CommonSdkApi.reportEvent(activity, purchase(base + "b"));
        waitGot("/report/bi", "pay_order", base + "b");
        assertNull(afEvent("af_purchase", "af_order_id", base + "b"));
        // a report whose post fails is posted again once the server answers
        int from = server.log().size();
        server.hostDown("report", 0);
        CommonSdkApi.reportEvent(activity, purchase(base + "d"));
        waitFor(() -> server.log().subList(from, server.log().size()).contains("POST /report/bi"));
        server.hostUp("report");
        waitFor(() -> { // the next try waits on the main looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return !got("/report/bi", "pay_order", base + "d").isEmpty();
        });
        // the platform's purchaseTimeLimit widens the window to 10 days
        BeldelinConf.setParam("purchaseTimeLimit", "10");
        CommonSdkApi.reportEvent(activity, purchase(base + "c"));
        assertNotNull(afEvent("af_purchase", "af_order_id", base + "c"));
    }

    @Test
    public void monitorItemsGoOneByOneAndErrorsInBatchesOf20() throws Exception {
        String tag = "t" + System.nanoTime();
        for (int i = 0; i < 3; i++) {
            KLMixManager.getInstance()._beldelinCallNativeMethod(
                    "monitorReport|{\"event_name\":\"m_" + tag + "\",\"n\":" + i + ",\"o\":{\"c\":2}}");
        }
        for (int i = 0; i < 45; i++) {
            KLMixManager.getInstance()._beldelinCallNativeMethod(
                    "monitorReport|{\"event_name\":\"error_log\",\"err_code\":\"" + tag + "\",\"err_ext\":\"" + i + "\"}");
        }
        waitFor(() -> got("/report/monitor", "event_name", "m_" + tag).size() == 3
                && got("/report/error", "err_code", tag).size() == 45);
        // each monitor post is one item (not a list), flattened to text, with the base fields
        assertTrue(server.received("/report/monitor").stream().noneMatch(b -> b.startsWith("[")));
        List<JSONObject> m = got("/report/monitor", "event_name", "m_" + tag);
        for (JSONObject o : m) {
            assertEquals("{\"c\":2}", o.getString("o"));
            assertEquals("1", o.getString("platform"));
        }
        assertEquals(3, m.stream().map(o -> o.optString("n")).distinct().count());
        // error posts are arrays of at most 20, and a full batch of 20 goes out at once
        boolean full = false;
        for (String body : server.received("/report/error")) {
            JSONArray a = new JSONArray(body);
            int n = 0;
            for (int i = 0; i < a.length(); i++) {
                if (tag.equals(a.getJSONObject(i).optString("err_code"))) n++;
            }
            assertTrue(n == 0 || a.length() <= 20);
            full |= n == 20;
        }
        assertTrue(full);

        // a batch whose post fails is queued again and sent once the server answers
        String retried = "r" + System.nanoTime();
        int from = server.log().size();
        server.hostDown("report", 0);
        for (int i = 0; i < 20; i++) {
            KLMixManager.getInstance()._beldelinCallNativeMethod(
                    "monitorReport|{\"event_name\":\"error_log\",\"err_code\":\"" + retried + "\",\"err_ext\":\"" + i + "\"}");
        }
        waitFor(() -> server.log().subList(from, server.log().size()).contains("POST /report/error"));
        server.hostUp("report");
        waitFor(() -> got("/report/error", "err_code", retried).size() == 20);
    }

    @Test
    public void aBacklogOf200ErrorsIsMovedToTheFileAndResent() throws Exception {
        String tag = "b" + System.nanoTime();
        synchronized (KLPostQueue.class) { // a backlog kept from earlier (the error timer waits)
            for (int i = 0; i < 230; i++) {
                KLPostQueue.addErrorItem(activity, Map.of("event_name", "error_log", "err_code", tag, "err_ext", "" + i));
            }
        }
        KLMixManager.getInstance()._beldelinCallNativeMethod("monitorReport|{\"event_name\":\"error_log\",\"err_code\":\"" + tag + "\"}");
        // 200 go to the file; the timer sends the file's items in one post and deletes it
        waitFor(() -> server.received("/report/error").stream().anyMatch(b -> b.contains(tag) && b.split(tag).length > 200));
        waitFor(() -> KLFileUtils.readFromPrivateFile(activity, KLFileUtils.errorFileName) == null);
    }

    @Test
    public void launchLoginPaymentAndRegisterPageAreTracked() throws Exception {
        JSONObject user = guestLogin();
        // launch (BeldelinSdkTracker.appStart from init) and login reports to the lp API
        waitFor(() -> !server.received("/lp/start.php").isEmpty());
        String start = server.received("/lp/start.php").get(0);
        assertTrue(start, start.contains("times=0") && start.contains("os=android"));
        waitFor(() -> server.received("/lp/regist.php").stream().anyMatch(s -> s.contains("user_id=" + user.optString("user_id"))));
        assertTrue(server.received("/lp/regist.php").stream().anyMatch(s -> s.contains("log_type=reg")));
        // a Google Play purchase is tracked as an SDK action of the logged-in user
        unity("purchase|{\"goodId\":\"gem.60\",\"goodName\":\"Gems\",\"partnerOrderId\":\"p7\"}");
        String uid = user.getString("user_id");
        waitFor(() -> got("/report/monitor", "uid", uid).stream().anyMatch(o -> o.optString("action").equals("GoogleVPayment")));
        for (JSONObject o : got("/report/monitor", "uid", uid)) {
            if (o.getString("action").equals("GoogleVPayment")) {
                assertEquals("monitor_sdkaction", o.getString("event_name"));
                assertEquals("gem.60", o.getString("goodsId"));
            }
        }
        // the register page's step report goes to ThinkingData (Unity has started it)
        KLMixManager.getInstance().initTD(activity, "test-td-appid", "http://127.0.0.1/td");
        KLMixManager.getInstance()._beldelinCallNativeMethod("changeAccount|{}");
        int td0 = TDAnalytics.events.size();
        tap(R.id.regist_tv);
        JSONObject step = null;
        synchronized (TDAnalytics.class) {
            for (JSONObject e : TDAnalytics.events.subList(td0, TDAnalytics.events.size())) {
                if (e.getString("#event_name").equals("monitor_sdkstep")) step = e.getJSONObject("properties");
            }
        }
        assertEquals("register_page_show", step.getString("step_id"));
        assertEquals("monitor_sdkstep", step.getString("event_name"));
    }
}
