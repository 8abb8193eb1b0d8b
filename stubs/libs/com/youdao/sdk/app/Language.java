// Stand-in for the Youdao translate SDK's Language (com.youdao.sdk, a vendor SDK no registry
// serves): the languages the app's translate dialog offers, by code and display name.
package com.youdao.sdk.app;

public enum Language {
    AUTO("auto", "Auto detect"),
    CHINESE("zh-CHS", "Chinese"),
    CHINESE_TRADITIONAL("zh-CHT", "Traditional Chinese"),
    JAPANESE("ja", "Japanese"),
    ENGLISH("en", "English"),
    KOREAN("ko", "Korean"),
    FRENCH("fr", "French"),
    RUSSIAN("ru", "Russian"),
    SPANISH("es", "Spanish"),
    PORTUGUESE("pt", "Portuguese"),
    VIETNAMESE("vi", "Vietnamese");

    private final String mCode;
    private final String mName;

    Language(String code, String name) {
        mCode = code;
        mName = name;
    }

    public String getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    /**
     * The language with the given code, or null.
     */
    public static Language getLanguage(String code) {
        for (Language language : values()) {
            if (language.mCode.equalsIgnoreCase(code)) {
                return language;
            }
        }
        return null;
    }
}
