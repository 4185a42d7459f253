/*
 * Implements the public SDK calls that unbind Facebook, Google or Twitter from an account, start
 * Google bind or auth, and bind a mobile number. Each network method builds a Bundle of request
 * fields, passes it to asyncRequest with a URL from BeldelinConf and the POST method, and handles
 * the JSON reply in a RequestListener. Replies share one shape: an int retcode, a retmsg and a
 * data object. On retcode 0 the data is copied into the BeldelinEntity from getUserEntity and into
 * BeldelinConf params, and the entity is stored with setUser before the caller's listener runs. The
 * Google bind and auth calls instead reach GoogleSdk through reflection, so that class need only
 * be present at run time.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.torlaria.platform.android.common.RsaUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import org.json.JSONObject;

/**
 * 公开SDK 主要类
 */
public class TorlaRia {

    /**
     * fb解绑
     * @param context
     * @param bindconfirm
     *            解绑确认标记
     * @param access_token
     * @param usercode
     * @param bandListener
     */

    public static void facebookAppUnbind(final Activity context,
                                         String bindconfirm, String access_token, String usercode,
                                         final LoginListener bandListener) {

        // The Facebook app id comes from SDK configuration, not from the caller, and is sent as
        // fb_app_id.
        String fbAppId = BeldelinConf.getParam("fbappid");

        // Starts from the shared fields built by getRequestParams, so only the unbind-specific
        // values are added here, whereas the Google and Twitter unbinds assemble their base fields
        // by hand.
        Bundle params = getRequestParams(context);
        params.putString("fb_app_id", fbAppId);
        params.putString("access_token", access_token);
        params.putString("usercode", usercode);
        params.putString("auto_name", getAutoName());
        params.putString("confirm", bindconfirm);
        params.putString("fb_type",
                !TextUtils.isEmpty("app") ? BeldelinUtil.getMetadata(context,
                        "Beldelin.facebook_type") : "app");
        // Under the unified login interface (login_interface "6") the current access token is sent
        // again as gatoken, together with interfaceStyle "3". Other interfaces send neither field.
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {

            params.putString("gatoken", getAccessToken());
            params.putString("interfaceStyle", "3");
        }

        // The endpoint is looked up from BeldelinConf.getConf() at call time, not cached in this
        // class.
        String url = BeldelinConf.getConf().facebookUnbindUrl().s();

        // The method itself returns nothing. Its outcome reaches the caller only through the
        // RequestListener below, which asyncRequest receives along with the URL, the fields and
        // the POST method.
        asyncRequest(url, params, "POST", new RequestListener() {
            @Override
            public void onIOException(IOException e) {

            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {

            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {

            }

            @Override
            public void onComplete(String response) {
                System.out.println("dfp_Unbind:" + response);

                try {
                    // retcode and retmsg are read with getInt and get, which throw when the key is
                    // absent. Such an exception lands in the catch at the end, which only logs, so
                    // bandListener is not called for that reply.
                    JSONObject v = BeldelinUtil.parseJson(response);

                    int retcode = v.getInt("retcode");
                    String retmsg = String.valueOf(v.get("retmsg"));

                    // retcode 0 means the request was accepted. unbind_status is recorded on the
                    // entity in every case, but only the status "0" rewrites the account fields
                    // below. Any other status leaves them untouched.
                    if (retcode == 0) {
                        JSONObject data = v.getJSONObject("data");
                        // optString defaults to "0", so a reply with no unbind_status is handled
                        // as a completed unbind.
                        String unbindStatus = String.valueOf(data.optString(
                                "unbind_status", "0"));
                        BeldelinEntity kUser = TorlaRia.getUserEntity();
                        kUser.setUnbindConfirm(unbindStatus);

                        if ("0".equals(unbindStatus)) {
                            // Once the server reports the unbind done, the local Facebook login is
                            // ended through facebookLogout before the account fields are refreshed
                            // from data.
                            TorlaRia.facebookLogout(context);
                            // isbind is stored as text through String.valueOf, so a JSON number 0
                            // becomes "0" and a boolean true becomes "true".
                            BeldelinConf.setParam("isbind",
                                    String.valueOf(data.get("isbind")));
                            // user_id and auto_name are read with getString, so they are required.
                            // If either is missing, the handler throws, stops in the catch block,
                            // and skips setUser and the listener.
                            BeldelinConf.setParam("uid", data.getString("user_id"));
                            kUser.setFbNickName(data.optString(
                                    "facebook_nickname", ""));
                            kUser.setUserId(data.getString("user_id"));
                            kUser.setAutoName(data.getString("auto_name"));
                            // Optional names are copied only when their key exists. A reply that
                            // omits, say, google_username keeps the entity's earlier value instead
                            // of blanking it.
                            if (data.has("official_name")) {
                                kUser.setOfficialName(data.optString(
                                        "official_name", ""));
                            }
                            if (data.has("google_username")) {
                                kUser.setGgUserName(data.optString(
                                        "google_username", ""));
                            }
                            if (data.has("twitter_username")) {
                                kUser.setTwUserName(data.optString(
                                        "twitter_username", ""));
                            }
                            if (data.has("facebook_username")) {
                                kUser.setFbUserName(data.optString(
                                        "facebook_username", ""));
                            }
                            if (data.has("mobile")) {
                                kUser.setMobile(String.valueOf(data.optString(
                                        "mobile", "")));
                            }

                            if (data.has("email")) {
                                kUser.setEmail(String.valueOf(data.optString(
                                        "email", "")));
                            }
                            // bindmark is kept in BeldelinConf params, not on the entity.
                            if (data.has("bindmark")) {
                                BeldelinConf.setParam("bindmark",
                                        data.getString("bindmark"));
                            }

                            // 统一登录接口下清空上一次登录类型
                            if ("6"
                                    .equals(BeldelinConf.getParam("login_interface"))) {

                                // An empty string is written to last_login_type in the loginCofig
                                // preferences rather than the key being removed. This happens only
                                // on the unified interface and only after a completed unbind.
                                BeldelinUtil.savePrefs(
                                        context,
                                        "loginCofig",
                                        "last_login_type", "");
                            }
                        }
                        // The access token check sits outside the unbind_status test, so a
                        // returned access_token replaces the stored one whatever the status is.
                        if (data.has("access_token")) {
                            BeldelinConf.setParam("accessToken",
                                    data.getString("access_token"));
                        }
                        // setUser runs after every field update, so the stored user already
                        // matches the reply when bandListener receives the same kUser.
                        TorlaRia.setUser(kUser);
                        bandListener.onComplete(retcode, retmsg, kUser);
                    } else if (retcode == 200) {
                        // For retcode 200 the listener is not called here but handed to
                        // showGaBindDialog, so any completion for this code comes from that
                        // dialog's flow.
                        TorlaRia.showGaBindDialog(context, bandListener);
                    } else {
                        // Every other retcode passes the server message through with a null
                        // entity, so callers must check for null before using kuser.
                        bandListener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "FB_UNBIND:" + e.getMessage());
                }
            }

        });
    }
    /**
     * Logs out of Google, then looks up GoogleSdk.getUnbindAuth(Activity, DialogListener) by
     * reflection, so this class neither compiles nor links against the Google module. A missing
     * class or method, or any failure during invoke, reaches the listener as code 100 with
     * "GoogleSdk not available".
     */
    public static void getGoogleAuth(Context context, final DialogListener listener) {

        // The logout runs before the reflective lookup, so it happens even when GoogleSdk turns
        // out to be unavailable.
        googlePlusLogout(context);
        try {
            Class<?> UnbindAuth = Class
                    .forName("com.torlaria.platform.android.google.GoogleSdk");
            // getDeclaredMethod matches exact parameter types. At run time the Context argument
            // must really be an Activity, or invoke throws IllegalArgumentException, which is also
            // reported as code 100.
            Method method = UnbindAuth.getDeclaredMethod("getUnbindAuth",
                    new Class[]{Activity.class, DialogListener.class});
            // setAccessible allows the call even when getUnbindAuth is not public.
            method.setAccessible(true);
            // The Class object is passed as the receiver. Method.invoke ignores the receiver only
            // for a static method, so this call succeeds only if getUnbindAuth is static.
            method.invoke(UnbindAuth, context, listener);
        } catch (Exception e) {
            // Exceptions thrown inside getUnbindAuth arrive wrapped in InvocationTargetException
            // and are caught here too, so they are reported as the same code 100.
            Log.e("TorlaRia", e.getMessage(), e);
            listener.onComplete(100, "GoogleSdk not available");
            BeldelinUtil.logd("TorlaRia", "GoogleSdk not available");
        }
    }

    /**
     * 绑定google+
     *
     * @param context
     * @param clientId
     * @param listener
     */
    public static void googleAppBind(Context context, String clientId,
                                     final LoginListener listener) {


        // Uses the same reflective pattern as getGoogleAuth, aimed at GoogleSdk.bind(Activity,
        // String, LoginListener). No logout precedes it, and clientId is forwarded unchanged.
        try {
            Class<?> googleSdk = Class
                    .forName("com.torlaria.platform.android.google.GoogleSdk");
            Method method = googleSdk.getDeclaredMethod("bind", new Class[]{
                    Activity.class, String.class, LoginListener.class});
            method.setAccessible(true);
            method.invoke(googleSdk, context, clientId, listener);
        } catch (Exception e) {
            Log.e("TorlaRia", e.getMessage(), e);
            // On failure the LoginListener gets code 100, the same code getGoogleAuth uses, with a
            // null entity.
            listener.onComplete(100, "GoogleSdk not available", null);
            BeldelinUtil.logd("TorlaRia", "GoogleSdk not available");
        }
    }

    /**
     * Expects bindBundle to carry authCode, clientId, userCode, idToken and bindConfirm.
     * Bundle.getString yields null for an absent key, so a missing value is sent as null.
     */
    public static void googleAppUnbind(final Activity context,
                                       Bundle bindBundle, final LoginListener loginListener) {

        // The progress dialog opened here is hidden only in onComplete below.
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());

        // A fresh Bundle is filled by hand instead of using getRequestParams, listing the token,
        // package, locale and network fields explicitly.
        Bundle params = new Bundle();
        params.putString("token", getAccessToken());
        params.putString("package", context.getPackageName());
        params.putString("pid", getProductId());
        params.putString("lang", getLang());
        params.putString("location", getLocation());
        params.putString("country_code", getSystemLocation(context));
        // wifi is "1" when BeldelinUtil reports a Wi-Fi connection and "0" otherwise.
        params.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        params.putString("device_type", "android");

        // The device_data cached in the beldelin_swift_account preferences is preferred. Only when
        // it is null or empty is a new value built from getDeviceData and encrypted by RsaUtil
        // with the key loaded from RsaUtil.privatekey.
        String devdata = BeldelinUtil.readPrefs(context, "beldelin_swift_account",
                "device_data");

        if (TextUtils.isEmpty(devdata)) {
            BeldelinUtil.logd("TorlaRia", "缓存的device_data为空，使用真实设备信息");
            devdata = RsaUtil.encrypt(
                    RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                    getDeviceData(context));
        }
        params.putString("data", devdata);

        // unionid, subunionid and ip are always present in the request, each as an empty string.
        params.putString("unionid", "");
        params.putString("subunionid", "");
        params.putString("ip", "");

        params.putString("auto_name", getAutoName());

        // Values are read from bindBundle under its own key casing (userCode, bindConfirm) and
        // sent under the server field names usercode and bindconfirm.
        params.putString("authCode", bindBundle.getString("authCode"));
        params.putString("clientId", bindBundle.getString("clientId"));
        params.putString("usercode", bindBundle.getString("userCode"));
        params.putString("idToken", bindBundle.getString("idToken"));
        params.putString("bindconfirm", bindBundle.getString("bindConfirm"));
        // Unified-interface extras, the same as in the Facebook unbind.
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {


            params.putString("gatoken", getAccessToken());
            params.putString("interfaceStyle", "3");
        }

        // Uses the Google unbind endpoint from BeldelinConf.
        String url = BeldelinConf.getConf().googleUnbindUrl().s();

        asyncRequest(url, params, "POST", new RequestListener() {

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onComplete(String response) {
                System.out.println("dfp_Regist:" + response);
                // The dialog is hidden before parsing, so it closes even when parsing then throws.
                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject v = BeldelinUtil.parseJson(response);

                    int retcode = v.getInt("retcode");
                    String retmsg = String.valueOf(v.get("retmsg"));

                    if (retcode == 0) {
                        JSONObject data = v.getJSONObject("data");

                        // Uses the same default as the Facebook unbind: a reply without
                        // unbind_status counts as "0".
                        String unbindStatus = String.valueOf(data.optString(
                                "unbind_status", "0"));
                        BeldelinEntity kUser = TorlaRia.getUserEntity();
                        kUser.setUnbindConfirm(unbindStatus);
                        if ("0".equals(unbindStatus)) {
                            // A completed unbind logs out of Google locally before refreshing
                            // fields. Unlike the Facebook path, facebook_nickname is not copied.
                            TorlaRia.googlePlusLogout(context);
                            BeldelinConf.setParam("isbind",
                                    String.valueOf(data.get("isbind")));
                            BeldelinConf.setParam("uid", data.getString("user_id"));
                            kUser.setUserId(data.getString("user_id"));
                            kUser.setAutoName(data.getString("auto_name"));
                            if (data.has("official_name")) {
                                kUser.setOfficialName(data.optString(
                                        "official_name", ""));
                            }
                            if (data.has("google_username")) {
                                kUser.setGgUserName(data.optString(
                                        "google_username", ""));
                            }
                            if (data.has("twitter_username")) {
                                kUser.setTwUserName(data.optString(
                                        "twitter_username", ""));
                            }
                            if (data.has("facebook_username")) {
                                kUser.setFbUserName(data.optString(
                                        "facebook_username", ""));
                            }
                            if (data.has("mobile")) {
                                kUser.setMobile(String.valueOf(data.optString(
                                        "mobile", "")));
                            }
                            if (data.has("email")) {
                                kUser.setEmail(String.valueOf(data.optString(
                                        "email", "")));
                            }
                            // bindmark is again stored in BeldelinConf params rather than on the
                            // entity.
                            if (data.has("bindmark")) {
                                BeldelinConf.setParam("bindmark",
                                        data.getString("bindmark"));
                            }
                            // 统一登录接口下清空上一次登录类型
                            if ("6".equals(BeldelinConf.getParam("login_interface"))) {

                                // Clears last_login_type only on the unified interface and only
                                // after a completed unbind.
                                BeldelinUtil.savePrefs(
                                        context,
                                        "loginCofig",
                                        "last_login_type", "");
                            }
                        }
                        // As in the other handlers, a returned access_token is applied whatever
                        // the unbind status is.
                        if (data.has("access_token")) {
                            BeldelinConf.setParam("accessToken",
                                    data.getString("access_token"));
                        }
                        TorlaRia.setUser(kUser);
                        // The success path delivers the updated entity after setUser has stored
                        // it.
                        loginListener.onComplete(retcode, retmsg, kUser);
                    } else if (retcode == 200) {
                        // retcode 200 defers to showGaBindDialog, which receives loginListener
                        // instead of a direct call.
                        TorlaRia.showGaBindDialog(context, loginListener);
                    } else {
                        // Failure codes other than 200 reach the caller with a null entity.
                        loginListener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "GOOGLE_UNBIND:" + e.getMessage());
                }

            }

        });
    }

