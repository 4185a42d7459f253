/*
 * Static helpers shared by the SDK: SharedPreferences that answer "" for a missing key, manifest
 * meta-data as text, HTTP requests (openUrl/openUrl1) whose Bundle params become query or form
 * fields, JSON, device and app facts, hashing and the rot13/rot47/zlib encodings of the protocol,
 * url-encoded Bundles and files, small input checks, and debug-gated logging.
 */
package com.torlaria.platform.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.CookieManager;

import com.pritatro.utils.EncodeUtil;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.NetworkUtil;
import com.pritatro.utils.PhoneUtil;
import com.torlaria.platform.android.google.GoogleAdvertisingApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Apart from one static flag, the helpers keep no state: initDebugMode reads the manifest
 * meta-data once, and from then on that flag decides whether logd prints, so log lines before that
 * call are dropped. Requests run on the calling thread and block it until the response is read or
 * the timeout passes. openUrl1 turns the Bundle into fields through encodeUrl and reads the body
 * with the same readAll loop that readFile uses. Prefs helpers back remembered values such as the
 * device UUID, the first-login time and the phone patterns, each in its own named file. Failed
 * files, prefs values and lookups mostly come back as "", 0, false or null, while network calls
 * throw.
 */
public class BeldelinUtil {
    private static final String TAG = "BeldelinUtil";
    /** Timeout of a request whose params carry no int "Timeout". */
    private static final int DEFAULT_TIMEOUT = 20000;
    private static boolean debugMode = false;

    // region logging and debug mode
    public static void initDebugMode(Context context) {
        // A missing key gives null, which equalsIgnoreCase treats as no match, so only the value
        // "true", in any case, turns logging on.
        debugMode = "true".equalsIgnoreCase(getMetadata(context, "Beldelin.debugMode"));
    }

