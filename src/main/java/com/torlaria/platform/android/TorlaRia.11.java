package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.common.RsaUtil;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import org.json.JSONObject;

public class TorlaRia {
    private static Activity context;
    private static int notdelconfirm = 0;

    public interface LoginListener {
        public void onComplete(int retCode, String retMsg, BeldelinEntity user);
    }

    public interface DialogListener {
        public void onComplete(int retCode, String retMsg);
    }

    public interface RequestListener {
        public void onComplete(String response);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onIOException(IOException e);

        public void onMalformedURLException(MalformedURLException e);
    }

    public interface FindpswListener {
        public void onComplete(int retCode, String retMsg, String mobile, String email);
    }

    /**
     * Facebook登陆
     */
    public static void facebookAppLogin(final Activity context, final Bundle params,
                                        final LoginListener loginListener) {
        BeldelinTrackingUtills.getInstance(context).reportAction("fbLogin", "", "", null);// 打点

        final String kl_tag_display = BeldelinTrackingUtills.getInstance(context).getSuccessTag(
                "fbLogin");
        final String kl_tag_display_error = BeldelinTrackingUtills.getInstance(
                context).getErrTag("fbLogin");

        Intent fbIntent = getFacebookIntent(context);
        if (fbIntent == null) {
            BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
            loginListener.onComplete(100, "Please add facebookSDK.", null);
            BeldelinTrackingUtills.getInstance(context).reportAction(
                    kl_tag_display_error, "retcode:100retmsg:facebookSDK not available", "", null);
            return;
        }
        fbIntent.putExtra("act", "login");
        fbIntent.putExtra("callback", BeldelinActivityUtil.addCallback(new DialogListener() {
            @Override
            public void onComplete(int retCode, String retMsg) {

                BeldelinUtil.logd("TorlaRia", "facebookLogin:retcode:" + retCode);

                if (retCode != 0) {
                    loginListener.onComplete(retCode, retMsg, null);
                    BeldelinTrackingUtills.getInstance(context).reportAction(kl_tag_display_error,
                            "retcode:" + retCode + "retmsg:" + retMsg, "", null);// 打点

                    return;
                }

                Bundle bundle = getRequestParams(context);
                bundle.putString("fb_app_id", BeldelinConf.getParam("fbappid"));
                bundle.putString("access_token", retMsg);
                bundle.putString("auto_name", getAutoName());
                bundle.putString("confirm_status", params.getString("confirm_status"));
                if (params != null && params.containsKey("interfaceStyle") && "6".equals(BeldelinConf.getParam("login_interface"))) {
                    bundle.putString("interfaceStyle", params.getString("interfaceStyle"));
                }

                String s = BeldelinUtil.getMetadata(context, "Beldelin.facebook_type");
                bundle.putString("fb_type", s);

                final long startTime = System.currentTimeMillis();
                asyncRequest2(BeldelinConf.getConf().facebookLoginUrl().s(), bundle, "POST",
                        new RequestListener() {
                            @Override
                            public void onMalformedURLException(MalformedURLException e) {
                                loginListener.onComplete(-3, "login err：" + e.getMessage(), null);
                                BeldelinTrackingUtills.getInstance(context).reportError(
                                        kl_tag_display_error, e.getMessage(), "facebookAppLogin");// 打点
                            }

                            @Override
                            public void onIOException(IOException e) {
                                loginListener.onComplete(-1, "login err：" + e.getMessage(), null);
                                BeldelinTrackingUtills.getInstance(context).reportError(
                                        kl_tag_display_error, e.getMessage(), "facebookAppLogin");// 打点
                            }

                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                                loginListener.onComplete(-2, "login err：" + e.getMessage(), null);
                                BeldelinTrackingUtills.getInstance(context).reportError(
                                        kl_tag_display_error, e.getMessage(), "facebookAppLogin");// 打点
                            }

                            @Override
                            public void onComplete(String response) {
                                try {
                                    JSONObject json = BeldelinUtil.parseJson(response);
                                    int retCode = json.getInt("retcode");
                                    String retMsg = String.valueOf(json.get("retmsg"));
                                    long endTime = System.currentTimeMillis();
                                    String switchDoamin = BeldelinConf.getConf().autoLoginUrl().s();

                                    if (json.has("domain")) {
                                        switchDoamin = json.getString("domain");
                                    }
                                    if (retCode == 0) {
                                        JSONObject data = json.getJSONObject("data");
                                        if (data.has("access_token")) {
                                            BeldelinUtil.logd("TorlaRia", "设置accessToken");
                                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                        }

                                        saveUserInfo(data);
                                        if (Arrays.asList(new String[]{"1", "2"}).contains(
                                                String.valueOf(data.get("isbind")))
                                                && "1".equals(params.getString("confirm_status")
                                        )) {
                                            BeldelinBindDialog4new.closeAfterBind = true;
                                            loginListener.onComplete(retCode, retMsg, getUserEntity());
                                        } else {
                                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                            BeldelinConf.setParam("autoName", data.getString("auto_name"));
                                            BeldelinEntity user = new BeldelinEntity(response);
                                            user.setLoginType("facebook");
                                            setUser(user);

                                            loginListener.onComplete(retCode, retMsg, user);
                                            BeldelinUtil.savePrefs(context, "loginCofig",
                                                    "last_login_type", "fb");// 保存上一次的登陆方式
                                        }
                                        BeldelinTrackingUtills.getInstance(context)
                                                .reportAction(kl_tag_display, TorlaRia.getUname(), "", null);// 打点
                                        BeldelinTrackingUtills.getInstance(context).reportTime(
                                                String.valueOf(endTime - startTime), switchDoamin);// 打点

                                    } else {
                                        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                                            BeldelinUtil.savePrefs(context, "loginCofig", "last_login_type", "");// 保存上一次的登陆方式
                                        }
                                        loginListener.onComplete(retCode, retMsg, null);
                                        BeldelinTrackingUtills.getInstance(context).reportAction(
                                                kl_tag_display_error,
                                                "retcode:" + retCode + "retmsg:" + retMsg, "", null);// 打点
                                    }

                                } catch (Exception e) {
                                    loginListener.onComplete(-4, "login err：" + e.getMessage(),
                                            null);
                                    BeldelinTrackingUtills.getInstance(context).reportError(
                                            kl_tag_display_error, e.getMessage(),
                                            "facebookAppLogin");// 打点
                                }
                            }
                        });
            }
        }));
        context.startActivity(fbIntent);
    }

    /**
     * 手机+验证码登录
     */
    public static void mobileLogin(final Context activity, final Bundle params,
                                   final LoginListener loginListener) {
        Bundle bundle = getRequestParams(activity);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("mobile", params.getString("mobile"));// 手机号
        bundle.putString("code", params.getString("code"));// 短信验证码
        bundle.putString("confirm_status", params.getString("confirm_status"));
        if (params != null && params.containsKey("interfaceStyle") && "6".equals(BeldelinConf.getParam("login_interface"))) {
            bundle.putString("interfaceStyle", params.getString("interfaceStyle"));
        }
        BeldelinTrackingUtills.getInstance(activity).reportAction("mobileLogin",
                params.getString("mobile"), "", null);// 打点
        final String kl_tag_display = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(
                "mobileLogin");
        final String kl_tag_display_error = BeldelinTrackingUtills.getInstance(activity)
                .getErrTag("mobileLogin");
        BeldelinToastUtil.showProgressDialog(activity, "", "");
        asyncRequest(BeldelinConf.getConf().mobileLoginUrl().s(), bundle, "POST", new RequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "mobileLogin");// 打点
            }

            @Override
            public void onIOException(IOException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "mobileLogin");// 打点
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "mobileLogin");// 打点
            }

            @Override
            public void onComplete(String retMsg) {
                BeldelinToastUtil.hideProgressDialog();
                BeldelinUtil.logd("TorlaRia", "mobileLogin: response received");
                try {
                    JSONObject json = BeldelinUtil.parseJson(retMsg);
                    int retCode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));
                    if (retCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("access_token")) {
                            BeldelinUtil.logd("TorlaRia", "设置accessToken");
                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                        }
                        saveUserInfo(data);
                        if (Arrays.asList(new String[]{"1", "2"}).contains(
                                String.valueOf(data.get("isbind")))
                                && "1".equals(params.getString("confirm_status")
                        )) {
                            BeldelinBindDialog4new.closeAfterBind = true;
                            loginListener.onComplete(retCode, retmsg, getUserEntity());
                        } else {
                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                            BeldelinConf.setParam("autoName", data.getString("auto_name"));
                            BeldelinEntity user = new BeldelinEntity(retMsg);
                            setUser(user);
                            loginListener.onComplete(0, retmsg, user);
                        }
                        BeldelinTrackingUtills.getInstance(activity).reportAction(kl_tag_display,
                                TorlaRia.getUname(), "", null);// 打点
                    } else {
                        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                            BeldelinUtil.savePrefs(activity, "loginCofig", "last_login_type", "");// 保存上一次的登陆方式
                        }
                        loginListener.onComplete(retCode, retmsg, null);
                        BeldelinTrackingUtills.getInstance(activity)
                                .reportAction(
                                        kl_tag_display_error,
                                        "retcode:" + retCode + " retmsg:" + retmsg, "", null);// 打点
                    }
                } catch (Exception e) {
                    BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                            e.getMessage(), "mobileLogin");// 打点
                }
            }
        });
    }

    /**
     * 邮箱+验证码登录
     */
    public static void emailLogin(final Context activity, final Bundle params,
                                  final LoginListener loginListener) {
        Bundle bundle = getRequestParams(activity);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("email", params.getString("email"));
        bundle.putString("code", params.getString("code"));
        bundle.putString("confirm_status", params.getString("confirm_status"));
        BeldelinTrackingUtills.getInstance(activity).reportAction("emailLogin",
                params.getString("email"), "", null);// 打点
        final String kl_tag_display = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(
                "emailLogin");
        final String kl_tag_display_error = BeldelinTrackingUtills.getInstance(activity)
                .getErrTag("emailLogin");
        if (params != null && params.containsKey("interfaceStyle") && "6".equals(BeldelinConf.getParam("login_interface"))) {
            bundle.putString("interfaceStyle", params.getString("interfaceStyle"));
        }
        asyncRequest(BeldelinConf.getConf().emailLoginUrl().s(), bundle, "POST", new RequestListener() {
            @Override
            public void onMalformedURLException(MalformedURLException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "emailLogin");// 打点
            }

            @Override
            public void onIOException(IOException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "emailLogin");// 打点
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "emailLogin");// 打点
            }

            @Override
            public void onComplete(String retMsg) {
                try {
                    JSONObject json = BeldelinUtil.parseJson(retMsg);
                    int retCode = json.getInt("retcode");
                    String retmsg = String.valueOf(json.get("retmsg"));

                    if (retCode == 0) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("access_token")) {
                            BeldelinUtil.logd("TorlaRia", "设置accessToken");
                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                        }
                        saveUserInfo(data);
                        if (Arrays.asList(new String[]{"1", "2"}).contains(
                                String.valueOf(data.get("isbind")))
                                && "1".equals(params.getString("confirm_status")
                        )) {
                            BeldelinBindDialog4new.closeAfterBind = true;
                            loginListener.onComplete(retCode, retmsg, getUserEntity());
                        } else {
                            BeldelinConf.setParam("accessToken", data.getString("access_token"));
                            BeldelinConf.setParam("autoName", data.getString("auto_name"));
                            BeldelinEntity user = new BeldelinEntity(retMsg);
                            setUser(user);
                            loginListener.onComplete(0, retmsg, user);
                        }
                        BeldelinTrackingUtills.getInstance(activity)
                                .reportAction(kl_tag_display, TorlaRia.getUname(), "", null);// 打点
                    } else {
                        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                            BeldelinUtil.savePrefs(activity, "loginCofig", "last_login_type", "");// 保存上一次的登陆方式
                        }
                        BeldelinTrackingUtills.getInstance(activity)
                                .reportAction(
                                        kl_tag_display_error,
                                        "retcode:" + retCode + " retmsg:" + retmsg, "",
                                        null);// 打点
                        loginListener.onComplete(retCode, retmsg, null);
                    }
                } catch (Exception e) {
                    BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                            e.getMessage(), "emailLogin");// 打点
                }
            }
        });
    }

    public static Bundle getRequestParams(Context context) {
        Bundle bundle = new Bundle();
        String selflogin = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "selflogin");
        bundle.putString("selflogin", selflogin);
        bundle.putString("package", context.getPackageName());
        bundle.putString("pid", getProductId());
        bundle.putString("lang", getLang());
        bundle.putString("location", getLocation());
        bundle.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        bundle.putString("device_type", "android");

        String deviceData = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "device_data");
        if (TextUtils.isEmpty(deviceData)) {
            BeldelinUtil.logd("TorlaRia", "缓存的device_data为空，使用真实设备信息");
            deviceData = RsaUtil.encrypt(
                    RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                    getDeviceData(context));
        }
        bundle.putString("data", deviceData);

        bundle.putString("unionid", BeldelinConf.getParam("unionid"));
        bundle.putString("subunionid", BeldelinConf.getParam("subunionid"));
        bundle.putString("ip", BeldelinConf.getParam("ip"));

        bundle.putString("notdelconfirm", "" + notdelconfirm);

        if (needSetProductArea) {
            bundle.putString("country_code", getSystemLocation(context));
            bundle.putString("area", BeldelinConf.getParam("areaName"));
        }

        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
            if (!TextUtils.isEmpty(getAccessToken())) {
                bundle.putString("gatoken", getAccessToken());
            }
        }
        return bundle;
    }

    private static boolean needSetProductArea = true;

    /**
     * 找回密码
     */
    public static void findPsw(final Context activity, Bundle params,
                               final FindpswListener listener) {
        Bundle bundle = getRequestParams(activity);
        bundle.putString("user_name", params.getString("user_name"));
        bundle.putString("usercode", params.getString("usercode"));
        bundle.putString("setup", params.getString("setup"));

        if (params.containsKey("verify_type"))
            bundle.putString("verify_type", params.getString("verify_type"));

        if (params.containsKey("password"))
            bundle.putString("password",
                    BeldelinUtil.md5(params.getString("password")));

        BeldelinToastUtil.showProgressDialog(activity, "", "");
        asyncRequest(BeldelinConf.getConf().findPswUrl().s(), bundle, "POST", new RequestListener() {

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onComplete(String retMsg) {
                BeldelinUtil.logd("TorlaRia", "findPsw:" + retMsg);
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject json = BeldelinUtil.parseJson(retMsg);

                    int code = json.getInt("retcode");
                    String msg = json.getString("retmsg");

                    String mobile = "";
                    String email = "";

                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");
                        if (data.has("bind_mobile")) {
                            mobile = String.valueOf(data.get("bind_mobile"));
                        }
                        if (data.has("bind_email")) {
                            email = String.valueOf(data.get("bind_email"));
                        }
                    }

                    listener.onComplete(code, msg, mobile, email);
                } catch (Exception e) {
                }
            }
        });

    }

    /**
     * 描述: 查找账号的回调.
     */
    public interface FindacountCallback {
        public void onComplete(int code, String msg, String accountlist);
    }

    /**
     * 描述: 根据用户输入的用户信息查找账号.
     */
    public static void findAccountByInfo(Bundle data,
                                         final FindacountCallback callback) {
        Bundle bundle = getRequestParams(context);

        if (data.containsKey("uid")) {
            bundle.putString("uid", data.getString("uid"));
        }
        if (data.containsKey("mobile")) {
            bundle.putString("mobile", data.getString("mobile"));
        }
        if (data.containsKey("email")) {
            bundle.putString("email", data.getString("email"));
        }
        if (data.containsKey("code")) {
            bundle.putString("code", data.getString("code"));
        }

        BeldelinToastUtil.showProgressDialog(context, "", "");
        asyncRequest(BeldelinConf.getConf().findAccountByInfo().s(), bundle, "POST",
                new RequestListener() {

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        BeldelinUtil.logd("TorlaRia", e.getMessage());
                        callback.onComplete(-1, e.getMessage(), "");
                    }

                    @Override
                    public void onIOException(IOException e) {
                        BeldelinUtil.logd("TorlaRia", e.getMessage());
                        callback.onComplete(-1, e.getMessage(), "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        BeldelinUtil.logd("TorlaRia", e.getMessage());
                        callback.onComplete(-1, e.getMessage(), "");
                    }

                    @Override
                    public void onComplete(String retMsg) {
                        BeldelinUtil.logd("TorlaRia", "findAccountByInfo:" + retMsg);
                        BeldelinToastUtil.hideProgressDialog();
                        try {
                            JSONObject json = BeldelinUtil.parseJson(retMsg);
                            int code = json.getInt("retcode");
                            String msg = json.getString("retmsg");
                            if (json.has("data")) {
                                callback.onComplete(code, msg, json.get("data").toString());
                            } else {
                                callback.onComplete(code, msg, "");
                            }
                        } catch (Exception e) {
                            BeldelinUtil.logd("TorlaRia", e.getMessage());
                            callback.onComplete(-1, e.getMessage(), "");
                        }
                    }
                });
    }

    /**
     * 描述: 根据当前设备查找账号.
     */
    public static void findAccountByDevice(final FindacountCallback callback) {
        Bundle bundle = getRequestParams(context);

        BeldelinToastUtil.showProgressDialog(context, "", "");
        asyncRequest(BeldelinConf.getConf().findAccountByDevice().s(), bundle, "POST", new RequestListener() {

            @Override
            public void onMalformedURLException(MalformedURLException e) {
            }

            @Override
            public void onIOException(IOException e) {
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
            }

            @Override
            public void onComplete(String retMsg) {
                BeldelinUtil.logd("TorlaRia", "findPsw:" + retMsg);
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject json = BeldelinUtil.parseJson(retMsg);

                    int code = json.getInt("retcode");
                    String msg = json.getString("retmsg");

                    if (json.has("data")) {
                        JSONObject data = json.getJSONObject("data");

                        callback.onComplete(code, msg, data.toString());
                    } else {
                        callback.onComplete(code, msg, "");
                    }

                } catch (Exception e) {
                }
            }
        });
    }


}
