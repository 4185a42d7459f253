/*
 * Tests the login chooser and each way through it: guest, e-mail code, registration and account
 * login, SMS code, account switching, the welcome screen and password recovery. Each test taps
 * through the SDK views, then uses take() to read the answer Unity would receive for a method, and
 * checks its code and user. sent() counts confirm that local field checks block every request.
 * Codes mailed or texted by the test server are read back with server.lastCode, and signUp gives
 * other test classes a quick way to get a fresh official account.
 */
package com.beldelin.msxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

/** The login chooser (login_interface "2") and its paths, driven by taps. */
public class LoginDialogTest extends ScreenTestBase {
    final SwiftLang lang = SwiftLang.getInstance();

    @Test
    public void guestThenEmailCodeLoginConfirmsLeavingTheGuest() throws Exception {
        init("2");
        send("login|{}");
        // the theme's background image fills the chooser's panel
        ViewGroup panel = (ViewGroup) ((ViewGroup) find(R.id.auto_login_tv).getRootView().findViewById(android.R.id.content)).getChildAt(0);
        View background = panel.getChildAt(0), column = panel.getChildAt(1);
        // Layout happens on later looper passes, so the test waits until the column has a height
        // and the background matches its size.
        waitFor(() -> column.getHeight() > 0 && background.getHeight() == column.getHeight() && background.getWidth() == column.getWidth());
        tap(R.id.auto_login_tv);
        String guest = user(take("login")).getString("user_id");

        send("login|{}");
        // icon picks the e-mail entry in the third-party login row by its drawable.
        tap(icon(R.id.third_login_ll, R.drawable.email_login));
        String mail = "m" + System.nanoTime() + "@example.com";
        EditText email = field(R.id.email_rl), code = field(R.id.code_rl);
        tap(R.id.enter_bt);
        assertEquals(lang.emailErr(), toast());
        email.setText(mail);
        tap(R.id.enter_bt);
        assertEquals(lang.codeErr(), toast());
        // Neither refused attempt sent a login request.
        assertEquals(0, sent("/user/emaillogin.php"));

        tap(find(R.id.code_rl).findViewById(R.id.right_tv));
        waitFor(() -> server.lastCode(mail) != null);
        code.setText(server.lastCode(mail));
        tap(R.id.enter_bt);
        // A guest already exists on this device, so the e-mail login asks for confirmation first;
        // Cancel answers -101.
        hosted();
        tap(text(lang.cancelTxt()));
        JSONObject cancel = take("login");
        assertEquals(-101, cancel.getInt("code"));

        tap(R.id.enter_bt);
        hosted();
        text("The guest account on this device is not bound. Continue?");
        tap(text(lang.okTxt()));
        JSONObject login = take("login");
        assertEquals(0, login.getInt("code"));
        assertNotEquals(guest, user(login).getString("user_id"));
        // There are three requests in all: the cancelled attempt, the second attempt that asked
        // again, and the confirmed one carrying confirm_status=1.
        assertEquals(3, sent("/user/emaillogin.php"));
        assertTrue(last("/user/emaillogin.php").contains("confirm_status=1"));
    }

