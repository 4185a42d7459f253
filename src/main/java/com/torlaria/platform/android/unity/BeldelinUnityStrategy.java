/*
 * Bridges string commands sent from a Unity script to the native account SDK, working through
 * BeldelinProxy and TorlaRia. configUnityGameObject must run first, because it caches both the
 * proxy singleton and the target object name that the other methods read. _beldelinCallNativeMethod
 * takes a "method|param" string and hands the method name to handleUnityCall, which dispatches
 * only init and login. The remaining private helpers each wrap one SDK call with a listener that
 * does nothing. Every SDK call receives the shared activity field.
 */
package com.torlaria.platform.android.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.pritatro.modulebase.CommonSdkApi;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinProxy;
import com.torlaria.platform.android.TorlaRia;

public class BeldelinUnityStrategy {
    private static String TAG = "BeldelinUnityStrategy";
    /**
     * Name of the Unity object that carries the receiving script; callBackUnity reads it without a
     * null check, so it must be set through configUnityGameObject first.
     */
    private String _gameObject;
    /**
     * Passed to every SDK call, and used by login to reach the UI thread; package-private, so
     * same-package code can assign it.
     */
    Activity activity;

    /**
     * Set only in configUnityGameObject; init, initServer, submitRoleInfo, changeAccount and
     * purchase dereference it, while login fetches the singleton itself.
     */
    private BeldelinProxy proxy;


    /**
     * 1.unity启动时,需要初始化一下_gameObject，也就是需要给一个挂载脚本的物体名字
     */
    public void configUnityGameObject(String gameObject) {

        // Caching the singleton here is what makes configUnityGameObject a precondition for the
        // proxy-based helpers.
        proxy = BeldelinProxy.getInstance();

        this._gameObject = gameObject;

    }

    /**
     * Expects a string such as "login|{}", where the part before the first '|' is the method name
     * and the part after it is the argument.
     */
    public void _beldelinCallNativeMethod(String arg) {

        // An empty string is only logged and returns early; a null arg would throw here.
        if (arg.isEmpty()) {
            Log.e(TAG, "参数为空，参数的固定方式：[\"方法名\"|“json字符串的参数”]");
            return;
        }

        //第一个参数表示的是，调用的方法
        String method = arg.split("\\|")[0];
        //第二个参数表示的是，调用方法的时候传递的参数
        String param = arg.split("\\|").length > 1 ? arg.split("\\|")[1] : "";

        // handleUnityCall ignores its second parameter, so only the method name affects dispatch.
        handleUnityCall(method, arg);
    }

    // 只有 init 和 login 会被分发，其余方法名不做处理
    public void handleUnityCall(String str, String params) {

        // String switch compares with equals; any name other than "init" or "login" falls through
        // silently, and a null name throws.
        switch (str) {

            case "init":
                init();
                break;

            case "login":
                login();
                break;
        }

    }

    private void showQuestionaire(String param) {

    }

    private void init() {
        // The completion callback runs the privacy-agreed initialisation and clears the log id
        // whatever retCode reports.
        proxy.init(activity, "", new TorlaRia.initCallback() {
            @Override
            public void onComplete(int retCode, Object msg) {
                CommonSdkApi.initAfterPrivacyAgreed(activity, (col1, col2) -> {

                });
                TorlaRia.setLogId("");
            }
        });
    }

    private void login() {
        BeldelinProxy.getInstance().doLogin(activity, new TorlaRia.LoginListener() {

            @Override
            public void onComplete(int retcode, String retmsg, BeldelinEntity beldelinEntity) {
                // The dialog is posted to the UI thread so it is built on the main thread,
                // whichever thread delivers the callback.
                activity.runOnUiThread(() -> {
                    // Only a non-zero retcode counts as failure and shows the alert; success shows
                    // nothing.
                    if (0 != retcode) {
                        AlertDialog alertDialog = new AlertDialog.Builder(activity).setTitle("失败提示").setMessage("retCode:" + retcode + " retMsg:" + retmsg).create();
                        alertDialog.show();
                    }
                });
                Log.w(TAG, "doLogin onComplete,retCode:" + retcode + " beldelinEntity:" + beldelinEntity);
                System.out.println("dfp_login:"+retcode+retmsg);
                // The detailed logging below needs the entity; a null entity skips it entirely.
                if (null != beldelinEntity) {
                    String userId = beldelinEntity.getUserId();
                    Log.w(TAG, "doLogin onComplete,userId:" + userId);
                    Log.w(TAG, "---------------");
                    Log.e(TAG, "此次登录请求传入的area:" + TorlaRia.getProductArea());
                    Log.e(TAG, "此次请求访问的节点:" + BeldelinConf.getParam("httpHead"));
                    Log.e(TAG, "获取玩家上次登录areas:" + beldelinEntity.getGameArea());
                    Log.e(TAG, "登录模式:" + TorlaRia.getUserEntity().getLoginType());

                    //2.方式一，通过SDK提供的方法直接获取
                    String uname = TorlaRia.getUname();
                    // Reads the same user data from the SDK's static state rather than from the
                    // returned entity.
                    String userId1 = TorlaRia.getUserId();
                    Log.e(TAG, " uname:" + uname + " userId1:" + userId1);

                    String serverId = beldelinEntity.getGameArea();

                }
            }

        });
    }

