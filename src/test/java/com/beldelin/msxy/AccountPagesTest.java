/*
 * Tests the SDK's account deletion, age check, help dialog, user center and web pages. Each test
 * drives the activity with taps and "method|json" calls against the shared test server. The SDK
 * dialogs report through listener, which appends each callback to results as "code|msg". Most
 * tests compare that whole list, so an extra or a missing callback fails. Server answers come from
 * background threads, so steps that depend on them wait before asserting.
 */
package com.beldelin.msxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldeLinLoginDialog;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.TorlaRia;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Account deletion and its notice, the age check, help dialog, user center and web pages. */
public class AccountPagesTest extends ScreenTestBase {
    final SwiftLang lang = SwiftLang.getInstance();
    final List<String> results = new ArrayList<>();
    final TorlaRia.DialogListener listener = (code, msg) -> results.add(code + "|" + msg);

    /**
     * server is a static field shared by every test, so the age-check settings are cleared after
     * each test to keep later tests from inheriting them.
     */
    @After
    public void restoreAgeCheck() {
        server.setting("vouch_age_dialog", "");
        server.setting("vouch_age_limit", "");
    }

    @Test
    public void deletionThenPendingNoticeAtLogin() throws Exception {
        init("2");
        send("login|{}");
        String name = LoginDialogTest.signUp();
        take("login");
        TorlaRia.showDestroyDialog(activity, listener);
        // Local checks run in order: an empty password gives passwordErr, then a missing captcha
        // gives vCodeErr, and only after that is the form accepted.
        tap(R.id.next_btn);
        assertEquals(lang.passwordErr(), toast());
        field(R.id.psd_rl).setText("wrong12");
        tap(R.id.next_btn);
        assertEquals(lang.vCodeErr(), toast());
        field(R.id.vcode_rl).setText("1234");
        tap(R.id.next_btn);
        text(lang.backTxt());
        tap(text(lang.okTxt()));
        // A wrong password passes the local checks, so the confirmation step appears and the
        // server's refusal only arrives after OK; hence the wait.
        waitFor(() -> "Wrong password".equals(toast()));
        tap(text(lang.backTxt()));
        field(R.id.psd_rl).setText("secret1");
        field(R.id.vcode_rl).setText("1234");
        confirmDeletion();

        // This second start finds a deletion pending. Login first shows loginNotice1: OK answers
        // -1001, while Cancel logs the same account in and sends notdelconfirm=1 on the autologin
        // request.
        init("0");
        send("login|{}");
        // The dialog shows notice texts with a four-space indent, so the lookup adds it.
        text("    " + lang.loginNotice1());
        tap(text(lang.okTxt()));
        assertEquals(-1001, take("login").getInt("code"));
        send("login|{}");
        text("    " + lang.loginNotice1());
        tap(text(lang.cancelTxt()));
        JSONObject login = take("login");
        assertEquals(0, login.getInt("code"));
        assertEquals(name, user(login).getString("user_name"));
        assertTrue(last("/user/autologin.php").contains("notdelconfirm=1"));
    }

    /** Sends the filled deletion form and confirms it; the notice shows the server's message, and OK answers 0. */
    private void confirmDeletion() {
        tap(R.id.next_btn);
        tap(text(lang.okTxt()));
        String msg = "Deletion requested: the account is deleted in 7 days unless you log in again.";
        text("    " + msg);
        tap(text(lang.okTxt()));
        assertEquals(List.of("0|" + msg), results);
    }

    @Test
    public void guestDeletionSendsNoPassword() {
        init("0");
        send("login|{}");
        // Mode 0 logs in as a guest by itself, and the guest's name ends in "@auto". Only the
        // captcha is filled before confirming.
        waitFor(() -> TorlaRia.getUname().endsWith("@auto"));
        TorlaRia.showDestroyDialog(activity, listener);
        field(R.id.vcode_rl).setText("1234");
        confirmDeletion();
    }

    @Test
    public void ageCheckRemembersTheAgeAndAsksAgainBelowTheLimit() {
        server.setting("vouch_age_dialog", "1");
        server.setting("vouch_age_limit", "18");
        init("0");
        send("login|{}");
        waitFor(() -> !TorlaRia.getAccessToken().isEmpty());
        TorlaRia.userSelectAge(activity, false, listener);
        text(lang.ageDialogTitle());
        // Item 1 of the spinner comes back as age 19. idle lets the selection listener run on the
        // paused main looper before OK is tapped.
        ofType(Spinner.class).setSelection(1);
        idle();
        tap(text(lang.ageDialogOK()));
        // With false, the remembered age is answered again without a dialog, which gives two
        // identical "0|19" entries.
        TorlaRia.userSelectAge(activity, false, listener);
        idle();
        assertEquals(List.of("0|19", "0|19"), results);

        // With true, the dialog is shown again. Confirming the default selection opens a second
        // dialog, whose cancel answers "1|0" and shows secondAgeDialogNotice.
        TorlaRia.userSelectAge(activity, true, listener);
        tap(text(lang.ageDialogOK()));
        tap(text(lang.secondAgeDialogCancel()));
        assertEquals("1|0", results.get(2));
        assertEquals(lang.secondAgeDialogNotice(), toast());
    }

    @Test
    public void helpDialogConfirms() {
        init("0");
        TorlaRia.showHelpDialog(activity, listener);
        text(lang.helpDialogContent());
        tap((View) text(lang.okTxt()).getParent());
        assertEquals(List.of("0|Confirm success"), results);
    }

    @Test
    public void userCenterAndWebPages() throws Exception {
        init("0");
        send("showUserCenter|{}");
        // Before any login, the user center answers -10.
        assertEquals(-10, take("showUserCenter").getInt("code"));
        send("login|{}");
        waitFor(() -> !TorlaRia.getAccessToken().isEmpty());
        send("showUserCenter|{}");
        tap(R.id.close_rl);
        assertEquals(lang.bindNotice(), take("showUserCenter").getString("errMsg"));

        TorlaRia.showDestoryPolicy(activity, listener);
        assertTrue(page().contains("/web/destroy_policy.html?lang=en"));
        // Gets the object the WebView registered as "BeldelinSdk" and calls close as the page
        // script would. Its JSON text reaches the listener unchanged as the first result.
        BeldeLinLoginDialog.Bridge bridge = (BeldeLinLoginDialog.Bridge) shadowOf(ofType(WebView.class)).getJavascriptInterface("BeldelinSdk");
        bridge.close("{\"retcode\":0,\"retmsg\":\"close\"}");
        idle();
        TorlaRia.showUserCenter(activity, listener);
        assertTrue(page().contains("accessToken=" + TorlaRia.getAccessToken()));
        // Closing through the "X" label gives the second result, "0|close".
        tap(text("X"));
        assertEquals(List.of("0|{\"retcode\":0,\"retmsg\":\"close\"}", "0|close"), results);

        String skip = BeldelinUtil.getMetadata(activity, "Beldelin.serverUrl") + "/pt-us-sdk-api/web/skip.php";
        send("showWeb|{\"url\":\"" + skip + "\"}");
        assertEquals(skip, page());
    }

    /** The URL the web page on screen loads, once the server has answered it with a page. */
    private static String page() throws Exception {
        // A Robolectric WebView does not fetch pages, so the URL is opened directly, and the page
        // the server sends must contain a BeldelinSdk.close( call.
        String url = shadowOf(ofType(WebView.class)).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("BeldelinSdk.close("));
        }
        return url;
    }
}
