/*
 * Runs the push code under Robolectric. A test inits through the Unity bridge, hands RemoteMessage
 * bundles to a newly created MessagingService, and then checks four things: whether the game
 * listener hears the push, which activity starts, which notification is posted and which requests
 * reach the test server. The ActivityManager shadow's process importance decides between the
 * foreground and background paths. Static state in BeldelinNoticeUtil and GoogleApiAvailability
 * outlives a test, so restore resets it after every one.
 */
package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.beldelin.msxy.AppTestBase;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.torlaria.platform.android.google.MessagingService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** FCM token, pushes in the foreground and background, their reports, cache and permission. */
public class PushTest extends AppTestBase {
    /**
     * Callback results as strings such as "code message" or "batchId view", so tests can assert on
     * count and order; JUnit makes a new instance, and so an empty list, for each test.
     */
    private final List<String> heard = new ArrayList<>();

    @After
    public void restore() {
        // The flag is static, so a test that turns Play services off would otherwise leave later
        // tests seeing them as missing.
        GoogleApiAvailability.noPlayServices = false;
        // Drops the reach listener a test registered, so that its lambda, which writes to that
        // test's list, is not called by pushes in later tests.
        BeldelinNoticeUtil.setOnMessageReach(null);
    }

    /** A push as FCM delivers it to the manifest's messaging service. */
    private MessagingService receive(String batch) {
        // FCM's RemoteMessage reads keys prefixed gcm.notification. as the notification payload,
        // so title and body become the notification; the other keys are data entries.
        Bundle b = new Bundle();
        b.putString("gcm.notification.title", "Event");
        b.putString("gcm.notification.body", "Double rewards today");
        b.putString("batch_id", batch);
        // push_id is built from the batch id, so batch "bg1" gives "p-bg1", which the report and
        // tap-intent checks look for.
        b.putString("push_id", "p-" + batch);
        b.putString("href", "https://example.com/href");
        b.putString("open_link", "example.com/event");
        b.putString("open_view", "shop");
        // create() runs the service's onCreate first, so onMessageReceived is called on a service
        // in its normal created state.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(b));
        return service;
    }

    /**
     * Waits until some request the server saw at path contains every fragment; these are plain
     * substring checks, so "app_id=" proves only that the key was sent, whatever its value.
     */
    private static void reported(String path, String... parts) {
        waitFor(() -> server.received(path).stream().anyMatch(r -> {
            for (String p : parts) if (!r.contains(p)) return false;
            return true;
        }));
    }

