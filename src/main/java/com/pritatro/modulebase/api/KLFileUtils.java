/*
 * Text files in the app's private files directory; ApiClient keeps its error-log overflow there.
 */
package com.pritatro.modulebase.api;

import android.content.Context;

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
        try {
            return LyHttpRequest.read(context.openFileInput(fileName));
        } catch (Exception e) {
            return null;
        }
    }

    public static void deletePrivateFile(Context context, String fileName) {
        context.deleteFile(fileName);
    }
}
