// Stand-in for the Youdao translate SDK's TranslateListener (com.youdao.sdk, a vendor SDK no
// registry serves).
package com.youdao.sdk.ydtranslate;

import java.util.List;

public interface TranslateListener {
    void onResult(Translate result, String input, String requestId);

    void onResult(List<Translate> results, List<String> inputs, List<TranslateErrorCode> errors, String requestId);

    void onError(TranslateErrorCode error, String requestId);
}
