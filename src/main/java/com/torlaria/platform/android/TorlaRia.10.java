/*
 * Static helpers that request verification codes and bind or unbind a mobile number or email on
 * the current account. Each method builds a Bundle from getRequestParams plus the account's auto
 * name and access token, shows a progress dialog, and posts the Bundle through asyncRequest. The
 * RequestListener hides the dialog, reads retcode and retmsg from the JSON reply, and reports them
 * to the caller's listener. On success, the bind and unbind flows copy fields from the reply's
 * data object into the shared BeldelinEntity from getUserEntity and into BeldelinConf params, then
 * store the entity with setUser. When the login_interface param is "6", extra gatoken and
 * interfaceStyle fields are sent, and a retcode of 200 from an unbind opens showGaBindDialog
 * instead of calling the listener.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method here reads and writes shared state through getUserEntity,
 * setUser and the BeldelinConf params, so calls made from different screens all see the same
 * account.
 */
public class TorlaRia {

    /**
     * 登录回调
     */
    public interface LoginListener {
        /**
         * code is the server retcode, or -1 for the network failures handled in emailBind. user is
         * the updated entity on a full success, and null on a non-zero retcode or on a user-center
         * unbind.
         */
        public void onComplete(int code, String message, BeldelinEntity user);
    }


    /**
     * 对话框回调接口
     */
    public interface DialogListener {
        /**
         * code is the server retcode, or -1 when getEmailCode's request fails with one of the
         * three exception types.
         */
        public void onComplete(int code, String message);
    }

    /**
     * Passed to asyncRequest. onComplete receives the raw response body and the other methods
     * receive the request's exceptions; a method left empty means that outcome produces no
     * callback to the caller.
     */
    public interface RequestListener {//请求返回的回调接口
        public void onComplete(String response);

        public void onIOException(IOException e);

