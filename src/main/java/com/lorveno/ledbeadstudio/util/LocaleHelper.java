/*
 * Persists the user's language choice in SharedPreferences and passes the matching locale list to
 * AppCompat. setLanguage writes the choice and then applies it, and applyStoredLocale replays the
 * saved value. isChinese answers from an explicit zh or en choice, or else from the current
 * configuration.
 */
package com.lorveno.ledbeadstudio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

/** 应用语言偏好（与 AppCompat 应用级 locale 联动） */
public final class LocaleHelper {

    private static final String PREF_NAME = "app_settings";
    private static final String KEY_LANGUAGE = "language";

    private LocaleHelper() {}

    /** 恢复用户保存的语言 */
    public static void applyStoredLocale(@NonNull Context context) {
        String savedLanguage = getSavedLanguage(context);
        // An empty locale list, used for the system option, an empty value or nothing saved, lets
        // the app follow the device language.
        AppCompatDelegate.setApplicationLocales(localeListForOption(savedLanguage));
    }

    /** 保存语言偏好并立即应用 */
    public static void setLanguage(@NonNull Context context, @NonNull String option) {
        prefs(context).edit().putString(KEY_LANGUAGE, option).apply();
        AppCompatDelegate.setApplicationLocales(localeListForOption(option));
    }

    /** @return "system" | "zh" | "en" */
    @NonNull
    public static String getSavedLanguage(@NonNull Context context) {
        return prefs(context).getString(KEY_LANGUAGE, "system");
    }

    /** 当前有效语言是否为中文 */
    public static boolean isChinese(@NonNull Context context) {
        String saved = getSavedLanguage(context);
        if ("zh".equals(saved)) return true;
        if ("en".equals(saved)) return false;
        Configuration config = context.getResources().getConfiguration();
        // Only the first locale of the configuration decides, so a list with a zh locale first
        // counts as Chinese.
        return config.getLocales().get(0).getLanguage().startsWith("zh");
    }

    @NonNull
    private static SharedPreferences prefs(@NonNull Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    private static LocaleListCompat localeListForOption(@Nullable String option) {
        if (option == null || option.isEmpty() || "system".equals(option)) {
            return LocaleListCompat.getEmptyLocaleList();
        }
        if ("zh".equals(option)) {
            // zh is widened to the zh-CN tag; every other option is passed through as a language
            // tag, e.g. en.
            return LocaleListCompat.forLanguageTags("zh-CN");
        }
        return LocaleListCompat.forLanguageTags(option);
    }
}
