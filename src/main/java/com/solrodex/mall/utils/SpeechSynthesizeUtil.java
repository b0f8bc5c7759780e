package com.solrodex.mall.utils;

import android.content.Context;

public class SpeechSynthesizeUtil {

    private static SpeechSynthesizeUtil instance;

    public static SpeechSynthesizeUtil getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new SpeechSynthesizeUtil();
        }
        return instance;
    }

    public void play(String text, OnPlayListener listener) {
    }

    public interface OnPlayListener {
        void onPlayComplete();
    }
}