    /**
     * Builds the same hand-made request as googleAppUnbind. The Twitter credentials come from
     * bindBundle as param_access, userCode and bindConfirm.
     */
    public static void twitterAppUnbind(final Activity context,
                                        Bundle bindBundle, final LoginListener loginListener) {

        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());

        Bundle params = new Bundle();
        params.putString("token", getAccessToken());
        params.putString("package", context.getPackageName());
        params.putString("pid", getProductId());
        params.putString("lang", getLang());
        params.putString("location", getLocation());
        params.putString("country_code", getSystemLocation(context));
        params.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        params.putString("device_type", "android");

        String devdata = BeldelinUtil.readPrefs(context, "beldelin_swift_account",
                "device_data");
        // This falls back to encrypting fresh device data only when the cached value is null or
        // empty, exactly as in googleAppUnbind.
        if (TextUtils.isEmpty(devdata)) {
            BeldelinUtil.logd("TorlaRia", "缓存的device_data为空，使用真实设备信息");
            devdata = RsaUtil.encrypt(
                    RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                    getDeviceData(context));
        }

        params.putString("data", devdata);

        params.putString("unionid", "");
        params.putString("subunionid", "");
        params.putString("ip", "");

        params.putString("auto_name", getAutoName());
        // param_access is copied through unchanged. An absent key sends null.
        params.putString("param_access",
                bindBundle.getString("param_access"));
        params.putString("usercode", bindBundle.getString("userCode"));
        params.putString("bindconfirm", bindBundle.getString("bindConfirm"));

