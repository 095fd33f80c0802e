/*
 * Keeps six fixed preset colors plus up to eight colors added by the user, held in static memory
 * for the life of the process. allPresets returns a new list on every call, with the built-ins
 * first and then the session colors, newest first. addSessionColor skips any color whose RGB
 * already appears in either group.
 */
package com.lorveno.ledbeadstudio.ui.color;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public final class ColorPickerPresetStore {

    private static final int MAX_SESSION_USER = 8;

    private static final int[] BUILT_IN = {
            0xFF9ECE9A,
            0xFFF2E094,
            0xFF94C5E8,
            0xFFD4A88C,
            0xFFB8A9C9,
            0xFFA8C8B8,
    };

    private static final List<Integer> SESSION_USER = new ArrayList<>();

    private ColorPickerPresetStore() {
    }

    @NonNull
    public static List<Integer> allPresets() {
        List<Integer> all = new ArrayList<>(BUILT_IN.length + SESSION_USER.size());
        for (int color : BUILT_IN) {
            all.add(color);
        }
        all.addAll(SESSION_USER);
        return all;
    }

    public static void addSessionColor(int rgb) {
        // Only RGB is compared, so 0x00FF0000 and 0xFFFF0000 count as duplicates. The stored value
        // keeps whatever alpha it was given.
        int rgbOnly = rgb & 0xFFFFFF;
        for (int existing : BUILT_IN) {
            if ((existing & 0xFFFFFF) == rgbOnly) {
                return;
            }
        }
        for (int existing : SESSION_USER) {
            if ((existing & 0xFFFFFF) == rgbOnly) {
                return;
            }
        }
        // Newest first; drop the oldest beyond the limit
        SESSION_USER.add(0, rgb);
        // The ninth distinct addition goes to the front of the list, and the oldest entry at the
        // end is removed.
        while (SESSION_USER.size() > MAX_SESSION_USER) {
            SESSION_USER.remove(SESSION_USER.size() - 1);
        }
    }
}
