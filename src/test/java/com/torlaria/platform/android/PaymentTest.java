/*
 * Drives purchases for web payment, Google Play and the huawei, xiaomi and aptoide channels
 * through Unity's purchase command and TorlaRia, using billing-client test doubles whose static
 * flags and purchase lists decide each outcome. A purchase first gets an order from the server; a
 * paid purchase is then reported to REPORT, and the tests check that it is consumed only after the
 * report is accepted. A failed report leaves the purchase unconsumed, and in the Play test also an
 * order stored by BeldelinOrderListUtil, until a replay, initServer or init settles it. Flags,
 * purchase lists, channel metadata, host state and the purchase listener are all reset after each
 * test.
 */
package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.beldelin.msxy.AppTestBase;
import com.ellaria.bridge.KLMixManager;
import com.huawei.hms.iap.IapClient;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Web payment, Google Play, and the Huawei, Xiaomi and Aptoide channels. */
public class PaymentTest extends AppTestBase {
    private static final String REPORT = "/pay/checkorder.php";
    /**
     * A thread-safe list, because the purchase listener adds to it while the test's waits read it.
     */
    private final List<String> accepted = new CopyOnWriteArrayList<>();

    @After
    public void reset() {
        BillingClient.testPaid = false;
        BillingClient.testNotReady = false;
        BillingClient.purchases.clear();
        AppcoinsBillingClient.testPaid = AppcoinsBillingClient.testNotReady = false;
        AppcoinsBillingClient.purchases.clear();
        com.xiaomi.billingclient.api.BillingClient.testPaid = com.xiaomi.billingclient.api.BillingClient.testNotReady = false;
        com.xiaomi.billingclient.api.BillingClient.purchases.clear();
        IapClient.testPaid = IapClient.testNotReady = false;
        IapClient.owned.clear();
        // google is restored as the default channel and canChangeAccount is removed, so later
        // tests start from the same metadata.
        BeldelinProxy.getInstance().getMetaData().putString("Beldelin.channel", "google");
        BeldelinProxy.getInstance().getMetaData().remove("Beldelin.canChangeAccount");
        server.hostUp("pt-us-sdk-api");
        TorlaRia.setPurchaseSuccessListener(null);
    }

    private JSONObject call(String call) throws Exception {
        UnityPlayer.messages.clear();
        return new JSONObject(unity(call));
    }

    private JSONObject buy(String sku) throws Exception {
        // The partner order id is "P-" plus the sku, which makes each test's orders easy to tell
        // apart.
        return call("purchase|{\"goodId\":\"" + sku + "\",\"goodName\":\"Gems\",\"partnerOrderId\":\"P-" + sku + "\"}");
    }

    /** Unity's init and login (the server's silent guest login); accepted purchase reports are recorded. */
    private void login() throws Exception {
        assertEquals(0, call("init|{}").getInt("code"));
        assertEquals(0, call("login|{}").getInt("code"));
        // The listener is set after login, so it records only the purchase reports this test
        // accepts.
        TorlaRia.setPurchaseSuccessListener((code, msg) -> accepted.add(msg));
    }

    /** Picks the channel stub as the app's start does. */
    private void channel(String name) {
        BeldelinProxy.getInstance().getMetaData().putString("Beldelin.channel", name);
        // The proxy's onCreate has to run again to pick the stub for the new channel.
        BeldelinProxy.getInstance().onCreate(activity.getApplication());
    }

    /** Unity's logout: the token is dropped. */
    private void logout() {
        KLMixManager.getInstance()._beldelinCallNativeMethod("logout|{}");
        // Logout is asynchronous; wait until the access token is empty.
        waitFor(() -> TorlaRia.getAccessToken().isEmpty());
    }

    /** Requests to the down host since log entry from (the HTTP client may send a failed POST twice). */
    private long sends(int from, String path) {
        List<String> log = server.log();
        // Counts exact "POST /pt-us-sdk-api" + path lines from log index from onward.
        return log.subList(from, log.size()).stream().filter(l -> l.equals("POST /pt-us-sdk-api" + path)).count();
    }

    private String stored() {
        // The unfinished order id stored for the current user, or "" when there is none.
        return BeldelinOrderListUtil.getInstance(activity).getOrderListId(TorlaRia.getUserId(), "");
    }