    @Test
    public void registerThenAccountLoginCheckFieldsFirst() throws Exception {
        init("2");
        send("login|{}");
        tap(R.id.regist_tv);
        String name = "u" + System.nanoTime();
        // Checks run in order: user name, then password format, then the repeated password.
        EditText user = field(R.id.user_rl), pass = field(R.id.psd_rl), again = field(R.id.repsd_rl);
        tap(R.id.enter_bt);
        assertEquals(lang.userNameErr(), toast());
        user.setText(name);
        // A five-character password is refused locally; "secret1" passes.
        pass.setText("12345");
        tap(R.id.enter_bt);
        assertEquals(lang.psdFormatErr(), toast());
        pass.setText("secret1");
        again.setText("secret2");
        tap(R.id.enter_bt);
        assertEquals(lang.confirmPsdErr(), toast());
        assertEquals(0, sent("/user/officialregist.php"));
        again.setText("secret1");
        tap(R.id.enter_bt);
        assertEquals(name, user(take("login")).getString("user_name"));
        assertEquals(lang.registSucNotice(), toast());

        send("login|{}");
        tap(R.id.offical_login_tv);
        assertEquals(lang.userNameErr(), toast());
        ((EditText) find(R.id.userName_et)).setText(name);
        tap(R.id.offical_login_tv);
        assertEquals(lang.passwordErr(), toast());
        assertEquals(0, sent("/user/officiallogin.php"));
        ((EditText) find(R.id.password_et)).setText("wrong12");
        tap(R.id.offical_login_tv);
        // The server refuses a wrong password with code 11, and its message is shown as a toast.
        assertEquals(11, take("login").getInt("code"));
        assertEquals("Wrong password", toast());
        // With the API host down, the same tap answers -1 and shows networkError; hostUp restores
        // the host before the next step.
        server.hostDown("pt-us-sdk-api", 0);
        tap(R.id.offical_login_tv);
        assertEquals(-1, take("login").getInt("code"));
        assertEquals(lang.networkError(), toast());
        server.hostUp("pt-us-sdk-api");
        ((EditText) find(R.id.password_et)).setText("secret1");
        tap(R.id.offical_login_tv);
        JSONObject login = take("login");
        assertEquals(0, login.getInt("code"));
        assertEquals(name, user(login).getString("user_name"));

        // a password registered with a trailing space signs in as typed
        send("login|{}");
        tap(R.id.regist_tv);
        field(R.id.user_rl).setText(name + "s");
        field(R.id.psd_rl).setText("secret1 ");
        field(R.id.repsd_rl).setText("secret1 ");
        tap(R.id.enter_bt);
        assertEquals(0, take("login").getInt("code"));
        send("login|{}");
        ((EditText) find(R.id.userName_et)).setText(name + "s");
        ((EditText) find(R.id.password_et)).setText("secret1 ");
        tap(R.id.offical_login_tv);
        assertEquals(0, take("login").getInt("code"));
        // the device keeps no raw password, and mode 6 signs the last account in again with what it keeps
        assertFalse(BeldelinUtil.readPrefs(activity, "offical_login", "psd").contains("secret1"));
        init("6");
        send("login|{}");
        assertEquals(name + "s", user(take("login")).getString("user_name"));
    }

    @Test
    public void smsCodeLoginChecksCaptchaAndNumber() throws Exception {
        init("2");
        send("login|{}");
        tap(icon(R.id.third_login_ll, R.drawable.phone_login));
        EditText captcha = field(R.id.vcode_rl), code = field(R.id.code_rl), phone = find(R.id.phone_tv);
        TextView sendCode = find(R.id.code_rl).findViewById(R.id.right_tv);
        tap(sendCode);
        assertEquals(lang.vCodeErr(), toast());
        captcha.setText("1234");
        tap(sendCode);
        // With a captcha but no number, mobileErr comes next; a three-digit number then fails the
        // format check.
        assertEquals(lang.mobileErr(), toast());
        phone.setText("123");
        tap(sendCode);
        assertEquals(lang.moblieFormatErr(), toast());
        assertEquals(0, sent("/code/mobile.php"));

        String cc = (String) ((Spinner) find(R.id.country_spinner)).getSelectedItem();
        // A ten-digit number that differs from run to run, built the same way as in the bind
        // tests.
        String number = String.valueOf(2000000000L + System.nanoTime() % 1000000000L);
        String target = cc + "-" + number;
        phone.setText(number);
        tap(sendCode);
        waitFor(() -> server.lastCode(target) != null);
        // Picks a code that must differ from the real one: 654321 if the real code is 123456,
        // otherwise 123456. The server answers 12.
        code.setText("123456".equals(server.lastCode(target)) ? "654321" : "123456");
        tap(R.id.enter_bt);
        assertEquals(12, take("login").getInt("code"));
        code.setText(server.lastCode(target));
        tap(R.id.enter_bt);
        assertEquals(0, take("login").getInt("code"));
        // The mobile parameter starts with the country code and a dash.
        assertTrue(last("/user/mobilelogin.php").contains("mobile=" + cc + "-"));
    }

    @Test
    public void switchAccountHidesGuestAndCancelReports() throws Exception {
        init("0");
        send("login|{}");
        assertEquals(0, take("login").getInt("code"));
        send("changeAccount|{}");
        find(R.id.offical_login_tv);
        // The switch-account chooser offers no guest button; lookUp gives null for a view that is
        // absent.
        assertNull(lookUp(R.id.auto_login_tv));
        tap(R.id.close_rl);
        JSONObject cancel = take("changeAccount");
        assertEquals(-101, cancel.getInt("code"));
        // Closing it answers changeAccount with -101 and "login cancel".
        assertEquals("login cancel", cancel.getString("errMsg"));

        send("changeAccount|{}");
        String name = signUp();
        JSONObject sw = take("changeAccount");
        assertEquals(0, sw.getInt("code"));
        assertEquals(name, user(sw).getString("user_name"));
    }

