/*
 * Runs the SDK's startup inside the Android application lifecycle. attachBaseContext reads the
 * debug flag from the manifest and installs MultiDex if that library is on the classpath. onCreate
 * then fetches the advertising id and initialises BeldelinProxy and the common SDK, starts HttpDNS
 * when enabled, and starts the optional modules. Optional modules are found by class name with
 * Class.forName and called through reflection, so a missing module only skips its step. The static
 * onCreate(Application) and attachBaseContext(Application) overloads hold the real work, so an app
 * that cannot extend this class can call them from its own Application.
 */
package com.torlaria.platform.android;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.pritatro.modulebase.CommonSdkApi;
import com.pritatro.modulebase.CommonsdkGlobal;
import com.pritatro.utils.ManifestUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BeldelinApplication extends Application {
	private static final String TAG = "BeldelinApplication";
	private static final String KL_APPSFLYER_CLASS_NAME = "com.beldelin.module_mediacore.KLAppsflyerProxy";
	private static final String KL_GOOGLE_INSTALL_REFERRER_CLASS_NAME = "com.beldelin.module_mediacore.KLGooglePlayInstallReferrerProxy";
	private static final String KL_THINKINGDATA_CLASS_NAME = "com.beldelin.module_tdcore.KLThinkingDataProxy";
	private static final String KL_TXCLS_CLASS_NAME = "com.beldelin.module_tdcore.KLTxCLSProxy";
	private static Application mApplication = null;

	private static boolean debugMode;

	public BeldelinApplication() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		BeldelinUtil.getGoogleAdvertisingId(this);
		// Delegates to the static overload so that subclassing this class and calling the overload
		// from another Application run the same steps.
		BeldelinApplication.onCreate(this);

		// The HttpDNS helper is created only when TorlaRia reports that HttpDNS is enabled;
		// otherwise it is never touched here.
		if (TorlaRia.hasHttpDns()){
			HttpDNSUtil.getInstance(this);
		}

		// Both calls return quietly when their module class is not on the classpath, so the app
		// starts the same with or without those modules.
		initTXCLS(this);
		// 启动GooglePlayInstallReferrer
		startReferrer(this);
	}

	/**
	 * Java Application有onCreate方法，所以这里只能作为普通方法
	 */
	public static void onCreate(Application application) {
		// The order matters: the proxy is set up first and debug mode is initialised next. The
		// advertising id is stored in CommonsdkGlobal before CommonSdkApi.initInApplication runs,
		// so the global already holds it when the common SDK starts.
		BeldelinProxy.getInstance().onCreate(application);
		if (mApplication != null) {
			mApplication.onCreate();
		}
		BeldelinUtil.initDebugMode(application);
		CommonsdkGlobal.gaid = BeldelinUtil.getGoogleAdvertisingId(application);
		BeldelinUtil.logd(TAG, "【gaid】:" + CommonsdkGlobal.gaid);
		CommonSdkApi.initInApplication(application, true);
		CommonsdkGlobal.sdkVersion = "3.509.1912";
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs after super.attachBaseContext, so the application already has a base Context for
		// the manifest metadata lookups below.
		BeldelinApplication.attachBaseContext(this);
	}

	public static void attachBaseContext(Application application) {
		// Only a value equal to "true", in any letter case, turns debug mode on; a missing key or
		// any other value leaves it false.
		debugMode = "true".equalsIgnoreCase(BeldelinUtil.getMetadata(application, "Beldelin.debugMode"));

		BeldelinUtil.getMetadata(application, "Beldelin.channel");

		MultiDexInstall(application);
	}

	/**
	 * Loads MultiDex by reflection so the support library stays optional. Because install is
	 * static, the Class object passed as the receiver is ignored. Any failure, such as a missing
	 * class or method or an exception inside install, is only logged, and startup goes on.
	 */
	private static void MultiDexInstall(Context context) {
		try {
			Class<?> MultiDex = Class.forName("android.support.multidex.MultiDex");
			Method method = MultiDex.getDeclaredMethod("install", Context.class);
			method.invoke(MultiDex, context);
		} catch (Exception e) {
			BeldelinUtil.logd(TAG, e.getMessage());
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (mApplication != null) {
			mApplication.onConfigurationChanged(newConfig);
		}
	}

	private void initAF(Context ctx) {
		boolean debugMode = ManifestUtil.getMetaBoolean(ctx, "Beldelin.debugMode", false);
		String key = ManifestUtil.getMetaString(ctx, "Beldelin.appsflyer.key");
		setKLAppsflyerDebug(debugMode);
		initKLAppsflyer(ctx, key);
	}

	private void initKLAppsflyer(Context context, String key) {
		Class<?> clazz = getKLAppsflyerClass();
		if (clazz == null) {
			return;
		}

		try {
			Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 init 方法");
			Method setDebugLog = clazz.getMethod("initAppsflyer", Context.class, String.class);
			setDebugLog.invoke(null, context, key);
		} catch (Exception e) {
			Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 init 方法 出错：" + e.getMessage());
			e.printStackTrace();
		}
	}

	private void setKLAppsflyerDebug(boolean isDebug) {
		Class<?> clazz = getKLAppsflyerClass();
		if (clazz == null) {
			return;
		}

		try {
			Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 setDebugLog 方法");
			Method setDebugLog = clazz.getMethod("setDebug", boolean.class);
			setDebugLog.invoke(null, isDebug);
		} catch (Exception e) {
			Log.d(TAG, "引入KLAppsflyer相关的库, 调用了 setDebugLog 方法 出错" + e.getMessage());
			e.printStackTrace();
		}
	}

	private Class<?> getKLAppsflyerClass() {
		try {
			return Class.forName(KL_APPSFLYER_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "没有引入KLAppsflyer相关的库");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Unlike the other class lookups, this one logs nothing when the class is absent, because the
	 * referrer module is optional and its absence is expected.
	 */
	private Class<?> getKLGoogleInstallReferrerClass() {
		try {
			return Class.forName(KL_GOOGLE_INSTALL_REFERRER_CLASS_NAME);
		} catch (ClassNotFoundException e) {
		}
		return null;
	}

	/**
	 * Runs at most once per install. Example: on first launch the pref is unset, so
	 * callStartReferrer runs and "true" is saved; on later launches the pref reads "true" and
	 * nothing happens. callStartReferrer catches its own reflection errors, so the flag is written
	 * whenever it returns. Errors from the prefs calls are swallowed.
	 */
	private void startReferrer(Context context) {
		Class<?> clazz = getKLGoogleInstallReferrerClass();
		if (clazz == null) {
			return;
		}

		try {
			String isUpload = BeldelinUtil.readPrefs(context, "klswift_googleInstallReferrer", "installReferrer");
			if (!"true".equals(isUpload)) {
				callStartReferrer(clazz, context);
				BeldelinUtil.savePrefs(context, "klswift_googleInstallReferrer", "installReferrer", "true");
			}
		} catch (Exception e) {
		}
		return;
	}

	private Class<?> getKLThinkingDataClass() {
		try {
			return Class.forName(KL_THINKINGDATA_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "没有引入 KL_THINKINGDATA_CLASS_NAME 相关的库");
			e.printStackTrace();
		}
		return null;
	}

	private void initTD(Context context) {
		Class<?> clazz = getKLThinkingDataClass();
		if (clazz == null) {
			return;
		}

		boolean appKillStatus = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appclick", false);
		boolean appViewStatus = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appViewScreen", false);
		boolean appEndStatus = ManifestUtil.getMetaBoolean(context, "Beldelin.td.appCrash", false);

		int tdMask = 0;
		if (appKillStatus) {
			tdMask = tdMask | 4;
		}
		if (appViewStatus) {
			tdMask = tdMask | 8;
		}
		if (appEndStatus) {
			tdMask = tdMask | 0x10;
		}

		String appid = ManifestUtil.getMetaString(context, "Beldelin.td.appid");
		String serverurl = ManifestUtil.getMetaString(context, "Beldelin.td.serverurl");
		try {
			Method setDebugLog = clazz.getMethod("initThinkingSDK", Context.class, int.class, String.class, String.class);
			setDebugLog.invoke(null, context, tdMask, appid, serverurl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Class<?> getKLTXCLSClass() {
		try {
			return Class.forName(KL_TXCLS_CLASS_NAME);
		} catch (ClassNotFoundException e) {
			Log.d(TAG, "没有引入 KL_TXCLS_CLASS_NAME 相关的库");
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Reads four manifest strings and passes them to the static initCLSSDK. The argument order is
	 * endpoint, then the secretId and secretKey values, then the topic id, which is not the order
	 * they are read in. Any reflection or init failure is swallowed.
	 */
	private void initTXCLS(Context context) {
		Class<?> clazz = getKLTXCLSClass();
		if (clazz != null) {
			String tencentcosSecretId = ManifestUtil.getMetaString(context, "Beldelin.txcls.secretId");
			String tencentcosSecretKey = ManifestUtil.getMetaString(context, "Beldelin.txcls.secretKey");
			String tencentcosEndpoint = ManifestUtil.getMetaString(context, "Beldelin.txcls.endpoint");
			String tencentcosTopic = ManifestUtil.getMetaString(context, "Beldelin.txcls.topicId");
			try {
				Log.d(TAG, "引入 KLThinkingData 相关的库, 调用了 initThinkingSDK 方法");
				Method setDebugLog = clazz.getMethod("initCLSSDK", Context.class, String.class, String.class, String.class, String.class);
				setDebugLog.invoke(null, context, tencentcosEndpoint, tencentcosSecretId, tencentcosSecretKey, tencentcosTopic);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Calls the module's static startReferrer(Context, listener). The listener type is a nested
	 * interface, so it is loaded by its binary name with '$'. It is satisfied by a dynamic proxy
	 * whose handler returns null for every callback, so the referrer results are ignored here.
	 */
	public void callStartReferrer(Class<?> clazz, Context context) {
		Object[] objs = new Object[2];
		objs[0] = context;
		Class<?> mListenerClass;
		try {
			mListenerClass = Class.forName(KL_GOOGLE_INSTALL_REFERRER_CLASS_NAME + "$KLGooglePlayInstallReferrerListener");
		} catch (ClassNotFoundException e) {
			return;
		}
		InvocationHandler handler = (proxy, method, args) -> null;
		try {
			// The proxy is built in the listener's own class loader so that the interface is
			// visible to the generated class.
			objs[1] = Proxy.newProxyInstance(mListenerClass.getClassLoader(), new Class[]{mListenerClass}, handler);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			Method startReferrer = clazz.getMethod("startReferrer", Context.class, mListenerClass);
			// objs is passed as the whole argument array, (context, listener), to match the
			// two-parameter signature looked up above.
			startReferrer.invoke(null, objs);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			// Prints the exception thrown inside startReferrer itself rather than the reflection
			// wrapper.
			e.getTargetException().printStackTrace();
		}
	}


}
