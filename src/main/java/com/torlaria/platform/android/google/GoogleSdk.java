/*
 * Links Google Play Games sign-in, achievements and leaderboards to the Beldelin platform's login
 * and bind requests. Static entry points store a shared Callback and the server client id, and
 * check Play services. Actions starting with "connect" then query Play Games directly. Other
 * actions launch BeldelinActivity with a new GoogleSdk instance, whose onCreate runs silent then
 * explicit sign-in, fetches a server auth code and, for one product id, a Google ID token. That
 * instance reports through the static Callback and finishes its activity, after which the login
 * and bind wrappers post the static authCode, id_token and clientId to the platform server.
 */
package com.torlaria.platform.android.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.util.Log;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.torlaria.platform.android.BeldelinActivity;
import com.torlaria.platform.android.BeldelinConf;
import com.torlaria.platform.android.BeldelinEntity;
import com.torlaria.platform.android.BeldelinLang;
import com.torlaria.platform.android.TorlaRia;
import com.torlaria.platform.android.BeldelinToastUtil;
import com.torlaria.platform.android.BeldelinTrackingUtills;
import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;
import com.torlaria.platform.widget.view.BeldelinBindDialog4new;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static members carry the whole flow, while an instance lives only as the control hosted by the
 * launched activity. Because the listener and credentials are static, a new connect call replaces
 * the listener of any flow still pending.
 */
public class GoogleSdk extends BeldelinActivityControl {
    private static final String TAG = "GoogleSdk";
    /**
     * Listener of the current flow. connectGoogleApiClient writes it on every call, and the
     * activity instance reads it to report the sign-in outcome.
     */
    private static Callback mCallback;
    /**
     * Server client id read from manifest metadata on each connect. It feeds
     * requestServerSideAccess and the ID-token option, and is sent to the platform server.
     */
    private static String clientId;
    /**
     * Set only by getAuthenticationData on success and never cleared, so a later request may send
     * a value obtained by an earlier flow.
     */
    private static String authCode;
    /**
     * Set only when a Google ID token credential arrives. Branches that skip the token leave the
     * previous value, which is null if none was ever obtained.
     */
    private static String id_token;
    private static WeakReference<Activity> weakActivity;

    /**
     * Play Games 登录客户端
     */
    private GamesSignInClient gamesSignInClient;

