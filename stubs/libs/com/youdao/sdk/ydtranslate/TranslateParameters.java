// Stand-in for the Youdao translate SDK's TranslateParameters (com.youdao.sdk, a vendor SDK no
// registry serves): the options of a server lookup. There is no server here (see Translator), so
// none of them is kept.
package com.youdao.sdk.ydtranslate;

import com.youdao.sdk.app.Language;

public class TranslateParameters {

    private TranslateParameters() {
    }

    public static class Builder {

        public Builder source(String source) {
            return this;
        }

        public Builder from(Language from) {
            return this;
        }

        public Builder to(Language to) {
            return this;
        }

        public Builder sound(String sound) {
            return this;
        }

        public Builder voice(String voice) {
            return this;
        }

        public Builder timeout(int timeout) {
            return this;
        }

        public TranslateParameters build() {
            return new TranslateParameters();
        }
    }
}
