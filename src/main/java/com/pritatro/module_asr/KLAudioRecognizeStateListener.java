/*
 * Recording state of KLASRManager.
 */
package com.pritatro.module_asr;

/**
 * KLASRManager calls these from its recognizer callbacks, and onVoiceDb on each loudness change.
 */
public interface KLAudioRecognizeStateListener {
    void onStartRecord();

    void onStopRecord();

    void onSilentDetectTimeOut();

    void onVoiceDb(float db);
}