    @Test
    public void webPaymentPageEndsThroughPurchaseClose() throws Exception {
        login();
        String[] result = new String[1];
        // The partner order "P-9" opens the web payment dialog, and the callback records
        // "code:message".
        TorlaRia.purchase(activity, "P-9", (code, msg) -> result[0] = code + ":" + msg);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof BeldeLinPaymentDialog);
        WebView web = ((BeldeLinPaymentDialog) ShadowDialog.getLatestDialog()).webView;
        String url = shadowOf(web).getLastLoadedUrl();
        // The page URL carries the partner order and the session's access token.
        assertTrue(url, url.contains("/web/pay.html?") && url.contains("partnersOrderId=P-9")
                && url.contains("accessToken=" + TorlaRia.getAccessToken()));
        // the user presses the page's button: its script calls BeldelinSdk.close(...)
        String page;
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The group captures a quoted JS string, and wrapping it in a JSONArray parses it as a
        // JSON string with its escapes undone.
        Matcher m = Pattern.compile("BeldelinSdk\\.close\\((\".*?\")\\)'").matcher(page);
        assertTrue(page, m.find());
        ((BeldeLinLoginDialog.Bridge) shadowOf(web).getJavascriptInterface("BeldelinSdk"))
                .close(new JSONArray("[" + m.group(1) + "]").getString(0));
        waitFor(() -> result[0] != null);
        // The page's button ends the payment with -1 "Payment not completed".
        assertEquals("-1:Payment not completed", result[0]);
    }

    @Test
    public void googlePlayUnpaidPurchasesAndProductDetails() throws Exception {
        login();
        JSONObject r = buy("gem100");
        // When Play does not pay, the order is still requested and the answer is -1005.
        assertEquals(-1005, r.getInt("code"));
        assertTrue(server.received("/pay/googleplay/getorderidv6.php").toString().contains("gem100"));
        // a subscription, as the game's Java starts it; the answer goes to Unity's purchase listener
        UnityPlayer.messages.clear();
        // The subscription's answer goes to Unity as a purchase answer.
        TorlaRia.googlePlaySubsPurchase(activity, "vip.month");
        assertEquals(-1005, new JSONObject(answer("purchase")).getInt("code"));
        assertTrue(server.received("/pay/googleplay/getorderidv6.php").toString().contains("vip.month"));
        r = call("getProductInfo|{\"productIds\":[\"gem100\",\"vip.month\"]}");
        assertEquals(0, r.getInt("code"));
        assertTrue(r.getString("data"), r.getString("data").contains("\"productId\":\"gem100\"")
                && r.getString("data").contains("\"productId\":\"vip.month\""));
        // Neither unpaid purchase left a Play purchase pending.
        assertTrue(BillingClient.purchases.isEmpty());
    }

    @Test
    public void googlePlayPaidPurchaseIsReportedThenConsumed() throws Exception {
        login();
        BillingClient.testPaid = true;
        JSONObject r = buy("gem200");
        assertEquals(0, r.getInt("code"));
        // Wait until the report is accepted and the purchase is consumed; only then is the
        // purchase list empty.
        waitFor(() -> !accepted.isEmpty() && BillingClient.purchases.isEmpty());
        assertTrue(accepted.get(0), accepted.get(0).contains("history_id"));
        String report = server.received(REPORT).get(server.received(REPORT).size() - 1);
        // The report names the googleplay channel and carries the sku followed by "___BD".
        assertTrue(report, report.contains("channel=googleplay") && report.contains("gem200___BD"));
        // An accepted report leaves no unfinished order stored.
        assertEquals("", stored());
    }

    @Test
    public void googlePlayReportKeptUntilAcceptedThenSettled() throws Exception {
        login();
        BillingClient.testPaid = true;
        // Host down: the order is fetched from the fallback host, but the report to the main host
        // fails.
        server.hostDown("pt-us-sdk-api", 0); // the order comes from the fallback host, the report fails
        int from = server.log().size();
        assertEquals(0, buy("gem300").getInt("code"));
        // the report is sent and retried three times, each try as often as the order's first try
        waitFor(() -> sends(from, REPORT) > 0 && sends(from, REPORT) == 4 * sends(from, "/pay/googleplay/getorderidv6.php"));
        String order = stored();
        // The stored unfinished order id starts with "BD".
        assertTrue(order, order.startsWith("BD"));
        assertEquals(1, BillingClient.purchases.size()); // not consumed
        server.hostUp("pt-us-sdk-api");
        // Replay the stored unfinished purchases now that the host is back up.
        BeldelinOrderListUtil.getInstance(activity).doUnFinishedPurchase();
        waitFor(() -> { // its replay passes come 15 s and more apart
            // Each poll moves the main looper's clock on by 15 s, so the replay passes come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            return !accepted.isEmpty() && stored().isEmpty();
        });
        assertTrue(server.received(REPORT).toString().contains("order_id=" + order));
        // the unfinished Play purchase is settled once the game sets its server: already paid, consumed
        assertEquals(0, call("initServer|{\"serverId\":\"2\"}").getInt("code"));
        waitFor(() -> BillingClient.purchases.isEmpty());
        // Settling it does not count a second accepted purchase.
        assertEquals(1, accepted.size());
    }

    @Test
    public void googlePlayRefusedOrderAndBillingNotReady() throws Exception {
        login();
        BillingClient.testPaid = true;
        logout();
        JSONObject r = buy("gem400");
        // With no token, the order is refused with code 14 and nothing is bought.
        assertEquals(14, r.getInt("code"));
        assertTrue(BillingClient.purchases.isEmpty());
        login();
        BillingClient.testNotReady = true;
        // Billing not ready answers -1006, and product info answers code 3 with an empty array.
        assertEquals(-1006, buy("gem400").getInt("code"));
        r = call("getProductInfo|{\"productIds\":[\"gem400\"]}");
        assertEquals(3, r.getInt("code"));
        assertEquals("[]", r.getString("data"));
    }

    @Test
    public void aptoidePurchasesPendingPurchaseAndBranches() throws Exception {
        channel("aptoide");
        login();
        // Unpaid on aptoide gives -1005 after the order has been requested.
        assertEquals(-1005, buy("ap1").getInt("code"));
        assertTrue(server.received("/pay/aptoide/getorderid.php").toString().contains("ap1"));
        AppcoinsBillingClient.testPaid = true;
        server.hostDown("pt-us-sdk-api", 0);
        int from = server.log().size();
        assertEquals(0, buy("ap2").getInt("code"));
        // Unlike Play, the aptoide report is sent once for each order send, without retries.
        waitFor(() -> sends(from, REPORT) > 0 && sends(from, REPORT) == sends(from, "/pay/aptoide/getorderid.php"));
        assertEquals(1, AppcoinsBillingClient.purchases.size()); // report failed: not consumed
        server.hostUp("pt-us-sdk-api");
        // the pending purchase is queried when the game sets its server, reported and consumed
        call("initServer|{\"serverId\":\"3\"}");
        waitFor(() -> !accepted.isEmpty() && AppcoinsBillingClient.purchases.isEmpty());
        assertTrue(server.received(REPORT).toString().contains("channel=aptoide"));
        logout();
        // After logout the order is refused with 14; with billing not ready the answer is -1001.
        assertEquals(14, buy("ap3").getInt("code"));
        AppcoinsBillingClient.testNotReady = true;
        assertEquals(-1001, buy("ap4").getInt("code"));
    }

    @Test
    public void xiaomiPurchasesDeliveredByPendingQueryAndBranches() throws Exception {
        channel("xiaomi");
        login();
        JSONObject r = buy("xm1");
        // Unpaid on xiaomi answers a positive 1005.
        assertEquals(1005, r.getInt("code"));
        com.xiaomi.billingclient.api.BillingClient.testPaid = true;
        // The paid purchase answers 0 but is reported only when the game sets its server.
        assertEquals(0, buy("xm2").getInt("code"));
        // delivered when the game sets its server: the owned purchase is reported
        call("initServer|{\"serverId\":\"4\"}");
        waitFor(() -> !accepted.isEmpty());
        assertTrue(server.received(REPORT).toString().contains("channel=xiaomi"));
        com.xiaomi.billingclient.api.BillingClient.testNotReady = true;
        // xiaomi billing not ready answers -1008.
        assertEquals(-1008, buy("xm3").getInt("code"));
        logout();
        assertEquals(14, buy("xm4").getInt("code"));
    }

    @Test
    public void huaweiInitLoginPurchasesAndBranches() throws Exception {
        channel("huawei");
        login();
        // A huawei login goes through the third-party login request.
        assertTrue(server.received("/user/thirdpartylogin.php").toString().contains("huawei"));
        // Unpaid on huawei answers -1001.
        assertEquals(-1001, buy("hw1").getInt("code"));
        IapClient.testPaid = true;
        assertEquals(0, buy("hw2").getInt("code"));
        waitFor(() -> !accepted.isEmpty() && IapClient.owned.isEmpty());
        assertTrue(server.received(REPORT).toString().contains("channel=huawei"));
        // the purchase screen's answer never reaches the game (it ended): the item stays owned
        KLMixManager.getInstance().configCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        KLMixManager.getInstance()._beldelinCallNativeMethod("purchase|{\"goodId\":\"hw5\",\"goodName\":\"G\",\"partnerOrderId\":\"P\"}");
        waitFor(() -> IapClient.owned.size() == 1);
        KLMixManager.getInstance().configCurrentActivity(activity);
        // Re-running onCreate acts as the next start, and init then queries the owned purchases,
        // reports them and consumes them.
        channel("huawei"); // next start: init queries the owned purchases, reports and consumes them
        assertEquals(0, call("init|{}").getInt("code"));
        // The second accepted report comes from that query.
        waitFor(() -> accepted.size() == 2 && IapClient.owned.isEmpty());
        logout();
        assertEquals(14, buy("hw3").getInt("code"));
        IapClient.testNotReady = true;
        // huawei IAP not ready answers -4.
        assertEquals(-4, buy("hw4").getInt("code"));
    }
}
