/*
 * Builds the main page of an account-binding dialog. It shows the current UID and one row each for
 * the official account, Facebook, Google, Twitter, mobile and email. Each row's visibility comes
 * from one decimal digit of the "bindmark" config parameter, read through getTypeFromBindMark.
 * setBindState sets each row's bound or unbound label. Clicking a bound row calls showPop with the
 * bound name, and clicking an unbound row starts that type's bind call. When login_interface is
 * "6" and auto_conversion_time_limit is not "10000", the state label of a bound row becomes a
 * separate unbind trigger. An optional theme from BeldelinThemeUIManager restyles everything after
 * the default styling has been applied.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import java.util.HashMap;
import java.util.List;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
    /**
     * Page marker for the dialog: showMainBindView sets it to 1 each time it builds the main page,
     * and setShowPage lets callers overwrite it.
     */
    private int showPage;
    private boolean isFromUserCenter;
    SwiftLang lang;
    String uid;
    boolean isFromSetting;
    View view;
    int klIcon;
    int mobileIcon;
    /**
     * Pop colours are reset to the same values in both the constructor and showMainBindView, so a
     * rebuild always restores them.
     */
    String popBackgroundColor;
    int popTextColor;
    /**
     * Holds this dialog itself, assigned in onCreate only after the main page has been built.
     */
    BeldelinBindDialog4new bindDialog;
    int adapterLayout;

    String userNameStr;
    EditText userName;
    public int checked;

    String userNamestr;
    EditText confirmPsd;
    String psdStr;
    EditText psd;
    HashMap<String, String> mCountryAnswer;
    List<String> mCountryItems;
    List<String> mQuestionItems;
    int noticeColor;
    String facebookAccessToken;
    private String googleAuthCode;
    private String googleIdToken;
    private String googleClientId;
    private CustomPopWindow customPopWindow;
    String thridPartyUnbindCode;
    String paramAccess;

    String mobilecodestr ;
    String mobileStr ;
    EditText userEt;

    EditText vcodeEt;
    String countryCodeStr ;
    String emailStr ;
    String emailCodeStr ;

    Activity mActivity;
    BeldelinNewViewUtils viewUtils;
    TorlaRia.LoginListener bindlistener;
    Demins4Style demins;

    /**
     * The string fields start as "" rather than null so later emptiness checks work without null
     * guards. uid is first set to "" and then replaced by TorlaRia.getUserId();
     * showMainBindView reads it again on every build.
     */
    public BeldelinBindDialog4new(final Activity activity, TorlaRia.LoginListener bindlistener) {
        super(activity, 375);
        showPage = 0;
        isFromUserCenter = false;
        uid = "";
        isFromSetting = true;
        popBackgroundColor = "#FFF4EA";
        popTextColor = Color.BLACK;
        userNameStr = "";
        checked = 0;

        userNamestr = "";
        psdStr = "";
        paramAccess = "";
        mobileStr = "";
        mobilecodestr = "";
        countryCodeStr = "";
        emailStr = "";
        emailCodeStr = "";
        this.mActivity = activity;
        viewUtils = new BeldelinNewViewUtils(mActivity);
        uid = TorlaRia.getUserId();
        lang = SwiftLang.getInstance();

        this.bindlistener = bindlistener;
        // demins supplies the margin values used for the divider line and the row layout in
        // showMainBindView.
        demins = Demins4Style.getDemins();
    }

    public void setFromUserCenter(boolean value) {
        isFromUserCenter = value;
    }

    // Returns the decimal digit of the "bindmark" param at the given place value
    public static String getTypeFromBindMark(int index) {
        String bindmarkStr = BeldelinConf.getParam("bindmark");
        String result = "";
        if (TextUtils.isEmpty(bindmarkStr)) {
            // An empty or missing bindmark yields "", which never equals "1". Rows whose
            // visibility needs a "1" therefore stay hidden, while rows hidden only on a non-"1"
            // digit are hidden as well.
            return result;
        }
        // Worked example: with bindmark "1011", index 1 gives 1011/1%10 = 1 (official row shown),
        // index 10 gives 101%10 = 1 (Google shown), index 100 gives 10%10 = 0 (Facebook hidden)
        // and index 1000 gives 1 (mobile shown). index must be a non-zero power of ten or the
        // integer division throws or picks the wrong digit.
        int bindMark = BeldelinUtil.parseInt(bindmarkStr);
        result = String.valueOf(bindMark / index % 10);
        return result;
    }

    /**
     * Builds the main page during dialog creation, so mainLayout from the base dialog must already
     * exist when super.onCreate returns.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showMainBindView();
        bindDialog = this;
    }

    public void setIsFromSetting(boolean isFromSetting) {
        this.isFromSetting = isFromSetting;
    }

    private boolean locked;
    public static boolean closeAfterBind;

    public void setShowPage(int showPage) {
        this.showPage = showPage;
    }

    /**
     * Rebuilds the whole main page from scratch: it clears mainLayout, inflates the bind layout
     * and configures all six rows in turn. It then adds the tip text, applies the optional theme
     * and finally calls the base layout helpers.
     */
    public void showMainBindView() {

        showPage = 1;
        // Clearing first keeps repeated calls from stacking several pages and tip views inside
        // mainLayout.
        mainLayout.removeAllViews();

        // The width is chosen on every build from the current orientation: 430 in landscape, 310
        // otherwise.
        if(mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            //横屏
            setmWidth(430);
        }
        else{
            //竖屏
            setmWidth(310);
        }

        @SuppressWarnings("deprecation")
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null root, so the layout is attached by hand through mainLayout.addView
        // below.
        view = inflater.inflate(R.layout.banding_main_layout, null);

        // klIcon is 0 when the official logo is hidden, and otherwise the logo drawable id.
        if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
            klIcon = 0;
        } else {
            klIcon = R.drawable.style2_beldelin_login;
        }
        mobileIcon = R.drawable.phone_login;
        popBackgroundColor = "#FFF4EA";
        popTextColor = Color.BLACK;

        view.setBackgroundColor(Color.TRANSPARENT);
        // Keeps the page at least 220dp tall even when most rows are GONE.
        view.setMinimumHeight(dip2px(220));
        mainLayout.addView(view);

        setCloseBtn(view);
        // The assignment inside the condition refreshes uid from TorlaRia. Only when that is
        // empty does the code fall back to the "uid" config parameter.
        if(TextUtils.isEmpty(uid=TorlaRia.getUserId())){
            uid = BeldelinConf.getParam("uid");
        }
        TextView uidtv = (TextView) view.findViewById(R.id.uid_tv);
        uidtv.setTypeface(null, Typeface.BOLD);
        uidtv.setText("UID:" + BeldelinUtil.getSimplifiedUid(uid));
        uidtv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(15.0F));

        View linetv = view.findViewById(R.id.line_tv);

        LinearLayout.LayoutParams linetvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(1));
        linetvparams.setMargins(0, dip2px(demins.bandLineMarginT),0, dip2px(demins.bandLineMarginB));
        linetv.setLayoutParams(linetvparams);
        // One LayoutParams instance (35dp tall, margins from demins) is shared by all six rows, so
        // any change to bodyparams affects every row at once.
        LinearLayout.LayoutParams bodyparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,dip2px(35));
        bodyparams.setMargins(dip2px(demins.bandItemMarginL),dip2px(demins.bandItemMarginT),dip2px(demins.bandItemMarginR),0);

        final String officalName = TorlaRia.getUserEntity().getOfficialName();
        RelativeLayout offical_binded_rl = (RelativeLayout) view.findViewById(R.id.offical_binded_rl);
        offical_binded_rl.setLayoutParams(bodyparams);
        offical_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        TextView offical_binded_tv = (TextView) view.findViewById(R.id.offical_binded_tv);
        offical_binded_tv.setText(lang.accountBindTxt());
        offical_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView offical_icon_iv=(ImageView) view.findViewById(R.id.offical_icon_iv);
        // The official icon's LayoutParams object is later set on the Facebook, Google, Twitter,
        // mobile and email icons too. Its 22dp size and 4dp/6dp margins therefore apply to every
        // icon, and editing it changes them all.
        LinearLayout.LayoutParams offical_icon_ivparams = (LinearLayout.LayoutParams)offical_icon_iv.getLayoutParams();
        offical_icon_ivparams.setMargins(dip2px(4), 0, dip2px(6), 0);
        offical_icon_ivparams.width = dip2px(22);
        offical_icon_ivparams.height = dip2px(22);
        offical_icon_iv.setLayoutParams(offical_icon_ivparams);


        // INVISIBLE rather than GONE keeps the icon's space, so the row text stays aligned whether
        // or not the logo is hidden.
        if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
            offical_icon_iv.setVisibility(android.view.View.INVISIBLE);
        } else {
            offical_icon_iv.setVisibility(android.view.View.VISIBLE);
        }

        // setBindState runs first, and the block below overrides its label. For the official row a
        // non-empty name always shows lang.bingTxt(), even in the login_interface "6" case where
        // setBindState would set lang.unBingTxt().
        setBindState(offical_binded_rl, officalName);
        TextView binded_state_tv = (TextView) offical_binded_rl.findViewWithTag("bindState");

        if (!TextUtils.isEmpty(officalName)) {
            binded_state_tv.setText(lang.bingTxt());
        }
        // A bound row calls showPop with the name anchored to the row. An unbound row goes to
        // showConversGA when login_interface is "6" or "2", and to showOfficalBindView otherwise.
        offical_binded_rl.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (!TextUtils.isEmpty(officalName)) {
                    showPop(officalName, offical_binded_rl);

                } else {
                    if ("6".equals(BeldelinConf.getParam("login_interface")) || "2".equals(BeldelinConf.getParam("login_interface"))) {
                        showConversGA();
                    } else {
                        showOfficalBindView();
                    }

                }

            }
        });

        TextView tvo=(TextView) view.findViewById(R.id.lineo);

        // Units digit of bindmark: the row and its separator are set GONE unless the digit is "1",
        // so they take no space.
        if(!getTypeFromBindMark(1).equals("1")){
            offical_binded_rl.setVisibility(View.GONE);
            tvo.setVisibility(View.GONE);


        }

        // **************************facebook
        final String facebookNmae = TorlaRia.getUserEntity().getFbUserName();
        RelativeLayout facebook_binded_rl = (RelativeLayout) view.findViewById(R.id.facebook_binded_rl);
        facebook_binded_rl.setLayoutParams(bodyparams);
        setBindState(facebook_binded_rl, facebookNmae);
        facebook_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        TextView facebook_binded_tv = (TextView) view.findViewById(R.id.facebook_binded_tv);
        facebook_binded_tv.setText(lang.facebookBindTxt());
        facebook_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView fb_icon_iv=(ImageView) view.findViewById(R.id.fb_icon_iv);
        fb_icon_iv.setLayoutParams(offical_icon_ivparams);


        // The label gets its own unbind listener only when an account is bound and login_interface
        // is "6" with auto_conversion_time_limit not "10000". If setBindState disabled the label
        // because the bound name equals the current user name, this listener does not fire.
        TextView binded_state_tvfb = (TextView) facebook_binded_rl.findViewWithTag("bindState");
        if (!TextUtils.isEmpty(facebookNmae)) {
            if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
                binded_state_tvfb.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        facebookUnbindApi("first");
                    }
                });
            } else {
                // A non-clickable label does not consume the tap, so it falls through to the row's
                // own click listener.
                binded_state_tvfb.setClickable(false);
            }
        } else {
            binded_state_tvfb.setClickable(false);
        }




        // A bound row calls showPop with the Facebook name; an unbound row calls
        // facebookBindApi("0").
        facebook_binded_rl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {



                if (!TextUtils.isEmpty(facebookNmae)) {
                    showPop(facebookNmae, facebook_binded_rl);

                } else {
                    facebookBindApi("0");

                }

            }
        });


        // The row and separator start GONE and are shown only when the hundreds digit of bindmark
        // is "1".
        facebook_binded_rl.setVisibility(View.GONE);
        TextView tvf=(TextView) view.findViewById(R.id.linef);
        tvf.setVisibility(View.GONE);
        if(getTypeFromBindMark(100).equals("1")){
            facebook_binded_rl.setVisibility(View.VISIBLE);
            tvf.setVisibility(View.VISIBLE);

        }
        // ********************************google
        final String googleNmae = TorlaRia.getUserEntity().getGgUserName();
        // Declared final so the anonymous click listener can reference it.
        final RelativeLayout google_binded_rl = (RelativeLayout) view.findViewById(R.id.google_binded_rl);
        google_binded_rl.setLayoutParams(bodyparams);
        google_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        setBindState(google_binded_rl, googleNmae);
        TextView google_binded_tv = (TextView) view.findViewById(R.id.google_binded_tv);
        google_binded_tv.setText(lang.googleBindTxt());
        google_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView gg_icon_iv=(ImageView) view.findViewById(R.id.gg_icon_iv);
        gg_icon_iv.setLayoutParams(offical_icon_ivparams);



        // Same unbind rule as the Facebook label, but the no-unbind case clears the listener
        // instead of marking the view non-clickable; the bound case calls
        // googleUnbindApi("first").
        TextView binded_state_tvgg = (TextView) google_binded_rl.findViewWithTag("bindState");
        if (!TextUtils.isEmpty(googleNmae)) {
            if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
                binded_state_tvgg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        googleUnbindApi("first");
                    }
                });
            } else {
                binded_state_tvgg.setOnClickListener(null);
            }
        } else {
            binded_state_tvgg.setOnClickListener(null);
        }


        // A bound row calls showPop with the Google name; an unbound row calls googleBindApi("0").
        google_binded_rl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (!TextUtils.isEmpty(googleNmae)) {
                    showPop(googleNmae, google_binded_rl);

                } else {
                    googleBindApi("0");

                }

            }
        });


        google_binded_rl.setVisibility(View.GONE);
        TextView tvg=(TextView) view.findViewById(R.id.lineg);
        tvg.setVisibility(View.GONE);
        // The tens digit of bindmark controls the Google row.
        if(getTypeFromBindMark(10).equals("1")){
            google_binded_rl.setVisibility(View.VISIBLE);
            tvg.setVisibility(View.VISIBLE);

        }
        // ********************************twitter
        final String twitterNmae = TorlaRia.getUserEntity().getTwUserName();
        final RelativeLayout twitter_binded_rl = (RelativeLayout) view.findViewById(R.id.twitter_binded_rl);
        twitter_binded_rl.setLayoutParams(bodyparams);
        twitter_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        setBindState(twitter_binded_rl, twitterNmae);
        TextView twitter_binded_tv = (TextView) view.findViewById(R.id.twitter_binded_tv);
        twitter_binded_tv.setText(lang.twitterBindTxt());
        twitter_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView twi_icon_iv=(ImageView) view.findViewById(R.id.twi_icon_iv);
        twi_icon_iv.setLayoutParams(offical_icon_ivparams);


        // Same unbind rule as the other labels; the bound case calls twitterUnbindApi("first").
        TextView binded_state_tvtwi = (TextView) twitter_binded_rl.findViewWithTag("bindState");

        if (!TextUtils.isEmpty(twitterNmae)) {
            if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
                binded_state_tvtwi.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        twitterUnbindApi("first");
                    }
                });
            } else {
                binded_state_tvtwi.setOnClickListener(null);
            }
        } else {
            binded_state_tvtwi.setOnClickListener(null);
        }


        // A bound row calls showPop with the Twitter name; an unbound row calls
        // twitterBindApi("0").
        twitter_binded_rl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (!TextUtils.isEmpty(twitterNmae)) {
                    showPop(twitterNmae, twitter_binded_rl);

                } else {
                    twitterBindApi("0");

                }

            }
        });


        twitter_binded_rl.setVisibility(View.GONE);
        TextView tvt=(TextView) view.findViewById(R.id.linet);
        tvt.setVisibility(View.GONE);
        // The digit at place value 10000000 controls the Twitter row.
        if(getTypeFromBindMark(10000000).equals("1")){
            twitter_binded_rl.setVisibility(View.VISIBLE);
            tvt.setVisibility(View.VISIBLE);

        }

        // **************************phone
        final String phoneNmae = TorlaRia.getUserEntity().getMobile();
        RelativeLayout phone_binded_rl = (RelativeLayout) view.findViewById(R.id.phone_binded_rl);
        phone_binded_rl.setLayoutParams(bodyparams);
        phone_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        setBindState(phone_binded_rl, phoneNmae);
        TextView phone_binded_tv = (TextView) view.findViewById(R.id.phone_binded_tv);
        phone_binded_tv.setText(lang.messageBindTxt());
        phone_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView phone_icon_iv=(ImageView) view.findViewById(R.id.phone_icon_iv);
        phone_icon_iv.setLayoutParams(offical_icon_ivparams);

        TextView binded_state_tvp = (TextView) phone_binded_rl.findViewWithTag("bindState");
        if (!TextUtils.isEmpty(phoneNmae)) {
            // Unlike the social rows, unbinding the mobile number goes through
            // showNoAuthUnbindView("mobile") rather than a direct unbind call.
            if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
                binded_state_tvp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showNoAuthUnbindView("mobile");
                    }
                });
            } else {
                binded_state_tvp.setOnClickListener(null);
            }
        } else {
            binded_state_tvp.setOnClickListener(null);
        }


        // A bound row calls showPop with the number; an unbound row opens showPhoneBindView.
        phone_binded_rl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (!TextUtils.isEmpty(phoneNmae)) {
                    showPop(phoneNmae, phone_binded_rl);

                } else {
                    showPhoneBindView();

                }

            }
        });


        TextView tvm=(TextView) view.findViewById(R.id.linem);
        // The thousands digit of bindmark controls the mobile row, which is hidden unless that
        // digit is "1".
        if(!getTypeFromBindMark(1000).equals("1")){
            phone_binded_rl.setVisibility(View.GONE);
            tvm.setVisibility(View.GONE);


        }
        // The email row follows the mobile row's pattern: it is bound when getEmail() is
        // non-empty, unbinds through showNoAuthUnbindView("email") and binds through
        // showEmailBindView.
        final String email = TorlaRia.getUserEntity().getEmail();
        RelativeLayout email_binded_rl = (RelativeLayout) view.findViewById(R.id.email_binded_rl);
        email_binded_rl.setLayoutParams(bodyparams);
        email_binded_rl.setPadding(dip2px(7),0,dip2px(8),0);
        setBindState(email_binded_rl, email);
        TextView email_binded_tv = (TextView) view.findViewById(R.id.email_binded_tv);
        email_binded_tv.setText(lang.emailBindTxt());
        email_binded_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
        ImageView email_icon_iv=(ImageView) view.findViewById(R.id.email_icon_iv);
        email_icon_iv.setLayoutParams(offical_icon_ivparams);

        TextView binded_state_tv_mail = (TextView) email_binded_rl.findViewWithTag("bindState");
        if (!TextUtils.isEmpty(email)) {
            if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
                binded_state_tv_mail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showNoAuthUnbindView("email");
                    }
                });
            } else {
                binded_state_tv_mail.setOnClickListener(null);
            }
        } else {
            binded_state_tv_mail.setOnClickListener(null);
        }


        email_binded_rl.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {


                if (!TextUtils.isEmpty(email)) {
                    showPop(email, email_binded_rl);

                } else {
                    showEmailBindView();

                }

            }
        });


        TextView tve=(TextView) view.findViewById(R.id.linee);
        // The digit at place value 100000 controls the email row.
        if(!getTypeFromBindMark(100000).equals("1")){
            email_binded_rl.setVisibility(View.GONE);
            tve.setVisibility(View.GONE);


        }
        // The tip text from the "bind_interface_tip" parameter is added to mainLayout after the
        // inflated page, so it appears below the rows.
        String tip=BeldelinConf.getParam("bind_interface_tip");
        final TextView textview=viewUtils.getTextview(tip);
        mainLayout.addView(textview);

        // The theme block runs after all default styling, so its values replace the earlier ones.
        // Note that setTextSize(17) here uses the sp unit, while the earlier sizes are set in
        // pixels.
        if(BeldelinThemeUIManager.isUseUiTheme()){
            RelativeLayout.LayoutParams uidlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            uidlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            uidtv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceBold());
            uidtv.setTextSize(17);
            uidtv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            uidtv.setLayoutParams(uidlp);
            // In theme mode the 1dp divider becomes a centred 220x10dp strip with the theme's
            // title-bottom drawable as its background.
            LinearLayout.LayoutParams linetvp = new LinearLayout.LayoutParams(dip2px(220), dip2px(10));
            linetvp.gravity = Gravity.CENTER;
            linetv.setLayoutParams(linetvp);
            linetv.setBackground(BeldelinThemeUIManager.getTitleBottomLogo(getContext()));
            int bindViewItemTextColor = BeldelinThemeUIManager.getThemeBindViewItemTextColor();
            Drawable bindViewItemIcon = BeldelinThemeUIManager.getBindViewItemIcon(getContext());
            Drawable lineDrawable = BeldelinThemeUIManager.getLine(getContext());
            Typeface typeface = BeldelinThemeUIManager.getThemeTypefaceRegular();
            // Each row gets the same treatment: its background is cleared, it takes the theme text
            // colour and typeface, and its icon gets the theme item drawable. Its *_binded_iv
            // image is hidden and its bottom line is shown with the theme line drawable.
            offical_binded_rl.setBackground(null);
            offical_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            offical_binded_tv.setTextColor(bindViewItemTextColor);
            offical_binded_tv.setTypeface(typeface);
            offical_icon_iv.setBackground(bindViewItemIcon);
            ImageView offical_binded_iv = (ImageView)view.findViewById(R.id.offical_binded_iv);
            offical_binded_iv.setVisibility(View.GONE);
            ImageView offical_bottom_line = (ImageView)view.findViewById(R.id.offical_bottom_line);
            offical_bottom_line.setVisibility(View.VISIBLE);
            offical_bottom_line.setBackground(lineDrawable);
            facebook_binded_rl.setBackground(null);
            facebook_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            facebook_binded_tv.setTextColor(bindViewItemTextColor);
            facebook_binded_tv.setTypeface(typeface);
            fb_icon_iv.setBackground(bindViewItemIcon);
            ImageView facebook_binded_iv = (ImageView)view.findViewById(R.id.facebook_binded_iv);
            facebook_binded_iv.setVisibility(View.GONE);
            ImageView bottom_line = (ImageView)view.findViewById(R.id.fb_bottom_line);
            bottom_line.setVisibility(View.VISIBLE);
            bottom_line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
            google_binded_rl.setBackground(null);
            google_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            google_binded_tv.setTextColor(bindViewItemTextColor);
            google_binded_tv.setTypeface(typeface);
            gg_icon_iv.setBackground(bindViewItemIcon);
            ImageView google_binded_iv = (ImageView)view.findViewById(R.id.google_binded_iv);
            google_binded_iv.setVisibility(View.GONE);
            ImageView gg_bottom_line = (ImageView)view.findViewById(R.id.gg_bottom_line);
            gg_bottom_line.setVisibility(View.VISIBLE);
            gg_bottom_line.setBackground(lineDrawable);
            twitter_binded_rl.setBackground(null);
            twitter_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            twitter_binded_tv.setTextColor(bindViewItemTextColor);
            twitter_binded_tv.setTypeface(typeface);
            twi_icon_iv.setBackground(bindViewItemIcon);
            ImageView twitter_binded_iv = (ImageView)view.findViewById(R.id.twitter_binded_iv);
            twitter_binded_iv.setVisibility(View.GONE);
            ImageView tt_bottom_line = (ImageView)view.findViewById(R.id.tt_bottom_line);
            tt_bottom_line.setVisibility(View.VISIBLE);
            tt_bottom_line.setBackground(lineDrawable);
            phone_binded_rl.setBackground(null);
            phone_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            phone_binded_tv.setTextColor(bindViewItemTextColor);
            phone_binded_tv.setTypeface(typeface);
            phone_icon_iv.setBackground(bindViewItemIcon);
            ImageView phone_binded_iv = (ImageView)view.findViewById(R.id.phone_binded_iv);
            phone_binded_iv.setVisibility(View.GONE);
            ImageView phone_bottom_line = (ImageView)view.findViewById(R.id.phone_bottom_line);
            phone_bottom_line.setVisibility(View.VISIBLE);
            phone_bottom_line.setBackground(lineDrawable);
            email_binded_rl.setBackground(null);
            email_binded_rl.setBackgroundColor(Color.TRANSPARENT);
            email_binded_tv.setTextColor(bindViewItemTextColor);
            email_binded_tv.setTypeface(typeface);
            email_icon_iv.setBackground(bindViewItemIcon);
            ImageView email_binded_iv = (ImageView)view.findViewById(R.id.email_binded_iv);
            email_binded_iv.setVisibility(View.GONE);
            ImageView email_bottom_line = (ImageView)view.findViewById(R.id.email_bottom_line);
            email_bottom_line.setVisibility(View.VISIBLE);
            email_bottom_line.setBackground(lineDrawable);

            // The tip view is restyled here too, because it was created before the theme block
            // ran.
            textview.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            textview.setTextColor(BeldelinThemeUIManager.getThemeBindViewTipsTextColor());
            textview.setGravity(Gravity.CENTER);
        }

        // Called last so they act on the finished page with every row, visibility change and theme
        // applied.
        requestLayoutImageView();
        setBottomBg();
    }

	/**
	 * Sets a row's status icon and label. The row must contain child views tagged "bindType" and
	 * "bindState", or the lookups below return null. Three cases apply. Bound with login_interface
	 * "6" and auto_conversion_time_limit not "10000": icon visible and label lang.unBingTxt().
	 * Bound otherwise: icon visible and label lang.bingTxt(). Unbound: icon INVISIBLE and label
	 * lang.unBindTxt().
	 */
	private void setBindState(RelativeLayout binded_rl, String bindedName) {
		ImageView binded_type_iv = (ImageView) binded_rl.findViewWithTag("bindType");
		binded_type_iv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(12),dip2px(9)));
		TextView binded_state_tv = (TextView) binded_rl.findViewWithTag("bindState");
		binded_state_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(11.0F));
		if (!TextUtils.isEmpty(bindedName)) {

			if ("6".equals(BeldelinConf.getParam("login_interface")) && !"10000".equals(BeldelinConf.getParam("auto_conversion_time_limit"))) {
				binded_type_iv.setVisibility(View.VISIBLE);
				binded_state_tv.setText(lang.unBingTxt());
				// When the bound name equals the current user name, the label switches back to
				// lang.bingTxt() and is disabled. A disabled label does not fire the unbind
				// listener that showMainBindView attaches.
				if(TorlaRia.getUname().equals(bindedName)){
					binded_state_tv.setText(lang.bingTxt());
				    binded_state_tv.setEnabled(false);
				}
			} else {
				binded_type_iv.setVisibility(View.VISIBLE);
				binded_state_tv.setText(lang.bingTxt());
			}

		} else {
			binded_type_iv.setVisibility(View.INVISIBLE);
			binded_state_tv.setText(lang.unBindTxt());
		}

		// Theme styling is applied after the text is set, so it only changes colour, font padding
		// and typeface, never the label text.
		if(BeldelinThemeUIManager.isUseUiTheme()){
			binded_state_tv.setTextColor(BeldelinThemeUIManager.getThemeBindViewTypeTextColor());
			binded_state_tv.setIncludeFontPadding(false);
			binded_state_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
		}
	}

}
