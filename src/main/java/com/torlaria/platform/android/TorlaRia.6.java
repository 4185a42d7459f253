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
package com.torlaria.platform.android;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;
import com.torlaria.platform.widget.view.BeldelinBindDialog;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;
import com.torlaria.platform.widget.view.BeldelinDestoryDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog4new;
import java.util.Arrays;
import java.util.List;
import org.json.JSONObject;

/**
 * 注:BeldelinSwift为Kunlun SDK主类.
 */
public class TorlaRia {

	/**
	 * Read by checkBindState; it is cleared when isbind is "1" or "5" and never set back in this
	 * class, so for the rest of the process that isbind step is skipped.
	 */
	private static boolean isShowConversGA = true;//账号转正式账号
	/**
	 * Set only by BeldelinAppLogin and BeldelinAppReLogin; the dialog callbacks below use it, so it is
	 * null until one of those has run.
	 */
	private static Activity context;
	/**
	 * Listener from the last login entry point; every step of the bind chain reports its final
	 * result here.
	 */
	private static LoginListener loginListener;
	/**
	 * Set to 1 when the destroy notice is confirmed, and reset to 0 at the start of every
	 * checkBindState.
	 */
	private static int notdelconfirm = 0;//销毁和账号冲突，点击确定时值为1：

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
	 * loginStyle "0" selects BeldelinBindDialog, any other value BeldelinBindDialog4new. Success
	 * clears isbind and rechecks, and failure reports -1.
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
			BeldelinBindDialog dialog = new BeldelinBindDialog(context,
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

			BeldelinBindDialog dialog = new BeldelinBindDialog(context,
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
			BeldelinBindDialog dialog = new BeldelinBindDialog(context,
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
	 * Code 0 means success with the user entity. Failures in this class pass a null entity with
	 * codes such as -1, -101 or -1001, or the dialog's own code.
	 */
	public interface LoginListener {
		public abstract void onComplete(int code, String msg, BeldelinEntity user);
	}


	/**
	 * Called with 0 and "success" after a new configuration is applied, or -1 and "init failed"
	 * after the last fallback fails.
	 */
	public interface initCallback {
		public abstract void onComplete(int code, Object data);
	}

	/**
	 * Each caller reads code in its own way; for example, the destroy notice treats 0 as confirm.
	 */
	public interface DialogListener {
		public abstract void onComplete(int code, String msg);
	}
}
