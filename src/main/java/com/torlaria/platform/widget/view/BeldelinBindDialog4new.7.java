/*
 * Runs the bind and unbind flows for account channels (twitter, google, official account, mobile,
 * email) inside a dialog. Each *Api method packs request values into a Bundle and passes it to a
 * TorlaRia call with a listener. The callback moves to the UI thread and, based on retCode and
 * the entity's confirm flags, shows a toast, starts a DialogActivity for a second confirmation,
 * dismisses, or goes back to the bind view. Twitter and google unbinding run in two phases: a
 * "first" call fetches platform credentials and shows a code-entry page, whose confirm button
 * re-enters with "0" using the stored credentials and thridPartyUnbindCode. The shared locked flag
 * stays set while an unbind request is pending, so repeated confirm taps are ignored.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.twitter.TwitterSdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定选择页面
 */
public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
	/**
	 * Tracks which page is on screen; showThirdPartyUnbingView sets it to 3.
	 */
	private int showPage = 0;
	/**
	 * Passed to mobileBind and emailBind; when true, a successful bind also sets the current user
	 * entity's matching bind flag to 9.
	 */
	private boolean isFromUserCenter = false;
	/**
	 * Static, so one value covers every instance; when true, every successful bind, unbind or
	 * convert also dismisses the dialog after its normal result handling.
	 */
	public static boolean closeAfterBind;

	View view;
	SwiftLang lang;
	Activity mActivity;

	/**
	 * Set from the getGoogleAuth response in the "first" phase and sent in the second-phase unbind
	 * bundle; optString yields an empty string for a missing key, and if parsing throws, the
	 * fields keep their earlier values, null at first.
	 */
	private String googleAuthCode, googleClientId, googleIdToken;// google授权参数

	/**
	 * With "first", only fetches the twitter token; any other value sends the real unbind request
	 * using paramAccess and the code the user typed.
	 */
	private void twitterUnbindApi(final String bindConfirm) {
		if ("first".equals(bindConfirm)) {
			TwitterSdk.getInstance().getTwitterToken(mActivity, new TorlaRia.LoginListener() {
				@Override
				public void onComplete(int error, String msg, BeldelinEntity entity) {
					// A nonzero retcode or a parse exception is swallowed, so the user sees
					// nothing and stays on the current page.
					if(error==0){
						try {
							JSONObject json = BeldelinUtil.parseJson(msg);
							int retcode = json.getInt("retcode");
							if(retcode == 0){
			 					// The whole data object is kept as a JSON string and is sent later
			 					// as param_access in the second phase.
			 					paramAccess = json.getJSONObject("data").toString();
			 					mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showThirdPartyUnbingView("twitter");
									}
								});
							}
						} catch (Exception e) {
						}
					}else{
						BeldelinToastUtil.showMessage(mActivity, msg);
					}
				}
			});
			return;
		}
		// Set before the request; it is cleared only on failure or on plain success, so it stays
		// set when a confirmation dialog is started or bindConfirm is "2".
		locked = true;
		 Bundle bundle = new Bundle();
		 bundle.putString("param_access", paramAccess);
		 bundle.putString("bindConfirm", bindConfirm);
		 bundle.putString("userCode", this.thridPartyUnbindCode);
		TorlaRia.twitterAppUnbind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							// retCode 2 closes the dialog; any other failure clears cookies and
							// keeps the page open so the user can retry.
							if (retCode == 2) {
								dismiss();
							} else {
								BeldelinUtil.cleanCookie(mActivity);
							}
						} else {
							// unbindConfirm "1" is checked first: the server wants a second
							// confirmation, shown in a DialogActivity with the server's message.
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("twitter_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else if (retCode == 0) {
								locked = false;
								// A cleanCookies value of "1" is used up by resetting it to "0"
								// instead of clearing cookies; any other value clears them.
								if (beldelinEntity.getCleanCookies().equals("1")) {
									beldelinEntity.setCleanCookies("0");
								} else {
									BeldelinUtil.cleanCookie(mActivity);
								}
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Holds the twitter token data between the two unbind phases; stays empty until the "first"
	 * phase succeeds.
	 */
	String paramAccess = "";

	/**
	 * Rebuilds mainLayout from the phone-binding layout as a single verification-code form: the
	 * first row is emptied, the password row hidden, and the confirm button sends the second-phase
	 * unbind for the given channel.
	 */
	private void showThirdPartyUnbingView(final String channel) {
		showPage = 3;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.banding_phone_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.thridPartyUnbindTitle());
		setCloseBtn(view);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, click);
		LinearLayout checkLayout1 = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkLayout1.getLayoutParams();
		// A top margin of 15 dp replaces the spacing the removed first row would have taken.
		layoutParams.setMargins(0, dip2px(15), 0, 0);
		checkLayout1.removeAllViews();
		checkLayout1.setBackgroundColor(Color.TRANSPARENT);
		view.findViewById(R.id.phone_bottom_line).setVisibility(View.GONE);

		final RelativeLayout usercodeRl = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		RelativeLayout psdRl = (RelativeLayout) view.findViewById(R.id.code_rl);

		final EditText usercodeEt = (EditText) usercodeRl.findViewById(R.id.input_et);
		usercodeEt.setHint(this.lang.vCodeTxt());
		usercodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

		final ImageView vcodeIv = (ImageView) usercodeRl.findViewById(R.id.vcode_iv);
		final TextView refreshTv = (TextView) view.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		// Loads the code image once when the page opens; the refresh text reloads it on demand.
		viewUtils.setImage(mActivity, vcodeIv);
		psdRl.setVisibility(View.GONE);
		final TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
		enterBt.setText(SwiftLang.getInstance().confirmUnbind());
		enterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is stored in the field before any check, because the second-phase
				// unbind methods read it from thridPartyUnbindCode rather than from a parameter.
				thridPartyUnbindCode = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(thridPartyUnbindCode)) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
					return;
				}
				// The lock is checked after the empty check, so empty input still shows a toast
				// while a request is pending.
				if (locked)
					return;
				// "0" marks the second phase; a channel not listed here does nothing.
				switch (channel) {
				case "google":
					googleUnbindApi("0");
					break;
				case "twitter":
					twitterUnbindApi("0");
					break;
				case "facebook":
					facebookUnbindApi("0");
					break;
				default:
					break;
				}
			}
		});

		TextView label = viewUtils.getTextview("");
		mainLayout.addView(label);
		// The themed branch recolours the input, icon, underline, refresh and confirm button;
		// without a theme the layout's own styling is kept.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			view.setBackgroundColor(Color.TRANSPARENT);
			Drawable lineBgDra = BeldelinThemeUIManager.getLine(getContext());
			int theme =  BeldelinThemeUIManager.getThemeColor();
			usercodeEt.setTextColor(theme);
			usercodeEt.setHintTextColor(theme);

			ImageView iconIv = (ImageView) usercodeRl.findViewById(R.id.left_iv);
			iconIv.setVisibility(View.VISIBLE);
			iconIv.setBackground( BeldelinThemeUIManager.getInputIcon(getContext()));
			usercodeRl.findViewById(R.id.bottom_line).setBackground(lineBgDra);
			refreshTv.setBackground( BeldelinThemeUIManager.getRefresh(getContext()));
			
			enterBt.setBackground( BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			enterBt.setIncludeFontPadding(false);
			enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(enterBt);	
		}
		requestLayoutImageView();
		setBottomBg();
	}

	/**
	 * Shared by every unbind flow; true from sending an unbind request until its failure or
	 * plain-success callback.
	 */
	private boolean locked = false;

	/**
	 * Bind result handling here matches the google, official, mobile and email variants:
	 * bindConfirm "3" starts a channel-specific confirmation dialog and stops. "2" dismisses but
	 * then falls through, because retCode is 0, so the success toast and showMainBindView also
	 * run.
	 */
	private void twitterBindApi(String bindConfirm) {
		TorlaRia.twitterAppBind(mActivity, bindConfirm, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hides the progress dialog before anything else so it never stays up
						// after a result, success or failure.
						BeldelinToastUtil.hideProgressDialog();
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("twitter",
										lang.twitterBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}
	
	

	/**
	 * Same flow as twitterBindApi, using the google channel name and notice text.
	 */
	private void googleBindApi(String bindConfirm) {
		TorlaRia.googleAppBind(mActivity, bindConfirm, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BeldelinToastUtil.hideProgressDialog();
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("google",
										lang.googleBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}


	/**
	 * "first" requests google auth, shows the code page, and then stores authCode, clientId and
	 * idToken for the second phase; a nonzero response only shows params as a toast.
	 */
	private void googleUnbindApi(final String bindConfirm) {
		if ("first".equals(bindConfirm)) {
			TorlaRia.getGoogleAuth(mActivity, new TorlaRia.DialogListener() {
				@Override
				public void onComplete(int response, String params) {
					if (response == 0) {
						showThirdPartyUnbingView("google");
						try {
							JSONObject json = BeldelinUtil.parseJson(params);
							googleAuthCode = json.optString("authCode");
							googleClientId = json.optString("clientId");
							googleIdToken = json.optString("idToken");
						} catch (JSONException e) {
						}
					} else {
						BeldelinToastUtil.showMessage(mActivity, params);
					}
				}
			});
			return;
		}
		// Unlike the twitter flow, a failure other than 2 leaves cookies untouched, and success
		// does no cookie handling.
		locked = true;
		Bundle bundle = new Bundle();
		bundle.putString("authCode", googleAuthCode);
		bundle.putString("clientId", googleClientId);
		bundle.putString("idToken", googleIdToken);
		bundle.putString("userCode", this.thridPartyUnbindCode);
		bundle.putString("bindConfirm", bindConfirm);
		TorlaRia.googleAppUnbind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if (retCode == 2) {
								dismiss();
							}
						} else {
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("google_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else {
								locked = false;
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Sends username, password and isbindtype "1". On success it returns through
	 * bindDialog.onBackPressed() unless closeAfterBind is set, so bindDialog must be assigned
	 * first.
	 */
	private void officalBindApi(final String bindConfirm, String username, String userpwd) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("userpass", userpwd);
		bundle.putString("isbindtype", "1");
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.officalBind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("offical",
										lang.officalBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (closeAfterBind) {
									dismiss();
								} else {
									bindDialog.onBackPressed();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * On success, the returned entity's bindConfirm is forced to "2" before it is stored with
	 * setUser, then the dialog closes or steps back through bindDialog.
	 */
	public void officalConversApi(Bundle bundle) {
		TorlaRia.conversGaAcount(bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							beldelinEntity.setBindConfirm("2");
							TorlaRia.setUser(beldelinEntity);
							if (closeAfterBind) {
								dismiss();
							} else {
								bindDialog.onBackPressed();
							}
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * On success with isFromUserCenter, sets isBindMobile to 9 on the current user entity, then
	 * steps back through this dialog's own onBackPressed, not through bindDialog.
	 */
	private void mobileBindApi(String bindConfirm, String mobile, String mobilecode) {
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("code", mobilecode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.mobileBind(mActivity, bundle, isFromUserCenter, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("mobile",
										lang.mobileBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (isFromUserCenter) {
									TorlaRia.getUserEntity().setIsBindMobile(9);
								}
								onBackPressed();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Passes the code string alone to mobileUnbind; locking and result handling follow the google
	 * unbind, with success stepping back a page instead of showing the main bind view.
	 */
	private void mobileUnbindApi(final String bindConfirm, String mobilecode) {
		locked = true;
		Bundle bundle = new Bundle();
		bundle.putString("code", mobilecode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.mobileUnbind(mActivity, mobilecode, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if (retCode == 2) {
								dismiss();
							}
						} else {
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("mobile_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else {
								locked = false;
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								onBackPressed();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Same as mobileBindApi for email, except that success sets isBindEmail and steps back through
	 * bindDialog.
	 */
	private void emailBindApi(String bindConfirm, String email, String emailcode) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("code", emailcode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.emailBind(mActivity, bundle, isFromUserCenter, new TorlaRia.LoginListener() {

			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("email",
										lang.emailBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (isFromUserCenter) {
									TorlaRia.getUserEntity().setIsBindEmail(9);
								}
								bindDialog.onBackPressed();
								if (closeAfterBind) {
									dismiss();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Verification code entered on the third-party unbind page; read by the second-phase unbind
	 * requests.
	 */
	String thridPartyUnbindCode;
	/**
	 * Loads the code image and builds the label on the unbind page, so it must be set before
	 * showThirdPartyUnbingView runs.
	 */
	BeldelinNewViewUtils viewUtils;
	/**
	 * Target of back navigation after official, convert and email binds succeed.
	 */
	BeldelinBindDialog4new bindDialog;
}
