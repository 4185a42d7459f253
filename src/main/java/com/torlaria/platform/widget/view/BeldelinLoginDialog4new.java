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
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridLayout;
import android.widget.ListPopupWindow;
import android.widget.Spinner;
import androidx.core.content.ContextCompat;
import com.torlaria.platform.widget.BeldelinViewUtils;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.graphics.Typeface;
import android.view.inputmethod.EditorInfo;
import com.torlaria.platform.android.BeldelinBIDataReportManager;
import android.view.View.OnClickListener;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import org.json.JSONArray;
import java.util.Map;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import com.torlaria.platform.android.BeldelinProxy;
import java.util.HashMap;
import org.json.JSONObject;
import android.content.DialogInterface;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.BeldelinDialog;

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
    int serviceBack = 0;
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

    /*
     * Builds two pages inside the base class's mainLayout: a grid of login-method icons and a
     * phone-number login form with an image captcha and an SMS code. Each page builder clears
     * mainLayout, inflates a layout into the shared view field, records its page number in showPage,
     * and wires the back and close buttons through base-class helpers. Icons are added in reverse of
     * the order from BeldelinUtil.getIconsSort(), and each one only when its config flag equals "1". The
     * phone page validates the number against a per-country pattern before requesting a code, then
     * sends "country-mobile" and the code to phoneApiLogin.
     */

	private void moreLoginPage() {
		showPage = 2;
		mainLayout.removeAllViews();
		TextView img = null;

		// loginStyle "2" selects the style2 layout and icon set; any other value, including null,
		// uses the default set. Both branches use the same Twitter icon.
		if("2".equals(BeldelinConf.getParam("loginStyle"))){
			view = inflate.inflate(R.layout.style2_more_login_layout, null);
			fbIcon = R.drawable.style2_fb_login;
			ggIcon = R.drawable.style2_gg_login;
			klIcon = R.drawable.style2_beldelin_login;
			emailIcon= R.drawable.style2_email_login;
			mobileIcon= R.drawable.style2_phone_login;
			autoIcon= R.drawable.style2_auto_login;
			twiIcon=R.drawable.style2_twi_login;
		}else{
			view = inflate.inflate(R.layout.more_login_layout, null);
			fbIcon = R.drawable.fb_login;
			ggIcon = R.drawable.googleplus;
			klIcon = R.drawable.beldelin_login;
			emailIcon= R.drawable.email_login;
			mobileIcon= R.drawable.phone_login;
			autoIcon= R.drawable.guest_login;
			twiIcon= R.drawable.style2_twi_login;
		}
		view.setPadding(dip2px(18), dip2px(2), dip2px(18), dip2px(0));

		mainLayout.addView(view);
		setCloseBtn(view);
		// Fixes the icon grid at 130dp high and centres it horizontally in its LinearLayout
		// parent.
		GridLayout third_ll = view.findViewById(R.id.third_login_ll);
		LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) third_ll.getLayoutParams();
		params7.height = dip2px(130);
		params7.gravity = Gravity.CENTER_HORIZONTAL;
		third_ll.setLayoutParams(params7);
		// A single LayoutParams object is shared by all seven buttons, giving each a 40x40dp cell
		// with 22dp side margins and a 21dp top margin. Changing it later would change every
		// button at once.
		LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(dip2px(40), dip2px(40));
		params6.setMargins(dip2px(22), dip2px(21), dip2px(22), 0);
		img = new TextView(mActivity);
		img.setLayoutParams(params6);
		img.setBackgroundResource(klIcon);
		// INVISIBLE rather than GONE, so a hidden official icon still takes up its cell in the
		// grid.
		if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
			img.setVisibility(View.INVISIBLE);
		} else {
			img.setVisibility(View.VISIBLE);
		}
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				simpleLoginPage();
			}
		});

		TextView autoBtn = new TextView(mActivity);//游客登录
		autoBtn.setLayoutParams(params6);
		autoBtn.setBackgroundResource(autoIcon);
		autoBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				params4login.putString("interfaceStyle", "1");
				if (isReLogin) {
					params4login.putString("interfaceStyle", "2");
				}
				TorlaRia.autoLogin(mActivity, params4login, mloginlistener);
			}
		});
		//添加手机登录按钮
		TextView phoneBtn = new TextView(mActivity);
		phoneBtn.setLayoutParams(params6);
		phoneBtn.setBackgroundResource(mobileIcon);
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoneLoginView();
			}
		});

		TextView emailBtn = new TextView(mActivity);
		emailBtn.setLayoutParams(params6);
		emailBtn.setBackgroundResource(emailIcon);
		emailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEmailBindView();
			}
		});

		TextView gg_third_btn = new TextView(mActivity);
		gg_third_btn.setLayoutParams(params6);
		gg_third_btn.setBackgroundResource(ggIcon);
		gg_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				googleApiLogin("0");
			}
		});

		TextView fb_third_btn = new TextView(mActivity);
		fb_third_btn.setLayoutParams(params6);
		fb_third_btn.setBackgroundResource(fbIcon);
		fb_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				facebookApiLogin("0");
			}
		});

		TextView twi_third_btn = new TextView(mActivity);
		twi_third_btn.setLayoutParams(params6);
		twi_third_btn.setBackgroundResource(twiIcon);
		twi_third_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				twitterAppLogin("0");
			}
		});

		//按排序倒序添加已开启的登录按钮
		for (int j = sorts.length - 1; j >= 0; j--) {
			if (TextUtils.isEmpty(sorts[j])) continue;
			String type = sorts[j].split("#")[1];
			switch (type) {
				case "o"://官方
					// Every case checks its own config flag, so a type listed in sorts still stays
					// hidden unless its flag is exactly "1".
					if ("1".equals(BeldelinConf.getParam("account_login")))
						third_ll.addView(img);
					break;
				case "m"://短信
					if ("1".equals(BeldelinConf.getParam("sms_login")))
						third_ll.addView(phoneBtn);
					break;
				case "g"://google
					if ("1".equals(BeldelinConf.getParam("google_login")))
						third_ll.addView(gg_third_btn);
					break;
				case "f"://facebook
					if ("1".equals(BeldelinConf.getParam("facebook_login")))
						third_ll.addView(fb_third_btn);
					break;
				case "e"://email
					if ("1".equals(BeldelinConf.getParam("email_login")))
						third_ll.addView(emailBtn);
					break;
				case "a"://自动登录
					if ("1".equals(BeldelinConf.getParam("auto_login")))
						third_ll.addView(autoBtn);
					break;
				case "t"://twitter
					if ("1".equals(BeldelinConf.getParam("twitter_login")))
						third_ll.addView(twi_third_btn);
					break;
			}
		}
		View.OnClickListener onbackClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onbackClick);
		setBottomBg();
	}

	/**
	 * Returns true only when the current user has no Facebook, Google, official, email or mobile
	 * name. TextUtils.isEmpty treats both null and "" as unset.
	 */
	public boolean isBindAccount() {
		String fbuser = TorlaRia.getUserEntity().getFbUserName();
		String gguser = TorlaRia.getUserEntity().getGgUserName();
		String officialuser = TorlaRia.getUserEntity().getOfficialName();
		String emailuser = TorlaRia.getUserEntity().getEmail();
		String mobileuser = TorlaRia.getUserEntity().getMobile();
		if (TextUtils.isEmpty(fbuser) && TextUtils.isEmpty(gguser) && TextUtils.isEmpty(officialuser) && TextUtils.isEmpty(emailuser) && TextUtils.isEmpty(mobileuser)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Counts six flags equal to "1". The Twitter flag is not counted here, although moreLoginPage
	 * can still show a Twitter icon.
	 */
	private int countLoginBtn() {
		int btnCount = 0;

		btnCount = "1".equals(BeldelinConf.getParam("sms_login"))?btnCount + 1:btnCount;//短信登录
		btnCount = "1".equals(BeldelinConf.getParam("google_login"))?btnCount + 1:btnCount;//google登录
		btnCount = "1".equals(BeldelinConf.getParam("facebook_login"))?btnCount + 1:btnCount;//facebook登录
		btnCount = "1".equals(BeldelinConf.getParam("account_login"))?btnCount + 1:btnCount;//官方登录
		btnCount = "1".equals(BeldelinConf.getParam("email_login"))?btnCount + 1:btnCount;//email登录
		btnCount = "1".equals(BeldelinConf.getParam("auto_login"))?btnCount + 1:btnCount;//自动登录

		return btnCount;
	}

	/**
	 * True when five or more of the counted login methods are enabled. For example, SMS, Google,
	 * Facebook, email and guest gives 5, which is greater than 4.
	 */
	public boolean isShowMore() {
		int loginBtn = countLoginBtn();
		return loginBtn > 4 ? true : false;
	}
	/**
	 * Builds the phone login page: a country code spinner, a number field, an image captcha row,
	 * and an SMS code row with a send button.
	 */
	public void showPhoneLoginView() {
		showPage = 7;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.banding_phone_layout, null);
		adapterLayout=R.layout.adapter_mytopactionbar_spinner_item;
		mainLayout.addView(view);
		// A colour of 0 makes the inflated page background fully transparent.
		view.setBackgroundColor(0);
		setLogoTitle(view, lang1.loginTile());
		setCloseBtn(view);
		View.OnClickListener onbackClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onbackClick);

		LinearLayout parent = view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parent.getLayoutParams();
		params.setMargins(0, dip2px(15), 0, 0);

		// Styles the vertical divider between the country spinner and the number field as a 1dp by
		// 18dp line.
		TextView split = view.findViewById(R.id.split_line_tv);
		params = (LinearLayout.LayoutParams) split.getLayoutParams();
		params.height = dip2px(18);
		params.width = dip2px(1);
		params.setMargins(dip2px(4), 0, dip2px(5), 0);
		split.setLayoutParams(params);

		EditText mobileTv = view.findViewById(R.id.phone_tv);
		mobileTv.setHint(lang1.mobileTxt());
		// sp2px gives pixels, so the size is passed with COMPLEX_UNIT_PX to avoid scaling it a
		// second time.
		mobileTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14f));
		params = new LinearLayout.LayoutParams(dip2px(185), LinearLayout.LayoutParams.WRAP_CONTENT);
		mobileTv.setLayoutParams(params);

		// 国家码从缓存读取
		String countryStr = BeldelinUtil.readPrefs(mActivity, "beldelin_phone_country", "keys");
		String []countries = countryStr.split("#");
		List<String> strLV = new ArrayList<>();
		for (String country : countries) {
			if (!TextUtils.isEmpty(country)) {
				strLV.add(country);
			}
		}
		if (countries != null && countries.length > 0) {
			countryCodeStr = countries[0];
		}
		final Spinner countryCode = view.findViewById(R.id.country_spinner);
		try {
			// Reads Spinner's private mPopup field by reflection to cap the dropdown at 175dp when
			// there are more than five codes. If the field is missing or is not a ListPopupWindow,
			// the exception is swallowed and the default height stays.
			Field popup = Spinner.class.getDeclaredField("mPopup");
			popup.setAccessible(true);
			ListPopupWindow window = (ListPopupWindow) popup.get(countryCode);
			if (strLV.size() > 5)
				window.setHeight(dip2px(175));
		} catch (Exception e) {
			//ignore
		}
		countryCode.setDropDownHorizontalOffset(dip2px(50));
		countryCode.setDropDownVerticalOffset(dip2px(-1));
		countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1), Color.parseColor("#D6D6D6"), Color.WHITE));

		// Narrows the spinner to 45dp so that only the short code fits beside the number field.
		params = (LinearLayout.LayoutParams) countryCode.getLayoutParams();
		params.width = dip2px(45);
		countryCode.setLayoutParams(params);
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mActivity, adapterLayout, strLV) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView mySpinnerTv = view.findViewById(R.id.spinner_textView);
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					mySpinnerTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
					return view;
				}
				mySpinnerTv.setTextColor(Color.BLACK);
				return view;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				View view;
				TextView mySpinner;
				if (convertView == null) {
					view = getLayoutInflater().inflate(adapterLayout, parent, false);
				} else {
					view = convertView;
				}
				mySpinner = view.findViewById(R.id.spinner_textView);
				mySpinner.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14f));
				mySpinner.setText(getItem(position));
				if("2".equals(BeldelinConf.getParam("loginStyle"))){
					mySpinner.setTextColor(Color.parseColor("#C86500"));
				}else{
					mySpinner.setTextColor(Color.parseColor("#375956"));
				}
				mySpinner.setPadding(dip2px(4), dip2px(6), dip2px(0), dip2px(6));
				//判断UITheme使用情况
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					mySpinner.setTextColor(BeldelinThemeUIManager.getThemeColor());
				}
				return view;
			}
		};
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCode.setAdapter(arrayAdapter);
		countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps countryCodeStr in step with the spinner, so both buttons use the code
				// currently shown.
				countryCodeStr = (String) countryCode.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Both rows reuse the same child ids, such as input_et, bottom_line and left_iv, so each
		// lookup is scoped to its own row to get the right view.
		final RelativeLayout vcode_rl = view.findViewById(R.id.vcode_rl);
		final RelativeLayout code_rl = view.findViewById(R.id.code_rl);
		final EditText usercodeEt = vcode_rl.findViewById(R.id.input_et);
		usercodeEt.setHint(lang1.vCodeTxt());
		final ImageView vcodeIv = vcode_rl.findViewById(R.id.vcode_iv);
		final TextView refresh_tv = vcode_rl.findViewById(R.id.refresh_tv);
		refresh_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity,vcodeIv);
			}
		});
		// Loads the first captcha image immediately; the refresh text loads a new one on demand.
		viewUtils.setImage(mActivity,vcodeIv);

		final EditText codeEt = code_rl.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());
		final TextView btnTv = code_rl.findViewById(R.id.right_tv);
		btnTv.setVisibility(View.VISIBLE);
		btnTv.setText(lang1.sendTxt());
		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {//获取验证码
				final String vcode = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(vcode)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.vCodeErr());
					return;
				}
				mobileStr = mobileTv.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				String regular = BeldelinUtil.getPhoneRegular(mActivity, countryCodeStr);
				if (TextUtils.isEmpty(regular) || !mobileStr.matches(regular)) {
					BeldelinUtil.logd("dfp beldelin", "国家码：" + countryCodeStr + "规则：" + regular);
					BeldelinToastUtil.showMessage(mActivity, lang1.moblieFormatErr());
					return;
				}
				BeldelinUtil.logd("dfp beldelin", "国家码：" + countryCodeStr + "规则：" + regular + mobileStr.matches(regular));
				// Starts the button countdown before the request is sent. The request carries
				// "code-number", for example "86-12345", plus the captcha text.
				refreshCode(btnTv, lang1.sendTxt());
				TorlaRia.getMobileCode(mActivity, "login", countryCodeStr + "-" + mobileTv.getText().toString(), vcode, new TorlaRia.DialogListener() {// 获取验证码的参数
					@Override
					public void onComplete(int pay_code, String b_code) {
						// Any result other than 46 clears lock, ending the countdown, and empties
						// the captcha field. The clearing is posted to the UI thread because the
						// callback is not guaranteed to run on it.
						if (pay_code != 46) {
							System.out.println("beldelin 停止计时");
							lock = false;
							mActivity.runOnUiThread(new Runnable() {
								public void run() {
									usercodeEt.setText("");
								}
							});
						}
					}
				});
			}
		});
		TextView okBtn = view.findViewById(R.id.enter_bt);
		okBtn.setText(lang1.okTxt());
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only checks that the number and SMS code are non-empty; the country pattern is
				// enforced only when a code is requested. confirm_status is always sent as "0".
				mobileStr = mobileTv.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}
				Bundle params = new Bundle();
				params.putString("mobile", countryCodeStr + "-" + mobileStr);
				params.putString("code", mobileCodeStr);
				params.putString("confirm_status", "0");
				phoneApiLogin(params);
			}
		});
		// With a UI theme active, the default colours and backgrounds of the divider, both input
		// rows, the send text and the OK button are replaced with the theme's colours, lines,
		// icons and button background.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			Drawable themeLine = com.torlaria.platform.android.BeldelinThemeUIManager.getLine(getContext());
			int themeColor = com.torlaria.platform.android.BeldelinThemeUIManager.getThemeColor();
			//分割线
			split.setBackgroundColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeColor());
			//输入框
			mobileTv.setTextColor(themeColor);
			mobileTv.setHintTextColor(themeColor);
			view.findViewById(R.id.phone_bottom_line).setBackground(themeLine);
			usercodeEt.setTextColor(themeColor);
			usercodeEt.setHintTextColor(themeColor);
			ImageView left_iv = vcode_rl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getInputIcon(getContext()));
			vcode_rl.findViewById(R.id.bottom_line).setBackground(themeLine);
			refresh_tv.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getRefresh(getContext()));
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			ImageView left_iv1 = code_rl.findViewById(R.id.left_iv);
			left_iv1.setVisibility(View.VISIBLE);
			left_iv1.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getInputIcon(getContext()));
			code_rl.findViewById(R.id.bottom_line).setBackground(themeLine);
			btnTv.setTextColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeTxtRedColor());
			//设置按钮
			okBtn.setBackground(com.torlaria.platform.android.BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			okBtn.setIncludeFontPadding(false);
			okBtn.setTypeface(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeTypefaceRegular());
			okBtn.setTextColor(com.torlaria.platform.android.BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(okBtn);
		}
		// Base-class finishing steps run last, after this page's views are in place.
		requestLayoutImageView();
		setBottomBg();
	}
