/*
 * Entry points for in-game purchases. An age check posted to a handler gates some stores, and each
 * channel's payment library is looked up and called by reflection, so every channel is optional.
 * The default path opens a web payment dialog. purchase and prepareSingleChannelPurchase first
 * replay unfinished orders, store the partner order id in BeldelinConf and keep the caller's
 * listeners in static fields. purchaseClose later reads those fields to either reopen a flow or
 * report the result. All of this state is static and shared by every caller, so each new purchase
 * replaces the previous listener.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.ViewUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TorlaRia {
	/**
	 * Receives the age check outcome: code 0 with an age string means proceed, -1 means the user
	 * cancelled or picked no age, and 1 means they refused at the second prompt. In every path
	 * shown, extra is a decimal integer string.
	 */
	public static interface DialogListener{
		void onComplete(int code, String extra);
	}
    /**
     * Kept in BELDELIN_PURCHASE_DIALOG_LISTENER and called by purchaseClose with the final code and
     * the purchaseFrom label, except for the codes that reopen a payment flow.
     */
    public static interface PurchaseDialogListener {
        void onComplete(int retCode, String purchaseFrom);
    }

    // 监听手游产生的订单
    public static interface OrderTrack {
        void onReceivedOrder(String orderId, String orderStatus);
    }

    /**
     * Kept in BELDELIN_PURCHASE_SUCCESS_LISTENER by setPurchaseSuccessListener.
     */
    public static interface PurchaseListener {
        void onComplete(int retCode, String purchaseFrom);
    }
    /**
     * Read by getUname4pay as the Context for its preferences lookup, so it must hold a live
     * Activity before a purchase with login_interface 6 builds its custom data.
     */
    private static Activity context;
  /**
   * Config bundle read by hasUmfPay and hasWeixinPay. With an empty bundle, hasUmfPay falls back
   * to the class check and hasWeixinPay returns false.
   */
  static Bundle metaData = new Bundle();
  /**
   * Replaced on every purchase or prepareSingleChannelPurchase call, including with null.
   * purchaseClose reads it both to report a result and to reopen the web dialog.
   */
  static PurchaseDialogListener BELDELIN_PURCHASE_DIALOG_LISTENER = null;
  /**
   * Set only through prepareSingleChannelPurchase; notifyOrderTrack skips the call while it is
   * null.
   */
  static OrderTrack ORDER_TRACK_LISTENER = null;
  static PurchaseListener BELDELIN_PURCHASE_SUCCESS_LISTENER = null;

    /**
     * The work is posted to BeldelinToastUtil.handler, so the listener is called asynchronously from
     * that handler. The dialog is skipped when config disables it or an age is already stored for
     * the current uid. Otherwise a four-row picker is shown and the pick is stored under uid in
     * the BELDELIN_USER_AGE preferences. isReSelect forces the dialog even when an age is stored.
     */
    public static void userSelectAge(final Context context, final boolean isReSelect, final DialogListener dialogListener){
        Handler handler = BeldelinToastUtil.handler;
        Runnable runnable = new Runnable(){
            // Shared by the spinner callback and the OK button; it holds the age mapped from the
            // last selected row, not the row index.
            int userAge  = 0;
            @Override
            public void run() {
                SharedPreferences sp = context.getSharedPreferences("BELDELIN_USER_AGE", 0);
                // -1 is the default when nothing is stored. The stored value is also reset to -1
                // when the gate is off or the second prompt is refused, so only a positive value
                // counts as a remembered answer.
                final int age = sp.getInt(BeldelinConf.getParam("uid"), -1);
                // If either setting is missing there is no age gate: the caller proceeds with 18,
                // and no dialog is shown and nothing is stored.
                if(TextUtils.isEmpty(BeldelinConf.getParam("vouch_age_dialog")) || TextUtils.isEmpty(BeldelinConf.getParam("vouch_age_limit"))){
                    dialogListener.onComplete(0, "18");
                    return;
                }else if(BeldelinConf.getParam("vouch_age_dialog").equals("0")){
                    dialogListener.onComplete(0, "0");
                    sp.edit().putInt(BeldelinConf.getParam("uid"), -1).commit();
                    return;
                } else if(age > 0 && !isReSelect){
                    dialogListener.onComplete(0, age+"");
                    return;
                }
         
                final SwiftLang lang = SwiftLang.getInstance();
                BeldelinDialog beldelinDialog = new BeldelinDialog(context);
                beldelinDialog.setTitle(lang.ageDialogTitle());

                LinearLayout view = new LinearLayout(context);
                view.setOrientation(LinearLayout.VERTICAL);
                TextView textView = new TextView(context);
                textView.setText(lang.ageDialogContent());
                textView.setTextSize(0,  ViewUtil.dip2px(context, 19));
                textView.setPadding(0, 0, 0, 10);
                view.addView(textView);
                List<String> list = new ArrayList<String>();
                list.add(lang.ageDialogItem1());
                list.add(lang.ageDialogItem2());
                list.add(lang.ageDialogItem3());
                list.add(lang.ageDialogItem4());
                Spinner spinner = new Spinner(context); 
                spinner.setBackgroundResource(R.drawable.spinner_dialog_bg);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
                spinner.setAdapter(adapter);
               	System.out.println(list.get(list.size()-1));
              	// Preselects the last row. Once the spinner reports that selection, pressing OK
              	// straight away yields age 13.
              	spinner.setSelection(list.size()-1);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View selectedView, int i, long id) {
						parent.setVisibility(View.VISIBLE);  
                            // The row index maps to a representative age rather than the row text:
                            // 0 → 21, 1 → 19, 2 → 16, 3 → 13. Any other index gives -1, which OK
                            // treats as a refusal.
                            switch (i) {
                            case 1:
                                userAge = 19;
                                break;
                            case 2:
                                userAge = 16;
                                break;
                            case 3:
                                userAge = 13;
                                break;
                            case 0:
                                userAge = 21;
                                break;
                            default:
                                userAge = -1;
                                break;
                            }
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						 parent.setVisibility(View.VISIBLE);  
					}
                });
                view.addView(spinner);
                beldelinDialog.setContentView(view);
                beldelinDialog.setPositiveButton(lang.ageDialogOK(), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                        String vouchAgeLimit = BeldelinConf.getParam("vouch_age_limit");
                        // The age is saved before it is compared with the limit, so an under-limit
                        // pick stays stored even though the second prompt follows; only that
                        // prompt's cancel clears it.
                        context.getSharedPreferences("BELDELIN_USER_AGE", 0).edit().putInt(BeldelinConf.getParam("uid"), userAge).commit();
                        if(userAge == -1){
                            dialogListener.onComplete(-1, "0");
                            return;
                        }
                        // With vouch_age_limit 18, row 2 gives 16, and since 16 < 18 the second
                        // prompt opens; row 1 gives 19 and reports (0, "19"). The limit is read
                        // again here and parsed as an integer at click time.
                        if(userAge < Integer.parseInt(vouchAgeLimit))
                        {
                            secoundAgeDialog(context, lang, dialogListener);
                        }else{
                            dialogListener.onComplete(0, userAge+"");
                        }
                    }
                });
                // Cancel reports -1 and leaves any stored age untouched.
                beldelinDialog.setNegativeButton(lang.ageDialogCancel(), new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int which){
                        dialog.cancel();
                        dialogListener.onComplete(-1, "0");
                    }
                });
                beldelinDialog.show();
            }
        };
        handler.post(runnable);
    }
    
     /**
      * Asks an under-limit user to confirm. Confirming reports age 13 whatever age was picked.
      * Refusing shows a notice, reports code 1 and then clears the stored age, so the listener
      * runs while the under-limit value is still stored.
      */
     private  static void secoundAgeDialog(final Context context, final SwiftLang lang, final DialogListener dialogListener){
     	
     	 BeldelinDialog beldelinDialog = new BeldelinDialog(context);
         beldelinDialog.setMessage(lang.secondAgeDialogContent());
         beldelinDialog.setPositiveButton(lang.secondAgeDialogOk(), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which){
                 dialog.cancel();
                 dialogListener.onComplete(0, "13");
             }
         });
         
         beldelinDialog.setNegativeButton(lang.secondAgeDialogCancel(), new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int which){
            	 BeldelinToastUtil.showMessage(context, lang.secondAgeDialogNotice());
                 dialogListener.onComplete(1, "0");
                 context.getSharedPreferences("BELDELIN_USER_AGE", 0).edit().putInt(BeldelinConf.getParam("uid"), -1).commit();
                 dialog.cancel();
             }
         });
         
         beldelinDialog.show();
         return ;
     }