    /** Printed only in debug mode (manifest Beldelin.debugMode). */
    public static void logd(String tag, String msg) {
        if (debugMode) {
            // String.valueOf prints a null message as "null" instead of throwing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /** Always printed. */
    public static void traceLog(String msg) {
        Log.i("BeldelinTrace", String.valueOf(msg));
    }
    // endregion

    // region preferences and meta-data
    public static String readPrefs(Context context, String file, String key) {
        // MODE_PRIVATE keeps the file to this app; the "" default means callers test with
        // TextUtils.isEmpty instead of checking for null.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void savePrefs(Context context, String file, String key, String value) {
        // apply updates the in-memory prefs at once and writes to disk in the background, so a
        // readPrefs straight after already sees the new value.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void removePrefs(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /** The manifest meta-data value as text (numbers and booleans too), or null when absent. */
    public static String getMetadata(Context context, String key) {
        return ManifestUtil.getMetaString(context, key);
    }

    /** True when the first login recorded in beldelin_login_time is more than days old. */
    public static boolean isExpirationTime(Context context, double days) {
        String first = readPrefs(context, "beldelin_login_time", "first_login");
        // No recorded first login counts as not expired, and so does a stored value that is not a
        // number.
        if (TextUtils.isEmpty(first)) {
            return false;
        }
        try {
            // days is a double, so the product is computed in double and fractions work; days 7
            // gives 604,800,000 ms, so a first login 8 days back returns true.
            return System.currentTimeMillis() - Long.parseLong(first) > days * 24 * 3600 * 1000;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Login icons from the config's login_sort ("n#k,n#k": order number, icon key), by n; a fresh array per call. */
    public static String[] getIconsSort() {
        List<String> list = new ArrayList<>();
        for (String item : BeldelinConf.getParam("login_sort").split(",")) {
            item = item.trim();
            // Keeps items with a '#' that is not the last char: "1#google" stays, "3#" and
            // "google" are dropped; "#x" stays and sorts as 0.
            if (item.indexOf('#') >= 0 && item.indexOf('#') < item.length() - 1) {
                list.add(item);
            }
        }
        String[] sorts = list.toArray(new String[0]);
        Arrays.sort(sorts, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // The order number is the text before '#', and parseInt gives 0 for non-numbers;
                // "2#fb,1#google" sorts to 1#google, 2#fb.
                return parseInt(a.split("#")[0]) - parseInt(b.split("#")[0]);
            }
        });
        return sorts;
    }

    public static boolean isHideOfficalLogo(Context context) {
        return "true".equalsIgnoreCase(getMetadata(context, "Beldelin.hideOfficalLogo"));
    }

    /** The phone-number pattern TorlaRia saved for a country calling code ("" if none). */
    public static String getPhoneRegular(Context context, String countryCode) {
        return readPrefs(context, "beldelin_phone_rules", countryCode);
    }
    // endregion

    // region network
    public static String openUrl(String url, String method, Bundle params, String header)
            throws FileNotFoundException, MalformedURLException, SocketTimeoutException, IOException {
        // The body is decoded as UTF-8 whatever charset the server names.
        return new String(openUrl1(url, method, params, header), "UTF-8");
    }

    /**
     * GET puts the params into the query, POST sends them as a form. The int param "Timeout"
     * (ms) sets the connect and read timeouts and is not sent. header, when set, is the Accept
     * value. A 404 throws FileNotFoundException, other error statuses IOException.
     */
    public static byte[] openUrl1(String url, String method, Bundle params, String header)
            throws FileNotFoundException, MalformedURLException, SocketTimeoutException, IOException {
        int timeout = DEFAULT_TIMEOUT;
        String fields = "";
        if (params != null) {
            // Works on a copy, so the caller's Bundle keeps its Timeout and can be reused.
            Bundle copy = new Bundle(params);
            // getInt falls back to the default when Timeout is missing or is stored as another
            // type, such as a String.
            timeout = copy.getInt("Timeout", DEFAULT_TIMEOUT);
            copy.remove("Timeout");
            fields = encodeUrl(copy);
        }
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && fields.length() > 0) {
            // Joins with & when the url already has a query: "p?x=1" with a=1 becomes "p?x=1&a=1".
            url = url + (url.contains("?") ? "&" : "?") + fields;
        }
        // The debug log holds all the fields, in the url for GET and after it for POST.
        logd(TAG, (post ? "POST " : "GET ") + url + (post ? " " + fields : ""));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (!TextUtils.isEmpty(header)) {
                conn.setRequestProperty("Accept", header);
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(fields.getBytes("UTF-8"));
                out.close();
            }
            // For error statuses getInputStream throws, so nothing after it runs, and the outer
            // finally still disconnects.
            InputStream in = conn.getInputStream();
            try {
                return readAll(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs on success and on exception alike, after the body has been read fully into
            // memory.
            conn.disconnect();
        }
    }

    public static boolean checkNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Null when no network is active, for example in airplane mode, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        return NetworkUtil.isWifiConnected(context);
    }

    public static String getLocalNetwordTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The platform's type name, such as "WIFI" or "MOBILE"; "" without an active network.
        return info == null ? "" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        return NetworkUtil.getConnectivityManager(context).getActiveNetworkInfo();
    }

    public static void cleanCookie(Context context) {
        // With a null callback the removal runs without reporting when it is done; flush then
        // writes the cookie store to storage.
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
    // endregion

    // region JSON, encodings and files
    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** Joins fragments such as goodsId":"sku into {"goodsId":"sku",...}. */
    public static String listToJson(List<?> list) {
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < list.size(); i++) {
            // Each item is wrapped in quotes and joined with commas: goodsId":"sku and count":"2
            // give {"goodsId":"sku","count":"2"}; an empty list gives {}. Items are not escaped,
            // so they must already fit inside quotes.
            sb.append(i > 0 ? ",\"" : "\"").append(list.get(i)).append('"');
        }
        return sb.append('}').toString();
    }

    /** The md5 of text; "" for a missing text (guest and social accounts send no password). */
    public static String md5(String text) {
        return text == null ? "" : EncodeUtil.md5(text);
    }

    public static String rot13(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                // Shifts letters 13 places with wraparound, 'a' to 'n' and 'n' to 'a', so applying
                // rot13 twice gives the text back; digits and other chars pass through.
                c = (char) ('a' + (c - 'a' + 13) % 26);
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ('A' + (c - 'A' + 13) % 26);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String rot47(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            // Rotates the 94 printable ASCII chars from '!' (33) to '~' (126) by 47, so '!'
            // becomes 'P' (80); 47 is half of 94, so the function is its own inverse. Spaces and
            // non-ASCII chars stay as they are.
            sb.append(c >= 33 && c <= 126 ? (char) (33 + (c - 33 + 47) % 94) : c);
        }
        return sb.toString();
    }

    /** Base64 text of zlib-packed bytes back to the UTF-8 text. */
    public static String unZlib(String data) throws DataFormatException, IOException {
        Inflater inflater = new Inflater();
        // Base64.DEFAULT accepts line breaks in the input; malformed Base64 throws
        // IllegalArgumentException before any inflating.
        inflater.setInput(Base64.decode(data, Base64.DEFAULT));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(buf);
            // Zero output while more input or a dictionary is needed means the data is truncated
            // or was packed with a dictionary; the break stops an endless loop and returns what
            // was inflated so far.
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(buf, 0, n);
        }
        // Releases the native memory the Inflater holds.
        inflater.end();
        return out.toString("UTF-8");
    }

