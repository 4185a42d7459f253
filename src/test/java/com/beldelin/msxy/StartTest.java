/*
 * Checks that starting the app and driving MainActivity through its lifecycle reach the Beldelin
 * proxy singleton and the channel stub, and that MainActivity's device helpers answer from
 * Robolectric's shadowed system services. The tests share the proxy and its metadata bundle, so a
 * test that changes the channel puts the old value back and re-runs the proxy's onCreate in a
 * finally block. The test server's id-card login field is reset in the same way. Work that
 * finishes later, such as stub polls and broadcasts, is awaited with waitFor before anything is
 * asserted.
 */
package com.beldelin.msxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;

import com.pritatro.modulebase.CommonsdkGlobal;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.BeldelinUtil;
import com.unity3d.player.UnityPlayer;

import cn.thinkingdata.analytics.TDAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.InputStream;
import java.util.Arrays;
import java.util.stream.Collectors;

public class StartTest extends AppTestBase {

    /** The application's start, and the activity's lifecycle reaching the proxy and the channel stub. */
    @Test
    public void appStartAndLifecycleReachProxyAndStub() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BeldelinProxy proxy = BeldelinProxy.getInstance();
        // The proxy's metadata bundle must carry the same server URL that BeldelinUtil reads from
        // the manifest metadata.
        assertEquals(BeldelinUtil.getMetadata(app, "Beldelin.serverUrl"), proxy.getMetaData().getString("Beldelin.serverUrl"));
        assertEquals("3.509.1912", CommonsdkGlobal.sdkVersion);
        // The install-referrer flag is already in prefs at application start, before any activity
        // has been built.
        assertEquals("true", BeldelinUtil.readPrefs(app, "klswift_googleInstallReferrer", "installReferrer"));

