/*
 * Builds analytics, monitoring and error-log payloads and posts them to three endpoints from
 * CommonConstans. Each BI event merges the shared device and app fields from getBaseParam with its
 * own fields, then sends them through a ReportTask that starts on the main looper. Monitor items
 * go into KLPostQueue and are sent one at a time, guarded by the static isReportMonitor flag.
 * Error items also go into KLPostQueue and are sent in batches of 20; a failed batch is queued
 * again. Backlogs
 * of 200 or more are moved to a private file, which a 5-second timer started by the constructor
 * reads and resends.
 */
package com.pritatro.modulebase.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;

import com.pritatro.modulebase.CommonConstans;
import com.pritatro.modulebase.CommonSdkApi;
import com.pritatro.modulebase.CommonsdkGlobal;
import com.pritatro.modulebase.data.EventData;
import com.pritatro.utils.LogUtil;
import com.pritatro.utils.ManifestUtil;
import com.pritatro.utils.NetworkUtil;
import com.pritatro.utils.OaidUtil;
import com.pritatro.utils.PhoneUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Lazily created singleton. All queue state is static, so the queues are shared with any other
 * instance; only the timers belong to the instance.
 */
public class ApiClient {
    private volatile static ApiClient instance;
    private static final String TAG = "KLPostQueue";

