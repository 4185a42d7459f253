/*
 * Connects the platform's stub interface to Huawei Mobile Services for a game. init starts the JOS
 * apps client, then loads product info, delivers owned consumables left from earlier sessions and
 * shows the floating buoy. doLogin tries a silent account sign-in and falls back to the sign-in
 * screen; it then loads the game player and exchanges the player's access token through
 * TorlaRia.thirdPartyLogin. purchase checks the IAP environment and asks the server for an order,
 * and pay opens the IAP page with that order id as developer payload. onActivityResult sends each
 * of the three request codes back into login, a payment retry or delivery, and the fields shared
 * between these asynchronous callbacks require init before login and login before player-time
 * events.
 */
package com.torlaria.platform.android.gamecenter.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.torlaria.platform.android.BeldelinDataEntity;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinOrderListUtil;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.BeldelinProxyStub;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.widget.BeldelinDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 华为游戏中心接入
 */
public class BeldelinProxyStubImpl4huawei implements BeldelinProxyStub {
	
	static final String TAG = "KunlunProxyStubImpl4huawei";

	/**
	 * Set to true only in the success listener of the JOS init task. It stops a second client init
	 * and controls whether onResume and onPause touch the buoy.
	 */
	private boolean hasInit = false;
	/**
	 * Activity saved by doLogin. PlayerExtraInfoCallback uses it because its callbacks are not
	 * given an activity.
	 */
	private Activity mActivity;
	private BeldelinProxy beldelinProxy;
	/**
	 * A new PlayerExtraInfoCallback is assigned on every init call.
	 */
	ApiCallback<PlayerExtraInfo> gameExtraCallback;
	/**
	 * Filled in init from a metadata value of the form key=value. The text after the first '=' is
	 * trimmed and kept, so " cpid= 123 " becomes "123". It is sent as merchantId in the order
	 * extension.
	 */
	private String cpid="";
	/**
	 * Parsed the same way as cpid from the appid metadata entry, and sent as applicationID in the
	 * order extension.
	 */
	private String applicationID="";
	/**
	 * onActivityResult uses these request codes to tell the sign-in screen, the payment page and
	 * the agreement page apart, so the three values must stay distinct.
	 */
	private static final int SIGN_IN_INTENT = 3000;
	private static final int PURCHASE_INTENT =6666;
	private static final int AGREEMENT_INTENT =600;
	/**
	 * Fifteen minutes in milliseconds: 15 × 1000 × 60 = 900,000.
	 */
	private static final long HEARTBEAT_TIME = 15 * 1000 * 60L;
	/**
	 * The game's login listener, stored by doLogin. Sign-in results from onActivityResult,
	 * player-load failures and the backend login result are all reported to it.
	 */
	TorlaRia.LoginListener mLoginListener;
	/**
	 * goodsID and orderId are kept so that after the agreement page returns returnCode 0,
	 * onActivityResult can call pay again with the same product and server order.
	 */
	private String goodsID;
	private String orderId;
	/**
	 * transactionId parsed from the last successful submitPlayerEvent response. onStop sends
	 * GAMEEND with it only when it is non-empty.
	 */
	private String sessionId = null;
	
	/**
	 * Asks the JOS update client to check for an app update. UpdateCallBack receives the outcome.
	 */
	private void checkUpdate(Activity activity) {
		AppUpdateClient appUpdateClient = JosApps.getAppUpdateClient(activity);
		appUpdateClient.checkAppUpdate(activity, new UpdateCallBack(activity));
	}
	
