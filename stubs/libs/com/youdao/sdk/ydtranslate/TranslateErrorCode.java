// Stand-in for the Youdao translate SDK's TranslateErrorCode (com.youdao.sdk, a vendor SDK no
// registry serves).
package com.youdao.sdk.ydtranslate;

public enum TranslateErrorCode {
    /**
     * The translation server could not be reached.
     */
    NETWORK_ERROR
}
