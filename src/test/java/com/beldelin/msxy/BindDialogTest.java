/*
 * Tests the binding center: binding and unbinding a phone number and an e-mail, a login that waits
 * for a bind, registering or binding an official account, and turning a guest into one. Each bind
 * row shows its state in a child view tagged "bindState". The tests wait for that text to change,
 * because the server answer comes from a background thread. Codes from the test server are read
 * back with server.lastCode, keyed by target, and sent() counts confirm that refused input never
 * reached the server.
 */
package com.beldelin.msxy;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.SwiftLang;

import org.json.JSONObject;
import org.junit.Test;

/** The binding center opened from Unity's bindAccount, driven by taps. */
public class BindDialogTest extends ScreenTestBase {
    final SwiftLang lang = SwiftLang.getInstance();

    /**
     * The row's label tagged "bindState". Its text shows whether the row is bound, and tapping it
     * on a bound row starts the unbind form.
     */
    static TextView state(int rowId) {
        return (TextView) find(rowId).findViewWithTag("bindState");
    }

    /** Unbinding needs login_interface "6": the chooser opens, the user plays as guest. */
    @Test
    public void mobileAndEmailBindThenUnbind() throws Exception {
        init("6");
        send("login|{}");
        tap(R.id.auto_login_tv);
        assertEquals(0, take("login").getInt("code"));
        send("bindAccount|{}");

        tap(R.id.phone_binded_rl);
        EditText captcha = field(R.id.vcode_rl), code = field(R.id.code_rl), phone = find(R.id.phone_tv);
        TextView sendCode = find(R.id.code_rl).findViewById(R.id.right_tv);
        // Checks run in order: the captcha first, then the number's format when sending a code,
        // then an empty code when confirming.
        tap(sendCode);
        assertEquals(lang.vCodeErr(), toast());
        captcha.setText("1234");
        phone.setText("12");
        tap(sendCode);
        assertEquals(lang.moblieFormatErr(), toast());
        tap(R.id.enter_bt);
        assertEquals(lang.codeErr(), toast());
        // None of the refused attempts sent a request for a code or a bind.
        assertEquals(0, sent("/code/mobile.php") + sent("/bind/mobile.php"));
        // When nanoTime is non-negative this gives ten digits from 2000000000 to 2999999999. For
        // example, a nanoTime ending in 123456789 gives 2123456789, so runs do not reuse a bound
        // number.
        String number = String.valueOf(2000000000L + System.nanoTime() % 1000000000L);
        // The server keys codes by the country code from the spinner, a dash and the number.
        String mobile = ((Spinner) find(R.id.country_spinner)).getSelectedItem() + "-" + number;
        phone.setText(number);
        tap(sendCode);
        waitFor(() -> server.lastCode(mobile) != null);
        code.setText(server.lastCode(mobile));
        tap(R.id.enter_bt);
        // Once bound, the phone row's label reads unBingTxt.
        waitFor(() -> lang.unBingTxt().equals(state(R.id.phone_binded_rl).getText().toString()));

        tap(R.id.email_binded_rl);
        String mail = "b" + System.nanoTime() + "@example.com";
        tap(R.id.enter_bt);
        assertEquals(lang.emailErr(), toast());
        field(R.id.email_rl).setText(mail);
        tap(find(R.id.code_rl).findViewById(R.id.right_tv));
        waitFor(() -> server.lastCode(mail) != null);
        field(R.id.code_rl).setText(server.lastCode(mail));
        tap(R.id.enter_bt);
        waitFor(() -> lang.unBingTxt().equals(state(R.id.email_binded_rl).getText().toString()));

        unbind(R.id.phone_binded_rl, mobile);
        unbind(R.id.email_binded_rl, mail);
        // Each unbind sent exactly one request, two in all.
        assertEquals(2, sent("/bind/unbindmobile.php") + sent("/bind/unbindemail.php"));

        tap(R.id.close_rl);
        JSONObject closed = take("bindAccount");
        assertEquals(0, closed.getInt("code"));
        // Closing the center answers bindAccount with code 0 and bindNotice as errMsg.
        assertEquals(lang.bindNotice(), closed.getString("errMsg"));
    }

    /** Taps the bound row's label, asks a code for the bound target and confirms with it. */
    private void unbind(int rowId, String target) {
        tap(state(rowId));
        TextView sendCode = find(R.id.code_rl).findViewById(R.id.right_tv);
        // This is the code left over from binding; the wait below ends only once the server has
        // issued a different one for the unbind.
        String before = server.lastCode(target);
        tap(R.id.enter_bt);
        // Without a code, the form refuses before anything is sent.
        assertEquals(lang.codeErr(), toast());
        field(R.id.vcode_rl).setText("1234");
        tap(sendCode);
        waitFor(() -> !server.lastCode(target).equals(before));
        field(R.id.code_rl).setText(server.lastCode(target));
        tap(R.id.enter_bt);
        // After unbinding, the label goes back to unBindTxt.
        waitFor(() -> lang.unBindTxt().equals(state(rowId).getText().toString()));
    }

