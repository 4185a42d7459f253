package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldelin.msxy.AppTestBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

/** Job 4: TorlaRiaApi as a game's Java code calls it, after Unity's init and login. */
public class TorlaRiaApiTest extends AppTestBase {
    private final Object[] result = new Object[2];

    private TorlaRia.DialogListener dialogListener() {
        result[0] = null;
        return (code, msg) -> {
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
        TorlaRiaApi.bindEmail4UserCenter(activity, email, "0000000", loginListener());
        assertEquals(12, code());
        TorlaRiaApi.bindEmail4UserCenter(activity, email, server.lastCode(email), loginListener());
        assertEquals(0, code());
        assertTrue(TorlaRia.getEmailBindState());
        String bindCode = server.lastCode(email);
        TorlaRiaApi.getUnbindCode(activity, TorlaRiaApi.UnBindEmail, "", dialogListener());
        assertEquals(0, code());
        assertFalse(bindCode.equals(server.lastCode(email)));
        TorlaRiaApi.unBindEmail4UserCenter(activity, server.lastCode(email), loginListener());
        assertEquals(0, code());
        assertFalse(TorlaRia.getEmailBindState());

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

        // with the server's login_interface "0": official bind asks the server, conversion is refused here
        TorlaRiaApi.bindGaAccount(activity, "nobody" + System.nanoTime(), "pw", "0", loginListener());
        assertEquals(10, code());
        TorlaRiaApi.conversGaAcount("n" + System.nanoTime(), "secret1", loginListener());
        assertEquals(-1, code());
        assertEquals("error: login_interface is wrong. ", result[1]);
    }

    @Test
    public void conversionWhereAllowedThenOfficialBind() throws Exception {
        String name = "conv" + System.nanoTime();
        server.setting("login_interface", "6");
        server.setting("auto_conversion_time_limit", "0");
        try {
            initAndLogin();
            TorlaRiaApi.bindGaAccount(activity, name, "secret1", "0", loginListener());
            assertEquals(-1, code());
            TorlaRiaApi.conversGaAcount(name, "secret1", loginListener());
            assertEquals(0, code());
            assertEquals(name, TorlaRia.getUserEntity().getUname());
        } finally {
            server.setting("login_interface", "0");
            server.setting("auto_conversion_time_limit", "3");
        }
        // back on login_interface "0" (init answers from its cache, then applies the server's new setting),
        // the converted account can be bound with its password
        initAndLogin();
        waitFor(() -> "0".equals(BeldelinConf.getParam("login_interface")));
        TorlaRiaApi.bindGaAccount(activity, name, "wrong", "1", loginListener());
        assertEquals(11, code());
        TorlaRiaApi.bindGaAccount(activity, name, "secret1", "1", loginListener());
        assertEquals(0, code());
    }
}
