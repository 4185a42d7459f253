package com.beldelin.msxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.ellaria.bridge.KLMixManager;
import com.torlaria.platform.android.BeldelinActivity;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Drives the SDK's screens as a user does: finds views in the dialogs on screen, types, taps. */
abstract class ScreenTestBase extends AppTestBase {

    /** Sets login_interface and runs init as Unity does, until the SDK has read the product config. */
    void init(String loginInterface) {
        server.setting("login_interface", loginInterface);
        unity("init|{}");
        waitFor(() -> loginInterface.equals(BeldelinConf.getParam("login_interface")));
        UnityPlayer.messages.clear();
    }

    private int logStart;

    @Before
    public void markLog() {
        logStart = server.log().size();
    }

    @After
    public void restoreServer() {
        server.setting("login_interface", "0");
    }

    /** Sends a Unity call without waiting for its answer. */
    static void send(String call) {
        KLMixManager.getInstance()._beldelinCallNativeMethod(call);
    }

    /** Unity's logout; done when the SDK has dropped the session. */
    static void logout() {
        send("logout|{}");
        waitFor(() -> TorlaRia.getAccessToken().isEmpty());
    }

    /** Waits for the next answer to method, removes it and gives its JSON. */
    static JSONObject take(String method) throws Exception {
        String[] found = new String[1];
        waitFor(() -> {
            synchronized (UnityPlayer.messages) {
                for (String[] m : UnityPlayer.messages) {
                    if (m[2].startsWith(method + "|")) {
                        UnityPlayer.messages.remove(m);
                        found[0] = m[2].substring(method.length() + 1);
                        return true;
                    }
                }
            }
            return false;
        });
        return new JSONObject(found[0]);
    }

    /** The user data of a login answer. */
    static JSONObject user(JSONObject answer) throws Exception {
        return new JSONObject(answer.getString("data"));
    }

    /** Waits for the shown view with that id in the topmost showing dialog that has it. */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(int id) {
        Object[] found = new Object[1];
        waitFor(() -> (found[0] = lookUp(id)) != null);
        return (T) found[0];
    }

    static View lookUp(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The input field of an input row (the rows share one field id). */
    static EditText field(int rowId) {
        return find(rowId).findViewById(R.id.input_et);
    }

    /** Waits for a shown view with exactly this text in a showing dialog. */
    static TextView text(String text) {
        Object[] found = new Object[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing()) found[0] = withText(shown.get(i).getWindow().getDecorView(), text);
            }
            return found[0] != null;
        });
        return (TextView) found[0];
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits for a shown view of that type in a showing dialog (views without ids). */
    @SuppressWarnings("unchecked")
    static <T extends View> T ofType(Class<T> type) {
        Object[] found = new Object[1];
        waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                if (shown.get(i).isShowing()) found[0] = withType(shown.get(i).getWindow().getDecorView(), type);
            }
            return found[0] != null;
        });
        return (T) found[0];
    }

    private static View withType(View v, Class<?> type) {
        if (type.isInstance(v) && v.isShown()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withType(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The child of the row whose background was made from that drawable (icons have no ids). */
    static View icon(int rowId, int drawableId) {
        ViewGroup row = find(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (shadowOf(row.getChildAt(i).getBackground()).getCreatedFromResId() == drawableId) return row.getChildAt(i);
        }
        throw new AssertionError("no icon " + drawableId);
    }

    static void tap(int id) {
        tap(find(id));
    }

    static void tap(View v) {
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock forward (timed steps of the screens). */
    static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** How many requests an SDK endpoint (e.g. "/user/officiallogin.php") has had in this test. */
    int sent(String path) {
        List<String> log = server.log();
        return (int) log.subList(logStart, log.size()).stream().filter(r -> r.endsWith(path)).count();
    }

    /** The last request an endpoint received (query and form body). */
    static String last(String path) {
        List<String> got = server.received(path);
        return got.get(got.size() - 1);
    }

    /** Starts the hosted screen (confirmation) that the SDK asked Android to open. */
    static void hosted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Robolectric.buildActivity(BeldelinActivity.class, next[0]).setup();
        idle();
    }
}
