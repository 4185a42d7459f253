/*
 * Builds two pages inside the base class's mainLayout: a grid of login-method icons and a
 * phone-number login form with an image captcha and an SMS code. Each page builder clears
 * mainLayout, inflates a layout into the shared view field, records its page number in showPage,
 * and wires the back and close buttons through base-class helpers. Icons are added in reverse of
 * the order from BeldelinUtil.getIconsSort(), and each one only when its config flag equals "1". The
 * phone page validates the number against a per-country pattern before requesting a code, then
 * sends "country-mobile" and the code to phoneApiLogin.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.BeldelinViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {
	/**
	 * Drawable resource ids for the login icons, filled in by moreLoginPage according to
	 * loginStyle; they are 0 until that method runs.
	 */
	int autoIcon;
	int emailIcon;
	int fbIcon;
	int ggIcon;
	int klIcon;
	int mobileIcon;
	int twiIcon;
	/**
	 * Set to 2 by moreLoginPage and to 7 by showPhoneLoginView, so it reflects whichever page was
	 * built last.
	 */
	private int showPage = 0;
	/**
	 * When true, the guest button sends interfaceStyle "2" instead of "1".
	 */
	boolean isReLogin = false;
	Activity mActivity;
	/**
	 * One Bundle is reused for every guest-login click, so interfaceStyle is overwritten on each
	 * click rather than accumulating.
	 */
	Bundle params4login = new Bundle();
	/**
	 * Each non-empty entry is split on '#', and only its second field, a one-letter login type, is
	 * used to place the icons.
	 */
	String[] sorts = BeldelinUtil.getIconsSort();
	/**
	 * Root of the page currently shown; every page builder replaces it.
	 */
	View view;
	/**
	 * Must be set before either page builder runs, because both call inflate on it without a null
	 * check.
	 */
	LayoutInflater inflate;

	private void moreLoginPage() {
		showPage = 2;
		mainLayout.removeAllViews();
		TextView img = null;

		// loginStyle "2" selects the style2 layout and icon set; any other value, including null,
		// uses the default set. Both branches use the same Twitter icon.
		if("2".equals(BeldelinConf.getParam("loginStyle"))){
			view = inflate.inflate(R.layout.style2_more_login_layout, null);
			fbIcon = R.drawable.style2_fb_login;
			ggIcon = R.drawable.style2_gg_login;
			klIcon = R.drawable.style2_beldelin_login;
			emailIcon= R.drawable.style2_email_login;
			mobileIcon= R.drawable.style2_phone_login;
			autoIcon= R.drawable.style2_auto_login;
			twiIcon=R.drawable.style2_twi_login;
		}else{
			view = inflate.inflate(R.layout.more_login_layout, null);
			fbIcon = R.drawable.fb_login;
			ggIcon = R.drawable.googleplus;
			klIcon = R.drawable.beldelin_login;
			emailIcon= R.drawable.email_login;
			mobileIcon= R.drawable.phone_login;
			autoIcon= R.drawable.guest_login;
			twiIcon= R.drawable.style2_twi_login;
		}
		view.setPadding(dip2px(18), dip2px(2), dip2px(18), dip2px(0));

		mainLayout.addView(view);
		setCloseBtn(view);
		// Fixes the icon grid at 130dp high and centres it horizontally in its LinearLayout
		// parent.
		GridLayout third_ll = view.findViewById(R.id.third_login_ll);
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) third_ll.getLayoutParams();
		params7.height = dip2px(130);
		params7.gravity = Gravity.CENTER_HORIZONTAL;
		third_ll.setLayoutParams(params7);
		// A single LayoutParams object is shared by all seven buttons, giving each a 40x40dp cell
		// with 22dp side margins and a 21dp top margin. Changing it later would change every
		// button at once.
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(dip2px(40), dip2px(40));
		params6.setMargins(dip2px(22), dip2px(21), dip2px(22), 0);
		img = new TextView(mActivity);
		img.setLayoutParams(params6);
		img.setBackgroundResource(klIcon);
		// INVISIBLE rather than GONE, so a hidden official icon still takes up its cell in the
		// grid.
		if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
			img.setVisibility(View.INVISIBLE);
		} else {
			img.setVisibility(View.VISIBLE);
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleLoginPage();
			}
		});

		TextView autoBtn = new TextView(mActivity);//游客登录
		autoBtn.setLayoutParams(params6);
		autoBtn.setBackgroundResource(autoIcon);
		autoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params4login.putString("interfaceStyle", "1");
				if (isReLogin) {
					params4login.putString("interfaceStyle", "2");
				}
				TorlaRia.autoLogin(mActivity, params4login, mloginlistener);
			}
		});
		//添加手机登录按钮
		TextView phoneBtn = new TextView(mActivity);
		phoneBtn.setLayoutParams(params6);
		phoneBtn.setBackgroundResource(mobileIcon);
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneLoginView();
			}
		});

		TextView emailBtn = new TextView(mActivity);
		emailBtn.setLayoutParams(params6);
		emailBtn.setBackgroundResource(emailIcon);
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailBindView();
			}
		});

		TextView gg_third_btn = new TextView(mActivity);
		gg_third_btn.setLayoutParams(params6);
		gg_third_btn.setBackgroundResource(ggIcon);
		gg_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googleApiLogin("0");
			}
		});

		TextView fb_third_btn = new TextView(mActivity);
		fb_third_btn.setLayoutParams(params6);
		fb_third_btn.setBackgroundResource(fbIcon);
		fb_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookApiLogin("0");
			}
		});

		TextView twi_third_btn = new TextView(mActivity);
		twi_third_btn.setLayoutParams(params6);
		twi_third_btn.setBackgroundResource(twiIcon);
		twi_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				twitterAppLogin("0");
			}
		});

		//按排序倒序添加已开启的登录按钮
		for (int j = sorts.length - 1; j >= 0; j--) {
			if (TextUtils.isEmpty(sorts[j])) continue;
			String type = sorts[j].split("#")[1];
			switch (type) {
				case "o"://官方
					// Every case checks its own config flag, so a type listed in sorts still stays
					// hidden unless its flag is exactly "1".
					if ("1".equals(BeldelinConf.getParam("account_login")))
						third_ll.addView(img);
					break;
				case "m"://短信
					if ("1".equals(BeldelinConf.getParam("sms_login")))
						third_ll.addView(phoneBtn);
					break;
				case "g"://google
					if ("1".equals(BeldelinConf.getParam("google_login")))
						third_ll.addView(gg_third_btn);
					break;
				case "f"://facebook
					if ("1".equals(BeldelinConf.getParam("facebook_login")))
						third_ll.addView(fb_third_btn);
					break;
				case "e"://email
					if ("1".equals(BeldelinConf.getParam("email_login")))
						third_ll.addView(emailBtn);
					break;
				case "a"://自动登录
					if ("1".equals(BeldelinConf.getParam("auto_login")))
						third_ll.addView(autoBtn);
					break;
				case "t"://twitter
					if ("1".equals(BeldelinConf.getParam("twitter_login")))
						third_ll.addView(twi_third_btn);
					break;
			}
		}
		View.OnClickListener onbackClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onbackClick);
		setBottomBg();
	}

	/**
	 * Returns true only when the current user has no Facebook, Google, official, email or mobile
	 * name. TextUtils.isEmpty treats both null and "" as unset.
	 */
	public boolean isBindAccount() {
		String fbuser = TorlaRia.getUserEntity().getFbUserName();
		String gguser = TorlaRia.getUserEntity().getGgUserName();
		String officialuser = TorlaRia.getUserEntity().getOfficialName();
		String emailuser = TorlaRia.getUserEntity().getEmail();
		String mobileuser = TorlaRia.getUserEntity().getMobile();
		if (TextUtils.isEmpty(fbuser) && TextUtils.isEmpty(gguser) && TextUtils.isEmpty(officialuser) && TextUtils.isEmpty(emailuser) && TextUtils.isEmpty(mobileuser)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts six flags equal to "1". The Twitter flag is not counted here, although moreLoginPage
	 * can still show a Twitter icon.
	 */
	private int countLoginBtn() {
		int btnCount = 0;

		btnCount = "1".equals(BeldelinConf.getParam("sms_login"))?btnCount + 1:btnCount;//短信登录
		btnCount = "1".equals(BeldelinConf.getParam("google_login"))?btnCount + 1:btnCount;//google登录
		btnCount = "1".equals(BeldelinConf.getParam("facebook_login"))?btnCount + 1:btnCount;//facebook登录
		btnCount = "1".equals(BeldelinConf.getParam("account_login"))?btnCount + 1:btnCount;//官方登录
		btnCount = "1".equals(BeldelinConf.getParam("email_login"))?btnCount + 1:btnCount;//email登录
		btnCount = "1".equals(BeldelinConf.getParam("auto_login"))?btnCount + 1:btnCount;//自动登录

		return btnCount;
	}

	/**
	 * True when five or more of the counted login methods are enabled. For example, SMS, Google,
	 * Facebook, email and guest gives 5, which is greater than 4.
	 */
	public boolean isShowMore() {
		int loginBtn = countLoginBtn();
		return loginBtn > 4 ? true : false;
	}
	/**
	 * Latest phone form values. The send-code listener and the OK listener write them, and the
	 * spinner listener keeps countryCodeStr current.
	 */
	String mobileStr = "";
	String mobileCodeStr = "";
	String countryCodeStr = "";
	/**
	 * lang1 and viewUtils must be assigned before showPhoneLoginView runs, because its listeners
	 * and setup call them directly.
	 */
	SwiftLang lang1;
	BeldelinNewViewUtils viewUtils;
	int adapterLayout;
	/**
	 * Builds the phone login page: a country code spinner, a number field, an image captcha row,
	 * and an SMS code row with a send button.
	 */
	public void showPhoneLoginView() {
		showPage = 7;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.banding_phone_layout, null);
		adapterLayout=R.layout.adapter_mytopactionbar_spinner_item;
		mainLayout.addView(view);
		// A colour of 0 makes the inflated page background fully transparent.
		view.setBackgroundColor(0);
		setLogoTitle(view, lang1.loginTile());
		setCloseBtn(view);
		View.OnClickListener onbackClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onbackClick);

		LinearLayout parent = view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
		params.setMargins(0, dip2px(15), 0, 0);

		// Styles the vertical divider between the country spinner and the number field as a 1dp by
		// 18dp line.
		TextView split = view.findViewById(R.id.split_line_tv);
		params = (LinearLayout.LayoutParams) split.getLayoutParams();
		params.height = dip2px(18);
		params.width = dip2px(1);
		params.setMargins(dip2px(4), 0, dip2px(5), 0);
		split.setLayoutParams(params);

		EditText mobileTv = view.findViewById(R.id.phone_tv);
		mobileTv.setHint(lang1.mobileTxt());
		// sp2px gives pixels, so the size is passed with COMPLEX_UNIT_PX to avoid scaling it a
		// second time.
		mobileTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14f));
		params = new LinearLayout.LayoutParams(dip2px(185), LinearLayout.LayoutParams.WRAP_CONTENT);
		mobileTv.setLayoutParams(params);

		// 国家码从缓存读取
		String countryStr = BeldelinUtil.readPrefs(mActivity, "beldelin_phone_country", "keys");
		String []countries = countryStr.split("#");
		List<String> strLV = new ArrayList<>();
		for (String country : countries) {
			if (!TextUtils.isEmpty(country)) {
				strLV.add(country);
			}
		}
		if (countries != null && countries.length > 0) {
			countryCodeStr = countries[0];
		}
		final Spinner countryCode = view.findViewById(R.id.country_spinner);
		try {
			// Reads Spinner's private mPopup field by reflection to cap the dropdown at 175dp when
			// there are more than five codes. If the field is missing or is not a ListPopupWindow,
			// the exception is swallowed and the default height stays.
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);
			ListPopupWindow window = (ListPopupWindow) popup.get(countryCode);
			if (strLV.size() > 5)
				window.setHeight(dip2px(175));
		} catch (Exception e) {
			//ignore
		}
		countryCode.setDropDownHorizontalOffset(dip2px(50));
		countryCode.setDropDownVerticalOffset(dip2px(-1));
		countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1), Color.parseColor("#D6D6D6"), Color.WHITE));

		// Narrows the spinner to 45dp so that only the short code fits beside the number field.
		params = (LinearLayout.LayoutParams) countryCode.getLayoutParams();
		params.width = dip2px(45);
		countryCode.setLayoutParams(params);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, adapterLayout, strLV) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView mySpinnerTv = view.findViewById(R.id.spinner_textView);
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					mySpinnerTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
					return view;
				}
				mySpinnerTv.setTextColor(Color.BLACK);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view;
				TextView mySpinner;
				if (convertView == null) {
					view = getLayoutInflater().inflate(adapterLayout, parent, false);
				} else {
					view = convertView;
				}
				mySpinner = view.findViewById(R.id.spinner_textView);
				mySpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14f));
				mySpinner.setText(getItem(position));
				if("2".equals(BeldelinConf.getParam("loginStyle"))){
					mySpinner.setTextColor(Color.parseColor("#C86500"));
				}else{
					mySpinner.setTextColor(Color.parseColor("#375956"));
				}
				mySpinner.setPadding(dip2px(4), dip2px(6), dip2px(0), dip2px(6));
				//判断UITheme使用情况
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					mySpinner.setTextColor(BeldelinThemeUIManager.getThemeColor());
				}
				return view;
			}
		};
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCode.setAdapter(arrayAdapter);
		countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps countryCodeStr in step with the spinner, so both buttons use the code
				// currently shown.
				countryCodeStr = (String) countryCode.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both rows reuse the same child ids, such as input_et, bottom_line and left_iv, so each
		// lookup is scoped to its own row to get the right view.
		final RelativeLayout vcode_rl = view.findViewById(R.id.vcode_rl);
		final RelativeLayout code_rl = view.findViewById(R.id.code_rl);
		final EditText usercodeEt = vcode_rl.findViewById(R.id.input_et);
		usercodeEt.setHint(lang1.vCodeTxt());
		final ImageView vcodeIv = vcode_rl.findViewById(R.id.vcode_iv);
		final TextView refresh_tv = vcode_rl.findViewById(R.id.refresh_tv);
		refresh_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity,vcodeIv);
			}
		});
		// Loads the first captcha image immediately; the refresh text loads a new one on demand.
		viewUtils.setImage(mActivity,vcodeIv);

		final EditText codeEt = code_rl.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());
		final TextView btnTv = code_rl.findViewById(R.id.right_tv);
		btnTv.setVisibility(View.VISIBLE);
		btnTv.setText(lang1.sendTxt());
		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {//获取验证码
				final String vcode = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(vcode)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.vCodeErr());
					return;
				}
				mobileStr = mobileTv.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				String regular = BeldelinUtil.getPhoneRegular(mActivity, countryCodeStr);
				if (TextUtils.isEmpty(regular) || !mobileStr.matches(regular)) {
					BeldelinUtil.logd("dfp beldelin", "国家码：" + countryCodeStr + "规则：" + regular);
					BeldelinToastUtil.showMessage(mActivity, lang1.moblieFormatErr());
					return;
				}
				BeldelinUtil.logd("dfp beldelin", "国家码：" + countryCodeStr + "规则：" + regular + mobileStr.matches(regular));
				// Starts the button countdown before the request is sent. The request carries
				// "code-number", for example "86-12345", plus the captcha text.
				refreshCode(btnTv, lang1.sendTxt());
				TorlaRia.getMobileCode(mActivity, "login", countryCodeStr + "-" + mobileTv.getText().toString(), vcode, new TorlaRia.DialogListener() {// 获取验证码的参数
					@Override
					public void onComplete(int pay_code, String b_code) {
						// Any result other than 46 clears lock, ending the countdown, and empties
						// the captcha field. The clearing is posted to the UI thread because the
						// callback is not guaranteed to run on it.
						if (pay_code != 46) {
							System.out.println("beldelin 停止计时");
							lock = false;
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									usercodeEt.setText("");
								}
							});
						}
					}
				});
			}
		});
		TextView okBtn = view.findViewById(R.id.enter_bt);
		okBtn.setText(lang1.okTxt());
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the number and SMS code are non-empty; the country pattern is
				// enforced only when a code is requested. confirm_status is always sent as "0".
				mobileStr = mobileTv.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("mobile", countryCodeStr + "-" + mobileStr);
				params.putString("code", mobileCodeStr);
				params.putString("confirm_status", "0");
				phoneApiLogin(params);
			}
		});
		// With a UI theme active, the default colours and backgrounds of the divider, both input
		// rows, the send text and the OK button are replaced with the theme's colours, lines,
		// icons and button background.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			Drawable themeLine = com.torlaria.platform.android.BeldelinThemeUIManager.getLine(getContext());
			int themeColor = com.torlaria.platform.android.BeldelinThemeUIManager.getThemeColor();
			//分割线
			split.setBackgroundColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeColor());
			//输入框
			mobileTv.setTextColor(themeColor);
			mobileTv.setHintTextColor(themeColor);
			view.findViewById(R.id.phone_bottom_line).setBackground(themeLine);
			usercodeEt.setTextColor(themeColor);
			usercodeEt.setHintTextColor(themeColor);
			ImageView left_iv = vcode_rl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getInputIcon(getContext()));
			vcode_rl.findViewById(R.id.bottom_line).setBackground(themeLine);
			refresh_tv.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getRefresh(getContext()));
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			ImageView left_iv1 = code_rl.findViewById(R.id.left_iv);
			left_iv1.setVisibility(View.VISIBLE);
			left_iv1.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getInputIcon(getContext()));
			code_rl.findViewById(R.id.bottom_line).setBackground(themeLine);
			btnTv.setTextColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeTxtRedColor());
			//设置按钮
			okBtn.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			okBtn.setIncludeFontPadding(false);
			okBtn.setTypeface(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeTypefaceRegular());
			okBtn.setTextColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(okBtn);
		}
		// Base-class finishing steps run last, after this page's views are in place.
		requestLayoutImageView();
		setBottomBg();
	}
/**
 * Loads the spinner arrow drawable and sets explicit 10x5dp bounds, which a drawable needs before
 * it can be drawn through setCompoundDrawables.
 */
private Drawable getSpinnerBg(){
	Drawable spinnerBg = ContextCompat.getDrawable(mActivity, R.drawable.spinner_bg);
	spinnerBg.setBounds(0, 0, dip2px(10), dip2px(5));
	return spinnerBg;
}
}
