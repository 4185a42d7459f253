/*
 * Wires the game SDK's startup and event reporting to the ad-conversion manager, the OAID helper,
 * the API client and an optional share module loaded by reflection. initInApplication must run
 * first: it stores the application context that share setup and media reporting read later.
 * initMainActivityEarly then stores the AdInitConfig, and initAfterPrivacyAgreed uses it to start
 * conversion tracking. Once the OAID lookup ends either way, it sends the activation and monitor
 * events and reports success. reportEvent sends each game event to the API client and then to the
 * media side, holding back purchase events once the post-register window has closed.
 */
package com.pritatro.modulebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pritatro.conversion.proxy.AdInitConfig;
import com.pritatro.conversion.proxy.ConversionAdManager;
import com.pritatro.modulebase.api.ApiClient;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.EncodeUtil;
import com.pritatro.utils.LogUtil;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.OaidUtil;
import com.pritatro.utils.PhoneUtil;
import com.pritatro.utils.ResUtils;
import com.pritatro.utils.SharedPrefUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonSdkApi {

    /**
     * Callers only ever receive SUCCESS from initAfterPrivacyAgreed, because both OAID outcomes
     * report it.
     */
    public interface InitCallBack {
        int SUCCESS = 0;

        void onFinish(int code, String msg);
    }

    /**
     * Set at the end of initInApplication, so any later call to it returns at once.
     */
    private static boolean isInitedInApplication = false;

    /**
     * Set before any work is done, so a second consent call is ignored even while the first OAID
     * lookup is still pending.
     */
    private static boolean onPrivacyAgreedCalled;

    static private String traceId = "";

    /**
     * Application context from initInApplication; it stays null until that call, and
     * initModuleShare and reportMedia use it in place of their own arguments.
     */
    private static Context context;

    private static final String TAG = "CommonSdkApi";

    /**
     * Used only to format times in log lines.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //需提前初始化的渠道
    static List<String> leyouSdkChannel;

    static {
        // Channel values from manifest metadata; for these, OAID and conversion start in
        // initMainActivityEarly, before privacy consent.
        leyouSdkChannel = new ArrayList<>();
        leyouSdkChannel.add("leyou");
        leyouSdkChannel.add("taptap");
        leyouSdkChannel.add("hykb");
    }

    /**
     * Written by initMainActivityEarly and read by initAfterPrivacyAgreed, so the early call must
     * come first or a null config reaches ConversionAdManager.init.
     */
    public static AdInitConfig adInitConfig;

    public static void initMainActivityEarly(Activity context, AdInitConfig adInitConfig) {
        //指定渠道提前初始化上报
        if (isLyChannel(context)){
            // Uses the parameter directly, since the static field is not assigned until after this
            // branch.
            OaidUtil.init(context, false);//初始化OAID,同时获取
            initConversionImmediate(context, adInitConfig);
        }

        dealWarnings(context);//解决9.0警告弹窗

        CommonSdkApi.adInitConfig = adInitConfig;

        CommonsdkGlobal.appsFlyerUID = adInitConfig.getAfid();
    }

    /**
     * 隐私政策同意后调用
     */
    public static void initAfterPrivacyAgreed(Activity context, final CommonSdkApi.InitCallBack
            initCallBack) {
        if (onPrivacyAgreedCalled)
            return;
        onPrivacyAgreedCalled = true;
        OaidUtil.init(context, false);                  //初始化OAID,同时获取
        initConversionImmediate(context, adInitConfig);  //初始化Conversion
        // Activation and the success callback wait for the OAID lookup, and run the same way
        // whether it loads or fails.
        OaidUtil.getOaid(context, new OaidUtil.OaidObserver() {

            @Override
            public void onIdLoaded(String oaId) {
                callSdkActive(context);
                initCallBack.onFinish(CommonSdkApi.InitCallBack.SUCCESS, "");
            }

            @Override
            public void onError(String msg) {
                callSdkActive(context);
                initCallBack.onFinish(CommonSdkApi.InitCallBack.SUCCESS, "");
            }
        });

        // 初始化KL分享
        initModuleShare();
    }

    /**
     * Starts the share module only if its class is on the classpath; any reflection failure is
     * swallowed, and the callback is still attempted.
     */
    private static void initModuleShare() {
        try {
            Class aClass = Class.forName("com.pritatro.module_share.KLMediaShareManager");
            Method method = aClass.getDeclaredMethod("init", Context.class, boolean.class);
            method.invoke(null, context, CommonsdkGlobal.isDebug);
        } catch (Throwable e) {
        }

        initShareCallBack();
    }

    /**
     * Builds a dynamic proxy for the share module's report callback interface and puts it in that
     * module's static shareCallBack field, so share events reach reportMonitorEvent. A missing
     * class or field is logged, and sharing then goes unreported.
     */
    private static void initShareCallBack() {
        try {
            // 反射获取 KLMediaShareManager 类
            Class<?> klMediaShareHelperClass = Class.forName("com.pritatro.module_share.KLMediaShareManager");

            if (klMediaShareHelperClass == null) {
                Log.d(TAG, "KLMediaShareManager 模块为 null");
                return;
            }

            // 反射获取 KLReportShareCallBack 内部接口类
            Class<?> reportShareCallBackInterface = Class.forName("com.pritatro.module_share.KLMediaShareManager$KLReportShareCallBack");

            // 创建动态代理实例
            Object dynamicProxy = Proxy.newProxyInstance(
                    reportShareCallBackInterface.getClassLoader(),
                    new Class<?>[]{reportShareCallBackInterface},
                    (proxy, method, args) -> {
                        // Only reportData is handled, with args[0] as the Activity and args[1] as
                        // the parameter map; every call returns null.
                        if ("reportData".equals(method.getName())) {
                            Activity  activity = (Activity) args[0];
                            // 解析参数
                            Map<String, String> eventParams = (Map<String, String>) args[1];

                            // 打印调试信息
                            Log.d(TAG, "Event: " + activity);
                            if (eventParams != null) {
                                for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                                    Log.d("DynamicShareCallback", "Param: " + entry.getKey() + " = " + entry.getValue());
                                }
                            }
                            reportMonitorEvent(activity,eventParams);
                        }
                        // 默认返回 null
                        return null;
                    }
            );

            // 获取静态字段 shareCallBack，并设置为动态代理
            Field shareCallBackField = klMediaShareHelperClass.getDeclaredField("shareCallBack");
            shareCallBackField.setAccessible(true);
            shareCallBackField.set(null, dynamicProxy);

        } catch (Exception e) {
            LogUtil.e(TAG, "初始化分享模块分享回调失败:" + e);
        }
    }

    /**
     * On Android 9 and above, sets ActivityThread's mHiddenApiWarningShown flag so the runtime
     * treats the hidden-API warning as already shown. Any reflection failure is logged and
     * ignored.
     */
    private static void dealWarnings(Activity context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable e) {
            LogUtil.d(TAG, "mHiddenApiWarningShown:" + e.getMessage());
        }
    }

    @Deprecated
    private static void initLater(Activity context, AdInitConfig adInitConfig) {
        callSdkActive(context);
        initConversionSdkDelay(context, adInitConfig);
    }

    private static void initConversionImmediate(Activity context, AdInitConfig adInitConfig) {
        ConversionAdManager.init(context, adInitConfig);
    }

    private static void initConversionSdkDelay(Activity context, AdInitConfig adInitConfig) {
        ConversionAdManager.initDelay(context, adInitConfig);
    }

    /**
     * Activation goes to the server until one call returns code 0, which stores a flag so later
     * launches skip it. The monitor_init event is sent on every call.
     */
    private static void callSdkActive(Activity context) {
        if (!isActive(context)) {
            ApiClient.getInstance().sdkDataActive(context, (code, msg, result) -> {
                LogUtil.e(TAG, "code:" + code + " msg:" + msg + " result:" + result);
                if (code == 0)
                    SharedPrefUtil.setBoolean(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_ACTIVE, true);
            });
        }
        Map<String, String> params = new HashMap<>();
        // 用于监控活跃的事件
        params.put("event_name", "monitor_init");
        reportMonitorEvent(context, params);
    }

    public static void initInApplication(Application application) {
        initInApplication(application, false);
    }

    /**
     * 初次进入Avtivity之前调用
     */
    public static void initInApplication(Application application, boolean isSwiftSdk) {
        // Config URLs, context, debug mode, OAID and resources are set up once per process.
        if (isInitedInApplication)
            return;
        CommonsdkGlobal.isSwiftSdk = isSwiftSdk;
        CommonConstans.configDataUrl(isSwiftSdk);               //配置Url
        context = application.getApplicationContext();
        CommonsdkGlobal.initConfig(application);                //初始化调试模式
        OaidUtil.initInApplication(application);
        // 初始化资源获取类
        ResUtils.init(application);                             //初始化资源id获取类

        isInitedInApplication = true;
    }


    public static Context getContext() {
        return context;
    }

    /**
     * SDK是否已经激活
     */
    private static boolean isActive(Context context) {
        // Reads the flag that callSdkActive persists after a successful activation; it is false
        // until then.
        Boolean result = SharedPrefUtil.getBoolean(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_ACTIVE, false);
        return result;
    }

    public static void onActivityResume(Activity activity) {
        ConversionAdManager.onActivityResume(activity);
    }

    public static void onActivityPause(Activity activity) {
        ConversionAdManager.onActivityPause(activity);
    }

    /**
     * Each type goes to its own ApiClient method. LOGIN, CREATE_ROLE, ENTERGAME and LEVEL_UP also
     * become the stored latest EventData, while REGISTER and PURCHASE do not. Every type is then
     * passed to reportMedia.
     */
    public static void reportEvent(Context context, EventData eventData) {
        Log.i(TAG, "prepare reportEvent," + eventData.getDataType().name());

        if (eventData.getDataType() == EventData.DataType.REGISTER) {
            ApiClient.getInstance().sdkDataRegister(context, eventData);
        } else if (eventData.getDataType() == EventData.DataType.LOGIN) {
            ApiClient.getInstance().sdkDataLogin(context, eventData);
            CommonsdkGlobal.setEventData(eventData);
        } else if (eventData.getDataType() == EventData.DataType.CREATE_ROLE) {
            ApiClient.getInstance().sdkDataCreateRole(context, eventData);
            CommonsdkGlobal.setEventData(eventData);
        } else if (eventData.getDataType() == EventData.DataType.ENTERGAME) {
            ApiClient.getInstance().sdkDataEnterGame(context, eventData);
            CommonsdkGlobal.setEventData(eventData);
        } else if (eventData.getDataType() == EventData.DataType.LEVEL_UP) {
            ApiClient.getInstance().sdkDataRoleLevelUp(context, eventData);
            CommonsdkGlobal.setEventData(eventData);
        } else if (eventData.getDataType() == EventData.DataType.PURCHASE) {
            ApiClient.getInstance().sdkDataPurchase(context, eventData);
        }

        reportMedia(eventData);
    }

    public static void reportMonitorEvent(Context context, Map<String, String> params) {
        // The trace id is made once per process, as an MD5 of time, Android ID and product id, and
        // then reused by every monitor event.
        if (TextUtils.isEmpty(CommonsdkGlobal.trace_id))
            CommonsdkGlobal.trace_id = EncodeUtil.md5(System.currentTimeMillis() + "_" + PhoneUtil.getAndroidID(context) + "_" + getProductId(context));
        ApiClient.getInstance().sdkDataMonitor(context, params);
    }

    /**
     * Purchases reach ConversionAdManager only while checkCanReportPurchase allows it. A REGISTER
     * event records the current time, which starts that purchase window.
     */
    private static void reportMedia(EventData eventData) {
        if (eventData.getDataType() == EventData.DataType.PURCHASE) {
            if (checkCanReportPurchase(context)) {
                ConversionAdManager.reportEvent(eventData);
                Log.d(TAG, "report2Media,  " + eventData.getDataType().name());
            } else {
                Log.d(TAG, "report2Media," + eventData.getDataType().name() + " cancel");
            }
        } else {
            if (eventData.getDataType() == EventData.DataType.REGISTER) {
                SharedPrefUtil.setLong(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME, System.currentTimeMillis());
            }
            Log.d(TAG, "report2Media,  " + eventData.getDataType().name());
            ConversionAdManager.reportEvent(eventData);
        }
    }

    /**
     * Allows reporting when no register time is stored. Otherwise the deadline is the register
     * time plus gap days, where gap comes from a reflected purchaseTimeLimit parameter, or is 7
     * when that read or parse fails.
     */
    private static boolean checkCanReportPurchase(Context context) {
        long registerTime = 0;
        try {
            registerTime = SharedPrefUtil.getLong(context, CommonConstans.SP_NAME_COMMON, CommonConstans.SP_KEY_REGISTER_TIME, 0);
        } catch (Exception e) {
        }
        if (registerTime == 0) return true;

        long gap = 7;
        try {
            Class<?> klc = Class.forName("com.torlaria.platform.android.BeldelinConf");
            Method getParam = klc.getMethod("getParam", String.class);
            String pt = (String) getParam.invoke(null, "purchaseTimeLimit");
            Log.v(TAG, "purchaseTimeLimit:" + pt);
            gap = Integer.parseInt(pt);
        } catch (Throwable e) {
        }
        Log.e(TAG, "gap:" + gap);
        // gap is a long, so the product is computed in long. With 7 days this adds 604,800,000 ms,
        // so a purchase 6 days after register is reported and one 8 days after is not.
        long deadline = registerTime + gap * 24 * 60 * 60 * 1000;
        long currentTime = System.currentTimeMillis();

        try {
            LogUtil.e(TAG, "current:" + dateFormat.format(currentTime) + " end:" + dateFormat.format(deadline));
        } catch (Exception ignored) {
        }
        if (deadline > currentTime) {
            return true;
        } else {
            LogUtil.e(TAG, " Stop reporting purchase data to media!");
            return false;
        }
    }

    public static boolean isDebug(Context context) {
        return CommonsdkGlobal.isDebug;
    }

    public static String getProductId(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.productId");
    }

    public static String getChannel(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.channel");
    }

    //是否为需提前初始化的渠道
    public static boolean isLyChannel(Context context) {
        // A missing channel gives null, which is not in the list, so the result is false.
        return leyouSdkChannel.contains(getChannel(context));
    }

    public static String getChannelMedia(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.media");
    }

    public static String getChannelMediaUnion(Context context) {
        return ManifestUtil.getMetaString(context, "Beldelin.media_union");
    }
}
