/*
 * Shows a bottom sheet that pairs an alignment toggle group with an RGB colour picker, both preset
 * from the given values. Confirm dismisses the sheet and passes the picked colour and the
 * alignment checked at that moment to the Callback. Cancel only dismisses the sheet. The class
 * only offers static helpers.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;
import com.lorveno.ledbeadstudio.ui.color.AppRgbColorPicker;

/**
 * 时钟表盘文字颜色与位置对话框：底部抽屉内自定义 RGB。
 */
public final class ClockFaceStyleDialog {

    public interface Callback {
        void onStyleConfirmed(int textColor, int textAlign);
    }

    private ClockFaceStyleDialog() {
    }

    public static void show(
            AppCompatActivity activity,
            int initialColor,
            int initialAlign,
            Callback callback
    ) {
        BottomSheetDialog sheet = new BottomSheetDialog(activity);
        View sheetView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_clock_face_style, null);
        sheet.setContentView(sheetView);

        MaterialButtonToggleGroup groupAlign = sheetView.findViewById(R.id.group_align);
        // An alignment that is neither top nor bottom presets the center button.
        groupAlign.check(checkedAlignId(initialAlign));

        AppRgbColorPicker picker = AppRgbColorPicker.bind(sheetView, initialColor);
        picker.setTitle(R.string.settings_clock_face_style_dialog_title);
        // Alignment is read only when the user confirms, so switching buttons back and forth has
        // no effect until then. The sheet is dismissed before the callback runs.
        picker.setOnConfirm(color -> {
            sheet.dismiss();
            callback.onStyleConfirmed(color, readSelectedAlign(groupAlign));
        });
        picker.setOnCancel(sheet::dismiss);

        sheet.show();
    }

    // Align values: 0 = top, 1 = center, 2 = bottom
    private static int checkedAlignId(int align) {
        if (align == HgmClockConstants.TEXT_ALIGN_TOP) {
            return R.id.radio_align_top;
        }
        if (align == HgmClockConstants.TEXT_ALIGN_BOTTOM) {
            return R.id.radio_align_bottom;
        }
        return R.id.radio_align_center;
    }

    /**
     * When no button is checked, center is returned.
     */
    private static int readSelectedAlign(MaterialButtonToggleGroup group) {
        int checked = group.getCheckedButtonId();
        if (checked == R.id.radio_align_top) {
            return HgmClockConstants.TEXT_ALIGN_TOP;
        }
        if (checked == R.id.radio_align_bottom) {
            return HgmClockConstants.TEXT_ALIGN_BOTTOM;
        }
        return HgmClockConstants.TEXT_ALIGN_CENTER;
    }
}
