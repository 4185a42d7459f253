/*
 * Connects a Unity game to the native Android SDKs for login, payment, account binding, role
 * reporting, analytics and speech recognition. Unity sends a "method|json" string to
 * _beldelinCallNativeMethod, which splits it on a worker thread and hands it to handleUnityCall on
 * the UI thread. handleUnityCall dispatches to private wrappers, and each wrapper answers through
 * callBackUnity as "method|json" built by parse. The singleton keeps mActivity, serverId and the
 * speech recognizer, while distinctId, gameLang, productId and beldelinDebug are static.
 * configCurrentActivity must run before any dispatched call, because almost every wrapper and
 * callBackUnity use mActivity.
 */
package com.ellaria.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.pritatro.aihelp.AiHostActivity;
import com.pritatro.module_asr.KLASRManager;
import com.pritatro.module_asr.KLAudioRecognizeResultListener;
import com.pritatro.module_asr.KLAudioRecognizeStateListener;
import com.pritatro.conversion.proxy.AdInitConfig;
import com.pritatro.modulebase.CommonSdkApi;
import com.pritatro.modulebase.CommonsdkGlobal;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.CommonUtils;
import com.pritatro.utils.EncodeUtil;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.PhoneUtil;
import com.google.gson.JsonObject;
import com.beldelin.module_mediacore.KLAppsflyerProxy;
import com.beldelin.module_tdcore.KLThinkingDataProxy;
import com.beldelin.module_tdcore.KLTxCLSProxy;
import com.beldelin.platform.android.questionnair.QuestionnairSdk;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.google.GooglePlaySdk;
import com.unity3d.player.UnityPlayer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Lazily created singleton that Unity reaches through getInstance; every answer to Unity goes
 * through callBackUnity to the fixed game object _gameObject.
 */
public class KLMixManager {
    private static final String TAG = "KLMixManager";
    /**
     * When true, callBackUnity drops every message, so no wrapper reports a result;
     * configCurrentActivity reloads it from the manifest flag Beldelin.unity.test.
     */
    private boolean isTest = false;

    /**
     * Written only by initServer and later sent as zoneName by submitRoleInfo; it stays null until
     * initServer has succeeded.
     */
    private String serverId;                    //区服 id
    /**
     * Used as the context for almost every SDK call and by callBackUnity to reach the UI thread,
     * so it must be set through configCurrentActivity first.
     */
    private Activity mActivity;                 //需要将你当前操作的activity赋值给mActivity
    private static KLMixManager instance;

    //tdid
    private static String distinctId = "";//要设置数据中心统一的ID码。
    /**
     * Applied to TorlaRia.setLang only inside the init callback, so configLang has to run
     * before "init" completes to take effect.
     */
    private static String gameLang = "";//unity 设置的游戏语言，初始化完成后配置为全局语言
    /**
     * Gates all LogD output; it stays false until configCurrentActivity reads Beldelin.debugMode, so
     * earlier logs (such as the one in getInstance) are not printed.
     */
    private static boolean beldelinDebug;
    /**
     * 产品id
     */
    private static String productId;

    /**
     * Unity 中接收回调的游戏物体名称
     */
    private static final String _gameObject = "KLSDKPlatformObject";

    /**
     * 反射得到数数sdk的类;
     */
    private final static String KL_THINKINGDATA_CLASS_NAME = "com.beldelin.module_tdcore.KLThinkingDataProxy";

    private KLMixManager() {
    }


    /**
     * The first call builds the instance and runs init before returning; later calls return the
     * same object, so the state kept in fields lasts for the life of the process.
     */
    public static KLMixManager getInstance() {
        if (instance == null) {
            instance = new KLMixManager();
            instance.init();
            LogD(TAG, "构建 KLMixManager");
        }
        return instance;
    }

    /**
     * 配置 distinctId
     * @param distinctId unity传递的 distinctID
     */
    public void configDistinctId(String distinctId) {
        // Empty or null ids are ignored; a valid id is stored in the static field that initTD
        // later sends to KLThinkingDataProxy, and is also passed to KLAppsflyerProxy under the key
        // "ta_distinct_id".
        LogD(TAG, "unity 设置 DestinctId" + distinctId);
        if (!TextUtils.isEmpty(distinctId)) {
            // distinctId is static, so the value written through this is shared by every caller;
            // if this runs after initTD, the KLThinkingDataProxy id set there is not updated.
            this.distinctId = distinctId;
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("ta_distinct_id", String.valueOf(this.distinctId));
            KLAppsflyerProxy.setAdditionalData(eventValue);
        }
    }

    /**
     * 配置游戏当前的语言
     *
     * @param lang unity 传递应用当前的语言
     */
    public void configLang(String lang) {
        LogD(TAG, "unity 设置 configLang" + lang);
        // A null lang throws NullPointerException on isEmpty and the empty catch swallows it, so
        // both null and "" leave gameLang unchanged.
        try {
            if (!lang.isEmpty()) {
                gameLang = lang;
            }
        } catch (Exception e) {
        }
    }

    public void configCurrentActivity(Activity activity) {
        // All three manifest flags are read here, so debug logging, test mode and productId only
        // reflect the manifest once this has run.
        beldelinDebug = ManifestUtil.getMetaBoolean(activity, "Beldelin.debugMode", false);
        this.mActivity = activity;
        this.isTest = ManifestUtil.getMetaBoolean(activity, "Beldelin.unity.test", false);
        // String concatenation turns a null result into the text "null" instead of null, and that
        // text then becomes part of the trace_id hash and the product_id super property in
        // createTrackId.
        this.productId = ManifestUtil.getMetaString(this.mActivity, "Beldelin.productId") + "";
        String afKey = ManifestUtil.getMetaString(mActivity, "Beldelin.appsflyer.key");
        KLAppsflyerProxy.setDebug(beldelinDebug);
        // KLAppsflyerProxy is initialized with the key from Beldelin.appsflyer.key each time this
        // runs, and the debug flag is set just before it.
        KLAppsflyerProxy.initAppsflyer(mActivity, afKey);
        LogD(TAG, "unity 调用 configCurrentActivity 配置 activity; mActivity = " + this.mActivity);

        // CLS failures are turned into error_log monitor events with error code "5"; logError
        // calls monitorReport, which uses mActivity, so this callback relies on the activity being
        // set just above.
        KLTxCLSProxy.setLogErrorCallBack(new KLTxCLSProxy.LogErrorCallBack() {
            @Override
            public void onCompletion(String cls_topicId, String msg) {
                LogD(TAG, "CLS 上报出错回调：" + cls_topicId + " | msg:" + msg);
                logError("5", msg);
            }
        });

    }

