/*
 * Tests that Unity calls reach speech recognition, the support page and the questionnaire, and
 * that their answers return to Unity. Each test sends a "method|json" string to KLMixManager's
 * native entry point. It then waits on Robolectric shadows for the recognizer, started activity or
 * dialog this produces, drives it, and checks the JSON that answer() gives for the reply method.
 * startRecord and findWebView are shared helpers. The questionnaire test clears
 * UnityPlayer.messages between its two runs, so its second check reads a new answer.
 */
package com.beldelin.msxy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.webkit.WebView;

import com.ellaria.bridge.KLMixManager;
import com.pritatro.aihelp.AiHostActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/** Speech to text, customer support, questionnaire (conversion ads: ReportsTest). */
public class ModulesTest extends AppTestBase {

    /** Unity's startRecord; waits until the recognizer listens with a new intent. */
    static ShadowSpeechRecognizer startRecord(Intent before) {
        // The empty text after the pipe is the call's argument.
        KLMixManager.getInstance()._beldelinCallNativeMethod("startRecord|");
        ShadowSpeechRecognizer[] s = new ShadowSpeechRecognizer[1];
        waitFor(() -> {
            SpeechRecognizer r = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
            s[0] = r == null ? null : shadowOf(r);
            // A recognizer can keep its last intent from an earlier recording, so a non-null
            // intent alone is not enough. The wait ends only when the intent differs from before;
            // with before null, any intent is accepted.
            return s[0] != null && s[0].getLastRecognizerIntent() != null && s[0].getLastRecognizerIntent() != before;
        });
        return s[0];
    }

    @Test
    public void speechResultAndErrorReachUnity() throws Exception {
        KLMixManager.getInstance().initAsr(activity, "asr-key");
        ShadowSpeechRecognizer rec = startRecord(null);
        Bundle results = new Bundle();
        // The test expects the first candidate, "hello world", as the answer's data.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello world", "hollow")));
        rec.triggerOnResults(results);
        JSONObject ok = new JSONObject(answer("asrRecordSuccess"));
        assertEquals(0, ok.getInt("code"));
        assertEquals("hello world", ok.getString("data"));
        // a second recording that the recognizer cannot match
        startRecord(rec.getLastRecognizerIntent()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertEquals(SpeechRecognizer.ERROR_NO_MATCH, new JSONObject(answer("asrRecordFail")).getInt("code"));
    }

    @Test
    public void aiHelpOpensTheSupportPageOfTheProduct() {
        unity("init|{}");
        KLMixManager.getInstance()._beldelinCallNativeMethod("showAiHelp|");
        Intent[] started = new Intent[1];
        // The assignment inside the lambda keeps the intent that getNextStartedActivity returned.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(AiHostActivity.class.getName(), started[0].getComponent().getClassName());
        // Robolectric only records the start request, so the host activity is built by hand from
        // that intent to load its page.
        AiHostActivity host = Robolectric.buildActivity(AiHostActivity.class, started[0]).setup().get();
        String url = shadowOf(findWebView(host.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals("1001", started[0].getStringExtra("appId").trim());
        assertTrue(url, url.endsWith("/aihelp?appId=" + Uri.encode(started[0].getStringExtra("appId"))));
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree has none.
     */
    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void questionnaireAnswersUnityWhenThePageCompletesOrIsClosed() throws Exception {
        unity("init|{}");
        KLMixManager.getInstance()._beldelinCallNativeMethod("showQuestionaire|{\"voteId\":\"7\",\"lang\":\"en\",\"serverHost\":\"s1.example\"}");
        Dialog[] d = new Dialog[1];
        // A dialog that was created but is not yet showing would have no page to inspect, hence
        // the isShowing check.
        waitFor(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing());
        WebView web = findWebView(d[0].getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/questionnaire?vote_id=7&lang=en&") && url.contains("ext2=s1.example"));
        assertEquals("1001", Uri.parse(url).getQueryParameter("product_id").trim());
        // the page answers through its JavaScript object
        Object js = shadowOf(web).getJavascriptInterface("QuestionnairSdk");
        // The bridge object's class may not be public, so the public method is made accessible
        // before invoking it.
        Method done = js.getClass().getMethod("onComplete", int.class, String.class);
        done.setAccessible(true);
        done.invoke(js, 0, "done");
        JSONObject answer = new JSONObject(answer("showQuestionnaire"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("done", answer.getString("errMsg"));
        assertFalse(d[0].isShowing());
        // closed without answering
        UnityPlayer.messages.clear();
        KLMixManager.getInstance()._beldelinCallNativeMethod("showQuestionaire|{\"voteId\":\"8\",\"lang\":\"en\"}");
        // The wait requires a dialog other than the first one, so the first, dismissed dialog
        // cannot end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != d[0] && ShadowDialog.getLatestDialog().isShowing());
        // Cancelling without any page callback is expected to give code -1 and errMsg "cancel".
        ShadowDialog.getLatestDialog().cancel();
        answer = new JSONObject(answer("showQuestionnaire"));
        assertEquals(-1, answer.getInt("code"));
        assertEquals("cancel", answer.getString("errMsg"));
    }
}