    @Test
    public void fcmTokenFetchedAtInitAndKeptWhenRenewed() {
        // Clearing the static token first means the wait below can only pass if init fetched it,
        // not if an earlier test left a value.
        BeldelinNoticeUtil.token = null;
        unity("init|{}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // init asks for it 500 ms later
        waitFor(() -> BeldelinNoticeUtil.token != null);
        // refreshToken must hand back the same token the Firebase instance returns.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), BeldelinNoticeUtil.refreshToken(activity));

        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("renewed-token");
        // onNewToken saves the renewed token in the push preferences file under the token key; it
        // is read back with the same constants.
        assertEquals("renewed-token", service.getSharedPreferences(MessagingService.SP_PUSH_FILE_NAME, Context.MODE_PRIVATE)
                .getString(MessagingService.SP_PUSH_FIREBASE_TOKEN_KEY, null));

        // With Play services reported missing, getToken answers through its callback with -1 and
        // an error text instead of a token.
        GoogleApiAvailability.noPlayServices = true;
        MessagingService.getToken((code, msg) -> heard.add(code + " " + msg));
        waitFor(() -> heard.size() == 1);
        assertEquals("-1 Got firebase token err.", heard.get(0));
    }

    @Test
    public void foregroundPushReachesTheGameAndOpensItsLink() {
        unity("init|{}");
        // The listener gets the batch id and the data map; "fg1 shop" shows that both arrived.
        BeldelinNoticeUtil.setOnMessageReach((batchId, params) -> heard.add(batchId + " " + params.get("open_view")));
        MessagingService service = receive("fg1");
        assertEquals(Collections.singletonList("fg1 shop"), heard);
        // In the foreground the push is acted on at once: the scheme-less open_link is opened with
        // https added, and no system notification is posted.
        Intent open = shadowOf(service.getApplication()).getNextStartedActivity();
        assertEquals("https://example.com/event", open.getDataString());
        reported("/push/push.reach", "batch_id=fg1", "push_id=p-fg1", "app_id=");
        assertTrue(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void dataOnlyPushWithAPlainHttpLinkOpensIt() {
        unity("init|{}");
        Bundle b = new Bundle();
        b.putString("batch_id", "fg2");
        b.putString("open_link", "http://example.com/plain");
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(b));
        assertEquals("http://example.com/plain", shadowOf(service.getApplication()).getNextStartedActivity().getDataString());
        reported("/push/push.reach", "batch_id=fg2");
    }

    @Test
    public void backgroundPushPostsANotificationWhoseTapIsReported() {
        unity("init|{}");
        // Listing the app's own process as IMPORTANCE_CACHED makes the app look backgrounded,
        // which sends the push to a posted notification instead of the game listener.
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(activity.getPackageName(), 1, null);
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(info));
        BeldelinNoticeUtil.setOnMessageReach((batchId, params) -> heard.add(batchId));
        receive("bg1");
        reported("/push/push.reach", "batch_id=bg1", "push_id=p-bg1");
        // The reach report still goes out, but the listener stays silent in the background.
        assertTrue(heard.isEmpty());

        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Event", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double rewards today", n.extras.getString(Notification.EXTRA_TEXT));
        // The Robolectric shadow returns the intent saved in the content PendingIntent: it views
        // href and carries the push fields as extras, so a later tap can be reported.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("https://example.com/href", tap.getDataString());
        assertEquals("bg1", tap.getStringExtra("batch_id"));
        assertEquals("p-bg1", tap.getStringExtra("push_id"));
        assertEquals("shop", tap.getStringExtra("open_view"));
        assertEquals("example.com/event", tap.getStringExtra("open_link"));

        // the game hands the tapped intent back
        BeldelinNoticeUtil.openNotification(activity, tap, (batchId, extras) -> heard.add(batchId + " " + extras.getString("open_view")));
        // openNotification gives the batch id and extras to its callback, reports push.open and
        // opens open_link with https added, as the foreground path does.
        assertEquals(Collections.singletonList("bg1 shop"), heard);
        reported("/push/push.open", "batch_id=bg1", "push_id=p-bg1");
        assertEquals("https://example.com/event", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void cachedAndDelayedPushReportsAreSentAgainAtInitThenClosed() {
        // A batch id unique to this run, so entries left by other tests or runs cannot satisfy the
        // waits.
        String batch = "B" + System.nanoTime();
        // Seeds reports as if left by an earlier session: push_delay marks the batch as pending
        // and push_data holds its fields as key=value text.
        activity.getSharedPreferences("push_delay", Context.MODE_PRIVATE).edit().putString(batch, "1").commit();
        activity.getSharedPreferences("push_data", Context.MODE_PRIVATE).edit()
                .putString(batch, "{batch_id=" + batch + ", sign=s1, app_event=open, is_test=0, ext=e1, t=99}").commit();
        unity("init|{}");
        // Init resends the entry to report.php with renamed fields (batch_id to batchId, app_event
        // to appEvent) and status 1, then drops the push_delay mark.
        reported("/push/report.php", "batchId=" + batch, "status=1", "sign=s1", "appEvent=open", "t=99", "deviceType=1");
        waitFor(() -> !activity.getSharedPreferences("push_delay", Context.MODE_PRIVATE).contains(batch));

        // Closing sends push.close plus a report.php line with status 3 and then deletes the
        // push_data entry, so a closed batch is not resent.
        BeldelinNoticeUtil.reportMsgClosed(activity, batch);
        reported("/push/push.close", "batch_id=" + batch);
        reported("/push/report.php", "batchId=" + batch, "status=3");
        waitFor(() -> !activity.getSharedPreferences("push_data", Context.MODE_PRIVATE).contains(batch));
    }

    @Test
    public void notificationPermissionCheckedAndRequested() {
        BeldelinNoticeUtil.requestNotificationPermission(activity);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The first call asks for POST_NOTIFICATIONS with request code 101.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, asked.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Once the permission is granted, a second call asks nothing, so the last recorded request
        // is still the first.
        BeldelinNoticeUtil.requestNotificationPermission(activity);
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());

        assertTrue(BeldelinNoticeUtil.isNotificationEnabled(activity));
        AppOpsManager ops = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // Setting the post-notification app op to ignored turns isNotificationEnabled false even
        // though the runtime permission stays granted.
        shadowOf(ops).setMode(AppOpsManager.OP_POST_NOTIFICATION, activity.getApplicationInfo().uid,
                activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertFalse(BeldelinNoticeUtil.isNotificationEnabled(activity));
        // goToAppSetting opens the system app-details screen, addressed by a package: URI for this
        // app.
        BeldelinNoticeUtil.goToAppSetting(activity);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
