/*
 * Drives Google and Twitter sign-in from the login screen and the binding center, finding the
 * SDK's UI among Robolectric's shown dialogs and started activities. Static flags on the Play
 * Games, Play services and Credential Manager test doubles pick each failure, and restore clears
 * them together with the server's login_interface and bindmark settings that loginScreen sets. The
 * Google flows run inside a BeldelinActivity that the SDK starts and that host() then builds. The
 * Twitter flows run in a WebView page, and pressPageButton does what the page's button does by
 * calling the page's JS bridge. Results are read from Unity answers, server request logs, prefs
 * and the SDK's user entity.
 */
package com.beldelin.msxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.credentials.CredentialManager;

import com.beldelin.sdk.R;
import com.ellaria.bridge.KLMixManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.torlaria.platform.android.BeldeLinLoginDialog;
import com.torlaria.platform.android.BeldelinActivity;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.google.GoogleSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Google and Twitter sign-in from the login screen and the binding center. */
public class ThirdPartySignInTest extends AppTestBase {
    /**
     * Holds "code message" strings from callbacks; entries are removed once checked, so a wait for
     * size 1 always refers to the newest result.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void signedOut() {
        // Each test starts signed out of Play Games.
        GamesSignInClient.signedIn = null;
    }

    @After
    public void restore() {
        server.setting("login_interface", "0");
        server.loginField("bindmark", "0");
        GamesSignInClient.failNext = false;
        Player.noAccount = false;
        GoogleApiAvailability.noPlayServices = false;
        CredentialManager.failNext = false;
    }

    private static View find(View v, Predicate<View> p) {
        // A depth-first search that returns the first match in pre-order, or null; for a view that
        // is not a ViewGroup the loop does not run.
        if (p.test(v)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), p);
            if (f != null) return f;
        }
        return null;
    }

    private static View text(Dialog d, String s) {
        // contentEquals compares the text as a CharSequence, so a styled label still matches the
        // plain string.
        return find(d.getWindow().getDecorView(), v -> v instanceof TextView && s.contentEquals(((TextView) v).getText()));
    }

    /** The latest showing dialog that matches. */
    private static Dialog dialog(Predicate<Dialog> p) {
        // A one-element array lets the lambda hand its result back out.
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            // Dialogs that are no longer showing are skipped, and a later match overwrites an
            // earlier one, so the most recently shown match wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && p.test(d)) found[0] = d;
            return found[0] != null;
        });
        return found[0];
    }

    private static Dialog withView(int id) {
        // A dialog is recognised by a view id in its layout.
        return dialog(d -> d.findViewById(id) != null);
    }

    /** Runs the screen the SDK started in its host activity. */
    private Activity host() {
        Intent[] next = new Intent[1];
        // Intents without a component, such as implicit ones, are taken off the queue and skipped
        // until an explicit one arrives.
        waitFor(() -> { // skips other started screens (e.g. the leaderboard)
            Intent i = shadowOf(activity).getNextStartedActivity();
            if (i != null && i.getComponent() != null) next[0] = i;
            return next[0] != null;
        });
        // The activity is built with the SDK's own intent so that it sees its extras, and setup()
        // runs the sign-in it hosts.
        return Robolectric.buildActivity(BeldelinActivity.class, next[0]).setup().get();
    }

    /**
     * Unity's init and login under the unified login (login_interface 6), which shows the login
     * screen on a fresh install; the binding center shows the Google and Twitter rows (bindmark).
     */
    private Dialog loginScreen() {
        // login_interface 6 makes login show the login screen; bindmark 10000010 makes the binding
        // center show the Google and Twitter rows.
        server.setting("login_interface", "6");
        server.loginField("bindmark", "10000010");
        unity("init|{}");
        // Login is sent directly rather than through unity(), so the test waits for the screen
        // instead of for an answer.
        KLMixManager.getInstance()._beldelinCallNativeMethod("login|{}");
        return withView(R.id.third_login_ll);
    }

    private static void clickIcon(Dialog screen, int drawable) {
        ViewGroup icons = screen.findViewById(R.id.third_login_ll);
        // The icons are told apart only by the drawable resource their background was created
        // from.
        find(icons, v -> v.getBackground() != null && shadowOf(v.getBackground()).getCreatedFromResId() == drawable)
                .performClick();
    }

    private static Dialog bindingCenter() {
        KLMixManager.getInstance()._beldelinCallNativeMethod("bindAccount|{}");
        return withView(R.id.google_binded_rl);
    }

    /** The bound row's "Unlink": the sign-in again for the unbind auth, then the page's code. */
    private static View unlink(Dialog center, int row) {
        // The row's state label is the child tagged "bindState".
        View label = center.findViewById(row).findViewWithTag("bindState");
        // A bound row offers the unbind text.
        assertEquals(SwiftLang.getInstance().unBingTxt(), ((TextView) label).getText().toString());
        return label;
    }

    /** Does what the web page's button does: BeldelinSdk.close(result) on the page's JS bridge. */
    private static void pressPageButton() throws Exception {
        WebView web = (WebView) find(dialog(d -> d instanceof BeldeLinLoginDialog).getWindow().getDecorView(),
                v -> v instanceof WebView);
        // The HTML at the WebView's loaded URL is fetched here, because the page's script is not
        // run in the test.
        String html = new String(new URL(shadowOf(web).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        // The attribute escapes its quotes as &#39;, so they are unescaped first; the group
        // captures the literal inside close(...) that comes just before the attribute's closing
        // quote.
        Matcher m = Pattern.compile("BeldelinSdk\\.close\\((.*?)\\)'").matcher(html.replace("&#39;", "'"));
        assertTrue(html, m.find());
        Object bridge = shadowOf(web).getJavascriptInterface("BeldelinSdk");
        // JSONTokener turns the JS literal into its value, and the bridge's close(String) is found
        // and called by reflection.
        bridge.getClass().getMethod("close", String.class).invoke(bridge, new JSONTokener(m.group(1)).nextValue());
    }

    private void unbindWithCode(Dialog center) {
        // The code entry row inside the binding center.
        ViewGroup row = center.findViewById(R.id.vcode_rl);
        ((EditText) row.findViewById(R.id.input_et)).setText("1234");
        center.findViewById(R.id.enter_bt).performClick();
    }

    @Test
    public void googleLoginBindAndUnbindAuthThenAchievementsAndLeaderboards() throws Exception {
        // Clicking the Google icon makes the SDK start its sign-in activity.
        clickIcon(loginScreen(), R.drawable.gg_login1);
        Activity host = host();
        // answer("login") gives the login answer sent to Unity; its data field is a JSON string
        // that has to be parsed again.
        JSONObject login = new JSONObject(answer("login"));
        assertEquals(0, login.getInt("code"));
        assertEquals("google", new JSONObject(login.getString("data")).getString("login_type"));
        // The host screen finishes once sign-in is done.
        assertTrue(host.isFinishing());
        String sent = server.received("/user/googlelogin.php").get(0);
        // The auth code is URL-encoded, so "4%2F" is its "4/" prefix; the rest is base64url text
        // that the test double builds from the player id and the server client id.
        Matcher code = Pattern.compile("authCode=4%2F([^&]+)").matcher(sent);
        assertTrue(sent, code.find());
        String player = Player.local(activity).getPlayerId();
        assertTrue(new String(Base64.getUrlDecoder().decode(code.group(1)), StandardCharsets.UTF_8)
                .startsWith(player + ":test-server-client-id:"));
        // The last login type is saved as "gg" in the "loginCofig" prefs.
        assertEquals("gg", BeldelinUtil.readPrefs(activity, "loginCofig", "last_login_type"));

        GoogleSdk.unlockAchievements(activity, "ach_first", (c, m) -> results.add(c + " " + m));
        GoogleSdk.incrementAchievements(activity, "ach_steps", 3, (c, m) -> results.add(c + " " + m));
        GoogleSdk.submitScore(activity, "board", 420, (c, m) -> results.add(c + " " + m));
        waitFor(() -> results.size() == 3);
        // Each of the three Play Games calls reports code 0.
        assertTrue(results.toString(), results.stream().allMatch(r -> r.startsWith("0 ")));
        assertTrue(AchievementsClient.unlocked.contains("ach_first"));
        assertTrue(AchievementsClient.steps.get("ach_steps") >= 3);
        assertEquals(420L, (long) LeaderboardsClient.scores.get("board"));
        GoogleSdk.showLeaderboards(activity, "board");
        // peek waits without taking the intent, so the get that follows reads it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        assertEquals("board", shadowOf(activity).getNextStartedActivityForResult().intent.getStringExtra("leaderboardId"));
        GoogleSdk.showAchievements(activity);
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        // The achievements screen is started for a result with request code 9002.
        assertEquals(9002, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        Dialog center = bindingCenter();
        // Unlinking signs in again in a host screen for the unbind auth, and only then does the
        // center show the code entry.
        unlink(center, R.id.google_binded_rl).performClick();
        host();
        waitFor(() -> center.findViewById(R.id.enter_bt) != null);
        unbindWithCode(center);
        // The unbind is complete once the Google user name is cleared and the center shows the
        // Google row again.
        waitFor(() -> TorlaRia.getUserEntity().getGgUserName().isEmpty() && center.findViewById(R.id.google_binded_rl) != null);
        assertEquals(1, server.received("/user/googleunbind.php").size());

        // Clicking the now unbound row binds again through another host sign-in.
        center.findViewById(R.id.google_binded_rl).performClick();
        host();
        waitFor(() -> !TorlaRia.getUserEntity().getGgUserName().isEmpty());
        waitFor(() -> "Bind success".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void googleSignInFailsWithoutServicesAccountOrAuth() throws Exception {
        // Init without login; no Play Games sign-in has happened yet.
        unity("init|{}");
        TorlaRia.LoginListener record = (c, m, e) -> results.add(c + " " + m);
        // A score submitted before any sign-in fails with code 1 "onConnectionFailed".
        GoogleSdk.submitScore(activity, "board", 1, (c, m) -> results.add(c + " " + m));
        waitFor(() -> results.size() == 1);
        assertEquals("1 onConnectionFailed", results.remove(0));

        GoogleApiAvailability.noPlayServices = true;
        // The queue is cleared so the null check below sees only what this login starts.
        shadowOf(activity).clearNextStartedActivities();
        // Without Play services the login answers at once with notSupport, shows the
        // SERVICE_MISSING error, and starts no host screen.
        TorlaRia.googleAppLogin(activity, new Bundle(), record, false);
        assertEquals("1 " + com.torlaria.platform.android.BeldelinLang.getInstance().notSupport(), results.remove(0));
        assertEquals(ConnectionResult.SERVICE_MISSING, (int) GoogleApiAvailability.shownErrors.get(GoogleApiAvailability.shownErrors.size() - 1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        GoogleApiAvailability.noPlayServices = false;

        // Every failure case below answers -102 with the auth-failed message.
        String failed = "-102 " + SwiftLang.getInstance().ggAuthFailedMsg();
        // The three cases are a failed sign-in, a player with no account, and product 4800 with a
        // failing credential request; the third clears noAccount so that only the credential
        // failure applies.
        Runnable[] cases = {() -> GamesSignInClient.failNext = true, () -> Player.noAccount = true, () -> {
            Player.noAccount = false;
            TorlaRia.setProductId("4800"); // the one product that also asks for an ID token
            CredentialManager.failNext = true;
        }};
        String pid = TorlaRia.getProductId();
        try {
            for (Runnable set : cases) {
                set.run();
                TorlaRia.googleAppLogin(activity, new Bundle(), record, false);
                Activity host = host();
                waitFor(() -> results.size() == 1);
                assertEquals(failed, results.remove(0));
                // The host finishes after each failure, before the next case starts.
                waitFor(host::isFinishing);
            }
            // None of the failed cases reached the server's Google login.
            assertTrue(server.received("/user/googlelogin.php").isEmpty());
            // Product 4800 is still set and no failure flag is on, so this login succeeds and
            // sends an idToken with the auth code.
            TorlaRia.googleAppLogin(activity, new Bundle(), record, false);
            host();
            waitFor(() -> results.size() == 1);
            assertEquals("0 Login success", results.get(0));
            assertTrue(server.received("/user/googlelogin.php").get(0).contains("idToken=ey"));
        } finally {
            // Restore the product id so later tests use the original one.
            TorlaRia.setProductId(pid);
        }
    }

    @Test
    public void twitterLoginTokenAndBindThroughTheWebPage() throws Exception {
        Dialog screen = loginScreen();
        clickIcon(screen, R.drawable.style2_twi_login);
        // The page's close control is a TextView labelled "X"; closing it answers login with -102
        // and shows a "user cancel." toast.
        text(dialog(d -> d instanceof BeldeLinLoginDialog), "X").performClick(); // the user closes the page
        assertEquals(-102, new JSONObject(answer("login")).getInt("code"));
        waitFor(() -> "user cancel.".equals(ShadowToast.getTextOfLatestToast()));

        // Clear the messages so that answer("login") reads the second attempt's answer.
        UnityPlayer.messages.clear();
        clickIcon(screen, R.drawable.style2_twi_login);
        pressPageButton();
        JSONObject login = new JSONObject(answer("login"));
        assertEquals(0, login.getInt("code"));
        assertEquals("twitter", new JSONObject(login.getString("data")).getString("login_type"));
        // The Twitter login request carries the page's result as URL-encoded JSON with an
        // oauth_token that starts with "twt-".
        assertTrue(server.received("/user/twitterlogin.php").get(0).contains("oauth_token%22%3A%22twt-"));
        assertEquals("twi", BeldelinUtil.readPrefs(activity, "loginCofig", "last_login_type"));
        String name = TorlaRia.getUserEntity().getTwUserName();
        assertTrue(name, name.startsWith("Twitter tw"));

        Dialog center = bindingCenter();
        // Unlinking Twitter goes through the web page again before the code entry appears.
        unlink(center, R.id.twitter_binded_rl).performClick();
        pressPageButton();
        waitFor(() -> center.findViewById(R.id.enter_bt) != null);
        unbindWithCode(center);
        waitFor(() -> TorlaRia.getUserEntity().getTwUserName().isEmpty() && center.findViewById(R.id.twitter_binded_rl) != null);
        assertEquals(1, server.received("/user/twitterunbind.php").size());

        center.findViewById(R.id.twitter_binded_rl).performClick();
        pressPageButton();
        // Binding again restores the same Twitter user name as at login.
        waitFor(() -> name.equals(TorlaRia.getUserEntity().getTwUserName()));
    }
}
