/*
 * Shows a full-screen dialog with no title that hosts a region picker view bound to the given
 * pattern and region layout. Each region the user taps is passed to the callback, so it may be
 * called several times before the dialog closes, or not at all. The view writes each selection
 * into the shared layout object, so the caller can also read the current selection from the
 * layout. The Done button only dismisses the dialog.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;

public final class BeadModeRegionPickerDialog {

    public interface Callback {
        void onRegionSelected(int column, int row);
    }

    private BeadModeRegionPickerDialog() {
    }

    public static void show(
            @NonNull AppCompatActivity activity,
            @NonNull BeadPattern pattern,
            @NonNull BeadModeRegionLayout layout,
            @NonNull Callback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_bead_mode_region_picker, null);
        dialog.setContentView(view);
        if (dialog.getWindow() != null) {
            // A transparent window background leaves any visible background to the inflated
            // layout.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }

        BeadModeRegionPickerView pickerView = view.findViewById(R.id.region_picker_view);
        MaterialButton btnDone = view.findViewById(R.id.btn_region_done);

        pickerView.bind(pattern, layout);
        // The view has already stored the selection in the layout before this callback runs.
        pickerView.setListener((column, row) -> callback.onRegionSelected(column, row));
        btnDone.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
