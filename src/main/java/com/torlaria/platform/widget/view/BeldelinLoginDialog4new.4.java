/*
 * Builds three pages of a login dialog by swapping what the inherited mainLayout holds: a
 * password-change page, a sign-up page and an email login page. Each show method clears
 * mainLayout, inflates its own layout, records a page number in showPage and wires the title,
 * close and back buttons, with back going through onBackPressed. A click handler then checks the
 * typed values and passes a Bundle to a request method. When the theme manager reports a UI theme
 * in use, the page then recolours its fields, icons, divider lines and main button. The show
 * methods read inflate, lang1, mActivity and viewUtils, so these must be set before any of them
 * runs.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinBIDataReportManager;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {

    /**
     * Root of the page currently shown; each show method replaces it with a freshly inflated
     * layout.
     */
    View view;
    /**
     * Page number written by each show method: 9, 3 or 8 here; the value stays until another show
     * method overwrites it.
     */
    private int showPage = 0;
    /**
     * Written by the email page's confirm handler before its empty check, so it keeps the last
     * typed value even when validation fails.
     */
    String emailStr = "";
    String emailCodeStr = "";
    Activity mActivity;
    SwiftLang lang1;
    BeldelinNewViewUtils viewUtils;
    LayoutInflater inflate;

    /**
     * 下面处理修改密码
     */
    public void showChangePsw(final String userName) {
        // showPage is set and mainLayout cleared before inflating, so the old page's views are
        // gone before the new one is added.
        showPage = 9;
        mainLayout.removeAllViews();
        view = inflate.inflate(R.layout.find_password_end_layout, null);
        mainLayout.addView(view);

        setLogoTitle(view, lang1.modifyPasswordTxt());
        setCloseBtn(view);

        // Back button goes through onBackPressed rather than jumping to a fixed page.
        View.OnClickListener l1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, l1);

        TextView userName_tv = (TextView) view.findViewById(R.id.user_tv);
        userName_tv.setText(lang1.userNameTxt() + ":" + userName);

        // The code and password rows reuse one row layout, so both hold a view with id input_et;
        // each lookup is scoped to its own row to get the right field.
        final RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);
        final RelativeLayout psd_rl = (RelativeLayout) view.findViewById(R.id.psd_rl);
        final EditText code_et = ((EditText) code_rl.findViewById(R.id.input_et));
        code_et.setHint(lang1.codeTxt());
        final EditText psd_et = ((EditText) psd_rl.findViewById(R.id.input_et));
        psd_et.setHint(lang1.passwordTxt());
        // Masks the password; setPswState is then given the right_cb id in this row and the
        // password field.
        psd_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setPswState(psd_rl, R.id.right_cb, psd_et);

        TextView enterTv = (TextView) view.findViewById(R.id.enter_bt);
        enterTv.setText(lang1.okTxt());
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so sp2px converts 15 sp to pixels first and the
        // size is applied as raw pixels.
        enterTv.setTextSize(0, sp2px(15.0F));
        enterTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty code or password returns silently, with no toast, unlike the sign-up
                // page.
                if (TextUtils.isEmpty(code_et.getText().toString())) {
                    return;
                }
                if (TextUtils.isEmpty(psd_et.getText().toString())) {
                    return;
                }
                String password = psd_et.getText().toString();
                // Length must be 6 to 20 inclusive: 5 characters shows psdFormatErr, 6 and 20
                // pass, 21 is rejected.
                if (password.length() < 6 || password.length() > 20) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.psdFormatErr());
                    return;
                }

                Bundle params = new Bundle();
                params.putString("user_name", userName);
                params.putString("usercode", code_et.getText().toString());
                params.putString("password", psd_et.getText().toString());
                // The request carries the user name passed to this method, the typed code and new
                // password, and a fixed "setup" value of "Setup3".
                params.putString("setup", "Setup3");
                TorlaRia.findPsw(mActivity, params, new TorlaRia.FindpswListener() {

                    @Override
                    public void onComplete(int returncode, final String result, String errorMsg, String yungToken) {
                        // The listener may be called off the UI thread, so both outcomes are
                        // posted to mActivity with runOnUiThread before any view or toast is
                        // touched.
                        if (returncode == 0) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On success the next page depends on the offical_login config
                                    // value: only the exact string "1" opens beldelinLoginPage; any
                                    // other value, including null, opens defualLoginDialog.
                                    if ("1".equals(BeldelinConf.getParam("offical_login"))) {
                                        beldelinLoginPage();
                                    } else {
                                        defualLoginDialog();
                                    }

                                }
                            });

                        } else {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On failure the result string from the callback is shown as
                                    // the toast text.
                                    BeldelinToastUtil.showMessage(mActivity, result);
                                }
                            });

                        }
                    }
                });
            }
        });

        // Theme styling runs after the click handlers are set, so it only changes look, never
        // behaviour.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            int mThemeColor = BeldelinThemeUIManager.getThemeColor();// 获取当前主题颜色
            Drawable mIconDrawable = BeldelinThemeUIManager.getInputIcon(getContext());// 获取输入框背景图片
            Drawable mLineDrawable = BeldelinThemeUIManager.getLine(getContext());// 获取分割线图片背景图

            // Name label, hints and typed text all take the single theme colour.
            userName_tv.setTextColor(mThemeColor);
            code_et.setHintTextColor(mThemeColor);
            code_et.setTextColor(mThemeColor);
            psd_et.setHintTextColor(mThemeColor);
            psd_et.setTextColor(mThemeColor);

            ImageView left_iv = (ImageView) code_rl.findViewById(R.id.left_iv);
            // The left icons are made visible only inside this theme branch.
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(mIconDrawable);

            ImageView left_iv2 = (ImageView) psd_rl.findViewById(R.id.left_iv);
            left_iv2.setVisibility(View.VISIBLE);
            left_iv2.setBackground(mIconDrawable);

            // 最下面的线条设置
            code_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);
            psd_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);
            enterTv.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enterTv.setIncludeFontPadding(false);
            // TypeFace样式设置
            enterTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enterTv.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            // Called after the theme text colour is set, on the same button.
            createGradientColorForTextView(enterTv);
        }

        // Both layout helpers run last, after the page and any theme styling are in place.
        requestLayoutImageView();
        setBottomBg();

    }

    /**
     * Sign-up inputs kept as fields because the sign-up click listener reads them at click time;
     * every showSignUpSimple call rebinds them to the newly inflated views.
     */
    EditText userName;
    EditText psd;

    /**
     * Picks the hint for the sign-up account field from regist_account_type: "0" joins email, user
     * name and mobile with slashes, "1" email, "2" mobile, "3" user name. Any other value,
     * including null, keeps the email default; e.g. "2" returns just the mobile text. Comparing
     * with the constant on the left avoids a NullPointerException when the param is missing.
     */
    private String getHintMsg() {
        String type = BeldelinConf.getParam("regist_account_type");
        String phoneOrEmail = lang1.emailTxt();
        if ("0".equals(type)) {
            phoneOrEmail = lang1.emailTxt() + "/" + lang1.userNameTxt() + "/" + lang1.mobileTxt();
        }
        if ("1".equals(type)) {
            phoneOrEmail = lang1.emailTxt();
        }
        if ("2".equals(type)) {
            phoneOrEmail = lang1.mobileTxt();
        }
        if ("3".equals(type)) {
            phoneOrEmail = lang1.userNameTxt();
        }
        return phoneOrEmail;
    }

    EditText confirmPsd;

    private void showSignUpSimple() {

        // The show event is reported before the page is built, so it is counted even if building
        // later fails.
        BeldelinBIDataReportManager.reportShowRegistView(mActivity);
        // 记录显示注册页
        showPage = 3;
        mainLayout.removeAllViews();
        view = inflate.inflate(R.layout.beldelin_regist_layout, null);
        mainLayout.addView(view);
        // Layout is requested right after the view is added, before the title and fields are
        // filled.
        mainLayout.requestLayout();
        setLogoTitle(view, lang1.signUpTitle());
        setCloseBtn(view);

        View.OnClickListener l1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, l1);
        RelativeLayout user_rl = (RelativeLayout) view.findViewById(R.id.user_rl);
        RelativeLayout psd_rl = (RelativeLayout) view.findViewById(R.id.psd_rl);
        RelativeLayout confirmPsd_rl = (RelativeLayout) view.findViewById(R.id.repsd_rl);
        // 处理输入用户名
        userName = (EditText) user_rl.findViewById(R.id.input_et);
        userName.setHint(getHintMsg());
        ImageView right_iv = (ImageView) user_rl.findViewById(R.id.right_iv);
        // Help icon shows the rules text in a popup tied to the user name field.
        right_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(lang1.rulesNoticeTxt(), userName);
            }
        });
        String type = BeldelinConf.getParam("regist_account_type");
        // The icon is made visible only for account types "0" and "2"; other types leave it as the
        // layout defines it.
        if ("0".equals(type) || "2".equals(type)) {
            right_iv.setVisibility(View.VISIBLE);
        }

        // 密码框
        psd = (EditText) psd_rl.findViewById(R.id.input_et);
        psd.setHint(lang1.passwordTxt());
        psd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        confirmPsd = (EditText) confirmPsd_rl.findViewById(R.id.input_et);
        confirmPsd.setHint(lang1.ConfirmPswTxt());
        // The last field gets a Done action on the keyboard, ending input there.
        confirmPsd.setImeOptions(EditorInfo.IME_ACTION_DONE);// 设置输入法右下角为“完成”
        confirmPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        View.OnClickListener enterListenerT = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure, each with its own
                // toast: empty user name, empty password, password length outside 6 to 20, empty
                // confirmation, mismatch. An empty confirmation and a mismatch both show
                // confirmPsdErr.
                String userNameStr = userName.getText().toString();
                if (TextUtils.isEmpty(userNameStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
                    return;
                }
                String psdStr = psd.getText().toString();
                if (TextUtils.isEmpty(psdStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.passwordErr());
                    return;
                }
                if (psdStr.length() < 6 || psdStr.length() > 20) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.psdFormatErr());
                    return;
                }
                String confirmStr = confirmPsd.getText().toString();
                if (TextUtils.isEmpty(confirmStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.confirmPsdErr());
                    return;
                }
                if (!psdStr.equals(confirmStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.confirmPsdErr());
                    return;
                }
                // The commit report happens only after every check has passed, just before the
                // request is built.
                BeldelinBIDataReportManager.reportCommitRegistInfo(mActivity);// 上报提交注册信息
                Bundle registBundle = new Bundle();
                registBundle.putString("username", userNameStr);
                registBundle.putString("userpass", psdStr);
                // Besides the typed name and password, the request carries getAutoName() and fixed
                // values "0" for isbindtype and confirm_status.
                registBundle.putString("auto_name", TorlaRia.getAutoName());
                registBundle.putString("isbindtype", "0");
                registBundle.putString("confirm_status", "0");
                registApi(registBundle);
            }
        };

        TextView enter = (TextView) view.findViewById(R.id.enter_bt);
        enter.setOnClickListener(enterListenerT);
        enter.setText(lang1.signUpTitle());

        // 底部提示文字
        String regist_interface_tip = BeldelinConf.getParam("regist_interface_tip");
        // The tip text view is added to mainLayout after the inflated page, as a second child
        // rather than inside view.
        TextView companyNameTv = viewUtils.getTextview(regist_interface_tip);
        mainLayout.addView(companyNameTv);

        if (BeldelinThemeUIManager.isUseUiTheme()) {
            // 获取当前主题颜色
            int mThemeColor = BeldelinThemeUIManager.getThemeColor();
            // 获取输入框左侧的Icon
            Drawable mIconDrawable = BeldelinThemeUIManager.getInputIcon(getContext());
            // 获取当前主题字体
            Typeface mTypeface = BeldelinThemeUIManager.getThemeTypefaceRegular();

            // 获取分割线Drawable
            Drawable mLineDrawable = BeldelinThemeUIManager.getLine(getContext());

            // 用户名
            ImageView user_name_view = (ImageView) user_rl.findViewById(R.id.left_iv);
            user_name_view.setVisibility(View.VISIBLE);
            user_name_view.setBackground(mIconDrawable);
            userName.setHintTextColor(mThemeColor);
            userName.setTextColor(mThemeColor);
            userName.setTypeface(mTypeface);
            userName.setIncludeFontPadding(false);

            // 密码
            ImageView psd_view = (ImageView) psd_rl.findViewById(R.id.left_iv);
            psd_view.setVisibility(View.VISIBLE);
            psd_view.setBackground(mIconDrawable);
            psd.setHintTextColor(mThemeColor);
            psd.setTextColor(mThemeColor);
            psd.setTypeface(mTypeface);
            psd.setIncludeFontPadding(false);

            // 再次输入
            ImageView confrim_view = (ImageView) confirmPsd_rl.findViewById(R.id.left_iv);
            confrim_view.setVisibility(View.VISIBLE);
            confrim_view.setBackground(mIconDrawable);
            confirmPsd.setHintTextColor(mThemeColor);
            confirmPsd.setTextColor(mThemeColor);
            confirmPsd.setTypeface(mTypeface);
            confirmPsd.setIncludeFontPadding(false);

            // 最下面的线条设置
            user_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);
            psd_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);
            confirmPsd_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);

            // 按钮背景图
            enter.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            // TypeFace样式设置
            enter.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enter.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            enter.setIncludeFontPadding(false);
            createGradientColorForTextView(enter);

            // The tip text gets the theme colour and typeface and is centred horizontally, only
            // when a theme is used.
            companyNameTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            companyNameTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            companyNameTv.setIncludeFontPadding(false);
            companyNameTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Unlike the other two pages, this one does not call setBottomBg.
        requestLayoutImageView();

    }

    public void showEmailBindView() {
        showPage = 8;
        mainLayout.removeAllViews();
        view = inflate.inflate(R.layout.banding_email_layout, null);
        // The inflated page is made transparent so whatever mainLayout draws shows through.
        view.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.addView(view);
        setLogoTitle(view, lang1.loginTile());
        setCloseBtn(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, onClickListener);
        RelativeLayout email_rl = (RelativeLayout) view.findViewById(R.id.email_rl);
        RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);

        final EditText email_et = (EditText) email_rl.findViewById(R.id.input_et);
        email_et.setHint(lang1.emailTxt());
        final EditText code_et = (EditText) code_rl.findViewById(R.id.input_et);
        code_et.setHint(lang1.codeTxt());
        // 处理获取验证码事件
        TextView sendTv = (TextView) code_rl.findViewById(R.id.right_tv);
        sendTv.setVisibility(View.VISIBLE);
        sendTv.setText(lang1.sendTxt());
        // 添加点击事件
        sendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TorlaRia.getEmailCode(mActivity, "login", email_et.getText().toString());
            }
        });

        TextView enterTv = (TextView) view.findViewById(R.id.enter_bt);
        enterTv.setText(lang1.okTxt());
        enterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values go into the shared fields before being checked; an empty email stops
                // at emailErr before the code is read.
                emailStr = email_et.getText().toString();
                if (TextUtils.isEmpty(emailStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.emailErr());
                    return;
                }
                emailCodeStr = code_et.getText().toString();
                if (TextUtils.isEmpty(emailCodeStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
                    return;
                }
                Bundle emailBundle = new Bundle();
                emailBundle.putString("email", emailStr);
                emailBundle.putString("code", emailCodeStr);
                // confirm_status is fixed at "0", matching the sign-up request.
                emailBundle.putString("confirm_status", "0");

                // Only non-empty email and code reach emailApiLogin.
                emailApiLogin(emailBundle);
            }
        });

        if (BeldelinThemeUIManager.isUseUiTheme()) {
            Drawable mLineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int mThemeColor = BeldelinThemeUIManager.getThemeColor();
            // 邮箱
            email_et.setTextColor(mThemeColor);
            email_et.setHintTextColor(mThemeColor);// 设置提示文字的颜色
            email_et.setIncludeFontPadding(false);
            email_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

            ImageView left_iv = (ImageView) email_rl.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            email_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);

            // 验证码
            code_et.setTextColor(mThemeColor);
            code_et.setHintTextColor(mThemeColor);
            code_et.setIncludeFontPadding(false);
            code_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

            code_rl.findViewById(R.id.bottom_line).setBackground(mLineDrawable);

            ImageView left_iv1 = (ImageView) code_rl.findViewById(R.id.left_iv);
            left_iv1.setVisibility(View.VISIBLE);
            left_iv1.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

            // The send-code link takes the theme's red text colour rather than the main theme
            // colour.
            sendTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());

            enterTv.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enterTv.setIncludeFontPadding(false);
            enterTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enterTv.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enterTv);
        }
        // Same closing layout calls as the password-change page.
        requestLayoutImageView();
        setBottomBg();

    }

}
