/*
 * The SDK's shared parameter store (every value kept in its string form) and its table of server
 * addresses. Every address starts from the manifest meta-data Beldelin.serverUrl; the account,
 * pay and report calls go to <serverUrl>/<httpHead>-sdk-api/..., so the "-sdk-api" -> "-sdk-api-2"
 * fallback of the callers names another host of the same server.
 */
package com.torlaria.platform.android;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class BeldelinConf {
    private static final Bundle PARAMS = new Bundle();
    private static final BeldelinConf CONF = new BeldelinConf();

    /** Keeps String.valueOf(value); null removes the key. */
    public static synchronized void setParam(String key, Object value) {
        if (value == null) {
            PARAMS.remove(key);
        } else {
            PARAMS.putString(key, String.valueOf(value));
        }
    }

    /** "" for an unset key; klsso, the login token's other name in the callers, reads accessToken. */
    public static synchronized String getParam(String key) {
        String value = PARAMS.getString("klsso".equals(key) ? "accessToken" : key);
        return value == null ? "" : value;
    }

    /** A copy holding the comma-separated keys; "" gives the live store itself. */
    public static synchronized Bundle getBundle(String keys) {
        if (TextUtils.isEmpty(keys)) {
            return PARAMS;
        }
        Bundle bundle = new Bundle();
        for (String key : keys.split(",")) {
            bundle.putString(key.trim(), getParam(key.trim()));
        }
        return bundle;
    }

    /** Points httpHead at the host that lacotionInfo gives for the current location. */
    public static synchronized void initLocation() {
        try {
            String head = new JSONObject(getParam("lacotionInfo")).optString(getParam("location"));
            if (!TextUtils.isEmpty(head)) {
                setParam("httpHead", head);
            }
        } catch (Exception e) {
            BeldelinUtil.logd("BeldelinConf", "initLocation:" + e.getMessage());
        }
    }

    public static BeldelinConf getConf() {
        return CONF;
    }

    @Override
    public String toString() {
        return "BeldelinConf{location=" + getParam("location") + ", httpHead=" + getParam("httpHead")
                + ", language=" + getParam("language") + "}";
    }

    /** One server address; s() builds the URL at call time from the current params. */
    public static class Url {
        private final String host;
        private final String path;

        Url(String host, String path) {
            this.host = host;
            this.path = path;
        }

        /**
         * Parts in order: "" is skipped; a part after one ending in "=" is a raw value; a part
         * starting with "&" or "?" is a literal query piece; a part starting with "/", ending in
         * ".php" or followed by a "/" part is a path segment; any other part is a comma list of
         * param keys sent as key=value. s() alone is the bare address.
         */
        public String s(String... parts) {
            Object server = TorlaRia.metaData.get("Beldelin.serverUrl");
            if (server == null || TextUtils.isEmpty(server.toString())) {
                return "";
            }
            String head = TextUtils.isEmpty(getParam("httpHead")) ? "pt-us" : getParam("httpHead");
            StringBuilder url = new StringBuilder(server.toString()).append('/')
                    .append(host == null ? head + "-sdk-api" : host).append(path);
            StringBuilder query = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                String part = parts[i];
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                boolean value = i > 0 && parts[i - 1] != null && parts[i - 1].endsWith("=");
                boolean beforePath = i + 1 < parts.length && parts[i + 1] != null && parts[i + 1].startsWith("/");
                if (value || part.startsWith("&") || part.startsWith("?")) {
                    query.append(part);
                } else if (part.startsWith("/") || part.endsWith(".php") || beforePath) {
                    url.append(part.startsWith("/") ? "" : "/").append(part);
                } else {
                    for (String key : part.split(",")) {
                        query.append('&').append(key.trim()).append('=').append(Uri.encode(getParam(key.trim())));
                    }
                }
            }
            while (query.length() > 0 && (query.charAt(0) == '&' || query.charAt(0) == '?')) {
                query.deleteCharAt(0);
            }
            return query.length() == 0 ? url.toString() : url.append('?').append(query).toString();
        }
    }

    private static Url api(String path) {
        return new Url(null, path);
    }

    // Product config, its two fallbacks and the phone rules.
    public Url getProductInfo() { return new Url("conf", "/" + getParam("pid") + "/product.json"); }
    public Url getProductInfo1() { return new Url("conf-2", "/" + getParam("pid") + "/product.json"); }
    public Url getDefaultInfo() { return new Url("conf-3", "/" + getParam("pid") + "/product.json"); }
    public Url getPhoneRules() { return new Url("conf", "/phone_rules.json"); }
    public Url getPrivacyAgreementSwitchUrl(String packageName) { return api("/conf/privacy/" + packageName + ".json"); }

    public Url trackReport() { return api("/track.php"); }
    public Url mobileCenterUrl() { return api("/center.php"); }
    public Url mobileAdUrl() { return api("/ad.php"); }
    public Url lpApiUrl() { return api("/lp"); }
    public Url getIndulgeTimeUrl() { return api("/indulge.php"); }
    public Url pushUrl(String act) { return api("/push/" + act); }
    public Url pushReportUrl() { return api("/push/report.php"); }

    // Accounts.
    public Url loginRestUrl() { return api("/rest/login.php"); }
    public Url registerRestUrl() { return api("/user/autoregist.php"); }
    public Url autoLoginUrl() { return api("/user/autologin.php"); }
    public Url officalLoginUrl() { return api("/user/officiallogin.php"); }
    public Url officalRestUrl() { return api("/user/officialregist.php"); }
    public Url officalBindUrl() { return api("/user/officialbind.php"); }
    public Url facebookLoginUrl() { return api("/user/facebooklogin.php"); }
    public Url facebookBindUrl() { return api("/user/facebookbind.php"); }
    public Url facebookUnbindUrl() { return api("/user/facebookunbind.php"); }
    public Url googleLoginUrl() { return api("/user/googlelogin.php"); }
    public Url googleBindUrl() { return api("/user/googlebind.php"); }
    public Url googleUnbindUrl() { return api("/user/googleunbind.php"); }
    public Url twitterWebLoginUrl() { return api("/user/twitterweblogin.php"); }
    public Url twitterLoginUrl() { return api("/user/twitterlogin.php"); }
    public Url twitterBindUrl() { return api("/user/twitterbind.php"); }
    public Url twitterUnbindUrl() { return api("/user/twitterunbind.php"); }
    public Url thirdPartyLoginUrl() { return api("/user/thirdpartylogin.php"); }
    public Url mobileLoginUrl() { return api("/user/mobilelogin.php"); }
    public Url emailLoginUrl() { return api("/user/emaillogin.php"); }
    public Url findPswUrl() { return api("/user/findpsw.php"); }
    public Url findAccountByInfo() { return api("/user/findaccount.php"); }
    public Url findAccountByDevice() { return api("/user/findaccountdevice.php"); }
    public Url findAccountLogin() { return api("/user/findaccountlogin.php"); }
    public Url conversGaAmount() { return api("/user/conversion.php"); }
    public Url destroyAccountUrl() { return api("/user/destroy.php"); }
    public Url userGetCodeUrl() { return api("/user/captcha.php"); }
    public Url userInheritLoginUrl() { return api("/inherit/login.php"); }
    public Url userSetInheritUrl() { return api("/inherit/set.php"); }
    public Url userGetInheritPwdUrl() { return api("/inherit/getpwd.php"); }
    public Url userSetInheritPwdUrl() { return api("/inherit/setpwd.php"); }

    // Verification codes, binding and unbinding.
    public Url getMobileCodeUrl() { return api("/code/mobile.php"); }
    public Url getEmailCodeUrl() { return api("/code/email.php"); }
    public Url getUnbindVerifyCodeUrl() { return api("/code/unbind.php"); }
    public Url mobileBindCodeUrl() { return api("/bind/mobile.php"); }
    public Url emailBindCodeUrl() { return api("/bind/email.php"); }
    public Url mobileUnbindUrl() { return api("/bind/unbindmobile.php"); }
    public Url emailUnbindUrl() { return api("/bind/unbindemail.php"); }
    public Url userCenterMobileBindUrl() { return api("/usercenter/bindmobile.php"); }
    public Url userCenterEmailBindUrl() { return api("/usercenter/bindemail.php"); }
    public Url userCenterMobileUnbindUrl() { return api("/usercenter/unbindmobile.php"); }
    public Url userCenterEmailUnbindUrl() { return api("/usercenter/unbindemail.php"); }

    // Web pages.
    public Url destoryUrl() { return api("/web/destroy_policy.html"); }
    public Url userCenterUrl() { return api("/web/usercenter.html"); }
    public Url webPaymentUrl() { return api("/web/pay.html"); }
    public Url payHistoryUrl() { return api("/web/payhistory.html"); }
    public Url webGoSkipUrl() { return api("/web/skip.php"); }

    // Payments: payInterfaceUrl().s(channel, "/getorderid.php", keys) gives .../pay/<channel>/getorderid.php?...
    public Url payInterfaceUrl() { return api("/pay"); }
    public Url paySubsInterfaceUrl() { return api("/pay/googleplay/subsorder.php"); }
    public Url sdkPayInterfaceUrl() { return api("/pay/checkorder.php"); }

    public String googleplayInterfaceName() { return "googleplay"; }
}
