/*
 * Sends the game's conversion events to AppsFlyer. The game bridge already logs register, login
 * and role creation there itself, so this side adds purchases (af_purchase) and level-ups
 * (af_level_achieved). Nothing is sent before init.
 */
package com.pritatro.conversion.proxy;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.pritatro.modulebase.data.EventData;

import java.util.HashMap;
import java.util.Map;

public class ConversionAdManager {
    private static final String TAG = "ConversionAdManager";
    private static Context context;

    /** The AppsFlyer id in the config is taken by CommonSdkApi; AppsFlyer itself is started by the game. */
    public static void init(Activity activity, AdInitConfig adInitConfig) {
        context = activity.getApplicationContext();
    }

    public static void initDelay(Activity activity, AdInitConfig adInitConfig) {
        init(activity, adInitConfig);
    }

    /** AppsFlyer tracks sessions by itself. */
    public static void onActivityResume(Activity activity) {
    }

    public static void onActivityPause(Activity activity) {
    }

    public static void reportEvent(EventData eventData) {
        if (context == null) {
            return;
        }
        Map<String, Object> values = new HashMap<>();
        values.put("af_customer_user_id", eventData.getUserId());
        String eventName;
        if (eventData.getDataType() == EventData.DataType.PURCHASE) {
            eventName = "af_purchase";
            // price is in the currency's smallest unit
            values.put("af_revenue", eventData.getPrice() / 100.0);
            values.put("af_currency", eventData.getCurrency());
            values.put("af_order_id", eventData.getOrderId());
            values.put("af_content_id", eventData.getGoodsId());
            values.put("af_quantity", eventData.getGoodsNum());
        } else if (eventData.getDataType() == EventData.DataType.LEVEL_UP) {
            eventName = "af_level_achieved";
            values.put("af_level", eventData.getLevel());
        } else {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(context, eventName, values, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, eventName + " sent");
            }

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, eventName + " failed:" + code + " " + msg);
            }
        });
    }
}