    /**
     * Looks up the class by name so that a missing library gives null and a log line instead of an
     * exception.
     */
    private Class<?> getKLThinkingDataClass() {
        try {
            return Class.forName(KL_THINKINGDATA_CLASS_NAME);
        } catch (ClassNotFoundException e) {
            LogD(TAG, "没有引入 KL_THINKINGDATA_CLASS_NAME 相关的库");
        }
        return null;
    }

    /**
     * 初始化数数 SDK，按清单文件配置开启自动采集的事件
     *
     */
    public void initTD(Context context, String appid, String serverurl) {
        // Each manifest flag adds one bit to the filter: for example appClick and appCrash true
        // with appViewScreen false gives 4 | 0x10 = 0x14, that is 20.
        boolean appClick = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appclick", false);
        boolean appViewScreen = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appViewScreen", false);
        boolean appCrash = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appCrash", false);
        // 自动采集事件的位掩码
        int autoTrackFilter = 0;
        if (appClick) {
            autoTrackFilter = autoTrackFilter | 4;
        }
        if (appViewScreen) {
            autoTrackFilter = autoTrackFilter | 8;
        }
        if (appCrash) {
            autoTrackFilter = autoTrackFilter | 0x10;
        }
        // The error callback and the sdk_version super property are set up before initThinkingSDK
        // runs, and setDistinctId runs right after it.
        registTDErrorBack();
        configTDSuperProperties();//配置数数超级属性
        try {
            LogD(TAG, "初始化数数SDK appid:" + appid + " | serverUrl:" + serverurl);
            KLThinkingDataProxy.initThinkingSDK(context, autoTrackFilter, appid, serverurl);
            // Sends whatever configDistinctId stored so far, which is "" if Unity has not called
            // it yet; any exception from init or setDistinctId is swallowed.
            KLThinkingDataProxy.setDistinctId(distinctId);
        } catch (Exception e) {

        }
    }


    /**
     * 初始化语音识别
     *
     * @param apiKey
     */
    public void initAsr(Activity activity, String apiKey) {
        // Each call builds a new recognizer and replaces the previous one in the record field.
        initASR(activity, apiKey);
    }


    /**
     * 配置数数中 公共配置的参数
     */
    private void configTDSuperProperties() {
        try {
            // Builds {"sdk_version": <version>} with Gson and passes it as a JSON string, so it is
            // merged into the properties sent with every tracked event.
            JsonObject properties = new JsonObject();
            properties.addProperty("sdk_version", TorlaRia.getSDKVersion());
            KLDataCoreManager.tdSetSuperPropertie(properties.toString());
        } catch (Exception e) {
            LogD(TAG, "设置sdk内部数数公共参数报错:" + e.getMessage());
        }
    }

    /**
     * 注册数数错误回调
     */
    private void registTDErrorBack() {
        // Failures are reported as error_log events with code "4"; the two text values are joined
        // with no separator before being sent as the message.
        KLThinkingDataProxy.registerErrorCallBack(new KLThinkingDataProxy.TrackErrorCallBack() {
            @Override
            public void onCompletion(int i, String s, String s1) {
                LogD(TAG, "数数Error back 【 i：" + i + " | s:" + s + " | s1" + s1 + "】");
                logError("4", s + s1);
            }
        });
    }

    /**
     * 读取清单文件配置
     */
    public void init() {
        // Runs once from getInstance, before configCurrentActivity can have set mActivity.
        initMeta();
    }

    /**
     * 展示 FragmentDialog
     */
    public void showDialogFrame(Activity activity) {
        // Shown only when the activity is a FragmentActivity; any other activity is silently
        // ignored. The fragment tag is "kl_dialog".
        if (activity instanceof FragmentActivity) {
            FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
            KLDialogFragment dialogFragment = new KLDialogFragment();
            dialogFragment.show(fragmentManager, "kl_dialog");
        }
    }

    /**
     * 展示 KLDialog
     */
    public void showKLDialog(Activity activity) {
        KLDialog klDialog = new KLDialog(activity);
        klDialog.show();
    }

    /**
     * 接收Unity回调
     */
    public void _beldelinCallNativeMethod(final String param) {
        // Only an empty string is rejected here; a null param throws NullPointerException on
        // isEmpty before any thread starts.
        if (param.isEmpty()) {
            Log.e(TAG, "参数为空，参数的固定方式：[\"方法名\"|\"json字符串的参数\"]");
            return;
        }
        new Thread(() -> {
            // Splits on every bar, so "purchase|{\"goodId\":\"12\"}" gives methodName "purchase"
            // and that JSON as the parameter, while "login" alone gives an empty parameter. A JSON
            // value containing a bar would be cut at its first bar, because only parts[1] is kept.
            final String[] parts = param.split("\\|");
            final String methodName = parts[0];
            final String parameter = parts.length > 1 ? parts[1] : "";
            LogD(TAG, "unity调用java 方法 _beldelinCallNativeMethod :" + param);

            // The worker thread only splits and logs; every handler then runs on the UI thread,
            // which the SDK dialogs and activities it opens depend on.
            CommonUtils.runOnUiThread(() -> handleUnityCall(methodName, parameter));
        }).start();
    }

