/*
 * Drives an account-deletion dialog through three screens that each replace everything in
 * mainLayout: a verification form, a confirmation prompt, and a final notice. The constructor
 * takes the signed-in name and sorts it into a login channel, the static
 * LOGIN_CHANNEL. The form reads that channel to choose which fields to show and which to require.
 * Its confirm button packs the entries into a Bundle for destroyConfirmPage, which passes them to
 * TorlaRia.destroyAccount. Results reach the caller through the DialogListener given to the
 * constructor.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.BeldelinGradientUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BeldelinDestoryDialog extends BeldelinBaseAppDialog4new {
    //邮箱正则
    private final static Pattern EMAIL_CHANNEL_PATTERN = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");

    //手机号正则
    private final static Pattern MOBILE_CHANNEL_PATTERN = Pattern.compile("^(\\d{1,10}-)?\\d{5,50}$");

    Activity mActivity;
    /**
     * Static, so every dialog shares it; the constructor overwrites it with the current user name
     * before anything reads it.
     */
    private static String USERNAME = "";
    SwiftLang lang;
    Point size;

    BeldelinNewViewUtils viewUtils;
    /**
     * Drawable resource ids for the confirm-page and notice buttons, used only when the UI theme
     * is off; set in the constructor.
     */
    int concelBtnR;
    int confireBtnR;
    /**
     * Hex strings that Color.parseColor turns into the plain-mode text and page background; both
     * are set in the constructor.
     */
    String textContentColor = "";
    String backgroundColor = "";

    //登录方式: email, mobile, offical, auto, facebook, google, twitter
    static String LOGIN_CHANNEL = "offical";

    /**
     * Root inflated from destroy_account_layout; replaced each time destroyAccountPage runs.
     */
    View view;

    /**
     * Caller's callback; cancel reports -1, success and the 322 result report 0, then the dialog
     * closes.
     */
    TorlaRia.DialogListener listener;

    /**
     * Fills the shared state before onCreate builds the first page. USERNAME is set before
     * getLoginChannel runs, because getLoginChannel classifies that value.
     */
    public BeldelinDestoryDialog(Activity activity, TorlaRia.DialogListener listener) {
        super(activity, 250);
        USERNAME = TorlaRia.getUname();
        // Classification runs here, so LOGIN_CHANNEL is set before destroyAccountPage builds the
        // form.
        getLoginChannel();
        mActivity = activity;
        this.listener = listener;
        lang = SwiftLang.getInstance();
        viewUtils = new BeldelinNewViewUtils(mActivity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        size = new Point();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        display.getMetrics(displaymetrics);
        float density = displaymetrics.density;
        display.getSize(size);

        // Black text on a white page, with green for confirm and yellow for cancel, in plain mode;
        // themed mode replaces these later in each page builder.
        textContentColor = "#000000";
        confireBtnR = R.drawable.seletor_green; // 设置确定按钮背景
        concelBtnR = R.drawable.seletor_yellow; // 设置取消按钮背景
        backgroundColor = "#ffffff";
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must finish its setup first, since destroyAccountPage clears and fills
        // mainLayout.
        super.onCreate(savedInstanceState);
        destroyAccountPage();
    }

    /**
     * Sets the title_tv text at 19 sp converted to pixels, tinting it with the theme colour when
     * the theme is on.
     */
    private void setTitle(View view, String title) {
        TextView tv = (TextView) view.findViewById(com.beldelin.sdk.R.id.title_tv);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(19));
        tv.setText(title);
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
        }
    }

    /**
     * Themed mode shows the stroked title with its top and bottom logo images; plain mode shows
     * the ordinary title_tv plus holder_view and pushes the title down 10 dp.
     */
    private void setLogoTitle(View view, String title) {
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            KLMultiStrokeTextView specialTitleTv = (KLMultiStrokeTextView) view
                    .findViewById(R.id.special_title_tv);

            specialTitleTv.setVisibility(View.VISIBLE);
            specialTitleTv.setText(title);
            specialTitleTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            specialTitleTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceBold());
            specialTitleTv.setIncludeFontPadding(false);

            ImageView titleLogo = (ImageView) view.findViewById(R.id.title_logo);
            titleLogo.setVisibility(View.VISIBLE);
            titleLogo.setBackground(BeldelinThemeUIManager.getTitleLogo(getContext()));

            ImageView titleBottomLogo = (ImageView) view.findViewById(R.id.title_bottom_logo);
            titleBottomLogo.setVisibility(View.VISIBLE);
            titleBottomLogo.setBackground(BeldelinThemeUIManager.getTitleBottomLogo(getContext()));
        } else {
            TextView tv = (TextView) view.findViewById(com.beldelin.sdk.R.id.title_tv);
            tv.setVisibility(View.VISIBLE);
            tv.setText(title);

            View holder = (ImageView) view.findViewById(R.id.holder_view);
            holder.setVisibility(View.VISIBLE);

            FrameLayout.LayoutParams layoutP = (FrameLayout.LayoutParams) tv.getLayoutParams();
            // Edits the existing layout params in place, so no setLayoutParams call follows.
            layoutP.setMargins(0, dip2px(10), 0, 0);
        }
    }

    /**
     * Both header buttons are hidden, so the page can be left only through its own cancel or
     * confirm buttons.
     */
    private void setHidBackBtn(View view) {
        ((RelativeLayout) view.findViewById(com.beldelin.sdk.R.id.back_rl)).setVisibility(View.GONE);
    }

    private void setHideCloseBtn(View view) {
        ((RelativeLayout) view.findViewById(com.beldelin.sdk.R.id.close_rl)).setVisibility(View.GONE);
    }

    /**
     * Applies the kl_text_gradient drawable top to bottom, across offsets 0.005 to 1.0 of the text
     * height.
     */
    private void createGradientColorForTextView(TextView textView) {
        float[] arrayOffset = new float[]{0.005f, 1.0f};
        BeldelinGradientUtils.createUpDonGradientColorForTextView(mActivity, R.drawable.kl_text_gradient, textView, arrayOffset);
    }

    /**
     * Rounds to the nearest pixel: 15 dp at density 1.5 gives 22.5 + 0.5 = 23 px, and 10 dp at
     * density 2.0 gives 20.5, which truncates to 20.
     */
    @Override
    public int dip2px(int dp) {
        float scale = mActivity.getResources().getDisplayMetrics().density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0/3.0）
        int px = (int) (dp * scale + 0.5f);
        return px;
    }

    @Override
    public int sp2px(float spValue) {
        // Uses scaledDensity so the user's font-size setting counts: 19 sp at scale 3.0 gives 57 +
        // 0.5 = 57.5, which truncates to 57 px.
        final float scale = mActivity.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * Builds the verification form. The four rows (user, password, image code, sent code) share
     * one row layout, so each input is found as input_et inside its own row. Also used to come
     * back from the confirm page.
     */
    public void destroyAccountPage() {
        mainLayout.removeAllViews();
        view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.destroy_account_layout, null);// 得到加载view
        mainLayout.addView(view);// 加入mainLayout

        setLogoTitle(view, lang.destroyTitle());
        setHidBackBtn(view);
        setHideCloseBtn(view);

        RelativeLayout user_rl = (RelativeLayout) view.findViewById(R.id.user_rl);
        RelativeLayout psd_rl = (RelativeLayout) view.findViewById(R.id.psd_rl);
        RelativeLayout vcode_rl = (RelativeLayout) view.findViewById(R.id.vcode_rl);
        RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);

        // The name is shown read-only, because the account being deleted is always the signed-in
        // one.
        EditText uname_et = (EditText) user_rl.findViewById(R.id.input_et);
        uname_et.setSingleLine();
        uname_et.setEnabled(false);
        uname_et.setText(USERNAME);
        // Masks names from quick or social sign-in. For "player123@google" it keeps "pla", adds
        // "***", keeps the three characters before '@' ("123"), and appends "@google", giving
        // "pla***123@google".
        if(USERNAME.contains("@auto")
                || USERNAME.contains("@google")
                || USERNAME.contains("@facebook")
                || USERNAME.contains("@temp")
                || USERNAME.contains("@twitter")){
            uname_et.setText(USERNAME.substring(0,Math.min(3,USERNAME.indexOf("@")))+"***"+USERNAME.subSequence(Math.max(0,USERNAME.indexOf("@")-3),USERNAME.indexOf("@"))+"@"+USERNAME.split("@")[1]);
        }

        // Rows per channel: offical shows password and image code; email shows only the sent code;
        // mobile shows image code and sent code; auto and the social channels show only the image
        // code.
        if (LOGIN_CHANNEL.equals("offical")) {
            psd_rl.setVisibility(View.VISIBLE);
        } else {
            psd_rl.setVisibility(View.GONE);
        }
        EditText upsd_et = (EditText) psd_rl.findViewById(R.id.input_et);
        upsd_et.setSingleLine();
        upsd_et.setHint(lang.passwordTxt());
        upsd_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        if (LOGIN_CHANNEL.equals("email")) {
            vcode_rl.setVisibility(View.GONE);
        } else {
            vcode_rl.setVisibility(View.VISIBLE);
        }
        if (LOGIN_CHANNEL.equals("email") || LOGIN_CHANNEL.equals("mobile")) {
            code_rl.setVisibility(View.VISIBLE);
        } else {
            code_rl.setVisibility(View.GONE);
        }
        EditText uvcode_et = (EditText) vcode_rl.findViewById(R.id.input_et);
        uvcode_et.setHint(lang.vCodeTxt());
        ImageView vcode_iv = (ImageView) vcode_rl.findViewById(R.id.vcode_iv);
        TextView refresh_tv = (TextView) vcode_rl.findViewById(R.id.refresh_tv);
        // Refresh loads a new captcha into the same ImageView; the call after this loads the first
        // one when the page opens.
        refresh_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                viewUtils.setImage(mActivity, vcode_iv);
            }
        });
        viewUtils.setImage(mActivity, vcode_iv);
        EditText code_et = (EditText) code_rl.findViewById(R.id.input_et);
        code_et.setHint(lang.codeTxt());
        TextView send_bt = (TextView) code_rl.findViewById(R.id.right_tv);
        send_bt.setVisibility(View.VISIBLE);
        send_bt.setText(lang.sendTxt());
        // Asks the server to send a code tied to the "destroyapply" action. Email needs no captcha
        // and passes an empty one; every other channel must fill the image code first, and the
        // request is then made with the mobile-code call.
        send_bt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener only shows the server message; it posts to the UI thread because
                // the result may arrive on another thread.
                TorlaRia.DialogListener listener = new TorlaRia.DialogListener() {
                    @Override
                    public void onComplete(int retCode, String retMsg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BeldelinToastUtil.showMessage(mActivity, retMsg);
                            }
                        });
                    }
                };
                if (LOGIN_CHANNEL.equals("email")) {
                    String mEtName = USERNAME;
                    TorlaRia.getEmailCode(mActivity, "destroyapply", mEtName, "", listener);
                } else {
                    if (TextUtils.isEmpty(uvcode_et.getText().toString())) {
                        BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                        return;
                    }
                    TorlaRia.getMobileCode(mActivity, "destroyapply", USERNAME, uvcode_et.getText().toString(), listener);
                }
                // Called right after a request is issued, whatever its result, with the button and
                // its normal label.
                refreshCode(send_bt, lang.sendTxt());
            }
        });

        TextView btn_cancel = (TextView) view.findViewById(R.id.cancel_btn);
        btn_cancel.setText(lang.cancelTxt());
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reports -1 to the caller before closing, so the caller can tell a cancel from a
                // deletion.
                listener.onComplete(-1, "user cancel");
                dismiss();
            }
        });
        TextView btn_next = (TextView) view.findViewById(R.id.next_btn);
        btn_next.setText(lang.okTxt());
        // Checks the fields the current channel needs and collects them under the keys the server
        // expects. Any empty required field shows an error toast and stops before the confirm
        // page.
        btn_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String cStr = code_et.getText().toString();
                String psdStr = upsd_et.getText().toString();
                String vCode = uvcode_et.getText().toString();

                // The email and mobile cases put all three code keys, leaving the unused ones
                // empty; offical sends userpass plus the captcha as usercode; auto and the social
                // channels send only usercode.
                Bundle params = new Bundle();
                switch (LOGIN_CHANNEL) {
                    case "email":
                        if (TextUtils.isEmpty(cStr)) {
                            BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                            return;
                        } else {
                            params.putString("usercode", "");
                            params.putString("emailcode", cStr);
                            params.putString("mobilecode", "");
                        }
                        break;
                    case "mobile":
                        if (TextUtils.isEmpty(cStr)) {
                            BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                            return;
                        } else {
                            params.putString("usercode", "");
                            params.putString("emailcode", "");
                            params.putString("mobilecode", cStr);
                        }
                        break;
                    case "offical":
                        if (TextUtils.isEmpty(psdStr)) {
                            BeldelinToastUtil.showMessage(mActivity, lang.passwordErr());
                            return;
                        } else if (TextUtils.isEmpty(vCode)) {
                            BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                            return;
                        } else {
                            params.putString("userpass", psdStr);
                            params.putString("usercode", vCode);
                        }
                        break;
                    case "auto":
                    case "google":
                    case "facebook":
                    case "twitter":
                        if (TextUtils.isEmpty(vCode)) {
                            BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                            return;
                        } else {
                            params.putString("usercode", vCode);
                        }
                        break;
                }
                // Only reached when validation passed; the bundle moves into the confirm page's
                // click handler.
                destroyConfirmPage(params);
            }
        });

        // Theme styling runs after all listeners are set, so it changes only how the controls
        // look, never what they do.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            int color = BeldelinThemeUIManager.getThemeColor();
            Drawable line = BeldelinThemeUIManager.getLine(getContext());
            Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(getContext());
            Typeface fontRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
            view.setBackgroundColor(Color.TRANSPARENT);

            ImageView user_iv = (ImageView) user_rl.findViewById(R.id.left_iv);
            user_iv.setVisibility(View.VISIBLE);
            user_iv.setBackground(inputIcon);
            ImageView psd_iv = (ImageView) psd_rl.findViewById(R.id.left_iv);
            psd_iv.setVisibility(View.VISIBLE);
            psd_iv.setBackground(inputIcon);
            ImageView vcode_left_iv = (ImageView) vcode_rl.findViewById(R.id.left_iv);
            vcode_left_iv.setVisibility(View.VISIBLE);
            vcode_left_iv.setBackground(inputIcon);
            ImageView code_iv = (ImageView) code_rl.findViewById(R.id.left_iv);
            code_iv.setVisibility(View.VISIBLE);
            code_iv.setBackground(inputIcon);

            View bottomline_user_rl = user_rl.findViewById(R.id.bottom_line);
            bottomline_user_rl.setBackground(line);
            View bottomline_psd_rl = psd_rl.findViewById(R.id.bottom_line);
            bottomline_psd_rl.setBackground(line);
            View bottomline_vcode_rl = vcode_rl.findViewById(R.id.bottom_line);
            bottomline_vcode_rl.setBackground(line);
            View bottomline_code_rl = code_rl.findViewById(R.id.bottom_line);
            bottomline_code_rl.setBackground(line);

            uname_et.setTextColor(color);
            uname_et.setHintTextColor(color);
            uname_et.setIncludeFontPadding(false);
            uname_et.setTypeface(fontRegular);
            upsd_et.setTextColor(color);
            upsd_et.setHintTextColor(color);
            upsd_et.setIncludeFontPadding(false);
            upsd_et.setTypeface(fontRegular);
            uvcode_et.setTextColor(color);
            uvcode_et.setHintTextColor(color);
            uvcode_et.setIncludeFontPadding(false);
            uvcode_et.setTypeface(fontRegular);

            refresh_tv.setBackground(BeldelinThemeUIManager.getRefresh(mActivity));
            code_et.setTextColor(color);
            code_et.setHintTextColor(color);
            code_et.setIncludeFontPadding(false);
            code_et.setTypeface(fontRegular);
            send_bt.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());

            btn_cancel.setBackground(BeldelinThemeUIManager.getShortBtnPrimaryBg(mActivity));
            btn_cancel.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            btn_cancel.setIncludeFontPadding(false);
            btn_cancel.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            // Only the cancel button gets the gradient text; the confirm button keeps its flat
            // theme colour.
            createGradientColorForTextView(btn_cancel);

            btn_next.setBackground(BeldelinThemeUIManager.getBtnSecondaryBg(mActivity));
            btn_next.setTextColor(BeldelinThemeUIManager.getThemeBtnSecondaryTextColor());
            btn_next.setIncludeFontPadding(false);
            btn_next.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

        }

        // Called after every page swap, since each page replaces mainLayout's children.
        requestLayoutImageView();
    }

    /**
     * Second screen: a warning text and back/confirm buttons built by viewUtils. The bundle from
     * the form is kept by the confirm handler and sent unchanged.
     */
    public void destroyConfirmPage(Bundle destroyParams) {
        mainLayout.removeAllViews();
        mainLayout.setBackgroundColor(Color.parseColor(backgroundColor));

        TextView prompt_tv = new TextView(mActivity);
        prompt_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        LinearLayout.LayoutParams prompt_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        prompt_ll.setMargins(dip2px(16), dip2px(30), dip2px(16), dip2px(20));
        prompt_tv.setLayoutParams(prompt_ll);

        if ("cn".equals(TorlaRia.getLang())) {
            prompt_tv.setGravity(Gravity.FILL_HORIZONTAL);
        } else {
            prompt_tv.setGravity(Gravity.CENTER);
        }

        prompt_tv.setGravity(Gravity.FILL_HORIZONTAL);

        // The four leading spaces act as a first-line indent, since the text view is created in
        // code and has no indent style.
        prompt_tv.setText("    " + lang.destroyNotice());
        prompt_tv.setTextColor(Color.parseColor(textContentColor));
        mainLayout.addView(prompt_tv);

        // The button pair is found by its "CANCELBTN" and "OKBTN" tags rather than by resource
        // ids.
        LinearLayout btnlayout = viewUtils.creatSubBtns();
        viewUtils.setLang(lang);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setMargins(dip2px(16), dip2px(0), dip2px(16), dip2px(20));
        btnlayout.setLayoutParams(ll);
        mainLayout.addView(btnlayout);

        TextView btn_cancel = (TextView) btnlayout.findViewWithTag("CANCELBTN");
        btn_cancel.setText(lang.backTxt());
        btn_cancel.setBackgroundResource(concelBtnR);
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back runs onBackPressed and then rebuilds the form, which comes back empty and
                // with a new captcha.
                onBackPressed();
                destroyAccountPage();
            }
        });

        TextView btn_next = (TextView) btnlayout.findViewWithTag("OKBTN");
        btn_next.setText(lang.okTxt());
        btn_next.setBackgroundResource(confireBtnR);
        btn_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog stays until the server answers; it is hidden on the UI
                // thread before the result is handled.
                BeldelinToastUtil.showProgressDialog(mActivity, "", "");
                TorlaRia.destroyAccount(mActivity, destroyParams, new TorlaRia.DialogListener() {
                    @Override
                    public void onComplete(final int retCode, final String retMsg) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                BeldelinToastUtil.hideProgressDialog();
                                // 0 leads to the notice screen showing the server message; 322 is
                                // reported to the caller as success (0) and closes at once; any
                                // other code just shows the message and leaves the confirm page
                                // open for a retry.
                                if (retCode == 0) {
                                    showDestoryNotice(retMsg);
                                } else if (retCode == 322) {
                                    listener.onComplete(0, retMsg);
                                    BeldelinToastUtil.showMessage(mActivity, retMsg);
                                    dismiss();
                                } else {
                                    BeldelinToastUtil.showMessage(mActivity, retMsg);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Themed mode clears the white page background so the theme's own dialog background shows
        // through.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            Typeface fontRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
            prompt_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            prompt_tv.setTypeface(fontRegular);
            prompt_tv.setIncludeFontPadding(false);
            prompt_tv.setLetterSpacing(0.07f);
            prompt_tv.setLineSpacing(5, (float) 1.0);

            btn_cancel.setBackground(BeldelinThemeUIManager.getShortBtnPrimaryBg(mActivity));
            btn_cancel.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            btn_cancel.setTypeface(fontRegular);
            btn_cancel.setIncludeFontPadding(false);
            createGradientColorForTextView(btn_cancel);

            btn_next.setBackground(BeldelinThemeUIManager.getBtnSecondaryBg(getContext()));
            btn_next.setTextColor(BeldelinThemeUIManager.getThemeBtnSecondaryTextColor());
            btn_next.setTypeface(fontRegular);
            btn_next.setIncludeFontPadding(false);
        }

        requestLayoutImageView();
    }

    /**
     * Final screen: the server message in a scroll view 200 dp high, so long text scrolls instead
     * of growing the dialog, and a single OK button.
     */
    public void showDestoryNotice(final String msg) {
        mainLayout.removeAllViews();
        mainLayout.setBackgroundColor(Color.parseColor(backgroundColor));

        ScrollView bodyLayout = new ScrollView(mActivity);
        bodyLayout.setHorizontalScrollBarEnabled(false);
        bodyLayout.setVerticalScrollBarEnabled(false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(200));
        layoutParams.setMargins(dip2px(16), dip2px(30), dip2px(16), dip2px(15));
        bodyLayout.setLayoutParams(layoutParams);

        TextView content = new TextView(mActivity);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(15));
        LinearLayout.LayoutParams content_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if ("cn".equals(TorlaRia.getLang())) {
            content.setGravity(Gravity.FILL_HORIZONTAL);
        } else {
            content.setGravity(Gravity.CENTER);
        }

        content.setGravity(Gravity.FILL_HORIZONTAL);

        content.setTextColor(Color.parseColor(textContentColor));
        // Same four-space first-line indent as the warning text.
        content.setText("    " + msg);
        bodyLayout.addView(content);

        mainLayout.addView(bodyLayout);

        TextView ok_bt = new TextView(mActivity);
        ok_bt.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams okll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(40));
        okll.setMargins(dip2px(16), dip2px(5), dip2px(16), dip2px(15));
        ok_bt.setLayoutParams(okll);
        ok_bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
        ok_bt.setPadding(0, dip2px(8), 0, dip2px(8));
        ok_bt.setTextColor(Color.WHITE);
        ok_bt.setText(lang.okTxt());
        ok_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing from this screen always reports 0 along with the server message, so the
                // caller learns that the deletion went through.
                listener.onComplete(0, msg);
                dismiss();
            }
        });

        mainLayout.addView(ok_bt);

        // Plain mode uses the green confirm drawable; themed mode uses the primary button
        // background with gradient text.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            content.setTextColor(BeldelinThemeUIManager.getThemeColor());
            content.setIncludeFontPadding(false);
            content.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            content.setLetterSpacing(0.07f);
            content.setLineSpacing(5, (float) 1.0);
            ok_bt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            ok_bt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            ok_bt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            ok_bt.setIncludeFontPadding(false);
            createGradientColorForTextView(ok_bt);
        } else {
            ok_bt.setBackgroundResource(confireBtnR);
        }
        requestLayoutImageView();
    }

    /**
     * Notice with two choices. Cancel keeps the session and reports 0; OK signs out by clearing
     * the user and the stored token and uid, and reports -1.
     */
    public void showLoginNotice() {
        mainLayout.removeAllViews();
        mainLayout.setBackgroundColor(Color.parseColor(backgroundColor));

        TextView content = new TextView(mActivity);
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        LinearLayout.LayoutParams content_ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content_ll.setMargins(dip2px(16), dip2px(30), dip2px(16), dip2px(15));
        content.setLayoutParams(content_ll);

        if ("cn".equals(TorlaRia.getLang())) {
            content.setGravity(Gravity.FILL_HORIZONTAL);
        } else {
            content.setGravity(Gravity.CENTER);
        }

        content.setGravity(Gravity.FILL_HORIZONTAL);

        content.setText("    " + lang.loginNotice1());
        content.setTextColor(Color.parseColor(textContentColor));
        mainLayout.addView(content);

        LinearLayout btnlayout = viewUtils.creatSubBtns();
        viewUtils.setLang(lang);
        // Padding is set on the button row itself instead of margins through layout params, as the
        // other screens do.
        btnlayout.setPadding(dip2px(8), 0, dip2px(8), dip2px(15));
        mainLayout.addView(btnlayout);

        TextView btn_cancel = (TextView) btnlayout.findViewWithTag("CANCELBTN");
        btn_cancel.setText(lang.cancelTxt());
        btn_cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onComplete(0, "login success.");
                dismiss();
            }
        });

        TextView btn_next = (TextView) btnlayout.findViewWithTag("OKBTN");
        btn_next.setText(lang.okTxt());
        btn_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the in-memory user first, then the stored accessToken and uid, so the
                // session is gone before the caller hears -1.
                TorlaRia.setUser(null);
                BeldelinConf.setParam("accessToken", "");
                BeldelinConf.setParam("uid", "");
                listener.onComplete(-1, "login cancel.");
                dismiss();
            }
        });

        if (BeldelinThemeUIManager.isUseUiTheme()) {
            Typeface fontRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
            mainLayout.setBackgroundColor(Color.TRANSPARENT);
            content.setTextColor(BeldelinThemeUIManager.getThemeColor());
            content.setIncludeFontPadding(false);
            content.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            content.setLetterSpacing(0.07f);
            content.setLineSpacing(5, (float) 1.0);
            btn_cancel.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            btn_cancel.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            btn_cancel.setTypeface(fontRegular);
            btn_cancel.setIncludeFontPadding(false);
            btn_next.setBackground(BeldelinThemeUIManager.getBtnSecondaryBg(getContext()));
            btn_next.setTextColor(BeldelinThemeUIManager.getThemeBtnSecondaryTextColor());
            btn_next.setTypeface(fontRegular);
            btn_next.setIncludeFontPadding(false);
        } else {
            btn_cancel.setBackgroundResource(concelBtnR);
            btn_next.setBackgroundResource(confireBtnR);
        }
        requestLayoutImageView();
    }

    /**
     * 获取账号注册登陆渠道
     */
    private void getLoginChannel() {
        // Suffix checks run before the patterns, so social and quick-login names never reach the
        // email or mobile match; "@temp" names are treated as "auto".
        if (USERNAME.endsWith("@auto") || USERNAME.endsWith("@temp")) {
            LOGIN_CHANNEL = "auto";
        } else if (USERNAME.endsWith("@google")) {
            LOGIN_CHANNEL = "google";
        } else if (USERNAME.endsWith("@facebook")) {
            LOGIN_CHANNEL = "facebook";
        } else if (USERNAME.endsWith("@twitter")) {
            LOGIN_CHANNEL = "twitter";
        } else {
            Matcher emailMatcher = EMAIL_CHANNEL_PATTERN.matcher(USERNAME);
            Matcher mobileMatcher = MOBILE_CHANNEL_PATTERN.matcher(USERNAME);
            // matches() needs the whole name to fit the pattern, not just a part of it.
            if (emailMatcher.matches()) {
                LOGIN_CHANNEL = "email";
            } else if (mobileMatcher.matches()) {
                LOGIN_CHANNEL = "mobile";
            } else {
                LOGIN_CHANNEL = "offical";
            }
        }
    }
}
