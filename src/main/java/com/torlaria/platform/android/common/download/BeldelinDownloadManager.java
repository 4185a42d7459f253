/*
 * In-app APK download: start fetches the URL on a background thread into the app's files
 * (beldelin_download/<package>_<versionCode>.apk) and reports to the DownloadListener on the main
 * thread: STATE_START with the URL, STATE_PROGRESS with the percent, then STATE_DONE with the file
 * path or STATE_FAILED with the error text.
 */
package com.torlaria.platform.android.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torlaria.platform.android.BeldelinUtil;
import com.torlaria.platform.android.TorlaRia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Single shared instance. Each init replaces its one listener, and start reads that listener, so
 * the last init before a start decides who hears that download.
 */
public class BeldelinDownloadManager {
    public static final int STATE_FAILED = -1;
    public static final int STATE_START = 0;
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_DONE = 2;
    private static final String TAG = "BeldelinDownloadManager";
    private static final BeldelinDownloadManager instance = new BeldelinDownloadManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TorlaRia.DownloadListener listener;

    public static BeldelinDownloadManager getInstance() {
        return instance;
    }

    /** The three flags are kept in the call's form; this manager shows no UI, so none changes the download. */
    public BeldelinDownloadManager init(boolean cancelable, boolean flag2, boolean flag3, TorlaRia.DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void start(Context context, String appName, String pkg, String versionCode, String versionName, final String url) {
        final File dir = new File(context.getFilesDir(), "beldelin_download");
        final File apk = new File(dir, pkg + "_" + versionCode + ".apk");
        // Captured now, so an init called while this download runs does not redirect its later
        // reports.
        final TorlaRia.DownloadListener l = listener;
        BeldelinUtil.logd(TAG, "download " + appName + " " + versionName + " from " + url);
        new Thread() {
            @Override
            public void run() {
                // Every report, this first one included, is posted to the main thread through the
                // one handler, so the listener sees STATE_START before any progress.
                report(l, STATE_START, url);
                try {
                    dir.mkdirs();
                    download(l, url, apk);
                    // Reached only when download returned without throwing, so STATE_DONE carries
                    // a file that was fully written and closed.
                    report(l, STATE_DONE, apk.getPath());
                } catch (Exception e) {
                    // Removes the partial file so no truncated APK is left at that path. A null
                    // exception message is reported as the text "null".
                    apk.delete();
                    report(l, STATE_FAILED, String.valueOf(e.getMessage()));
                }
            }
        }.start();
    }

    private void download(TorlaRia.DownloadListener l, String url, File apk) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        try {
            // The server's length, or -1 when it sends none. Then total > 0 fails below, and only
            // start and done are reported, with no STATE_PROGRESS.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int percent = -1;
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    // Reports only when the whole percent changes, not on every read. With total
                    // 200000, the first 8192-byte read gives 8192*100/200000 = 4, so "4" goes out,
                    // and the next read (16384 bytes) gives 8.
                    if (total > 0 && done * 100 / total != percent) {
                        percent = (int) (done * 100 / total);
                        report(l, STATE_PROGRESS, String.valueOf(percent));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Drops the report silently when no listener was set. The Runnable runs on the main looper, so
     * onChangeStat may touch UI.
     */
    private void report(final TorlaRia.DownloadListener l, final int state, final String msg) {
        if (l != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onChangeStat(state, msg);
                }
            });
        }
    }
}