        // setup() runs create, start and resume, so by the next line the proxy should have been
        // handed this activity.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The proxy keeps a weak reference to the current activity, so the check is for the very
        // same instance.
        assertSame(c.get(), proxy.activityWeakRef.get());
        // a login with an id card starts the stub's indulge-time poll; after a stop, restart starts it again
        server.loginField("idcard", "110101199001011234");
        try {
            // unity() returns the JSON answer to the call, and a code of 0 means success.
            assertEquals(0, new JSONObject(unity("init|{}")).getInt("code"));
            // no privacy screen: init reports the agreement, which gives ThinkingData its trace_id
            assertEquals(CommonsdkGlobal.trace_id, TDAnalytics.getSuperProperties().getString("trace_id"));
            // The count is taken after init, so it covers only the polls that login and the
            // restart start.
            int polls = server.received("/indulge.php").size();
            assertEquals(0, new JSONObject(unity("login|{}")).getInt("code"));
            // The poll is asynchronous: wait for exactly one new indulge request after login.
            waitFor(() -> server.received("/indulge.php").size() == polls + 1);
            c.pause().stop();
            // This takes the restart path rather than building a new activity, so a rise to polls
            // + 2 shows that restart alone starts the poll again.
            c.restart().start().resume();
            waitFor(() -> server.received("/indulge.php").size() == polls + 2);
        } finally {
            // Clear the id card so that logins in later tests do not start indulge polls.
            server.loginField("idcard", "");
        }
        c.pause().stop().destroy();
        // Once the activity is destroyed, the stub no longer reports itself as running.
        assertFalse(proxy.isRunning());
    }

    /** Huawei channel: its stub gets onStart before anyone has logged in. */
    @Test
    public void huaweiChannelStartsBeforeLogin() {
        BeldelinProxy proxy = BeldelinProxy.getInstance();
        // Save the channel so the finally block can restore it for the other tests.
        String channel = proxy.getMetaData().getString("Beldelin.channel");
        // Changing the metadata is not enough by itself; onCreate has to run again so the proxy
        // picks the huawei stub.
        proxy.getMetaData().putString("Beldelin.channel", "huawei");
        try {
            proxy.onCreate(RuntimeEnvironment.getApplication());
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            // The stub is running straight after setup, although no login call has been made.
            assertTrue(proxy.isRunning());
            c.pause().stop().destroy();
        } finally {
            proxy.getMetaData().putString("Beldelin.channel", channel);
            // Re-run onCreate so the stub matches the restored channel again.
            proxy.onCreate(RuntimeEnvironment.getApplication());
        }
    }

    /** MainActivity's device, battery, memory, disk, asset, config and permission calls, GotoSet, Exit, wake locks. */
    @Test
    public void deviceCallsAnswerFromTheDevice() throws Exception {
        assertEquals(activity.getPackageName(), activity.getConfigValue("packagename"));
        // An unknown key gives an empty string, not null.
        assertEquals("", activity.getConfigValue("no.such.key"));
        assertEquals("google", activity.getConfigValue("Beldelin.channel"));
        assertEquals(activity.getPackageName(), new JSONObject(activity.GetDevicesInfo()).getString("packagename"));
        // The limit of -1 keeps trailing empty fields, so the count stays five even when the last
        // fields are blank.
        assertEquals(5, activity.GetCpuName().split("\\|", -1).length);
        assertEquals("US", activity.getSystemLocation());

        // The current comes from the BatteryManager property, while voltage, status and
        // temperature come from the broadcast extras sent next.
        shadowOf(activity.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW, 500);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("voltage", 4100).putExtra("status", 2).putExtra("temperature", 310));
        // A condition that is always true only gives the main looper a pass, so the broadcast is
        // delivered before the info is read.
        waitFor(() -> true);
        JSONObject battery = new JSONObject(activity.GetBatterInfo());
        assertEquals(500, battery.getInt("current"));
        assertEquals(4100, battery.getInt("voltage"));
        assertEquals(2, battery.getInt("status"));
        assertEquals(310, battery.getInt("temperature"));

        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        mem.availMem = 3L << 30;
        mem.totalMem = 8L << 30;
        mem.lowMemory = true;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mem);
        JSONObject memory = new JSONObject(activity.GetMemoryInfo());
        // Sizes come back in MiB: 3L << 30 bytes is 3 × 1024 = 3072, and 8L << 30 gives 8192.
        assertEquals(3072, memory.getLong("availMem"));
        assertEquals(8192, memory.getLong("totalMem"));
        assertTrue(memory.getBoolean("lowMemory"));

        // The arguments are block count 1000, free blocks 300 and available blocks 200; the
        // reported space uses the 200 available blocks, not the 300 free ones.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 300, 200);
        assertEquals(200L * ShadowStatFs.BLOCK_SIZE, activity.GetFreeDiskSpace());

        try (InputStream in = activity.getAssets().open("kl_game_bg.png")) {
            assertArrayEquals(in.readAllBytes(), activity.getBytes("kl_game_bg.png"));
        }
        // A missing asset yields null rather than an exception.
        assertNull(activity.getBytes("no_such_asset.bin"));

        // permissions: the check, the request, and each result sent to Unity as code|permission|result
        assertFalse(activity.HasPermission(Manifest.permission.CAMERA));
        // The permission is granted on the application's shadow, and HasPermission sees it
        // straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(activity.HasPermission(Manifest.permission.CAMERA));
        // The permissions are passed as one pipe-separated string and split into the request's
        // array; request code 5 is passed through unchanged.
        activity.requestRight(Manifest.permission.CAMERA + "|" + Manifest.permission.RECORD_AUDIO, 5);
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Result 0 means granted and -1 means denied, in the same order as the permissions.
        activity.onRequestPermissionsResult(5, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, new int[]{0, -1});
        // Each entry in UnityPlayer.messages is an array of target, method and payload; one
        // message is expected per permission, sent to "Main" with a payload of
        // code|permission|result, in request order.
        assertEquals(Arrays.asList("Main|5|" + Manifest.permission.CAMERA + "|0", "Main|5|" + Manifest.permission.RECORD_AUDIO + "|-1"),
                UnityPlayer.messages.stream().filter(m -> m[1].equals("onRequestPermissionsResult")).map(m -> m[0] + "|" + m[2]).collect(Collectors.toList()));

        // GotoSet opens the app-details settings screen for this package.
        activity.GotoSet();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());

        // the locks are held while an activity is started
        WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Take a baseline, because the test's own activity may already hold a lock.
        int wifiLocks = shadowOf(wifi).getActiveLockCount();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // A started activity holds one extra Wi-Fi lock and a held wake lock.
        assertEquals(wifiLocks + 1, shadowOf(wifi).getActiveLockCount());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.pause().stop();
        // Stopping the activity releases both locks.
        assertEquals(wifiLocks, shadowOf(wifi).getActiveLockCount());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        c.destroy();

        // Exit finishes the activity rather than leaving it running.
        activity.Exit();
        assertTrue(activity.isFinishing());
    }
}
