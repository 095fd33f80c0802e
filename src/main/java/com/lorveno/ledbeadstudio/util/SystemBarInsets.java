/*
 * Makes an activity draw edge-to-edge and pads a root view by the system bar insets, so content
 * stays clear of the status and navigation bars.
 */
package com.lorveno.ledbeadstudio.util;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** 启用 edge-to-edge，并将系统栏 inset 作为根视图的 padding。 */
public final class SystemBarInsets {

    private SystemBarInsets() {}

    public static void apply(@NonNull ComponentActivity activity, @NonNull View root) {
        EdgeToEdge.enable(activity);
        // The listener runs on every inset dispatch and replaces the view's existing padding;
        // returning the insets unconsumed lets child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return windowInsets;
        });
    }
}
