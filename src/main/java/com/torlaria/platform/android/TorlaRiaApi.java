/*
 * Account-binding calls for games: each method passes its arguments, in a Bundle or one by one, to
 * TorlaRia to request codes, to bind and unbind email and mobile, to bind an official account
 * and to convert an account. Results arrive only through the listener passed in. bindGaAccount and
 * conversGaAcount exclude each other through login_interface: the values 6 and 2 allow conversion
 * and reject binding, and any other value does the reverse.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.os.Bundle;

/**
 * 账号绑定相关接口
 */
public class TorlaRiaApi {

    /**
     * 获取邮箱绑定验证码
     * @param activity
     * @param email
     * @param listener 验证码获取监听
     */
    public static void getEmailCode(Activity activity,String email,final TorlaRia.DialogListener listener){
        // Requests a code for the bind purpose; the empty argument is passed through unchanged.
        TorlaRia.getEmailCode(activity,"bind",email,"",listener);
    }

    /**
     * 邮箱绑定
     * @param activity
     * @param email
     * @param code
     * @param listener 绑定结果监听
     */
    public static void bindEmail4UserCenter(Activity activity,String email,String code,TorlaRia.LoginListener listener){
        Bundle extra = new Bundle();
        extra.putString("email",email);
        extra.putString("code",code);
        // Email and code travel in a Bundle under the keys email and code; every bind and unbind
        // call in this class passes the same true flag.
        TorlaRia.emailBind(activity, extra,true,listener);
    }

    /**
     * The same string as the email key put into the bind Bundle.
     */
    public static final String UnBindEmail = "email";

    /**
     * 邮箱解绑
     * @param activity
     * @param email
     * @param listener 解绑结果监听
     */
    public static void unBindEmail4UserCenter(Activity activity,String email,TorlaRia.LoginListener listener){
        TorlaRia.emailUnbind(activity,true,email,null,listener);
    }

    /**
     * 获取手机绑定验证码
     * @param activity
     * @param mobile
     * @param areaCode
     * @param listener 验证码获取监听
     */
    public static void getMobileCode(Activity activity,String mobile,String areaCode,final TorlaRia.DialogListener listener){
        // Same flow as getEmailCode, with the area code sent along with the number.
        TorlaRia.getMobileCode(activity,"bind",mobile,areaCode, listener);
    }

    public static void getUnbindCode(Activity activity,String account,String areaCode,final TorlaRia.DialogListener listener){
        // Unlike the other code requests, no purpose string is passed; account and areaCode go
        // through as given.
        TorlaRia.getUnbindCode(activity,account,areaCode,listener);
    }

    /**
     * 手机绑定
     * @param activity
     * @param mobile
     * @param code
     * @param listener 绑定结果监听
     */
    public static void bindMobile4UserCenter(Activity activity,String mobile,String code,TorlaRia.LoginListener listener){
        Bundle extra = new Bundle();
        extra.putString("mobile",mobile);
        extra.putString("code",code);
        TorlaRia.mobileBind(activity, extra,true,listener);
    }

    /**
     * The same string as the mobile key put into the bind Bundle.
     */
    public static final String UnBindMobile = "mobile";

    /**
     * 手机解绑
     * @param activity
     * @param mobile
     * @param listener 解绑结果监听
     */
    public static void unBindMobile4UserCenter(Activity activity,String mobile,TorlaRia.LoginListener listener){
        TorlaRia.mobileUnbind(activity,true,mobile,null,listener);
    }

    /**
     * 绑定账号
     * @param activity
     * @param username
     * @param userpass
     * @param bindconfirm 操作类型
     */
    public static void bindGaAccount(final Activity activity, String username, String userpass, String bindconfirm, TorlaRia.LoginListener listener){
        // Binding is refused with -1 and a null third argument when login_interface is 6 or 2; a
        // missing value passes this check.
        if ("6".equals(BeldelinConf.getParam("login_interface")) ||"2".equals(BeldelinConf.getParam("login_interface"))) {
            if(listener != null){
                listener.onComplete(-1, "error: login_interface is wrong. ",null);
            }
            return;
        }
        Bundle params = new Bundle();
        params.putString("username", username);
        params.putString("userpass", userpass);
        // isbindtype is always 1 here, while bindconfirm comes from the caller.
        params.putString("isbindtype", "1");
        params.putString("bindconfirm", bindconfirm);//操作类型
        TorlaRia.officalBind(activity, params, listener);
    }

    /**
     * 转换账号
     * @param newUserName
     * @param newPassword
     */
    public static void conversGaAcount(String newUserName,String newPassword,TorlaRia.LoginListener listener){
        // Conversion runs only for login_interface 6 or 2; any other value, including none,
        // reports -1 to the listener.
        if ("6".equals(BeldelinConf.getParam("login_interface")) ||"2".equals(BeldelinConf.getParam("login_interface"))) {
            Bundle parames = new Bundle();
            parames.putString("new_user_name", newUserName);
            parames.putString("new_password", newPassword);
            TorlaRia.conversGaAcount(parames,listener);
        }else{
            if(listener != null){
                listener.onComplete(-1, "error: login_interface is wrong. ",null);
            }
        }
    }
}
