/*
 * Picks a Chinese or English text asset under the legal folder according to the app locale. It
 * falls back to English, and finally to a short error string, so callers always receive text.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.util.LocaleHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Loads in-app legal text from assets, matching the app language. */
final class LegalDocumentLoader {

    private static final String ASSET_DIR = "legal";

    private LegalDocumentLoader() {
    }

    @NonNull
    static String load(Context context, String baseName) {
        String lang = isChinese(context) ? "zh" : "en";
        String path = ASSET_DIR + "/" + baseName + "_" + lang + ".txt";
        String text = readAsset(context, path);
        if (text != null) {
            return text;
        }
        if (!"en".equals(lang)) {
            text = readAsset(context, ASSET_DIR + "/" + baseName + "_en.txt");
            if (text != null) {
                return text;
            }
        }
        return "Unable to load " + baseName + "_" + lang + ".txt";
    }

    private static boolean isChinese(Context context) {
        return LocaleHelper.isChinese(context);
    }

    @Nullable
    private static String readAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath);
             BufferedReader reader =
                     new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            String text = sb.toString().trim();
            return text.isEmpty() ? null : text;
        } catch (IOException e) {
            return null;
        }
    }
}
