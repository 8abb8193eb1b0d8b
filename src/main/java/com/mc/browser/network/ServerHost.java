package com.mc.browser.network;

/**
 * The one run-time setting for the hosts of the app's own servers: the system property
 * "browser.host", e.g. "http://127.0.0.1:8089/". When it is set, {@link #of(String)} puts it in
 * place of a URL's scheme and host and keeps the path and query, so
 * "https://usercenter.example/kaptcha?mobile=1" becomes "http://127.0.0.1:8089/kaptcha?mobile=1".
 * When it is not set (the default), every URL stays as the code gives it.
 */
public class ServerHost {
    public static final String PROPERTY = "browser.host";

    public static String of(String url) {
        String host = System.getProperty(PROPERTY);
        if (host == null || host.isEmpty()) {
            return url;
        }
        int start = url.indexOf("://") + 3;
        int slash = url.indexOf('/', start);
        String path = slash < 0 ? "" : url.substring(slash + 1);
        return (host.endsWith("/") ? host : host + "/") + path;
    }
}
