/*
 * Builds a login dialog and routes every login attempt back to the caller. onCreate picks the
 * account/password page when offical_login is "1" and defualLoginDialog otherwise, then replaces
 * either with simpleLoginPage when countLoginBtn returns 0. The account page inflates a layout
 * chosen by loginStyle, sizes its views from the shared Demins4Style values, and wires each button
 * to a login or navigation method. Every login result passes through mloginlistener, which moves
 * to the UI thread, forwards the outcome to the caller's listener, and closes the dialog only on
 * success. The title, re-login flag and register visibility are fixed before onCreate builds the
 * views.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.BeldelinGradientUtils;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {
    int adapterLayout;
    BeldelinLoginDialog4new loginDialog;
    EditText confirmPsd;
    private int phoneIcon;
    int mobileIcon;
    int emailIcon;
    int autoIcon;
    int ggIcon;
    int fbIcon;
    int klIcon;
    int twiIcon;
    EditText userName;
    LinearLayout autoRl;
    private CustomPopWindow customPopWindow;
    Bundle faparams;
    EditText psd;
    EditText userEt;
    EditText vcodeEt;
    View view;
    /**
     * One bundle is shared by every auto-login click. Its interfaceStyle key is rewritten on each
     * click, so the last write decides what autoLogin receives.
     */
    Bundle params4login = new Bundle();
    /**
     * Read once, when the dialog is constructed. A value of "2" or "6" switches the auto-login
     * button to the quick-login label.
     */
    String loginType = BeldelinConf.getParam("login_interface");
    /**
     * beldelinLoginPage fetches the sort list again into a local variable of the same name, so this
     * field is not the copy that page reads.
     */
    String[] sorts = BeldelinUtil.getIconsSort();
    String mobileStr = "";
    String mobileCodeStr = "";
    String countryCodeStr = "";
    String userNameStr = "";
    public int checked = 0;
    String unamestr = "";
    String emailStr = "";
    String emailCodeStr = "";
    private boolean isDefualt = false;
    String fbBtnColor = "#315096";
    String ggBtnColor = "#DD4B39";
    String ofBtnColor = "#02C39A";
    String phoneBtnColor = "#2756D8";
    String emailBtnColor = "#04ADE2";
    String autoBtnColor = "#fff4a261";
    int moreBtnColor = 0;
    int strokeColor = 0;
    int heightItem = 45;
    int ggStrokeColor = 0;
    int aChecked = 0;
    boolean isFromFindac = false;
    int findwaysBack = 0;
    int offListBack = 0;
    String fUName = "";
    String fhashCode = "";
    String officalData = "";
    String otherData = "";
    boolean isFromOthers = false;
    String uidTxt = "";
    int p = 0;
    Activity mActivity;
    BeldelinLang lang;
    SwiftLang lang1;
    BeldelinNewViewUtils viewUtils;
    TorlaRia.LoginListener listener;
    Demins4Style demins;

    LayoutInflater inflate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginDialog=this;
        if("1".equals(BeldelinConf.getParam("offical_login"))){
            // This sets showPage to 1. The simple page below overrides that when it takes over.
            beldelinLoginPage();
        }else{
            defualLoginDialog();
        }
        // Runs after the first page is built. When countLoginBtn returns 0, simpleLoginPage
        // replaces it and showPage becomes 1000 instead of 1.
        if(countLoginBtn()==0){
            simpleLoginPage();
            showPage=1000;
        }
    }
    /**
     * Login results may arrive on any thread, so all handling is posted to the UI thread before
     * toasts or dismiss() run. A number of 0 means success: the caller receives the entity and the
     * dialog closes. Any other number shows desc as a toast and passes a null entity, and the
     * dialog stays open for another attempt.
     */
    TorlaRia.LoginListener mloginlistener = new TorlaRia.LoginListener() {
        @Override
        public void onComplete(int number, String desc, BeldelinEntity entity) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (number == 0) {
                        listener.onComplete(0, desc, entity);
                        // islogin is set before dismiss() is called, so it is already true during
                        // dismissal.
                        islogin=true;
                        dismiss();
                    } else {
                        BeldelinToastUtil.showMessage(mActivity, desc);
                        listener.onComplete(number, desc, null);
                    }
                }
            });

        }
    };

    /**
     * Records the page on screen: 1 for the account/password page, 1000 for the simple-page
     * fallback.
     */
    private int showPage=0;
    boolean islogin=false;

    String titleStr="";
    private boolean canClose=false;
    int officalback=0;
    boolean isReLogin=false;
    boolean showRegist=true;
    /**
     * The title starts as the localized login title. A non-empty sdk_company_text replaces it.
     */
    public BeldelinLoginDialog4new(Activity activity, boolean canClose, TorlaRia.LoginListener listener) {
        super(activity, 298);
        this.mActivity=activity;
        lang=BeldelinLang.getInstance();
        lang1=SwiftLang.getInstance();
        viewUtils=new BeldelinNewViewUtils(mActivity);
        this.listener=listener;
        this.canClose=canClose;
        inflate = (LayoutInflater) this.mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        titleStr= lang1.loginTile();
        if(!TextUtils.isEmpty(BeldelinConf.getParam("sdk_company_text"))){
            titleStr= BeldelinConf.getParam("sdk_company_text");
        }
        demins= Demins4Style.getDemins();
        // A missing or empty showRegist keeps the default of true. Otherwise Boolean.parseBoolean
        // yields true only for "true", ignoring case, so a value such as "1" hides the register
        // link.
        if(!TextUtils.isEmpty(BeldelinConf.getParam("showRegist"))){
            showRegist=Boolean.parseBoolean(BeldelinConf.getParam("showRegist"));
        }

    }

    /**
     * Call this before onCreate builds the page. beldelinLoginPage replaces titleStr only when it is
     * empty, so the switch-account title survives, and the same flag hides auto-login and sends
     * interfaceStyle "2". This title also replaces any sdk_company_text title.
     */
    public void setReLogin(){
        isReLogin=true;
        titleStr= lang1.switchaAccountTitle();
    }
    /**
     * With a UI theme, the title view becomes a 135x35 dp logo image and titleStr is not shown.
     * Without a theme, the text is shown at 19 sp. The cast requires title_tv to sit inside a
     * RelativeLayout in the inflated layout.
     */
    private void setTitle(View view, String titleStr){
        TextView title_tv=view.findViewById(R.id.title_tv);
        if(BeldelinThemeUIManager.isUseUiTheme()){
            RelativeLayout.LayoutParams params_title_tv=(RelativeLayout.LayoutParams)title_tv.getLayoutParams();
            params_title_tv.width=dip2px(135);
            params_title_tv.height=dip2px(35);
            title_tv.setLayoutParams(params_title_tv);
            title_tv.setBackground(BeldelinThemeUIManager.getTitleLogo(getContext()));
        }else{
            title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(19));
            title_tv.setText(titleStr);
        }
    }
    /**
     * With a UI theme, shows the stroked title text in the theme colour and bold font, plus the
     * top and bottom logos. Without a theme, shows the plain title with a 10 dp top margin and
     * reveals holder_view. Here title_tv must be a child of a FrameLayout, unlike in setTitle.
     */
    private void setLogoTitle(View view,String titleStr){
        if(BeldelinThemeUIManager.isUseUiTheme()){
            KLMultiStrokeTextView title_tv1=view.findViewById(R.id.special_title_tv);
            title_tv1.setVisibility(View.VISIBLE);
            title_tv1.setText(titleStr);
            title_tv1.setTextColor(BeldelinThemeUIManager.getThemeColor());
            title_tv1.setTypeface(BeldelinThemeUIManager.getThemeTypefaceBold());
            title_tv1.setIncludeFontPadding(false);
            ImageView title_logo=view.findViewById(R.id.title_logo);
            title_logo.setVisibility(View.VISIBLE);
            title_logo.setBackground(BeldelinThemeUIManager.getTitleLogo(getContext()));
            ImageView title_bottom_logo=view.findViewById(R.id.title_bottom_logo);
            title_bottom_logo.setVisibility(View.VISIBLE);
            title_bottom_logo.setBackground(BeldelinThemeUIManager.getTitleBottomLogo(getContext()));

        }else{
            TextView title_tv=view.findViewById(R.id.title_tv);
            title_tv.setVisibility(View.VISIBLE);
            title_tv.setText(titleStr);
            ((FrameLayout.LayoutParams)title_tv.getLayoutParams()).setMargins(0,dip2px(10),0,0);

            ImageView holder_view=view.findViewById(R.id.holder_view);
            holder_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The clickable area is fixed at 30x25 dp. Only the inner icon changes: 20 dp with the theme's
     * back drawable, or 10 dp keeping the layout's own drawable.
     */
    private void setBackBtn(View view, View.OnClickListener listener){
        RelativeLayout back_rl=view.findViewById(R.id.back_rl);
        RelativeLayout.LayoutParams params_back_rl=(RelativeLayout.LayoutParams)back_rl.getLayoutParams();
        params_back_rl.width=dip2px(30);
        params_back_rl.height=dip2px(25);
        back_rl.setLayoutParams(params_back_rl);
        back_rl.setOnClickListener(listener);
        if(BeldelinThemeUIManager.isUseUiTheme()){
            TextView back=view.findViewById(R.id.back);
            RelativeLayout.LayoutParams params_backt=(RelativeLayout.LayoutParams)back.getLayoutParams();
            params_backt.width= dip2px(20);
            params_backt.height= dip2px(20);
            back.setLayoutParams(params_backt);
            back.setBackground(BeldelinThemeUIManager.getBack(getContext()));
        }else{
            TextView back=view.findViewById(R.id.back);
            RelativeLayout.LayoutParams params_backt=(RelativeLayout.LayoutParams)back.getLayoutParams();
            params_backt.width= dip2px(10);
            params_backt.height= dip2px(10);
            back.setLayoutParams(params_backt);
        }
    }

    private void setHidBackBtn(View view){
        RelativeLayout back_rl=view.findViewById(R.id.back_rl);
        back_rl.setVisibility(View.GONE);
    }

    /**
     * Sized the same way as the back button. A click calls only dismiss(), so no result is passed
     * to the caller's listener here.
     */
    private void setCloseBtn(View view){
        RelativeLayout closeRl=view.findViewById(R.id.close_rl);
        RelativeLayout.LayoutParams params_closeRl=(RelativeLayout.LayoutParams)closeRl.getLayoutParams();
        params_closeRl.width=dip2px(30);
        params_closeRl.height=dip2px(25);
        closeRl.setLayoutParams(params_closeRl);

        if(BeldelinThemeUIManager.isUseUiTheme()){
            TextView  close=view.findViewById(R.id.close);
            RelativeLayout.LayoutParams params_close=(RelativeLayout.LayoutParams)close.getLayoutParams();
            params_close.height= dip2px(20);
            params_close.width= dip2px(20);
            close.setLayoutParams(params_close);
            close.setBackground(BeldelinThemeUIManager.getClose(getContext()));
        }else{
            TextView  close=view.findViewById(R.id.close);
            RelativeLayout.LayoutParams params_close=(RelativeLayout.LayoutParams)close.getLayoutParams();
            params_close.height= dip2px(10);
            params_close.width= dip2px(10);
            close.setLayoutParams(params_close);
        }

        closeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private void setHideCloseBtn(View view){
        RelativeLayout closeImg=view.findViewById(R.id.close_rl);
        closeImg.setVisibility(View.GONE);
    }
    private void createGradientColorForTextView(TextView textView){
        // Passes gradient stops of 0.005 and 1 for the kl_text_gradient drawable.
        BeldelinGradientUtils.createUpDonGradientColorForTextView(mActivity, R.drawable.kl_text_gradient, textView, new float[]{0.005f,1f});
    }
    /**
     * Makes the checkbox with id ymd visible and toggles the given field. Checked shows the text
     * in plain form, unchecked masks it again. With a theme, the box also gets the switch-open and
     * switch-closed drawables.
     */
    private void setPswState(View view,int ymd,EditText editText){
        CheckBox checkBox=view.findViewById(ymd);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else{
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        if(BeldelinThemeUIManager.isUseUiTheme()){
            setCheckBoxBackground(checkBox,BeldelinThemeUIManager.getSwitchOpen(getContext()),BeldelinThemeUIManager.getSwitchClose(getContext()));
        }
    }

    /**
     * The checked and not-checked states are mutually exclusive, so every checkbox state matches
     * exactly one of the two drawables.
     */
    public static void setCheckBoxBackground(CheckBox cb, Drawable sysopenBg, Drawable sysclosedBg){
        StateListDrawable drawable = new StateListDrawable();//状态选择器
        drawable.addState(new int[]{android.R.attr.state_checked},sysopenBg);//选中时的drawable

        drawable.addState(new int[]{-android.R.attr.state_checked},sysclosedBg);//默认的drawable
        cb.setBackground(drawable) ;
    }
    /**
     * Clears mainLayout first, so each call rebuilds the page from scratch with new views and
     * listeners. It also resets isFromFindac.
     */
    private void beldelinLoginPage() {
        mainLayout.removeAllViews();
        showPage=1;
        isFromFindac=false;

        // Only the exact value "2" selects the style2 layout and phone icon. Any other value,
        // including a missing one, uses the default layout.
        if("2".equals(BeldelinConf.getParam("loginStyle"))){
            view=inflate.inflate(R.layout.style2_beldelin_login_layout,null);
            phoneIcon=R.drawable.style2_phone_login;
        }else{
            view=inflate.inflate(R.layout.beldelin_login_layout,null);
            phoneIcon=R.drawable.phone_login;
        }
        view.setPadding(dip2px(demins.dialogPanddingLR),dip2px(demins.dialogPanddingBT),dip2px(demins.dialogPanddingLR),dip2px(demins.dialogPanddingBT));

        mainLayout.addView(view);
        // Covers an empty company text or re-login title, so the title is never blank.
        if(TextUtils.isEmpty(titleStr)){
            titleStr = lang1.loginTile();
        }
        setTitle(view,titleStr);
        setCloseBtn(view);
        LinearLayout scrollView=view.findViewById(R.id.scrollView);
        RelativeLayout userNameRl =view.findViewById(R.id.userName_rl);
        // The same LayoutParams object is then given to the password row, so both rows share one
        // height and top margin.
        LinearLayout.LayoutParams params_username=(LinearLayout.LayoutParams)userNameRl.getLayoutParams();
        params_username.height=dip2px(demins.editHight);
        params_username.setMargins(0,dip2px(demins.editMarginTop),0,0);
        userNameRl.setLayoutParams(params_username);
        final EditText usernameEt=(EditText)userNameRl.findViewById(R.id.userName_et);
        usernameEt.setHint(lang1.userNameTxt());
        usernameEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(demins.editFontSize));
        RelativeLayout passwordRl=view.findViewById(R.id.password_rl);
        // Reuses the username row's params object. A later change to it would resize both rows.
        passwordRl.setLayoutParams(params_username);
        final EditText password=passwordRl.findViewById(R.id.password_et);
        password.setHint(lang1.passwordTxt());
        password.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(demins.editFontSize));
        // Starts masked. setPswState then lets the checkbox reveal the password.
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setPswState(view,R.id.psw_state,password);
        TextView findPswTv=view.findViewById(R.id.find_psw_tv);
        RelativeLayout.LayoutParams params_findPswTv=(RelativeLayout.LayoutParams)findPswTv.getLayoutParams();
        params_findPswTv.setMargins(0,dip2px(demins.forgetTvMarginTop),0,dip2px(demins.forgetTvMarginBottom));
        findPswTv.setLayoutParams(params_findPswTv);
        findPswTv.setText(lang1.forgetPswTxt());
        findPswTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(demins.editFontSize));
        findPswTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFindPsdStep1();
            }
        });
        TextView officalLoginTv=view.findViewById(R.id.offical_login_tv);
        RelativeLayout.LayoutParams params_officalLoginTv=(RelativeLayout.LayoutParams)officalLoginTv.getLayoutParams();
        params_officalLoginTv.height=dip2px(demins.logintextHeight);
        params_officalLoginTv.width=dip2px(demins.logintextWidth);
        officalLoginTv.setLayoutParams(params_officalLoginTv);
        officalLoginTv.setText(lang1.signInTxt());
        officalLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(demins.textFontSize));
        officalLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are checked only for emptiness. The username is sent as typed, while
                // the password is trimmed when it goes into the bundle.
                String username=usernameEt.getText().toString();
                if(TextUtils.isEmpty(username)){
                    BeldelinToastUtil.showMessage(mActivity,lang1.userNameErr());
                    return;
                }
                String psw=password.getText().toString();
                if(TextUtils.isEmpty(psw)){
                    BeldelinToastUtil.showMessage(mActivity,lang1.passwordErr());
                    return;
                }
                // Fixed request keys for the account login: auto_name comes from TorlaRia and
                // confirm_status is always "0" on this path.
                Bundle bundle1=new Bundle();
                bundle1.putString("username", username);
                bundle1.putString("userpass", psw.trim());
                bundle1.putString("auto_name", TorlaRia.getAutoName());
                bundle1.putString("confirm_status","0");
                officalApiLogin(bundle1);
            }
        });
        TextView autoLoginTv=view.findViewById(R.id.auto_login_tv);
        RelativeLayout.LayoutParams params_autoLoginTv=(RelativeLayout.LayoutParams)autoLoginTv.getLayoutParams();
        params_autoLoginTv.height=dip2px(demins.logintextHeight);
        params_autoLoginTv.width=dip2px(demins.logintextWidth);
        params_autoLoginTv.setMargins(0,dip2px(demins.autoRlMarginTop),0,dip2px(demins.autoRlMarginBottom));
        autoLoginTv.setLayoutParams(params_autoLoginTv);
        // Only login_interface "2" or "6" selects the quick-login label. Every other value uses
        // the auto-login label.
        if("2".equals(loginType)||"6".equals(loginType)){
            autoLoginTv.setText(lang1.quickLoginTxt());
        }else {
            autoLoginTv.setText(lang1.autoLoginBtnTxt());
        }

        autoLoginTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(demins.textFontSize));
        autoLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "1" first and overwrites it with "2" for a re-login. The value is set
                // anew on every click, so the shared bundle never keeps a stale style.
                params4login.putString("interfaceStyle", "1");
                if(isReLogin){
                    params4login.putString("interfaceStyle", "2");
                }
                TorlaRia.autoLogin(mActivity,params4login, mloginlistener);
            }
        });
        // Shown only when auto_login is exactly "1", and always hidden during a re-login.
        if(!"1".equals(BeldelinConf.getParam("auto_login")) || isReLogin ){
            autoLoginTv.setVisibility(View.GONE);
        }

        LinearLayout thirdLoginLl=view.findViewById(R.id.third_login_ll);
        LinearLayout.LayoutParams params_thirdLoginLl=(LinearLayout.LayoutParams)thirdLoginLl.getLayoutParams();
        params_thirdLoginLl.height=dip2px(demins.iconsHeight);
        // One params object is shared by every icon: 34 dp square, with a 4 dp top margin and an 8
        // dp right margin.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dip2px(34), dip2px(34));
        params.setMargins(0, dip2px(4), dip2px(8), 0);

        // All five icon views are created whether or not configuration later adds them to the row.
        TextView google_tv=new TextView(mActivity);
        google_tv.setLayoutParams(params);
        google_tv.setBackgroundResource(R.drawable.gg_login1);
        google_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                googleApiLogin("0");
            }
        });

        TextView fb_tv =new TextView(mActivity);
        fb_tv.setLayoutParams(params);
        fb_tv.setBackgroundResource(R.drawable.fb_login);
        fb_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                facebookApiLogin("0");
            }
        });
        TextView mobile_tv=new TextView(mActivity);
        mobile_tv.setLayoutParams(params);
        mobile_tv.setBackgroundResource(phoneIcon);
        mobile_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneLoginView();
            }
        });
        TextView email_tv=new TextView(mActivity);
        email_tv.setLayoutParams(params);
        email_tv.setBackgroundResource(R.drawable.email_login);
        email_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEmailBindView();
            }
        });
        TextView twi_tv=new TextView(mActivity);
        twi_tv.setLayoutParams(params);
        twi_tv.setBackgroundResource(R.drawable.style2_twi_login);
        twi_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                twitterAppLogin("0");
            }
        });
        // Walks the sort list backwards and takes the text after the first '#' as the icon code.
        // An entry without '#' throws ArrayIndexOutOfBoundsException. Each code may appear at most
        // once, because adding a view that already has a parent throws IllegalStateException.
        // Unknown codes are skipped.
        String[] sorts=BeldelinUtil.getIconsSort();
        // Icons are appended in reverse order of the list. For sorts {"1#g","2#f"}, "f" is added
        // before "g", so the Facebook icon comes before the Google icon in the row.
        for(int i=sorts.length-1;i>=0;i--){
            String iconType=sorts[i].split("#")[1];
            switch (iconType){
                case "g":
                    // An icon appears only when its code is in the sort list and its own switch is
                    // exactly "1".
                    if("1".equals(BeldelinConf.getParam("google_login"))){
                        thirdLoginLl.addView(google_tv);
                    }
                    break;
                case "f":
                    if("1".equals(BeldelinConf.getParam("facebook_login"))){
                        thirdLoginLl.addView(fb_tv);
                    }
                    break;
                case "e":
                    if("1".equals(BeldelinConf.getParam("email_login"))){
                        thirdLoginLl.addView(email_tv);
                    }
                    break;
                case "t":
                    if("1".equals(BeldelinConf.getParam("twitter_login"))){
                        thirdLoginLl.addView(twi_tv);
                    }
                    break;
                case "m":
                    if("1".equals(BeldelinConf.getParam("sms_login"))){
                        thirdLoginLl.addView(mobile_tv);
                    }
                    break;
            }
        }

        TextView regist_tv=view.findViewById(R.id.regist_tv);
        regist_tv.setText(lang1.signUpTxt());
        regist_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(demins.editFontSize));
        // Visibility is set explicitly in both branches, so the layout's default does not matter.
        if(!showRegist){
            regist_tv.setVisibility(View.GONE);
        }else {
            regist_tv.setVisibility(View.VISIBLE);
        }
        regist_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSignUpSimple();
            }
        });

        // The tip view is built even for empty text but is added only when text is non-empty. It
        // goes under the page inside mainLayout, not inside the inflated view.
        String text=BeldelinConf.getParam("login_interface_tip");
        TextView tip_tv=viewUtils.getTextview(text);
        if(!TextUtils.isEmpty(text)){
            mainLayout.addView(tip_tv);
        }

        // Called last, after the page and the optional tip are in mainLayout.
        setBottomBg();
    }
}
