/*
 * Reads device facts through TelephonyManager, Settings, StatFs, /proc/meminfo and
 * ActivityManager: IMEI, country, Android ID, SIM operator and state, data connection state, and
 * storage and memory sizes. Each getter stands alone and looks up its own system service. Most
 * return a fallback such as an empty string, -1 or false when the service or value is missing.
 * getSimStateStr joins several of them into one log-style line.
 */
package com.pritatro.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;

public class PhoneUtil {
    private static final String TAG = "PhoneUtil";


    /**
     * 一个手机仅获取一个IMEI，
     * SDK 29及以上直接返回空
     */
    public static String getIMEI(Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        String imei = "";
        // On API 29 and above the method returns here, before any IMEI call is made.
        if (Build.VERSION.SDK_INT >= 29) {
            return "";
        }
        try {
            String imei1 = telephonyManager.getImei(0);// 取第一个
            String imei2 = telephonyManager.getImei(1);// 取第二个
            // Any throwable, such as a SecurityException without the phone-state permission, is
            // swallowed and leaves the empty default.
            imei = getMinOne(imei1, imei2);
        } catch (Throwable t) {
        }

        return imei;
    }

    //一个手机可能有两个imei，取其中最小的那个
    private static String getMinOne(String imei1, String imei2) {
        boolean imei1Empty = TextUtils.isEmpty(imei1);
        boolean imei2Empty = TextUtils.isEmpty(imei2);
        if (imei1Empty && imei2Empty) {
            return "";
        }
        if (imei1Empty || imei2Empty) {
            if (imei1Empty) {
                return imei2;
            } else {
                return imei1;
            }
        }

        // The comparison is lexicographic on the strings, so "1234" and "1243" give "1234"
        // whichever slot holds it, and the same device yields the same value.
        int ret = imei1.compareTo(imei2);
        if (ret <= 0) {
            return imei1;
        } else {
            return imei2;
        }
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm;
    }

