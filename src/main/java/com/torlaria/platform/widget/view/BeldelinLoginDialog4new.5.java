/*
 * Builds two pages of a login dialog inside the inherited mainLayout, each one replacing whatever
 * the layout held before. defualLoginDialog resets the icon and color fields and inflates the
 * default layout. It then creates one button for every login method and adds only those switched
 * on by BeldelinConf parameters, walking sorts from its end. The account button switches to
 * simpleLoginPage, which checks the typed credentials and passes them in a Bundle to
 * officalApiLogin. mActivity, lang1, inflate, demins and viewUtils are read but never assigned
 * here, so they must be non-null before either page is built.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;

/**
 * Login dialog: builds the default login button page and the simple account login page,
 * and wires their buttons to the login actions.
 */
public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {
	View view;
	/**
	 * Set to 10 when simpleLoginPage is shown; defualLoginDialog leaves it unchanged.
	 */
	private int showPage = 0;
	String titleStr = "";
	boolean isReLogin = false;
	boolean showRegist = true;
	Bundle params4login = new Bundle();
	/**
	 * Each entry is split on '#' and the part after the first '#' picks a button by a one-letter
	 * key; defualLoginDialog blanks the entries it places, so it fetches a fresh array on every
	 * call.
	 */
	String[] sorts = BeldelinUtil.getIconsSort();
	private boolean isDefualt = false;
	String fbBtnColor = "#315096";
	String ggBtnColor = "#DD4B39";
	String ofBtnColor = "#02C39A";
	String phoneBtnColor = "#2756D8";
	String emailBtnColor = "#04ADE2";
	/**
	 * Matches none of the selector checks in newBtnWithIcon, so buttons built with it get
	 * Color.parseColor of this string as a plain background.
	 */
	String autoBtnColor = "#fff4a261";
	/**
	 * Holds a drawable resource id, not a color; it is passed to newBtn as a background resource.
	 */
	int moreBtnColor = 0;
	int strokeColor = 0;
	/**
	 * Row height in dp used to size the scroll view from the number of buttons added.
	 */
	int heightItem = 45;
	int ggStrokeColor = 0;
	/**
	 * When true, or when showRegist is false, simpleLoginPage hides the register link.
	 */
	boolean isFromFindac = false;
	Activity mActivity;
	SwiftLang lang1;
	BeldelinNewViewUtils viewUtils;
	LayoutInflater inflate;
	Demins4Style demins;

	/**
	 * Drawable resource ids, zero until defualLoginDialog assigns them; a zero icon makes
	 * newBtnWithIcon clear the icon view's background.
	 */
	int mobileIcon;
	int emailIcon;
	int ggIcon;
	int fbIcon;
	int klIcon;
	int twiIcon;
	LinearLayout autoRl;

	/**
	 * Rebuilds the button page from scratch on every call, so calling it again after
	 * simpleLoginPage returns to a fresh default page.
	 */
	public void defualLoginDialog() {
		// Also drops the tip text and themed divider added by an earlier call, which would
		// otherwise pile up.
		mainLayout.removeAllViews();
		isDefualt = true;
		sorts = BeldelinUtil.getIconsSort();
		view = inflate.inflate(R.layout.defult_login_layout, null);
		strokeColor = 0;
		ggBtnColor = "#DD4B39";
		moreBtnColor = R.drawable.seletor_green;
		fbIcon = R.drawable.fb_defualt;
		ggIcon = R.drawable.google_games;
		klIcon = R.drawable.offical_defualt;
		emailIcon = R.drawable.email_defualt;
		mobileIcon = R.drawable.phone_defualt;
		twiIcon = R.drawable.twi_login;
		heightItem = 45;
		mainLayout.addView(view);
		// A title set before this call is kept; only an empty one falls back to the localized
		// login title.
		if (TextUtils.isEmpty(titleStr)) {
			titleStr = lang1.loginTile();
		}
		setLogoTitle(view, titleStr);
		setCloseBtn(view);
		setHidBackBtn(view);

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		LinearLayout buttonsLl = (LinearLayout) view.findViewById(R.id.buttons_ll);
		// One LayoutParams instance is shared by every button, so any change to p affects all of
		// them.
		LayoutParams p = new LayoutParams(dip2px(demins.itemWidth),
				dip2px(demins.itemHeight));
		p.setMargins(0, 0, 0, dip2px(10));

		autoRl = newBtnWithIcon(autoBtnColor, strokeColor, ggIcon, lang1.autoLoginBtnTxt());
		autoRl.setLayoutParams(p);
		autoRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Written into the shared params4login field, so the key stays in that Bundle for
				// later uses of it.
				params4login.putString("interfaceStyle", "1");
				TorlaRia.autoLogin(mActivity, params4login, mloginlistener);
			}
		});

		LinearLayout googleBtn = newBtnWithIcon(ggBtnColor, ggStrokeColor, ggIcon, lang1.googleLoginTxt());
		googleBtn.setLayoutParams(p);
		googleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				googleApiLogin("0");
			}
		});

		LinearLayout facebookBtn = newBtnWithIcon(fbBtnColor, strokeColor, fbIcon, lang1.facebookLoginTxt());
		facebookBtn.setLayoutParams(p);
		facebookBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				facebookApiLogin("0");
			}
		});

		// When the logo is hidden the button is built again with icon 0 and the first instance is
		// discarded before any listener is set on it.
		LinearLayout officalBtn = newBtnWithIcon(ofBtnColor, strokeColor, klIcon, lang1.officalLoginTxt());
		if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
			officalBtn = newBtnWithIcon(ofBtnColor, strokeColor, 0, lang1.officalLoginTxt());
		}
		officalBtn.setLayoutParams(p);
		officalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				simpleLoginPage();
			}
		});

		LinearLayout phoneBtn = newBtnWithIcon(phoneBtnColor, strokeColor, mobileIcon, lang1.messageLoginTxt());
		phoneBtn.setLayoutParams(p);
		phoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhoneLoginView();
			}
		});

		LinearLayout emailBtn = newBtnWithIcon(emailBtnColor, strokeColor, emailIcon, lang1.emailLoginTxt());
		emailBtn.setLayoutParams(p);
		emailBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showEmailBindView();
			}
		});

		LinearLayout twitterBtn = newBtnWithIcon(emailBtnColor, strokeColor, twiIcon, lang1.twitterLoginTxt());
		twitterBtn.setLayoutParams(p);
		twitterBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				twitterAppLogin("0");
			}
		});

		LinearLayout moreBtn = newBtn(lang1.moreLoginsTxt(), moreBtnColor);
		moreBtn.setLayoutParams(p);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moreLoginPage();
			}
		});

		// Add enabled login buttons in reverse sort order; added entries are cleared from sorts
		int count = 0;
		// Buttons appear in reverse array order, and each key needs its parameter to equal "1";
		// for example with sorts ["p#g","p#o"], google_login "1" and account_login "0", index 1 is
		// skipped, index 0 adds Google, and count ends at 1.
		for (int i = sorts.length - 1; i >= 0; i--) {
			String key = sorts[i].split("#")[1];
			switch (key) {
			case "a":
				// Auto login is also left out while isReLogin is true.
				if ("1".equals(BeldelinConf.getParam("auto_login")) && !isReLogin) {
					buttonsLl.addView(autoRl);
					sorts[i] = "";
					count++;
				}
				break;
			case "e":
				if ("1".equals(BeldelinConf.getParam("email_login"))) {
					buttonsLl.addView(emailBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "f":
				if ("1".equals(BeldelinConf.getParam("facebook_login"))) {
					buttonsLl.addView(facebookBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "g":
				if ("1".equals(BeldelinConf.getParam("google_login"))) {
					buttonsLl.addView(googleBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "m":
				if ("1".equals(BeldelinConf.getParam("sms_login"))) {
					buttonsLl.addView(phoneBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "o":
				if ("1".equals(BeldelinConf.getParam("account_login"))) {
					buttonsLl.addView(officalBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "t":
				if ("1".equals(BeldelinConf.getParam("twitter_login"))) {
					buttonsLl.addView(twitterBtn);
					sorts[i] = "";
					count++;
				}
				break;
			// Keys with no matching case add nothing and leave the entry and count unchanged.
			default:
				break;
			}
		}

		// The scroll area grows by one row per button up to three and is capped from four on:
		// count 2 gives 90 dp, count 4 or more gives 45*4-20 = 160 dp, count 0 gives a zero
		// height.
		int scrollHeight = count >= 4 ? heightItem * 4 - 20 : heightItem * count;
		LayoutParams scrollLp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(scrollHeight));
		scrollLp.setMargins(0, dip2px(20), 0, 0);
		scrollView.setLayoutParams(scrollLp);

		String tip = BeldelinConf.getParam("login_interface_tip");
		// The TextView is built even for an empty tip and is styled by the theme branch either
		// way, but it is added to the page only when the tip has text.
		TextView tipTv = viewUtils.getTextview(tip);
		if (!TextUtils.isEmpty(tip)) {
			mainLayout.addView(tipTv);
		}
		// With the UI theme on, a 1 dp divider inset 18 dp on each side and an empty centered
		// horizontal row are appended below the tip.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			tipTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			tipTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			tipTv.setIncludeFontPadding(false);
			View line = new View(mActivity);
			LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(1));
			lineLp.setMargins(dip2px(18), 0, dip2px(18), 0);
			line.setLayoutParams(lineLp);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			mainLayout.addView(line);
			LinearLayout bottomLl = new LinearLayout(mActivity);
			bottomLl.setOrientation(LinearLayout.HORIZONTAL);
			bottomLl.setGravity(Gravity.CENTER);
			bottomLl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			mainLayout.addView(bottomLl);
		}
		requestLayoutImageView();
		setBottomBg();
	}

	/**
	 * The color argument works as a key: it is compared with the current color fields to choose a
	 * selector drawable. The Twitter button passes emailBtnColor and so gets the email selector,
	 * while autoBtnColor falls through to parseColor.
	 */
	private LinearLayout newBtnWithIcon(String color, int stroke, int icon,
			String tip) {
		LinearLayout btn = new LinearLayout(mActivity);
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setOrientation(LinearLayout.HORIZONTAL);
		TextView v = new TextView(mActivity);
		v.setBackgroundResource(icon);
		LayoutParams p1 = new LayoutParams(dip2px(demins.iconWidth),
				dip2px(demins.iconHeight));
		p1.setMargins(dip2px(16), 0, 0, 0);
		v.setLayoutParams(p1);
		// Under the UI theme the icon view is built but never attached, so themed buttons show
		// text only.
		if(!BeldelinThemeUIManager.isUseUiTheme()) {
			btn.addView(v);
		}
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, dip2px(39), 0);
		TextView t = new TextView(mActivity);
		t.setLayoutParams(p);
		t.setText(tip);
		t.setGravity(Gravity.CENTER);
		// dip2px gives a pixel size, so the text scales with screen density rather than with the
		// user's font scale.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(15));
		btn.addView(t);
		if (color.equals(ggBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_google_btn);
		} else if (color.equals(fbBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_facebook_btn);
		} else if (color.equals(phoneBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_mobile_btn);
		} else if (color.equals(emailBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_email_btn);
		} else if (color.equals(ofBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_offical_btn);
		} else {
			btn.setBackgroundColor(Color.parseColor(color));
		}
		t.setTextColor(0xffffffff);
		// The theme replaces the row background with one on the text view and removes the 39 dp
		// right margin so the text fills the row; the account button gets its own background.
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			btn.setBackgroundResource(0);
			if(color.equals(ofBtnColor)){
				t.setBackground(BeldelinThemeUIManager.getOfficalLoginBtnBg(getContext()));
			}else {
				t.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			}
			p.setMargins(0,0,0,0);
			t.setLayoutParams(p);
			t.setIncludeFontPadding(false);
			t.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			t.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(t);
		}
		return btn;
	}

	/**
	 * redBtn is a drawable resource id applied as the background of the centered row.
	 */
	private LinearLayout newBtn(String tip, int redBtn) {
		LinearLayout ll = new LinearLayout(mActivity);
		ll.setGravity(Gravity.CENTER);
		TextView t = new TextView(mActivity);
		ll.addView(t);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(16));
		t.setText(tip);
		t.setTextColor(0xffffffff);
		t.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(redBtn);
		return ll;
	}

	/**
	 * Replaces the page content with the account form; its back button calls onBackPressed instead
	 * of closing the dialog.
	 */
	private void simpleLoginPage() {
		mainLayout.removeAllViews();
		showPage = 10;
		view = inflate.inflate(R.layout.beldelin_simple_login_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.loginTile());
		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onClickListener);
		setHideCloseBtn(view);

		RelativeLayout userNameRl = (RelativeLayout) view
				.findViewById(R.id.userName_rl);
		// Both inputs use the id input_et, so each is looked up inside its own RelativeLayout
		// rather than in view.
		final EditText username = (EditText) userNameRl
				.findViewById(R.id.input_et);
		username.setHint(lang1.userNameTxt());

		RelativeLayout passwordRl = (RelativeLayout) view
				.findViewById(R.id.password_rl);
		final EditText userpass = (EditText) passwordRl
				.findViewById(R.id.input_et);
		userpass.setHint(lang1.passwordTxt());
		userpass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		setPswState(passwordRl, R.id.right_cb, userpass);

		TextView forgePwdTv = (TextView) view.findViewById(R.id.find_psw_tv);
		forgePwdTv.setText(lang1.forgetPswTxt());
		forgePwdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
		forgePwdTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showFindPsdStep1();
			}
		});

		TextView officalBtn = (TextView) view
				.findViewById(R.id.offical_login_tv);
		officalBtn.setText(lang1.signInTxt());
		officalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The username is sent as typed, while the password is checked for emptiness
				// before it is trimmed, so a password of only spaces passes the check and is sent
				// as an empty string.
				String userName = username.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					BeldelinToastUtil.showMessage(mActivity,
							lang1.userNameErr());
					return;
				}

				String pass = userpass.getText().toString();
				if (TextUtils.isEmpty(pass)) {
					BeldelinToastUtil.showMessage(mActivity,
							lang1.passwordErr());
					return;
				}

				// A new Bundle is built on every tap, so values from earlier attempts never carry
				// over.
				Bundle params = new Bundle();
				params.putString("username", userName);
				params.putString("userpass", pass.trim());
				params.putString("auto_name", TorlaRia.getAutoName());
				params.putString("confirm_status", "0");

				officalApiLogin(params);
			}
		});

		TextView registTv = (TextView) view.findViewById(R.id.regist_tv);
		registTv.setText(lang1.signUpTxt());
		registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		registTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSignUpSimple();
			}
		});

		if (isFromFindac||(!showRegist)) {
			registTv.setVisibility(View.GONE);
		} else {
			registTv.setVisibility(View.VISIBLE);
		}
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			// This cast assumes the layout puts registTv directly in a FrameLayout; the height is
			// changed on the existing params object.
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)registTv.getLayoutParams();
			lp.height=dip2px(22);
			registTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registTv.setIncludeFontPadding(false);
			registTv.setTextColor(BeldelinThemeUIManager.getThemeRegistColor());
			registTv.setBackground(BeldelinThemeUIManager.getRedBtnBg(getContext()));
			ImageView left_iv = (ImageView) userNameRl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			left_iv=(ImageView) passwordRl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			username.setHintTextColor(BeldelinThemeUIManager.getThemeBlackColor());
			username.setTextColor(BeldelinThemeUIManager.getThemeColor());
			View line=userNameRl.findViewById(R.id.bottom_line);
			line.setVisibility(View.VISIBLE);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			userpass.setHintTextColor(BeldelinThemeUIManager.getThemeBlackColor());
			userpass.setTextColor(BeldelinThemeUIManager.getThemeColor());
			line=passwordRl.findViewById(R.id.bottom_line);
			line.setVisibility(View.VISIBLE);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			forgePwdTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			// The theme swaps the earlier 14 sp size for 10 sp.
			forgePwdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(10));
			forgePwdTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			forgePwdTv.setIncludeFontPadding(false);
			officalBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			officalBtn.setIncludeFontPadding(false);
			officalBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			officalBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(officalBtn);
		}
		requestLayoutImageView();
		setBottomBg();
	}

}
