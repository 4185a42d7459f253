package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Arrays;
import org.json.JSONObject;

/**
 * Kunlun平台 官方 api调用接口
 * 
 */
public class TorlaRia {
  public static LogoutListener facebookLogoutListener;
  public interface DialogListener {
    void onComplete(int retcode ,String retmsg);
  }

  /**
   * LoginListener listener 返回账号
   */
  public interface LoginListener {
    void onComplete(int retcode,String retmsg, BeldelinEntity user);
  }

  /**
   * RequestListener listener，AsyncRequest异步请求回调接口
   */
  public interface RequestListener {
    void onComplete(String response);
    void onIOException(IOException e);
    void onFileNotFoundException(FileNotFoundException e);
    void onMalformedURLException(MalformedURLException e);
  }

  /**
   * Callback invoked once the Facebook session has been logged out
   */
  public interface LogoutListener {
    void onLogout(Object o);
  }

  /**
   * 官方账号登入
   * 
   * @param c
   * @param params
   * @param listener
   */
  public static void officalLogin(final Context c, final Bundle params,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("username", params.getString("username"));
    requestParams.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
    requestParams.putString("auto_name", getAutoName());
    requestParams.putString("confirm_status", params.getString("confirm_status"));
    
    if(params!=null && params.containsKey("interfaceStyle")){
      if("6".equals(BeldelinConf.getParam("login_interface"))){
        requestParams.putString("interfaceStyle", params.getString("interfaceStyle"));
      }
    }
    
    BeldelinTrackingUtills.getInstance(c).reportAction("beldelinLogin", "",
        "", null);
    final String successTag = BeldelinTrackingUtills.getInstance(c)
        .getSuccessTag("beldelinLogin");
    final String errTag = BeldelinTrackingUtills.getInstance(c)
        .getErrTag("beldelinLogin");
    BeldelinToastUtil.showProgressDialog(c, "", "");
    final long t1 = System.currentTimeMillis();
    asyncRequest2(BeldelinConf.getConf().officalLoginUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              long t2 = System.currentTimeMillis();
              String domain = BeldelinConf.getConf().autoLoginUrl().s();
              if(json.has("domain")){
                domain = json.getString("domain");
              }
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");
                if(data.has("access_token")){
                  BeldelinUtil.logd("TorlaRia", "设置accessToken");
                  BeldelinConf.setParam("accessToken",
                          data.getString("access_token"));    
                }                
                TorlaRia.saveUserInfo(data);
                if (Arrays.asList("1","2").contains(String.valueOf(data.get("isbind")))
                    && "1".equals(params.getString("confirm_status"))) {
                  BeldelinBindDialog4new.closeAfterBind = true;
                  listener.onComplete(retcode, retmsg,
                      TorlaRia.getUserEntity());
                } else {
                  BeldelinConf.setParam("accessToken",
                      data.getString("access_token"));
                  BeldelinEntity userEntity = new BeldelinEntity(response);
                  userEntity.setLoginType("beldelin");
                  TorlaRia.setUser(userEntity);
                  listener.onComplete(retcode, retmsg, userEntity);
                }
                // 更改最后登陆方式
                BeldelinUtil.savePrefs(c, "loginCofig",
                    "last_login_type", "kl");
                BeldelinUtil.savePrefs(
                  c,
                  "offical_login",
                  "username",
                  params.getString("username"));
                BeldelinUtil.savePrefs(
                    c,
                  "offical_login",
                  "psd",
                  params.getString("userpass"));
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    successTag, TorlaRia.getUname(), "",
                    null);
                BeldelinTrackingUtills.getInstance(c).reportTime(String.valueOf(t2-t1), domain);
              } else {
                listener.onComplete(retcode, retmsg, null);
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    errTag,
                    params.getString("username") + "#retcode:"
                        + retcode + " retmsg:" + retmsg, "",
                        null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
              BeldelinTrackingUtills.getInstance(c).reportError(
                  errTag,
                  params.getString("username") + "#err:"
                      + e.getMessage(), "officalLogin");
              return;
            }
          }

          @Override
          public void onIOException(IOException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }

          @Override
          public void onFileNotFoundException(
              FileNotFoundException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }

          @Override
          public void onMalformedURLException(
              MalformedURLException e) {
            BeldelinUtil.logd("TorlaRia", "officalLogin:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalLogin");
          }
        });
  }

  /**
   * 官方账号注册
   * 
   * @param c
   * @param params
   * @param listener
   */
  public static void officalRegist(final Context c, Bundle params,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("username", params.getString("username"));
    requestParams.putString("userpass", BeldelinUtil.md5(params.getString("userpass")));
    requestParams.putString("auto_name", params.getString("auto_name"));
    requestParams.putString("isbindtype", params.getString("isbindtype"));
    requestParams.putString("confirm_status", params.getString("confirm_status"));
    
    if (params.containsKey("sex")) {
      requestParams.putString("sex", params.getString("sex"));
    }
    if (params.containsKey("birthday")) {
      requestParams.putString("birthday", params.getString("birthday"));
    }
    if (params.containsKey("selectcountrycode")) {
      requestParams.putString("selectcountrycode",
          params.getString("selectcountrycode"));
    }
    if (params.containsKey("answer")) {
      requestParams.putString("answer", params.getString("answer"));
    }
    if (params.containsKey("mobile")) {
      requestParams.putString("mobile", params.getString("mobile"));
    }
    if (params.containsKey("email")) {
      requestParams.putString("email", params.getString("email"));
    }
    if (params.containsKey("question")) {
      requestParams.putString("question", params.getString("question"));
    }
    if (params.containsKey("nick_name")) {
      requestParams
          .putString("nick_name", params.getString("nick_name"));
    }
    
    if("6".equals(BeldelinConf.getParam("login_interface"))){
      requestParams.putString("interfaceStyle", "0");
    }
    
    BeldelinTrackingUtills.getInstance(c).reportAction("beldelinRegist", "",
        "", null);
    final String successTag = BeldelinTrackingUtills.getInstance(c)
        .getSuccessTag("beldelinRegist");
    final String errTag = BeldelinTrackingUtills.getInstance(c)
        .getErrTag("beldelinRegist");
    BeldelinToastUtil.showProgressDialog(c, "", "");
    asyncRequest2(BeldelinConf.getConf().officalRestUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "offical_Regist:"
                + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              //注册成功
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");

                //如果返回access_token说明不需要绑定
                if(data.has("access_token")){
                  BeldelinConf.setParam("accessToken",
                          data.getString("access_token"));
                  BeldelinEntity userEntity = new BeldelinEntity(response);
                  
                  userEntity.setLoginType("beldelin");
                  TorlaRia.setUser(userEntity);
                  TorlaRia.saveUserInfo(data);
                  listener.onComplete(retcode, retmsg, userEntity);
                  BeldelinTrackingUtills.getInstance(c)
                  .reportAction(successTag,
                      userEntity.getUname(), "", null);
                }
                //需要绑定
                else{
                    BeldelinConf.setParam("bind_status",
                            String.valueOf(data.get("bind_status")));
                      BeldelinConf.setParam("uid",
                              data.getString("user_id")); 
                      BeldelinEntity userEntity =getUserEntity();

                      BeldelinConf.setParam("isbind",
                              String.valueOf(data.get("isbind")));
   

                        userEntity.setNickName(data.getString("nick_name"));
                        
                        userEntity.setUname(data.getString("user_name"));
                        userEntity.setUserId(data.getString("user_id"));
                        userEntity.setAutoName(data.getString("auto_name"));
                        userEntity.setBindConfirm(String.valueOf(data
                                  .get("bind_status")));
                        if(data.has("official_name"))
                        {
                          userEntity.setOfficialName(data.optString(
                                  "official_name", ""));
                        }
                        if(data.has("google_username"))
                        {
                          userEntity.setGgUserName(data.optString(
                                  "google_username", ""));
                        }
                  
                        if(data.has("twitter_username"))
                        {
                          userEntity.setTwUserName(data.optString(
                                  "twitter_username", ""));
                        }
                        if(data.has("facebook_username"))
                        {
                          userEntity.setFbUserName(data.optString(
                                  "facebook_username", ""));
                        }
                        if(data.has("mobile"))
                        {
                          userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                        }
                        if(data.has("email"))
                        {
                          userEntity.setEmail(String.valueOf(data.optString("email", "")));
                        }
                        if(data.has("bindmark"))
                        {
                          BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                        }
                        userEntity.setLoginType("beldelin");
                      
                        TorlaRia.setUser(userEntity);
                        
                      listener.onComplete(retcode, retmsg, userEntity);
                      BeldelinTrackingUtills.getInstance(c)
                      .reportAction(successTag,
                          userEntity.getUname(), "", null);
                }
                BeldelinUtil.savePrefs(c,
                    "loginCofig",
                "last_login_type", "kl");
                BeldelinUtil.savePrefs(
                    c,
                        "offical_login",
                        "username",
                        params.getString("username"));
                BeldelinUtil.savePrefs(
                    c,
                        "offical_login",
                        "psd",
                        params.getString("userpass"));
              } else {
                listener.onComplete(retcode, retmsg, null);
                BeldelinTrackingUtills.getInstance(c).reportAction(
                    errTag,
                    params.getString("username") + "#retcode:"
                        + retcode + " retmsg:" + retmsg, "",
                        null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
              BeldelinTrackingUtills.getInstance(c).reportError(
                  errTag,
                  params.getString("username") + "#err:"
                      + e.getMessage(), "officalRegist");
              return;
            }
          }

          @Override
          public void onIOException(IOException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }

          @Override
          public void onFileNotFoundException(
              FileNotFoundException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }

          @Override
          public void onMalformedURLException(
              MalformedURLException e) {
            BeldelinUtil.logd("TorlaRia", "officalRegist:" + e.getMessage());
            BeldelinTrackingUtills.getInstance(c).reportError(errTag,
                "err:" + e.getMessage(), "officalRegist");
          }
        });
  }

  /**
   * 官方账号绑定
   * 
   * @param c
   * @param bundle
   * @param listener
   */
  public static void officalBind(final Context c, final Bundle bundle,
      final LoginListener listener) {
    Bundle requestParams = getRequestParams(c);
    requestParams.putString("auto_name", getAutoName());
    requestParams.putString("username", bundle.getString("username"));
    requestParams.putString("userpass", BeldelinUtil.md5(bundle.getString("userpass")));
    requestParams.putString("bindconfirm", bundle.getString("bindconfirm"));
    if("6".equals(BeldelinConf.getParam("login_interface"))){
      requestParams.putString("gatoken", getAccessToken());
      requestParams.putString("interfaceStyle", "3");
    }
    BeldelinToastUtil.showProgressDialog(c, "", "");
    asyncRequest(BeldelinConf.getConf().officalBindUrl().s(),
        requestParams, "POST", new RequestListener() {
          @Override
          public void onComplete(String response) {
            BeldelinUtil.logd("TorlaRia", "officalBind:" + response);
            BeldelinToastUtil.hideProgressDialog();
            try {
              JSONObject json = BeldelinUtil.parseJson(response);
              int retcode = json.getInt("retcode");
              String retmsg = String.valueOf(json.get("retmsg"));
              if (retcode == 0) {
                JSONObject data = json.getJSONObject("data");
                String bind_status = String.valueOf(data.get("bind_status"));
                BeldelinEntity userEntity = getUserEntity();
                userEntity.setBindConfirm(bind_status);
                if ("1".equals(bind_status)) {
                  BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                  BeldelinConf.setParam("uid", data.getString("user_id"));
                  userEntity.setNickName(data.getString("nick_name"));
                  userEntity.setUname(data.getString("user_name"));
                  userEntity.setUserId(data.getString("user_id"));
                  userEntity.setAutoName(data.getString("auto_name"));
                  userEntity.setOfficialName(data.optString("official_name",
                      data.getString("user_name")));
                  if(data.has("google_username"))
                  {
                    userEntity.setGgUserName(data.optString("google_username", ""));
                  }
                  if(data.has("twitter_username"))
                  {
                    userEntity.setTwUserName(data.optString("twitter_username", ""));
                  }
                  if(data.has("facebook_username"))
                  {
                    userEntity.setFbUserName(data.optString("facebook_username", ""));
                  }
                  if(data.has("mobile"))
                  {
                    userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                  }
                  if(data.has("email"))
                  {
                    userEntity.setEmail(String.valueOf(data.optString("email", "")));
                  }
                  if(data.has("bindmark"))
                  {
                    BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                  }
                }
                if(data.has("access_token")){
                  BeldelinConf.setParam("accessToken", data.getString("access_token"));
                }
                TorlaRia.setUser(userEntity);
                listener.onComplete(retcode, retmsg, userEntity);
              } else {
                listener.onComplete(retcode, retmsg, null);
              }
            } catch (Exception e) {
              BeldelinUtil.logd("TorlaRia", "offical_bind:" + e.getMessage());
              return;
            }
          }

          @Override
          public void onFileNotFoundException(FileNotFoundException e) {
          }

          @Override
          public void onIOException(IOException e) {
          }

          @Override
          public void onMalformedURLException(MalformedURLException e) {
          }
        });
  }

  /**
   * 拉起Facebook登入页，跟Facebook账号做绑定
   * 
   * @param c
   *          Context of caller
   * @param bindconfirm
   * @param bandListener
   */
  public static void facebookAppBind(final Context c, final String bindconfirm, final LoginListener bandListener) {
    //拉起sdk
    final Intent FaceIntent = getFacebookIntent(c);
    if (FaceIntent == null) {
      BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
      bandListener.onComplete(100, "Please add facebookSDK.", null);
      return;
    }
    FaceIntent.putExtra("act", "login");
    
    FaceIntent.putExtra("callback", BeldelinActivityUtil.addCallback(
            new DialogListener() {
              
              @Override
              public void onComplete(final int retcode, String retmsg) {
                BeldelinUtil.logd("TorlaRia", "facebookBind:retcode:"+retcode);
                if(0 == retcode){
                  Bundle requestParams = getRequestParams(c);
                  requestParams.putString("fb_app_id",BeldelinConf.getParam("fbappid"));
                  requestParams.putString("access_token", retmsg);
                  requestParams.putString("auto_name", getAutoName());
                  requestParams.putString("bindconfirm", bindconfirm);
                  String  fb_type = BeldelinUtil.getMetadata(c, "Beldelin.facebook_type");
                  if (TextUtils.isEmpty(fb_type)){
                    fb_type = "app";
                  }
                  requestParams.putString("fb_type",
                      fb_type);
                  if("6".equals(BeldelinConf.getParam("login_interface"))){
                    requestParams.putString("gatoken", getAccessToken());
                    requestParams.putString("interfaceStyle", "3");
                  }
                  TorlaRia.asyncRequest(BeldelinConf.getConf()
                      .facebookBindUrl().s(), requestParams, "POST",
                      new RequestListener() {
                            @Override
                            public void onComplete(String response) {
                              BeldelinUtil.logd("TorlaRia","facebook_Regist:"+ response);
                              try {
                                JSONObject json = BeldelinUtil.parseJson(response);
                                int retcode = json.getInt("retcode");
                                String retmsg = String.valueOf(json.get("retmsg"));
                                if (retcode == 0) {
                                  JSONObject data = json.getJSONObject("data");
                                  String bind_status = String.valueOf(data.get("bind_status"));
                                  BeldelinEntity userEntity = getUserEntity();
                                  userEntity.setBindConfirm(bind_status);
                                  if ("1".equals(bind_status)) {
                                    BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                                    BeldelinConf.setParam("uid", data.getString("user_id")); 
                                    userEntity.setFbNickName(data.optString("facebook_nickname", ""));
                                  
                                    userEntity.setUserId(data.getString("user_id"));
                                    if(data.has("auto_name"))
                                    {
                                      userEntity.setAutoName(data.getString("auto_name"));
                                    }
                                    if(data.has("official_name"))
                                    {
                                      userEntity.setOfficialName(data.optString("official_name", ""));
                                      
                                    }
                                    if(data.has("google_username"))
                                    {
                                      userEntity.setGgUserName(data.optString("google_username", ""));
                                    }
                                    if(data.has("twitter_username"))
                                    {
                                      userEntity.setTwUserName(data.optString("twitter_username", ""));
                                    }
                                    if(data.has("facebook_username"))
                                    {
                                      userEntity.setFbUserName(data.optString("facebook_username", ""));
                                    }
                                    if(data.has("mobile"))
                                    {
                                      userEntity.setMobile(String.valueOf(data.optString("mobile", "")));
                                    }
                                    if(data.has("email"))
                                    {
                                      userEntity.setEmail(String.valueOf(data.optString("email", "")));
                                    }
                                    if(data.has("bindmark"))
                                    {
                                      BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                                    }
                                  }
                                  if(data.has("access_token")){
                                    BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                  }
                                  TorlaRia.setUser(userEntity);                                 
                                  bandListener.onComplete(retcode, retmsg, userEntity);
                                } else {
                                  bandListener.onComplete(retcode, retmsg, null);
                                }
                              } catch (Exception e) {
                                BeldelinUtil.logd("TorlaRia", "FB_BIND:" + e.getMessage());
                                return;
                              }
                            }                           
                            @Override
                            public void onIOException(IOException e) {
                            }
                            @Override
                            public void onFileNotFoundException(FileNotFoundException e) {
                            }
                            @Override
                            public void onMalformedURLException(MalformedURLException e) {
                            }
                          });
                }else{
                  bandListener.onComplete(retcode, retmsg, null);
                }                
              }
            }));
    c.startActivity(FaceIntent);
  }
  
  public static void getFacebookAuth(final Context c, final DialogListener listener){
    
    //拉起sdk
    final Intent FaceIntent = getFacebookIntent(c);
    if (FaceIntent == null) {
      BeldelinUtil.logd("TorlaRia", "facebookSDK not available");
      listener.onComplete(100, "Please add facebookSDK.");
      return;
    }
    // 先登出Facebook，登出回调中再拉起登录页
    facebookLogoutListener = new LogoutListener() {
      @Override
      public void onLogout(Object object) {
        FaceIntent.putExtra("act", "login");
        FaceIntent.putExtra("callback", BeldelinActivityUtil.addCallback(listener));
        c.startActivity(FaceIntent);
        TorlaRia.facebookLogoutListener = null;
      }
      
    };
    facebookLogout(c);
  }
  
  public static void showGaBindDialog(final Activity activity, final LoginListener listener){
    LoginListener ll = new LoginListener() {
      @Override
      public void onComplete(int retcode, String retmsg, BeldelinEntity user) {
        BeldelinUtil.logd("TorlaRia", "GABING:retcode" + retcode);
        if(0 == retcode){
          user.setCleanCookies("1");
          if(!TextUtils.isEmpty(user.getOfficialName())){//已经绑定成功官方账号
            user.setBindConfirm("2");
            TorlaRia.setUser(user);
          }
          listener.onComplete(0, retmsg, user);
        }else{
          listener.onComplete(retcode, retmsg, user);
        }
      }
    };  
    activity.runOnUiThread(new Runnable(){

        @Override
        public void run(){

            BeldelinBindDialog4new dialog=new BeldelinBindDialog4new(activity,ll); 
            dialog.show();
            dialog.setIsFromSetting(true);//代表是从設置按鈕進來的
            dialog.showConversGA();
            dialog.setShowPage(12);

        }

    });

  }

}
