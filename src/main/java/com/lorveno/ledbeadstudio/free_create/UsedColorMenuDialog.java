/*
 * Shows a bottom sheet for one colour already used in the pattern, with a swatch, a highlight
 * switch and pick, replace and delete buttons. Each control reports through Callback, which the
 * caller supplies. Each button closes the sheet before its callback runs, while the switch leaves
 * it open.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorStat;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

/** 已用色菜单：高亮、吸管、替换、删除。 */
public final class UsedColorMenuDialog {

    public interface Callback {
        void onHighlightChanged(MardColorCode color, boolean highlighted);

        void onPickColor(MardColorCode color);

        void onReplaceColor(MardColorCode color);

        void onDeleteColor(MardColorCode color);
    }

    private UsedColorMenuDialog() {
    }

    public static void show(
            AppCompatActivity activity,
            PatternColorStat stat,
            boolean highlighted,
            Callback callback) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.bottom_sheet_used_color_menu, null);
        dialog.setContentView(view);

        MardColorCode color = stat.colorCode;
        int argb = MardColors.getArgb(color);
        // Converts dp to pixels. At density 2.0, the 12 dp corner is 24 px and the stroke is 2 px.
        float density = activity.getResources().getDisplayMetrics().density;

        TextView swatch = view.findViewById(R.id.tv_color_swatch);
        swatch.setText(color.code());
        // The label colour is chosen against the swatch's own ARGB so the code stays legible.
        swatch.setTextColor(PatternColorUi.readableTextColor(argb));
        GradientDrawable swatchBg = new GradientDrawable();
        swatchBg.setCornerRadius(12f * density);
        swatchBg.setColor(argb);
        swatchBg.setStroke(Math.round(density), activity.getColor(R.color.white));
        swatch.setBackground(swatchBg);

        SwitchMaterial switchHighlight = view.findViewById(R.id.switch_highlight);
        // The initial state is set before the listener is attached, so opening the sheet does not
        // fire onHighlightChanged.
        switchHighlight.setChecked(highlighted);
        switchHighlight.setOnCheckedChangeListener((buttonView, isChecked) ->
                callback.onHighlightChanged(color, isChecked));

        MaterialButton btnPick = view.findViewById(R.id.btn_pick_color);
        MaterialButton btnReplace = view.findViewById(R.id.btn_replace_color);
        MaterialButton btnDelete = view.findViewById(R.id.btn_delete_color);

        // The sheet is dismissed first, so the callback runs with the menu already gone.
        btnPick.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onPickColor(color);
        });
        btnReplace.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onReplaceColor(color);
        });
        btnDelete.setOnClickListener(v -> {
            dialog.dismiss();
            callback.onDeleteColor(color);
        });

        dialog.show();
    }
}
