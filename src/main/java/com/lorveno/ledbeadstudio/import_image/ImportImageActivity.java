/*
 * Lets the user pick a gallery image or take a camera photo, sends it through CropImageActivity,
 * and turns the cropped bitmap into a bead pattern for the chosen palette and board size.
 * applyTransform is the one pipeline for this: it rebuilds currentPattern and previewBitmap, shows
 * the preview, writes it as a QOI file in the app's pictures directory and passes it to
 * ImportImageDeviceSync. Each palette or size chip selection reruns it on the kept croppedBitmap.
 * The pattern can be opened in the free-create editor or saved as a project on a background
 * thread. After the first save, the returned id makes later saves update that same project without
 * asking for a name again.
 */
package com.lorveno.ledbeadstudio.import_image;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bitmap.QoiWriter;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.databinding.ActivityImportImageBinding;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;
import com.lorveno.ledbeadstudio.util.PermissionHelper;

import java.io.File;
import java.io.IOException;

public class ImportImageActivity extends AppCompatActivity {

    /**
     * View binding inflated in onCreate; every view access below goes through it.
     */
    private ActivityImportImageBinding binding;

    private MardPaletteId selectedPalette = MardPaletteId.ALL_291;
    /**
     * Updated by the size chip listeners; selectBoardSizeChip also sets it directly on its
     * fallback path.
     */
    private int selectedBoardSize = 52;

    /**
     * Source for every re-transform, so palette and size changes need no new crop; recycled before
     * it is replaced and in onDestroy.
     */
    private Bitmap croppedBitmap;
    private BeadPattern currentPattern;
    /**
     * Recycled when replaced in applyTransform and in onDestroy; deviceSync works on its own copy,
     * so recycling here does not affect an upload.
     */
    private Bitmap previewBitmap;
    /**
     * Set only after QoiWriter.save succeeds, and reset to null when it throws.
     */
    private @Nullable File previewQoiFile;

    /**
     * Stays Uri.EMPTY until a capture is launched, so the TakePicture callback can tell that it
     * has no target file.
     */
    private Uri cameraPhotoUri = Uri.EMPTY;