/**
 * One-time product purchase; the developer payload travels as the closeId argument of
 * googlePurchase.
 */
public static void googlePlayPurchase(Activity mactivity,String skuDetails,String developerPayload) {
    googlePurchase(mactivity,skuDetails,"inapp",developerPayload);
}
/**
 * Subscription variant, which passes a fixed closeId of "0".
 */
public static void googlePlaySubsPurchase(Activity mactivity,String skuDetails) {
    googlePurchase(mactivity,skuDetails,"subs","0");
}
/**
 * Runs userSelectAge without reselect first. Any non-zero code closes through purchaseClose, which
 * reports code 0 with "userSelectAge faild" to the dialog listener. On success, the GooglePlaySdk
 * singleton's purchase method is found by reflection, so a build without that class only logs the
 * failure.
 */
private static void googlePurchase(final Activity mactivity,final String skuDetails, final String skuType, final String closeId) {
    userSelectAge(mactivity, false, new DialogListener() {
        public void onComplete(int ret, String value) {
            if (ret != 0) {
                TorlaRia.purchaseClose("userSelectAge faild");
                return;
            }
            try {
                Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
                Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
                Method purchase = BeldelinGoogleIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, int.class, String.class, String.class);
                purchase.setAccessible(true);
                // getInstance is static, so the class object passed as receiver is ignored. value
                // is a decimal string whenever ret is 0, e.g. "18" becomes 18.
                purchase.invoke(instance.invoke(BeldelinGoogleIAPClazz), mactivity, skuDetails, Integer.valueOf(value), skuType, closeId);
            } catch (Throwable th) {
                Log.e("TorlaRia", "alipayPurchase", th);
            }
        }
    });
}
/**
 * Initializes the GooglePlaySdk singleton through reflection; a missing class or method is only
 * logged.
 */
