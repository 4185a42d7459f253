/*
 * Text files in the app's private files directory; ApiClient keeps its error-log overflow there.
 */
package com.pritatro.modulebase.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class KLFileUtils {
    public static String errorFileName = "kl_error_log.json";

    /** Replaces the file's content; false when the write fails. */
    public static boolean saveToPrivateFile(Context context, String fileName, String content) {
        try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Null when the file is absent or unreadable. */
    public static String readFromPrivateFile(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static void deletePrivateFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
