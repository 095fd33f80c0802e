/*
 * Hosts a bead-grid drawing screen. It builds an editor from an incoming pattern or a blank square
 * board, binds it to the canvas view, and wires the tool, view, color and save controls. The
 * editor reports back through the Listener callbacks, which rebuild the used-colors strip and flag
 * the device sync. The activity owns the brush-color list and redraws that bar from scratch after
 * every change. One color-picker launcher serves both adding a brush color and replacing a color,
 * chosen by pendingReplaceFrom. Saving runs on a background thread and keeps the returned project
 * id so later saves skip the name prompt.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.databinding.ActivityFreeCreateBinding;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorStat;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.import_pattern.PatternStatsHelper;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCodeSort;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FreeCreateActivity extends AppCompatActivity
        implements FreeCreateEditor.Listener {

    /**
     * Seeds brushColors in onCreate; these four distinct codes form the brush bar until the user
     * adds or removes colors.
     */
    private static final MardColorCode[] DEFAULT_BRUSH = new MardColorCode[]{
            MardColorCode.COLOR_A4,
            MardColorCode.COLOR_B3,
            MardColorCode.COLOR_C3,
            MardColorCode.COLOR_F5
    };

    /**
     * Order for the used-colors strip, switched by the two sort chips.
     */
    private enum UsedColorSort {
        BY_CODE,
        BY_COUNT
    }

    private ActivityFreeCreateBinding binding;
    private FreeCreateEditor editor;
    private FreeCreateDeviceSync deviceSync;
    /**
     * Brush bar contents in insertion order; addBrushColor and ensureBrushContains check contains
     * first, so a code appears at most once.
     */
    private final List<MardColorCode> brushColors = new ArrayList<>();
    /**
     * Replaced in onCreate by the palette parsed from the intent, and passed to every save.
     */
    private MardPaletteId paletteId = MardPaletteId.ALL_291;
    /**
     * Both stay null until the first successful save fills them from the returned metadata; onSave
     * uses the id to decide whether to prompt for a name.
     */
    @Nullable
    private String savedProjectId;
    @Nullable
    private String savedProjectName;
    private UsedColorSort usedColorSort = UsedColorSort.BY_CODE;

    /**
     * The canvas shows a highlight only when highlightEnabled is true and this is non-null, as
     * applyHighlightToCanvas checks.
     */
    @Nullable
    private MardColorCode highlightColor;
    private boolean highlightEnabled;
    /**
     * Set just before launching the picker for a replace; a non-null value makes the picker result
     * replace this color instead of adding a brush color.
     */
    @Nullable
    private MardColorCode pendingReplaceFrom;
    private boolean showCodes;
    private boolean panMode;
    @Nullable
    private MaterialButton selectedEditToolButton;

    /**
     * Registered as a field initializer because launchers must be registered before the activity
     * is started.
     */
    private final ActivityResultLauncher<Intent> colorPickerLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                    int ordinal = result.getData().getIntExtra(ColorPickerActivity.EXTRA_COLOR_ORDINAL, -1);
                    MardColorCode[] values = MardColorCode.values();
                    // The extra defaults to -1 when absent, so a missing or out-of-range ordinal
                    // falls through to the reset below instead of indexing out of bounds.
                    if (ordinal >= 0 && ordinal < values.length) {
                        MardColorCode picked = values[ordinal];
                        if (pendingReplaceFrom != null) {
                            applyColorReplace(pendingReplaceFrom, picked);
                            pendingReplaceFrom = null;
                        } else {
                            addBrushColor(picked);
                        }
                        // Returning here skips the reset below; the replace branch has already
                        // cleared the pending color itself.
                        return;
                    }
                }
                // On cancel or a bad result, drop any pending replace so the next pick adds a
                // brush color instead.
                pendingReplaceFrom = null;
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityFreeCreateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gradient_start));
        WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), binding.getRoot());
        // False asks for light status-bar icons rather than dark ones.
        insetsController.setAppearanceLightStatusBars(false);
        // Edge-to-edge lets content draw under the system bars, so the root is padded by the bar
        // insets to keep controls clear of them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        paletteId = FreeCreateIntent.parsePaletteId(getIntent());
        BeadPattern initial = FreeCreateIntent.parseInitialPattern(getIntent());
        // Used only when no initial pattern arrives; a loaded pattern keeps its own width and
        // height.
        int boardSize = getIntent().getIntExtra(FreeCreateIntent.EXTRA_BOARD_SIZE, 52);
        if (initial != null) {
            editor = new FreeCreateEditor(initial.width, initial.height);
            editor.loadCodes(initial.codes);
        } else {
            editor = new FreeCreateEditor(boardSize);
        }
        editor.setListener(this);

        binding.canvasView.bindEditor(editor);

        for (MardColorCode code : DEFAULT_BRUSH) {
            brushColors.add(code);
        }
        // Both bars are built once here; later rebuilds come from clicks and the editor callbacks.
        refreshBrushColors();
        refreshUsedColors();

        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> onSave());
        binding.btnAddBrushColor.btnAddColor.setOnClickListener(v ->
                colorPickerLauncher.launch(FreeCreateIntent.createColorPickerIntent(this)));

        setupToolButtons();
        setupViewTools();
        setupUsedColorSort();
        selectBrushTool();
        // Created after the editor exists because bind needs it; a loaded pattern is flagged at
        // once, while a blank board waits for the first onPixelsChanged.
        deviceSync = new FreeCreateDeviceSync(this);
        deviceSync.bind(editor.getWidth(), editor);
        if (initial != null) {
            deviceSync.markCanvasNeedsDeviceSync();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null checks in the lifecycle methods cover calls after onDestroy has cleared the
        // field.
        if (deviceSync != null) {
            deviceSync.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (deviceSync != null) {
            deviceSync.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (deviceSync != null) {
            // Nulled after destroy so any later lifecycle call skips the sync object.
            deviceSync.destroy();
            deviceSync = null;
        }
        super.onDestroy();
    }

    private void setupUsedColorSort() {
        binding.chipSortByCode.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only the newly checked chip acts, so the uncheck event of the other chip does not
            // trigger a second rebuild.
            if (isChecked) {
                usedColorSort = UsedColorSort.BY_CODE;
                refreshUsedColors();
            }
        });
        binding.chipSortByCount.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                usedColorSort = UsedColorSort.BY_COUNT;
                refreshUsedColors();
            }
        });
    }

    private void setupToolButtons() {
        binding.btnToolBrush.setOnClickListener(v -> selectTool(FreeCreateEditor.Tool.BRUSH, binding.btnToolBrush));
        binding.btnToolEraser.setOnClickListener(v -> selectTool(FreeCreateEditor.Tool.ERASER, binding.btnToolEraser));
        binding.btnToolFill.setOnClickListener(v -> selectTool(FreeCreateEditor.Tool.FILL, binding.btnToolFill));
        binding.btnToolPicker.setOnClickListener(v -> selectTool(FreeCreateEditor.Tool.PICKER, binding.btnToolPicker));
        binding.btnToolUndo.setOnClickListener(v -> {
            // undo and redo return false when their history is empty, which is shown as a short
            // toast.
            if (!editor.undo()) {
                Toast.makeText(this, R.string.free_create_nothing_to_undo, Toast.LENGTH_SHORT).show();
            }
        });
        binding.btnToolRedo.setOnClickListener(v -> {
            if (!editor.redo()) {
                Toast.makeText(this, R.string.free_create_nothing_to_redo, Toast.LENGTH_SHORT).show();
            }
        });
        binding.btnToolClear.setOnClickListener(v -> editor.clearAll());
    }

    /**
     * Choosing an edit tool always leaves pan mode, unhighlights the previous tool button and
     * highlights the new one before telling the editor.
     */
    private void selectTool(FreeCreateEditor.Tool tool, MaterialButton button) {
        panMode = false;
        binding.canvasView.setPanMode(false);
        setToggleSelected(binding.btnPan, false);
        if (selectedEditToolButton != null && selectedEditToolButton != button) {
            setToggleSelected(selectedEditToolButton, false);
        }
        selectedEditToolButton = button;
        setToggleSelected(button, true);
        editor.setCurrentTool(tool);
    }

    /**
     * Used when pan mode turns on; no button stays highlighted, yet the editor's tool is reset to
     * BRUSH.
     */
    private void clearToolSelection() {
        if (selectedEditToolButton != null) {
            setToggleSelected(selectedEditToolButton, false);
            selectedEditToolButton = null;
        }
        editor.setCurrentTool(FreeCreateEditor.Tool.BRUSH);
    }

    /**
     * Repeats the pan reset that selectTool also performs, then selects the brush button.
     */
    private void selectBrushTool() {
        panMode = false;
        binding.canvasView.setPanMode(false);
        setToggleSelected(binding.btnPan, false);
        selectTool(FreeCreateEditor.Tool.BRUSH, binding.btnToolBrush);
    }

    /**
     * Selected buttons get the brand color fill with white text and icon; unselected ones invert
     * to brand-colored text on the tool background.
     */
    private void setToggleSelected(MaterialButton button, boolean selected) {
        int bg = selected ? R.color.brand_primary : R.color.free_create_tool_bg;
        int fg = selected ? R.color.white : R.color.brand_primary;
        button.setBackgroundTintList(getColorStateList(bg));
        button.setTextColor(getColorStateList(fg));
        button.setIconTint(getColorStateList(fg));
    }

    private void setupViewTools() {
        binding.btnToggleCodes.setOnClickListener(v -> {
            showCodes = !showCodes;
            binding.canvasView.setShowCodes(showCodes);
            setToggleSelected(binding.btnToggleCodes, showCodes);
        });
        binding.btnZoomIn.setOnClickListener(v -> binding.canvasView.zoomIn());
        binding.btnZoomOut.setOnClickListener(v -> binding.canvasView.zoomOut());
        // Toggling pan on clears the edit-tool selection; toggling it off leaves no tool button
        // highlighted until the user picks one.
        binding.btnPan.setOnClickListener(v -> {
            panMode = !panMode;
            binding.canvasView.setPanMode(panMode);
            setToggleSelected(binding.btnPan, panMode);
            if (panMode) {
                clearToolSelection();
            }
        });
    }

    /**
     * Rebuilds every swatch on each call, so the selection ring always matches the editor's
     * current color.
     */
    private void refreshBrushColors() {
        LinearLayout container = binding.layoutBrushColors;
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Corner radius of 10dp converted to pixels, e.g. 20px at density 2.0.
        float radius = 10f * getResources().getDisplayMetrics().density;
        for (MardColorCode code : brushColors) {
            View item = inflater.inflate(R.layout.item_brush_color, container, false);
            TextView tvCode = item.findViewById(R.id.tv_color_code);
            View ring = item.findViewById(R.id.view_selected_ring);
            int argb = MardColors.getArgb(code);
            tvCode.setText(code.code());
            tvCode.setTextColor(PatternColorUi.readableTextColor(argb));

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(radius);
            bg.setColor(argb);
            tvCode.setBackground(bg);

            // Enum constants compare by identity, so at most one swatch shows the ring.
            ring.setVisibility(code == editor.getCurrentColor() ? View.VISIBLE : View.GONE);
            item.setOnClickListener(v -> {
                editor.setCurrentColor(code);
                // Rebuilding after the color change moves the ring to the tapped swatch.
                refreshBrushColors();
            });
            container.addView(item);
        }
    }

    /**
     * Picked colors become the current brush even if already in the bar; only new codes are
     * appended.
     */
    private void addBrushColor(MardColorCode code) {
        if (!brushColors.contains(code)) {
            brushColors.add(code);
        }
        editor.setCurrentColor(code);
        refreshBrushColors();
    }

    /** Rebuilds the used-colors list from the current canvas pixels. */
    private void refreshUsedColors() {
        // Counts are taken from a copy of the canvas codes, so the stats reflect the pixels at the
        // moment of the call.
        List<PatternColorStat> stats = PatternStatsHelper.summarize(
                new BeadPattern(editor.getWidth(), editor.getHeight(), editor.getCodesCopy()));
        // Sorting a new ArrayList leaves the list returned by summarize unchanged.
        List<PatternColorStat> sorted = new ArrayList<>(stats);
        sortUsedColors(sorted);
        binding.tvUsedColors.setText(getString(R.string.free_create_used_colors, sorted.size()));

        LinearLayout container = binding.layoutUsedColors;
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        float density = getResources().getDisplayMetrics().density;
        for (PatternColorStat stat : sorted) {
            View item = inflater.inflate(R.layout.item_used_color_swatch, container, false);
            int argb = MardColors.getArgb(stat.colorCode);
            int textColor = PatternColorUi.readableTextColor(argb);
            TextView tvCode = item.findViewById(R.id.tv_color_code);
            TextView tvCount = item.findViewById(R.id.tv_color_count);
            tvCode.setText(stat.colorCode.code());
            tvCount.setText(String.valueOf(stat.count));
            tvCode.setTextColor(textColor);
            tvCount.setTextColor(textColor);

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(10f * density);
            bg.setColor(argb);
            tvCode.setBackground(bg);

            item.setOnClickListener(v -> showUsedColorMenu(stat));
            container.addView(item);
        }
        // Reapplied after each rebuild so the canvas highlight follows the current highlight
        // fields after every pixel change.
        applyHighlightToCanvas();
    }

    private void sortUsedColors(List<PatternColorStat> stats) {
        if (usedColorSort == UsedColorSort.BY_CODE) {
            stats.sort((a, b) -> MardColorCodeSort.NATURAL.compare(a.colorCode, b.colorCode));
            return;
        }
        // By count: highest first, ties by natural code order; counts A=5, B=5, C=9 give C, then
        // A, B.
        stats.sort(Comparator.comparingInt((PatternColorStat s) -> s.count).reversed()
                .thenComparing(s -> s.colorCode, MardColorCodeSort.NATURAL));
    }

    private void showUsedColorMenu(PatternColorStat stat) {
        // Tells the dialog whether this color is the one currently highlighted, so it can show the
        // toggle's current state.
        boolean highlighted = highlightEnabled && highlightColor != null && highlightColor == stat.colorCode;
        UsedColorMenuDialog.show(this, stat, highlighted, new UsedColorMenuDialog.Callback() {
            @Override
            public void onPickColor(MardColorCode code) {
                pickColorForBrush(code);
            }

            @Override
            public void onReplaceColor(MardColorCode colorCode) {
                // The pending color is read by the launcher callback once the picker returns.
                pendingReplaceFrom = colorCode;
                colorPickerLauncher.launch(FreeCreateIntent.createColorPickerIntent(FreeCreateActivity.this));
            }

            @Override
            public void onDeleteColor(MardColorCode colorCode) {
                editor.deleteColor(colorCode);
                // Removed from the brush bar before choosing a fallback below, so
                // brushColors.get(0) can never be the deleted code.
                brushColors.remove(colorCode);
                if (highlightColor == colorCode) {
                    highlightColor = null;
                    highlightEnabled = false;
                    binding.canvasView.clearHighlight();
                }
                // If the deleted color was the current brush, switch to the first remaining brush
                // color, or to COLOR_B3 when the bar is empty.
                if (editor.getCurrentColor() == colorCode && !brushColors.isEmpty()) {
                    editor.setCurrentColor(brushColors.get(0));
                } else if (editor.getCurrentColor() == colorCode) {
                    editor.setCurrentColor(MardColorCode.COLOR_B3);
                }
                refreshBrushColors();
                Toast.makeText(FreeCreateActivity.this, R.string.free_create_color_deleted, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHighlightChanged(MardColorCode colorCode, boolean enabled) {
                highlightColor = colorCode;
                highlightEnabled = enabled;
                applyHighlightToCanvas();
            }
        });
    }

    private void pickColorForBrush(MardColorCode code) {
        editor.setCurrentColor(code);
        ensureBrushContains(code);
        refreshBrushColors();
    }

    /**
     * The old color leaves the brush bar and the new one becomes current; a highlight on the old
     * color moves to the new one.
     */
    private void applyColorReplace(MardColorCode from, MardColorCode to) {
        editor.replaceColor(from, to);
        brushColors.remove(from);
        ensureBrushContains(to);
        editor.setCurrentColor(to);
        if (highlightColor == from) {
            highlightColor = to;
            applyHighlightToCanvas();
        }
        refreshBrushColors();
        Toast.makeText(this, R.string.free_create_color_replaced, Toast.LENGTH_SHORT).show();
    }

    /**
     * Single place that maps the two highlight fields to the canvas state.
     */
    private void applyHighlightToCanvas() {
        if (highlightEnabled && highlightColor != null) {
            binding.canvasView.setHighlight(highlightColor, true);
        } else {
            binding.canvasView.clearHighlight();
        }
    }

    private void ensureBrushContains(MardColorCode code) {
        if (!brushColors.contains(code)) {
            brushColors.add(code);
        }
    }

    /**
     * TextUtils.isEmpty treats null as empty, so the first save prompts for a name and later saves
     * reuse the stored name without a dialog.
     */
    private void onSave() {
        if (TextUtils.isEmpty(savedProjectId)) {
            promptSaveNameAndSave();
            return;
        }
        performSaveWithName(savedProjectName);
    }

    private void promptSaveNameAndSave() {
        EditText input = new EditText(this);
        input.setHint(R.string.free_create_save_name_hint);
        input.setSingleLine(true);
        // Prefills a default name with the cursor at its end, so the user can accept it or append
        // to it.
        input.setText(BeadProjectStore.nextDefaultName(this));
        input.setSelection(input.getText().length());
        // 16dp padding, e.g. 48px left and right and 24px top and bottom at density 3.0.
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

    private void performSaveWithName(String rawName) {
        // A null or blank name, such as "   " trimmed to "", falls back to the next default name.
        String name = rawName != null ? rawName.trim() : "";
        if (name.isEmpty()) {
            name = BeadProjectStore.nextDefaultName(this);
        }
        // Copied into a separate variable because the background lambda needs an effectively final
        // value.
        String finalName = name;
        // The snapshot is taken on the UI thread before the worker starts, so edits made during
        // the save do not change what is written.
        BeadPattern pattern = new BeadPattern(editor.getWidth(), editor.getHeight(), editor.getCodesCopy());
        // Disabled to block overlapping saves; both the success and failure paths re-enable it on
        // the UI thread.
        binding.btnSave.setEnabled(false);
        new Thread(() -> {
            try {
                BeadProjectMeta meta = BeadProjectStore.save(
                        this, pattern, paletteId, finalName, "", savedProjectId);
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    // Storing the id here makes the next onSave skip the name prompt.
                    savedProjectId = meta.id;
                    savedProjectName = meta.name;
                    Toast.makeText(this, getString(R.string.free_create_saved_as, meta.name), Toast.LENGTH_SHORT).show();
                });
            } catch (IOException e) {
                // Only IOException is caught; the button is re-enabled and the failure is shown as
                // a toast.
                runOnUiThread(() -> {
                    binding.btnSave.setEnabled(true);
                    Toast.makeText(this, R.string.bead_project_save_failed, Toast.LENGTH_SHORT).show();
                });
            }
        }).start();
    }

    @Override
    public void onPixelsChanged() {
        refreshUsedColors();
        if (deviceSync != null) {
            deviceSync.markCanvasNeedsDeviceSync();
        }
    }

    @Override
    public void onColorPicked(MardColorCode code) {
        ensureBrushContains(code);
        refreshBrushColors();
    }
}
