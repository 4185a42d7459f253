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
import android.graphics.drawable.StateListDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.widget.BeldelinGradientUtils;
import android.view.View.OnClickListener;
import android.app.Dialog;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ScrollView;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.widget.pickerview.builder.OptionsPickerBuilder;
import com.torlaria.platform.widget.pickerview.listener.OnOptionsSelectListener;
import com.torlaria.platform.widget.pickerview.view.BasePickerView;
import com.torlaria.platform.widget.pickerview.view.OptionsPickerView;
import java.util.Arrays;
import java.util.Date;
import android.app.Service;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.android.twitter.TwitterSdk;
import org.json.JSONException;
import org.json.JSONObject;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import com.torlaria.platform.widget.BeldelinViewUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.content.DialogInterface;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.widget.BeldelinDialog;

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

    // Called as on the older twin, whose header had an auto-login button; this dialog has none.
    public void setAutoBtn(boolean show) {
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

    /*
     * Drives a multi-step password recovery flow inside one dialog by replacing the contents of
     * mainLayout for each step. The phone or email screen shows a code image and collects the typed
     * code, then calls TorlaRia.findPsw with step "Setup2". If that returns retcode 0,
     * showChangePsw collects a code and a new password, sends step "Setup3", and on success moves on
     * to showOfficalBindView. Every screen follows the same order: set showPage, clear mainLayout,
     * inflate, wire close and back, apply the optional theme, then call requestLayoutImageView and
     * setBottomBg. All findPsw results are handed to the UI thread before any view or toast is
     * touched.
     */
	
	/**
	 * Builds the phone verification step. The phone number is shown for display only, and username
	 * is used only as the argument to showChangePsw once the server accepts the code.
	 */
	private void showFindPsdByPhone(final String phone,final String username){
		showPage = 7;
		// Clearing first keeps exactly one screen in the dialog; without it the new layout would
		// stack under the old one.
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With a null parent, the root LayoutParams from the XML are not applied when the view is
		// added to mainLayout.
		view = inflater.inflate(R.layout.find_password_phone_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.retrieveTitle());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView phoneTv = (TextView) view.findViewById(R.id.phone_tv);
		phoneTv.setText("Number :"+phone);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		// The row's generic input_et becomes the code field and is stored in the field so
		// nextListener reads the current text on click.
		vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		vcodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
		final ImageView vcodeIv = (ImageView) layout1.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) layout1.findViewById(R.id.refresh_tv);
		// Tapping refresh reloads the code image into the same ImageView. The direct call below
		// loads the first image as the screen opens.
		refreshTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		OnClickListener nextListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Unlike the email screen, this one sends the code without an emptiness check.
				// When userNameStr is still at its initial value, the bundle carries no user_name
				// key at all.
				Bundle bundle = new Bundle();
				if(!TextUtils.isEmpty(userNameStr)){
					bundle.putString("user_name", userNameStr);
				}
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						// Views and toasts must be changed on the UI thread, so the result is
						// applied through runOnUiThread whichever thread onComplete runs on. A
						// retcode of 0 advances the flow, and any other value shows retmsg.
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (retcode == 0) {
									showChangePsw(username);
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		};
		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang.nextBtnTxt());
		
		// Theme styling applies only when a UI theme is in use; otherwise the layout's own colours
		// and backgrounds stay. The left input icon is made visible only in this branch.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			phoneTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			layout1.findViewById(R.id.bottom_line).setBackground(
					BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		requestLayoutImageView();
		setBottomBg();
	}
	
	/**
	 * Mirrors the phone screen with the email layout, an email label and verify_type "email".
	 * Unlike the phone flow, it always sends the username parameter as user_name.
	 */
	private void showFindPsdByEmail(final String email,final String username){
		showPage = 7;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.find_password_email_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.mailRetrieveTitle());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView eamilTv = (TextView) view.findViewById(R.id.email_tv);
		eamilTv.setText("Email :"+email);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		final ImageView vcodeIv = (ImageView) layout1.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) layout1.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		OnClickListener nextListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// An empty code shows lang.vCodeErr() and stops before any request is made.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
					return;
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("user_name", username);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup", "Setup2");
				bundle.putString("verify_type", "email");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (retcode == 0) {
									showChangePsw(username);
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		};
		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang.nextBtnTxt());
		
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			eamilTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			layout1.findViewById(R.id.bottom_line).setBackground(
					BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		requestLayoutImageView();
		setBottomBg();
	}
	
	/**
	 * Final step, reachable from either recovery screen after a successful Setup2. It collects the
	 * code again plus a new password and sends both with the user name as step "Setup3".
	 */
	public void showChangePsw(final String userName){
		showPage = 11;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.find_password_end_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang.modifyPasswordTxt());
		
		setCloseBtn(view);
		OnClickListener backListener = new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		};
		setBackBtn(view,backListener);
		
		TextView userTv = (TextView) view.findViewById(R.id.user_tv);
		userTv.setText(lang.userNameTxt()+":"+userName);
		
		RelativeLayout layout1 = (RelativeLayout) view.findViewById(R.id.code_rl);
		RelativeLayout layout2 = (RelativeLayout) view.findViewById(R.id.psd_rl);
		// This local vcodeEt shadows the field, so the field keeps pointing at the previous
		// screen's input while this listener reads the new one.
		final EditText vcodeEt = (EditText)layout1.findViewById(R.id.input_et);
		vcodeEt.setHint(lang.codeTxt());
		final EditText passwordEt = (EditText)layout2.findViewById(R.id.input_et);
		passwordEt.setHint(lang.passwordTxt());
		// Masks the typed password. setPswState then wires the row's right_cb view to this same
		// EditText.
		passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		setPswState(layout2,R.id.right_cb,passwordEt);
		
		final TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
		enterBt.setText(lang.okTxt());
		// sp2px converts 15 sp to pixels, and the size is set in pixel units so it is not scaled a
		// second time.
		enterBt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(15.0F));
		enterBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// If either field is empty, the click does nothing and shows no message.
				if (TextUtils.isEmpty(vcodeEt.getText().toString())
						|| TextUtils.isEmpty(passwordEt.getText().toString())) {
					return;
				}
				String passworStr = passwordEt.getText().toString();
				// Length must be 6 to 20 characters inclusive: 5 or 21 characters shows
				// psdFormatErr, while 6 or 20 passes.
				if(passworStr.length()<6||passworStr.length()>20){
					BeldelinToastUtil.showMessage(mActivity, lang.psdFormatErr());
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("user_name", userName);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("password", passwordEt.getText().toString());
				bundle.putString("setup", "Setup3");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int retcode, final String retmsg, String retData, String retExtra) {
						mActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// On success the dialog switches to the bind view instead of
								// closing; on failure it stays on this screen with the server
								// message.
								if (retcode == 0) {
									showOfficalBindView();
								}else {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							}
						});
					}
				});
			}
		});
		// Fetches the theme colour, line, icon and typeface once and applies them to both input
		// rows, the user label and the confirm button.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int color = BeldelinThemeUIManager.getThemeColor();
			Drawable line = BeldelinThemeUIManager.getLine(mActivity);
			Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(mActivity);
			Typeface typefaceRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
			ImageView leftIv = (ImageView)layout1.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(inputIcon);
			leftIv = (ImageView)layout2.findViewById(R.id.left_iv);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setBackground(inputIcon);
			
			userTv.setTextColor(color);
			userTv.setIncludeFontPadding(false);
			userTv.setHintTextColor(color);
			userTv.setTypeface(typefaceRegular);
			
			vcodeEt.setHintTextColor(color);
			vcodeEt.setTextColor(color);
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(typefaceRegular);
			
			passwordEt.setHintTextColor(color);
			passwordEt.setTextColor(color);
			passwordEt.setIncludeFontPadding(false);
			passwordEt.setTypeface(typefaceRegular);
			
			layout1.findViewById(R.id.bottom_line).setBackground(line);
			layout2.findViewById(R.id.bottom_line).setBackground(line);
			
			enterBt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(mActivity));
			enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			enterBt.setIncludeFontPadding(false);
			createGradientColorForTextView(enterBt);
		}
		
		// Runs after the content swap so image sizing and the bottom background match the newly
		// inflated screen.
		requestLayoutImageView();
		setBottomBg();
	}

    /*
     * Builds a sign-up form inside the dialog's main layout and submits it through
     * TorlaRia.officalRegist. showSignUpDetial inflates the form and wires its fields to helpers:
     * showBirthday opens a bottom date-picker dialog, and showPickerView with showPickerFromBottom
     * opens bottom option pickers over the country and security-question lists. The config parameter
     * regist_account_type is read both there and in getHintMsg to decide which fields, links and hints
     * appear. Field text, the sex held in checked, and the two option lists are read back only when
     * the submit button is pressed, so the pickers must write the exact list strings that submit later
     * looks up. On a zero result code the page marker changes, and the dialog either closes or records
     * the new user, depending on the static closeAfterBind flag.
     */
    //无界注册页面
    private void showSignUpDetial() {
        // Marks this as page 8 and clears whatever page was in mainLayout, so the form replaces it
        // rather than stacking beneath it.
        showPage=8;
        mainLayout.removeAllViews();
        // Resets the sex to 1, the tag of the male button, each time the form is built; afterwards
        // only the radio listener changes it, and only when the user checks a button.
        checked=1;
        setmWidth(300);

        // Maps each displayed country name to its code. Submit looks up city_tv's text here, so
        // the picker list mCountryItems is loaded from the same country_name resource with the
        // same count.
        mCountryAnswer = BeldelinUtil.getMapFromResource(
                mActivity, "country_name", "country_code", 219);
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.beldelin_regist_detial_layout, null);
        mainLayout.addView(view);

        setLogoTitle(view,lang.signUpTitle());
        setCloseBtn(view);

        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes through onBackPressed, the same path as the system back
                // key.
                onBackPressed();
            }
        };

        setBackBtn(view,listener);

        ScrollView  scrollView=view.findViewById(R.id.scrollView);
        // Fixes the scrolling field area at 160dp with an 8dp top gap, so the form scrolls inside
        // that height instead of growing the dialog.
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(160));
        lp.setMargins(0,dip2px(8),0,0);
        scrollView.setLayoutParams(lp);

        final EditText username = view.findViewById(R.id.userName_et);
        username.setHint(getHintMsg());

        final TextView rulesTv = view.findViewById(R.id.rules_tv);

        rulesTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules link and the mobile rules icon show the same notice, each anchored to
                // its own field.
                showPop(lang.rulesNoticeTxt(),username);
            }
        });

        // regist_account_type sets visibility: the rules link shows for 0 or 2, the mobile field
        // and its rules icon hide for 2, and the email field hides for 1. Any other value,
        // including a missing one, leaves the layout's own defaults.
        String regist_account_type=BeldelinConf.getParam("regist_account_type");
        if("0".equals(regist_account_type) || "2".equals(regist_account_type)) {
            rulesTv.setVisibility(View.VISIBLE);
        }

        final EditText psd = view.findViewById(R.id.password_et);
        psd.setHint(lang.passwordTxt());
        psd.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
        // The password starts as plain text; the psw_state view and this field are then passed to
        // setPswState.
        psd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        setPswState(view,R.id.psw_state,psd);




        final EditText nickName=view.findViewById(R.id.nikeNake_et);
        nickName.setHint(lang.nikiNameTxt());
        nickName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));


        RadioGroup radioGroup=view.findViewById(R.id.radioGroup1);
        LinearLayout.LayoutParams group_llp= (LinearLayout.LayoutParams) radioGroup.getLayoutParams();
        group_llp.setMargins(0,dip2px(24),0,0);
        RadioButton button = radioGroup.findViewById(R.id.radioGroupButton0);
        button.setText(lang.maleTxt());
        // The tag carries the sex code, 1 here and 2 on the second button. The change listener
        // parses it into checked, and submit sends M for 1 and F for anything else.
        button.setTag(1);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        RadioButton button2 = radioGroup.findViewById(R.id.radioGroupButton1);
        button2.setText(lang.femaleTxt());
        button2.setTag(2);
        button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup mRadioGroup, int arg1) {
                // Scans the children for the checked button instead of using the id argument, so
                // every child of radioGroup must be a RadioButton with an integer tag, or the cast
                // or parseInt throws.
                for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                    RadioButton mRadioButton = (RadioButton) mRadioGroup.getChildAt(i);
                    if (mRadioButton.isChecked()) {
                        checked=Integer.parseInt(mRadioButton.getTag()+"");
                        break;
                    }
                }
            }
        });


        //生日
        RelativeLayout birthday_rl=view.findViewById(R.id.birthday_rl);
        final TextView birthday_tv=view.findViewById(R.id.birthday_tv);
        birthday_tv.setHint(lang.birthTxt());
        birthday_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // The whole row opens the date sheet, which writes the chosen date back into birthday_tv.
        birthday_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthday(birthday_tv);
            }
        });


        //城市
        RelativeLayout city_rl=view.findViewById(R.id.city_rl);
        final TextView city_tv=view.findViewById(R.id.city_tv);
        city_tv.setHint(lang.countryTxt());
        city_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Built from the same resource and count as mCountryAnswer, so every name the picker can
        // show has a code at submit.
        mCountryItems= BeldelinUtil.getStringListFromResource(mActivity, "country_name", 219);
        city_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(city_tv,mCountryItems,0);
            }
        });


        //手机号
        final EditText mobile_et=view.findViewById(R.id.mobile_et);
        mobile_et.setHint(lang.mobileTxt());
        mobile_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Checks on focus loss only warn. They never block submission, and an empty or malformed
        // number is simply left out of the bundle at submit.
        mobile_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(!TextUtils.isEmpty(mobile_et.getText().toString()) &&
                            !BeldelinUtil.checkeMobile(mobile_et.getText().toString())){
                        BeldelinToastUtil.showMessage(mActivity,lang.moblieFormatErr());
                    }
                }
            }
        });
        final ImageView rules_moblie_tv=view.findViewById(R.id.rules_moblie_tv);

        rules_moblie_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop(lang.rulesNoticeTxt(),mobile_et);
            }
        });

        if("2".equals(regist_account_type)) {
            mobile_et.setVisibility(View.GONE);
            rules_moblie_tv.setVisibility(View.GONE);
        }


        //email
        final EditText email_et=view.findViewById(R.id.email_et);
        email_et.setHint(lang.emailTxt());
        email_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        if("1".equals(regist_account_type)) {
            email_et.setVisibility(View.GONE);
        }
        // Same warn-only check for email; a malformed address is dropped from the bundle at submit
        // rather than rejected.
        email_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if(!TextUtils.isEmpty(email_et.getText().toString()) &&
                            !BeldelinUtil.checkEmail(email_et.getText().toString())){
                        BeldelinToastUtil.showMessage(mActivity,lang.emailFormatErr());
                    }
                }
            }
        });


        //密保问题
        RelativeLayout question_rl=view.findViewById(R.id.question_rl);
        final TextView question_tv=view.findViewById(R.id.question_tv);
        question_tv.setHint(lang.secretQuestionTxt());
        question_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        // Order matters: submit sends the 1-based position in this list, so the third entry goes
        // out as question 3.
        mQuestionItems= Arrays.asList(lang.passwordQuentionTxt1(),lang.passwordQuentionTxt2(),
                lang.passwordQuentionTxt3(),lang.passwordQuentionTxt4(),lang.passwordQuentionTxt5(),
                lang.passwordQuentionTxt6(),lang.passwordQuentionTxt7(),lang.passwordQuentionTxt8());

        question_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickerView(question_tv,mQuestionItems,0);
            }
        });


        //密保答案
        final EditText answer_et=view.findViewById(R.id.answer_et);
        answer_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        answer_et.setHint(lang.secretAnswerTxt());

       View.OnClickListener onClickListener=new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // Only username and password are required. Checks run in order and stop at the
               // first failure with its own toast; after that, optional fields are added only when
               // non-empty, and mobile and email only when well-formed.
               String user_name=username.getText().toString();
               if (TextUtils.isEmpty(user_name)) {
                   BeldelinToastUtil.showMessage(mActivity,lang.userNameErr());
                   return;
               }
               String psw=psd.getText().toString();
               if (TextUtils.isEmpty(psw)) {
                   BeldelinToastUtil.showMessage(mActivity,lang.passwordErr());
                   return;
               }
               // Length is checked on the raw text and must be 6 to 20 characters inclusive (5
               // fails, 20 passes), while the value put in the bundle is trimmed.
               if(psw.length()<6 || psw.length()>20) {
                   BeldelinToastUtil.showMessage(mActivity,lang.psdFormatErr());
                   return;
               }

               Bundle bundle = new Bundle();
               bundle.putString("username", user_name);
               bundle.putString("userpass", psw.trim());
               bundle.putString("auto_name", TorlaRia.getAutoName());

               // This form always sends isbindtype 1, along with the auto name from TorlaRia.
               bundle.putString("isbindtype", "1");
               bundle.putString("sex", checked==1?"M":"F");
               if(!TextUtils.isEmpty(birthday_tv.getText().toString()))
                   bundle.putString("birthday", birthday_tv.getText().toString());
               if(!TextUtils.isEmpty(mobile_et.getText().toString()) &&
                       BeldelinUtil.checkeMobile(mobile_et.getText().toString()))
                   bundle.putString("mobile", mobile_et.getText().toString());
               if(!TextUtils.isEmpty(email_et.getText().toString()) &&
                       BeldelinUtil.checkEmail(email_et.getText().toString()))
                   bundle.putString("email", email_et.getText().toString());
               if(!TextUtils.isEmpty(city_tv.getText().toString()))
                   bundle.putString("selectcountrycode",mCountryAnswer.get(city_tv.getText().toString()));
               if(!TextUtils.isEmpty(nickName.getText().toString()))
                   bundle.putString("nick_name",nickName.getText().toString());
               if(!TextUtils.isEmpty(question_tv.getText().toString())
                       && !TextUtils.isEmpty(answer_et.getText().toString())) {
                   // indexOf gives the zero-based position, so the first question is sent as 1;
                   // text not found in the list gives -1 and sends 0. The question and answer are
                   // sent only as a pair.
                   bundle.putString("question",String.valueOf(mQuestionItems.indexOf(question_tv.getText().toString())+1));
                   bundle.putString("answer",answer_et.getText().toString());
               }

               TorlaRia.officalRegist(mActivity, bundle, new TorlaRia.LoginListener() {
                   @Override
                   public void onComplete(final int code, final String msg, final BeldelinEntity entity) {
                       // Results are posted to the UI thread before any view work, toast or
                       // dismiss, since those must run there.
                       mActivity.runOnUiThread(new Runnable() {
                           @Override
                           public void run() {
                               if (code == 0) {
                                   showPage=2;
                                   bindDialog.onBackPressed();
                                   // With closeAfterBind set, the dialog simply closes. Otherwise
                                   // it stays open, toasts success and passes the returned entity
                                   // to TorlaRia.setUser.
                                   if(closeAfterBind){
                                       dismiss();
                                   }else{
                                       BeldelinToastUtil.showMessage(mActivity, lang.registSucNotice());
                                       TorlaRia.setUser(entity);
                                   }

                               } else {
                                   // A failure shows the code in parentheses before the message;
                                   // code 5 with message bad becomes (5)bad.
                                   BeldelinToastUtil.showMessage(mActivity, "(" + code + ")" + msg);
                               }
                           }
                       });
                   }
               });
           }
       };

        TextView enter_bt=view.findViewById(R.id.enter_bt);
        enter_bt.setOnClickListener(onClickListener);
        // The submit button reuses the login button text.
        enter_bt.setText(lang.loginBtnTxt());

        String   regist_interface_tip= BeldelinConf.getParam("regist_interface_tip");

        TextView bottom_tip_tv=viewUtils.getTextview(regist_interface_tip);
        // Added after the inflated form, so the tip sits beneath it in mainLayout.
        mainLayout.addView(bottom_tip_tv);
        // Theme mode gives every input one typeface and one colour for both text and hint, drops
        // font padding, and restyles the submit button with the primary background and gradient
        // text.
        if (BeldelinThemeUIManager.isUseUiTheme()) {
            Typeface typeface = BeldelinThemeUIManager.getThemeTypefaceRegular();
            int color = BeldelinThemeUIManager.getThemeColor();
            username.setTypeface(typeface);
            username.setIncludeFontPadding(false);
            username.setTextColor(color);
            username.setHintTextColor(color);

            psd.setTypeface(typeface);
            psd.setIncludeFontPadding(false);
            psd.setTextColor(color);
            psd.setHintTextColor(color);

            nickName.setTypeface(typeface);
            nickName.setIncludeFontPadding(false);
            nickName.setTextColor(color);
            nickName.setHintTextColor(color);

            birthday_tv.setTypeface(typeface);
            birthday_tv.setIncludeFontPadding(false);
            birthday_tv.setTextColor(color);
            birthday_tv.setHintTextColor(color);

            city_tv.setTypeface(typeface);
            city_tv.setIncludeFontPadding(false);
            city_tv.setTextColor(color);
            city_tv.setHintTextColor(color);

            mobile_et.setTypeface(typeface);
            mobile_et.setIncludeFontPadding(false);
            mobile_et.setTextColor(color);
            mobile_et.setHintTextColor(color);

            email_et.setTypeface(typeface);
            email_et.setIncludeFontPadding(false);
            email_et.setTextColor(color);
            email_et.setHintTextColor(color);

            question_tv.setTypeface(typeface);
            question_tv.setIncludeFontPadding(false);
            question_tv.setTextColor(color);
            question_tv.setHintTextColor(color);

            answer_et.setTypeface(typeface);
            answer_et.setIncludeFontPadding(false);
            answer_et.setTextColor(color);
            answer_et.setHintTextColor(color);

            enter_bt.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(mActivity));
            enter_bt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            enter_bt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            enter_bt.setIncludeFontPadding(false);
            createGradientColorForTextView(enter_bt);
        }
        // Runs last, once every view, the tip included, is in mainLayout.
        requestLayoutImageView();
        setBottomBg();

    }


    //生日
    public void showBirthday(final TextView birthday_tv) {
        // Opens a full-width bottom sheet with a spinner-style DatePicker. The pick is written
        // back as yyyy-MM-dd, the same form this method parses to pre-select an earlier choice.
        final Dialog bottomDialog = new Dialog(mActivity, R.style.custom_dialog2);
        LinearLayout contentView = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_birthday_layout, null);
        bottomDialog.setContentView(contentView);
        bottomDialog.setCancelable(true);
        // The sheet is shown first and then laid out: pinned to the bottom, given a white
        // background, stripped of padding and stretched to the screen width.
        bottomDialog.show();
        final Window window = bottomDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.horizontalMargin = 0;
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.white);
        window.getDecorView().setMinimumWidth(mActivity.getResources().getDisplayMetrics().widthPixels);

        final DatePicker datePicker=contentView.findViewById(R.id.date_picker);
        datePicker.setCalendarViewShown(false);

        // Dates range from 1922-01-01 00:00:01, parsed in the device time zone, up to the present
        // moment, so future dates can't be chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
        Date date=new Date("1922/01/01 00:00:01");
        datePicker.setMinDate(date.getTime());

        //按已选生日(年-月-日)初始化
        if(!TextUtils.isEmpty(birthday_tv.getText().toString())){
            // Expects year-month-day. DatePicker months are zero-based, so 1990-05-07 initialises
            // to (1990, 4, 7); text in another shape makes parseInt or the array index throw.
            String[] country = birthday_tv.getText().toString().split("-");
            datePicker.init(Integer.parseInt(country[0]), Integer.parseInt(country[1])-1,
                    Integer.parseInt(country[2]),
                    new DatePicker.OnDateChangedListener(){
                        @Override
                        public void onDateChanged(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
                        }
                    });

        }

        Button btnCancel = (Button) contentView.findViewById(R.id.btnCancel);
        btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(17));
        btnCancel.setText(lang.cancelTxt());
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });


        Button btnSubmit = (Button) contentView.findViewById(R.id.btnSubmit);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(17));
        btnSubmit.setText(lang.okTxt());
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    StringBuffer sb = new StringBuffer();
                    // Adds 1 back to the zero-based month and zero-pads, so year 1990, month index
                    // 4, day 7 becomes 1990-05-07, which the parse above reads again.
                    sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
                            datePicker.getMonth() + 1,
                            datePicker.getDayOfMonth()));
                    birthday_tv.setText(sb.toString());
                    // Both buttons close the sheet; cancel leaves birthday_tv unchanged.
                    bottomDialog.cancel();
            }
        });
    }

    //选择器
    private void showPickerView(final TextView textView, final List<String> options1Items, int selectedid) {
        // Single-column picker. selectedid pre-selects an index, and the chosen index maps back to
        // its string, so textView always receives an entry of options1Items exactly as listed.
        // Both callers pass 0.
        OptionsPickerView optionsPickerView = new OptionsPickerBuilder(mActivity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                textView.setText(options1Items.get(options1));
            }
        })
                .isDialog(true)
                .setItemVisibleCount(5)
                .setSelectOptions(selectedid)
                .setCancelColor(Color.BLUE)
                .setSubmitColor(Color.BLUE)
                .setSubmitText(lang.okTxt())
                .setCancelText(lang.cancelTxt())
                .build();

        optionsPickerView.setPicker(options1Items);
        showPickerFromBottom(optionsPickerView);
    }
    /**
     * Restyles only a picker that has a dialog. Its container is anchored to the bottom with no
     * side margins, and its window slides up, dims what is behind it to 0.55 and spans the full
     * width. A picker without a dialog is shown as built.
     */
    private void showPickerFromBottom(BasePickerView pickerView) {
        Dialog mDialog = pickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.55f);
                dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        pickerView.show();
    }

    /**
     * Hint for the username field, keyed by regist_account_type. 0 joins email, username and
     * mobile with a slash, 1 gives email, 2 mobile and 3 username; any other value, or none, falls
     * back to email.
     */
    private String getHintMsg(){
        String regist_account_type=BeldelinConf.getParam("regist_account_type");
        String hint=lang.emailTxt();
        if("0".equals(regist_account_type)) {
            hint=lang.emailTxt()+"/"+lang.userNameTxt()+"/"+lang.mobileTxt();
        }
        if("1".equals(regist_account_type)) {
         hint=lang.emailTxt();
        }
        if("2".equals(regist_account_type)) {
            hint=lang.mobileTxt();
        }
        if("3".equals(regist_account_type)) {
            hint=lang.userNameTxt();
        }
        return hint;
    }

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

    /*
     * Builds the pages of an account-binding dialog: an account-conversion form, the official-account
     * bind form, and Facebook bind and unbind flows. Each page clears mainLayout, inflates a fresh
     * layout, wires listeners, and applies theme styling only when BeldelinThemeUIManager.isUseUiTheme()
     * is true. The showPage field records the current page; onBackPressed uses it to pick the previous
     * page, and dismiss uses it to pick which result to send to bindlistener. Network callbacks from
     * TorlaRia are moved onto the UI thread with runOnUiThread before they touch views. mActivity,
     * lang, viewUtils and bindlistener are dereferenced without checks, so they must be set before any
     * page is shown or the dialog is dismissed.
     */

	/**
	 * 账号转换界面（用户名、密码、确认密码）
	 */
	public void showConversGA4Simple(){
		// Clears the previous page first. This method does not set showPage, so Back still routes
		// by whichever page last set it.
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, then added to mainLayout by hand.
		view  = inflater.inflate(R.layout.beldelin_regist_layout,null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.conversGaTitle());
		setCloseBtn(view);
		View.OnClickListener backListener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		// Back goes through onBackPressed, so it uses the same showPage routing as the system Back
		// key.
		setBackBtn(view, backListener);
		final RelativeLayout ruser=(RelativeLayout)view.findViewById(R.id.user_rl);
		final RelativeLayout rpsd=(RelativeLayout)view.findViewById(R.id.psd_rl);
		final RelativeLayout rrepsd=(RelativeLayout)view.findViewById(R.id.repsd_rl);
		userName=(EditText)ruser.findViewById(R.id.input_et);
		userName.setHint(getHintMsg());
		psd=(EditText)rpsd.findViewById(R.id.input_et);
		psd.setHint(lang.passwordTxt());
		psd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		confirmPsd=(EditText)rrepsd.findViewById(R.id.input_et);
		confirmPsd.setHint(lang.ConfirmPswTxt());
		// Done on the last field closes the keyboard instead of moving to another field.
		confirmPsd.setImeOptions(EditorInfo.IME_ACTION_DONE);
		confirmPsd.setTransformationMethod(PasswordTransformationMethod.getInstance());

		View.OnClickListener submitListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks stop at the first failure, in this order: username present, password
				// present, password length, then confirmation match. Each failure shows one toast.
				String uName=userName.getText().toString();
				if(TextUtils.isEmpty(uName)){
					BeldelinToastUtil.showMessage(mActivity,lang.userNameErr());
					return;
				}
				String password = psd.getText().toString();
				if(TextUtils.isEmpty(password)){
					BeldelinToastUtil.showMessage(mActivity,lang.passwordErr());
					return;
				}
				// Length must be 6 to 20 inclusive. A 5-character password is rejected, and 6 or
				// 20 characters pass, while 21 is rejected.
				if(password.length()<6||password.length()>20){
					BeldelinToastUtil.showMessage(mActivity,lang.psdFormatErr());
					return;
				}
				String confirmPwd = confirmPsd.getText().toString();
				// An empty confirmation is rejected even before the equality check; any mismatch
				// shows the same message.
				if(TextUtils.isEmpty(confirmPwd)||!password.equals(confirmPwd)){
					BeldelinToastUtil.showMessage(mActivity,lang.confirmPsdErr());
					return;
				}
				// The server receives the new credentials under the keys new_user_name and
				// new_password.
				Bundle params = new Bundle();
				params.putString("new_user_name", uName);
				params.putString("new_password", password);
				officalConversApi(params);
			}
		};
		TextView registOkBtn=(TextView)view.findViewById(R.id.enter_bt);
		registOkBtn.setOnClickListener(submitListener);
		registOkBtn.setText(lang.okTxt());

		// A non-empty conversion_interface_tip config value replaces the default notice text.
		String conversTipStr = BeldelinConf.getParam("conversion_interface_tip");
		if(TextUtils.isEmpty(conversTipStr)){
			conversTipStr = lang.conversNoticeTxt();
		}
		TextView bottomNoticeTxt=viewUtils.getTextview(conversTipStr);
		bottomNoticeTxt.setGravity(Gravity.CENTER);
		mainLayout.addView(bottomNoticeTxt);

		// Themed styling applies to all three input rows the same way: left icon shown, theme text
		// and hint color, regular typeface, no font padding, themed underline.
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			int textColor = BeldelinThemeUIManager.getThemeColor();
			Drawable inputIcon = BeldelinThemeUIManager.getInputIcon(getContext());
			ImageView iv;
			Typeface customRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();

			Drawable drawLine = BeldelinThemeUIManager.getLine(getContext());
			iv = (ImageView) ruser.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			userName.setHintTextColor(textColor);
			userName.setTextColor(textColor);
			userName.setTypeface(customRegular);
			userName.setIncludeFontPadding(false);

			iv = (ImageView) rpsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			psd.setHintTextColor(textColor);
			psd.setTextColor(textColor);
			psd.setTypeface(customRegular);
			psd.setIncludeFontPadding(false);

			iv = (ImageView) rrepsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(inputIcon);
			confirmPsd.setHintTextColor(textColor);
			confirmPsd.setTextColor(textColor);
			confirmPsd.setTypeface(customRegular);
			confirmPsd.setIncludeFontPadding(false);

			ruser.findViewById(R.id.bottom_line).setBackground(drawLine);
			rpsd.findViewById(R.id.bottom_line).setBackground(drawLine);
			rrepsd.findViewById(R.id.bottom_line).setBackground(drawLine);

			registOkBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			registOkBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			registOkBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registOkBtn.setIncludeFontPadding(false);
			createGradientColorForTextView(registOkBtn);
			bottomNoticeTxt.setTextColor(BeldelinThemeUIManager.getThemeBindViewTipsTextColor());
			bottomNoticeTxt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			bottomNoticeTxt.setIncludeFontPadding(false);
			bottomNoticeTxt.setTypeface(customRegular);
		}
		requestLayoutImageView();
		setBottomBg();
	}
	/**
	 * 官方账号绑定主界面
	 */
	public void showOfficalBindView(){
		// Page 2 makes Back return to showMainBindView.
		showPage = 2;
		mainLayout.removeAllViews();
		setmWidth(310);
		LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view  = inflater.inflate(R.layout.banding_offical_layout,null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.bindingTitle());
		// The close button is hidden here, so this page is left only through Back or a successful
		// bind.
		setHideCloseBtn(view);
		View.OnClickListener backListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		final RelativeLayout ruser=(RelativeLayout)view.findViewById(R.id.user_rl);
		final RelativeLayout rpsd=(RelativeLayout)view.findViewById(R.id.psd_rl);
		final EditText usernameEt=(EditText)ruser.findViewById(R.id.input_et);
		usernameEt.setHint(lang.userNameTxt());
		final EditText password=(EditText)rpsd.findViewById(R.id.input_et);
		password.setHint(lang.passwordTxt());
		password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		// Wires the right_cb control in the password row to the password field.
		setPswState(rpsd, R.id.right_cb,password);

		View.OnClickListener loginListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				userNamestr=usernameEt.getText().toString();
				psdStr=password.getText().toString();
				if(TextUtils.isEmpty(userNamestr)){
					BeldelinToastUtil.showMessage(mActivity,lang.userNameErr());
					return;
				}
				if(TextUtils.isEmpty(psdStr)){
					BeldelinToastUtil.showMessage(mActivity,lang.passwordErr());
					return;
				}
				// Only empty checks run here, with no length rule; the credentials go to
				// officalBindApi with "0" as the first argument.
				officalBindApi("0", userNamestr, psdStr);
			}
		};
		TextView loginOkBtn=(TextView)view.findViewById(R.id.enter_bt);
		loginOkBtn.setOnClickListener(loginListener);
		loginOkBtn.setText(lang.okTxt());

		TextView registTv=(TextView)view.findViewById(R.id.regist_tv);
		registTv.setText(lang.signUpTxt());
		registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		registTv.setVisibility(View.VISIBLE);
		registTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads config before reading regist_interface. Only the exact value "1" opens
				// the detailed sign-up; a missing or any other value opens the simple one.
				BeldelinConf.getConf();
				if("1".equals(BeldelinConf.getParam("regist_interface")))
					showSignUpDetial();
				else
					showSignUpSimple();
			}
		});
		// The notice view is always created and themed, but it is added to the layout only when
		// login_interface_tip is non-empty.
		final String bottomNoticeStr=BeldelinConf.getParam("login_interface_tip");
		TextView bottomNoticeTxt=viewUtils.getTextview(bottomNoticeStr);
		if(!TextUtils.isEmpty(bottomNoticeStr))
			mainLayout.addView(bottomNoticeTxt);
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			// Transparent background, so the themed dialog background shows through.
			view.setBackgroundColor(0x00000000);
			registTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registTv.setIncludeFontPadding(false);
			registTv.setTextColor(BeldelinThemeUIManager.getThemeRegistColor());
			registTv.setBackground(BeldelinThemeUIManager.getRedBtnBg(getContext()));

			ImageView iv;
			iv = (ImageView) ruser.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			iv = (ImageView) rpsd.findViewById(R.id.left_iv);
			iv.setVisibility(View.VISIBLE);
			iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			usernameEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			usernameEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			usernameEt.setIncludeFontPadding(false);
			usernameEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			password.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			password.setTextColor(BeldelinThemeUIManager.getThemeColor());
			password.setIncludeFontPadding(false);
			password.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

			ruser.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			rpsd.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));

			loginOkBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			loginOkBtn.setIncludeFontPadding(false);
			loginOkBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			loginOkBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(loginOkBtn);

			bottomNoticeTxt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			bottomNoticeTxt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			bottomNoticeTxt.setIncludeFontPadding(false);
			bottomNoticeTxt.setGravity(Gravity.CENTER_HORIZONTAL);
		}

		requestLayoutImageView();
		setBottomBg();
	}
	@Override
	public void onBackPressed() {
		// The base Back handling runs first; the page switch is then posted to the UI thread.
		super.onBackPressed();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Routing: 1 dismisses; 2, 3 and 4 return to the main bind view; 5 and 8 return to
				// the official bind view; 6, 7 and 11 return to find-password step 1. Pages 9, 10,
				// 0 and any unknown page dismiss.
				switch(showPage){
					case 1:
						dismiss();break;
					case 2:
						showMainBindView();break;
					case 3:
						showMainBindView();break;
					case 4:
						showMainBindView();break;
					case 5:
						showOfficalBindView();break;
					case 6:
						showFindPsdStep1();break;
					case 7:
						showFindPsdStep1();break;
					case 8:
						showOfficalBindView();break;
					case 11:
						showFindPsdStep1();break;
					case 9:
					case 10:
					default:
						dismiss();break;
				}
			}
		});
	}
	@Override
	public void dismiss() {
		// A bind confirm of "2" on the current user takes precedence over everything else. It
		// reports code 2 with a restart notice and a null entity, shows the same notice as a
		// toast, and closes.
		if("2".equals(TorlaRia.getUserEntity().getBindConfirm())){
			bindlistener.onComplete(2, lang.reStartGameNotice(), null);
			BeldelinToastUtil.showMessage(mActivity, lang.reStartGameNotice());
			super.dismiss();
			return ;
		}
		// The settings path always reports success with the current user entity and closes,
		// ignoring showPage.
		if(isFromSetting){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
			super.dismiss();
			return ;
		}
		// Otherwise the state source depends on the page: page 1 reads TorlaRia.getBindState(),
		// page 9 reads is_bind_mobile, and page 10 reads is_bind_email. The checks are separate
		// ifs, so one state can fire several callbacks; for example, state "5" on page 1 reports
		// 0, then 0 again, then -2.
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		// Bind state "2" on page 1 clears the stored accessToken and uid before reporting -1 with
		// a null entity.
		if("2".equals(TorlaRia.getBindState()) && (showPage == 1)){
			BeldelinConf.setParam("accessToken", "");
			BeldelinConf.setParam("uid", "");
			bindlistener.onComplete(-1, lang.bindAccountErr(), null);
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(TorlaRia.getBindState())
				&& (showPage == 1)){
			bindlistener.onComplete(-2, lang.bindAccountErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		// A mobile state of "2" reports -1 but still passes the user entity, unlike the page 1
		// failure.
		if("2".equals(BeldelinConf.getParam("is_bind_mobile")) && (showPage == 9)){
			bindlistener.onComplete(-1, lang.bindMobileErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_mobile"))
				&& (showPage == 9)){
			bindlistener.onComplete(-2, lang.bindMobileErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"1", "5", "6"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if("2".equals(BeldelinConf.getParam("is_bind_email")) && (showPage == 10)){
			bindlistener.onComplete(-1, lang.bindEmailErr(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(0, lang.bindNotice(), TorlaRia.getUserEntity());
		}
		if(Arrays.asList(new String[]{"3", "5"}).contains(BeldelinConf.getParam("is_bind_email"))
				&& (showPage == 10)){
			bindlistener.onComplete(-2, lang.bindEmailErr(), TorlaRia.getUserEntity());
		}
		// Reached only when neither early return above ran, so those paths leave closeAfterBind
		// unchanged.
		closeAfterBind = false;
		super.dismiss();
	}

	private void facebookBindApi(final String accessToken) {
		// Sends the Facebook access token to bind it to the current account; the result is handled
		// on the UI thread.
		TorlaRia.facebookAppBind(mActivity, accessToken, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity entity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any non-zero code shows the server message and leaves the page as it is.
						if(retCode != 0){
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							return ;
						}
						String nextStep = entity.getBindConfirm();
						// A bind confirm of "3" hands off to a confirmation DialogActivity and
						// stops here. A bind confirm of "2" calls dismiss and then still runs the
						// success steps below.
						if("3".equals(nextStep)){
							DialogActivity thirdPartyActivity = new DialogActivity("facebook", lang.facebookBindNotice());
							BeldelinActivityUtil.start(mActivity, thirdPartyActivity);
							return ;
						}else if("2".equals(nextStep)){
							dismiss();
						}

						// On success the server message is shown and the main bind view is
						// rebuilt, then closed at once if closeAfterBind is set.
						if(retCode == 0){
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							showMainBindView();
							if(closeAfterBind){
								dismiss();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Runs in two stages. "first" only gets a Facebook auth token and opens the unbind view; any
	 * other step sends the unbind request with the stored token and unbind code.
	 */
	private void facebookUnbindApi(final String step){
		if("first".equals(step)){
			TorlaRia.getFacebookAuth(mActivity, new TorlaRia.DialogListener() {
				@Override
				public void onComplete(int stateCode, String stateMsg) {
					if(stateCode == 0){
						// The unbind view is shown before the token is stored; both happen in the
						// same callback, so the token is set before any later step can use it.
						showThirdPartyUnbingView("facebook");
						facebookAccessToken = stateMsg;
					}else{
						BeldelinToastUtil.showMessage(mActivity, stateMsg);
					}
				}
			});
			return ;
		}
		// Marks an unbind in progress until the callback clears it.
		locked = true;
		TorlaRia.facebookAppUnbind(mActivity, step, facebookAccessToken, thridPartyUnbindCode, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity entity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Failure clears the lock and shows the message. A return code of 2 also
						// closes the dialog.
						if(retCode != 0){
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if(retCode == 2)
								dismiss();
							return ;
						}
						// An unbind confirm of "1" opens a confirmation DialogActivity with the
						// server message and returns with locked still true.
						if("1".equals(entity.getUnbindConfirm())){
							DialogActivity thirdPartyActivity = new DialogActivity("facebook_unbind", retMsg);
							BeldelinActivityUtil.start(mActivity, thirdPartyActivity);
							return ;
						}else if("2".equals(entity.getBindConfirm())){
							dismiss();
							return ;
						}
						// Plain success clears the lock, shows the message and rebuilds the main
						// bind view. The dialog then closes only if closeAfterBind is set.
						if(retCode == 0){
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							showMainBindView();
							if(closeAfterBind)
								dismiss();
						}
					}
				});
			}
		});
	}

    /*
     * Runs the bind and unbind flows for account channels (twitter, google, official account, mobile,
     * email) inside a dialog. Each *Api method packs request values into a Bundle and passes it to a
     * TorlaRia call with a listener. The callback moves to the UI thread and, based on retCode and
     * the entity's confirm flags, shows a toast, starts a DialogActivity for a second confirmation,
     * dismisses, or goes back to the bind view. Twitter and google unbinding run in two phases: a
     * "first" call fetches platform credentials and shows a code-entry page, whose confirm button
     * re-enters with "0" using the stored credentials and thridPartyUnbindCode. The shared locked flag
     * stays set while an unbind request is pending, so repeated confirm taps are ignored.
     */

	/**
	 * With "first", only fetches the twitter token; any other value sends the real unbind request
	 * using paramAccess and the code the user typed.
	 */
	private void twitterUnbindApi(final String bindConfirm) {
		if ("first".equals(bindConfirm)) {
			TwitterSdk.getInstance().getTwitterToken(mActivity, new TorlaRia.LoginListener() {
				@Override
				public void onComplete(int error, String msg, BeldelinEntity entity) {
					// A nonzero retcode or a parse exception is swallowed, so the user sees
					// nothing and stays on the current page.
					if(error==0){
						try {
							JSONObject json = BeldelinUtil.parseJson(msg);
							int retcode = json.getInt("retcode");
							if(retcode == 0){
			 					// The whole data object is kept as a JSON string and is sent later
			 					// as param_access in the second phase.
			 					paramAccess = json.getJSONObject("data").toString();
			 					mActivity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showThirdPartyUnbingView("twitter");
									}
								});
							}
						} catch (Exception e) {
						}
					}else{
						BeldelinToastUtil.showMessage(mActivity, msg);
					}
				}
			});
			return;
		}
		// Set before the request; it is cleared only on failure or on plain success, so it stays
		// set when a confirmation dialog is started or bindConfirm is "2".
		locked = true;
		 Bundle bundle = new Bundle();
		 bundle.putString("param_access", paramAccess);
		 bundle.putString("bindConfirm", bindConfirm);
		 bundle.putString("userCode", this.thridPartyUnbindCode);
		TorlaRia.twitterAppUnbind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							// retCode 2 closes the dialog; any other failure clears cookies and
							// keeps the page open so the user can retry.
							if (retCode == 2) {
								dismiss();
							} else {
								BeldelinUtil.cleanCookie(mActivity);
							}
						} else {
							// unbindConfirm "1" is checked first: the server wants a second
							// confirmation, shown in a DialogActivity with the server's message.
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("twitter_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else if (retCode == 0) {
								locked = false;
								// A cleanCookies value of "1" is used up by resetting it to "0"
								// instead of clearing cookies; any other value clears them.
								if (beldelinEntity.getCleanCookies().equals("1")) {
									beldelinEntity.setCleanCookies("0");
								} else {
									BeldelinUtil.cleanCookie(mActivity);
								}
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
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

	/**
	 * Rebuilds mainLayout from the phone-binding layout as a single verification-code form: the
	 * first row is emptied, the password row hidden, and the confirm button sends the second-phase
	 * unbind for the given channel.
	 */
	private void showThirdPartyUnbingView(final String channel) {
		showPage = 3;
		mainLayout.removeAllViews();
		setmWidth(300);
		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.banding_phone_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang.thridPartyUnbindTitle());
		setCloseBtn(view);

		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, click);
		LinearLayout checkLayout1 = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) checkLayout1.getLayoutParams();
		// A top margin of 15 dp replaces the spacing the removed first row would have taken.
		layoutParams.setMargins(0, dip2px(15), 0, 0);
		checkLayout1.removeAllViews();
		checkLayout1.setBackgroundColor(Color.TRANSPARENT);
		view.findViewById(R.id.phone_bottom_line).setVisibility(View.GONE);

		final RelativeLayout usercodeRl = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		RelativeLayout psdRl = (RelativeLayout) view.findViewById(R.id.code_rl);

		final EditText usercodeEt = (EditText) usercodeRl.findViewById(R.id.input_et);
		usercodeEt.setHint(this.lang.vCodeTxt());
		usercodeEt.setImeOptions(EditorInfo.IME_ACTION_DONE);

		final ImageView vcodeIv = (ImageView) usercodeRl.findViewById(R.id.vcode_iv);
		final TextView refreshTv = (TextView) view.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
			}
		});
		// Loads the code image once when the page opens; the refresh text reloads it on demand.
		viewUtils.setImage(mActivity, vcodeIv);
		psdRl.setVisibility(View.GONE);
		final TextView enterBt = (TextView) view.findViewById(R.id.enter_bt);
		enterBt.setText(SwiftLang.getInstance().confirmUnbind());
		enterBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is stored in the field before any check, because the second-phase
				// unbind methods read it from thridPartyUnbindCode rather than from a parameter.
				thridPartyUnbindCode = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(thridPartyUnbindCode)) {
					BeldelinToastUtil.showMessage(mActivity, lang.vCodeErr());
					return;
				}
				// The lock is checked after the empty check, so empty input still shows a toast
				// while a request is pending.
				if (locked)
					return;
				// "0" marks the second phase; a channel not listed here does nothing.
				switch (channel) {
				case "google":
					googleUnbindApi("0");
					break;
				case "twitter":
					twitterUnbindApi("0");
					break;
				case "facebook":
					facebookUnbindApi("0");
					break;
				default:
					break;
				}
			}
		});

		TextView label = viewUtils.getTextview("");
		mainLayout.addView(label);
		// The themed branch recolours the input, icon, underline, refresh and confirm button;
		// without a theme the layout's own styling is kept.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			view.setBackgroundColor(Color.TRANSPARENT);
			Drawable lineBgDra = BeldelinThemeUIManager.getLine(getContext());
			int theme =  BeldelinThemeUIManager.getThemeColor();
			usercodeEt.setTextColor(theme);
			usercodeEt.setHintTextColor(theme);

			ImageView iconIv = (ImageView) usercodeRl.findViewById(R.id.left_iv);
			iconIv.setVisibility(View.VISIBLE);
			iconIv.setBackground( BeldelinThemeUIManager.getInputIcon(getContext()));
			usercodeRl.findViewById(R.id.bottom_line).setBackground(lineBgDra);
			refreshTv.setBackground( BeldelinThemeUIManager.getRefresh(getContext()));
			
			enterBt.setBackground( BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			enterBt.setIncludeFontPadding(false);
			enterBt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			enterBt.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(enterBt);	
		}
		requestLayoutImageView();
		setBottomBg();
	}

	/**
	 * Bind result handling here matches the google, official, mobile and email variants:
	 * bindConfirm "3" starts a channel-specific confirmation dialog and stops. "2" dismisses but
	 * then falls through, because retCode is 0, so the success toast and showMainBindView also
	 * run.
	 */
	private void twitterBindApi(String bindConfirm) {
		TorlaRia.twitterAppBind(mActivity, bindConfirm, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Hides the progress dialog before anything else so it never stays up
						// after a result, success or failure.
						BeldelinToastUtil.hideProgressDialog();
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("twitter",
										lang.twitterBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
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
	
	

	/**
	 * Same flow as twitterBindApi, using the google channel name and notice text.
	 */
	private void googleBindApi(String bindConfirm) {
		TorlaRia.googleAppBind(mActivity, bindConfirm, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						BeldelinToastUtil.hideProgressDialog();
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("google",
										lang.googleBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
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


	/**
	 * "first" requests google auth, shows the code page, and then stores authCode, clientId and
	 * idToken for the second phase; a nonzero response only shows params as a toast.
	 */
	private void googleUnbindApi(final String bindConfirm) {
		if ("first".equals(bindConfirm)) {
			TorlaRia.getGoogleAuth(mActivity, new TorlaRia.DialogListener() {
				@Override
				public void onComplete(int response, String params) {
					if (response == 0) {
						showThirdPartyUnbingView("google");
						try {
							JSONObject json = BeldelinUtil.parseJson(params);
							googleAuthCode = json.optString("authCode");
							googleClientId = json.optString("clientId");
							googleIdToken = json.optString("idToken");
						} catch (JSONException e) {
						}
					} else {
						BeldelinToastUtil.showMessage(mActivity, params);
					}
				}
			});
			return;
		}
		// Unlike the twitter flow, a failure other than 2 leaves cookies untouched, and success
		// does no cookie handling.
		locked = true;
		Bundle bundle = new Bundle();
		bundle.putString("authCode", googleAuthCode);
		bundle.putString("clientId", googleClientId);
		bundle.putString("idToken", googleIdToken);
		bundle.putString("userCode", this.thridPartyUnbindCode);
		bundle.putString("bindConfirm", bindConfirm);
		TorlaRia.googleAppUnbind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if (retCode == 2) {
								dismiss();
							}
						} else {
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("google_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else {
								locked = false;
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								showMainBindView();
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

	/**
	 * Sends username, password and isbindtype "1". On success it returns through
	 * bindDialog.onBackPressed() unless closeAfterBind is set, so bindDialog must be assigned
	 * first.
	 */
	private void officalBindApi(final String bindConfirm, String username, String userpwd) {
		Bundle bundle = new Bundle();
		bundle.putString("username", username);
		bundle.putString("userpass", userpwd);
		bundle.putString("isbindtype", "1");
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.officalBind(mActivity, bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("offical",
										lang.officalBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (closeAfterBind) {
									dismiss();
								} else {
									bindDialog.onBackPressed();
								}
							}
						}
					}
				});
			}
		});
	}

	/**
	 * On success, the returned entity's bindConfirm is forced to "2" before it is stored with
	 * setUser, then the dialog closes or steps back through bindDialog.
	 */
	public void officalConversApi(Bundle bundle) {
		TorlaRia.conversGaAcount(bundle, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							beldelinEntity.setBindConfirm("2");
							TorlaRia.setUser(beldelinEntity);
							if (closeAfterBind) {
								dismiss();
							} else {
								bindDialog.onBackPressed();
							}
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						}
					}
				});
			}
		});
	}

	/**
	 * On success with isFromUserCenter, sets isBindMobile to 9 on the current user entity, then
	 * steps back through this dialog's own onBackPressed, not through bindDialog.
	 */
	private void mobileBindApi(String bindConfirm, String mobile, String mobilecode) {
		Bundle bundle = new Bundle();
		bundle.putString("mobile", mobile);
		bundle.putString("code", mobilecode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.mobileBind(mActivity, bundle, isFromUserCenter, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("mobile",
										lang.mobileBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (isFromUserCenter) {
									TorlaRia.getUserEntity().setIsBindMobile(9);
								}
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

	/**
	 * Passes the code and bindConfirm to mobileUnbind; locking and result handling follow the google
	 * unbind, with success stepping back a page instead of showing the main bind view.
	 */
	private void mobileUnbindApi(final String bindConfirm, String mobilecode) {
		locked = true;
		Bundle bundle = new Bundle();
		bundle.putString("code", mobilecode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.mobileUnbind(mActivity, mobilecode, bindConfirm, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							locked = false;
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							if (retCode == 2) {
								dismiss();
							}
						} else {
							if ("1".equals(beldelinEntity.getUnbindConfirm())) {
								DialogActivity activity = new DialogActivity("mobile_unbind", retMsg);
								BeldelinActivityUtil.start(mActivity, activity);
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {
								dismiss();
							} else {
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

	/**
	 * Same as mobileBindApi for email, except that success sets isBindEmail and steps back through
	 * bindDialog.
	 */
	private void emailBindApi(String bindConfirm, String email, String emailcode) {
		Bundle bundle = new Bundle();
		bundle.putString("email", email);
		bundle.putString("code", emailcode);
		bundle.putString("bindconfirm", bindConfirm);
		TorlaRia.emailBind(mActivity, bundle, isFromUserCenter, new TorlaRia.LoginListener() {

			@Override
			public void onComplete(final int retCode, final String retMsg,
					final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode != 0) {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
						} else {
							if ("3".equals(beldelinEntity.getBindConfirm())) {// 二次确认使用
								DialogActivity activity = new DialogActivity("email",
										lang.emailBindNotice());
								BeldelinActivityUtil.start(mActivity, activity);
								return;
							} else if ("2".equals(beldelinEntity.getBindConfirm())) {// 结束流程
								dismiss();
							}
							if (retCode == 0) {
								BeldelinToastUtil.showMessage(mActivity, retMsg);
								if (isFromUserCenter) {
									TorlaRia.getUserEntity().setIsBindEmail(9);
								}
								bindDialog.onBackPressed();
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

    /*
     * Builds the phone-number bind and unbind pages of an account dialog, and sends the email-unbind
     * request. Each show method clears mainLayout and inflates the same banding_phone_layout. It then
     * wires an image-captcha field, an SMS-code field with a send button and a confirm button, appends
     * a tip text taken from configuration, and restyles everything when a UI theme is active. The send
     * buttons ask TorlaRia for a code, and the confirm buttons submit that code. Fields such as
     * countryCodeStr, mobileStr and view are shared between one page's listeners and are overwritten
     * whenever a page is rebuilt.
     */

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
        TorlaRia.emailUnbind(mActivity, code, bindConfirm, new TorlaRia.LoginListener() {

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
                TorlaRia.mobileUnbind(mActivity, true, mobilecodestr, null, new TorlaRia.LoginListener() {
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

    /*
     * Builds the pages of an account-binding dialog: unbinding a phone or email after a picture check,
     * binding a new email, and unbinding email by a code request. Each show method clears the shared
     * mainLayout, inflates a layout into the shared view field, fills it with localized strings from
     * lang, and wires the buttons to TorlaRia requests. A send button first requires the
     * picture-code or email field to be filled. It then calls refreshCode and asks the SDK for a code.
     * The confirm button checks the code field and submits. When the UI theme is on, each page is
     * restyled before the base-class layout and background calls finish it.
     */
	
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
                    TorlaRia.emailUnbind(mActivity, true, emailCodeStr, null, new TorlaRia.LoginListener() {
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

    /*
     * Shows a confirmation prompt in a hosted activity and, on confirm, dispatches by channel key to a
     * bind or unbind method, passing the credentials held in the outer dialog's fields. Those fields
     * are read only when the confirm button is pressed, so they must be filled before then.
     */
	
	// Hosts a confirmation dialog; on confirm, runs the bind/unbind call for the given channel
	class DialogActivity extends BeldelinActivityControl{
		
		String channel;
		String msg;
		
		/**
		 * channel picks the switch branch on confirm; msg is the prompt text.
		 */
		DialogActivity(String _channel,String _msg){
			channel = _channel;
			msg = _msg;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The prompt appears as soon as the hosted activity is created.
			showConfirmdDialog(this.channel, this.msg);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		private void showConfirmdDialog(final String channel, final String message) {
			BeldelinDialog dialog = new BeldelinDialog(this.activity);
			dialog.setMessage(message);
			dialog.setNegativeButton(lang.cancelTxt(),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancel closes the dialog and the hosting activity without making any call.
					activity.finish();
				}
			});
			dialog.setPositiveButton(lang.okTxt(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(channel){
					case "email":
						emailBindApi("1",emailStr, emailCodeStr);
						break;
					case "mobile":
						// Joins country code and number with a hyphen, so "1" and "5550100" become
						// "1-5550100".
						mobileBindApi("1",countryCodeStr+"-"+mobileStr, mobilecodestr);
						break;
					case "offical":
						officalBindApi("1", userNamestr, psdStr);
						break;
					case "google":
						googleBindApi("1");
						break;
					case "facebook":
						facebookBindApi("1");
						break;
					case "twitter":
						twitterBindApi("1");
						break;
					case "email_unbind":
						emailUnbindApi("1",mobilecodestr);
						break;
					case "mobile_unbind":
						mobileUnbindApi("1",mobilecodestr);
						break;
					case "google_unbind":
						googleUnbindApi("1");
						break;
					case "facebook_unbind":
						facebookUnbindApi("1");
						break;
					case "twitter_unbind":
						twitterUnbindApi("1");
						break;
					// An unknown channel key makes no call, but the activity still finishes below.
					default:
						break;
					}
					// Runs after whichever call was dispatched returns.
					activity.finish();
				}
			});
			dialog.show();
		}
		
	}

}
