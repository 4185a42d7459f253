/*
 * Connects the platform's proxy interface to the Xiaomi billing library. Login, relogin and exit
 * go to a plain BeldelinProxyStubImpl that init creates, and purchases go through a Xiaomi
 * BillingClient. init must run first, because it builds the client and starts its connection.
 * purchase asks the platform server for an order id, then checks the product with the billing
 * client and launches the payment flow; the result comes back through purchasesUpdatedListener to
 * the stored purchase listener. After a server id is set, and on later resumes, owned purchases
 * are queried and unacknowledged ones are passed to BeldelinOrderListUtil.
 */
package com.torlaria.platform.android.gamecenter.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinDataEntity;
import com.torlaria.platform.android.BeldelinOrderListUtil;
import com.torlaria.platform.android.BeldelinProxyStub;
import com.torlaria.platform.android.BeldelinProxyStubImpl;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.xiaomi.billingclient.api.BillingClient;
import com.xiaomi.billingclient.api.BillingClientStateListener;
import com.xiaomi.billingclient.api.BillingFlowParams;
import com.xiaomi.billingclient.api.BillingResult;
import com.xiaomi.billingclient.api.Purchase;
import com.xiaomi.billingclient.api.PurchasesResponseListener;
import com.xiaomi.billingclient.api.PurchasesUpdatedListener;
import com.xiaomi.billingclient.api.SkuDetails;
import com.xiaomi.billingclient.api.SkuDetailsParams;
import com.xiaomi.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BeldelinProxyStubImpl4xiaomi implements BeldelinProxyStub {
	private static final String TAG="KunlunProxyStubImpl4xiaomi";
    private Activity activity=null;
    private BeldelinProxyStubImpl beldelinProxyStub;
	/**
	 * Stays null until init runs, which is why isBillingReady and onDestroy check it.
	 */
	BillingClient billingClient;
    /**
     * Listener from the latest purchase call. The order callback, dopay and
     * purchasesUpdatedListener all use it, so a new purchase replaces the previous one's listener.
     */
    TorlaRia.PurchaseDialogListener mPurchaseListener;
	/**
	 * Returned when the platform's order reply cannot be read.
	 */
	private final int errorCode1=-1001;
	/**
	 * Text of the last connection result, added to the "Billing not ready" error. It stays empty
	 * until the connection reports back.
	 */
	private String connectXiaomiError="";
    @Override
    public void init(Activity activity, String appId, TorlaRia.initCallback cb) {
        this.activity = activity;
        BeldelinUtil.logd(TAG, "init");
        beldelinProxyStub=new BeldelinProxyStubImpl();
        beldelinProxyStub.init(activity,appId, cb);
		// The listener is attached here, so every flow that dopay launches reports its result to
		// purchasesUpdatedListener, not to a per-call callback.
		billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).build();
		// The result is only logged and not retried. A failed connection shows up later as -1008
		// from dopay.
		connectXiaomi((code, retMsg) -> {
			BeldelinUtil.logd(TAG, code+retMsg);
		});
    }

	private void connectXiaomi(ConnectListener listener){
		// The float view is shown before connecting, and onDestroy dismisses it.
		billingClient.enableFloatView(activity);
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingServiceDisconnected() {
				// A later disconnect overwrites any stored setup result.
				connectXiaomiError="connectXiaomiError";
				BeldelinUtil.logd(TAG, "onBillingServiceDisconnected");
				listener.onComplete(-1,"Service Disconnected");
			}

			@Override
			public void onBillingSetupFinished(BillingResult billingResult) {
				if(billingResult!=null){
					// Joins code and message with an underscore, so code 3 with message m later
					// shows as "Billing not ready,3_m".
					connectXiaomiError=billingResult.getResponseCode()+"_"+billingResult.getDebugMessage();
				}
				BeldelinUtil.logd(TAG, "onBillingSetupFinished,"+billingResult.getResponseCode()+" "+billingResult.getDebugMessage());
				// Only code 0 counts as connected; any other code goes to the listener as it is.
				if (billingResult.getResponseCode() == 0) {
					listener.onComplete(0," Service Connected");
				}else{
					listener.onComplete(billingResult.getResponseCode(),billingResult.getDebugMessage());
				}
			}
		});
	}

    String serverId;
    /**
     * Setting the server id triggers a purchase query right away. It also turns on the delayed
     * query in onResume, which needs a non-empty id.
     */
    public void setBeldelinServerId(String serverId) {
        this.serverId = serverId;
        BeldelinUtil.logd(TAG, "setBeldelinServerId:" + serverId);
        queryPurchases();
    }


    @Override
    public void doLogin(Activity activity, TorlaRia.LoginListener listener) {
        BeldelinUtil.logd(TAG, "doLogin");
        if (null != beldelinProxyStub) {
            beldelinProxyStub.doLogin(activity, listener);
        }
    }


	@Override
	public void purchase(Activity obj, String productName, String goods_id , String productDesc, int price, int discount, String out_trade_no, TorlaRia.PurchaseDialogListener mPurchaseListener, TorlaRia.OrderTrack orderTrack) {
		final Activity activity=obj;
		BeldelinUtil.logd(TAG, "prepare purchase get order");
		TorlaRia.prepareSingleChannelPurchase(activity,out_trade_no, mPurchaseListener, orderTrack);
		this.mPurchaseListener = mPurchaseListener;
		List<String> payOrderExt = new ArrayList<>();
		// Each entry holds a key, a quote, a colon and a quote before its value, so goods id g1
		// becomes goodsId":"g1. The outer quotes are not added here.
		payOrderExt.add("goodsId\":\"" + goods_id);
		payOrderExt.add("afid\":\""+ BeldelinConf.getParam("Beldelin_afid"));
		TorlaRia.setPayOrderExt(payOrderExt);
		// The dialog is hidden at the start of the callback, before either branch runs.
		BeldelinToastUtil.showProgressDialog(activity, "", "");
		TorlaRia.getOrder("xiaomi", new TorlaRia.GetOrderListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinDataEntity kde) {
				BeldelinUtil.logd(TAG, "get order onComplete");
				BeldelinToastUtil.hideProgressDialog();
				if (kde != null) {
					BeldelinUtil.logd(TAG, "retCode:" + retCode + " retMsg:" + retMsg + " kde:" + kde.getRetCode() + " data:" + kde.getData());
				}
				// Only retCode 0 goes on to payment. Any other code and message go straight to the
				// listener.
				if (retCode == 0) {
					try {
						// If the data cannot be parsed or has no order_id, the catch reports
						// errorCode1 with the exception message.
						JSONObject jsonObject = BeldelinUtil.parseJson(kde.getData());
						String order_id = jsonObject.getString("order_id");
						// Order tracking gets the new order id before payment is attempted.
						TorlaRia.notifyOrderTrack("402", order_id);
						// dopay launches the billing flow with the activity, so it is posted to
						// the UI thread.
						activity.runOnUiThread(()->{
							dopay(goods_id,order_id);
						});
					} catch (Exception e) {
						BeldelinProxyStubImpl4xiaomi.this.mPurchaseListener.onComplete(errorCode1, "xiaomi create order error."+e.getMessage());
					}
				} else {
					BeldelinProxyStubImpl4xiaomi.this.mPurchaseListener.onComplete(retCode, retMsg);
				}
			}
		});
	}

	private boolean isBillingReady() {
        return billingClient!=null && billingClient.isReady();
    }

	/**
	 * Checks that the client is connected and looks up the one product. It then launches the
	 * Xiaomi payment sheet, passing the user id and order id as account and profile ids, plus a
	 * webhook URL. It does not report the payment result itself.
	 */
	private void dopay(String goods_id,String order_id){
		if(!isBillingReady()){
			BeldelinUtil.logd(TAG,"Billing not ready");
			// -1008 is reported when init never ran or the connection has not reached the ready
			// state.
			mPurchaseListener.onComplete(-1008, "Billing not ready,"+connectXiaomiError);
			return;
		}
		List<String> skuIds= new ArrayList<>();
		skuIds.add(goods_id);
		queryProductDetails(skuIds,(billingResult,  list)->{
			BeldelinUtil.logd(TAG,"goodsId:"+goods_id+" orderId:"+order_id+" onSkuDetailsResponse,billingResult "+billingResult.getResponseCode());
			if (billingResult.getResponseCode() == 0) {
				BeldelinUtil.logd(TAG,"list size:"+(list == null ? 0 : list.size()));
				// Only one id was queried, so the first detail is the product to buy.
				if (list != null && list.size()>0) {
					BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(list.get(0)).setObfuscatedAccountId(TorlaRia.getUserId()).setObfuscatedProfileId(order_id).setWebHookUrl("https://billing-host.example/pay/proxy/xiaomi/callback.php").build();
					BeldelinUtil.logd(TAG,"prepare launchBillingFlow...");
					// The outcome arrives later in purchasesUpdatedListener.
					billingClient.launchBillingFlow(activity, billingFlowParams);
				} else {
					BeldelinUtil.logd(TAG,"check goods err.");
					// An empty list and a failed query both report -1007, told apart by the
					// message suffix.
					mPurchaseListener.onComplete(-1007, billingResult.getResponseCode() + "_" + billingResult.getDebugMessage() + " check goods err,empty list.");
				}
			} else {
				BeldelinUtil.logd(TAG,"check goods err." + billingResult.getResponseCode());
				mPurchaseListener.onComplete(-1007, billingResult.getResponseCode() + "_" + billingResult.getDebugMessage() + " check goods err.");
			}
		});
	}

	/**
	 * Logs every field of each SkuDetails between begin and end markers. A null list throws.
	 */
	private static void printSku(List<SkuDetails> list){
		list.forEach((skuDetails)->{
			BeldelinUtil.logd(TAG, "print skuDetails -- begin");
			String detail="sku:"+skuDetails.getSku()
					+" title:"+skuDetails.getTitle()
					+" type:"+skuDetails.getType()
					+" iconUrl:"+skuDetails.getIconUrl()
					+" priceCurrencyCode:"+skuDetails.getPriceCurrencyCode()
					+"\npriceAmountMicros:"+skuDetails.getPriceAmountMicros()
					+" originalPriceAmountMicros:"+skuDetails.getOriginalPriceAmountMicros()
					+" price:"+skuDetails.getPrice()
					+" \noriginalPrice:"+skuDetails.getOriginalPrice()
					+" priceRegion:"+skuDetails.getPriceRegion()
					+" description:"+skuDetails.getDescription();
            BeldelinUtil.logd(TAG, "detail:" + detail);
            BeldelinUtil.logd(TAG, "print skuDetails -- end");
        });
    }

	/**
	 * Queries only the "inapp" type and passes the library's result and list to the caller's
	 * listener unchanged.
	 */
	private void queryProductDetails(List<String> skuIds, SkuDetailsResponseListener listener) {
		SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
		params.setSkusList(skuIds).setType("inapp");
		BeldelinUtil.logd(TAG, "pre pare querySkuDetails");
		billingClient.querySkuDetailsAsync(params.build(), (billingResult, list) -> listener.onSkuDetailsResponse(billingResult, list));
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
    public void onCreate(Application app) {
        BeldelinUtil.logd(TAG, "onCreate");
    }

    @Override
    public void onStop(Activity activity) {
        BeldelinUtil.logd(TAG, "onStop");
    }

	private void queryPurchases() {
		try {
			// Exceptions while starting the query are printed and swallowed, and non-zero response
			// codes are ignored without logging.
			billingClient.queryPurchasesAsync("inapp", new PurchasesResponseListener() {
				public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchasesList) {
					if (billingResult.getResponseCode() == 0) {
						if (purchasesList != null && purchasesList.size() != 0) {
							for (Purchase purchase : purchasesList) {
								// Each purchase is handled on its own; handlePurchase decides
								// whether it needs delivery.
								handlePurchase(purchase);
							}
						} else {
							BeldelinUtil.logd(TAG, " onQueryPurchasesResponse is empty");
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Response codes map like this: 0 with a non-null list reports success; 1 reports 1005 "user
	 * canceled"; 10 is only logged and the listener is not called; any other code is passed
	 * through with "purchase unknown". Success here does not deliver goods, because delivery
	 * happens in queryPurchases.
	 */
	private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
		@Override
		public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
			BeldelinUtil.logd(TAG, "onPurchasesUpdated code = " + billingResult.getResponseCode());
			if (billingResult.getResponseCode() == 0 && purchases != null) {
				mPurchaseListener.onComplete(0,"purchases success.");
			} else if (billingResult.getResponseCode() == 1) {
				mPurchaseListener.onComplete(1005, "user canceled");
			} else if (billingResult.getResponseCode() == 10) {
				BeldelinUtil.logd(TAG, billingResult.getResponseCode() + " 弹出收银台");
			} else {
				mPurchaseListener.onComplete(billingResult.getResponseCode(),"purchase unknown");
			}
		}
	};


	void  handlePurchase(final Purchase purchase){
		BeldelinUtil.logd(TAG, "purchase, isAcknowledged:" + purchase.isAcknowledged() + " getPurchaseState:1 getPurchaseToken:" + purchase.getPurchaseToken());
		// Only purchases in state 1 that are not yet acknowledged are processed; all others are
		// skipped.
		if (purchase.getPurchaseState() == 1 &&
				!purchase.isAcknowledged()) {
			// Runs on a new thread. Any exception, including get(0) on an empty sku list, is
			// printed and dropped.
			new Thread(() -> {
				try {
					List<String> skus=purchase.getSkus();
					String orderId=purchase.getOrderId();
					BeldelinUtil.logd(TAG, "skus:" + skus);
					BeldelinUtil.logd(TAG, "orderId:" + orderId);
					BeldelinUtil.logd(TAG, "purchaseToken:" + purchase.getPurchaseToken());
					// Only the first sku is sent, together with the package name and purchase
					// token.
					Bundle bd=new Bundle();
					bd.putString("channel","xiaomi");
					bd.putString("packageName",activity.getPackageName());
					bd.putString("purchaseToken",purchase.getPurchaseToken());
					bd.putString("sku",skus.get(0));
					// The purchase is registered first, then the pending list is processed, so
					// this purchase is included in that run.
					BeldelinOrderListUtil.getInstance(activity).platFormPurchase(bd);
					BeldelinOrderListUtil.getInstance(activity).doUnFinishedPurchase();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
		}
	}

    @Override
    public void onResume(Activity activity) {
        BeldelinUtil.logd(TAG, "onResume");
        // Waits 3000 ms before querying, and only after setBeldelinServerId has stored a non-empty
        // id.
        if(!TextUtils.isEmpty(serverId)){
			BeldelinToastUtil.handler.postDelayed(() -> queryPurchases(), 3000);
        }else{
            BeldelinUtil.logd(TAG, "onResume serverId is empty");
        }

    }

    @Override
    public void onPause(Activity activity) {
        BeldelinUtil.logd(TAG, "onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        BeldelinUtil.logd(TAG, "onRestart");
    }

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd(TAG, "onDestroy");
		// The check covers onDestroy being called when init never ran.
		if (null != billingClient) {
			billingClient.dismissFloatView();
		}
	}

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BeldelinUtil.logd(TAG, "onActivityResult");
    }

	/**
	 * Receives 0 when connected, -1 on disconnect, or the library's response code and debug
	 * message otherwise.
	 */
	public interface ConnectListener{
		void onComplete(int retCode, String retMsg);
	}
}
