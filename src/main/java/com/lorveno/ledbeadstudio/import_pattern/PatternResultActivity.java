/*
 * Shows a recognized bead pattern as a preview, a per-color count grid and palette chips for
 * remapping, with save and edit actions, and pushes the shown grid to a connected board. onCreate
 * takes the session from PatternRecognitionResultStore or, failing that, decodes it from the
 * launch intent; with neither it shows a toast and finishes. Every change of session goes through
 * bindResult, which redraws the preview and statistics and resyncs the board. The store entry is
 * cleared only when the activity is finishing, so a recreated instance reads it again.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeDeviceSync;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeHighlightMode;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeRegionLayout;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.databinding.ActivityPatternResultBinding;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.io.IOException;
import java.util.List;

public class PatternResultActivity extends AppCompatActivity {

    /**
     * Column count of the color statistics grid; also used to split the available width into equal
     * cell widths.
     */
    private static final int COLOR_GRID_COLUMNS = 5;

    private ActivityPatternResultBinding binding;
    /**
     * Current result, replaced whole on each palette switch because PatternRecognitionResult
     * instances are not modified; stays null when onCreate finishes early.
     */
    @Nullable
    private PatternRecognitionResult session;
    /**
     * Created in onCreate once a session exists and destroyed in onDestroy; board sync is skipped
     * while it is null.
     */
    @Nullable
    private BeadModeDeviceSync deviceSync;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityPatternResultBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pads the root view by the system bar insets, since edge-to-edge drawing places content
        // under them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        PatternRecognitionResult fromStore = PatternRecognitionResultStore.peek();
        if (fromStore != null) {
            // Works on a copy of the stored result, leaving the store entry in place for a
            // recreated activity until onDestroy clears it.
            session = fromStore.copy();
            logResultBind(session.pattern, "store");
        } else {
            // An intent-built result carries no analysis grid, so the palette chips are hidden for
            // it.
            BeadPattern fromIntent = PatternResultIntent.parsePattern(getIntent());
            if (fromIntent != null) {
                session = new PatternRecognitionResult(fromIntent);
                logResultBind(fromIntent, "intent");
            }
        }
        // Reached when the store is empty and the intent holds no valid pattern.
        if (session == null) {
            Toast.makeText(this, R.string.import_pattern_recognition_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Must exist before bindResult, whose board sync returns early while deviceSync is null.
        deviceSync = new BeadModeDeviceSync(this);
        setupPaletteChips();
        bindResult(displayPattern());

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> onSave());
        binding.btnEdit.setOnClickListener(v -> onEdit());
    }

    @Override
    protected void onDestroy() {
        if (deviceSync != null) {
            deviceSync.destroy();
            deviceSync = null;
        }
        // Clears the pending result once the screen closes, so a later launch without a fresh
        // store entry falls back to the intent. A recreated screen still needs it.
        if (isFinishing()) {
            PatternRecognitionResultStore.clear();
        }
        super.onDestroy();
    }

    @NonNull
    private BeadPattern displayPattern() {
        return session.pattern;
    }

    @NonNull
    private MardPaletteId displayPalette() {
        return session.selectedPalette;
    }

    private void setupPaletteChips() {
        if (!session.supportsPaletteRemapping()) {
            binding.cardColorPackage.setVisibility(View.GONE);
            return;
        }
        binding.cardColorPackage.setVisibility(View.VISIBLE);
        // The initial chip is checked before any listener is attached, so this does not trigger a
        // remap.
        selectPaletteChip(session.selectedPalette);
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

    private void bindPaletteChip(@NonNull Chip chip, @NonNull MardPaletteId paletteId) {
        chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the newly checked chip acts; uncheck events are ignored.
            if (!isChecked || session == null || !session.supportsPaletteRemapping()) {
                return;
            }
            // Re-selecting the current palette neither remaps nor resyncs the board.
            if (session.selectedPalette == paletteId) {
                return;
            }
            // withMappedPalette returns a new result, so the field must be reassigned before
            // rebinding.
            session = session.withMappedPalette(paletteId);
            bindResult(displayPattern());
        });
    }

    private void selectPaletteChip(@NonNull MardPaletteId paletteId) {
        Chip chip = chipForPalette(paletteId);
        if (chip != null) {
            chip.setChecked(true);
        }
    }

    @Nullable
    private Chip chipForPalette(@NonNull MardPaletteId paletteId) {
        switch (paletteId) {
            case A1_24:
                return binding.chipColorA1;
            case B2_48:
                return binding.chipColorB2;
            case C3_72:
                return binding.chipColorC3;
            case D4_96:
                return binding.chipColorD4;
            case E5_120:
                return binding.chipColorE5;
            case F6_144:
                return binding.chipColorF6;
            case G7_168:
                return binding.chipColorG7;
            case H8_221:
                return binding.chipColorH8;
            // ALL_291 and any other palette without its own case map to the All chip.
            default:
                return binding.chipColorAll;
        }
    }

    private void logResultBind(@NonNull BeadPattern pattern, @NonNull String tag) {
        // 打印结果页真正渲染的网格与统计结果。
        PatternRecognitionDebugLog.logResultBind(
                pattern.width,
                pattern.height,
                pattern.codes,
                24,
                6,
                tag);
    }

    /**
     * Runs on first bind and on every palette switch, so each switch also resends the grid to the
     * board.
     */
    private void bindResult(@NonNull BeadPattern pattern) {
        binding.imgPreview.setPattern(pattern);
        List<PatternColorStat> stats = PatternStatsHelper.summarize(pattern);
        int totalBeads = PatternStatsHelper.totalBeads(pattern);
        binding.tvColorSummary.setText(getString(R.string.import_pattern_color_summary,
                stats.size(), totalBeads));
        bindColorStats(stats);
        syncPatternToBoardIfConnected(pattern);
    }

    /** 识别结果推送到已连接的底盘。 */
    private void syncPatternToBoardIfConnected(@NonNull BeadPattern originalPattern) {
        if (!BleConnectionHolder.isComuReady() || deviceSync == null) {
            return;
        }
        // The board's suggested grid size decides whether the pattern fits whole or needs a
        // region.
        int gridSize = BleConnectionHolder.suggestedGridSize(52);
        BeadModeRegionLayout layout = BeadModeRegionLayout.create(
                originalPattern.width,
                originalPattern.height,
                gridSize);

        BeadPattern displayPattern;
        // When the layout needs a region, only the selected region is shown on the board, while
        // the full pattern is still passed as the original.
        if (layout.needsRegionSelection()) {
            displayPattern = layout.selectedRegionPattern(originalPattern);
        } else {
            displayPattern = originalPattern;
        }

        // Sends at once with 62 percent brightness and 0 degrees rotation, before the device's own
        // settings arrive.
        pushPatternSyncState(
                displayPattern,
                originalPattern,
                layout,
                62,
                0);
        deviceSync.syncToDeviceIfConnected();

        // The callback reuses the same pattern and layout, replacing only the brightness and
        // rotation with the device's values.
        deviceSync.fetchDeviceDisplaySettings((brightnessPercent, rotationDegrees) -> {
            pushPatternSyncState(
                    displayPattern,
                    originalPattern,
                    layout,
                    brightnessPercent,
                    rotationDegrees);
            // Resends so the board gets the state carrying its own brightness and rotation.
            deviceSync.syncToDeviceIfConnected();
        });
    }

    private void pushPatternSyncState(@NonNull BeadPattern displayPattern,
                                      @NonNull BeadPattern originalPattern,
                                      @NonNull BeadModeRegionLayout layout,
                                      int brightnessPercent,
                                      int rotationDegrees) {
        // Apart from the grids, layout, brightness and rotation, every call passes the same fixed
        // values, including the ORIGINAL highlight mode.
        deviceSync.updateState(
                displayPattern,
                originalPattern,
                layout,
                false,
                null,
                BeadModeHighlightMode.ORIGINAL,
                -1,
                brightnessPercent,
                rotationDegrees);
    }

    private void bindColorStats(@NonNull List<PatternColorStat> stats) {
        GridLayout grid = binding.layoutColorStats;
        // Clears old cells at once, then fills after the next layout pass so the grid's measured
        // width can size the cells.
        grid.removeAllViews();
        grid.setColumnCount(COLOR_GRID_COLUMNS);
        grid.post(() -> populateColorStats(grid, stats));
    }

    private void populateColorStats(@NonNull GridLayout grid, @NonNull List<PatternColorStat> stats) {
        // Cleared again because quick palette switches can queue several posts; each run rebuilds
        // from scratch, so the last one wins without duplicated cells.
        grid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        float density = getResources().getDisplayMetrics().density;
        int cellMargin = Math.round(4 * density);
        int gridWidth = grid.getWidth();
        // Before layout the width can be 0; then the screen width minus 64 dp is used.
        if (gridWidth <= 0) {
            gridWidth = getResources().getDisplayMetrics().widthPixels - Math.round(64 * density);
        }
        // Each column has a margin on both sides. Example: density 2 gives an 8 px margin, so 5
        // columns use 80 px, and a 1000 px grid gives cells (1000 - 80) / 5 = 184 px wide.
        int totalMargins = cellMargin * (COLOR_GRID_COLUMNS * 2);
        // Math.max keeps the width at least 1 px when the margins exceed the grid width.
        int columnWidth = Math.max(1, (gridWidth - totalMargins) / COLOR_GRID_COLUMNS);

        for (int i = 0; i < stats.size(); i++) {
            PatternColorStat stat = stats.get(i);
            View cell = inflater.inflate(R.layout.item_pattern_color_stat, grid, false);
            int fill = MardColors.getArgb(stat.colorCode);
            // Code and count text take a color derived from the fill, so it follows each cell's
            // background.
            int textColor = PatternColorUi.readableTextColor(fill);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(10 * density);
            background.setColor(fill);
            cell.setBackground(background);

            TextView tvCode = cell.findViewById(R.id.tv_color_code);
            TextView tvCount = cell.findViewById(R.id.tv_color_count);
            tvCode.setText(stat.colorCode.code());
            tvCount.setText(String.valueOf(stat.count));
            tvCode.setTextColor(textColor);
            tvCount.setTextColor(textColor);

            // Cells fill row by row; index 7 lands in row 1, column 2.
            int col = i % COLOR_GRID_COLUMNS;
            int row = i / COLOR_GRID_COLUMNS;
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(row),
                    GridLayout.spec(col));
            params.width = columnWidth;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(cellMargin, cellMargin, cellMargin, cellMargin);
            cell.setLayoutParams(params);
            grid.addView(cell);
        }
    }

    private void onEdit() {
        if (session == null) {
            return;
        }
        BeadPattern pattern = displayPattern();
        // Editor size is the larger side, e.g. 30 for a 30 x 20 grid, and the palette passed is
        // the one currently shown.
        startActivity(FreeCreateIntent.createEditorIntentFromImport(
                this,
                Math.max(pattern.width, pattern.height),
                displayPalette(),
                pattern));
    }

    private void onSave() {
        if (session == null) {
            return;
        }
        promptSaveNameAndSave();
    }

    private void promptSaveNameAndSave() {
        EditText input = new EditText(this);
        input.setHint(R.string.free_create_save_name_hint);
        input.setSingleLine(true);
        // Prefilled with the next default name and the cursor at its end, so the user can accept
        // it or type past it.
        input.setText(BeadProjectStore.nextDefaultName(this));
        input.setSelection(input.getText().length());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        input.setPadding(pad, pad / 2, pad, pad / 2);

        new AlertDialog.Builder(this)
                .setTitle(R.string.free_create_save_title)
                .setView(input)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, (dialog, which) ->
                        performSaveWithName(input.getText().toString()))
                .show();
    }

    private void performSaveWithName(@Nullable String nameInput) {
        if (session == null) {
            return;
        }
        // A null, empty or whitespace-only name falls back to a fresh default name.
        String userName = nameInput == null ? "" : nameInput.trim();
        String saveName = TextUtils.isEmpty(userName)
                ? BeadProjectStore.nextDefaultName(this)
                : userName;
        // Pattern and palette are read on the UI thread before the save starts, so a palette
        // switch during the save does not change what is written.
        BeadPattern pattern = displayPattern();
        MardPaletteId palette = displayPalette();
        // Disabled while saving so the dialog cannot start a second save; both the success and
        // IOException paths re-enable it on the UI thread.
        binding.btnSave.setEnabled(false);
        // BeadProjectStore.save runs off the UI thread; toasts and button state go back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                BeadProjectStore.save(this, pattern, palette, saveName,
                        "", null);
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    Toast.makeText(this, getString(R.string.free_create_saved_as, saveName),
                            Toast.LENGTH_SHORT).show();
                });
            } catch (IOException e) {
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    Toast.makeText(this, R.string.bead_project_save_failed, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }
}
