/*
 * Connects the shared channel stub to in-app billing through an AppCoins billing client. Login,
 * relogin and exit go to a plain BeldelinProxyStubImpl, while payment runs its own pipeline. A
 * purchase first asks the platform for an order id, then on the UI thread looks up the product's
 * SKU details and launches the billing flow with that order id attached. The purchase listener
 * reports the outcome through TorlaRia.purchaseClose and, on success, sends the purchases to a
 * background thread, which posts each one to the platform and consumes it only if the platform
 * accepts it. Pending purchases are also queried again after a server id is set and on each
 * resume, and init must run first because it builds the billing client that every other path uses.
 */
package com.torlaria.platform.android.gamecenter.aptoide;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.types.SkuType;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinOrderListUtil;
import com.torlaria.platform.android.BeldelinProxyStub;
import com.torlaria.platform.android.BeldelinProxyStubImpl;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4aptoide implements BeldelinProxyStub {

	private static final String TAG = "BeldelinProxyAptoide";
	/**
	 * Channel name passed to TorlaRia.getOrder when requesting a platform order.
	 */
	private static final String chanelName = "aptoide";
	private BeldelinProxyStubImpl beldelinProxyStub;

	/**
	 * Written as the "channel" entry of every purchase bundle sent to the platform.
	 */
	public final static String payTag = "aptoide";

	/**
	 * Created in init; every billing call in this class assumes init has already run.
	 */
	private AppcoinsBillingClient cab;
	private Activity activity;
	/**
	 * Set by setBeldelinServerId; a non-empty value is what lets onResume schedule purchase queries.
	 */
	String serverId;
	TorlaRia.PurchaseDialogListener mPurchaseListener;
	/**
	 * Empty until setup fails or the service disconnects; its text is appended to the "Billing not
	 * ready" message that purchase reports.
	 */
	private String connectError ="";
	/**
	 * Only records the failure text; it never reconnects by itself, because reconnection happens
	 * in purchase when billing is not ready.
	 */
	AppCoinsBillingStateListener appCoinsBillingStateListener = new AppCoinsBillingStateListener() {
		@Override
		public void onBillingSetupFinished(int resultCode) {
			if (resultCode != ResponseCode.OK.getValue()) {
				Log.d(TAG, "Problem setting up in-app billing: " + resultCode);
				connectError = "ErrorCode:" + resultCode;
				return;
			} else {
				Log.d(TAG, "onBillingSetupFinished:" + resultCode);
			}
		}

		@Override
		public void onBillingServiceDisconnected() {
			connectError = " onBillingServiceDisconnected";
			Log.d(TAG, "onBillingServiceDisconnected");
		}
	};

	/**
	 * Three outcomes: OK with a non-empty list counts as success, user cancel maps to -1005, and
	 * anything else closes with the raw response code. An OK code with a null or empty list also
	 * falls into the last branch.
	 */
	PurchasesUpdatedListener purchaseUpdatedListener = (responseCode, purchases) -> {
		String errTag = BeldelinTrackingUtills.getInstance(activity).getErrTag("aptoidePurchase");
		String successTag = BeldelinTrackingUtills.getInstance(activity).getSuccessTag("aptoidePurchase");
		BeldelinToastUtil.hideProgressDialog();
		BeldelinUtil.logd(TAG, "purchasesUpdatedListener," + responseCode + " listSize:" + (purchases != null?purchases.size() : 0));
		if (responseCode == ResponseCode.OK.getValue()
				&& purchases != null && !purchases.isEmpty()) {
			TorlaRia.purchaseClose(0, "success");
			// The developer payload holds the platform order id set in dopay. Only the first
			// purchase's id is reported, but every purchase in the list is consumed.
			String beldelinOrderId = purchases.get(0).getDeveloperPayload();
			BeldelinUtil.logd(TAG, " report success action  beldelinOrderId:" + beldelinOrderId);
			BeldelinTrackingUtills.getInstance(activity).reportAction(successTag,beldelinOrderId,"",null);
			consumeAsync(purchases);
		} else if (responseCode == ResponseCode.USER_CANCELED.getValue()) {
			TorlaRia.purchaseClose(-1005, "User cancelled");
			String cancelTag = BeldelinTrackingUtills.getInstance(activity).getCancelTag("aptoidePurchase");
			BeldelinTrackingUtills.getInstance(activity).reportAction(cancelTag,"-1005:User cancelled","",null);
		} else {
			String beldelinOrderId = "";
			// When the list is null or empty, the error report carries an empty order id.
			if(purchases != null && !purchases.isEmpty()){
				beldelinOrderId = purchases.get(0).getDeveloperPayload();
			}
			TorlaRia.purchaseClose(responseCode, "");
			BeldelinTrackingUtills.getInstance(activity).reportAction(errTag,"responseCode:" + responseCode + " beldelinOrderId:" + beldelinOrderId,"",null);
		}
	};

	/**
	 * Consumption waits on a platform call per purchase, so it runs on a new thread. A null or
	 * empty list starts no thread.
	 */
	private void consumeAsync(List<Purchase> purchases) {
		if (purchases != null && purchases.size() > 0) {
			new Thread(() -> consume(activity, purchases)).start();
		}
	}

	/**
	 * For each purchase it reports an attempt, posts the purchase to the platform, and reads the
	 * result code from the text before the first colon of the reply.
	 */
	private void consume(Context context, List<Purchase> purchases) {
		String errTag = BeldelinTrackingUtills.getInstance(context).getErrTag("aptoideConsumePurchase");
		String successTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("aptoideConsumePurchase");
		for (Purchase purchase : purchases) {
			String orderId = purchase.getOrderId();
			String sku = purchase.getSku();
			int purchase_state = purchase.getPurchaseState();
			String developerPayload = purchase.getDeveloperPayload();
			String purchaseToken = purchase.getToken();
			BeldelinUtil.logd(TAG, "consume,orderId:" + orderId + " sku:" + sku + " purchaseState:" + purchase_state
					+ " developerPayload:" + developerPayload + " token:" + purchaseToken + " originalJson:" + purchase.getOriginalJson());
			BeldelinTrackingUtills.getInstance(context).reportAction("aptoideConsumePurchase",developerPayload,"",null);

			Bundle bundle = new Bundle();
			bundle.putString("channel", payTag);
			bundle.putString("originalJson", purchase.getOriginalJson());
			// Joins sku and payload with three underscores, e.g. sku "gem100" with payload "A1"
			// gives "gem100___A1".
			bundle.putString("goods_id", sku + "___" + developerPayload);
			bundle.putString("order_id", developerPayload);
			bundle.putString("country_code", TorlaRia.getSystemLocation(context));
			String ret = BeldelinOrderListUtil.getInstance(context).platFormPurchase(bundle);
			BeldelinUtil.logd(TAG, "platFormPurchase return:" + ret);
			// For example, "-5:fail" gives "-5"; a reply with no colon gives the whole string.
			String retCode = ret.split(":")[0];
			// On -1001 or -5 the purchase is left unconsumed, so a later queryPurchases pass can
			// return it and post it again. Any other code leads to consumption.
			if (retCode.equals("-1001") || retCode.equals("-5")) {
				BeldelinUtil.logd(TAG, "Can't consume");
				BeldelinTrackingUtills.getInstance(context).reportAction(errTag,developerPayload + " platFormPurchase retCode:" + retCode,"",null);
			} else {
				// Consumption is itself asynchronous; its result is only tracked and not passed
				// back to the game.
				cab.consumeAsync(purchaseToken, (responseCode, consumedToken) -> {
					BeldelinUtil.logd(TAG,"consumeAsync responseCode:" + responseCode +" purchaseToken:" + consumedToken );
					if (responseCode == ResponseCode.OK.getValue()) {
						BeldelinTrackingUtills.getInstance(context).reportAction(successTag,developerPayload,"",null);
					} else {
						BeldelinTrackingUtills.getInstance(context).reportAction(errTag,developerPayload + " consumeAsync responseCode:" +responseCode,"",null);
					}
				});
			}
		}
	}

	/**
	 * Order matters: the delegate stub is initialised first, then the key is read from the
	 * manifest metadata "Beldelin.aptoideKey" and the client is built on the Application context
	 * with the purchase listener before connecting.
	 */
	@Override
	public void init(Activity activity, String gamekey, TorlaRia.initCallback callback) {
		this.activity = activity;
		beldelinProxyStub = new BeldelinProxyStubImpl();
		beldelinProxyStub.init(activity, gamekey, callback);
		String aptoideKey = BeldelinUtil.getMetadata(activity, "Beldelin.aptoideKey");

		Application application = activity.getApplication();

		cab = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(application, aptoideKey, purchaseUpdatedListener);
		connect();
	}

	/**
	 * Called from init and again from purchase each time billing is found not ready.
	 */
	private void connect() {
		Log.e(TAG,"startConnection appCoins");
		cab.startConnection(appCoinsBillingStateListener);
	}

	@Override
	public void onCreate(Application application) {

	}

	/**
	 * Triggers an immediate pending-purchase query and enables the delayed queries in onResume.
	 */
	public void setBeldelinServerId(String serverId) {
		this.serverId = serverId;
		BeldelinUtil.logd(TAG, "setBeldelinServerId:" + serverId);
		queryPurchases();
	}

	/**
	 * Runs on a new thread because cab.queryPurchases returns its result directly rather than
	 * through a callback. Only the inapp type is queried.
	 */
	private void queryPurchases() {
		Runnable queryToExecute = () ->{
				List<Purchase> listPurchases = cab.queryPurchases(SkuType.inapp.toString()).getPurchases();

				if (listPurchases != null && !listPurchases.isEmpty()) {
						consumeAsync(listPurchases);
				} else {
						BeldelinUtil.logd(TAG, " purchasesResult is empty");
				}
		};
		new Thread(queryToExecute).start();
	}

	@Override
	public void doLogin(Activity activity, TorlaRia.LoginListener listener) {
		BeldelinUtil.logd(TAG, "doLogin");
		// doLogin skips the call before init; reLogin and exit call the stub directly and rely on
		// init having run.
		if(beldelinProxyStub != null){
			beldelinProxyStub.doLogin(activity, listener);
		}
	}

	/**
	 * True only when the client exists and its connection is ready.
	 */
	private boolean isBillingReady(){
		return cab != null && cab.isReady();
	}

	@Override
	public void purchase(Activity activity, String cpOrderId, String productId, String goodsType, int amount, int productCount, String attach, TorlaRia.PurchaseDialogListener mPurchaseListener, TorlaRia.OrderTrack track) {
		BeldelinUtil.logd(TAG, "prepare purchase get order");
		// Runs before the readiness check, so it happens even when the purchase is refused at
		// once.
		TorlaRia.prepareSingleChannelPurchase(activity, attach, mPurchaseListener, track);
		this.mPurchaseListener = mPurchaseListener;
		// When billing is not ready, a toast is shown on the UI thread, the listener gets -1001
		// with the last connection error, and a reconnect starts. The caller has to try the
		// purchase again.
		if(!isBillingReady()){
			BeldelinUtil.logd(TAG,"Billing is not ready");
			activity.runOnUiThread(() -> Toast.makeText(activity, "Please check if AppCoins Wallet is running", Toast.LENGTH_SHORT).show());
			this.mPurchaseListener.onComplete(-1001," Billing not ready " + connectError);
			connect();
			return;
		}
		BeldelinTrackingUtills.getInstance(activity).reportAction("aptoidePayment",productId,"",null);
		List<String> params = new ArrayList<>();
		// Each entry holds the key, a quote-colon-quote, and the value, e.g. productId "p1" gives
		// goodsId":"p1.
		params.add("goodsId\":\"" + productId);
		params.add("afid\":\"" + BeldelinConf.getParam("Beldelin_afid"));
		params.add("goodsType\":\"" + goodsType);
		params.add("deviceInfo\":\"" + Build.BRAND + " " + Build.MODEL);
		TorlaRia.setPayOrderExt(params);
		BeldelinToastUtil.showProgressDialog(activity, "", "");
		BeldelinTrackingUtills.getInstance(activity).reportAction("aptoideGetOrder",productId,"",null);
		String successTag = BeldelinTrackingUtills.getInstance(activity).getSuccessTag("aptoideGetOrder");
		String errTag = BeldelinTrackingUtills.getInstance(activity).getErrTag("aptoideGetOrder");
		// On retCode 0 the order id comes from the "order_id" field of the returned data, and
		// dopay runs on the UI thread. A parse failure closes with -1006. A non-zero code shows
		// kde's message when kde is present, otherwise retMsg, and passes retCode to the listener.
		TorlaRia.getOrder(chanelName, (retCode, retMsg, kde) ->{
			BeldelinUtil.logd(TAG, "get order onComplete");
			BeldelinToastUtil.hideProgressDialog();
			if(kde != null){
				BeldelinUtil.logd(TAG,"retCode:" + retCode + " retMsg:" + retMsg +" kde:" + kde.getRetCode() + " data:" + kde.getData());
			}
			if(retCode == 0){
				try{
					String orderId = BeldelinUtil.parseJson(kde.getData()).getString("order_id");
					BeldelinTrackingUtills.getInstance(activity).reportAction(successTag,orderId,"",null);
					TorlaRia.notifyOrderTrack("108",orderId);
					activity.runOnUiThread(() -> {
						dopay(productId,orderId);
					});
				}catch (Exception e){
					TorlaRia.purchaseClose(-1006,"Unknown purchase response " +e.getMessage());
				}
			}else{
				BeldelinToastUtil.showMessage(activity, kde != null ? kde.getRetMsg() : retMsg);
				BeldelinTrackingUtills.getInstance(activity).reportAction(errTag,kde != null ? kde.getData() + kde.getRetMsg() : retMsg,"",null);
				this.mPurchaseListener.onComplete(retCode, retMsg);
			}

		});
	}

	/**
	 * Looks up details for the single product and launches the billing flow only when at least one
	 * detail comes back. The bare orderId is passed along with the "orderId=" form, and the
	 * purchase listener and consume later read getDeveloperPayload as this platform order id.
	 */
	private void dopay(String productId,String orderId){
		BeldelinUtil.logd(TAG, "pre pare querySkuDetails " + Thread.currentThread().getId());
		List<String> skuList = new ArrayList<>();
		skuList.add(productId);
		SkuDetailsParams skuDetailsParams = new SkuDetailsParams();
		skuDetailsParams.setItemType(SkuType.inapp.toString());
		skuDetailsParams.setMoreItemSkus(skuList);
		String errTag = BeldelinTrackingUtills.getInstance(activity).getErrTag("aptoidePurchase");
		cab.querySkuDetailsAsync(skuDetailsParams, (responseCode, skuDetailsList) -> {
			BeldelinUtil.logd(TAG,"responseCode:" + responseCode + " skuDetailsList:" + skuDetailsList);
			BeldelinUtil.logd(TAG, "goodsId:" + productId + " orderId:" + orderId + " querySkuDetailsAsync,responseCode " + responseCode);
			if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
				String type = SkuType.inapp.toString();
				BillingFlowParams startParams = new BillingFlowParams(productId, type, "orderId="+orderId, orderId ,"BDS");
				int code = cab.launchBillingFlow(activity, startParams);
				BeldelinUtil.logd(TAG, "launchBillingFlow code:" + code + " " + Thread.currentThread().getId());
				if (responseCode == ResponseCode.OK.getValue()) {
					BeldelinTrackingUtills.getInstance(activity).reportAction("aptoidePurchase",orderId,"",null);
				} else {
					BeldelinTrackingUtills.getInstance(activity).reportAction(errTag,"launchBillingFlow:" + code,"",null);
					TorlaRia.purchaseClose(-1006, "launchBillingFlow code:" + responseCode);
				}
			} else {
				// A null or empty details list closes with -1007, and no billing flow is launched.
				BeldelinTrackingUtills.getInstance(activity).reportAction(errTag,"-1007","",null);
				String errorMsg = "responseCode " + responseCode + " _  get products detail info empty";
				TorlaRia.purchaseClose(-1007, errorMsg);
				BeldelinUtil.logd(TAG, "getSkuDetails:" + errorMsg);
			}
		});
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		BeldelinUtil.logd(TAG, "onActivityResult");
		// Forwards activity results to the billing client so that flows started by
		// launchBillingFlow can complete.
		cab.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void reLogin(Activity activity, TorlaRia.LoginListener listener) {
		BeldelinUtil.logd(TAG, "reLogin");
		beldelinProxyStub.reLogin(activity, listener);
	}

	@Override
	public void exit(Activity activity, TorlaRia.ExitCallback callback) {
		BeldelinUtil.logd(TAG, "exit");
		beldelinProxyStub.exit(activity, callback);
	}


	@Override
	public void onResume(Activity activity) {
		BeldelinUtil.logd(TAG, "onResume");
		// Schedules a pending-purchase query 8000 ms later, but only after setBeldelinServerId has
		// run. Each resume posts another query, so several quick resumes queue several queries.
		if(!TextUtils.isEmpty(serverId)){
			BeldelinToastUtil.handler.postDelayed(this::queryPurchases,8000);
		}else {
			BeldelinUtil.logd(TAG,"onResume serverId is empty");
		}
	}

	@Override
	public void onPause(Activity activity) {
	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {
	}

	@Override
	public void onRestart(Activity activity) {
	}
}
