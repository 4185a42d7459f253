/*
 * Runs the password-recovery screens inside this dialog. Step one takes a user name and an image
 * captcha and sends them through TorlaRia.findPsw. From the reply's mobile and email values it
 * opens the phone page, the email page, or a step-two page that asks the user to choose between
 * them. Every page clears mainLayout, inflates its own layout into the shared view field, and
 * wires the title, close and back controls. When BeldelinThemeUIManager.isUseUiTheme() is true, each
 * page also restyles its widgets with theme drawables, colors and typefaces. Page switches and
 * toasts from the request listener go through runOnUiThread, so whichever thread calls onComplete,
 * views are touched only on the UI thread.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.BeldelinGradientUtils;

/**
 * mainLayout, setmWidth, dip2px, sp2px, requestLayoutImageView and setBottomBg are not declared
 * here. Pages replace one another inside mainLayout rather than opening new dialogs.
 */
public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
    /**
     * Used as the context for inflating, toasts, the captcha loader and the popup, and as the
     * target of every runOnUiThread call.
     */
    Activity mActivity;//主页面
    /**
     * Supplies every text shown here: titles, hints, error toasts and button labels.
     */
    SwiftLang lang;
    /**
     * userEt and vcodeEt are reassigned each time step one is built. The next button's listener
     * reads them at click time, so it always sees the fields of the current page.
     */
    EditText userEt;// 输入用户名
    EditText vcodeEt;// 输入验证码
    /**
     * setImage is called once when step one is built and again on every tap of the refresh
     * control, each time targeting the same captcha ImageView.
     */
    BeldelinNewViewUtils viewUtils;
    /**
     * Overwritten on every showPop call, so it refers only to the most recent popup.
     */
    private CustomPopWindow customPopWindow;
    /**
     * Must be a string that Color.parseColor accepts; otherwise showPop throws when it builds the
     * text view.
     */
    String popBackgroundColor = "#FFF4EA";
    int popTextColor = Color.BLACK;
    /**
     * Can be called from any thread, because all view work is posted to the UI thread. It wraps
     * showText in a padded, centered TextView and shows it as a drop-down under tipTv with offsets
     * 0 and 10.
     */
    private void showPop(final String showText, final View tipTv){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                TextView textView = new TextView(mActivity);
                textView.setBackgroundColor(Color.parseColor(popBackgroundColor));
                textView.setText(showText);
                // The size is passed in raw pixels, so whatever dip2px(14) returns is used
                // unchanged, without the system font scale that sp units would add.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(14));
                textView.setTextColor(popTextColor);
                textView.setGravity(Gravity.CENTER);
                int paddingValue = dip2px(4);
                textView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
                // The popup itself is WRAP_CONTENT, so this 210 dp-converted width of the text
                // view decides the popup's width; longer text wraps onto more lines.
                textView.setLayoutParams(new LinearLayout.LayoutParams(dip2px(210),
                        LinearLayout.LayoutParams.WRAP_CONTENT));



                customPopWindow = new CustomPopWindow.Builder(mActivity)
                        .setView(textView)
                        .setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .setBackGroundLevel(0.7f)
                        .setOutsideTouchable(true)//是否允许点击PopupWindow之外的地方使PopupWindow消失
                        .create();
                //显示PopupWindow
                customPopWindow.showAsDropDown(tipTv,0,10);
            }
        });
    }


    /**
     * Filled from userEt just before the step-one request is sent. It is then handed to the
     * step-two, phone and email pages.
     */
    String userNameStr = "";
    /**
     * Step two resets this to 1 and the radio listener then copies the checked button's tag into
     * it. This keeps it in step with the tags 1 and 2.
     */
    public int checked = 0;//找回密码勾选项，0表示没有，1表示手机，2表示邮箱
    /**
     * Set to 5 by step one and to 6 by step two.
     */
    private int showPage = 0;//当前显示的页面
    /**
     * Root of the page currently in mainLayout, replaced on every page build. The helper methods
     * receive it as a parameter and look up their views under it.
     */
    View view;

    /**
     * Sets a bold title from sp2px(19) pixels and tints it with the theme color only in theme
     * mode.
     */
    private void setTitle(View view,String titleStr){
		TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
        title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(19));
        title_tv.setTypeface(null, Typeface.BOLD);
        title_tv.setText(titleStr);

        if (BeldelinThemeUIManager.isUseUiTheme()){
            title_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
        }
    }

    /**
     * 设置icon的主题设置
     */
    private void setLogoTitle(View view, String titleStr){
        // The themed branch shows the multi-stroke special_title_tv and both logo images. The
        // plain branch shows title_tv and holder_view instead. Whichever branch runs, its views
        // must exist in the inflated layout, or findViewById returns null and the next call
        // throws.
        if (BeldelinThemeUIManager.isUseUiTheme()){
            //主题
            KLMultiStrokeTextView title_tv = (KLMultiStrokeTextView) view.findViewById(R.id.special_title_tv);
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(titleStr);
            title_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            title_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceBold());

            //出现空隙，去除字体额外距离
            title_tv.setIncludeFontPadding(false);
            ImageView title_logo = view.findViewById(R.id.title_logo);
            title_logo.setVisibility(View.VISIBLE);
            title_logo.setBackground(BeldelinThemeUIManager.getTitleLogo(getContext()));
            ImageView title_bottom_logo = view.findViewById(R.id.title_bottom_logo);
            title_bottom_logo.setVisibility(View.VISIBLE);
            title_bottom_logo.setBackground(BeldelinThemeUIManager.getTitleBottomLogo(getContext()));
        }
        else {
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(titleStr);

            ImageView holder_view = (ImageView) view.findViewById(R.id.holder_view);
            holder_view.setVisibility(View.VISIBLE);

            // The cast requires title_tv's parent to be a FrameLayout. The 10 dp top margin is
            // written into the view's existing params object without calling setLayoutParams.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) title_tv.getLayoutParams();
            layoutParams.setMargins(0,dip2px(10),0,0);

        }

    }



    /**
     * 设置不显示右上角的关闭按钮
     */
    private void setHideCloseBtn(View view){
        // GONE removes the close area from layout as well as hiding it, so neighbouring views can
        // take its space.
        RelativeLayout close_rl = (RelativeLayout) view.findViewById(R.id.close_rl);

        close_rl.setVisibility(View.GONE);
    }

    /**
     * Sizes the back container to 30x25 dp and puts the listener on that container. The tappable
     * area is therefore larger than the icon, which is 20x20 dp in theme mode and 10x10 dp
     * otherwise.
     */
    private void setBackBtn(View view, View.OnClickListener onClickListener){
        RelativeLayout back_rl = (RelativeLayout) view.findViewById(R.id.back_rl);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) back_rl.getLayoutParams();
        layoutParams.width = dip2px(30);
        layoutParams.height = dip2px(25);

        back_rl.setLayoutParams(layoutParams);

        TextView btn_back = (TextView) view.findViewById(R.id.back);

        back_rl.setOnClickListener(onClickListener);

        if (BeldelinThemeUIManager.isUseUiTheme()){


            //修改返回的位置
            layoutParams.setMargins(0,dip2px(8),0,0);

            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
            backParams.width = dip2px(20);
            backParams.height = dip2px(20);

            btn_back.setLayoutParams(backParams);

            btn_back.setBackground(BeldelinThemeUIManager.getBack(getContext()));
        }else {
            RelativeLayout.LayoutParams backParams = (RelativeLayout.LayoutParams) btn_back.getLayoutParams();
            backParams.width = dip2px(10);
            backParams.height = dip2px(10);
            btn_back.setLayoutParams(backParams);
        }



    }

    /**
     * icon的主题修改
     */
    private void setCloseBtn(View view){
        // Mirrors setBackBtn's 30x25 dp container. The icon is sized from heigth, which starts at
        // 10 and becomes 20 in theme mode, so a themed icon is dip2px(20) on each side.
        RelativeLayout close_rl = (RelativeLayout) view.findViewById(R.id.close_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) close_rl.getLayoutParams();
        layoutParams.width = dip2px(30);
        layoutParams.height = dip2px(25);

        close_rl.setLayoutParams(layoutParams);

        TextView btn_close = (TextView) view.findViewById(R.id.close);
        RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) btn_close.getLayoutParams();
        int heigth = 10;
        relativeLayout.height = dip2px(heigth);
        relativeLayout.width = dip2px(heigth);
        if (BeldelinThemeUIManager.isUseUiTheme()){
            btn_close.setBackground(BeldelinThemeUIManager.getClose(getContext()));

            heigth = 20;
            relativeLayout.height = dip2px(heigth);
            relativeLayout.width = dip2px(heigth);
        }
        btn_close.setLayoutParams(relativeLayout);

        // Closing dismisses the whole dialog, whereas the back control calls onBackPressed.
        close_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Applies an up-down gradient built from kl_text_gradient to the text, with stops at 0.005 and
     * 1.0.
     */
    private void createGradientColorForTextView(TextView tv){
        BeldelinGradientUtils.createUpDonGradientColorForTextView(mActivity, R.drawable.kl_text_gradient,
                tv, new float[]{0.005f,1.0f});
    }

    /**
     * Checking the box shows etView's text in plain form and unchecking masks it again. In theme
     * mode the box also gets open and closed switch images.
     */
    private void setPswState(View view, int cbId, EditText etView){
        CheckBox pswState = (CheckBox) view.findViewById(cbId);
        pswState.setVisibility(View.VISIBLE);
        pswState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    etView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    etView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });


        if (BeldelinThemeUIManager.isUseUiTheme()){
            setCheckBoxBackground(pswState, BeldelinThemeUIManager.getSwitchOpen(getContext()), BeldelinThemeUIManager.getSwitchClose(getContext()));
        }

    }

    /**
     * StateListDrawable uses the first state set that matches, and the negated state_checked entry
     * matches any unchecked state. So a checked box shows checkedBg and an unchecked one shows
     * unCheckedBg, whatever the other states are.
     */
    public static void setCheckBoxBackground(CheckBox cb, Drawable checkedBg, Drawable unCheckedBg) {
        StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{android.R.attr.state_checked},
                checkedBg);

        sld.addState(new int[]{-android.R.attr.state_checked},
                unCheckedBg);

        cb.setBackground(sld);
    }

    private void showFindPsdStep1() {
        showPage = 5;
        // Clearing first ensures the step-one page is the only child, whichever page was showing
        // before.
        mainLayout.removeAllViews();
        setmWidth(300);

        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root's XML layout_ attributes, which is why padding
        // and placement are set in code afterwards.
        view = mInflater.inflate(R.layout.find_passsword_layout, null);
        int rightMargin = dip2px(18);
        int topMargin = dip2px(2);

        // 18 dp on the left and right, 2 dp at the top, none at the bottom.
        view.setPadding(rightMargin, topMargin, rightMargin, dip2px(0));

        mainLayout.addView(view);

        //标题
        String title = lang.retrieveTitle();
        setLogoTitle(view, title);

        setCloseBtn(view);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        setBackBtn(view, onClickListener);



        // Both rows contain views with the same ids, so each input is looked up inside its own
        // row. Searching from view would return the first row's field twice.
        RelativeLayout userRl = (RelativeLayout) view.findViewById(R.id.user_rl);
        RelativeLayout vcodeRl = (RelativeLayout) view.findViewById(R.id.vcode_rl);

        userEt = (EditText) userRl.findViewById(R.id.input_et);
        userEt.setHint(lang.userNameTxt());
        vcodeEt = (EditText) vcodeRl.findViewById(R.id.input_et);

        vcodeEt.setHint(lang.codeTxt());

        // The captcha is the last field, so the keyboard action is Done instead of moving to a
        // next field.
        vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        final ImageView vcodeIv = (ImageView) vcodeRl.findViewById(R.id.vcode_iv);
        TextView refreshTv = (TextView) vcodeRl.findViewById(R.id.refresh_tv);
        refreshTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewUtils.setImage(mActivity, vcodeIv);
            }
        });

        // Loads the first captcha as soon as the page is built, so the user does not need to tap
        // refresh.
        viewUtils.setImage(mActivity, vcodeIv);

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The user name is checked before the captcha. Only the first empty field gets a
                // toast, and no request is sent.
                if (TextUtils.isEmpty(userEt.getText().toString())) {
                    BeldelinToastUtil.showMessage(mActivity, lang.userNameErr());
                    return;

                } else if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
                    BeldelinToastUtil.showMessage(mActivity, lang.codeErr());
                    return;
                }
                Bundle params = new Bundle();

                // Stored in the field so the UI-thread runnables below, and later pages, use the
                // name that was actually submitted.
                userNameStr = userEt.getText().toString();
                params.putString("user_name", userNameStr);
                params.putString("usercode", vcodeEt.getText().toString());
                // Marks this request as the first recovery step. The user name and captcha go
                // under user_name and usercode.
                params.putString("setup", "Setup1");
                TorlaRia.findPsw(mActivity, params,
                        new TorlaRia.FindpswListener() {
                            public void onComplete(int code,
                                                   final String retmsg,
                                                   final String mobile,
                                                   final String email) {
                                // On code 0: if both mobile and email are present, step two is
                                // shown; if only mobile, the phone page; if only email, the email
                                // page. If both are empty, neither a page change nor a toast
                                // happens.
                                if (code == 0) {
                                    if (!TextUtils.isEmpty(mobile)
                                            && !TextUtils.isEmpty(email)) {

                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showFindPsdStep2(mobile, email, userNameStr);
                                            }
                                        });

                                    } else if (!TextUtils.isEmpty(mobile)) {

                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showFindPsdByPhone(mobile, userNameStr);
                                            }
                                        });


                                    } else if (!TextUtils.isEmpty(email)) {

                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showFindPsdByEmail(email, userNameStr);
                                            }
                                        });
                                    }
                                } else {
                                    // Any non-zero code shows the server's retmsg as a toast, and
                                    // the page stays on step one.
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


        TextView next_btn = (TextView) view.findViewById(R.id.next_btn);
        next_btn.setOnClickListener(clickListener);

        next_btn.setText(lang.nextBtnTxt());


        // Theme mode adds the left input icon to both rows. It tints text and hint with the theme
        // color, removes extra font padding so text does not sit off center, and restyles the
        // underline, refresh control and next button.
        if (BeldelinThemeUIManager.isUseUiTheme()){
            int themeColor = BeldelinThemeUIManager.getThemeColor();
            Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(mActivity);

            ImageView user_left_iv = (ImageView) userRl.findViewById(R.id.left_iv);
            user_left_iv.setVisibility(View.VISIBLE);
            ImageView vcode_left_iv = (ImageView) vcodeRl.findViewById(R.id.left_iv);
            vcode_left_iv.setVisibility(View.VISIBLE);
            user_left_iv.setBackground(inputIcon);
            vcode_left_iv.setBackground(inputIcon);

            userEt.setTextColor(themeColor);
            userEt.setHintTextColor(themeColor);
            //出现空隙，去除字体额外距离
            userEt.setIncludeFontPadding(false);
            userEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            View user_line = userRl.findViewById(R.id.bottom_line);
            user_line.setBackground(BeldelinThemeUIManager.getLine(getContext()));

            vcodeEt.setTextColor(themeColor);
            vcodeEt.setHintTextColor(themeColor);
            //出现空隙，去除字体额外距离
            vcodeEt.setIncludeFontPadding(false);
            vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            View vcode_line = vcodeRl.findViewById(R.id.bottom_line);
            vcode_line.setBackground(BeldelinThemeUIManager.getLine(getContext()));

            //获取验证码
            refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

            next_btn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            next_btn.setIncludeFontPadding(false);
            next_btn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            next_btn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());

            // The gradient is applied last, after the button's background, typeface and text color
            // are set.
            createGradientColorForTextView(next_btn);

        }


        // Both steps finish with requestLayoutImageView and setBottomBg once their page is built.
        requestLayoutImageView();

        setBottomBg();
    }

    /**
     * Shown only when step one returned both a mobile and an email. The user picks the channel
     * here, and next opens the matching page with the same user name.
     */
    private void showFindPsdStep2(final String mobile, final String email, final String username) {
        showPage = 6;
        mainLayout.removeAllViews();
        setmWidth(300);
        // Starts at 1, so pressing next without touching the radio group takes the phone path.
        checked = 1;

        LayoutInflater mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.find_password_step2_layout, null);

        int leftMargin = dip2px(18);
        int top = dip2px(2);

        view.setPadding(leftMargin, top, leftMargin, dip2px(0));

        mainLayout.addView(view);

        //标题
        String title = lang.retrieveTitle();
        setLogoTitle(view, title);

        setCloseBtn(view);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        };
        setBackBtn(view, onClickListener);


        // Adds a 24 dp top margin above the radio group by changing its existing params object.
        RadioGroup realRg = (RadioGroup)view .findViewById(R.id.radioGroup1);
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) realRg.getLayoutParams();
        relativeLayoutParams.setMargins(0,dip2px(24),0,0);
        RadioButton realRb1 = (RadioButton)realRg .findViewById(R.id.radioGroupButton0);
        realRb1.setText(lang.findPswByPhoneTxt());
        // The tags are Integer objects. The group listener turns them back into ints through
        // string concatenation and Integer.parseInt, so they must stay numeric.
        realRb1.setTag(1);
        realRb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));


        RadioButton realRb2 = (RadioButton)realRg .findViewById(R.id.radioGroupButton1);
        realRb2.setText(lang.findPswByEmailTxt());
        realRb2.setTag(2);
        realRb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));


        realRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Every child of the group is cast to RadioButton, so any other child type would
                // throw here. Selecting the email button, for example, finds tag 2 and sets
                // checked to 2.
                for (int j = 0; j < radioGroup.getChildCount(); j++) {
                    final RadioButton radio = (RadioButton) radioGroup.getChildAt(j);
                    if (radio.isChecked()) {

                        checked = Integer.parseInt(radio.getTag() + "");
                        break;
                    }
                }
            }
        });

        View.OnClickListener clickListener1 = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any value other than 1 goes to the email page, including values that are neither
                // 1 nor 2.
                if(checked == 1){
                    showFindPsdByPhone(mobile,username);
                }else {
                    showFindPsdByEmail(email,username);
                }

            }
        };

        TextView next_btn = (TextView) view.findViewById(R.id.next_btn);
        next_btn.setText(lang.nextBtnTxt());
        next_btn.setOnClickListener(clickListener1);

        if (BeldelinThemeUIManager.isUseUiTheme()){
            //主题相关
            StateListDrawable sld1 = new StateListDrawable();
            sld1.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));

            sld1.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));

            realRb1.setButtonDrawable(sld1);

            StateListDrawable sld2 = new StateListDrawable();
            sld2.addState(new int[]{android.R.attr.state_checked},
                    BeldelinThemeUIManager.getSelect(getContext()));

            sld2.addState(new int[]{-android.R.attr.state_checked},
                    BeldelinThemeUIManager.getUnselect(getContext()));

            realRb2.setButtonDrawable(sld2);

            realRb1.setTextColor(BeldelinThemeUIManager.getThemeColor());
            realRb2.setTextColor(BeldelinThemeUIManager.getThemeColor());

            next_btn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            next_btn.setIncludeFontPadding(false);
            next_btn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            next_btn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());

            createGradientColorForTextView(next_btn);

        }



        // Runs after the page and its theme styling are complete, matching the end of step one.
        requestLayoutImageView();
        setBottomBg();

    }

}
