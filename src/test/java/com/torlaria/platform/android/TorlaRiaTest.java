/*
 * Drives TorlaRia's account flows end to end against the test server from AppTestBase: init and
 * config fallback, guest login, account transfer, binding, conversion to an official account,
 * deletion and the privacy switch. A call goes in one of two ways. It can be a "name|json" command
 * sent through unity, whose JSON answer is checked. Or it can go straight to a TorlaRia or
 * TorlaRiaApi method with a Res that records the listener's answer, using Bundles filled as the
 * dialogs fill them. What reached the server is checked by counting server.received(path) before a
 * call and reading the newest entry after it. Every test inits first, and the session left in
 * TorlaRia and in prefs carries from one step to the next, so the order of steps inside a test
 * matters.
 */
package com.torlaria.platform.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.beldelin.msxy.AppTestBase;
import com.ellaria.bridge.KLMixManager;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

/** TorlaRia's account calls as Unity (KLMixManager), TorlaRiaApi and the dialogs make them. */
public class TorlaRiaTest extends AppTestBase {
    /**
     * Seeded from the clock so that the names unique builds differ between runs, not only within
     * one; a clock ending in 12345 makes the first name t4off12346.
     */
    private static int seq = (int) (System.currentTimeMillis() % 100000);

    /** Collects what any of TorlaRia's listeners gets. */
    static class Res implements TorlaRia.LoginListener, TorlaRia.DialogListener, TorlaRia.FindpswListener,
            TorlaRia.RequestDataListener, TorlaRia.GetPrivacySwitchListener {
        /**
         * Null until an answer arrives; await polls it.
         */
        volatile Integer code;
        volatile String msg, mobile;
        volatile Object obj;

        /**
         * The overloads serve the implemented listener interfaces by signature; each stores its
         * extra value before calling set, so that value is in place once code shows.
         */
        public void onComplete(int c, String m, BeldelinEntity e) {
            obj = e;
            set(c, m);
        }

        public void onComplete(int c, String m) {
            set(c, m);
        }

        public void onComplete(int c, String m, String mob, String email) {
            mobile = mob;
            set(c, m);
        }

        public void onComplete(int c, String m, BeldelinDataEntity e) {
            obj = e;
            set(c, m);
        }

        /**
         * msg is written before code: await watches the volatile code, and writing code last makes
         * msg, mobile and obj visible to the waiting thread once code is seen.
         */
        private void set(int c, String m) {
            msg = m;
            code = c;
        }

        /**
         * Returns this so a check can read reg.await().code in one expression.
         */
        Res await() {
            waitFor(() -> code != null);
            return this;
        }

        /**
         * obj holds whatever entity the latest onComplete got, so this cast only fits calls that
         * answer with a BeldelinEntity.
         */
        BeldelinEntity user() {
            return (BeldelinEntity) obj;
        }
    }

    private static String unique(String prefix) {
        // Pre-increment gives a fresh number on each call: with seq at 12345, unique("t4del")
        // gives t4del12346.
        return prefix + (++seq);
    }

    /** Sends a call as Unity does and returns the answer's JSON. */
    private JSONObject call(String call) throws Exception {
        // Cleared first so that UnityPlayer.messages holds nothing from earlier calls when this
        // one runs.
        UnityPlayer.messages.clear();
        return new JSONObject(unity(call));
    }

    private void init() throws Exception {
        assertEquals(0, call("init|{}").getInt("code"));
    }

    private JSONObject guest() throws Exception {
        JSONObject login = call("login|{}");
        assertEquals(login.toString(), 0, login.getInt("code"));
        // The login answer's data is itself a JSON string, so it is parsed a second time to read
        // user_id and user_name.
        return new JSONObject(login.getString("data"));
    }

