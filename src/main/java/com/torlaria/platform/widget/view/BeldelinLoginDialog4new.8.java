/*
 * Builds the screens of a login dialog by swapping one inflated layout at a time into the
 * inherited mainLayout. One screen lists account-recovery choices parsed from a JSON string, and
 * another signs in to a chosen official account. There is also a customer-service screen, a popup
 * for typing a UID, and a timed welcome screen with a progress bar that reports its result through
 * a DialogListener. Screens share state through fields: the current view, a page code, the
 * faparams Bundle that gathers request values across screens, the last typed UID, and the progress
 * counter p.
 */
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeldelinLoginDialog4new extends BeldelinBaseAppDialog4new {

    Activity mActivity;

    SwiftLang lang1;

    LayoutInflater inflate;

    View view;

    /**
     * Page code for the screen now showing; each screen method sets it before rebuilding the
     * layout, for example 16 for the recovery-choice list and 11 for the official-account sign-in.
     */
    private int showPage = 0;

    int findwaysBack = 0;

    /**
     * Raw JSON string last passed to showFindByOthers, kept after the recovery-choice screen is
     * built.
     */
    String otherData = "";

    /**
     * Request values shared between screens; newWaysTv writes the chosen official name and hash
     * into it, so it must be assigned before any of those rows is clicked.
     */
    Bundle faparams;

    /**
     * Read once when the dialog is constructed, so later changes to the config value do not reach
     * an open dialog; showLoginProgressBar compares it with "2" and "6".
     */
    String loginType = BeldelinConf.getParam("login_interface");

    private CustomPopWindow customPopWindow;
    boolean isFromOthers = false;
    /**
     * Last non-empty text typed into the UID popup, restored each time showPop builds a new popup.
     */
    String uidTxt = "";
    /**
     * Counter that only grows; the background loop in showLoginProgressBar raises it and the
     * handler pushes its value on each update message.
     */
    int p = 0;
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

}
