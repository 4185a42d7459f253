/*
 * Drives a multi-step password recovery flow inside one dialog by replacing the contents of
 * mainLayout for each step. The phone or email screen shows a code image and collects the typed
 * code, then calls TorlaRia.findPsw with step "Setup2". If that returns retcode 0,
 * showChangePsw collects a code and a new password, sends step "Setup3", and on success moves on
 * to showOfficalBindView. Every screen follows the same order: set showPage, clear mainLayout,
 * inflate, wire close and back, apply the optional theme, then call requestLayoutImageView and
 * setBottomBg. All findPsw results are handed to the UI thread before any view or toast is
 * touched.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
	
	/**
	 * Holds the number of the screen currently shown: both recovery screens set 7 and the
	 * change-password screen sets 11.
	 */
	private int showPage = 0;
	
	/**
	 * mActivity, lang and viewUtils are not assigned in this code, so they must be non-null before
	 * any show method runs, because every screen dereferences them.
	 */
	Activity mActivity;
	SwiftLang lang;
	BeldelinNewViewUtils viewUtils;
	
	/**
	 * Read only by the phone flow, which sends it as user_name only when it is not empty.
	 */
	String userNameStr = "";
	
	/**
	 * view is overwritten by whichever screen was built last. vcodeEt is reassigned by the phone
	 * and email screens, and their listeners read it when clicked.
	 */
	View view;
	EditText userName;
	EditText vcodeEt;
	
	/**
	 * Builds the phone verification step. The phone number is shown for display only, and username
	 * is used only as the argument to showChangePsw once the server accepts the code.
	 */
	private void showFindPsdByPhone(final String phone,final String username){
		showPage = 7;
		// Clearing first keeps exactly one screen in the dialog; without it the new layout would
		// stack under the old one.
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root LayoutParams from the XML are not applied when the view is
		// added to mainLayout.
		view = inflater.inflate(R.layout.find_password_phone_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.retrieveTitle());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView phoneTv = (TextView) view.findViewById(R.id.phone_tv);
		phoneTv.setText("Number :"+phone);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		// The row's generic input_et becomes the code field and is stored in the field so
		// nextListener reads the current text on click.
		vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		final ImageView vcodeIv = (ImageView) layout1.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) layout1.findViewById(R.id.refresh_tv);
		// Tapping refresh reloads the code image into the same ImageView. The direct call below
		// loads the first image as the screen opens.
		refreshTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		OnClickListener nextListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the email screen, this one sends the code without an emptiness check.
				// When userNameStr is still at its initial value, the bundle carries no user_name
				// key at all.
				Bundle bundle = new Bundle();
				if(!TextUtils.isEmpty(userNameStr)){
					bundle.putString("user_name", userNameStr);
				}
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						// Views and toasts must be changed on the UI thread, so the result is
						// applied through runOnUiThread whichever thread onComplete runs on. A
						// retcode of 0 advances the flow, and any other value shows retmsg.
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (retcode == 0) {
									showChangePsw(username);
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		};
		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang.nextBtnTxt());
		
		// Theme styling applies only when a UI theme is in use; otherwise the layout's own colours
		// and backgrounds stay. The left input icon is made visible only in this branch.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			phoneTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			layout1.findViewById(R.id.bottom_line).setBackground(
					BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		requestLayoutImageView();
		setBottomBg();
	}
	
	/**
	 * Mirrors the phone screen with the email layout, an email label and verify_type "email".
	 * Unlike the phone flow, it always sends the username parameter as user_name.
	 */
	private void showFindPsdByEmail(final String email,final String username){
		showPage = 7;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.find_password_email_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.mailRetrieveTitle());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView eamilTv = (TextView) view.findViewById(R.id.email_tv);
		eamilTv.setText("Email :"+email);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		final ImageView vcodeIv = (ImageView) layout1.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) layout1.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		OnClickListener nextListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty code shows lang.vCodeErr() and stops before any request is made.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("user_name", username);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "email");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (retcode == 0) {
									showChangePsw(username);
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		};
		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang.nextBtnTxt());
		
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			eamilTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			layout1.findViewById(R.id.bottom_line).setBackground(
					BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		requestLayoutImageView();
		setBottomBg();
	}
	
	/**
	 * Final step, reachable from either recovery screen after a successful Setup2. It collects the
	 * code again plus a new password and sends both with the user name as step "Setup3".
	 */
	public void showChangePsw(final String userName){
		showPage = 11;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.find_password_end_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.modifyPasswordTxt());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView userTv = (TextView) view.findViewById(R.id.user_tv);
		userTv.setText(lang.userNameTxt()+":"+userName);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.code_rl);
		RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.psd_rl);
		// This local vcodeEt shadows the field, so the field keeps pointing at the previous
		// screen's input while this listener reads the new one.
		final EditText vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		final EditText passwordEt = (EditText)layout2.findViewById(R.id.input_et);
		passwordEt.setHint(lang.passwordTxt());
		// Masks the typed password. setPswState then wires the row's right_cb view to this same
		// EditText.
		passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setPswState(layout2,R.id.right_cb,passwordEt);
		
		final TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
		enterBt.setText(lang.okTxt());
		// sp2px converts 15 sp to pixels, and the size is set in pixel units so it is not scaled a
		// second time.
		enterBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(15.0F));
		enterBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If either field is empty, the click does nothing and shows no message.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())
						|| TextUtils.isEmpty(passwordEt.getText().toString())) {
					return;
				}
				String passworStr = passwordEt.getText().toString();
				// Length must be 6 to 20 characters inclusive: 5 or 21 characters shows
				// psdFormatErr, while 6 or 20 passes.
				if(passworStr.length()<6||passworStr.length()>20){
					BeldelinToastUtil.showMessage(mActivity, lang.psdFormatErr());
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("user_name", userName);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("password", passwordEt.getText().toString());
				bundle.putString("setup", "Setup3");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// On success the dialog switches to the bind view instead of
								// closing; on failure it stays on this screen with the server
								// message.
								if (retcode == 0) {
									showOfficalBindView();
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		});
		// Fetches the theme colour, line, icon and typeface once and applies them to both input
		// rows, the user label and the confirm button.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int color = BeldelinThemeUIManager.getThemeColor();
			Drawable line = BeldelinThemeUIManager.getLine(mActivity);
			Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(mActivity);
			Typeface typefaceRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(inputIcon);
			leftIv = (ImageView)layout2.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(inputIcon);
			
			userTv.setTextColor(color);
			userTv.setIncludeFontPadding(false);
			userTv.setHintTextColor(color);
			userTv.setTypeface(typefaceRegular);
			
			vcodeEt.setHintTextColor(color);
			vcodeEt.setTextColor(color);
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(typefaceRegular);
			
			passwordEt.setHintTextColor(color);
			passwordEt.setTextColor(color);
			passwordEt.setIncludeFontPadding(false);
			passwordEt.setTypeface(typefaceRegular);
			
			layout1.findViewById(R.id.bottom_line).setBackground(line);
			layout2.findViewById(R.id.bottom_line).setBackground(line);
			
			enterBt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(mActivity));
			enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			enterBt.setIncludeFontPadding(false);
			createGradientColorForTextView(enterBt);
		}
		
		// Runs after the content swap so image sizing and the bottom background match the newly
		// inflated screen.
		requestLayoutImageView();
		setBottomBg();
	}
	
}