	/**
	 * Every call reads the metadata and runs checkUpdate. Only a call made while hasInit is false
	 * starts the JOS client.
	 */
	@Override
	public void init(final Activity activity, final String productInfo, final TorlaRia.initCallback initCallback) {
		
		beldelinProxy = BeldelinProxy.getInstance();
		
		BeldelinUtil.logd(TAG, "init");
		// 华为暂不支持切换账号
		beldelinProxy.getMetaData().putBoolean("Beldelin.canChangeAccount", false);
		
		String idCpidinfoStr = beldelinProxy.getMetaData().getString("com.huawei.hms.client.cpid");
		
		// Index 1 of the split is the text between the first and the second '='. For "cpid=123"
		// that is "123".
		idCpidinfoStr = idCpidinfoStr.split("=")[1];
		
		cpid = idCpidinfoStr.trim();
		
		String applicationIDinfoStr = beldelinProxy.getMetaData().getString("com.huawei.hms.client.appid");
		
		applicationIDinfoStr = applicationIDinfoStr.split("=")[1];
		
		applicationID = applicationIDinfoStr.trim();
			
		gameExtraCallback 	 = new PlayerExtraInfoCallback();
		
		AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
		
		// hasInit only turns true once the init task succeeds. A call that arrives while an
		// earlier init is still pending therefore starts another client init.
		if (!hasInit) {
			JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
			ResourceLoaderUtil.setmContext(activity);
			// When the anti-addiction system requests an exit, the registered logout listener is
			// told with the reason "force".
			Task<Void> signInTask = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
				@Override
				public void onExit() {
					if(beldelinProxy.logoutListener!=null)
						beldelinProxy.logoutListener.onLogout("force");
				}
			}));
			// The order of steps is: fetch product info for the caller's callback, then query
			// owned consumables from the first page (null continuation token) to deliver
			// unconsumed purchases. hasInit is set before onResume so that onResume shows the
			// buoy.
			signInTask.addOnSuccessListener(new OnSuccessListener<Void>() {
				@Override
				public void onSuccess(Void aVoid) {
					BeldelinUtil.logd(TAG, "init success");
					
					TorlaRia.getProductInfo(activity, productInfo, initCallback);
					
					queryPurchases(null, IapClient.PriceType.IN_APP_CONSUMABLE, activity);
					
					hasInit = true;
					
					onResume(activity);
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(Exception e) {
					// Only ApiException failures are examined. For any other exception type,
					// initCallback is not invoked.
					if (e instanceof ApiException) {
						ApiException apiException = (ApiException) e;
						int statusCode = apiException.getStatusCode();
						BeldelinUtil.logd(TAG, "init failed::code=" + statusCode + ", message=" + apiException.getMessage());
						BeldelinTrackingUtills.getInstance(activity).reportAction("thirdHuaWeiLoginFailed", "message="+apiException.getMessage(), "", null);
						// According to the log, the user rejected the protocol. The process exits
						// with status 0 and initCallback is never called.
						if (statusCode == 7401) {
							BeldelinUtil.logd(TAG, "user has reject the protocol");
							System.exit(0);
							return;
						}
						if (statusCode == 907135003||statusCode==-10) {
							BeldelinUtil.logd(TAG, "You should init again.");
							// 这两种返回码需要重新调用init
							init(activity,productInfo,initCallback);
							return;
						}
						// Any other status code reaches the caller as -1 together with the
						// exception message.
						initCallback.onComplete(-1, e.getMessage());
					}
				}
			});	
		}
		
		checkUpdate(activity);
	}
	
	/**
	 * Builds fresh params from the game default each time. Silent sign-in and the sign-in screen
	 * both use this method, so they make the same request.
	 */
	public AccountAuthParams getHuaweiIdParams() {
		AccountAuthParamsHelper accountAuthParamsHelper = new AccountAuthParamsHelper(
				AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
		return accountAuthParamsHelper.createParams();
	}
	
	/**
	 * hasLogin is reset so that a new backend login can follow. If silent sign-in succeeds,
	 * control goes to getCurrentPlayer. If it fails with an ApiException, the sign-in screen opens
	 * with SIGN_IN_INTENT and the flow continues in onActivityResult.
	 */
	@Override
	public void doLogin(final Activity activity, TorlaRia.LoginListener loginListener) {
		
		mLoginListener = loginListener;
		mActivity = activity;
		hasLogin = false;
		// SDK初始化成功后，业务可以静默登录
		Task<AuthAccount> task = AccountAuthManager.getService(activity, getHuaweiIdParams()).silentSignIn();
		task.addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
			@Override
			public void onSuccess(AuthAccount authAccount) {
				BeldelinUtil.logd(TAG, "signIn success");
				BeldelinUtil.logd(TAG, "display:" + authAccount.getDisplayName());
				getCurrentPlayer(activity);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException)e;
					BeldelinUtil.logd(TAG, "signIn failed:" + apiException.getStatusCode());
					BeldelinUtil.logd(TAG, "start getSignInIntent");
					// Start the sign-in screen.
					String message = apiException.getStatusCode() + apiException.getMessage();
					BeldelinTrackingUtills.getInstance(activity).reportAction("thirdHuaWeiLoginFailed", message, "", null);
					Intent intent = AccountAuthManager.getService(activity, getHuaweiIdParams()).getSignInIntent();
					activity.startActivityForResult(intent, SIGN_IN_INTENT);
				}
			}
		});

	}
	
	/**
	 * First checks that IAP is usable. It then records the product, prepares the channel purchase,
	 * attaches the order extension and requests a server order. Once the order id arrives, pay
	 * opens the payment page.
	 */
	@Override
	public void purchase(final Activity activity, String callback_pay_uri, final String goods_id, String productName,
			int priceType, int quantity, final String partnersOrderId,
			final TorlaRia.PurchaseDialogListener purchaseDialogListener, final TorlaRia.OrderTrack orderTrack) {
		
		BeldelinUtil.logd(TAG, "purchase:" + callback_pay_uri + "," + priceType + ","
				+ quantity + "," + partnersOrderId);
		
		// This wrapper is stored in a field so that onActivityResult and the agreement retry can
		// still report to the caller after purchase has returned. A new purchase replaces the
		// previous wrapper.
		mPurchaseDialogListener = new TorlaRia.PurchaseDialogListener() {
			@Override
			public void onComplete(int return_code, String purchaseToken) {
				purchaseDialogListener.onComplete(return_code, purchaseToken);
			}
		};
		
		IapClient iapClient = Iap.getIapClient(activity);
		
		isEnvReady(iapClient, new ApiCallback<IsEnvReadyResult>() {
			
			@Override
			public void onSuccess(IsEnvReadyResult result) {
				
				goodsID = goods_id;
				
				TorlaRia.prepareSingleChannelPurchase(activity, partnersOrderId, mPurchaseDialogListener, orderTrack);
				
				// Each entry holds a key and a value joined by the text ":" with no outer quotes.
				// For goods id abc the first entry is productNo":"abc. sdkChannel and urlver
				// always carry 3 and 2.
				List<String> extra = new ArrayList<String>();
				extra.add("productNo\":\"" + goods_id);
				extra.add("merchantId\":\"" + cpid);
				extra.add("applicationID\":\"" + applicationID);
				extra.add("sdkChannel\":\"" + 3);
				extra.add("urlver\":\"" + 2);
				
				TorlaRia.setPayOrderExt(extra);
				
				// The progress dialog shown here is hidden first thing in the getOrder listener,
				// on both the success and the error branch.
				BeldelinToastUtil.showProgressDialog(activity, "", "加载中……");
				
				TorlaRia.getOrder("huawei", new TorlaRia.GetOrderListener() {
					@Override
					public void onComplete(int code, String msg, BeldelinDataEntity beldelinDataEntity) {
						BeldelinToastUtil.hideProgressDialog();
						if (code == 0) {
							String data = beldelinDataEntity.getData();
							try {
								JSONObject jsonObject = BeldelinUtil.parseJson(data);
								// The server's order_id is passed to pay as developer payload. The
								// IAP receipt carries it back, and consume reads it from there as
								// order_id.
								orderId = jsonObject.getString("order_id");
								
								TorlaRia.notifyOrderTrack("107", orderId);
								
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										pay(activity, goods_id, orderId);
									}
								});
							} catch (JSONException e) {
								BeldelinToastUtil.showMessage(activity, "生成订单失败，请稍后再试");
								if (null != mPurchaseDialogListener) {
									mPurchaseDialogListener.onComplete(-1, "生成订单失败，请稍后再试");
								}
							}
						} else {
							// A non-zero server code and its message are passed to the listener
							// unchanged.
							BeldelinToastUtil.showMessage(activity, msg);
							if (null != mPurchaseDialogListener) {
								mPurchaseDialogListener.onComplete(code, msg);
							}
						}
					}
				});
			}
			
			@Override
			public void onFail(Exception e) {
				// Every isEnvReady failure, whatever its cause, is reported as -4 with the message
				// that Huawei payment is not supported in this region.
				BeldelinUtil.logd(TAG, "该地区不支持华为支付");
				if (null != mPurchaseDialogListener) {
					mPurchaseDialogListener.onComplete(-4, "该地区不支持华为支付");
				}
			}
		});
	}
	
	/**
	 * Stays set after a purchase finishes. Later purchase results in onActivityResult are
	 * therefore reported to the listener of the most recent purchase call.
	 */
	private TorlaRia.PurchaseDialogListener mPurchaseDialogListener;
	
	/**
	 * Set when getCurrentPlayer succeeds. doBeldelinLogin reads its access token, and
	 * submitPlayerEvent needs its player id.
	 */
	Player player;
	
	/**
	 * On success, stores the player and starts the backend login. If the status is 7018 (the log
	 * says init is needed), init runs with empty product info, and doLogin is retried only when
	 * that init callback reports status 0. Every other failure gives the login listener -1.
	 */
	private void getCurrentPlayer(final Activity activity) {
	
		Games.getPlayersClient(activity).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
			@Override
			public void onSuccess(Player player) {
					BeldelinUtil.logd(TAG, "display:" + player.getDisplayName()
							 + "\nplayerId:" + player.getPlayerId()
							 + "\nplayerLevel:" + player.getLevel()
							 + "\ntimestamp:" + player.getSignTs()
							 + "\nplayerSign:" + player.getPlayerSign());
					
					// The qualified this is needed because the parameter named player hides the
					// field.
					BeldelinProxyStubImpl4huawei.this.player = player;
					
					doBeldelinLogin(activity, player);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException)e;
					int rtnCode = apiException.getStatusCode();
					BeldelinUtil.logd(TAG, "rtnCode:" + rtnCode);
					if (rtnCode == 7018) {
						BeldelinUtil.logd(TAG, "You should init frist.");
						init(activity, "", new TorlaRia.initCallback() {
							@Override
							public void onComplete(int statusCode, Object result) {
								if( statusCode==0 ){
									doLogin(activity, mLoginListener);
								}
							}
						});
						return;
					}
				}
				if (mLoginListener != null)
					mLoginListener.onComplete(-1, "login error.", null);
			}
		});		
	}
	
	/**
	 * Requires a player id. It requests extra info for the current sessionId and passes success or
	 * failure straight to the given callback.
	 */
	private void gamePlayExtra(final Activity activity, final ApiCallback<PlayerExtraInfo> callback) {
		if (TextUtils.isEmpty(player.getPlayerId())) {
			BeldelinUtil.logd(TAG, "GetCurrentPlayer first.");
			return;
		}
		Task<PlayerExtraInfo> task = Games.getPlayersClient(activity).getPlayerExtraInfo(sessionId);
		task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
			@Override
			public void onSuccess(PlayerExtraInfo playerExtraInfo) {
				callback.onSuccess(playerExtraInfo);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				callback.onFail(e);
			}
		});
	}
	
	/**
	 * Decides from the extra-info result whether the backend login may go ahead. Every branch
	 * checks hasLogin, so a repeated result does not log the player in twice or report a failure
	 * after a login.
	 */
	class PlayerExtraInfoCallback implements ApiCallback<PlayerExtraInfo> {
		@Override
		public void onSuccess(PlayerExtraInfo playerExtraInfo) {
			if (playerExtraInfo != null) {
				if (!hasLogin) {
					doBeldelinLogin(mActivity, player);
				}
								
			} else {
				BeldelinUtil.logd(TAG, "Player extra info is empty.");
				if (!hasLogin&&mLoginListener!=null) {
					mLoginListener.onComplete(-1, "Player extra info is empty.",null);
				}
			}
		}
		@Override
		public void onFail(Exception e) {
			if (e instanceof ApiException) {
				ApiException apiException = (ApiException)e;
				int rtnCode = apiException.getStatusCode();
				BeldelinUtil.logd(TAG, "rtnCode:" + rtnCode);
				// According to the log, status 7023 recommends a check every 15 minutes, matching
				// HEARTBEAT_TIME. Login is still allowed.
				if (rtnCode == 7023) {
					BeldelinUtil.logd(TAG, "It is recommended to check every 15 minutes.");
					if (!hasLogin) {
						doBeldelinLogin(mActivity, player);
					}
				// 获取不到额外的用户信息，允许玩家进入游戏
				} else if ((rtnCode == 7002 && BeldelinUtil.checkNetwork(mActivity))||
						rtnCode == 7006) {
					BeldelinUtil.logd(TAG, "No additional user information was found and allow the player to enter the game");
					
					if (!hasLogin) {
						doBeldelinLogin(mActivity, player);
					}
					
				} else {
					
					if(!hasLogin&&mLoginListener!=null)
						mLoginListener.onComplete(-1,"login error.",null);
					
				}
			}
			else{
				if(!hasLogin&&mLoginListener!=null)
					mLoginListener.onComplete(-1,"login error.",null);
			}
		}
	}
	
	/**
	 * Set to false by doLogin. It becomes true after the backend login result is passed to a
	 * non-null mLoginListener.
	 */
	boolean hasLogin;
	
	/**
	 * The access token is wrapped as access_token":"token and converted with listToJson before the
	 * "huawei" third-party login is called.
	 */
	private void doBeldelinLogin(final Activity activity,Player player){
		
		List<String> extra = new ArrayList<String>();
		extra.add("access_token\":\"" + player.getAccessToken());
		
		String extraInfo = BeldelinUtil.listToJson(extra);
		
		BeldelinToastUtil.showProgressDialog(activity, "", "");
		
		TorlaRia.thirdPartyLogin(activity,extraInfo,"huawei", TorlaRia.isDebug(),new TorlaRia.LoginListener() {
			@Override
			public void onComplete(int code, String msg, BeldelinEntity beldelinEntity) {
				BeldelinToastUtil.hideProgressDialog();
				BeldelinUtil.logd(TAG, "onComplete");
				// Whatever the result code, a GAMEBEGIN event with a new random session id is sent
				// first. The result is then forwarded and hasLogin is set.
				if (null != mLoginListener) {
				
					//游戏时间接口
					submitPlayerEvent(activity, UUID.randomUUID().toString(), "GAMEBEGIN");
							
					mLoginListener.onComplete(code, msg, beldelinEntity);
					hasLogin = true;
				}
			}
		});
		
	}
	
	/**
	 * Requests a consumable purchase intent with the server order id as payload. A result that
	 * carries a resolution opens the payment page with PURCHASE_INTENT on the UI thread. A null
	 * result or status, no resolution, or a failed launch reports -5.
	 */
	private void pay(final Activity activity,final String goods_id,final String out_trade_no) {
		
		IapClient iapClient = Iap.getIapClient(activity);
		
		createPurchaseIntent(activity, iapClient, goods_id, out_trade_no,
				IapClient.PriceType.IN_APP_CONSUMABLE, new ApiCallback<PurchaseIntentResult>() {
			
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				if (result == null || result.getStatus() == null) {
					BeldelinUtil.logd(TAG, "GetBuyIntentResult failed");
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-5, "拉起支付窗口失败");
					}
					return;
				}
				
				final PurchaseIntentResult result1 = result;
				
				if (result.getStatus().hasResolution()) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								
								result1.getStatus().startResolutionForResult(activity, PURCHASE_INTENT);
							} catch (IntentSender.SendIntentException e) {
								System.out.println("dfp:huawei pay res:"+e.getMessage());
								if (null != mPurchaseDialogListener) {
									mPurchaseDialogListener.onComplete(-5, "拉起支付窗口失败");
								}
							}
						}
					});
				} else {
					BeldelinUtil.logd(TAG, "GetBuyIntentResult failed");
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-5, "拉起支付窗口失败");
					}
				}
			}
			
			@Override
			public void onFail(Exception e) {
		
				// Only IapApiException failures are reported. Status 60055 never reaches this
				// point, because createPurchaseIntent opens the agreement page for it instead.
				if (e instanceof IapApiException) {
					IapApiException iapApiException = (IapApiException)e;
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-5, "拉起支付窗口失败");
					}
					BeldelinUtil.logd(TAG, "createPurchaseIntent, returnCode: " + iapApiException.getStatusCode());
					// According to the log, status 60051 means the product is already owned. It is
					// only logged here; the -5 report has already been sent.
					if(60051==iapApiException.getStatusCode()){
						BeldelinUtil.logd(TAG, "already own this product");
					}
					else
						BeldelinUtil.logd(TAG, "unknown error");
				}
			}
		});
	}

	/**
	 * Only logs, because account switching is marked unsupported in init.
	 */
	@Override
	public void reLogin(Activity activity, TorlaRia.LoginListener loginListener) {
		
		BeldelinUtil.logd(TAG, "relogin");
		
	}

	/**
	 * Shows a confirmation dialog. Only the confirm button sends GAMEEND through onStop and then
	 * calls exitCallback.
	 */
	@Override
	public void exit(final Activity activity, final TorlaRia.ExitCallback exitCallback) {
	
		BeldelinUtil.logd(TAG, "exit");
		
		BeldelinDialog beldelinDialog = new BeldelinDialog(activity);
		beldelinDialog.setTitle("您确定要退出游戏吗？");
		beldelinDialog.setNegativeButton("取消", null);
		beldelinDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int index) {
				onStop(activity);
				exitCallback.onComplete();
			}
		});
		beldelinDialog.show();
	}

	@Override
	public void onCreate(Application app) {
		BeldelinUtil.logd(TAG, "onCreate");
		// Registers the Application with HMS here, before any activity-level call.
		HuaweiMobileServicesUtil.setApplication(app);
	}

	/**
	 * Sends GAMEBEGIN with a new random session id. submitPlayerEvent skips it until a player has
	 * been loaded.
	 */
	public void onStart(final Activity activity) {
		
		BeldelinUtil.logd(TAG, "onStart");
		//游戏时间接口
		submitPlayerEvent(activity, UUID.randomUUID().toString(), "GAMEBEGIN");
	}

	/**
	 * GAMEEND reuses the transactionId returned by the last successful submit, and is skipped when
	 * there is none.
	 */
	@Override
	public void onStop(final Activity activity) {
		
		BeldelinUtil.logd(TAG, "onStop");
		//游戏时间接口
		if(!TextUtils.isEmpty(sessionId))
			submitPlayerEvent(activity, sessionId, "GAMEEND");				
	}

	@Override
	public void onResume(final Activity activity) {
		BeldelinUtil.logd(TAG, "onResume");
		//显示悬浮按钮
		if(hasInit)
			Games.getBuoyClient(activity).showFloatWindow();
	}
	
	@Override
	public void onPause(final Activity activity) {
		BeldelinUtil.logd(TAG, "onPause");
		//隐藏悬浮按钮
		if(hasInit)		
			Games.getBuoyClient(activity).hideFloatWindow();			
	}

	@Override
	public void onRestart(Activity activity) {
		BeldelinUtil.logd(TAG, "onRestart");
	}

	@Override
	public void onDestroy(Activity activity) {
		BeldelinUtil.logd(TAG, "onDestroy");
	}

	/**
	 * Dispatches on the request code. Codes other than the three constants are ignored.
	 */
	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode,
			Intent data) {
		
		System.out.println("dfp pay result:"+requestCode+"   "+resultCode);
		if (SIGN_IN_INTENT == requestCode) {
			
			// A missing result intent or an empty result string is reported as -1006.
			if (data == null) {
				BeldelinUtil.logd(TAG, "signIn inetnt is null");
				if( mLoginListener!=null )
					mLoginListener.onComplete(-1006, "signIn inetnt is null",null);
				return;
			}
			
			String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
			if (TextUtils.isEmpty(jsonSignInResult)) {
				BeldelinUtil.logd(TAG, "SignIn result is empty");
				if( mLoginListener!=null )
					mLoginListener.onComplete(-1006, "signIn inetnt is null",null);
				
				return;
			}
			
			try {
				AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
				int statusCode = signInResult.getStatus().getStatusCode();
				// Status 0 continues to getCurrentPlayer. Any other status is passed on with the
				// result JSON as the message.
				if (statusCode == 0) {
					BeldelinUtil.logd(TAG, "Sign in success.");
					BeldelinUtil.logd(TAG, "Sign in result: " + signInResult.toJson());
					
					getCurrentPlayer(activity);
				} else {
					BeldelinUtil.logd(TAG, "Sign in failed: " + statusCode);
					if( mLoginListener!=null )
						mLoginListener.onComplete(statusCode, signInResult.toJson(),null);
				}
			} catch (JSONException e) {
				BeldelinUtil.logd(TAG, "Failed to convert json from signInResult.");
				if( mLoginListener!=null )
					mLoginListener.onComplete(-1005, "Failed to convert json from signInResult.",null);
			}
		} else if (AGREEMENT_INTENT == requestCode) {
		
			// The agreement counts as accepted only when the extras contain returnCode 0. pay then
			// runs again with the saved goodsID and orderId, provided a listener exists and both
			// ids are set. A missing intent, a missing key or a non-zero code reports 60055.
			if (data != null && data.getExtras() != null && data.getExtras().containsKey("returnCode")) {
				if (data.getExtras().getInt("returnCode") == 0) {
					if(mPurchaseDialogListener!=null&&!TextUtils.isEmpty(goodsID)&&!TextUtils.isEmpty(this.orderId))
						pay(activity, goodsID, orderId);
					return;
				}
			}
			if (null != mPurchaseDialogListener) {
				mPurchaseDialogListener.onComplete(60055, "用户未同意支付协议");
			}
		} else if (PURCHASE_INTENT == requestCode){
			
			// A null result intent is reported as -1004 without being parsed.
			if (data == null) {
				if (null != mPurchaseDialogListener) {
					mPurchaseDialogListener.onComplete(-1004, "支付失败");
				}
				return;
			}
			
			IapClient mClient = Iap.getIapClient(activity);
			
			PurchaseResultInfo purchaseResultInfo = mClient.parsePurchaseResultInfoFromIntent(data);
			// Maps return codes as follows: 0 reports success and then delivers; -1, 1 and 60051
			// report -1002 and query owned purchases again so that they are delivered; 60000
			// reports cancellation as -1001; any other code reports -1003 along with that code.
			switch (purchaseResultInfo.getReturnCode()) {
				case 0:
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(0, "支付成功");
					}
					deliverProduct(activity, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
					break;
				case -1:
				case 1:
				case 60051:
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-1002, "支付重复");
					}
					queryPurchases(null, IapClient.PriceType.IN_APP_CONSUMABLE, activity);
					break;
				case 60000:
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-1001, "支付取消");
					}
					break;
				default:
					BeldelinUtil.logd(TAG, "未知错误:"+purchaseResultInfo.getReturnCode());
					if (null != mPurchaseDialogListener) {
						mPurchaseDialogListener.onComplete(-1003, "未知错误:"+purchaseResultInfo.getReturnCode());
					}
				break;
			}
		}

	}

	/**
	 * Pairs each purchase data string with the signature at the same index and delivers
	 * consumables. A non-empty continuation token triggers a recursive query of the next page. For
	 * example, token t leads to another call with t, until a page returns no token. Failures are
	 * only logged.
	 */
	private void queryPurchases(final String continuationToken,final int priceType,final Activity activity) {
		obtainOwnedPurchases(Iap.getIapClient(activity), priceType, continuationToken, new ApiCallback<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				if (result == null) {
					BeldelinUtil.logd(TAG, "queryPurchases result is null");
					return;
				}
				if (result.getInAppPurchaseDataList() != null) {
					List<String> list = result.getInAppPurchaseDataList();
					List<String> inAppSignature = result.getInAppSignature();
					for (int i = 0; i < list.size(); i++) {
						String inAppPurchaseData = list.get(i);
						String inAppPurchaseDataSignature = inAppSignature.get(i);
						if (priceType == IapClient.PriceType.IN_APP_CONSUMABLE) {
							deliverProduct(activity, inAppPurchaseData,inAppPurchaseDataSignature);
						}
					}
				}
				if (!TextUtils.isEmpty(result.getContinuationToken())) {
					// 还有未返回的商品，按续传标识继续查询
					queryPurchases(result.getContinuationToken(), priceType, activity);
				}
			}
			@Override
			public void onFail(Exception e) {
				BeldelinUtil.logd(TAG, "obtainOwnedPurchases, type=" + priceType + ", " + e.getMessage());
			}
		});
	}
	
	/**
	 * Skips any purchase whose purchaseState is not 0. Otherwise it first reports the purchase to
	 * the backend through consume, then starts consumeOwnedPurchase with the purchase token.
	 * Neither call waits for the other.
	 */
	private void deliverProduct(Activity activity, String inAppPurchaseData, String inAppDataSignature) {
		try {
			InAppPurchaseData inAppPurchaseDataBean = new InAppPurchaseData(inAppPurchaseData);
			// 判断购买状态
			if (inAppPurchaseDataBean.getPurchaseState() != 0) {
				BeldelinUtil.logd(TAG, "购买成功验证失败");
				return;
			}
			
			String purchaseToken = inAppPurchaseDataBean.getPurchaseToken();
			
			consume(activity, inAppPurchaseData, inAppDataSignature, inAppPurchaseDataBean, null);
			consumeOwnedPurchase(Iap.getIapClient(activity), purchaseToken);
			
		} catch (JSONException e) {
			BeldelinUtil.logd(TAG, "delivery:"+e.getMessage());
		}
	}
	
	/**
	 * Collects the receipt, signature and current user into a Bundle for platFormPurchase.
	 * deliverProduct passes a null listener.
	 */
	private void consume(final Activity activity,String inAppPurchaseData, String inAppDataSignature,InAppPurchaseData bean,TorlaRia.PurchaseListener purchaseListener) {
		
		BeldelinUtil.logd(TAG, "consume:" + inAppPurchaseData);
		
		Bundle params = new Bundle();
		
		params.putString("channel", "huawei");
		
		params.putString("signture_data", inAppPurchaseData);
		
		params.putString("signture", inAppDataSignature);
		
		params.putString("user_id", TorlaRia.getUserId());
		
		params.putString("user_name", TorlaRia.getUname());
		
		params.putString("rid", TorlaRia.getServerId());
		
		// The value is the product id, then ___, then the payload. Product gem01 with payload 9001
		// gives gem01___9001.
		params.putString("goods_id",bean.getProductId()+"___"+bean.getDeveloperPayload());
		
		params.putString("order_id",bean.getDeveloperPayload());
		
		// A purchase type of 0 is sent as "0", and any other type is sent as "-1".
		params.putString("purchase_type", String.valueOf(bean.getPurchaseType()==0?bean.getPurchaseType():-1));
		
		params.putString("pay_partners_order_id", TorlaRia.getPartenersOrderId());
		
		BeldelinOrderListUtil.getInstance(activity).platFormPurchase(params, purchaseListener);
		
		// After recording this purchase, doUnFinishedPurchase runs.
		BeldelinOrderListUtil.getInstance(activity).doUnFinishedPurchase();
	}

	/**
	 * Thin wrapper that passes the isEnvReady task result or exception to the callback.
	 */
	private static void isEnvReady(final IapClient mClient, final ApiCallback<IsEnvReadyResult> callback) {

		BeldelinUtil.logd(TAG, "call isEnvReady");

        Task<IsEnvReadyResult> task = mClient.isEnvReady();
        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                // get HMS status
            	BeldelinUtil.logd(TAG, "isEnvReady, success");
            	callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
            	BeldelinUtil.logd(TAG, "isEnvReady, fail");
            	callback.onFail(e);
            }
        });
	}
	
	/**
	 * On status 60055 the agreement page opens with AGREEMENT_INTENT and the callback is not
	 * called, so the payment resumes from onActivityResult. If that launch throws, the exception
	 * falls through to callback.onFail.
	 */
	private static void createPurchaseIntent(final Activity activity,IapClient mClient,String productId, String productPayload,final int priceType,final ApiCallback<PurchaseIntentResult> callback) {
		
		BeldelinUtil.logd(TAG, "call createPurchaseIntent");
		
		BeldelinUtil.logd(TAG, "goodsID:"+productId+"   orderId:"+productPayload);

		PurchaseIntentReq req = new PurchaseIntentReq();
		
		req.setProductId(productId);
		req.setPriceType(priceType);
		req.setDeveloperPayload(productPayload);
		
		Task<PurchaseIntentResult> task = mClient.createPurchaseIntent(req);
		task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
			@Override
			public void onSuccess(PurchaseIntentResult result) {
				// obtain the pending intent for payment, which can be used to launch the Huawei IAP page
				BeldelinUtil.logd(TAG, "createPurchaseIntent, success");
				callback.onSuccess(result);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				BeldelinUtil.logd(TAG, "createPurchaseIntent, fail");
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException)e;
					// 用户未同意支付协议，拉起协议页面
					if(60055==apiException.getStatusCode()){
						try {
							apiException.getStatus().startResolutionForResult(activity, AGREEMENT_INTENT);
							return;
						} catch (IntentSender.SendIntentException e1) {
							e1.printStackTrace();
						}
					}
				}
				callback.onFail(e);
			}
		});
	}
	
	/**
	 * Starts the consume call without waiting. Success and failure are only logged and are not
	 * reported to any listener.
	 */
	private static void consumeOwnedPurchase(IapClient mClient, String purchaseToken) {
		BeldelinUtil.logd(TAG, "call consumeOwnedPurchase");
		ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
		req.setPurchaseToken(purchaseToken);
		Task<ConsumeOwnedPurchaseResult> task = mClient.consumeOwnedPurchase(req);
		task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
			@Override
			public void onSuccess(ConsumeOwnedPurchaseResult result) {
				// Consume success
				BeldelinUtil.logd(TAG, "consumeOwnedPurchase success");
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof IapApiException) {
					IapApiException apiException = (IapApiException)e;
					BeldelinUtil.logd(TAG, "consumeOwnedPurchase fail, IapApiException returnCode: " + apiException.getStatusCode());
				} else {
					//其他外部错误
					BeldelinUtil.logd(TAG, e.getMessage());
				}
			}
		});
	}
	
	/**
	 * A null continuation token requests the first page. A token taken from an earlier result
	 * requests the next page.
	 */
	private static void obtainOwnedPurchases(IapClient mClient, int priceType, String continuationToken,final ApiCallback<OwnedPurchasesResult> callback) {
		
		BeldelinUtil.logd(TAG, "call obtainOwnedPurchases");
		
		OwnedPurchasesReq req = new OwnedPurchasesReq();
		
		req.setPriceType(priceType);
		req.setContinuationToken(continuationToken);
		
		Task<OwnedPurchasesResult> task = mClient.obtainOwnedPurchases(req);
		task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
			@Override
			public void onSuccess(OwnedPurchasesResult result) {
				BeldelinUtil.logd(TAG, "obtainOwnedPurchases, success");
				callback.onSuccess(result);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				BeldelinUtil.logd(TAG, "obtainOwnedPurchases, fail");
				callback.onFail(e);
			}
		});
	}

	/**
	 * Needs a loaded player with an id. A successful response's transactionId becomes the stored
	 * sessionId. Failures are logged only.
	 */
	private void submitPlayerEvent(final Activity activity, String sessionId,final String eventName) {
		
		BeldelinUtil.logd(TAG, "submitPlayerEvent "+eventName);
		
		if (player == null || TextUtils.isEmpty(player.getPlayerId())) {
			BeldelinUtil.logd(TAG, "GetCurrentPlayer first.");
			return;
		}
		Task<String> task = Games.getPlayersClient(activity).submitPlayerEvent(player.getPlayerId(), sessionId, eventName);

		task.addOnSuccessListener(new OnSuccessListener<String>() {
			@Override
			public void onSuccess(String jsonRequest) {
				BeldelinUtil.logd(TAG, "Submitted player event of " + eventName + " successfully.");

				if(jsonRequest==null){
					BeldelinUtil.logd(TAG, "jsonRequest is null");
					return;
				}

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(jsonRequest);
					// The qualified this targets the field, because the parameter named sessionId
					// hides it. Without it the assignment would only change the parameter.
					BeldelinProxyStubImpl4huawei.this.sessionId = jsonObject.getString("transactionId");
				} catch (JSONException e) {
					BeldelinUtil.logd(TAG, "parse jsonArray meet json exception");
					return;
				}

				BeldelinUtil.logd(TAG,"Submitted player event of " + eventName + " successfully. TraceId is : " + jsonRequest);
			}
		}).addOnFailureListener(new OnFailureListener() {
			@Override
			public void onFailure(Exception e) {
				if (e instanceof ApiException) {
					ApiException apiException = (ApiException)e;
					int rtnCode = apiException.getStatusCode();
					BeldelinUtil.logd(TAG, "rtnCode:" + rtnCode);
					// According to the log, status 7022 covers an adult player or one not verified
					// by real name. Status 7002 with a network, or 7006, lets the player continue
					// without a remaining-time check. All of these are logged only.
					if (rtnCode == 7022) {
						BeldelinUtil.logd(TAG, "The player is an adult or has not been authenticated by real name");
					} else if ((rtnCode == 7002 && BeldelinUtil.checkNetwork(activity))||
							rtnCode == 7006) {
						BeldelinUtil.logd(TAG, "Allow the player to enter the game without checking the remaining time");
					}
				}
			}
		});
	}

	
	
}
