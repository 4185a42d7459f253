/*
 * Runs Twitter sign-in and account binding in two steps: a web login dialog returns Twitter
 * credentials as JSON, then a backend request turns them into a platform login or bind. login
 * wraps the caller's listener and passes it through doWebLogin, which calls getTwitterToken and
 * forwards the returned data to doBeldelinLogin as param_access. twitterBind uses the same token
 * step and then doBeldelinBind, which updates the current user entity instead of creating one. The
 * singleton keeps the pending entity and wrapper listener in fields between these asynchronous
 * steps, so a second login started before the first ends replaces them.
 */
package com.torlaria.platform.android.twitter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.torlaria.platform.android.BeldeLinLoginDialog;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;
import com.torlaria.platform.widget.view.BeldelinDestoryDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class TwitterSdk {

	/**
	 * Created on the first getInstance call and reused by every later caller.
	 */
	private static TwitterSdk instance;

	private boolean isInit = false;

	/**
	 * Holds the logged-in entity while the notice dialog waits, so the dialog callback can hand it
	 * to the caller.
	 */
	private BeldelinEntity mBeldelinEntity;

	private static final String TAG = "beldelin.TwitterSdk";
	
	private TwitterSdk() {

	}

	public static TwitterSdk getInstance() {
		if (instance == null) {
			instance = new TwitterSdk();
		}
		return instance;
	}

	

	/**
	 * Replaced on every login call; it is the wrapper, not the caller's listener.
	 */
	private TorlaRia.LoginListener mLoginListener;

	public void login(final Activity act, Bundle params,
			final TorlaRia.LoginListener listener) {

		// Success with user_status "8" or "9" diverts to the notice dialog; any other result goes
		// straight to the caller. Example: retCode 0 with user_status "3" completes at once, while
		// retCode 0 with "9" shows the dialog first.
		mLoginListener = new TorlaRia.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity ky) {
				BeldelinUtil.logd(TAG, "user_status "+BeldelinConf.getParam("user_status"));

				if (retCode == 0
						&& ("8".equals(BeldelinConf.getParam("user_status")) || "9".equals(BeldelinConf.getParam("user_status")))) {
					mBeldelinEntity = ky;
					showNotice(act, listener);
				} else {
					listener.onComplete(retCode, retMsg, ky);
				}
			}
		};
		
		// Cookies are cleared only for interfaceStyle "2" with confirm_status "0"; a missing key
		// reads as null and never matches.
		if ("2".equals(params.getString("interfaceStyle"))  && "0".equals(params.getString("confirm_status"))) {
			BeldelinUtil.cleanCookie(act);
		}
			doWebLogin(act, params, mLoginListener);
	}

	/**
	 * Dialog status 0 completes with status 0 and the stored entity; any other status becomes -1
	 * with "login cancel." and no entity.
	 */
	private void showNotice(final Activity act,
			final TorlaRia.LoginListener loginListener) {
		// The dialog is built and shown on the activity's UI thread because the login callback
		// that triggers it comes from a background request.
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				BeldelinDestoryDialog dialog = new BeldelinDestoryDialog(act,
						new TorlaRia.DialogListener() {
							@Override
							public void onComplete(int status, String retMsg) {
								if (status == 0) {
									loginListener.onComplete(status, retMsg,
											mBeldelinEntity);
								} else {
									loginListener.onComplete(-1,
											"login cancel.", null);
								}

							}
						});
				dialog.show();
				// The login notice is shown only after the dialog itself is showing.
				dialog.showLoginNotice();
			}
		});

	}

	
	
	
	/**
	 * On success the token step's retMsg holds JSON text, not a message; a non-zero inner retcode
	 * is tracked and forwarded as the result.
	 */
	private void doWebLogin(final Activity act, final Bundle params,
			final TorlaRia.LoginListener listener) {

		getTwitterToken(act, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity ky) {

				if (retCode == 0) {
					try {
						JSONObject result = BeldelinUtil.parseJson(retMsg);

						if (result.getInt("retcode") != 0) {
							
							BeldelinTrackingUtills.getInstance(act).reportAction("thirdTwitterLoginFailed",
									  	"errCode"+result.getInt("retcode")+"errMsg: " + result.getString("retmsg"), null,null);
							listener.onComplete(result.getInt("retcode"),
									result.getString("retmsg"), null);
							return;
						}
						JSONObject data = result.getJSONObject("data");

						// Writes into the caller's Bundle, which doBeldelinLogin then reads
						// param_access from.
						params.putString("param_access", data.toString());
						doBeldelinLogin(act, params, listener);

					} catch (Exception e) {

						// A parse failure is tracked and then reported to the listener as -2.
						BeldelinTrackingUtills.getInstance(act).reportAction("thirdTwitterLoginFailed",
							  	"errMsg: " + e.getMessage(), null,null);
						listener.onComplete(-2, "json解析异常", null);
					}
				} else {
					
					BeldelinTrackingUtills.getInstance(act).reportAction("thirdTwitterLoginFailed",
							  	"retCode:" + retCode + "errMsg:" + retMsg, null,null);
					listener.onComplete(retCode, retMsg, null);
				}
			}
		});
	}

	
	/**
	 * The login URL gets a timestamp, package, product id, language and country code appended, so
	 * each request URL differs. If building it throws, the listener gets -2 and no dialog is
	 * shown.
	 */
	public void getTwitterToken(final Activity act, final TorlaRia.LoginListener listener) {

		try {
			String weburl = BeldelinConf
					.getConf()
					.twitterWebLoginUrl()
					.s("&r=" + System.currentTimeMillis(),
							"&package=" + act.getPackageName(),
							"&pid=" + TorlaRia.getProductId(),
							"&lang=" + TorlaRia.getLang(),
							"&country_code="
									+ TorlaRia.getSystemLocation(act));
			BeldelinUtil.logd(TAG, weburl);
			final String url = weburl;
			// The dialog is created from a Runnable posted to BeldelinToastUtil's handler rather
			// than directly, so this method returns before the dialog opens.
			BeldelinToastUtil.handler.post(new Runnable() {
				@Override
				public void run() {
					BeldeLinLoginDialog webLoginDialog = new BeldeLinLoginDialog(
							act, url);
					webLoginDialog.showLogin(listener);
				}
			});
			

		} catch (Exception e) {

			BeldelinTrackingUtills.getInstance(act).reportAction("thirdTwitterLoginFailed",
			  	"errMsg: start WebLogin failed", null,null);
			listener.onComplete(-2, "start WebLogin failed", null);
			BeldelinUtil.logd(TAG, "start WebLogin failed");
		}
	}




	/**
	 * A progress dialog is shown first and hidden on every response path. The request Bundle
	 * starts from the shared request params and adds location, auto name and the Twitter data.
	 */
	private static void doBeldelinLogin(final Context act, Bundle params,
			final TorlaRia.LoginListener listener) {

		BeldelinToastUtil.showProgressDialog(act, "", BeldelinLang.getInstance()
				.loading());
		final Bundle map = TorlaRia.getRequestParams(act);

		map.putString("country_code", TorlaRia.getSystemLocation(act));
		map.putString("auto_name", TorlaRia.getAutoName());
		map.putString("param_access", params.getString("param_access"));
		if (params.containsKey("confirm_status")) {
			map.putString("confirm_status", params.getString("confirm_status"));
		}
		// interfaceStyle is sent only when the login_interface setting is "6".
		if (params != null && params.containsKey("interfaceStyle") && "6".equals(BeldelinConf.getParam("login_interface"))) {
			map.putString("interfaceStyle", params.getString("interfaceStyle"));
		}
		
		String url = BeldelinConf.getConf().twitterLoginUrl().s();
		TorlaRia.asyncRequest2(url, map, "POST", new TorlaRia.RequestListener() {

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);
			}

			@Override
			public void onComplete(String response) {
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject obj = BeldelinUtil.parseJson(response);

					int retCode = obj.getInt("retcode");
					String retMsg = String.valueOf(obj.get("retmsg"));
					if (retCode == 0) {
						JSONObject data = obj.getJSONObject("data");
						// The token is stored here only if present, before saveUserInfo runs.
						if (data.has("access_token")) {
							BeldelinUtil.logd(TAG, "设置accessToken");
							BeldelinConf.setParam("accessToken",
									data.getString("access_token"));
						}

						TorlaRia.saveUserInfo(data);
						// isbind "1" or "2" combined with confirm_status "1" ends a bind
						// confirmation. Example: isbind 2 and confirm_status "1" return the
						// existing user entity, with no new entity and no saved login type.
						List<String> list = Arrays.asList("1", "2");
						if (list.contains(String.valueOf(data.get("isbind")))
								&& "1".equals(map.getString("confirm_status"))) {
							BeldelinBindDialog4new.closeAfterBind = true;
							listener.onComplete(retCode, retMsg, TorlaRia.getUserEntity());
							return;
						}

						// On the normal path access_token is required; getString throws if it is
						// absent, which lands in the catch below with -2.
						BeldelinConf.setParam("accessToken",
								data.getString("access_token"));
						BeldelinEntity beldelinEntity = new BeldelinEntity(response);
						beldelinEntity.setLoginType("twitter");
						TorlaRia.setUser(beldelinEntity);
						// 保存
						BeldelinUtil.savePrefs(act, "loginCofig",
								"last_login_type", "twi");
						// The user id is stored through setTyUid before the caller is notified.
						TorlaRia.setTyUid(data.getString("user_id"));
						listener.onComplete(retCode, retMsg, beldelinEntity);
						
					} else {
						listener.onComplete(retCode, retMsg, null);
						// Code 100 keeps the web cookies; every other failure clears them. act
						// must be an Activity for these casts.
						if(retCode!= 100){
							BeldelinUtil.cleanCookie((Activity) act);
						}
						
					}
				} catch (Exception e) {
					// Any parse or field error reports -2, hides the progress dialog and clears
					// cookies.
					BeldelinToastUtil.hideProgressDialog();
					BeldelinUtil.logd(TAG, e.getMessage());
					e.printStackTrace();
					listener.onComplete(-2, "json解析异常", null);
					BeldelinUtil.cleanCookie((Activity) act);
				}
			}
		});
	}

	
	

	/**
	 * bindconfirm is passed unchanged to the bind request. A failure to parse the token result is
	 * reported to the listener as -2.
	 */
	public void twitterBind(final Activity act, final String bindconfirm,
			final TorlaRia.LoginListener listener) {

		getTwitterToken(act, new TorlaRia.LoginListener() {

			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity ky) {
				if (retCode == 0) {
					try {
						JSONObject result = BeldelinUtil.parseJson(retMsg);

						if (result.getInt("retcode") != 0) {
							listener.onComplete(result.getInt("retcode"),
									result.getString("retmsg"), null);
							return;
						}
						JSONObject data = result.getJSONObject("data");
						doBeldelinBind(act, data.toString(), bindconfirm,
								listener);
					} catch (Exception e) {
						listener.onComplete(-2, "json解析异常", null);
					}
				} else {
					listener.onComplete(retCode, retMsg, null);
				}

			}
		});

	}
	
	
	/**
	 * Unlike login, this request carries bindconfirm. When login_interface is "6" it also sends
	 * the current access token as gatoken.
	 */
	private static void doBeldelinBind(final Context act, String twitter_params,
			final String bindconfirm, final TorlaRia.LoginListener listener) {
		BeldelinToastUtil.showProgressDialog(act, "", BeldelinLang.getInstance()
				.loading());
		Bundle map = TorlaRia.getRequestParams(act);
		map.putString("auto_name", TorlaRia.getAutoName());
		map.putString("param_access", twitter_params);
		map.putString("bindconfirm", bindconfirm);
		if ("6".equals(BeldelinConf.getParam("login_interface"))) {
			map.putString("gatoken", TorlaRia.getAccessToken());
		}
		
		String url = BeldelinConf.getConf().twitterBindUrl().s();

		TorlaRia.asyncRequest(url, map, "POST", new TorlaRia.RequestListener() {

			@Override
			public void onIOException(IOException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);

			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);
			}

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				BeldelinToastUtil.hideProgressDialog();
				listener.onComplete(-1, SwiftLang.getInstance().networkError(),
						null);
			}

			@Override
			public void onComplete(final String response) {
				System.out.println("dfp_twitter_bind");
				BeldelinToastUtil.hideProgressDialog();
				try {
					JSONObject obj = BeldelinUtil.parseJson(response);

					int retCode = obj.getInt("retcode");
					String retMsg = String.valueOf(obj.get("retmsg"));
					// The current user entity is changed in place. bind_status is recorded on
					// every success, but profile fields and isbind are copied only when
					// bind_status is "1".
					if (retCode == 0) {
						JSONObject data = obj.getJSONObject("data");
						String bind_status = String.valueOf(data
								.get("bind_status"));

						BeldelinEntity entity = TorlaRia.getUserEntity();
						entity.setBindConfirm(bind_status);
						
						if ("1".equals(bind_status)) {
							BeldelinConf.setParam("isbind",
									String.valueOf(data.get("isbind")));
							entity.setUserId(data.getString("user_id"));
							// Each optional field is copied only when its key is present, so
							// existing values stay when the server omits them.
							if (data.has("auto_name")) {
								entity.setAutoName(data
										.getString("auto_name"));
							}

							if (data.has("official_name")) {
								entity.setOfficialName(data.optString(
										"official_name", ""));
							}
							if (data.has("google_username")) {
								entity.setGgUserName(data.optString(
										"google_username", ""));
							}
							if (data.has("twitter_username")) {
								entity.setTwUserName(data.optString(
										"twitter_username", ""));
							}
							if (data.has("facebook_username")) {
								entity.setFbUserName(data.optString(
										"facebook_username", ""));
							}
							if (data.has("mobile")) {
								entity.setMobile(String.valueOf(data
										.optString("mobile", "")));
							}
							if (data.has("email")) {
								entity.setEmail(String.valueOf(data
										.optString("email", "")));
							}
							if (data.has("bindmark")) {
								BeldelinConf.setParam("bindmark",
										data.getString("bindmark"));
							}

						}

						if (data.has("access_token")) {
							BeldelinConf.setParam("accessToken",
									data.getString("access_token"));
						}

						// The entity is stored again even when bind_status is not "1", keeping the
						// new bind status.
						TorlaRia.setUser(entity);

						listener.onComplete(retCode, retMsg, entity);

					} else {
						listener.onComplete(retCode, retMsg, null);
					}
				} catch (Exception e) {
					BeldelinUtil.logd(TAG, "google bind::" + e.getMessage());
					listener.onComplete(-2, "json解析异常", null);
				}
			}
		});
	}

}