    /**
     * Created in onCreate and used only for the ID-token request in getAuthenticationData.
     */
    private CredentialManager credentialManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both clients must exist before signIn runs, since silentSignIn, explicitSignIn and
        // getAuthenticationData all dereference them.
        super.onCreate(savedInstanceState);
        credentialManager = CredentialManager.create(activity);
        PlayGamesSdk.initialize(activity);
        gamesSignInClient = PlayGames.getGamesSignInClient(activity);
        // Sign-in starts as soon as the hosting activity creates this control; nothing else in
        // this class calls signIn.
        signIn();
    }

    /**
     * Instance form for the activity-hosted flow, using the control's own activity; every event
     * goes under the "googleLogin" action.
     */
    private void reportAction(String msg) {
        BeldelinTrackingUtills.getInstance(activity).reportAction("googleLogin", msg, "", null);
    }

    /**
     * Static form for code that has no GoogleSdk instance, such as connectGoogleApiClient and the
     * server request listeners.
     */
    public static void reportAction(Activity activity, String msg) {
        BeldelinTrackingUtills.getInstance(activity).reportAction("googleLogin", msg, "", null);
    }

    /**
     * 本类最先调用此方法
     */
    public void signIn() {
        BeldelinUtil.traceLog("调用 SignIn 方法");
        reportAction("GoogleSdk signIn");
        // silentSignIn calls back only with false. When the player is already authenticated it
        // goes straight to getAuthenticationData, so explicitSignIn runs only after a failed or
        // negative check.
        silentSignIn((success) -> {
            BeldelinUtil.traceLog("SignIn 方法内部 调用 silentSignIn 返回： success:" + success);
            if (!success) {
                BeldelinUtil.traceLog("SignIn 方法内部 调用 silentSignIn 返回 静默登录失败，执行显式登录");
                explicitSignIn();
            }
        });
        BeldelinUtil.traceLog("调用 SignIn 方法完毕");
    }

    /** 静默登录 */
    public void silentSignIn(OnSuccessListener<Boolean> callback) {
        // A failed task and an unauthenticated result are treated alike: both fall through to the
        // explicit sign-in path.
        gamesSignInClient.isAuthenticated().addOnCompleteListener((task) -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                getAuthenticationData();
            } else {
                // Player will need to sign-in explicitly using via UI.
                callback.onSuccess(false);
            }
        });
    }

    /** 显示登录 */
    private void explicitSignIn() {
        // The visible sign-in goes through gamesSignInClient.signIn. Any failure there ends the
        // flow through handleCredentialResult(null), which reports -102 and finishes the activity.
        reportAction("GoogleSdk play games 库 显示调用google 登录");
        BeldelinUtil.traceLog("调用 explicitSignIn 方法 进行");
        GetGoogleIdOption signInWithGoogleOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setServerClientId(clientId)
                .setAutoSelectEnabled(true)
                .build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();
        CancellationSignal cancellationSignal = new CancellationSignal();

        gamesSignInClient.signIn().addOnCompleteListener((task) -> {
            // Success continues exactly as a successful silent check does, by requesting the
            // server auth code.
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                getAuthenticationData();
            } else {
                // 游戏库授权失败时上报错误
                BeldelinUtil.traceLog("游戏库登录出错");
                handleCredentialResult(null);
            }
        });
    }

    /** 请求授权码 */
    private void getAuthenticationData() {
        BeldelinUtil.traceLog("调用 getAuthenticationData 方法");
        // forceRefreshToken is false, so Play Games may return a code without forcing a new
        // refresh token. The same call, with the same clientId, is used on the direct connect
        // path.
        gamesSignInClient.requestServerSideAccess(clientId, /* forceRefreshToken= */false)
                .addOnCompleteListener((task) -> {
                    if (task.isSuccessful()) {
                        // Retrieve the authorization code to pass to your backend server for sign-in.
                        authCode = task.getResult();
                        BeldelinUtil.traceLog(" getAuthenticationData 成功获取 authCode");
                        // Only a 10-character prefix of the code goes to tracking.
                        reportAction("play games 获取 authcode 成功" + authCode.substring(0,10));

                        // Only this product id also fetches a Google ID token. Every other product
                        // reports success with just the auth code.
                        if (TorlaRia.getProductId().equals("4800")) {
                            // 创建 ExecutorService 和 CancellationSignal
                            ExecutorService executor = Executors.newSingleThreadExecutor();
                            // Unlike explicitSignIn, this option filters to accounts already
                            // authorized for the app. Auto-select lets a single matching account
                            // return without a chooser.
                            GetGoogleIdOption signInWithGoogleOption = new GetGoogleIdOption
                                    .Builder()
                                    .setFilterByAuthorizedAccounts(true)
                                    .setServerClientId(clientId)
                                    .setAutoSelectEnabled(true)
                                    .build();

                            GetCredentialRequest request = new GetCredentialRequest
                                    .Builder()
                                    .addCredentialOption(signInWithGoogleOption)
                                    .build();
                            CancellationSignal cancellationSignal = new CancellationSignal();

                            // The result and the error both funnel into handleCredentialResult;
                            // the error becomes a null response there.
                            credentialManager.getCredentialAsync(
                                    activity,
                                    request,
                                    cancellationSignal,
                                    executor,
                                    new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                                        @Override
                                        public void onResult(GetCredentialResponse response) {
                                            BeldelinUtil.traceLog(" credentialManager 回调成功：" + response);
                                            executor.shutdown();
                                            handleCredentialResult(response);
                                        }

                                        @Override
                                        public void onError(GetCredentialException e) {
                                            BeldelinUtil.traceLog(" credentialManager 回调失败：" + e.getMessage());
                                            executor.shutdown();
                                            handleCredentialResult(null);
                                        }
                                    }
                            );
                        }else{
                            // id_token is not touched here, so the later platform request sends
                            // whatever the static field already holds.
                            BeldelinUtil.traceLog("不需要获取 id_token 直接回调");
                            mCallback.onComplete(0,"success");
                            if (mCallback != null) {
                                activity.finish();
                            }
                        }
                    } else {
                        // A failed auth-code request ends the flow as an authorization failure
                        // (-102) through the null-response path.
                        Log.e(TAG, "Error getting server side access",
                                task.getException());
                        handleCredentialResult(null);
                    }
                });
    }

    /**
     * Ends the activity-hosted flow. A null response is reported as -102 with the localized Google
     * auth failure message. A Google ID token credential stores id_token and reports 0 "success".
     * Any other credential type is handled as a failure. Each outcome finishes the hosting
     * activity, which returns control to the screen that started the flow.
     */
    private void handleCredentialResult(GetCredentialResponse response) {
        // -102 is the only failure code this method reports.
        int retcode = -102;
        if (response == null) {
            BeldelinUtil.traceLog(" handleCredentialResult google应用授权处理失败：");
            BeldelinUtil.traceLog("获取id_token 出错");
            reportAction("credentialManager 获取 idToken 失败");
            mCallback.onComplete(retcode, SwiftLang.getInstance().ggAuthFailedMsg());
            if (mCallback != null) {
                activity.finish();
            }
            return;
        }

        GoogleIdTokenCredential googleIdTokenCredential;
        Credential credential = response.getCredential();
        // The credential type must equal the Google ID token type before its data bundle is
        // parsed; other types are never parsed.
        if (credential
                .getType()
                .equals(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL)) {
            // 使用 Google ID 令牌
            googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            // 获取 id_token
            id_token = googleIdTokenCredential.getIdToken();
            // As with authCode, only a 10-character prefix reaches tracking.
            reportAction("credentialManager 获取 idToken 成功" + id_token.substring(0, 10));
            BeldelinUtil.traceLog("credentialManager 中成功获取到id_token");
            mCallback.onComplete(0,"success");
        } else {
            // 错误处理
            BeldelinUtil.traceLog(" handleCredentialResult google应用授权处理失败：result" + response);
            reportAction("credentialManager 获取 idToken 失败");
            mCallback.onComplete(retcode, SwiftLang.getInstance().ggAuthFailedMsg());
        }
        if (mCallback != null) {
            activity.finish();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * 检查 Google Play 服务并连接游戏登录
     */
    private static final void connectGoogleApiClient(final Activity activity, final String action, final Callback mCallback) {
        // The listener is stored before any check runs, so even the unavailable-services path
        // reports to this caller.
        GoogleSdk.mCallback = mCallback;
        // The client id comes from the manifest metadata key of the Play Games server client id,
        // and is re-read on every call.
        clientId = BeldelinUtil.getMetadata(activity, "com.google.android.gms.games.SERVER_CLIENTID");
        // Only the first five characters of the client id are tracked.
        reportAction(activity, "connectGoogleApiClient clientId" + clientId.substring(0, 5));
        // Any result other than SUCCESS shows the system's error notification and reports code 1
        // with the "not supported" message; no sign-in is attempted.
        int response = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (response != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().showErrorNotification(activity, response);
            reportAction(activity, "googleSdk 登录 Api 不可用 google 登录失败");
            mCallback.onComplete(1, BeldelinLang.getInstance().notSupport());
        } else {
            // The "callback" extra carries the handle BeldelinActivityUtil.addCallback returns for a
            // fresh GoogleSdk instance. The intent is started only when the action does not start
            // with "connect", so "login" launches it while "connect", "connect_true" and
            // "connect_false" never do.
            Intent intent = new Intent(activity, BeldelinActivity.class)
                    .setAction(action)
                    .putExtra("callback", BeldelinActivityUtil.addCallback(new GoogleSdk()));
            // Read from metadata but not used later in this method.
            boolean notShowConnectingPopup = "true".equalsIgnoreCase(BeldelinUtil.getMetadata(activity, "GooglePlay.notShowConnectingPopup"));
            if (action.startsWith("connect")) {
                // The direct path does no UI. An already authenticated player reports 0 at once,
                // leaving authCode and id_token as they were.
                PlayGames.getGamesSignInClient(activity).isAuthenticated().addOnCompleteListener((task1) -> {
                    if (task1.isSuccessful()
                            && task1.getResult().isAuthenticated()) {
                        // Continue with sign-in flow
                        mCallback.onComplete(0, "success");
                    } else {
                        // When not authenticated, only the success of a server-access request
                        // decides the result: 0 on success, 1 "onConnectionFailed" otherwise. The
                        // returned code is not stored into authCode.
                        PlayGames.getGamesSignInClient(activity).requestServerSideAccess(clientId, /* forceRefreshToken= */false)
                                .addOnCompleteListener((task3) -> {
                                    if (task3.isSuccessful()) {
                                        mCallback.onComplete(0, "success");
                                    } else {
                                        Log.e(TAG, "Error getting server side access",
                                                task3.getException());

                                        mCallback.onComplete(1, "onConnectionFailed");
                                    }
                                });
                    }
                });
            } else
                activity.startActivity(intent);
        }
    }


    /**
     * Uses the "login" action, so it always goes through the activity-hosted sign-in. On 0 it
     * posts the stored credentials to the platform. Otherwise the Google error is passed straight
     * to loginListener with a null entity, then tracked twice.
     */
    protected static void login(final Activity context, final Bundle params,
                                final TorlaRia.LoginListener loginListener, boolean isAos4000) {
        BeldelinTrackingUtills.getInstance(context).reportAction("googleLogin", "", "", null);
        // The error tag is computed up front so the failure callback can report under it.
        final String errTag = BeldelinTrackingUtills.getInstance(context).getErrTag("googleLogin");

        connectGoogleApiClient(context, "login", new Callback() {
            @Override
            public void onComplete(int retcode, String retmsg) {
                if (retcode == 0) {
                    Log.d(TAG, "google 登录的参数:" + params);
                    doBeldelinLogin(context, params, loginListener);
                } else {
                    //返回google登录出错原因
                    loginListener.onComplete(retcode, retmsg, null);
                    BeldelinTrackingUtills.getInstance(context).reportAction("thirdGoogleLoginFailed", "retcode:" + retcode + "retmsg:" + retmsg, "", null);
                    BeldelinTrackingUtills.getInstance(context).reportAction(errTag, "retcode:" + retcode + "retmsg:" + retmsg, "", null);
                }
            }
        });
    }


    /**
     * 已登录用户，需额外绑定google
     */
    protected static void bind(final Activity context, final String bindconfirm,
                               final TorlaRia.LoginListener loginListener) {
        // The progress dialog covers the whole Google sign-in and is hidden on either outcome,
        // before doBeldelinBind shows its own.
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());
        connectGoogleApiClient(context, "login", new Callback() {
            @Override
            public void onComplete(final int retcode, String retmsg) {
                BeldelinToastUtil.hideProgressDialog();
                if (retcode == 0) {
                    //返回authCode，并请求服务器验证
                    doBeldelinBind(context, bindconfirm, loginListener);
                } else {
                    BeldelinTrackingUtills.getInstance(context).reportAction("thirdGoogleLoginFailed", "retcode:" + retcode + "retmsg:" + retmsg, "", null);
                    // Whatever the Google-side message was, the caller always gets the localized
                    // auth-failure text with the original retcode.
                    loginListener.onComplete(retcode, SwiftLang.getInstance().ggAuthFailedMsg(), null);
                }
            }
        });
    }

    /**
     * Signs out of the credential sign-in (TorlaRia.googlePlusLogout calls it by reflection).
     */
    public static void logout(Context context) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        CredentialManager.create(context).clearCredentialStateAsync(new ClearCredentialStateRequest(),
                new CancellationSignal(), executor,
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        executor.shutdown();
                        BeldelinUtil.logd(TAG, "google logout");
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        executor.shutdown();
                        BeldelinUtil.logd(TAG, "google logout failed:" + e.getMessage());
                    }
                });
    }

    /**
     * 获取解绑包体
     *
     * @param mActivity
     * @param listener
     */
    protected static void getUnbindAuth(Activity mActivity, TorlaRia.DialogListener listener) {
        // On success this returns a JSON text built from the static credentials, e.g.
        // {"clientId":"…","authCode":"…","idToken":"…"}. org.json removes a key whose value is
        // null, so idToken is absent when no token was ever fetched.
        BeldelinToastUtil.showProgressDialog(mActivity, "", BeldelinLang.getInstance().loading());
        connectGoogleApiClient(mActivity, "login", new Callback() {
            @Override
            public void onComplete(final int retcode, String retmsg) {
                BeldelinToastUtil.hideProgressDialog();
                if (retcode == 0) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("clientId", clientId);
                        jsonObject.put("authCode", authCode);
                        jsonObject.put("idToken", id_token);
                        //回调json字符串到client
                        listener.onComplete(retcode, jsonObject.toString());
                    } catch (JSONException e) {
                        BeldelinUtil.logd(TAG, "json parse error::" + e.getMessage());
                        // A JSON build failure is reported as -1 with the auth-failure message
                        // instead of the exception text.
                        listener.onComplete(-1, SwiftLang.getInstance().ggAuthFailedMsg());
                    }
                } else {
                    listener.onComplete(retcode, retmsg);
                }
            }
        });
    }

    //region 绑定
    private static void doBeldelinBind(final Context context, String bindconfirm, final TorlaRia.LoginListener loginListener) {
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());
        // Starts from the common request parameters and adds the Google credentials held in the
        // static fields.
        Bundle params = TorlaRia.getRequestParams(context);
        params.putString("auto_name", TorlaRia.getAutoName());
        params.putString("authCode", authCode);
        params.putString("idToken", id_token);
        params.putString("clientId", clientId);
        params.putString("bindconfirm", bindconfirm);
        // The platform access token is included only when login_interface is "6".
        if ("6".equals(BeldelinConf.getParam("login_interface"))) {
            params.putString("gatoken", TorlaRia.getAccessToken());
        }
        TorlaRia.asyncRequest(BeldelinConf.getConf().googleBindUrl().s(), params, "POST",
                new TorlaRia.RequestListener() {
                    @Override
                    public void onComplete(String response) {
                        System.out.println("dfp_Regist:" + response);

                        BeldelinToastUtil.hideProgressDialog();
                        try {
                            JSONObject responseObj = BeldelinUtil.parseJson(response);
                            // retcode must be an integer or getInt throws into the catch below.
                            // retmsg goes through String.valueOf, so non-string values are turned
                            // into text.
                            int retcode = responseObj.getInt("retcode");
                            String retmsg = String.valueOf(responseObj.get("retmsg"));
                            if (retcode == 0) {
                                reportAction((Activity) context, "平台 google 绑定成功");
                                JSONObject data = responseObj.getJSONObject("data");
                                // bind_status is stored on the current user entity whatever its
                                // value, but only "1" applies the returned account fields.
                                String bindConfirm = String.valueOf(data.get("bind_status"));
                                BeldelinEntity entity = TorlaRia.getUserEntity();
                                entity.setBindConfirm(bindConfirm);
                                if ("1".equals(bindConfirm)) {
                                    BeldelinConf.setParam("isbind", String.valueOf(data.get("isbind")));
                                    entity.setUserId(data.getString("user_id"));
                                    // Each optional field is set only when present; optString
                                    // falls back to "" if the value is absent.
                                    if (data.has("auto_name")) entity.setAutoName(data.getString("auto_name"));
                                    if (data.has("official_name"))
                                        entity.setOfficialName(data.optString("official_name", ""));
                                    if (data.has("google_username"))
                                        entity.setGgUserName(data.optString("google_username", ""));
                                    if (data.has("twitter_username"))
                                        entity.setTwUserName(data.optString("twitter_username", ""));
                                    if (data.has("facebook_username"))
                                        entity.setFbUserName(data.optString("facebook_username", ""));
                                    if (data.has("mobile"))
                                        entity.setMobile(String.valueOf(data.optString("mobile", "")));
                                    if (data.has("email"))
                                        entity.setEmail(String.valueOf(data.optString("email", "")));
                                    if (data.has("bindmark"))
                                        BeldelinConf.setParam("bindmark", data.getString("bindmark"));
                                }

                                // A returned access token replaces the stored one whether or not
                                // bind_status was "1".
                                if (data.has("access_token"))
                                    BeldelinConf.setParam("accessToken", data.getString("access_token"));

                                // The mutated entity is saved back before the listener sees it, so
                                // callers read the updated user.
                                TorlaRia.setUser(entity);
                                loginListener.onComplete(retcode, retmsg, entity);
                            } else {
                                reportAction((Activity) context, "平台 google 绑定失败，retCode:" + retcode + " | msg:" + retmsg);
                                loginListener.onComplete(retcode, retmsg, null);
                            }
                        } catch (Exception e) {
                            // Parse errors go to tracking and the debug log.
                            reportAction((Activity) context, "平台 google 绑定失败，抛出异常:" + e.getMessage());
                            BeldelinUtil.logd(TAG, "google bind::" + e.getMessage());
                            loginListener.onComplete(-2, "json解析异常", null);
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        reportAction((Activity) context, "平台 google 绑定失败，抛出IOException异常:" + e.getMessage());
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        reportAction((Activity) context, "平台 google 绑定失败，抛出FileNotFoundException异常:" + e.getMessage());
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        reportAction((Activity) context, "平台 google 绑定失败，抛出MalformedURLException异常:" + e.getMessage());
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                    }
                });
    }
    //endregion


    //region 登录
    private static void doBeldelinLogin(final Context context, final Bundle extra,
                                      final TorlaRia.LoginListener loginListener) {
        BeldelinToastUtil.showProgressDialog(context, "", BeldelinLang.getInstance().loading());

        // Country code, auto name, the static credentials and clientId are always sent.
        // confirm_status and interfaceStyle come from the caller's extras.
        Bundle params = TorlaRia.getRequestParams(context);
        params.putString("country_code", TorlaRia.getSystemLocation(context));
        params.putString("auto_name", TorlaRia.getAutoName());
        params.putString("authCode", authCode);
        params.putString("idToken", id_token);
        params.putString("clientId", clientId);
        if (extra != null && extra.containsKey("confirm_status"))
            params.putString("confirm_status", extra.getString("confirm_status"));
        // interfaceStyle is forwarded only when the extras contain it and login_interface is "6".
        if (extra != null && extra.containsKey("interfaceStyle")) {
            if ("6".equals(BeldelinConf.getParam("login_interface"))) {
                params.putString("interfaceStyle", extra.getString("interfaceStyle"));
            }
        }
        final String errTag = BeldelinTrackingUtills.getInstance(context).getErrTag("googleLogin");
        final String successTag = BeldelinTrackingUtills.getInstance(context).getSuccessTag("googleLogin");
        // Request time is measured from here to just after retcode and retmsg are parsed. E.g.
        // start 1000 ms and end 1350 ms are reported as "350" with the login URL.
        final long reqStartTime = System.currentTimeMillis();
        TorlaRia.asyncRequest2(BeldelinConf.getConf().googleLoginUrl().s(), params, "POST",
                new TorlaRia.RequestListener() {
                    @Override
                    public void onComplete(final String response) {
                        BeldelinToastUtil.hideProgressDialog();
                        try {
                            JSONObject responseObj = BeldelinUtil.parseJson(response);
                            int retcode = responseObj.getInt("retcode");
                            String retmsg = String.valueOf(responseObj.get("retmsg"));
                            final long reqEndTime = System.currentTimeMillis();
                            // Any nonzero retcode goes to the listener with a null entity and is
                            // tracked under the error tag.
                            if (retcode == 0) {
                                reportAction((Activity) context, "平台 google 登录成功");
                                final JSONObject data = responseObj.getJSONObject("data");

                                // In this check the token is optional; the else branch below reads
                                // it again and needs it.
                                if (data.has("access_token")) {
                                    BeldelinUtil.logd(TAG, "设置accessToken");
                                    BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                }
                                TorlaRia.saveUserInfo(data);
                                // The bind-confirm case needs isbind "1" or "2" and confirm_status
                                // "1". E.g. isbind 2 with confirm_status "1" takes this branch and
                                // returns the saved user entity. Without confirm_status, getString
                                // yields null, "1".equals(null) is false, and the else branch
                                // runs.
                                if (Arrays.asList("1", "2").contains(String.valueOf(data.get("isbind")))
                                        && "1".equals(params.getString("confirm_status"))) {
                                    // Marks the bind dialog to close once the bind completes,
                                    // before the listener is notified.
                                    BeldelinBindDialog4new.closeAfterBind = true;
                                    loginListener.onComplete(retcode, retmsg, TorlaRia.getUserEntity());
                                } else {
                                    // getString throws when access_token is missing, which lands
                                    // in the catch and reports -2.
                                    BeldelinConf.setParam("accessToken", data.getString("access_token"));
                                    // The new entity is built from the full response text, not
                                    // from data alone.
                                    BeldelinEntity entity = new BeldelinEntity(response);
                                    entity.setLoginType("google");
                                    TorlaRia.setUser(entity);
                                    // Records "gg" as the last login type in the "loginCofig"
                                    // preferences.
                                    BeldelinUtil.savePrefs(context, "loginCofig", "last_login_type", "gg");
                                    // The platform user id is set before the listener is called.
                                    TorlaRia.setTyUid(data.getString("user_id"));
                                    loginListener.onComplete(retcode, retmsg, entity);
                                }
                                BeldelinTrackingUtills.getInstance(context).reportAction(successTag, TorlaRia.getUname(), "", null);
                            } else {
                                reportAction((Activity) context, "平台 google 登录失败, retCode:" + retcode + " | msg:" + retmsg);
                                loginListener.onComplete(retcode, retmsg, null);
                                BeldelinTrackingUtills.getInstance(context).reportAction(errTag, "retcode:" + retcode + "retmsg:" + retmsg, "", null);
                            }
                            // Runs for both nonzero and zero retcodes, as long as parsing
                            // succeeded.
                            BeldelinTrackingUtills.getInstance(context).reportTime(String.valueOf(reqEndTime - reqStartTime),
                                    BeldelinConf.getConf().googleLoginUrl().s());
                        } catch (Exception e) {
                            reportAction((Activity) context, "平台 google 登录失败 抛出异常:" + e.getMessage());
                            BeldelinToastUtil.hideProgressDialog();
                            // Any exception in parsing or handling, including a missing field,
                            // ends as -2 with a JSON parse message.
                            loginListener.onComplete(-2, "json解析异常", null);
                            BeldelinTrackingUtills.getInstance(context).reportError(errTag, "google err::" + e.getMessage(), "");
                        }
                    }

                    @Override
                    public void onIOException(IOException e) {
                        BeldelinToastUtil.hideProgressDialog();
                        // All three transport failures are reported identically: -1 with the
                        // localized network error, plus an error report under errTag.
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                        BeldelinTrackingUtills.getInstance(context).reportError(errTag, "google err::" + e.getMessage(), "");
                    }

                    @Override
                    public void onFileNotFoundException(FileNotFoundException e) {
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                        BeldelinTrackingUtills.getInstance(context).reportError(errTag, "google err::" + e.getMessage(), "");
                    }

                    @Override
                    public void onMalformedURLException(MalformedURLException e) {
                        BeldelinToastUtil.hideProgressDialog();
                        loginListener.onComplete(-1, SwiftLang.getInstance().networkError(), null);
                        BeldelinTrackingUtills.getInstance(context).reportError(errTag, "google err::" + e.getMessage(), "");
                    }
                });
    }
    //endregion


    /**
     * 解锁成就
     *
     * @param context
     * @param achievments
     * @param callback
     */
    public static void unlockAchievements(final Activity context, final String achievments, final Callback callback) {
        // Uses the direct "connect" check and never launches the sign-in activity. A connect
        // failure is passed through unchanged.
        connectGoogleApiClient(context, "connect", new GoogleSdk.Callback() {
            @Override
            public void onComplete(final int retcode, String msg) {
                if (retcode == 0) {
                    doUnlockAchievements(context, achievments, callback);
                } else {
                    callback.onComplete(retcode, msg);
                }
            }
        });
    }

    /**
     * 解锁成就
     *
     * @param activity
     * @param achievments
     * @param callback
     */
    private static void doUnlockAchievements(Activity activity, String achievments, Callback callback) {
        try {
            // Success is reported once the unlockImmediate task succeeds. A failed task or an
            // exception thrown during the call maps to code 2.
            PlayGames.getAchievementsClient(activity).unlockImmediate(achievments).addOnCompleteListener((task) -> {
                if (task.isSuccessful()) {
                    callback.onComplete(0, "Achievements.unlock success:" + achievments);
                } else {
                    callback.onComplete(2, "Achievements.unlock error:" + (task.getException() == null ? null : task.getException().getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doUnlockAchievements:" + achievments, e);
            callback.onComplete(2, "Achievements.unlock error:" + e.getMessage());
        }
    }

    /**
     * 增量成就
     *
     * @param context
     * @param achievments
     * @param callback
     */
    public static void incrementAchievements(final Activity context, final String achievments,
                                             final int step, final Callback callback) {
        connectGoogleApiClient(context, "connect", new GoogleSdk.Callback() {
            @Override
            public void onComplete(final int retcode, String msg) {
                if (retcode == 0) {
                    // step is passed through unchanged to incrementImmediate.
                    doIncrementAchievements(context, achievments, step, callback);
                } else {
                    callback.onComplete(retcode, msg);
                }
            }
        });
    }

    /**
     * 增量成就
     *
     * @param activity
     * @param achievments
     * @param callback
     */
    private static void doIncrementAchievements(Activity activity, String achievments, int step, Callback callback) {
        try {
            // Same reporting rule as unlocking: 0 once the task succeeds, 2 when it fails or throws.
            PlayGames.getAchievementsClient(activity).incrementImmediate(achievments, step).addOnCompleteListener((task) -> {
                if (task.isSuccessful()) {
                    callback.onComplete(0, "Achievements.increment success:" + achievments);
                } else {
                    callback.onComplete(2, "Achievements.increment error:" + (task.getException() == null ? null : task.getException().getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doIncrementAchievements:" + achievments, e);
            callback.onComplete(2, "Achievements.increment error:" + e.getMessage());
        }
    }

    public static void showAchievements(final Activity context) {
        // No connect check runs first. The intent is started with request code 9002, so any result
        // goes to the calling activity's onActivityResult.
        PlayGames.getAchievementsClient(context)
                .getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        try {
                            context.startActivityForResult(intent, 9002);
                        } catch (Exception e) {
                            Log.e(TAG, "Error showing achievements", e);
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {}

                });
    }


    /**
     * 提交分数
     *
     * @param context
     * @param leaderboards
     * @param score
     * @param callback
     */
    public static void submitScore(final Activity context, final String leaderboards, final int score,
                                   final Callback callback) {
        // Follows the same pattern as the achievement wrappers: a direct connect check, then the
        // submit call or the connect error.
        connectGoogleApiClient(context, "connect", new GoogleSdk.Callback() {
            @Override
            public void onComplete(final int retcode, String msg) {
                if (retcode == 0) {
                    doSubmitScore(context, leaderboards, score, callback);
                } else {
                    callback.onComplete(retcode, msg);
                }
            }
        });
    }

    /**
     * 提交分数
     *
     * @param activity
     * @param leaderboards
     * @param score
     * @param callback
     */
    private static void doSubmitScore(Activity activity, String leaderboards, int score, Callback callback) {
        try {
            // The int score is widened to the long that submitScoreImmediate takes. Success is
            // reported once the task succeeds, and code 2 when it fails or the call throws.
            PlayGames.getLeaderboardsClient(activity).submitScoreImmediate(leaderboards, score).addOnCompleteListener((task) -> {
                if (task.isSuccessful()) {
                    callback.onComplete(0, "Leaderboards.submitScore success:" + leaderboards);
                } else {
                    callback.onComplete(2, "Leaderboards.submitScore error:" + (task.getException() == null ? null : task.getException().getMessage()));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "doSubmitScore:" + leaderboards, e);
            callback.onComplete(2, "Leaderboards.submitScore error:" + e.getMessage());
        }
    }

    /**
     * 排行榜
     *
     * @param context
     * @param leaderboards
     */
    public static void showLeaderboards(final Activity context, final String leaderboards) {
        // As with showAchievements, no connect check runs and request code 9002 is used. No
        // failure listener is attached here.
        PlayGames.getLeaderboardsClient(context)
                .getLeaderboardIntent(leaderboards)
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        context.startActivityForResult(intent, 9002);
                    }
                });
    }

    /**
     * retcode 0 means success. Nonzero codes used in this class are 1 (services unavailable or
     * connect failed), 2 (Play Games call threw), -1 (JSON error) and -102 (authorization
     * failure).
     */
    public interface Callback {
        void onComplete(int retcode, String retmsg);
    }

    public static void connectGoogle(final Activity activity, boolean isSilentSignIn, final Callback callback) {
        // Both "connect_true" and "connect_false" start with "connect", so either value takes the
        // direct check path; the flag only changes the action string.
        connectGoogleApiClient(activity, "connect_" + isSilentSignIn, callback);
    }

}
