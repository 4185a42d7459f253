/*
 * Builds the account-recovery pages of a login dialog inside mainLayout, replacing the previous
 * page each time one is shown. findAccountStep1 offers five recovery routes spread over two radio
 * groups, and its Next button sends control to the page or lookup for the chosen route. The UID
 * and device routes call TorlaRia and move each callback onto the UI thread through mActivity
 * before any views are touched. faparams, created by findAccountStep1, gathers the uid and the
 * lookup results and is handed on to findAccountSelectWays, where the user picks phone or email.
 * When BeldelinThemeUIManager reports a UI theme, both pages restyle their radio buttons, texts and
 * Next button with theme drawables and colours.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;

import org.json.JSONArray;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {

    /**
     * Code of the page on screen: findAccountStep1 sets 17 and findAccountSelectWays sets 15.
     */
    private int showPage = 0;
    int officalback = 0;
    /**
     * Channel picked on the phone/email page, taken from the button tags: 1 is phone and 2 is
     * email. findAccountSelectWays resets it to 1, so phone is used unless email is picked.
     */
    public int checked = 0;
    /**
     * Tag of the route picked on the first page, from 1 to 5; while it is 0 the Next handler
     * matches no case and does nothing.
     */
    int aChecked = 0;
    boolean isFromFindac = false;
    int findwaysBack = 0;
    boolean isFromOthers = false;
    /**
     * UID to search by; findAccountByUid stops with a toast while this is empty.
     */
    String uidTxt = "";
    /**
     * Carries lookup data between pages: the uid first, then official_name and official_hash from
     * the UID lookup, and finally passed to findAccountSelectWays. Only findAccountStep1 creates
     * it, so it must run before findAccountByUid, which writes into it.
     */
    Bundle faparams;

    Activity mActivity;

    SwiftLang lang1;
    LayoutInflater inflate;
    View view;

    /**
     * Shows the first recovery page, where one of five routes is chosen across two radio groups.
     * The Next button dispatches on aChecked, the tag of the checked button.
     */
    public void findAccountStep1() {
        findwaysBack = 1;
        officalback = 1;
        showPage = 17;
        isFromOthers = false;
        // Clears the earlier page so that mainLayout only ever holds the page being built.
        mainLayout.removeAllViews();
        isFromFindac = true;
        // A new bundle on each entry keeps the uid and hashes of an earlier attempt out of this
        // one.
        faparams = new Bundle();
        view = inflate.inflate(R.layout.find_account_main, null);

        mainLayout.addView(view);

        setLogoTitle(view, lang1.findAccountTitleTxt());
        setCloseBtn(view);
        // Both back buttons on these pages hand off to onBackPressed rather than going to a page
        // directly.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };

        setBackBtn(view, onClickListener);
        final RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.radioGroup1);
        final RadioButton rb1 = (RadioButton) radioGroup
                .findViewById(R.id.radioGroupButton0);
        // Tags 1 to 5 are the codes parsed back into aChecked and switched on by the Next handler;
        // a change here must be made in both places.
        rb1.setTag(1);

        rb1.setText("  " + lang1.rememberUnameTxt());
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        final RadioButton rb2 = (RadioButton) radioGroup
                .findViewById(R.id.radioGroupButton1);
        rb2.setTag(2);

        rb2.setText("  " + lang1.forgetUnameTxt());
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        // 3，忘记密码-使用uid找回
        final RadioButton rb3 = (RadioButton) radioGroup
                .findViewById(R.id.radioGroupButton2);
        rb3.setTag(3);

        rb3.setText("  " + lang1.rememberUidTxt());
        rb3.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
        // Each RadioGroup only keeps one button checked within itself, so the two listeners below
        // clear the other group to keep one choice over all five buttons.
        final RadioGroup radioGroup2 = (RadioGroup) view
                .findViewById(R.id.radioGroup2);
        // 4, 忘记密码-找其他方式
        final RadioButton rb4 = (RadioButton) radioGroup2
                .findViewById(R.id.radioGroupButton3);
        rb4.setTag(4);

        rb4.setText("  " + lang1.otherWaysTxt());
        rb4.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        // 5 忘记密码-都不是 联系客服
        final RadioButton rb5 = (RadioButton) radioGroup2
                .findViewById(R.id.radioGroupButton4);
        rb5.setTag(5);

        rb5.setText("  " + lang1.nothingTxt());
        rb5.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Calling clearCheck on the other group fires that group's listener with no child
                // checked, so its loop finds nothing and aChecked keeps the value just set here.
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton r = (RadioButton) group.getChildAt(i);
                    if (r.isChecked()) {
                        radioGroup2.clearCheck();
                        // The tag is a boxed int; joining it to an empty string gives text for
                        // parseInt, so a tag of 3 gives aChecked 3.
                        aChecked = Integer.parseInt("" + r.getTag());
                        // The popup is anchored on rb3 only for the UID route; any other choice in
                        // this group closes it.
                        if (aChecked == 3) {// used the uid to find back
                            showPop(rb3);
                        } else {

                            closePop();
                        }

                        // Stops at the first checked child, since the group allows one at most.
                        return;
                    }

                }
            }
        });
        radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    RadioButton r = (RadioButton) group.getChildAt(i);
                    if (r.isChecked()) {
                        radioGroup.clearCheck();
                        aChecked = Integer.parseInt("" + r.getTag());
                        // A route from the second group always closes the UID popup that the first
                        // group may have opened.
                        closePop();
                        return;
                    }

                }
            }
        });

        View.OnClickListener clickNextListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Example: with rb4 checked, aChecked is 4 and the device lookup runs; with
                // nothing checked the default case leaves the page as it is.
                switch (aChecked) {
                    case 1:
                        simpleLoginPage();
                        break;
                    case 2:
                        // Passes faparams as it is, without the uid or hashes that the UID route
                        // adds.
                        findAccountSelectWays(faparams);
                        break;
                    case 3:
                        findAccountByUid();
                        break;
                    case 4:
                        checkedAccountByDevice();
                        break;
                    case 5:
                        showServicePage();
                        break;
                    default:
                        break;
                }
            }
        };
        TextView nextButton = (TextView) view.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(clickNextListener);
        nextButton.setText(lang1.nextBtnTxt());

        // Each button gets its own StateListDrawable, because a Drawable instance holds the state
        // of a single view and cannot be shared among five buttons.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            StateListDrawable selector4 = new StateListDrawable();
            selector4.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector4.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb1.setButtonDrawable(selector4);
            StateListDrawable selector5 = new StateListDrawable();
            selector5.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector5.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb2.setButtonDrawable(selector5);
            StateListDrawable selector6 = new StateListDrawable();
            selector6.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector6.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb3.setButtonDrawable(selector6);
            StateListDrawable selector7 = new StateListDrawable();
            selector7.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector7.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb4.setButtonDrawable(selector7);
            StateListDrawable selector8 = new StateListDrawable();
            selector8.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector8.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb5.setButtonDrawable(selector8);
            int baseColor = BeldelinThemeUIManager.getThemeBlackColor();
            rb1.setTextColor(baseColor);
            rb2.setTextColor(baseColor);
            rb3.setTextColor(baseColor);
            rb4.setTextColor(baseColor);
            rb5.setTextColor(baseColor);
            nextButton.setBackground(BeldelinThemeUIManager
                    .getBtnPrimaryBg(getContext()));
            nextButton.setIncludeFontPadding(false);
            nextButton.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            nextButton.setTextColor(BeldelinThemeUIManager
                    .getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(nextButton);
            createGradientColorForTextView(nextButton);
            // Both groups get the theme colour at 0.1 alpha as a light background.
            radioGroup.setBackgroundColor(BeldelinThemeUIManager.getThemeColorWithAphla(0.1));
            radioGroup2.setBackgroundColor(BeldelinThemeUIManager.getThemeColorWithAphla(0.1));
        }

        requestLayoutImageView();
        setBottomBg();
    }

    // check user account by device
    private void checkedAccountByDevice() {
        TorlaRia.findAccountByDevice(new TorlaRia.FindacountCallback() {

            @Override
            public void onComplete(final int retcode, final String retmsg, final String data) {
                // The callback thread is not fixed, so view work is posted to the UI thread
                // through mActivity.
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (retcode == 0) {
                            showFindByOthers(data);

                        } else {
                            BeldelinToastUtil.showMessage(mActivity, retmsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Looks up the account by UID and then opens the phone/email page with the official name and
     * hash stored in faparams.
     */
    private void findAccountByUid() {
        if (TextUtils.isEmpty(uidTxt)) {
            BeldelinToastUtil.showMessage(mActivity, lang1.inputUidTxt());
            return;
        }
        // The uid stays in faparams for the pages that come after.
        faparams.putString("uid", uidTxt);
        TorlaRia.findAccountByInfo(faparams, new TorlaRia.FindacountCallback() {
            @Override
            public void onComplete(final int retcode, final String retmsg, final String data) {

                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (retcode == 0) {
                            try {
                                // Only the first element of the returned array is read. An empty
                                // array or a missing key throws, and the catch only logs it, so
                                // the page stays as it was and no toast is shown.
                                JSONArray arr = new JSONArray(data);
                                faparams.putString("official_name", arr.getJSONObject(0).getString("official"));
                                faparams.putString("official_hash", arr.getJSONObject(0).getString("official_hash"));
                                findAccountSelectWays(faparams);
                            } catch (Exception e) {
                                BeldelinUtil.logd(getClass().getName(), e.getMessage());
                            }

                        } else {
                            BeldelinToastUtil.showMessage(mActivity, retmsg);
                        }
                    }
                });
            }
        });
    }

    // choose how to find the account: by phone or by email
    private void findAccountSelectWays(final Bundle params) {
        showPage = 15;
        mainLayout.removeAllViews();
        // Defaults the channel to phone, so Next goes to phone recovery until email is picked.
        checked = 1;
        view = inflate.inflate(R.layout.find_password_step2_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view, lang1.findAccountTitleTxt());
        setCloseBtn(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        };
        setBackBtn(view, onClickListener);
        final RadioGroup radioGroup = (RadioGroup) view
                .findViewById(R.id.radioGroup1);
        RelativeLayout.LayoutParams radioGroupParams = (RelativeLayout.LayoutParams) radioGroup
                .getLayoutParams();
        // Sets a 24dp top margin through the existing RelativeLayout params; the cast needs
        // radioGroup's parent in this layout to be a RelativeLayout.
        radioGroupParams.setMargins(0, dip2px(24), 0, 0);

        final RadioButton rb1 = (RadioButton) radioGroup
                .findViewById(R.id.radioGroupButton0);

        rb1.setText(lang1.findAccountByPhoneTitleTxt());// by phone
        rb1.setTag(1);
        rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        final RadioButton rb2 = (RadioButton) radioGroup
                .findViewById(R.id.radioGroupButton1);

        rb2.setText(lang1.findAccountByEmailTitleTxt());// by email
        rb2.setTag(2);
        rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        radioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int id) {
                        for (int i = 0; i < group.getChildCount(); i++) {
                            RadioButton r = (RadioButton) group.getChildAt(i);
                            if (r.isChecked()) {
                                // Stores the tag of the checked button, 1 for phone and 2 for
                                // email, as read by the Next handler.
                                checked = Integer.parseInt("" + r.getTag());
                                return;
                            }

                        }
                    }
                });

        View.OnClickListener nextClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any value other than 1 goes to email, so only phone needs an exact match.
                if (checked == 1) {
                    findAccoutByPhone(params);
                } else {
                    findAccoutByEmail(params);
                }
            }
        };
        TextView nextButton = (TextView) view.findViewById(R.id.next_btn);
        nextButton.setText(lang1.nextBtnTxt());

        nextButton
                .setOnClickListener(nextClickListener);
        TextView serviceTv = (TextView) view.findViewById(R.id.service_tv);

        serviceTv.setText(lang1.serviceBtnTxt());

        // The customer-service link is set visible on this page and opens the same service page as
        // route 5 of the first page.
        serviceTv.setVisibility(View.VISIBLE);
        serviceTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showServicePage();
            }
        });

        // The same per-button selector pattern as the first page, except that the texts here use
        // the theme colour and not the theme black.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            StateListDrawable selector = new StateListDrawable();
            selector.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb1.setButtonDrawable(selector);
            StateListDrawable selector2 = new StateListDrawable();
            selector2.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));
            selector2.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));
            rb2.setButtonDrawable(selector2);
            rb1.setTextColor(BeldelinThemeUIManager.getThemeColor());
            rb2.setTextColor(BeldelinThemeUIManager.getThemeColor());
            nextButton.setBackground(BeldelinThemeUIManager
                    .getBtnPrimaryBg(getContext()));
            nextButton.setIncludeFontPadding(false);
            nextButton.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            nextButton.setTextColor(BeldelinThemeUIManager
                    .getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(nextButton);
            serviceTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            serviceTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            serviceTv.setIncludeFontPadding(false);
            serviceTv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // Runs after the page view is added to mainLayout, in the same order as findAccountStep1.
        requestLayoutImageView();
        setBottomBg();
    }

}
