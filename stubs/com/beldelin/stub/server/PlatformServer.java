/*
 * Stands in for the game platform's server (accounts, bindings, verification codes, orders,
 * product config, push and report endpoints). One JDK HTTP server on 127.0.0.1 that keeps
 * everything in memory and answers from the request. The first path segment is the "host":
 * <httpHead>-sdk-api(-N) for the SDK calls (see BeldelinConf), conf(-N)
 * for the product config, report for the common SDK's reports. It never reports a payment as paid
 * unless the purchase data names an order it issued in the purchased state (purchaseState 0), or a
 * token-only report (xiaomi) carries that order id in its purchaseToken.
 * Test hooks: received(path), log(), lastCode(target), hostDown/hostUp, setting, loginField.
 */
package com.beldelin.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

public class PlatformServer {
    /** Public half of RsaUtil.privatekey: opens the SDK's device data. */
    private static final String DEVICE_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCwH0TBwm+CVpBzD6o4RWAHFOmHxR0SjnVZoMKXfnSIONe6IWI/SYsVQsfmVzOtYSe/ZgCzNp+567yziyKqtl7DveIXEom1rSe0URkr1DQcvfCxpJUdIWQbbzcUYYj1b2/uOvzCBsEfPHYP+ycyIjRYlEiMqqBZUwn3x+WgiR98nQIDAQAB";
    /** Private half of RsaUtil.publicKeyAndroid: seals transfer codes. */
    private static final String CODE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAMcxkw6kC0X+ZOfGb4QOsN7sW3rJ1VC6IuyYUUH0R/5WxYE+bz+qBOaAJOOcYuqsscHwbcUh490hXGRYuD7fycESe4BMmSvNMwc+PLjhCbWSZJFCSucCh3JVvvgVAGyd3h/yVcwzMY4vpqABPG8DZw60Qv9p9TVVEXLz3mfqXTdVAgMBAAECgYABqNYSzycQ5Deu/qY7MWwjz1BLy5atX3+e/P3gUMqwwcRPeVev7hiwWuzzwH/KeLnaZchkVg3x7683Xs3aKD8kCtwQEgZ0JleeBPhki5sWEjqPdrsb436aDhvaVAUmu1CoUT8QQIkazCbzbgB2BIxswA5t3gYK53N1t5NEbAYZWQJBAPycexs0++AwwG+K6ZhWk69Nwvnl462i94z38SOL9U2tkOZZmulMVnR+bYQPsAjJHeomlX9ratKkT9OVSLQKXhsCQQDJ3aWA2kJOpFWJHAAL64wr75C5l1wiBnLzBLZbqZBpy3TV4xvorFQ2HhQI8pj/GRyjHHMUxz8Gebe9XNDGfVdPAkBU+8/ut0SFh+E1pWYw+e91apPNvql6IPlnU4KskslT+LBmzn5vPl9XkbEGXMC8M+z8eT6SP3EQrHaul+p9p39BAkEAgrBhntsvBHT1/49GJHF5zVQK0WzBtDGSp+zMFunfWe7jlDm1btxqpKKye9x72uOqG5umkbQxBIM2xnzZmTe6lwJAMHyTXk9ngNJEGVyNtvF3iri2w9YOgQD87KMDMjCBM1bp7Fsf0yvMFKLuE4aaGv5OsDkLJj5YIjMxWEMgpQrNSw==";
    private static final String[] TOKEN_KEYS = {"accesstoken", "access_token", "token", "accessToken", "gatoken", "klsso"};
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** One account; identities it holds are also keys of links ("mobile:..", "google:.."). */
    static class Acct {
        String uid, auto, guestPass, name, pass, inheritPass, device = "", nick = "", mobile = "", email = "",
                google = "", twitter = "", facebook = "", huawei = "", lastServer = "";
        int status;
        boolean isNew = true;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, Long> down = new ConcurrentHashMap<>();
    private final Map<String, Object> settings = new LinkedHashMap<>();
    private final Map<String, Object> loginFields = new LinkedHashMap<>();
    private final List<Acct> accounts = new ArrayList<>();
    private final Map<String, Acct> tokens = new HashMap<>(), links = new HashMap<>(), hashes = new HashMap<>(),
            inheritCodes = new HashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>(),
            twitterTokens = new HashMap<>(), findVia = new HashMap<>();
    private final Map<String, String[]> orders = new LinkedHashMap<>(); // id -> {uid, channel, goods, state}
    private final Map<String, Integer> indulge = new HashMap<>();
    private int seq = 1000, version = 1000;

