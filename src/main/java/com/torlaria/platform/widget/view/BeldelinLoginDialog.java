/*
 * Builds a multi-page login dialog on one shared mainLayout: each page method clears the layout,
 * records its page number in showPage and adds freshly built views. The click handlers on those
 * views call the static TorlaRia requests for login, registration, SMS codes and password
 * recovery. Replies arrive through LoginListener or FindpswListener callbacks, which either report
 * success to the caller's listener, set islogin and dismiss, show a toast, or switch to the next
 * page. Back presses read showPage to choose the previous page, and isDefualt picks which of the
 * two entry pages to return to. When a login returns code 100, the inner DialogActivity asks for
 * confirmation and on OK repeats that login with confirm_status set to "1".
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;
import com.torlaria.platform.widget.BeldelinViewUtils;

/**
 * beldelinLoginPage is built from onCreate. defualLoginDialog is public; once it has run it sets
 * isDefualt, and every back path that leads to an entry page then rebuilds it instead of
 * beldelinLoginPage.
 */
public class BeldelinLoginDialog extends BeldelinBaseAppDialog {
	BeldelinLang lang;
	/**
	 * Source of every visible label and error toast. It is also handed to viewUtils.setLang before
	 * the pages that build input forms.
	 */
	SwiftLang lang1;
	Activity mActivity;
	/**
	 * Builds the stock input rows and button bars. Pages find the fields and buttons inside them
	 * by the tags editTag, buttonTag, OKBTN and CANCELBTN, or by child index. Those tags and child
	 * orders must match what BeldelinNewViewUtils produces.
	 */
	BeldelinNewViewUtils viewUtils;
	BeldelinLoginDialog loginDialog;
	/**
	 * Caller's callback. It receives 0 with the entity on success and the returned code with a
	 * null entity on a login failure. It receives -101 when the confirmation is cancelled and -102
	 * when the dialog is dismissed without a login.
	 */
	TorlaRia.LoginListener listener;
	/**
	 * Shared between the recovery pages. vcodeEt is rebound by showFindPsdStep1,
	 * showFindPsdByPhone and showFindPsdByEmail, so each OK handler reads whichever code field the
	 * latest page installed.
	 */
	EditText userEt;
	EditText vcodeEt;
	/**
	 * Only gates back navigation from page 1 and from unrecognised page numbers. When it is false,
	 * back on those pages leaves the dialog open.
	 */
	private boolean canClose = false;
	// page currently shown; drives the back navigation
	private int showPage = 0;
	/**
	 * Set before every dismiss that follows a success, so the dismiss override does not also send
	 * the -102 cancel result.
	 */
	boolean islogin = false;
	/**
	 * Reused across auto-login taps. Only interfaceStyle is put into it, so each tap overwrites
	 * the same key.
	 */
	Bundle params4login = new Bundle();
	/**
	 * Shared result handler for auto-login and SMS login. The work is posted with runOnUiThread,
	 * so the toast and dismiss run on the main thread whichever thread delivers the result.
	 */
	TorlaRia.LoginListener mloginlistener = new TorlaRia.LoginListener() {
		@Override
		public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
			mActivity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Success reports to the caller first, then sets islogin before dismiss, so
					// the override sends no extra -102.
					if (retCode == 0) {
						listener.onComplete(0, retMsg, beldelinEntity);
						islogin = true;
						dismiss();
					} else {
						// A failure keeps the dialog open on the current page so the user can
						// retry.
						BeldelinToastUtil.showMessage(mActivity, retMsg);
						listener.onComplete(retCode, retMsg, null);
					}
				}
			});
			
		}
	};
	
	/**
	 * Only stores state. The page views are built later, when onCreate runs.
	 */
	public BeldelinLoginDialog(Activity activity, boolean canClose, TorlaRia.LoginListener loginListener) {
		super(activity, 298);
		this.mActivity = activity;
		lang = BeldelinLang.getInstance();
		lang1 = SwiftLang.getInstance();
		viewUtils = new BeldelinNewViewUtils(mActivity);
		listener = loginListener;
		this.canClose = canClose;
	}

	/**
	 * Replaces the callback used by all later results, including the -102 sent by dismiss.
	 */
	public void setListener(TorlaRia.LoginListener listener) {
		this.listener = listener;
	}
	
	public void setCanClose(boolean canClose){
		this.canClose = canClose;
	}

	/**
	 * Rebuilds the standard login page each time the dialog is created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginDialog = this;
		beldelinLoginPage();
	}

	/**
	 * Standard entry page: an auto-login header button, an optional account form, a scrollable
	 * column of third-party buttons and an optional tip. Each section is added only when its
	 * BeldelinConf flag equals "1", so a missing or different value hides it.
	 */
	private void beldelinLoginPage() {
		mainLayout.removeAllViews();
		showPage = 1;
		setAutoBtn(true);
		setAutoTxt(lang1.autoLoginTxt());
		setImg();
		setAutoLoginListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// interfaceStyle "1" is the only parameter this page adds to the auto-login
				// request.
				params4login.putString("interfaceStyle", "1");
				TorlaRia.autoLogin(mActivity,params4login,mloginlistener);
			}
		} );
		final LinearLayout user = viewUtils.creatEditView();
		// The field sits inside the row from creatEditView and is found by the tag editTag.
		final EditText usernameEt = (EditText) user.findViewWithTag("editTag");
		usernameEt.setHint(lang1.userNameTxt());
		final LinearLayout psdll = viewUtils.creatEditView();
		final EditText password = (EditText) psdll.findViewWithTag("editTag");
		password.setHint(lang1.passwordTxt());
		LinearLayout findPswll = new LinearLayout(mActivity);
		LayoutParams findpsd_param = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(14));
		findpsd_param.setMargins(dip2px(25), 0, dip2px(25), 0);
		findPswll.setLayoutParams(findpsd_param);
		findPswll.setGravity(Gravity.RIGHT);
		final TextView findPswtv = new TextView(mActivity);
		findPswtv.setText(lang1.forgetPswTxt());
		findPswtv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		findPswtv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPswtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		findPswtv.setTextColor(Color.parseColor("#a7a8a8"));
		findPswtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFindPsdStep1();
			}
		});
		findPswll.addView(findPswtv);
		final LinearLayout btnll = viewUtils.creatBindBtn("#2ba785", 1, lang1.signInTxt());
		btnll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String username = usernameEt.getText().toString();
				// An empty username or password stops with a toast before any request. Only the
				// password is trimmed, so spaces around the username are sent as typed.
				if (TextUtils.isEmpty(username)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return;
				}
				String userpassword = password.getText().toString();
				if (TextUtils.isEmpty(userpassword)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.passwordErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("username", username);
				params.putString("userpass", userpassword.trim());
				params.putString("auto_name", TorlaRia.getAutoName());
				// confirm_status "0" marks the first attempt. A code-100 reply makes
				// officalApiLogin resend this same bundle with "1" after the user confirms.
				params.putString("confirm_status", "0");
				officalApiLogin(params);
			}
		});
		View dl = new View(mActivity);
		dl.setBackgroundResource(R.drawable.invalid_name);
		LayoutParams dl_p = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(3));
		dl_p.setMargins(dip2px(30), dip2px(5), dip2px(30), dip2px(0));
		dl.setLayoutParams(dl_p);
		// The account form (fields, forgot link, sign-in button and divider) appears only when
		// account_login is "1".
		if ("1".equals(BeldelinConf.getParam("account_login"))){
			mainLayout.addView(user); mainLayout.addView(psdll); mainLayout.addView(findPswll); 
			mainLayout.addView(btnll); mainLayout.addView(dl);
		}
		ScrollView scollview = new ScrollView(mActivity);
		// The scroll area is 170 dp tall, or 170 - 70 = 100 dp when isScreenChange() is true, so
		// the third-party list starts scrolling sooner in that case.
		int sll_h = 170;
		if(isScreenChange()){
			sll_h = 170 - 70 ;
		}
		LayoutParams sl_p = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(sll_h));
		scollview.setLayoutParams(sl_p);
		mainLayout.addView(scollview);
		LinearLayout thirdsll = new LinearLayout(mActivity);
		thirdsll.setOrientation(LinearLayout.VERTICAL);
		// The inner column reuses the scroll view's params, so it gets the same fixed height and
		// centres the buttons within it.
		thirdsll.setLayoutParams(sl_p);
		thirdsll.setGravity(Gravity.CENTER);
		scollview.addView(thirdsll);
		LinearLayout godll = viewUtils.creatBindBtn("#dd4b39", R.drawable.google_plus, lang1.googleLoginTxt());
		godll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// On this page the third-party buttons start the login straight away with
				// confirm_status "0". They skip the isBindAccount check that defualLoginDialog
				// applies.
				googleApiLogin("0");
			}
		});
		if ("1".equals(BeldelinConf.getParam("google_login"))){ thirdsll.addView(godll); }
		
		LinearLayout fbdll = viewUtils.creatBindBtn("#315096", R.drawable.facebook, lang1.facebookLoginTxt());
		fbdll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				facebookApiLogin("0");
			}
		});
		if ("1".equals(BeldelinConf.getParam("facebook_login"))) { thirdsll.addView(fbdll); }
		
		LinearLayout morell = viewUtils.creatBindBtn("#2ba785", 1, lang1.moreLoginsTxt());
		morell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				moreLoginPage();
			}
		});
		// isShowMore is true only when sms_login is "1", because the SMS button is the only login
		// option moreLoginPage adds besides back.
		if (isShowMore()){ thirdsll.addView(morell); }
		LinearLayout othersll = new LinearLayout(mActivity);
		othersll.setOrientation(LinearLayout.HORIZONTAL);
		othersll.setPadding(0, dip2px(5), 0, 0 );
		// The row is attached before its params and children are set. That order works because the
		// views are laid out only after the page is built.
		if ("1".equals(BeldelinConf.getParam("account_login"))){thirdsll.addView(othersll);} 
		LayoutParams others_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		others_lp.setMargins(dip2px(25), 0, dip2px(25), 0);
		othersll.setLayoutParams(others_lp);
		othersll.setGravity(Gravity.RIGHT);
		TextView account = new TextView(mActivity);
		account.setText(lang1.accountTxt());
		account.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		account.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		account.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		account.setTextColor(Color.parseColor("#d7d0c5"));
		othersll.addView(account);
		
		TextView sign = new TextView(mActivity);
		sign.setText(lang1.signUpTxt());
		sign.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		sign.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		sign.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		sign.setTextColor(Color.parseColor("#2ba785"));
		sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSignUpSimple();
			}
		});
		othersll.addView(sign);
		// The tip TextView is always built but is added only when login_interface_tip is
		// non-empty.
		String login_tip = BeldelinConf.getParam("login_interface_tip"); 
		TextView logintip = viewUtils.getTextview(login_tip);
		if(!TextUtils.isEmpty(login_tip)){ mainLayout.addView(logintip); }
	}

	
	/**
	 * Secondary list opened from the more-logins button. showPage 2 makes back return to whichever
	 * entry page isDefualt selects.
	 */
	private void moreLoginPage() {
		showPage = 2;
		
		mainLayout.removeAllViews();
		setAutoBtn(false);
		setTitleTxt(lang1.moreLoginTitle());
		ScrollView scollview = new ScrollView(mActivity);
		LayoutParams sl_pm = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(175));
		scollview.setLayoutParams(sl_pm);
		mainLayout.addView(scollview);
		LinearLayout ll_all = new LinearLayout(mActivity);
		ll_all.setOrientation(LinearLayout.VERTICAL);
		ll_all.setLayoutParams(sl_pm);
		ll_all.setGravity(Gravity.CENTER);
		scollview.addView(ll_all);
		LinearLayout messagell = viewUtils.creatBindBtn("#86c9ef", R.drawable.message, lang1.messageLoginTxt());
		messagell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPhoneLoginView();
			}
		});
		// The SMS button shows only when sms_login is "1". If it is hidden, this page holds only
		// the back button.
		if("1".equals(BeldelinConf.getParam("sms_login"))){ ll_all.addView(messagell); }
	
		// the e-mail button is built but never added to the layout
		LinearLayout emailll = viewUtils.creatBindBtn("#ff9900", R.drawable.email, lang1.emailLoginTxt());
		emailll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showEmailBindView();
			}
		});
		
		// Back goes through onBackPressed, so the showPage switch picks the destination.
		LinearLayout backll = viewUtils.creatBindBtn("#2ba785", 1, lang1.backTxt());
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		ll_all.addView(backll);
	}

	/**
	 * Returns true when the current user entity has no Facebook, Google or official account name,
	 * that is, when all three are null or empty. The handlers in defualLoginDialog and
	 * simpleLoginPage use a true result to show a confirmation before logging in.
	 */
	public boolean isBindAccount() {
		String fbaccount = TorlaRia.getUserEntity().getFbUserName();
		String ggaccount = TorlaRia.getUserEntity().getGgUserName();
		String offaccount = TorlaRia.getUserEntity().getOfficialName();
		if(TextUtils.isEmpty(fbaccount) &&  TextUtils.isEmpty(ggaccount) && TextUtils.isEmpty(offaccount)){
			return true;
		}
		return false;
	}

	public boolean isShowMore(){
		if("1".equals(BeldelinConf.getParam("sms_login")) ){
			return true;
		}
		return false;
	}
	
	/**
	 * SMS login page. It holds a phone field, a code row with a send button, a second input
	 * labelled vCodeTxt with the creatVcodeLayout block, and OK and cancel buttons. The send
	 * button needs the second input to be non-empty and sends it with the phone number to
	 * getMobileCode. OK sends the phone number and the code from the button row to mobileLogin.
	 */
	public void showPhoneLoginView() {
		showPage = 7;
		mainLayout.removeAllViews();
		setTitleTxt(lang1.loginTile());
		viewUtils.setLang(lang1);
		LinearLayout.LayoutParams btn_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		btn_lp.setMargins(0, dip2px(0), 0, 0);
		final LinearLayout phoell = viewUtils.creatInputView2(lang1.mobileTxt());
		phoell.setLayoutParams(btn_lp);
		mainLayout.addView(phoell);
		final EditText phoneet = (EditText)phoell.findViewWithTag("editTag");
		
		final TextView codetv = new TextView(mActivity);
		codetv.setText(lang1.codeTxt());
		codetv.setPadding(dip2px(20), 0, 0, 0);
		codetv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		codetv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		codetv.setTextColor(Color.parseColor("#000000"));
		mainLayout.addView(codetv);
		
		
		final LinearLayout vcodell = viewUtils.creatInputViewWithBtn("",150);
		vcodell.setLayoutParams(btn_lp);
		// The code field is child 0 of the row from creatInputViewWithBtn. The send button is
		// found in the same row by buttonTag.
		final EditText codeet = (EditText) vcodell.getChildAt(0).findViewWithTag("editTag");
		
		final LinearLayout usercode = viewUtils.creatInputView2(lang1.vCodeTxt());
		usercode.setLayoutParams(btn_lp);
		final EditText usercodeedt = (EditText) usercode.findViewWithTag("editTag");
		final TextView btnTv = (TextView) vcodell.findViewWithTag("buttonTag");
		btnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The send button reads usercodeedt, the separate vCodeTxt input, not the code
				// field in its own row.
				String vCode = usercodeedt.getText().toString();
				if(TextUtils.isEmpty(vCode)){
					BeldelinToastUtil.showMessage(mActivity, lang1.vCodeErr());
					return;
				}
				refreshCode(btnTv, lang1.sendTxt());
				TorlaRia.getMobileCode(mActivity, "login", phoneet.getText().toString(), vCode, new TorlaRia.DialogListener() {
					
					@Override
					public void onComplete(int reCode, String reMsg) {
						// lock is a base-class field. Every reply except code 46 clears it, so
						// only a 46 reply leaves it as it was.
						if (reCode != 46) {
							lock = false;
						}
					}
				});
					
			}
		});
		mainLayout.addView(vcodell);
		
		final LinearLayout vcode = viewUtils.creatVcodeLayout();
		LayoutParams vcode_lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vcode_lp.setMargins(0, 0, 0, 0);
		vcode.setLayoutParams(vcode_lp);
		mainLayout.addView(usercode);
		mainLayout.addView(vcode);
		final LinearLayout subsbtnlayout = viewUtils.creatSubBtns();
		LayoutParams subsbtnlayout_p = (LayoutParams) subsbtnlayout.getLayoutParams();
		subsbtnlayout_p.setMargins(0, dip2px(0), 0, dip2px(8));
		subsbtnlayout.setLayoutParams(subsbtnlayout_p);
		final TextView okbtn = (TextView) subsbtnlayout.findViewWithTag("OKBTN");
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// mobileStr and mobileCodeStr are stored on the dialog before validation, so they
				// hold the last tapped values even when a check fails.
				mobileStr = phoneet.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				mobileCodeStr = codeet.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}
				Bundle bundle = new Bundle();
				
				bundle.putString("mobile", mobileStr);
				bundle.putString("code", mobileCodeStr);
				// The result goes to mloginlistener: success closes the dialog, failure toasts and
				// stays on this page.
				TorlaRia.mobileLogin(mActivity, bundle, mloginlistener);
			}
		});
		TextView cancelbtn = (TextView) subsbtnlayout.findViewWithTag("CANCELBTN");
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mainLayout.addView(subsbtnlayout);
	}

	/**
	 * First recovery step: a username and a verification code, sent as Setup1. The reply's mobile
	 * and email pick the next page. Both non-empty opens the chooser (step 2), only mobile opens
	 * the phone page, and only email opens the e-mail page. If both are empty after a 0 reply, the
	 * page stays as it is.
	 */
	private void showFindPsdStep1() {
		showPage = 4;
		setAutoBtn(false);
		setTitleTxt(lang1.retrieveTitle());
		mainLayout.removeAllViews();
		viewUtils.setLang(lang1);
		View.OnClickListener okl = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (TextUtils.isEmpty(userEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return;
				}
				if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}
				Bundle bundle = new Bundle();
				// Saved on the dialog because the phone page later reads userNameStr, not its own
				// parameter, for user_name.
				userNameStr = userEt.getText().toString();
				bundle.putString("user_name", userNameStr);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup1");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {

					@Override
					public void onComplete(int retcode, final String retmsg, final String mobile, final String email) {
						// Every branch posts to the UI thread because each one either toasts or
						// rebuilds mainLayout.
						if (retcode != 0) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});
							return;
						}
						if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email)){
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdStep2(mobile, email, userNameStr);
								}
							});
							
						}else if (!TextUtils.isEmpty(mobile)) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdByPhone(mobile, userNameStr);
								}
							});
						}else if (!TextUtils.isEmpty(email)) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdByEmail(email, userNameStr);
								}
							});
						}
						
					}
				});
			}
		};
		View.OnClickListener cancell = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		};
		final LinearLayout findpsdstep1 = viewUtils.findPsdStep1(okl,cancell);
		// findPsdStep1 puts the username row at child 0 and the code row at child 1. These indices
		// must stay in step with that layout.
		userEt = (EditText) findpsdstep1.getChildAt(0).findViewWithTag("editTag");
		vcodeEt = (EditText) findpsdstep1.getChildAt(1).findViewWithTag("editTag");
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(findpsdstep1);
		
	}
	
	/**
	 * Chooser between phone and e-mail recovery. viewUtils.checked equal to 1 selects the phone
	 * page; any other value selects e-mail.
	 */
	private void showFindPsdStep2(final String mobile, final String email, final String username) {
		showPage = 5;
		setAutoBtn(false);
		setTitleTxt(lang1.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okl = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (viewUtils.checked == 1) {
					showFindPsdByPhone(mobile, username);
				} else {
					showFindPsdByEmail(email, username);
				}
			}
		};
		View.OnClickListener cancell = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		final LinearLayout findPsdstep2 = viewUtils.findPsdStep2(okl, cancell);
		mainLayout.addView(findPsdstep2);
	}

	/**
	 * Second recovery step by SMS. It sends the entered code as Setup2 with verify_type mobile,
	 * and on code 0 opens showChangePsw for the username parameter. The user_name key comes from
	 * the field userNameStr instead, and is left out when that field is empty.
	 */
	private void showFindPsdByPhone(final String mobile,final String username) {
		showPage = 6;	
		setAutoBtn(false);
		setTitleTxt(lang1.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okl = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				if (!TextUtils.isEmpty(userNameStr)) {
					bundle.putString("user_name", userNameStr);
				} 
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String mobile, String email) {
						if (retcode == 0) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(username);
								}
							} );
						} else {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});	
						}
					}
				});
			}
		};
		View.OnClickListener cancell = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		// The code row is child 1 of the findPsdWays layout. vcodeEt is rebound to it so the OK
		// handler above reads this page's field.
		final LinearLayout viewBtn = viewUtils.findPsdWays("Number :"+mobile,okl,cancell);
		vcodeEt = (EditText) viewBtn.getChildAt(1).findViewWithTag("editTag");
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(viewBtn);
	}

	/**
	 * Same flow as the phone page, but with verify_type email. showPage is also 6, so back returns
	 * to step 1. Here user_name always comes from the userName argument.
	 */
	private void showFindPsdByEmail(final String email, final String userName) {
		showPage = 6;
		setAutoBtn(false);
		setTitleTxt(lang1.mailRetrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okl = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("user_name", userName);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "email");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String mobile, String email) {
						if (retcode == 0) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
								}
							} );
						} else {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});
						}
					}
				});
				
			}
		};
		View.OnClickListener cancell = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		final LinearLayout viewBtn = viewUtils.findPsdWays("E-mail :"+email,okl,cancell);
		vcodeEt = (EditText) viewBtn.getChildAt(1).findViewWithTag("editTag");
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(viewBtn);
	}
	
	/**
	 * Final recovery step. It sends user_name, the code, the new password and Setup3, and on
	 * success returns to beldelinLoginPage. An empty code or password makes OK return silently, with
	 * no toast.
	 */
	public void showChangePsw(final String username) {
		showPage = 9;
		setAutoBtn(false);
		setTitleTxt(lang1.modifyPasswordTxt());
		mainLayout.removeAllViews();
		final LinearLayout changePsw = viewUtils.changPasswordByCode(username);
		// changPasswordByCode puts the code row at child 1, the password row at child 2 and the
		// OK/cancel bar at child 3.
		final EditText vcodeet = (EditText) changePsw.getChildAt(1).findViewWithTag("editTag");
		final EditText passwordet = (EditText) changePsw.getChildAt(2).findViewWithTag("editTag");
		TextView okbtn = (TextView) changePsw.getChildAt(3).findViewWithTag("OKBTN");
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(vcodeet.getText().toString())
						|| TextUtils.isEmpty(passwordet.getText().toString())) {
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("user_name", username);
				bundle.putString("usercode", vcodeet.getText().toString());
				bundle.putString("password", passwordet.getText().toString());
				bundle.putString("setup", "Setup3");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int retcode, final String retmsg, String mobile, String email) {
						if (retcode == 0) {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									beldelinLoginPage();
								}
							});
						} else {
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});
							
						}
					}
				});
			}
		});
		TextView cancelbtn = (TextView) changePsw.getChildAt(3).findViewWithTag("CANCELBTN");
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mainLayout.addView(changePsw);
	}
	
	/**
	 * Only cancel has an action, through onBackPressed. showPage is left as it was, so back
	 * follows the rule for the page shown before this one.
	 */
	private void showFindPsdErr() {
		setTitleTxt(lang1.retrieveTitle());
		mainLayout.removeAllViews();
		View.OnClickListener okl = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		};
		View.OnClickListener canell = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		final LinearLayout errView = viewUtils.findPsdErrPage(okl, canell);
		mainLayout.addView(errView);
	}
	
	/**
	 * Registration fields, rebound each time showSignUpSimple builds its form.
	 */
	EditText userName;
	EditText psd;
	EditText confirmPsd;
	/**
	 * Registration page. The username, password and confirmation must be non-empty and the two
	 * passwords equal; otherwise a toast is shown. A successful officalRegist counts as a login:
	 * the caller gets code 0 and the dialog closes. Failures only toast and do not call the
	 * listener.
	 */
	private void showSignUpSimple() {
		showPage = 3;
		setTitleTxt(lang1.signUpTitle());	
		setAutoBtn(false);
		mainLayout.removeAllViews();
		viewUtils.setLang(lang1);
		View.OnClickListener okl = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String username = userName.getText().toString();
				if (TextUtils.isEmpty(username)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return ;
				}
				String password = psd.getText().toString();
				if (TextUtils.isEmpty(password)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.passwordErr());
					return;
				}
				String confirm = confirmPsd.getText().toString();
				if (TextUtils.isEmpty(confirm)){
					BeldelinToastUtil.showMessage(mActivity, lang1.confirmPsdErr());
					return;
				}
				// An empty confirmation and a mismatch show the same confirmPsdErr toast. For
				// example, "abc" and "abd" stop here.
				if (!password.equals(confirm)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.confirmPsdErr());
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("username", username);
				bundle.putString("userpass", password.trim());
				bundle.putString("auto_name", TorlaRia.getAutoName());
				bundle.putString("isbindtype", "0");
				TorlaRia.officalRegist(mActivity, bundle, new TorlaRia.LoginListener() {
					
					@Override
					public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (retCode == 0) {
									BeldelinToastUtil.showMessage(mActivity, lang1.registSucNotice());
									listener.onComplete(0, retMsg, beldelinEntity);
									islogin = true;
									dismiss();
								} else {
									BeldelinToastUtil.showMessage(mActivity, retMsg);
								}
							}
						});
					}
				});	
			}
		};
		View.OnClickListener cancell = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		};
		final LinearLayout signUpSimple = viewUtils.signUpSimple(okl,cancell);
		// Rows are found by tag rather than position (TAG_USERLL, TAG_PSDLL, TAG_CONFIRM_PSDLL),
		// and each row holds an editTag field.
		View user = signUpSimple.findViewWithTag("TAG_USERLL"); 
		userName = (EditText) user.findViewWithTag("editTag");
		View psdll = signUpSimple.findViewWithTag("TAG_PSDLL");
		psd = (EditText) psdll.findViewWithTag("editTag");
		View conformll = signUpSimple.findViewWithTag("TAG_CONFIRM_PSDLL");
		confirmPsd = (EditText) conformll.findViewWithTag("editTag");
		confirmPsd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mainLayout.addView(signUpSimple);
		String regist_tip = BeldelinConf.getParam("regist_interface_tip"); 
		TextView registtip = viewUtils.getTextview(regist_tip);
		if(!TextUtils.isEmpty(regist_tip)){ mainLayout.addView(registtip); }
	}
	
	/**
	 * Last values entered on the SMS, recovery and e-mail pages, kept on the dialog between taps.
	 */
	String mobileStr = "";
	String mobileCodeStr = "";
	String userNameStr = "";
	String emailStr = "";
	String emailCodeStr = "";
	/**
	 * E-mail page. Its code button calls getEmailCode with the typed address. OK only checks that
	 * the address and code are non-empty and stores them in emailStr and emailCodeStr.
	 */
	public void showEmailBindView() {
		showPage = 8;
		mainLayout.removeAllViews();
		setTitleTxt(lang1.bindingTitle());
		final LinearLayout emaill =viewUtils.creatInputView(lang1.emailTxt(), 170, 30, 30);
		mainLayout.addView(emaill);
		final EditText emailet = (EditText) emaill.findViewWithTag("editTag");
		
		final LinearLayout emailCodell = viewUtils.creatInputViewWithBtn(lang1.codeTxt(), 108);
		mainLayout.addView(emailCodell);
		// The code field is child 0 of the row from creatInputViewWithBtn; the send button is
		// found by buttonTag.
		final EditText emailCodeet = (EditText) emailCodell.getChildAt(0).findViewWithTag("editTag");
		TextView btnTv = (TextView) emailCodell.findViewWithTag("buttonTag");
		btnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TorlaRia.getEmailCode(mActivity, "login", emailet.getText().toString());
			}
		});
		final LinearLayout subsbtnlayout = viewUtils.creatSubBtns();
		LayoutParams subbtn_lp = (LayoutParams) subsbtnlayout.getLayoutParams();
		subbtn_lp.setMargins(0, dip2px(24), 0, dip2px(10));
		subsbtnlayout.setLayoutParams(subbtn_lp);
		TextView okbtn = (TextView) subsbtnlayout.findViewWithTag("OKBTN");
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				emailStr = emailet.getText().toString();
				if (TextUtils.isEmpty(emailStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.emailErr());
					return;
				}
				emailCodeStr = emailCodeet.getText().toString();
				if (TextUtils.isEmpty(emailCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return ;
				}
			}
		});
		TextView cnaclebtn = (TextView) subsbtnlayout.findViewWithTag("CANCELBTN");
		cnaclebtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
				
			}
		});
		mainLayout.addView(subsbtnlayout);
	}
	
	/**
	 * Once defualLoginDialog has run, this stays true, so back from pages 2, 3, 4 and 10 rebuilds
	 * that page. Nothing in this class sets it back to false.
	 */
	private boolean isDefualt = false;
	/**
	 * Alternative entry page: a large auto-login button, Google and Facebook buttons shown
	 * according to their flags, and a login/sign-up button pair shown when account_login is "1".
	 * An optional login tip goes underneath.
	 */
	public void defualLoginDialog() {
		mainLayout.removeAllViews();
		setAutoBtn(false);
		setImg();
		isDefualt = true;
		LinearLayout autobtn = viewUtils.creatBindBtn("#eb904d", 1, lang1.autoLoginBtnTxt());
		autobtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				params4login.putString("interfaceStyle", "1");
				TorlaRia.autoLogin(mActivity,params4login,mloginlistener);
			}
		});
		mainLayout.addView(autobtn);
		LinearLayout godll = viewUtils.creatBindBtn("#dd4b39", R.drawable.google_plus, lang1.googleLoginTxt());
		godll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the user has no linked account name, the login does not start directly. A
				// DialogActivity shows loginNotice, and its OK button runs the Google login with
				// confirm_status "0".
				if(isBindAccount()){
					Bundle bundle = new Bundle();
					bundle.putString("confirm_status", "0");
					DialogActivity dialogActivity = new DialogActivity("google", lang1.loginNotice(), bundle);
					BeldelinActivityUtil.start(mActivity, dialogActivity);
					return;
				}
				googleApiLogin("0");
			}
			
		});
		if ("1".equals(BeldelinConf.getParam("google_login"))) {
			mainLayout.addView(godll);
		}
		
		LinearLayout fbdll = viewUtils.creatBindBtn("#315096", R.drawable.facebook, lang1.facebookLoginTxt());
		fbdll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same check as the Google button. OK in the confirmation runs the Facebook login
				// with confirm_status "0".
				if(isBindAccount()){
					Bundle bundle = new Bundle();
					bundle.putString("confirm_status", "0");
					
					DialogActivity dialogActivity = new DialogActivity("facebook", lang1.loginNotice(), bundle);
					BeldelinActivityUtil.start(mActivity, dialogActivity);
					return;
				}
				facebookApiLogin("0");
			}
			
		});
		if ("1".equals(BeldelinConf.getParam("facebook_login"))) {
			mainLayout.addView(fbdll);
		}
		
		// The OK/cancel pair from creatSubBtns is restyled as login and sign-up. Login opens
		// simpleLoginPage and sign-up opens showSignUpSimple.
		LinearLayout btnll = viewUtils.creatSubBtns();
		LayoutParams btnll_p = (LayoutParams) btnll.getLayoutParams();
		btnll_p.setMargins(0, dip2px(22), 0, dip2px(26));
		btnll.setLayoutParams(btnll_p);
		final TextView okbtn = (TextView) btnll.findViewWithTag("OKBTN");
		okbtn.setText(lang1.loginBtnTxt());
		okbtn.setPadding(0, 0, 0, 0);
		okbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		okbtn.setLayoutParams(new LayoutParams(dip2px(97), dip2px(32)));
		okbtn.setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(22), 0, 0, Color.parseColor("#2ba785")));
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				simpleLoginPage();
			}
		});
		final TextView cancelbtn = (TextView) btnll.findViewWithTag("CANCELBTN");
		cancelbtn.setText(lang1.signUpTxt());
		cancelbtn.setPadding(0,0, 0, 0);
		cancelbtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(11));
		cancelbtn.setBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(dip2px(20), 0, 0, Color.parseColor("#2ba785")));
		LayoutParams k2p = new LayoutParams(dip2px(97), dip2px(32));
		k2p.setMargins(dip2px(20), 0, 0, 0);
		cancelbtn.setLayoutParams(k2p);
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSignUpSimple();
			}
		});
		if ("1".equals(BeldelinConf.getParam("account_login"))) {
			mainLayout.addView(btnll);
		}
		String login_tip = BeldelinConf.getParam("login_interface_tip"); 
		TextView logintip = viewUtils.getTextview(login_tip);
		if(!TextUtils.isEmpty(login_tip)){ mainLayout.addView(logintip); }
	}
	

	/**
	 * Account form opened from defualLoginDialog. showPage 10 makes back return there, or to
	 * beldelinLoginPage when isDefualt is false.
	 */
	private void simpleLoginPage(){
		mainLayout.removeAllViews();
		showPage = 10;
		setTitleTxt(lang1.loginTile());
		final LinearLayout user = viewUtils.creatEditView();
		LayoutParams user_p = (LayoutParams) user.getLayoutParams();
		// The row's existing params are edited in place before the row is added, so the new
		// margins apply without a setLayoutParams call.
		user_p.setMargins(dip2px(25), dip2px(5), dip2px(25), dip2px(8));
		final EditText usernameEt = (EditText) user.findViewWithTag("editTag");
		usernameEt.setHint(lang1.userNameTxt());
		mainLayout.addView(user);
		final LinearLayout psdll = viewUtils.creatEditView();
		final EditText password = (EditText) psdll.findViewWithTag("editTag");
		password.setHint(lang1.passwordTxt());
		mainLayout.addView(psdll);
		LinearLayout findPswll = new LinearLayout(mActivity);
		mainLayout.addView(findPswll);
		LayoutParams findpsd_param = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(29));
		findpsd_param.setMargins(dip2px(25), 0, dip2px(25), 0);
		findPswll.setLayoutParams(findpsd_param);
		findPswll.setGravity(Gravity.RIGHT);
		final TextView findPswtv = new TextView(mActivity);
		findPswtv.setText(lang1.forgetPswTxt());
		findPswtv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		findPswtv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		findPswtv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(12));
		findPswtv.setTextColor(Color.parseColor("#a7a8a8"));
		findPswtv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showFindPsdStep1();
			}
		});
		findPswll.addView(findPswtv);
		LinearLayout btnll = viewUtils.creatSubBtns();
		LayoutParams btnll_p = (LayoutParams) btnll.getLayoutParams();
		btnll_p.setMargins(0, dip2px(8), 0, dip2px(10));
		btnll.setLayoutParams(btnll_p);
		final TextView okbtn = (TextView) btnll.findViewWithTag("OKBTN");
		okbtn.setText(lang1.okTxt());
		okbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final String username = usernameEt.getText().toString();
				if (TextUtils.isEmpty(username)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return;
				}
				String userpassword = password.getText().toString();
				if (TextUtils.isEmpty(userpassword)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.passwordErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("username", username);
				params.putString("userpass", userpassword.trim());
				params.putString("auto_name", TorlaRia.getAutoName());
				params.putString("confirm_status", "0");
				// Same bind check as the third-party buttons. With no linked account name, the
				// confirmation opens with the full params, and its OK sends them unchanged
				// (confirm_status "0") to officalApiLogin.
				if(isBindAccount()){
					DialogActivity dialogActivity = new DialogActivity("offical",
							lang1.loginNotice(), params);
					BeldelinActivityUtil.start(mActivity, dialogActivity);
					return;
				}
				officalApiLogin(params);
			}
		});
		final TextView cancelbtn = (TextView) btnll.findViewWithTag("CANCELBTN");
		cancelbtn.setText(lang1.cancelTxt());
		cancelbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		mainLayout.addView(btnll);
	}
	
	/**
	 * Branches on the returned code. 0 reports success and closes. 100 writes confirm_status "1"
	 * into the same bundle and opens the confirmation, whose OK repeats the call. Any other code
	 * toasts and reports that code with a null entity. Example: the first tap sends "0", the call
	 * returns 100, the user confirms, and the second call sends "1".
	 */
	public void facebookApiLogin(final String confirm_status){
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirm_status);
		TorlaRia.facebookAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			
			@Override
			public void onComplete(final int reCode, final String reMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (reCode == 0) {
							listener.onComplete(0, reMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (reCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity dialogActivity = new DialogActivity("facebook", reMsg, params);
							BeldelinActivityUtil.start(mActivity, dialogActivity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, reMsg);
							listener.onComplete(reCode, reMsg, null);
						}
					}
				});
				
			}
		});
	}
	    
	/**
	 * Same three branches as facebookApiLogin, but this callback runs them directly without
	 * posting to the UI thread. It passes false as the last argument to googleAppLogin.
	 */
	public void googleApiLogin(final String confirm_status) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirm_status);
		TorlaRia.googleAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			
			@Override
			public void onComplete(int reCode, String reMsg, BeldelinEntity beldelinEntity) {
				if (reCode == 0) {
					listener.onComplete(0, reMsg, beldelinEntity);
					islogin = true;
					dismiss();
				} else if (reCode == 100) {
					params.putString("confirm_status", "1");
					DialogActivity dialogActivity = new DialogActivity("google", reMsg, params);
					BeldelinActivityUtil.start(mActivity, dialogActivity);
				} else {
					BeldelinToastUtil.showMessage(mActivity, reMsg);
					listener.onComplete(reCode, reMsg, null);
				}
			}
		},false);
	}
	
	/**
	 * On code 100, confirm_status "1" is written into the caller's own bundle before it goes to
	 * the confirmation. The retry therefore resends every original field, such as username,
	 * userpass and auto_name.
	 */
	public void officalApiLogin(final Bundle params) {
		TorlaRia.officalLogin(mActivity, params, new TorlaRia.LoginListener() {
			
			@Override
			public void onComplete(int reCode, String reMsg, BeldelinEntity beldelinEntity) {
				if (reCode == 0) {
					listener.onComplete(0, reMsg, beldelinEntity);
					islogin = true;
					dismiss();
				} else if (reCode == 100) {
					params.putString("confirm_status", "1");
					DialogActivity dialogActivity = new DialogActivity("offical", reMsg,
							params);
					BeldelinActivityUtil.start(mActivity, dialogActivity);
				} else {
					BeldelinToastUtil.showMessage(mActivity, reMsg);
					listener.onComplete(reCode, reMsg, null);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// Every close without a login reports -102 while a listener is set. The success paths set
		// islogin first to avoid this.
		if (null != listener && !islogin) {
			listener.onComplete(-102, "user cancel.", null);
		}
		super.dismiss();
	}

	/**
	 * Calls the base handler first, then posts the page switch to the UI thread. Pages 1 and
	 * unknown numbers close only when canClose is true. Pages 2, 3, 4 and 10 go to the entry page
	 * chosen by isDefualt; 5, 6 and 9 go to recovery step 1; 7 and 8 go to moreLoginPage. Example:
	 * back on the phone-recovery page (6) rebuilds showFindPsdStep1 with empty fields.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (showPage) {
				case 1:
					if(canClose) dismiss();
					break;
				case 2:
					if (isDefualt) {
						defualLoginDialog();
					} else {
					beldelinLoginPage();
					}
					break;
				case 3:
					if (isDefualt) {
						defualLoginDialog();
					} else {
					beldelinLoginPage();
					}
					break;
				case 5:
					showFindPsdStep1();
					break;
				case 6:
					showFindPsdStep1();
					break;
				case 7:
					moreLoginPage();
					break;
				case 8:
					moreLoginPage();
					break;
				case 9:
					showFindPsdStep1();
					break;
				case 4:
					if (isDefualt) {
						defualLoginDialog();
					} else {
					beldelinLoginPage();
					}
					break;
				case 10:
					if (isDefualt) {
						defualLoginDialog();
					} else {
					beldelinLoginPage();
					}
					break;
				default:
					if(canClose) dismiss();
					break;
				}
			}
		} );
	}
	
	/**
	 * Confirmation screen started through BeldelinActivityUtil.start. It carries the channel name,
	 * the message and the bundle needed for a retry. The host activity is reached through the
	 * inherited activity field.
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
		 * Cancel finishes the host activity and reports -101 to the login dialog's listener. OK
		 * starts the retry, then finishes the host activity without waiting. The retry's result
		 * still reaches the login dialog through its own listener.
		 */
		private void showConfirmdDialog(final String channel, String msg, final Bundle params) {
			BeldelinDialog alertDialog = new BeldelinDialog(this.activity);
			alertDialog.setMessage(msg);
			alertDialog.setNegativeButton(lang1.cancelTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					DialogActivity.this.activity.finish();
					if (null != BeldelinLoginDialog.this.listener) {
						BeldelinLoginDialog.this.listener.onComplete(-101, "user cancel.", null);
					}
				}
			});
			alertDialog.setPositiveButton(lang1.okTxt(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "offical" resends the whole bundle. "google" and "facebook" resend only its
					// confirm_status. Every other channel just finishes the activity.
					switch (channel) {
					case "offical":
						officalApiLogin(params);
						break;
					case "google":
						googleApiLogin(params.getString("confirm_status"));
						break;
					case "facebook":
						facebookApiLogin(params.getString("confirm_status"));
						break;
					case "mobile":
					case "email":
					default:
						break;
					}
					DialogActivity.this.activity.finish();
				}
			});
			alertDialog.show();
		}
		
	}
	
}
