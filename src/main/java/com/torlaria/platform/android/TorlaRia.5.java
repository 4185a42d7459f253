package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.common.RsaUtil;
import com.torlaria.platform.android.common.download.BeldelinDownloadManager;
import com.torlaria.platform.android.twitter.TwitterSdk;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONObject;

public class TorlaRia {

	private static ExecutorService cachedThreadPool;
	private static Activity context;
	static Bundle metaData = new Bundle();
	static BeldelinOrderListUtil orderListUtil = null;
	private static int tryTime = 0;

	public static interface initCallback {
		public abstract void onComplete(int ret_code, Object data);
	}


	public static interface LoginListener {
		public abstract void onComplete(int ret_code, String ret_msg,
				BeldelinEntity entity);
	}


	public static interface DialogListener {
		public abstract void onComplete(int ret_code, String ret_msg);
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

    public interface RequestListener {

        public abstract void onComplete(String response);

        public abstract void onFileNotFoundException(FileNotFoundException e);

        public abstract void onIOException(IOException e);

        public abstract void onMalformedURLException(MalformedURLException e);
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

	// get user code bitmap
	private static Bitmap USER_CODE_BMP=null;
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
}