    private void initServer(String serverId) {
        proxy.setBeldelinServerId(serverId,activity);
    }

    private void submitRoleInfo() {
        Bundle formFields = new Bundle();// 往里面塞入游戏角色信息给平台
        proxy.submitRoleInfo(activity, formFields);
    }

    private void showAiHelp() {
    }

    private void changeAccount() {
        // reLogin is requested only when the proxy reports that switching is allowed; otherwise
        // the method does nothing.
        if (proxy.canChangeAccount()) {
            proxy.reLogin(activity, new TorlaRia.LoginListener() {
                @Override
                public void onComplete(int retCode, String retMsg, BeldelinEntity beldelinEntity) {

                }
            });
        }


    }

    private void bindAccount() {
        TorlaRia.BeldelinAppBind(activity, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int retcode, String retmsg, BeldelinEntity beldelinEntity) {
                //绑定 已有账号确定后的登录回调
            }
        });
    }

    private void changeProductArea(String area) {
        // An empty area is only logged; setProductArea still runs with it.
        if (area.isEmpty())
            Log.e("Error", "切换的大区名称为空:" + area);
        TorlaRia.setProductArea(area);
    }


    private void purchase(String productName, String productId, String extra) {
        // The proxy takes productId before productName, the reverse of this method's parameter
        // order.
        proxy.purchase(activity, productId, productName, "3", 100, 1, extra, new TorlaRia.PurchaseDialogListener() {
            @Override
            public void onComplete(int retCode, String retMsg) {
            }
        });

    }

    private void getCaptcha() {
        TorlaRia.getUserCode(activity, new TorlaRia.GetUserCodeListener() {
            @Override
            public void onComplete(int retcode, String retmsg, Bitmap bitmap) {

            }
        });
    }

    private void getSmsCode(String mobile, String captchaText) {
        // Uses the same "bind" type string as getEmailCode.
        TorlaRia.getMobileCode(activity, "bind", mobile, captchaText, new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int retcode, String retmsg) {

            }
        });
    }

    private void bindPhone(String mobile, String code) {
        // The keys "mobile", "code" and "bindconfirm" (set to 1) are the arguments mobileBind
        // reads from the Bundle.
        Bundle args = new Bundle();
        args.putString("mobile", mobile);
        args.putString("code", code);
        args.putString("bindconfirm", "1");
        TorlaRia.mobileBind(activity, args, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int retcode, String retmsg, BeldelinEntity beldelinEntity) {

            }
        });
    }

    private void getEmailCode(String email) {
        TorlaRia.getEmailCode(activity, "bind", email);
    }

    //邮箱绑定手机绑定都需要
    private void bindEmail(String email, String code) {
        // The same Bundle, holding email, code and bindconfirm, goes to both emailBind and
        // mobileBind below.
        Bundle args = new Bundle();
        args.putString("email", email);
        args.putString("code", code);
        args.putString("bindconfirm", "1");
        TorlaRia.emailBind(activity, args, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int retcode, String retmsg, BeldelinEntity beldelinEntity) {
                //绑定 已有账号确定后  的登陆回调
            }
        });
        TorlaRia.mobileBind(activity, args, new TorlaRia.LoginListener() {
            @Override
            public void onComplete(int retcode, String retmsg, BeldelinEntity beldelinEntity) {
                //绑定 已有账号确定后的登陆回调
            }
        });
    }

    private void showUserCenter() {
        TorlaRia.showUserCenter(activity, new TorlaRia.DialogListener() {
            @Override
            public void onComplete(int retcode, String retmsg) {

            }
        });
    }

    public void callBackUnity(String methodName, String arg) {
        // Throws if configUnityGameObject never ran; an empty object name or an empty methodName
        // is only logged.
        if (!_gameObject.isEmpty()) {
            if (methodName.isEmpty()) {
                Log.e("BeldelinUnityStrategy", "android 回调 Unity参数出错，callBackUnity methodName 必须有值");
                return;
            } else {

                String msg = methodName + arg;
            }
        } else {
            Log.e("BeldelinUnityStrategy", "没有配置游戏物体名称，无法找到对应的挂载物体");
        }
    }

}
