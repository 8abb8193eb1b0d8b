// Stand-in for the Youdao translate SDK's Translate (com.youdao.sdk, a vendor SDK no registry
// serves): one lookup's result, its translations, dictionary explanations and language codes.
package com.youdao.sdk.ydtranslate;

import java.util.List;

public class Translate {

    private final List<String> mTranslations;
    private final List<String> mExplains;
    private final String mFrom;
    private final String mTo;

    public Translate(List<String> translations, List<String> explains, String from, String to) {
        mTranslations = translations;
        mExplains = explains;
        mFrom = from;
        mTo = to;
    }

    public List<String> getTranslations() {
        return mTranslations;
    }

    public List<String> getExplains() {
        return mExplains;
    }

    public String getFrom() {
        return mFrom;
    }

    public String getTo() {
        return mTo;
    }
}
