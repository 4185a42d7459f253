/*
 * Builds two screens inside the dialog's inherited mainLayout. One is a short form with username,
 * password and confirmation; the other is a longer form that adds nickname, sex, birthday,
 * country, mobile, email and a security question. showConversGA picks between the long form and
 * showConversGA4Simple using the BeldelinConf parameter regist_interface, or steps back early when
 * auto_conversion_time_limit is 10000. Each screen clears mainLayout, inflates its layout, and
 * wires listeners that check input locally before packing the values into a Bundle for
 * TorlaRia.officalRegist or officalConversApi. Both screens read BeldelinConf flags to show or
 * hide fields, and restyle every input when BeldelinThemeUIManager reports a theme. Fields such as
 * checked, mCountryAnswer and mQuestionItems are shared between a screen's setup and its submit
 * listener, so setup must run before the listener fires.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.app.Service;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {

    /**
     * Country names for the picker, filled by showConversGa4Detial and read by its country row.
     */
    List<String> mCountryItems;
    /**
     * The eight localized security questions in display order; the submit listener sends a
     * question's list position plus one, so this order defines the codes sent.
     */
    List<String> mQuestionItems;
    /**
     * These three fields hold the inputs of showSignUpSimple only; the detailed form keeps its
     * inputs in locals and leaves these untouched.
     */
    EditText userName;
    EditText psd;
    EditText confirmPsd;
    /**
     * Sex chosen on the detailed form, taken from the checked radio's tag: 1 for male, 2 for
     * female, 0 until the user picks one. Submit sends "M" only for 1, so both 0 and 2 send "F".
     */
    public int checked = 0;
    /**
     * Maps each displayed country name to its code; submit looks up the picked country text here
     * to fill selectcountrycode.
     */
    HashMap<String, String> mCountryAnswer;
    View view;
    /**
     * Activity used for inflating, resources, toasts and UI-thread posting; it must be set before
     * any screen is built.
     */
    Activity mActivity;
    /**
     * Receives onBackPressed after a successful simple registration, so it must be non-null by the
     * time officalRegist reports success.
     */
    BeldelinBindDialog4new bindDialog;
    /**
     * Static, so one setting covers every instance: when true, a successful simple registration
     * dismisses the dialog right after stepping back, skipping the success toast and
     * TorlaRia.setUser.
     */
    public static boolean closeAfterBind = false;
    SwiftLang lang;
    BeldelinNewViewUtils viewUtils;
    /**
     * Screen marker written by the show methods before they change the screen: 8 for the simple
     * sign-up, -1 on entering showConversGA, 2 after a successful registration.
     */
    private int showPage = 0;

    /**
     * Replaces the dialog content with the simple sign-up form and wires its submit button; all
     * checks run on the client before any network call.
     */
    private void showSignUpSimple() {//简易注册
        showPage = 8;
        // Clearing first keeps a previous screen's views from stacking under the new layout.
        mainLayout.removeAllViews();
        setmWidth(310);
        view = ((LayoutInflater) mActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.beldelin_regist_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view, lang.signUpTitle());
        setCloseBtn(view);
        // The back button steps back through the dialog instead of closing it.
        View.OnClickListener finishL = new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, finishL);
        RelativeLayout userRl = (RelativeLayout) view.findViewById(R.id.user_rl);
        RelativeLayout psdRl = (RelativeLayout) view.findViewById(R.id.psd_rl);
        RelativeLayout rePsdRl = (RelativeLayout) view.findViewById(R.id.repsd_rl);
        // The three rows reuse one row layout, so each input is found inside its own
        // RelativeLayout by the shared id input_et.
        this.userName = (EditText) userRl.findViewById(R.id.input_et);
        this.userName.setHint(getHintMsg());
        final ImageView rulesImg = (ImageView) userRl.findViewById(R.id.right_iv);
        rulesImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPop(lang.rulesNoticeTxt(), BeldelinBindDialog4new.this.userName);
            }
        });
        // A regist_account_type of "0" or "2" reveals the rules icon; any other value, including a
        // missing parameter, leaves the icon as the layout sets it.
        String regist_account_type = BeldelinConf.getParam("regist_account_type");

        if ("0".equals(regist_account_type) || "2".equals(regist_account_type))
            rulesImg.setVisibility(View.VISIBLE);

        this.psd = (EditText) psdRl.findViewById(R.id.input_et);
        this.psd.setHint(lang.passwordTxt());
        this.psd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.confirmPsd = (EditText) rePsdRl.findViewById(R.id.input_et);
        this.confirmPsd.setHint(lang.ConfirmPswTxt());
        // 6 is EditorInfo.IME_ACTION_DONE, so the keyboard on the last field offers Done instead
        // of Next.
        this.confirmPsd.setImeOptions(6);
        this.confirmPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        View.OnClickListener bindL = new View.OnClickListener() {//绑定
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with a single toast: empty
                // name, empty password, length outside 6 to 20, then a missing or differing
                // confirmation. For example, "abc12" fails the length check, and "abc123" with
                // confirmation "abc124" fails the last check.
                String userName = BeldelinBindDialog4new.this.userName.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
                    return;
                }
                String pwd = psd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.passwordErr());
                    return;
                }
                // Length counts the untrimmed text, so spaces count toward the 6 to 20 limit.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    BeldelinToastUtil.showMessage(mActivity, lang.psdFormatErr());
                    return;
                }
                String confirmPwd = confirmPsd.getText().toString();
                if (TextUtils.isEmpty(confirmPwd) || !pwd.equals(confirmPwd)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.confirmPsdErr());
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("username", userName);
                // The value sent is the trimmed text, while the length and confirmation checks
                // above used the raw text.
                bundle.putString("userpass", pwd.trim());
                bundle.putString("auto_name", TorlaRia.getAutoName());
                bundle.putString("isbindtype", "1");
                TorlaRia.officalRegist(mActivity, bundle, new TorlaRia.LoginListener() {
                    public void onComplete(final int retCode, final String retMsg, final BeldelinEntity data) {
                        // All view and toast work in the result is posted to the UI thread,
                        // whichever thread the listener is called on.
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // retCode 0 is the only success; any other code is shown as
                                // "(code)message", so retCode 5 with message "busy" shows
                                // "(5)busy".
                                if (retCode == 0) {
                                    showPage = 2;
                                    bindDialog.onBackPressed();
                                    if (closeAfterBind) {
                                        dismiss();
                                        return;
                                    }
                                    BeldelinToastUtil.showMessage(mActivity, lang.registSucNotice());
                                    TorlaRia.setUser(data);
                                    return;
                                }
                                BeldelinToastUtil.showMessage(mActivity, "(" + retCode + ")" + retMsg);
                            }
                        });
                    }
                });
            }
        };
        TextView button2 = (TextView) view.findViewById(R.id.enter_bt);
        button2.setOnClickListener(bindL);
        button2.setText(lang.loginBtnTxt());
        // The tip view is added under the form even when the parameter is empty, unlike the
        // detailed form, which adds it only for non-empty text.
        String regist_interface_tip = BeldelinConf.getParam("regist_interface_tip");
        TextView textView4 = viewUtils.getTextview(regist_interface_tip);
        mainLayout.addView(textView4);

        // Theme styling treats each row the same way: show the left icon, recolor hint and text,
        // set the regular typeface, drop font padding and swap the bottom line drawable.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            Drawable theme_line = BeldelinThemeUIManager.getLine(getContext());
            Typeface theme_tf = BeldelinThemeUIManager.getThemeTypefaceRegular();
            int themeColor = BeldelinThemeUIManager.getThemeColor();
            Drawable theme_input_icon = BeldelinThemeUIManager.getInputIcon(getContext());

            ImageView img = (ImageView) userRl.findViewById(R.id.left_iv);
            img.setVisibility(View.VISIBLE);
            img.setBackground(theme_input_icon);
            userName.setHintTextColor(themeColor);
            userName.setTextColor(themeColor);
            userName.setTypeface(theme_tf);
            userName.setIncludeFontPadding(false);
            userRl.findViewById(R.id.bottom_line).setBackground(theme_line);

            img = (ImageView) psdRl.findViewById(R.id.left_iv);
            img.setVisibility(View.VISIBLE);
            img.setBackground(theme_input_icon);
            psd.setHintTextColor(themeColor);
            psd.setTextColor(themeColor);
            psd.setTypeface(theme_tf);
            psd.setIncludeFontPadding(false);
            psdRl.findViewById(R.id.bottom_line).setBackground(theme_line);

            img = (ImageView) rePsdRl.findViewById(R.id.left_iv);
            img.setVisibility(View.VISIBLE);
            img.setBackground(theme_input_icon);
            confirmPsd.setHintTextColor(themeColor);
            confirmPsd.setTextColor(themeColor);
            confirmPsd.setTypeface(theme_tf);
            confirmPsd.setIncludeFontPadding(false);
            rePsdRl.findViewById(R.id.bottom_line).setBackground(theme_line);

            button2.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            button2.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            button2.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            button2.setIncludeFontPadding(false);
            createGradientColorForTextView(button2);

            textView4.setTextColor(BeldelinThemeUIManager.getThemeColor());
            textView4.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            textView4.setIncludeFontPadding(false);
            textView4.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        // requestLayoutImageView runs last, after all views are added and styled.
        requestLayoutImageView();
    }

    /**
     * Entry point for account conversion: it either steps back or shows one of two forms.
     */
    public void showConversGA() {
        showPage = -1;
        setmWidth(310);
        // parseInt throws NumberFormatException when the parameter is missing or not numeric, so
        // auto_conversion_time_limit must be set before this is called.
        int autoBindSame = Integer.parseInt(BeldelinConf.getParam("auto_conversion_time_limit"));
        // A limit of exactly 10000 leaves without showing any form, by stepping back.
        if (autoBindSame == 10000) {
            onBackPressed();
            return;
        } else
            BeldelinConf.getConf();
        String regist_interface = BeldelinConf.getParam("regist_interface");
        //regist_interface 1代表有详情
        if ("1".equals(regist_interface)) {
            showConversGa4Detial();
        } else {
            showConversGA4Simple();
        }
    }

    /**
     * Builds the detailed conversion form. Only username and password are required; every other
     * field is optional and is sent only when filled, and for mobile and email only when valid.
     */
    public void showConversGa4Detial() {//详细转正
        mainLayout.removeAllViews();
        // Built before any listener is wired, so the submit lookup of selectcountrycode always has
        // a map.
        mCountryAnswer = BeldelinUtil.getMapFromResource(mActivity, "country_name", "country_code", 219);
        setmWidth(300);
        view = ((LayoutInflater) mActivity.getSystemService(Service.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.beldelin_regist_detial_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view, lang.conversGaTitle());
        setCloseBtn(view);
        // The scroll area is fixed at 180dp tall with an 8dp top margin, so the long field list
        // scrolls inside the dialog instead of growing it.
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, dip2px(180));
        params.setMargins(0, dip2px(8), 0, 0);
        scrollView.setLayoutParams(params);
        final EditText userN = (EditText) view.findViewById(R.id.userName_et);
        userN.setHint(getHintMsg());
        userN.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
        final TextView rulesTv = (TextView) view.findViewById(R.id.rules_tv);
        rulesTv.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPop(lang.rulesNoticeTxt(), userN);
            }
        });
        String regist_account_type = BeldelinConf.getParam("regist_account_type");

        if ("0".equals(regist_account_type) || "2".equals(regist_account_type))
            rulesTv.setVisibility(View.VISIBLE);

        final EditText psd = (EditText) view.findViewById(R.id.password_et);
        psd.setHint(lang.passwordTxt());
        psd.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
        // HideReturnsTransformationMethod leaves the password readable when the form opens.
        psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        setPswState(view, R.id.psw_state, psd);
        final EditText nikeNake = (EditText) view.findViewById(R.id.nikeNake_et);
        nikeNake.setHint(lang.nikiNameTxt());
        nikeNake.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup1);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
        layoutParams.setMargins(0, dip2px(24), 0, 0);
        RadioButton rb1 = (RadioButton) radioGroup.findViewById(R.id.radioGroupButton0);
        rb1.setText(lang.maleTxt());
        // Tags carry the sex code read by the radio group listener: 1 for male, 2 for female.
        rb1.setTag(1);
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
        RadioButton rb2 = (RadioButton) radioGroup.findViewById(R.id.radioGroupButton1);
        rb2.setText(lang.femaleTxt());
        rb2.setTag(2);
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Scans the children for the checked button rather than mapping checkedId, and
                // parses its tag through a string. Every child must be a RadioButton with an
                // integer tag, or the cast or the parse fails.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton radio = (RadioButton) group.getChildAt(i);
                    if (radio.isChecked()) {
                        checked = Integer.parseInt(radio.getTag() + "");
                        break;
                    }
                }
            }
        });
        final TextView birTv = (TextView) view.findViewById(R.id.birthday_tv);
        RelativeLayout birRl = (RelativeLayout) view.findViewById(R.id.birthday_rl);
        birTv.setHint(lang.birthTxt());
        birTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        birRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showBirthday(birTv);
            }
        });
        final TextView cityTv = (TextView) view.findViewById(R.id.city_tv);
        RelativeLayout cityRl = (RelativeLayout) view.findViewById(R.id.city_rl);
        cityTv.setHint(lang.countryTxt());
        cityTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Country names and the name-to-code map are read from the same resources, so a name
        // picked here is a key in mCountryAnswer.
        mCountryItems = BeldelinUtil.getStringListFromResource(mActivity, "country_name", 219);
        cityRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPickerView(cityTv, mCountryItems, 0);
            }
        });
        final EditText mobileEt = (EditText) view.findViewById(R.id.mobile_et);
        mobileEt.setHint(lang.mobileTxt());
        mobileEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Mobile and email are checked when focus leaves them; this only warns, and submit
        // re-checks and quietly leaves out an invalid value.
        mobileEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(mobileEt.getText().toString())) {
                        if (!BeldelinUtil.checkeMobile(mobileEt.getText().toString()))
                            BeldelinToastUtil.showMessage(mActivity, lang.moblieFormatErr());
                    }
                }
            }
        });
        final ImageView rulesImg = (ImageView) view.findViewById(R.id.rules_moblie_tv);
        rulesImg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                showPop(lang.rulesNoticeTxt(), mobileEt);
            }
        });
        // Type "2" hides the mobile row and type "1" hides the email row; a hidden field keeps its
        // empty text and so is never sent.
        if ("2".equals(regist_account_type)) {
            mobileEt.setVisibility(View.GONE);
            rulesImg.setVisibility(View.GONE);
        }
        final EditText emailEt = (EditText) view.findViewById(R.id.email_et);
        emailEt.setHint(lang.emailTxt());
        emailEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        if ("1".equals(regist_account_type))
            emailEt.setVisibility(View.GONE);
        emailEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!TextUtils.isEmpty(emailEt.getText().toString())) {
                        if (!BeldelinUtil.checkEmail(emailEt.getText().toString()))
                            BeldelinToastUtil.showMessage(mActivity, lang.emailFormatErr());
                    }
                }
            }
        });
        final TextView questionTv = (TextView) view.findViewById(R.id.question_tv);
        RelativeLayout questionRl = (RelativeLayout) view.findViewById(R.id.question_rl);
        questionTv.setHint(lang.secretQuestionTxt());
        questionTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Arrays.asList gives a fixed-size list whose order maps to the question codes sent on
        // submit.
        mQuestionItems = Arrays.asList(lang.passwordQuentionTxt1(), lang.passwordQuentionTxt2(),
                lang.passwordQuentionTxt3(),
                lang.passwordQuentionTxt4(), lang.passwordQuentionTxt5(),
                lang.passwordQuentionTxt6(),
                lang.passwordQuentionTxt7(), lang.passwordQuentionTxt8());
        questionRl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPickerView(questionTv, mQuestionItems, 0);
            }
        });
        final EditText answerEt = (EditText) view.findViewById(R.id.answer_et);
        answerEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        answerEt.setHint(lang.secretAnswerTxt());
        View.OnClickListener bindL = new View.OnClickListener() {//绑定
            public void onClick(View v) {
                // Only the username and password checks can block submission: the password must be
                // 6 to 20 characters and, unlike the simple form, has no confirmation field.
                String userName = userN.getText().toString();
                if (TextUtils.isEmpty(userName)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
                    return;
                }
                String pwd = psd.getText().toString();
                if (TextUtils.isEmpty(pwd)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.passwordErr());
                    return;
                }
                if (pwd.length() < 6 || pwd.length() > 20) {
                    BeldelinToastUtil.showMessage(mActivity, lang.psdFormatErr());
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("new_user_name", userName);
                bundle.putString("new_password", pwd);
                // With no radio picked, checked is still 0 and the sex sent is "F".
                bundle.putString("sex", checked == 1 ? "M" : "F");
                if (!TextUtils.isEmpty(birTv.getText().toString()))
                    bundle.putString("birthday", birTv.getText().toString());
                if (!TextUtils.isEmpty(mobileEt.getText().toString()))
                    if (BeldelinUtil.checkeMobile(mobileEt.getText().toString()))
                        bundle.putString("mobile", mobileEt.getText().toString());
                if (!TextUtils.isEmpty(emailEt.getText().toString())) {
                    if (BeldelinUtil.checkEmail(emailEt.getText().toString()))
                        bundle.putString("email", emailEt.getText().toString());
                }
                if (!TextUtils.isEmpty(cityTv.getText().toString())) {
                    // Looked up by the displayed name; text that is not a key in the map puts null
                    // into selectcountrycode.
                    bundle.putString("selectcountrycode", mCountryAnswer.get(cityTv.getText()
                            .toString()));
                }
                if (!TextUtils.isEmpty(nikeNake.getText().toString()))
                    bundle.putString("nick_name", nikeNake.getText().toString());
                // Question and answer are sent only as a pair. The code is the list position plus
                // one, so the third question gives "3", and text not found in the list gives "0".
                if (!TextUtils.isEmpty(questionTv.getText().toString()) && !TextUtils.isEmpty(answerEt.getText().toString())) {
                    bundle.putString("question", String.valueOf(mQuestionItems.indexOf(questionTv.getText().toString()) + 1));
                    bundle.putString("answer", answerEt.getText().toString());
                }
                // officalConversApi receives the finished bundle; this listener does no result
                // handling of its own.
                officalConversApi(bundle);
            }
        };
        TextView button = (TextView) view.findViewById(R.id.enter_bt);
        button.setOnClickListener(bindL);
        button.setText(lang.okTxt());
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(15));
        View.OnClickListener finishL = new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, finishL);
        String conversion_interface_tip = BeldelinConf.getParam("conversion_interface_tip");
        TextView textView4 = viewUtils.getTextview(conversion_interface_tip);
        // The tip view is added under the form only for non-empty text.
        if (!TextUtils.isEmpty(conversion_interface_tip))
            mainLayout.addView(textView4);
        // Theme styling recolors the text and hint of every field and gives the confirm button the
        // primary background and gradient text.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            Typeface theme_tf = BeldelinThemeUIManager.getThemeTypefaceRegular();
            int themeColor = BeldelinThemeUIManager.getThemeColor();
            userN.setTypeface(theme_tf);
            userN.setIncludeFontPadding(false);
            userN.setTextColor(themeColor);
            userN.setHintTextColor(themeColor);
            psd.setTypeface(theme_tf);
            psd.setIncludeFontPadding(false);
            psd.setTextColor(themeColor);
            psd.setHintTextColor(themeColor);
            nikeNake.setTypeface(theme_tf);
            nikeNake.setIncludeFontPadding(false);
            nikeNake.setTextColor(themeColor);
            nikeNake.setHintTextColor(themeColor);
            birTv.setTypeface(theme_tf);
            birTv.setIncludeFontPadding(false);
            birTv.setTextColor(themeColor);
            birTv.setHintTextColor(themeColor);
            cityTv.setTypeface(theme_tf);
            cityTv.setIncludeFontPadding(false);
            cityTv.setTextColor(themeColor);
            cityTv.setHintTextColor(themeColor);
            mobileEt.setTypeface(theme_tf);
            mobileEt.setIncludeFontPadding(false);
            mobileEt.setTextColor(themeColor);
            mobileEt.setHintTextColor(themeColor);
            emailEt.setTypeface(theme_tf);
            emailEt.setIncludeFontPadding(false);
            emailEt.setTextColor(themeColor);
            emailEt.setHintTextColor(themeColor);
            questionTv.setTypeface(theme_tf);
            questionTv.setIncludeFontPadding(false);
            questionTv.setTextColor(themeColor);
            questionTv.setHintTextColor(themeColor);
            answerEt.setTypeface(theme_tf);
            answerEt.setIncludeFontPadding(false);
            answerEt.setTextColor(themeColor);
            answerEt.setHintTextColor(themeColor);

            button.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(mActivity));
            button.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            button.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            button.setIncludeFontPadding(false);
            createGradientColorForTextView(button);
        }
        // The layout refresh and bottom background are applied only after every view exists.
        requestLayoutImageView();
        setBottomBg();
    }

}
