/*
 * Opens a saved bead project by the id in the launching Intent and shows its pattern on a canvas,
 * next to a horizontal list of per-color bead counts. Tapping a color highlights it in the chosen
 * mode. When the board is connected and the pattern spans several regions, only the selected
 * region is shown, counted and sent. Every change that affects the board first copies the current
 * fields into BeadModeDeviceSync through pushDeviceSyncState, then asks it to send. The list
 * adapter must exist before syncCanvas runs. The region thumbnail bitmap is owned here and
 * recycled on replacement and in onDestroy.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProject;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.databinding.ActivityBeadModeBinding;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorStat;
import com.lorveno.ledbeadstudio.import_pattern.PatternStatsHelper;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCodeSort;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a saved bead pattern with its color list, highlight controls and device sync.
 */
public class BeadModeActivity extends AppCompatActivity {

    /** Sort order for the bead pattern color list. */
    private enum ColorSort {
        BY_NAME,
        BY_COUNT
    }

    private ActivityBeadModeBinding binding;
    private BeadPattern pattern;
    private BeadProjectMeta projectMeta;
    private final List<PatternColorStat> colorStats = new ArrayList<>();
    private BeadModeColorAdapter colorAdapter;
    /**
     * Starts as BY_COUNT, which matches the label that setupControls gives the sort chip.
     */
    private ColorSort colorSort = ColorSort.BY_COUNT;
    private MardColorCode highlightColor;
    private boolean highlightActive;
    private BeadModeHighlightMode highlightMode = BeadModeHighlightMode.ORIGINAL;
    /**
     * Opaque ARGB default for the custom highlight; the custom color dialog opens with it
     * preselected.
     */
    private int customHighlightColor = 0xFF90EE90;
    private BeadModeRegionLayout regionLayout;
    private boolean showCodes;
    /**
     * Local brightness until onResume reads the board's value; the seek bar keeps it between
     * BeadModeDeviceSync.MIN_BRIGHTNESS_PERCENT and 100.
     */
    private int boardBrightnessPercent = 62;
    /**
     * Only changed in steps of 90 by the rotate chip, or set from the value the board reports.
     */
    private int deviceRotationDegrees = 0;
    private BeadModeDeviceSync deviceSync;
    @Nullable
    private Bitmap regionButtonThumbnail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityBeadModeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gradient_start));
        WindowInsetsControllerCompat insetsController =
                WindowCompat.getInsetsController(getWindow(), binding.getRoot());
        insetsController.setAppearanceLightStatusBars(false);
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        // The project is loaded synchronously here; on IOException the activity shows a toast,
        // finishes and returns early, so nothing below runs with a null pattern.
        String projectId = BeadModeIntent.requireProjectId(getIntent());
        try {
            BeadProject project = BeadProjectStore.load(this, projectId);
            pattern = project.pattern;
            projectMeta = project.meta;
        } catch (IOException e) {
            Toast.makeText(this, R.string.bead_mode_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        binding.canvasView.setPattern(pattern);
        updateRegionLayout();
        // Must run before syncCanvas, which submits stats to colorAdapter and would fail on a null
        // adapter.
        setupColorList();
        syncCanvas();
        setupControls();
        updateColorSummary();
        updateModeButtons();
        updateRegionPickerButton();
        updateRotateButton();
        // Created last, and the initial state is pushed right away, so the sync object never holds
        // stale defaults.
        deviceSync = new BeadModeDeviceSync(this);
        pushDeviceSyncState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The suggested grid size depends on the BLE connection, which may have changed while
        // paused, so the layout and visible region are rebuilt here.
        updateRegionLayout();
        syncCanvas();
        updateRegionPickerButton();
        // deviceSync is null only when onCreate returned early after a failed load.
        if (deviceSync == null) {
            return;
        }
        // With the board ready, its brightness and rotation are fetched first and adopted locally,
        // so the following sync does not overwrite the board's settings with local defaults.
        if (BleConnectionHolder.isComuReady()) {
            deviceSync.fetchDeviceDisplaySettings(
                    (brightnessPercent, rotationDegrees) -> {
                        applyBoardDisplaySettings(brightnessPercent, rotationDegrees);
                        pushDeviceSyncState();
                        deviceSync.syncToDeviceIfConnected();
                    });
        } else {
            pushDeviceSyncState();
            deviceSync.syncToDeviceIfConnected();
        }
    }

    @Override
    protected void onDestroy() {
        // The thumbnail is recycled to free its pixels at once rather than waiting for garbage
        // collection.
        if (regionButtonThumbnail != null) {
            regionButtonThumbnail.recycle();
            regionButtonThumbnail = null;
        }
        if (deviceSync != null) {
            deviceSync.destroy();
        }
        super.onDestroy();
    }

    /** Region selection applies only when the board is ready and the pattern spans several regions. */
    private boolean shouldUseRegionSelection() {
        return BleConnectionHolder.isComuReady()
                && regionLayout != null
                && regionLayout.needsRegionSelection();
    }

    /**
     * Rebuilds the region grid for the current pattern and keeps the previous selection clamped
     * into the new bounds. For example, a selected column 3 with a new columnCount of 2 becomes
     * min(3, max(0, 1)) = 1. A count of 0 clamps to 0.
     */
    private void updateRegionLayout() {
        if (pattern == null) {
            regionLayout = null;
            return;
        }
        int gridSize = BleConnectionHolder.suggestedGridSize(52);
        BeadModeRegionLayout next = BeadModeRegionLayout.create(pattern.width, pattern.height, gridSize);
        if (regionLayout != null) {
            next.selectedColumn = Math.min(regionLayout.selectedColumn,
                    Math.max(0, next.columnCount - 1));
            next.selectedRow = Math.min(regionLayout.selectedRow,
                    Math.max(0, next.rowCount - 1));
        }
        regionLayout = next;
    }

    @Nullable
    private BeadPattern getDisplayPattern() {
        if (pattern == null) {
            return null;
        }
        // Falls back to the whole pattern whenever region selection does not apply, for example
        // while the board is disconnected.
        if (shouldUseRegionSelection() && regionLayout != null) {
            return regionLayout.selectedRegionPattern(pattern);
        }
        return pattern;
    }

    /**
     * Central refresh after any change to the pattern, region or connection. It updates the
     * canvas, recounts colors from the displayed pattern, refreshes the list and summary, and
     * reapplies the current highlight state.
     */
    private void syncCanvas() {
        BeadPattern displayPattern = getDisplayPattern();
        binding.canvasView.setPattern(displayPattern);
        refreshColorStats();
        colorAdapter.submit(colorStats);
        updateColorSummary();
        applyHighlight();
    }

    private void updateRegionPickerButton() {
        if (!shouldUseRegionSelection() || pattern == null || regionLayout == null) {
            binding.btnRegionPicker.setVisibility(View.GONE);
            return;
        }
        binding.btnRegionPicker.setVisibility(View.VISIBLE);
        // Converts 36 dp to pixels, e.g. a density of 2.0 gives 72 px.
        int thumbPx = Math.round(getResources().getDisplayMetrics().density * 36f);
        if (regionButtonThumbnail != null) {
            regionButtonThumbnail.recycle();
        }
        // The old bitmap is recycled before creating the new one; the button image is only
        // replaced when create returns a bitmap.
        regionButtonThumbnail = BeadModeRegionThumbnail.create(pattern, regionLayout, thumbPx);
        if (regionButtonThumbnail != null) {
            binding.btnRegionPicker.setImageDrawable(
                    new BitmapDrawable(getResources(), regionButtonThumbnail));
        }
    }

    private void openRegionPicker() {
        if (!shouldUseRegionSelection() || pattern == null || regionLayout == null) {
            return;
        }
        // The chosen region becomes the displayed pattern, so the canvas, color counts, thumbnail
        // and board are all refreshed.
        BeadModeRegionPickerDialog.show(this, pattern, regionLayout, (column, row) -> {
            regionLayout.selectRegion(column, row);
            syncCanvas();
            updateRegionPickerButton();
            requestDeviceSync();
        });
    }

    private void pushDeviceSyncState() {
        if (deviceSync == null) {
            return;
        }
        // Passes both the displayed pattern (region or whole) and the full pattern with its
        // layout, plus every highlight and display setting, as one snapshot.
        deviceSync.updateState(getDisplayPattern(), pattern, regionLayout,
                highlightActive, highlightColor, highlightMode, customHighlightColor,
                boardBrightnessPercent, deviceRotationDegrees);
    }

    private void requestDeviceSync() {
        pushDeviceSyncState();
        if (deviceSync != null) {
            deviceSync.syncToDeviceIfConnected();
        }
    }

    private void sendDeviceBrightness() {
        pushDeviceSyncState();
        if (deviceSync != null) {
            // Sends brightness straight away instead of through the general sync; the snapshot is
            // pushed first so the value sent is current.
            deviceSync.sendBrightnessToBoardImmediate();
        }
    }

    private void sendDeviceRotation() {
        pushDeviceSyncState();
        if (deviceSync != null) {
            deviceSync.sendRotationToBoardImmediate();
        }
    }

    private void applyBoardDisplaySettings(int brightnessPercent, int rotationDegrees) {
        boardBrightnessPercent = brightnessPercent;
        deviceRotationDegrees = rotationDegrees;
        // Setting progress may run the seek bar listener, which keeps the value within the allowed
        // range.
        binding.seekBrightness.setProgress(boardBrightnessPercent);
        binding.tvBrightness.setText(
                getString(R.string.bead_mode_brightness_value, boardBrightnessPercent));
        updateRotateButton();
    }

    private void updateRotateButton() {
        binding.chipRotate.setText(
                getString(R.string.bead_mode_rotate_degrees, deviceRotationDegrees));
        // The chip shows as checked for any rotation other than 0.
        binding.chipRotate.setChecked(deviceRotationDegrees != 0);
    }

    private void setupColorList() {
        float density = getResources().getDisplayMetrics().density;
        colorAdapter = new BeadModeColorAdapter(density);
        // Tapping a color in the list routes to selectColorHighlight, which toggles the highlight
        // on or off.
        colorAdapter.setListener(this::selectColorHighlight);
        binding.recyclerColors.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        binding.recyclerColors.setAdapter(colorAdapter);
        colorAdapter.submit(colorStats);
    }

    private void setupControls() {
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnRegionPicker.setOnClickListener(v -> openRegionPicker());

        binding.seekBrightness.setProgress(boardBrightnessPercent);
        binding.tvBrightness.setText(
                getString(R.string.bead_mode_brightness_value, boardBrightnessPercent));
        binding.seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress below MIN_BRIGHTNESS_PERCENT is pushed back up. The nested callback
                // that setProgress triggers then stores the clamped value, so this call returns
                // without storing anything.
                int clamped = Math.max(BeadModeDeviceSync.MIN_BRIGHTNESS_PERCENT,
                        Math.min(100, progress));
                if (clamped != progress) {
                    seekBar.setProgress(clamped);
                    return;
                }
                boardBrightnessPercent = clamped;
                binding.tvBrightness.setText(
                        getString(R.string.bead_mode_brightness_value, boardBrightnessPercent));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Brightness goes to the board only when the drag ends, so one drag sends one
                // value.
                sendDeviceBrightness();
            }
        });

        binding.btnModeWhite.setOnClickListener(v -> setHighlightMode(BeadModeHighlightMode.WHITE));
        binding.btnModeOriginal.setOnClickListener(v -> setHighlightMode(BeadModeHighlightMode.ORIGINAL));
        binding.btnModeCustom.setOnClickListener(v -> {
            // Custom mode takes effect at once with the stored color; the dialog's result then
            // replaces that color and re-renders and re-syncs.
            setHighlightMode(BeadModeHighlightMode.CUSTOM);
            CustomHighlightColorDialog.show(this, customHighlightColor, selected -> {
                customHighlightColor = selected;
                applyHighlight();
                requestDeviceSync();
            });
        });

        binding.chipAllBright.setOnClickListener(v -> clearHighlight());

        binding.chipShowCodes.setOnCheckedChangeListener((button, checked) -> {
            showCodes = checked;
            binding.canvasView.setForceShowCodes(checked);
        });

        binding.chipMirror.setOnClickListener(v -> {
            if (pattern == null) {
                return;
            }
            // Mirroring replaces the pattern itself, so the region layout, canvas, stats,
            // thumbnail and board are all recomputed from the mirrored copy.
            pattern = BeadPatternTransform.mirrorHorizontal(pattern);
            updateRegionLayout();
            syncCanvas();
            updateRegionPickerButton();
            // Unchecked again right away so the chip acts as a one-shot action, not a toggle.
            binding.chipMirror.setChecked(false);
            requestDeviceSync();
        });

        binding.chipRotate.setOnClickListener(v -> {
            // Cycles 0, 90, 180, 270, then back to 0. Only the board rotation changes; the canvas
            // is not rotated here.
            deviceRotationDegrees = (deviceRotationDegrees + 90) % 360;
            updateRotateButton();
            sendDeviceRotation();
        });

        // The label names the current sort order, not the order a tap would switch to.
        binding.chipSortByName.setText(R.string.bead_mode_sort_by_count);
        binding.chipSortByName.setOnClickListener(v -> toggleColorSort());

        binding.btnRecordOut.setOnClickListener(v -> recordOutbound());
        binding.btnEdit.setOnClickListener(v -> openEditor());
    }

    private void recordOutbound() {
        // colorStats comes from the displayed pattern, so with region selection active only the
        // selected region's beads are recorded.
        if (colorStats.isEmpty()) {
            Toast.makeText(this, R.string.warehouse_no_changes, Toast.LENGTH_SHORT).show();
            return;
        }
        BeanInventoryManager manager = BeanInventoryManager.get(this);
        Map<MardColorCode, Integer> outbound = new HashMap<>();
        List<PatternColorStat> shortages = new ArrayList<>();
        for (PatternColorStat stat : colorStats) {
            outbound.put(stat.colorCode, stat.count);
            int inStock = manager.getQuantity(stat.colorCode);
            // Any color whose stock is below its pattern count stops the stock-out and lists the
            // shortages instead of opening the warehouse screen.
            if (inStock < stat.count) {
                shortages.add(stat);
            }
        }
        if (!shortages.isEmpty()) {
            showStockShortageDialog(manager, shortages);
            return;
        }
        // The outbound note uses the project name when metadata is loaded, else a generic label.
        String note = projectMeta != null
                ? getString(R.string.bead_mode_stock_out_note, projectMeta.name)
                : getString(R.string.bead_mode_record_out);
        Intent intent = WarehouseIntent.stockOutWithPrefill(this, outbound, note);
        startActivity(intent);
    }

    private void showStockShortageDialog(@NonNull BeanInventoryManager manager,
                                         @NonNull List<PatternColorStat> shortages) {
        // Sorts the caller's list in place by natural color-code order and asks the manager for
        // each quantity again while building the message.
        shortages.sort((a, b) -> MardColorCodeSort.NATURAL.compare(a.colorCode, b.colorCode));
        StringBuilder message = new StringBuilder(getString(R.string.bead_mode_stock_insufficient_message));
        message.append('\n');
        for (PatternColorStat stat : shortages) {
            int inStock = manager.getQuantity(stat.colorCode);
            message.append(getString(R.string.bead_mode_stock_shortage_line,
                    stat.colorCode.code(), stat.count, inStock));
            message.append('\n');
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.bead_mode_stock_insufficient_title)
                .setMessage(message.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    private void openEditor() {
        if (pattern == null || projectMeta == null) {
            return;
        }
        // The editor gets the full pattern, not the selected region, with a square size equal to
        // the larger side, e.g. 40 x 29 gives 40.
        Intent intent = FreeCreateIntent.createEditorIntentFromImport(
                this,
                Math.max(pattern.width, pattern.height),
                projectMeta.paletteId,
                pattern);
        startActivity(intent);
    }

    private void refreshColorStats() {
        BeadPattern displayPattern = getDisplayPattern();
        if (displayPattern == null) {
            colorStats.clear();
            return;
        }
        colorStats.clear();
        // Counts come from the displayed pattern and are re-sorted at once, so the current sort
        // choice persists across refreshes.
        colorStats.addAll(PatternStatsHelper.summarize(displayPattern));
        sortColorStats();
    }

    private void sortColorStats() {
        if (colorSort == ColorSort.BY_NAME) {
            colorStats.sort((a, b) -> MardColorCodeSort.NATURAL.compare(a.colorCode, b.colorCode));
        } else {
            // Descending by count; List.sort is stable, so equal counts keep the order that
            // summarize produced.
            colorStats.sort(Comparator.comparingInt((PatternColorStat s) -> s.count).reversed());
        }
    }

    private void sortAndRefreshColors() {
        sortColorStats();
        colorAdapter.submit(colorStats);
    }

    /**
     * Only re-sorts the existing stats; nothing is recounted.
     */
    private void toggleColorSort() {
        colorSort = colorSort == ColorSort.BY_NAME ? ColorSort.BY_COUNT : ColorSort.BY_NAME;
        binding.chipSortByName.setText(
                colorSort == ColorSort.BY_NAME
                        ? R.string.bead_mode_sort_by_name
                        : R.string.bead_mode_sort_by_count);
        sortAndRefreshColors();
    }

    private void updateColorSummary() {
        binding.tvColorSummary.setText(
                getString(R.string.bead_mode_color_count, colorStats.size()));
    }

    private void selectColorHighlight(@NonNull MardColorCode code) {
        // Tapping the already highlighted color turns the highlight off.
        if (highlightActive && highlightColor == code) {
            clearHighlight();
            return;
        }
        highlightColor = code;
        highlightActive = true;
        binding.chipAllBright.setChecked(false);
        colorAdapter.setSelectedColor(code);
        applyHighlight();
        requestDeviceSync();
    }

    private void clearHighlight() {
        highlightActive = false;
        highlightColor = null;
        // The all-bright chip is checked exactly when no highlight is active.
        binding.chipAllBright.setChecked(true);
        colorAdapter.setSelectedColor(null);
        binding.canvasView.clearHighlight();
        requestDeviceSync();
    }

    private void setHighlightMode(@NonNull BeadModeHighlightMode mode) {
        highlightMode = mode;
        updateModeButtons();
        // With no active highlight the mode is only stored and the buttons updated; the board is
        // synced only when the visible result changes.
        if (highlightActive && highlightColor != null) {
            applyHighlight();
            requestDeviceSync();
        }
    }

    private void applyHighlight() {
        // Either flag being off clears the canvas highlight, so a stale color is never drawn.
        if (!highlightActive || highlightColor == null) {
            binding.canvasView.clearHighlight();
            return;
        }
        binding.canvasView.setHighlight(highlightColor, highlightMode, customHighlightColor);
    }

    private void updateModeButtons() {
        // Exactly one of the three mode buttons ends up selected, the one matching highlightMode.
        setModeSelected(binding.btnModeWhite, highlightMode == BeadModeHighlightMode.WHITE);
        setModeSelected(binding.btnModeOriginal, highlightMode == BeadModeHighlightMode.ORIGINAL);
        setModeSelected(binding.btnModeCustom, highlightMode == BeadModeHighlightMode.CUSTOM);
    }

    private void setModeSelected(@NonNull ImageButton button, boolean selected) {
        button.setSelected(selected);
    }

}
