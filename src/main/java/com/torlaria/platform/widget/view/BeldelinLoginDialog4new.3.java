/*
 * Runs a password-retrieval flow inside the dialog's mainLayout, one page at a time. Each show
 * method clears mainLayout, inflates a new page, wires back and close buttons and a Next button,
 * and applies theme styling when BeldelinThemeUIManager enables it. The first page sends the user
 * name and code to TorlaRia.findPsw with setup "Setup1". The mobile and email values in the
 * reply decide whether a chooser page, the phone page or the email page comes next. Those pages
 * send "Setup2" with a verify_type and open showChangePsw on success. Every server callback hops
 * back to the UI thread before it touches views.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;

/**
 * Adds the retrieval pages to the base dialog; the fields below are shared state that each page
 * overwrites when it is shown.
 */
public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new{
	
	/**
	 * Numbers the page now on screen: 4 for the first step, 5 for the chooser, 6 for both the
	 * phone and the email pages, which are not told apart here.
	 */
	private int showPage =0;

	/**
	 * Always holds the root of the most recently inflated page; earlier page roots are dropped
	 * when mainLayout is cleared.
	 */
	View view;
	 SwiftLang lang1;
	BeldelinNewViewUtils viewUtils;
	Activity mActivity;
	LayoutInflater inflate;
	
	
	
	
	/******找回密码第一步*******/
	EditText userEt;
	/**
	 * Reassigned by the first, phone and email pages, so Next listeners always read the code field
	 * of the page currently shown.
	 */
	EditText vcodeEt;
	/**
	 * Filled only when the first page's Next passes validation, and read later by the phone page,
	 * so it keeps the last submitted name.
	 */
	String userNameStr = "";
	/*******找回密码第一步*******/
	
	
	/*******step 2*******/
	public int checked = 0;
	
	
	/***********find password *************/
	private void showFindPsdStep1()
	{
		showPage =4;
		// Clearing first means only one page is ever attached, so findViewById calls on the new
		// view cannot pick up old pages' widgets.
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_passsword_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		
		
		// Both rows come from the same included row layout, so the edit text, icon and line inside
		// each must be found through its row, not through view.
		RelativeLayout rl1 = (RelativeLayout)view.findViewById(R.id.user_rl);
		RelativeLayout rl2 = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		
		
		
		
		userEt = (EditText)rl1.findViewById(R.id.input_et);
		userEt.setHint((""+lang1.userNameTxt()+":"));
		
		
		
		
		vcodeEt = (EditText)rl2.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		// Final so the refresh listener below can reload the same image view.
		final ImageView vcodeIv = (ImageView)rl2.findViewById(R.id.vcode_iv);
		final TextView refreshTv = (TextView)rl2.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		// Loads the first image right away, so the page never shows an empty code image before the
		// user taps refresh.
		viewUtils.setImage(mActivity, vcodeIv);
		
		
		View.OnClickListener nextListener = new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//还未拿到找回的信息 不能去重置密码界面
				if(TextUtils.isEmpty(userEt.getText().toString()))
				{
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return ;
				}
				if(TextUtils.isEmpty(vcodeEt.getText().toString()))
				{
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return ;
				}
				
				Bundle bundle = new Bundle();
				// Stored before the request so the later pages, built from the callback, can reuse
				// the name the user typed.
				userNameStr = userEt.getText().toString();
				bundle.putString("user_name", userNameStr);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup1");
				// The listener's onComplete may arrive off the UI thread, which is why every
				// branch below posts its view work through runOnUiThread.
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int code, final String retmsg,
							 final String mobile,  final String email) {
						
						// Any nonzero code stops the flow on this page and shows the server
						// message; only code 0 moves forward.
						if(code!=0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});
							
							return ;
						}
						
						// Both contacts present opens the chooser; only one opens its page
						// directly. If both are empty, nothing happens: no page change and no
						// message.
						if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email))
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdStep2(mobile, email,userNameStr);
								}
							});
						}else if(!TextUtils.isEmpty(mobile))
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdByPhone(mobile, userNameStr);
								}
							});
							
						}else if(!TextUtils.isEmpty(email))
						{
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
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang1.nextBtnTxt());
		
		
		/************theme begin **********/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			int  usColor = BeldelinThemeUIManager.getThemeColor();
			// One icon drawable instance is set on both rows below.
			Drawable icon = BeldelinThemeUIManager.getInputIcon(getContext());
			
			/**第一行**/
			ImageView left1 = (ImageView)rl1.findViewById(R.id.left_iv);
			left1.setVisibility(View.VISIBLE);
			left1.setBackground(icon);
			
			
			/**第二行**/
			ImageView left2 = (ImageView)rl2.findViewById(R.id.left_iv);
			left2.setVisibility(View.VISIBLE);
			left2.setBackground(icon);
			
			
			userEt.setTextColor(usColor);
			userEt.setHintTextColor(usColor);
			userEt.setIncludeFontPadding(false);
			userEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			rl1.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			rl2.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			// vcode
			vcodeEt.setTextColor(usColor);
			vcodeEt.setHintTextColor(usColor);
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			//refresh
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

			
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			// Called last, after the primary text color is set.
			createGradientColorForTextView(nextBtn);
		}
		
		/************theme end **********/
		
		
		requestLayoutImageView();
		// Only this first page calls setBottomBg; the later pages finish with
		// requestLayoutImageView alone.
		setBottomBg();
		
	}
	/*****task for find password step 2**************/
	
	private void showFindPsdStep2(final String mobile,final String email,
			final String username)
	{
		
		showPage =5;
		mainLayout.removeAllViews();
		// Preselects phone, so tapping Next without touching the radio group goes to the phone
		// page.
		checked =1;
		
		
		view = inflate.inflate(R.layout.find_password_step2_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		RadioGroup  rg = (RadioGroup)view.findViewById(R.id.radioGroup1);
		RelativeLayout.LayoutParams rgLP = (RelativeLayout.LayoutParams)rg.getLayoutParams();
		// The margin is converted from dp to pixels with dip2px, so the 24 dp gap scales with
		// screen density.
		rgLP.setMargins(0, dip2px(24), 0, 0);
		
		RadioButton rb1 = (RadioButton)rg.findViewById(R.id.radioGroupButton0);
		rb1.setText(lang1.findPswByPhoneTxt());
		// Each tag is the value copied into checked when its button is selected: 1 for phone, 2
		// for email.
		rb1.setTag(1);
		// Size is given in pixels because dip2px has already converted 13 dp, so the unit passed
		// must be COMPLEX_UNIT_PX.
		rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
		
		RadioButton rb2 = (RadioButton)rg.findViewById(R.id.radioGroupButton1);
		rb2.setText(lang1.findPswByEmailTxt());
		rb2.setTag(2);
		rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Casts every child to RadioButton, so the group must contain only radio buttons.
				// For example, selecting the email button makes its tag "2", and parseInt gives
				// checked = 2.
				for(int i=0;i<group.getChildCount();i++)
				{
					RadioButton rb = (RadioButton)group.getChildAt(i);
					if(rb.isChecked())
					{
						checked = Integer.parseInt(""+rb.getTag());
						break;
					}
				}
			}
		});
		
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any value other than 1 goes to the email page, so no other tag value can open a
				// third path.
				if(checked==1)
				{
					// 根据手机号码找回密码 
					showFindPsdByPhone(mobile, username);
				}else{ 
					// 根据邮箱找回密码
					showFindPsdByEmail(email, username);
				}
				
				
			}
		};
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			// Each button gets its own StateListDrawable. A drawable keeps the state it draws, so
			// sharing one between both buttons would make them show the same checked look.
			StateListDrawable sl1 = new StateListDrawable();
	        
			sl1.addState(new int[]{android.R.attr.state_checked}, BeldelinThemeUIManager.getSelect(getContext()));
	        // A negative attribute matches when the state is absent, so this entry covers the
	        // unchecked look.
	        sl1.addState(new int[]{-android.R.attr.state_checked}, BeldelinThemeUIManager.getUnselect(getContext()));
	        rb1.setButtonDrawable(sl1);
			
	        StateListDrawable sl2 = new StateListDrawable();
	        
	        sl2.addState(new int[]{android.R.attr.state_checked}, BeldelinThemeUIManager.getSelect(getContext()));
	        sl2.addState(new int[]{-android.R.attr.state_checked}, BeldelinThemeUIManager.getUnselect(getContext()));
	        rb2.setButtonDrawable(sl2);
	        
	        rb1.setTextColor(BeldelinThemeUIManager.getThemeColor());
	        rb2.setTextColor(BeldelinThemeUIManager.getThemeColor());
	        
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		/**theme end**/
		
		
		requestLayoutImageView();
	}
	
	
	
	/*************find password by phone*************/
	private void showFindPsdByPhone(String phone,final String userName)
	{
		// Phone and email pages share page number 6.
		showPage =6;
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_password_phone_layout, null);
		mainLayout.addView(view);
		
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		TextView phoneTv = (TextView)view.findViewById(R.id.phone_tv);
		// Shows the mobile value exactly as it came back from the first step's reply.
		phoneTv.setText((lang1.mobileTxt()+":"+phone));
		
		
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)rl.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		final ImageView vcodeIv = (ImageView)rl.findViewById(R.id.vcode_iv);
		TextView refreshTv =(TextView)rl.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		

		// No empty check is made on the code here; an empty string is sent and the server's reply
		// decides.
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Reads the field set on the first page, not the userName parameter, and leaves
				// the key out when the field is null or empty.
				if(!TextUtils.isEmpty(userNameStr))
				{
					bundle.putString("user_name", userNameStr);
				}
				
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup2");
				// verify_type tells this Setup2 call which contact the code is checked against;
				// the email page sends "email".
				bundle.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int code, final String retmsg,
							 String mobileNo,  String emailAddr) {
						
						// On success the new page gets the userName parameter passed into this
						// method, not userNameStr.
						if(code==0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
									
								}
							});
							
						}else{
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
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			// The left icon is made visible here only when the theme is on.
			ImageView itemLeftIv = (ImageView)rl.findViewById(R.id.left_iv);
			itemLeftIv.setVisibility(View.VISIBLE);
			itemLeftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			
			phoneTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			
			rl.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
			
		}
		
		/**theme end**/
		
		requestLayoutImageView();
	}
	
	/*****find password by email********/
	private void showFindPsdByEmail(String email,final String userName)
	{
		
		showPage =6;
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_password_email_layout, null);
		mainLayout.addView(view);
		
		// Uses the mail-specific title, while the phone page reuses the general retrieveTitle.
		setLogoTitle(view,lang1.mailRetrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		TextView emailTv = (TextView)view.findViewById(R.id.email_tv);
		// The "Email :" label is a fixed string, not taken from lang1 as the phone label is.
		emailTv.setText("Email :"+email);
		
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)rl.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		
		final ImageView vcodeIv = (ImageView)rl.findViewById(R.id.vcode_iv);
		
		
		TextView refrehTv =(TextView)rl.findViewById(R.id.refresh_tv);
		refrehTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Unlike the phone page, this always sends the userName parameter, even when it is
				// empty.
				bundle.putString("user_name", userName);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup2");
				bundle.putString("verify_type", "email");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int code, final String retmsg,
							 String mobileNo,  String emailAddr) {
						if(code==0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
									
								}
							});
							
							
							
						}else{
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
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			emailTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			
			// Themed here are only the text and hint colors; typeface and font padding keep the
			// layout defaults.
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			
			refrehTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			
			// Only the background is set here; the icon's visibility is left as the layout defines
			// it.
			ImageView itemLeftIv = (ImageView)rl.findViewById(R.id.left_iv);
			itemLeftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			
			rl.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
			
		}
		
		
		/**theme end**/
		
		requestLayoutImageView();
	}
	
	/***********find password *************/
	
	
}
