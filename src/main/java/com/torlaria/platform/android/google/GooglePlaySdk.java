/*
 * Wraps Google Play Billing for one-time and subscription purchases through a singleton that
 * shares one static BillingClient. A purchase runs through purchase, then queryPurchasesAsync,
 * which settles leftover purchases first. It continues with preparePurchase, which fetches a
 * server order on a worker thread, and doGooglePurchase, which queries product details and
 * launches the billing flow with the order id placed in the profile id. Finished purchases arrive
 * at purchasesUpdatedListener and go on to consume, which reports each one through
 * platFormPurchase and then consumes or acknowledges it with Play. init must run first to set the
 * stored context, and the purchase type and tracking extras live in fields that all these steps
 * share.
 */
package com.torlaria.platform.android.google;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinDataEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.BeldelinOrderListUtil;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class GooglePlaySdk {

    /**
     * Created lazily by getBillingClient and shared by every caller. Some methods read the field
     * directly, so they rely on an earlier getBillingClient call having built it.
     */
    private static volatile BillingClient billingClient;
    private static final GooglePlaySdk instance = new GooglePlaySdk();
    public static final String payTag = "GoogleV";
    private Context context;
    /**
     * Replaced with a fresh bundle on every purchase call. The same bundle is then attached to
     * every tracking report, including those sent later from listener and consume threads.
     */
    Bundle extParams = new Bundle();

    /**
     * Play calls this after a billing flow ends. Code 0 is BillingResponseCode.OK and code 1 is
     * USER_CANCELED. Any other code is passed straight to purchaseClose together with the debug
     * message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = (result, list) -> {

        String goog1 = BeldelinTrackingUtills.getInstance(context).getErrTag(GooglePlaySdk.payTag + "Purchase");
        String goog2 = BeldelinTrackingUtills.getInstance(context).getSuccessTag(GooglePlaySdk.payTag + "Purchase");
        BeldelinToastUtil.hideProgressDialog();

        // On success only the first purchase's order id is reported, but the whole list is handed
        // to consumeAsync without a completion listener.
        if (result.getResponseCode() == 0 && list != null && list.size() > 0) {
            TorlaRia.purchaseClose(0, "success");

            String beldelinOrderId = getBeldelinOrderId(list.get(0));

            BeldelinUtil.logd(TAG, " report success action  beldelinOrderId:" + beldelinOrderId);
            BeldelinTrackingUtills.getInstance(context).reportAction(goog2, beldelinOrderId, "", extParams);
            consumeAsync(context, list, null);
        } else if (result.getResponseCode() == 1) {
            TorlaRia.purchaseClose(-1005, "-1005:User cancelled");
            String goog4 = BeldelinTrackingUtills.getInstance(context).getCancelTag(payTag + "Purchase");
            BeldelinTrackingUtills.getInstance(context).reportAction(goog4, "-1005:User cancelled", "", extParams);
        } else {
            TorlaRia.purchaseClose(result.getResponseCode(), result.getDebugMessage());
            BeldelinTrackingUtills.getInstance(context).reportAction(goog1, result.getResponseCode() + result.getDebugMessage(), "", extParams);
        }
    };

    private static final String TAG = "beldelin.GooglePlaySdk";
    /**
     * Starts as INAPP and is overwritten only after a billing flow launches with OK. consume reads
     * it for every purchase it handles, including leftovers found by queryPurchasesAsync, to
     * decide whether to add subscription fields and to acknowledge.
     */
    private String mPurchaseTyep = BillingClient.ProductType.INAPP;
    /**
     * Used as the regular expression in split. '@' has no special meaning in a regex, so it
     * matches literally.
     */
    private static final String REG_SEG = "@kun@lun@";

    public static GooglePlaySdk getInstance() {
        return instance;
    }

    /**
     * Second segment of the profile id, or empty when the id has only one segment.
     */
    private String getPartenersOrderId(Purchase purchase) {
        return getObfuscatedProfileId(purchase)[1];
    }

    private String getBeldelinOrderId(Purchase purchase) {
        return getObfuscatedProfileId(purchase)[0];
    }

    /**
     * Always returns at least two elements. For example, "12345@kun@lun@" splits to ["12345"]
     * because split drops trailing empty strings, which gives {"12345", ""}. The value
     * "a@kun@lun@b" gives {"a", "b"}. A null purchase, missing identifiers or an empty profile id
     * gives {"", ""}.
     */
    private String[] getObfuscatedProfileId(Purchase purchase) {
        if (purchase == null) {
            return new String[]{"", ""};
        }
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return new String[]{"", ""};
        }
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        if (TextUtils.isEmpty(obfuscatedProfileId)) {
            return new String[]{"", ""};
        }
        String[] split = obfuscatedProfileId.split(REG_SEG);
        // An id made only of the separator splits to an empty array, which falls through to the
        // final branch.
        if (split != null && split.length > 0) {
            if (split.length == 1) {
                return new String[]{split[0], ""};
            } else {
                return split;
            }
        } else {
            return new String[]{"", ""};
        }
    }

    /**
     * Stores the context that purchasesUpdatedListener and the reconnect in queryPurchasesAsync
     * use. The same call also creates the shared client bound to this context.
     */
    public void init(Context context) {
        this.context = context;
        connectBillingClient(context, null);
    }

    /**
     * When the client is already ready, the listener gets an OK result right away instead of
     * waiting for a new connection. A null listener means the connection is started without any
     * follow-up.
     */
    private void connectBillingClient(Context context, BillingClientStateListener billingClientStateListener) {
        if (getBillingClient(context).isReady()) {
            if (billingClientStateListener != null) {
                billingClientStateListener.onBillingSetupFinished(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build());
            }
            return;
        }

        getBillingClient(context).startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                if (billingClientStateListener != null) {
                    billingClientStateListener.onBillingServiceDisconnected();
                }
                // After the caller has been told about the disconnect, the connection is attempted
                // again.
                retryConnectBillingClient(context);
            }

            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                if (billingClientStateListener != null) {
                    billingClientStateListener.onBillingSetupFinished(billingResult);
                }
            }
        });
    }

    /**
     * The loop runs while retries is 1, 2 and 3, so it makes at most three startConnection calls.
     * It stops early only if a callback has already set the flag by the time the condition is
     * checked. Exceptions from startConnection are printed and count as a try.
     */
    private void retryConnectBillingClient(Context context) {
        AtomicBoolean isConnectionEstablished = new AtomicBoolean(false);
        int retries = 1;
        do {
            try {
                getBillingClient(context).startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        isConnectionEstablished.set(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        isConnectionEstablished.set(false);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            retries++;
        } while (retries <= 3 && !isConnectionEstablished.get());
    }

    /**
     * Synchronized so that concurrent first calls build only one client. Only the context from the
     * first call is used; the context passed to later calls is ignored. Pending one-time purchases
     * and automatic service reconnection are turned on here.
     */
    private synchronized BillingClient getBillingClient(Context context) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(context)
                    .setListener(purchasesUpdatedListener)
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .enableAutoServiceReconnection()
                    .build();
        }
        return billingClient;
    }


    /**
     * Entry point for buying one product. The progress dialog is shown here and hidden on every
     * exit path further down. Leftover purchases are always settled first, and only then does
     * preparePurchase run.
     */
    public void purchase(Activity activity, String sku, int age, String puschaseType, String goodsType) {

        BeldelinToastUtil.showProgressDialog(activity, "", BeldelinLang.getInstance().loading());

        // A new bundle per purchase keeps the goodsId of an earlier purchase out of this
        // purchase's reports.
        extParams = new Bundle();
        extParams.putString("goodsId", sku);
        BeldelinTrackingUtills.getInstance(activity).reportAction(GooglePlaySdk.payTag + "Payment", sku, "", extParams);

        // 未连接
        if (!getBillingClient(activity).isReady()) {

            connectBillingClient(activity, new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Hides the dialog after 6000 ms in case none of the later steps hides it.
                        BeldelinToastUtil.handler.postDelayed(() -> BeldelinToastUtil.hideProgressDialog(), 6000);

                        queryPurchasesAsync(activity, () -> preparePurchase(activity, sku, age, puschaseType, goodsType));
                    } else {
                        BeldelinToastUtil.hideProgressDialog();
                        TorlaRia.purchaseClose(-1006, "Unknown purchase response " + billingResult);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    BeldelinToastUtil.hideProgressDialog();
                    TorlaRia.purchaseClose(-1001, "onBillingServiceDisconnected");
                    activity.runOnUiThread(() -> {
                        Toast.makeText(activity, "BillingServiceDisconnected, please restart GooglePlay and try again!", Toast.LENGTH_SHORT).show();
                    });
                }
            });
        } else {
            // Same sequence as the reconnect branch, without the delayed dialog hide.
            queryPurchasesAsync(activity, () -> preparePurchase(activity, sku, age, puschaseType, goodsType));
        }
    }


    /**
     * 预处理下单
     */
    private void preparePurchase(Activity activity, String sku, int age, String purchaseType, String goodsType) {
        // Runs on a new thread because getOrder returns its result synchronously. The thread hands
        // back to the UI thread only to launch the billing flow.
        new Thread(() -> {

            List<String> exlist = new ArrayList<String>();
            // Each entry joins a key and its value with the fragment shown. The age entry is added
            // only when age is positive.
            exlist.add("goodsId\":\"" + sku);
            exlist.add("afid\":\"" + BeldelinConf.getParam("Beldelin_afid"));
            exlist.add("goodsType\":\"" + goodsType);
            exlist.add("deviceInfo\":\"" + Build.BRAND + " " + Build.MODEL);
            exlist.add("support\":\"true");
            exlist.add("V\":\"5");
            if (age > 0) exlist.add("age\":\"" + age);
            TorlaRia.setPayOrderExt(exlist);

            BeldelinDataEntity result = TorlaRia.getOrder("googleplay");
            BeldelinTrackingUtills.getInstance(activity).reportAction(GooglePlaySdk.payTag + "GetOrder", sku, "", extParams);

            String goog1 = BeldelinTrackingUtills.getInstance(activity).getSuccessTag(GooglePlaySdk.payTag + "GetOrder");
            String goog2 = BeldelinTrackingUtills.getInstance(activity).getErrTag(GooglePlaySdk.payTag + "GetOrder");
            BeldelinToastUtil.hideProgressDialog();
            // For this code the server message is passed to purchaseClose, and no success or error
            // tracking is sent.
            if (result.getRetCode() == 88888) {
                TorlaRia.purchaseClose(88888, result.getRetMsg());
                return;
            }
            if (result.getRetCode() == 0) {
                try {
                    // If the data does not parse or has no order_id, the catch below closes the
                    // purchase with -1006.
                    String order_id = BeldelinUtil.parseJson(result.getData()).getString("order_id");

                    BeldelinTrackingUtills.getInstance(activity).reportAction(goog1, order_id, "", extParams);

                    TorlaRia.notifyOrderTrack("150", order_id);

                    // Switches back to the UI thread because launchBillingFlow needs the activity.
                    activity.runOnUiThread(() -> doGooglePurchase(activity, sku, purchaseType, result, order_id));

                } catch (Exception e) {
                    TorlaRia.purchaseClose(-1006, "Unknown purchase response");
                    BeldelinUtil.logd(TAG, e.getMessage());
                }

            } else {
                BeldelinUtil.logd(TAG, "kde:" + result.getRetCode() + " " + result.getRetMsg());
                BeldelinToastUtil.showMessage(activity, result.getRetMsg());
                TorlaRia.purchaseClose(result.getRetCode(), result.getRetMsg());
                BeldelinTrackingUtills.getInstance(activity).reportAction(goog2, result.getData() + result.getRetMsg(), "", extParams);
            }

        }).start();

    }


    /**
     * 调用谷歌支付
     */
    private void doGooglePurchase(Activity activity, String sku, String purchaseType, BeldelinDataEntity result, String order_id) {
        ArrayList<String> google_id = new ArrayList<>();
        google_id.add(sku);
        // Asks only for this one sku, using the requested product type.
        getSkuDetails(activity, google_id, purchaseType, (code, productDetails) -> {

            // An empty result is closed with -1007, and the query's code is included in the
            // message.
            if (productDetails == null || productDetails.size() == 0) {
                String emsg = code + " _  get products detail info empty";
                TorlaRia.purchaseClose(-1007, emsg);
                BeldelinUtil.logd(TAG, "getSkuDetails:" + emsg);
                return;
            }

            // Only the first product details entry is put into the billing flow.
            ImmutableList productDetailsParamsList =
                    ImmutableList.of(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails.get(0))
                                    .build()
                    );

            // The order id plus a trailing separator goes into the profile id. Play returns this
            // on the purchase, and getBeldelinOrderId recovers the order id from it; the second
            // segment is empty.
            String tmpkunlunOrderId = order_id + REG_SEG;

            BeldelinUtil.logd(TAG, "setObfuscatedAccountId:" + TorlaRia.getUserId() + " setObfuscatedProfileId:" + tmpkunlunOrderId);
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedAccountId(TorlaRia.getUserId())
                    .setObfuscatedProfileId(tmpkunlunOrderId).build();
            BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);

            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                try {
                    // The purchase type is recorded only once the flow has launched, so that
                    // consume handles the purchase returned to purchasesUpdatedListener as that
                    // type.
                    mPurchaseTyep = purchaseType;
                    BeldelinTrackingUtills.getInstance(activity)
                            .reportAction(GooglePlaySdk.payTag + "Purchase", order_id, "", extParams);
                } catch (Exception e) {
                    TorlaRia.purchaseClose(-1006, "Unknown purchase response");
                    e.printStackTrace();
                }

            }

        });
    }


    /**
     * 查询平台未处理的订单
     */
    private void queryPurchasesAsync(Activity activity, ConsumeListener listener) {
        //消耗订单
        if (!getBillingClient(activity).isReady()) {
            connectBillingClient(context, null);
            return;
        }
        // Only INAPP purchases are queried, whatever the value of mPurchaseTyep.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(queryPurchasesParams, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                BeldelinUtil.logd(TAG, "queryPurchasesAsync,"
                        + "billingResult" + billingResult + " list:" + list);
                // When there are purchases, the listener runs after consume has issued its
                // requests. When there are none, the listener runs right away.
                if (null != list && list.size() > 0) {
                    consumeAsync(activity, list, listener);
                } else {
                    if (listener != null) listener.onFinish();
                }
            }
        });
    }

    /**
     * Public form for settling leftover purchases without a follow-up step.
     */
    public void queryPurchasesAsync(Activity activity) {
        queryPurchasesAsync(activity, null);
    }


    /**
     * 消耗订单
     */
    private void consumeAsync(Context context, List<Purchase> purchases, ConsumeListener listener) {

        // consume calls platFormPurchase, so it runs on its own thread. An empty or null list
        // skips straight to the listener.
        if (null != purchases && purchases.size() > 0) {
            new Thread(() -> consume(context, purchases, listener)).start();
        } else {
            if (listener != null) listener.onFinish();
        }
    }


    /**
     * 消耗订单
     */
    private void consume(Context context, List<Purchase> purchases, ConsumeListener listener) {
        String goog1 = BeldelinTrackingUtills.getInstance(context).getErrTag(payTag + "ConsumePurchase");
        String goog2 = BeldelinTrackingUtills.getInstance(context).getSuccessTag(payTag + "ConsumePurchase");
        for (Purchase purchase : purchases) {
            BeldelinUtil.logd(TAG, "consume purchase, purchase_state:" + purchase.getPurchaseState());
            BeldelinUtil.logd(TAG, "consume purchase, originalJson:" + purchase.getOriginalJson());
            BeldelinUtil.logd(TAG, "consume purchase, getProducts:" + purchase.getProducts());

            String beldelinOrderId = getBeldelinOrderId(purchase);
            BeldelinUtil.logd(TAG, "consume purchase, beldelinOrderId:" + beldelinOrderId);

            // Reports the Play order id, while the platform call below uses the order id taken
            // from the profile id.
            BeldelinTrackingUtills.getInstance(context).reportAction(payTag + "ConsumePurchase", purchase.getOrderId(), "", extParams);

            String partenersOrderId = beldelinOrderId;

            Bundle exinfo = new Bundle();
            exinfo.putString("channel", "googleplay");
            exinfo.putString("signture_data", purchase.getOriginalJson());
            exinfo.putString("signture", purchase.getSignature());
            // Joins the first product id and the order id with "___", so product "gem100" with
            // order "12345" gives "gem100___12345".
            exinfo.putString("goods_id", purchase.getProducts().get(0) + "___" + partenersOrderId);
            exinfo.putString("order_id", partenersOrderId);
            exinfo.putString("country_code", TorlaRia.getSystemLocation(context));
            if (BillingClient.ProductType.SUBS.equals(mPurchaseTyep)) {
                exinfo.putString("subscription", "new");
                exinfo.putString("purchaseToken", purchase.getPurchaseToken());
            }
            // The first call is followed by up to three retries, with xcc running 2, 3 and 4, for
            // as long as the response contains "-1001".
            String res = BeldelinOrderListUtil.getInstance(context).platFormPurchase(exinfo);
            if (res.contains("-1001")) {//网络异常重试3次
                for (int xcc = 2; xcc < 5; xcc++) {
                    BeldelinUtil.logd(TAG, "消耗异常，重试");
                    res = BeldelinOrderListUtil.getInstance(context).platFormPurchase(exinfo);
                    if (!res.contains("-1001")) break;
                }
            }
            BeldelinUtil.logd(TAG, "platFormPurchase return:" + res);
            // Takes the text before the first colon as the result code. A response with no colon
            // is used whole.
            String tCode = res.split(":")[0];
            //返回-1001或-5时不进行消耗
            if (tCode.equals("-1001") || tCode.equals("-5")) {
                BeldelinUtil.logd(TAG, "no consume");
                BeldelinTrackingUtills.getInstance(context).reportAction(goog1, purchase.getOrderId(), "", extParams);
            } else {
                ConsumeParams consumeParams =
                        ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // The consume result is only reported to tracking. The token Play returns is
                // appended to the error report.
                ConsumeResponseListener listener2 = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String s) {
                        if (billingResult.getResponseCode() == 0) {
                            BeldelinUtil.logd(TAG, "消耗商品：" + billingResult.getResponseCode());
                            BeldelinTrackingUtills.getInstance(context).reportAction(goog2, purchase.getOrderId(), "", extParams);
                        } else {
                            BeldelinTrackingUtills.getInstance(context).reportError(goog1, billingResult.getResponseCode() + billingResult.getDebugMessage() + " purchaseToken:" + s, "GooglePlaySdk.consume");
                        }
                    }
                };
                billingClient.consumeAsync(consumeParams, listener2);
            }
            //sub 需要acknowledgePurchase
            if (BillingClient.ProductType.SUBS.equals(mPurchaseTyep)) {
                consumeSubs(context, purchase);
            }
        }
        // Called once every request has been issued. It does not wait for the consume or
        // acknowledge responses.
        if (listener != null) listener.onFinish();
    }


    //订阅支付，需要acknowledgePurchase
    public void consumeSubs(Context context, Purchase purchase) {
        // Purchases that are already acknowledged are skipped. The acknowledge result is only
        // logged.
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    BeldelinUtil.logd(TAG, "订阅消耗商品：" + billingResult.getResponseCode());
                }
            });
        }
    }


    /**
     * 查询商品信息
     */
    public void getSkuDetails(Activity activity, ArrayList<String> stringArrayList, String puschaseType, QuerySkuListener listener) {
        //未连接
        if (!getBillingClient(activity).isReady()) {

            connectBillingClient(activity, new BillingClientStateListener() {

                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnect while connecting is reported as -1001 with an empty list.
                    listener.onFinished(-1001, new ArrayList<>());
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        getSkuDetailsConnected(activity, stringArrayList, puschaseType, listener);
                    } else {
                        listener.onFinished(billingResult.getResponseCode(), new ArrayList<>());
                    }
                }
            });
        } else {
            getSkuDetailsConnected(activity, stringArrayList, puschaseType, listener);
        }
    }


    /**
     * 查询商品详情回调
     */
    public interface QuerySkuListener {
        void onFinished(int resultCode, List<ProductDetails> productDetails);
    }

    public interface ConsumeListener {
        void onFinish();
    }

    /**
     * Every id is queried with the same product type. The listener is called only when the
     * response code is OK, and it receives the result's product details list.
     */
    private void getSkuDetailsConnected(Activity activity, ArrayList<String> stringArrayList, String puschaseType, QuerySkuListener listener) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : stringArrayList) {
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(puschaseType)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull QueryProductDetailsResult queryProductDetailsResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    BeldelinUtil.logd(TAG, "queryProductDetailsAsync:" + billingResult +
                            " list:" + queryProductDetailsResult.getProductDetailsList());
                    listener.onFinished(billingResult.getResponseCode(), queryProductDetailsResult.getProductDetailsList());
                }
            }
        });
    }
}
