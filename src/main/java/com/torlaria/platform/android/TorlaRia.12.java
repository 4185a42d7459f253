package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;
import com.torlaria.platform.widget.view.BeldelinDestoryDialog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.json.JSONObject;

public class TorlaRia {

    private static Activity context;
    static Bundle metaData = new Bundle();

	public interface RequestDataListener {
		/**
		 * 数据请求回调
		 *
		 * @param retcode 请求状态码
		 * @param retmsg
		 * @param entity
		 */
		public void onComplete(int retcode, String retmsg,
							   BeldelinDataEntity entity);
	}

	/**
	 * 登录回调,
	 */
	private static LoginListener loginListener;

	/**
	 * 内部回调接口
	 */
	public interface LoginListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	/**
	 * 网络请求回调
	 */
	public interface RequestListener {
		public void onComplete(String response);

		public void onFileNotFoundException(FileNotFoundException e);

		public void onIOException(IOException e);

		public void onMalformedURLException(MalformedURLException e);
	}

	/**
	 * 游戏初始化回调
	 */
	public interface initCallback {
		public void onComplete(int retcode, Object retmsg);
	}

	/**
	 * 用户注册回调
	 */
	public interface RegistListener {
		public void onComplete(int code, String msg, BeldelinEntity entity);
	}

	/**
	 * 找账号回调
	 */
	public interface FindacountCallback {
		public void onComplete(int code, String msg, String url);
	}

	/**
	 * 找回账号通知回调
	 */
	public interface FindpswListener {
		public void onComplete(int code, String url, String img, String tip);
	}

	/**
	 * 玩家信息回调用接口
	 */
	public interface GetUserCodeListener {
		public void onComplete(int code, String msg, Bitmap entity);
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

	public interface LogoutListener {
		public void onLogout(Object obj);
	}

	/**
	 * 购买游戏点
	 */
	public interface PurchaseListener {
		public void onComplete(int retcode, String retmsg);
	}

	/**
	 * 服务器列表回调用接口
	 */
	public interface GetServerListListener {
		public void onComplete(int retcode, String retmsg, ArrayList<BeldelinServerListEntity> arrayList, String NoticeUrl);
	}

	/**
	 * 获取订单ID回调
	 */
	public interface GetOrderListener {
		public void onComplete(int retcode, String retmsg,
							   BeldelinDataEntity entity);
	}

	/**
	 * 发送订单号回传
	 */
	public interface OrderTrack {
		public void onReceivedOrder(String method, String url);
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
	 * 下载广告 回传load状态
	 */
	public interface DownloadListener {
		public void onChangeStat(int widgetId, String loadType);

	}

	/**
	 * 得到广告信息列表
	 */
	public interface GetAdShowListener {
		public void onComplete(int code, String path, BeldelinDataEntity data);
	}

	/**
	 * 游戏购买点对话框回调
	 */
	public interface PurchaseDialogListener {
		public void onComplete(int retcode, String retmsg);
	}


	public interface DialogListener {
		public void onComplete(int retcode, String retmsg);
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
									parameters.getString("new_password"));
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
						((Activity) context).runOnUiThread(() -> {
							BeldelinUtil.logd("TorlaRia", "直接调用回调,不等待请求:" + localPrivacySwitch);
							privacySwitchListener.onComplete(0, localPrivacySwitch);
							called.set(true);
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

			String pid = (String) metaData.get("Beldelin.productId");
			BeldelinUtil.logd("TorlaRia", "pid = " + pid);
			if (privateJson.has(pid)) {
				JSONObject pidConf = privateJson.getJSONObject(pid);
				BeldelinUtil.logd("TorlaRia", "pConfig = " + pidConf);
				String location = getSystemLocation(context);
				BeldelinUtil.logd("TorlaRia", "location = " + location);
				String p_privacySwitch = pidConf.getString(location);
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
						listener.onComplete(code, msg, ge);
						// 保存最近一次的登录方式
						BeldelinUtil.savePrefs(context, "loginCofig", "last_login_type", "huawei");

						setTyUid(jsonData.getString("user_id"));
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