    /**
     * 这个比较简单，无需权限
     */
    public static String getCountryIso(Context context) {
        TelephonyManager tm = getTelephonyManager(context);
        String countryIso = "";
        try {
            // Sources are tried in order: SIM country, then network country, then the system
            // locale. An empty result moves on to the next source, and an exception counts as
            // empty.
            countryIso = tm.getSimCountryIso();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(countryIso)) {
            try {
                countryIso = tm.getNetworkCountryIso();
            } catch (Exception e) {
            }
        }

        //都获取不到时使用系统Locale的国家
        if (TextUtils.isEmpty(countryIso)) {
            Locale locale = Resources.getSystem().getConfiguration().getLocales().get(0);
            if (locale != null) {
                countryIso = locale.getCountry();
            }
        }

        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "";
        }
        // Upper-casing uses the English locale, so "us" becomes "US" even where locale rules such
        // as Turkish casing would change the letters.
        countryIso = countryIso.toUpperCase(Locale.ENGLISH);
        return countryIso;
    }

    public static String getAndroidID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The one hard-coded value and a null ID both come back as an empty string.
        if ("9774d56d682e549c".equals(androidId)) {//过滤无效的固定ID
            return "";
        }
        if (androidId == null) androidId = "";
        return androidId;
    }

    public static String getOperator(Context context) {
        String ProvidersName = "未知";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            String IMSI = telephonyManager.getSimOperator();
            // The SIM operator code is matched as a string. Any code not listed, or a missing
            // TelephonyManager, keeps the default label.
            switch (IMSI) {
                case "46000"://中国移动
                case "46002"://中国移动
                case "46004"://中国移动
                case "46007"://中国移动
                case "46020"://中国移动
                    ProvidersName = "中国移动";
                    break;
                case "46001"://中国联通
                case "46006"://中国联通
                case "46009"://中国联通
                    ProvidersName = "中国联通";
                    break;
                case "46003"://中国电信
                case "46005"://中国电信
                case "46011"://中国电信
                    ProvidersName = "中国电信";
                    break;
            }
        }

        return ProvidersName;
    }

    /**
     * 拿到国家码和运营商
     */
    public static String getSimOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = "";
        // Returns an empty string when there is no TelephonyManager, whereas getOperatorCode
        // returns "0" in that case; otherwise both return getSimOperator's value.
        if (tm == null) {
            return code;
        }
        code = tm.getSimOperator();
        return code;
    }

    /**
     * 拿到SIM卡及数据服务状态描述
     */
    public static String getSimStateStr(Context context) {
        try {
            String operatorStr = getOperator(context);
            String operatorCodeStr = getOperatorCode(context);
            // The output looks like "simState:5 dataState:2 ...". Any exception while building it
            // returns an empty string instead of a partial line.
            return "simState:" + getSimState(context) + " dataState:" + getDataState(context) + " dataActivity:" + getDataActivity(context) + " dataEnable:" + getDataEnable(context) + " operator:" + operatorStr + " OperatorCode:" + operatorCodeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 拿到国家码和运营商
     */
    public static String getOperatorCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "0";
        }
        String code = tm.getSimOperator();
        return code;
    }

    /**
     * 此值需自己解析
     * TelephonyManager.SIM_STATE_UNKNOWN 0
     * TelephonyManager.SIM_STATE_READY 5
     * 0,-1时，认为无SIM卡
     */
    public static int getSimState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        return tm.getSimState();
    }

    /**
     * 网络数据连接状态，获取不到TelephonyManager时返回-1
     */
    public static int getDataState(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        return tm.getDataState();
    }

    /**
     * 流量开关是否打开，获取失败时返回false
     */
    public static boolean getDataEnable(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        boolean simState = false;
        try {
            // Catching Throwable also covers errors such as NoSuchMethodError where the platform
            // lacks this method, keeping the false default.
            simState = tm.isDataEnabled();
        } catch (Throwable t) {
            Log.e("tag", " isDataEnabled get failed");
        }
        return simState;
    }

    /**
     * 数据活动状态，获取不到TelephonyManager时返回-1
     */
    public static int getDataActivity(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return -1;
        }
        return tm.getDataActivity();
    }

    public static String getRomTotalSize(Context context) {
        String memoryTotle = Formatter.formatFileSize(context, getRomTotalSizeByte(context));
        return memoryTotle;
    }

    public static long getRomTotalSizeM(Context context) {
        // Dividing by 1000 twice gives decimal megabytes: 64,000,000,000 bytes gives 64000, not
        // the 61035 that a 1024-based split would give.
        long memoryTotle = getRomTotalSizeByte(context) / 1000 / 1000;
        return memoryTotle;
    }

    public static long getRomTotalSizeByte(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Block size times block count gives the total bytes of the data partition; both are long,
        // so large partitions do not overflow.
        long memoryTotle = stat.getBlockSizeLong() * stat.getBlockCountLong();
        return memoryTotle;
    }

    public static String getRomAvailableSize(Context context) {
        String memoryAvailable = Formatter.formatFileSize(context, getRomAvailableSizeByte(context));
        return memoryAvailable;
    }

    public static long getRomAvailableSizeM(Context context) {
        long memoryAvailable = getRomAvailableSizeByte(context) / 1000 / 1000;
        return memoryAvailable;
    }

    public static long getRomAvailableSizeByte(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Uses available blocks, the space the app can use, rather than free blocks, which also
        // include reserved space.
        long memoryAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        return memoryAvailable;
    }

    /**
     * 获取总内存大小M
     */
    public static long getTotalMemoryM(Context context) {
        long mTotalLongSize = 0;

        FileReader fileReader = null;

        BufferedReader bufferedReader = null;
        try {

            fileReader = new FileReader("/proc/meminfo");

            bufferedReader = new BufferedReader(fileReader, 8192);

            // Only the first line is read, expected to look like "MemTotal: 3875000 kB". The
            // second whitespace-separated field is kB, so this example gives 3875000 / 1024 = 3784
            // MB.
            String line = bufferedReader.readLine();

            bufferedReader.close();

            if (!TextUtils.isEmpty(line)) {
                // A missing field, a non-number or a value beyond Integer.MAX_VALUE throws; the
                // catch leaves 0, so the fallback below runs.
                mTotalLongSize = Integer.parseInt(line.split("\\s+")[1]);
                mTotalLongSize = mTotalLongSize / 1024;
            }
        } catch (Exception e) {
        }
        // Zero or less means the file route failed, so ActivityManager's totalMem, which is in
        // bytes, is divided by 1024 twice to give MB as well.
        if (mTotalLongSize <= 0) {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(info);
            mTotalLongSize = info.totalMem / 1024 / 1024;
        }

        return mTotalLongSize;
    }

    // 获取可用内存大小
    public static long getAvailMemoryM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem is in bytes and integer division rounds down, so 1,572,863 bytes reports 1 MB.
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem / 1024 / 1024;
    }


}
