package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.common.RsaUtil;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.usercenter.UserCenterUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorlaRia {
    static BeldelinEntity BELDELIN_USER_ENTITY = new BeldelinEntity();
    
    static boolean LOGIN_DIALOG_SHOWING = false;
    
    /*判断是否更新上次使用服务器*/
    private static boolean UPDATE_LAST_SERVER = true;
    /*判断是否发送角色信息*/
    private static boolean SEND_ROLE_INFO = false;

    public static boolean IS_LOGIN = true;
    private static boolean needSetProductArea = true;

    public interface GetServerListListener {
        public void onComplete(int errCode, String errMsg,
                ArrayList<BeldelinServerListEntity> list, String response);
    }

    public interface LoginListener {
        public void onComplete(int errCode, String errMsg, BeldelinEntity entity);
    }

    public interface RegistListener {
        public void onComplete(int errCode, String errMsg, BeldelinEntity entity);
    }

    public interface RequestListener {
        public void onComplete(String response);

        public void onIOException(IOException e);

        public void onFileNotFoundException(FileNotFoundException e);

        public void onMalformedURLException(MalformedURLException e);
    }

    public interface DialogListener {
        public abstract void onComplete(int errCode, String errMsg);
    }

    /**
     * 初始化上次使用服务器
     */
    public static void initServer(String serverId, Context context) {
    	BeldelinConf.setParam("rid", serverId);
        UPDATE_LAST_SERVER = true;
        
        BeldelinTrackingUtills.getInstance(context).reportAction("enterGame","", "", null);
        
        if (UPDATE_LAST_SERVER && !TextUtils.isEmpty(serverId)) {
            Bundle params = BeldelinConf.getBundle("location,lang,pid,rid,uid,"
                    + "uname,package");
            params.putString("act", "User.login");
            params.putString("timestamp",
                    String.valueOf(System.currentTimeMillis() / 1000));

            params.putString("device_type", "android");
            params.putString("subunionid", BeldelinConf.getParam("subunionid"));
            params.putString("ip", BeldelinConf.getParam("ip"));
            params.putString("unionid", BeldelinConf.getParam("unionid"));
            params.putString("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
            params.putString("data",
                    RsaUtil.encrypt(RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey),
                            getDeviceData(context)));

            params.putString("auto_name", BeldelinConf.getParam("autoName"));
            params.putString("accesstoken", getAccessToken());

            if (needSetProductArea) {
                params.putString("country_code", getSystemLocation(context));
                params.putString("area", BeldelinConf.getParam("areaName"));
            }

            asyncRequest(BeldelinConf.getConf().mobileCenterUrl().s(), params,
                    "GET", new RequestListener() {
                        @Override
                        public void onComplete(String response) {
                            BeldelinUtil.logd("TorlaRia",
                                    ":initServer:" + "onComplete:" + response);
                        }

                        @Override
                        public void onIOException(IOException e) {
                            BeldelinUtil.logd("TorlaRia",
                                    ":initServer:" + e.getMessage());
                        }

                        @Override
                        public void onFileNotFoundException(
                                FileNotFoundException e) {
                            BeldelinUtil.logd("TorlaRia",
                                    ":initServer:" + e.getMessage());
                        }

                        @Override
                        public void onMalformedURLException(
                                MalformedURLException e) {
                            BeldelinUtil.logd("TorlaRia",
                                    ":initServer:" + e.getMessage());
                        }
                    });
        }
    }

    /**
     * 获取用户服务器列表
     */
    public static void getServerList(final Context context,
            final GetServerListListener getServerListListener,
            final boolean isParseJson) {
        UPDATE_LAST_SERVER = true;

        Bundle params = BeldelinConf.getBundle("location,lang,pid,uid,package");
        params.putString("act", "User.getServersLista");
        params.putString("send_info", SEND_ROLE_INFO + "");
        params.putString("accesstoken", getAccessToken());
        params.putString("version_name", BeldelinUtil.getApplicationVersion(context));
        params.putString("version_code", BeldelinUtil.getApplicationVersionCode(context) + "");

        if (needSetProductArea) {
            params.putString("country_code", getSystemLocation(context));
            params.putString("area", BeldelinConf.getParam("areaName"));
        }
        asyncRequest(BeldelinConf.getConf().mobileCenterUrl().s(),
                params,
                "GET", new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        BeldelinUtil.logd("TorlaRia", response);
                        int errCode = 0;
                        String errMsg = "success";
                        String data = "";
                        BeldelinServerListEntity entity = new BeldelinServerListEntity();
                        ArrayList<BeldelinServerListEntity> serverList = new ArrayList<BeldelinServerListEntity>();
                        try {
                            JSONObject json = BeldelinUtil.parseJson(response);
                            errCode = json.getInt("retcode");
                            errMsg = json.getString("retmsg");
                            if (errCode == 0) {
                                data = BeldelinUtil.unZlib(json.optString("data"));
                                if (data != null) {
                                    if (isParseJson) {
                                        serverList = entity.parse(data);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            BeldelinUtil.logd("TorlaRia", ":getServerList error:" + e.getMessage());
                        }
                        getServerListListener.onComplete(errCode, errMsg,
                                serverList, data);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        BeldelinUtil.logd("TorlaRia", ":getServerList:" + e.getMessage());
                        getServerListListener.onComplete(-2,       // Connect network failure. Please try again.
                                "Connect network failure. Please try again.", null, "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        BeldelinUtil.logd("TorlaRia", ":getServerList:" + e.getMessage());
                        getServerListListener.onComplete(-3,            // Connect network failure. Please try again.
                                "Connect network failure. Please try again.", null, "");
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        BeldelinUtil.logd("TorlaRia", ":getServerList:" + e.getMessage());
                        getServerListListener.onComplete(-4,        // Connect network failure. Please try again.
                                "Connect network failure. Please try again.", null, "");
                    }
                });
    }

    /**
     * 获取用户服务器列表
     */

    public static void getServerList(Context context,
    		final GetServerListListener getServerListListener,
            final boolean isParseJson, String userId, String uname, String accesstoken) {
        BeldelinEntity entity = new BeldelinEntity();
        entity.setUserId(userId);
        entity.setUname(uname);
        entity.setAccessToken(accesstoken);
        setUser(entity);

        getServerList(context, getServerListListener, isParseJson);
    }


    /**
     * 发送角色信息,上报各种角色信息
     */
    public static void sendRoleInfo(final Context context, Bundle parameters) {
        final String logUrl = BeldelinConf.getConf().mobileCenterUrl()
                .s("?act=User.submitRoleInfo");
        
        String submitType = "";
        if (parameters.containsKey("submitType")) {
            submitType = parameters.getString("submitType");
        }

        if(submitType.equals("createRole")){
            BeldelinTrackingUtills.getInstance(context).reportAction(submitType, parameters.getString("roleId"), "", null);
        }

        UPDATE_LAST_SERVER = true;

        if (!SEND_ROLE_INFO) {
            return;
        }
        final Bundle param = new Bundle();
        param.putString("productid",getProductId());
        param.putString("regionid", getServerId());
        param.putString("uid", BeldelinConf.getParam("uid"));
        param.putString("uname", getUname());
        param.putString("accesstoken", getAccessToken());
        param.putString("deviceid", getOpenUDID(context));
        param.putString("location", getLocation());
        param.putString("devicetype", "1");
        if(needSetProductArea){
            param.putString("country_code", getSystemLocation(context));
            param.putString("area", BeldelinConf.getParam("areaName"));
        }
        param.putAll(parameters);

        new Thread() {
            @Override
            public void run() {
                try {
                    BeldelinUtil.logd("TorlaRia", "roleInfo::" + BeldelinUtil.openUrl(logUrl, "POST", param, ""));
                } catch (Exception e) {
                    BeldelinUtil.logd("TorlaRia", "err:" + e.getMessage());
                }
            }
        }.start();
    }

    /** 建立登入监听接口 */
    static LoginListener getLoginListener(final Context context,
            final LoginListener wrapperLoginListener) {
        return new LoginListener() {
            @Override
            public void onComplete(int error_code, String error_msg,
                    BeldelinEntity beldelinEntity) {
            	setUser(beldelinEntity);
                wrapperLoginListener.onComplete(error_code, error_msg,
                        beldelinEntity);

                if (error_code == 0 && !TorlaRia.LOGIN_DIALOG_SHOWING) {
                    doSuccessLogin(context, beldelinEntity.getIsNewUser());
                }
            }
        };
    }
    /** 建立注册监听接口 */
    static RegistListener getRegistListener(final Context context,
            final RegistListener wrapperRegistListener) {
        return new RegistListener() {

            @Override
            public void onComplete(int error_code, String error_msg,
                    BeldelinEntity beldelinEntity) {
            	setUser(beldelinEntity);
                wrapperRegistListener.onComplete(error_code, error_msg,
                        beldelinEntity);
                if (error_code == 0 && !TorlaRia.LOGIN_DIALOG_SHOWING) {
                    TorlaRia.doSuccessLogin(context,
                            beldelinEntity.getIsNewUser());
                }
            }
        };
    }
    /**登录成功的回调**/
    static void doSuccessLogin(Context context, boolean isNewUser) {
        BeldelinUtil.logd("TorlaRia", "push init");
        if (BeldelinProxy.getInstance().isRunning()) {
            context = BeldelinProxy.getInstance().activityWeakRef.get();
        }
        // PUSH INIT
        BeldelinUser.getInstance().init(context);

        // LoginSuccess Tracking
        BeldelinSdkTracker.userLogin(context,isNewUser ? "reg" : "login", 0);

        /*发起对于未完成内购的处理*/
        BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();
    }


    /**
     * 自有账号登录接口
     * @param activity                  上下文对象
     * @param username                  用户名
     * @param userpass                  用户密码
     * @param usercode                  验证码(可为空)
     * @param loginListener            登录回调
     */
    public static void login(Context activity, String username,
            String userpass, String usercode,final LoginListener loginListener) {

        Bundle params = new Bundle();
        params.putString("username", username);
        params.putString("userpass", BeldelinUtil.md5(userpass));//提交时统一转为M5D
        params.putString("usercode", usercode);

        loginRequst(activity, params, loginListener);
    }

    public static void loginRequst(final Context context, Bundle params,
            final LoginListener loginListener) {
        params.putAll(BeldelinConf.getBundle("u,u2"));
        
        //将设备信息上传到中心服
        params.putString("udid", BeldelinUtil.getDeviceUuid(context));

        asyncRequest(BeldelinConf.getConf().loginRestUrl().s("location,lang,pid,package"),
                params, "POST",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        BeldelinEntity entity = new BeldelinEntity(response);
                        TorlaRia.getLoginListener(context, loginListener)
                                .onComplete(
                                        entity.getRetCode(),
                                        entity.getRetMsg(),
                                        entity);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        loginListener.onComplete(-2,            // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }

                    @Override
                    public void onFileNotFoundException(
                            FileNotFoundException e) {
                        loginListener.onComplete(-3,        // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }

                    @Override
                    public void onMalformedURLException(
                            MalformedURLException e) {
                        loginListener.onComplete(-4,        // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }
                });
    }

    /** 判断是否已经登录 */
    public static boolean isLogin() {
        return BELDELIN_USER_ENTITY != null
                && !TextUtils.isEmpty(getAccessToken()) && IS_LOGIN;
    }
    
    /**跳转URL**/
    public static void redirectUrl(Context context, final String url) {
    	redirectUrl(context, url, null);
    }

    public static void redirectUrl(Context context,final String url, final DialogListener dialogListener) {
        BeldelinConf.getConf().webGoSkipUrl().s(
                "location,lang,pid,klsso,v", "&ref=", url);
    }

    public static void showUserCenter(final Context context, final DialogListener dialogListener) {
        if (TextUtils.isEmpty(BeldelinConf.getConf().userCenterUrl().s())) {
            dialogListener.onComplete(-1, "User center url not found");
            return;
        }
        if (TextUtils.isEmpty(getAccessToken())) {
            dialogListener.onComplete(-10, "Please login first");
            return;
        }

        final String url = BeldelinConf.getConf().userCenterUrl().s(
                "location,lang,package",
                "&accessToken=" + getAccessToken(),
                "&regionId=" + getServerId(),
                "&productId=" + getProductId(),
                "&countryCode=" + getSystemLocation(context),
                "&country_code=" + BeldelinConf.getParam("country_code"));
        BeldelinUtil.logd("TorlaRia", "beldelin::usercenter"+url);
        BeldelinToastUtil.handler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    new BeldeLinLoginDialog(context, url).showWeb(dialogListener);
                } catch (Exception e) {
                }
            }
        });
    }

    public static void showHelpDialog(final Activity context,final DialogListener rightIconListener){
        SwiftLang lang = new SwiftLang();
        final BeldelinDialog dialog = new BeldelinDialog(context);
        dialog.setTitle(lang.helpDialogTitle());
        dialog.setMessage(lang.helpDialogContent());


        LinearLayout bottomView = new LinearLayout(context);
        dialog.setBottomView(bottomView);

        LinearLayout dialogButtonLayout = new LinearLayout(context);
        bottomView.addView(dialogButtonLayout);
        dialogButtonLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialogButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogButtonLayout.setGravity(Gravity.CENTER);

        // 客服
        LinearLayout kefuLinearContainer = new LinearLayout(context);
        kefuLinearContainer.setLayoutParams(new LinearLayout.LayoutParams(dialog.dip2px(context, 120),dialog.dip2px(context, 38)));
        kefuLinearContainer.setGravity(Gravity.CENTER);
        kefuLinearContainer.setBackgroundColor(Color.parseColor("#5d86b1"));
        dialogButtonLayout.addView(kefuLinearContainer);
        ImageView kefuHead = new ImageView(context);
        kefuHead.setImageResource(R.drawable.kefu);
        kefuHead.setLayoutParams(new LinearLayout.LayoutParams(dialog.dip2px(context, 25),dialog.dip2px(context, 25)));
        kefuLinearContainer.addView(kefuHead);
        TextView kefu = new Button(context);
        kefuLinearContainer.addView(kefu);
        kefu.setText(lang.okTxt());
        kefu.setClickable(false);
        kefu.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.dip2px(context, 16));
        kefu.setGravity(Gravity.LEFT);
        kefu.setTextColor(Color.WHITE);
        kefu.setBackgroundColor(Color.parseColor("#5d86b1"));
        kefuLinearContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                rightIconListener.onComplete(0, "Confirm success");
            }
        });

        // 取消
        TextView cancelBtn = new Button(context);
        dialogButtonLayout.addView(cancelBtn);
        cancelBtn.setText(lang.cancelTxt());
        cancelBtn.setTextColor(Color.WHITE);
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.dip2px(context, 16));
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setBackgroundColor(Color.parseColor("#5d86b1"));
        LinearLayout.LayoutParams cancelBtnParams = new LinearLayout.LayoutParams(dialog.dip2px(context, 120),dialog.dip2px(context, 38));
        cancelBtnParams.setMargins(dialog.dip2px(context, 15), 0, 0, 0);
        cancelBtn.setLayoutParams(cancelBtnParams);
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    // 加载用户中心
    public static void showAppUserCenter(final Context context, final DialogListener loginListener) {
    	BeldelinToastUtil.handler.post(new Runnable() {
			
			@Override
			public void run() {
		    	try {
					UserCenterUtil.getInstance().openUserCenter(context, loginListener);
				} catch (Exception e) {
				}	
			}
		});
    }


    /**
     * 自有账号注册接口
     *
     * @param context         上下文对象
     * @param params          注册参数
     * @param registListener  注册回调
     */
    public static void registRequest(Context context,Bundle params,
            final RegistListener registListener) {
        params.putAll(BeldelinConf.getBundle("u,u2"));
        //将设备信息上传到中心服
        params.putString("udid", BeldelinUtil.getDeviceUuid(context));
        final Context mContext = context;
        asyncRequest(BeldelinConf.getConf().registerRestUrl().s(
                "location,lang,pid,package"), params, "POST",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        BeldelinEntity entity = new BeldelinEntity(response);
                        TorlaRia.getRegistListener(mContext, registListener)
                                .onComplete(
                                        entity.getRetCode(),
                                        entity.getRetMsg(),
                                        entity);
                    }

                    @Override
                    public void onIOException(IOException e) {
                        registListener.onComplete(-2,            // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }

                    @Override
                    public void onFileNotFoundException(
                            FileNotFoundException e) {
                        registListener.onComplete(-3,        // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }

                    @Override
                    public void onMalformedURLException(
                            MalformedURLException e) {
                        registListener.onComplete(-4,        // Connect network failure. Please try again.
                                "Connect network failure. Please try again.",
                                null);
                    }
                });
    }

    /**
     * 初始化广告
     */
    public static void initAd(Context context, String appId) {
        initAd(context, appId, BeldelinReceiver.getReferrer(context));
    }

    /**
     * 初始化广告
     */
    private static void initAd(final Context context, final String appId,
            final String referrer) {
        Bundle params = new Bundle();
        params.putString("udid", BeldelinUtil.rot13(BeldelinUtil
                .rot47(BeldelinUtil.getLocalDeviceId(context))));
        params.putString("udid2", BeldelinUtil.rot13(BeldelinUtil
                .rot47(BeldelinUtil.getLocalAndroidId(context))));
        params.putString("openudid", getOpenUDID(context));
        params.putString("mac", BeldelinUtil.getLocalMacAddress(context));
        params.putString("gaid", BeldelinUtil.getGoogleAdvertisingId(context));
        params.putString("referrer", referrer);
        params.putString("appid", appId);
        params.putString("act", "User.getAdReport");

        asyncRequest(BeldelinConf.getConf().mobileAdUrl().s(), params, "GET",
                new RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            for (int index = 0; index < jsonArray.length(); index++) {
                                JSONObject json = BeldelinUtil.parseJson(jsonArray
                                        .getJSONObject(index).toString());
                                final String url = json.getString("url");
                                final String reportHeader = json
                                        .getString("reportHeader");
                                final String data = json.getString("data");
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            String httpMethod = "GET";
                                            Bundle params = null;
                                            if (!data.equals("")) {
                                                httpMethod = "POST";
                                                params = BeldelinUtil
                                                        .decodeUrl(data);
                                            }

                                            String header = "";
                                            if (!reportHeader.equals("")) {
                                                JSONObject json = BeldelinUtil
                                                        .parseJson(reportHeader);
                                                header = json.getString("Accept");
                                            }
                                            BeldelinUtil.openUrl(url, httpMethod,
                                                    params, header);
                                        } catch (MalformedURLException e) {
                                            BeldelinUtil.logd(
                                                    "TorlaRia",
                                                    ":initAd:MalformedURLException:"
                                                            + e.getMessage());
                                        } catch (IOException e) {
                                            BeldelinUtil.logd("TorlaRia",
                                                    ":initAd:IOException:"
                                                            + e.getMessage());
                                        } catch (Exception e) {
                                            BeldelinUtil.logd("TorlaRia",
                                                    ":initAd:Exception:"
                                                            + e.getMessage());
                                        }
                                    }
                                }.start();
                            }
                        } catch (Exception e) {
                            BeldelinUtil.logd("TorlaRia",
                                    ":initAd:Parse Json error:" + e.getMessage());
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        BeldelinUtil
                                .logd("TorlaRia", ":initAd:" + e.getMessage());
                    }

                    @Override
                    public void onFileNotFoundException(
                            FileNotFoundException e) {
                        BeldelinUtil
                                .logd("TorlaRia", ":initAd:" + e.getMessage());
                    }

                    @Override
                    public void onMalformedURLException(
                            MalformedURLException e) {
                        BeldelinUtil
                                .logd("TorlaRia", ":initAd:" + e.getMessage());
                    }
                });
    }

    public static void twMobilePurchase(Context context, String goodsId){
        Class<?> twMobileActClass = null;
        try {
            twMobileActClass = Class
                    .forName("com.beldelin.platform.android.taiwanmobile.TaiWanMobileActivity");
        } catch (ClassNotFoundException e) {
            BeldelinUtil.logd("TorlaRia", "TaiWanMobile lib not available");
            BeldelinToastUtil.showMessage(context,"Please add TaiwanMobile SDK.");
            purchaseClose("twMobilePurchase");
        }
        if(twMobileActClass != null){
            Bundle edata = new Bundle();
            edata.putString("goodsId", goodsId);
            Intent intent = new Intent();
            intent.setClass(context, twMobileActClass);
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(
                    intent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(edata);
                intent.putExtra("isLandscape", context.getResources()
                        .getDisplayMetrics().widthPixels > context.getResources()
                        .getDisplayMetrics().heightPixels);
                context.startActivity(intent);
            }
        }
    }

}
