package com.mc.browser.utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tells what the user typed apart: a web address to open, or words to search for.
 */
public class WebAddress {

    /**
     * [scheme://][user[:password]@]host[:port][/path?query#fragment]
     */
    private static final Pattern ADDRESS = Pattern.compile(
            "^(?:([a-zA-Z][a-zA-Z0-9+.-]*)://)?"
                    + "(?:([^/?#@\\s]+)@)?"
                    + "([^/?#:@\\s]*)"
                    + "(?::(\\d*))?"
                    + "([/?#]\\S*)?$");

    private static final Pattern IPV4 = Pattern.compile("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");

    /**
     * Dot-separated labels of letters, digits and hyphens (any script), the last one (the
     * top-level domain) of at least two letters, as in "example.com" or "news.example.co.uk".
     */
    private static final Pattern DOMAIN = Pattern.compile(
            "^(?:[\\p{L}\\p{N}](?:[\\p{L}\\p{N}-]*[\\p{L}\\p{N}])?\\.)+\\p{L}{2,63}\\.?$");

    private WebAddress() {
    }

    /**
     * The address to load when the text is a web address, otherwise null (search for the text).
     * Text with spaces is a search. Without a scheme the host must be a domain with a top-level
     * domain, an IPv4 address or "localhost", and "http://" is put in front: "example.com/a"
     * gives "http://example.com/a", while "weather today", "java" or "1.5" give null. With
     * http, https or ftp the text is taken as typed, with scheme and host in lower case; other
     * schemes give null.
     */
    public static String isUrl(String text) {
        if (text == null) {
            return null;
        }
        String input = text.trim();
        if (input.isEmpty()) {
            return null;
        }
        Matcher matcher = ADDRESS.matcher(input);
        if (!matcher.matches()) {
            return null;
        }
        String scheme = matcher.group(1);
        String userInfo = matcher.group(2);
        String host = matcher.group(3);
        String port = matcher.group(4);
        String rest = matcher.group(5);
        if (host.isEmpty() || (port != null && !isPort(port))) {
            return null;
        }
        String lowerHost = host.toLowerCase(Locale.ROOT);
        if (scheme == null) {
            // "name@example.com" is an e-mail address, not a page.
            if (userInfo != null || !isHost(lowerHost)) {
                return null;
            }
            scheme = "http";
        } else {
            scheme = scheme.toLowerCase(Locale.ROOT);
            if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("ftp")) {
                return null;
            }
        }
        StringBuilder url = new StringBuilder(scheme).append("://");
        if (userInfo != null) {
            url.append(userInfo).append('@');
        }
        url.append(lowerHost);
        if (port != null) {
            url.append(':').append(port);
        }
        if (rest != null) {
            url.append(rest);
        }
        return url.toString();
    }

    private static boolean isPort(String port) {
        if (port.isEmpty() || port.length() > 5) {
            return false;
        }
        int value = Integer.parseInt(port);
        return value > 0 && value <= 65535;
    }

    private static boolean isHost(String host) {
        if (host.equals("localhost")) {
            return true;
        }
        Matcher ip = IPV4.matcher(host);
        if (ip.matches()) {
            for (int i = 1; i <= 4; i++) {
                if (Integer.parseInt(ip.group(i)) > 255) {
                    return false;
                }
            }
            return true;
        }
        return DOMAIN.matcher(host).matches();
    }
}