    /** The post-login step chain: the server asks for a bind, the center opens, login is answered when it closes. */
    @Test
    public void loginAskingForABindIsAnsweredWhenTheCenterCloses() throws Exception {
        // With isbind set to 1, the login answer asks for a bind, so the center opens in place of
        // a login answer. The finally block resets it because every test shares the server.
        server.loginField("isbind", "1");
        try {
            init("0");
            send("login|{}");
            tap(R.id.email_binded_rl);
            String mail = "s" + System.nanoTime() + "@example.com";
            field(R.id.email_rl).setText(mail);
            tap(find(R.id.code_rl).findViewById(R.id.right_tv));
            waitFor(() -> server.lastCode(mail) != null);
            field(R.id.code_rl).setText(server.lastCode(mail));
            tap(R.id.enter_bt);
            waitFor(() -> lang.bingTxt().equals(state(R.id.email_binded_rl).getText().toString()));
            tap(R.id.close_rl);
            // Login is answered only after the center closes.
            assertEquals(0, take("login").getInt("code"));
        } finally {
            server.loginField("isbind", "0");
        }
    }

    @Test
    public void registerAndBindThenOfficialBindAsksToSwitch() throws Exception {
        init("0");
        send("login|{}");
        assertEquals(0, take("login").getInt("code"));
        send("bindAccount|{}");
        tap(R.id.offical_binded_rl);
        tap(R.id.regist_tv);
        String name = "b" + System.nanoTime();
        EditText user = find(R.id.userName_et), pass = find(R.id.password_et);
        tap(R.id.enter_bt);
        assertEquals(lang.userNameErr(), toast());
        user.setText(name);
        // A five-character password is refused locally and nothing reaches officialregist.php;
        // "secret1" passes.
        pass.setText("12345");
        tap(R.id.enter_bt);
        assertEquals(lang.psdFormatErr(), toast());
        assertEquals(0, sent("/user/officialregist.php"));
        pass.setText("secret1");
        ((EditText) find(R.id.nikeNake_et)).setText("Nick");
        tap(R.id.enter_bt);
        waitFor(() -> lang.bingTxt().equals(state(R.id.offical_binded_rl).getText().toString()));
        tap(R.id.close_rl);
        JSONObject first = take("bindAccount");
        assertEquals(name, user(first).getString("user_name"));
        // The registration made from the bind center is sent with isbindtype=1.
        assertTrue(last("/user/officialregist.php").contains("isbindtype=1"));

        logout();
        send("login|{}");
        String guest = user(take("login")).getString("user_id");
        // After logout a new guest is created, with a user_id different from the registered
        // account's.
        assertNotEquals(user(first).getString("user_id"), guest);
        send("bindAccount|{}");
        tap(R.id.offical_binded_rl);
        tap(R.id.enter_bt);
        assertEquals(lang.userNameErr(), toast());
        field(R.id.user_rl).setText(name);
        tap(R.id.enter_bt);
        assertEquals(lang.passwordErr(), toast());
        // A wrong password passes the local checks and is refused by the server.
        field(R.id.psd_rl).setText("wrong12");
        tap(R.id.enter_bt);
        waitFor(() -> "Wrong password".equals(toast()));
        field(R.id.psd_rl).setText("secret1");
        tap(R.id.enter_bt);
        hosted();
        // Binding the guest to an existing account first asks officalBindNotice. OK repeats the
        // bind with bindconfirm=1 and returns to the center.
        text(lang.officalBindNotice());
        tap(text(lang.okTxt()));
        find(R.id.offical_binded_rl);
        assertTrue(last("/user/officialbind.php").contains("bindconfirm=1"));
        tap(R.id.close_rl);
        // Afterwards bindAccount answers with the registered account's user_id, not the guest's.
        assertEquals(user(first).getString("user_id"), user(take("bindAccount")).getString("user_id"));
    }

    @Test
    public void guestConvertsToOfficialAccount() throws Exception {
        init("2");
        send("login|{}");
        tap(R.id.auto_login_tv);
        String guest = user(take("login")).getString("user_id");
        send("bindAccount|{}");
        tap(R.id.offical_binded_rl);
        String name = "c" + System.nanoTime();
        EditText user = find(R.id.userName_et), pass = find(R.id.password_et);
        tap(R.id.enter_bt);
        assertEquals(lang.userNameErr(), toast());
        user.setText(name);
        tap(R.id.enter_bt);
        assertEquals(lang.passwordErr(), toast());
        // A missing name, then a missing password, are refused before any conversion request.
        assertEquals(0, sent("/user/conversion.php"));
        pass.setText("secret1");
        tap(R.id.enter_bt);
        JSONObject done = take("bindAccount");
        // A successful conversion answers code 2 with reStartGameNotice, and its request carries
        // the new user name.
        assertEquals(2, done.getInt("code"));
        assertEquals(lang.reStartGameNotice(), done.getString("errMsg"));
        assertTrue(last("/user/conversion.php").contains("new_user_name=" + name));

        logout();
        send("login|{}");
        ((EditText) find(R.id.userName_et)).setText(name);
        ((EditText) find(R.id.password_et)).setText("secret1");
        tap(R.id.offical_login_tv);
        // Signing in with the new name and password gives back the former guest's user_id, so the
        // conversion kept the same account.
        assertEquals(guest, user(take("login")).getString("user_id"));
    }
}
