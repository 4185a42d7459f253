/*
 * Posts report data on a worker thread and answers on that thread. A map goes as a JSON object, a
 * list of maps as a JSON array, and the Base64 variant sends the JSON object's text in Base64. Any
 * 2xx reply counts as success; its body is the result.
 */
package com.pritatro.modulebase.api;

import android.util.Base64;

import com.pritatro.utils.ThreadManager;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class LyHttpRequest {

    public interface CallBack {
        void onFinish(Response response);
    }

    public static class Response {
        public boolean success;
        public String result;
    }

    public static void postAsync(String url, Map<String, String> params, CallBack callBack) {
        postAsync(url, new JSONObject(params).toString(), "application/json", callBack);
    }

    public static void postAsync(String url, List<Map<String, String>> params, CallBack callBack) {
        postAsync(url, KLJsonUtils.array2Json(params), "application/json", callBack);
    }

    public static void postByBase64Async(String url, Map<String, String> params, CallBack callBack) {
        String body = Base64.encodeToString(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        postAsync(url, body, "text/plain", callBack);
    }

    private static void postAsync(String url, String body, String contentType, CallBack callBack) {
        ThreadManager.getInstance().execute(() -> callBack.onFinish(post(url, body, contentType)));
    }

    private static Response post(String url, String body, String contentType) {
        Response response = new Response();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            response.success = code >= 200 && code < 300;
            InputStream in = response.success ? conn.getInputStream() : conn.getErrorStream();
            response.result = in == null ? "HTTP " + code : read(in);
        } catch (Exception e) {
            response.success = false;
            response.result = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return response;
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
