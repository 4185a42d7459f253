/*
 * Builds the pages of an account-binding dialog: an account-conversion form, the official-account
 * bind form, and Facebook bind and unbind flows. Each page clears mainLayout, inflates a fresh
 * layout, wires listeners, and applies theme styling only when BeldelinThemeUIManager.isUseUiTheme()
 * is true. The showPage field records the current page; onBackPressed uses it to pick the previous
 * page, and dismiss uses it to pick which result to send to bindlistener. Network callbacks from
 * TorlaRia are moved onto the UI thread with runOnUiThread before they touch views. mActivity,
 * lang, viewUtils and bindlistener are dereferenced without checks, so they must be set before any
 * page is shown or the dialog is dismissed.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import java.util.Arrays;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {

	/**
	 * Static, so every instance shares one value. It is checked after a successful Facebook bind
	 * or unbind to close the dialog, and reset to false only on dismiss's final path.
	 */
	public static boolean closeAfterBind = false; 		//绑定后是否关闭窗口
	EditText confirmPsd;
	/**
	 * Passed as the unbind code to facebookAppUnbind in every step other than "first".
	 */
	String thridPartyUnbindCode;
	View view;
	/**
	 * Page id read by onBackPressed and dismiss. It starts at 0, which onBackPressed routes to
	 * dismiss through its default case.
	 */
	private int showPage = 0;		// 2 官方绑定主界面
	EditText userName,psd;
	/**
	 * Defaults to true, so dismiss reports success and closes without any per-page state checks
	 * unless the user's bind confirm is "2".
	 */
	boolean isFromSetting = true;
	/**
	 * Overwritten from the official bind inputs on every submit, before validation runs, so
	 * rejected input also replaces the stored values.
	 */
	String userNamestr = "";
	String psdStr = "";
	/**
	 * Set true while a Facebook unbind request is in flight, and set back to false on failure or
	 * plain success.
	 */
	private boolean locked = false;
	Activity mActivity;
	BeldelinNewViewUtils viewUtils;
	SwiftLang lang;
	/**
	 * Receives every result that dismiss reports, as a code, a message and an optional entity.
	 */
	TorlaRia.LoginListener bindlistener;

	/**
	 * 账号转换界面（用户名、密码、确认密码）
	 */
	public void showConversGA4Simple(){
		// Clears the previous page first. This method does not set showPage, so Back still routes
		// by whichever page last set it.
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, then added to mainLayout by hand.
		view  = inflater.inflate(R.layout.beldelin_regist_layout,null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.conversGaTitle());
		setCloseBtn(view);
		View.OnClickListener backListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// Back goes through onBackPressed, so it uses the same showPage routing as the system Back
		// key.
		setBackBtn(view, backListener);
		final RelativeLayout ruser=(RelativeLayout)view.findViewById(R.id.user_rl);
		final RelativeLayout rpsd=(RelativeLayout)view.findViewById(R.id.psd_rl);
		final RelativeLayout rrepsd=(RelativeLayout)view.findViewById(R.id.repsd_rl);
		userName=(EditText)ruser.findViewById(R.id.input_et);
		userName.setHint(getHintMsg());
		psd=(EditText)rpsd.findViewById(R.id.input_et);
		psd.setHint(lang.passwordTxt());
		psd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		confirmPsd=(EditText)rrepsd.findViewById(R.id.input_et);
		confirmPsd.setHint(lang.ConfirmPswTxt());
		// Done on the last field closes the keyboard instead of moving to another field.
		confirmPsd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		confirmPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		View.OnClickListener submitListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in this order: username present, password
				// present, password length, then confirmation match. Each failure shows one toast.
				String uName=userName.getText().toString();
				if(TextUtils.isEmpty(uName)){
					BeldelinToastUtil.showMessage(mActivity,lang.userNameErr());
					return;
				}
				String password = psd.getText().toString();
				if(TextUtils.isEmpty(password)){
					BeldelinToastUtil.showMessage(mActivity,lang.passwordErr());
					return;
				}
				// Length must be 6 to 20 inclusive. A 5-character password is rejected, and 6 or
				// 20 characters pass, while 21 is rejected.
				if(password.length()<6||password.length()>20){
					BeldelinToastUtil.showMessage(mActivity,lang.psdFormatErr());
					return;
				}
				String confirmPwd = confirmPsd.getText().toString();
				// An empty confirmation is rejected even before the equality check; any mismatch
				// shows the same message.
				if(TextUtils.isEmpty(confirmPwd)||!password.equals(confirmPwd)){
					BeldelinToastUtil.showMessage(mActivity,lang.confirmPsdErr());
					return;
				}
				// The server receives the new credentials under the keys new_user_name and
				// new_password.
				Bundle params = new Bundle();
				params.putString("new_user_name", uName);
				params.putString("new_password", password);
				officalConversApi(params);
			}
		};
		TextView registOkBtn=(TextView)view.findViewById(R.id.enter_bt);
		registOkBtn.setOnClickListener(submitListener);
		registOkBtn.setText(lang.okTxt());

		// A non-empty conversion_interface_tip config value replaces the default notice text.
		String conversTipStr = BeldelinConf.getParam("conversion_interface_tip");
		if(TextUtils.isEmpty(conversTipStr)){
			conversTipStr = lang.conversNoticeTxt();
		}
		TextView bottomNoticeTxt=viewUtils.getTextview(conversTipStr);
		bottomNoticeTxt.setGravity(Gravity.CENTER);
		mainLayout.addView(bottomNoticeTxt);

		// Themed styling applies to all three input rows the same way: left icon shown, theme text
		// and hint color, regular typeface, no font padding, themed underline.
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			int textColor = BeldelinThemeUIManager.getThemeColor();
			Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(getContext());
			ImageView iv;
			Typeface customRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();

			Drawable drawLine = BeldelinThemeUIManager.getLine(getContext());
			iv = (ImageView) ruser.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			userName.setHintTextColor(textColor);
			userName.setTextColor(textColor);
			userName.setTypeface(customRegular);
			userName.setIncludeFontPadding(false);

			iv = (ImageView) rpsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			psd.setHintTextColor(textColor);
			psd.setTextColor(textColor);
			psd.setTypeface(customRegular);
			psd.setIncludeFontPadding(false);

			iv = (ImageView) rrepsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			confirmPsd.setHintTextColor(textColor);
			confirmPsd.setTextColor(textColor);
			confirmPsd.setTypeface(customRegular);
			confirmPsd.setIncludeFontPadding(false);

			ruser.findViewById(R.id.bottom_line).setBackground(drawLine);
			rpsd.findViewById(R.id.bottom_line).setBackground(drawLine);
			rrepsd.findViewById(R.id.bottom_line).setBackground(drawLine);

			registOkBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			registOkBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			registOkBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registOkBtn.setIncludeFontPadding(false);
			createGradientColorForTextView(registOkBtn);
			bottomNoticeTxt.setTextColor(BeldelinThemeUIManager.getThemeBindViewTipsTextColor());
			bottomNoticeTxt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			bottomNoticeTxt.setIncludeFontPadding(false);
			bottomNoticeTxt.setTypeface(customRegular);
		}
		requestLayoutImageView();
		setBottomBg();
	}
	/**
	 * 官方账号绑定主界面
	 */
	public void showOfficalBindView(){
		// Page 2 makes Back return to showMainBindView.
		showPage = 2;
		mainLayout.removeAllViews();
		setmWidth(310);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view  = inflater.inflate(R.layout.banding_offical_layout,null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.bindingTitle());
		// The close button is hidden here, so this page is left only through Back or a successful
		// bind.
		setHideCloseBtn(view);
		View.OnClickListener backListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		final RelativeLayout ruser=(RelativeLayout)view.findViewById(R.id.user_rl);
		final RelativeLayout rpsd=(RelativeLayout)view.findViewById(R.id.psd_rl);
		final EditText usernameEt=(EditText)ruser.findViewById(R.id.input_et);
		usernameEt.setHint(lang.userNameTxt());
		final EditText password=(EditText)rpsd.findViewById(R.id.input_et);
		password.setHint(lang.passwordTxt());
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Wires the right_cb control in the password row to the password field.
		setPswState(rpsd, R.id.right_cb,password);

		View.OnClickListener loginListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNamestr=usernameEt.getText().toString();
				psdStr=password.getText().toString();
				if(TextUtils.isEmpty(userNamestr)){
					BeldelinToastUtil.showMessage(mActivity,lang.userNameErr());
					return;
				}
				if(TextUtils.isEmpty(psdStr)){
					BeldelinToastUtil.showMessage(mActivity,lang.passwordErr());
					return;
				}
				// Only empty checks run here, with no length rule; the credentials go to
				// officalBindApi with "0" as the first argument.
				officalBindApi("0", userNamestr, psdStr);
			}
		};
		TextView loginOkBtn=(TextView)view.findViewById(R.id.enter_bt);
		loginOkBtn.setOnClickListener(loginListener);
		loginOkBtn.setText(lang.okTxt());

		TextView registTv=(TextView)view.findViewById(R.id.regist_tv);
		registTv.setText(lang.signUpTxt());
		registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		registTv.setVisibility(View.VISIBLE);
		registTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads config before reading regist_interface. Only the exact value "1" opens
				// the detailed sign-up; a missing or any other value opens the simple one.
				BeldelinConf.getConf();
				if("1".equals(BeldelinConf.getParam("regist_interface")))
					showSignUpDetial();
				else
					showSignUpSimple();
			}
		});
		// The notice view is always created and themed, but it is added to the layout only when
		// login_interface_tip is non-empty.
		final String bottomNoticeStr=BeldelinConf.getParam("login_interface_tip");
		TextView bottomNoticeTxt=viewUtils.getTextview(bottomNoticeStr);
		if(!TextUtils.isEmpty(bottomNoticeStr))
			mainLayout.addView(bottomNoticeTxt);
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			// Transparent background, so the themed dialog background shows through.
			view.setBackgroundColor(0x00000000);
			registTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registTv.setIncludeFontPadding(false);
			registTv.setTextColor(BeldelinThemeUIManager.getThemeRegistColor());
			registTv.setBackground(BeldelinThemeUIManager.getRedBtnBg(getContext()));

			ImageView iv;
			iv = (ImageView) ruser.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			iv = (ImageView) rpsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			usernameEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			usernameEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			usernameEt.setIncludeFontPadding(false);
			usernameEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			password.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			password.setTextColor(BeldelinThemeUIManager.getThemeColor());
			password.setIncludeFontPadding(false);
			password.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

			ruser.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			rpsd.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));

			loginOkBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			loginOkBtn.setIncludeFontPadding(false);
			loginOkBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			loginOkBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(loginOkBtn);

			bottomNoticeTxt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			bottomNoticeTxt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			bottomNoticeTxt.setIncludeFontPadding(false);
			bottomNoticeTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		requestLayoutImageView();
		setBottomBg();
	}
	@Override
	public void onBackPressed() {
		// The base Back handling runs first; the page switch is then posted to the UI thread.
		super.onBackPressed();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Routing: 1 dismisses; 2, 3 and 4 return to the main bind view; 5 and 8 return to
				// the official bind view; 6, 7 and 11 return to find-password step 1. Pages 9, 10,
				// 0 and any unknown page dismiss.
				switch(showPage){
					case 1:
						dismiss();break;
					case 2:
						showMainBindView();break;
					case 3:
						showMainBindView();break;
					case 4:
						showMainBindView();break;
					case 5:
						showOfficalBindView();break;
					case 6:
						showFindPsdStep1();break;
					case 7:
						showFindPsdStep1();break;
					case 8:
						showOfficalBindView();break;
					case 11:
						showFindPsdStep1();break;
					case 9:
					case 10:
					default:
						dismiss();break;
				}
			}
		});
	}
	@Override
	public void dismiss() {
		// A bind confirm of "2" on the current user takes precedence over everything else. It
		// reports code 2 with a restart notice and a null entity, shows the same notice as a
		// toast, and closes.
		if("2".equals(TorlaRia.getUserEntity().getBindConfirm())){
			bindlistener.onComplete(2, lang.reStartGameNotice(), null);
			BeldelinToastUtil.showMessage(mActivity, lang.reStartGameNotice());
			super.dismiss();
			return ;
		}
		// The settings path always reports success with the current user entity and closes,
		// ignoring showPage.
		if(isFromSetting){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
			super.dismiss();
			return ;
		}
		// Otherwise the state source depends on the page: page 1 reads TorlaRia.getBindState(),
		// page 9 reads is_bind_mobile, and page 10 reads is_bind_email. The checks are separate
		// ifs, so one state can fire several callbacks; for example, state "5" on page 1 reports
		// 0, then 0 again, then -2.
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		// Bind state "2" on page 1 clears the stored accessToken and uid before reporting -1 with
		// a null entity.
		if("2".equals(TorlaRia.getBindState()) && (showPage == 1)){
			BeldelinConf.setParam("accessToken", "");
			BeldelinConf.setParam("uid", "");
			bindlistener.onComplete(-1, lang.bindAccountErr(), null);
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(-2, lang.bindAccountErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		// A mobile state of "2" reports -1 but still passes the user entity, unlike the page 1
		// failure.
		if("2".equals(BeldelinConf.getParam("is_bind_mobile")) && (showPage == 9)){
			bindlistener.onComplete(-1, lang.bindMobileErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(-2, lang.bindMobileErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if("2".equals(BeldelinConf.getParam("is_bind_email")) && (showPage == 10)){
			bindlistener.onComplete(-1, lang.bindEmailErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(-2, lang.bindEmailErr(), TorlaRia.getUserEntity());
		}
		// Reached only when neither early return above ran, so those paths leave closeAfterBind
		// unchanged.
		closeAfterBind = false;
		super.dismiss();
	}

	/**
	 * Token from the Facebook auth step of an unbind, read by the later unbind call.
	 */
	String facebookAccessToken;

	private void facebookBindApi(final String accessToken) {
		// Sends the Facebook access token to bind it to the current account; the result is handled
		// on the UI thread.
		TorlaRia.facebookAppBind(mActivity, accessToken, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity entity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any non-zero code shows the server message and leaves the page as it is.
						if(retCode != 0){
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							return ;
						}
						String nextStep = entity.getBindConfirm();
						// A bind confirm of "3" hands off to a confirmation DialogActivity and
						// stops here. A bind confirm of "2" calls dismiss and then still runs the
						// success steps below.
						if("3".equals(nextStep)){
							DialogActivity thirdPartyActivity = new DialogActivity("facebook", lang.facebookBindNotice());
							BeldelinActivityUtil.start(mActivity, thirdPartyActivity);
							return ;
						}else if("2".equals(nextStep)){
							dismiss();
						}

						// On success the server message is shown and the main bind view is
						// rebuilt, then closed at once if closeAfterBind is set.
						if(retCode == 0){
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							showMainBindView();
							if(closeAfterBind){
								dismiss();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Runs in two stages. "first" only gets a Facebook auth token and opens the unbind view; any
	 * other step sends the unbind request with the stored token and unbind code.
	 */
	private void facebookUnbindApi(final String step){
		if("first".equals(step)){
			TorlaRia.getFacebookAuth(mActivity, new TorlaRia.DialogListener() {
				@Override
				public void onComplete(int stateCode, String stateMsg) {
					if(stateCode == 0){
						// The unbind view is shown before the token is stored; both happen in the
						// same callback, so the token is set before any later step can use it.
						showThirdPartyUnbingView("facebook");
						facebookAccessToken = stateMsg;
					}else{
						BeldelinToastUtil.showMessage(mActivity, stateMsg);
					}
				}
			});
			return ;
		}
		// Marks an unbind in progress until the callback clears it.
		locked = true;
		TorlaRia.facebookAppUnbind(mActivity, step, facebookAccessToken, thridPartyUnbindCode, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity entity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Failure clears the lock and shows the message. A return code of 2 also
						// closes the dialog.
						if(retCode != 0){
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if(retCode == 2)
								dismiss();
							return ;
						}
						// An unbind confirm of "1" opens a confirmation DialogActivity with the
						// server message and returns with locked still true.
						if("1".equals(entity.getUnbindConfirm())){
							DialogActivity thirdPartyActivity = new DialogActivity("facebook_unbind", retMsg);
							BeldelinActivityUtil.start(mActivity, thirdPartyActivity);
							return ;
						}else if("2".equals(entity.getBindConfirm())){
							dismiss();
							return ;
						}
						// Plain success clears the lock, shows the message and rebuilds the main
						// bind view. The dialog then closes only if closeAfterBind is set.
						if(retCode == 0){
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							showMainBindView();
							if(closeAfterBind)
								dismiss();
						}
					}
				});
			}
		});
	}
}
