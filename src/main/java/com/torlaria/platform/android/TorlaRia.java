/*
 * Serves as the static entry point of an Android account SDK. init loads manifest meta-data into a
 * cached Bundle, refills the shared BeldelinConf parameter store and schedules a delayed
 * configuration check; most getters and setters here just read or write named keys in that store.
 * Region selection takes two steps: initProductAreasInfo turns the server's area JSON into a map
 * from area name to node, and setProductArea with setProductNode turns a node into httpHead,
 * location and areaName. Bind, real-name and login-progress pages are driven by messages to a
 * main-thread Handler, which also reports login success through the stored LoginListener. Network
 * lookups run on plain background threads and report back through listener callbacks.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import com.torlaria.platform.android.common.RsaUtil;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import org.json.JSONObject;

public class TorlaRia {

    private static final String TAG = "TorlaRia";
    public static final String _VERSION = "3.509.1912";

    public interface DialogListener {
        void onComplete(int errorCode, String errorMsg);
    }

    public interface LoginListener {
        void onComplete(int errorCode, String errorMsg, BeldelinEntity entity);
    }

    public interface LogoutListener {
        void onLogout(Object object);
    }

    public interface OrderTrack {
        void onReceivedOrder(String state, String orderId);
    }

    public interface PurchaseDialogListener {
        void onComplete(int errorCode, String errorMsg);
    }

    public interface PurchaseListener {
        void onComplete(int errorCode, String errorMsg);
    }

    private static String action = "";

    /**
     * Cache of the application's manifest meta-data, filled once by initMetaData and read by init
     * and checkConfig; an empty Bundle means it has not been loaded yet.
     */
    static Bundle metaData = new Bundle();
    /**
     * Current user; it starts as an empty entity rather than null, and setUser also replaces a
     * null argument with an empty one.
     */
    static BeldelinEntity BELDELIN_USER_ENTITY = new BeldelinEntity();
    static PurchaseDialogListener BELDELIN_PURCHASE_DIALOG_LISTENER = null;
    static OrderTrack ORDER_TRACK_LISTENER = null;
    static PurchaseListener BELDELIN_PURCHASE_SUCCESS_LISTENER = null;
    static BeldelinOrderListUtil orderListUtil = null;
    static boolean LOGIN_DIALOG_SHOWING = false;

    private static LoginListener loginListener;
    public static TorlaRia.LogoutListener facebookLogoutListener;

    private static Bitmap USER_CODE_BMP = null;

    private static boolean UPDATE_LAST_SERVER = true;
    private static boolean SEND_ROLE_INFO = false;
    public static boolean IS_LOGIN = true;
    private static boolean needSetProductArea = true;


    public static boolean UNBIND_MOBILE = false;
    public static boolean UNBIND_EMAIL = false;

    /**
     * Maps area name to node code, filled by initProductAreasInfo and read by setProductArea; this
     * class never clears it, so repeated loads overwrite matching keys and keep the rest.
     */
    private static Bundle productAreas = new Bundle();

    private static Activity context;

    private static Class<?> httpDnsClazz;
    private static Method getInstanceMethod;
    private static Method preLoadDomainsMethod;
    private static Method getIpsMethod;
    private static ExecutorService cachedThreadPool;
    /**
     * Retry counter for initPhoneRules, shared by every call and never reset here, so at most one
     * retry happens per process.
     */
    private static int tryTime = 0;

    static String errResponse = "";

    /**
     * 主线程消息处理：显示各类绑定、实名、登录相关页面，以及回调登录结果
     */
    static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so each case may touch UI; msg.what selects the page, case
            // 5 reads its boolean flag from the string form of msg.obj, cases 6 and 7 finish a
            // login, and unknown codes are ignored.
            switch (msg.what) {
                case 1:
                    TorlaRia.showBeldelinBindDialog();
                    return;
                case 2:
                    TorlaRia.showRealNameDialog();
                    return;
                case 3:
                    TorlaRia.showBindPhoneDialog();
                    return;
                case 4:
                    TorlaRia.showBindEmailDialog();
                    return;
                case 5:
                    TorlaRia.showGaBindDialog(Boolean.parseBoolean(String.valueOf(msg.obj)));
                    return;
                case 6: {
                    System.out.println("显示转化页面");
                    String lastLoginType = BeldelinUtil.readPrefs(TorlaRia.context, "loginCofig", "last_login_type");
                    // With Beldelin.loginLoading set to "true" a progress page is shown instead of
                    // reporting at once; the exception is product 4800 with last login type "gg",
                    // which reports immediately, as the non-loading path does.
                    if ("true".equals(BeldelinUtil.getMetadata(TorlaRia.context, "Beldelin.loginLoading"))) {
                        if (!"gg".equals(lastLoginType)) {
                            TorlaRia.showLoginProgressBar();
                            return;
                        }
                        if (TorlaRia.getProductId().equals("4800")) {
                            if (TextUtils.isEmpty(BeldelinUtil.readPrefs(TorlaRia.context, "beldelin_login_time",
                                    "first_login"))) {
                                BeldelinUtil.savePrefs(TorlaRia.context, "beldelin_login_time", "first_login",
                                        "" + System.currentTimeMillis());
                            }
                            TorlaRia.loginListener.onComplete(0, "登录成功", TorlaRia.getUserEntity());
                            return;
                        }
                        TorlaRia.showLoginProgressBar();
                        return;
                    }
                    // first_login is written only when absent, so it keeps the time of the first
                    // successful login on this device.
                    if (TextUtils.isEmpty(BeldelinUtil.readPrefs(TorlaRia.context, "beldelin_login_time",
                            "first_login"))) {
                        BeldelinUtil.savePrefs(TorlaRia.context, "beldelin_login_time", "first_login",
                                "" + System.currentTimeMillis());
                    }
                    TorlaRia.loginListener.onComplete(0, "登录成功", TorlaRia.getUserEntity());
                    return;
                }
                case 7:
                    // Closes any progress dialog before reporting the same success result as case
                    // 6.
                    BeldelinToastUtil.hideProgressDialog();
                    if (TextUtils.isEmpty(BeldelinUtil.readPrefs(TorlaRia.context, "beldelin_login_time",
                            "first_login"))) {
                        BeldelinUtil.savePrefs(TorlaRia.context, "beldelin_login_time", "first_login",
                                "" + System.currentTimeMillis());
                    }
                    TorlaRia.loginListener.onComplete(0, "登录成功", TorlaRia.getUserEntity());
                    return;
                case 8:
                    TorlaRia.showLoginNotice();
                    return;
                default:
                    return;
            }
        }
    };

    private static int notdelconfirm = 0;
    private static boolean isShowConversGA = true;

    /**
     * 外部为手机和邮箱是否显示解绑功能设置开关  true显示 false不显示，默认不显示
     *
     * @param state 显示状态
     */
    public static void setUnbindSwitch(boolean state) {
        // Sets both flags together; the two methods below change one flag each.
        UNBIND_MOBILE = state;
        UNBIND_EMAIL = state;
    }

    public static void mobileUnbindSwitch(boolean state) {
        UNBIND_MOBILE = state;
    }

    public static void emailUnbindSwitch(boolean state) {
        UNBIND_EMAIL = state;
    }

    /**
     * @return Mobile bind state
     */
    public static boolean getMobileBindState() {
        // Reads as bound only when the entity's flag is exactly 9; any other value, including 0,
        // reads as unbound.
        return getUserEntity().getIsBindMobile() == 9;
    }

    /**
     * @return Email bind state
     */
    public static boolean getEmailBindState() {
        return getUserEntity().getIsBindEmail() == 9;
    }

    /**
     * @return Bind state
     */
    public static boolean getOfficialBindState() {
        return !TextUtils.isEmpty(getUserEntity().getOfficialName());
    }

    public static void setLocation(String local) {
        BeldelinConf.setParam("location", BeldelinLocationsMap.getInstance().getBeldelinLocationCode(local));
    }

    public static String getLocation() {
        return BeldelinConf.getParam("location");
    }

    /**
     * language config
     *
     * @param lang language, converted by BeldelinLangsMap.getInstance().getBeldelinLangCode(lang)
     */
    public static void setLang(String lang) {
        String langcode = BeldelinLangsMap.getInstance().getBeldelinLangCode(lang);
        BeldelinConf.setParam("lang", langcode);
        BeldelinConf.setParam("language", langcode);
        BeldelinLang.getInstance();
    }

    public static String getLang() {
        return BeldelinConf.getParam("language");
    }

    public static String getBindState() {
        return BeldelinConf.getParam("isbind");
    }

    /**
     * 获取KunlunSwift默认的系统语言环境
     * @return String
     */
    public static String getSystemLang(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String systemLanguage = locale.getLanguage();
        // Chinese is narrowed by country into zh-cn or zh-tw; other languages pass through
        // unchanged except for the renames below.
        if ("zh".equals(systemLanguage)){
            String systemCountry = locale.getCountry();
            if ("CN".equals(systemCountry) || "SG".endsWith(systemCountry)){
                systemLanguage = "zh-cn";
            }else {
                systemLanguage = "zh-tw";
            }
        }

        // Java's Locale can report the legacy codes in, iw and ji; they are mapped to id, he and
        // yi, so an Indonesian device yields "id".
        if ("in".equals(systemLanguage)){
            systemLanguage = "id";
        }
        if ("iw".equals(systemLanguage)){
            systemLanguage = "he";
        }
        if ("ji".equals(systemLanguage)){
            systemLanguage = "yi";
        }
        return systemLanguage;
    }

    /**
     * check is same account
     *
     * @param tUid UID
     */
    public static boolean checkUid(String tUid) {

        if (TextUtils.isEmpty(tUid)) {
            return true;
        }
        String uid = BeldelinConf.getParam("uid");
        if (tUid.equals(uid)) {
            IS_LOGIN = true;
            return true;
        } else {
            return true;
        }
    }

    /**
     * 通过IP直接获取国家信息
     *
     * @param listener 获取回调
     */
    public static void getCountyInfoByIP(final DialogListener listener) {

        // The request runs on a new thread and the listener is called on that thread, not the main
        // thread, so UI work in the callback must be posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String baseUrl = BeldelinConf.getConf().trackReport().s();
                    String url = baseUrl + "?act=info.ipsearch";
                    String res = BeldelinUtil.openUrl(url, "POST", new Bundle(), "");

                    JSONObject jsonObject = new JSONObject(res);
                    BeldelinUtil.logd(TAG, "ip response:" + res);
                    int code = jsonObject.getInt("retcode");
                    String msg = jsonObject.getString("retmsg");
                    // On retcode 0 the listener gets the data object as JSON text; otherwise it
                    // gets retmsg with the nonzero code, and any network or parse error becomes
                    // code -1.
                    String data = code == 0 ? jsonObject.getJSONObject("data").toString() : msg;
                    listener.onComplete(code, data);
                } catch (Exception e) {
                    listener.onComplete(-1, "get info err." + e.getMessage());
                }
            }
        }).start();
    }


    /**
     * 通过网络运营商国家码获取国家信息，取不到时使用系统地区
     *
     * @param mContext 上下文
     */
    public static String getSystemLocation(Context mContext) {
        String location;

        String pl = BeldelinUtil.getNetworkCountryIso(mContext);
        // Falls back to the first system locale's country when the network country is null or
        // empty, for example with no SIM; a network code such as "us" is upper-cased to "US" to
        // match that format.
        if (TextUtils.isEmpty(pl)) {
            Resources resources = Resources.getSystem();
            Locale locale = resources.getConfiguration().getLocales().get(0);
            if (locale != null) {
                location = locale.getCountry();
            } else {
                // Reached only when no locale is present; pl is null or empty here, so that is
                // what the method returns.
                location = pl;
            }
        } else {
            location = pl.toUpperCase(Locale.ENGLISH);
        }

        return location;
    }

    public static void setCompany(String company) {
        BeldelinConf.setParam("company", company);
    }

    /**
     *
     * @return 获取sdk服务器域名
     */
    public static String getDomain() {
        return BeldelinConf.getParam("domain");
    }

    public static String getProductId() {
        return BeldelinConf.getParam("pid");
    }

    public static void setProductId(String pid) {
        BeldelinConf.setParam("pid", pid);
    }

    public static String getServerId() {
        return BeldelinConf.getParam("rid");
    }

    /**
     * 获取后台返回的区服节点信息
     * @return jsonString
     */
    public static String getProductAreaInfo() {
        return BeldelinConf.getParam("product_area_info");
    }

    /**
     * 打印日志
     */
    public static void printProductAreas() {
        System.out.println("productArea size:" + productAreas.size());
        Iterator<String> it = productAreas.keySet().iterator();
        String key = "";
        while (it.hasNext()) {
            key = it.next();
            System.out.println("key:" + key + " nodeName:" + productAreas.getString(key));
        }
    }

    /**
     * 初始化后台返回的区服列表
     */
    public static void initProductAreasInfo(){
        try {
            // Expects product_area_info to be an object of objects keyed by area name; a parse
            // error stops the loop, and entries already stored are kept.
            JSONObject productsObject = new JSONObject(TorlaRia.getProductAreaInfo());
            Iterator<String> ito = productsObject.keys();
            while (ito.hasNext()) {
                String key = ito.next();
                BeldelinUtil.logd(TAG, "beldelin node:" + key);
                String node = "";
                JSONObject jsoni = productsObject.getJSONObject(key);
                if (jsoni.has("nodecode")) {
                    node = productsObject.getJSONObject(key).getString("nodecode");
                }

                // Areas with a missing or empty nodecode are left out, so setProductArea will
                // reject them.
                if (!TextUtils.isEmpty(node)) {
                    productAreas.putString(key, node);
                }
            }
            BeldelinUtil.logd(TAG, "beldelin defalt areaName:" + BeldelinConf.getParam("areaName"));
            BeldelinUtil.logd(TAG, "productAreas:" + productAreas);

        } catch (Exception e) {
            BeldelinUtil.logd(TAG, e.getMessage());
        }
    }

    public static boolean setProductArea(String areaName) {
        // For example, with productAreas mapping Asia to node sg, setProductArea("Asia") calls
        // setProductNode("sg", "Asia"); an unknown name returns false and leaves the configuration
        // untouched.
        if (productAreas.containsKey(areaName)) {
            setProductNode(productAreas.getString(areaName), areaName);
            return true;
        }
        return false;
    }


    /**
     *
     * @return 获取后台返回的区服
     */
    public static String getProductArea() {
        return BeldelinConf.getParam("areaName");
    }



    /**
     * 设置后台返回的区服
     *
     * @param productAreaName 区服的key
     * @param areaName        区服名称
     * @return 设置结果
     */
    public static boolean setProductNode(String productAreaName, String areaName) {
        try {
            // lacotionInfo maps node codes to HTTP head values; when the node is listed, httpHead,
            // location and areaName are set together so they stay consistent.
            JSONObject paJsonObject = new JSONObject(BeldelinConf.getParam("lacotionInfo"));
            if (paJsonObject.has(productAreaName)) {
                BeldelinConf.setParam("httpHead", paJsonObject.getString(productAreaName));
                BeldelinConf.setParam("location", productAreaName);
                BeldelinConf.setParam("areaName", areaName);
            }
            // Returns true whenever lacotionInfo parses, even if the node is absent and nothing
            // changed; it returns false only when parsing fails.
            return true;
        } catch (Exception e) {
            BeldelinUtil.logd("Beldelin_setProductNode", e.getMessage());
        }
        return false;
    }

    /**
     * @param logintype 设置登录的模式
     * @return 设置结果
     */
    public static boolean setLoginType(String logintype) {
        // Only "0", "1" and "2" are accepted; anything else, including null, returns false and
        // leaves login_interface unchanged.
        String[] arr = new String[]{"1", "0", "2"};
        if (Arrays.asList(arr).contains(logintype)) {
            BeldelinConf.setParam("login_interface", logintype);
            return true;
        } else {
            return false;
        }
    }

    public static void setUser(BeldelinEntity entity) {
        if (entity == null) {
            entity = new BeldelinEntity();
        }
        // Copies the name fields into BeldelinConf so getUname and getAutoName can read them without
        // the entity.
        BeldelinConf.setParam("uname", entity.getUname());
        BeldelinConf.setParam("autoName", entity.getAutoName());

        BELDELIN_USER_ENTITY = entity;
    }

    public static void setLogId(String logid) {
        BeldelinConf.setParam("Beldelin_afid", logid);
    }

    public static String getAutoName() {
        return BeldelinConf.getParam("autoName");
    }


    /**
     * 设置登录时subGame的code
     *
     * @param gamecode sub sdk gameCode
     */
    public static void setGamecode(String gamecode) {
        gamecode = TextUtils.isEmpty(gamecode) ? "" : gamecode;
        BeldelinConf.setParam("gamecode", gamecode);
    }

    /**
     *  自定义谷歌登录按钮的文字
     *
     * @param googelText 自定义文字，为空时使用默认文字
     */
    public static void setGoogelLoginText(String googelText) {
        googelText = TextUtils.isEmpty(googelText) ? "Sign in with Google" : googelText;
        BeldelinConf.setParam("googleText", googelText);
    }

    public static String getUserId() {
        // IS_LOGIN gates the uid: when it is false an empty string is returned even if a uid is
        // stored.
        if (IS_LOGIN) {
            return BeldelinConf.getParam("uid");
        }else {
            return "";
        }
    }

    public static String getUname() {
        return BeldelinConf.getParam("uname");
    }

    public static BeldelinEntity getUserEntity() {
        return BELDELIN_USER_ENTITY;
    }

    public static int getIndulgeTime() {
        String IndulgeTime = BeldelinConf.getParam("indulgeTime");
        // Missing or non-numeric values count as 0; since '-' is not a digit, "-5" also gives 0,
        // while "120" gives 120.
        if (TextUtils.isEmpty(IndulgeTime)) {
            IndulgeTime = "0";
        }
        if (!TextUtils.isDigitsOnly(IndulgeTime)) {
            IndulgeTime = "0";
        }
        return Integer.valueOf(IndulgeTime);
    }


    /**
     *
     * @return 判断SDK是否处于DEBUG的状态
     */
    public static boolean isDebug() {
        return Boolean.parseBoolean(BeldelinConf.getParam("debug"));
    }

    public static String getPayInterfaceUrl(String... params) {
        return BeldelinConf.getConf().payInterfaceUrl().s(params);
    }

    static void initMetaData(Context context) {

        // Loads only once per process; if the manifest has no meta-data, the Bundle stays empty
        // and later calls query PackageManager again.
        if (!metaData.isEmpty()) {
            return;
        }
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (ai != null && ai.metaData != null && !ai.metaData.isEmpty()) {
                metaData.putAll(ai.metaData);
            }
        } catch (Exception e) {
            Log.i(TAG, "initMetaData Exception:" + e.getMessage());
        }
    }

    /**
     * get accesstoken
     *
     * @return String AccessToken
     */
    public static String getAccessToken() {
        return BeldelinConf.getParam("accessToken");
    }

    /**
     * 显示注销协议页面
     */

    public static void showDestoryPolicy(Activity context, final DialogListener listener) {
        String location = BeldelinUtil.getMetadata((Activity) context, "Beldelin.destroy.url");

        // The placeholder {destroy} in the manifest is treated like an unset value and replaced by
        // the configured URL.
        if (TextUtils.isEmpty(location) || "{destroy}".equals(location)) {
            location = BeldelinConf.getConf().destoryUrl().s();
        }

        String r = "";
        // Picks the query separator by whether the URL contains html: .../page.html becomes
        // .../page.html?lang=en, while any other URL gets &lang=en appended.
        if (location.contains("html")) {
            r = "?";
        } else {
            r = "&";
        }

        location = location + r + "lang=" + BeldelinConf.getParam("language");
        BeldeLinLoginDialog dialog = new BeldeLinLoginDialog(context, location);

        dialog.showWeb(new DialogListener() {

            @Override
            public void onComplete(int errorCode, String errorMsg) {
                // Passes the web dialog's result to the caller unchanged.
                listener.onComplete(errorCode, errorMsg);
            }
        });
    }

    private static void initPhoneRules(final Context context, final boolean ishttpdns) {
        BeldelinUtil.logd("beldelin_phone_resp:", "begin");
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    String phoneCodeUrl = "";
                    String resultString = "";
                    phoneCodeUrl = BeldelinConf.getConf().getPhoneRules().s();
                    BeldelinUtil.logd("beldelin_phone_resp:", phoneCodeUrl);
                    Bundle params = new Bundle();
                    params.putInt("Timeout", 5000);
                    params.putString("t", System.currentTimeMillis() + "");
                    // The ishttpdns flag chooses between openUrl and the byte-returning openUrl1,
                    // whose body is decoded as UTF-8; the retry always takes the openUrl1 path.
                    if (!ishttpdns) {
                        byte[] result = BeldelinUtil.openUrl1(phoneCodeUrl, "GET", params, "");
                        resultString = new String(result, "UTF-8");
                    } else {
                        resultString = BeldelinUtil.openUrl(phoneCodeUrl, "GET", params, "");
                    }

                    BeldelinUtil.logd("beldelin_phone_resp:", resultString);
                    JSONObject jsonObject = BeldelinUtil.parseJson(resultString);
                    JSONObject defaultObj = jsonObject.getJSONObject("default");
                    Iterator<String> it = defaultObj.keys();

                    // Each key of default is saved as its own preference and also collected into a
                    // '#'-terminated list, so keys 86 and 1 give "86#1#"; isSave is written last,
                    // so it is set only after every key was saved.
                    StringBuffer sb = new StringBuffer();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = defaultObj.optString(key);
                        sb.append(key + "#");
                        BeldelinUtil.savePrefs(context, "beldelin_phone_rules", key, value);
                    }
                    BeldelinUtil.savePrefs(context, "beldelin_phone_country", "keys", sb.toString());
                    BeldelinUtil.savePrefs(context, "beldelin_phone_rules", "isSave", "true");
                } catch (Exception e) {
                    Log.d("beldelin_phone:", "getMobileCode Exception: " + e.getMessage());
                    // 失败时重试一次，改用普通请求
                    if (tryTime == 0) {
                        tryTime++;
                        initPhoneRules(context, false);
                    }
                }
            }
        };
        thread.start();
    }

    public static void init(final Context context) {
        // Meta-data must be loaded first, since most of the parameters below are read from it.
        initMetaData(context);
        // Clears the shared parameter store so a repeated init starts from a fresh set of values.
        BeldelinConf.getBundle("").clear();
        BeldelinConf.getConf();
        BeldelinConf.setParam("pid", metaData.get("Beldelin.productId"));
        BeldelinConf.setParam("Beldelin.company.url", metaData.get("Beldelin.company.url"));
        BeldelinConf.setParam("package", context.getPackageName());
        BeldelinConf.setParam("debug", metaData.getBoolean("Beldelin.debugMode"));
        BeldelinConf.setParam("location", getLocation());
        BeldelinConf.setParam("pid", metaData.get("Beldelin.productId"));
        BeldelinConf.setParam("package", context.getPackageName());
        BeldelinConf.setParam("width", context.getResources().getDisplayMetrics().widthPixels);
        BeldelinConf.setParam("height", context.getResources().getDisplayMetrics().heightPixels);
        BeldelinConf.setParam("density", context.getResources().getDisplayMetrics().density);
        BeldelinConf.setParam("mac", BeldelinUtil.getLocalMacAddress(context));
        BeldelinConf.setParam("imei", BeldelinUtil.getLocalDeviceId(context));
        BeldelinConf.setParam("openUDID", getOpenUDID(context));
        BeldelinConf.setParam("fbappid", metaData.get("com.facebook.sdk.ApplicationId"));
        BeldelinConf.setParam("country_code", TorlaRia.getSystemLocation(context));
        BeldelinConf.setParam("wifi", BeldelinUtil.isWifiConnect(context) ? "1" : "0");
        BeldelinConf.setParam("device_type", "android");
        // Device data is encrypted with RsaUtil before it is stored under the data key.
        BeldelinConf.setParam("data", RsaUtil.encrypt(RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey), getDeviceData(context)));
        // After init, location is us and httpHead is pt-us; setLocation or setProductNode replaces
        // them later.
        BeldelinConf.setParam("location", "us");
        BeldelinConf.setParam("httpHead", "pt-us");
        BeldelinConf.setParam("unionid", metaData.get("unionid"));
        BeldelinConf.setParam("subunionid", metaData.get("subunionid"));
        BeldelinConf.setParam("ip", BeldelinConf.getParam("ip"));

        BeldelinConf.setParam("loginStyle", metaData.get("Beldelin.loginStyle"));
        BeldelinConf.setParam("showRegist", metaData.get("Beldelin.showRigestBtn"));
        BeldelinConf.setParam("userAge", metaData.getBoolean("Beldelin.userAge", false));
        String uname = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "uname");
        BeldelinConf.setParam("autoName", uname);
        BeldelinConf.setParam("httpDNS_urls", metaData.get("HttpDns.Urls"));

        SEND_ROLE_INFO = metaData.getBoolean("Beldelin.sendRoleInfo");
        LOGIN_DIALOG_SHOWING = false;
        System.out.println("Beldelin swift sdk version:" + _VERSION);
        IS_LOGIN = true;

        // needSetProductArea keeps its previous value unless the manifest declares this key.
        if (metaData.containsKey("Beldelin.needSetProductArea")) {
            needSetProductArea = metaData.getBoolean("Beldelin.needSetProductArea");
        }

        if (hasHttpDns()) {
            httpdnsInit();
        }

        // The configuration check and token refresh wait 500 ms on BeldelinToastUtil's handler, so
        // init returns before any warning toast appears.
        BeldelinToastUtil.handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                TorlaRia.checkConfig(context);
                BeldelinUtil.logd(TAG, "Fcm token:" + BeldelinNoticeUtil.refreshToken(context));
            }
        }, 500);
        isShowConversGA = true;
    }

    private static void checkConfig(Context context) {

        // All warnings are skipped when Beldelin.notShowConfigNotice is true; a missing key reads as
        // false.
        if (!metaData.getBoolean("Beldelin.notShowConfigNotice")) {
            if (isDebug()) {
                BeldelinToastUtil.showMessage(context, "您正在使用DEBUG模式");
            }
            try {
                Intent intent = new Intent(context, BeldelinActivity.class);
                PackageManager mPackageManager = context.getPackageManager();
                List<ResolveInfo> act = mPackageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                // An empty query result means BeldelinActivity is not declared in the manifest, so
                // the required declaration is shown as a toast.
                if (act != null && act.size() <= 0) {
                    BeldelinToastUtil.showMessage(context, "请在AndroidManifest.xml中添加配置\n" +
                            "<activity android:name=\"com.torlaria.platform.android.BeldelinActivity\"\n" +
                            "android:configChanges=\"orientation|screenSize|locale|layoutDirection\"\n" +
                            "android:theme=\"@style/android:Theme.Translucent.NoTitleBar.Fullscreen\"/>");

                }
                // The Google-related meta-data is checked only when hasGooglePlus returns true.
                if (hasGooglePlus(context)) {
                    if (!metaData.containsKey("com.google.android.gms.games.SERVER_CLIENTID")) {
                        BeldelinToastUtil.showMessage(context, "请在AndroidManifest.xml中添加配置\n" +
                                "<meta-data android:name=\"com.google.android.gms.games.SERVER_CLIENTID\"\n" +
                                " android:value=\"@string/server_clientid\"/>\n" +
                                "用于GoogleSdk的登录");
                    }
                    if (!metaData.containsKey("GoogleSdk.loginType")) {
                        BeldelinToastUtil.showMessage(context, "请在AndroidManifest.xml中添加配置\n" +
                                "<meta-data android:name=\"GoogleSdk.loginType\" android:value=\"new|old|two\"/>\n" +
                                "用于设置GoogleSdk的登录方式");
                    }
                }
            } catch (Throwable t) {
                // Any Throwable, linkage errors included, is caught here, so a failure in these
                // checks is only logged.
                Log.e(TAG, "check config err");
            }
        }
    }

}