        /**
         * FileNotFoundException is a subclass of IOException, yet it has its own callback; the
         * listeners in this class that report network errors treat all three exception types the
         * same way.
         */
        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);
    }


    /**
     * 获取解绑验证码
     */
    public static void getUnbindCode(final Context context, String type, String code, final DialogListener listener) {
        // getRequestParams supplies the common parameters. The lines below add the account
        // identity, the verification code and the unbind type on top of them.
        Bundle bundle = getRequestParams(context);
        bundle.putString("auto_name", getAutoName());
        // The token key is spelled "accesstoken" here, "access_token" in getEmailCode and "token"
        // on the non-user-center unbind path, so copy each key exactly as it stands when adding a
        // request.
        bundle.putString("accesstoken", getAccessToken());
        bundle.putString("code", code);
        bundle.putString("type", type);

        // The progress dialog is hidden as the first step of onComplete, before parsing, so a
        // reply that fails to parse still removes the dialog.
        BeldelinToastUtil.showProgressDialog(context, "", "");
        final String url = BeldelinConf.getConf().getUnbindVerifyCodeUrl().s();
        TorlaRia.asyncRequest(url, bundle, "POST", new RequestListener() {

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", ".getVerifyCode:" + response);
                BeldelinToastUtil.hideProgressDialog();
                // A reply that isn't JSON, or lacks retcode or retmsg, throws inside this try. The
                // exception is only logged and the listener is not called.
                try {
                    JSONObject json = BeldelinUtil.parseJson(response);
                    int retcode = json.getInt("retcode");
                    // String.valueOf accepts retmsg whether the server sends it as a string or a
                    // number; json.get throws if the key is absent.
                    String retmsg = String.valueOf(json.get("retmsg"));
                    // The server message is shown as a toast for every retcode, success or
                    // failure, before the listener runs.
                    BeldelinToastUtil.showMessage(context, retmsg);
                    if (listener != null) {
                        listener.onComplete(retcode, retmsg);
                    }

                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "getVerifyCode:" + e.getMessage());
                }

            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onIOException(IOException e) {
            }
        });

    }

    /**
     * 手机解绑
     *
     * @param context
     * @param isfromUsercenter 是否是从用户中心发起请求
     * @param code             验证码
     * @param listener         回调
     */
    public static void mobileUnbind(final Activity context, final boolean isfromUsercenter, String code, final LoginListener listener) {
        // The unbind target is not passed in. The server is given the current token, and on the
        // non-user-center path also the mobile read from the stored entity.
        Bundle bundle = getRequestParams(context);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("code", code);
        final String url;
        // The user-center path sends the token as "accesstoken" to userCenterMobileUnbindUrl. The
        // other path sends it as "token" with the stored mobile, so getUserEntity must return an
        // entity there or this line throws before any request is made.
        if (isfromUsercenter) {
            bundle.putString("accesstoken", getAccessToken());
            url = BeldelinConf.getConf().userCenterMobileUnbindUrl().s();

        } else {
            bundle.putString("token", getAccessToken());
            bundle.putString("mobile", TorlaRia.getUserEntity().getMobile());
            url = BeldelinConf.getConf().mobileUnbindUrl().s();
        }
        //增加参数
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
            // Added after either branch, so in interface mode "6" the same token goes out twice,
            // under its branch key and as gatoken, together with interfaceStyle "3".
            bundle.putString("gatoken", TorlaRia.getAccessToken());
            bundle.putString("interfaceStyle", "3");
        }

        BeldelinToastUtil.showProgressDialog(context, "", "");

        // On retcode 0 the flow updates the account. On retcode 200 it hands the same listener to
        // showGaBindDialog and does not call it here. Any other retcode reaches the listener with
        // a null user.
        TorlaRia.asyncRequest(url, bundle, "POST", new RequestListener() {

            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "mobileUnbind:" + response);
                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject json = BeldelinUtil.parseJson(response);
                    int retcode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));

                    if (retcode == 0) {

                        if (isfromUsercenter) {
                            // The user-center success path only clears the local mobile-bind flag
                            // and returns a null user. It does not read the data object, refresh
                            // the token or call setUser.
                            TorlaRia.getUserEntity().setIsBindMobile(0);

                            listener.onComplete(retcode, retmsg, null);
                        } else {
                            // getJSONObject throws when data is missing. The catch below then logs
                            // the error and the listener is never called.
                            JSONObject dataJson = json.getJSONObject("data");
                            String unbindStatus = String
                                    .valueOf(dataJson.optString("unbind_status", "0"));

                            // The entity from getUserEntity is changed in place. setUser below
                            // stores that same reference after all updates have been made.
                            BeldelinEntity userEntity = TorlaRia.getUserEntity();
                            userEntity.setUnbindConfirm(unbindStatus);
                            // Only status "0" copies account fields. Any other status records only
                            // the status through setUnbindConfirm, but still refreshes the token,
                            // calls setUser and reports success with the entity.
                            if ("0".equals(unbindStatus)) {
                                // The mobile is cleared before the optional fields are read, so it
                                // stays empty unless the reply includes a "mobile" key, which the
                                // check further down writes back.
                                userEntity.setMobile("");
                                // isbind, user_id and auto_name are required. get and getString
                                // throw when any of them is missing, which skips setUser and the
                                // listener.
                                BeldelinConf.setParam("isbind",
                                        String.valueOf(dataJson.get("isbind")));
                                BeldelinConf.setParam("uid", dataJson.getString("user_id"));
                                userEntity.setUserId(dataJson.getString("user_id"));
                                userEntity.setAutoName(dataJson.getString("auto_name"));
                                // Each optional field is guarded by has(), so a key missing from
                                // the reply keeps the entity's previous value instead of being
                                // reset to the optInt or optString default.
                                if (dataJson.has("is_bind_mobile")) {
                                    userEntity.setIsBindMobile(
                                            dataJson.optInt("is_bind_mobile", 0));
                                }
                                if (dataJson.has("is_bind_email")) {
                                    userEntity.setIsBindEmail(
                                            dataJson.optInt("is_bind_email", 0));
                                }
                                if (dataJson.has("official_name")) {
                                    userEntity.setOfficialName(
                                            dataJson.optString("official_name", ""));
                                }
                                if (dataJson.has("google_username")) {
                                    userEntity.setGgUserName(
                                            dataJson.optString("google_username", ""));
                                }
                                if (dataJson.has("twitter_username")) {
                                    userEntity.setTwUserName(
                                            dataJson.optString("twitter_username", ""));
                                }
                                if (dataJson.has("facebook_username")) {
                                    userEntity.setFbUserName(
                                            dataJson.optString("facebook_username", ""));
                                }
                                if (dataJson.has("mobile")) {
                                    userEntity.setMobile(
                                            String.valueOf(dataJson.optString("mobile", "")));
                                }
                                if (dataJson.has("email")) {
                                    userEntity.setEmail(
                                            String.valueOf(dataJson.optString("email", "")));
                                }
                                if (dataJson.has("bindmark")) {
                                    BeldelinConf.setParam("bindmark",
                                            dataJson.getString("bindmark"));
                                }
                                //如果解绑的是已绑定的手机号或者邮箱则重置上次登录方式
                                if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                                    // In interface mode "6" the saved last_login_type in the
                                    // "loginCofig" prefs is blanked, because the removed mobile
                                    // may have been the last login method.
                                    BeldelinUtil.savePrefs(context,
                                            "loginCofig",
                                            "last_login_type", "");
                                }
                            }

                            // A new access_token is stored whatever the unbind status is, so calls
                            // made after this use the token returned by the server.
                            if (dataJson.has("access_token")) {
                                BeldelinConf.setParam("accessToken", dataJson.getString("access_token"));
                            }
                            TorlaRia.setUser(userEntity);
                            // listener is called without a null check on this path. A null
                            // listener throws here, and the catch below only logs it.
                            listener.onComplete(retcode, retmsg, userEntity);
                        }
                    } else if (retcode == 200) {
                        //没有绑定ga那么弹出绑定ga的流程
                        TorlaRia.showGaBindDialog(context, listener);
                    } else {
                        listener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    // Any exception thrown after a successful parse, including one from the
                    // listener itself, ends here and is only logged.
                    BeldelinUtil.logd("TorlaRia", "mobileUnbind:" + e.getMessage());
                }
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }
        });
    }

    /**
     * 手机集成解绑
     *
     * @param context  上下文
     * @param code     验证码
     * @param listener 获取解绑结果的回调接口
     */
    public static void mobileUnbind(final Activity context, String code, final LoginListener listener) {
        //默认false
        mobileUnbind(context, false, code, listener);
    }

    /**
     * 获取邮箱验证码,背景dialog默认转菊花
     *
     * @param email    邮箱账号
     * @param usercode 用户的usercode
     * @param style    类型
     * @param context  上下文
     * @param listener 验证回调接口
     */
    public static void getEmailCode(final Context context, String style, String email, String usercode, final DialogListener listener) {
        // Unlike the unbind methods, the email address is passed in by the caller rather than read
        // from the stored entity.
        Bundle bundle = getRequestParams(context);
        bundle.putString("email", email);
        bundle.putString("auto_name", getAutoName());
        // This endpoint takes the token under "access_token", with an underscore.
        bundle.putString("access_token", getAccessToken());
        bundle.putString("usercode", usercode);
        bundle.putString("style", style);

        BeldelinToastUtil.showProgressDialog(context, "", "");

        final String url = BeldelinConf.getConf().getEmailCodeUrl().s();
        TorlaRia.asyncRequest(url, bundle, "POST", new RequestListener() {

            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "getEmailCode:" + response);
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject json = BeldelinUtil.parseJson(response);
                    int retcode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));

                    // The server message is shown to the user whether or not a listener was given.
                    BeldelinToastUtil.showMessage(context, retmsg);

                    if (listener != null) {
                        listener.onComplete(retcode, retmsg);
                    }

                } catch (Exception e) {
                }
            }


            // The three failure callbacks all report -1 with the localized network error text from
            // SwiftLang, and only when a listener was given.
            public void onIOException(IOException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError());
                }
            }

            public void onFileNotFoundException(FileNotFoundException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError());
                }
            }

            public void onMalformedURLException(MalformedURLException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError());
                }
            }
        });
    }

    /**
     * 获取邮箱验证码,背景dialog默认转菊花
     *
     * @param email    邮箱账号
     * @param style    类型
     */
    public static void getEmailCode(final Context context, String style, String email) {
        // Passes a fixed usercode and no listener, so the caller learns the outcome only through
        // the toast shown in onComplete.
        getEmailCode(context, style, email, "1234", null);
    }

    /**
     * The caller's bundle must hold email, code and bindconfirm. Only those three keys are copied
     * into a new Bundle built on the common params; a missing key is sent as null.
     */
    public static void emailBind(final Context context, Bundle bundle, final boolean isfromusercenter, final LoginListener listener) {
        Bundle bundle_ = getRequestParams(context);
        bundle_.putString("auto_name", getAutoName());
        bundle_.putString("email", bundle.getString("email"));
        bundle_.putString("code", bundle.getString("code"));
        bundle_.putString("bindconfirm", bundle.getString("bindconfirm"));
        //增加参数
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
            // In interface mode "6" the same access token is sent under three keys; in the other
            // branch it is sent only as accesstoken.
            bundle_.putString("gatoken", TorlaRia.getAccessToken());
            bundle_.putString("interfaceStyle", "3");
            bundle_.putString("accesstoken", TorlaRia.getAccessToken());
        } else {
            bundle_.putString("accesstoken", getAccessToken());
        }
        BeldelinToastUtil.showProgressDialog(context, "", "");
        final BeldelinConf conf = BeldelinConf.getConf();
        final String url;
        // isfromusercenter only selects the endpoint here. It also decides below whether the
        // reply's account fields are copied.
        if (isfromusercenter) {
            url = conf.userCenterEmailBindUrl().s();

        } else {
            url = conf.emailBindCodeUrl().s();
        }
        TorlaRia.asyncRequest(url, bundle_, "POST", new RequestListener() {

            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "emailBind:" + response);
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject json = BeldelinUtil.parseJson(response);

                    int retcode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));

                    // retcode 0 always updates the token and the stored entity. Any other retcode
                    // goes to the listener with a null user.
                    if (retcode == 0) {
                        JSONObject dataJson = json.getJSONObject("data");
                        // bind_status is required, because get throws when it is missing. It is
                        // recorded on the entity through setBindConfirm before the status check.
                        String bindconfirm = String.valueOf(dataJson.get("bind_status"));

                        BeldelinEntity userEntity = TorlaRia.getUserEntity();
                        userEntity.setBindConfirm(bindconfirm);
                        // Account fields are copied only when bind_status is "1" and the request
                        // did not come from the user center. For example, a user-center bind with
                        // status "1" records only the status and the token.
                        if ("1".equals(bindconfirm) && !isfromusercenter) {
                            BeldelinConf.setParam("isbind", String.valueOf(dataJson.get("isbind")));
                            BeldelinConf.setParam("uid", dataJson.getString("user_id"));
                            userEntity.setUserId(dataJson.getString("user_id"));
                            userEntity.setAutoName(dataJson.getString("auto_name"));
                            if (dataJson.has("is_bind_mobile")) {
                                userEntity.setIsBindMobile(
                                        dataJson.optInt("is_bind_mobile", 0));
                            }
                            if (dataJson.has("is_bind_email")) {
                                userEntity.setIsBindEmail(
                                        dataJson.optInt("is_bind_email", 0));
                            }
                            if (dataJson.has("official_name")) {
                                userEntity.setOfficialName(
                                        dataJson.optString("official_name", ""));
                            }
                            if (dataJson.has("google_username")) {
                                userEntity.setGgUserName(
                                        dataJson.optString("google_username", ""));
                            }
                            if (dataJson.has("twitter_username")) {
                                userEntity.setTwUserName(
                                        dataJson.optString("twitter_username", ""));
                            }
                            if (dataJson.has("facebook_username")) {
                                userEntity.setFbUserName(
                                        dataJson.optString("facebook_username", ""));
                            }
                            if (dataJson.has("mobile")) {
                                userEntity.setMobile(String.valueOf(dataJson.optString("mobile", "")));
                            }
                            if (dataJson.has("email")) {
                                userEntity.setEmail(String.valueOf(dataJson.optString("email", "")));
                            }
                            if (dataJson.has("bindmark")) {
                                BeldelinConf.setParam("bindmark", dataJson.getString("bindmark"));
                            }
                        }

                        // The token is refreshed on every success, including bind statuses other
                        // than "1".
                        if (dataJson.has("access_token")) {
                            BeldelinConf.setParam("accessToken", dataJson.getString("access_token"));
                        }
                        TorlaRia.setUser(userEntity);
                        // Runs after setUser and reads the entity again through getUserEntity. A
                        // user-center bind leaves isBindEmail at 9 rather than a value taken from
                        // the reply.
                        if (isfromusercenter) {
                            TorlaRia.getUserEntity().setIsBindEmail(9);
                        }
                        // The success and failure paths call listener without a null check, but
                        // the network callbacks below do check it, so a null listener only works
                        // when the request fails with an exception.
                        listener.onComplete(retcode, retmsg, userEntity);
                    } else {
                        listener.onComplete(retcode, retmsg, null);
                    }

                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "EMAIL_BIND:" + e.getMessage());
                }
            }


            // A failed request reports -1 with the localized network error text and a null user.
            public void onIOException(IOException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                }
            }

            public void onFileNotFoundException(FileNotFoundException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                }
            }

            public void onMalformedURLException(MalformedURLException e) {
                if (listener != null) {
                    listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                }
            }
        });
    }

    /**
     * 邮箱集成
     *
     * @param context  上下文
     * @param bundle   具体参数：email，code，bindconfirm
     * @param listener 邮箱绑定的回调接口
     */
    public static void emailBind(final Context context, Bundle bundle, final LoginListener listener) {
        //默认不是从用户中心发起此次请求
        emailBind(context, bundle, false, listener);
    }

    /**
     * 邮箱解绑
     *
     * @param context
     * @param isfromusercenter 是否从用户中心发起的请求
     * @param code             验证码
     * @param listener         回调
     */
    public static void emailUnbind(final Activity context, final boolean isfromusercenter, String code, final LoginListener listener) {
        // Same structure as mobileUnbind, but for the stored email. Both the user-center flag and
        // the "6" interface mode change the parameters and the endpoint in the same way.
        Bundle bundle = getRequestParams(context);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("code", code);
        final String url;
        if (isfromusercenter) {
            bundle.putString("accesstoken", getAccessToken());
            url = BeldelinConf.getConf().userCenterEmailUnbindUrl().s();

        } else {
            // The non-user-center path sends the email read from the stored entity, so that entity
            // must exist before this call.
            bundle.putString("token", getAccessToken());
            bundle.putString("email", TorlaRia.getUserEntity().getEmail());
            url = BeldelinConf.getConf().emailUnbindUrl().s();
        }

        //增加参数
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
            // As in mobileUnbind, interface mode "6" adds gatoken and interfaceStyle "3" on top of
            // whichever token key the branch already set.
            bundle.putString("gatoken", TorlaRia.getAccessToken());
            bundle.putString("interfaceStyle", "3");
        }

        BeldelinToastUtil.showProgressDialog(context, "", "");

        TorlaRia.asyncRequest(url, bundle, "POST", new RequestListener() {

            public void onComplete(String response) {

                BeldelinUtil.logd("TorlaRia", "emailBind:" + response);
                BeldelinToastUtil.hideProgressDialog();

                try {
                    JSONObject json = BeldelinUtil.parseJson(response);
                    int retcode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));

                    // The retcode handling matches mobileUnbind: 0 updates the account, 200 opens
                    // showGaBindDialog with this listener, and any other value returns a null
                    // user.
                    if (retcode == 0) {
                        if (isfromusercenter) {
                            // A user-center success only clears the local email-bind flag and does
                            // not read data.
                            TorlaRia.getUserEntity().setIsBindEmail(0);

                            listener.onComplete(retcode, retmsg, null);
                        } else {
                            // A missing data object throws. The catch logs it and the listener is
                            // not called.
                            JSONObject dataJson = json.getJSONObject("data");
                            String unbindStatus = String
                                    .valueOf(dataJson.optString("unbind_status", "0"));

                            BeldelinEntity userEntity = TorlaRia.getUserEntity();
                            userEntity.setUnbindConfirm(unbindStatus);
                            // As in mobileUnbind, a missing unbind_status defaults to "0", and
                            // only that value copies the account fields.
                            if ("0".equals(unbindStatus)) {
                                BeldelinConf.setParam("isbind",
                                        String.valueOf(dataJson.get("isbind")));
                                BeldelinConf.setParam("uid", dataJson.getString("user_id"));
                                userEntity.setUserId(dataJson.getString("user_id"));
                                userEntity.setAutoName(dataJson.getString("auto_name"));
                                // The email is cleared before the optional fields are read, so it
                                // stays empty unless the reply includes an "email" key.
                                userEntity.setEmail("");
                                if (dataJson.has("is_bind_mobile")) {
                                    userEntity.setIsBindMobile(
                                            dataJson.optInt("is_bind_mobile", 0));
                                }
                                if (dataJson.has("is_bind_email")) {
                                    userEntity.setIsBindEmail(
                                            dataJson.optInt("is_bind_email", 0));
                                }
                                if (dataJson.has("official_name")) {
                                    userEntity.setOfficialName(
                                            dataJson.optString("official_name", ""));
                                }
                                if (dataJson.has("google_username")) {
                                    userEntity.setGgUserName(
                                            dataJson.optString("google_username", ""));
                                }
                                if (dataJson.has("twitter_username")) {
                                    userEntity.setTwUserName(
                                            dataJson.optString("twitter_username", ""));
                                }
                                if (dataJson.has("facebook_username")) {
                                    userEntity.setFbUserName(
                                            dataJson.optString("facebook_username", ""));
                                }
                                if (dataJson.has("mobile")) {
                                    userEntity.setMobile(
                                            String.valueOf(dataJson.optString("mobile", "")));
                                }
                                if (dataJson.has("email")) {
                                    userEntity.setEmail(
                                            String.valueOf(dataJson.optString("email", "")));
                                }
                                if (dataJson.has("bindmark")) {
                                    BeldelinConf.setParam("bindmark",
                                            dataJson.getString("bindmark"));
                                }
                                //如果解绑的是已绑定的手机号或者邮箱则重置上次登录方式
                                if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                                    // Blanks the saved last login type, because the removed email
                                    // may have been the method used last.
                                    BeldelinUtil.savePrefs(context,
                                            "loginCofig",
                                            "last_login_type", "");
                                }
                            }
                            // The token is stored for every unbind status, matching mobileUnbind.
                            if (dataJson.has("access_token")) {
                                BeldelinConf.setParam("accessToken", dataJson.getString("access_token"));
                            }

                            TorlaRia.setUser(userEntity);
                            // Passes the entity read back through getUserEntity after setUser,
                            // where mobileUnbind passes its local reference.
                            listener.onComplete(retcode, retmsg, TorlaRia.getUserEntity());
                        }
                    } else if (retcode == 200) {
                        //没有绑定ga那么弹出绑定ga的流程
                        TorlaRia.showGaBindDialog(context, listener);
                    } else {
                        listener.onComplete(retcode, retmsg, null);
                    }
                } catch (Exception e) {
                    // Parse errors, missing required keys and exceptions thrown by the listener
                    // all end here and are only logged.
                    BeldelinUtil.logd("TorlaRia", "EMAIL_UNBIND:" + e.getMessage());
                }
            }


            public void onIOException(IOException e) {
            }

            public void onFileNotFoundException(FileNotFoundException e) {
            }

            public void onMalformedURLException(MalformedURLException e) {
            }
        });
    }

    /**
     * 邮箱集成解绑
     *
     * @param context  上下文
     * @param code     验证码
     * @param listener 获取解绑结果的回调接口
     */
    public static void emailUnbind(final Activity context, String code, final LoginListener listener) {
        // Defaults to the non-user-center path, which sends the stored email under the "token" key
        // and copies the returned account fields.
        emailUnbind(context, false, code, listener);
    }


}
