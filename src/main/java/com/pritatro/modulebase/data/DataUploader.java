/*
 * Collects UploadInfo items in one static queue shared by the whole process and hands them off for
 * upload in the background. init must run first: it builds the single UploadTask, marks the class
 * as initialised and starts one consumer thread. That thread blocks on the queue and passes each
 * item to ThreadManager, where doUpload runs. addUploadInfo is the producer side, and it drops
 * items while init has not yet run.
 */
package com.pritatro.modulebase.data;

import android.content.Context;
import android.util.Log;

import com.pritatro.utils.ThreadManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

public class DataUploader {
    private static Context mContext; //防止内存泄露，这里用Application的
    public static final String TAG = "DataUploader";
    /**
     * Unbounded deque, so put never waits for space; items stay here until the consumer thread
     * takes them.
     */
    private static final BlockingQueue<UploadInfo> uploadQueue = new LinkedBlockingDeque<>();
    private static UploadTask uploadTask;
    private static boolean hasInited = false;


    public static void init(Context context) {
        // The stored context is replaced on every call, but the task and its thread are created
        // only on the first call, so later calls never start a second consumer.
        mContext = context.getApplicationContext();
        if (hasInited) {
            return;
        }
        uploadTask = new UploadTask(mContext);
        hasInited = true;
        startTask();
    }

    private static void startTask() {
        // When the task reports not alive, no consumer thread is started and queued items just
        // accumulate.
        if (!uploadTask.isAlive()) {
            Log.e(TAG, "UploadTask is not alive!");
            return;
        }
        uploadTask.startUpload();
    }

    public static BlockingQueue<UploadInfo> getUploadQueue() {
        return uploadQueue;
    }

    public static void addUploadInfo(UploadInfo uploadInfo) {
        // Before init there is no consumer, so the item is logged and discarded rather than
        // queued.
        if (!hasInited) {
            Log.e(TAG, "还未初始化");
            return;
        }
        if (uploadInfo == null) {
            return;
        }
        try {
            uploadQueue.put(uploadInfo);
        } catch (Exception e) {
            Log.e(TAG, "addUplaodInfo error ," + e.getMessage());
        }
    }

    private static class UploadTask {
        private final ExecutorService uploadThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

        public UploadTask(Context context) {
        }

        public boolean isAlive() {
            if (uploadThreadPool == null) {
                return false;
            } else if (uploadThreadPool.isShutdown()) {
                return false;
            } else if (uploadThreadPool.isTerminated()) {
                return false;
            }
            return true;
        }

        public void startUpload() {
            new Thread(() -> takeAndUpload()).start();
        }

        private void takeAndUpload() {
            BlockingQueue<UploadInfo> uploadQueue = getUploadQueue();
            UploadInfo uploadInfo;
            while (true) {
                try {
                    // take blocks until an item arrives, and the loop has no exit, so this thread
                    // runs for the rest of the process.
                    uploadInfo = uploadQueue.take();
                    UploadInfo finalUploadInfo = uploadInfo;
                    ThreadManager.getInstance().execute(() -> doUpload(finalUploadInfo));
                } catch (Exception e) {
                    Log.e(TAG, "doUpload error:" + e.getMessage());
                }
            }
        }

        private void doUpload(UploadInfo uploadInfo) {
        }
    }

}
