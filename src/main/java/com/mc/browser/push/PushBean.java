package com.mc.browser.push;

/**
 * A Umeng push message as delivered to MiPushActivity (Gson). Only the app's custom fields in
 * "extra" are read; SplashActivity and BrowserActivity get them as the messageType, messageValue
 * and messageAttentionUrl extras.
 */
public class PushBean {

    private Extra extra;

    public Extra getExtra() {
        return extra;
    }

    public static class Extra {
        /**
         * A PushType value as text.
         */
        private String messageType;
        /**
         * A URL, or the JSON of a PushNews, depending on messageType.
         */
        private String messageValue;
        private String messageAttentionUrl;

        public String getMessageType() {
            return messageType;
        }

        public String getMessageValue() {
            return messageValue;
        }

        public String getMessageAttentionUrl() {
            return messageAttentionUrl;
        }
    }
}
