/*
 * Edits the custom clock face: a background image picked from storage and cropped, a text colour
 * and a top, center or bottom text alignment. A picked image goes to CropImageActivity, and the
 * cropped file is decoded and resized to the face's pixel size. Each change redraws the preview
 * through SettingsClockStyleStore. Apply first saves the choices to the store, then uses one
 * worker thread to write the background as a QOI file in the cache directory. The worker sends
 * that file, the text style and the face selection over the BLE serial link, and the outcome is
 * shown back on the main thread.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.CustomHighlightColorDialog;
import com.lorveno.ledbeadstudio.bitmap.QoiWriter;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;
import com.lorveno.ledbeadstudio.databinding.ActivityClockCustomStyleBinding;
import com.lorveno.ledbeadstudio.import_image.CropImageActivity;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClockCustomStyleActivity extends AppCompatActivity {

    private ActivityClockCustomStyleBinding binding;
    private SettingsClockStyleStore styleStore;
    /**
     * Starts as the stored custom background and is replaced after each successful crop. When it
     * is null, apply is refused.
     */
    private Bitmap croppedBackground;
    /**
     * Packed ARGB colour. Only its red, green and blue channels are sent to the device.
     */
    private int textColor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService deviceExecutor = Executors.newSingleThreadExecutor();
    /**
     * Set on the main thread before work is queued and cleared by the posted result, so taps on
     * Apply in between are ignored.
     */
    private volatile boolean deviceBusy;

    /**
     * Launchers are created as field initializers because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private final ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    openCrop(uri);
                }
            });

    private final ActivityResultLauncher<Intent> cropLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled crop, or one with no returned data, leaves the current background
                // unchanged.
                if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
                    return;
                }
                String path = result.getData().getStringExtra(CropImageActivity.EXTRA_CROPPED_IMAGE_PATH);
                if (path != null) {
                    loadCroppedImage(path);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClockCustomStyleBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.getRoot());

        styleStore = SettingsClockStyleStore.get(this);
        croppedBackground = styleStore.customBackgroundImage();
        textColor = styleStore.textColorForFace(HgmClockConstants.CUSTOM_FACE_INDEX);

        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnPickBackground.setOnClickListener(v -> pickImageLauncher.launch("image/*"));
        // The chosen colour only updates the field and the preview; it is saved to the store when
        // Apply is pressed.
        binding.btnPickColor.setOnClickListener(v -> CustomHighlightColorDialog.show(this, textColor, color -> {
            textColor = color;
            refreshPreview();
        }));
        // With a single-selection toggle group, changing the choice also reports the old button as
        // unchecked. Reacting only to the checked event redraws the preview once.
        binding.groupAlign.addOnButtonCheckedListener((group, checkedId, isChecked) -> {
            if (isChecked) {
                refreshPreview();
            }
        });
        binding.btnApply.setOnClickListener(v -> applyToDevice());

        // refreshPreview is also called directly, so the preview is drawn even if restoring the
        // stored alignment raises no listener event.
        selectAlign(styleStore.customTextAlign());
        refreshPreview();
    }

    @Override
    protected void onDestroy() {
        // No interrupt: the link turns one into an unchecked exception on the worker thread. A
        // running apply finishes, and its result is not shown.
        deviceExecutor.shutdown();
        super.onDestroy();
    }

    private void openCrop(Uri uri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setData(uri);
        // Gives the crop screen read access to the content URI returned by the picker.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropLauncher.launch(intent);
    }

    private void loadCroppedImage(String croppedPath) {
        // The temporary cropped file is deleted right after decoding, whether or not decoding
        // worked. A failed decode therefore needs a new pick and crop.
        Bitmap bitmap = BitmapFactory.decodeFile(croppedPath);
        new File(croppedPath).delete();
        if (bitmap == null) {
            Toast.makeText(this, R.string.settings_clock_image_invalid, Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap resized = SettingsClockStyleStore.resizeClockBackground(
                bitmap,
                styleStore.clockFacePixelSize()
        );
        // resizeClockBackground may return the same bitmap when no scaling is needed. The original
        // is recycled only when a separate copy was made, since otherwise the kept bitmap itself
        // would be recycled.
        if (resized != bitmap) {
            bitmap.recycle();
        }
        croppedBackground = resized;
        refreshPreview();
    }

    // Align values: 0 = top, 1 = center, 2 = bottom
    private void selectAlign(int align) {
        int id;
        if (align == HgmClockConstants.TEXT_ALIGN_TOP) {
            id = R.id.radio_align_top;
        } else if (align == HgmClockConstants.TEXT_ALIGN_BOTTOM) {
            id = R.id.radio_align_bottom;
        } else {
            id = R.id.radio_align_center;
        }
        binding.groupAlign.check(id);
    }

    /**
     * When no button is checked, center is returned as well.
     */
    private int selectedAlign() {
        int checked = binding.groupAlign.getCheckedButtonId();
        if (checked == R.id.radio_align_top) {
            return HgmClockConstants.TEXT_ALIGN_TOP;
        }
        if (checked == R.id.radio_align_bottom) {
            return HgmClockConstants.TEXT_ALIGN_BOTTOM;
        }
        return HgmClockConstants.TEXT_ALIGN_CENTER;
    }

    private void refreshPreview() {
        Bitmap preview = styleStore.renderPreview(
                Color.BLACK,
                croppedBackground,
                textColor,
                selectedAlign()
        );
        binding.imgPreview.setImageBitmap(preview);
    }

    /**
     * Checks run in order: a running apply, the BLE connection, then the background. The choices
     * are saved to the store before any device work, so they persist even if the device write
     * fails.
     */
    private void applyToDevice() {
        if (deviceBusy) {
            return;
        }
        if (!BleConnectionHolder.isComuReady() || BleConnectionHolder.getSerialComu() == null) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.settings_clock_not_connected)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        Bitmap background = croppedBackground;
        if (background == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_clock_failed)
                    .setMessage(R.string.settings_clock_custom_background_required)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        styleStore.setCustomBackgroundImage(background);
        styleStore.setTextColor(HgmClockConstants.CUSTOM_FACE_INDEX, textColor);
        styleStore.setCustomTextAlign(selectedAlign());

        HGMSerialComu serialComu = BleConnectionHolder.getSerialComu();
        // Alignment and colour channels are read on the main thread and captured for the worker.
        // For example, 0xFFFF8000 gives red 255, green 128 and blue 0, and alpha is dropped.
        int align = selectedAlign();
        int red = Color.red(textColor);
        int green = Color.green(textColor);
        int blue = Color.blue(textColor);
        Bitmap uploadBitmap = SettingsClockStyleStore.resizeClockBackground(
                background,
                styleStore.clockFacePixelSize()
        );

        deviceBusy = true;
        binding.btnApply.setEnabled(false);
        deviceExecutor.execute(() -> {
            boolean ok = false;
            try {
                File dir = getCacheDir();
                File qoi = new File(dir, HgmClockConstants.CUSTOM_FACE_QOI);
                QoiWriter.save(uploadBitmap, qoi);
                // The commands are chained with &&: the style is sent only after the file transfer
                // returns 1, and the face is switched only after the style returns 1. Any other
                // return value ends the chain as a failure.
                ok = serialComu.PutFile(dir.getAbsolutePath() + File.separator,
                                HgmClockConstants.CUSTOM_FACE_QOI) == 1
                        && serialComu.setClockStyleForFace(
                                HgmClockConstants.CUSTOM_FACE_INDEX,
                                red,
                                green,
                                blue,
                                align
                        ) == 1
                        && serialComu.setClockFace(HgmClockConstants.CUSTOM_FACE_INDEX) == 1;
            } catch (IOException ignored) {
                ok = false;
            }
            // The result is copied into an effectively final local so the posted lambda can
            // capture it.
            boolean success = ok;
            mainHandler.post(() -> {
                // The busy flag and the button are restored even when the screen is closing,
                // before the check that skips the dialog.
                deviceBusy = false;
                binding.btnApply.setEnabled(true);
                // Nothing is shown once the screen is closing or gone, e.g. after back or a
                // rotation.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                new AlertDialog.Builder(this)
                        .setTitle(success ? android.R.string.ok : R.string.settings_clock_failed)
                        .setMessage(success
                                ? getString(R.string.settings_clock_custom_apply_success)
                                : getString(R.string.settings_clock_custom_apply_failed))
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        });
    }
}