    private PlatformServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        String[][] defaults = {{"login_interface", "0"}, {"login_sort", "1#g,2#t,3#m,4#e,5#f"}, {"google_login", "1"},
                {"twitter_login", "1"}, {"facebook_login", "0"}, {"sms_login", "1"}, {"email_login", "1"},
                {"account_login", "1"}, {"auto_login", "1"}, {"offical_login", "1"}, {"regist_interface", "1"},
                {"regist_account_type", "0"}, {"usercenter", "1"}, {"autologin_exprise_time", "7"},
                {"auto_conversion_time_limit", "3"}};
        for (String[] kv : defaults) settings.put(kv[0], kv[1]);
    }

    public static PlatformServer start(int port) {
        try {
            PlatformServer server = new PlatformServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    // ---- test hooks ----

    /** What an endpoint received (query and/or body; Base64 report bodies decoded), e.g. "/user/autologin.php", "/report/bi". */
    public List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    /** "METHOD /full/path" of every request, hosts included. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** The last code issued for a mobile ("86-138..") or e-mail. */
    public String lastCode(String target) {
        return codes.get(target);
    }

    /** Requests to host (e.g. "pt-us-sdk-api", "conf") are held holdMs and then dropped unanswered. */
    public void hostDown(String host, long holdMs) {
        down.put(host, holdMs);
    }

    public void hostUp(String host) {
        down.remove(host);
    }

    /** Overrides one product_setting key (e.g. login_interface) and bumps the config version. */
    public synchronized void setting(String key, Object value) {
        settings.put(key, value);
        version++;
    }

    /** Adds a field to every login reply's data (e.g. isbind "1", is_need_credit 1); bindmark and isbind go into every account reply. */
    public synchronized void loginField(String key, Object value) {
        loginFields.put(key, value);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String full = ex.getRequestURI().getPath();
            String[] seg = full.split("/", 3);
            String host = seg.length > 1 ? seg[1] : "";
            log.add(ex.getRequestMethod() + " " + full);
            Long hold = down.get(host);
            if (hold != null) {
                Thread.sleep(hold);
                ex.close();
                return;
            }
            String path = host.matches(".*-sdk-api(-\\d+)?") && seg.length > 2 ? "/" + seg[2] : full;
            path = path.replaceAll("(autoregist|autologin|facebooklogin|googlelogin|officialregist|officiallogin)b\\.php$", "$1.php");
            String query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> p = form(query);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) p.putAll(form(body));
            if (path.equals("/report/bi") && body.matches("[A-Za-z0-9+/=]+")) {
                body = new String(Base64.getDecoder().decode(body), StandardCharsets.UTF_8);
            }
            received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>())
                    .add(query.isEmpty() ? body : body.isEmpty() ? query : query + "&" + body);
            Object reply;
            synchronized (this) {
                reply = route(path, p, ex);
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply
                    : (reply instanceof String ? (String) reply : json(reply)).getBytes(StandardCharsets.UTF_8);
            String ctype = reply instanceof byte[] ? "image/png" : reply instanceof String ? "text/html; charset=utf-8"
                    : "application/json; charset=utf-8";
            ex.getResponseHeaders().set("Content-Type", ctype);
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (InterruptedException e) {
            ex.close();
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
            ex.close();
        }
    }

    private Object route(String path, Map<String, String> p, HttpExchange ex) throws Exception {
        Matcher m;
        if ((m = Pattern.compile("/conf(-\\d)?/([^/]*)/product\\.json").matcher(path)).matches()) return product(m.group(2));
        if (path.equals("/conf/phone_rules.json")) {
            return map("default", map("1", "^\\d{10}$", "44", "^7\\d{9}$", "65", "^[89]\\d{7}$", "81", "^0?[789]0\\d{8}$",
                    "82", "^0?1\\d{8,9}$", "86", "^1\\d{10}$"));
        }
        if (path.startsWith("/conf/privacy/")) return map("private_switch", map("default", settings.getOrDefault("private_switch", "1")));
        if (path.startsWith("/report/")) return map("code", 0, "msg", "ok");
        if ((m = Pattern.compile("/pay/(?:([^/]+)/)?(getorderid(?:v6)?|subsorder|payinterface(?:v6)?|checkorder)\\.php").matcher(path)).matches()) {
            return m.group(2).startsWith("pay") || m.group(2).equals("checkorder") ? purchase(p) : order(p, m.group(1));
        }
        if (path.startsWith("/push/") || path.equals("/ad/track.php") || path.equals("/lp/regist.php")) return ok("ok", null);
        if (path.startsWith("/web/")) return page(path, p);
        if (path.equals("/aihelp")) return html("Support " + p.get("appId"), "<p>Write to us.</p>");
        if (path.equals("/questionnaire")) {
            return html("Questionnaire " + p.get("vote_id"), "<button onclick='QuestionnairSdk.onComplete(0,\"answered\")'>Send</button>");
        }
        Acct me = me(p);
        String code;
        switch (path) {
            case "/track.php": {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                return ok("success", map("ip", ip, "country_code", ex.getRemoteAddress().getAddress().isLoopbackAddress() ? "US" : ""));
            }
            case "/center.php":
                if ("User.submitRoleInfo".equals(p.get("act"))) return ok("success", null);
                if (me == null) return err(14, "Token invalid, please login again");
                if ("User.login".equals(p.get("act"))) {
                    me.lastServer = p.getOrDefault("rid", "");
                    return ok("success", null);
                }
                List<Object> list = new ArrayList<>();
                for (int i = 1; i <= 3; i++) {
                    list.add(map("server_id", "" + i, "server_name", "Server " + i, "status", "1",
                            "is_last", String.valueOf(i).equals(me.lastServer) ? "1" : "0"));
                }
                return ok("success", zlib(json(list)));
            case "/ad.php":
                return Collections.singletonList(map("url", base(ex) + "/ad/track.php", "reportHeader", "{\"Accept\":\"application/json\"}",
                        "data", "appid=" + enc(p.get("appid")) + "&openudid=" + enc(p.get("openudid"))));
            case "/lp/start.php":
                return ok("ok", json(map("token", "lp" + (++seq))));
            case "/indulge.php":
                return String.valueOf(indulge.merge(p.getOrDefault("i", ""), 300, Integer::sum));
            case "/user/twitterweblogin.php": {
                String token = "twt-" + (++seq);
                String id = "tw" + Math.abs((p.get("package") + p.get("pid")).hashCode());
                twitterTokens.put(token, id);
                String result = json(ok("success", map("oauth_token", token, "user_id", id, "screen_name", "Twitter " + id)));
                return html("Twitter sign-in", "<button onclick='BeldelinSdk.close(" + json(result).replace("'", "&#39;")
                        + ")'>Sign in as Twitter " + id + "</button>");
            }
            case "/user/captcha.php":
                return captcha();
            case "/user/autoregist.php":
                if (p.containsKey("username")) {
                    if (byName(p.get("username")) != null) return err(13, "User name already exists");
                    Acct a = create(p);
                    a.name = p.get("username");
                    a.pass = p.get("userpass");
                    return login(a, p, "Register success");
                }
                return login(create(p), p, "Register success");
            case "/user/autologin.php": {
                Acct a = byName(p.get("username"));
                if (a == null) return err(10, "User does not exist");
                if (!p.getOrDefault("userpass", "").equals(a.guestPass)) return err(11, "Wrong password");
                return login(a, p, "Login success");
            }
            case "/rest/login.php":
            case "/user/officiallogin.php": {
                Acct a = byName(p.get("username"));
                if (a == null || a.name == null) return err(10, "User does not exist");
                if (!p.getOrDefault("userpass", "").equals(a.pass)) return err(11, "Wrong password");
                return confirm(p, a) ? err(100, "The guest account on this device is not bound. Continue?") : login(a, p, "Login success");
            }
            case "/user/officialregist.php": {
                if (byName(p.get("username")) != null) return err(13, "User name already exists");
                Acct guest = byName(p.get("auto_name"));
                boolean bind = "1".equals(p.get("isbindtype")) && guest != null && guest.name == null;
                Acct a = bind ? guest : create(p);
                a.name = p.get("username");
                a.pass = p.get("userpass");
                a.nick = p.getOrDefault("nick_name", "");
                return bind ? ok("Register success", user(a)) : login(a, p, "Register success");
            }
            case "/user/officialbind.php": {
                Acct a = byName(p.get("username"));
                if (a == null || a.name == null) return err(10, "User does not exist");
                if (!p.getOrDefault("userpass", "").equals(a.pass)) return err(11, "Wrong password");
                return bind(me, a, null, p);
            }
            case "/user/googlelogin.php":
            case "/user/twitterlogin.php":
            case "/user/facebooklogin.php":
            case "/user/thirdpartylogin.php": {
                String[] id = identity(path, p);
                if (id == null) return err(14, "Sign-in token invalid");
                Acct a = links.get(id[0]);
                if (confirm(p, a)) return err(100, "The guest account on this device is not bound. Continue?");
                if (a == null) link(a = create(p), id);
                return login(a, p, "Login success");
            }
            case "/user/googlebind.php":
            case "/user/twitterbind.php":
            case "/user/facebookbind.php": {
                String[] id = identity(path, p);
                if (id == null) return err(14, "Sign-in token invalid");
                return bind(me, links.get(id[0]), id, p);
            }
            case "/user/googleunbind.php":
            case "/user/twitterunbind.php":
            case "/user/facebookunbind.php": {
                String[] id = identity(path, p);
                if (me == null) return err(14, "Token invalid, please login again");
                if (id == null || links.get(id[0]) != me) return err(14, "This account is not bound here");
                unlink(me, id[0]);
                return ok("Unbind success", unbound(me));
            }
            case "/code/mobile.php":
            case "/code/email.php": {
                String target = p.getOrDefault(path.contains("mobile") ? "mobile" : "email", "");
                return target.isEmpty() ? err(15, "Missing mobile or e-mail") : issue(target);
            }
            case "/code/unbind.php": {
                if (me == null) return err(14, "Token invalid, please login again");
                String target = "email".equals(p.get("type")) ? me.email : me.mobile;
                return target.isEmpty() ? err(15, "Nothing bound to unbind") : issue(target);
            }
            case "/user/mobilelogin.php":
            case "/user/emaillogin.php": {
                String kind = path.contains("mobile") ? "mobile" : "email", target = p.getOrDefault(kind, "");
                if (!check(target, p.get("code"))) return err(12, "Wrong verification code");
                Acct a = links.get(kind + ":" + target);
                if (confirm(p, a)) return err(100, "The guest account on this device is not bound. Continue?");
                if (a == null) link(a = create(p), new String[]{kind + ":" + target, target});
                return login(a, p, "Login success");
            }
            case "/bind/mobile.php":
            case "/usercenter/bindmobile.php":
            case "/bind/email.php":
            case "/usercenter/bindemail.php": {
                String kind = path.contains("mobile") ? "mobile" : "email", target = p.getOrDefault(kind, "");
                if (!check(target, p.get("code"))) return err(12, "Wrong verification code");
                return bind(me, links.get(kind + ":" + target), new String[]{kind + ":" + target, target}, p);
            }
            case "/bind/unbindmobile.php":
            case "/usercenter/unbindmobile.php":
            case "/bind/unbindemail.php":
            case "/usercenter/unbindemail.php": {
                if (me == null) return err(14, "Token invalid, please login again");
                String kind = path.contains("mobile") ? "mobile" : "email", target = kind.equals("mobile") ? me.mobile : me.email;
                if (target.isEmpty()) return err(15, "Nothing bound to unbind");
                if (!check(target, p.get("code"))) return err(12, "Wrong verification code");
                unlink(me, kind + ":" + target);
                return ok("Unbind success", unbound(me));
            }
            case "/user/findpsw.php": {
                Acct a = byName(p.get("user_name"));
                if (a == null || a.name == null) return err(10, "User does not exist");
                String setup = p.getOrDefault("setup", "Setup1");
                if (setup.equals("Setup1")) return ok("success", map("bind_mobile", a.mobile, "bind_email", a.email));
                if (setup.equals("Setup2")) {
                    String target = "email".equals(p.get("verify_type")) ? a.email : a.mobile;
                    if (target.isEmpty()) return err(15, "Nothing bound for this way");
                    findVia.put(a.uid, target);
                    return issue(target);
                }
                if (!check(findVia.get(a.uid), p.get("usercode"))) return err(12, "Wrong verification code");
                a.pass = p.get("password");
                return ok("Password changed", null);
            }
            case "/user/findaccount.php": {
                List<Acct> found = new ArrayList<>();
                if (!p.getOrDefault("uid", "").isEmpty()) {
                    for (Acct a : accounts) if (a.uid.equals(p.get("uid"))) found.add(a);
                } else {
                    String kind = p.getOrDefault("mobile", "").isEmpty() ? "email" : "mobile";
                    if (!check(p.get(kind), p.get("code"))) return err(12, "Wrong verification code");
                    Acct a = links.get(kind + ":" + p.get(kind));
                    if (a != null) found.add(a);
                }
                return found.isEmpty() ? err(10, "No account found") : ok("success", officials(found));
            }
            case "/user/findaccountdevice.php": {
                List<Acct> found = new ArrayList<>();
                List<String> types = new ArrayList<>();
                String device = device(p);
                for (Acct a : accounts) {
                    if (device.isEmpty() || !a.device.equals(device)) continue;
                    if (a.name != null) found.add(a);
                    String[][] kinds = {{"google", a.google}, {"twitter", a.twitter}, {"facebook", a.facebook}, {"mobile", a.mobile}, {"email", a.email}};
                    for (String[] k : kinds) if (!k[1].isEmpty() && !types.contains(k[0])) types.add(k[0]);
                }
                return ok("success", map("official", officials(found), "utype", types));
            }
            case "/user/findaccountlogin.php": {
                Acct a = hashes.get(p.get("official_hash"));
                if (a == null) return err(10, "User does not exist");
                boolean pass = p.containsKey("password") && p.get("password").equals(a.pass);
                if (!pass && !check(p.getOrDefault("mobile", "").isEmpty() ? p.get("email") : p.get("mobile"), p.get("code"))) {
                    return err(p.containsKey("password") ? 11 : 12, p.containsKey("password") ? "Wrong password" : "Wrong verification code");
                }
                return confirm(p, a) ? err(100, "The guest account on this device is not bound. Continue?") : login(a, p, "Login success");
            }
            case "/user/conversion.php": {
                if (me == null) return err(14, "Token invalid, please login again");
                if (me.name != null) return err(13, "This account already has an official name");
                if (p.getOrDefault("new_user_name", "").isEmpty() || byName(p.get("new_user_name")) != null) return err(13, "User name already exists");
                me.name = p.get("new_user_name");
                me.pass = p.get("new_password");
                Map<String, Object> d = user(me);
                d.put("access_token", token(me));
                return ok("Conversion success", d);
            }
            case "/user/destroy.php": {
                if (me == null || !me.uid.equals(p.get("uid"))) return err(14, "Token invalid, please login again");
                boolean okPass = me.pass != null && me.pass.equals(p.get("userpass"));
                boolean okCode = check(me.mobile, p.get("mobilecode")) || check(me.email, p.get("emailcode"));
                boolean bare = me.pass == null && me.mobile.isEmpty() && me.email.isEmpty();
                if (!okPass && !okCode && !bare) {
                    return me.pass != null ? err(11, "Wrong password") : err(12, "Wrong verification code");
                }
                me.status = 8;
                return ok("Deletion requested: the account is deleted in 7 days unless you log in again.", null);
            }
            case "/inherit/set.php":
                if (me == null) return err(14, "Token invalid, please login again");
                if (p.getOrDefault("pass", "").isEmpty() || !p.get("pass").equals(p.get("rpass"))) return err(15, "Passwords differ");
                me.inheritPass = p.get("pass");
                return ok("success", me.auto);
            case "/inherit/login.php": {
                Acct a = byName(p.get("uname"));
                if (a == null) return err(10, "User does not exist");
                if (a.inheritPass == null || !a.inheritPass.equals(p.get("pass"))) return err(11, "Wrong password");
                return login(a, p, "Login success");
            }
            case "/inherit/getpwd.php":
                if (me == null) return err(14, "Token invalid, please login again");
                code = Integer.toString(10000000 + random.nextInt(90000000), 36).toUpperCase();
                inheritCodes.put(code, me);
                return ok("success", map("code", rsa(Cipher.ENCRYPT_MODE, CODE_KEY, code)));
            case "/inherit/setpwd.php": {
                Acct a = inheritCodes.remove(p.getOrDefault("inherit_code", ""));
                if (a == null) return err(12, "Wrong transfer code");
                a.device = device(p);
                return ok("success", map("user_id", a.uid, "auto_name", a.auto, "bind_status", "1"));
            }
            default:
                return null;
        }
    }

    // ---- accounts ----

    private Acct create(Map<String, String> p) {
        Acct a = new Acct();
        a.uid = String.valueOf(++seq);
        a.auto = a.uid + "@auto";
        a.guestPass = Long.toHexString(random.nextLong());
        a.device = device(p);
        accounts.add(a);
        return a;
    }

    private Acct me(Map<String, String> p) {
        for (String key : TOKEN_KEYS) {
            Acct a = tokens.get(p.get(key));
            if (a != null) return a;
        }
        return byName(p.get("auto_name"));
    }

    private Acct byName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (Acct a : accounts) if (name.equals(a.auto) || name.equals(a.name)) return a;
        return null;
    }

