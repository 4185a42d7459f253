/*
 * Sends Unity's "command|json" strings to KLMixManager and checks the JSON answer each sends back
 * through UnitySendMessage, together with the state left in TorlaRia and BeldelinProxy and the
 * requests the test server records. call clears UnityPlayer.messages first, so the answer read
 * next belongs to that call. The tests cover guest login, server, role and area calls, logout and
 * account switching, captcha, SMS and email binding, missing-field errors, commands that send no
 * answer, and the two dialogs KLMixManager can show.
 */
package com.ellaria.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.beldelin.msxy.AppTestBase;
import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** Unity's calls to KLMixManager, each answered through UnitySendMessage. */
public class KLMixManagerTest extends AppTestBase {

    /** Sends the call as Unity does and returns its answer as JSON (earlier answers are cleared). */
    private static String last(String path) {
        // Returns the latest request recorded for the path; the call fails if none has been
        // recorded.
        return server.received(path).get(server.received(path).size() - 1);
    }

    private JSONObject call(String call) throws Exception {
        // Earlier answers are cleared so that the answer read next comes from this call.
        UnityPlayer.messages.clear();
        return new JSONObject(unity(call));
    }

    private JSONObject initAndLogin() throws Exception {
        assertEquals(0, call("init|{}").getInt("code"));
        JSONObject login = call("login|{}");
        assertEquals(0, login.getInt("code"));
        // The login answer's data is itself a JSON string, so it is parsed a second time.
        return new JSONObject(login.getString("data"));
    }

