/*
 * Loads one cloud asset on a background worker. It fetches the metadata JSON first, then the pixel
 * bytes, which are decoded using the metadata's width and height. It hands both to onLoaded on the
 * main thread; on failure it shows a toast and closes the screen. onLoaded checks the chip for the
 * asset's own palette and wires the chips so that a newly checked one calls showPalette.
 * showPalette remaps the untouched download into the chosen palette and redraws the preview, the
 * summary and the colour grid. It keeps the remapped pattern and its palette for save.
 */
package com.lorveno.ledbeadstudio.asset_library;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadPatternPreviewRenderer;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.databinding.ActivityAssetLibraryDetailBinding;
import com.lorveno.ledbeadstudio.databinding.ItemPatternColorStatBinding;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorStat;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.import_pattern.PatternPaletteRemapper;
import com.lorveno.ledbeadstudio.import_pattern.PatternStatsHelper;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One cloud asset: its preview and colour counts in the chosen palette. It can be saved locally
 * under its cloud id, or saved and opened in bead mode.
 */
public class AssetLibraryDetailActivity extends AppCompatActivity {

    /**
     * The list screen puts the tapped asset's id under this key.
     */
    static final String EXTRA_ASSET_ID = "asset_id";

    private ActivityAssetLibraryDetailBinding binding;
    /**
     * Runs the two download requests, in order, off the main thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Null until the download is done; the buttons do nothing before that. */
    @Nullable
    private CloudAssetMeta meta;
    /**
     * The pattern as downloaded. Every palette switch remaps from this copy, never from an earlier
     * remap.
     */
    private BeadPattern downloaded;
    /** The downloaded pattern remapped to palette, as shown and saved. */
    private BeadPattern shown;
    /**
     * The palette of shown, saved together with it.
     */
    private MardPaletteId palette;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAssetLibraryDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.main);
        binding.btnBack.setOnClickListener(v -> finish());
        binding.btnSave.setOnClickListener(v -> save(false));
        binding.btnEnterBeadMode.setOnClickListener(v -> save(true));

        String id = getIntent().getStringExtra(EXTRA_ASSET_ID);
        executor.execute(() -> {
            try {
                CloudAssetMeta loadedMeta = CloudAssetMeta.fromJson(new JSONObject(new String(
                        CloudAssetClient.request(this, "GET", "assets/" + id, null, null),
                        StandardCharsets.UTF_8)));
                // This request is made only after the metadata has parsed, because width and
                // height come from the metadata.
                BeadPattern pattern = BeadProjectStore.patternFromBytes(
                        CloudAssetClient.request(this, "GET", "assets/" + id + "/pixels", null, null),
                        loadedMeta.width, loadedMeta.height);
                runOnUiThread(() -> onLoaded(loadedMeta, pattern));
            } catch (IOException | JSONException e) {
                // A failure in either request, or in parsing, ends the screen.
                runOnUiThread(() -> {
                    Toast.makeText(this, getString(R.string.asset_library_load_failed, e.getMessage()),
                            Toast.LENGTH_LONG).show();
                    finish();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupts a download still in progress.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void onLoaded(@NonNull CloudAssetMeta loadedMeta, @NonNull BeadPattern pattern) {
        meta = loadedMeta;
        downloaded = pattern;
        binding.progressLoading.setVisibility(View.GONE);
        binding.tvPatternName.setText(meta.name);
        // In MardPaletteId order, so a palette's ordinal picks its chip.
        Chip[] chips = {binding.chipColorA1, binding.chipColorB2, binding.chipColorC3,
                binding.chipColorD4, binding.chipColorE5, binding.chipColorF6, binding.chipColorG7,
                binding.chipColorH8, binding.chipColorAll};
        // The asset's stored palette decides which chip starts checked.
        MardPaletteId initial = BeadProjectMeta.parseCloudPaletteId(meta.paletteId);
        // Checked before the listeners are attached, so only the call below draws the first time.
        chips[initial.ordinal()].setChecked(true);
        // Indexing chips by ordinal assumes the array holds one chip per MardPaletteId value, in
        // declaration order.
        for (MardPaletteId id : MardPaletteId.values()) {
            chips[id.ordinal()].setOnCheckedChangeListener((chip, checked) -> {
                // The chip that was unchecked also fires; only the newly checked chip redraws.
                if (checked) {
                    showPalette(id);
                }
            });
        }
        showPalette(initial);
    }

    private void showPalette(@NonNull MardPaletteId paletteId) {
        palette = paletteId;
        // Replaces shown, so a later save stores the palette the user is looking at.
        shown = PatternPaletteRemapper.remap(downloaded, paletteId);
        binding.imgPreview.setImageBitmap(BeadPatternPreviewRenderer.render(shown));
        List<PatternColorStat> stats = PatternStatsHelper.summarize(shown);
        binding.tvColorSummary.setText(getString(R.string.asset_library_color_summary,
                stats.size(), PatternStatsHelper.totalBeads(shown)));
        GridLayout grid = binding.layoutColorStats;
        // Cells from the previous palette are removed before the new ones are added.
        grid.removeAllViews();
        // Two density-independent pixels converted to pixels; for example, density 2.0 gives a 4
        // px margin.
        int margin = Math.round(2 * getResources().getDisplayMetrics().density);
        for (PatternColorStat stat : stats) {
            ItemPatternColorStatBinding cell = ItemPatternColorStatBinding.inflate(getLayoutInflater(), grid, false);
            int fill = MardColors.getArgb(stat.colorCode);
            // The text colour is chosen against the cell's fill so the code and count stay
            // readable.
            int textColor = PatternColorUi.readableTextColor(fill);
            cell.getRoot().setBackgroundColor(fill);
            cell.tvColorCode.setText(stat.colorCode.code());
            cell.tvColorCode.setTextColor(textColor);
            cell.tvColorCount.setText(String.valueOf(stat.count));
            cell.tvColorCount.setTextColor(textColor);
            // Equal-width columns: every cell takes a weighted share of its row.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // A width of 0 with the column weight of 1 lets the weight alone set the width.
            params.width = 0;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(cell.getRoot(), params);
        }
    }

    private void save(boolean enterBeadMode) {
        // A tap before the download finishes does nothing.
        if (meta == null) {
            return;
        }
        try {
            // Saves the remapped pattern with its palette, not the raw download.
            BeadProjectMeta saved = BeadProjectStore.saveFromCloudOutput(this, meta, shown, palette);
            if (enterBeadMode) {
                startActivity(BeadModeIntent.create(this, saved.id));
            } else {
                Toast.makeText(this, getString(R.string.free_create_saved_as, saved.name),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            Toast.makeText(this, R.string.bead_project_save_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