    /** a=1&b=x%20y to a Bundle of strings. */
    public static Bundle decodeUrl(String s) {
        Bundle params = new Bundle();
        for (String pair : s.split("&")) {
            // The limit 2 keeps any further '=' in the value, so "t=a=b" gives t → "a=b"; a pair
            // without '=' is skipped, and a repeated key keeps the last value.
            String[] kv = pair.split("=", 2);
            try {
                if (kv.length == 2) {
                    params.putString(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            } catch (Exception e) {
                logd(TAG, "decodeUrl:" + e.getMessage());
            }
        }
        return params;
    }

    /** The Bundle as url-encoded fields; null values are left out. */
    public static String encodeUrl(Bundle params) {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            // Values of any type are written with String.valueOf, so an int 5 becomes "5"; key
            // order follows the Bundle's keySet, which has no fixed order.
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            try {
                // URLEncoder writes a space as '+' and escapes everything except letters, digits
                // and . - * _.
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            } catch (IOException e) {
                logd(TAG, "encodeUrl:" + e.getMessage());
            }
        }
        return sb.toString();
    }

    public static String readFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return new String(readAll(in), "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logd(TAG, "readFile:" + e.getMessage());
            // A missing or unreadable file gives "", the same as an empty one.
            return "";
        }
    }

    public static File writeFile(String path, String data) {
        File file = new File(path);
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            logd(TAG, "writeFile:" + e.getMessage());
        }
        // The File is returned whether or not the write succeeded; an existing file is
        // overwritten.
        return file;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // read returns -1 only at the end of the stream, so the whole body or file is kept in
        // memory.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static int parseInt(String s) {
        try {
            // trim lets " 12 " parse as 12; null, "" and non-numbers give 0.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean checkeMobile(String mobile) {
        // Accepts only 5 to 15 plain digits; a leading '+', spaces or dashes fail.
        return mobile != null && mobile.matches("^\\d{5,15}$");
    }

