/*
 * Runs a three-step import wizard: pick an image, crop it, then set a grid of columns and rows and
 * run bead-sheet recognition. A ViewFlipper shows each step, and the step index doubles as the
 * flipper's child index. All wizard state (step, source and cropped bitmaps, grid size, running
 * flag) lives in ImportPatternViewModel, and the views are refilled from it, so it survives
 * recreation. Recognition runs on a plain thread and posts each progress or outcome as a callback
 * through the ViewModel's LiveData, which the current activity instance applies to itself. On
 * success it stores the result, opens the result screen and finishes.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.databinding.ActivityImportPatternBinding;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class ImportPatternActivity extends AppCompatActivity {

    private static final String TAG = "ImportPatternActivity";
    /**
     * Range that a typed grid count is clamped to when it is read from a field.
     */
    private static final int MIN_GRID_SIZE = 1;
    private static final int MAX_GRID_SIZE = 512;

    private ActivityImportPatternBinding binding;
    private ImportPatternViewModel viewModel;
    private PatternCropView cropView;
    private GridPreviewView gridPreview;
    private EditText etCols;
    private EditText etRows;
    private TextView tvGridSize;
    private MaterialButton btnStartRecognition;
    private AlertDialog progressDialog;
    private LinearProgressIndicator progressIndicator;
    private TextView tvProgressStage;
    private TextView tvProgressPercent;
    /**
     * The last percent and stage handed to the dialog. They let repeated reports be dropped; -1
     * and null mean nothing is shown yet, so the first report of a run always goes through.
     */
    private final AtomicInteger lastShownProgress = new AtomicInteger(-1);
    private PatternRecognitionProgress.Stage lastShownStage;

    /**
     * Registered as a field initializer because the launcher must exist before the activity
     * starts; GetContent hands back null when the user backs out without choosing.
     */
    private final ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(),
                    uri -> {
                        if (uri != null) {
                            onImagePicked(uri);
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        binding = ActivityImportPatternBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        viewModel = new ViewModelProvider(this).get(ImportPatternViewModel.class);

        // With edge-to-edge on, the root is padded by the system bar insets so the steps are not
        // drawn under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // bindStepViews must run first, since setupStep3 uses btnStartRecognition and its
        // updateGridUi call writes to etCols, etRows and tvGridSize.
        bindStepViews();
        setupStep1();
        setupStep2();
        setupStep3();
        binding.btnBack.setOnClickListener(v -> onBackPressed());

        // Restores the step kept in the ViewModel, so a rotated screen stays on the crop or grid
        // step.
        showStep(viewModel.getCurrentStep());
        // A run reports through the ViewModel, so an activity recreated during it shows its
        // progress again and gets its outcome.
        if (viewModel.isRecognitionRunning()) {
            btnStartRecognition.setEnabled(false);
            showProgress();
        }
        viewModel.getRecognitionUpdate().observe(this, update -> {
            // LiveData hands its last value to a new observer, so a finished run's outcome would
            // be replayed on recreation; that outcome clears the running flag itself, and this
            // check then drops the replay.
            if (update != null && viewModel.isRecognitionRunning()) {
                update.accept(this);
            }
        });
    }

    private void bindStepViews() {
        cropView = findViewById(R.id.pattern_crop_view);
        gridPreview = findViewById(R.id.grid_preview);
        etCols = findViewById(R.id.et_cols);
        etRows = findViewById(R.id.et_rows);
        tvGridSize = findViewById(R.id.tv_grid_size);
        btnStartRecognition = findViewById(R.id.btn_start_recognition);
    }

    private void setupStep1() {
        MaterialButton btnGallery = findViewById(R.id.btn_pick_gallery);
        // The MIME filter limits the picker to images; the result arrives in onImagePicked.
        btnGallery.setOnClickListener(v -> pickImageLauncher.launch("image/*"));
    }

    private void setupStep2() {
        // Lets the preset button labels wrap to two centered lines in mixed case.
        configureCropPresetButton(R.id.btn_crop_top_left);
        configureCropPresetButton(R.id.btn_crop_full);
        configureCropPresetButton(R.id.btn_crop_bottom_right);

        findViewById(R.id.btn_crop_top_left).setOnClickListener(v -> cropView.cropToTopLeft());
        findViewById(R.id.btn_crop_full).setOnClickListener(v -> cropView.cropToFullImage());
        findViewById(R.id.btn_crop_bottom_right).setOnClickListener(v -> cropView.cropToBottomRight());
        findViewById(R.id.btn_step2_prev).setOnClickListener(v -> showStep(ImportPatternViewModel.STEP_SELECT));
        findViewById(R.id.btn_step2_next).setOnClickListener(v -> {
            Bitmap cropped = cropView.cropRectBitmap();
            // With no crop rectangle to cut, the user stays on the crop step.
            if (cropped == null) {
                Toast.makeText(this, R.string.import_pattern_need_crop, Toast.LENGTH_SHORT).show();
                return;
            }
            // The ViewModel recycles the previous cropped bitmap when it is replaced.
            viewModel.setCroppedBitmap(cropped);
            updateGridPreview();
            showStep(ImportPatternViewModel.STEP_GRID);
        });
    }

    private void configureCropPresetButton(int buttonId) {
        MaterialButton button = findViewById(buttonId);
        button.setAllCaps(false);
        button.setSingleLine(false);
        button.setMaxLines(2);
        button.setGravity(Gravity.CENTER);
    }

    private void setupStep3() {
        setupGridCountInput(etCols, true);
        setupGridCountInput(etRows, false);

        findViewById(R.id.btn_cols_minus).setOnClickListener(v -> adjustGridCols(-1));
        findViewById(R.id.btn_cols_plus).setOnClickListener(v -> adjustGridCols(1));
        findViewById(R.id.btn_rows_minus).setOnClickListener(v -> adjustGridRows(-1));
        findViewById(R.id.btn_rows_plus).setOnClickListener(v -> adjustGridRows(1));
        findViewById(R.id.btn_step3_prev).setOnClickListener(v -> {
            // Typed values are committed before leaving the grid step, so a value typed without
            // pressing Done is kept.
            commitGridInputs();
            showStep(ImportPatternViewModel.STEP_CROP);
        });
        btnStartRecognition.setOnClickListener(v -> startRecognition());
        // Fills the fields from the ViewModel, which starts at 32 columns by 28 rows.
        updateGridUi();
    }

    private void setupGridCountInput(EditText field, boolean isCols) {
        field.setImeOptions(EditorInfo.IME_ACTION_DONE);
        field.setOnEditorActionListener((v, actionId, event) -> {
            // Done applies the value, clears focus and hides the keyboard; returning true consumes
            // the action.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                applyGridInputFromField(field, isCols);
                field.clearFocus();
                hideKeyboard(field);
                return true;
            }
            return false;
        });
        field.setOnFocusChangeListener((v, hasFocus) -> {
            // Selecting all on focus makes typing replace the value; losing focus applies it and
            // rewrites the field with the clamped number.
            if (hasFocus) {
                field.selectAll();
            } else {
                applyGridInputFromField(field, isCols);
            }
        });
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each keystroke updates the ViewModel, preview and label but leaves the field
                // text alone, so a half-typed entry is not overwritten: typing 600 stores 512
                // while the field still shows 600 until it is committed.
                syncGridFieldToViewModel(field, isCols);
                refreshGridPreviewAndLabel();
            }
        });
    }

    private void commitGridInputs() {
        syncGridInputsToViewModel();
        updateGridUi();
    }

    private void syncGridInputsToViewModel() {
        syncGridFieldToViewModel(etCols, true);
        syncGridFieldToViewModel(etRows, false);
    }

    /**
     * Reads one field into the ViewModel. Empty or non-numeric text keeps the current value, and
     * the result is clamped to 1..512: "abc" keeps 32, "0" gives 1, " 600 " gives 512.
     */
    private void syncGridFieldToViewModel(EditText field, boolean isCols) {
        String text = field.getText().toString().trim();
        int fallback = isCols ? viewModel.getGridCols() : viewModel.getGridRows();
        int value = fallback;
        if (!text.isEmpty()) {
            try {
                value = Integer.parseInt(text);
            } catch (NumberFormatException ignored) {
                value = fallback;
            }
        }
        value = Math.max(MIN_GRID_SIZE, Math.min(MAX_GRID_SIZE, value));
        if (isCols) {
            viewModel.setGridCols(value);
        } else {
            viewModel.setGridRows(value);
        }
    }

    private void applyGridInputFromField(EditText field, boolean isCols) {
        syncGridFieldToViewModel(field, isCols);
        updateGridUi();
    }

    private void setGridFieldText(EditText field, int value) {
        String next = String.valueOf(value);
        Editable editable = field.getText();
        // Leaving unchanged text alone avoids firing the TextWatcher again and moving the cursor;
        // after a real change the cursor goes to the end.
        if (editable != null && next.contentEquals(editable)) {
            return;
        }
        field.setText(next);
        field.setSelection(next.length());
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * On a decode failure only a toast is shown, and the previous image and step stay as they
     * were.
     */
    private void onImagePicked(Uri uri) {
        Bitmap bitmap = loadBitmap(uri);
        if (bitmap == null) {
            Toast.makeText(this, R.string.import_pattern_need_image, Toast.LENGTH_SHORT).show();
            return;
        }
        viewModel.setSourceUri(uri);
        // Storing the new bitmap recycles the previously picked one in the ViewModel; the crop
        // view gets the new image before the step changes.
        viewModel.setSourceBitmap(bitmap);
        cropView.setImage(bitmap);
        showStep(ImportPatternViewModel.STEP_CROP);
    }

    private void adjustGridCols(int delta) {
        // Unsaved typed values are synced first so the step applies to what is on screen: with 40
        // typed and no Done, plus gives 41. The setter floors at 1, so minus at 1 stays 1.
        syncGridInputsToViewModel();
        viewModel.setGridCols(viewModel.getGridCols() + delta);
        updateGridUi();
    }

    private void adjustGridRows(int delta) {
        syncGridInputsToViewModel();
        viewModel.setGridRows(viewModel.getGridRows() + delta);
        updateGridUi();
    }

    /**
     * Refreshes only the label and the grid overlay, not the field text, which lets the
     * TextWatcher call it while the user types.
     */
    private void refreshGridPreviewAndLabel() {
        tvGridSize.setText(getString(R.string.import_pattern_grid_size,
                viewModel.getGridCols(), viewModel.getGridRows()));
        gridPreview.setGridSize(viewModel.getGridCols(), viewModel.getGridRows());
    }

    private void updateGridUi() {
        setGridFieldText(etCols, viewModel.getGridCols());
        setGridFieldText(etRows, viewModel.getGridRows());
        refreshGridPreviewAndLabel();
    }

    /**
     * Does nothing until a crop exists, so the grid step can be shown without a preview image.
     */
    private void updateGridPreview() {
        Bitmap cropped = viewModel.getCroppedBitmap();
        if (cropped != null) {
            gridPreview.setPreviewBitmap(cropped);
            gridPreview.setGridSize(viewModel.getGridCols(), viewModel.getGridRows());
        }
    }

    private void startRecognition() {
        // Committing first means the run uses the values on screen, and a bad entry is clamped
        // before the checks below.
        commitGridInputs();
        Bitmap cropped = viewModel.getCroppedBitmap();
        if (cropped == null) {
            Toast.makeText(this, R.string.import_pattern_need_crop, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any missing OCR model asset stops the run before the thread starts.
        if (!PaddleOcrAssetConfig.missingRequiredAssets(getApplicationContext()).isEmpty()) {
            Toast.makeText(this, R.string.import_pattern_ocr_models_missing, Toast.LENGTH_LONG).show();
            return;
        }
        // The button is disabled and the flag set before the thread starts; setting the flag also
        // clears the stored update of an earlier run.
        btnStartRecognition.setEnabled(false);
        viewModel.setRecognitionRunning(true);
        showProgress();
        // Grid size is captured once, so edits during the run do not reach the worker.
        final int cols = viewModel.getGridCols();
        final int rows = viewModel.getGridRows();
        // Clamps each report to 0..100 and drops one equal to the last shown stage and percent:
        // 150 shows as 100, and a second (OCR, 40) is skipped. The update takes the observing
        // activity as a parameter instead of capturing this one, so it reaches a recreated
        // instance.
        final PatternRecognitionProgress progress = (stage, percent) -> {
            int clamped = Math.max(0, Math.min(100, percent));
            if (clamped == lastShownProgress.get() && stage == lastShownStage) {
                return;
            }
            lastShownProgress.set(clamped);
            lastShownStage = stage;
            viewModel.postRecognitionUpdate(activity -> activity.updateProgress(stage, clamped));
        };
        // The thread is not tied to the activity lifecycle; its result is delivered only through
        // the ViewModel.
        new Thread(() -> {
            try {
                PatternRecognitionResult result =
                        PatternRecognitionResult.fromRecognition(
                                BeadSheetRecognizer.recognize(
                                        getApplicationContext(), cropped, cols, rows, progress).pattern);
                viewModel.postRecognitionUpdate(activity -> {
                    // Clearing the flag first stops the observer from applying this outcome again;
                    // the result goes into PatternRecognitionResultStore before the result screen
                    // opens, and this activity then finishes.
                    activity.viewModel.setRecognitionRunning(false);
                    activity.dismissProgress();
                    activity.btnStartRecognition.setEnabled(true);
                    activity.viewModel.setResultPattern(result.pattern);
                    PatternRecognitionResultStore.set(result);
                    Intent resultIntent = PatternResultIntent.createLaunchIntent(activity, result);
                    activity.startActivity(resultIntent);
                    activity.finish();
                });
            } catch (BeadSheetRecognizer.RecognitionException e) {
                Log.e(TAG, "Pattern recognition failed", e);
                // The exception message decides whether the long toast reports missing OCR models
                // or a general failure.
                viewModel.postRecognitionUpdate(activity -> {
                    activity.viewModel.setRecognitionRunning(false);
                    activity.dismissProgress();
                    activity.btnStartRecognition.setEnabled(true);
                    Toast.makeText(activity,
                            isOcrModelsMissingError(e)
                                    ? R.string.import_pattern_ocr_models_missing
                                    : R.string.import_pattern_recognition_failed,
                            Toast.LENGTH_LONG).show();
                });
            } catch (RuntimeException e) {
                Log.e(TAG, "Pattern recognition crashed", e);
                // Any other runtime failure resets the UI the same way, with a short general
                // failure toast.
                viewModel.postRecognitionUpdate(activity -> {
                    activity.viewModel.setRecognitionRunning(false);
                    activity.dismissProgress();
                    activity.btnStartRecognition.setEnabled(true);
                    Toast.makeText(activity, R.string.import_pattern_recognition_failed,
                            Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    /**
     * The step is stored before the flipper changes, and step constants must equal the child order
     * (select 0, crop 1, grid 2). Entering the crop step reloads the source image into the crop
     * view; entering the grid step refreshes the preview and fields.
     */
    private void showStep(int step) {
        viewModel.setCurrentStep(step);
        ViewFlipper flipper = binding.stepFlipper;
        if (flipper.getDisplayedChild() != step) {
            flipper.setDisplayedChild(step);
        }
        if (step == ImportPatternViewModel.STEP_CROP && viewModel.getSourceBitmap() != null) {
            cropView.setImage(viewModel.getSourceBitmap());
        }
        if (step == ImportPatternViewModel.STEP_GRID) {
            updateGridPreview();
            updateGridUi();
        }
    }

    /**
     * Back moves one step back through grid, crop and select, and only the select step (or any
     * other stored step) takes the default action.
     */
    @Override
    public void onBackPressed() {
        int step = viewModel.getCurrentStep();
        if (step == ImportPatternViewModel.STEP_GRID) {
            showStep(ImportPatternViewModel.STEP_CROP);
        } else if (step == ImportPatternViewModel.STEP_CROP) {
            showStep(ImportPatternViewModel.STEP_SELECT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Decodes at a power-of-two reduction that keeps the longer side at least 4096, then downscales
     * so neither side exceeds 4096 while keeping the aspect ratio. For example, 6000x3000 gives a
     * scale of 0.6827, which yields 4096x2048. Returns null for a missing stream, undecodable data
     * or an IOException.
     */
    private Bitmap loadBitmap(Uri uri) {
        try (InputStream is = getContentResolver().openInputStream(uri)) {
            if (is == null) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Reads the size first, then decodes at the largest power-of-two reduction that keeps
            // the longer side at least 4096, so a photo of 8192 or more is not decoded in full.
            options.inJustDecodeBounds = true;
            // The size is read through a second stream, so is is still unread for the real decode.
            // Example: 10000x5000 gives a sample size of 2 (10000/4 = 2500 stops the loop),
            // decoding to 5000x2500.
            try (InputStream bounds = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(bounds, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= 4096) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            if (bitmap == null) {
                return null;
            }
            int maxSide = 4096;
            // Continuing the example, 5000x2500 scales by 4096/5000 = 0.8192 to 4096x2048.
            if (bitmap.getWidth() > maxSide || bitmap.getHeight() > maxSide) {
                float scale = Math.min((float) maxSide / bitmap.getWidth(), (float) maxSide / bitmap.getHeight());
                int w = Math.round(bitmap.getWidth() * scale);
                int h = Math.round(bitmap.getHeight() * scale);
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
                // createScaledBitmap can return its input unchanged, so the source is recycled
                // only when a new bitmap was made.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            }
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Resets duplicate tracking so the new run's first report is shown. The dialog is built once
     * per activity instance, reused for later runs, and cannot be cancelled by the user.
     */
    private void showProgress() {
        lastShownProgress.set(-1);
        lastShownStage = null;
        if (progressDialog == null) {
            View content = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_pattern_recognition_progress, null, false);
            progressIndicator = content.findViewById(R.id.progress_recognition);
            tvProgressStage = content.findViewById(R.id.tv_progress_stage);
            tvProgressPercent = content.findViewById(R.id.tv_progress_percent);
            progressDialog = new AlertDialog.Builder(this)
                    .setView(content)
                    .setCancelable(false)
                    .create();
        }
        updateProgress(PatternRecognitionProgress.Stage.OCR, 0);
        progressDialog.show();
    }

    /**
     * The progress views exist only once showProgress has built the dialog, hence the null checks;
     * any stage other than OCR shows the color stage text.
     */
    private void updateProgress(PatternRecognitionProgress.Stage stage, int percent) {
        if (progressIndicator != null) {
            progressIndicator.setProgress(percent);
        }
        if (tvProgressStage != null) {
            int stageRes = stage == PatternRecognitionProgress.Stage.OCR
                    ? R.string.import_pattern_recognition_stage_ocr
                    : R.string.import_pattern_recognition_stage_color;
            tvProgressStage.setText(stageRes);
        }
        if (tvProgressPercent != null) {
            tvProgressPercent.setText(
                    getString(R.string.import_pattern_recognition_percent, percent));
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        lastShownProgress.set(-1);
        lastShownStage = null;
    }

    /**
     * Classifies a failure by its message text; a null message counts as a general failure.
     */
    private static boolean isOcrModelsMissingError(BeadSheetRecognizer.RecognitionException e) {
        String message = e.getMessage();
        if (message == null) {
            return false;
        }
        return message.contains("models missing") || message.contains("Model not found");
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so it does not outlive this window; a run still going reopens it
        // in the recreated activity through the running flag.
        dismissProgress();
        super.onDestroy();
    }
}
