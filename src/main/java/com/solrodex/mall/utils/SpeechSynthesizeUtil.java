/*
 * Singleton around TextToSpeech that speaks texts in call order and calls a per-text listener when
 * each one ends. play tags each text with an id and stores its listener. onInit marks the engine
 * ready and flushes the waiting texts. The progress listener's done or error callback looks the id
 * up and fires the listener on the main thread.
 */
package com.solrodex.mall.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 语音合成: speaks with Android's TextToSpeech. The appId of the former synthesis service is not
 * needed by it. Texts played before the engine is ready wait for it.
 */
public class SpeechSynthesizeUtil implements TextToSpeech.OnInitListener {

    private static final String TAG = "SpeechSynthesizeUtil";

    private static SpeechSynthesizeUtil instance;

    private final TextToSpeech textToSpeech;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each utterance id to its listener and removes the entry when that utterance ends; a
     * null listener is stored but never called.
     */
    private final Map<String, OnPlayListener> listeners = new HashMap<>();
    /**
     * Pairs of text and utterance id, held until onInit succeeds.
     */
    private final List<String[]> waiting = new ArrayList<>();
    private boolean ready;
    private int nextId;

    private SpeechSynthesizeUtil(Context context) {
        textToSpeech = new TextToSpeech(context.getApplicationContext(), this);
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                complete(utteranceId);
            }

            @Override
            public void onError(String utteranceId) {
                Log.e(TAG, "speaking failed: " + utteranceId);
                // An error counts as finished, so the listener still fires.
                complete(utteranceId);
            }
        });
    }

    public static SpeechSynthesizeUtil getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new SpeechSynthesizeUtil(context);
        }
        return instance;
    }

    public void play(String text, OnPlayListener listener) {
        // Ids count up per instance: the first call gets "voice0", the next "voice1".
        String utteranceId = "voice" + (nextId++);
        listeners.put(utteranceId, listener);
        if (ready) {
            speak(text, utteranceId);
        } else {
            waiting.add(new String[]{text, utteranceId});
        }
    }

    @Override
    public void onInit(int status) {
        // On failure ready stays false, so waiting keeps its items and later texts are added to
        // it.
        if (status != TextToSpeech.SUCCESS) {
            Log.e(TAG, "TextToSpeech init failed: " + status);
            return;
        }
        ready = true;
        // The language is set before the flush, so queued texts are spoken in it too.
        textToSpeech.setLanguage(Locale.CHINA);
        for (String[] item : waiting) {
            speak(item[0], item[1]);
        }
        waiting.clear();
    }

    private void speak(String text, String utteranceId) {
        Log.i(TAG, "speak " + utteranceId + ": " + text);
        // QUEUE_ADD appends to the engine's queue, so texts play in call order instead of cutting
        // each other off.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, utteranceId);
    }

    /** The engine reports on its own thread; the listener is called on the main thread. */
    private void complete(final String utteranceId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnPlayListener listener = listeners.remove(utteranceId);
                if (listener != null) {
                    listener.onPlayComplete();
                }
            }
        });
    }

    public interface OnPlayListener {
        void onPlayComplete();
    }
}