    @Test
    public void welcomeScreenHoldsTheAnswerAndLogsOut() throws Exception {
        // Turns on Beldelin.loginLoading in the manifest metadata through Robolectric's package
        // manager shadow, so login shows the welcome screen.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.putString("Beldelin.loginLoading", "true");
        init("0");
        send("login|{}");
        TextView uid = find(R.id.uid_tv);
        text(lang.welcomeAuto());
        // The login answer is held back: there is none after 1000 ms, and it is there after 600 ms
        // more.
        later(1000);
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m[2].startsWith("login|")));
        later(600);
        JSONObject login = take("login");
        assertEquals(0, login.getInt("code"));
        // The welcome screen shows the user id after "UID：" with a full-width colon.
        assertEquals("UID：" + user(login).getString("user_id"), uid.getText().toString());

        send("login|{}");
        // Switching account from the welcome screen answers the pending login with -101.
        tap(R.id.change_account_btn);
        assertEquals(-101, take("login").getInt("code"));
    }

    /** An account with a bound e-mail gets a new password through the recovery pages. */
    @Test
    public void passwordRecoveryByEmail() throws Exception {
        init("2");
        send("login|{}");
        String name = signUp();
        take("login");
        String mail = "r" + System.nanoTime() + "@example.com";
        send("getEmailCode|{\"email\":\"" + mail + "\"}");
        waitFor(() -> server.lastCode(mail) != null);
        // Binds the e-mail through Unity's calls with the code the server issued, so recovery has
        // an address to send to.
        send("bindEmail|{\"email\":\"" + mail + "\",\"code\":\"" + server.lastCode(mail) + "\"}");
        assertEquals(0, take("bindEmail").getInt("code"));

        send("login|{}");
        tap(R.id.find_psw_tv);
        ImageView captcha = find(R.id.vcode_rl).findViewById(R.id.vcode_iv);
        // The captcha image loads in the background, so the test waits until it is shown.
        waitFor(() -> captcha.getDrawable() != null);
        tap(R.id.next_btn);
        assertEquals(lang.userNameErr(), toast());
        field(R.id.user_rl).setText(name);
        tap(R.id.next_btn);
        assertEquals(lang.codeErr(), toast());
        assertEquals(0, sent("/user/findpsw.php"));
        field(R.id.vcode_rl).setText("1234");
        tap(R.id.next_btn);
        // Once the name and captcha are accepted, the next page shows the account's bound e-mail.
        assertEquals("Email :" + mail, ((TextView) find(R.id.email_tv)).getText().toString());
        String bindCode = server.lastCode(mail);
        field(R.id.vcode_rl).setText("1234");
        tap(R.id.next_btn);
        find(R.id.user_tv);
        // Sending the recovery step issues a new code, different from the one used to bind.
        assertNotEquals(bindCode, server.lastCode(mail));
        field(R.id.code_rl).setText(server.lastCode(mail));
        field(R.id.psd_rl).setText("new12");
        tap(R.id.enter_bt);
        assertEquals(lang.psdFormatErr(), toast());
        // Only two findpsw.php requests so far, so the five-character password was refused before
        // anything was sent.
        assertEquals(2, sent("/user/findpsw.php"));
        field(R.id.psd_rl).setText("newpass1");
        tap(R.id.enter_bt);
        ((EditText) find(R.id.userName_et)).setText(name);
        ((EditText) find(R.id.password_et)).setText("newpass1");
        // Signing in with the new password shows the reset took effect.
        tap(R.id.offical_login_tv);
        assertEquals(name, user(take("login")).getString("user_name"));
    }

    /** Fills the chooser's sign-up page and taps it; the new account's name. */
    static String signUp() {
        tap(R.id.regist_tv);
        // The nanoTime suffix keeps the name unused across tests.
        String name = "u" + System.nanoTime();
        field(R.id.user_rl).setText(name);
        field(R.id.psd_rl).setText("secret1");
        field(R.id.repsd_rl).setText("secret1");
        tap(R.id.enter_bt);
        return name;
    }
}
