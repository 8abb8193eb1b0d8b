/*
 * Reads an asset file into one string for JSON parsing; on a read error the failure is logged and
 * whatever text was read before it is returned, or "" if the file never opened.
 */
package com.mc.browser.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * The whole text of a JSON file in the app's assets; "" when it cannot be read.
     */
    public static String getJson(Context context, String assetFileName) {
        StringBuilder builder = new StringBuilder();
        // Try-with-resources closes the asset stream even when a read throws.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(assetFileName), Charset.forName("UTF-8")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so lines are joined with no separator.
                builder.append(line);
            }
        } catch (IOException e) {
            LogUtil.e("JsonUtil", "getJson: " + assetFileName, e);
        }
        return builder.toString();
    }
}