/**
 * Loads the spinner arrow drawable and sets explicit 10x5dp bounds, which a drawable needs before
 * it can be drawn through setCompoundDrawables.
 */
private Drawable getSpinnerBg(){
	Drawable spinnerBg = ContextCompat.getDrawable(mActivity, R.drawable.spinner_bg);
	spinnerBg.setBounds(0, 0, dip2px(10), dip2px(5));
	return spinnerBg;
}

    /*
     * Runs a password-retrieval flow inside the dialog's mainLayout, one page at a time. Each show
     * method clears mainLayout, inflates a new page, wires back and close buttons and a Next button,
     * and applies theme styling when BeldelinThemeUIManager enables it. The first page sends the user
     * name and code to TorlaRia.findPsw with setup "Setup1". The mobile and email values in the
     * reply decide whether a chooser page, the phone page or the email page comes next. Those pages
     * send "Setup2" with a verify_type and open showChangePsw on success. Every server callback hops
     * back to the UI thread before it touches views.
     */
	
	
	/***********find password *************/
	private void showFindPsdStep1()
	{
		showPage =4;
		// Clearing first means only one page is ever attached, so findViewById calls on the new
		// view cannot pick up old pages' widgets.
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_passsword_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		
		
		// Both rows come from the same included row layout, so the edit text, icon and line inside
		// each must be found through its row, not through view.
		RelativeLayout rl1 = (RelativeLayout)view.findViewById(R.id.user_rl);
		RelativeLayout rl2 = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		
		
		
		
		userEt = (EditText)rl1.findViewById(R.id.input_et);
		userEt.setHint((""+lang1.userNameTxt()+":"));
		
		
		
		
		vcodeEt = (EditText)rl2.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		// Final so the refresh listener below can reload the same image view.
		final ImageView vcodeIv = (ImageView)rl2.findViewById(R.id.vcode_iv);
		final TextView refreshTv = (TextView)rl2.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		// Loads the first image right away, so the page never shows an empty code image before the
		// user taps refresh.
		viewUtils.setImage(mActivity, vcodeIv);
		
		
		View.OnClickListener nextListener = new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				//还未拿到找回的信息 不能去重置密码界面
				if(TextUtils.isEmpty(userEt.getText().toString()))
				{
					BeldelinToastUtil.showMessage(mActivity, lang1.userNameErr());
					return ;
				}
				if(TextUtils.isEmpty(vcodeEt.getText().toString()))
				{
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return ;
				}
				
				Bundle bundle = new Bundle();
				// Stored before the request so the later pages, built from the callback, can reuse
				// the name the user typed.
				userNameStr = userEt.getText().toString();
				bundle.putString("user_name", userNameStr);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup1");
				// The listener's onComplete may arrive off the UI thread, which is why every
				// branch below posts its view work through runOnUiThread.
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(final int code, final String retmsg,
							 final String mobile,  final String email) {
						
						// Any nonzero code stops the flow on this page and shows the server
						// message; only code 0 moves forward.
						if(code!=0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									BeldelinToastUtil.showMessage(mActivity, retmsg);
								}
							});
							
							return ;
						}
						
						// Both contacts present opens the chooser; only one opens its page
						// directly. If both are empty, nothing happens: no page change and no
						// message.
						if(!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(email))
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdStep2(mobile, email,userNameStr);
								}
							});
						}else if(!TextUtils.isEmpty(mobile))
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdByPhone(mobile, userNameStr);
								}
							});
							
						}else if(!TextUtils.isEmpty(email))
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showFindPsdByEmail(email, userNameStr);
								}
							});
							
						}
					}
				});
				
				
			}
		};
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(nextListener);
		nextBtn.setText(lang1.nextBtnTxt());
		
		
		/************theme begin **********/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			int  usColor = BeldelinThemeUIManager.getThemeColor();
			// One icon drawable instance is set on both rows below.
			Drawable icon = BeldelinThemeUIManager.getInputIcon(getContext());
			
			/**第一行**/
			ImageView left1 = (ImageView)rl1.findViewById(R.id.left_iv);
			left1.setVisibility(View.VISIBLE);
			left1.setBackground(icon);
			
			
			/**第二行**/
			ImageView left2 = (ImageView)rl2.findViewById(R.id.left_iv);
			left2.setVisibility(View.VISIBLE);
			left2.setBackground(icon);
			
			
			userEt.setTextColor(usColor);
			userEt.setHintTextColor(usColor);
			userEt.setIncludeFontPadding(false);
			userEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			rl1.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			rl2.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			// vcode
			vcodeEt.setTextColor(usColor);
			vcodeEt.setHintTextColor(usColor);
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			//refresh
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

			
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			// Called last, after the primary text color is set.
			createGradientColorForTextView(nextBtn);
		}
		
		/************theme end **********/
		
		
		requestLayoutImageView();
		// Only this first page calls setBottomBg; the later pages finish with
		// requestLayoutImageView alone.
		setBottomBg();
		
	}
	/*****task for find password step 2**************/
	
	private void showFindPsdStep2(final String mobile,final String email,
			final String username)
	{
		
		showPage =5;
		mainLayout.removeAllViews();
		// Preselects phone, so tapping Next without touching the radio group goes to the phone
		// page.
		checked =1;
		
		
		view = inflate.inflate(R.layout.find_password_step2_layout, null);
		mainLayout.addView(view);
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		RadioGroup  rg = (RadioGroup)view.findViewById(R.id.radioGroup1);
		RelativeLayout.LayoutParams rgLP = (RelativeLayout.LayoutParams)rg.getLayoutParams();
		// The margin is converted from dp to pixels with dip2px, so the 24 dp gap scales with
		// screen density.
		rgLP.setMargins(0, dip2px(24), 0, 0);
		
		RadioButton rb1 = (RadioButton)rg.findViewById(R.id.radioGroupButton0);
		rb1.setText(lang1.findPswByPhoneTxt());
		// Each tag is the value copied into checked when its button is selected: 1 for phone, 2
		// for email.
		rb1.setTag(1);
		// Size is given in pixels because dip2px has already converted 13 dp, so the unit passed
		// must be COMPLEX_UNIT_PX.
		rb1.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
		
		RadioButton rb2 = (RadioButton)rg.findViewById(R.id.radioGroupButton1);
		rb2.setText(lang1.findPswByEmailTxt());
		rb2.setTag(2);
		rb2.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(13));
		
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Casts every child to RadioButton, so the group must contain only radio buttons.
				// For example, selecting the email button makes its tag "2", and parseInt gives
				// checked = 2.
				for(int i=0;i<group.getChildCount();i++)
				{
					RadioButton rb = (RadioButton)group.getChildAt(i);
					if(rb.isChecked())
					{
						checked = Integer.parseInt(""+rb.getTag());
						break;
					}
				}
			}
		});
		
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Any value other than 1 goes to the email page, so no other tag value can open a
				// third path.
				if(checked==1)
				{
					// 根据手机号码找回密码 
					showFindPsdByPhone(mobile, username);
				}else{ 
					// 根据邮箱找回密码
					showFindPsdByEmail(email, username);
				}
				
				
			}
		};
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			// Each button gets its own StateListDrawable. A drawable keeps the state it draws, so
			// sharing one between both buttons would make them show the same checked look.
			StateListDrawable sl1 = new StateListDrawable();
	        
			sl1.addState(new int[]{android.R.attr.state_checked}, BeldelinThemeUIManager.getSelect(getContext()));
	        // A negative attribute matches when the state is absent, so this entry covers the
	        // unchecked look.
	        sl1.addState(new int[]{-android.R.attr.state_checked}, BeldelinThemeUIManager.getUnselect(getContext()));
	        rb1.setButtonDrawable(sl1);
			
	        StateListDrawable sl2 = new StateListDrawable();
	        
	        sl2.addState(new int[]{android.R.attr.state_checked}, BeldelinThemeUIManager.getSelect(getContext()));
	        sl2.addState(new int[]{-android.R.attr.state_checked}, BeldelinThemeUIManager.getUnselect(getContext()));
	        rb2.setButtonDrawable(sl2);
	        
	        rb1.setTextColor(BeldelinThemeUIManager.getThemeColor());
	        rb2.setTextColor(BeldelinThemeUIManager.getThemeColor());
	        
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
		}
		
		/**theme end**/
		
		
		requestLayoutImageView();
	}
	
	
	
	/*************find password by phone*************/
	private void showFindPsdByPhone(String phone,final String userName)
	{
		// Phone and email pages share page number 6.
		showPage =6;
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_password_phone_layout, null);
		mainLayout.addView(view);
		
		
		setLogoTitle(view,lang1.retrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		TextView phoneTv = (TextView)view.findViewById(R.id.phone_tv);
		// Shows the mobile value exactly as it came back from the first step's reply.
		phoneTv.setText((lang1.mobileTxt()+":"+phone));
		
		
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)rl.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		final ImageView vcodeIv = (ImageView)rl.findViewById(R.id.vcode_iv);
		TextView refreshTv =(TextView)rl.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		

		// No empty check is made on the code here; an empty string is sent and the server's reply
		// decides.
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Reads the field set on the first page, not the userName parameter, and leaves
				// the key out when the field is null or empty.
				if(!TextUtils.isEmpty(userNameStr))
				{
					bundle.putString("user_name", userNameStr);
				}
				
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup2");
				// verify_type tells this Setup2 call which contact the code is checked against;
				// the email page sends "email".
				bundle.putString("verify_type", "mobile");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int code, final String retmsg,
							 String mobileNo,  String emailAddr) {
						
						// On success the new page gets the userName parameter passed into this
						// method, not userNameStr.
						if(code==0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
									
								}
							});
							
						}else{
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
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			// The left icon is made visible here only when the theme is on.
			ImageView itemLeftIv = (ImageView)rl.findViewById(R.id.left_iv);
			itemLeftIv.setVisibility(View.VISIBLE);
			itemLeftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			
			phoneTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setIncludeFontPadding(false);
			vcodeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			
			rl.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
			
		}
		
		/**theme end**/
		
		requestLayoutImageView();
	}
	
	/*****find password by email********/
	private void showFindPsdByEmail(String email,final String userName)
	{
		
		showPage =6;
		mainLayout.removeAllViews();
		
		view = inflate.inflate(R.layout.find_password_email_layout, null);
		mainLayout.addView(view);
		
		// Uses the mail-specific title, while the phone page reuses the general retrieveTitle.
		setLogoTitle(view,lang1.mailRetrieveTitle());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		
		setBackBtn(view, backListener);
		
		TextView emailTv = (TextView)view.findViewById(R.id.email_tv);
		// The "Email :" label is a fixed string, not taken from lang1 as the phone label is.
		emailTv.setText("Email :"+email);
		
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.vcode_rl);
		vcodeEt = (EditText)rl.findViewById(R.id.input_et);
		vcodeEt.setHint(lang1.codeTxt());
		
		
		final ImageView vcodeIv = (ImageView)rl.findViewById(R.id.vcode_iv);
		
		
		TextView refrehTv =(TextView)rl.findViewById(R.id.refresh_tv);
		refrehTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);
				
			}
		});
		viewUtils.setImage(mActivity, vcodeIv);
		
		View.OnClickListener nextListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Unlike the phone page, this always sends the userName parameter, even when it is
				// empty.
				bundle.putString("user_name", userName);
				bundle.putString("usercode", vcodeEt.getText().toString());
				bundle.putString("setup","Setup2");
				bundle.putString("verify_type", "email");
				TorlaRia.findPsw(mActivity, bundle, new TorlaRia.FindpswListener() {
					
					@Override
					public void onComplete(int code, final String retmsg,
							 String mobileNo,  String emailAddr) {
						if(code==0)
						{
							mActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									showChangePsw(userName);
									
								}
							});
							
							
							
						}else{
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
		
		TextView nextBtn = (TextView)view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(nextListener);
		
		/**theme begin**/
		if(BeldelinThemeUIManager.isUseUiTheme())
		{
			emailTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			
			// Themed here are only the text and hint colors; typeface and font padding keep the
			// layout defaults.
			vcodeEt.setTextColor(BeldelinThemeUIManager.getThemeColor());
			vcodeEt.setHintTextColor(BeldelinThemeUIManager.getThemeColor());
			
			refrehTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));
			
			// Only the background is set here; the icon's visibility is left as the layout defines
			// it.
			ImageView itemLeftIv = (ImageView)rl.findViewById(R.id.left_iv);
			itemLeftIv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			
			rl.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(nextBtn);
			
		}
		
		
		/**theme end**/
		
		requestLayoutImageView();
	}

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
                registBundle.putString("userpass", psdStr.trim());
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

    /*
     * Builds two pages of a login dialog inside the inherited mainLayout, each one replacing whatever
     * the layout held before. defualLoginDialog resets the icon and color fields and inflates the
     * default layout. It then creates one button for every login method and adds only those switched
     * on by BeldelinConf parameters, walking sorts from its end. The account button switches to
     * simpleLoginPage, which checks the typed credentials and passes them in a Bundle to
     * officalApiLogin. mActivity, lang1, inflate, demins and viewUtils are read but never assigned
     * here, so they must be non-null before either page is built.
     */

	/**
	 * Rebuilds the button page from scratch on every call, so calling it again after
	 * simpleLoginPage returns to a fresh default page.
	 */
	public void defualLoginDialog() {
		// Also drops the tip text and themed divider added by an earlier call, which would
		// otherwise pile up.
		mainLayout.removeAllViews();
		isDefualt = true;
		sorts = BeldelinUtil.getIconsSort();
		view = inflate.inflate(R.layout.defult_login_layout, null);
		strokeColor = 0;
		ggBtnColor = "#DD4B39";
		moreBtnColor = R.drawable.seletor_green;
		fbIcon = R.drawable.fb_defualt;
		ggIcon = R.drawable.google_games;
		klIcon = R.drawable.offical_defualt;
		emailIcon = R.drawable.email_defualt;
		mobileIcon = R.drawable.phone_defualt;
		twiIcon = R.drawable.twi_login;
		heightItem = 45;
		mainLayout.addView(view);
		// A title set before this call is kept; only an empty one falls back to the localized
		// login title.
		if (TextUtils.isEmpty(titleStr)) {
			titleStr = lang1.loginTile();
		}
		setLogoTitle(view, titleStr);
		setCloseBtn(view);
		setHidBackBtn(view);

		ScrollView scrollView = (ScrollView) view.findViewById(R.id.scrollView);
		LinearLayout buttonsLl = (LinearLayout) view.findViewById(R.id.buttons_ll);
		// One LayoutParams instance is shared by every button, so any change to p affects all of
		// them.
		LayoutParams p = new LayoutParams(dip2px(demins.itemWidth),
				dip2px(demins.itemHeight));
		p.setMargins(0, 0, 0, dip2px(10));

		autoRl = newBtnWithIcon(autoBtnColor, strokeColor, ggIcon, lang1.autoLoginBtnTxt());
		autoRl.setLayoutParams(p);
		autoRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Written into the shared params4login field, so the key stays in that Bundle for
				// later uses of it.
				params4login.putString("interfaceStyle", "1");
				TorlaRia.autoLogin(mActivity, params4login, mloginlistener);
			}
		});

		LinearLayout googleBtn = newBtnWithIcon(ggBtnColor, ggStrokeColor, ggIcon, lang1.googleLoginTxt());
		googleBtn.setLayoutParams(p);
		googleBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				googleApiLogin("0");
			}
		});

		LinearLayout facebookBtn = newBtnWithIcon(fbBtnColor, strokeColor, fbIcon, lang1.facebookLoginTxt());
		facebookBtn.setLayoutParams(p);
		facebookBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				facebookApiLogin("0");
			}
		});

		// When the logo is hidden the button is built again with icon 0 and the first instance is
		// discarded before any listener is set on it.
		LinearLayout officalBtn = newBtnWithIcon(ofBtnColor, strokeColor, klIcon, lang1.officalLoginTxt());
		if (BeldelinUtil.isHideOfficalLogo(mActivity)) {
			officalBtn = newBtnWithIcon(ofBtnColor, strokeColor, 0, lang1.officalLoginTxt());
		}
		officalBtn.setLayoutParams(p);
		officalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				simpleLoginPage();
			}
		});

		LinearLayout phoneBtn = newBtnWithIcon(phoneBtnColor, strokeColor, mobileIcon, lang1.messageLoginTxt());
		phoneBtn.setLayoutParams(p);
		phoneBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showPhoneLoginView();
			}
		});

		LinearLayout emailBtn = newBtnWithIcon(emailBtnColor, strokeColor, emailIcon, lang1.emailLoginTxt());
		emailBtn.setLayoutParams(p);
		emailBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showEmailBindView();
			}
		});

		LinearLayout twitterBtn = newBtnWithIcon(emailBtnColor, strokeColor, twiIcon, lang1.twitterLoginTxt());
		twitterBtn.setLayoutParams(p);
		twitterBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				twitterAppLogin("0");
			}
		});

		LinearLayout moreBtn = newBtn(lang1.moreLoginsTxt(), moreBtnColor);
		moreBtn.setLayoutParams(p);
		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moreLoginPage();
			}
		});

		// Add enabled login buttons in reverse sort order; added entries are cleared from sorts
		int count = 0;
		// Buttons appear in reverse array order, and each key needs its parameter to equal "1";
		// for example with sorts ["p#g","p#o"], google_login "1" and account_login "0", index 1 is
		// skipped, index 0 adds Google, and count ends at 1.
		for (int i = sorts.length - 1; i >= 0; i--) {
			String key = sorts[i].split("#")[1];
			switch (key) {
			case "a":
				// Auto login is also left out while isReLogin is true.
				if ("1".equals(BeldelinConf.getParam("auto_login")) && !isReLogin) {
					buttonsLl.addView(autoRl);
					sorts[i] = "";
					count++;
				}
				break;
			case "e":
				if ("1".equals(BeldelinConf.getParam("email_login"))) {
					buttonsLl.addView(emailBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "f":
				if ("1".equals(BeldelinConf.getParam("facebook_login"))) {
					buttonsLl.addView(facebookBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "g":
				if ("1".equals(BeldelinConf.getParam("google_login"))) {
					buttonsLl.addView(googleBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "m":
				if ("1".equals(BeldelinConf.getParam("sms_login"))) {
					buttonsLl.addView(phoneBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "o":
				if ("1".equals(BeldelinConf.getParam("account_login"))) {
					buttonsLl.addView(officalBtn);
					sorts[i] = "";
					count++;
				}
				break;
			case "t":
				if ("1".equals(BeldelinConf.getParam("twitter_login"))) {
					buttonsLl.addView(twitterBtn);
					sorts[i] = "";
					count++;
				}
				break;
			// Keys with no matching case add nothing and leave the entry and count unchanged.
			default:
				break;
			}
		}

		// The scroll area grows by one row per button up to three and is capped from four on:
		// count 2 gives 90 dp, count 4 or more gives 45*4-20 = 160 dp, count 0 gives a zero
		// height.
		int scrollHeight = count >= 4 ? heightItem * 4 - 20 : heightItem * count;
		LayoutParams scrollLp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(scrollHeight));
		scrollLp.setMargins(0, dip2px(20), 0, 0);
		scrollView.setLayoutParams(scrollLp);

		String tip = BeldelinConf.getParam("login_interface_tip");
		// The TextView is built even for an empty tip and is styled by the theme branch either
		// way, but it is added to the page only when the tip has text.
		TextView tipTv = viewUtils.getTextview(tip);
		if (!TextUtils.isEmpty(tip)) {
			mainLayout.addView(tipTv);
		}
		// With the UI theme on, a 1 dp divider inset 18 dp on each side and an empty centered
		// horizontal row are appended below the tip.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			tipTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
			tipTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			tipTv.setIncludeFontPadding(false);
			View line = new View(mActivity);
			LayoutParams lineLp = new LayoutParams(LayoutParams.MATCH_PARENT, dip2px(1));
			lineLp.setMargins(dip2px(18), 0, dip2px(18), 0);
			line.setLayoutParams(lineLp);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			mainLayout.addView(line);
			LinearLayout bottomLl = new LinearLayout(mActivity);
			bottomLl.setOrientation(LinearLayout.HORIZONTAL);
			bottomLl.setGravity(Gravity.CENTER);
			bottomLl.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			mainLayout.addView(bottomLl);
		}
		requestLayoutImageView();
		setBottomBg();
	}

	/**
	 * The color argument works as a key: it is compared with the current color fields to choose a
	 * selector drawable. The Twitter button passes emailBtnColor and so gets the email selector,
	 * while autoBtnColor falls through to parseColor.
	 */
	private LinearLayout newBtnWithIcon(String color, int stroke, int icon,
			String tip) {
		LinearLayout btn = new LinearLayout(mActivity);
		btn.setGravity(Gravity.CENTER_VERTICAL);
		btn.setOrientation(LinearLayout.HORIZONTAL);
		TextView v = new TextView(mActivity);
		v.setBackgroundResource(icon);
		LayoutParams p1 = new LayoutParams(dip2px(demins.iconWidth),
				dip2px(demins.iconHeight));
		p1.setMargins(dip2px(16), 0, 0, 0);
		v.setLayoutParams(p1);
		// Under the UI theme the icon view is built but never attached, so themed buttons show
		// text only.
		if(!BeldelinThemeUIManager.isUseUiTheme()) {
			btn.addView(v);
		}
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		p.setMargins(0, 0, dip2px(39), 0);
		TextView t = new TextView(mActivity);
		t.setLayoutParams(p);
		t.setText(tip);
		t.setGravity(Gravity.CENTER);
		// dip2px gives a pixel size, so the text scales with screen density rather than with the
		// user's font scale.
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(15));
		btn.addView(t);
		if (color.equals(ggBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_google_btn);
		} else if (color.equals(fbBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_facebook_btn);
		} else if (color.equals(phoneBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_mobile_btn);
		} else if (color.equals(emailBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_email_btn);
		} else if (color.equals(ofBtnColor)) {
			btn.setBackgroundResource(R.drawable.seletor_offical_btn);
		} else {
			btn.setBackgroundColor(Color.parseColor(color));
		}
		t.setTextColor(0xffffffff);
		// The theme replaces the row background with one on the text view and removes the 39 dp
		// right margin so the text fills the row; the account button gets its own background.
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			btn.setBackgroundResource(0);
			if(color.equals(ofBtnColor)){
				t.setBackground(BeldelinThemeUIManager.getOfficalLoginBtnBg(getContext()));
			}else {
				t.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			}
			p.setMargins(0,0,0,0);
			t.setLayoutParams(p);
			t.setIncludeFontPadding(false);
			t.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			t.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(t);
		}
		return btn;
	}

	/**
	 * redBtn is a drawable resource id applied as the background of the centered row.
	 */
	private LinearLayout newBtn(String tip, int redBtn) {
		LinearLayout ll = new LinearLayout(mActivity);
		ll.setGravity(Gravity.CENTER);
		TextView t = new TextView(mActivity);
		ll.addView(t);
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(16));
		t.setText(tip);
		t.setTextColor(0xffffffff);
		t.setGravity(Gravity.CENTER);
		ll.setBackgroundResource(redBtn);
		return ll;
	}

	/**
	 * Replaces the page content with the account form; its back button calls onBackPressed instead
	 * of closing the dialog.
	 */
	private void simpleLoginPage() {
		mainLayout.removeAllViews();
		showPage = 10;
		view = inflate.inflate(R.layout.beldelin_simple_login_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.loginTile());
		OnClickListener onClickListener = new OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, onClickListener);
		setHideCloseBtn(view);

		RelativeLayout userNameRl = (RelativeLayout) view
				.findViewById(R.id.userName_rl);
		// Both inputs use the id input_et, so each is looked up inside its own RelativeLayout
		// rather than in view.
		final EditText username = (EditText) userNameRl
				.findViewById(R.id.input_et);
		username.setHint(lang1.userNameTxt());

		RelativeLayout passwordRl = (RelativeLayout) view
				.findViewById(R.id.password_rl);
		final EditText userpass = (EditText) passwordRl
				.findViewById(R.id.input_et);
		userpass.setHint(lang1.passwordTxt());
		userpass.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		setPswState(passwordRl, R.id.right_cb, userpass);

		TextView forgePwdTv = (TextView) view.findViewById(R.id.find_psw_tv);
		forgePwdTv.setText(lang1.forgetPswTxt());
		forgePwdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14));
		forgePwdTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showFindPsdStep1();
			}
		});

		TextView officalBtn = (TextView) view
				.findViewById(R.id.offical_login_tv);
		officalBtn.setText(lang1.signInTxt());
		officalBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The username is sent as typed, while the password is checked for emptiness
				// before it is trimmed, so a password of only spaces passes the check and is sent
				// as an empty string.
				String userName = username.getText().toString();
				if (TextUtils.isEmpty(userName)) {
					BeldelinToastUtil.showMessage(mActivity,
							lang1.userNameErr());
					return;
				}

				String pass = userpass.getText().toString();
				if (TextUtils.isEmpty(pass)) {
					BeldelinToastUtil.showMessage(mActivity,
							lang1.passwordErr());
					return;
				}

				// A new Bundle is built on every tap, so values from earlier attempts never carry
				// over.
				Bundle params = new Bundle();
				params.putString("username", userName);
				params.putString("userpass", pass.trim());
				params.putString("auto_name", TorlaRia.getAutoName());
				params.putString("confirm_status", "0");

				officalApiLogin(params);
			}
		});

		TextView registTv = (TextView) view.findViewById(R.id.regist_tv);
		registTv.setText(lang1.signUpTxt());
		registTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		registTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showSignUpSimple();
			}
		});

		if (isFromFindac||(!showRegist)) {
			registTv.setVisibility(View.GONE);
		} else {
			registTv.setVisibility(View.VISIBLE);
		}
		if(BeldelinThemeUIManager.isUseUiTheme()) {
			// This cast assumes the layout puts registTv directly in a FrameLayout; the height is
			// changed on the existing params object.
			FrameLayout.LayoutParams lp=(FrameLayout.LayoutParams)registTv.getLayoutParams();
			lp.height=dip2px(22);
			registTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			registTv.setIncludeFontPadding(false);
			registTv.setTextColor(BeldelinThemeUIManager.getThemeRegistColor());
			registTv.setBackground(BeldelinThemeUIManager.getRedBtnBg(getContext()));
			ImageView left_iv = (ImageView) userNameRl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			left_iv=(ImageView) passwordRl.findViewById(R.id.left_iv);
			left_iv.setVisibility(View.VISIBLE);
			left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			username.setHintTextColor(BeldelinThemeUIManager.getThemeBlackColor());
			username.setTextColor(BeldelinThemeUIManager.getThemeColor());
			View line=userNameRl.findViewById(R.id.bottom_line);
			line.setVisibility(View.VISIBLE);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			userpass.setHintTextColor(BeldelinThemeUIManager.getThemeBlackColor());
			userpass.setTextColor(BeldelinThemeUIManager.getThemeColor());
			line=passwordRl.findViewById(R.id.bottom_line);
			line.setVisibility(View.VISIBLE);
			line.setBackground(BeldelinThemeUIManager.getLine(getContext()));
			forgePwdTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			// The theme swaps the earlier 14 sp size for 10 sp.
			forgePwdTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(10));
			forgePwdTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			forgePwdTv.setIncludeFontPadding(false);
			officalBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			officalBtn.setIncludeFontPadding(false);
			officalBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			officalBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			createGradientColorForTextView(officalBtn);
		}
		requestLayoutImageView();
		setBottomBg();
	}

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

    /**
     * Shows the first recovery page, where one of five routes is chosen across two radio groups.
     * The Next button dispatches on aChecked, the tag of the checked button.
     */
    public void findAccountStep1() {
        findwaysBack = 1;
        officalback = 1;
        showPage = 17;
        isFromOthers = false;
        // No route is checked on a freshly built page.
        aChecked = 0;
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
                                closePop();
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

    /*
     * Builds the account-recovery screens of a login dialog: a phone verification page, an email
     * verification page and a list of official accounts to pick from. Each page method clears
     * mainLayout, inflates its layout into the shared view field, and records the page in showPage and
     * its back targets in officalback and offListBack. Both verification pages write a code into the
     * caller's Bundle. They then either call findAccountLogin directly when the bundle holds "uid" or
     * isFromOthers is set, or ask TorlaRia.findAccountByInfo for candidate accounts and open the
     * list page when retcode is 0. TorlaRia callbacks go back through runOnUiThread before they
     * touch views, and the chosen account waits in fUName and fhashCode until the list page's next
     * button adds it to the same bundle.
     */

	/**
	 * Builds the phone verification page; params is the caller's bundle, which the confirm button
	 * fills with "code" and "mobile" before passing it on.
	 */
	private void findAccoutByPhone(final Bundle params) {
		showPage = 13;
		officalback = 2;
		offListBack = 1;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.banding_phone_layout, null);
		view.setBackgroundColor(Color.TRANSPARENT);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.findAccountTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout_part1_ll);
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) layout.getLayoutParams();
		// The margin is changed on the existing params object in place, so it applies at the next
		// layout pass.
		params2.setMargins(0, dip2px(15), 0, 0);
		TextView textView = (TextView) view.findViewById(R.id.split_line_tv);
		LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) textView.getLayoutParams();
		params3.height = dip2px(18);
		params3.width = dip2px(1);
		params3.setMargins(dip2px(4), 0, dip2px(5), 0);
		textView.setLayoutParams(params3);

		final EditText phoneEt = (EditText) view.findViewById(R.id.phone_tv);
		phoneEt.setHint(lang1.mobileTxt());
		phoneEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(14.0F));
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(dip2px(185), LinearLayout.LayoutParams.WRAP_CONTENT);
		phoneEt.setLayoutParams(params4);

		// Stored country codes are one '#'-separated string: "86#1" splits into "86" and "1",
		// while "#86" gives an empty first piece, which is dropped from the spinner list.
		String hasReadStr = BeldelinUtil.readPrefs(mActivity, "beldelin_phone_country", "keys");
		String[] countryCodes = hasReadStr.split("#");
		List<String> codeslist = new ArrayList<String>();
		for (String str : countryCodes) {
			if (!TextUtils.isEmpty(str))
				codeslist.add(str);
		}
		// split never returns null or an empty array, so this branch always runs; for "#86" the
		// default is the empty first piece until the spinner reports a selection.
		if (countryCodes != null && countryCodes.length > 0) {
			countryCodeStr = countryCodes[0];
		}

		final Spinner countryCode = (Spinner) view.findViewById(R.id.country_spinner);
		// limit the drop-down height through the spinner's private popup
		try {
			// Reads Spinner's private mPopup field; if the field is absent or is not a
			// ListPopupWindow, the exception is swallowed and the default popup height stays.
			Field mPopup = Spinner.class.getDeclaredField("mPopup");
			mPopup.setAccessible(true);
			ListPopupWindow popupWindow = (ListPopupWindow) mPopup.get(countryCode);
			// With more than five codes the list is capped at 25 * 7 = 175 dp, so it scrolls
			// instead of growing.
			if (codeslist.size() > 5)
				popupWindow.setHeight(dip2px(25 * 7));
		} catch (Exception e) {
		}
		// The drop-down opens 50 dp to the right and 1 dp higher than the 45 dp wide spinner set
		// below.
		countryCode.setDropDownHorizontalOffset(dip2px(50));
		countryCode.setDropDownVerticalOffset(dip2px(-1));
		countryCode.setPopupBackgroundDrawable(BeldelinViewUtils.getGradientDrawable(0, dip2px(1), Color.parseColor("#D6D6D6"), Color.WHITE));

		LinearLayout.LayoutParams countryparam = (LinearLayout.LayoutParams) countryCode.getLayoutParams();
		countryparam.width = dip2px(45);
		countryCode.setLayoutParams(countryparam);

		ArrayAdapter<String> mSpinnerAdapter = new ArrayAdapter<String>(mActivity, R.layout.adapter_mytopactionbar_spinner_item, codeslist) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The closed spinner shows the theme colour when a UI theme is active and black
				// otherwise.
				View v = super.getView(position, convertView, parent);
				TextView tv = (TextView) v.findViewById(R.id.spinner_textView);
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
				} else {
					tv.setTextColor(Color.BLACK);
				}

				return v;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {

				// Reuses convertView when one is given; otherwise inflates the same item layout as
				// getView, so both the closed and the open spinner use R.id.spinner_textView.
				if (convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.adapter_mytopactionbar_spinner_item, parent, false);
				TextView tvn = ((TextView) convertView.findViewById(R.id.spinner_textView));
				tvn.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(15)));
				tvn.setText(getItem(position));
				tvn.setPadding(dip2px(6), dip2px(6), dip2px(0), dip2px(6));
				if (BeldelinThemeUIManager.isUseUiTheme()) {
					tvn.setTextColor(BeldelinThemeUIManager.getThemeColor());
					// Clears the item background only under the theme, so the popup's white
					// rounded drawable shows through.
					tvn.setBackgroundColor(0);
				}
				return convertView;

			}
		};

		mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryCode.setAdapter(mSpinnerAdapter);
		countryCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
				// Keeps countryCodeStr in step with the spinner so that both the regex check and
				// the "code-number" value use the chosen country.
				countryCodeStr = (String) countryCode.getSelectedItem();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final RelativeLayout usercodeLayout = (RelativeLayout) view.findViewById(R.id.vcode_rl);
		RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);
		final EditText usercodeEt = (EditText) usercodeLayout.findViewById(R.id.input_et);
		usercodeEt.setHint(lang1.vCodeTxt());
		final ImageView vcodeIv = (ImageView) usercodeLayout.findViewById(R.id.vcode_iv);
		TextView refreshTv = (TextView) usercodeLayout.findViewById(R.id.refresh_tv);
		refreshTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewUtils.setImage(mActivity, vcodeIv);

			}
		});
		// Loads the first captcha image; the refresh link reloads it into the same ImageView.
		viewUtils.setImage(mActivity, vcodeIv);
		final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());
		final TextView btnTv = (TextView) codeLayout.findViewById(R.id.right_tv);
		btnTv.setVisibility(View.VISIBLE);
		btnTv.setText(lang1.sendTxt());
		btnTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order (captcha, then number, then format), and each failure shows
				// one toast and stops.
				String vcodeStr = usercodeEt.getText().toString();
				if (TextUtils.isEmpty(vcodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.vCodeErr());
					return;
				}
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				String phoneRegex = BeldelinUtil.getPhoneRegular(mActivity, countryCodeStr);
				// If no regex is found for the country, the number counts as badly formatted, so
				// no code can be requested for it.
				if (TextUtils.isEmpty(phoneRegex) || !mobileStr.matches(phoneRegex)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.moblieFormatErr());
					return;
				}
				// refreshCode is called with the button and its label before the request goes out.
				refreshCode(btnTv, lang1.sendTxt());

				// The number is sent as country code, "-", number, for example "86-12345",
				// together with the captcha text.
				TorlaRia.getMobileCode(mActivity, "findaccount", countryCodeStr + "-" + phoneEt.getText().toString(), vcodeStr, new TorlaRia.DialogListener() {

					@Override
					public void onComplete(int retcode, String msg) {

						// Any retcode other than 46 clears the inherited lock flag and empties the
						// captcha input, so a new captcha must be typed; 46 leaves both as they
						// are.
						if (retcode != 46) {
							lock = false;
							// The text change is posted through runOnUiThread because it touches a
							// view from inside a TorlaRia callback.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									usercodeEt.setText("");
								}
							});
						}

					}

				});
			}
		});

		TextView enterBtn = (TextView) view.findViewById(R.id.enter_bt);
		enterBtn.setText(lang1.okTxt());
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm needs only a non-empty number and code; the regex is checked only when a
				// code is requested.
				mobileStr = phoneEt.getText().toString();
				if (TextUtils.isEmpty(mobileStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.mobileErr());
					return;
				}
				mobileCodeStr = codeEt.getText().toString();
				if (TextUtils.isEmpty(mobileCodeStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}

				params.putString("code", mobileCodeStr);
				params.putString("mobile", countryCodeStr + "-" + mobileStr);

				// A bundle that already names a uid, or a dialog opened with isFromOthers, skips
				// the account list and logs in at once.
				if (params.containsKey("uid") || isFromOthers) {
					findAccountLogin(params);
				} else {
					TorlaRia.findAccountByInfo(params, new TorlaRia.FindacountCallback() {

						@Override
						public void onComplete(final int retcode, final String retmsg, final String data) {
							// The result is posted to the UI thread before the page is switched or
							// a toast is shown.
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// retcode 0 opens the account list with the returned data; any
									// other code shows the server message and stays on this page.
									if (retcode == 0) {
										showOfficalListPage(data, params);
									} else {
										BeldelinToastUtil.showMessage(mActivity, retmsg);
									}
								}
							});
						}
					});
				}

			}
		});

		// When a theme is active, inputs, lines, icons and buttons are restyled; otherwise the
		// layout's own styling is used.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int themeColor = BeldelinThemeUIManager.getThemeColor();
			Drawable line = BeldelinThemeUIManager.getLine(getContext());

			Typeface typefaceRegular = BeldelinThemeUIManager.getThemeTypefaceRegular();
			// The split line between the country spinner and the number takes the theme colour.
			textView.setBackgroundColor(BeldelinThemeUIManager.getThemeColor());
			ImageView phone_left_iv = (ImageView) usercodeLayout.findViewById(R.id.left_iv);
			phone_left_iv.setVisibility(View.VISIBLE);
			phone_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			ImageView code_left_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
			code_left_iv.setVisibility(View.VISIBLE);
			code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

			//手机号
			phoneEt.setIncludeFontPadding(false);
			phoneEt.setTypeface(typefaceRegular);
			phoneEt.setTextColor(themeColor);
			phoneEt.setHintTextColor(themeColor);
			view.findViewById(R.id.phone_bottom_line).setBackground(line);
			//验证码
			usercodeEt.setIncludeFontPadding(false);
			usercodeEt.setTypeface(typefaceRegular);
			usercodeEt.setTextColor(themeColor);
			usercodeEt.setHintTextColor(themeColor);
			usercodeLayout.findViewById(R.id.bottom_line).setBackground(line);
			refreshTv.setBackground(BeldelinThemeUIManager.getRefresh(getContext()));

			//手机验证码
			codeEt.setIncludeFontPadding(false);
			codeEt.setTypeface(typefaceRegular);
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			codeLayout.findViewById(R.id.bottom_line).setBackground(line);
			btnTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			btnTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			btnTv.setIncludeFontPadding(false);

			enterBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			enterBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			enterBtn.setIncludeFontPadding(false);
			enterBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			// Gradient styling is applied after the theme colours, so it is the last style set on
			// the button.
			createGradientColorForTextView(enterBtn);

		}
		// Both calls run after the page content is in mainLayout.
		requestLayoutImageView();
		setBottomBg();

	}

	/**
	 * Builds the email verification page; it has no captcha and no format check, and fills the
	 * caller's bundle with "code" and "email".
	 */
	private void findAccoutByEmail(final Bundle params) {
		showPage = 14;
		officalback = 3;
		offListBack = 2;
		mainLayout.removeAllViews();
		view = inflate.inflate(R.layout.find_account_email_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.findAccountTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		};
		setBackBtn(view, backListener);
		RelativeLayout emialLayout = (RelativeLayout) view.findViewById(R.id.email_rl);
		RelativeLayout codeLayout = (RelativeLayout) view.findViewById(R.id.code_rl);
		final EditText eMailEt = (EditText) emialLayout.findViewById(R.id.input_et);
		eMailEt.setHint(lang1.emailTxt());
		final EditText codeEt = (EditText) codeLayout.findViewById(R.id.input_et);
		codeEt.setHint(lang1.codeTxt());

		TextView sendTv = (TextView) codeLayout.findViewById(R.id.right_tv);
		sendTv.setVisibility(View.VISIBLE);
		sendTv.setText(lang1.sendTxt());
		sendTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				emailStr = eMailEt.getText().toString();
				if (TextUtils.isEmpty(emailStr)) {
					BeldelinToastUtil.showMessage(mActivity, lang1.emailErr());
					return;
				}
				// The email request passes no callback, so this button takes no part in the lock
				// or button refresh used by the phone page.
				TorlaRia.getEmailCode(mActivity, "findaccount", eMailEt.getText().toString());

			}
		});
		final TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the code field is checked here; the email text is copied as it stands.
				if (!TextUtils.isEmpty(codeEt.getText().toString())) {
					params.putString("code", codeEt.getText().toString());
					params.putString("email", eMailEt.getText().toString());
				} else {
					BeldelinToastUtil.showMessage(mActivity, lang1.codeErr());
					return;
				}

				// Same routing as the phone page: direct login with a uid or isFromOthers,
				// otherwise an account lookup.
				if (params.containsKey("uid") || isFromOthers) {
					findAccountLogin(params);
				} else {
					TorlaRia.findAccountByInfo(params, new TorlaRia.FindacountCallback() {

						@Override
						public void onComplete(final int retcode, final String retmsg, final String data) {
							mActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// On retcode 0 the list page is built with the same bundle, so
									// it still carries "code" and "email" for findAccountLogin.
									if (retcode == 0) {
										showOfficalListPage(data, params);
									} else {
										BeldelinToastUtil.showMessage(mActivity, retmsg);
									}
								}
							});
						}
					});
				}

			}
		});

		// Theme styling for the email and code inputs, the send link and the next button.
		if (BeldelinThemeUIManager.isUseUiTheme()) {
			int themeColor = BeldelinThemeUIManager.getThemeColor();
			ImageView email_left_iv = (ImageView) emialLayout.findViewById(R.id.left_iv);
			ImageView code_left_iv = (ImageView) codeLayout.findViewById(R.id.left_iv);
			email_left_iv.setVisibility(View.VISIBLE);
			code_left_iv.setVisibility(View.VISIBLE);
			email_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			code_left_iv.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
			eMailEt.setTextColor(themeColor);
			eMailEt.setHintTextColor(themeColor);
			eMailEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			eMailEt.setIncludeFontPadding(false);
			codeEt.setTextColor(themeColor);
			codeEt.setHintTextColor(themeColor);
			codeEt.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			codeEt.setIncludeFontPadding(false);
			emialLayout.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			codeLayout.findViewById(R.id.bottom_line).setBackground(BeldelinThemeUIManager.getLine(getContext()));
			sendTv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
			sendTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			sendTv.setIncludeFontPadding(false);

			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			createGradientColorForTextView(nextBtn);
		}
		requestLayoutImageView();
		setBottomBg();

	}

	/**
	 * Builds the account choice page from the lookup data; offListBack is not touched, so it still
	 * points at the verification page that led here.
	 */
	private void showOfficalListPage(String data, final Bundle params) {

		showPage = 12;
		officalback = 4;
		mainLayout.removeAllViews();
		officalData = data;
		view = inflate.inflate(R.layout.find_account_officallist_layout, null);
		mainLayout.addView(view);
		setLogoTitle(view, lang1.officalListTitleTxt());
		setCloseBtn(view);
		View.OnClickListener backListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		};
		setBackBtn(view, backListener);
		final TextView noticeTv = (TextView) view.findViewById(R.id.loginNotice_tv);
		noticeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(14.0F)));
		noticeTv.setText(lang1.seletWaysNoticeTxt());

		// A new list always starts with no selection, so next cannot reuse a choice from an
		// earlier visit.
		fUName = "";
		fhashCode = "";

		RadioGroup group = (RadioGroup) view.findViewById(R.id.radioGroup1);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) group.getLayoutParams();
		layoutParams.setMargins(0, dip2px(24), 0, 0);
		// formatUserName maps each display name to a value; both go to newRadioButton, and the
		// change listener reads the button's text and tag back out.
		Map<String, String> usermap = formatUserName(officalData);
		for (String username : usermap.keySet()) {
			group.addView(newRadioButton(username, usermap.get(username)));
		}

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button is found by id on the dialog, and its text and tag become
				// fUName and fhashCode.
				RadioButton userRadioBt = (RadioButton) findViewById(group.getCheckedRadioButtonId());
				fUName = userRadioBt.getText().toString();
				fhashCode = userRadioBt.getTag().toString();
			}
		});

		TextView nextBtn = (TextView) view.findViewById(R.id.next_btn);
		nextBtn.setText(lang1.nextBtnTxt());
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both the name and the hash must be set; they are added under "official_hash" and
				// "official_name" before login.
				if ((!TextUtils.isEmpty(fUName)) && (!TextUtils.isEmpty(fhashCode))) {

					params.putString("official_hash", fhashCode);
					params.putString("official_name", fUName);
					findAccountLogin(params);
				} else {
					// This toast uses a fixed string instead of text from lang1.
					BeldelinToastUtil.showMessage(mActivity, "请选择账号");
					return;
				}

			}

		});
		TextView serviceTv = (TextView) view.findViewById(R.id.service_tv);
		serviceTv.setText(lang1.serviceBtnTxt());
		serviceTv.setVisibility(View.VISIBLE);
		serviceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (sp2px(12.0F)));
		serviceTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The service link opens the service page from the account list.
				showServicePage();

			}
		});

		if (BeldelinThemeUIManager.isUseUiTheme()) {
			noticeTv.setIncludeFontPadding(false);
			noticeTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			noticeTv.setTextColor(BeldelinThemeUIManager.getThemeColor());

			nextBtn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
			nextBtn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
			nextBtn.setIncludeFontPadding(false);
			nextBtn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
			createGradientColorForTextView(nextBtn);

			serviceTv.setTextColor(BeldelinThemeUIManager.getThemeBindViewTipsTextColor());
			serviceTv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceSemibold());
			serviceTv.setIncludeFontPadding(false);

		}
		// Unlike the two verification pages, this page does not call setBottomBg after its layout
		// request.
		requestLayoutImageView();
	}

    /*
     * Builds the screens of a login dialog by swapping one inflated layout at a time into the
     * inherited mainLayout. One screen lists account-recovery choices parsed from a JSON string, and
     * another signs in to a chosen official account. There is also a customer-service screen, a popup
     * for typing a UID, and a timed welcome screen with a progress bar that reports its result through
     * a DialogListener. Screens share state through fields: the current view, a page code, the
     * faparams Bundle that gathers request values across screens, the last typed UID, and the progress
     * counter p.
     */
    /**
     * Creates a radio button tagged with the given value, using the alternate selector drawable
     * only when loginStyle is "2". The text size is a pixel value converted from 13 dp, so the
     * system font scale does not change it.
     */
    private RadioButton newRadioButton(String text,String tag){
        RadioButton radioButton = new RadioButton(mActivity);
        if("2".equals(BeldelinConf.getParam("loginStyle"))){
            radioButton.setButtonDrawable(R.drawable.style2_seletor_redio);
        }else{
            radioButton.setButtonDrawable(R.drawable.seletor_redio);
        }
        radioButton.setText(text);
        radioButton.setTag(tag);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,dip2px(20));
        radioButton.setLayoutParams(layoutParams);
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,dip2px(13));
        return radioButton;
    }
    // json array -> map of official name to hash
    private Map<String, String> formatUserName(String str){
        // With a duplicate official name, the later hash overwrites the earlier one. A parse error
        // partway through keeps the entries already read and logs the message.
        Map<String, String>  userHashs = new HashMap<String, String>();
        try{
            JSONArray jsonArray = new JSONArray(str);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                userHashs.put(jsonObject.getString("official"), jsonObject.getString("official_hash"));
            }
        }catch(Exception e){
            BeldelinUtil.logd(getClass().getName(), e.getMessage());
        }
        return userHashs;
    }
    /**
     * Expects a JSON object with an "official" array of {official, official_hash} objects and a
     * "utype" array of strings. Each part is parsed on its own, so a bad or missing part only
     * empties that section.
     */
    private void showFindByOthers(String others){
        // The page code, back target and source flag are stored before the layout is replaced, so
        // back handling sees this screen's values.
        showPage = 16;
        findwaysBack = 2;
        isFromOthers = true;
        this.otherData = others;
        mainLayout.removeAllViews();
        view = inflate.inflate(R.layout.find_account_ways_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view,lang1.otherTitleTxt());
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeldelinLoginDialog4new.this.onBackPressed();
            }
        });
        setCloseBtn(view);
        TextView offical_tv = (TextView) view.findViewById(R.id.offical_tv);
        offical_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(14));
        LinearLayout ways_ll = (LinearLayout) view.findViewById(R.id.ways_ll);
        // Entries come from a HashMap, so the listed official names appear in hash order, not in
        // the order of the JSON array.
        final Map<String, String> user = formatOfficalWays(others);
        for(String name : user.keySet()){
            final String hash = user.get(name);
            ways_ll.addView(newWaysTv(name, hash));
        }
        // With no official entries, both the list and its heading are hidden; the height below is
        // then 0.
        if(user.size()>0){

        }else{
            ways_ll.setVisibility(View.GONE);
            offical_tv.setVisibility(View.GONE);
        }
        // The list height is fixed at 32 dp per entry, for example three names give dip2px(96);
        // each row is wrap-content with a 10 dp top margin, so longer rows are cut by this fixed
        // height.
        ways_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dip2px(user.size()*32)));

        final TextView other_tv = (TextView) view.findViewById(R.id.other_tv);
        other_tv.setPadding(0,dip2px(10),0,0);
        other_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(14));
        LinearLayout ways_other_ll = (LinearLayout) view.findViewById(R.id.ways_other_ll);

        final List<String> utype = formatOtherWays(others);
        for(final String text : utype){
            ways_other_ll.addView(newOtherWaysTv(text));
        }
        // With no other recovery types, only the container is hidden; the other_tv heading stays
        // visible.
        if(utype.size()>0){
        }else{
            ways_other_ll.setVisibility(View.GONE);
        }
        ways_other_ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,dip2px(32*utype.size())));
        TextView service_tv = (TextView) view.findViewById(R.id.service_tv);
        // The cast only holds if service_tv sits directly in a RelativeLayout in
        // find_account_ways_layout; otherwise a ClassCastException is thrown while the screen is
        // built.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) service_tv.getLayoutParams();
        params.setMargins(0, dip2px(20), 0, 0);
        service_tv.setLayoutParams(params);
        service_tv.setText(lang1.serviceBtnTxt());
        service_tv.setVisibility(View.VISIBLE);
        service_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(12));
        service_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showServicePage();
            }
        });

        // Theme colours are applied after all rows exist, so the rows created above keep the
        // colours set in newWaysTv and newOtherWaysTv.
        if(BeldelinThemeUIManager.isUseUiTheme()){
            offical_tv.setTextColor(BeldelinThemeUIManager.getThemeFindaccountViewTextColor());
            other_tv.setTextColor(BeldelinThemeUIManager.getThemeFindaccountViewTextColor());
            ways_ll.setBackgroundColor(BeldelinThemeUIManager.getThemeColorWithAphla(0.1));
            ways_other_ll.setBackgroundColor(BeldelinThemeUIManager.getThemeColorWithAphla(0.1));
            service_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
        }
        requestLayoutImageView();
        setBottomBg();
    }

    /**
     * Builds one underlined, clickable row for an official account. The name and hash are captured
     * per row, so each row sends its own pair.
     */
    private TextView newWaysTv(final String text,final String hash){
        TextView waysTv = new TextView(mActivity);
        LinearLayout.LayoutParams ways_tv_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        ways_tv_params.setMargins(dip2px(10),dip2px(10),0,0);
        waysTv.setLayoutParams(ways_tv_params);
        waysTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        waysTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(13));
        waysTv.setText(text);
        waysTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared faparams Bundle is overwritten on each click, so only the most
                // recently chosen account's values travel on to findAccountSelectWays.
                faparams.putString("official_name", text);
                faparams.putString("official_hash", hash);
                findAccountSelectWays(faparams);
            }
        });
        if(BeldelinThemeUIManager.isUseUiTheme()){
            waysTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
        }
        return waysTv;
    }

    /**
     * Builds one underlined row for a recovery type from the "utype" array and maps its text to a
     * login or binding flow.
     */
    private TextView newOtherWaysTv(final String text){
        TextView otherWaysTv = new TextView(mActivity);
        LinearLayout.LayoutParams other_ways_tv_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        other_ways_tv_params.setMargins(dip2px(10),dip2px(10),0,0);
        otherWaysTv.setLayoutParams(other_ways_tv_params);
        otherWaysTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        otherWaysTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,sp2px(13));
        otherWaysTv.setText(text);
        otherWaysTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact strings facebook, google, email and mobile do anything; any other
                // type is shown but ignores clicks.
                if("facebook".equals(text)){
                    facebookApiLogin("0");
                }else if("google".equals(text)){
                    googleApiLogin("0");
                }else if("email".equals(text)){
                    showEmailBindView();
                }else if("mobile".equals(text)){
                    showPhoneLoginView();
                }
            }
        });
        if(BeldelinThemeUIManager.isUseUiTheme()){
            otherWaysTv.setTextColor(BeldelinThemeUIManager.getThemeColor());
        }
        return otherWaysTv;
    }



    /**
     * Same parsing as formatUserName, but the array is read from the "official" key of a JSON
     * object. A missing key or bad JSON yields an empty map, which hides the official section.
     */
    private Map<String, String> formatOfficalWays(String str){
        Map<String, String>  officalHash = new HashMap<String, String>();
        try{
            JSONObject jsonObject = new JSONObject(str);
            JSONArray officialArray = jsonObject.getJSONArray("official");
            for(int i=0;i<officialArray.length();i++){
                JSONObject object = officialArray.getJSONObject(i);
                officalHash.put(object.getString("official"), object.getString("official_hash"));
            }
        }catch(Exception e){
            BeldelinUtil.logd(getClass().getName(), e.getMessage());
        }
        return officalHash;
    }
    /**
     * Collects the strings of the "utype" array in order. Any parse error stops the loop and keeps
     * the strings read so far.
     */
    private List<String> formatOtherWays(String str){
        List<String> utype = new ArrayList<String>();
        try{
            JSONObject jsonObject = new JSONObject(str);
            JSONArray uTypeArray = jsonObject.getJSONArray("utype");
            for(int i=0;i<uTypeArray.length();i++){
                utype.add(uTypeArray.getString(i));
            }
        }catch(Exception e){
            BeldelinUtil.logd(getClass().getName(), e.getMessage());
        }
        return utype;
    }


    /**
     * Sign-in screen for an official account picked on the recovery list. The given Bundle
     * supplies the name shown as the disabled username hint and receives the password before the
     * API call.
     */
    private void findAccountLogin(final Bundle bundle){
        mainLayout.removeAllViews();
        showPage = 11;
        view = inflate.inflate(R.layout.find_account_login_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view,lang1.loginTile());
        setCloseBtn(view);
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeldelinLoginDialog4new.this.onBackPressed();
            }
        });
        final RelativeLayout user_rl = (RelativeLayout) view.findViewById(R.id.user_rl);
        final RelativeLayout psd_rl = (RelativeLayout) view.findViewById(R.id.psd_rl);

        final EditText user_et = (EditText) user_rl.findViewById(R.id.input_et);
        // The username field is never editable here; when the bundle has no official_name it shows
        // an empty disabled field, and the name travels only inside the bundle.
        if(bundle.containsKey("official_name")){
            user_et.setHint(bundle.getString("official_name"));
        }
        user_et.setEnabled(false);
        final EditText psw_et = (EditText) psd_rl.findViewById(R.id.input_et);
        psw_et.setHint(lang1.passwordTxt());
        psw_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
        setPswState(psd_rl, R.id.right_cb, psw_et);
        final TextView forget_psw_tv = (TextView) view.findViewById(R.id.find_psw_tv);
        forget_psw_tv.setText(lang1.forgetPswTxt());
        forget_psw_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFindPsdStep1();
            }
        });
        final TextView offical_login_tv = (TextView) view.findViewById(R.id.offical_login_tv);
        offical_login_tv.setText(lang1.signInTxt());
        offical_login_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psw = psw_et.getText().toString();
                // The emptiness check runs on the raw text; the stored value is trimmed, so "  abc
                // " is sent as "abc".
                if(TextUtils.isEmpty(psw)){
                    BeldelinToastUtil.showMessage(mActivity, lang1.passwordErr());
                    return;
                }
                // The caller's Bundle is changed in place: password and confirm_status "0" are
                // added to it, so it still carries them after this call returns.
                bundle.putString("password", psw.trim());
                bundle.putString("confirm_status", "0");
                findAccountLoginApi(bundle);
            }
        });
        // Theming touches the icons, underlines, fields and buttons of both input rows; without
        // the theme flag the layout's own styling is kept.
        if(BeldelinThemeUIManager.isUseUiTheme()){
            ImageView left_iv1 = (ImageView) user_rl.findViewById(R.id.left_iv);
            left_iv1.setVisibility(View.VISIBLE);
            left_iv1.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));
            ImageView left_iv2 = (ImageView) psd_rl.findViewById(R.id.left_iv);
            left_iv2.setVisibility(View.VISIBLE);
            left_iv2.setBackground(BeldelinThemeUIManager.getInputIcon(getContext()));

            View bottom1 = user_rl.findViewById(R.id.bottom_line);
            View bottom2 = psd_rl.findViewById(R.id.bottom_line);

            bottom1.setBackground(BeldelinThemeUIManager.getLine(getContext()));
            bottom2.setBackground(BeldelinThemeUIManager.getLine(getContext()));

            user_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            user_et.setTextColor(BeldelinThemeUIManager.getThemeColor());
            user_et.setIncludeFontPadding(false);
            user_et.setHintTextColor(BeldelinThemeUIManager.getThemeColor());

            psw_et.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            psw_et.setTextColor(BeldelinThemeUIManager.getThemeColor());
            psw_et.setIncludeFontPadding(false);
            psw_et.setHintTextColor(BeldelinThemeUIManager.getThemeColor());

            forget_psw_tv.setTextColor(BeldelinThemeUIManager.getThemeTxtRedColor());
            forget_psw_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            forget_psw_tv.setIncludeFontPadding(false);

            offical_login_tv.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(getContext()));
            offical_login_tv.setIncludeFontPadding(false);
            offical_login_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            offical_login_tv.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            createGradientColorForTextView(offical_login_tv);
        }
        requestLayoutImageView();
        setBottomBg();
    }

    /**
     * Shows the service contact text and an email address, taken from the app metadata key
     * Beldelin.serviceEmail when present, otherwise a built-in default.
     */
    private void showServicePage(){
        serviceBack = showPage;
        showPage = 18;
        mainLayout.removeAllViews();
        view = inflate.inflate(R.layout.service_layout, null);
        mainLayout.addView(view);
        setLogoTitle(view,lang1.connetServiceTxt());
        setCloseBtn(view);
        // findViewById is called on the dialog, not on view; it finds these ids only because view
        // was already added to mainLayout above.
        TextView content_tv = (TextView) findViewById(R.id.content_tv);
        content_tv.setText(lang1.serviceNotice());
        TextView service_email_tv = (TextView) findViewById(R.id.service_email_tv);
        if(BeldelinProxy.getInstance().getMetaData().containsKey("Beldelin.serviceEmail")){
            service_email_tv.setText(BeldelinProxy.getInstance().getMetaData().getString("Beldelin.serviceEmail"));
        }else{
            service_email_tv.setText("service@support.example");
        }
        setBackBtn(view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BeldelinLoginDialog4new.this.onBackPressed();
            }
        });
        if(BeldelinThemeUIManager.isUseUiTheme()){
            content_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            content_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            content_tv.setIncludeFontPadding(false);

            service_email_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            service_email_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceSemibold());
            service_email_tv.setIncludeFontPadding(false);
        }
        requestLayoutImageView();
        setBottomBg();
    }

    /**
     * Posted to the UI thread so it can be called from any thread. It dismisses only the most
     * recently created popup, and does nothing when none exists or it is already hidden.
     */
    private void closePop(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(customPopWindow!=null){
                    if(customPopWindow.isShowing()){
                        customPopWindow.dismiss();
                    }

                }
            }
        });
    }
    /**
     * Builds a new EditText and popup on every call and replaces customPopWindow, anchoring the
     * popup 10 px below the given view. Because the work runs through runOnUiThread, it may be
     * called from a background thread.
     */
    private void showPop(final View view){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final EditText uid_et = new EditText(mActivity);
                uid_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
                uid_et.setBackgroundColor(Color.parseColor("#FFF4EA"));
                uid_et.setTextColor(Color.BLACK);
                uid_et.setGravity(Gravity.CENTER);
                uid_et.setHint(lang1.inputUidTxt());
                uid_et.setPadding(dip2px(4),dip2px(4),dip2px(4),dip2px(4));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                uid_et.setLayoutParams(params);
                if(!TextUtils.isEmpty(uidTxt)){
                    uid_et.setText(uidTxt);
                }
                uid_et.setFocusable(true);
                uid_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Empty text is not saved, so clearing the field keeps the last non-empty
                        // UID in uidTxt for the next popup.
                        if(!TextUtils.isEmpty(uid_et.getText().toString())){
                            uidTxt = uid_et.getText().toString();
                        }
                    }
                });
                customPopWindow = new CustomPopWindow.Builder(mActivity)
                        .setView(uid_et)
                        .setWidthAndHeight(dip2px(220), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .setBackGroundLevel(0.7f)
                        .setOutsideTouchable(false)
                        .create();
                // Focus and INPUT_METHOD_NEEDED are set so the EditText inside the popup can
                // receive focus and show the soft keyboard.
                customPopWindow.setFocusable(true);
                customPopWindow.setOutsideTouchable(false);
                customPopWindow.setInputMethodMode(customPopWindow.INPUT_METHOD_NEEDED);
                customPopWindow.showAsDropDown(view, 0, 10);
                customPopWindow.update();
            }
        });
    }
    /**
     * Welcome screen that reports one of three codes to the callback and then dismisses: 0 when
     * the timer fires after 1500 ms, 1 for the convert button, 2 for the logout button. The
     * Handler uses the calling thread's Looper, so this must run on a thread that has one,
     * normally the UI thread.
     */
    public void showLoginProgressBar(final TorlaRia.DialogListener callback){
        mainLayout.removeAllViews();
        setmWidth(330);
        setbackground();
        view = inflate.inflate(R.layout.login_progress_layout, null);
        mainLayout.setPadding(0,dip2px(6),0,dip2px(0));
        mainLayout.addView(view);
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                // Message 0 is the auto-finish; message 1 pushes the current p value to the
                // progress bar.
                switch (msg.what) {
                    case 0:
                        callback.onComplete(0, "");
                        dismiss();
                        break;
                    case 1:
                        pb.setProgress(p);
                        break;
                    default:
                        break;
                }
            }
        };
        TextView uid_tv = (TextView) view.findViewById(R.id.uid_tv);
        uid_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(12));
        uid_tv.setText("UID："+ BeldelinUtil.getSimplifiedUid(TorlaRia.getUserId()));
        setLogoTitle(view, getWelcomeTxt().toString());
        setHideCloseBtn(view);
        setHidBackBtn(view);
        TextView offical_binded_btn = (TextView) view.findViewById(R.id.offical_binded_btn);
        offical_binded_btn.setText(lang1.conversGaTxt());
        offical_binded_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(1,"转化为Nimbus账号");
                // Removing message 0 before dismissing stops the timer from also calling
                // onComplete(0), so the callback gets exactly one result.
                handler.removeMessages(0);
                dismiss();
            }
        });
        // The convert button is shown only when loginType is "2" or "6" and the user entity has no
        // official name, email or mobile; any one of those hides it.
        if(!TextUtils.isEmpty(TorlaRia.getUserEntity().getOfficialName())
                ||!TextUtils.isEmpty(TorlaRia.getUserEntity().getEmail())
                ||!TextUtils.isEmpty(TorlaRia.getUserEntity().getMobile())
                ||((!"2".equals(loginType))&&(!"6".equals(loginType)))) {
            offical_binded_btn.setVisibility(View.GONE);
        }
        TextView change_account_btn = (TextView) view.findViewById(R.id.change_account_btn);
        change_account_btn.setText(lang1.logoutTxt());
        change_account_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onComplete(2,"登出");
                handler.removeMessages(0);
                dismiss();
            }
        });
        createProgressBar(getContext(),330);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starting from p = 0, each pass adds 50 and sleeps 50 ms, giving 31 updates that
                // end with p at 1550. Because p is never reset, a second call starts from the old
                // value.
                while(p <= 1500){
                    p+=50;
                    try {
                        //1.5秒加载完毕
                        Thread.sleep(50);
                    } catch (Exception e) {
                    }
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }).start();
        // The auto-finish is timed separately from the update thread, so the dialog may close
        // before the last progress update arrives; the buttons cancel only this message.
        handler.sendEmptyMessageDelayed(0, 1500);
        if(BeldelinThemeUIManager.isUseUiTheme()){
            uid_tv.setTextColor(BeldelinThemeUIManager.getThemeColor());
            uid_tv.setIncludeFontPadding(false);
            uid_tv.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());

            offical_binded_btn.setBackground(BeldelinThemeUIManager.getBtnPrimaryBg(mActivity));
            offical_binded_btn.setTextColor(BeldelinThemeUIManager.getThemeBtnPrimaryTextColor());
            offical_binded_btn.setIncludeFontPadding(false);
            offical_binded_btn.setTypeface(BeldelinThemeUIManager.getThemeTypefaceRegular());
            createGradientColorForTextView(offical_binded_btn);

            change_account_btn.setBackground(BeldelinThemeUIManager.getRedBtnBg(getContext()));
            change_account_btn.setTextColor(BeldelinThemeUIManager.getThemeRegistColor());
            change_account_btn.setGravity(Gravity.CENTER);
        }
        requestLayoutImageView();
        moveBackgroundUp();
    }
    /**
     * The template comes from the last_login_type preference. temp and auto use a template with an
     * empty channel; fb, gg and twi insert a fixed service name; any other value inserts the user
     * name with a user template.
     */
    private SpannableStringBuilder getWelcomeTxt(){
        String channel = "";
        String name = "";
        String type = BeldelinUtil.readPrefs(mActivity, "loginCofig", "last_login_type");

        switch(type){
            case "temp":
            case "auto":
                name = lang1.welcomeAuto();
                break;
            case "fb":
                channel = "Facebook";
                name = lang1.welcomeTxt();
                break;
            case "gg":
                channel = "Google";
                name = lang1.welcomeTxt();
                break;
            case "twi":
                channel = "Twitter";
                name = lang1.welcomeTxt();
                break;
            default:
                channel = TorlaRia.getUname();
                name = lang1.welcomeUser();
                break;
        }

        // The colour span is placed by the template's first "{". For example, in "Hi {channel}!"
        // the brace is at index 3, and the channel "Google" has 6 characters, so the span covers
        // [3, 9), exactly "Google".
        String welcome = name.replace("{channel}",channel);
        SpannableStringBuilder ssb = new SpannableStringBuilder(welcome);

        try {
            // the channel sits where the placeholder started in the template
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F4A261")),name.indexOf("{"),name.indexOf("{")+channel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){
            ssb = new SpannableStringBuilder(welcome);
        }
        return ssb;
    }

    /**
     * Joins txt and name into one string and colours each part. For example, txt "ID:" and name
     * "abc" get spans [0, 3) and [3, 6). An invalid colour string makes parseColor throw, and the
     * plain joined text is returned.
     */
    private SpannableStringBuilder getUsername(String txt,String name,String channelColor,String nameColor){
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        try {
            ssb.append(txt);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(channelColor)),0,txt.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.append(name);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor(nameColor)),txt.length(),txt.length()+name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }catch (Exception e){
            ssb = new SpannableStringBuilder(txt+name);
        }
        return ssb;
    }

    /*
     * Drives the login dialog's network side and its back-key navigation. Each login or registration
     * method tags the request with an interfaceStyle, calls the matching TorlaRia API and handles
     * the result on the UI thread. A return code of 0 reports success to listener and closes the
     * dialog. A code of 100 marks the same Bundle as confirmed and opens a DialogActivity, whose OK
     * button sends that Bundle back through the same method. Any other code shows the message as a
     * toast. onBackPressed reads showPage and the find-account back markers to pick the page to show
     * next.
     */

	/**
	 * The cofirm value becomes confirm_status; the confirm dialog calls this again with "1".
	 */
	public void facebookApiLogin(String cofirm) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", cofirm);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.facebookAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The success branch calls the listener before setting islogin, and
						// dismiss() comes last. Moving dismiss() above the islogin assignment
						// would send an extra -101 "login cancel".
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							// The captured Bundle is changed in place, so the retry started from
							// DialogActivity carries confirm_status "1".
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("facebook", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	/**
	 * Handles results the same way as facebookApiLogin, with the channel tag "twitter"; cancelling
	 * its confirm dialog also clears cookies.
	 */
	private void twitterAppLogin(String confirmStatus) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", confirmStatus);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.twitterLogin(mActivity, params, new TorlaRia.LoginListener() {

			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("twitter", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	public void googleApiLogin(String cofirm) {
		final Bundle params = new Bundle();
		params.putString("confirm_status", cofirm);
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.googleAppLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("google", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		}, false);
	}

	/**
	 * Writes interfaceStyle into the caller's Bundle, so the caller sees the change. A confirmed
	 * retry passes the same Bundle back here, and the value is simply written again.
	 */
	public void officalApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.officalLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("offical", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);
						}
					}
				});
			}
		});
	}

	public void findAccountLoginApi(final Bundle params) {
		// Unlike the other login methods, this callback runs on whatever thread the API uses and
		// does not hop to the UI thread before dismissing or starting the confirm activity.
		TorlaRia.findAccountLogin(params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(int retCode, String retMsg, BeldelinEntity entity) {
				if (retCode == 0) {
					listener.onComplete(0, retMsg, entity);
					islogin = true;
					dismiss();
				} else if (retCode == 100) {
					params.putString("confirm_status", "1");
					DialogActivity activity = new DialogActivity("findAccountLogin", retMsg, params);
					BeldelinActivityUtil.start(mActivity, activity);
				} else {
					BeldelinToastUtil.showMessage(mActivity, retMsg);
					listener.onComplete(retCode, retMsg, null);
				}
			}
		});
	}
	
	/**
	 * Show the popwindow
	 * 
	 * @param msg
	 * @param anchorView
	 */
	private void showPop(final String msg, final View anchorView) {
		// Posts to the UI thread so callers may trigger the popup from any thread.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				TextView tv = new TextView(mActivity);
				tv.setBackgroundColor(Color.parseColor("#FFF4EA"));
				tv.setText(msg);
				// Sizes go through dip2px, and setTextSize uses COMPLEX_UNIT_PX so the converted
				// value is not scaled a second time.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER);
				tv.setPadding(dip2px(4), dip2px(4), dip2px(4), dip2px(4));
				tv.setLayoutParams(new LinearLayout.LayoutParams(dip2px(210), LinearLayout.LayoutParams.WRAP_CONTENT));

				// Outside touches close the popup, and the reference is kept so closePop can
				// remove it when going back.
				customPopWindow = new CustomPopWindow.Builder(mActivity).setView(tv).setWidthAndHeight(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
						.setBackGroundLevel(0.7f).setOutsideTouchable(true).create();
				// Drops the popup below the anchor view, shifted 10 pixels down and not shifted
				// sideways.
				customPopWindow.showAsDropDown(anchorView, 0, 10);
			}
		});	
	}

	/**
	 * 注册请求
	 * 
	 * @param params
	 */
	public void registApi(final Bundle params) {
		// Sends no interfaceStyle and ignores isReLogin, unlike the login calls.
		TorlaRia.officalRegist(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {

							// BI 上报
							BeldelinBIDataReportManager.reportRegistComplete(mActivity);

							// The registration toast appears only on code 0, after the BI report
							// and before the listener is told.
							BeldelinToastUtil.showMessage(mActivity, lang1.registSucNotice());
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("regist", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							// On failure the code is put before the message, for example "(5)"
							// followed by the text for code 5, and the listener is not called.
							BeldelinToastUtil.showMessage(mActivity, "(" + retCode + ")" + retMsg);

						}
					}
				});
			}
		});
	}

	public void phoneApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.mobileLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("mobile", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});

			}
		});
	}

	/**
	 * 邮箱登陆api 请求
	 * 
	 * @param params
	 */
	public void emailApiLogin(final Bundle params) {
		params.putString("interfaceStyle", "1");
		if (isReLogin) {
			params.putString("interfaceStyle", "2");
		}
		TorlaRia.emailLogin(mActivity, params, new TorlaRia.LoginListener() {
			@Override
			public void onComplete(final int retCode, final String retMsg, final BeldelinEntity beldelinEntity) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (retCode == 0) {
							listener.onComplete(0, retMsg, beldelinEntity);
							islogin = true;
							dismiss();
						} else if (retCode == 100) {
							params.putString("confirm_status", "1");
							DialogActivity activity = new DialogActivity("email", retMsg, params);
							BeldelinActivityUtil.start(mActivity, activity);
						} else {
							BeldelinToastUtil.showMessage(mActivity, retMsg);
							listener.onComplete(retCode, retMsg, null);

						}
					}
				});
			}
		});
	}

	@Override
	public void dismiss() {
		// Any close that comes before a successful login is reported as code -101. This includes a
		// back press on the default page when canClose is true.
		if (listener != null && !islogin) {
			listener.onComplete(-101, "login cancel", null);
		}
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		// The base handler runs first; the page switch is then posted to the UI thread, so it runs
		// after the current back event has finished.
		super.onBackPressed();
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Pages 2, 3, 4, 10 and 17 return to the default or main login page and close any
				// popup. Pages 5, 6 and 9 return to find-password step 1. Pages 7 and 8 return to
				// a login page but leave the popup open.
				switch (showPage) {
				case 2:
				case 3:
				case 4:
				case 10:
				case 17:
					// Clears the find-account origin flag when leaving these pages, so a later
					// visit does not think it came from find-account.
					if (isFromFindac) {
						isFromFindac = false;
					}
					if (isDefualt) {
						defualLoginDialog();
					} else {
						beldelinLoginPage();
					}
					closePop();
					break;
				case 5:
				case 6:
					showFindPsdStep1();
					break;
				case 7:
				case 8:
					if (isDefualt) {
						defualLoginDialog();
					} else {
						beldelinLoginPage();
					}

					break;
				case 9:
					showFindPsdStep1();
					break;
				case 11:
					if (officalback == 1) {
						findAccountStep1();
					} else if (officalback == 2) {
						findAccoutByPhone(faparams);
					} else if (officalback == 3) {
						findAccoutByEmail(faparams);
					} else if (officalback == 4) {
						showOfficalListPage(officalData, faparams);
					}
					break;
				case 12:
					// Any value other than 1, including the starting 0, goes back to the email
					// find-account page.
					if (offListBack == 1) {
						findAccoutByPhone(faparams);
					} else {
						findAccoutByEmail(faparams);
					}
					break;
				case 13:
				case 14:
					findAccountSelectWays(faparams);
					break;
				case 15:
					// Only the value 2 returns to the other-ways page, rebuilt from otherData;
					// every other value falls back to step 1.
					if (findwaysBack == 2) {
						showFindByOthers(otherData);
					} else {
						findAccountStep1();
					}
					break;
				case 16:
					findAccountStep1();
					break;
				case 18:
					if (serviceBack == 15) {
						findAccountSelectWays(faparams);
					} else if (serviceBack == 12) {
						showOfficalListPage(officalData, faparams);
					} else if (serviceBack == 16) {
						showFindByOthers(otherData);
					} else {
						findAccountStep1();
					}
					break;
				default:
					if (canClose) {
						dismiss();
					}
					break;
				}
			}
		});
	}

	/**
	 * A hosted activity used only to show the confirmation dialog. It keeps the channel tag, the
	 * server message and the Bundle already marked confirm_status "1".
	 */
	class DialogActivity extends BeldelinActivityControl {

		String channel;
		String msg;
		Bundle params;

		DialogActivity(String channel, String msg, Bundle params) {
			this.channel = channel;
			this.msg = msg;
			this.params = params;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			showConfirmdDialog(channel, msg, params);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		/**
		 * The activity finishes on either button, so it lives only as long as the dialog does.
		 */
		private void showConfirmdDialog(final String channel, String message, final Bundle params) {
			BeldelinDialog dialog = new BeldelinDialog(activity);
			dialog.setMessage(message);
			dialog.setNegativeButton(lang1.cancelTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					activity.finish();
					// Only the Twitter channel clears cookies on cancel; every cancel reports -101
					// "user cancel." when a listener is set.
					if ("twitter".equals(channel)) {
						BeldelinUtil.cleanCookie(mActivity);
					}
					if (listener != null) {
						listener.onComplete(-101, "user cancel.", null);
					}
				}
			});
			dialog.setPositiveButton(lang1.okTxt(), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The channel is always one of the literal tags passed by the API methods
					// above, so the String switch never sees null.
					switch (channel) {
					case "offical":
						officalApiLogin(params);
						break;
					case "twitter":
						// The three social logins take only the status string, so a retry builds a
						// fresh Bundle that carries confirm_status "1".
						twitterAppLogin(params.getString("confirm_status"));
						break;
					case "facebook":
						facebookApiLogin(params.getString("confirm_status"));
						break;
					case "google":
						googleApiLogin(params.getString("confirm_status"));
						break;
					case "mobile":
						phoneApiLogin(params);
						break;
					case "email":
						emailApiLogin(params);
						break;
					case "regist":
						registApi(params);
						break;
					case "findAccountLogin":
						findAccountLoginApi(params);
						break;
					// An unknown tag starts no request; the activity is still finished below.
					default:
						break;
					}
					// Finishes right after starting the retry. The retry result arrives later
					// through the same callback and may open a new DialogActivity if the server
					// again returns code 100.
					activity.finish();
				}
			});
			dialog.show();
		}
	}
}
