// Stand-in for the Youdao translate SDK's Translator (com.youdao.sdk, a vendor SDK no registry
// serves): the Youdao translation server is not available here, so every lookup ends in
// onError(NETWORK_ERROR), delivered on the main thread.
package com.youdao.sdk.ydonlinetranslate;

import android.os.Handler;
import android.os.Looper;

import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

public class Translator {

    private Translator() {
    }

    public static Translator getInstance(TranslateParameters parameters) {
        return new Translator();
    }

    public void lookup(String input, final String requestId, final TranslateListener listener) {
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onError(TranslateErrorCode.NETWORK_ERROR, requestId));
    }
}
