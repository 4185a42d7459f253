/*
 * Builds the pages of an account-binding dialog: unbinding a phone or email after a picture check,
 * binding a new email, and unbinding email by a code request. Each show method clears the shared
 * mainLayout, inflates a layout into the shared view field, fills it with localized strings from
 * lang, and wires the buttons to TorlaRia requests. A send button first requires the
 * picture-code or email field to be filled. It then calls refreshCode and asks the SDK for a code.
 * The confirm button checks the code field and submits. When the UI theme is on, each page is
 * restyled before the base-class layout and background calls finish it.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
	
	/**
	 * Loads the picture-check image into an ImageView, receives the language object, and builds
	 * the blank bottom text view added under some pages.
	 */
	BeldelinNewViewUtils viewUtils;
	/**
	 * Root of the page now shown; every show method inflates a new one and replaces mainLayout's
	 * children with it, so the old page's views are dropped.
	 */
	View view;
	/**
	 * Read by the confirm button of the no-auth unbind page, which submits only while this is
	 * false; it is a separate field from the inherited lock that the code callbacks reset.
	 */
	private boolean locked = false;
	/**
	 * Records which page is displayed: 3 for no-auth unbind, 4 for email bind, 10 for email
	 * unbind.
	 */
	private int showPage = 0;
	/**
	 * Last code typed on the no-auth unbind page, kept in a field because the anonymous click
	 * listener assigns it.
	 */
	String mobilecodestr = "";
	/**
	 * Last email typed on the bind page; both its send and confirm buttons overwrite it from the
	 * input box.
	 */
	String emailStr = "";
	String emailCodeStr = "";
	/**
	 * Activity used to inflate layouts, show toasts, pass to TorlaRia calls and post work to
	 * the UI thread; it must be set before any show method runs.
	 */
	Activity mActivity;
	/**
	 * Source of every title, hint, button label and error message on these pages.
	 */
	SwiftLang lang;
	/**
	 * Text color for the email-unbind notice; it is set to black there and is not changed by the
	 * theme block.
	 */
	int noticeColor;
	
    /**
     * Unbinds the account's current mobile or email; channel must be "mobile" or "email" to get a
     * notice line and working send and confirm buttons.
     */
    public void showNoAuthUnbindView(final String channel) {
        showPage = 3;
        setmWidth(300);
        // Clears the previous page first so only this page's view and bottom spacer remain in
        // mainLayout.
        mainLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.banding_phone_layout, null);
        mainLayout.addView(view);

        setLogoTitle(view, lang.unbindTitle());
        setCloseBtn(view);
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        LinearLayout noticell = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
        LinearLayout.LayoutParams noticell_param = (LinearLayout.LayoutParams) noticell.getLayoutParams();
        // Puts a 15dp top margin on the notice row, converted to pixels by dip2px.
        noticell_param.setMargins(0, dip2px(15), 0, 0);
        // Drops whatever the layout put in this row and replaces it with one plain TextView built
        // below.
        noticell.removeAllViews();
        noticell.setBackgroundColor(0);
        // For channel "mobile" the text becomes the mobile label, a colon and the user's number,
        // for example "Mobile:<number>". Any other channel leaves it empty.
        String mobileTxt = "";
        if (channel.equals("mobile")) {
            mobileTxt = lang.mobileTxt() + ":" + TorlaRia.getUserEntity().getMobile();
        } else if (channel.equals("email")) {
            mobileTxt = lang.emailTxt() + ":" + TorlaRia.getUserEntity().getEmail();
        }
        TextView notice = new TextView(noticell.getContext());
        notice.setText(mobileTxt);
        notice.setTextColor(Color.BLACK);
        notice.setTextSize(14);
        noticell.addView(notice);
        // With no text the notice row and the line under it are hidden rather than shown blank.
        if (mobileTxt.isEmpty()) {
            noticell.setVisibility(View.GONE);
            view.findViewById(R.id.phone_bottom_line).setVisibility(View.GONE);
        }
        RelativeLayout vcode_rl = (RelativeLayout) view.findViewById(R.id.vcode_rl);
        RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);
        // Both input rows share the input_et id, so each box is looked up inside its own row
        // container and not from the page root.
        final EditText usercode_et = (EditText) vcode_rl.findViewById(R.id.input_et);
        usercode_et.setHint(lang.vCodeTxt());
        usercode_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final ImageView vcode_iv = (ImageView) vcode_rl.findViewById(R.id.vcode_iv);
        final TextView refresh_tv = (TextView) view.findViewById(R.id.refresh_tv);
        refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUtils.setImage(mActivity, vcode_iv);
            }
        });
        viewUtils.setImage(mActivity, vcode_iv);
        final EditText code_et = (EditText) code_rl.findViewById(R.id.input_et);
        code_et.setHint(lang.codeTxt());
        final TextView right_tv = (TextView) code_rl.findViewById(R.id.right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText(lang.sendTxt());
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only after the picture code is typed; an empty box shows a
                // toast and sends nothing.
                final String vcodeStr = usercode_et.getText().toString();
                if (TextUtils.isEmpty(vcodeStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                    return;
                } else {
                    // refreshCode gets the send button and its label before the request is made,
                    // so it runs even if the request later fails.
                    refreshCode(right_tv, lang.sendTxt());
                    if (channel.equals("mobile")) {
                        // Asks for an "unbind" SMS code for the stored number, passing the picture
                        // code with it.
                        TorlaRia.getMobileCode(BeldelinBindDialog4new.this.mActivity, "unbind", TorlaRia.getUserEntity().getMobile(), vcodeStr, new TorlaRia.DialogListener() {
                            @Override
                            public void onComplete(int arg0, String arg1) {
                                // Any result other than 46 resets the inherited lock flag and
                                // clears the picture-code box. The clearing is posted to the UI
                                // thread because the callback may not run on it.
                                if (arg0 != 46) {
                                    lock = false;
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            usercode_et.setText("");
                                        }
                                    });
                                }
                            }
                        });
                    } else if (channel.equals("email")) {
                        TorlaRia.getEmailCode(BeldelinBindDialog4new.this.mActivity, "unbind", TorlaRia.getUserEntity().getEmail(), vcodeStr, new TorlaRia.DialogListener() {
                            @Override
                            public void onComplete(int arg0, String arg1) {
                                // For email, any result other than 54 resets lock, but the
                                // picture-code box is left as typed.
                                if (arg0 != 54) {
                                    lock = false;
                                }
                            }
                        });
                    }
                }
            }
        });
        final TextView enter_bt = (TextView) view.findViewById(R.id.enter_bt);
        enter_bt.setText(SwiftLang.getInstance().okTxt());
        enter_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed code is kept in mobilecodestr; an empty value stops here with a toast.
                mobilecodestr = code_et.getText().toString();
                if (TextUtils.isEmpty(mobilecodestr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                    return;
                } else {
                    // Nothing happens on tap while locked is true. Otherwise the request goes to
                    // the unbind call that matches the channel, each with "0" as its first
                    // argument.
                    if (!locked) {
                        if ("mobile".equals(channel)) {
                            mobileUnbindApi("0", mobilecodestr);
                        } else if ("email".equals(channel)) {
                            emailUnbindApi("0", mobilecodestr);
                        }
                    }
                }
            }
        });
        // An empty text view from viewUtils is appended under the page inside mainLayout.
        TextView bottom = viewUtils.getTextview("");
        mainLayout.addView(bottom);
        // Themed pages get a transparent background and the theme's line drawables, input icons,
        // text colors and primary button style in place of the layout defaults.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            view.setBackgroundColor(Color.TRANSPARENT);
            Drawable lineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int textColor = BeldelinThemeUIManager.getThemeColor();
            view.findViewById(R.id.phone_bottom_line).setBackground(lineDrawable);
            notice.setTextColor(textColor);
            notice.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            notice.setIncludeFontPadding(false);
            usercode_et.setTextColor(textColor);
            usercode_et.setHintTextColor(textColor);
            ImageView left_iv = (ImageView) vcode_rl.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            vcode_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            refresh_tv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
            code_et.setTextColor(textColor);
            code_et.setHintTextColor(textColor);
            ImageView code_left_iv = (ImageView) code_rl.findViewById(R.id.left_iv);
            code_left_iv.setVisibility(View.VISIBLE);
            code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            code_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            right_tv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
            enter_bt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enter_bt.setIncludeFontPadding(false);
            enter_bt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enter_bt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enter_bt);
        }
        // Runs after every view is added and styled so the base-class layout and background work
        // on the final page.
        requestLayoutImageView();
        setBottomBg();
    }

    /**
     * Lets the user type a new email, request a "bind" code for it, and submit the email and code
     * together.
     */
    public void showEmailBindView() {
        showPage = 4;
        mainLayout.removeAllViews();
        viewUtils.setLang(lang);
        // This page is 310 wide, against 300 for the two unbind pages.
        setmWidth(310);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.banding_email_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view, lang.bindingTitle());
        setCloseBtn(view);
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RelativeLayout email_rl = (RelativeLayout) view.findViewById(R.id.email_rl);
        RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);
        final EditText email_et = (EditText) email_rl.findViewById(R.id.input_et);
        email_et.setHint(lang.emailTxt());
        final EditText code_et = (EditText) code_rl.findViewById(R.id.input_et);
        code_et.setHint(lang.codeTxt());
        final TextView right_tv = (TextView) code_rl.findViewById(R.id.right_tv);
        right_tv.setVisibility(View.VISIBLE);
        right_tv.setText(lang.sendTxt());
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send button reads the email straight from the box; an empty box shows the
                // email error and sends no request.
                emailStr = email_et.getText().toString();
                if (TextUtils.isEmpty(emailStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.emailErr());
                    return;
                } else {
                    refreshCode(right_tv, lang.sendTxt());
                    // This call passes no result listener, so nothing here resets lock or clears
                    // the form after sending.
                    TorlaRia.getEmailCode(BeldelinBindDialog4new.this.mActivity, "bind", email_et.getText().toString());
                }
            }
        });
        final TextView enter_bt = (TextView) view.findViewById(R.id.enter_bt);
        enter_bt.setText(lang.okTxt());
        enter_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm checks the email first and then the code, so with both empty only the
                // email error is shown.
                emailStr = email_et.getText().toString();
                if (TextUtils.isEmpty(emailStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.emailErr());
                    return;
                } else {
                    emailCodeStr = code_et.getText().toString();
                    if (TextUtils.isEmpty(emailCodeStr)) {
                        BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                        return;
                    } else {
                        // Sends "0", the email and the code to emailBindApi, which handles the
                        // result.
                        emailBindApi("0", emailStr, emailCodeStr);
                    }
                }
            }
        });
        // Same theme restyling as the other pages, and here both input boxes also get the theme's
        // regular typeface.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            view.setBackgroundColor(Color.TRANSPARENT);
            Drawable lineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int textColor = BeldelinThemeUIManager.getThemeColor();
            email_et.setTextColor(textColor);
            email_et.setHintTextColor(textColor);
            email_et.setIncludeFontPadding(false);
            email_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            ImageView left_iv = (ImageView) email_rl.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            email_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            code_et.setTextColor(textColor);
            code_et.setHintTextColor(textColor);
            code_et.setIncludeFontPadding(false);
            code_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            ImageView code_left_iv = (ImageView) code_rl.findViewById(R.id.left_iv);
            code_left_iv.setVisibility(View.VISIBLE);
            code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            code_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            right_tv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
            enter_bt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enter_bt.setIncludeFontPadding(false);
            enter_bt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enter_bt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enter_bt);
        }
        requestLayoutImageView();
        setBottomBg();
    }
    
    /**
     * Removes the email binding: the user passes the picture check, requests an unbind code for
     * email, then confirms with the code they received.
     */
    public void showEmailUnbindView() {
        showPage = 10;
        mainLayout.removeAllViews();
        setmWidth(300);
        viewUtils.setLang(lang);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.banding_phone_layout, null);
        // noticeColor is set before the notice is built and used for its text color below.
        noticeColor = Color.BLACK;
        mainLayout.addView(view);
        setLogoTitle(view, lang.unbindTitle());
        setCloseBtn(view);
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        LinearLayout noticell = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
        LinearLayout.LayoutParams noticell_param = (LinearLayout.LayoutParams) noticell.getLayoutParams();
        noticell_param.setMargins(0, dip2px(15), 0, 0);
        noticell.removeAllViews();
        noticell.setBackgroundColor(0);
        TextView notice = new TextView(noticell.getContext());
        // Shows the fixed unbind-email message rather than the user's stored address.
        notice.setText(lang.unbindEmailMessage());
        notice.setTextColor(noticeColor);
        notice.setTextSize(14);
        noticell.addView(notice);
        RelativeLayout vcode_rl = (RelativeLayout) view.findViewById(R.id.vcode_rl);
        RelativeLayout code_rl = (RelativeLayout) view.findViewById(R.id.code_rl);
        final EditText usercode_et = (EditText) vcode_rl.findViewById(R.id.input_et);
        usercode_et.setHint(lang.vCodeTxt());
        usercode_et.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final ImageView vcode_iv = (ImageView) vcode_rl.findViewById(R.id.vcode_iv);
        // Here the refresh button is looked up inside the picture-code row, while the no-auth page
        // searches the whole view.
        final TextView refresh_tv = (TextView) vcode_rl.findViewById(R.id.refresh_tv);
        refresh_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUtils.setImage(mActivity, vcode_iv);
            }
        });
        viewUtils.setImage(mActivity, vcode_iv);
        final EditText code_et = (EditText) code_rl.findViewById(R.id.input_et);
        code_et.setHint(lang.codeTxt());
        final TextView right_tv = (TextView) code_rl.findViewById(R.id.right_tv);
        right_tv.setText(lang.sendTxt());
        right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String vcodeStr = usercode_et.getText().toString();
                if (TextUtils.isEmpty(vcodeStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                    return;
                } else {
                    refreshCode(right_tv, lang.sendTxt());
                    // Requests the unbind code for the "email" channel with the typed picture
                    // code. Any non-zero result resets the inherited lock.
                    TorlaRia.getUnbindCode(BeldelinBindDialog4new.this.mActivity, "email", vcodeStr, new TorlaRia.DialogListener() {
                        @Override
                        public void onComplete(final int arg0, final String arg1) {
                            if (arg0 != 0) {
                                lock = false;
                            }
                        }
                    });
                }
            }
        });
        final TextView enter_bt = (TextView) view.findViewById(R.id.enter_bt);
        enter_bt.setText(SwiftLang.getInstance().okTxt());
        enter_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the emailed code is checked; the picture-code box is not read on confirm.
                emailCodeStr = code_et.getText().toString();
                if (TextUtils.isEmpty(emailCodeStr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                    return;
                } else {
                    // The result message is always toasted. Only on result 0 is the cached user
                    // marked as having no bound email, after which the dialog goes back a page.
                    TorlaRia.emailUnbind(mActivity, true, emailCodeStr, new TorlaRia.LoginListener() {
                        @Override
                        public void onComplete(int arg0, String arg1, BeldelinEntity entity) {
                            BeldelinToastUtil.showMessage(mActivity, arg1);
                            if (arg0 == 0) {
                                TorlaRia.getUserEntity().setIsBindEmail(0);
                                onBackPressed();
                            }
                        }
                    });
                }
            }
        });
        TextView bottom = viewUtils.getTextview("");
        mainLayout.addView(bottom);
        // Theme restyling covers the inputs, lines and button; the notice text keeps noticeColor.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            view.setBackgroundColor(Color.TRANSPARENT);
            Drawable lineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int textColor = BeldelinThemeUIManager.getThemeColor();
            view.findViewById(R.id.phone_bottom_line).setBackground(lineDrawable);
            usercode_et.setTextColor(textColor);
            usercode_et.setHintTextColor(textColor);
            ImageView left_iv = (ImageView) vcode_rl.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            vcode_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            refresh_tv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
            code_et.setTextColor(textColor);
            code_et.setHintTextColor(textColor);
            ImageView code_left_iv = (ImageView) code_rl.findViewById(R.id.left_iv);
            code_left_iv.setVisibility(View.VISIBLE);
            code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            code_rl.findViewById(R.id.bottom_line).setBackground(lineDrawable);
            right_tv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
            enter_bt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enter_bt.setIncludeFontPadding(false);
            enter_bt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enter_bt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enter_bt);
        }
        requestLayoutImageView();
        setBottomBg();
    }
    
    // Colors text1 with color_code1 and text2 with color_code2; plain text if a color can't be parsed.
    private SpannableStringBuilder getUsername(String text1, String text2, String color_code1, String color_code2) {
        // The second span starts where the first ends. For text1 "ID:" and text2 "42", span1
        // covers 0 to 3 and span2 covers 3 to 5.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        try {
            builder.append(text1);
            ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor(color_code1));
            // SPAN_EXCLUSIVE_INCLUSIVE lets a span grow over text inserted at its end, but the
            // second text is appended before span2 exists and so stays outside span1.
            builder.setSpan(span1, 0, text1.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            builder.append(text2);
            ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(color_code2));
            builder.setSpan(span2, text1.length(), text1.length() + text2.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        } catch (Exception e) {
            return new SpannableStringBuilder(text1 + text2);
        }
        return builder;
    }
	
	private void isThirdLogin() {
		
	}

	/**
	 * Empty override of the window callback, so changes to the content view cause no extra action
	 * here.
	 */
	@Override
	public void onContentChanged() {
		
	}

}
