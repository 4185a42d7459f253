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
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.beldelin.sdk.R;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.usercenter.UserCenterUtil;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import org.json.JSONArray;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.ViewUtil;
import java.net.SocketTimeoutException;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;
import com.torlaria.platform.android.twitter.TwitterSdk;
import java.lang.reflect.Constructor;
import java.util.concurrent.Executors;
import android.widget.Toast;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;
import com.torlaria.platform.widget.view.BeldelinDestoryDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog4new;
import java.util.concurrent.atomic.AtomicBoolean;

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

    public interface GetServerListListener {
        public void onComplete(int errCode, String errMsg,
                ArrayList<BeldelinServerListEntity> list, String response);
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
                            errCode = -1;
                            errMsg = "Error data";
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

    /*
     * Entry points for in-game purchases. An age check posted to a handler gates some stores, and each
     * channel's payment library is looked up and called by reflection, so every channel is optional.
     * The default path opens a web payment dialog. purchase and prepareSingleChannelPurchase first
     * replay unfinished orders, store the partner order id in BeldelinConf and keep the caller's
     * listeners in static fields. purchaseClose later reads those fields to either reopen a flow or
     * report the result. All of this state is static and shared by every caller, so each new purchase
     * replaces the previous listener.
     */

    /**
     * The work is posted to BeldelinToastUtil.handler, so the listener is called asynchronously from
     * that handler. The dialog is skipped when config disables it or an age is already stored for
     * the current uid. Otherwise a four-row picker is shown and the pick is stored under uid in
     * the BELDELIN_USER_AGE preferences. isReSelect forces the dialog even when an age is stored.
     */
    public static void userSelectAge(final Context context, final boolean isReSelect, final DialogListener dialogListener){
        Handler handler = BeldelinToastUtil.handler;
        Runnable runnable = new Runnable(){
            // Shared by the spinner callback and the OK button; it holds the age mapped from the
            // last selected row, not the row index.
            int userAge  = 0;
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("BELDELIN_USER_AGE", 0);
                // -1 is the default when nothing is stored. The stored value is also reset to -1
                // when the gate is off or the second prompt is refused, so only a positive value
                // counts as a remembered answer.
                final int age = sp.getInt(BeldelinConf.getParam("uid"), -1);
                // If either setting is missing there is no age gate: the caller proceeds with 18,
                // and no dialog is shown and nothing is stored.
                if(TextUtils.isEmpty(BeldelinConf.getParam("vouch_age_dialog")) || TextUtils.isEmpty(BeldelinConf.getParam("vouch_age_limit"))){
                    dialogListener.onComplete(0, "18");
                    return;
                }else if(BeldelinConf.getParam("vouch_age_dialog").equals("0")){
                    dialogListener.onComplete(0, "0");
                    sp.edit().putInt(BeldelinConf.getParam("uid"), -1).commit();
                    return;
                } else if(age > 0 && !isReSelect){
                    dialogListener.onComplete(0, age+"");
                    return;
                }
         
                final SwiftLang lang = SwiftLang.getInstance();
                BeldelinDialog beldelinDialog = new BeldelinDialog(context);
                beldelinDialog.setTitle(lang.ageDialogTitle());

                LinearLayout view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);
                TextView textView = new TextView(context);
                textView.setText(lang.ageDialogContent());
                textView.setTextSize(0,  ViewUtil.dip2px(context, 19));
                textView.setPadding(0, 0, 0, 10);
                view.addView(textView);
                List<String> list = new ArrayList<String>();
                list.add(lang.ageDialogItem1());
                list.add(lang.ageDialogItem2());
                list.add(lang.ageDialogItem3());
                list.add(lang.ageDialogItem4());
                Spinner spinner = new Spinner(context); 
                spinner.setBackgroundResource(R.drawable.spinner_dialog_bg);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
                spinner.setAdapter(adapter);
               	System.out.println(list.get(list.size()-1));
              	// Preselects the last row. Once the spinner reports that selection, pressing OK
              	// straight away yields age 13.
              	spinner.setSelection(list.size()-1);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int i, long id) {
						parent.setVisibility(View.VISIBLE);  
                            // The row index maps to a representative age rather than the row text:
                            // 0 → 21, 1 → 19, 2 → 16, 3 → 13. Any other index gives -1, which OK
                            // treats as a refusal.
                            switch (i) {
                            case 1:
                                userAge = 19;
                                break;
                            case 2:
                                userAge = 16;
                                break;
                            case 3:
                                userAge = 13;
                                break;
                            case 0:
                                userAge = 21;
                                break;
                            default:
                                userAge = -1;
                                break;
                            }
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						 parent.setVisibility(View.VISIBLE);  
					}
                });
                view.addView(spinner);
                beldelinDialog.setContentView(view);
                beldelinDialog.setPositiveButton(lang.ageDialogOK(), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                        String vouchAgeLimit = BeldelinConf.getParam("vouch_age_limit");
                        // The age is saved before it is compared with the limit, so an under-limit
                        // pick stays stored even though the second prompt follows; only that
                        // prompt's cancel clears it.
                        context.getSharedPreferences("BELDELIN_USER_AGE", 0).edit().putInt(BeldelinConf.getParam("uid"), userAge).commit();
                        if(userAge == -1){
                            dialogListener.onComplete(-1, "0");
                            return;
                        }
                        // With vouch_age_limit 18, row 2 gives 16, and since 16 < 18 the second
                        // prompt opens; row 1 gives 19 and reports (0, "19"). The limit is read
                        // again here and parsed as an integer at click time.
                        if(userAge < Integer.parseInt(vouchAgeLimit))
                        {
                            secoundAgeDialog(context, lang, dialogListener);
                        }else{
                            dialogListener.onComplete(0, userAge+"");
                        }
                    }
                });
                // Cancel reports -1 and leaves any stored age untouched.
                beldelinDialog.setNegativeButton(lang.ageDialogCancel(), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                        dialogListener.onComplete(-1, "0");
                    }
                });
                beldelinDialog.show();
            }
        };
        handler.post(runnable);
    }
    
     /**
      * Asks an under-limit user to confirm. Confirming reports age 13 whatever age was picked.
      * Refusing shows a notice, reports code 1 and then clears the stored age, so the listener
      * runs while the under-limit value is still stored.
      */
     private  static void secoundAgeDialog(final Context context, final SwiftLang lang, final DialogListener dialogListener){
     	
     	 BeldelinDialog beldelinDialog = new BeldelinDialog(context);
         beldelinDialog.setMessage(lang.secondAgeDialogContent());
         beldelinDialog.setPositiveButton(lang.secondAgeDialogOk(), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which){
                 dialog.cancel();
                 dialogListener.onComplete(0, "13");
             }
         });
         
         beldelinDialog.setNegativeButton(lang.secondAgeDialogCancel(), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which){
            	 BeldelinToastUtil.showMessage(context, lang.secondAgeDialogNotice());
                 dialogListener.onComplete(1, "0");
                 context.getSharedPreferences("BELDELIN_USER_AGE", 0).edit().putInt(BeldelinConf.getParam("uid"), -1).commit();
                 dialog.cancel();
             }
         });
         
         beldelinDialog.show();
         return ;
     }

/**
 * One-time product purchase; the developer payload travels as the closeId argument of
 * googlePurchase.
 */
public static void googlePlayPurchase(Activity mactivity,String skuDetails,String developerPayload) {
    googlePurchase(mactivity,skuDetails,"inapp",developerPayload);
}
/**
 * Subscription variant, which passes a fixed closeId of "0".
 */
public static void googlePlaySubsPurchase(Activity mactivity,String skuDetails) {
    googlePurchase(mactivity,skuDetails,"subs","0");
}
/**
 * Runs userSelectAge without reselect first. Any non-zero code closes through purchaseClose, which
 * reports code 0 with "userSelectAge faild" to the dialog listener. On success, the GooglePlaySdk
 * singleton's purchase method is found by reflection, so a build without that class only logs the
 * failure.
 */
private static void googlePurchase(final Activity mactivity,final String skuDetails, final String skuType, final String closeId) {
    userSelectAge(mactivity, false, new DialogListener() {
        public void onComplete(int ret, String value) {
            if (ret != 0) {
                TorlaRia.purchaseClose("userSelectAge faild");
                return;
            }
            try {
                Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
                Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
                Method purchase = BeldelinGoogleIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, int.class, String.class, String.class);
                purchase.setAccessible(true);
                // getInstance is static, so the class object passed as receiver is ignored. value
                // is a decimal string whenever ret is 0, e.g. "18" becomes 18.
                purchase.invoke(instance.invoke(BeldelinGoogleIAPClazz), mactivity, skuDetails, Integer.valueOf(value), skuType, closeId);
            } catch (Throwable th) {
                Log.e("TorlaRia", "alipayPurchase", th);
            }
        }
    });
}
/**
 * Initializes the GooglePlaySdk singleton through reflection; a missing class or method is only
 * logged.
 */
public static void googlePlayInit(Context mContext) {
    try {
        Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
        Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
        Method init = BeldelinGoogleIAPClazz.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(instance.invoke(BeldelinGoogleIAPClazz), mContext);
    } catch (Throwable th) {
        Log.e("TorlaRia", "googlePayPurchase", th);
    }
}
 //查询谷歌支付订单