    /**
     * Single daemon thread used by delayDo, so delayed re-sends run one after another and never
     * keep the process alive on their own.
     */
    private static final ScheduledExecutorService DELAY_EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "SDK-DelayTask");
        t.setDaemon(true);
        return t;
    });

    /**
     * Single worker thread, so overflow-file writes run one at a time in the order they were
     * submitted.
     */
    private static final ExecutorService ERROR_REPORT_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "SDK-ErrorReport");
        t.setDaemon(true);
        return t;
    });


    private ApiClient() {
        // 初始化时启动计时器
        startErrorLogTimer();
    }


    /**
     * Double-checked locking; the volatile field lets other threads see the fully built object.
     * Construction starts the error-log timer, so the first call here also starts the 5-second
     * polling.
     */
    public static ApiClient getInstance() {
        if (ApiClient.instance == null) {
            synchronized (ApiClient.class) {
                if (ApiClient.instance == null) {
                    ApiClient.instance = new ApiClient();
                }
            }
        }
        return instance;
    }


    /**
     * Counts monitor send failures. Only the check in startReportMonitor resets it, on reaching 5;
     * a success does not reset it, so failures add up across items.
     */
    private static int report_monitor_fail = 0;
    /**
     * True while one monitor item is in flight. Other calls to startReportMonitor return at once
     * and leave their items queued.
     */
    private static volatile boolean isReportMonitor = false;
    private static boolean isReportError = false;
    /**
     * Item popped for the current monitor send, kept for logging.
     */
    private static Map<String,String> tempMap;
    /**
     * Set only by sdkDataMonitor. The error-log timer does nothing until this is non-null.
     */
    private static Context mContext;
    /**
     * Shared formatter used by getFormatTime; the pattern gives a 19-character timestamp down to
     * the second.
     */
    SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /**
     * Filled during field initialisation. ua is still null at that point, so getUaByWebView
     * queries WebSettings; if that fails this holds "", and later calls query again.
     */
    private String ua = getUaByWebView(CommonSdkApi.getContext());

    // 发送打点bi数据
    public void sdkDataActive(Context context, final IApiCallBack<String> callBack) {
        // The callback fires only on a successful response, with code 0 and an empty message. A
        // failed send never reaches the caller.
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "active");
        params.put("active_time", getFormatTime());
        doRetryReport(CommonConstans.DATA_BI_URL, params, response -> {
            if (null != callBack && response.success) {
                callBack.onFinish(0, "", response.result);
            }
        });
    }

    /**
     * Numeric values are turned into strings by concatenating them with "". No callback is given,
     * so the outcome of the send is dropped.
     */
    public void sdkDataPurchase(Context context, EventData eventData) {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "purchase");
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("goods_id", eventData.getGoodsId());
        params.put("goods_name", eventData.getGoodsName());
        params.put("server_id", eventData.getServerId());
        params.put("role_id", eventData.getRoleId());
        params.put("role_name", eventData.getRoleName());
        params.put("role_level", "" + eventData.getLevel());
        params.put("pay_time", getFormatTime());
        params.put("pay_order", eventData.getOrderId());
        params.put("pay_amount", "" + eventData.getPrice());
        params.put("pay_status", "" + eventData.getPurchaseState().getState());
        params.put("pay_channel", eventData.getPaymentChannel());
        params.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Same field set as create_role and enter_game; only event_name differs.
     */
    public void sdkDataRoleLevelUp(Context context, EventData eventData) {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "level_up");
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("server_id", eventData.getServerId());
        params.put("role_id", eventData.getRoleId());
        params.put("role_name", eventData.getRoleName());
        params.put("role_level", "" + eventData.getLevel());
        params.put("role_power", eventData.getRolePower());
        params.put("vip_level", eventData.getVipLevel());
        params.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Identical to level_up apart from event_name.
     */
    public void sdkDataCreateRole(Context context, EventData eventData)
    {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "create_role");
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("server_id", eventData.getServerId());
        params.put("role_id", eventData.getRoleId());
        params.put("role_name", eventData.getRoleName());
        params.put("role_level", "" + eventData.getLevel());
        params.put("role_power", eventData.getRolePower());
        params.put("vip_level", eventData.getVipLevel());
        params.put("ext_data", eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Identical to level_up apart from event_name.
     */
    public void sdkDataEnterGame(Context context, EventData eventData)
    {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "enter_game");
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("server_id",eventData.getServerId());
        params.put("role_id", eventData.getRoleId());
        params.put("role_name", eventData.getRoleName());
        params.put("role_level", "" +eventData.getLevel());
        params.put("role_power",eventData.getRolePower());
        params.put("vip_level", eventData.getVipLevel());
        params.put("ext_data",  eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Carries login_time and login_type instead of the role fields.
     */
    public void sdkDataLogin(Context context, EventData eventData)
    {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "login");
        params.put("login_time", getFormatTime());
        params.put("login_type", eventData.getLoginType());
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("ext_data",  eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Carries game_register_time and register_type; the user fields match login.
     */
    public void sdkDataRegister(Context context, EventData eventData) {
        Map<String, String> params = getBaseParam(context);
        params.put("event_name", "register");
        params.put("game_register_time", getFormatTime());
        params.put("register_type", eventData.getRegisterType());
        params.put("open_id", eventData.getAccount());
        params.put("user_id", eventData.getUserId());
        params.put("ext_data",  eventData.getExtraData());
        doRetryReport(CommonConstans.DATA_BI_URL, params);
    }

    /**
     * Changes the caller's map: it adds open_id, taken from the global event data's user id. It
     * also stores the context statically, which activates the error-log timer. The map is then
     * routed by event_name: "error_log" goes to the batched error queue, anything else to the
     * sequential monitor queue.
     */
    public void sdkDataMonitor(Context myContext,Map<String,String> map){
        mContext = myContext;
        //顺序上报监控数据
        LogUtil.d(TAG,"上报监控错误数据");
        if(CommonsdkGlobal.getEventData() != null){
            map.put("open_id",CommonsdkGlobal.getEventData().getUserId());
            LogUtil.d(TAG,"上报监控错误数据获取到open_id" + CommonsdkGlobal.getEventData().getUserId());
        }
        //上报的数据是一个error_log
        if(map.containsKey("event_name") && map.get("event_name").equals("error_log")){
            LogUtil.d(TAG,"上报错误事件");
            // The item is queued first; reportErrorLog then decides from the queue size whether a
            // batch goes out now.
            KLPostQueue.addErrorItem(myContext,map);
            reportErrorLog(myContext);
        }else{
            //上报的数据是一个上报监控
            LogUtil.d(TAG,"上报监控事件");
            // If a send is already in flight, startReportMonitor returns at once and this item
            // waits until the current chain reaches it.
            KLPostQueue.addMonitorItem(myContext,map);
            startReportMonitor(mContext);
        }

    }

    /**
     * Sends at most one monitor item. A success calls this method again to drain the queue; a
     * failure resubmits the item after one second. When the queue is empty the chain stops, and a
     * later sdkDataMonitor call restarts it.
     */
    public synchronized void startReportMonitor(Context myContext){
        if(isReportMonitor){
            LogUtil.d(TAG,"当前有数据在上报中" + tempMap);
            return;
        }
        //错误超过五次
        if(report_monitor_fail >= 5){
            LogUtil.d(TAG,"上报出错了5次");
            report_monitor_fail = 0;
            startMonitorTimer();
            return;
        }
        //取出一条监控数据，然后开始上报
        Map<String,String> map = KLPostQueue.popFirstMonitorItem(myContext);
        tempMap = map;
        LogUtil.d(TAG,"临时数据：" + tempMap);
        if(map == null){
            LogUtil.d(TAG,"没有监控数据需要上报了");
            return;
        }
        // Set before the request starts, so calls arriving during the network round trip only
        // queue.
        isReportMonitor = true;
        // Base fields go in first and the item is applied on top, so the item's own keys win. For
        // example, an event_time already in the item replaces the generated one.
        Map<String, String> params = getBaseParam(myContext);
        params.putAll(map);
        doRetryReport(CommonConstans.DATA_MONITOR_URL, params, new LyHttpRequest.CallBack() {
            @Override
            public void onFinish(LyHttpRequest.Response response) {
                if(response.success){
                    //监控数据上报成功
                    isReportMonitor = false;
                    LogUtil.d(TAG,"监控数据上报成功:" + response.result);
                    tempMap = null;
                    // On success, recurses to pop the next item.
                    startReportMonitor(myContext);
                }else{
                    //监控数据上报失败
                    report_monitor_fail = report_monitor_fail+1;
                    LogUtil.d(TAG,"监控数据上报失败:" + tempMap);
                    // isReportMonitor stays true during the one-second wait, so new items only
                    // queue. The callback clears the flag and passes the failed item back through
                    // sdkDataMonitor, which re-queues it and restarts sending.
                    delayDo(mContext, new DelayCallBack() {
                        @Override
                        public void onComplete() {
                            isReportMonitor = false;
                            sdkDataMonitor(mContext,map);
                        }
                    });
                    LogUtil.d(TAG,"监控数据上报失败\n失败次数：" + report_monitor_fail);
                }
            }
        });
    }

    /**
     * The context argument is not used. The callback always runs once on DELAY_EXECUTOR after a
     * fixed 1000 ms, and its exceptions are logged instead of being left in the discarded future.
     */
    private void delayDo(Context myContext,DelayCallBack callBack) {
        LogUtil.d(TAG, "延时执行");
        DELAY_EXECUTOR.schedule(() -> {
            try {
                callBack.onComplete();
            } catch (Exception e) {
                LogUtil.d(TAG, "延时任务执行异常" + e.getMessage());
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    private interface DelayCallBack {
        void onComplete();
    }


    /**
     * One HTTP post plus its attempt count. Every attempt is started from the main looper, and the
     * response arrives through LyHttpRequest's asynchronous callback.
     */
    private static class ReportTask implements Runnable {
        /**
         * Static handler on the main looper shared by all tasks; both the first post and any
         * delayed re-post go through it.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());

        private int tryNum = 0;

        /**
         * Upper bound checked by shouldRetry against tryNum: a failed post is tried again up to
         * five times, as the monitor queue allows five failures.
         */
        private int maxNum = 5;

        /**
         * The JSON "code" value that checkSuccess treats as success.
         */
        int successCode = 0;

        LyHttpRequest.CallBack callBack;

        String url;

        Map<String, String> params;

        public ReportTask(String url, Map<String, String> params, LyHttpRequest.CallBack callBack) {
            this.url = url;
            this.params = params;
            this.callBack = callBack;
        }

        /**
         * Delay in ms before the next attempt. tryNum 0 or 1 gives 500; tryNum 3 gives (3-1)*2500
         * = 5000; tryNum 6 gives 12500, which is capped to 10000.
         */
        public int nextReportTime() {
            if (tryNum <= 1) {
                return 500;
            }
            int delay = (tryNum - 1) * 2500;
            if (delay > 10000) {
                delay = 10000;
            }
            return delay;
        }

        /**
         * True while tryNum has not passed maxNum. run's callback increments tryNum first, so the
         * count checked already includes the attempt that just finished.
         */
        public boolean shouldRetry() {
            if (tryNum > maxNum) {
                return false;
            }
            return true;
        }

        /**
         * Parses the body as JSON and compares "code" with successCode. A missing code reads as 0,
         * and a body that is not JSON gives false.
         */
        public boolean checkSuccess(String result) {
            try {
                JSONObject object = new JSONObject(result);
                int code = object.optInt("code");
                if (code == successCode) {
                    return true;
                }
            } catch (Exception e) {
                // ignoring
            }
            return false;
        }

        @Override
        public void run() {
            // Wraps the caller's callback. Failures that shouldRetry allows are re-posted to the
            // handler with a delay instead of being reported.
            LyHttpRequest.CallBack internalCallBack = new LyHttpRequest.CallBack() {
                @Override
                public void onFinish(LyHttpRequest.Response response) {
                    // Counted before any checks, so nextReportTime and shouldRetry see the attempt
                    // just finished.
                    tryNum = tryNum + 1;
                    if (response.success) {
                        callBack(response);
                    } else {
                        if (shouldRetry()) {
                            handler.postDelayed(ReportTask.this, nextReportTime());
                        } else {
                            callBack(response);
                        }
                    }
                }
            };
            // The branch is chosen by exact string match on the URL: the BI endpoint gets the
            // Base64 post, and every other URL, such as the monitor endpoint, gets the plain post.
            if (url.equals(CommonConstans.DATA_BI_URL)) {
                LyHttpRequest.postByBase64Async(url, params, internalCallBack);
            }else{
                LyHttpRequest.postAsync(url, params, internalCallBack);
            }

        }

        /**
         * Only posts to the main thread; nothing is sent before this method returns.
         */
        public void execute() {
            handler.post(this);
        }

        /**
         * Both null checks are needed: the two-argument doRetryReport passes a null callback.
         */
        private void callBack(LyHttpRequest.Response response) {
            if ((null != callBack) && (response != null)) {
                callBack.onFinish(response);
            }
        }
    }

    /**
     * One-shot resume for the monitor queue. It fires once after 5 seconds on the Timer thread,
     * then tears its own Timer down.
     */
    public void startMonitorTimer() {
        monitor_timer = new Timer();
        monitor_timerTask = new TimerTask() {
            @Override
            public void run() {
                LogUtil.d("Timer", "Task executed at: " + System.currentTimeMillis());
                // 停止计时器并清空任务
                startReportMonitor(mContext);
                // java.util.Timer allows cancel from inside its own task. The call lets the timer
                // thread finish after this single run and clears the fields for the next
                // startMonitorTimer.
                stopTimer();
            }
        };
        // 启动计时器，延迟5秒执行一次
        monitor_timer.schedule(monitor_timerTask, 5 * 1000);

    }

    private Timer monitor_timer;

    private TimerTask monitor_timerTask;

    /**
     * Can be called repeatedly: the fields are nulled, so a second call does nothing.
     */
    public void stopTimer() {
        if (monitor_timerTask != null) {
            monitor_timerTask.cancel();
            monitor_timerTask = null;
        }
        if (monitor_timer != null) {
            monitor_timer.cancel();
            monitor_timer.purge();
            monitor_timer = null;
        }
    }

    /*==================错误日志做20条上报============================*/

    private Timer error_log_timer;

    private TimerTask error_log_timerTask;

    /**
     * Acts on the queue size. Fewer than 20 (say 15): nothing. From 20 to 199: one batch of 20 is
     * sent. 200 or more: 200 items are popped and written to the overflow file for the timer to
     * resend.
     */
    private void reportErrorLog(Context myContext) {
        LogUtil.d(TAG, "执行一次上报");
        Integer count = KLPostQueue.getErrorDataSize(myContext);
        LogUtil.d(TAG, "现在有" + count + "条数据");
        if (count<20) {
            return;
        }else if(count < 200){
            reportTWErrorLog();
        }else{
            List<Map<String, String>> params = KLPostQueue.popErrorArray(mContext, 200);
            if(params != null){
                String jsonStr = KLJsonUtils.array2Json(params);
                saveOverFlowErrorLog(myContext,jsonStr);
            }
        }
    }

    /**
     * Synchronized so the timer thread and the HTTP callback threads read and write the flag under
     * one lock.
     */
    private synchronized void setReportError(boolean isReport){
        isReportError = isReport;
    }

    private synchronized boolean getReportError(){
        return isReportError;
    }

    /**
     * Sends one batch of up to 20 error items as a JSON array. isReportError keeps a second batch
     * from starting while one is in flight. A success clears the flag and runs reportErrorLog
     * again, so further batches follow while at least 20 remain.
     */
    private synchronized void reportTWErrorLog(){
        if(getReportError()){
            LogUtil.d(TAG,"正在上报错误信息");
            return;
        }else{
            LogUtil.d(TAG,"开始上报错误信息");
        }
        setReportError(true);
        List<Map<String, String>> errorArray = KLPostQueue.popErrorArray(mContext, 20);
        List<Map<String, String>> params = new ArrayList<Map<String, String>>();
        if(errorArray != null){
            LogUtil.d(TAG,"获取的上报数据:"+errorArray);
            // Common fields are built once and shared by every item in the batch.
            Map<String, String> map = getErrorBaseParam(mContext);
            for(Map<String, String> error: errorArray){
                // Common fields are applied on top of each item, so they replace any item keys
                // with the same name.
                error.putAll(map);
                params.add(error);
            };
            LogUtil.d(TAG,"获取的上报数据数组:"+params);
            LyHttpRequest.postAsync(CommonConstans.DATA_ERROR_URL, params, new LyHttpRequest.CallBack() {
                @Override
                public void onFinish(LyHttpRequest.Response response) {
                    LogUtil.d(TAG,"上报错误回调:"+ response.result);
                    if(response.success){
                        LogUtil.d(TAG,"上报错误回调成功");
                        setReportError(false);
                        reportErrorLog(mContext);
                    }else{
                        LogUtil.d(TAG,"上报错误回调失败");
                        for (Map<String, String> error : errorArray) {
                            KLPostQueue.addErrorItem(mContext, error);
                        }
                        setReportError(false);
                    }
                }
            });
        }else{
            // An empty pop clears the busy flag so the next tick can try again.
            LogUtil.d(TAG,"没有数据需要上报");
            setReportError(false);
            return;
        }
    }

    /**
     * Cancels any earlier timer first, so calling this twice leaves only one running. The task
     * fires immediately, then every 5 seconds, on the Timer's thread.
     */
    public void startErrorLogTimer(){
        stopErrorLogTimer(); //先清除timer
        error_log_timer = new Timer();
        error_log_timerTask = new TimerTask() {
            @Override
            public void run() {
                if(mContext != null){
                    // Calls reportTWErrorLog directly, skipping reportErrorLog's 20-item check, so
                    // each tick tries a batch whatever the queue size. It then tries to resend the
                    // overflow file.
                    reportTWErrorLog();
                    readOverFlowErrorLog(mContext);
                    return;
                }
                return;
            }
        };
        // 启动计时器，delay 和 period 分别是延迟时间和周期时间
        error_log_timer.schedule(error_log_timerTask, 0, 5 * 1000);
    }

    public void stopErrorLogTimer() {
        if (error_log_timerTask != null) {
            error_log_timerTask.cancel();
            error_log_timerTask = null;
        }
        if (error_log_timer != null) {
            error_log_timer.cancel();
            error_log_timer.purge();
            error_log_timer = null;
        }
    }

    /**
     * The write runs on ERROR_REPORT_EXECUTOR; the outcome is only logged and never reported to
     * the caller.
     */
    private void saveOverFlowErrorLog(Context context, String dataString) {
        ERROR_REPORT_EXECUTOR.execute(() -> {
            try {
                boolean isS = KLFileUtils.saveToPrivateFile(context, KLFileUtils.errorFileName, dataString);
                LogUtil.d(TAG, isS ? "保存文件成功" : "保存文件失败");
            } catch (Exception e) {
                LogUtil.e(TAG, "保存文件异常" + e);
            }
        });
    }

    /**
     * Runs the file read and resend on ERROR_REPORT_EXECUTOR. A null file or an empty list
     * ends the work. A successful post deletes the file and re-checks the queue with
     * reportErrorLog.
     */
    private void readOverFlowErrorLog(Context context) {
        LogUtil.d(TAG, "读文件:" + context);
        ERROR_REPORT_EXECUTOR.execute(() -> {
            String contentString = KLFileUtils.readFromPrivateFile(context, KLFileUtils.errorFileName);
            if (contentString == null) {
                LogUtil.d(TAG, "文件数据为 null");
                return;
            }
            LogUtil.d(TAG, "文件内容:" + contentString);
            List<Map> dataList = KLJsonUtils.fromListJson(contentString);
            if (dataList.isEmpty()) {
                LogUtil.d(TAG, "文件数据 dataList 为 null");
                return;
            }
            List<Map<String, String>> params = new ArrayList<Map<String, String>>();
            LogUtil.d(TAG, "获取文件中的上报数据:" + dataList);
            Map<String, String> commonInfo = getErrorBaseParam(mContext);
            for (Map data : dataList) {
                // 每条数据单独复制一份公共参数
                Map<String, String> item = new HashMap<>(commonInfo);
                // Here each item's own fields win over the common ones, the reverse of
                // reportTWErrorLog.
                item.putAll(data);
                params.add(item);
            }
            LyHttpRequest.postAsync(CommonConstans.DATA_ERROR_URL, params, new LyHttpRequest.CallBack() {
                @Override
                public void onFinish(LyHttpRequest.Response response) {
                    LogUtil.d(TAG, "上报错误回调:" + response.result);
                    if (response.success) {
                        LogUtil.d(TAG, "上报错误回调成功");
                        KLFileUtils.deletePrivateFile(mContext, KLFileUtils.errorFileName);
                        reportErrorLog(mContext);
                    } else {
                        LogUtil.d(TAG, "上报错误回调失败");
                    }
                }
            });
        });
    }

    /**
     * Fire-and-forget variant: the result is discarded.
     */
    private void doRetryReport(String url, Map<String, String> params) {
        ReportTask task = new ReportTask(url, params, null);
        task.execute();
    }

    /**
     * Variant that passes the final response, success or failure, to callBack.
     */
    private void doRetryReport(String url, Map<String, String> params, LyHttpRequest.CallBack callBack) {
        ReportTask task = new ReportTask(url, params, callBack);
        task.execute();
    }

    /* 获取bi数据公共参数 */
    public Map<String, String> getBaseParam(Context context) {
        // Builds a new map on every call, so callers can add event fields without touching other
        // requests. net_state is "1" on Wi-Fi and "2" otherwise; device_id repeats android_id.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", CommonSdkApi.getProductId(context));
        params.put("channel", CommonSdkApi.getChannel(context));
        params.put("media", CommonSdkApi.getChannelMedia(context));
        params.put("media_union", CommonSdkApi.getChannelMediaUnion(context));
        params.put("packet_name", context.getPackageName());
        params.put("app_name", ManifestUtil.getAppName(context));
        params.put("game_version", ManifestUtil.getVersionName(context));
        params.put("imei", PhoneUtil.getIMEI(context));
        params.put("oaid", OaidUtil.getOaidImmediate());
        params.put("android_id", PhoneUtil.getAndroidID(context));
        params.put("device_id", PhoneUtil.getAndroidID(context));
        params.put("ua", getUaByWebView(context));
        params.put("ua2", getUaBySystem());
        params.put("event_time", getFormatTime());
        params.put("af_id", CommonsdkGlobal.appsFlyerUID);
        params.put("event_timestamp", "" + System.currentTimeMillis());
        params.put("country_code", PhoneUtil.getCountryIso(context));
        params.put("time_zone", TimeZone.getDefault().getID());
        params.put("platform", "1");
        params.put("ipv4", NetworkUtil.getIpV4());
        params.put("ipv6", NetworkUtil.getIpV6());
        params.put("os_version", Build.VERSION.RELEASE);
        params.put("device_brand", Build.BRAND);
        params.put("device_model", Build.MODEL);
        params.put("sdk_version", CommonsdkGlobal.sdkVersion);
        params.put("storage_space","" + PhoneUtil.getRomTotalSizeM(context));
        params.put("free_space","" + PhoneUtil.getRomAvailableSizeM(context));
        params.put("memory_total","" + PhoneUtil.getTotalMemoryM(context));
        params.put("memory_usable","" + PhoneUtil.getAvailMemoryM(context));
        params.put("trace_id", CommonsdkGlobal.trace_id);
        params.put("net_state", NetworkUtil.isWifiConnected(context)? "1":"2");
        params.put("net_type", PhoneUtil.getSimOperatorCode(context));
        params.put("gaid", CommonsdkGlobal.gaid);
        return params;
    }

    /* 错误数据的公共参数 */
    public Map<String, String> getErrorBaseParam(Context context){
        // A smaller shared set for error items. Both ip and ipv4 take the same NetworkUtil.getIpV4
        // value.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", CommonSdkApi.getProductId(context));
        params.put("time_zone", TimeZone.getDefault().getID());
        params.put("event_time", getFormatTime());
        params.put("event_timestamp", "" + System.currentTimeMillis());
        params.put("ip",NetworkUtil.getIpV4());
        params.put("ipv4", NetworkUtil.getIpV4());
        params.put("ipv6", NetworkUtil.getIpV6());
        params.put("net_state", NetworkUtil.isWifiConnected(context)? "1":"2");
        params.put("net_type", PhoneUtil.getSimOperatorCode(context));
        params.put("game_version", ManifestUtil.getVersionName(context));
        params.put("sdk_version", CommonsdkGlobal.sdkVersion);
        params.put("android_id", PhoneUtil.getAndroidID(context));
        params.put("device_id", PhoneUtil.getAndroidID(context));
        params.put("packet_name",context.getPackageName());
        params.put("trace_id", CommonsdkGlobal.trace_id);
        return params;
    }

    /**
     * Reads the JVM's http.agent property, which is null when the property is not set.
     */
    private String getUaBySystem() {
        return System.getProperty("http.agent");
    }

    /**
     * Returns the cached ua when it is non-empty. Otherwise it asks WebSettings, and any Throwable
     * gives "" so that building params never fails.
     */
    private String getUaByWebView(Context context) {
        if(ua != null && !"".equals(ua)) return ua;
        try {
            return WebSettings.getDefaultUserAgent(context);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * The formatted time is always in Asia/Shanghai, while the time_zone field reports the
     * device's own zone, so the two can differ.
     */
    private synchronized String getFormatTime() {
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        return dateFormat.format(System.currentTimeMillis());
    }
}