    /** Code 100 is asked (confirm_status "0") when the device's unbound guest would be left for another account. */
    private boolean confirm(Map<String, String> p, Acct target) {
        Acct guest = byName(p.get("auto_name"));
        return "0".equals(p.get("confirm_status")) && guest != null && guest != target && guest.name == null
                && (guest.mobile + guest.email + guest.google + guest.twitter + guest.facebook + guest.huawei).isEmpty();
    }

    private String token(Acct a) {
        String t = "tk" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        tokens.put(t, a);
        return t;
    }

    private Map<String, Object> login(Acct a, Map<String, String> p, String msg) {
        if (a.status == 8 && "1".equals(p.get("notdelconfirm"))) a.status = 0;
        Map<String, Object> d = user(a);
        d.put("access_token", token(a));
        d.put("user_password", a.guestPass);
        d.put("is_new", a.isNew ? "1" : "0");
        if (p.containsKey("data")) d.put("device_data", p.get("data"));
        d.putAll(loginFields);
        a.isNew = false;
        return ok(msg, d);
    }

    private Map<String, Object> user(Acct a) {
        return map("user_id", a.uid, "user_name", a.name == null ? a.auto : a.name, "auto_name", a.auto, "nick_name", a.nick,
                "official_name", a.name == null ? "" : a.name, "google_username", a.google, "twitter_username", a.twitter,
                "facebook_username", a.facebook, "mobile", a.mobile, "email", a.email, "isbind", loginFields.getOrDefault("isbind", "0"),
                "bindmark", loginFields.containsKey("bindmark") ? loginFields.get("bindmark") : bindmark(),
                "is_bind_mobile", a.mobile.isEmpty() ? 0 : 9, "is_bind_email", a.email.isEmpty() ? 0 : 9, "is_need_credit", 0,
                "user_status", a.status, "indulge", "0", "idcard", "", "game_area", a.lastServer, "bind_status", "1");
    }

