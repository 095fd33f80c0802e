/*
 * Records which content ids have been uploaded, as one string set stored in private
 * SharedPreferences. isUploaded reads the set, with an empty set when nothing is stored, and
 * markUploaded writes an enlarged copy back. Both methods go through the application context, so
 * any Context can be passed.
 */
package com.lorveno.ledbeadstudio.asset_library;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CloudUploadTracker {

    private static final String PREFS = "cloud_upload_prefs";
    private static final String KEY_UPLOADED_IDS = "uploaded_ids";

    private CloudUploadTracker() {
    }

    public static boolean isUploaded(@NonNull Context context, @NonNull String contentId) {
        // When nothing has been stored yet, the empty-set default makes every id report false.
        return prefs(context).getStringSet(KEY_UPLOADED_IDS, Collections.emptySet()).contains(contentId);
    }

    public static void markUploaded(@NonNull Context context, @NonNull String contentId) {
        SharedPreferences prefs = prefs(context);
        // The set returned by getStringSet must not be modified, so it is copied into a new
        // HashSet before adding; adding an id already present leaves the set unchanged.
        Set<String> ids = new HashSet<>(prefs.getStringSet(KEY_UPLOADED_IDS, Collections.emptySet()));
        ids.add(contentId);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following isUploaded call already sees the id.
        prefs.edit().putStringSet(KEY_UPLOADED_IDS, ids).apply();
    }

    @NonNull
    private static SharedPreferences prefs(@NonNull Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
