// Stand-in for the Youdao translate SDK's LanguageUtils (com.youdao.sdk, a vendor SDK no registry
// serves).
package com.youdao.sdk.app;

public class LanguageUtils {

    private LanguageUtils() {
    }

    /**
     * The language with the given display name; any other name means automatic detection.
     */
    public static Language getLangByName(String name) {
        for (Language language : Language.values()) {
            if (language.getName().equalsIgnoreCase(name)) {
                return language;
            }
        }
        return Language.AUTO;
    }
}
