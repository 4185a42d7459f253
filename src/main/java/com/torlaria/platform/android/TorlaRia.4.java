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
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.List;
import org.json.JSONObject;

public class TorlaRia {

	/**
	 * Passed to getSystemLocation in getOrder to fill country_code; no shown code assigns it, so
	 * it stays null unless set elsewhere in the class.
	 */
	private static Activity context = null;
	/**
	 * Read in asyncRequest2 from the "beldelinTrack"/"action" preference; the values "0" and "4"
	 * turn on racing when the location contains "sgp".
	 */
	private static String action = "";// 竞速请求
	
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
	
	/**
	 * Shared by all asyncRequest2 calls and cleared at the start of each one. The wrapping
	 * listener stores the latest non-success response here so the timeout runnable can report it
	 * instead of its own generated error.
	 */
	static String errResponse="";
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

	/** 请求接口类 **/
	public interface RequestListener {
		void onComplete(String errResponse);

		void onIOException(IOException ioe);

		void onFileNotFoundException(FileNotFoundException fnfe);

		void onMalformedURLException(MalformedURLException me);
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

    // 反射类和方法，初始化时仅加载一次
    private static Class<?> httpDnsClazz;
    private static Method getInstanceMethod;
    private static Method getIpsMethod;
    private static Method preLoadDomainsMethod; // 依赖方法的反射，初始化时加载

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


}