        if ("6".equals(BeldelinConf.getParam("login_interface"))) {

            params.putString("gatoken", getAccessToken());
            params.putString("interfaceStyle", "3");
        }

        String url = BeldelinConf.getConf().twitterUnbindUrl().s();

        asyncRequest(url, params, "POST", new RequestListener() {

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onComplete(String response) {
                System.out.println("dfp_Regist:" + response);
                // Hiding the dialog first keeps it from staying open when the reply fails to
                // parse.
                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject v = BeldelinUtil.parseJson(response);

                    int retcode = v.getInt("retcode");
                    String retmsg = String.valueOf(v.get("retmsg"));

                    if (retcode == 0) {
                        JSONObject data = v.getJSONObject("data");

                        // A missing unbind_status again defaults to "0" and is treated as a
                        // completed unbind.
                        String unbindStatus = String.valueOf(data.optString(
                                "unbind_status", "0"));
                        BeldelinEntity kUser = TorlaRia.getUserEntity();
                        kUser.setUnbindConfirm(unbindStatus);
                        // Only the status "0" rewrites user_id, auto_name and the optional names.
                        // Any other status just records the status on the entity.
                        if ("0".equals(unbindStatus)) {
                            TorlaRia.googlePlusLogout(context);
                            BeldelinConf.setParam("isbind",
                                    String.valueOf(data.get("isbind")));
                            BeldelinConf
                                    .setParam("uid", data.getString("user_id"));
                            kUser.setUserId(data.getString("user_id"));
                            kUser.setAutoName(data.getString("auto_name"));
                            if (data.has("official_name")) {
                                kUser.setOfficialName(data.optString(
                                        "official_name", ""));
                            }
                            if (data.has("google_username")) {
                                kUser.setGgUserName(data.optString(
                                        "google_username", ""));
                            }
                            if (data.has("twitter_username")) {
                                kUser.setTwUserName(data.optString(
                                        "twitter_username", ""));
                            }
                            if (data.has("facebook_username")) {
                                kUser.setFbUserName(data.optString(
                                        "facebook_username", ""));
                            }
                            if (data.has("mobile")) {
                                kUser.setMobile(String.valueOf(data.optString(
                                        "mobile", "")));
                            }
                            if (data.has("email")) {
                                kUser.setEmail(String.valueOf(data.optString(
                                        "email", "")));
                            }
                            if (data.has("bindmark")) {
                                BeldelinConf.setParam("bindmark",
                                        data.getString("bindmark"));
                            }

                            // Performs the same unified-login cleanup of last_login_type as the
                            // other unbinds.
                            if ("6".equals(BeldelinConf.getParam("login_interface"))) {

                                BeldelinUtil.savePrefs(
                                        context,
                                        "loginCofig",
                                        "last_login_type", "");
                            }
                        }
                        // A returned token is applied even when the unbind was not completed.
                        if (data.has("access_token")) {
                            BeldelinConf.setParam("accessToken",
                                    data.getString("access_token"));
                        }
                        TorlaRia.setUser(kUser);
                        // The caller receives the entity only after setUser has stored it.
                        loginListener.onComplete(retcode, retmsg, kUser);
                    } else if (retcode == 200) {
                        // retcode 200 hands loginListener to showGaBindDialog rather than
                        // completing here.
                        TorlaRia.showGaBindDialog(context, loginListener);
                    } else {
                        // Other codes report the server message with a null entity.
                        loginListener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "GOOGLE_UNBIND:" + e.getMessage());
                }

            }

        });
    }

    /**************************************
     *
     * Mobile Bind
     *
     **************************************/

    /**
     * @param context
     * @param style
     * @param mobile
     * @param usercode
     * @param listener
     */
    public static void getMobileCode(final Context context, final String style,
                                     String mobile, String usercode, final DialogListener listener) {

        // style is sent to the server unchanged and is not interpreted by this method.
        Bundle params = getRequestParams(context);
        params.putString("mobile", mobile);
        params.putString("auto_name", getAutoName());
        params.putString("access_token", getAccessToken());
        params.putString("usercode", usercode);
        params.putString("style", style);

        // This dialog has an empty title and message, unlike the unbind calls, which show the
        // localized loading text.
        BeldelinToastUtil.showProgressDialog(context, "", "");

        // The code request has its own endpoint in BeldelinConf.
        String url = BeldelinConf.getConf().getMobileCodeUrl().s();

        asyncRequest(url, params, "POST", new RequestListener() {

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "getMobileCode:" + response);

                // The dialog is hidden before parsing, so a malformed reply does not leave it
                // open.
                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject v = BeldelinUtil.parseJson(response);

                    int retcode = v.getInt("retcode");
                    String retmsg = String.valueOf(v.get("retmsg"));
                    // retmsg is shown as a toast for every parsed reply, success or failure, and
                    // then the listener receives the same code and message.
                    BeldelinToastUtil.showMessage(context, retmsg);
                    listener.onComplete(retcode, retmsg);

                } catch (Exception e) {
                    // A reply that fails to parse is only logged, and listener.onComplete is not
                    // called.
                    BeldelinUtil.logd("TorlaRia", "getMobileCode:" + e.getMessage());
                }
            }
        });
    }

    /**
     * @param context
     * @param bundle
     *            手机号、验证码和绑定确认标记
     * @param isFromUserCenter
     * @param bandListener
     */
    public static void mobileBind(final Context context, final Bundle bundle,
                                  final boolean isFromUserCenter, final LoginListener bandListener) {

        // bundle must carry mobile, code and bindconfirm. Missing keys are sent as null.
        Bundle params = getRequestParams(context);
        params.putString("auto_name", getAutoName());
        params.putString("mobile", bundle.getString("mobile"));
        params.putString("code", bundle.getString("code"));// 验证码
        params.putString("bindconfirm", bundle.getString("bindconfirm"));

        // accesstoken is sent in both branches. The unified interface adds gatoken and
        // interfaceStyle "3" on top of it.
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {

            params.putString("gatoken", getAccessToken());
            params.putString("interfaceStyle", "3");
            params.putString("accesstoken", getAccessToken());
        } else {
            params.putString("accesstoken", getAccessToken());
        }

        BeldelinToastUtil.showProgressDialog(context, "", "");

        // 调用url
        BeldelinConf conf = BeldelinConf.getConf();
        String url ;
        // The same isFromUserCenter flag selects the endpoint here and later decides how much of
        // the reply is applied to the user.
        if(isFromUserCenter){
            url = conf.userCenterMobileBindUrl().s();
        }else{
            url = conf.mobileBindCodeUrl().s();
        }


        asyncRequest(url, params, "POST", new RequestListener() {

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "mobileBind:" + response);

                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject v = BeldelinUtil.parseJson(response);

                    int retcode = v.getInt("retcode");
                    String retmsg = String.valueOf(v.get("retmsg"));

                    if (retcode == 0) {

                        JSONObject data = v.getJSONObject("data");
                        // bind_status is read with get, so a reply without it throws and stops in
                        // the catch block. String.valueOf turns a numeric 1 into "1", so the
                        // comparison below still matches.
                        String bindStatus = String.valueOf(data
                                .get("bind_status"));
                        BeldelinEntity kUser = TorlaRia.getUserEntity();
                        // The bind status is recorded on the entity before any branch, so callers
                        // can read it even when the account fields are left unchanged.
                        kUser.setBindConfirm(bindStatus);


                        // Account fields are replaced only for bind status "1" outside the user
                        // center. A user-center bind keeps the current user id and names, and gets
                        // only the status, the token and the marker set below.
                        if ("1".equals(bindStatus) && !isFromUserCenter ) {
                            BeldelinConf.setParam("isbind",
                                    String.valueOf(data.get("isbind")));
                            BeldelinConf.setParam("uid", data.getString("user_id"));
                            kUser.setUserId(data.getString("user_id"));
                            kUser.setAutoName(data.getString("auto_name"));
                            // optInt falls back to 0, so a present but non-numeric is_bind_mobile
                            // is stored as 0.
                            if (data.has("is_bind_mobile")) {
                                int isBindMobile = data.optInt("is_bind_mobile",
                                        0);
                                kUser.setIsBindMobile(isBindMobile);
                            }
                            if (data.has("is_bind_email")) {
                                int isBindEml = data.optInt("is_bind_email", 0);
                                kUser.setIsBindEmail(isBindEml);
                            }
                            if (data.has("official_name")) {
                                kUser.setOfficialName(data.optString(
                                        "official_name", ""));
                            }
                            if (data.has("google_username")) {
                                kUser.setGgUserName(data.optString(
                                        "google_username", ""));
                            }
                            if (data.has("twitter_username")) {
                                kUser.setTwUserName(data.optString(
                                        "twitter_username", ""));
                            }
                            if (data.has("facebook_username")) {
                                kUser.setFbUserName(data.optString(
                                        "facebook_username", ""));
                            }
                            if (data.has("mobile")) {
                                kUser.setMobile(String.valueOf(data.optString(
                                        "mobile", "")));
                            }
                            if (data.has("email")) {
                                kUser.setEmail(String.valueOf(data.optString(
                                        "email", "")));
                            }
                            // bindmark goes to BeldelinConf params, as in the unbind handlers.
                            if (data.has("bindmark")) {
                                BeldelinConf.setParam("bindmark",
                                        data.getString("bindmark"));
                            }

                        }
                        // A returned token is stored whether or not the account fields were
                        // replaced.
                        if (data.has("access_token")) {
                            BeldelinConf.setParam("accessToken",
                                    data.getString("access_token"));
                        }
                        // The entity is stored before the user-center adjustment below.
                        TorlaRia.setUser(kUser);

                        if (isFromUserCenter) {
                            // For a user-center bind, isBindMobile is set to 9 after setUser, on
                            // the entity getUserEntity returns at that point, not on kUser before
                            // storing it.
                            TorlaRia.getUserEntity().setIsBindMobile(9);
                        }

                        bandListener.onComplete(retcode, retmsg, kUser);

                    } else {
                        // Any non-zero retcode, including 200, goes straight to the listener with
                        // a null entity. Unlike the unbinds, there is no dialog branch here.
                        bandListener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "MOBILE_BIND:" + e.getMessage());
                }
            }
        });
    }

    /**
     * @param context
     * @param bundle
     *            手机号、验证码和绑定确认标记
     * @param bandListener
     */
    public static void mobileBind(final Context context, final Bundle bundle,
                                  final LoginListener bandListener) {

        // Delegates with isFromUserCenter false, so the mobileBindCodeUrl endpoint is used and
        // bind status "1" refreshes the account fields.
        mobileBind(context, bundle, false, bandListener);
    }

    /**
     * Callback for calls that yield a user. errorCode is the server retcode, 0 on success, or 100
     * when GoogleSdk cannot be reached, and kuser is null on every failure path shown here.
     */
    public interface LoginListener {
        void onComplete(int errorCode, String error, BeldelinEntity kuser);
    }

    /**
     * Callback without a user, used by getMobileCode and getGoogleAuth. getGoogleAuth reports code
     * 100 when GoogleSdk is missing.
     */
    public interface DialogListener {
        void onComplete(int errorCode, String error);
    }

    /**
     * Receives the raw response body from asyncRequest, and the handlers here do their JSON
     * parsing in onComplete. FileNotFoundException and MalformedURLException are both subclasses
     * of IOException, so these callbacks split network failures by type.
     */
    public interface RequestListener {

        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);
    }
}
