/*
 * Builds the phone-number bind and unbind pages of an account dialog, and sends the email-unbind
 * request. Each show method clears mainLayout and inflates the same banding_phone_layout. It then
 * wires an image-captcha field, an SMS-code field with a send button and a confirm button, appends
 * a tip text taken from configuration, and restyles everything when a UI theme is active. The send
 * buttons ask TorlaRia for a code, and the confirm buttons submit that code. Fields such as
 * countryCodeStr, mobileStr and view are shared between one page's listeners and are overwritten
 * whenever a page is rebuilt.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinViewUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose content is swapped in place: every page method empties the inherited mainLayout
 * before adding its own views, so only one page is ever shown at a time.
 */
public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {

    /**
     * Records which page is showing; this class sets 3 for the phone-bind page and 9 for the
     * phone-unbind page.
     */
    private int showPage = 0;
    /**
     * Set while an email-unbind request is in flight and cleared by the callback on most outcomes;
     * it is separate from the inherited lock flag used by the send buttons.
     */
    private boolean locked = false;
    /**
     * Static, so it holds for every instance: when true, a plain successful email unbind also
     * dismisses the dialog after going back a page.
     */
    public static boolean closeAfterBind = false;

    Activity mActivity;

    BeldelinNewViewUtils viewUtils;

    SwiftLang lang;

    /**
     * Sends the email-unbind request with the given code and maps the result onto the UI: a
     * failure shows a message, and a success either opens a confirmation activity, closes the
     * dialog or steps back a page.
     */
    private void emailUnbindApi(final String bindConfirm, final String code) {
        locked = true;
        Bundle ex = new Bundle();
        ex.putString("code", code);
        ex.putString("bindconfirm", bindConfirm);
        TorlaRia.emailUnbind(mActivity, code, new TorlaRia.LoginListener() {

            @Override
            public void onComplete(final int retCode, final String retMsg, final BeldelinEntity data) {
                // Hops to the UI thread so the toast, dismiss and navigation below run there,
                // whatever thread delivers the callback.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (retCode != 0) {
                            locked = false;
                            BeldelinToastUtil.showMessage(mActivity, retMsg);
                            // Code 2 is the one failure that also closes the dialog; other
                            // non-zero codes leave the page open so the user can retry.
                            if (retCode == 2) {
                                dismiss();
                            }
                        } else {
                            // The server asks for a further confirmation, so the flow continues in
                            // a DialogActivity that carries the server message; locked stays true
                            // on this path and on the next one.
                            if ("1".equals(data.getUnbindConfirm())) {
                                DialogActivity dActivity = new DialogActivity("email_unbind", retMsg);
                                BeldelinActivityUtil.start(mActivity, dActivity);
                            } else if ("2".equals(data.getBindConfirm())) {
                                // A bindConfirm of "2" ends the flow by closing the dialog without
                                // a message.
                                dismiss();
                            } else {
                                // Plain success: unlock, show the server message and return to the
                                // previous page, then also close the dialog when closeAfterBind is
                                // set.
                                locked = false;
                                BeldelinToastUtil.showMessage(mActivity, retMsg);
                                onBackPressed();
                                if (closeAfterBind) {
                                    dismiss();
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    String mobileStr = ""; // 手机号
    String mobilecodestr = ""; // 手机验证码
    /**
     * Dial prefix that is prepended to the number as "prefix-number"; it starts as the first
     * stored country key and then follows the spinner selection.
     */
    String countryCodeStr = "";
    /**
     * Row layout used for both the spinner face and its drop-down items; it is assigned before the
     * adapter is built because getDropDownView inflates it.
     */
    int adapterLayout;
    int noticeColor;
    /**
     * Root of the page that is currently inflated; it is replaced each time a page is shown.
     */
    View view;

    /**
     * Builds the bind page: country-code spinner plus phone input, image captcha, SMS code with a
     * send button, and a confirm button that calls mobileBindApi.
     */
    public void showPhoneBindView() {
        showPage = 3;

        mainLayout.removeAllViews();

        // Fixes the dialog width for this page; the unbind page uses 300 instead of 310.
        this.setmWidth(310);

        view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.banding_phone_layout, null);

        adapterLayout = R.layout.adapter_mytopactionbar_spinner_item;

        mainLayout.addView(view);

        setLogoTitle(view, lang.bindingTitle());
        setCloseBtn(view);

        View.OnClickListener backOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };

        setBackBtn(view, backOnClickListener);

        // 调整layout_part1_ll位置往下调整
        LinearLayout.LayoutParams layoutParams_layout_part1_ll = (LinearLayout.LayoutParams) (view.findViewById(R.id.layout_part1_ll)
                .getLayoutParams());
        // Pushes the phone input row 15dp down from the title area.
        layoutParams_layout_part1_ll.setMargins(0, dip2px(15), 0, 0);

        //调整split_line_tv
        TextView split_line_tv = (TextView) view.findViewById(R.id.split_line_tv);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) split_line_tv.getLayoutParams();
        // Turns split_line_tv into a 1dp-wide, 18dp-tall vertical divider between the spinner and
        // the phone field.
        layoutParams.height = dip2px(18);
        layoutParams.width = dip2px(1);
        layoutParams.setMargins(dip2px(4), 0, dip2px(5), 0);
        split_line_tv.setLayoutParams(layoutParams);

        final EditText phoneEt = (EditText) view.findViewById(R.id.phone_tv);
        phoneEt.setHint(lang.mobileTxt());
        phoneEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
        phoneEt.setLayoutParams(new LinearLayout.LayoutParams(dip2px(185), LinearLayout.LayoutParams.WRAP_CONTENT));

        // Country keys are stored as one "#"-joined string: "86#852" gives keysL ["86","852"].
        // Empty pieces are dropped from keysL, but countryCodeStr takes the raw first piece, so
        // "#86" leaves it empty until the spinner reports a selection.
        String Keys = BeldelinUtil.readPrefs(mActivity, "beldelin_phone_country", "keys");
        String keys[] = Keys.split("#");
        List<String> keysL = new ArrayList<String>();
        for (String key : keys) {
            if (!TextUtils.isEmpty(key)) {
                keysL.add(key);
            }
        }

        if (keys != null && keys.length > 0) {
            countryCodeStr = keys[0];
        }

        final Spinner countryCode = (Spinner) view.findViewById(R.id.country_spinner);
        // Reaches the Spinner's private mPopup through reflection to cap the drop-down at 175dp
        // once there are more than five codes. If the field is missing or is not a
        // ListPopupWindow, the exception is swallowed and the popup keeps its default height.
        try {
            Field listPopup = Spinner.class.getDeclaredField("mPopup");
            listPopup.setAccessible(true);
            ListPopupWindow popup = (ListPopupWindow) (listPopup.get(countryCode));
            if (keysL.size() > 5) {
                popup.setHeight(dip2px(175));
            }
        } catch (Exception e) {

        }

        countryCode.setDropDownHorizontalOffset(dip2px(50));
        countryCode.setDropDownVerticalOffset(dip2px(-1));
        // loginStyle "2" selects an orange border on a dark fill for the popup; any other value
        // gives a grey border on white.
        if ("2".equals(BeldelinConf.getParam("loginStyle"))) {
            countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1),
                    Color.parseColor("#C86500"), Color.parseColor("#1F1C2D")));
        } else {
            countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1),
                    Color.parseColor("#D6D6D6"), Color.WHITE));
        }

        LinearLayout.LayoutParams layoutParams_countryCode = (LinearLayout.LayoutParams) countryCode.getLayoutParams();
        layoutParams_countryCode.width = dip2px(45);
        countryCode.setLayoutParams(layoutParams_countryCode);

        // The adapter colours the collapsed item with the theme colour or black. Drop-down rows
        // get their own colour, size and padding, and the theme colour wins over the loginStyle
        // colour when a theme is active.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mActivity, adapterLayout, keysL) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView tv = (TextView) view.findViewById(R.id.spinner_textView);
                if (BeldelinThemeUIManager.isUseUiTheme()) {
                    tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
                } else {
                    tv.setTextColor(Color.BLACK);
                }
                return view;
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list supplies one and inflates adapterLayout only
                // when there is none.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(adapterLayout, parent, false);
                }
                TextView dropdown = (TextView) convertView.findViewById(R.id.spinner_textView);
                if ("2".equals(BeldelinConf.getParam("loginStyle"))) {
                    dropdown.setTextColor(Color.parseColor("#C86500"));
                } else {
                    dropdown.setTextColor((Color.parseColor("#375956")));
                }
                dropdown.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
                dropdown.setText((String) getItem(position));
                dropdown.setPadding(dip2px(6), dip2px(6), dip2px(0), dip2px(6));
                if (BeldelinThemeUIManager.isUseUiTheme()) {
                    dropdown.setTextColor(BeldelinThemeUIManager.getThemeColor());
                }
                return convertView;
            }

        };
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countryCode.setAdapter(spinnerAdapter);

        countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                // Keeps countryCodeStr in step with the spinner so the send and confirm handlers
                // read the current prefix.
                countryCodeStr = (String) countryCode.getSelectedItem();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final RelativeLayout vcodeLayout = (RelativeLayout) view.findViewById(R.id.vcode_rl);
        final RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);

        // The two included rows share the same child ids, so each input is looked up inside its
        // own container: vcode_rl holds the image-captcha input and code_rl holds the SMS-code
        // input.
        final EditText usercodeEt = (EditText) vcodeLayout.findViewById(R.id.input_et);
        usercodeEt.setHint(lang.vCodeTxt());
        final ImageView vcodeIv = (ImageView) vcodeLayout.findViewById(R.id.vcode_iv);

        final TextView refreshTv = (TextView) vcodeLayout.findViewById(R.id.refresh_tv);
        refreshTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                viewUtils.setImage(mActivity, vcodeIv);
            }
        });
        // Loads the first captcha image now; the refresh text reloads it into the same ImageView
        // on demand.
        viewUtils.setImage(mActivity, vcodeIv);
        final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
        codeEt.setHint(lang.codeTxt());
        // On this page the send button is looked up from the whole view; the unbind page takes it
        // from code_rl.
        final TextView btnTv = (TextView) view.findViewById(R.id.right_tv);
        btnTv.setVisibility(View.VISIBLE);
        btnTv.setText(lang.sendTxt());

        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                String usercode = usercodeEt.getText().toString();
                // Checks run in order, captcha first, then phone, then format, and the first
                // failure shows its message and stops.
                if (!TextUtils.isEmpty(usercode)) {
                    mobileStr = phoneEt.getText().toString();
                    if (!TextUtils.isEmpty(mobileStr)) {

                        String area = BeldelinUtil.getPhoneRegular(mActivity, countryCodeStr); // 正则

                        // String.matches needs the whole number to fit the regular expression for
                        // the chosen prefix. An empty or missing expression counts as a failure,
                        // so no code is requested for an unknown prefix.
                        if (!TextUtils.isEmpty(area) && mobileStr.matches(area)) {

                            // Calls the inherited refreshCode on the send button before the
                            // request goes out.
                            refreshCode(btnTv, lang.sendTxt());
                            // The number goes out as prefix, dash, digits; for example "86" and
                            // "13800000000" give "86-13800000000".
                            TorlaRia.getMobileCode(mActivity, "bind", countryCodeStr + "-" + phoneEt.getText().toString(), usercode,
                                    new TorlaRia.DialogListener() {
                                        @Override
                                        public void onComplete(final int retCode, final String retMsg) {
                                            // Every result except 46 releases the inherited lock
                                            // and clears the captcha input on the UI thread; on 46
                                            // both are left as they are.
                                            if (retCode != 46) {
                                                lock = false;

                                                mActivity.runOnUiThread(new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        usercodeEt.setText("");
                                                    }
                                                });
                                            }

                                        }
                                    });

                        } else {
                            // On a format failure two toasts appear: first the prefix and the
                            // expression that was tried, then the localized format error.
                            BeldelinToastUtil.showMessage(mActivity, "国家码：" + countryCodeStr + "规则：" + area);
                            BeldelinToastUtil.showMessage(mActivity, lang.moblieFormatErr());
                        }
                    } else {
                        BeldelinToastUtil.showMessage(mActivity, lang.mobileErr());
                    }
                } else {
                    BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                }
            }
        });

        TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
        enterBt.setText(lang.okTxt());
        enterBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // Confirm needs a phone number and an SMS code; it does not check the captcha or
                // the number format again.
                mobileStr = phoneEt.getText().toString();
                if (!TextUtils.isEmpty(mobileStr)) {
                    mobilecodestr = codeEt.getText().toString();
                    if (!TextUtils.isEmpty(mobilecodestr)) {
                        // Hands the bind to the inherited mobileBindApi with "0" as the first
                        // argument and the number in the same "prefix-number" form used for the
                        // code request.
                        mobileBindApi("0", countryCodeStr + "-" + mobileStr, mobilecodestr);
                    } else {
                        BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                    }
                } else {
                    BeldelinToastUtil.showMessage(mActivity, lang.mobileErr());
                }
            }
        });

        //添加提示信息
        String bindmobile_interface_tip = BeldelinConf.getParam("bindmobile_interface_tip");
        // The tip comes from the bindmobile_interface_tip configuration value and is added below
        // the page inside mainLayout.
        TextView textview = viewUtils.getTextview(bindmobile_interface_tip);
        mainLayout.addView(textview);

        // Theme mode makes the page background transparent, tints text, hints and underlines with
        // the theme colour, shows the leading input icons and swaps in themed button backgrounds.
        if (BeldelinThemeUIManager.isUseUiTheme()) {//设置弹窗界面样式
            textview.setTextColor(BeldelinThemeUIManager.getThemeColor());
            textview.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            textview.setIncludeFontPadding(false);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);

            view.setBackgroundColor(Color.TRANSPARENT);
            Drawable outlineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int color = BeldelinThemeUIManager.getThemeColor();

            split_line_tv.setBackgroundColor(BeldelinThemeUIManager.getThemeColor());
            phoneEt.setTextColor(color);
            phoneEt.setHintTextColor(color);
            view.findViewById(R.id.phone_bottom_line).setBackground(outlineDrawable);

            usercodeEt.setTextColor(color);
            usercodeEt.setHintTextColor(color);
            ImageView left_iv = (ImageView) vcodeLayout.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            vcodeLayout.findViewById(R.id.bottom_line).setBackground(outlineDrawable);

            refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

            codeEt.setTextColor(color);
            codeEt.setHintTextColor(color);
            ImageView codeLeft_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
            codeLeft_iv.setVisibility(View.VISIBLE);
            codeLeft_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            codeLayout.findViewById(R.id.bottom_line).setBackground(outlineDrawable);

            btnTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());

            enterBt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enterBt.setIncludeFontPadding(false);
            enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enterBt);

        }

        // Both inherited calls run last, after every view has been added to mainLayout.
        requestLayoutImageView();
        setBottomBg();
    }

    /**
     * Builds the unbind page. There is no phone or country input; the user passes the image
     * captcha, requests an SMS code for the bound number and confirms it through mobileUnbind.
     */
    public void showPhoneUnbindView() {
        showPage = 9;

        mainLayout.removeAllViews();
        // This page is 300 wide, while the bind page is 310.
        setmWidth(300);

        view = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.banding_phone_layout, null);

        noticeColor = Color.BLACK;

        mainLayout.addView(view);

        setLogoTitle(view, lang.unbindTitle());
        setCloseBtn(view);

        View.OnClickListener backOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        setBackBtn(view, backOnClickListener);

        // 调整layout_part1_ll位置往下调整
        LinearLayout.LayoutParams layoutParams_layout_part1_ll = (LinearLayout.LayoutParams) (view.findViewById(R.id.layout_part1_ll)
                .getLayoutParams());
        layoutParams_layout_part1_ll.setMargins(0, dip2px(15), 0, 0);

        // Empties the phone row inherited from the shared layout and puts a plain explanatory
        // message in its place, drawn in noticeColor at 14sp.
        LinearLayout message = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
        message.removeAllViews();

        message.setBackgroundColor(Color.TRANSPARENT);

        TextView tv = new TextView(message.getContext());
        tv.setText(lang.unbindMobileMessage());
        tv.setTextColor(noticeColor);
        tv.setTextSize(14);
        message.addView(tv);

        final RelativeLayout vcodeLayout = (RelativeLayout) view.findViewById(R.id.vcode_rl);
        final RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);

        final EditText usercodeEt = (EditText) vcodeLayout.findViewById(R.id.input_et);
        usercodeEt.setHint(lang.vCodeTxt());
        // The captcha input shows a Done action on the soft keyboard.
        usercodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final ImageView vcodeIv = (ImageView) vcodeLayout.findViewById(R.id.vcode_iv);

        final TextView refreshTv = (TextView) vcodeLayout.findViewById(R.id.refresh_tv);
        refreshTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                viewUtils.setImage(mActivity, vcodeIv);
            }
        });
        viewUtils.setImage(mActivity, vcodeIv);
        final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
        codeEt.setHint(lang.codeTxt());

        // The send button comes from inside code_rl here, not from the whole view as on the bind
        // page.
        final TextView btnTv = (TextView) codeLayout.findViewById(R.id.right_tv);
        btnTv.setText(lang.sendTxt());

        btnTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                String usercode = usercodeEt.getText().toString();
                if (!TextUtils.isEmpty(usercode)) {

                    // Only the captcha text is needed, since the number is already bound;
                    // refreshCode runs before the request, as on the bind page.
                    refreshCode(btnTv, lang.sendTxt());
                    TorlaRia.getUnbindCode(mActivity, "mobile", usercode, new TorlaRia.DialogListener() {
                        @Override
                        public void onComplete(final int retCode, final String retMsg) {
                            // Only a non-zero result releases the inherited lock, and the captcha
                            // input is not cleared on this page.
                            if (retCode != 0) {
                                lock = false;
                            }

                        }
                    });

                } else {
                    BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
                }
            }
        });

        TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
        enterBt.setText(SwiftLang.getInstance().okTxt());
        enterBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked) {
                // An empty SMS code shows codeErr and sends nothing.
                mobilecodestr = codeEt.getText().toString();
                if (TextUtils.isEmpty(mobilecodestr)) {
                    BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                    return;
                }
                // The server message is always toasted. On success the cached user entity is
                // marked as having no bound mobile and the dialog goes back a page, so later
                // checks of that flag reflect the unbind.
                TorlaRia.mobileUnbind(mActivity, true, mobilecodestr, new TorlaRia.LoginListener() {
                    @Override
                    public void onComplete(final int retCode, final String retMsg, final BeldelinEntity data) {
                        BeldelinToastUtil.showMessage(mActivity, retMsg);
                        if (retCode == 0) {
                            TorlaRia.getUserEntity().setIsBindMobile(0);
                            onBackPressed();
                        }
                    }
                });
            }
        });

        // The tip comes from the unbindmobile_interface_tip configuration value and is appended
        // below the page, as on the bind page.
        String unbindmobile_interface_tip = BeldelinConf.getParam("unbindmobile_interface_tip");
        TextView textview = viewUtils.getTextview(unbindmobile_interface_tip);
        mainLayout.addView(textview);

        // Same theme restyling as the bind page, minus the phone input and country divider that
        // this page removed.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            textview.setTextColor(BeldelinThemeUIManager.getThemeColor());
            textview.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            textview.setIncludeFontPadding(false);
            textview.setGravity(Gravity.CENTER_HORIZONTAL);

            view.setBackgroundColor(Color.TRANSPARENT);
            Drawable outlineDrawable = BeldelinThemeUIManager.getLine(getContext());
            int color = BeldelinThemeUIManager.getThemeColor();

            view.findViewById(R.id.phone_bottom_line).setBackground(outlineDrawable);

            usercodeEt.setTextColor(color);
            usercodeEt.setHintTextColor(color);

            ImageView left_iv = (ImageView) vcodeLayout.findViewById(R.id.left_iv);
            left_iv.setVisibility(View.VISIBLE);
            left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            vcodeLayout.findViewById(R.id.bottom_line).setBackground(outlineDrawable);

            refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

            codeEt.setTextColor(color);
            codeEt.setHintTextColor(color);

            ImageView codeLeft_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
            codeLeft_iv.setVisibility(View.VISIBLE);
            codeLeft_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            codeLayout.findViewById(R.id.bottom_line).setBackground(outlineDrawable);

            btnTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());

            enterBt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            enterBt.setIncludeFontPadding(false);
            enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(enterBt);

        }
        // These run after all views are in place, in the same order as on the bind page.
        requestLayoutImageView();
        setBottomBg();
    }
}
