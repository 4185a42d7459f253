/*
 * Calls TorlaRiaApi's code, bind and unbind methods for email and mobile as game code would, after
 * init and login through the Unity bridge, and checks result codes and bind state. Listeners write
 * into the shared result array and code() waits for them, so each call finishes before the next
 * one starts. Verification codes are read back from the test server with lastCode.
 */
package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldelin.msxy.AppTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

/** TorlaRiaApi as a game's Java code calls it, after Unity's init and login. */
public class TorlaRiaApiTest extends AppTestBase {
    /**
     * Slot 0 holds the listener's code and slot 1 its message; a null code means no answer yet.
     */
    private final Object[] result = new Object[2];

    private TorlaRia.DialogListener dialogListener() {
        // Cleared before each call so that code() cannot return the previous call's answer.
        result[0] = null;
        return (code, msg) -> {
            // The message is stored before the code because code() watches only slot 0.
            result[1] = msg;
            result[0] = code;
        };
    }

    private TorlaRia.LoginListener loginListener() {
        result[0] = null;
        return (code, msg, user) -> {
            result[1] = msg;
            result[0] = code;
        };
    }

    /** Waits for the listener and returns its code. */
    private int code() {
        waitFor(() -> result[0] != null);
        return (Integer) result[0];
    }

    private void initAndLogin() throws Exception {
        // Clears Unity messages left by earlier tests.
        UnityPlayer.messages.clear();
        assertEquals(0, new JSONObject(unity("init|{}")).getInt("code"));
        assertEquals(0, new JSONObject(unity("login|{}")).getInt("code"));
    }

    @Test
    public void codesBindAndUnbindEmailAndMobile() throws Exception {
        initAndLogin();
        String email = "g" + System.nanoTime() + "@example.com";
        TorlaRiaApi.getEmailCode(activity, email, dialogListener());
        assertEquals(0, code());
        // A wrong code is refused with 12.
        TorlaRiaApi.bindEmail4UserCenter(activity, email, "0000000", loginListener());
        assertEquals(12, code());
        TorlaRiaApi.bindEmail4UserCenter(activity, email, server.lastCode(email), loginListener());
        assertEquals(0, code());
        assertTrue(TorlaRia.getEmailBindState());
        String bindCode = server.lastCode(email);
        TorlaRiaApi.getUnbindCode(activity, TorlaRiaApi.UnBindEmail, "", dialogListener());
        assertEquals(0, code());
        // Asking to unbind sends a fresh code that differs from the bind code.
        assertFalse(bindCode.equals(server.lastCode(email)));
        TorlaRiaApi.unBindEmail4UserCenter(activity, server.lastCode(email), loginListener());
        assertEquals(0, code());
        assertFalse(TorlaRia.getEmailBindState());

        // A number that changes per run: a remainder of 12345678 gives 138112345678.
        String mobile = "138" + (System.nanoTime() % 100000000L + 100000000L);
        TorlaRiaApi.getMobileCode(activity, mobile, "86", dialogListener());
        assertEquals(0, code());
        TorlaRiaApi.bindMobile4UserCenter(activity, mobile, server.lastCode(mobile), loginListener());
        assertEquals(0, code());
        assertTrue(TorlaRia.getMobileBindState());
        TorlaRiaApi.getUnbindCode(activity, TorlaRiaApi.UnBindMobile, "", dialogListener());
        assertEquals(0, code());
        TorlaRiaApi.unBindMobile4UserCenter(activity, server.lastCode(mobile), loginListener());
        assertEquals(0, code());
        assertFalse(TorlaRia.getMobileBindState());
    }
}