public static void googlePlayInit(Context mContext) {
    try {
        Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
        Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
        Method init = BeldelinGoogleIAPClazz.getDeclaredMethod("init", Context.class);
        init.setAccessible(true);
        init.invoke(instance.invoke(BeldelinGoogleIAPClazz), mContext);
    } catch (Throwable th) {
        Log.e("TorlaRia", "googlePayPurchase", th);
    }
}
 //查询谷歌支付订单
public static void googleQueryPurchasesAsync(Activity mActivity) {
    // Uses the same reflective singleton lookup as googlePlayInit and asks it to query purchases
    // for the given Activity, logging instead of throwing on failure.
    try {
        Class BeldelinGoogleIAPClazz = Class.forName("com.torlaria.platform.android.google.GooglePlaySdk");
        Method instance = BeldelinGoogleIAPClazz.getDeclaredMethod("getInstance");
        Method queryPurchasesAsync = BeldelinGoogleIAPClazz.getDeclaredMethod("queryPurchasesAsync", Activity.class);
        queryPurchasesAsync.setAccessible(true);
       queryPurchasesAsync.invoke(instance.invoke(BeldelinGoogleIAPClazz), mActivity);
    } catch (Throwable th) {
        Log.e("TorlaRia", "googlePayPurchase", th);
    }
}
    /**
     * Returns true only when both classes load, the first being named by a character array. Any
     * load failure returns false.
     */
    static boolean hasAliPay() {
        try {
            Class.forName(String.valueOf(new char[]{'c', 'o', 'm', '.', 'a', 'l', 'i', 'p', 'a', 'y', '.', 's', 'd', 'k', '.', 'a', 'p', 'p', '.', 'P', 'a', 'y', 'T', 'a', 's', 'k'}));
            Class.forName("com.beldelin.platform.android.alipay.AlipayIAP");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when hasAliPay is false. A new AlipayIAP is created per call, and context is
     * passed where an Activity is declared, so the invoke fails and is logged unless context is an
     * Activity.
     */
    public static void alipayPurchase(Context context, String partnersOrderId, String productName) {
        try {
            if (hasAliPay()) {
                Class AlipayIAPClazz = Class.forName("com.beldelin.platform.android.alipay.AlipayIAP");
                Method purchase = AlipayIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, String.class);
                purchase.invoke(AlipayIAPClazz.newInstance(), context, partnersOrderId, productName);
            }
        } catch (Exception e) {
            Log.e("TorlaRia", "alipayPurchase", e);
        }
    }

    /**
     * Works like googlePurchase: the age check runs first and a failure closes with purchaseClose.
     * On success, the age is passed as an int to the AmazonIAP object returned by its static
     * instance(Context) factory.
     */
    public static void amazonPurchase(final Context mContext, final String partnersOrderId, final String signature) {
        userSelectAge(mContext, false, new DialogListener() {
            public void onComplete(int ret, String value) {
                if (ret != 0) {
                	TorlaRia.purchaseClose("userSelectAge faild");
                    return;
                }
                try {
                	Class amazonIAPClazz = Class.forName("com.torlaria.platform.android.gamecenter.amazon.AmazonIAP");
                    Method instance = amazonIAPClazz.getMethod("instance", Context.class);
                    Object obj = instance.invoke(amazonIAPClazz, mContext);
                    Method purchase = amazonIAPClazz.getDeclaredMethod("purchase", Context.class, String.class, Integer.TYPE, String.class);
                    purchase.invoke(obj, mContext, partnersOrderId, Integer.valueOf(value), signature);
                } catch (Exception e) {
                    Log.e("TorlaRia", "amazonPurchase:" + e.getMessage() + ":", e);
                }
            }
        });
    }

    /**
     * purchase is invoked with the class as receiver, so it must be static on HwIAP. The currency
     * code is sent as its decimal string, e.g. 5 becomes "5".
     */
    public static void hwPayPurchase(Activity activity, String partnersOrderId, int currencyCode) {
        try {
            Class hwpayIAPClazz = Class.forName("com.beldelin.platform.android.hwpay.HwIAP");
            hwpayIAPClazz.getDeclaredMethod("purchase", Activity.class, String.class, String.class).invoke(hwpayIAPClazz, activity, partnersOrderId, currencyCode+"");
        } catch (Exception e) {
            Log.e("TorlaRia", "hwpayPurchase:" + e.getMessage() + ":", e);
        }
    }

    /**
     * Forwards six strings unchanged to a new BluePayIAP instance; no age check or availability
     * check runs first.
     */
    public static void bluePayPurchase(Activity activity, String payParam1, String payParam2, String payParam3, String payParam4, String payParam5, String payParam6) {
        try {
            Class bluePayIAPClazz = Class.forName("com.beldelin.platform.android.bluePay.BluePayIAP");
           Method purchase= bluePayIAPClazz.getDeclaredMethod("purchase",  Activity.class, String.class, String.class, String.class, String.class, String.class, String.class);
            purchase.invoke(bluePayIAPClazz.newInstance(), activity, payParam1, payParam2, payParam3, payParam4, payParam5, payParam6);
        } catch (Exception e) {
            Log.e("TorlaRia", "bluePayPurchase", e);
        }
    }

    static boolean hasQPay() {
        try {
            Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi");
            Class.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean hasBluePay() {
        try {
            Class.forName("com.bluepay.pay.BluePay");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Loads IOpenApi first, so a missing library fails before the bridge class is touched. Errors
     * are only logged, never reported to a listener.
     */
    public static void qqPurchase(Context context, String payParam1, String payParam2, String payParam3) {
        try {
            Class.forName("com.tencent.mobileqq.openpay.api.IOpenApi");
            Class QQPayIAPClazz = Class.forName("com.beldelin.platform.android.opensdk.PayByQQIAP");
           Method purchase = QQPayIAPClazz.getDeclaredMethod("purchase", Context.class, String.class, String.class, String.class);
            purchase.invoke(QQPayIAPClazz.newInstance(), context, payParam1, payParam2, payParam3);
        } catch (Exception e) {
            Log.e("TorlaRia", "QQPurchase", e);
        }
    }

    /**
     * An "h5" pay type in metaData counts as available without the UmfPay class; otherwise the
     * class must load.
     */
    static boolean hasUmfPay() {
        if ("h5".equals(metaData.getString("Beldelin.umf_paytype"))) {
            return true;
        }
        try {
            Class.forName("com.umf.pay.sdk.UmfPay");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Requires both the IWXAPI class and a non-empty Beldelin.weixin_appid in metaData.
     */
    static boolean hasWeixinPay() {
        try {
            Class.forName("com.tencent.mm.opensdk.openapi.IWXAPI");
            if (TextUtils.isEmpty(metaData.getString("Beldelin.weixin_appid"))) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ageval is passed through as given rather than coming from userSelectAge. Because getMethod
     * is used, purchase must be public on WeixinSdk.
     */
    public static void weixinPurchase(Context context, String value, int ageval) {
        try {
            if (hasWeixinPay()) {
            	 Class weixinPayClazz = Class.forName("com.beldelin.platform.android.weixin.WeixinSdk");
                Method instance = weixinPayClazz.getMethod("instance", new Class[0]);
                Object obj = instance.invoke(weixinPayClazz, new Object[0]);
                Method purchase =weixinPayClazz.getMethod("purchase", Context.class, String.class, Integer.TYPE);
                purchase.invoke(obj, context, value, ageval);
            }
        } catch (Exception e) {
            Log.e("TorlaRia", "wxPurchase Error", e);
        }
    }

    /**
     * If the NaverIAPActivity class is missing, a toast is shown and the purchase closes,
     * reporting code 0 with "naverPurchase" to the dialog listener. context must be an Activity
     * because it is cast when the screen is started.
     */
    public static void naverPurchase(Context context, String value) {
    	 Class naverIAPActivityClazz = null;
        try {
        	 naverIAPActivityClazz = Class.forName("com.beldelin.platform.android.naver.NaverIAPActivity");
        } catch (ClassNotFoundException e1) {
            BeldelinUtil.logd("TorlaRia", "naver lib not available");
            BeldelinToastUtil.showMessage(context, "Please add naver SDK.");
            purchaseClose("naverPurchase");
            return;
        }
        if (naverIAPActivityClazz != null) {
            Intent intent = new Intent();
            intent.setClass(context, naverIAPActivityClazz);
            // The screen starts only when some activity resolves for the intent; otherwise the
            // method returns without reporting anything.
            boolean resolveActivity = context.getPackageManager().queryIntentActivities(intent, 65536).size() > 0;
            if (resolveActivity) {
                intent.setFlags(536870912);
                intent.setFlags(67108864);
                intent.putExtra("goodsId", value + "");
                // Orientation hint, e.g. 1920 by 1080 pixels gives true.
                intent.putExtra("isLandscape", context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels);
                BeldelinActivityUtil.startActivity((Activity) context, intent);
            }
        }
    }

    static boolean hasTiantianzhuan() {
        try {
            Class.forName("com.twm.login.LoginActivity");
            Class.forName("com.twm.pt.gamecashflow.PayActivity");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The LoginActivity class must load before the bridge is loaded; on failure the error only
     * goes to the log.
     */
    public static void tiantianzhuanPurchase(Activity activity, String value) {
        try {
            Class.forName("com.twm.login.LoginActivity");
            Class tiantianzhuanPayClazz = Class.forName("com.beldelin.platform.android.payBytiantianzhuan.PayByTiantianzhuanIAP");
            Method purchase =  tiantianzhuanPayClazz.getDeclaredMethod("purchase", Activity.class, String.class);
            purchase.invoke(tiantianzhuanPayClazz.newInstance(), activity, value);
        } catch (Exception e) {
            Log.e("TorlaRia", "Tiantianzhuan Purchase", e);
        }
    }
    /**
     * Prepares state for a channel that runs its own UI: it replays unfinished orders and stores
     * the order id and both listeners, but opens no dialog. Passing null listeners clears the
     * earlier ones.
     */
    public static void prepareSingleChannelPurchase(final Context mActivity,final String partnersOrderId,PurchaseDialogListener listener,OrderTrack track){
        BeldelinOrderListUtil.getInstance(mActivity).doUnFinishedPurchase();
        setPartenersOrderId(partnersOrderId);
        BELDELIN_PURCHASE_DIALOG_LISTENER = listener;
        ORDER_TRACK_LISTENER = track;
    }

    public static void setPurchaseSuccessListener(final PurchaseListener listener) {
    	BELDELIN_PURCHASE_SUCCESS_LISTENER = listener;
    }
    
    /**
     * Passes a null dialog listener, which clears any previous one.
     */
    public static void purchase(final Context context, final String partnersOrderId) {
        purchase(context, partnersOrderId, null);
    }

    public static void purchase(Context context, String partnersOrderId, PurchaseDialogListener BELDELIN_PURCHASE_DIALOG_LISTENER) {
    	purchase(context, 0, partnersOrderId, BELDELIN_PURCHASE_DIALOG_LISTENER);
    } 
    /**
     * Order matters: unfinished orders are replayed and the order id and listener are stored
     * before the URL is built, because the URL and a later purchaseClose read them. The dialog is
     * created on BeldelinToastUtil.handler, and an exception there is swallowed, leaving the
     * listener uncalled.
     */
    static void purchase(final Context context, final int invoker, String partnersOrderId, PurchaseDialogListener listener) {
    	 BeldelinOrderListUtil.getInstance(context).doUnFinishedPurchase();
         setPartenersOrderId(partnersOrderId);
         BELDELIN_PURCHASE_DIALOG_LISTENER = listener;
         final String url = BeldelinConf.getConf()
                 .webPaymentUrl()
                 .s("debug,package,location,lang,width,height,uname", 
                		 "&productId=" + getProductId(), 
                		 "&regionId=" + getServerId(),
                		 "&partnersOrderId=" + partnersOrderId,
                		 "&accessToken=" + BeldelinConf.getParam("accessToken"),
                		 "&simOperator="+BeldelinUtil.getLocalSimOperator(context),
                		 "&typeName="+BeldelinUtil.getLocalNetwordTypeName(context),
                		 "&deviceInfo="+Build.BRAND+" "+Build.MODEL,
                		 "&countryCode="+getSystemLocation(context),
                		 "&mac="+BeldelinUtil.getLocalMacAddress(context),
                		 "&afid="+BeldelinConf.getParam("Beldelin_afid"),
                		 "&networkCountryIso="+BeldelinUtil.getNetworkCountryIso(context));
         // 日志中隐藏 accessToken
         String accessToken = BeldelinConf.getParam("accessToken");
         // Masks every occurrence of the token in the logged copy only; the dialog still gets the
         // full URL.
         String logUrl = (url == null || TextUtils.isEmpty(accessToken)) ? url : url.replace(accessToken, "***");
         BeldelinUtil.logd("TorlaRia", ":PAYMENT_URL:"+logUrl);
         BeldelinUtil.logd("TorlaRia", "beldelin::PAYMENT_URL:" + logUrl);
         Handler handler = BeldelinToastUtil.handler;
         Runnable runnable = new Runnable(){
             @Override
             public void run() {
                 try {
                     BeldeLinPaymentDialog beldeLinPaymentDialog = new BeldeLinPaymentDialog(context, url);
                     beldeLinPaymentDialog.show();
                 } catch (Exception e) {}
             }
         };
         handler.post(runnable);
     
    }
    
    /**
     * Builds the history URL from the stored order list id for the current uid and server, then
     * logs it with the klsso token masked.
     */
    public static void showPurchaseHistory(final Context context){
        BeldelinOrderListUtil beldelinOrderListUtil = BeldelinOrderListUtil.getInstance(context);
        String orderListId= beldelinOrderListUtil.getOrderListId(BeldelinConf.getParam("uid"),getServerId());
        final String url = BeldelinConf.getConf()
                .payHistoryUrl()
                .s("debug,location,lang,pid,rid,width,height,v", "&token=", BeldelinConf.getParam("klsso"))
                +"&ids="+orderListId;
        // 日志中隐藏 token
        String token = BeldelinConf.getParam("klsso");
        // The empty check matters because replacing an empty string would insert the mask between
        // every character of the URL.
        String logUrl = TextUtils.isEmpty(token) ? url : url.replace(token, "***");
        BeldelinUtil.logd("TorlaRia", ":HISTORY_URL:"+logUrl);
        Handler handler = BeldelinToastUtil.handler;
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
            }
        };
        handler.post(runnable);
    }
    
        /**
         * Uses code 0, which matches neither reroute code and so goes to the dialog listener.
         */
        public static void purchaseClose(final String purchaseFrom) {
            purchaseClose(0,purchaseFrom);
        }
       public static  void notifyOrderTrack(String orderId, String orderStatus){
           if (ORDER_TRACK_LISTENER != null)
               ORDER_TRACK_LISTENER.onReceivedOrder(orderId, orderStatus);
       }
       /**
        * While BeldelinProxy is running, two codes reroute instead of reporting: 88888 reopens the
        * web payment for the stored order id and listener, and 999 starts alipayPurchase from
        * purchaseFrom. If the proxy runs but its activity is gone, nothing happens. Any other
        * code, or either code with the proxy stopped, goes to the dialog listener when one is set.
        */
       public static  void purchaseClose(int retCode, final String purchaseFrom) {
           BeldelinUtil.logd("TorlaRia", ":retCode:"+retCode+":purchaseClose:"+purchaseFrom);
           if(retCode == 88888 && BeldelinProxy.getInstance().isRunning()){
        		final Activity mActivity= BeldelinProxy.getInstance().activityWeakRef.get();
        		if(mActivity != null){
                    mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TorlaRia.purchase(mActivity, TorlaRia.getPartenersOrderId(),BELDELIN_PURCHASE_DIALOG_LISTENER);		
						}
					});
        			return;
        		}
           }else if(retCode == 999 && BeldelinProxy.getInstance().isRunning()){
        	   final Activity mActivity= BeldelinProxy.getInstance().activityWeakRef.get();
        		if(mActivity != null && purchaseFrom != null){
                    mActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// purchaseFrom must be "orderId/amount" with an integer amount, which
							// is integer-divided by 100. For example, "A1/1999" sends order A1
							// with "19".
							String[] array = purchaseFrom.split("/");
							TorlaRia.alipayPurchase(mActivity, array[0], String.valueOf(Integer.parseInt(array[1])/100));		
						}
					});
        			return;
        		}
           }else{
               if (BELDELIN_PURCHASE_DIALOG_LISTENER != null)
                   BELDELIN_PURCHASE_DIALOG_LISTENER.onComplete(retCode, purchaseFrom);
           }
       }

       /**
        * Collects the fields for listToJson. Each entry is the key, then ":", then the value, with
        * no outer quotes. Currency is fixed to USD, and the order id is the value last stored by
        * setPartenersOrderId.
        */
       private static String getPurchaseCustomData() {
           List<String> arrayList = new ArrayList<String>();
           arrayList.add("uid\":\"" + BeldelinConf.getParam("uid"));//用户ID 
           // With login_interface 6, the name is chosen by the last login type instead of the
           // plain user name.
           if ("6".equals(BeldelinConf.getParam("login_interface"))){
           	arrayList.add("uname\":\"" + getUname4pay());//用户名
           } else{		
        	   System.out.println("dfp_username2:"+getUname());
               arrayList.add("uname\":\"" + getUname());//用户名
           }
           arrayList.add("pid\":\"" + getProductId());//游戏ID
           arrayList.add("rid\":\"" + getServerId());//区服ID
           arrayList.add("ac_id\":\"" + BeldelinConf.getParam("acid"));//渠道
           arrayList.add("package\":\"" + BeldelinConf.getParam("package"));//包名
           arrayList.add("platform_domain\":\"" + BeldelinConf.getParam("domain"));//环境标识
           arrayList.add("pay_partners_order_id\":\"" + getPartenersOrderId());// 游戏方订单号
           arrayList.add("currency_code\":\"" + "USD");// 币种
           String paraServer = BeldelinUtil.listToJson(arrayList);
           return paraServer;
       }

       /**
        * Chooses the name from getUserEntity by the last_login_type preference: fb, gg and kl each
        * map to their own name, and any other value maps to the entity's uname.
        */
       private static String getUname4pay() {
          String uname = getUname();
          System.out.println("dfp_username1:"+uname);
          String isType = BeldelinUtil.readPrefs(context, "loginCofig", "last_login_type");
          System.out.println("dfp_username_loginT:"+isType);
           switch (isType) {
               case "fb":
                   uname = getUserEntity().getFbUserName();
                   break;
               case "gg":
                   uname = getUserEntity().getGgUserName();
                   break;
               case "kl":
                   uname = getUserEntity().getOfficialName();
                   break;
               default:
                   uname = getUserEntity().getUname();
           }
           return uname;
       }
       

    /**
     * Stored in BeldelinConf rather than in a field, so getPartenersOrderId, purchaseClose and
     * getPurchaseCustomData all see the latest order.
     */
    public static void setPartenersOrderId(String partnersOrderId){
           BeldelinConf.setParam("partnersOrderId", partnersOrderId);
       }

       public static String getPartenersOrderId(){
           return BeldelinConf.getParam("partnersOrderId");
       }
      
    
    /**
     * Serializes the list with listToJson and keeps it under payOrderExt in BeldelinConf.
     */
    public static void setPayOrderExt(List<?> payOrderExt)
    {
   	 BeldelinConf.setParam("payOrderExt", BeldelinUtil.listToJson(payOrderExt));
    }
   
}