    /** The bind rows the product offers (its *_login settings), one digit a place as the bind center reads it. */
    private String bindmark() {
        String[] keys = {"account_login", "google_login", "facebook_login", "sms_login", "", "email_login", "", "twitter_login"};
        StringBuilder mark = new StringBuilder();
        for (String key : keys) mark.insert(0, "1".equals(String.valueOf(settings.get(key))) ? '1' : '0');
        return mark.toString();
    }

    private Map<String, Object> unbound(Acct a) {
        Map<String, Object> d = user(a);
        d.put("unbind_status", "0");
        d.put("access_token", token(a));
        return d;
    }

    /**
     * Binds identity id to me; bind_status "3" asks to confirm when it (or the official account other) is another
     * account's. Confirmed, an identity moves to me, while the official-account bind switches to other.
     */
    private Object bind(Acct me, Acct other, String[] id, Map<String, String> p) {
        if (me == null) return err(14, "Token invalid, please login again");
        if (other != null && other != me) {
            if (!"1".equals(p.get("bindconfirm"))) return ok("Bound to another account: confirm to switch to it", map("bind_status", "3"));
            if (id == null) {
                Map<String, Object> d = user(other);
                d.put("access_token", token(other));
                return ok("Switched to the bound account", d);
            }
            unlink(other, id[0]);
        }
        if (id != null) link(me, id);
        Map<String, Object> d = user(me);
        d.put("access_token", token(me));
        return ok("Bind success", d);
    }

