package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import com.torlaria.platform.widget.view.BeldelinLoginDialog;
import com.torlaria.platform.widget.view.BeldelinLoginDialog4new;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import org.json.JSONObject;

public class TorlaRia {

	public static boolean IS_LOGIN = true;

	private static Activity context = null;

	private static LoginListener loginListener;

	public interface LoginListener{
		/**
		 *
		 * @param retCode 返回码，0为成功
		 * @param retMsg 返回信息
		 * @param entity 解析返回的KunlunEntity
		 */
		void onComplete(int retCode, String retMsg, BeldelinEntity entity);
	}

	/**
	 * 提供的一些请求接口，AsyncRequest2实例请求回调接口
	 *
	 */
	public interface RequestListener {
		/**
		 * 一般请求回调接口
		 * 
		 * @param result
		 */
		void onComplete(String result);

		/**
		 * 网络错误引起的回调接口
		 * 
		 * @param e
		 */
		void onIOException(IOException e);

		/**
		 * 请求错误引起的回调接口
		 * 
		 * @param e
		 */
		void onMalformedURLException(MalformedURLException e);

		/**
		 * 请求文件错误引起的回调接口
		 * 
		 * @param e
		 */
		void onFileNotFoundException(FileNotFoundException e);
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
				bundle.putString("userpass", psd);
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
						loginListener.onComplete(retCode, retMsg, entity);

						//记录上次登录方式为自动账号
						BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","auto");
						BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(sucTag, entity.getAutoName(), "", null);
						TorlaRia.setTyUid(data.getString("user_id"));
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
							loginListener.onComplete(retCode, retMsg, entity);

							//记录上次登录方式为自动账号
							BeldelinUtil.savePrefs(TorlaRia.context,"loginCofig","last_login_type","auto");
							BeldelinTrackingUtills.getInstance(TorlaRia.context).reportAction(sucTag, entity.getAutoName(), "", null);
							TorlaRia.setTyUid(data.getString("user_id"));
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


}
