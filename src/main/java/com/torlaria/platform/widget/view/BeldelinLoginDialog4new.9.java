/*
 * Drives the login dialog's network side and its back-key navigation. Each login or registration
 * method tags the request with an interfaceStyle, calls the matching TorlaRia API and handles
 * the result on the UI thread. A return code of 0 reports success to listener and closes the
 * dialog. A code of 100 marks the same Bundle as confirmed and opens a DialogActivity, whose OK
 * button sends that Bundle back through the same method. Any other code shows the message as a
 * toast. onBackPressed reads showPage and the find-account back markers to pick the page to show
 * next.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.torlaria.platform.android.BeldelinBIDataReportManager;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;

/**
 * Login dialog: third-party and official login, registration and
 * find-account login API calls, their result handling, the confirm dialog
 * shown when the server asks for confirmation, and the back-press
 * navigation between the login pages.
 */
public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {

	/**
	 * Holds only the most recent popup built by showPop; each call replaces it.
	 */
	private CustomPopWindow customPopWindow;
	/**
	 * Find-account parameters kept so that back navigation can rebuild the phone, email and
	 * official-list pages with the same input.
	 */
	Bundle faparams;

	// current page; decides where the back key leads
	private int showPage = 0;
	/**
	 * Set to true just before every successful dismiss(), so dismiss() does not also report a
	 * cancel to listener.
	 */
	boolean islogin = false;
	/**
	 * Stays false unless set elsewhere, so a back press on an unmatched page does nothing instead
	 * of closing the dialog.
	 */
	private boolean canClose = false;

	/**
	 * Decides where back leads from page 11: 1 goes to find-account step 1, 2 to phone, 3 to email
	 * and 4 to the official list; any other value leaves the page as it is.
	 */
	int officalback = 0;
	/**
	 * When true, every login call sends interfaceStyle "2" instead of "1"; registApi and
	 * findAccountLoginApi do not read it.
	 */
	boolean isReLogin = false;
	private boolean isDefualt = false;

	Activity mActivity;
	SwiftLang lang1;
	/**
	 * Receives each outcome: the entity on code 0, null on failure, and -101 on cancel.
	 */
	TorlaRia.LoginListener listener;

	/**
	 * The cofirm value becomes confirm_status; the confirm dialog calls this again with "1".
	 */
	public void facebookApiLogin(String cofirm) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", cofirm);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.facebookAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The success branch calls the listener before setting islogin, and
						// dismiss() comes last. Moving dismiss() above the islogin assignment
						// would send an extra -101 "login cancel".
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							// The captured Bundle is changed in place, so the retry started from
							// DialogActivity carries confirm_status "1".
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("facebook", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	/**
	 * Handles results the same way as facebookApiLogin, with the channel tag "twitter"; cancelling
	 * its confirm dialog also clears cookies.
	 */
	private void twitterAppLogin(String confirmStatus) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirmStatus);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.twitterLogin(mActivity, params, new TorlaRia.LoginListener() {

			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("twitter", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	public void googleApiLogin(String cofirm) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", cofirm);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.googleAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("google", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		}, false);
	}

	/**
	 * Writes interfaceStyle into the caller's Bundle, so the caller sees the change. A confirmed
	 * retry passes the same Bundle back here, and the value is simply written again.
	 */
	public void officalApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.officalLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("offical", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);
						}
					}
				});
			}
		});
	}

	public void findAccountLoginApi(final Bundle params) {
		// Unlike the other login methods, this callback runs on whatever thread the API uses and
		// does not hop to the UI thread before dismissing or starting the confirm activity.
		TorlaRia.findAccountLogin(params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					listener.onComplete(0, retMsg, entity);
					islogin = true;
					dismiss();
				} else if (retCode == 100) {
					params.putString("confirm_status", "1");
					DialogActivity activity = new DialogActivity("findAccountLogin", retMsg, params);
					BeldelinActivityUtil.start(mActivity, activity);
				} else {
					BeldelinToastUtil.showMessage(mActivity, retMsg);
					listener.onComplete(retCode, retMsg, null);
				}
			}
		});
	}
	
	/**
	 * Show the popwindow
	 * 
	 * @param msg
	 * @param anchorView
	 */
	private void showPop(final String msg, final View anchorView) {
		// Posts to the UI thread so callers may trigger the popup from any thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView tv = new TextView(mActivity);
				tv.setBackgroundColor(Color.parseColor("#FFF4EA"));
				tv.setText(msg);
				// Sizes go through dip2px, and setTextSize uses COMPLEX_UNIT_PX so the converted
				// value is not scaled a second time.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(dip2px(4), dip2px(4), dip2px(4), dip2px(4));
				tv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(210), LinearLayout.LayoutParams.WRAP_CONTENT));

				// Outside touches close the popup, and the reference is kept so closePop can
				// remove it when going back.
				customPopWindow = new CustomPopWindow.Builder(mActivity).setView(tv).setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
						.setBackGroundLevel(0.7f).setOutsideTouchable(true).create();
				// Drops the popup below the anchor view, shifted 10 pixels down and not shifted
				// sideways.
				customPopWindow.showAsDropDown(anchorView, 0, 10);
			}
		});	
	}

	/**
	 * 注册请求
	 * 
	 * @param params
	 */
	public void registApi(final Bundle params) {
		// Sends no interfaceStyle and ignores isReLogin, unlike the login calls.
		TorlaRia.officalRegist(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {

							// BI 上报
							BeldelinBIDataReportManager.reportRegistComplete(mActivity);

							// The registration toast appears only on code 0, after the BI report
							// and before the listener is told.
							BeldelinToastUtil.showMessage(mActivity, lang1.registSucNotice());
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("regist", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							// On failure the code is put before the message, for example "(5)"
							// followed by the text for code 5, and the listener is not called.
							BeldelinToastUtil.showMessage(mActivity, "(" + retCode + ")" + retMsg);

						}
					}
				});
			}
		});
	}

	public void phoneApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.mobileLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("mobile", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	/**
	 * 邮箱登陆api 请求
	 * 
	 * @param params
	 */
	public void emailApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.emailLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("email", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});
			}
		});
	}

	@Override
	public void dismiss() {
		// Any close that comes before a successful login is reported as code -101. This includes a
		// back press on the default page when canClose is true.
		if (listener != null && !islogin) {
			listener.onComplete(-101, "login cancel", null);
		}
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		// The base handler runs first; the page switch is then posted to the UI thread, so it runs
		// after the current back event has finished.
		super.onBackPressed();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Pages 2, 3, 4, 10 and 17 return to the default or main login page and close any
				// popup. Pages 5, 6 and 9 return to find-password step 1. Pages 7 and 8 return to
				// a login page but leave the popup open.
				switch (showPage) {
				case 2:
				case 3:
				case 4:
				case 10:
				case 17:
					// Clears the find-account origin flag when leaving these pages, so a later
					// visit does not think it came from find-account.
					if (isFromFindac) {
						isFromFindac = false;
					}
					if (isDefualt) {
						defualLoginDialog();
					} else {
						beldelinLoginPage();
					}
					closePop();
					break;
				case 5:
				case 6:
					showFindPsdStep1();
					break;
				case 7:
				case 8:
					if (isDefualt) {
						defualLoginDialog();
					} else {
						beldelinLoginPage();
					}

					break;
				case 9:
					showFindPsdStep1();
					break;
				case 11:
					if (officalback == 1) {
						findAccountStep1();
					} else if (officalback == 2) {
						findAccoutByPhone(faparams);
					} else if (officalback == 3) {
						findAccoutByEmail(faparams);
					} else if (officalback == 4) {
						showOfficalListPage(officalData, faparams);
					}
					break;
				case 12:
					// Any value other than 1, including the starting 0, goes back to the email
					// find-account page.
					if (offListBack == 1) {
						findAccoutByPhone(faparams);
					} else {
						findAccoutByEmail(faparams);
					}
					break;
				case 13:
				case 14:
					findAccountSelectWays(faparams);
					break;
				case 15:
					// Only the value 2 returns to the other-ways page, rebuilt from otherData;
					// every other value falls back to step 1.
					if (findwaysBack == 2) {
						showFindByOthers(otherData);
					} else {
						findAccountStep1();
					}
					break;
				case 16:
					findAccountStep1();
					break;
				default:
					if (canClose) {
						dismiss();
					}
					break;
				}
			}
		});
	}

	/**
	 * Back-navigation markers and cached page data, set by the find-account page methods and read
	 * only in onBackPressed.
	 */
	boolean isFromFindac = false;
	int findwaysBack = 0;
	int offListBack = 0;

	String officalData = "";
	String otherData = "";

	/**
	 * A hosted activity used only to show the confirmation dialog. It keeps the channel tag, the
	 * server message and the Bundle already marked confirm_status "1".
	 */
	class DialogActivity extends BeldelinActivityControl {

		String channel;
		String msg;
		Bundle params;

		DialogActivity(String channel, String msg, Bundle params) {
			this.channel = channel;
			this.msg = msg;
			this.params = params;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			showConfirmdDialog(channel, msg, params);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * The activity finishes on either button, so it lives only as long as the dialog does.
		 */
		private void showConfirmdDialog(final String channel, String message, final Bundle params) {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setMessage(message);
			dialog.setNegativeButton(lang1.cancelTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
					// Only the Twitter channel clears cookies on cancel; every cancel reports -101
					// "user cancel." when a listener is set.
					if ("twitter".equals(channel)) {
						BeldelinUtil.cleanCookie(mActivity);
					}
					if (listener != null) {
						listener.onComplete(-101, "user cancel.", null);
					}
				}
			});
			dialog.setPositiveButton(lang1.okTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The channel is always one of the literal tags passed by the API methods
					// above, so the String switch never sees null.
					switch (channel) {
					case "offical":
						officalApiLogin(params);
						break;
					case "twitter":
						// The three social logins take only the status string, so a retry builds a
						// fresh Bundle that carries confirm_status "1".
						twitterAppLogin(params.getString("confirm_status"));
						break;
					case "facebook":
						facebookApiLogin(params.getString("confirm_status"));
						break;
					case "google":
						googleApiLogin(params.getString("confirm_status"));
						break;
					case "mobile":
						phoneApiLogin(params);
						break;
					case "email":
						emailApiLogin(params);
						break;
					case "regist":
						registApi(params);
						break;
					case "findAccountLogin":
						findAccountLoginApi(params);
						break;
					// An unknown tag starts no request; the activity is still finished below.
					default:
						break;
					}
					// Finishes right after starting the retry. The retry result arrives later
					// through the same callback and may open a new DialogActivity if the server
					// again returns code 100.
					activity.finish();
				}
			});
			dialog.show();
		}
	}
}