    /**
     * 格式化返回值
     *
     * @param code    状态码
     * @param data    参数
     * @param message 状态信息
     * @return json字符串
     */
    private String parse(int code, Object data, String message) {
        // Builds the envelope sent to Unity: parse(0, null, "") gives
        // {"code":0,"data":"","errMsg":""}. A String data value such as a login JSON is nested as
        // a quoted string, not as an object. A null message becomes the text "null", and a
        // JSONException returns "".
        try {
            JSONObject jSONObject = new JSONObject();
            jSONObject.put("code", code);
            jSONObject.put("data", data == null ? "" : data);
            jSONObject.put("errMsg", String.valueOf(message));
            return jSONObject.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * 回调Unity
     *
     * @param methodName 要调用的Unity方法名
     * @param message    需要传递的参数
     */
    public void callBackUnity(String methodName, String message) {
        // Test mode returns before any check or log, so nothing reaches Unity while
        // Beldelin.unity.test is true.
        if (this.isTest) {
            return;
        }
        if (!_gameObject.isEmpty()) {
            if (methodName.isEmpty()) {
                Log.e(TAG, "android 回调 Unity参数出错，callBackUnity methodName 必须有值");
                return;
            }
            // The Unity side receives one string such as "login|{\"code\":0,...}" and must split
            // it on the first bar; a null message becomes an empty part after the bar.
            String parameter = methodName + "|" + (message == null ? "" : message);
            LogD(TAG, "Java call unity:" + parameter);
            final String result = parameter;
            // UnitySendMessage is posted through mActivity, so a callback fired before
            // configCurrentActivity would throw NullPointerException here.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityPlayer.UnitySendMessage(_gameObject, "FromeAndroidCallBack", result);
                }
            });
        } else {
            Log.e(TAG, "没有配置游戏物体名称，无法找到对应的挂载物体");
        }
    }

    /**
     * 处理Unity发来的方法
     *
     * @param methodName 方法名
     * @param param      参数 json 字符串
     */
    public void handleUnityCall(String methodName, String param) {
        // Names are matched exactly and case-sensitively; an unknown name is only logged, and
        // Unity gets no answer for it.
        switch (methodName) {
            case "init":
                initSDK();
                break;
            case "login":
                login();
                break;
            case "purchase":
                purchase(param);
                break;
            case "logout":
                logout();
                break;
            case "initServer":
                initServer(param);
                break;
            case "submitRoleInfo":
                submitRoleInfo(param);
                break;
            case "getCaptcha":
                getCaptcha();
                break;
            case "getSmsCode":
                getSmsCode(param);
                break;
            case "bindPhone":
                bindPhone(param);
                break;
            case "getEmailCode":
                getEmailCode(param);
                break;
            case "bindEmail":
                bindEmail(param);
                break;
            case "showUserCenter":
                showUserCenter();
                break;
            case "showAiHelp":
                showAiHelp();
                break;
            case "showQuestionaire":
                // The request name is "showQuestionaire", but showQuestionaire answers under
                // "showQuestionnaire", so Unity must listen for that spelling.
                showQuestionaire(param);
                break;
            case "showWeb":
                showWeb(param);
                break;
            case "changeAccount":
                changeAccount();
                break;
            case "changeProductArea":
                changeProductArea(param);
                break;
            case "getProductInfo":
                getProductInfo(param);
                break;
            case "bindAccount":
                bindAccount();
                break;
            case "monitorReport":
                monitorReport(param);
                break;
            /*===================================================== 数数 相关 ===================================================*/
            case "tdSetLoginId":
                // The analytics commands pass the raw parameter string straight to
                // KLDataCoreManager and never send a result back to Unity.
                KLDataCoreManager.tdSetLoginId(param);
                break;
            case "tdSetSuperPropertie":
                KLDataCoreManager.tdSetSuperPropertie(param);
                break;
            case "tdTrack":
                KLDataCoreManager.tdTrack(param);
                break;
            case "tdTimeEvent":
                KLDataCoreManager.tdTimeEvent(param);
                break;
            case "tdUserSetOnce":
                KLDataCoreManager.tdUserSetOnce(param);
                break;
            case "tdUserSet":
                KLDataCoreManager.tdUserSet(param);
                break;
            case "tdLogout":
                KLDataCoreManager.tdLogout();
                break;
            case "tdSendCacheImmediately":
                KLDataCoreManager.tdSendCacheImmediately();
                break;
            case "tdUnsetSuperProperties":
                KLDataCoreManager.tdUnsetSuperProperties(param);
                break;
            case "tdClearSuperProperties":
                KLDataCoreManager.tdClearSuperProperties();
                break;
            case "tdCalibreateTime":
                KLDataCoreManager.tdCalibreateTime(param);
                break;
            /*===================================================== 语音转文字 相关 ===================================================*/
            case "startRecord":
                // These recording commands do nothing until initAsr has created the recognizer.
                startRecord();
                break;
            case "stopRecord":
                stopRecord();
                break;
            case "cancelRecord":
                cancelRecord();
                break;
            /*===================================================== 语音转文字 相关 ===================================================*/

            default:
                LogD(TAG, "找不到方法:" + methodName);
                break;
        }
    }

    private void initSDK() {

        //激活事件
        activeApp(mActivity);
        // The privacy listener is registered before init so it is already in place when init runs.
        BeldelinProxy.getInstance().setPrivacyPolicListener(new TorlaRia.PrivacyPolicListener() {
            @Override
            public void onComplete(int i, String s) {
                // Only a result of 2 creates the trace_id; any other value is ignored, and a
                // failure is only logged.
                if (i == 2) {
                    try {
                        LogD(TAG, "同意协议:" + i + " | trace_id:" + CommonsdkGlobal.trace_id);
                        createTrackId(mActivity);
                    } catch (Exception e) {
                        LogD(TAG, "生成trace_id失败:" + e.getMessage());
                    }
                }
            }
        });
        // A null id becomes "", and that value is both set as the log id and passed to init.
        String afid = KLAppsflyerProxy.getAppsflyerId(mActivity) != null ? KLAppsflyerProxy.getAppsflyerId(mActivity) : "";
        BeldelinUtil.logd(TAG, "[afId] = " + afid);
        TorlaRia.setLogId(afid);
        CommonSdkApi.initMainActivityEarly(mActivity, new AdInitConfig(afid));
        //初始化平台
        BeldelinProxy.getInstance().init(mActivity, afid, new TorlaRia.initCallback() {
            @Override
            public void onComplete(int code, Object data) {
                // The language is applied only if Unity set it before this callback fired;
                // otherwise the platform keeps its own default.
                if (!"".equals(gameLang)) {
                    LogD(TAG, "当前游戏的语言：" + gameLang);
                    TorlaRia.setLang(gameLang);
                }
                //额外添加 谷歌广告id的赋值
                CommonsdkGlobal.gaid = BeldelinUtil.getGoogleAdvertisingId(mActivity.getApplicationContext());
                LogD(TAG, "commonsdkglobal.gaid:" + CommonsdkGlobal.gaid);
                //第三方数据统计的初始化
                CommonSdkApi.initAfterPrivacyAgreed(mActivity, (resultCode, resultData) -> {
                    LogD(TAG, "平台第三方数据初始化完成");
                    monitorActivity();
                });
                LogD(TAG, "平台业务SDK初始化完成:" + code + " | object:" + data);
                String message = "";
                // Unity gets the platform's code and data unchanged; only the message is filled
                // in, and only for a non-zero code.
                if (code != 0) {
                    message = "初始化失败";
                }
                callBackUnity("init", parse(code, data, message));
            }
        });
    }

    /**
     * Sends a fixed {"event_name":"monitor_init"} through the same monitor path that Unity's
     * monitorReport uses; any failure is ignored.
     */
    private void monitorActivity() {
        try {
            JSONObject properties = new JSONObject();
            properties.put("event_name", "monitor_init");
            monitorReport(properties.toString());
        } catch (Exception e) {

        }
    }

    /**
     * 登录接口
     */
    private void login() {
        // Unity is answered first, and the analytics events are sent only when code is 0.
        BeldelinProxy.getInstance().doLogin(mActivity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int code, String message, BeldelinEntity object) {
                callBackUnity("login", parse(code, configLoginUserInfo(object), message));
                if (code == 0) {//登录成功的话，上报注册和登录事件
                    // The register event comes before the login event, and logRegisterEvent skips
                    // users who are not new, so an existing user gets only the login event.
                    logRegisterEvent(object);
                    logLoginEvent(object);
                }
            }
        });
    }

    /**
     * A null entity or any getter failure lands in the empty catch, so the result is "" rather
     * than an exception; that is why failed logins can pass their entity here safely.
     */
    private String configLoginUserInfo(BeldelinEntity beldelinEntity) {
        JSONObject jsonObject;
        String strAlert = "";
        try {
            jsonObject = new JSONObject();
            jsonObject.put("access_token", beldelinEntity.getAccessToken());
            jsonObject.put("user_id", beldelinEntity.getUserId());
            jsonObject.put("user_name", beldelinEntity.getUname());
            jsonObject.put("indulge", beldelinEntity.getIndulge());
            jsonObject.put("is_new", beldelinEntity.getIsNewUser());
            // 返回玩家登录类型
            jsonObject.put("login_type", TorlaRia.getUserEntity().getLoginType());
            strAlert = jsonObject.toString();
        } catch (Exception e) {
        }
        return strAlert;
    }


    /**
     * 初始化玩家的游戏大区
     *
     * @param param 格式：json字符串参数 {"serverId":"2"}
     */
    private void initServer(String param) {
        // Expects {"serverId":"2"}; a missing key throws JSONException and Unity gets code -1 with
        // the exception message.
        LogD(TAG, "调用 initServer 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            serverId = jsonObject.getString("serverId");
            // The id is also kept in the serverId field so that later role submissions can send it
            // as zoneName.
            BeldelinProxy.getInstance().setBeldelinServerId(serverId, mActivity);
            callBackUnity("initServer", parse(0, null, ""));
        } catch (Exception e) {
            e.printStackTrace();
            callBackUnity("initServer", parse(-1, null, e.getMessage()));
        }
    }

    /**
     * 上传用户角色信息
     *
     * @param param 格式：json字符串参数 {"submitType":"CREATE_ROLE","roleId":"2","roleName":"角色名","roleLevel":"12",
     *              "roleTime":"123213","vipLevel":"1","roleBalance":2,"rolePower":"2",
     *              "remark":"备注","extension1":"2","extension2":"3"}
     */
    private void submitRoleInfo(String param) {
        // Every listed key is required, because getString and getInt throw when one is missing,
        // and any failure answers Unity with code -1 and the exception message.
        LogD(TAG, "调用 submitRoleInfo 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            Bundle bundle = new Bundle();
            String submitType = jsonObject.getString("submitType");
            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String roleTime = jsonObject.getString("roleTime");
            String vipLevel = jsonObject.getString("vipLevel");
            Integer roleBalance = jsonObject.getInt("roleBalance");
            String rolePower = jsonObject.getString("rolePower");
            String remark = jsonObject.getString("remark");
            String extension1 = jsonObject.getString("extension1");
            String extension2 = jsonObject.getString("extension2");

            // The customer id is set before roleTime is parsed, so a submission that later fails
            // still leaves the customer id set.
            if (!roleId.isEmpty()) {
                LogD(TAG, "设置 AF 的 CUID:" + roleId);
                KLDataCoreManager.afSetCustomerId(roleId);//设置角色id到 af 用户
            }

            bundle.putString("submitType", submitType);

            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            bundle.putString("roleLevel", roleLevel);
            // roleTime must be whole digits: "123213" becomes 123213L, while "12.5" or "" throws
            // NumberFormatException and Unity gets code -1.
            bundle.putLong("roleCTime", Long.parseLong(roleTime));//传入1970年以来的时间
            // Uses the serverId from initServer, which is null if initServer has not succeeded.
            bundle.putString("zoneName", serverId);
            bundle.putString("vipLevel", vipLevel);
            bundle.putInt("roleBalance", roleBalance);
            bundle.putString("rolePower", rolePower);
            bundle.putString("remark", remark);
            bundle.putString("extension1", extension1 != null ? extension1 : "");
            bundle.putString("extension2", extension2 != null ? extension2 : "");
            BeldelinProxy.getInstance().submitRoleInfo(mActivity, bundle);
            callBackUnity("submitRoleInfo", parse(0, null, ""));
            // Analytics reporting comes after the success answer; an exception thrown inside
            // logRoleEvent that it does not catch reaches the catch below and sends a second, -1
            // answer.
            logRoleEvent(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            callBackUnity("submitRoleInfo", parse(-1, null, e.getMessage()));
        }
    }

    /**
     * 多账号切换, 登录后调用
     */
    private void changeAccount() {
        LogD(TAG, "调用 changeAccount 方法， 参数：");
        // When switching is not allowed, nothing is sent back to Unity.
        if (BeldelinProxy.getInstance().canChangeAccount()) {
            BeldelinProxy.getInstance().reLogin(mActivity, new TorlaRia.LoginListener() {
                @Override
                public void onComplete(int i, String s, BeldelinEntity object) {
                    callBackUnity("changeAccount", parse(i, configLoginUserInfo(object), s));
                    if (i == 0) {
                        //切换账号后清空 AF 的 CUID
                        KLDataCoreManager.afSetCustomerId("");
                        logRegisterEvent(object);
                        logLoginEvent(object);
                    }
                }
            });
        }
    }

    /**
     * 绑定注册账号
     */
    private void bindAccount() {
        LogD(TAG, "调用 bindAccount 方法， 参数：");
        // Always answers Unity with the listener's code and user data, but sends no register or
        // login events.
        TorlaRia.BeldelinAppBind(mActivity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int i, String s, BeldelinEntity object) {
                callBackUnity("bindAccount", parse(i, configLoginUserInfo(object), s));
            }
        });
    }

    private void changeProductArea(String param) {
        LogD(TAG, "调用 changeProductArea 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String area = jsonObject.getString("area");
            if (!area.isEmpty()) {
                Log.e("Error", "切换的大区名称为空:" + area);
                TorlaRia.setProductArea(area);
                callBackUnity("changeProductArea", parse(0, null, ""));
            }
            TorlaRia.setProductArea(area);
        } catch (Exception e) {
            e.printStackTrace();
            callBackUnity("changeProductArea", parse(0, null, e.getMessage()));
        }
    }

    private void getProductInfo(String param) {
        LogD(TAG, "调用 getProductInfo 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            // Expects {"productIds":["a","b"]}; an empty list skips the query, and a parse failure
            // is only printed, so in both cases Unity gets no answer.
            ArrayList<String> skuList = jsonArrayToStringList(jsonObject.getJSONArray("productIds"));
            if (!skuList.isEmpty()) {
                // The query always uses the product type "subs", and the result is sent to Unity
                // as the string form of data.
                GooglePlaySdk.getInstance().getSkuDetails(mActivity, skuList, "subs", (code, data) -> {
                    callBackUnity("getProductInfo", parse(code, data.toString(), ""));
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any element that getString rejects is skipped instead of ending the loop, so the list may be
     * shorter than the array.
     */
    public ArrayList<String> jsonArrayToStringList(JSONArray jsonArray) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
            }
        }
        return list;
    }


    /**
     * 支付接口
     *
     * @param param 格式：json字符串参数 {"goodId":"12","goodName":"商品名","partnerOrderId":"2"}
     */
    private void purchase(String param) {
        // Expects goodId, goodName and partnerOrderId; a missing key answers Unity with code -1
        // before any purchase starts.
        LogD(TAG, "调用 purchase 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String goodsId = jsonObject.getString("goodId");
            String productName = jsonObject.getString("goodName");
            String orderId = jsonObject.getString("partnerOrderId");
            // Only the name, the id and the partner order id come from Unity; the other arguments
            // are always the same fixed values.
            BeldelinProxy.getInstance().purchase(mActivity,
                    productName,
                    goodsId,
                    "3",
                    100,
                    1,
                    orderId,
                    new TorlaRia.PurchaseDialogListener() {
                        @Override
                        public void onComplete(int code, String message) {

                            callBackUnity("purchase", parse(code, null, message));
                        }
                    });
        } catch (Exception e) {
            callBackUnity("purchase", parse(-1, null, e.getMessage()));
        }
    }

    /**
     * 退出接口
     */
    private void logout() {
        // The listener is set again on every call, so only the latest one answers Unity, and it
        // always reports code 0.
        BeldelinProxy.getInstance().setLogoutListener(new TorlaRia.LogoutListener() {
            @Override
            public void onLogout(Object info) {
                LogD(TAG, "退出登录了，信息被清空" + info);
                callBackUnity("logout", parse(0, null, ""));
            }
        });
        TorlaRia.logout(mActivity);
        BeldelinProxy.getInstance().logoutListener.onLogout("success");
    }


    /**
     * 获取验证码
     */
    private void getCaptcha() {
        LogD(TAG, "调用 getCaptcha 方法， 参数：");
        // The captcha bitmap is sent to Unity as Base64 PNG text in the data field.
        TorlaRia.getUserCode(mActivity, new TorlaRia.GetUserCodeListener() {
            @Override
            public void onComplete(int code, String message, Bitmap object) {
                callBackUnity("getCaptcha", parse(code, bitmapToPngBytesString(object), message));
            }
        });
    }

    /**
     * 获取手机短信验证码
     *
     * @param param 格式：json字符串参数 {"phone":"手机号","captchaCode":"abf23"}
     */
    private void getSmsCode(String param) {
        // Requests the code in "bind" mode; a parse failure is only printed, so Unity gets no
        // answer in that case.
        LogD(TAG, "调用 getSmsCode 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String phone = jsonObject.getString("phone");
            String captchaCode = jsonObject.getString("captchaCode");
            TorlaRia.getMobileCode(mActivity, "bind", phone, captchaCode, new TorlaRia.DialogListener() {
                @Override
                public void onComplete(int code, String message) {
                    callBackUnity("getSmsCode", parse(code, null, message));
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定手机
     *
     * @param param 格式：json字符串参数 {"phone":"手机号","smsCode":"abf23"}
     */
    private void bindPhone(String param) {
        // Expects {"phone":...,"smsCode":...}; the listener's message is not forwarded, so errMsg
        // is always "" and only the code tells the result.
        LogD(TAG, "调用 bindPhone 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String phone = jsonObject.getString("phone");
            String smsCode = jsonObject.getString("smsCode");
            Bundle bundle = new Bundle();
            bundle.putString("mobile", phone);
            bundle.putString("code", smsCode);
            // bindconfirm 1 selects bind mode, as the existing comment says; the same value is
            // used by bindEmail.
            bundle.putString("bindconfirm", "1");    //绑定模式
            TorlaRia.mobileBind(mActivity, bundle, new TorlaRia.LoginListener() {
                @Override
                public void onComplete(int code, String message, BeldelinEntity object) {
                    callBackUnity("bindPhone", parse(code, configLoginUserInfo(object), ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取邮箱验证码
     *
     * @param param 格式：json字符串参数 {"email":"邮箱地址"}
     */
    private void getEmailCode(String param) {
        // Sends the email code request in "bind" mode with no listener, so Unity never gets an
        // answer for this call.
        LogD(TAG, "调用 getEmailCode 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String email = jsonObject.getString("email");
            TorlaRia.getEmailCode(mActivity, "bind", email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定邮箱
     *
     * @param param 格式：json字符串参数 {"email":"邮箱地址","code":"abf23"}
     */
    private void bindEmail(String param) {
        // Unlike bindPhone, a parse failure here answers Unity with code -1; success answers have
        // errMsg "".
        LogD(TAG, "调用 bindEmail 方法， 参数：" + param);
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String email = jsonObject.getString("email");
            String Code = jsonObject.getString("code");
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            bundle.putString("code", Code);
            bundle.putString("bindconfirm", "1");    //绑定模式
            TorlaRia.emailBind(mActivity, bundle, new TorlaRia.LoginListener() {
                @Override
                public void onComplete(int code, String message, BeldelinEntity object) {
                    callBackUnity("bindEmail", parse(code, configLoginUserInfo(object), ""));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callBackUnity("bindEmail", parse(-1, null, e.getMessage()));
        }
    }

    /**
     * 显示用户中心
     */
    private void showUserCenter() {
        LogD(TAG, "调用 showUserCenter 方法， 参数：");
        // Forwards the listener's code and message to Unity when the user center reports
        // completion.
        TorlaRia.showAppUserCenter(mActivity, new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int code, String message) {
                callBackUnity("showUserCenter", parse(code, null, message));
            }
        });
    }

    /**
     * Opens AiHostActivity with the product id as the "appId" extra and then calls showSupport;
     * Unity gets no answer.
     */
    private void showAiHelp() {
        LogD(TAG, "调用 showAiHelp 方法， 参数：");
        String appId = TorlaRia.getProductId();//获取产品ID
        Intent intent = new Intent(mActivity, AiHostActivity.class);
        intent.putExtra("appId", appId);
        mActivity.startActivity(intent);
        AiHostActivity.showSupport(mActivity);
    }

    /**
     * 显示问卷
     *
     * @param param 格式：json字符串参数 {"voteId":"123","lang":"en","serverHost":"..."}
     */
    private void showQuestionaire(String param) {
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            // Missing keys become "", but an empty voteId makes Integer.valueOf throw
            // NumberFormatException below, which the empty catch swallows, so nothing is shown and
            // Unity gets no answer.
            String voteId = jsonObject.has("voteId") ? jsonObject.getString("voteId") : "";
            String lang = jsonObject.has("lang") ? jsonObject.getString("lang") : "";
            String serverHost = jsonObject.has("serverHost") ? jsonObject.getString("serverHost") : "";

            // The user, product, server and country values are set on QuestionnairSdk before
            // showQuestionnaire runs, so they describe the current player.
            QuestionnairSdk questionnairSdk = QuestionnairSdk.getInstance(mActivity);
            QuestionnairSdk.setDebugMode(TorlaRia.isDebug());
            QuestionnairSdk.setUserId(TorlaRia.getUserId());
            QuestionnairSdk.setUname(TorlaRia.getUname());
            QuestionnairSdk.setProductId(TorlaRia.getProductId());
            QuestionnairSdk.setServerId(TorlaRia.getServerId());
            QuestionnairSdk.setEventName("");
            QuestionnairSdk.setEventValue("");
            QuestionnairSdk.setCountryCode(TorlaRia.getSystemLocation(mActivity));

            String ext1 = "";
            String ext3 = "";
            // ext1 and ext3 carry the role id and role name from the last submitted role info, or
            // "" when there is none.
            if (BeldelinProxy.getInstance().getGameRoleInfo() != null) {
                ext1 = BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId") != null ? BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId") : "";
                ext3 = BeldelinProxy.getInstance().getGameRoleInfo().getString("roleName") != null ? BeldelinProxy.getInstance().getGameRoleInfo().getString("roleName") : "";
            }

            QuestionnairSdk.setExt1(ext1);
            // serverHost is passed as ext2 only when it is non-empty.
            if (!serverHost.isEmpty()) {
                QuestionnairSdk.setExt2(serverHost);
            }
            QuestionnairSdk.setExt3(ext3);

            questionnairSdk.showQuestionnaire(
                    mActivity,
                    Integer.valueOf(voteId),
                    lang,
                    new QuestionnairSdk.QuestionnairListioner() {
                        @Override
                        public void onComplete(int i, String message) {
                            LogD(TAG, "完成问卷");
                            callBackUnity("showQuestionnaire", parse(i, null, message));
                        }

                    });
        } catch (Exception e) {
        }
    }

    /**
     * 显示网页
     *
     * @param param 格式：json字符串参数 {"url":"https://www.example.com"}
     */
    private void showWeb(String param) {
        // Expects {"url":...}; a missing url is only printed, and no listener is passed, so Unity
        // gets no answer.
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            String url = jsonObject.getString("url");
            BeldelinProxy.getInstance().showWeb(mActivity, url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取登录类型
     */
    public String getLoginType() {
        // Reads from TorlaRia's current user entity, so the value depends on the current login
        // state.
        return TorlaRia.getUserEntity().getLoginType();
    }

    /**
     * 获取设备语言
     */
    public String getSystemLanguage() {
        // Uses mActivity, so configCurrentActivity must have run first.
        return TorlaRia.getSystemLang(mActivity);
    }

    /**
     * 获取设备国家code
     */
    public String getSystemLocation() {
        return TorlaRia.getSystemLocation(mActivity);
    }

    /**
     * Throws JSONException when the text is not a JSON array.
     */
    public JSONArray parseArray(String text) throws JSONException {
        JSONTokener tokener = new JSONTokener(text);
        JSONArray resultArray = new JSONArray(tokener);
        return resultArray;
    }

    /**
     * Returns null for a null or recycled bitmap or when compress reports failure; otherwise the
     * encoded bytes. The stream is closed in finally, and a failure while closing is ignored.
     */
    public byte[] bitmapToBytes(Bitmap bm, Bitmap.CompressFormat format, int quality) {
        if (bm == null || bm.isRecycled()) {
            return null;
        } else {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            boolean boolResult = false;
            try {
                boolResult = bm.compress(format, quality, byteArrayOutputStream);
                if (!boolResult) {
                    return null;
                } else {
                    return byteArrayOutputStream.toByteArray();
                }
            } finally {
                try {
                    byteArrayOutputStream.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 将bitmap转换为字符串
     */
    public String bitmapToPngBytesString(Bitmap bm) {
        // PNG is lossless, so the quality value 100 is ignored by compress. Base64.DEFAULT inserts
        // line breaks into long output, so the Unity side must accept newlines in the text.
        byte[] bytes = bitmapToBytes(bm, Bitmap.CompressFormat.PNG, 100);
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private void initMeta() {
        // Reads through this.mActivity, which is still unset when getInstance calls init;
        // configCurrentActivity reads the same flag again once an activity is available.
        isTest = ManifestUtil.getMetaBoolean(this.mActivity, "Beldelin.unity.test", false);
    }

    /**
     * 上报登录事件
     */
    private void logLoginEvent(BeldelinEntity beldelinEntity) {
        // Sends "af_login" with an empty value map and "login" with an empty Bundle, then a LOGIN
        // EventData filled from TorlaRia's current user entity rather than from the parameter.
        HashMap<String, Object> eventValue = new HashMap<>();
        KLDataCoreManager.logAppsflyerEvent(mActivity, "af_login", eventValue);
        KLDataCoreManager.logFirebaseEvent(mActivity, "login", new Bundle());

        EventData eventData = new EventData(EventData.DataType.LOGIN);
        eventData.setGaid(BeldelinUtil.getGoogleAdvertisingId(mActivity));
        eventData.setLoginType(TorlaRia.getUserEntity().getLoginType());
        eventData.setAccount(TorlaRia.getUserEntity().getUname());
        eventData.setUserId(TorlaRia.getUserEntity().getUserId());
        eventData.setLoginSuccess(true);
        CommonSdkApi.reportEvent(mActivity, eventData);
    }

    /**
     * 新用户登录时上报注册事件
     *
     * @param beldelinEntity
     */
    private void logRegisterEvent(BeldelinEntity beldelinEntity) {
        // Only new users get the register events, so calling this on every successful login sends
        // them once per new account.
        if (!beldelinEntity.getIsNewUser()) {
            LogD(TAG, "不是新用户，不上报注册事件");
            return;//不是新用户，不上报注册事件
        }
        HashMap<String, Object> eventValue = new HashMap<>();
        KLDataCoreManager.logAppsflyerEvent(mActivity, "af_complete_registration", eventValue);
        KLDataCoreManager.logFirebaseEvent(mActivity, "sign_up", new Bundle());

        EventData eventData = new EventData(EventData.DataType.REGISTER);
        eventData.setGaid(BeldelinUtil.getGoogleAdvertisingId(mActivity));
        // The register type and the login type both take the current entity's login type.
        eventData.setRegisterType(TorlaRia.getUserEntity().getLoginType());
        eventData.setLoginType(TorlaRia.getUserEntity().getLoginType());
        eventData.setAccount(TorlaRia.getUserEntity().getUname());
        eventData.setUserId(TorlaRia.getUserEntity().getUserId());
        eventData.setLoginSuccess(true);
        CommonSdkApi.reportEvent(mActivity, eventData);
    }

    /**
     * 角色事件上报次数
     */
    private static int count = 0;

    /**
     * Handles only CREATE_ROLE, LEVEL_UP and ENTERGAME; any other submitType is logged and nothing
     * is reported.
     */
    private void logRoleEvent(JSONObject jsonObject) {
        if (jsonObject == null) {
            LogD(TAG, "提交的游戏角色信息为空");
            return;
        }
        try {
            String submitType = jsonObject.getString("submitType");
            EventData.DataType dataType = EventData.DataType.CREATE_ROLE;
            switch (submitType) {
                // Role creation is the only type that also sends the "af_character" and
                // "character" events before the common report.
                case "CREATE_ROLE":
                    dataType = EventData.DataType.CREATE_ROLE;
                    HashMap<String, Object> eventValue = new HashMap<>();
                    KLDataCoreManager.logAppsflyerEvent(mActivity, "af_character", eventValue);
                    KLDataCoreManager.logFirebaseEvent(mActivity, "character", new Bundle());
                    break;
                case "LEVEL_UP":
                    dataType = EventData.DataType.LEVEL_UP;
                    break;
                case "ENTERGAME":
                    dataType = EventData.DataType.ENTERGAME;
                    break;
                default:
                    LogD(TAG, "找不到类型");
                    return;
            }

            String roleId = jsonObject.getString("roleId");
            String roleName = jsonObject.getString("roleName");
            String roleLevel = jsonObject.getString("roleLevel");
            String vipLevel = jsonObject.getString("vipLevel");
            String rolePower = jsonObject.getString("rolePower");

            EventData eventData = new EventData(dataType);
            eventData.setGaid(BeldelinUtil.getGoogleAdvertisingId(mActivity));
            eventData.setAccount(TorlaRia.getUserEntity().getUname());
            eventData.setUserId(TorlaRia.getUserEntity().getUserId());
            eventData.setServerId(TorlaRia.getServerId());
            eventData.setRoleId(roleId);
            eventData.setRoleName(roleName);
            // roleLevel must be a whole number, so "12" gives 12; other text throws
            // NumberFormatException, which this method's JSONException catch does not handle, so
            // it propagates to the caller.
            eventData.setLevel(Integer.parseInt(roleLevel));
            eventData.setRolePower(rolePower);
            eventData.setVipLevel(vipLevel);
            // count is static and is used only in the log line, counting every role report since
            // the process started.
            count++;
            LogD(TAG, "上报次数:" + count);
            CommonSdkApi.reportEvent(mActivity, eventData);
        } catch (JSONException e) {
            LogD(TAG, "提取游戏角色信息是出错：" + e.getMessage());
        }
    }

    private void logPurchaseEvent(int price) {
        EventData eventData = new EventData(EventData.DataType.PURCHASE);
        eventData.setAccount(TorlaRia.getUserEntity().getUname());
        eventData.setUserId(TorlaRia.getUserEntity().getUserId());
        eventData.setServerId(TorlaRia.getServerId());
        eventData.setRoleId("");
        eventData.setRoleName("qwer");
        eventData.setOrderId("123123");
        eventData.setGoodsType("gift");
        eventData.setGoodsName("平台币");
        eventData.setGoodsId("123");
        eventData.setGoodsNum(1);
        eventData.setPaymentChannel("");
        eventData.setCurrency("CNY");
        eventData.setPrice(64800);
        eventData.setPurchaseState(EventData.PurchaseState.PAY_SUCCESS);
        CommonSdkApi.reportEvent(mActivity, eventData);
    }

    /**
     * 获取数数公共属性
     *
     * @return 数数中的公共属性
     */
    public String tdGetSuperProperties() {
        // Any exception gives "" instead of the properties JSON.
        try {
            return KLDataCoreManager.tdGetSuperProperties().toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取数数的预制属性
     *
     * @return 数数的预制属性
     */
    public String tdGetPresetProperties() {
        try {
            return KLDataCoreManager.tdGetPresetProperties().toString();
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取时区偏移
     *
     * @return 时区偏移
     */
    public double getZoneOffset() {
        // Any exception gives 0.0, which Unity cannot tell apart from a real zero offset.
        try {
            return KLDataCoreManager.tdGetZoneOffset();
        } catch (Exception e) {
        }
        return 0.0d;
    }

    /**
     * 获取App版本
     *
     * @return 应用程序版本
     */
    public String getAppVersion() {
        try {
            return KLDataCoreManager.tdGetAppVersion();
        } catch (Exception e) {
        }
        return "";
    }

    //获取TDDeviceId
    public String tdGetTDDeviceId() {
        // Unlike the neighbouring getters, there is no catch here, so a failure from
        // KLDataCoreManager reaches the caller.
        return KLDataCoreManager.tdGetDeviceId();
    }

    /**
     * ===============================================ASR===============================================
     */

    KLASRManager record;

    private void initASR(Context context, String apiKey) {
        // Slice and segment results are only logged; Unity hears only the final result or a
        // failure.
        KLAudioRecognizeResultListener audioRecognizeResultListener = new KLAudioRecognizeResultListener() {

            @Override
            public void onSliceSuccess(String message, int seq) {
                LogD(TAG, "onSliceSuccess: seq: " + seq + " message:" + message);
            }

            @Override
            public void onSegmentSuccess(String message, int seq) {
                LogD(TAG, "onSliceSuccess: seq: " + seq + " message:" + message);
            }

            @Override
            public void onSuccess(String message) {
                LogD(TAG, "onSuccess: result: " + message);
                // The recognized text goes into the data field with code 0, under the name
                // "asrRecordSuccess".
                callBackUnity("asrRecordSuccess", parse(0, message, ""));
            }

            @Override
            public void onFailure(int code, String message, String response) {
                // The raw response goes into data and the error message into errMsg, under the
                // name "asrRecordFail".
                callBackUnity("asrRecordFail", parse(code, response, message));
                LogD(TAG, "onFailure: errCode: " + code + " errMessage:" + message + " response:" + response);
            }
        };
        // The state events (start, stop, silence timeout, volume) are only logged and never sent
        // to Unity.
        KLAudioRecognizeStateListener audioRecognizeStateListener = new KLAudioRecognizeStateListener() {
            @Override
            public void onStartRecord() {
                LogD(TAG, "onStartRecord");
            }

            @Override
            public void onStopRecord() {
                LogD(TAG, "onStopRecord");
            }

            @Override
            public void onSilentDetectTimeOut() {
                LogD(TAG, "onSilentDetectTimeOut");
            }

            @Override
            public void onVoiceDb(float db) {
                LogD(TAG, "onVoiceDb:" + db);
            }
        };
        // The recognizer is stored in record, which the start, stop and cancel commands check for
        // null first.
        record = new KLASRManager(context, apiKey, audioRecognizeResultListener, audioRecognizeStateListener);
    }

    private void startRecord() {
        if (record == null) {
            return;
        }
        record.startRecord();
    }

    private void stopRecord() {
        if (record == null) {
            return;
        }
        record.stopRecord();
    }

    private void cancelRecord() {
        if (record == null) {
            return;
        }
        record.cancelRecord();
    }


    /**
     * ===============================================监控上报===============================================
     */

    private void monitorReport(String param) {
        // Converts a flat JSON object into a string map for reportMonitorEvent; parse or report
        // failures are swallowed. The same path serves Unity's monitorReport, monitor_init and
        // logError.
        try {
            JSONObject jsonObject = KLUtils.parseJson(param);
            Map<String, String> eventValue = KLUtils.jsonToMap(jsonObject);
            CommonSdkApi.reportMonitorEvent(mActivity, eventValue);
        } catch (Exception e) {
        }
    }

    private void activeApp(Context context) {
        // The preference flag is written only after both events are sent, so the first-open events
        // go out once while the stored "true" value remains, and again only if app data is
        // cleared.
        if (!"true".equals(BeldelinUtil.readPrefs(context, "KLSwift_appActive", "activeApp"))) {
            HashMap<String, Object> eventValue = new HashMap<>();
            KLDataCoreManager.logAppsflyerEvent(mActivity, "af_app_opened", eventValue);
            KLDataCoreManager.logFirebaseEvent(mActivity, "first_open", new Bundle());
            BeldelinUtil.savePrefs(context, "KLSwift_appActive", "activeApp", "true");
        }
    }

    /**
     * Static so that static methods can log too; it prints only when beldelinDebug is true.
     */
    private static void LogD(String tag, String message) {
        if (beldelinDebug) {
            Log.d(tag, message);
        }
    }

    /**
     * ===================================================生成 trace_id ====================================================
     */
    public static String createTrackId(Context activity) throws JSONException {
        // The trace_id is generated only while the shared global is empty, as the MD5 of the
        // current time, the Android id and productId joined by underscores, so it stays the same
        // for the rest of the process.
        if (TextUtils.isEmpty(CommonsdkGlobal.trace_id)) {
            CommonsdkGlobal.trace_id = EncodeUtil.md5(System.currentTimeMillis() + "_" + PhoneUtil.getAndroidID(activity) + "_" + productId);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("trace_id", CommonsdkGlobal.trace_id + "");
        jsonObject.put("product_id", productId);
        // The super properties are set on every call, even when the id already existed, so
        // product_id is refreshed each time.
        KLDataCoreManager.tdSetSuperPropertie(jsonObject.toString());
        return CommonsdkGlobal.trace_id;
    }

    /**
     * For example, logError("4", "x") sends
     * {"event_name":"error_log","err_code":"4","err_ext":"<config JSON> | x","err_level":"0"}. A
     * null errCode leaves out err_code and makes the config part "".
     */
    private void logError(String errCode, String message) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("event_name", "error_log");
            if (errCode != null) {
                jsonObject.put("err_code", errCode + "");
            }
            String errExt = getThirdConfigInfo(errCode);
            if (message != null) {
                errExt = errExt + " | " + message;
            }
            jsonObject.put("err_ext", errExt);
            jsonObject.put("err_level", "0" + "");
            monitorReport(jsonObject.toString());
        } catch (Exception e) {

        }
    }


    /*
    "4":"数数 error back";
    "5":"tx cls error back"
    **/
    private String getThirdConfigInfo(String errCode) {
        // Code "4" collects the analytics app id and server url, and code "5" collects the CLS
        // settings with the key shown only as "***" or ""; any other code, or any failure, gives
        // "".
        try {
            JSONObject jsonObject = new JSONObject();
            if ("4".equals(errCode)) {
                jsonObject.put("Beldelin_td_appid"
                        , ManifestUtil.getMetaString(this.mActivity, "Beldelin.td.appid"));
                jsonObject.put("Beldelin_td_serverurl"
                        , ManifestUtil.getMetaString(this.mActivity, "Beldelin.td.serverurl"));
            } else if ("5".equals(errCode)) {
                jsonObject.put("Beldelin_txcls_secretId"
                        , ManifestUtil.getMetaString(this.mActivity, "Beldelin.txcls.secretId"));
                // 密钥不上报明文，只标明是否已配置
                jsonObject.put("Beldelin_txcls_secretKey"
                        , TextUtils.isEmpty(ManifestUtil.getMetaString(this.mActivity, "Beldelin.txcls.secretKey")) ? "" : "***");
                jsonObject.put("Beldelin_txcls_endpoint"
                        , ManifestUtil.getMetaString(this.mActivity, "Beldelin.txcls.endpoint"));
                jsonObject.put("Beldelin_txcls_topicId"
                        , ManifestUtil.getMetaString(this.mActivity, "Beldelin.txcls.topicId"));
            } else {
                return "";
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