    /** Sends the call as Unity does and returns the new dialog it shows. */
    private static Dialog shownDialog(String call) {
        // Remember the current latest dialog, so the wait ends only when a different one is
        // showing.
        Dialog before = ShadowDialog.getLatestDialog();
        KLMixManager.getInstance()._beldelinCallNativeMethod(call);
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // The same depth-first search as elsewhere, matching on the view's class and returning it
        // already cast.
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    @Test
    public void guestLoginServerRoleAreaLogoutAndSwitch() throws Exception {
        // Baseline count of guest registrations before this login.
        int guests = server.received("/user/autoregist.php").size();
        JSONObject user = initAndLogin();
        // the server's default login_interface "0" logs in a new guest without a screen
        assertEquals(guests + 1, server.received("/user/autoregist.php").size());
        assertEquals(TorlaRia.getUserId(), user.getString("user_id"));
        assertEquals(TorlaRia.getAccessToken(), user.getString("access_token"));
        assertEquals("trygame", user.getString("login_type"));

        // initServer stores server id "2" and then logs the user in to center.php with rid=2
        // asynchronously, hence the wait.
        assertEquals(0, call("initServer|{\"serverId\":\"2\"}").getInt("code"));
        assertEquals("2", TorlaRia.getServerId());
        waitFor(() -> server.received("/center.php").stream().anyMatch(r -> r.contains("act=User.login") && r.contains("rid=2")));

        // roleTime is sent as a string; the role bundle stores it as the long roleCTime and uses
        // server id "2" as zoneName.
        assertEquals(0, call("submitRoleInfo|{\"submitType\":\"ENTERGAME\",\"roleId\":\"r7\",\"roleName\":\"Ann\",\"roleLevel\":\"12\","
                + "\"roleTime\":\"1700000000\",\"vipLevel\":\"1\",\"roleBalance\":2,\"rolePower\":\"30\",\"remark\":\"\",\"extension1\":\"a\",\"extension2\":\"b\"}").getInt("code"));
        Bundle role = BeldelinProxy.getInstance().getGameRoleInfo();
        assertEquals("r7", role.getString("roleId"));
        assertEquals("2", role.getString("zoneName"));
        assertEquals(1700000000L, role.getLong("roleCTime"));

        assertEquals(0, call("changeProductArea|{\"area\":\"Japan\"}").getInt("code"));
        assertEquals("Japan", TorlaRia.getProductArea());

        // logout clears the session and answers; switching the account answers logout too
        UnityPlayer.messages.clear();
        assertEquals(0, call("logout|{}").getInt("code"));
        assertEquals("", TorlaRia.getAccessToken());
        UnityPlayer.messages.clear();
        // changeAccount first answers logout and then shows the relogin dialog.
        Dialog relogin = shownDialog("changeAccount|{}");
        assertEquals(0, new JSONObject(answer("logout")).getInt("code"));
        // Closing the relogin dialog answers changeAccount with -101 "login cancel".
        relogin.findViewById(R.id.close_rl).performClick();
        JSONObject cancelled = new JSONObject(answer("changeAccount"));
        assertEquals(-101, cancelled.getInt("code"));
        assertEquals("login cancel", cancelled.getString("errMsg"));
    }

    @Test
    public void captchaCodesAndBinding() throws Exception {
        initAndLogin();
        JSONObject captcha = call("getCaptcha|{}");
        assertEquals(0, captcha.getInt("code"));
        byte[] png = Base64.decode(captcha.getString("data"), Base64.DEFAULT);
        // Bytes 1 to 3 of a PNG signature read "PNG" in ASCII.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        // The number comes from nanoTime, so each run gets a fresh phone and a fresh server code.
        String phone = "139" + (System.nanoTime() % 100000000L + 100000000L);
        assertEquals(0, call("getSmsCode|{\"phone\":\"" + phone + "\",\"captchaCode\":\"1234\"}").getInt("code"));
        assertNotNull(server.lastCode(phone));
        // A wrong SMS code is refused with code 12.
        assertEquals(12, call("bindPhone|{\"phone\":\"" + phone + "\",\"smsCode\":\"000000x\"}").getInt("code"));
        assertEquals(0, call("bindPhone|{\"phone\":\"" + phone + "\",\"smsCode\":\"" + server.lastCode(phone) + "\"}").getInt("code"));
        assertTrue(TorlaRia.getMobileBindState());
        // The successful bind sent bindconfirm=1.
        assertTrue(last("/bind/mobile.php").contains("bindconfirm=1"));

        String email = "u" + System.nanoTime() + "@example.com";
        // getEmailCode is sent directly because it answers nothing; the test waits for the
        // server's code instead.
        KLMixManager.getInstance()._beldelinCallNativeMethod("getEmailCode|{\"email\":\"" + email + "\"}");
        waitFor(() -> server.lastCode(email) != null);
        assertEquals(0, call("bindEmail|{\"email\":\"" + email + "\",\"code\":\"" + server.lastCode(email) + "\"}").getInt("code"));
        assertTrue(TorlaRia.getEmailBindState());
        assertTrue(last("/bind/email.php").contains("bindconfirm=1"));
        // No getEmailCode answer was sent to Unity.
        assertFalse(UnityPlayer.messages.stream().anyMatch(m -> m[2].startsWith("getEmailCode|")));
    }

    @Test
    public void missingFieldsAndSilentCommands() throws Exception {
        assertEquals(0, call("init|{}").getInt("code"));
        JSONObject noServer = call("initServer|{}");
        // A missing field gives code -1 with org.json's "No value for <key>" message as errMsg.
        assertEquals(-1, noServer.getInt("code"));
        assertEquals("No value for serverId", noServer.getString("errMsg"));
        JSONObject noRole = call("submitRoleInfo|{\"submitType\":\"CREATE_ROLE\",\"roleId\":\"r1\"}");
        assertEquals(-1, noRole.getInt("code"));
        assertEquals("No value for roleName", noRole.getString("errMsg"));
        assertEquals(-1, call("bindEmail|{\"email\":\"a@b.c\"}").getInt("code"));
        assertEquals("No value for area", call("changeProductArea|{}").getString("errMsg"));

        // these answer nothing (the td* ones only hand their data to analytics), nor do they reach the server
        int codes = server.received("/code/mobile.php").size();
        UnityPlayer.messages.clear();
        String[][] silent = {{"getSmsCode", "{}"}, {"bindPhone", "{\"phone\":\"1\"}"}, {"showWeb", "{}"}, {"showQuestionaire", "{}"},
                {"startRecord", ""}, {"noSuchCommand", ""}, {"tdSetLoginId", "{\"loginId\":\"u1\"}"}, {"tdSetSuperPropertie", "{\"k\":\"v\"}"},
                {"tdTrack", "{\"eventName\":\"e\"}"}, {"tdTimeEvent", "{\"eventName\":\"e\"}"}, {"tdUserSetOnce", "{\"k\":1}"},
                {"tdUserSet", "{\"k\":2}"}, {"tdLogout", ""}, {"tdSendCacheImmediately", ""}, {"tdUnsetSuperProperties", "{\"key\":\"k\"}"},
                {"tdClearSuperProperties", ""}, {"tdCalibreateTime", "{\"timestamp\":1700000000000}"}};
        for (String[] c : silent) {
            // handleUnityCall takes the command name and its payload separately.
            KLMixManager.getInstance().handleUnityCall(c[0], c[1]);
        }
        // Give the main looper a pass so any answer these calls post would already be queued.
        waitFor(() -> true);
        for (String[] c : silent) {
            // For showQuestionaire the check looks for an answer prefixed with the spelling
            // "Questionnaire".
            assertFalse(c[0], UnityPlayer.messages.stream().anyMatch(m -> m[2].startsWith(c[0].replace("Questionaire", "Questionnaire") + "|")));
        }
        assertEquals(codes, server.received("/code/mobile.php").size());
    }

    @Test
    public void dialogFrameAndKLDialogShowAndClose() {
        KLMixManager.getInstance().showDialogFrame(activity);
        // The frame is shown as a fragment tagged "kl_dialog" once the fragment transaction runs,
        // hence the wait.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("kl_dialog") != null);
        DialogFragment frame = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("kl_dialog");
        assertTrue(frame.getDialog().isShowing());
        // Clicking the frame's first Button dismisses it and removes the fragment.
        find(frame.getDialog().getWindow().getDecorView(), Button.class).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("kl_dialog") == null);

        KLMixManager.getInstance().showKLDialog(activity);
        // showKLDialog shows its dialog at once, so no wait is needed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof KLDialog && dialog.isShowing());
        find(dialog.getWindow().getDecorView(), Button.class).performClick();
        // The KLDialog's first Button closes it.
        assertFalse(dialog.isShowing());
    }
}
