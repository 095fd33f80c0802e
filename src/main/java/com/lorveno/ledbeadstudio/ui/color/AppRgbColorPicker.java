/*
 * Binds an inflated color-picker layout so that its spectrum grid, three RGB sliders, three
 * channel fields, a hex field and the saved-color swatches all edit one opaque color. Every input
 * path ends in setColor, which normalizes the color, writes it back to every control and repaints
 * the preview. While it does so, the updatingUi flag makes the slider and text listeners ignore
 * those programmatic writes. The add-preset button stores the current color in
 * ColorPickerPresetStore and rebuilds the two swatch rows, while the confirm and close buttons
 * only forward to listeners supplied by the caller. Instances come only from bind, which gives the
 * picker its first color and fills the swatch rows.
 */
package com.lorveno.ledbeadstudio.ui.color;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorveno.ledbeadstudio.R;

import java.util.List;
import java.util.Locale;

public final class AppRgbColorPicker {

    public interface ConfirmListener {
        void onConfirmed(int color);
    }

    public interface CancelListener {
        void onCancelled();
    }

    /**
     * Application context, used only for the preview's density and border color.
     */
    private final Context appContext;
    private final SpectrumColorGridView spectrumGrid;
    private final View colorPreview;
    private final SeekBar seekRed;
    private final SeekBar seekGreen;
    private final SeekBar seekBlue;
    private final EditText etRed;
    private final EditText etGreen;
    private final EditText etBlue;
    private final EditText etHex;
    private final LinearLayout savedColorsRow1;
    private final LinearLayout savedColorsRow2;
    private final TextView addPresetButton;
    private final TextView titleView;
    private final ImageButton confirmButton;
    private final ImageButton closeButton;

    /**
     * Assigned by bind after construction; renderSavedColors returns early while it is still null.
     */
    private View pickerRoot;
    /**
     * True only while setColor writes to the controls, so the seek and text listeners do not feed
     * those writes back into setColor.
     */
    private boolean updatingUi;
    /**
     * Opaque once bind has run, because setColor rebuilds it from its RGB channels and drops any
     * alpha.
     */
    private int currentColor;
    private ConfirmListener confirmListener;
    private CancelListener cancelListener;

    private AppRgbColorPicker(@NonNull View root) {
        appContext = root.getContext().getApplicationContext();
        spectrumGrid = root.findViewById(R.id.view_spectrum_grid);
        colorPreview = root.findViewById(R.id.view_color_preview);
        seekRed = root.findViewById(R.id.seek_red);
        seekGreen = root.findViewById(R.id.seek_green);
        seekBlue = root.findViewById(R.id.seek_blue);
        etRed = root.findViewById(R.id.et_red);
        etGreen = root.findViewById(R.id.et_green);
        etBlue = root.findViewById(R.id.et_blue);
        etHex = root.findViewById(R.id.et_hex);
        savedColorsRow1 = root.findViewById(R.id.layout_saved_colors_row1);
        savedColorsRow2 = root.findViewById(R.id.layout_saved_colors_row2);
        addPresetButton = root.findViewById(R.id.btn_add_preset_color);
        // The store ignores a color whose RGB already matches a preset, but the rows are rebuilt
        // either way.
        addPresetButton.setOnClickListener(v -> {
            ColorPickerPresetStore.addSessionColor(currentColor);
            renderSavedColors();
        });
        titleView = root.findViewById(R.id.tv_picker_title);
        confirmButton = root.findViewById(R.id.btn_picker_confirm);
        closeButton = root.findViewById(R.id.btn_picker_close);
        // Confirm gets the brand color and close the secondary text color.
        int primary = ContextCompat.getColor(root.getContext(), R.color.brand_primary);
        int secondary = ContextCompat.getColor(root.getContext(), R.color.text_secondary);
        tintImageButton(confirmButton, primary);
        tintImageButton(closeButton, secondary);
        // Listeners are attached before bind's first setColor, so that call already depends on
        // updatingUi to stay silent.
        wireListeners();
        configureSeekBars();
    }

