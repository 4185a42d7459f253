/*
 * Reports app launches, logins and successful payments. Payments go straight to an optional
 * tracker loaded by reflection. Launches and logins are sent as GET requests to the start.php and
 * regist.php endpoints of the configured lp API, on a shared cached thread pool. Both requests
 * start from the common device and app fields built by getParam, add their own fields, and retry
 * by recursion, up to three attempts, when the reply lacks a zero retcode or throws. appStart must
 * first run with times 0, since only that call loads the tracker that paySucc uses; a successful
 * start reply copies a token and login-hiding flags into BeldelinConf.
 */
package com.torlaria.platform.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class BeldelinSdkTracker {
	/**
	 * Set only by appStart when times is 0 and the reflective lookup succeeds; it stays null
	 * otherwise, which makes paySucc do nothing.
	 */
	static IBeldelinTracker tracker;
	private static final String TAG = "BeldelinSdkTracker";
	/**
	 * 缓存线程池
	 */
	private static ExecutorService cachedThreadPool;
	
	/**
	 * Forwards a payment to the reflected tracker with the fixed item name kcoins and count 1,
	 * tagged with the current uid; does nothing if appStart never loaded the tracker.
	 */
	static final void paySucc(final String price,final String orderId,final String channel){
		if (tracker!=null) {
			Bundle params = new Bundle();
			params.putString("price", price);
			params.putString("name", "kcoins");
			params.putString("count", "1");
			params.putString("orderId", orderId);
			params.putString("channel", channel);
			params.putString("account", BeldelinConf.getParam("uid"));
			tracker.orderPaySucc(params);
		}
	}
	/**
	 * Builds the request fields shared by the start and login reports: SDK settings, package and
	 * app version, device identifiers, hardware and OS details, screen size as width x height (for
	 * example 1080x2340), network type and SIM operator. idfa is always sent empty.
	 */
	private static Bundle getParam(Context context){
		Bundle params = new Bundle();
		params.putString("location", TorlaRia.getLocation());
		params.putString("lang", TorlaRia.getLang());
		params.putString("u1", BeldelinConf.getParam("u"));
		params.putString("u2", BeldelinConf.getParam("u2"));
		params.putString("product_id", TorlaRia.getProductId());
		params.putString("package_name", context.getPackageName());
		params.putString("product_version", BeldelinUtil.getApplicationVersion(context));
		params.putString("idfa", "");
		params.putString("mac", BeldelinUtil.getLocalMacAddress(context));
		params.putString("aid", BeldelinUtil.getLocalAndroidId(context));
		params.putString("imei", BeldelinUtil.getLocalDeviceId(context));
		params.putString("gaid", BeldelinUtil.getGoogleAdvertisingId(context));
		// Whole seconds since the epoch; for example 1700000000123 ms becomes 1700000000.
		params.putString("time", (System.currentTimeMillis()/1000)+"");
		params.putString("os", "android");
		params.putString("type", Build.BRAND);
		params.putString("model", Build.MODEL);
		params.putString("os_version", Build.VERSION.RELEASE);
		params.putString("resolution", context.getResources().getDisplayMetrics().widthPixels+"x"+ context.getResources().getDisplayMetrics().heightPixels);
		params.putString("networking", BeldelinUtil.getLocalNetwordTypeName(context));
		params.putString("operator", BeldelinUtil.getLocalSimOperator(context));//运营商

		params.putString("version", "3.509.1912");
		return params;
	}
	/**
	 * times counts the attempts already made: 0 is the first call and each retry passes times+1,
	 * so at most three requests go out (times 0, 1 and 2).
	 */
	static void appStart(final Context context,final int times) {
		if(context == null){
			return;
		}
		// Only the first call loads the tracker, so retries never re-create or re-init it; any
		// failure, such as the class being absent, is swallowed and leaves tracker null.
		if(times == 0){
			try{
				Class klass = Class.forName("com.beldelin.platform.android.BeldelinTracker");

				Method getInstance = klass.getDeclaredMethod("getInstance", Context.class);

				tracker = (IBeldelinTracker) getInstance.invoke(klass, context);
				tracker.init(context);
			}catch(Exception e){}
		}
		// An empty lp API base URL turns launch reporting off entirely; times>=3 ends the retry
		// chain.
		if ("".equals(BeldelinConf.getConf().lpApiUrl().s()) || times>=3) {
			return ;
		}
		if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newCachedThreadPool();
        }
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                	SharedPreferences preferences = context.getSharedPreferences("BeldelinSdkTracker",Context.MODE_PRIVATE);

                    // first_start is 1 when no tracker_uuid key is stored in this preferences
                    // file; this method only reads that key and never writes it.
                    boolean first_start =  !preferences.contains("tracker_uuid");
                	Bundle params = getParam(context);
            		params.putString("first_start", (first_start?1:0)+"");
            		params.putString("times", times+"");
            		String res = BeldelinUtil.openUrl(BeldelinConf.getConf().lpApiUrl().s("start.php"), "GET", params, "");
                    JSONObject obj = BeldelinUtil.parseJson(res);
                    
            		int retCode = obj.has("retcode")?obj.optInt("retcode", -1):-1;
            		// Retries when retcode is missing or non-zero; a retry made with times 2
            		// returns at once at the times>=3 guard. Only a reply with retcode 0 reaches
            		// the else branch.
            		if (times<3 && (obj == null || !obj.has("retcode") || obj.optInt("retcode", -1) != 0)) {
            			appStart(context,times+1);
                    } else {
                    	// The data field is a JSON string parsed a second time. The token and each
                    	// hide flag are copied only when present and non-empty, so an absent or
                    	// blank value keeps the earlier setting.
                    	if (obj.has("data")) {
							JSONObject data = BeldelinUtil.parseJson(obj.getString("data"));
							if (data.has("token") && !TextUtils.isEmpty(data.getString("token"))) {
								BeldelinConf.setParam("token", data.getString("token"));
							}
							if (data.has("hideFacebookLogin") && !TextUtils.isEmpty(data.getString("hideFacebookLogin"))) {
								BeldelinConf.setParam("hideFacebookLogin", data.getString("hideFacebookLogin"));
							}
							if (data.has("hideRegist") && !TextUtils.isEmpty(data.getString("hideRegist"))) {
								BeldelinConf.setParam("hideRegist", data.getString("hideRegist"));
							}
							if (data.has("hideGoogleLogin") && !TextUtils.isEmpty(data.getString("hideGoogleLogin"))) {
								BeldelinConf.setParam("hideGoogleLogin", data.getString("hideGoogleLogin"));
							}
							if (data.has("hideQqLogin") && !TextUtils.isEmpty(data.getString("hideQqLogin"))) {
								BeldelinConf.setParam("hideQqLogin", data.getString("hideQqLogin"));
							}
							if (data.has("hideAutoLogin") && !TextUtils.isEmpty(data.getString("hideAutoLogin"))) {
								BeldelinConf.setParam("hideAutoLogin", data.getString("hideAutoLogin"));
							}
							if (data.has("hideYahooLogin") && !TextUtils.isEmpty(data.getString("hideYahooLogin"))) {
								BeldelinConf.setParam("hideYahooLogin", data.getString("hideYahooLogin"));
							}
						}
                    }
                    
    			} catch (Exception e) {
    				// Network and parse errors take the same retry path as a bad retcode, and are
    				// logged after the retry is queued.
    				if (times<3) {
    					appStart(context,times + 1);
    				}
    				BeldelinUtil.logd(TAG,":beldelinStartTracker:" + e.getMessage());
    			}
            }
		});
	}
	
	/**
	 * Sends a login report only while a user is logged in, with type sent as log_type; retries
	 * follow the same times rule as appStart, up to three attempts.
	 */
	public final static void userLogin(final Context context,final String type,final int times){
		if(TorlaRia.isLogin()){
			if ("".equals(BeldelinConf.getConf().lpApiUrl().s()) || times>=3) {
				return ;
			}
	        if (cachedThreadPool == null) {
	            cachedThreadPool = Executors.newCachedThreadPool();
	        }
	        cachedThreadPool.execute(new Runnable() {
				@Override
				public void run() {
			        try {
			        	Bundle params = getParam(context);
			        	params.putString("user_id", BeldelinConf.getParam("uid"));
			        	params.putString("user_name", TorlaRia.getUname());
			        	params.putString("log_type", type);
						params.putString("times",times + "");
						String res = BeldelinUtil.openUrl(BeldelinConf.getConf().lpApiUrl().s("regist.php"), "GET", params, "");
			            JSONObject obj = BeldelinUtil.parseJson(res);
			    		
			    		int retCode = obj.has("retcode")?obj.optInt("retcode"):-1;
			    		// A zero retcode ends the chain; nothing from the reply is stored.
			    		if (times<3 && (obj == null || !obj.has("retcode") || obj.optInt("retcode") != 0)) {
			    			userLogin(context,type,times + 1);
			            }
			        } catch (Exception e) {
						if (times<3) {
							userLogin(context,type,times + 1);
						}
			        	BeldelinUtil.logd(TAG,":beldelinRegistTracker:" + e.getMessage());
			        }
				}
	        });
		}
	}
}