    public static boolean checkEmail(String email) {
        // The domain part needs at least one dot, so a bare host name after '@' fails.
        return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static String getSimplifiedUid(String uid) {
        // Trims whitespace; null becomes "".
        return uid == null ? "" : uid.trim();
    }
    // endregion

    // region resources and intents
    /** Two aligned string-arrays, e.g. country_name and country_code, as name to code (first count entries). */
    public static HashMap<String, String> getMapFromResource(Context context, String keyArray, String valueArray, int count) {
        String[] keys = stringArray(context, keyArray);
        String[] values = stringArray(context, valueArray);
        HashMap<String, String> map = new HashMap<>();
        // Pairs up to count entries, cut to the length of the shorter array; a repeated name keeps
        // the later code.
        for (int i = 0; i < Math.min(count, Math.min(keys.length, values.length)); i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    public static List<String> getStringListFromResource(Context context, String array, int count) {
        String[] items = stringArray(context, array);
        // Copied into a new ArrayList, so the result can be changed without touching the subList
        // view.
        return new ArrayList<>(Arrays.asList(items).subList(0, Math.min(count, items.length)));
    }

    private static String[] stringArray(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier looks the array up by name in the app's package and gives 0 for an unknown
        // name; getStringArray then throws Resources.NotFoundException.
        return res.getStringArray(res.getIdentifier(name, "array", context.getPackageName()));
    }

    /** An Intent for an activity class of an optional module, or null when the class is absent. */
    public static Intent getIntent(Context context, String className) {
        try {
            return new Intent(context, Class.forName(className));
        } catch (ClassNotFoundException e) {
            logd(TAG, "getIntent: no " + className);
            return null;
        }
    }

    public static Intent getLauncherIntent(Context context) {
        // Null when the package has no launcher activity.
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }
    // endregion

    // region app and device facts
    public static String getApplicationName(Context context) {
        return ManifestUtil.getAppName(context);
    }

    public static int getApplicationIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static String getApplicationVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getApplicationVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 stands for a package lookup that failed.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isRunForeground(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                // Only the process named after the package, the main process, is checked; other
                // processes of the app do not count.
                if (context.getPackageName().equals(p.processName)
                        && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getLocalAndroidId(Context context) {
        return PhoneUtil.getAndroidID(context);
    }

    /** A UUID derived from the Android id, "" when there is none. */
    public static String getAndroidUUID(Context context) {
        String androidId = getLocalAndroidId(context);
        if (TextUtils.isEmpty(androidId)) {
            return "";
        }
        // nameUUIDFromBytes builds a type-3 UUID from the MD5 of the id, so the same Android id
        // always yields the same UUID.
        return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
    }

    /** The device UUID kept in prefs: the Android-id UUID, or a random one when there is no Android id. */
    public static String getDeviceUuid(Context context) {
        String uuid = readPrefs(context, "beldelin_device", "uuid");
        if (TextUtils.isEmpty(uuid)) {
            uuid = getAndroidUUID(context);
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            // Saved on the first call; later calls return the stored value even if the Android id
            // changes or was missing at that time.
            savePrefs(context, "beldelin_device", "uuid", uuid);
        }
        return uuid;
    }

    /** The IMEI, as PhoneUtil reads it ("" where the system hides it). */
    public static String getLocalDeviceId(Context context) {
        return PhoneUtil.getIMEI(context);
    }

    /** The wlan0 hardware address, "" when the system hides it. */
    public static String getLocalMacAddress(Context context) {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // b & 0xff turns the signed byte into 0..255, so -1 prints as "FF" and not as
                    // a negative number; the bytes are joined with ':'.
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            logd(TAG, "getLocalMacAddress:" + e.getMessage());
        }
        return "";
    }

    public static String getNetworkCountryIso(Context context) {
        // The ISO country code of the registered network, "" when there is none.
        return PhoneUtil.getTelephonyManager(context).getNetworkCountryIso();
    }

    public static String getLocalSimOperator(Context context) {
        return PhoneUtil.getTelephonyManager(context).getSimOperatorName();
    }

    /** Cached id from GoogleAdvertisingApi; "" until its background lookup has finished. */
    public static String getGoogleAdvertisingId(Context context) {
        return GoogleAdvertisingApi.getId(context);
    }
    // endregion
}