    /** id = {key "kind:value", display name}. */
    private void link(Acct a, String[] id) {
        links.put(id[0], a);
        set(a, id[0], id[1]);
    }

    private void unlink(Acct a, String key) {
        links.remove(key);
        set(a, key, "");
    }

    private static void set(Acct a, String key, String v) {
        switch (key.substring(0, key.indexOf(':'))) {
            case "mobile": a.mobile = v; break;
            case "email": a.email = v; break;
            case "google": a.google = v; break;
            case "twitter": a.twitter = v; break;
            case "facebook": a.facebook = v; break;
            default: a.huawei = v;
        }
    }

    /** The third-party identity a sign-in stand-in's token names, or null. */
    private String[] identity(String path, Map<String, String> p) {
        if (path.contains("google")) {
            String idToken = p.getOrDefault("idToken", ""), auth = p.getOrDefault("authCode", "");
            String[] jwt = idToken.split("\\.");
            if (jwt.length >= 2 && "local".equals(field(b64url(jwt[1]), "iss"))) {
                String payload = b64url(jwt[1]);
                return new String[]{"google:" + field(payload, "sub"), field(payload, "name")};
            }
            if (auth.startsWith("4/") && b64url(auth.substring(2)).contains(":")) {
                String player = b64url(auth.substring(2)).split(":")[0];
                return new String[]{"google:" + player, "Google " + player};
            }
            return null;
        }
        if (path.contains("twitter")) {
            String id = twitterTokens.get(field(p.getOrDefault("param_access", ""), "oauth_token"));
            return id == null ? null : new String[]{"twitter:" + id, "Twitter " + id};
        }
        if (path.contains("facebook")) {
            String t = p.getOrDefault("access_token", "");
            return t.isEmpty() ? null : new String[]{"facebook:" + t, "Facebook " + t};
        }
        String t = field(p.getOrDefault("checkSign", ""), "access_token");
        return t.isEmpty() ? null : new String[]{p.getOrDefault("suffix", "channel") + ":" + t, t};
    }