    /** The newest request the server got at path after the call ran. */
    private String sent(String path, int before) {
        // Requests may arrive after the call returns, so this waits for the count to pass the one
        // taken before; with before at 2 it waits for a third request and returns that one.
        waitFor(() -> server.received(path).size() > before);
        List<String> all = server.received(path);
        return all.get(all.size() - 1);
    }

    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        // Arguments alternate key and value; bundle("userpass", "nope") gives one entry, and an
        // odd count throws on kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return b;
    }

    /** Registers an official account as the login and bind dialogs do; the caller is logged in as it. */
    private BeldelinEntity register(String name, String pass, String autoName, String bindType) {
        Res reg = new Res();
        TorlaRia.officalRegist(activity, bundle("username", name, "userpass", pass, "auto_name", autoName,
                "isbindtype", bindType, "confirm_status", "0"), reg);
        assertEquals(reg.msg, 0, (int) reg.await().code);
        return reg.user();
    }

    private static boolean has(String request, String field) {
        // Wraps both sides in & so that a field matches only as a whole pair: "rid=2" is found in
        // "act=x&rid=2" but not in "act=x&rid=21" or "act=x&grid=2".
        return ("&" + request + "&").contains("&" + field + "&");
    }

    // ---- init ----

    @Test
    public void initSetsAreaLanguagePhoneRulesAndReachesServerList() throws Exception {
        JSONObject init = call("init|{}");
        assertEquals(0, init.getInt("code"));
        assertEquals("success", init.getString("data"));
        assertEquals("America", TorlaRia.getProductArea());
        assertEquals("en", TorlaRia.getLang());
        // The phone rules are saved after init has answered, so the test waits for the isSave flag
        // before reading the rule stored under 86.
        waitFor(() -> "true".equals(BeldelinUtil.readPrefs(activity, "beldelin_phone_rules", "isSave")));
        assertEquals("^1\\d{10}$", BeldelinUtil.readPrefs(activity, "beldelin_phone_rules", "86"));

        Res ip = new Res();
        TorlaRia.getCountyInfoByIP(ip);
        assertEquals(0, (int) ip.await().code);
        assertEquals("US", new JSONObject(ip.msg).getString("country_code"));

        // area Japan: node jp, its own host
        assertEquals(0, call("changeProductArea|{\"area\":\"Japan\"}").getInt("code"));
        // Log position before the guest login, so that only the requests the login caused are
        // searched for the Japan node path.
        int regs = server.log().size();
        String uid = guest().getString("user_id");
        assertTrue(server.log().subList(regs, server.log().size()).contains("POST /pt-jp-sdk-api/user/autoregist.php"));

        // Counted before initServer so that sent returns the request it causes.
        int before = server.received("/center.php").size();
        assertEquals(0, call("initServer|{\"serverId\":\"2\"}").getInt("code"));
        String enter = sent("/center.php", before);
        // the language reaches the lang field of key-list requests
        for (String f : new String[]{"act=User.login", "rid=2", "uid=" + uid, "lang=en", "location=jp"}) {
            assertTrue(enter, has(enter, f));
        }

        Object[] list = new Object[2];
        TorlaRia.getServerList(activity, (code, msg, servers, raw) -> {
            list[1] = servers;
            // The code goes into list[0] last, after the servers, because the wait below watches
            // list[0].
            list[0] = code;
        }, true);
        waitFor(() -> list[0] != null);
        assertEquals(0, list[0]);
        @SuppressWarnings("unchecked")
        List<BeldelinServerListEntity> servers = (List<BeldelinServerListEntity>) list[1];
        assertEquals(3, servers.size());
        assertEquals("Server 2", servers.get(1).get("server_name"));

        before = server.received("/center.php").size();
        assertEquals(0, call("submitRoleInfo|{\"submitType\":\"createRole\",\"roleId\":\"r7\",\"roleName\":\"Hero\","
                + "\"roleLevel\":\"3\",\"roleTime\":\"1700000000\",\"vipLevel\":\"0\",\"roleBalance\":5,\"rolePower\":\"9\","
                + "\"remark\":\"\",\"extension1\":\"\",\"extension2\":\"\"}").getInt("code"));
        String role = sent("/center.php", before);
        // zoneName carries the server id 2 set by initServer rather than any field of the role
        // JSON, and uid is the guest's id.
        for (String f : new String[]{"act=User.submitRoleInfo", "roleId=r7", "zoneName=2", "uid=" + uid}) {
            assertTrue(role, has(role, f));
        }
    }

    @Test
    public void initMovesToNextConfigHostWhenOneTimesOutThenAnswersFromCache() throws Exception {
        int logged = server.log().size();
        // Takes the first config host down; the finally brings it back even if a check fails, so
        // later tests find it up.
        server.hostDown("conf", 4000);
        try {
            JSONObject init = call("init|{}");
            assertEquals(0, init.getInt("code"));
            assertEquals("success", init.getString("data"));
        } finally {
            server.hostUp("conf");
        }
        List<String> log = server.log().subList(logged, server.log().size());
        // The product config was fetched from the conf-2 host instead, and init still answered
        // with code 0.
        assertTrue(log.toString(), log.stream().anyMatch(l -> l.matches("GET /conf-2/.*product\\.json")));
        assertEquals("us", TorlaRia.getLocation());
        // the config is cached: a second init answers from it at once
        assertEquals("init success.", call("init|{}").getString("data"));
    }

    // ---- login paths ----

    @Test
    public void guestRegistersThenLogsInAgainWithItsStoredPassword() throws Exception {
        init();
        JSONObject first = guest();
        // A first guest login registers: the type is trygame, is_new is true, and the generated
        // name is kept in the beldelin_swift_account prefs.
        assertEquals("trygame", first.getString("login_type"));
        assertTrue(first.getBoolean("is_new"));
        String name = BeldelinUtil.readPrefs(activity, "beldelin_swift_account", "uname");
        assertEquals(first.getString("user_name"), name);

        // autologin.php is counted here because the second guest login should use it rather than
        // register again.
        int before = server.received("/user/autologin.php").size();
        JSONObject again = guest();
        assertEquals(first.getString("user_id"), again.getString("user_id"));
        assertFalse(again.getBoolean("is_new"));
        assertTrue(has(sent("/user/autologin.php", before), "username=" + java.net.URLEncoder.encode(name, "UTF-8")));

        // a wrong stored password is refused with the server's code
        BeldelinUtil.savePrefs(activity, "beldelin_swift_account", "password", "bad");
        assertEquals(11, call("login|{}").getInt("code"));
    }

    /** A new official account, logged in, with a bound mobile (through KLMixManager's bindPhone). */
    private String[] officialWithMobile() throws Exception {
        // The mobile is a country code, a dash and the number: with seq at 12346 it becomes
        // 86-139000012346.
        String name = unique("t4off"), mobile = unique("86-1390000");
        register(name, "secret1", "", "0");
        assertEquals(0, call("getSmsCode|{\"phone\":\"" + mobile + "\",\"captchaCode\":\"\"}").getInt("code"));
        // server.lastCode gives the code the test server issued for this number in answer to
        // getSmsCode.
        assertEquals(0, call("bindPhone|{\"phone\":\"" + mobile + "\",\"smsCode\":\"" + server.lastCode(mobile) + "\"}")
                .getInt("code"));
        return new String[]{name, mobile};
    }

    // ---- account transfer ----

    @Test
    public void transferByCodeAndByTransferPassword() throws Exception {
        init();
        JSONObject owner = guest();
        Res code = new Res();
        // getInheritPwd answers with a BeldelinDataEntity whose data is the transfer code;
        // setInherit then sets a transfer password, given twice.
        TorlaRia.getInheritPwd(activity, code);
        assertEquals(0, (int) code.await().code);
        String transfer = ((BeldelinDataEntity) code.obj).getData();
        Res set = new Res();
        TorlaRia.setInherit(activity, "move123", "move123", set);
        assertEquals(0, (int) set.await().code);

        // another device's guest takes the account over with the code
        TorlaRia.logout(activity);
        guest();
        Res wrongCode = new Res();
        TorlaRia.setInheritByPwd(activity, "NOPE", wrongCode);
        // An unknown code is refused with 12; the right code makes the session the owner's
        // account.
        assertEquals(12, (int) wrongCode.await().code);
        Res byCode = new Res();
        TorlaRia.setInheritByPwd(activity, transfer, byCode);
        assertEquals(0, (int) byCode.await().code);
        assertEquals(owner.getString("user_id"), TorlaRia.getUserEntity().getUserId());

        // or logs in with the transfer password
        Res wrong = new Res();
        // inheritLogin takes the owner's user name with the transfer password; a wrong password
        // gives 11.
        TorlaRia.inheritLogin(activity, owner.getString("user_name"), "other", wrong);
        assertEquals(11, (int) wrong.await().code);
        Res login = new Res();
        TorlaRia.inheritLogin(activity, owner.getString("user_name"), "move123", login);
        assertEquals(0, (int) login.await().code);
        assertEquals(owner.getString("user_id"), TorlaRia.getUserEntity().getUserId());
    }

    // ---- binding center ----

    @Test
    public void confirmedBindMovesAnIdentityButSwitchesToTheOfficialAccount() throws Exception {
        init();
        String[] official = officialWithMobile();
        String officialId = TorlaRia.getUserId();
        TorlaRia.logout(activity);
        JSONObject guest = guest();

        // Unity's bindPhone confirms: the number another account holds moves to this one
        assertEquals(0, call("getSmsCode|{\"phone\":\"" + official[1] + "\",\"captchaCode\":\"\"}").getInt("code"));
        assertEquals(0, call("bindPhone|{\"phone\":\"" + official[1] + "\",\"smsCode\":\"" + server.lastCode(official[1]) + "\"}")
                .getInt("code"));
        // The session keeps the guest's own id and name and now carries the number.
        assertEquals(guest.getString("user_id"), TorlaRia.getUserId());
        assertEquals(guest.getString("user_name"), TorlaRia.getUname());
        assertEquals(official[1], TorlaRia.getUserEntity().getMobile());

        // TorlaRiaApi's official bind asks first, then switches to the official account
        Res wrong = new Res();
        // The last argument is the confirm status. With 0 and a wrong password the call gives 11.
        // With 0 and the right password it only asks, answering bind confirm 3. With 1 it switches
        // the session to the official account's id.
        TorlaRiaApi.bindGaAccount(activity, official[0], "secret2", "0", wrong);
        assertEquals(11, (int) wrong.await().code);
        Res ask = new Res();
        TorlaRiaApi.bindGaAccount(activity, official[0], "secret1", "0", ask);
        assertEquals(0, (int) ask.await().code);
        assertEquals("3", ask.user().getBindConfirm());
        Res bind = new Res();
        TorlaRiaApi.bindGaAccount(activity, official[0], "secret1", "1", bind);
        assertEquals(0, (int) bind.await().code);
        assertEquals(officialId, bind.user().getUserId());
        assertEquals(official[0], bind.user().getOfficialName());
    }

    @Test
    public void conversionOnlyForLoginInterface2Or6AfterTheCachedConfigIsRefreshed() throws Exception {
        init();
        String guestName = guest().getString("user_name");
        Res refused = new Res();
        // Refused with -1 while login_interface is 0, the value the finally below restores.
        TorlaRiaApi.conversGaAcount(unique("t4conv"), "pass123", refused);
        assertEquals(-1, (int) refused.await().code);

        // Only the server setting changes here; the client learns it from a refreshed config.
        server.setting("login_interface", "2");
        try {
            // the cached config answers at once, the newer one replaces it
            assertEquals("init success.", call("init|{}").getString("data"));
            // The cached config answers the init at once, so the test waits for the newer config
            // to set login_interface.
            waitFor(() -> "2".equals(BeldelinConf.getParam("login_interface")));
        } finally {
            server.setting("login_interface", "0");
        }
        Res login = new Res();
        // autoLogin logs the same guest back in under the new config.
        TorlaRia.autoLogin(activity, null, login);
        assertEquals(0, (int) login.await().code);
        assertEquals(guestName, login.user().getUname());
        Res noBind = new Res();
        TorlaRiaApi.bindGaAccount(activity, "x", "y", "0", noBind);
        // Under interface 2, binding to an official account is refused with -1, while the
        // conversion below is allowed.
        assertEquals(-1, (int) noBind.await().code);

        String name = unique("t4conv");
        Res conv = new Res();
        TorlaRiaApi.conversGaAcount(name, "pass123", conv);
        assertEquals(0, (int) conv.await().code);
        assertEquals(name, conv.user().getUname());
        Res official = new Res();
        TorlaRia.officalLogin(activity, bundle("username", name, "userpass", "pass123", "confirm_status", "1"), official);
        assertEquals(0, (int) official.await().code);
        // The converted account logs in by its new name and keeps the guest's user id.
        assertEquals(login.user().getUserId(), official.user().getUserId());
    }

    // ---- deletion and logout ----

    @Test
    public void deletionNeedsThePasswordAndLogoutEndsTheSession() throws Exception {
        init();
        String name = unique("t4del");
        BeldelinEntity reg = register(name, "secret1", "", "0");
        Res wrong = new Res();
        // destroyAccount checks the password first: a wrong one gives 11.
        TorlaRia.destroyAccount(activity, bundle("userpass", "nope"), wrong);
        assertEquals(11, (int) wrong.await().code);
        Res del = new Res();
        TorlaRia.destroyAccount(activity, bundle("userpass", "secret1"), del);
        assertEquals(0, (int) del.await().code);

        TorlaRia.logout(activity);
        // Logout empties the token and the stored names in both the official and the guest prefs.
        assertEquals("", TorlaRia.getAccessToken());
        assertFalse(TorlaRia.isLogin());
        assertEquals("", BeldelinUtil.readPrefs(activity, "offical_login", "username"));
        assertEquals("", BeldelinUtil.readPrefs(activity, "beldelin_swift_account", "uname"));

        // logging in again shows the account as pending deletion
        Res login = new Res();
        TorlaRia.officalLogin(activity, bundle("username", name, "userpass", "secret1", "confirm_status", "1"), login);
        assertEquals(0, (int) login.await().code);
        // The login itself succeeds; the deletion shows only in the user_status param, which reads
        // 8.
        assertEquals("8", BeldelinConf.getParam("user_status"));
    }

    // ---- privacy switch ----

    @Test
    public void privacySwitchFromTheServerThenFromItsCache() throws Exception {
        init();
        server.setting("private_switch", "0");
        try {
            Res first = new Res();
            TorlaRia.fetchPrivacySwitch(activity, first);
            assertEquals("0", first.await().msg);
            // The server now says 1, but the second fetch still answers 0 from the value kept by
            // the first fetch.
            server.setting("private_switch", "1");
            Res cached = new Res();
            TorlaRia.fetchPrivacySwitch(activity, cached);
            assertEquals("0", cached.await().msg);
        } finally {
            // Restores 1 for later tests even if a check failed.
            server.setting("private_switch", "1");
        }
    }
}
