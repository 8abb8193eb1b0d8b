package com.mc.browser.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Names for downloaded files.
 */
public class URLUtils {

    private static final String DEFAULT_NAME = "downloadfile";

    /**
     * filename*=UTF-8''na%20me.pdf (RFC 5987, preferred) and filename="name.pdf" / filename=name.pdf.
     */
    private static final Pattern DISPOSITION_EXTENDED = Pattern.compile(
            "filename\\*\\s*=\\s*([\\w-]+)'[^']*'([^;\\s]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DISPOSITION_PLAIN = Pattern.compile(
            "filename\\s*=\\s*(?:\"([^\"]*)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private URLUtils() {
    }

    /**
     * The name a download is saved under: the server's Content-Disposition name, else the last
     * segment of the URL's path (percent-decoded), else "downloadfile". Any folder part is cut
     * off, so the name cannot lead out of the download folder. A name without an extension gets
     * the one of the MIME type (".bin" when that is unknown too).
     */
    public static String guessFileName(String url, String contentDisposition, String mimeType) {
        String name = fromDisposition(contentDisposition);
        if (TextUtils.isEmpty(name)) {
            name = fromUrl(url);
        }
        name = lastSegment(name);
        if (TextUtils.isEmpty(name) || name.equals(".") || name.equals("..")) {
            name = DEFAULT_NAME;
        }
        if (name.lastIndexOf('.') <= 0) {
            String extension = null;
            if (!TextUtils.isEmpty(mimeType)) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType.toLowerCase(Locale.ROOT));
            }
            name = name + "." + (extension == null ? "bin" : extension);
        }
        return name;
    }

    private static String fromDisposition(String contentDisposition) {
        if (TextUtils.isEmpty(contentDisposition)) {
            return null;
        }
        Matcher extended = DISPOSITION_EXTENDED.matcher(contentDisposition);
        if (extended.find()) {
            return decode(extended.group(2), extended.group(1));
        }
        Matcher plain = DISPOSITION_PLAIN.matcher(contentDisposition);
        if (plain.find()) {
            return plain.group(1) != null ? plain.group(1) : plain.group(2);
        }
        return null;
    }

    private static String fromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int schemeEnd = path.indexOf("://");
        if (schemeEnd >= 0) {
            int pathStart = path.indexOf('/', schemeEnd + 3);
            // A bare host ("https://example.com") has no file name.
            path = pathStart < 0 ? "" : path.substring(pathStart);
        }
        return decode(lastSegment(path), "UTF-8");
    }

    private static String lastSegment(String path) {
        if (path == null) {
            return null;
        }
        String trimmed = path.trim();
        int slash = Math.max(trimmed.lastIndexOf('/'), trimmed.lastIndexOf('\\'));
        return trimmed.substring(slash + 1);
    }

    /**
     * Percent-decoding only ('+' stays a plus, as in a path).
     */
    private static String decode(String text, String charset) {
        try {
            return URLDecoder.decode(text.replace("+", "%2B"), charset);
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }
}
