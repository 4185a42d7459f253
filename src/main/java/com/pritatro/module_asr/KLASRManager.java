/*
 * Speech to text through Android's SpeechRecognizer. startRecord listens for one utterance;
 * partial text goes to onSliceSuccess, the final text to onSegmentSuccess and onSuccess, and a
 * recognizer error to onFailure (a speech timeout also to onSilentDetectTimeOut). Call it on the
 * main thread.
 */
package com.pritatro.module_asr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * One SpeechRecognizer is reused while listening. A final result, an error or cancelRecord
 * destroys it, and the next startRecord creates a new one.
 */
public class KLASRManager {
    private final Context context;
    private final KLAudioRecognizeResultListener resultListener;
    private final KLAudioRecognizeStateListener stateListener;
    private SpeechRecognizer recognizer;
    /**
     * sliceSeq restarts at 0 on each startRecord and counts partial results (0, 1, 2...).
     * segmentSeq is never reset, so the first final result gets 0 and the second gets 1 across
     * this manager's whole life.
     */
    private int sliceSeq;
    private int segmentSeq;

    /** The platform recognizer needs no key, so apiKey is not used. */
    public KLASRManager(Context context, String apiKey, KLAudioRecognizeResultListener resultListener, KLAudioRecognizeStateListener stateListener) {
        this.context = context;
        this.resultListener = resultListener;
        this.stateListener = stateListener;
    }

    public void startRecord() {
        // recognizer is null on the first call and after each release, so a new recognizer and
        // Listener are made here.
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(context);
            recognizer.setRecognitionListener(new Listener());
        }
        sliceSeq = 0;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Asks for partial results, which arrive through onPartialResults.
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        recognizer.startListening(intent);
    }

    /**
     * Only ends listening and keeps the recognizer. The final result or error still arrives
     * through Listener, which then releases it.
     */
    public void stopRecord() {
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    /**
     * Destroys the recognizer right after cancelling, so the next startRecord builds a fresh one.
     */
    public void cancelRecord() {
        if (recognizer != null) {
            recognizer.cancel();
        }
        releaseRecognizer();
    }

    private void releaseRecognizer() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    /**
     * Takes the top-ranked candidate. A null bundle, a missing list or an empty list gives "".
     */
    private static String firstText(Bundle results) {
        ArrayList<String> texts = results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        return texts == null || texts.isEmpty() ? "" : texts.get(0);
    }

    private class Listener implements RecognitionListener {
        @Override
        public void onReadyForSpeech(Bundle params) {
            stateListener.onStartRecord();
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
            stateListener.onVoiceDb(rmsdB);
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
            stateListener.onStopRecord();
        }

        @Override
        public void onError(int error) {
            // Released before the callbacks, so a listener that calls startRecord from inside them
            // gets a new recognizer.
            releaseRecognizer();
            // A speech timeout reports twice: first onSilentDetectTimeOut, then onFailure with the
            // same code.
            if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                stateListener.onSilentDetectTimeOut();
            }
            resultListener.onFailure(error, "speech recognizer error " + error, "");
        }

        @Override
        public void onResults(Bundle results) {
            // The text is read before releasing, because the bundle comes from the recognizer
            // being destroyed.
            String text = firstText(results);
            releaseRecognizer();
            // onSegmentSuccess and onSuccess get the same text. The segment number then advances
            // by one.
            resultListener.onSegmentSuccess(text, segmentSeq++);
            resultListener.onSuccess(text);
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
            // The partial text can be "" when the bundle holds no candidates, yet it still uses up
            // a sequence number.
            resultListener.onSliceSuccess(firstText(partialResults), sliceSeq++);
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