    private List<Object> officials(List<Acct> found) {
        List<Object> list = new ArrayList<>();
        for (Acct a : found) {
            String hash = "oh" + (++seq);
            hashes.put(hash, a);
            list.add(map("official", a.name == null ? a.auto : a.name, "official_hash", hash));
        }
        return list;
    }

    private String device(Map<String, String> p) {
        String plain = p.containsKey("data") ? rsa(Cipher.DECRYPT_MODE, DEVICE_KEY, p.get("data")) : "";
        String id = field(plain, "device_id");
        return !id.isEmpty() ? id : p.getOrDefault("udid", p.getOrDefault("deviceid", p.getOrDefault("deviceId", "")));
    }

    // ---- codes ----

    private Map<String, Object> issue(String target) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(target, code);
        return ok("The verification code was sent", null);
    }

    /** A code stays valid until a new one is issued for the same target (a confirmed retry reuses it). */
    private boolean check(String target, String code) {
        return target != null && !target.isEmpty() && code != null && code.equals(codes.get(target));
    }

    // ---- orders ----

    private Object order(Map<String, String> p, String channel) {
        Acct a = me(p);
        if (a == null) return err(14, "Please login first");
        String id = String.format("BD%010d", ++seq);
        String goods = field(p.getOrDefault("customDataExt1", ""), "goodsId");
        orders.put(id, new String[]{a.uid, channel == null ? p.getOrDefault("channel", "") : channel, goods, "created"});
        return ok("success", json(map("order_id", id)));
    }

    /** Paid only when the report names an issued order and proves the purchase (see class comment). */
    private Object purchase(Map<String, String> p) {
        String data = p.getOrDefault("signture_data", p.getOrDefault("originalJson", ""));
        String proof = data + p.getOrDefault("purchaseToken", "");
        String id = orders.containsKey(p.get("order_id")) ? p.get("order_id") : null;
        for (String known : orders.keySet()) if (id == null && proof.contains(known)) id = known;
        if (id == null) return err(603, "Order not found");
        String[] o = orders.get(id);
        if ("paid".equals(o[3])) return err(205, "Order already delivered");
        boolean paid = !data.isEmpty() ? "0".equals(field(data, "purchaseState")) && data.contains(id)
                : p.getOrDefault("purchaseToken", "").contains(id);
        if (!paid) return err(400, "Purchase not verified");
        o[3] = "paid";
        return ok("success", map("pay_coins", "100", "history_id", "H" + (++seq)));
    }

    // ---- pages, config, images ----

    private Object page(String path, Map<String, String> p) {
        String close = path.equals("/web/pay.html") ? json(map("retcode", -1, "retmsg", "Payment not completed"))
                : json(map("retcode", 0, "retmsg", "close"));
        StringBuilder rows = new StringBuilder();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().toLowerCase().contains("token")) rows.append(esc(e.getKey())).append(": ").append(esc(e.getValue())).append("<br>");
        }
        return html(path.substring(5), rows + "<button onclick='BeldelinSdk.close(" + json(close) + ")'>Close</button>");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + "</body></html>";
    }

    private Map<String, Object> product(String pid) {
        Map<String, Object> areas = map("America", map("nodecode", "us"), "Asia", map("nodecode", "sgp"), "Japan", map("nodecode", "jp"));
        Map<String, Object> own = new LinkedHashMap<>(settings);
        own.put("product_area_info", areas);
        Map<String, Object> def = new LinkedHashMap<>(settings);
        def.put("language", map("us", "en", "sgp", "en", "jp", "ja"));
        return map("version", String.valueOf(version),
                "product_struct", map("default", map("default", "us", "SG", "sgp", "MY", "sgp", "JP", "jp")),
                "location_struct", map("us", "pt-us", "sgp", "pt-sgp", "jp", "pt-jp"),
                "product_area_struct", map(pid, map("default", "America", "SG", "Asia", "MY", "Asia", "JP", "Japan")),
                "product_setting", map("default", def, pid, own));
    }

    /** A PNG of four random digits drawn from a 3x5 dot font. */
    private byte[] captcha() throws IOException {
        BufferedImage img = new BufferedImage(80, 36, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 80; x++) for (int y = 0; y < 36; y++) img.setRGB(x, y, 0xF0F0F0);
        for (int d = 0; d < 4; d++) {
            String dots = DIGITS[random.nextInt(10)];
            for (int i = 0; i < 15; i++) {
                if (dots.charAt(i) != '1') continue;
                for (int dx = 0; dx < 4; dx++) for (int dy = 0; dy < 4; dy++) img.setRGB(8 + d * 18 + i % 3 * 4 + dx, 8 + i / 3 * 4 + dy, 0x303090);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- encodings ----

    private static String rsa(int mode, String key, String text) {
        try {
            byte[] der = Base64.getDecoder().decode(key);
            Key k = mode == Cipher.DECRYPT_MODE ? KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der))
                    : KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(mode, k);
            byte[] in = mode == Cipher.DECRYPT_MODE ? Base64.getDecoder().decode(text) : text.getBytes(StandardCharsets.UTF_8);
            int block = mode == Cipher.DECRYPT_MODE ? 128 : 117;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += block) out.write(cipher.doFinal(in, i, Math.min(block, in.length - i)));
            return mode == Cipher.DECRYPT_MODE ? new String(out.toByteArray(), StandardCharsets.UTF_8)
                    : Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            return "";
        }
    }

    private static String zlib(String text) {
        Deflater deflater = new Deflater();
        deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) out.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static String b64url(String s) {
        try {
            return new String(Base64.getUrlDecoder().decode(s), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    private static Map<String, String> form(String s) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return p;
    }

    private static String enc(String s) {
        return java.net.URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }

    private static String base(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return "http://127.0.0.1:" + ex.getLocalAddress().getPort() + path.substring(0, path.indexOf('/', 1));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    /** A flat field of JSON text ("" when absent). */
    private static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-\\w.]+))").matcher(json);
        return !m.find() ? "" : m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(String.valueOf(kv[i]), kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(String msg, Object data) {
        Map<String, Object> m = map("retcode", 0, "retmsg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static Map<String, Object> err(int code, String msg) {
        return map("retcode", code, "retmsg", msg);
    }

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Map) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append(b.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return b.append('}').toString();
        }
        if (o instanceof List) {
            StringBuilder b = new StringBuilder("[");
            for (Object v : (List<?>) o) b.append(b.length() > 1 ? "," : "").append(json(v));
            return b.append(']').toString();
        }
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
