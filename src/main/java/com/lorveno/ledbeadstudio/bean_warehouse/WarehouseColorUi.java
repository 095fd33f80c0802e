/*
 * Styles a TextView as a color swatch: it shows the code text on a rounded fill of the bead's
 * color with a thin white border.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

public final class WarehouseColorUi {
    private WarehouseColorUi() {
    }

    public static void bindSwatch(TextView view, Context context, MardColorCode colorCode, float cornerRadiusDp) {
        int argb = MardColors.getArgb(colorCode);
        view.setText(colorCode.code());
        // PatternColorUi.readableTextColor picks the text color from the fill color.
        view.setTextColor(PatternColorUi.readableTextColor(argb));
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        // The radius is given in dp and converted to pixels: 4dp at density 2.0 gives 8px.
        drawable.setCornerRadius(cornerRadiusDp * density);
        drawable.setColor(argb);
        // The border is one dp wide, rounded to whole pixels: density 2.75 gives 3px.
        drawable.setStroke(Math.round(density), context.getColor(R.color.white));
        view.setBackground(drawable);
    }
}