public static void googleQueryPurchasesAsync(Activity mActivity) {
    // Uses the same reflective singleton lookup as googlePlayInit and asks it to query purchases
    // for the given Activity, logging instead of throwing on failure.
    try {
        Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
        Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
        Method queryPurchasesAsync = BeldelinGoogleIAPClazz.getDeclaredMethod("queryPurchasesAsync", Activity.class);
        queryPurchasesAsync.setAccessible(true);
       queryPurchasesAsync.invoke(instance.invoke(BeldelinGoogleIAPClazz), mActivity);
    } catch (Throwable th) {
        Log.e("TorlaRia", "googlePayPurchase", th);
    }
}
    /**
     * Returns true only when both classes load, the first being named by a character array. Any
     * load failure returns false.
     */
    static boolean hasAliPay() {
        try {
            Class.forName(String.valueOf(new char[]{'c', 'o', 'm', '.', 'a', 'l', 'i', 'p', 'a', 'y', '.', 's', 'd', 'k', '.', 'a', 'p', 'p', '.', 'P', 'a', 'y', 'T', 'a', 's', 'k'}));
            Class.forName("com.beldelin.platform.android.alipay.AlipayIAP");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when hasAliPay is false. A new AlipayIAP is created per call, and context is
     * passed where an Activity is declared, so the invoke fails and is logged unless context is an
     * Activity.
     */
    public static void alipayPurchase(Context context, String partnersOrderId, String productName) {
        try {
            if (hasAliPay()) {
                Class AlipayIAPClazz = Class.forName("com.beldelin.platform.android.alipay.AlipayIAP");
                Method purchase = AlipayIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, String.class);
                purchase.invoke(AlipayIAPClazz.newInstance(), context, partnersOrderId, productName);
            }
        } catch (Exception e) {
            Log.e("TorlaRia", "alipayPurchase", e);
        }
    }

    /**
     * Works like googlePurchase: the age check runs first and a failure closes with purchaseClose.
     * On success, the age is passed as an int to the AmazonIAP object returned by its static
     * instance(Context) factory.
     */
    public static void amazonPurchase(final Context mContext, final String partnersOrderId, final String signature) {
        userSelectAge(mContext, false, new DialogListener() {
            public void onComplete(int ret, String value) {
                if (ret != 0) {
                	TorlaRia.purchaseClose("userSelectAge faild");
                    return;
                }
                try {
                	Class amazonIAPClazz = Class.forName("com.torlaria.platform.android.gamecenter.amazon.AmazonIAP");
                    Method instance = amazonIAPClazz.getMethod("instance", Context.class);
                    Object obj = instance.invoke(amazonIAPClazz, mContext);
                    Method purchase = amazonIAPClazz.getDeclaredMethod("purchase", Context.class, String.class, Integer.TYPE, String.class);
                    purchase.invoke(obj, mContext, partnersOrderId, Integer.valueOf(value), signature);
                } catch (Exception e) {
                    Log.e("TorlaRia", "amazonPurchase:" + e.getMessage() + ":", e);
                }
            }
        });
    }

    /**
     * purchase is invoked with the class as receiver, so it must be static on HwIAP. The currency
     * code is sent as its decimal string, e.g. 5 becomes "5".
     */
    public static void hwPayPurchase(Activity activity, String partnersOrderId, int currencyCode) {
        try {
            Class hwpayIAPClazz = Class.forName("com.beldelin.platform.android.hwpay.HwIAP");
            hwpayIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, String.class).invoke(hwpayIAPClazz, activity, partnersOrderId, currencyCode+"");
        } catch (Exception e) {
            Log.e("TorlaRia", "hwpayPurchase:" + e.getMessage() + ":", e);
        }
    }

    /**
     * Forwards six strings unchanged to a new BluePayIAP instance; no age check or availability
     * check runs first.
     */
    public static void bluePayPurchase(Activity activity, String payParam1, String payParam2, String payParam3, String payParam4, String payParam5, String payParam6) {
        try {
            Class bluePayIAPClazz = Class.forName("com.beldelin.platform.android.bluePay.BluePayIAP");
           Method purchase= bluePayIAPClazz.getDeclaredMethod("purchase",  Activity.class, String.class, String.class, String.class, String.class, String.class, String.class);
            purchase.invoke(bluePayIAPClazz.newInstance(), activity, payParam1, payParam2, payParam3, payParam4, payParam5, payParam6);
        } catch (Exception e) {
            Log.e("TorlaRia", "bluePayPurchase", e);
        }
    }

    static boolean hasQPay() {
        try {
            Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi");
            Class.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean hasBluePay() {
        try {
            Class.forName("com.bluepay.pay.BluePay");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads IOpenApi first, so a missing library fails before the bridge class is touched. Errors
     * are only logged, never reported to a listener.
     */
    public static void qqPurchase(Context context, String payParam1, String payParam2, String payParam3) {
        try {
            Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi");
            Class QQPayIAPClazz = Class.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
           Method purchase = QQPayIAPClazz.getDeclaredMethod("purchase", Context.class, String.class, String.class, String.class);
            purchase.invoke(QQPayIAPClazz.newInstance(), context, payParam1, payParam2, payParam3);
        } catch (Exception e) {
            Log.e("TorlaRia", "QQPurchase", e);
        }
    }

    /**
     * An "h5" pay type in metaData counts as available without the UmfPay class; otherwise the
     * class must load.
     */
    static boolean hasUmfPay() {
        if ("h5".equals(metaData.getString("Beldelin.umf_paytype"))) {
            return true;
        }
        try {
            Class.forName("com.umf.pay.sdk.UmfPay");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires both the IWXAPI class and a non-empty Beldelin.weixin_appid in metaData.
     */
    static boolean hasWeixinPay() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            if (TextUtils.isEmpty(metaData.getString("Beldelin.weixin_appid"))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ageval is passed through as given rather than coming from userSelectAge. Because getMethod
     * is used, purchase must be public on WeixinSdk.
     */
    public static void weixinPurchase(Context context, String value, int ageval) {
        try {
            if (hasWeixinPay()) {
            	 Class weixinPayClazz = Class.forName("com.beldelin.platform.android.weixin.WeixinSdk");
                Method instance = weixinPayClazz.getMethod("instance", new Class[0]);
                Object obj = instance.invoke(weixinPayClazz, new Object[0]);
                Method purchase =weixinPayClazz.getMethod("purchase", Context.class, String.class, Integer.TYPE);
                purchase.invoke(obj, context, value, ageval);
            }
        } catch (Exception e) {
            Log.e("TorlaRia", "wxPurchase Error", e);
        }
    }

    /**
     * If the NaverIAPActivity class is missing, a toast is shown and the purchase closes,
     * reporting code 0 with "naverPurchase" to the dialog listener. context must be an Activity
     * because it is cast when the screen is started.
     */
    public static void naverPurchase(Context context, String value) {
    	 Class naverIAPActivityClazz = null;
        try {
        	 naverIAPActivityClazz = Class.forName("com.beldelin.platform.android.naver.NaverIAPActivity");
        } catch (ClassNotFoundException e1) {
            BeldelinUtil.logd("TorlaRia", "naver lib not available");
            BeldelinToastUtil.showMessage(context, "Please add naver SDK.");
            purchaseClose("naverPurchase");
            return;
        }
        if (naverIAPActivityClazz != null) {
            Intent intent = new Intent();
            intent.setClass(context, naverIAPActivityClazz);
            // The screen starts only when some activity resolves for the intent; otherwise the
            // method returns without reporting anything.
            boolean resolveActivity = context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
            if (resolveActivity) {
                intent.setFlags(536870912);
                intent.setFlags(67108864);
                intent.putExtra("goodsId", value + "");
                // Orientation hint, e.g. 1920 by 1080 pixels gives true.
                intent.putExtra("isLandscape", context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels);
                BeldelinActivityUtil.startActivity((Activity) context, intent);
            }
        }
    }

    static boolean hasTiantianzhuan() {
        try {
            Class.forName("com.twm.login.LoginActivity");
            Class.forName("com.twm.pt.gamecashflow.PayActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The LoginActivity class must load before the bridge is loaded; on failure the error only
     * goes to the log.
     */
    public static void tiantianzhuanPurchase(Activity activity, String value) {
        try {
            Class.forName("com.twm.login.LoginActivity");
            Class tiantianzhuanPayClazz = Class.forName("com.beldelin.platform.android.payBytiantianzhuan.PayByTiantianzhuanIAP");
            Method purchase =  tiantianzhuanPayClazz.getDeclaredMethod("purchase", Activity.class, String.class);
            purchase.invoke(tiantianzhuanPayClazz.newInstance(), activity, value);
        } catch (Exception e) {
            Log.e("TorlaRia", "Tiantianzhuan Purchase", e);
        }
    }
    /**
     * Prepares state for a channel that runs its own UI: it replays unfinished orders and stores
     * the order id and both listeners, but opens no dialog. Passing null listeners clears the
     * earlier ones.
     */
    public static void prepareSingleChannelPurchase(final Context mActivity,final String partnersOrderId,PurchaseDialogListener listener,OrderTrack track){
        BeldelinOrderListUtil.getInstance(mActivity).doUnFinishedPurchase();
        setPartenersOrderId(partnersOrderId);
        BELDELIN_PURCHASE_DIALOG_LISTENER = listener;
        ORDER_TRACK_LISTENER = track;
    }

    public static void setPurchaseSuccessListener(final PurchaseListener listener) {
    	BELDELIN_PURCHASE_SUCCESS_LISTENER = listener;
    }
    
    /**
     * Passes a null dialog listener, which clears any previous one.
     */
    public static void purchase(final Context context, final String partnersOrderId) {
        purchase(context, partnersOrderId, null);
    }

    public static void purchase(Context context, String partnersOrderId, PurchaseDialogListener BELDELIN_PURCHASE_DIALOG_LISTENER) {
    	purchase(context, 0, partnersOrderId, BELDELIN_PURCHASE_DIALOG_LISTENER);
    } 
    /**
     * Order matters: unfinished orders are replayed and the order id and listener are stored
     * before the URL is built, because the URL and a later purchaseClose read them. The dialog is
     * created on BeldelinToastUtil.handler, and an exception there is swallowed, leaving the
     * listener uncalled.
     */
    static void purchase(final Context context, final int invoker, String partnersOrderId, PurchaseDialogListener listener) {
    	 BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();
         setPartenersOrderId(partnersOrderId);
         BELDELIN_PURCHASE_DIALOG_LISTENER = listener;
         final String url = BeldelinConf.getConf()
                 .webPaymentUrl()
                 .s("debug,package,location,lang,width,height,uname", 
                		 "&productId=" + getProductId(), 
                		 "&regionId=" + getServerId(),
                		 "&partnersOrderId=" + partnersOrderId,
                		 "&accessToken=" + BeldelinConf.getParam("accessToken"),
                		 "&simOperator="+BeldelinUtil.getLocalSimOperator(context),
                		 "&typeName="+BeldelinUtil.getLocalNetwordTypeName(context),
                		 "&deviceInfo="+Build.BRAND+" "+Build.MODEL,
                		 "&countryCode="+getSystemLocation(context),
                		 "&mac="+BeldelinUtil.getLocalMacAddress(context),
                		 "&afid="+BeldelinConf.getParam("Beldelin_afid"),
                		 "&networkCountryIso="+BeldelinUtil.getNetworkCountryIso(context));
         // 日志中隐藏 accessToken
         String accessToken = BeldelinConf.getParam("accessToken");
         // Masks every occurrence of the token in the logged copy only; the dialog still gets the
         // full URL.
         String logUrl = (url == null || TextUtils.isEmpty(accessToken)) ? url : url.replace(accessToken, "***");
         BeldelinUtil.logd("TorlaRia", ":PAYMENT_URL:"+logUrl);
         BeldelinUtil.logd("TorlaRia", "beldelin::PAYMENT_URL:" + logUrl);
         Handler handler = BeldelinToastUtil.handler;
         Runnable runnable = new Runnable(){
             @Override
             public void run() {
                 try {
                     BeldeLinPaymentDialog beldeLinPaymentDialog = new BeldeLinPaymentDialog(context, url);
                     beldeLinPaymentDialog.show();
                 } catch (Exception e) {}
             }
         };
         handler.post(runnable);
     
    }
    
    /**
     * Builds the history URL from the stored order list id for the current uid and server, then
     * logs it with the klsso token masked.
     */
    public static void showPurchaseHistory(final Context context){
        BeldelinOrderListUtil beldelinOrderListUtil = BeldelinOrderListUtil.getInstance(context);
        String orderListId= beldelinOrderListUtil.getOrderListId(BeldelinConf.getParam("uid"),getServerId());
        final String url = BeldelinConf.getConf()
                .payHistoryUrl()
                .s("debug,location,lang,pid,rid,width,height,v", "&token=", BeldelinConf.getParam("klsso"))
                +"&ids="+orderListId;
        // 日志中隐藏 token
        String token = BeldelinConf.getParam("klsso");
        // The empty check matters because replacing an empty string would insert the mask between
        // every character of the URL.
        String logUrl = TextUtils.isEmpty(token) ? url : url.replace(token, "***");
        BeldelinUtil.logd("TorlaRia", ":HISTORY_URL:"+logUrl);
        Handler handler = BeldelinToastUtil.handler;
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
            }
        };
        handler.post(runnable);
    }
    
        /**
         * Uses code 0, which matches neither reroute code and so goes to the dialog listener.
         */
        public static void purchaseClose(final String purchaseFrom) {
            purchaseClose(0,purchaseFrom);
        }
       public static  void notifyOrderTrack(String orderId, String orderStatus){
           if (ORDER_TRACK_LISTENER != null)
               ORDER_TRACK_LISTENER.onReceivedOrder(orderId, orderStatus);
       }
       /**
        * While BeldelinProxy is running, two codes reroute instead of reporting: 88888 reopens the
        * web payment for the stored order id and listener, and 999 starts alipayPurchase from
        * purchaseFrom. If the proxy runs but its activity is gone, nothing happens. Any other
        * code, or either code with the proxy stopped, goes to the dialog listener when one is set.
        */
       public static  void purchaseClose(int retCode, final String purchaseFrom) {
           BeldelinUtil.logd("TorlaRia", ":retCode:"+retCode+":purchaseClose:"+purchaseFrom);
           if(retCode == 88888 && BeldelinProxy.getInstance().isRunning()){
        		final Activity mActivity= BeldelinProxy.getInstance().activityWeakRef.get();
        		if(mActivity != null){
                    mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TorlaRia.purchase(mActivity, TorlaRia.getPartenersOrderId(),BELDELIN_PURCHASE_DIALOG_LISTENER);		
						}
					});
        			return;
        		}
           }else if(retCode == 999 && BeldelinProxy.getInstance().isRunning()){
        	   final Activity mActivity= BeldelinProxy.getInstance().activityWeakRef.get();
        		if(mActivity != null && purchaseFrom != null){
                    mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// purchaseFrom must be "orderId/amount" with an integer amount, which
							// is integer-divided by 100. For example, "A1/1999" sends order A1
							// with "19".
							String[] array = purchaseFrom.split("/");
							TorlaRia.alipayPurchase(mActivity, array[0], String.valueOf(Integer.parseInt(array[1])/100));		
						}
					});
        			return;
        		}
           }else{
               if (BELDELIN_PURCHASE_DIALOG_LISTENER != null)
                   BELDELIN_PURCHASE_DIALOG_LISTENER.onComplete(retCode, purchaseFrom);
           }
       }

       /**
        * Collects the fields for listToJson. Each entry is the key, then ":", then the value, with
        * no outer quotes. Currency is fixed to USD, and the order id is the value last stored by
        * setPartenersOrderId.
        */
       private static String getPurchaseCustomData() {
           List<String> arrayList = new ArrayList<String>();
           arrayList.add("uid\":\"" + BeldelinConf.getParam("uid"));//用户ID 
           // With login_interface 6, the name is chosen by the last login type instead of the
           // plain user name.
           if ("6".equals(BeldelinConf.getParam("login_interface"))){
           	arrayList.add("uname\":\"" + getUname4pay());//用户名
           } else{		
        	   System.out.println("dfp_username2:"+getUname());
               arrayList.add("uname\":\"" + getUname());//用户名
           }
           arrayList.add("pid\":\"" + getProductId());//游戏ID
           arrayList.add("rid\":\"" + getServerId());//区服ID
           arrayList.add("ac_id\":\"" + BeldelinConf.getParam("acid"));//渠道
           arrayList.add("package\":\"" + BeldelinConf.getParam("package"));//包名
           arrayList.add("platform_domain\":\"" + BeldelinConf.getParam("domain"));//环境标识
           arrayList.add("pay_partners_order_id\":\"" + getPartenersOrderId());// 游戏方订单号
           arrayList.add("currency_code\":\"" + "USD");// 币种
           String paraServer = BeldelinUtil.listToJson(arrayList);
           return paraServer;
       }

       /**
        * Chooses the name from getUserEntity by the last_login_type preference: fb, gg and kl each
        * map to their own name, and any other value maps to the entity's uname.
        */
       private static String getUname4pay() {
          String uname = getUname();
          System.out.println("dfp_username1:"+uname);
          String isType = BeldelinUtil.readPrefs(context, "loginCofig", "last_login_type");
          System.out.println("dfp_username_loginT:"+isType);
           switch (isType) {
               case "fb":
                   uname = getUserEntity().getFbUserName();
                   break;
               case "gg":
                   uname = getUserEntity().getGgUserName();
                   break;
               case "kl":
                   uname = getUserEntity().getOfficialName();
                   break;
               default:
                   uname = getUserEntity().getUname();
           }
           return uname;
       }
       

    /**
     * Stored in BeldelinConf rather than in a field, so getPartenersOrderId, purchaseClose and
     * getPurchaseCustomData all see the latest order.
     */
    public static void setPartenersOrderId(String partnersOrderId){
           BeldelinConf.setParam("partnersOrderId", partnersOrderId);
       }

       public static String getPartenersOrderId(){
           return BeldelinConf.getParam("partnersOrderId");
       }
      
    
    /**
     * Serializes the list with listToJson and keeps it under payOrderExt in BeldelinConf.
     */
    public static void setPayOrderExt(List<?> payOrderExt)
    {
   	 BeldelinConf.setParam("payOrderExt", BeldelinUtil.listToJson(payOrderExt));
    }

    /*
     * Builds and sends the SDK's HTTP requests for payment orders, subscription orders and login or
     * registration calls, and also derives a hashed device ID and reaches an optional HTTP DNS helper
     * through reflection. getOrder builds a Bundle from BeldelinConf params and the game role info,
     * posts it through syncRequest, and moves on to numbered backup hosts whenever the sentinel
     * "-1001" reports a timeout. asyncRequest runs one request on a new thread and passes the response
     * or exception to a RequestListener. asyncRequest2 wraps it with a 60-second timeout and, for some
     * action and location values, races two hosts and reports a single outcome. The HTTP DNS helpers
     * share reflected HttpDNSUtil members that initReflection caches once in static fields.
     */
	
	/**
	 * Blocks the calling thread on network I/O, so call it off the UI thread or use the listener
	 * overload. It always returns an entity, because syncRequest turns every failure into either a
	 * JSON error body or the "-1001" sentinel.
	 */
	public static BeldelinDataEntity getOrder(String paychannel) {
		BeldelinConf.setParam("payChannel", paychannel);
		String url;
		if ("googleplay".equals(paychannel)) {
			// googleplay渠道改用其接口名
			paychannel = BeldelinConf.getConf().googleplayInterfaceName();
			url = getPayInterfaceUrl(paychannel, "/getorderidv6.php", "location,lang,pid,fromweb");
		} else {
			url = getPayInterfaceUrl(paychannel, "/getorderid.php", "location,lang,pid,fromweb");
		}
		getLocation();
		if ("googleplay".equals(paychannel) && "world-ru".equals(getLocation())) {
			// 俄罗斯google渠道
			BeldelinConf.setParam("channel", paychannel);
			url = getPayInterfaceUrl("getorderidv6.php", "location,lang,pid,fromweb,channel");
		}
		// The URL was already built with fromweb, so clearing it here stops the value from being
		// sent again on a later order.
		BeldelinConf.setParam("fromweb", null);// 传给服务器后清空
		BeldelinConf.setParam("country", "US");
		Bundle params = new Bundle();
		params.putString("customData", getPurchaseCustomData());
		params.putString("customDataExt1", BeldelinConf.getParam("payOrderExt"));
		params.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));
		params.putString("accessToken",BeldelinConf.getParam("accessToken"));
		params.putString("country_code", getSystemLocation(context));
		String server_id =getServerId();
		params.putString("server_id", server_id);
		// role_id: 角色Id role_name: 角色名 unique_key: 区服唯一标识
		String role_id = "", role_name = "", unique_key = "";
		Bundle bd = BeldelinProxy.getInstance().getGameRoleInfo();
		if (bd != null) {
			if (BeldelinProxy.getInstance().getGameRoleInfo().getString("roleId") != null) {
				role_id = BeldelinProxy.getInstance().getGameRoleInfo()
						.getString("roleId");
			}
			if (BeldelinProxy.getInstance().getGameRoleInfo().getString("roleName") != null) {
				role_name = BeldelinProxy.getInstance().getGameRoleInfo()
						.getString("roleName");
			}
			if (BeldelinProxy.getInstance().getGameRoleInfo().getString("unique_key") != null) {
				unique_key = BeldelinProxy.getInstance().getGameRoleInfo()
						.getString("unique_key");
			}
		}
		params.putString("role_id", role_id);
		params.putString("role_name", role_name);
		params.putString("unique_key", unique_key);
		BeldelinUtil.logd("==============", "role_id:" + role_id + "role_name"
				+ role_name + "unique_key:" + unique_key);
		// 向服务器端获取订单id
		String responseBody = syncRequest(url, params, "POST");
		// "-1001" is syncRequest's sentinel for a socket timeout or other IOException. A JSON
		// error body from the server or a malformed URL is not retried.
		if (responseBody.equals("-1001")) {
			// 超时后依次换用备用域名重试
			for (int i = 2; i < 5; i++) {
				if (i == 2) {
					url = url.replace("-sdk-api", "-sdk-api-" + i);
				} else {
					url = url.replace("-sdk-api-" + (i - 1), "-sdk-api-" + i);
				}
				responseBody = syncRequest(url, params, "POST");
				if (!responseBody.equals("-1001")) {
					break;
				}
			}
		}
		BeldelinDataEntity data = new BeldelinDataEntity(responseBody);
		return data;
	}
	
	/**
	 * Runs the blocking getOrder on a new thread, so onComplete fires on that background thread
	 * and not on the caller's thread.
	 */
	public static void getOrder(final String paychannel, final GetOrderListener getOrderListener){
		new Thread() {
			@Override
			public void run() {
				BeldelinDataEntity data=getOrder(paychannel);
				int retcode=data.getRetCode();
				String msg=data.getRetMsg();
				getOrderListener.onComplete(retcode, msg,data);
			}
		}.start();
	}
	/** 异步请求 **/
	public static void asyncRequest(final String requestUrl,
			final Bundle parameters, final String httpMethod,
			final RequestListener requestListener) {

		// An empty URL is reported synchronously on the caller's thread, and no thread is started.
		if (requestUrl.equals("")) {
			BeldelinUtil.logd("TorlaRia", ":Async Request Error:request url is empty.");
			requestListener.onComplete("Error:requestUrl is empty.");
			return;
		}

		// 开启新线程，异步请求。
		new Thread() {
			@Override
			public void run() {
				try {
					String afid = BeldelinConf.getParam("Beldelin_afid");
					// Writes into the caller's Bundle, so these keys remain in it afterwards. When
					// two racing requests share one Bundle, both puts write the same values.
					if(parameters!=null){
						parameters.putString("afid", afid);
                        parameters.putString("mac", BeldelinConf.getParam("mac"));
                        parameters.putString("v", "3.509.1912");
					}
					String response = BeldelinUtil.openUrl(requestUrl, httpMethod,
							parameters, "");
					requestListener.onComplete(response);

				} catch (FileNotFoundException e) {
					BeldelinUtil.logd("TorlaRia", ":onFileNotFoundException:"
							+ e.getMessage());
					requestListener.onFileNotFoundException(e);
				} catch (MalformedURLException e) {
					BeldelinUtil.logd("TorlaRia", ":MalformedURLException:"
							+ e.getMessage());
					requestListener.onMalformedURLException(e);
				} catch (IOException e) {
					BeldelinToastUtil.hideProgressDialog();
					BeldelinUtil.logd("TorlaRia", ":IOException:" + e.getMessage());
					requestListener.onIOException(e);
				} catch (Exception e) {
					BeldelinToastUtil.hideProgressDialog();
					requestListener.onComplete("Error:unKnown ERR."
							+ e.getMessage());
					BeldelinUtil.logd("TorlaRia", ":Exception:" + e.getMessage());
				}
			}
		}.start();

	}

	/**
	 * Reports exactly one outcome to requestListener: the first success, a failure, or the timeout
	 * message after 60 seconds. Every delivery path removes the timeout runnable so it cannot fire
	 * as well.
	 */
	public static void asyncRequest2(String url, final Bundle params, final String httpMethod,
                                     final RequestListener requestListener){
		if (BeldelinProxy.getInstance().isRunning()) {
			action = BeldelinUtil
					.readPrefs(BeldelinProxy.getInstance().activityWeakRef.get(),
							"beldelinTrack", "action");
		}

		// 记录开始的时间
		final String strValue = String.valueOf(System.currentTimeMillis());
		errResponse="";
		// Fires 60000 ms after posting unless removed first. If no failing response was stored, it
		// builds {"retcode":-100,...}; otherwise it passes on the last stored failure.
		final Runnable runable = new Runnable() {
			@Override
			public void run() {
				if(TextUtils.isEmpty(errResponse)){
					try {
						JSONObject errJson = new JSONObject();
						errJson.put("retcode", -100);
						errJson.put("retmsg", "Err:connet timeout.");
						
						errResponse=errJson.toString();
						BeldelinUtil.logd("TorlaRia",errResponse);
					} catch (Exception e) {
						errResponse="Err:unknow";
						requestListener.onComplete(errResponse);
					}
				}
				requestListener.onComplete(errResponse);
			}
		};
		BeldelinToastUtil.handler.postDelayed(runable, 60000);

		boolean isFlash = false;// 是否竞速请求
		// Racing needs both a matching action value and a location containing "sgp"; in every
		// other case one request is sent and each result is passed on at once.
		if (("0".equals(action) || "4".equals(action))
				&& getLocation().contains("sgp")) {
			isFlash = true;
		}

        final boolean finalIsFlash = isFlash;
        // One instance receives the callbacks of both racing requests, so its counters are shared
        // between them. times counts failures, and a failure is reported only at the second one,
        // after both hosts have failed. isOk makes sure only the first success is reported.
        RequestListener listener = new RequestListener() {
			int times = 0;
			boolean isOk = true;// 就响应一个请求
			@Override
			public void onIOException(IOException ioe) {
				times++;
				if (finalIsFlash) {
					if (times >= 2) {
						requestListener.onIOException(ioe);
						BeldelinToastUtil.handler.removeCallbacks(runable);
						times = 0;
					}
				} else {
					requestListener.onIOException(ioe);
					BeldelinToastUtil.handler.removeCallbacks(runable);
				}

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException fne) {
				times++;
				if (finalIsFlash) {
					if (times >= 2) {
						requestListener.onFileNotFoundException(fne);
						BeldelinToastUtil.handler.removeCallbacks(runable);
						times = 0;
					}
				} else {
					requestListener.onFileNotFoundException(fne);
					BeldelinToastUtil.handler.removeCallbacks(runable);
				}

			}

			@Override
			public void onMalformedURLException(MalformedURLException mue) {
				times++;
				if (finalIsFlash) {
					if (times >= 2) {
						requestListener.onMalformedURLException(mue);
						BeldelinToastUtil.handler.removeCallbacks(runable);
						times = 0;
					}
				} else {
					requestListener.onMalformedURLException(mue);
					BeldelinToastUtil.handler.removeCallbacks(runable);
				}
			}

			@Override
			public void onComplete(String response) {
				try {
					int retcode = BeldelinUtil.parseJson(response).getInt(
							"retcode");
					// Only retcode 0 or 100 counts as success. The timeout is removed even when a
					// second success is ignored because isOk is already false.
					if (retcode == 0 || retcode == 100) {
						BeldelinUtil.logd("TorlaRia", "请求成功");
						if (isOk) {
							isOk = false;
							requestListener.onComplete(response);
						}
						BeldelinToastUtil.handler.removeCallbacks(runable);
					} else {
						times++;
						errResponse=response;
						if (!finalIsFlash) {
							requestListener.onComplete(response);
							BeldelinToastUtil.handler.removeCallbacks(runable);
						} else if (isOk && times >= 2) {
							requestListener.onComplete(response);
							BeldelinToastUtil.handler.removeCallbacks(runable);
							times = 0;
						}
					}
				} catch (Exception e) {
					times++;
					if (finalIsFlash) {
						if (times >= 2) {
							requestListener.onComplete(response);
							BeldelinToastUtil.handler.removeCallbacks(runable);
							times = 0;
						}
					} else {
						requestListener.onComplete(response);
						BeldelinToastUtil.handler.removeCallbacks(runable);
					}
				}

			}
		};

		BeldelinUtil.logd("TorlaRia", "是否开启竞速action："+action+" location："+getLocation());
		
		if (isFlash) {// 竞速请求
			BeldelinUtil.logd("TorlaRia", "开启竞速请求：");
			params.putString("tag", strValue);
			// The racing URLs use the "b" variants of the auth endpoints, and the second host
			// swaps "-sdk-api" for "-sdk-api-2".
			String preHttp = getRequestUrl(url);
			asyncRequest(preHttp, params, httpMethod, listener);
        	asyncRequest(preHttp.replace("-sdk-api", "-sdk-api-2"), params, httpMethod, listener);

		} else {// 单独请求
			asyncRequest(url, params, httpMethod, listener);
		}

	}

	/** 请求Url **/
	private static String getRequestUrl(String param) {
		// Adds "b" after known endpoint names, for example ".../autologin.php" becomes
		// ".../autologinb.php". Each check tests and rewrites the original param, so when several
		// names match, only the last replacement is kept.
		String url = param;
		// 注册
		if (param.contains("autoregist")) {
			url = param.replace("autoregist", "autoregistb");
		}
		// 自动登录
		if (param.contains("autologin")) {
			url = param.replace("autologin", "autologinb");
		}
		// FacebookLogin
		if (param.contains("facebooklogin")) {
			url = param.replace("facebooklogin", "facebookloginb");
		}
		// GoogleLogin
		if (param.contains("googlelogin")) {
			url = param.replace("googlelogin", "googleloginb");
		}
		// 正常注册
		if (param.contains("officialregist")) {
			url = param.replace("officialregist", "officialregistb");
		}
		// 正常登录
		if (param.contains("officiallogin")) {
			url = param.replace("officiallogin", "officialloginb");
		}

		return url;
	}

	/** 同步请求 **/
	private static String syncRequest(String url, Bundle params,
			String httpMethod) {
		// This default JSON error body, with retcode -1 and a localized network message, is also
		// returned for an empty URL.
		String responseData = "{\"retcode\":-1,\"retmsg\":\""
				+ BeldelinLang.getInstance().networkError() + "\"}";
		if (!url.equals("")) {
			try {
				// Adds the mac and imei config values to the caller's Bundle before sending, so
				// the Bundle keeps them afterwards.
				params.putAll(BeldelinConf.getBundle("mac,imei"));
				responseData = BeldelinUtil.openUrl(url, httpMethod, params, "");
				return responseData;
			} catch (MalformedURLException e) {
				BeldelinUtil
						.logd("TorlaRia", ":MalformedURLException:" + e.getMessage());
				responseData = "{\"retcode\":-1,\"retmsg\":\""
						+ BeldelinLang.getInstance().networkError() + "\"}";
				return responseData;
			} catch (SocketTimeoutException ex) {
				BeldelinUtil.logd("TorlaRia", ":SocketTimeoutException:" + ex.getMessage());
				return "-1001";
			} catch (IOException e) {
				BeldelinUtil.logd("TorlaRia", ":IOException:" + e.getMessage());
				return "-1001";
			} catch (Exception e) {
				BeldelinUtil.logd("TorlaRia", e.getClass().getName() + ":" + e.getMessage());
				responseData = "{\"retcode\":-1,\"retmsg\":\""
						+ BeldelinLang.getInstance().networkError() + "\"}";
				return responseData;
			}

		} else {
			BeldelinUtil.logd("TorlaRia", ":Sync Request Error: request url is empty.");
			return responseData;
		}

	}


	/** OpenUDID **/
	public static String getOpenUDID(Context context) {
		// Returns "" only when every source gave null. Otherwise it returns the md5 of the first
		// usable ID.
		String openUDID = "";
		String deviceId = null;
		try {
			// The "cn-supercell" location skips the device-ID source, so the ID comes from the
			// Android ID or the UUID.
			if (!"cn-supercell".equals(TorlaRia.getLocation())) {
				deviceId = BeldelinUtil.getLocalDeviceId(context);;
			}
			if (deviceId == null || deviceId.equals("")) {
				deviceId = BeldelinUtil.getLocalAndroidId(context);
			}
			// An empty Android ID, or one equal to either listed constant, is not used, and the
			// code falls back to getDeviceUuid.
			if (deviceId == null || "".equals(deviceId) || "9774d56d682e549c".equals(deviceId)|| "00499901064000".equals(deviceId)) {
				deviceId = BeldelinUtil.getDeviceUuid(context);
			}
		} catch (Exception e) {
		}
		if (deviceId != null) {
			openUDID = BeldelinUtil.md5(deviceId);
		}

		return openUDID;
	}
	
	/** 获取订单类 **/
	public interface GetOrderListener {
		void onComplete(int retcode,String retmsg,BeldelinDataEntity data);
	}

	// 获取订阅订单
	public static void getGoogleSubsOrder(Activity context, String paychannel,String token) {
		BeldelinConf.setParam("payChannel", paychannel);
		String url = BeldelinConf.getConf().paySubsInterfaceUrl().s("location,lang,pid,fromweb");
		BeldelinConf.setParam("fromweb", null);// 传给服务器后清空
		Bundle params = new Bundle();
		params.putString("customData", getPurchaseCustomData());
		params.putString("customDataExt1", BeldelinConf.getParam("payOrderExt"));
		params.putString("uniqueIdentifier", BeldelinConf.getParam("openUDID"));

		params.putString("klsso", BeldelinConf.getParam("klsso"));
		params.putString("klperson", BeldelinConf.getParam("klperson"));
		params.putString("purchaseToken", token);
		params.putString("package", BeldelinConf.getParam("package"));
		params.putString("deviceid", BeldelinUtil.getDeviceUuid(context));
		params.putString("subscription", "yes");

		// 向服务器端获取订单id
		syncRequest(url, params, "POST");
	}

    /**
     * Checks whether the resolver class is on the classpath by loading it by name; any failure to
     * load it returns false and logs a hint.
     */
    static boolean hasHttpDns(){
        try {
            Class.forName("com.alibaba.pdns.DNSResolver");
            return true;
        } catch (Exception e) {
            BeldelinUtil.logd("TorlaRia", "httpDns_err:put httpDns sdk in your product.");
            return false;
        }
    }

    /**
     * Looks up HttpDNSUtil again on each call. On any failure it returns the input name unchanged,
     * so callers can use the result as a host either way. A null result becomes the string "null"
     * through String.valueOf.
     */
    public static String getHttpDnsIp(String urlName){
        try {
            Class<?> clazz = Class.forName("com.torlaria.platform.android.HttpDNSUtil");
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Method getIps = clazz.getDeclaredMethod("getUrlNameToIp", String.class);
            getIps.setAccessible(true);
            Object instance = getInstance.invoke(clazz);

            String result=String.valueOf(getIps.invoke(instance,urlName));
            return result;
        } catch (Exception e) {
            BeldelinUtil.logd("TorlaRia", "httpDns:" + e.getMessage());

        }
        return urlName;
    }

    /**
     * Synchronized so concurrent first calls load the members only once. If a method lookup throws
     * after httpDnsClazz is set, that method field stays null and later calls skip the block
     * entirely. This is why callers check every field for null.
     */
    private static synchronized void initReflection() throws ClassNotFoundException, NoSuchMethodException {
        if (httpDnsClazz == null) {
            // 初始化HttpDNSUtil类
            httpDnsClazz = Class.forName("com.torlaria.platform.android.HttpDNSUtil");

            // 反射获取getInstance()方法
            getInstanceMethod = httpDnsClazz.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true); // 允许访问私有/受保护的单例实例

            // 反射获取getUrlNameToIps方法（接收String参数）
            getIpsMethod = httpDnsClazz.getDeclaredMethod("getUrlNameToIps", String.class);
            getIpsMethod.setAccessible(true); // 允许访问非public方法

            // 反射获取preLoadDomains方法（接收List<String>参数）
            if (preLoadDomainsMethod == null) {
                preLoadDomainsMethod = httpDnsClazz.getDeclaredMethod("preLoadDomains", List.class);
                preLoadDomainsMethod.setAccessible(true);
            }
        }
    }
    
    public static String[] getHttpDnsIps(String url) {
        if (TextUtils.isEmpty(url)) {
            BeldelinUtil.logd("TorlaRia", "URL为空，无法解析");
            return new String[0];
        }

        try {
            // 初始化反射对象
            initReflection();
            if (httpDnsClazz == null || getInstanceMethod == null || getIpsMethod == null) {
                BeldelinUtil.logd("TorlaRia", "反射初始化失败，无法调用方法");
                return new String[0];
            }

            // 调用单例的getUrlNameToIps方法获取IP
            Object instance = getInstanceMethod.invoke(null); // 静态方法，传null
            if (instance == null) {
                BeldelinUtil.logd("TorlaRia", "获取HttpDNSUtil实例失败");
                return new String[0];
            }

            // Any return value that is not a String[], including null, is logged and turned into
            // an empty array, so callers never receive null.
            Object result = getIpsMethod.invoke(instance, url);
            if (result instanceof String[]) {
                return (String[]) result;
            } else {
                BeldelinUtil.logd("TorlaRia", "反射调用返回类型错误，不是String[]");
                return new String[0];
            }

        } catch (Exception e) {
            String errorMsg = "反射调用异常";
            if (e instanceof ClassNotFoundException) {
                errorMsg = "未找到HttpDNSUtil类";
            } else if (e instanceof NoSuchMethodException) {
                errorMsg = "未找到目标方法";
            } else if (e instanceof IllegalAccessException) {
                errorMsg = "方法访问权限不足";
            }
            BeldelinUtil.logd("TorlaRia", errorMsg + "：" + e.getMessage());
            return new String[0];
        }
    }

    /**
     * Does its own reflection lookup instead of using initReflection's cache, and calls init on
     * the singleton; failures are only logged.
     */
    public static void httpdnsInit() {
        try {
            Class<?> clazz = Class.forName("com.torlaria.platform.android.HttpDNSUtil");
            Method getInstance = clazz.getDeclaredMethod("getInstance");
            Method init = clazz.getDeclaredMethod("init");
            init.setAccessible(true);

            Object instance = getInstance.invoke(clazz);
            init.invoke(instance);
        } catch (Exception e) {
            BeldelinUtil.logd("TorlaRia", "httpDns:" + e.getMessage());
        }
    }

    /**
     * Calls the getInstance overload that takes a Context and discards the returned instance.
     */
    private static void httpDnsInit(Context ctx){
        try {
            Class<?> clazz = Class.forName("com.torlaria.platform.android.HttpDNSUtil");
            Method init= clazz.getDeclaredMethod("getInstance",Context.class);
            init.invoke(clazz,ctx);
            BeldelinUtil.logd("TorlaRia", "httpDns: init");
        } catch (Exception e) {
            BeldelinUtil.logd("TorlaRia", "httpDns:" + e.getMessage());

        }
    }

    /**
     * 预加载域名列表到HTTPDNS
     * @param domains 待预加载的域名列表
     */
    public static void preLoadDomains(List<String> domains) {
        // 空值校验：如果域名列表为空，直接返回，无需执行
        if (domains == null || domains.isEmpty()) {
            BeldelinUtil.logd("TorlaRia", "预加载的域名列表为空，无需处理");
            return;
        }

        // Uses the members cached by initReflection. A null or empty list returns earlier without
        // touching reflection, so HttpDNSUtil is never loaded for it.
        try {
            // 初始化反射类和方法（确保反射资源已准备就绪）
            initReflection();
            // 检查关键反射对象是否初始化成功
            if (httpDnsClazz == null || getInstanceMethod == null || preLoadDomainsMethod == null) {
                BeldelinUtil.logd("TorlaRia", "反射初始化不完整，无法执行预加载");
                return;
            }

            // 获取HTTPDNSUtil的单例实例
            Object instance = getInstanceMethod.invoke(null);
            if (instance == null) {
                BeldelinUtil.logd("TorlaRia", "获取HttpDNSUtil实例失败，无法预加载域名");
                return;
            }

            // 调用preLoadDomains方法执行预加载
            preLoadDomainsMethod.invoke(instance, domains);
            BeldelinUtil.logd("TorlaRia", "成功预加载域名数量：" + domains.size());

        } catch (Exception e) {
            // 捕获并处理所有可能的异常
            String errorMsg = "预加载域名反射调用异常";
            if (e instanceof ClassNotFoundException) {
                errorMsg = "未找到HttpDNSUtil类";
            } else if (e instanceof NoSuchMethodException) {
                errorMsg = "未找到preLoadDomains方法";
            } else if (e instanceof IllegalAccessException) {
                errorMsg = "preLoadDomains方法访问权限不足";
            } else if (e instanceof IllegalArgumentException) {
                errorMsg = "参数类型不匹配（预期List<String>）";
            }
            BeldelinUtil.logd("TorlaRia", errorMsg + "：" + e.getMessage());
        }
    }

	public static interface initCallback {
		public abstract void onComplete(int ret_code, Object data);
	}

	/**
	 * 注销用户
	 * 
	 * @param context
	 */
	public static void logout(Context context) {

		if ("6".equals(BeldelinConf.getParam("login_interface"))){
			TorlaRia.setUser(null);
			BeldelinUtil.removePrefs(context, "loginCofig","last_login_type");
			BeldelinUtil.removePrefs(context, "beldelin_login_time","first_login");
		}
			BeldelinConf.setParam("accessToken", "");
			BeldelinConf.setParam("uid", "");
			BeldelinUtil.removePrefs(context, "beldelin_swift_account", "uname");
			BeldelinUtil.removePrefs(context, "beldelin_swift_account", "password");
			BeldelinUtil.removePrefs(context, "beldelin_swift_account", "selflogin");
			BeldelinUtil.removePrefs(context, "offical_login", "username");
			BeldelinUtil.removePrefs(context, "offical_login", "psd");
			BeldelinUtil.removePrefs(context, "beldelin_swift_account", "device_data");

			BeldelinUtil.removePrefs(context, "beldelin_isAuto_"+getProductId(), "isAuto");

			try {
				CookieSyncManager.createInstance(context);
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeAllCookie();
				CookieSyncManager.getInstance().sync();
			}catch (Exception e){
				BeldelinUtil.logd("TorlaRia","logout:"+e.getMessage());
			}

			facebookLogout(context);
			googlePlusLogout(context);
	}

	static Intent getFacebookIntent(Context context) {
		String fbAppId = BeldelinConf.getParam("fbappid");
		if (fbAppId.equals("")) {
			BeldelinUtil.logd("TorlaRia", "beldelin: facebook appid is null.");
			return null;
		}
		try {
			Class.forName("com.facebook.AccessToken");
		} catch (Exception e1) {
			BeldelinUtil.logd("TorlaRia", "beldelin: facebook sdk is null.");
			return null;
		}
		return BeldelinUtil.getIntent(context,
				"com.torlaria.platform.android.facebook.FBActivity");
	}

	public static void facebookPublishFeed(Context context, String link,
			DialogListener lis) {
		Intent fbIntent = getFacebookIntent(context);
		if (null == fbIntent) {
			BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
			BeldelinToastUtil.showMessage(context, "Please add facebookSDK.");
			return;
		}
		Bundle params = new Bundle();
		params.putString("share_link", link);
		fbIntent.putExtra("act", "feed");
		fbIntent.putExtra("callback", BeldelinActivityUtil.addCallback(lis));
		fbIntent.putExtra("params", params);
		context.startActivity(fbIntent);
	}

	/**
	 * @Deprecated
	 * 
	 * @param context
	 * @param name
	 * @param caption
	 * @param link
	 * @param picture
	 * @param lis
	 */
	@Deprecated
	public static void facebookPublishFeed(Context context, String name,
			String caption, String link, String picture,
			DialogListener lis) {
		facebookPublishFeed(context, link, lis);
	}

	/**
	 * 登出facebook
	 * 
	 * @param context
	 */
	public static void facebookLogout(Context context) {
		try {
			Class<?> fbAccessToken = Class
					.forName("com.facebook.AccessToken");
			Class<?> activity = Class
					.forName("com.torlaria.platform.android.facebook.BeldelinFbSdk");
			if (null != activity && null != fbAccessToken) {
				Method m = activity.getDeclaredMethod("fbLogout", Context.class);
				m.invoke(activity, context);
			}
		} catch (Exception e) {
			BeldelinUtil.logd("TorlaRia", "FBActivity not available");
		}
	}


	public static interface DownloadListener {
		public abstract void onChangeStat(int state, final String msg);
	}

	public static void downloadApk(final Context context, final String versionName, final String downloadUrl, final boolean cancelable, final DownloadListener downloadListener){
		final String appName = BeldelinUtil.getApplicationName(context);
		final String pName=context.getPackageName();
		final int code=BeldelinUtil.getApplicationVersionCode(context)+1;
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinDownloadManager.getInstance().init(cancelable,false,false,downloadListener).start(context,appName,pName,code+"",versionName,downloadUrl+"");
			}
		});
	}



    static boolean hasGooglePlus(Context context) {
        if (null == BeldelinUtil.getMetadata(context,
                "com.google.android.gms.games.APP_ID")) {
            return false;
        }
        try {
            Class.forName("com.google.android.gms.common.api.GoogleApiClient");
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void googlePlusLogin(Activity context, LoginListener lis) {
		Object type = TorlaRia.metaData.get("GoogleSdk.loginType");
		boolean oldLoginType = false;
		if(type != null) {
			oldLoginType = "old".equals(TorlaRia.metaData.get("GoogleSdk.loginType"));
		}
		googleAppLogin(context, new Bundle(), lis, oldLoginType);
    }

	public static void googleAppLogin(Activity context, Bundle data, LoginListener lis, boolean oldLoginType) {
    	try {
			TorlaRia.context = context;
			Class<?> google = Class.forName("com.torlaria.platform.android.google.GoogleSdk");
			Method m = google.getDeclaredMethod("login", Activity.class, Bundle.class, LoginListener.class, boolean.class);
			m.setAccessible(true);
			m.invoke(google, context, data, lis, oldLoginType);
		} catch (Exception e) {
			Log.e("TorlaRia", e.getMessage(), e);
			lis.onComplete(100, "GoogleSdk not available", null);
            BeldelinUtil.logd("TorlaRia", "GoogleSdk not available");
        }
    }

	public static void twitterLogin(Activity context, Bundle data, LoginListener lis) {
		TorlaRia.context = context;
		TwitterSdk.getInstance().login(context, data, lis);
	}

	public static void twitterAppBind(Activity context, String verified, LoginListener lis) {
		TorlaRia.context = context;
		TwitterSdk.getInstance().twitterBind(context, verified, lis);
	}

    public static void googlePlusLogout(Context context) {
        try {
            if (hasGooglePlus(context)) {
                Class<?> google = Class.forName("com.torlaria.platform.android.google.GoogleSdk");
                Method m = google.getDeclaredMethod("logout", Context.class);
                m.invoke(google, context);
            }
        } catch (Exception e) {
            BeldelinUtil.logd("TorlaRia", "GoogleSdk not available:" + e.getMessage());
        }
    }

	public static void setTyUid(String uid){
		try {
			if (!TextUtils.isEmpty(BeldelinUtil.getMetadata(context, "Beldelin.BonreeKey"))) {
				Class<?> tingyun = Class.forName("com.torlaria.platform.android.bonree.BonreeApplication");
				Method m = tingyun.getDeclaredMethod("setTyUID", String.class);
				Object object =tingyun.newInstance();
				m.invoke(object, uid);

			} else if (!TextUtils.isEmpty(BeldelinUtil.getMetadata(context, "Beldelin.tyKey"))) {
				Class<?> tingyun = Class.forName("com.torlaria.platform.android.tingyun.TyApplication");
				Method m = tingyun.getDeclaredMethod("setTyUID", String.class);
				Object object =tingyun.newInstance();
				m.invoke(object, uid);

			}
		}catch (Exception e){

		}
	}

    public static void inheritLogin(final Context context, String accout, String password, final LoginListener lis) {
        Bundle params = BeldelinConf.getBundle("pid");
        params.putString("deviceId", getOpenUDID(context));
        params.putString("uname", accout);
        params.putString("pass", BeldelinUtil.md5(password));

    	String url = BeldelinConf.getConf().userInheritLoginUrl().s("location,lang,pid");
    	
		asyncRequest(url, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
                BeldelinEntity entity = new BeldelinEntity(response);
                LoginListener newLis = getLoginListener(context, lis);
                newLis.onComplete(entity.getRetCode(), entity.getRetMsg(), entity);
            }
			@Override
			public void onIOException(IOException e) {
                lis.onComplete(-2, "Connect network failure. Please try again.", null);
            }
			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
                lis.onComplete(-3, "Connect network failure. Please try again.", null);
            }
			@Override
			public void onMalformedURLException(MalformedURLException e) {
                lis.onComplete(-4, "Connect network failure. Please try again.", null);
            }
		});
    }

    public interface RequestDataListener {
        public abstract void onComplete(int ret, String msg, BeldelinDataEntity entity);
    }

	public static void setInherit(Context context, String password, String repassword, final RequestDataListener lis) {
		if (!isLogin()) {
			lis.onComplete(-100, "User not login", null);
			return ;
		}
		Bundle params = BeldelinConf.getBundle("pid,klsso");
		params.putString("pass", BeldelinUtil.md5(password));
		params.putString("rpass", BeldelinUtil.md5(repassword));

		String url = BeldelinConf.getConf().userSetInheritUrl().s("location,lang,pid");

		asyncRequest(url, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinDataEntity entity = new BeldelinDataEntity(response);
				int ret = entity.getRetCode();
				String msg = entity.getRetMsg();
				lis.onComplete(ret, msg, entity);
			}

			@Override
			public void onIOException(IOException e) {
				lis.onComplete(-2, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				lis.onComplete(-3, "Connect network failure. Please try again.", null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				lis.onComplete(-4, "Connect network failure. Please try again.", null);
			}
		});

	}

	public static void getInheritPwd(Context context, final RequestDataListener lis) {
		getInheritPwd(context, "", lis);
	}

	public static void getInheritPwd(Context context, String verified, final RequestDataListener lis) {
		Bundle params = getRequestParams(context);
		params.putString("usercode",verified);
		params.putString("auto_name",getAutoName());

		String url =  BeldelinConf.getConf().userGetInheritPwdUrl().s();
		asyncRequest(url, params, "POST",new RequestListener() {
            @Override
            public void onComplete(String response) {
				BeldelinDataEntity entity = new BeldelinDataEntity();
				int code=-1;
				String msg="Error data";
				try {
					JSONObject jsonObj = BeldelinUtil.parseJson(response);
					code = jsonObj.getInt("retcode");
					msg = jsonObj.getString("retmsg");
					entity.setRetCode(code);
					entity.setRetMsg(msg);
					if(code==0){
						JSONObject dataBean=jsonObj.getJSONObject("data");
						String codeString=dataBean.optString("code");
						String userCode=RsaUtil.decrypt(RsaUtil.loadPublicKeyByStr(RsaUtil.publicKeyAndroid),codeString);
						entity.setData(userCode);
					}
				}catch (Exception e){
					BeldelinUtil.logd("TorlaRia",":Parse Json error:"+e.getMessage());
					msg="Error data";
				}
				lis.onComplete(code,msg,entity);
            }
            @Override
            public void onIOException(IOException e) {
                lis.onComplete(-2, "Connect network failure. Please try again.", null);
            }
            @Override
            public void onFileNotFoundException(
                    FileNotFoundException e) {
                lis.onComplete(-3, "Connect network failure. Please try again.", null);
            }
            @Override
            public void onMalformedURLException(
                    MalformedURLException e) {
                lis.onComplete(-4, "Connect network failure. Please try again.", null);
            }
        });
	}

	public static void setInheritByPwd(Context context, String inherit_code, final LoginListener lis) {
		setInheritByPwd(context, inherit_code, "", lis);
	}

    public static void setInheritByPwd(Context context, String inherit_code, String verified, final LoginListener lis) {
        Bundle params = getRequestParams(context);
		params.putString("auto_name",getAutoName());
        params.putString("usercode", verified);
        params.putString("inherit_code", inherit_code);
        params.putString("token", getAccessToken());

        String url = BeldelinConf.getConf().userSetInheritPwdUrl().s();
        BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(url, params, "POST",new RequestListener() {
            @Override
            public void onComplete(String response) {
                BeldelinToastUtil.hideProgressDialog();
                try {
                    JSONObject jsonObj = BeldelinUtil.parseJson(response);
                    int retCode = jsonObj.getInt("retcode");
                    String retMsg = jsonObj.getString("retmsg");
					if(retCode==0){
						JSONObject jsonDataObj = jsonObj.getJSONObject("data");

						BeldelinEntity entity = TorlaRia.getUserEntity();
						entity.setUserId(jsonDataObj.getString("user_id"));
						entity.setAutoName(jsonDataObj.getString("auto_name"));
						entity.setBindConfirm(jsonDataObj.get("bind_status")+"");
						TorlaRia.setUser(entity);
						lis.onComplete(retCode, retMsg, entity);
					}else{
						lis.onComplete(retCode, retMsg, null);
					}
                } catch (Exception e) {
                }
            }
            @Override
            public void onIOException(IOException e) {
                lis.onComplete(-2, "Connect network failure. Please try again.", null);
            }
            @Override
            public void onFileNotFoundException(
                    FileNotFoundException e) {
                lis.onComplete(-3, "Connect network failure. Please try again.", null);
            }
            @Override
            public void onMalformedURLException(
                    MalformedURLException e) {
                lis.onComplete(-4, "Connect network failure. Please try again.", null);
            }
        });
    }

    public interface GetUserCodeListener {
        public abstract void onComplete(int ret, String msg, Bitmap bitmap);
    }
    public static void getUserCode(final Context context, final GetUserCodeListener getUserCodeListener) {

        final String apkPackageName = context.getPackageName();
        final Bundle params=new Bundle();
        params.putString("package", apkPackageName);
        final String deviceData = BeldelinUtil.readPrefs(context, "beldelin_swift_account", "device_data");
        String dataParam = deviceData;
        if (TextUtils.isEmpty(deviceData)) {
			BeldelinUtil.logd("TorlaRia", "缓存的device_data为空，使用真实设备信息");
			dataParam = RsaUtil.encrypt(RsaUtil.loadPrivateKeyByStr(RsaUtil.privatekey), getDeviceData(context));
		}
        params.putString("data", dataParam);
        final String codeUrl=BeldelinConf.getConf().userGetCodeUrl().s();
        BeldelinUtil.logd("TorlaRia", "beldelin_getusercode:" + codeUrl);
        BeldelinUtil.logd("TorlaRia","codeUrl:"+codeUrl);
        if (USER_CODE_BMP != null && !USER_CODE_BMP.isRecycled()) {
			USER_CODE_BMP.recycle();
			USER_CODE_BMP=null;
		}
        if (cachedThreadPool==null) {
        	cachedThreadPool=Executors.newCachedThreadPool();
		}
        cachedThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							byte[] data =BeldelinUtil. openUrl1(codeUrl, "POST", params, "");
							BeldelinUtil.logd("TorlaRia","beldelin:usercode:"+data.toString());
							if (data != null) {
								USER_CODE_BMP =BitmapFactory.decodeByteArray(data, 0, data.length);
								SystemClock.sleep(500);
							}
							if (USER_CODE_BMP == null && data!=null) {
								try {
									JSONObject jsonObj = BeldelinUtil.parseJson(new String(data));
									int retCode = jsonObj.getInt("retcode");
									String retMsg = jsonObj.getString("retmsg");
									getUserCodeListener.onComplete(retCode, retMsg, null);
								} catch (Exception e) {
									BeldelinUtil.logd("TorlaRia", "getUserCode IOException:" + e.getMessage());
									getUserCodeListener.onComplete(-1, "Connect network failure. Please try again.", null);
								}
							} else {
								getUserCodeListener.onComplete(0, "Success", USER_CODE_BMP);
							}
						} catch (Exception e) {
							getUserCodeListener.onComplete(-1, "Connect network failure. Please try again.", null);
						}
					}
				}).run();
			}
		});


    }

	public static void qqLogin(Context context, LoginListener loginListener) {
        try {
            Class<?> qq = Class.forName("com.tencent.tauth.Tencent");
            if (qq != null) {
                Class<?> qqLoginClazz = Class.forName("com.beldelin.platform.android.opensdk.QQSdkIAP");
                Constructor<?> con = qqLoginClazz.getConstructor(LoginListener.class);
                BeldelinActivityControl ac = (BeldelinActivityControl)con.newInstance(getLoginListener(context, loginListener));
                BeldelinActivityUtil.start(context, ac);
            }
        } catch (Exception e) {
            loginListener.onComplete(-10, "QQ open Sdk not available", null);
            BeldelinUtil.logd("TorlaRia", "QQ open SDK not available." + e.getMessage());
        }
    }

	public static void qqLogout(Context context) {
    	try {
    		Class<?> qq = Class.forName("com.tencent.tauth.Tencent");
    		if (qq != null) {
    			Class<?> qqLoginClazz = Class.forName("com.beldelin.platform.android.opensdk.QQSdkIAP");
    			java.lang.reflect.Method m = qqLoginClazz.getMethod("logout", Activity.class);
    			m.invoke(qqLoginClazz, (Activity)context);
    		}
    	} catch (Exception e) {
    		BeldelinUtil.logd("TorlaRia", "qq sdk not available. " + e.toString());
    	}
    }

    /**
     * 应用内支付流程
     * @param context
     * @param package_name
     * @param product_type
     */
    public static void appPay(Context context, final String package_name, final int product_type){
    	if (isLogin()) {
        	BeldelinToastUtil.handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
        }else {
            BeldelinToastUtil.showMessage(context, "请登录账号");
            purchaseClose("用户未登录");
        }
    }

    public static void weixinLogin(Context context, LoginListener loginListener) {
    	try {
    		Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
    		
    		Class<?> clazz = Class.forName("com.beldelin.platform.android.weixin.WeixinSdk");
    		Method instanceMethod = clazz.getMethod("instance");
    		Object i = instanceMethod.invoke(clazz);
    		Method loginMethod = clazz.getMethod("doLogin", Context.class, LoginListener.class);
    		loginMethod.invoke(i, context, getLoginListener(context, loginListener));
    	} catch (Exception e) {
    		loginListener.onComplete(-10, "IWXAPI not available", null);
    		BeldelinUtil.logd("TorlaRia", "weixin sdk not available" + e.getMessage());
    	}
    }

    public static void weixinLogout(Context context) {
    	try {
    		Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
    		
    		Class<?> clazz = Class.forName("com.beldelin.platform.android.weixin.WeixinSdk");
    		Method instanceMethod = clazz.getMethod("instance");
    		Object o = instanceMethod.invoke(clazz);
    		Method loginMethod = clazz.getMethod("logout", Context.class);
    		loginMethod.invoke(o, context);
    	} catch (Exception e) {
    		BeldelinUtil.logd("TorlaRia", "weixin sdk not available" + e.getMessage());
    	}
    }


	public static void getProductInfo(final Activity context, String appAuthInfo, final initCallback cb) {
		TorlaRia.init(context);
		setLogId(appAuthInfo);
		
		TorlaRia.context = context;
		BeldelinTrackingUtills.getInstance(context).reportAction("init", "", "", null);

		String initData = BeldelinUtil.readPrefs(context,"beldelin_swift_init", "init");
		if (!TextUtils.isEmpty(initData)) {
			Log.e("TorlaRia", "init info:" + initData);
			System.out.println("Beldelin INIT使用缓存的信息");
			analyticParameter(initData, context);
			cb.onComplete(0, "init success.");
			updateProductInfo(context, BeldelinConf.getConf().getProductInfo().s(), null, true);
		} else {
			updateProductInfo(context, BeldelinConf.getConf().getProductInfo().s(), cb, true);
		}
		if (hasHttpDns()) {
			httpDnsInit(context.getApplicationContext());
		}
		BeldelinConf.initLocation();
		orderListUtil =BeldelinOrderListUtil.getInstance(context);
		BeldelinTrackingUtills.getInstance(context);
		BeldelinTrackingUtills.init(context);
		tryTime = 0;
		initPhoneRules(context,true);
	}

    /*
     * Loads the SDK's remote product configuration and runs the login flow that follows it.
     * updateProductInfo fetches the configuration on a background thread, falling back between
     * configured addresses, and analyticParameter copies the chosen values into BeldelinConf and caches
     * the raw response and its version in prefs. The login entry points keep the calling Activity and
     * listener in static fields, show a login dialog, and on success call checkBindState.
     * checkBindState picks the first pending account step and posts a message to handler. Each step's
     * dialog sets its flag to 0 on success and calls checkBindState again, so the chain repeats until
     * no step is pending.
     */

	/**
	 * Each call starts a new thread. Fallback chain: a failed address that is not productInfo1
	 * retries productInfo1 with isRequestFirst true, and a failed productInfo1 retries the default
	 * address with isRequestFirst false. Only a failure with isRequestFirst false reports -1, so
	 * one failing sequence reports once. When the cached version is equal or newer, nothing is
	 * parsed and initCallback is not called.
	 */
	private static void updateProductInfo(final Activity context, final String productInfo, final initCallback initCallback, final boolean isRequestFirst) {
		new Thread() {
			@Override
			public void run() {
				try {
					Bundle b = new Bundle();
					b.putInt("Timeout", 3000);
					// Puts the current time in milliseconds into the request parameters, so each
					// request differs.
					b.putString("t", System.currentTimeMillis() + "");
					String res = BeldelinUtil.openUrl(productInfo, "GET", b, "");
					Log.e("TorlaRia", "init resp:" + res);
					if (TextUtils.isEmpty(res)) {
						System.out.println("初始化返回值异常：" + res);
						if (productInfo.contains(BeldelinConf.getConf().getProductInfo1().s())) {
							String productInfoBack = BeldelinConf.getConf().getDefaultInfo().s();
							if (isRequestFirst) {
								updateProductInfo(context, productInfoBack, initCallback, false);
							}
						} else {
							String productInfoBack = BeldelinConf.getConf().getProductInfo1().s();
							if (isRequestFirst) {
								updateProductInfo(context, productInfoBack, initCallback, true);
							}
						}
						// When isRequestFirst is true, the retry started above does the reporting,
						// so this attempt stays silent.
						if (!isRequestFirst && initCallback != null) {
							initCallback.onComplete(-1, "init failed");
							return;
						}
					} else {
						String versonLoc = BeldelinUtil.readPrefs(context, "beldelin_swift_init", "version");
						String versonNew = BeldelinUtil.parseJson(res).getString("version");
						System.out.println("locversion：" + versonLoc + "  newver：" + versonNew);
						// Both versions are compared as longs, so "100" against "101" updates and
						// "101" against "101" skips. An empty value on either side always updates.
						// A non-numeric version makes Long.valueOf throw, which lands in the catch
						// and retries as if the request had failed.
						if (TextUtils.isEmpty(versonLoc) || TextUtils.isEmpty(versonNew)
								|| Long.valueOf(versonLoc) < Long.valueOf(versonNew)) {
							analyticParameter(res, context);
							if (initCallback != null) {
								initCallback.onComplete(0, "success");
							}
						} else {

							System.out.println("不需要更新初始化配置");
						}

					}
				} catch (Exception e) {
					// Same fallback as for an empty response; a JSON or version parse failure is
					// handled like a network failure.
					if (productInfo.contains(BeldelinConf.getConf().getProductInfo1().s())) {
						String productInfoBack = BeldelinConf.getConf().getDefaultInfo().s();
						if (isRequestFirst) {
							updateProductInfo(context, productInfoBack, initCallback, false);
						}
					} else {
						String productInfoBack = BeldelinConf.getConf().getProductInfo1().s();
						if (isRequestFirst) {
							updateProductInfo(context, productInfoBack, initCallback, true);
						}
					}
					if (!isRequestFirst && initCallback != null) {
						initCallback.onComplete(-1, "init failed");
					}
				}
			}
		}.start();
	}

	/**
	 * Any exception stops parsing part-way, with only a printed message, and leaves the params set
	 * so far in place. The prefs and version are saved only after every step succeeds, so after a
	 * failed parse the next init still sees an older version and parses again.
	 */
	private static void analyticParameter(String resMsg, Activity context) {
		try {
			JSONObject resJson = BeldelinUtil.parseJson(resMsg);
			String productId = TorlaRia.getProductId();
			String TempProduct = productId;
			//地域配置
			JSONObject location_struct = resJson.getJSONObject("product_struct");
			JSONObject defObj = location_struct.getJSONObject("default");//地域，每个游戏对应不同的地域
			// Uses this product's location table if it has one, otherwise the shared default
			// table.
			if (location_struct.has(productId)) {
				location_struct = location_struct.getJSONObject(productId);//每个游戏有个地域，取每个游戏里面的内容
			} else {
				location_struct = defObj;
			}
			String location = "";
			String locationInfo = TorlaRia.getSystemLocation(context);//设备所在地区
			System.out.println("beldelin device location:" + locationInfo);
			// The device region is looked up in that table, falling back to its "default" entry.
			if (location_struct.has(locationInfo)) {
				location = location_struct.getString(locationInfo);
			} else {
				location = location_struct.getString("default");
			}
			if (!TextUtils.isEmpty(location))
				BeldelinConf.setParam("location", location);
			//http请求头
			JSONObject httpHead_struct1 = resJson.getJSONObject("location_struct");
			// Kept when the resolved location has no entry in location_struct.
			String httpHead = "pt-us";
			if (httpHead_struct1.has(location)) {
				httpHead = httpHead_struct1.getString(location);
			}
			if (!TextUtils.isEmpty(httpHead))
				BeldelinConf.setParam("httpHead", httpHead);
			BeldelinConf.setParam("lacotionInfo", httpHead_struct1.toString());//保存所以区域信息
			// areaName
			if (resJson.has("product_area_struct")) {
				// getJSONObject throws when product_area_struct has no entry for this product,
				// which ends the whole parse before the product settings are applied.
				JSONObject httpHead_struct2 = resJson.getJSONObject("product_area_struct").getJSONObject(TempProduct);
				String defstr = httpHead_struct2.getString("default");
				if (httpHead_struct2.has(locationInfo)) {
					defstr = httpHead_struct2.getString(locationInfo);
				}
				BeldelinConf.setParam("areaName", defstr);
			}

			JSONObject parameter_struct = resJson.getJSONObject("product_setting");
			JSONObject defObj1 = parameter_struct.getJSONObject("default");
			JSONObject def_Language = defObj1.getJSONObject("language");


			// Each key is copied into BeldelinConf through getDataFromJsson, so a key found in
			// neither object is stored as an empty string.
			List<String> keys = Arrays.asList("facebook_login", "google_login", "sms_login", "account_login",
					"auto_login", "twitter_login", "login_interface", "is_wform_show", "is_bbs_show",
					"is_official_auto", "login_sort", "offical_login","regist_interface", "sdk_company_text",
					"bind_interface_tip", "regist_interface_tip", "login_interface_tip", "bindmobile_interface_tip",
					"credit_interface_tip", "usercenter_interface_tip", "email_login", "usercenter",
					"regist_account_type", "autologin_exprise_time", "auto_conversion_time_limit",
					"conversion_interface_tip", "vouch_age_limit", "vouch_age_dialog","regist_account_type",
					"autologin_exprise_time","auto_conversion_time_limit","conversion_interface_tip","usercenter_ext_list");


			if (parameter_struct.has(TempProduct)) {
				System.out.println("beldelin:start");
				JSONObject pro_data = parameter_struct.getJSONObject(TempProduct);

				if (pro_data.has("product_area_info")) {
					JSONObject paras = pro_data.getJSONObject("product_area_info");
					BeldelinConf.setParam("product_area_info", paras.toString());
				}

				// When the product block has a section for the location, that section is the
				// primary source and the product block is the fallback. Otherwise the product
				// block is primary and the global default is the fallback.
				JSONObject data = pro_data;
				if (pro_data.has(location)) {
					data = pro_data.getJSONObject(location);
					defObj1 = parameter_struct.getJSONObject(TempProduct);
				}

				for (String key : keys) {
					BeldelinConf.setParam(key, getDataFromJsson(data, defObj1, key));
				}
				System.out.println("=========setting:" + data);
				JSONObject def_language = data.has("language") ? data.getJSONObject("language") : null;

				// Language is looked up with the location as key, product or location section
				// first, then the global default. A value such as "a|b" becomes "a".
				String langStr = getDataFromJsson(def_language, def_Language, location);

				System.out.println("=========langStr:" + langStr);

				if (TextUtils.isEmpty(langStr)) {
					langStr = "en";
				}
				System.out.println("=========KunlunConf:" + BeldelinConf.getConf());
				// A language already set in BeldelinConf takes precedence over the configured one.
				if (!TextUtils.isEmpty(BeldelinConf.getParam("language"))) {
					System.out.println("=========beldelin setlang:" + BeldelinConf.getParam("language"));
					langStr = BeldelinConf.getParam("language");
				}
				System.out.println("=========language:" + BeldelinConf.getConf());
				BeldelinConf.setParam("language", langStr);

			} else {

				// With no block for this product, only the global default is used. Language is
				// written only if none is set, and there is no "en" fallback here.
				for (String key : keys) {
					BeldelinConf.setParam(key, getDataFromJsson(null, defObj1, key));
				}

				if (TextUtils.isEmpty(BeldelinConf.getParam("language"))) {

					System.out.println("beldelin setlang:" + BeldelinConf.getParam("language"));
					BeldelinConf.setParam("language", getDataFromJsson(null, def_Language, location));
				}

			}
			BeldelinConf.setParam("lang", BeldelinConf.getParam("language"));
			// A non-empty Beldelin_loginType from app metadata replaces the configured
			// login_interface.
			String mLoginType = BeldelinUtil.getMetadata(context, "Beldelin_loginType");//登陆时的类型
			if(!TextUtils.isEmpty(mLoginType)){
				BeldelinConf.setParam("login_interface", mLoginType);
			}

			BeldelinUtil.savePrefs(context, "beldelin_swift_init", "init", resJson.toString());
			BeldelinUtil.savePrefs(context, "beldelin_swift_init", "version", resJson.getString("version"));
			// 取用户产品大区信息
			initProductAreasInfo();
		} catch (Exception e) {
			System.out.println("beldelin:" + e.getMessage());
		}
	}

	/**
	 * data takes precedence over data2, and "" is returned when neither has the key or on any
	 * exception, including a null data2. Splitting on '|' happens only when data is non-null; the
	 * data-null branch returns the raw value.
	 */
	private static String getDataFromJsson(JSONObject data, JSONObject data2, String key) {
		try {
			if ((data == null || !data.has(key)) && !data2.has(key)) {
				System.out.println("beldelin:没有key" + key);
				return "";
			}

			if (data == null) {
				return String.valueOf(data2.get(key));
			}

			String result = "";
			if (data2.has(key)) {
				result = String.valueOf(data2.get(key));
			}

			if (data.has(key)) {
				result = String.valueOf(data.get(key));
			}
			if (result.contains("|")) {
				result = result.split("\\|")[0];
				System.out.println("beldelin_language:" + result);
			}
			return result;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Code 0 from the dialog sets notdelconfirm and restarts login with the stored context and
	 * listener; any other code reports -1001.
	 */
	private static void showLoginNotice() {
		Activity activity = context;
		BeldelinDestoryDialog destoryDialog = new BeldelinDestoryDialog(activity, new DialogListener() {

			@Override
			public void onComplete(int code, String msg) {

				if (code == 0) {
					notdelconfirm = 1;
					TorlaRia.login(context, loginListener);
				} else {
					loginListener.onComplete(-1001, "login cancel.", null);
				}
			}
		});
		destoryDialog.show();
		destoryDialog.showLoginNotice();
	}

	/**
	 * @Title: showLoginProgressBar @方法描述: 登录进度条弹窗
	 */
	private static void showLoginProgressBar() {

		// Code 2 logs out, then logs in again only when login_interface is "2" or "6", else
		// reports -101. Code 1 posts message 5 with obj "true". Code 0 reports success with the
		// current user entity.
		BeldelinLoginDialog4new loginDialog = new BeldelinLoginDialog4new(context, true, null);
		loginDialog.show();
		loginDialog.showLoginProgressBar(new DialogListener() {

			@Override
			public void onComplete(int code, String msg) {

				switch (code) {
				case 2:
					logout(context);
					String loginStr = BeldelinConf.getParam("login_interface");
					if ("2".equals(loginStr) || "6".equals(loginStr)) {
						TorlaRia.login(context, loginListener);
					} else {
						loginListener.onComplete(-101, "login cancel", null);
					}
					break;
				case 1:
					Message message1 = Message.obtain();
					message1.obj = "true";
					message1.what = 5;
					handler.sendMessage(message1);
					break;
				case 0:
					// Written only when empty, so it keeps the time of the first successful login.
					if (TextUtils.isEmpty(BeldelinUtil.readPrefs(context, "beldelin_login_time", "first_login"))) {
						BeldelinUtil.savePrefs(context, "beldelin_login_time", "first_login",System.currentTimeMillis() +"");
					}
					loginListener.onComplete(0,"\u767b\u5f55\u6210\u529f", TorlaRia.getUserEntity());
					break;
				}
			}
		});

	}

	/**
	 * On success, is_account_bind is set to 0 so checkBindState moves past it; any failure is
	 * passed on with its own code.
	 */
	private static void showGaBindDialog(boolean isFromSetting) {

		LoginListener myloginListener = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity entity) {
				if (code == 0) {
					BeldelinConf.setParam("is_account_bind", 0);
					checkBindState();
				} else {
					loginListener.onComplete(code, msg, null);
				}

			}
		};

		BeldelinBindDialog4new bindDialog4new = new BeldelinBindDialog4new(context, myloginListener);
		bindDialog4new.show();
		bindDialog4new.setIsFromSetting(isFromSetting);
		bindDialog4new.showConversGA();
		bindDialog4new.setShowPage(1);

	}

	/**
	 * Either loginStyle opens BeldelinBindDialog4new. Success clears isbind and rechecks, and
	 * failure reports -1.
	 */
	private static void showBeldelinBindDialog() {

		LoginListener myloginListener = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity entity) {
				if (code == 0) {
					BeldelinConf.setParam("isbind", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}

			}
		};

		String bindStyle = BeldelinConf.getParam("loginStyle");

		if ("0".equals(bindStyle)) {
			BeldelinBindDialog4new dialog = new BeldelinBindDialog4new(context,
					myloginListener);
			dialog.setIsFromSetting(false);
			dialog.setAutoBtn(false);
			dialog.show();
			dialog.showMainBindView();
		} else {
			BeldelinBindDialog4new dialog4new = new BeldelinBindDialog4new(context,
					myloginListener);
			
			dialog4new.setIsFromSetting(false);
			dialog4new.show();
			dialog4new.showMainBindView();

		}
	}

	private static void showRealNameDialog() {

		// "9" is not among the pending values checkBindState looks for, so the real-name step is
		// skipped on the next check.
		BeldelinConf.setParam("is_need_credit", "9");
		checkBindState();

	}

	// f.绑定手机
	public static void showBindPhoneDialog() {

		LoginListener myloginListener = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity entity) {
				if (code == 0) {
					BeldelinConf.setParam("is_bind_mobile", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}

			}
		};

		String bindStyle = BeldelinConf.getParam("loginStyle");

		if ("0".equals(bindStyle)) {

			BeldelinBindDialog4new dialog = new BeldelinBindDialog4new(context,
					myloginListener);
			dialog.show();
			dialog.setIsFromSetting(false);
			dialog.showPhoneBindView();
			dialog.setShowPage(9);
		} else {
			BeldelinBindDialog4new dialog4new = new BeldelinBindDialog4new(context,
					myloginListener);
			dialog4new.show();
			dialog4new.setIsFromSetting(false);
			dialog4new.showPhoneBindView();
			dialog4new.setShowPage(9);
		}

	}

	// g.绑定邮箱

	public static void showBindEmailDialog() {

		// Same pattern as the phone dialog, for is_bind_email and page 10.
		LoginListener myloginListener = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity entity) {
				if (code == 0) {
					BeldelinConf.setParam("is_bind_email", 0);
					checkBindState();
				} else {
					loginListener.onComplete(-1, "登录失败", null);
				}

			}
		};
		String bindStyle = BeldelinConf.getParam("loginStyle");

		if ("0".equals(bindStyle)) {
			BeldelinBindDialog4new dialog = new BeldelinBindDialog4new(context,
					myloginListener);
			dialog.show();
			dialog.setIsFromSetting(false);
			dialog.showEmailBindView();
			dialog.setShowPage(10);
			
		} else {
			BeldelinBindDialog4new dialog4new = new BeldelinBindDialog4new(context,
					myloginListener);
			dialog4new.show();
			dialog4new.setIsFromSetting(false);
			dialog4new.showEmailBindView();
			dialog4new.setShowPage(10);
		}

	}

	/**
	 * Steps are checked in a fixed order: isbind, is_need_credit, is_bind_mobile, is_bind_email,
	 * is_account_bind, then user_status "8" or "9". The first that applies posts its message code;
	 * when none applies, code 6 is posted. Only the values "1", "2", "5" and "6" count as pending,
	 * so 0, empty or null passes.
	 */
	private static void checkBindState() {

		notdelconfirm = 0;
		List<String> mlist=Arrays.asList("1", "2", "5", "6");
		String loginStr = BeldelinConf.getParam("login_interface");
		BeldelinUtil.logd("TorlaRia","isbind:" + BeldelinConf.getParam("isbind") + " loginType:" + loginStr);
		BeldelinUtil.traceLog("检查绑定类型:" + mlist.contains(BeldelinConf.getParam("isbind"))
				+ " | isShowConversGA:" + isShowConversGA);
		
		if (mlist.contains(BeldelinConf.getParam("isbind")) && isShowConversGA) {

			// isbind is non-null here, since contains matched one of the list values.
			if (BeldelinConf.getParam("isbind").equals("1")
					|| BeldelinConf.getParam("isbind").equals("5")) {
				isShowConversGA = false;
			}

			// For login_interface "2" or "6", the isbind step posts message 5 with obj "false"
			// instead of message 1.
			if ("6".equals(loginStr) || "2".equals(loginStr)) {
				Message message1 = Message.obtain();
				message1.obj = "false";
				message1.what = 5;
				handler.sendMessage(message1);
			} else {
				BeldelinUtil.logd("TorlaRia","bind_state_bind");
				handler.sendEmptyMessage(1);
			}
		} else if (mlist.contains(BeldelinConf.getParam("is_need_credit"))) {
			BeldelinUtil.logd("TorlaRia","bind_state_realName");
			handler.sendEmptyMessage(2);
		} else if (mlist.contains(BeldelinConf.getParam("is_bind_mobile"))) {
			BeldelinUtil.logd("TorlaRia","bind_state_phone");
			handler.sendEmptyMessage(3);
		} else if (mlist.contains(BeldelinConf.getParam("is_bind_email"))) {
			BeldelinUtil.logd("TorlaRia", "bind_state_email");
			handler.sendEmptyMessage(4);
		} else if (mlist.contains(BeldelinConf.getParam("is_account_bind"))) {
			BeldelinUtil.logd("TorlaRia", "bind_state_bind");
			handler.sendEmptyMessage(1);
		} else if (("8").equals(BeldelinConf.getParam("user_status"))||("9").equals(BeldelinConf.getParam("user_status"))) {			
			handler.sendEmptyMessage(8);
		} else {
			handler.sendEmptyMessage(6);
		}

	}

	/**
	 * @Title: BeldelinAppLogin
	 * @方法描述: Kunlun的登录方法（需要在Activity中使用）
	 * @param activity
	 * @param listener
	 */
	public static void BeldelinAppLogin(final Activity activity, final LoginListener listener) {

		// Facebook and Google sessions are signed out first. The static context and listener are
		// replaced, and success goes through checkBindState instead of straight to the listener.
		facebookLogout(activity);
		googlePlusLogout(activity);
		TorlaRia.context = activity;
		TorlaRia.loginListener = listener;
		LoginListener curll = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity user) {
				if (code == 0) {
					checkBindState();
				} else {
					listener.onComplete(code, msg, null);
				}
			};
		};
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// loginStyle "0" selects the classic login dialog; any other value, including
				// empty, selects the newer one.
				if ("0".equals(BeldelinConf.getParam("loginStyle"))) {
					BeldelinLoginDialog dialog = new BeldelinLoginDialog(activity, true, curll);
					dialog.show();
					dialog.defualLoginDialog();
				} else {
					BeldelinLoginDialog4new login4new = new BeldelinLoginDialog4new(activity, true, curll);
					login4new.show();
					login4new.defualLoginDialog();
				}
			}
		});

	}

	/**
	 * @Title: BeldelinAppReLogin
	 * @方法描述: Kunlun的账号切换登录方法（需要在Activity中使用）
	 * @param activity
	 * @param listener
	 */
	public static void BeldelinAppReLogin(final Activity activity, final LoginListener listener) {
		// login_sort is one of the keys analyticParameter writes, so an empty value means the
		// configuration has not been applied yet and switching is refused with a toast.
		if (TextUtils.isEmpty(BeldelinConf.getParam("login_sort"))) {
			activity.runOnUiThread(() -> Toast.makeText(activity, "Initializing, please wait...", Toast.LENGTH_SHORT).show());
			return;
		}
		facebookLogout(activity);
		googlePlusLogout(activity);
		TorlaRia.context = activity;
		TorlaRia.loginListener = listener;
		LoginListener curll = new LoginListener() {

			@Override
			public void onComplete(int code, String msg, BeldelinEntity user) {
				if (code == 0) {
					checkBindState();
				} else {
					listener.onComplete(code, msg, null);
				}
			};
		};
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Always uses the newer dialog, whatever loginStyle is.
				BeldelinLoginDialog4new dialog4new = new BeldelinLoginDialog4new(activity, true, curll);
				dialog4new.setReLogin();
				dialog4new.show();
			}
		});
	}

	/**
	 * @Title: BeldelinAppBind
	 * @方法描述: 正式账号绑定页面
	 * @param activity
	 * @param listener
	 */
	public static void BeldelinAppBind(final Activity activity, final LoginListener listener) {
		// The static context and listener are not updated, and the listener gets the dialog's
		// result directly, without checkBindState.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(getUserId())) {
					BeldelinToastUtil.showMessage(activity, SwiftLang.getInstance().loginFailed());
					return;
				}
				new BeldelinBindDialog4new(activity, listener).show();
			}
		});
	}


	/**
	 * Swift 登录，根据login_interface选择登录模式
	 * 登录入口之一
	 * 异步接口
	 *
	 * @param context 界面Activity实例
	 *
	 */
	public static void login(final Activity context, final LoginListener listener) {
		String loginType = BeldelinConf.getParam("login_interface");
		BeldelinUtil.logd("TorlaRia", "loginType:" + loginType);
		if (TextUtils.isEmpty(loginType)) {
			loginType = "0";
		}

		loginListener = listener;
		TorlaRia.context = context;
		BeldelinUtil.traceLog("登录模式："+loginType);
		switch (loginType) {
			case "0":   //默认自动登录
				autoLogin(TorlaRia.context, null, new LoginListener() {
					@Override
					public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
						BeldelinUtil.logd("TorlaRia", "Login_check：retcode" + retCode + " retmsg：" + retMsg);
						if (retCode == 0) {
							checkBindState();
						} else {
							listener.onComplete(retCode,retMsg,null);
						}
					}
				});
				break;
			case "1":    //已记录自动登录标记时自动登录，否则弹出登录框
				String flage = BeldelinUtil.readPrefs(TorlaRia.context, "beldelin_isAuto_" + getProductId(), "isAuto");
				if ("1".equals(flage)) {
					autoLogin(TorlaRia.context, null, new LoginListener() {
						@Override
						public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
							if (retCode == 0) {
								checkBindState();
							} else {
								listener.onComplete(retCode, retMsg, null);
								BeldelinUtil.removePrefs(TorlaRia.context,
										"beldelin_isAuto_" + getProductId(), "isAuto");
							}
						}
					});
				} else {
					TorlaRia.context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							LoginListener o = new LoginListener() {
								@Override
								public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
									if (retCode == 0) {
										BeldelinUtil.savePrefs(TorlaRia.context,
												"beldelin_isAuto_" + getProductId(), "isAuto", "1");
										checkBindState();
									} else {
										listener.onComplete(retCode, retMsg, null);
									}
								}
							};
							if("0".equals(BeldelinConf.getParam("loginStyle"))){
								new BeldelinLoginDialog(TorlaRia.context, true, o).show();
							}
							else{
								new BeldelinLoginDialog4new(TorlaRia.context, true, o).show();
							}
						}
					});

				}
				break;
			case "2":   //直接弹出登录框
				if("0".equals(BeldelinConf.getParam("loginStyle"))){
					new BeldelinLoginDialog(TorlaRia.context, true, listener).show();
				}
				else{
					new BeldelinLoginDialog4new(TorlaRia.context, true, listener).show();
				}

				break;
			case "6":
				BeldelinUtil.traceLog("登录模式6： 调用 login4type6" + loginType);
				login4type6(TorlaRia.context,listener);
				break;

			default:
				autoLogin(TorlaRia.context, null, new LoginListener() {
					@Override
					public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
						BeldelinUtil.logd("TorlaRia", "Login_check：retcode" + retCode + " retmsg：" + retMsg);
						if (retCode == 0) {
							checkBindState();
						} else {
							listener.onComplete(retCode,retMsg,null);
						}
					}
				});
				break;

		}

	}


	private static void login4type6(Activity context, LoginListener listener) {
		//上次登录方式
		String loginT = BeldelinUtil.readPrefs(TorlaRia.context,"loginCofig","last_login_type");
		int timeFlag=3;
		//最近账号过期时间， 默认7天
		double exprise = 7;
		//最近账号过期特殊处理限制 type
		timeFlag = 3;
		if (!TextUtils.isEmpty(BeldelinConf.getParam("autologin_exprise_time"))) {
			try {
				String exprise_time = BeldelinConf.getParam("autologin_exprise_time");
				exprise = Double.parseDouble(exprise_time);
			} catch (Exception e) {
				e.printStackTrace();
				exprise = 7;
			}
		}
		if(!TextUtils.isEmpty(BeldelinConf.getParam("auto_conversion_time_limit"))){
			try {
				timeFlag = Integer.parseInt(BeldelinConf.getParam("auto_conversion_time_limit"));
			}catch (Exception e) {
				e.printStackTrace();
				timeFlag = 3;
			}
		}
		if (timeFlag == 0 || timeFlag ==10000) {
			//不过期
			exprise = 365d*100;
		}


		if (!TextUtils.isEmpty(loginT)) {
			if (BeldelinUtil.isExpirationTime(context, exprise)) {
				//已经超过设置的过期时间，清除上次登录记录
				BeldelinUtil.removePrefs(TorlaRia.context, "loginCofig", "last_login_type");
				BeldelinUtil.removePrefs(TorlaRia.context, "beldelin_login_time", "first_login");
				loginT = "expire";
			}
		}
		final Bundle bundle = new Bundle();
		//给渠道账号登陆弹框传递参数，用于标记登陆弹框样式型号
		bundle.putString("interfaceStyle", "1");
		bundle.putString("confirm_status","0");
		LoginListener o = new LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					checkBindState();
				} else {
					listener.onComplete(retCode,retMsg,null);
				}
			}
		};
		BeldelinUtil.traceLog("loginT: "+ loginT);
		switch (loginT) {
			case "fb":   //facebook
				facebookAppLogin(context, bundle, o);
				break;
			case "gg":    //google 登陆
				BeldelinUtil.traceLog("loginT == gg   "+ loginT);
				googleAppLogin(context,bundle,o,false);
				break;
			case "kl":   //官方账号登录
				String uname =  BeldelinUtil.readPrefs(TorlaRia.context,"offical_login","username");
				String psd = BeldelinUtil.readPrefs(TorlaRia.context,"offical_login","psd");
				bundle.putString("username", uname);
				bundle.putString("userpass_md5", psd);
				officalLogin(context,bundle,o);
				break;
			case "twi":   //twitter
				twitterLogin(context,bundle,o);
				break;
			case "auto":     //自动跳转
				autoLogin(TorlaRia.context,  bundle, o);
				break;
			default:
				BeldelinUtil.logd("TorlaRia","dfp:登录过期");
				if("false".equals(BeldelinUtil.getMetadata(TorlaRia.context,"Beldelin.showLoginDialog"))
						&& "6".equals(BeldelinConf.getParam("login_interface"))){
					autoLogin(TorlaRia.context, bundle, o);
				}
				else{
					//根据auto_conversion_time_limit决定自动登录或弹出登录框
					if (timeFlag == 0 || timeFlag == 10000) {
						//自动跳转
						autoLogin(TorlaRia.context, bundle, o);
					} else {
						if("0".equals(BeldelinConf.getParam("loginStyle"))){
							new BeldelinLoginDialog(TorlaRia.context, true, o).show();
						}else{
							new BeldelinLoginDialog4new(TorlaRia.context, true, o).show();
						}
					}
				}
				break;
		}

	}

	/**
	 * 免注册登录
	 *
	 * @param context
	 * @param loginListener
	 */
	public static void autoRegist(Context context, Bundle broundle,
			final LoginListener loginListener) {
		TorlaRia.context = (Activity)context;
		Bundle params = getRequestParams((Activity) context);
		if(broundle!=null&&broundle.containsKey("interfaceStyle")&&"6".equals(BeldelinConf.getParam("login_interface"))){
			params.putString("interfaceStyle",broundle.getString("interfaceStyle"));
		}
		BeldelinToastUtil.showProgressDialog(TorlaRia.context, "", "");
		BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction("autoRegist", "", "", null);
		final String sucTag =  BeldelinTrackingUtills.getInstance(TorlaRia.context).getSuccessTag("autoRegist");
		final String failTag = BeldelinTrackingUtills.getInstance(TorlaRia.context).getErrTag("autoRegist");
		String url = BeldelinConf.getConf().registerRestUrl().s();
		asyncRequest2(url, params, "POST", new RequestListener() {
			@Override
			public void onComplete(String response) {
				BeldelinUtil.logd("TorlaRia", "auto_Regist");
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject res = BeldelinUtil.parseJson(response);
					int retCode = res.getInt("retcode");
					String retMsg = String.valueOf(res.get("retmsg"));

					if (retCode == 0) {
						JSONObject data = res.getJSONObject("data");
						String accessToken = data.getString("access_token");
						BeldelinConf.setParam("accessToken", accessToken);

						BeldelinEntity entity = new BeldelinEntity(response);
						entity.setLoginType("trygame");
						TorlaRia.setUser(entity);
						saveUserInfo(data);
						TorlaRia.setTyUid(data.getString("user_id"));
						loginListener.onComplete(retCode, retMsg, entity);

						//记录上次登录方式为自动账号
						BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","auto");
						BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(sucTag, entity.getAutoName(), "", null);
					} else {
						//清除上次登录方式
						if("6".equals(BeldelinConf.getParam("login_interface"))){
							BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","");
						}
						loginListener.onComplete(retCode, retMsg, null);
						BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(failTag,"retcode:"+retCode+"||"+"retmeg:"+retMsg,"",null);
					}
				} catch (Exception e) {
					BeldelinUtil.logd("TorlaRia", "Beldelin:err:" +e.getMessage());
					//返回数据解析异常
					loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
					BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag, "err::"+e.getMessage(), "autoRegist");
				}
			}

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-1, SwiftLang
						.getInstance().networkError(), null);
				BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag, "err::"+e.getMessage(), "autoRegist");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-1, SwiftLang
						.getInstance().networkError(), null);
				BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag, "err::"+e.getMessage(), "autoRegist");
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				loginListener.onComplete(-1, SwiftLang
						.getInstance().networkError(), null);
				BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag, "err::"+e.getMessage(), "autoRegist");
			}
		});

	}

	/**
	 * 自展开登录流程包含注册流程，有数据缓存为自动登录，没有为注册
	 * @param context
	 * @param loginListener
	 */
	public static void autoLogin(Activity context, Bundle broundle,
			final LoginListener loginListener) {
		TorlaRia.context = context;
		String uName = BeldelinUtil.readPrefs((TorlaRia.context), "beldelin_swift_account",
				"uname");
		String uPws = BeldelinUtil.readPrefs(TorlaRia.context, "beldelin_swift_account",
				"password");

		if (!TextUtils.isEmpty(uName) && !TextUtils.isEmpty(uPws)) {

			BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction("autoLogin", "", "", null);
			final String sucTag =  BeldelinTrackingUtills.getInstance(TorlaRia.context).getSuccessTag("autoLogin");
			final String failTag = BeldelinTrackingUtills.getInstance(TorlaRia.context).getErrTag("autoLogin");

			Bundle params = getRequestParams((TorlaRia.context));
			params.putString("username", uName);
			params.putString("userpass", uPws);
			if(broundle!=null&&broundle.containsKey("interfaceStyle")&& "6".equals(BeldelinConf.getParam("login_interface"))){
				params.putString("interfaceStyle",broundle.getString("interfaceStyle"));
			}
			BeldelinToastUtil.showProgressDialog(TorlaRia.context, "", "");
			String url = BeldelinConf.getConf().autoLoginUrl().s();
			final long time1 = System.currentTimeMillis();
			asyncRequest2(url, params, "POST", new RequestListener() {
				@Override
				public void onComplete(String response) {
					BeldelinToastUtil.hideProgressDialog();
					try {
						JSONObject res = BeldelinUtil.parseJson(response);
						int retCode = res.getInt("retcode");
						String retMsg = String.valueOf(res.get("retmsg"));
						long time2 = System.currentTimeMillis();
						String duration = String.valueOf(time2-time1);
						String domain = BeldelinConf.getConf().autoLoginUrl().s();
						if(res.has("domain")){domain = res.getString("domain");}

						if (retCode == 0) {
							JSONObject data = res.getJSONObject("data");
							String accessToken = data.getString("access_token");
							BeldelinConf.setParam("accessToken", accessToken);

							BeldelinEntity entity = new BeldelinEntity(response);
							entity.setLoginType("trygame");
							TorlaRia.setUser(entity);
							saveUserInfo(data);
							TorlaRia.setTyUid(data.getString("user_id"));
							loginListener.onComplete(retCode, retMsg, entity);

							//记录上次登录方式为自动账号
							BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","auto");
							BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(sucTag, entity.getAutoName(), "", null);
							BeldelinTrackingUtills.getInstance(TorlaRia.context).reportTime(duration, domain);
						} else {
							//清除上次登录方式
							if("6".equals(BeldelinConf.getParam("login_interface"))){
								BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","");
							}
							loginListener.onComplete(retCode, retMsg, null);
							BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(failTag,"retcode:"+retCode+"||"+"retmeg:"+retMsg,"",null);
						}
					} catch (Exception e) {
						BeldelinUtil.logd("TorlaRia", e.getMessage());
						e.printStackTrace();
						loginListener.onComplete(
								-102,
								e.getMessage(), null);
						BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag,e.getMessage(),"autoLogin");
					}
				}

				@Override
				public void onIOException(IOException e) {
					BeldelinToastUtil.hideProgressDialog();
					loginListener.onComplete(
							-1, SwiftLang
							.getInstance().networkError(), null);
					BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag,e.getMessage(),"autoLogin");
				}

				@Override
				public void onFileNotFoundException(
						FileNotFoundException e) {
					BeldelinToastUtil.hideProgressDialog();
					loginListener.onComplete(
							-1, SwiftLang
							.getInstance().networkError(), null);
					Log.d("TorlaRia","上报这个异常"+e.getMessage());
					BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag,e.getMessage(),"autoLogin");
				}

				@Override
				public void onMalformedURLException(
						MalformedURLException e) {
					BeldelinToastUtil.hideProgressDialog();
					loginListener.onComplete(
							-1, SwiftLang
							.getInstance().networkError(), null);
					BeldelinTrackingUtills.getInstance(TorlaRia.context).reportError(failTag,e.getMessage(),"autoLogin");
				}
			});
		}else{
			autoRegist(TorlaRia.context, broundle, loginListener);
		}
	}

	/**
	 * 将玩家数据同步到配置文件
	 * @param res
	 * @throws Exception
	 */
	public static void saveUserInfo(JSONObject res) throws Exception {
		BeldelinConf.setParam("isbind", String.valueOf(res.get("isbind")));
		BeldelinConf.setParam("bindmark", res.getString("bindmark"));
		BeldelinConf.setParam("is_bind_mobile", res.getString("is_bind_mobile"));
		BeldelinConf.setParam("is_bind_email", res.getString("is_bind_email"));
		BeldelinConf.setParam("is_need_credit", res.getInt("is_need_credit"));
		BeldelinConf.setParam("user_status", res.optInt("user_status", 0));
		BeldelinConf.setParam("uid", res.getString("user_id"));
		BeldelinConf.setParam("uname", res.getString("user_name"));
		doSuccessLogin(context, getUserEntity().getIsNewUser());
		IS_LOGIN = true;
        if(res.has("auto_name")){
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "uname", res.getString("auto_name"));
        }
        if(res.has("user_password")) {
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "password", res
					.getString("user_password"));
        }
        if(res.has("device_data")) {
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "device_data", res
					.getString("device_data"));
        }
        if(res.has("selflogin")) {
			BeldelinUtil.savePrefs(context, "beldelin_swift_account", "selflogin", res
					.getString("selflogin"));
        }
		if (res.has("usercenter_info")) {
			BeldelinConf.setParam("usercenter_info", res.getJSONObject("usercenter_info").toString());
		}
	}



	public static String getDeviceData(Context context) {
		try {
			JSONObject data = new JSONObject();
			// imei不再采集，传空值
			data.put("imei", "");
			if (TextUtils.isEmpty(BeldelinConf.getParam("setDeviceId4Debug"))) {
				data.put("device_id", BeldelinUtil.getDeviceUuid(context));
			} else {
				data.put("device_id", BeldelinConf.getParam("setDeviceId4Debug"));
			}
			data.put("mac", BeldelinUtil.getLocalMacAddress(context));
			//设备uuid与Android uuid不同时isSid为true
			if (BeldelinUtil.getDeviceUuid(context).equals(BeldelinUtil.getAndroidUUID(context))){
				data.put("isSid", false);
			}else {
				data.put("isSid", true);
			}

			BeldelinUtil.logd("TorlaRia","dfp: Duuid:"+BeldelinUtil.getDeviceUuid(context)+" Auuid:"+ BeldelinUtil.getAndroidUUID(context));
			final JSONObject build = new JSONObject();
			build.put("MANUFACTURER", Build.MANUFACTURER);
			build.put("PRODUCT", Build.PRODUCT);
			build.put("BOARD", Build.BOARD);
			build.put("MODEL", Build.MODEL);
			build.put("ID", Build.ID);
			build.put("SERIAL", Build.SERIAL);

			data.put("build",build);
			BeldelinUtil.logd("TorlaRia", data.toString());
			return data.toString();
		} catch (Exception e) {
			BeldelinUtil.logd("TorlaRia", "err："+"get device info err.");
			return "";
		}
	}

  /**
   * 官方账号登入
   * 
   * @param c
   * @param params
   * @param listener
   */
  public static void officalLogin(final Context c, final Bundle params,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("username", params.getString("username"));
    // The last official login re-sends the hash it stored instead of the password.
    requestParams.putString("userpass", params.containsKey("userpass_md5") ? params.getString("userpass_md5") : BeldelinUtil.md5(params.getString("userpass")));
    requestParams.putString("auto_name", getAutoName());
    requestParams.putString("confirm_status", params.getString("confirm_status"));
    
    if(params!=null && params.containsKey("interfaceStyle")){
      if("6".equals(BeldelinConf.getParam("login_interface"))){
        requestParams.putString("interfaceStyle", params.getString("interfaceStyle"));
      }
    }
    
    BeldelinTrackingUtills.getInstance(c).reportAction("beldelinLogin", "",
        "", null);
    final String successTag = BeldelinTrackingUtills.getInstance(c)
        .getSuccessTag("beldelinLogin");
    final String errTag = BeldelinTrackingUtills.getInstance(c)
        .getErrTag("beldelinLogin");
    BeldelinToastUtil.showProgressDialog(c, "", "");
    final long t1 = System.currentTimeMillis();
    asyncRequest2(BeldelinConf.getConf().officalLoginUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              long t2 = System.currentTimeMillis();
              String domain = BeldelinConf.getConf().autoLoginUrl().s();
              if(json.has("domain")){
                domain = json.getString("domain");
              }
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");
                if(data.has("access_token")){
                  BeldelinUtil.logd("TorlaRia", "设置accessToken");
                  BeldelinConf.setParam("accessToken",
                          data.getString("access_token"));    
                }                
                TorlaRia.saveUserInfo(data);
                if (Arrays.asList("1","2").contains(String.valueOf(data.get("isbind")))
                    && "1".equals(params.getString("confirm_status"))) {
                  BeldelinBindDialog4new.closeAfterBind = true;
                  listener.onComplete(retcode, retmsg,
                      TorlaRia.getUserEntity());
                } else {
                  BeldelinConf.setParam("accessToken",
                      data.getString("access_token"));
                  BeldelinEntity userEntity = new BeldelinEntity(response);
                  userEntity.setLoginType("beldelin");
                  TorlaRia.setUser(userEntity);
                  listener.onComplete(retcode, retmsg, userEntity);
                }
                // 更改最后登陆方式
                BeldelinUtil.savePrefs(c, "loginCofig",
                    "last_login_type", "kl");
                BeldelinUtil.savePrefs(
                  c,
                  "offical_login",
                  "username",
                  params.getString("username"));
                BeldelinUtil.savePrefs(
                    c,
                  "offical_login",
                  "psd",
                  requestParams.getString("userpass"));
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    successTag, TorlaRia.getUname(), "",
                    null);
                BeldelinTrackingUtills.getInstance(c).reportTime(String.valueOf(t2-t1), domain);
              } else {
                listener.onComplete(retcode, retmsg, null);
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    errTag,
                    params.getString("username") + "#retcode:"
                        + retcode + " retmsg:" + retmsg, "",
                        null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
              BeldelinTrackingUtills.getInstance(c).reportError(
                  errTag,
                  params.getString("username") + "#err:"
                      + e.getMessage(), "officalLogin");
              listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
              return;
            }
          }

          @Override
          public void onIOException(IOException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }

          @Override
          public void onFileNotFoundException(
              FileNotFoundException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }

          @Override
          public void onMalformedURLException(
              MalformedURLException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }
        });
  }

  /**
   * 官方账号注册
   * 
   * @param c
   * @param params
   * @param listener
   */
  public static void officalRegist(final Context c, Bundle params,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("username", params.getString("username"));
    requestParams.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
    requestParams.putString("auto_name", params.getString("auto_name"));
    requestParams.putString("isbindtype", params.getString("isbindtype"));
    requestParams.putString("confirm_status", params.getString("confirm_status"));
    
    if (params.containsKey("sex")) {
      requestParams.putString("sex", params.getString("sex"));
    }
    if (params.containsKey("birthday")) {
      requestParams.putString("birthday", params.getString("birthday"));
    }
    if (params.containsKey("selectcountrycode")) {
      requestParams.putString("selectcountrycode",
          params.getString("selectcountrycode"));
    }
    if (params.containsKey("answer")) {
      requestParams.putString("answer", params.getString("answer"));
    }
    if (params.containsKey("mobile")) {
      requestParams.putString("mobile", params.getString("mobile"));
    }
    if (params.containsKey("email")) {
      requestParams.putString("email", params.getString("email"));
    }
    if (params.containsKey("question")) {
      requestParams.putString("question", params.getString("question"));
    }
    if (params.containsKey("nick_name")) {
      requestParams
          .putString("nick_name", params.getString("nick_name"));
    }
    
    if("6".equals(BeldelinConf.getParam("login_interface"))){
      requestParams.putString("interfaceStyle", "0");
    }
    
    BeldelinTrackingUtills.getInstance(c).reportAction("beldelinRegist", "",
        "", null);
    final String successTag = BeldelinTrackingUtills.getInstance(c)
        .getSuccessTag("beldelinRegist");
    final String errTag = BeldelinTrackingUtills.getInstance(c)
        .getErrTag("beldelinRegist");
    BeldelinToastUtil.showProgressDialog(c, "", "");
    asyncRequest2(BeldelinConf.getConf().officalRestUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "offical_Regist:"
                + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              //注册成功
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");

                //如果返回access_token说明不需要绑定
                if(data.has("access_token")){
                  BeldelinConf.setParam("accessToken",
                          data.getString("access_token"));
                  BeldelinEntity userEntity = new BeldelinEntity(response);
                  
                  userEntity.setLoginType("beldelin");
                  TorlaRia.setUser(userEntity);
                  TorlaRia.saveUserInfo(data);
                  listener.onComplete(retcode, retmsg, userEntity);
                  BeldelinTrackingUtills.getInstance(c)
                  .reportAction(successTag,
                      userEntity.getUname(), "", null);
                }
                //需要绑定
                else{
                    BeldelinConf.setParam("bind_status",
                            String.valueOf(data.get("bind_status")));
                      BeldelinConf.setParam("uid",
                              data.getString("user_id")); 
                      BeldelinEntity userEntity =getUserEntity();

                      BeldelinConf.setParam("isbind",
                              String.valueOf(data.get("isbind")));
   

                        userEntity.setNickName(data.getString("nick_name"));
                        
                        userEntity.setUname(data.getString("user_name"));
                        userEntity.setUserId(data.getString("user_id"));
                        userEntity.setAutoName(data.getString("auto_name"));
                        userEntity.setBindConfirm(String.valueOf(data
                                  .get("bind_status")));
                        if(data.has("official_name"))
                        {
                          userEntity.setOfficialName(data.optString(
                                  "official_name", ""));
                        }
                        if(data.has("google_username"))
                        {
                          userEntity.setGgUserName(data.optString(
                                  "google_username", ""));
                        }
                  
                        if(data.has("twitter_username"))
                        {
                          userEntity.setTwUserName(data.optString(
                                  "twitter_username", ""));
                        }
                        if(data.has("facebook_username"))
                        {
                          userEntity.setFbUserName(data.optString(
                                  "facebook_username", ""));
                        }
                        if(data.has("mobile"))
                        {
                          userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                        }
                        if(data.has("email"))
                        {
                          userEntity.setEmail(String.valueOf(data.optString("email", "")));
                        }
                        if(data.has("bindmark"))
                        {
                          BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                        }
                        userEntity.setLoginType("beldelin");
                      
                        TorlaRia.setUser(userEntity);
                        
                      listener.onComplete(retcode, retmsg, userEntity);
                      BeldelinTrackingUtills.getInstance(c)
                      .reportAction(successTag,
                          userEntity.getUname(), "", null);
                }
                BeldelinUtil.savePrefs(c,
                    "loginCofig",
                "last_login_type", "kl");
                BeldelinUtil.savePrefs(
                    c,
                        "offical_login",
                        "username",
                        params.getString("username"));
                BeldelinUtil.savePrefs(
                    c,
                        "offical_login",
                        "psd",
                        requestParams.getString("userpass"));
              } else {
                listener.onComplete(retcode, retmsg, null);
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    errTag,
                    params.getString("username") + "#retcode:"
                        + retcode + " retmsg:" + retmsg, "",
                        null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
              BeldelinTrackingUtills.getInstance(c).reportError(
                  errTag,
                  params.getString("username") + "#err:"
                      + e.getMessage(), "officalRegist");
              listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
              return;
            }
          }

          @Override
          public void onIOException(IOException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }

          @Override
          public void onFileNotFoundException(
              FileNotFoundException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }

          @Override
          public void onMalformedURLException(
              MalformedURLException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }
        });
  }

  /**
   * 官方账号绑定
   * 
   * @param c
   * @param bundle
   * @param listener
   */
  public static void officalBind(final Context c, final Bundle bundle,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("auto_name", getAutoName());
    requestParams.putString("username", bundle.getString("username"));
    requestParams.putString("userpass", BeldelinUtil.md5(bundle.getString("userpass")));
    requestParams.putString("bindconfirm", bundle.getString("bindconfirm"));
    if("6".equals(BeldelinConf.getParam("login_interface"))){
      requestParams.putString("gatoken", getAccessToken());
      requestParams.putString("interfaceStyle", "3");
    }
    BeldelinToastUtil.showProgressDialog(c, "", "");
    asyncRequest(BeldelinConf.getConf().officalBindUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "officalBind:" + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");
                String bind_status = String.valueOf(data.get("bind_status"));
                BeldelinEntity userEntity = getUserEntity();
                userEntity.setBindConfirm(bind_status);
                if ("1".equals(bind_status)) {
                  BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                  BeldelinConf.setParam("uid", data.getString("user_id"));
                  userEntity.setNickName(data.getString("nick_name"));
                  userEntity.setUname(data.getString("user_name"));
                  userEntity.setUserId(data.getString("user_id"));
                  userEntity.setAutoName(data.getString("auto_name"));
                  userEntity.setOfficialName(data.optString("official_name",
                      data.getString("user_name")));
                  if(data.has("google_username"))
                  {
                    userEntity.setGgUserName(data.optString("google_username", ""));
                  }
                  if(data.has("twitter_username"))
                  {
                    userEntity.setTwUserName(data.optString("twitter_username", ""));
                  }
                  if(data.has("facebook_username"))
                  {
                    userEntity.setFbUserName(data.optString("facebook_username", ""));
                  }
                  if(data.has("mobile"))
                  {
                    userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                  }
                  if(data.has("email"))
                  {
                    userEntity.setEmail(String.valueOf(data.optString("email", "")));
                  }
                  if(data.has("bindmark"))
                  {
                    BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                  }
                }
                if(data.has("access_token")){
                  BeldelinConf.setParam("accessToken", data.getString("access_token"));
                }
                TorlaRia.setUser(userEntity);
                listener.onComplete(retcode, retmsg, userEntity);
              } else {
                listener.onComplete(retcode, retmsg, null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "offical_bind:" + e.getMessage());
              listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
              return;
            }
          }

          @Override
          public void onFileNotFoundException(FileNotFoundException e) {
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
          }

          @Override
          public void onIOException(IOException e) {
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
          }

          @Override
          public void onMalformedURLException(MalformedURLException e) {
            BeldelinToastUtil.hideProgressDialog();
            listener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
          }
        });
  }

  /**
   * 拉起Facebook登入页，跟Facebook账号做绑定
   * 
   * @param c
   *          Context of caller
   * @param bindconfirm
   * @param bandListener
   */
  public static void facebookAppBind(final Context c, final String bindconfirm, final LoginListener bandListener) {
    //拉起sdk
    final Intent FaceIntent = getFacebookIntent(c);
    if (FaceIntent == null) {
      BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
      bandListener.onComplete(100, "Please add facebookSDK.", null);
      return;
    }
    FaceIntent.putExtra("act", "login");
    
    FaceIntent.putExtra("callback", BeldelinActivityUtil.addCallback(
            new DialogListener() {
              
              @Override
              public void onComplete(final int retcode, String retmsg) {
                BeldelinUtil.logd("TorlaRia", "facebookBind:retcode:"+retcode);
                if(0 == retcode){
                  Bundle requestParams = getRequestParams(c);
                  requestParams.putString("fb_app_id",BeldelinConf.getParam("fbappid"));
                  requestParams.putString("access_token", retmsg);
                  requestParams.putString("auto_name", getAutoName());
                  requestParams.putString("bindconfirm", bindconfirm);
                  String  fb_type = BeldelinUtil.getMetadata(c, "Beldelin.facebook_type");
                  if (TextUtils.isEmpty(fb_type)){
                    fb_type = "app";
                  }
                  requestParams.putString("fb_type",
                      fb_type);
                  if("6".equals(BeldelinConf.getParam("login_interface"))){
                    requestParams.putString("gatoken", getAccessToken());
                    requestParams.putString("interfaceStyle", "3");
                  }
                  TorlaRia.asyncRequest(BeldelinConf.getConf()
                      .facebookBindUrl().s(), requestParams, "POST",
                      new RequestListener() {
                            @Override
                            public void onComplete(String response) {
                              BeldelinUtil.logd("TorlaRia","facebook_Regist:"+ response);
                              try {
                                JSONObject json = BeldelinUtil.parseJson(response);
                                int retcode = json.getInt("retcode");
                                String retmsg = String.valueOf(json.get("retmsg"));
                                if (retcode == 0) {
                                  JSONObject data = json.getJSONObject("data");
                                  String bind_status = String.valueOf(data.get("bind_status"));
                                  BeldelinEntity userEntity = getUserEntity();
                                  userEntity.setBindConfirm(bind_status);
                                  if ("1".equals(bind_status)) {
                                    BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                                    BeldelinConf.setParam("uid", data.getString("user_id")); 
                                    userEntity.setFbNickName(data.optString("facebook_nickname", ""));
                                  
                                    userEntity.setUserId(data.getString("user_id"));
                                    if(data.has("auto_name"))
                                    {
                                      userEntity.setAutoName(data.getString("auto_name"));
                                    }
                                    if(data.has("official_name"))
                                    {
                                      userEntity.setOfficialName(data.optString("official_name", ""));
                                      
                                    }
                                    if(data.has("google_username"))
                                    {
                                      userEntity.setGgUserName(data.optString("google_username", ""));
                                    }
                                    if(data.has("twitter_username"))
                                    {
                                      userEntity.setTwUserName(data.optString("twitter_username", ""));
                                    }
                                    if(data.has("facebook_username"))
                                    {
                                      userEntity.setFbUserName(data.optString("facebook_username", ""));
                                    }
                                    if(data.has("mobile"))
                                    {
                                      userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                                    }
                                    if(data.has("email"))
                                    {
                                      userEntity.setEmail(String.valueOf(data.optString("email", "")));
                                    }
                                    if(data.has("bindmark"))
                                    {
                                      BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                                    }
                                  }
                                  if(data.has("access_token")){
                                    BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                  }
                                  TorlaRia.setUser(userEntity);                                 
                                  bandListener.onComplete(retcode, retmsg, userEntity);
                                } else {
                                  bandListener.onComplete(retcode, retmsg, null);
                                }
                              } catch (Exception e) {
                                BeldelinUtil.logd("TorlaRia", "FB_BIND:" + e.getMessage());
                                return;
                              }
                            }                           
                            @Override
                            public void onIOException(IOException e) {
                            }
                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                            }
                            @Override
                            public void onMalformedURLException(MalformedURLException e) {
                            }
                          });
                }else{
                  bandListener.onComplete(retcode, retmsg, null);
                }                
              }
            }));
    c.startActivity(FaceIntent);
  }
  
  public static void getFacebookAuth(final Context c, final DialogListener listener){
    
    //拉起sdk
    final Intent FaceIntent = getFacebookIntent(c);
    if (FaceIntent == null) {
      BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
      listener.onComplete(100, "Please add facebookSDK.");
      return;
    }
    // 先登出Facebook，登出回调中再拉起登录页
    facebookLogoutListener = new LogoutListener() {
      @Override
      public void onLogout(Object object) {
        FaceIntent.putExtra("act", "login");
        FaceIntent.putExtra("callback", BeldelinActivityUtil.addCallback(listener));
        c.startActivity(FaceIntent);
        TorlaRia.facebookLogoutListener = null;
      }
      
    };
    facebookLogout(c);
  }
  
  public static void showGaBindDialog(final Activity activity, final LoginListener listener){
    LoginListener ll = new LoginListener() {
      @Override
      public void onComplete(int retcode, String retmsg, BeldelinEntity user) {
        BeldelinUtil.logd("TorlaRia", "GABING:retcode" + retcode);
        if(0 == retcode){
          user.setCleanCookies("1");
          if(!TextUtils.isEmpty(user.getOfficialName())){//已经绑定成功官方账号
            user.setBindConfirm("2");
            TorlaRia.setUser(user);
          }
          listener.onComplete(0, retmsg, user);
        }else{
          listener.onComplete(retcode, retmsg, user);
        }
      }
    };  
    activity.runOnUiThread(new Runnable(){

        @Override
        public void run(){

            BeldelinBindDialog4new dialog=new BeldelinBindDialog4new(activity,ll); 
            dialog.show();
            dialog.setIsFromSetting(true);//代表是从設置按鈕進來的
            dialog.showConversGA();
            dialog.setShowPage(12);

        }

    });

  }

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
                BeldelinToastUtil.hideProgressDialog();
                bandListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinToastUtil.hideProgressDialog();
                bandListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                BeldelinToastUtil.hideProgressDialog();
                bandListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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
                    bandListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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
     * @param bindconfirm      "1" when the user confirmed the server's second prompt
     * @param listener         回调
     */
    public static void mobileUnbind(final Activity context, final boolean isfromUsercenter, String code, String bindconfirm, final LoginListener listener) {
        // The unbind target is not passed in. The server is given the current token, and on the
        // non-user-center path also the mobile read from the stored entity.
        Bundle bundle = getRequestParams(context);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("code", code);
        bundle.putString("bindconfirm", bindconfirm);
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
     * @param bindconfirm "1" when the user confirmed the server's second prompt
     * @param listener 获取解绑结果的回调接口
     */
    public static void mobileUnbind(final Activity context, String code, String bindconfirm, final LoginListener listener) {
        //默认false
        mobileUnbind(context, false, code, bindconfirm, listener);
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
     * @param bindconfirm      "1" when the user confirmed the server's second prompt
     * @param listener         回调
     */
    public static void emailUnbind(final Activity context, final boolean isfromusercenter, String code, String bindconfirm, final LoginListener listener) {
        // Same structure as mobileUnbind, but for the stored email. Both the user-center flag and
        // the "6" interface mode change the parameters and the endpoint in the same way.
        Bundle bundle = getRequestParams(context);
        bundle.putString("auto_name", getAutoName());
        bundle.putString("code", code);
        bundle.putString("bindconfirm", bindconfirm);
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
     * @param bindconfirm "1" when the user confirmed the server's second prompt
     * @param listener 获取解绑结果的回调接口
     */
    public static void emailUnbind(final Activity context, String code, String bindconfirm, final LoginListener listener) {
        // Defaults to the non-user-center path, which sends the stored email under the "token" key
        // and copies the returned account fields.
        emailUnbind(context, false, code, bindconfirm, listener);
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
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onIOException(IOException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "mobileLogin");// 打点
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "mobileLogin");// 打点
                BeldelinToastUtil.hideProgressDialog();
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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
                    loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onIOException(IOException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "emailLogin");// 打点
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                BeldelinTrackingUtills.getInstance(activity).reportError(kl_tag_display_error,
                        e.getMessage(), "emailLogin");// 打点
                loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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
                    loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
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

	/**
	 * 版本更新回调用接口
	 */
	public interface CheckVersionListListener {
		public void onComplete(int retcode, String retmsg,
							   BeldelinVersionEntity entity);
	}

	/**
	 * 退出游戏回调
	 */
	public interface ExitCallback {
		public void onComplete();

		public void onNodialog();
	}

	/**
	 * 切换账号绑定回调
	 */
	public interface BindListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	/**
	 * 修改密码回调
	 */
	public interface ChangePwdListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	/**
	 * 得到广告信息列表
	 */
	public interface GetAdShowListener {
		public void onComplete(int code, String path, BeldelinDataEntity data);
	}

	/**
	 * 获取隐私协议开关回调
	 */
	public interface GetPrivacySwitchListener {
		public void onComplete(int retcode, String retmsg);
	}

	/**
	 * 隐私协议回调
	 */
	public interface PrivacyPolicListener {
		public void onComplete(int retcode, String retmsg);
	}

	public interface FbInviteListener{
		public void onSuccess(Bundle result);
		public void onCancel();
		public void onError(String error);
	}

	public static void conversGaAcount(	final Bundle parameters,
													  final LoginListener listener) {
		Bundle bundle = getRequestParams(context);
		bundle.putString("user_name", getUserEntity().getUname());

		if (parameters.containsKey("new_user_name")) {
			bundle.putString("new_user_name", parameters.getString("new_user_name"));
		}
		if (parameters.containsKey("new_password")) {
			bundle.putString("new_password", BeldelinUtil.md5(parameters.getString("new_password")));
		}
		bundle.putString("gatoken", getAccessToken());

		if (parameters.containsKey("sex")) {
			bundle.putString("sex", parameters.getString("sex"));
		}
		if (parameters.containsKey("birthday")) {
			bundle.putString("birthday", parameters.getString("birthday"));
		}
		if (parameters.containsKey("selectcountrycode")) {
			bundle.putString("selectcountrycode", parameters.getString("selectcountrycode"));
		}
		if (parameters.containsKey("answer")) {
			bundle.putString("answer", parameters.getString("answer"));
		}
		if (parameters.containsKey("mobile")) {
			bundle.putString("mobile", parameters.getString("mobile"));
		}
		if (parameters.containsKey("email")) {
			bundle.putString("email", parameters.getString("email"));
		}
		if (parameters.containsKey("question")) {
			bundle.putString("question", parameters.getString("question"));
		}
		if (parameters.containsKey("nick_name")) {
			bundle.putString("nick_name", parameters.getString("nick_name"));
		}

		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().conversGaAmount().s(), bundle, "POST",
				new RequestListener() {

					@Override
					public void onMalformedURLException(MalformedURLException e) {
						listener.onComplete(-1,
								"network error.", null);
					}

					@Override
					public void onIOException(IOException e) {
						listener.onComplete(-1,
								"network error.", null);
					}

					@Override
					public void onFileNotFoundException(FileNotFoundException e) {
						listener.onComplete(-1,
								"network error.", null);
					}

					@Override
					public void onComplete(final String response) {
						BeldelinUtil.logd("TorlaRia", "findPsw:" + response);
						BeldelinToastUtil.hideProgressDialog();

						try {
							JSONObject json = BeldelinUtil.parseJson(response);
							int retcode = json.getInt("retcode");
							String retmsg = json.getString("retmsg");
							if (json.has("data")) {
								json = json.getJSONObject("data");
							} else {
								listener.onComplete(retcode, retmsg, null);
								return;
							}
							BeldelinConf
									.setParam("isbind", String.valueOf(json.get("isbind")));
							BeldelinConf.setParam("uid", json.getString("user_id"));
							BeldelinEntity ge = getUserEntity();
							ge.setNickName(json.getString("nick_name"));// 设置昵称
							ge.setUname(json.getString("user_name"));
							ge.setUserId(json.getString("user_id"));
							ge.setIndulge(json.getString("indulge"));
							ge.setOfficialName(json.getString("official_name"));
							if (json.has("auto_name")) {
								ge.setAutoName(json.getString("auto_name"));
							}

							if (json.has("bindmark")) {
								BeldelinConf.setParam("bindmark",
										json.getString("bindmark"));
							}
							if (json.has("access_token")) {
								BeldelinConf.setParam("accessToken",json.getString("access_token"));
							}

							ge.setLoginType("beldelin");
							setUser(ge);
							BeldelinUtil.savePrefs(context, "offical_login",
									"username", parameters.getString("new_user_name"));
							BeldelinUtil.savePrefs(context, "offical_login", "psd",
									bundle.getString("new_password"));
							BeldelinUtil.savePrefs(context, "loginCofig", "last_login_type", "kl");
							listener.onComplete(retcode, retmsg, ge);
						} catch (Exception e) {
							listener.onComplete(-1,
									"network error.", null);
						}
					}
				});

	}

	/**
	 * 找账号
	 * @param parameters
	 *            包含查询需要的字段
	 * @param listener
	 *            找账号的结果回调
	 */
	public static void findAccountLogin(final Bundle parameters,
														  final LoginListener listener) {
		Bundle b = getRequestParams(context);
		if (parameters.containsKey("uid")) {
			b.putString("uid", parameters.getString("uid"));
		}

		if (parameters.containsKey("mobile")) {
			b.putString("mobile", parameters.getString("mobile"));
		}
		if (parameters.containsKey("email")) {
			b.putString("email", parameters.getString("email"));
		}
		if (parameters.containsKey("code")) {
			b.putString("code", parameters.getString("code"));
		}

		if (parameters.containsKey("password")) {
			b.putString("password",
					BeldelinUtil.md5(parameters.getString("password")));
		}

		if (parameters.containsKey("official_hash")) {
			b.putString("official_hash", parameters.getString("official_hash"));
		}
		if (parameters.containsKey("confirm_status")) {
			b.putString("confirm_status", parameters.getString("confirm_status"));
		}
		BeldelinToastUtil.showProgressDialog(context, "", "");
		asyncRequest(BeldelinConf.getConf().findAccountLogin().s(), b, "POST",
				new RequestListener() {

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
					public void onComplete(final String response) {
						BeldelinUtil.logd("TorlaRia", "findPsw:" + response);
						BeldelinToastUtil.hideProgressDialog();
						try {
							JSONObject jsonObject = BeldelinUtil.parseJson(response);
							int code = jsonObject.getInt("retcode");
							String msg = jsonObject.getString("retmsg");
							if (code == 0) {
								// 登录成功
								JSONObject jsonData = jsonObject.getJSONObject("data");
								if (jsonData.has("access_token")) {
									BeldelinUtil.logd("TorlaRia", "设置accessToken");
									BeldelinConf.setParam("accessToken", jsonData.getString("access_token"));
								}
								saveUserInfo(jsonData);
								List list3 = Arrays.asList("1", "2");
								if (list3.contains(String.valueOf(jsonData.get("isbind"))) && "1".equals(parameters.getString("confirm_status"))) {
									BeldelinBindDialog4new.closeAfterBind = true;
									listener.onComplete(code, msg, getUserEntity());
								} else {
									BeldelinConf.setParam("accessToken", jsonData.getString("access_token"));
									BeldelinEntity ge = new BeldelinEntity(response);
									setUser(ge);
									listener.onComplete(code, msg, ge);
								}
							} else {
								listener.onComplete(code, msg, null);
							}
						} catch (Exception e) {}

					}
				});
	}

	/**
	 * 获取隐私协议开关：有本地缓存时先用缓存回调，再请求网络更新缓存
	 */
	public static void fetchPrivacySwitch(final Context context, final GetPrivacySwitchListener privacySwitchListener) {
		new Thread() {
			public void run() {
				final AtomicBoolean called = new AtomicBoolean(false);
				try {
					String localStr = BeldelinUtil.readPrefs(context, "Beldelin_privacy_switch_cache", "privacy_switch");
					if (!TextUtils.isEmpty(localStr)) {
						final String localPrivacySwitch = analysisPrivacySwitchData(context, localStr);
						BeldelinUtil.logd("TorlaRia", "本地 privacySwitch：" + localPrivacySwitch);
						called.set(true);
						((Activity) context).runOnUiThread(() -> {
							BeldelinUtil.logd("TorlaRia", "直接调用回调,不等待请求:" + localPrivacySwitch);
							privacySwitchListener.onComplete(0, localPrivacySwitch);
						});
					}
					Bundle param = new Bundle();
					param.putInt("Timeout", 3000);
					param.putString("t", "" + System.currentTimeMillis());
					String response = BeldelinUtil.openUrl(BeldelinConf.getConf()
							.getPrivacyAgreementSwitchUrl(context.getPackageName()).s(), "GET", param, "");
					BeldelinUtil.logd("TorlaRia", "privacySwitch resp:" + response);
					if (!TextUtils.isEmpty(response)) {
						BeldelinUtil.savePrefs(context, "Beldelin_privacy_switch_cache", "privacy_switch", response);
						final String privacySwitch = analysisPrivacySwitchData(context, response);
						if (!called.get()) {
							((Activity) context).runOnUiThread(() -> {
								BeldelinUtil.logd("TorlaRia", "网络请求回调:" + privacySwitch);
								privacySwitchListener.onComplete(0, privacySwitch);
							});
							return;
						}
						BeldelinUtil.logd("TorlaRia", "因为本地有数据直接回调了，这个网络请求的不进行回调");
						return;
					}
					if (!called.get()) {
						((Activity) context).runOnUiThread(() -> privacySwitchListener.onComplete(-1,
								"获取协议开关内容为空"));
						return;
					}
				} catch (Exception e) {
					if (!called.get()) {
						((Activity) context).runOnUiThread(() -> {
							BeldelinUtil.logd("TorlaRia", "获取协议开关抛异常:" + e.getMessage());
							privacySwitchListener.onComplete(-1,
									"获取协议开关内容出现异常,异常信息:" + e.getMessage());
						});
					}
				}
			}
		}.start();
	}

	private static String analysisPrivacySwitchData(Context context, String response) {
		try {
			JSONObject json = BeldelinUtil.parseJson(response);
			JSONObject privateJson = json.getJSONObject("private_switch");
			String privacy_switch = privateJson.getString("default");
			if (privacy_switch.isEmpty()) privacy_switch = "1";

			String pid = String.valueOf(metaData.get("Beldelin.productId"));
			BeldelinUtil.logd("TorlaRia", "pid = " + pid);
			if (privateJson.has(pid)) {
				JSONObject pidConf = privateJson.getJSONObject(pid);
				BeldelinUtil.logd("TorlaRia", "pConfig = " + pidConf);
				String location = getSystemLocation(context);
				BeldelinUtil.logd("TorlaRia", "location = " + location);
				String p_privacySwitch = pidConf.optString(location, "");
				BeldelinUtil.logd("TorlaRia", "p_privacySwitch = " + p_privacySwitch);
				if (!p_privacySwitch.isEmpty()) {
					BeldelinUtil.logd("TorlaRia", "privacy_switch = " + privacy_switch);
					privacy_switch = p_privacySwitch;
					BeldelinUtil.logd("TorlaRia", "privacy_switch = " + privacy_switch);
				} else {
					BeldelinUtil.logd("TorlaRia", "p_privacySwitch 为空 privacy_switch = " + privacy_switch);
				}
			}
			return privacy_switch;
		} catch (Exception e) {
			return "1";
		}
	}

	/**
	 *  注销账号，将对应app帐号从服务器上清除
	 * @param act
	 * @param params 包含密码及验证码
	 * @param listenerCallback
	 */
	public static void destroyAccount(final Context act,final Bundle params,final DialogListener listenerCallback){
		final Bundle parameters = TorlaRia.getRequestParams(act);

		parameters.putString("uid", TorlaRia.getUserId());
		parameters.putString("token",TorlaRia.getAccessToken());
		parameters.putString("user_name", TorlaRia.getUname());
		parameters.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
		if(params.containsKey("usercode")){
			parameters.putString("usercode", params.getString("usercode"));
		}
		if(params.containsKey("mobilecode")){
			parameters.putString("mobilecode", params.getString("mobilecode"));
		}
		if(params.containsKey("emailcode")){
			parameters.putString("emailcode", params.getString("emailcode"));
		}
		Thread thread = new Thread() {
			public void run() {
				try {
					String jsonStr = BeldelinUtil.openUrl(BeldelinConf
												.getConf().destroyAccountUrl().s("location,lang,pid"), "POST",
												 parameters, "");
					JSONObject json = new JSONObject(jsonStr);
					int retcode = json.getInt("retcode");
					String retmsg = json.getString("retmsg");
					listenerCallback.onComplete(retcode,retmsg);
				} catch (Exception e) {
					BeldelinUtil.logd("TorlaRia",e.getMessage());
					listenerCallback.onComplete(-1, "network errors");
				}
			}
		};
		thread.start();
	}

    public static void showDestroyDialog(Activity activity, DialogListener listener){
        BeldelinDestoryDialog destoryDialog = new BeldelinDestoryDialog(activity,listener);
        destoryDialog.show();
    }


    /**账户是否绑定**/
    public static boolean isAccoundBinded(){
        BeldelinEntity ge = getUserEntity();
        if (!TextUtils.isEmpty(ge.getFbUserName())||!TextUtils.isEmpty(ge.getGgUserName())||!TextUtils.isEmpty(ge.getEmail())||!TextUtils.isEmpty(ge.getMobile())||!TextUtils.isEmpty(ge.getOfficialName())){
            return true;
        }else
            return false;
    }

	//判断是是否有推特的sdk
	public static boolean hasTwitterSdk(){
		try {
			Class.forName("com.twitter.sdk.android.core.Twitter");
			return true;
		} catch (Exception e) {
			BeldelinUtil.logd("TorlaRia","com.twitter.sdk.android:twitter-core is not exist");
			return false;
		}
	}

	/**
	 * 第三方登录功能
	 *
	 * @param context
	 * @param checkSign
	 * @param suffix
	 * @param isDebug
	 * @param registListener
	 */
	public static void thirdPartyLogin(final Context context, final String checkSign, final String suffix, final boolean isDebug, LoginListener registListener){
		loginListener = registListener;
		final LoginListener listener = loginListener;
		Bundle params = getRequestParams(context);
		params.putString("auto_name", "");
		params.putString("token", "");
		params.putString("isproxy", "1");
		params.putString("checkSign", checkSign);
		params.putString("suffix", suffix);
		params.putString("afid", BeldelinConf.getParam("Beldelin_afid"));
		params.putString("deviceid", BeldelinUtil.getDeviceUuid(context));
		params.putString("isDebug", String.valueOf(isDebug));
		asyncRequest(BeldelinConf.getConf().thirdPartyLoginUrl().s(), params, "POST", new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				BeldelinUtil.logd("TorlaRia",":thirdPartyLogin:" + e.getMessage());
				listener.onComplete(-2,"Connect network failure. Please try again.",null );
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinUtil.logd("TorlaRia",":thirdPartyLogin:" + e.getMessage());
				listener.onComplete(-3,"Connect network failure. Please try again.",null );
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinUtil.logd("TorlaRia",":thirdPartyLogin:" + e.getMessage());
				listener.onComplete(-4,"Connect network failure. Please try again.",null );
			}

			@Override
			public void onComplete(String response) {
				try {
					JSONObject jsonObject = BeldelinUtil.parseJson(response);
					int code = jsonObject.getInt("retcode");
					String msg = String.valueOf(jsonObject.get("retmsg"));
					if (code == 0) {
						// 登录成功
						JSONObject jsonData = jsonObject.getJSONObject("data");
						BeldelinConf.setParam("accessToken", jsonData.getString("access_token"));
						BeldelinEntity ge = new BeldelinEntity(response);
						TorlaRia.setUser(ge);
						// 管理当前登录的用户信息
						ge.setLoginType("huawei");
						saveUserInfo(jsonData);
						setTyUid(jsonData.getString("user_id"));
						listener.onComplete(code, msg, ge);
						// 保存最近一次的登录方式
						BeldelinUtil.savePrefs(context, "loginCofig", "last_login_type", "huawei");

					} else {
						// 登录失败
						listener.onComplete(code, msg, null);
					}
				} catch (Exception e) {
					BeldelinUtil.logd("TorlaRia", e.getMessage());
					listener.onComplete(-102, e.getMessage(), null);
				}
			}
		});
	}

	/**
	 * 获取SDK版本号
	 */
	public static String getSDKVersion(){
		return "3.509.1912";
	}

}
