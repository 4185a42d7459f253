/*
 * Obtains the OAID through MdidSdkHelper and caches it in a static field. initInApplication loads
 * the native library when the package's certificate asset exists. init then loads that certificate
 * into the library, sets hasInit and may fetch once right away. getOaid returns the cached value
 * immediately when there is one. Otherwise it starts a fetch through a wrapper observer and
 * schedules a timeout error on a shared Timer.
 */
package com.pritatro.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class OaidUtil {
    private static final String TAG = "OaidUtil";
    /**
     * Written by getOaidByMsa and read without locking; an empty value means nothing has been
     * fetched yet.
     */
    private static String oaid = "";
    static volatile boolean hasInit = false;
    /**
     * True only if the certificate asset was found and MdidSdkHelper.InitCert accepted it;
     * getOaidByMsa refuses to fetch otherwise.
     */
    static volatile boolean initMsaOaidCertSuccess = false;

    public static final int DEFAULT_TIME_OUT = 2500;

    public static void init(Context context, boolean isSync) {
        // Calls after a completed first call are ignored, so the certificate is loaded once.
        if (hasInit) return;
        initMsaOaidCertSuccess = initMsaOaidCert(context);
        boolean hasCert = initMsaOaidCertSuccess;
        // 需先标记已初始化，否则getOaidByMsa会直接返回
        hasInit = true;
        // With isSync and a loaded certificate, a fetch starts now with no observer just to fill
        // the cache; otherwise nothing is fetched until getOaid is called.
        if (isSync && hasCert) {
            getOaidByMsa(context, null);
        }
    }

    /**
     * 获取已存储的oaid，可能为空，尽量使用getOaid获取
     */
    public static String getOaidImmediate() {
        return oaid;
    }

    public static void getOaid(Context context, OaidObserver oaidObserver) {
        // A cached value answers at once, even before init.
        if (!TextUtils.isEmpty(oaid)) {
            oaidObserver.onIdLoaded(oaid);
            return;
        }
        if (!hasInit) {
            Log.e(TAG, "call init first! ");
            oaidObserver.onError("call init first!");
            return;
        }
        // The wrapper and the timer task each claim this flag atomically before reporting, so
        // only the first of a result or a timeout is forwarded.
        AtomicBoolean hasCallBack = new AtomicBoolean(false);
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.d(TAG, "timerTask has run,check callBak");
                if (hasCallBack.compareAndSet(false, true)) {
                    oaidObserver.onError("time out");
                }
            }
        };
        OaidObserver oaidObserverTemp = new OaidObserver() {
            @Override
            public void onIdLoaded(String oaid) {
                if (hasCallBack.compareAndSet(false, true)) {
                    oaidObserver.onIdLoaded(oaid);
                }
                timerTask.cancel();
                LogUtil.d(TAG, "call Back onIdLoaded");
            }

            @Override
            public void onError(String reason) {
                if (hasCallBack.compareAndSet(false, true)) {
                    oaidObserver.onError(reason);
                }
                timerTask.cancel();
                LogUtil.d(TAG, "call Back oaid error");
            }
        };
        // The delay is DEFAULT_TIME_OUT, the same 2500 ms passed to
        // MdidSdkHelper.setGlobalTimeout, and it runs on the shared timer declared at the end of
        // the class.
        timer.schedule(timerTask, DEFAULT_TIME_OUT);
        getOaidByMsa(context, oaidObserverTemp);
    }

    /**
     * 通过msa获取oaid
     */
    private static void getOaidByMsa(Context context, OaidObserver oaidObserver) {
        if (!hasInit) {
            if (oaidObserver != null) {
                oaidObserver.onError("call init first!");
            }
            Log.e(TAG, "call init first! ");
            return;
        }
        // init passes a null observer only when the certificate loaded, so this branch is reached
        // only from getOaid, which always passes its wrapper.
        if (!initMsaOaidCertSuccess) {
            Log.e(TAG, "msa oaid cert is not initSuccess! ");
            oaidObserver.onError("msa oaid cert is not initSuccess");
            return;
        }

        IdSupplierImpl idSupplier = new IdSupplierImpl();
        int initCode = 0;
        try {
            initCode = MdidSdkHelper.InitSdk(context, false, true, false, false, supplier -> {
                // supplier 是需要的存储对象，通过它获取OAID
                if (supplier != null) {
                    // The callback keeps the first non-empty value and does not overwrite a value
                    // already cached.
                    if (TextUtils.isEmpty(oaid)) {
                        oaid = supplier.getOAID();
                    }
                    if (oaidObserver != null) {
                        LogUtil.e(TAG, "msa oaid GetComplete:" + oaid);
                        oaidObserver.onIdLoaded(oaid);
                    }
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
        }
        LogUtil.d(TAG, "initCode:" + initCode);
        // After InitSdk returns, the cache is updated only when a fresh IdSupplierImpl returns a
        // non-empty value. The observer is told only when the cache is non-empty, so it can be
        // notified both here and from the callback.
        String fetchedOaid = idSupplier.getOAID();
        if (!TextUtils.isEmpty(fetchedOaid)) {
            oaid = fetchedOaid;
        }
        LogUtil.d(TAG, "getOaidByMsa initCode:" + initCode + " get oaid:" + oaid);
        if (oaidObserver != null) {
            if (!TextUtils.isEmpty(oaid)) {
                oaidObserver.onIdLoaded(oaid);
            }
        }

    }

    public static void initInApplication(Context context) {
        // Without the certificate asset the native library is not loaded, and a load failure is
        // only logged.
        boolean hasCert = hasMsaOaidCert(context);
        if (!hasCert) return;
        try {
            Log.e(TAG, "load lib");
            System.loadLibrary("msaoaidsec");//加载msaoaidsec.so文件
        } catch (Throwable t) {
            t.printStackTrace();
            Log.e(TAG, "load libError");
        }
    }

    /*
     * 初始化msa证书
     */
    private static boolean initMsaOaidCert(Context context) {
        boolean hasCert = hasMsaOaidCert(context);
        boolean result = false;
        if (!hasCert) return false;
        // The asset name is the package name plus .cert.pem; for example, com.example.app gives
        // com.example.app.cert.pem.
        String certPath = getCertName(context);
        try {
            Log.e(TAG, "msa Oaid Version:" + MdidSdkHelper.SDK_VERSION_CODE);
            String cert = loadPemFromAssetFile(context, certPath);
            // Any throwable while reading or in InitCert leaves result false, and the global
            // timeout is set only after InitCert returns.
            result = MdidSdkHelper.InitCert(context, cert);
            Log.e(TAG, "initResult:" + result);
            MdidSdkHelper.setGlobalTimeout(DEFAULT_TIME_OUT);

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return result;
    }

    private static boolean hasMsaOaidCert(Context context) {
        AssetManager am = context.getAssets();
        try {
            // Only the asset root is listed, so the certificate must sit at the top level of
            // assets.
            String[] fileNames = am.list("");
            String certName = getCertName(context);
            for (String fileName : fileNames) {
                if (certName.equals(fileName)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static String getCertName(Context context) {
        return context.getPackageName() + ".cert.pem";
    }

    /**
     * 读取证书文件内容
     */
    public static String loadPemFromAssetFile(Context context, String assetsFileName) {
        StringBuilder sb = new StringBuilder();
        try {
            InputStream in = context.getAssets().open(assetsFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = br.readLine()) != null) {
                // readLine strips line endings, so lines are rejoined with '\n', CRLF files come
                // back with '\n', and a trailing newline is always added.
                sb.append(line);
                sb.append('\n');
            }
            in.close();
            br.close();
        } catch (Exception e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
        return sb.toString();
    }

    public interface OaidObserver {
        void onIdLoaded(String oaid);

        void onError(String reason);
    }

    /**
     * A single Timer thread, created when the class loads, serves every getOaid timeout.
     */
    static Timer timer = new Timer();


}