    @NonNull
    public static AppRgbColorPicker bind(@NonNull View pickerRoot, int initialColor) {
        AppRgbColorPicker picker = new AppRgbColorPicker(pickerRoot);
        picker.pickerRoot = pickerRoot;
        picker.setColor(initialColor);
        picker.renderSavedColors();
        return picker;
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setTitle(@NonNull CharSequence title) {
        titleView.setText(title);
    }

    public void setOnConfirm(@Nullable ConfirmListener listener) {
        confirmListener = listener;
    }

    public void setOnCancel(@Nullable CancelListener listener) {
        cancelListener = listener;
    }

    public int getColor() {
        return currentColor;
    }

    private void wireListeners() {
        // A grid tap goes straight to setColor, like every other input.
        spectrumGrid.setListener(this::applyExternalColor);

        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out setProgress calls, and updatingUi guards them a second
                // time.
                if (!updatingUi && fromUser) {
                    applyFromSliders();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekRed.setOnSeekBarChangeListener(seekListener);
        seekGreen.setOnSeekBarChangeListener(seekListener);
        seekBlue.setOnSeekBarChangeListener(seekListener);

        // Any channel edit re-reads all three fields, so the other two channels keep their typed
        // values.
        etRed.addTextChangedListener(channelWatcher(this::applyFromFields));
        etGreen.addTextChangedListener(channelWatcher(this::applyFromFields));
        etBlue.addTextChangedListener(channelWatcher(this::applyFromFields));
        // The hex field has its own parser, because it holds all three channels in one string.
        etHex.addTextChangedListener(channelWatcher(this::applyFromHexField));

        confirmButton.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirmed(currentColor);
            }
        });
        closeButton.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onCancelled();
            }
        });
    }

    @NonNull
    private TextWatcher channelWatcher(@NonNull Runnable onChange) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore edits made by setColor itself
                if (updatingUi) {
                    return;
                }
                onChange.run();
            }
        };
    }

    private void applyExternalColor(int color) {
        setColor(color);
    }

    private void applyFromSliders() {
        // The color is rebuilt from all three slider positions, not only from the one that moved.
        setColor(Color.rgb(seekRed.getProgress(), seekGreen.getProgress(), seekBlue.getProgress()));
    }

    private void applyFromFields() {
        // parseChannel maps "" and "abc" to 0, "300" to 255 and "-5" to 0, so partial or bad input
        // still yields a color.
        int r = parseChannel(etRed.getText().toString());
        int g = parseChannel(etGreen.getText().toString());
        int b = parseChannel(etBlue.getText().toString());
        setColor(Color.rgb(r, g, b));
    }

    private void applyFromHexField() {
        String text = etHex.getText().toString().trim();
        // Only a full six-character entry is applied, so typing "FF0" leaves the color unchanged
        // until the sixth digit arrives. A leading "#" makes the length 7, so such an entry is not
        // applied.
        if (text.length() != 6) {
            return;
        }
        try {
            // For example, "00FF80" parses to 0x00FF80, giving red 0, green 255 and blue 128.
            // Non-hex text throws, is caught, and leaves the color as it was.
            int rgb = (int) Long.parseLong(text, 16);
            setColor(Color.rgb((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
        } catch (NumberFormatException ignored) {
        }
    }

    private void setColor(int color) {
        // Rebuilding from the channels forces full alpha, so 0x80FF0000 becomes 0xFFFF0000.
        currentColor = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        updatingUi = true;
        seekRed.setProgress(Color.red(currentColor));
        seekGreen.setProgress(Color.green(currentColor));
        seekBlue.setProgress(Color.blue(currentColor));
        // setChannelText skips identical text, so a field being typed into keeps its cursor.
        setChannelText(etRed, Color.red(currentColor));
        setChannelText(etGreen, Color.green(currentColor));
        setChannelText(etBlue, Color.blue(currentColor));
        // The mask drops alpha before formatting, so 0xFF00FF80 is written as "00FF80". The
        // watcher ignores this write because updatingUi is set.
        etHex.setText(String.format(Locale.US, "%06X", currentColor & 0xFFFFFF));
        updatePreview(currentColor);
        updatingUi = false;
    }

    private void updatePreview(int color) {
        // A fresh drawable with 12dp corners and a 1dp border color is built on each update.
        GradientDrawable preview = new GradientDrawable();
        preview.setCornerRadius(12f * appContext.getResources().getDisplayMetrics().density);
        preview.setColor(color);
        preview.setStroke(
                Math.round(1 * appContext.getResources().getDisplayMetrics().density),
                ContextCompat.getColor(appContext, R.color.border));
        colorPreview.setBackground(preview);
    }

    private void configureSeekBars() {
        styleSeekBar(seekRed);
        styleSeekBar(seekGreen);
        styleSeekBar(seekBlue);
    }

    private void styleSeekBar(@NonNull SeekBar seekBar) {
        // Turning off the split track draws the track continuously under the thumb.
        seekBar.setSplitTrack(false);
        seekBar.setThumbOffset(0);
    }

    private void renderSavedColors() {
        if (pickerRoot == null) {
            return;
        }
        savedColorsRow1.removeAllViews();
        savedColorsRow2.removeAllViews();
        float density = pickerRoot.getResources().getDisplayMetrics().density;
        // Swatches are 40dp squares with 6dp side margins, and all of them share one LayoutParams
        // instance.
        int size = Math.round(40f * density);
        int margin = Math.round(6f * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(margin, 0, margin, 0);

        List<Integer> presets = ColorPickerPresetStore.allPresets();
        // First half (rounded up) goes into the first row
        int rowSplit = (presets.size() + 1) / 2;
        for (int i = 0; i < presets.size(); i++) {
            int presetColor = presets.get(i);
            View swatch = createSwatch(pickerRoot, presetColor, size, params);
            if (i < rowSplit) {
                savedColorsRow1.addView(swatch);
            } else {
                savedColorsRow2.addView(swatch);
            }
        }
    }

    @NonNull
    private View createSwatch(@NonNull View root, int color, int size, @NonNull LinearLayout.LayoutParams params) {
        View swatch = new View(root.getContext());
        swatch.setLayoutParams(params);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        background.setStroke(Math.round(1 * root.getResources().getDisplayMetrics().density),
                ContextCompat.getColor(root.getContext(), R.color.border));
        swatch.setBackground(background);
        // Each swatch captures its own preset value, and setColor strips any alpha from it.
        swatch.setOnClickListener(v -> setColor(color));
        return swatch;
    }

    /**
     * Writes a channel only when the field reads another value, so typing keeps the cursor and an
     * empty field, which reads as 0, stays empty. A clamped entry such as "300" is still rewritten.
     */
    private static void setChannelText(@NonNull EditText field, int value) {
        String text = field.getText().toString();
        if (!text.equals(String.valueOf(value)) && !(text.isEmpty() && value == 0)) {
            field.setText(String.valueOf(value));
        }
    }

    /**
     * Returns 0 for empty or non-numeric text and clamps every other value into 0..255.
     */
    private static int parseChannel(@NonNull String text) {
        if (text.isEmpty()) {
            return 0;
        }
        try {
            int value = Integer.parseInt(text);
            return Math.min(255, Math.max(0, value));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    private static void tintImageButton(@NonNull ImageButton button, int color) {
        // A button with no drawable is left untinted.
        Drawable drawable = button.getDrawable();
        if (drawable == null) {
            return;
        }
        // mutate gives the drawable its own state, so the tint does not spread to other drawables
        // loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapped, color);
    }
}
