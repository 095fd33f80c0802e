/*
 * Shows a bottom sheet with an RGB picker that starts at initialColor. Confirming closes the sheet
 * and then passes the chosen color to the callback. Cancelling only closes the sheet, and the
 * callback is not called.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ui.color.AppRgbColorPicker;

/**
 * Bottom-sheet RGB picker for custom Color Highlight.
 */
public final class CustomHighlightColorDialog {

    public interface Callback {
        void onColorConfirmed(int argbColor);
    }

    private CustomHighlightColorDialog() {
    }

    public static void show(
            @NonNull AppCompatActivity activity,
            int initialColor,
            @NonNull Callback callback) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_custom_highlight_color, null, false);
        sheet.setContentView(view);

        // The picker binds to views inside the inflated layout, so that layout must contain the
        // picker's widgets.
        AppRgbColorPicker picker = AppRgbColorPicker.bind(view, initialColor);
        picker.setTitle(R.string.bead_mode_custom_color);
        picker.setOnConfirm(colorInt -> {
            // The sheet closes before the callback runs, so the callback may open other UI without
            // the sheet still on top.
            sheet.dismiss();
            callback.onColorConfirmed(colorInt);
        });
        picker.setOnCancel(sheet::dismiss);

        sheet.show();
    }
}
