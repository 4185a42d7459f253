/*
 * Recognition results of KLASRManager: partial text (slice), each finished segment, the final
 * text, or a failure with its code.
 */
package com.pritatro.module_asr;

public interface KLAudioRecognizeResultListener {
    void onSliceSuccess(String message, int seq);

    void onSegmentSuccess(String message, int seq);

    void onSuccess(String message);

    void onFailure(int code, String message, String response);
}
