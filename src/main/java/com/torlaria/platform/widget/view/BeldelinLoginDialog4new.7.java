/*
 * Builds the account-recovery screens of a login dialog: a phone verification page, an email
 * verification page and a list of official accounts to pick from. Each page method clears
 * mainLayout, inflates its layout into the shared view field, and records the page in showPage and
 * its back targets in officalback and offListBack. Both verification pages write a code into the
 * caller's Bundle. They then either call findAccountLogin directly when the bundle holds "uid" or
 * isFromOthers is set, or ask TorlaRia.findAccountByInfo for candidate accounts and open the
 * list page when retcode is 0. TorlaRia callbacks go back through runOnUiThread before they
 * touch views, and the chosen account waits in fUName and fhashCode until the list page's next
 * button adds it to the same bundle.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.BeldelinViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {
	/**
	 * Set to 13 by the phone page, 14 by the email page and 12 by the official list page.
	 */
	private int showPage = 0;// 对话框界面

	/**
	 * Back target set by each page: 2 after the phone page, 3 after the email page, 4 after the
	 * list page.
	 */
	int officalback = 0;
	/**
	 * Phone number and SMS code are read from their inputs when a button is clicked, not while
	 * typing.
	 */
	String mobileStr = "";
	String mobileCodeStr = "";
	/**
	 * Starts as the first stored country code and follows the spinner selection; it is joined to
	 * the number with "-".
	 */
	String countryCodeStr = "";
	String emailStr = "";

	/**
	 * 1 after the phone page and 2 after the email page; the list page leaves it as it was, so it
	 * still records which verification page led there.
	 */
	int offListBack = 0;

	/**
	 * Text and tag of the checked radio button on the list page, reset to empty each time that
	 * page is built.
	 */
	String fUName = "";

	String fhashCode = "";

	/**
	 * Raw account data returned by findAccountByInfo; the list page parses it with formatUserName.
	 */
	String officalData = "";

	/**
	 * When true, both verification pages skip the account lookup and go straight to
	 * findAccountLogin.
	 */
	boolean isFromOthers = false;

	SwiftLang lang1;
	Activity mActivity;
	BeldelinNewViewUtils viewUtils;
	LayoutInflater inflate;
	View view;

	/**
	 * Builds the phone verification page; params is the caller's bundle, which the confirm button
	 * fills with "code" and "mobile" before passing it on.
	 */
	private void findAccoutByPhone(final Bundle params) {
		showPage = 13;
		officalback = 2;
		offListBack = 1;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.banding_phone_layout, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.findAccountTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The margin is changed on the existing params object in place, so it applies at the next
		// layout pass.
		params2.setMargins(0, dip2px(15), 0, 0);
		TextView textView = (TextView) view.findViewById(R.id.split_line_tv);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) textView.getLayoutParams();
		params3.height = dip2px(18);
		params3.width = dip2px(1);
		params3.setMargins(dip2px(4), 0, dip2px(5), 0);
		textView.setLayoutParams(params3);

		final EditText phoneEt = (EditText) view.findViewById(R.id.phone_tv);
		phoneEt.setHint(lang1.mobileTxt());
		phoneEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14.0F));
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(dip2px(185), LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneEt.setLayoutParams(params4);

		// Stored country codes are one '#'-separated string: "86#1" splits into "86" and "1",
		// while "#86" gives an empty first piece, which is dropped from the spinner list.
		String hasReadStr = BeldelinUtil.readPrefs(mActivity, "beldelin_phone_country", "keys");
		String[] countryCodes = hasReadStr.split("#");
		List<String> codeslist = new ArrayList<String>();
		for (String str : countryCodes) {
			if (!TextUtils.isEmpty(str))
				codeslist.add(str);
		}
		// split never returns null or an empty array, so this branch always runs; for "#86" the
		// default is the empty first piece until the spinner reports a selection.
		if (countryCodes != null && countryCodes.length > 0) {
			countryCodeStr = countryCodes[0];
		}

		final Spinner countryCode = (Spinner) view.findViewById(R.id.country_spinner);
		// limit the drop-down height through the spinner's private popup
		try {
			// Reads Spinner's private mPopup field; if the field is absent or is not a
			// ListPopupWindow, the exception is swallowed and the default popup height stays.
			Field mPopup = Spinner.class.getDeclaredField("mPopup");
			mPopup.setAccessible(true);
			ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(countryCode);
			// With more than five codes the list is capped at 25 * 7 = 175 dp, so it scrolls
			// instead of growing.
			if (codeslist.size() > 5)
				popupWindow.setHeight(dip2px(25 * 7));
		} catch (Exception e) {
		}
		// The drop-down opens 50 dp to the right and 1 dp higher than the 45 dp wide spinner set
		// below.
		countryCode.setDropDownHorizontalOffset(dip2px(50));
		countryCode.setDropDownVerticalOffset(dip2px(-1));
		countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1), Color.parseColor("#D6D6D6"), Color.WHITE));

		LinearLayout.LayoutParams countryparam = (LinearLayout.LayoutParams) countryCode.getLayoutParams();
		countryparam.width = dip2px(45);
		countryCode.setLayoutParams(countryparam);

		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(mActivity, R.layout.adapter_mytopactionbar_spinner_item, codeslist) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The closed spinner shows the theme colour when a UI theme is active and black
				// otherwise.
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(R.id.spinner_textView);
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
				} else {
					tv.setTextColor(Color.BLACK);
				}

				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {

				// Reuses convertView when one is given; otherwise inflates the same item layout as
				// getView, so both the closed and the open spinner use R.id.spinner_textView.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.adapter_mytopactionbar_spinner_item, parent, false);
				TextView tvn = ((TextView) convertView.findViewById(R.id.spinner_textView));
				tvn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(15)));
				tvn.setText(getItem(position));
				tvn.setPadding(dip2px(6), dip2px(6), dip2px(0), dip2px(6));
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					tvn.setTextColor(BeldelinThemeUIManager.getThemeColor());
					// Clears the item background only under the theme, so the popup's white
					// rounded drawable shows through.
					tvn.setBackgroundColor(0);
				}
				return convertView;

			}
		};

		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCode.setAdapter(mSpinnerAdapter);
		countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Keeps countryCodeStr in step with the spinner so that both the regex check and
				// the "code-number" value use the chosen country.
				countryCodeStr = (String) countryCode.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final RelativeLayout usercodeLayout = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);
		final EditText usercodeEt = (EditText) usercodeLayout.findViewById(R.id.input_et);
		usercodeEt.setHint(lang1.vCodeTxt());
		final ImageView vcodeIv = (ImageView) usercodeLayout.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) usercodeLayout.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);

			}
		});
		// Loads the first captcha image; the refresh link reloads it into the same ImageView.
		viewUtils.setImage(mActivity, vcodeIv);
		final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());
		final TextView btnTv = (TextView) codeLayout.findViewById(R.id.right_tv);
		btnTv.setVisibility(View.VISIBLE);
		btnTv.setText(lang1.sendTxt());
		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (captcha, then number, then format), and each failure shows
				// one toast and stops.
				String vcodeStr = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(vcodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.vCodeErr());
					return;
				}
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				String phoneRegex = BeldelinUtil.getPhoneRegular(mActivity, countryCodeStr);
				// If no regex is found for the country, the number counts as badly formatted, so
				// no code can be requested for it.
				if (TextUtils.isEmpty(phoneRegex) || !mobileStr.matches(phoneRegex)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.moblieFormatErr());
					return;
				}
				// refreshCode is called with the button and its label before the request goes out.
				refreshCode(btnTv, lang1.sendTxt());

				// The number is sent as country code, "-", number, for example "86-12345",
				// together with the captcha text.
				TorlaRia.getMobileCode(mActivity, "findaccount", countryCodeStr + "-" + phoneEt.getText().toString(), vcodeStr, new TorlaRia.DialogListener() {

					@Override
					public void onComplete(int retcode, String msg) {

						// Any retcode other than 46 clears the inherited lock flag and empties the
						// captcha input, so a new captcha must be typed; 46 leaves both as they
						// are.
						if (retcode != 46) {
							lock = false;
							// The text change is posted through runOnUiThread because it touches a
							// view from inside a TorlaRia callback.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									usercodeEt.setText("");
								}
							});
						}

					}

				});
			}
		});

		TextView enterBtn = (TextView) view.findViewById(R.id.enter_bt);
		enterBtn.setText(lang1.okTxt());
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm needs only a non-empty number and code; the regex is checked only when a
				// code is requested.
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}

				params.putString("code", mobileCodeStr);
				params.putString("mobile", countryCodeStr + "-" + mobileStr);

				// A bundle that already names a uid, or a dialog opened with isFromOthers, skips
				// the account list and logs in at once.
				if (params.containsKey("uid") || isFromOthers) {
					findAccountLogin(params);
				} else {
					TorlaRia.findAccountByInfo(params, new TorlaRia.FindacountCallback() {

						@Override
						public void onComplete(final int retcode, final String retmsg, final String data) {
							// The result is posted to the UI thread before the page is switched or
							// a toast is shown.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// retcode 0 opens the account list with the returned data; any
									// other code shows the server message and stays on this page.
									if (retcode == 0) {
										showOfficalListPage(data, params);
									} else {
										BeldelinToastUtil.showMessage(mActivity, retmsg);
									}
								}
							});
						}
					});
				}

			}
		});

		// When a theme is active, inputs, lines, icons and buttons are restyled; otherwise the
		// layout's own styling is used.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int themeColor = BeldelinThemeUIManager.getThemeColor();
			Drawable line = BeldelinThemeUIManager.getLine(getContext());

			Typeface typefaceRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
			// The split line between the country spinner and the number takes the theme colour.
			textView.setBackgroundColor(BeldelinThemeUIManager.getThemeColor());
			ImageView phone_left_iv = (ImageView) usercodeLayout.findViewById(R.id.left_iv);
			phone_left_iv.setVisibility(View.VISIBLE);
			phone_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			ImageView code_left_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
			code_left_iv.setVisibility(View.VISIBLE);
			code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			//手机号
			phoneEt.setIncludeFontPadding(false);
			phoneEt.setTypeface(typefaceRegular);
			phoneEt.setTextColor(themeColor);
			phoneEt.setHintTextColor(themeColor);
			view.findViewById(R.id.phone_bottom_line).setBackground(line);
			//验证码
			usercodeEt.setIncludeFontPadding(false);
			usercodeEt.setTypeface(typefaceRegular);
			usercodeEt.setTextColor(themeColor);
			usercodeEt.setHintTextColor(themeColor);
			usercodeLayout.findViewById(R.id.bottom_line).setBackground(line);
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

			//手机验证码
			codeEt.setIncludeFontPadding(false);
			codeEt.setTypeface(typefaceRegular);
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			codeLayout.findViewById(R.id.bottom_line).setBackground(line);
			btnTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			btnTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			btnTv.setIncludeFontPadding(false);

			enterBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			enterBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			enterBtn.setIncludeFontPadding(false);
			enterBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			// Gradient styling is applied after the theme colours, so it is the last style set on
			// the button.
			createGradientColorForTextView(enterBtn);

		}
		// Both calls run after the page content is in mainLayout.
		requestLayoutImageView();
		setBottomBg();

	}

	/**
	 * Builds the email verification page; it has no captcha and no format check, and fills the
	 * caller's bundle with "code" and "email".
	 */
	private void findAccoutByEmail(final Bundle params) {
		showPage = 14;
		officalback = 3;
		offListBack = 2;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.find_account_email_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.findAccountTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		RelativeLayout emialLayout = (RelativeLayout) view.findViewById(R.id.email_rl);
		RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);
		final EditText eMailEt = (EditText) emialLayout.findViewById(R.id.input_et);
		eMailEt.setHint(lang1.emailTxt());
		final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());

		TextView sendTv = (TextView) codeLayout.findViewById(R.id.right_tv);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setText(lang1.sendTxt());
		sendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emailStr = eMailEt.getText().toString();
				if (TextUtils.isEmpty(emailStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.emailErr());
					return;
				}
				// The email request passes no callback, so this button takes no part in the lock
				// or button refresh used by the phone page.
				TorlaRia.getEmailCode(mActivity, "findaccount", eMailEt.getText().toString());

			}
		});
		final TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the code field is checked here; the email text is copied as it stands.
				if (!TextUtils.isEmpty(codeEt.getText().toString())) {
					params.putString("code", codeEt.getText().toString());
					params.putString("email", eMailEt.getText().toString());
				} else {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}

				// Same routing as the phone page: direct login with a uid or isFromOthers,
				// otherwise an account lookup.
				if (params.containsKey("uid") || isFromOthers) {
					findAccountLogin(params);
				} else {
					TorlaRia.findAccountByInfo(params, new TorlaRia.FindacountCallback() {

						@Override
						public void onComplete(final int retcode, final String retmsg, final String data) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// On retcode 0 the list page is built with the same bundle, so
									// it still carries "code" and "email" for findAccountLogin.
									if (retcode == 0) {
										showOfficalListPage(data, params);
									} else {
										BeldelinToastUtil.showMessage(mActivity, retmsg);
									}
								}
							});
						}
					});
				}

			}
		});

		// Theme styling for the email and code inputs, the send link and the next button.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int themeColor = BeldelinThemeUIManager.getThemeColor();
			ImageView email_left_iv = (ImageView) emialLayout.findViewById(R.id.left_iv);
			ImageView code_left_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
			email_left_iv.setVisibility(View.VISIBLE);
			code_left_iv.setVisibility(View.VISIBLE);
			email_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			eMailEt.setTextColor(themeColor);
			eMailEt.setHintTextColor(themeColor);
			eMailEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			eMailEt.setIncludeFontPadding(false);
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			codeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			codeEt.setIncludeFontPadding(false);
			emialLayout.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			codeLayout.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			sendTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			sendTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			sendTv.setIncludeFontPadding(false);

			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			createGradientColorForTextView(nextBtn);
		}
		requestLayoutImageView();
		setBottomBg();

	}

	/**
	 * Builds the account choice page from the lookup data; offListBack is not touched, so it still
	 * points at the verification page that led here.
	 */
	private void showOfficalListPage(String data, final Bundle params) {

		showPage = 12;
		officalback = 4;
		mainLayout.removeAllViews();
		officalData = data;
		view = inflate.inflate(R.layout.find_account_officallist_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.officalListTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};
		setBackBtn(view, backListener);
		final TextView noticeTv = (TextView) view.findViewById(R.id.loginNotice_tv);
		noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(14.0F)));
		noticeTv.setText(lang1.seletWaysNoticeTxt());

		// A new list always starts with no selection, so next cannot reuse a choice from an
		// earlier visit.
		fUName = "";
		fhashCode = "";

		RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup1);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group.getLayoutParams();
		layoutParams.setMargins(0, dip2px(24), 0, 0);
		// formatUserName maps each display name to a value; both go to newRadioButton, and the
		// change listener reads the button's text and tag back out.
		Map<String, String> usermap = formatUserName(officalData);
		for (String username : usermap.keySet()) {
			group.addView(newRadioButton(username, usermap.get(username)));
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is found by id on the dialog, and its text and tag become
				// fUName and fhashCode.
				RadioButton userRadioBt = (RadioButton) findViewById(group.getCheckedRadioButtonId());
				fUName = userRadioBt.getText().toString();
				fhashCode = userRadioBt.getTag().toString();
			}
		});

		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the name and the hash must be set; they are added under "official_hash" and
				// "official_name" before login.
				if ((!TextUtils.isEmpty(fUName)) && (!TextUtils.isEmpty(fhashCode))) {

					params.putString("official_hash", fhashCode);
					params.putString("official_name", fUName);
					findAccountLogin(params);
				} else {
					// This toast uses a fixed string instead of text from lang1.
					BeldelinToastUtil.showMessage(mActivity, "请选择账号");
					return;
				}

			}

		});
		TextView serviceTv = (TextView) view.findViewById(R.id.service_tv);
		serviceTv.setText(lang1.serviceBtnTxt());
		serviceTv.setVisibility(View.VISIBLE);
		serviceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(12.0F)));
		serviceTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The service link opens the service page from the account list.
				showServicePage();

			}
		});

		if (BeldelinThemeUIManager.isUseUiTheme()) {
			noticeTv.setIncludeFontPadding(false);
			noticeTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			noticeTv.setTextColor(BeldelinThemeUIManager.getThemeColor());

			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			createGradientColorForTextView(nextBtn);

			serviceTv.setTextColor(BeldelinThemeUIManager.getThemeBindViewTipsTextColor());
			serviceTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceSemibold());
			serviceTv.setIncludeFontPadding(false);

		}
		// Unlike the two verification pages, this page does not call setBottomBg after its layout
		// request.
		requestLayoutImageView();
	}

}