    /**
     * GetContent delivers null when the user backs out of the picker, so nothing happens then.
     */
    private final ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    openCrop(uri);
                }
            });

    /**
     * The crop screen returns the path of a temporary file in an extra; a cancelled crop or
     * missing data is ignored.
     */
    private final ActivityResultLauncher<Intent> cropLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() != RESULT_OK || result.getData() == null) {
                    return;
                }
                String path = result.getData().getStringExtra(CropImageActivity.EXTRA_CROPPED_IMAGE_PATH);
                if (path != null) {
                    loadCroppedBitmap(path);
                }
            });

    private final ActivityResultLauncher<Uri> takePictureLauncher =
            registerForActivityResult(new ActivityResultContracts.TakePicture(), success -> {
                // TakePicture reports false when the camera app is cancelled or fails, and the
                // file at cameraPhotoUri is then not cropped.
                if (!success || Uri.EMPTY.equals(cameraPhotoUri)) {
                    return;
                }
                openCrop(cameraPhotoUri);
            });

    /**
     * The denied path is handed to PermissionHelper with the camera rationale message.
     */
    private final ActivityResultLauncher<String> cameraPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    launchCameraCapture();
                } else {
                    PermissionHelper.onPermissionsDenied(
                            this, R.string.permission_camera_message, Manifest.permission.CAMERA);
                }
            });

    /**
     * Created in onCreate and used by onResume, applyTransform and onDestroy.
     */
    private ImportImageDeviceSync deviceSync;

    /**
     * Null until the first successful save; afterwards onSave skips the name dialog and
     * performSaveWithName passes it to BeadProjectStore.save.
     */
    private String savedProjectId;
    private String savedProjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityImportImageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pads the root by the system bar insets because edge-to-edge drawing puts content under
        // the bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnPickGallery.setOnClickListener(
                v -> pickImageLauncher.launch("image/*"));
        binding.btnTakeCamera.setOnClickListener(v -> onTakeCameraClick());
        binding.btnStartCreate.setOnClickListener(v -> onStartCreate());
        binding.btnSave.setOnClickListener(v -> onSave());

        setupPaletteChips();
        setupBoardSizeChips();
        deviceSync = new ImportImageDeviceSync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resends the current preview when the screen returns, and syncToDeviceIfConnected checks
        // whether a device is ready at that moment; nothing is sent before a first image exists.
        if (previewBitmap != null) {
            deviceSync.syncToDeviceIfConnected(previewBitmap, selectedBoardSize);
        }
    }

    @Override
    protected void onDestroy() {
        // deviceSync is torn down first so no new upload starts; it then recycles its own pending
        // copy.
        deviceSync.destroy();
        recycleCroppedBitmap();
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        super.onDestroy();
    }

    private void onTakeCameraClick() {
        // A device with no camera of any kind gets a toast instead of a permission request.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, R.string.import_image_camera_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (PermissionHelper.hasCameraPermission(this)) {
            launchCameraCapture();
        } else {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA);
        }
    }

    private void launchCameraCapture() {
        try {
            File photoFile = createCameraPhotoFile();
            // FileProvider turns the cache file into a content URI that the camera app can write
            // to; the authority has to match the provider declared for this package.
            cameraPhotoUri = FileProvider.getUriForFile(
                    this,
                    getPackageName() + ".fileprovider",
                    photoFile);
            takePictureLauncher.launch(cameraPhotoUri);
        } catch (IOException e) {
            Toast.makeText(this, R.string.import_image_camera_failed, Toast.LENGTH_SHORT).show();
        }
    }

    private File createCameraPhotoFile() throws IOException {
        File cameraDir = new File(getCacheDir(), "camera");
        // A missing directory that cannot be created throws, and launchCameraCapture turns that
        // into a failure toast.
        if (!cameraDir.exists() && !cameraDir.mkdirs()) {
            throw new IOException("Cannot create camera cache dir");
        }
        // createTempFile gives each capture a unique name in the cache camera directory.
        return File.createTempFile("capture_", ".jpg", cameraDir);
    }

    private void setupPaletteChips() {
        bindPaletteChip(binding.chipColorAll, MardPaletteId.ALL_291);
        bindPaletteChip(binding.chipColorA1, MardPaletteId.A1_24);
        bindPaletteChip(binding.chipColorB2, MardPaletteId.B2_48);
        bindPaletteChip(binding.chipColorC3, MardPaletteId.C3_72);
        bindPaletteChip(binding.chipColorD4, MardPaletteId.D4_96);
        bindPaletteChip(binding.chipColorE5, MardPaletteId.E5_120);
        bindPaletteChip(binding.chipColorF6, MardPaletteId.F6_144);
        bindPaletteChip(binding.chipColorG7, MardPaletteId.G7_168);
        bindPaletteChip(binding.chipColorH8, MardPaletteId.H8_221);
    }

    private void bindPaletteChip(Chip chip, MardPaletteId paletteId) {
        // Only the checked transition acts, so unchecking a chip changes neither selectedPalette
        // nor the pattern.
        chip.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                selectedPalette = paletteId;
                applyTransform();
            }
        });
    }

    private void setupBoardSizeChips() {
        bindBoardChip(binding.chipSize32, 32);
        bindBoardChip(binding.chipSize52, 52);
        bindBoardChip(binding.chipSize78, 78);
        bindBoardChip(binding.chipSize104, 104);
        // The initial size comes from BleConnectionHolder.defaultBoardSizeSelection.
        selectBoardSizeChip(BleConnectionHolder.defaultBoardSizeSelection());
    }

    /** 按给定边长初选对应 Size chip; 无对应 chip 时回退到 52。 */
    private void selectBoardSizeChip(int boardSize) {
        Chip chip = chipForBoardSize(boardSize);
        if (chip != null) {
            chip.setChecked(true);
        } else {
            // selectedBoardSize is also set directly, because a checked-change listener does not
            // fire if the chip is already checked.
            binding.chipSize52.setChecked(true);
            selectedBoardSize = 52;
        }
    }

    /**
     * Only the four supported sizes map to a chip; for example, 64 returns null and the caller
     * falls back to 52.
     */
    private Chip chipForBoardSize(int boardSize) {
        switch (boardSize) {
            case 32:
                return binding.chipSize32;
            case 52:
                return binding.chipSize52;
            case 78:
                return binding.chipSize78;
            case 104:
                return binding.chipSize104;
            default:
                return null;
        }
    }

    private void bindBoardChip(Chip chip, int size) {
        chip.setOnCheckedChangeListener((button, isChecked) -> {
            if (isChecked) {
                selectedBoardSize = size;
                applyTransform();
            }
        });
    }

    private void openCrop(Uri sourceUri) {
        Intent intent = new Intent(this, CropImageActivity.class);
        intent.setData(sourceUri);
        // Lets the crop activity read content URIs from the gallery or from this app's
        // FileProvider.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        cropLauncher.launch(intent);
    }

    private void loadCroppedBitmap(String path) {
        recycleCroppedBitmap();
        // decodeFile returns null for an unreadable file; applyTransform then returns at once and
        // the old preview stays visible.
        croppedBitmap = BitmapFactory.decodeFile(path);
        //noinspection ResultOfMethodCallIgnored
        new File(path).delete();
        applyTransform();
    }

    private void applyTransform() {
        if (croppedBitmap == null) {
            return;
        }
        MardColorCode[] palette = MardPalettes.get(selectedPalette);
        // Quantizes the cropped image to a grid of selectedBoardSize with the colours of the
        // selected palette.
        currentPattern = BeadImageTransformer.toPattern(croppedBitmap, selectedBoardSize, palette);
        if (previewBitmap != null) {
            // The old preview is recycled before its replacement is created and set on the
            // ImageView right below.
            previewBitmap.recycle();
        }
        previewBitmap = BeadImageTransformer.toPreviewBitmap(currentPattern);
        binding.imgPreview.setImageBitmap(previewBitmap);
        binding.imgPreview.setVisibility(View.VISIBLE);
        binding.imgPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // 应用外存储保留一份 QOI.
        savePreviewToAppDir(previewBitmap);
        // Runs on every transform, so each chip change is pushed to a connected device.
        deviceSync.syncToDeviceIfConnected(previewBitmap, selectedBoardSize);
    }

    private void onStartCreate() {
        if (currentPattern == null) {
            Toast.makeText(this, R.string.import_image_need_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // Rebuilds the pattern from croppedBitmap with the current chips and resyncs before the
        // editor is opened.
        applyTransform();
        Intent intent = FreeCreateIntent.createEditorIntentFromImport(
                this,
                selectedBoardSize,
                selectedPalette,
                currentPattern);
        startActivity(intent);
    }

    private void onSave() {
        if (currentPattern == null) {
            Toast.makeText(this, R.string.import_image_need_image, Toast.LENGTH_SHORT).show();
            return;
        }
        // isEmpty is true for null as well, so an unsaved project always gets the name prompt.
        if (TextUtils.isEmpty(savedProjectId)) {
            promptSaveNameAndSave();
        } else {
            performSaveWithName(savedProjectName);
        }
    }

    private void promptSaveNameAndSave() {
        EditText nameInput = new EditText(this);
        nameInput.setHint(R.string.free_create_save_name_hint);
        nameInput.setSingleLine(true);
        // Prefills the next default name and puts the cursor at its end so it can be edited at
        // once.
        nameInput.setText(BeadProjectStore.nextDefaultName(this));
        nameInput.setSelection(nameInput.getText().length());
        // 16dp in pixels, for example 32px across and 16px top and bottom at density 2.0.
        int padH = (int) (16 * getResources().getDisplayMetrics().density);
        int padV = padH / 2;
        nameInput.setPadding(padH, padV, padH, padV);

        new AlertDialog.Builder(this)
                .setTitle(R.string.free_create_save_title)
                .setView(nameInput)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) ->
                        performSaveWithName(nameInput.getText().toString()))
                .show();
    }

    private void performSaveWithName(String rawName) {
        if (currentPattern == null) {
            return;
        }
        // A null or blank name, for example "   ", is replaced with the next default name.
        String name = rawName != null ? rawName.trim() : "";
        if (name.isEmpty()) {
            name = BeadProjectStore.nextDefaultName(this);
        }
        // Pattern, palette and name are snapshotted so the worker saves what was on screen at
        // click time even if a chip changes during the save.
        BeadPattern patternSnapshot = currentPattern;
        MardPaletteId paletteSnapshot = selectedPalette;
        String finalName = name;
        // Disabled while the worker runs to stop overlapping saves; both outcomes enable it again
        // on the UI thread.
        binding.btnSave.setEnabled(false);
        new Thread(() -> {
            try {
                BeadProjectMeta meta = BeadProjectStore.save(this,
                        patternSnapshot,
                        paletteSnapshot,
                        finalName,
                        "",
                        savedProjectId);
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    // The returned id and name make the next Save update this project silently.
                    savedProjectId = meta.id;
                    savedProjectName = meta.name;
                    showSaveCompletionChoice(meta.id);
                });
            } catch (IOException e) {
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    Toast.makeText(this, R.string.bead_project_save_failed, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    private void showSaveCompletionChoice(String projectId) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_import_save_choice, null);
        // Not cancelable, so only its two buttons close it, and both finish this activity.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        if (dialog.getWindow() != null) {
            // A transparent window background lets the dialog layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialogView.findViewById(R.id.btn_enter_bead_mode).setOnClickListener(v -> {
            dialog.dismiss();
            startActivity(BeadModeIntent.create(this, projectId));
            finish();
        });
        dialogView.findViewById(R.id.btn_exit).setOnClickListener(v -> {
            dialog.dismiss();
            finish();
        });
        dialog.show();
    }

    private void recycleCroppedBitmap() {
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
    }

    private void savePreviewToAppDir(Bitmap bitmap) {
        try {
            // App-specific external pictures storage; the file is named by board size, for example
            // map52.qoi, so each size overwrites its own file.
            File appPicturesDirectory = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "preview");
            if (!appPicturesDirectory.exists()) {
                appPicturesDirectory.mkdirs();
            }
            File qoiFile = new File(appPicturesDirectory, "map" + selectedBoardSize + ".qoi");
            QoiWriter.save(bitmap, qoiFile);
            previewQoiFile = qoiFile;
        } catch (IOException e) {
            // Cleared so previewQoiFile never points to a file that failed to write.
            previewQoiFile = null;
            Toast.makeText(this, "Save Bitmap Failed", Toast.LENGTH_SHORT).show();
        }
    }
}
