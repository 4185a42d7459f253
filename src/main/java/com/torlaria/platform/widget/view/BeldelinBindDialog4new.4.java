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
package com.torlaria.platform.widget.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldelin.sdk.R;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinThemeUIManager;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.widget.pickerview.builder.OptionsPickerBuilder;
import com.torlaria.platform.widget.pickerview.listener.OnOptionsSelectListener;
import com.torlaria.platform.widget.pickerview.view.BasePickerView;
import com.torlaria.platform.widget.pickerview.view.OptionsPickerView;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Depends on bindDialog, lang, mActivity and viewUtils being assigned before showSignUpDetial
 * runs, because none of them is set in this class. mainLayout and the layout helpers such as
 * setLogoTitle, setCloseBtn, dip2px and setBottomBg come from BeldelinBaseAppDialog4new.
 */
public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {

    //当前显示的页面 8.无界注册


    private int showPage=0;

    BeldelinBindDialog4new bindDialog;
    SwiftLang lang;
    Activity mActivity;
    View view;





    //绑定后关闭弹窗
    public static boolean closeAfterBind;

    //国家列表
    List<String> mCountryItems;
    //密保列表
    List<String> mQuestionItems;
    //国家code
    HashMap<String,String> mCountryAnswer;

    //性别
    public int checked=0;

    /**
     * Supplies the bottom tip TextView that showSignUpDetial appends below the form.
     */
    BeldelinNewViewUtils viewUtils;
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
}
