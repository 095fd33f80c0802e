/*
 * Lists bead color codes as swatch cards, filtered by a palette chip and a search box, and returns
 * the tapped color to the caller. Chip checks and every text change both call refreshPalette. It
 * clears the card container, takes the codes for selectedPalette from MardColorCatalog, and builds
 * either one search-result card or one card per series. Each card is added empty; its swatches are
 * filled in later through a posted populateSwatches call, once the grid has a width. A tap sets
 * RESULT_OK with the code's enum ordinal and closes the screen.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.databinding.ActivityColorPickerBinding;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.util.List;

/**
 * 颜色选择器页：顶栏返回、色号检索框、色系档位 Chip 筛选、
 * 每系一张卡片（系列名 + 6 列色块）。
 *
 * <p>用户在色块上单击返回 {@link #EXTRA_COLOR_ORDINAL}（色号枚举 ordinal）。</p>
 */
public class ColorPickerActivity extends AppCompatActivity {

    /** 选色结果 Intent extra：色号枚举 ordinal（{@link MardColorCode}）。 */
    public static final String EXTRA_COLOR_ORDINAL = "color_ordinal";

    /** 每行色块数。 */
    private static final int SWATCH_COLUMNS = 6;

    /**
     * Assigned in onCreate; every other method reads it, so none of them may run before onCreate.
     */
    private ActivityColorPickerBinding binding;

    /** 当前选中的色板档位；初始为全局色板。 */
    private MardPaletteId selectedPalette = MardPaletteId.ALL_291;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Content now draws under the system bars, so the insets listener below pads the root to
        // keep controls clear of them.
        EdgeToEdge.enable(this);
        binding = ActivityColorPickerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Overwrites the root's padding on each inset dispatch, so padding set in XML on
            // binding.main is replaced. The insets are returned unconsumed, so children still get
            // them.
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        binding.btnBack.setOnClickListener(v -> finish());

        // 色系档位筛选：9 个 Chip 对应 9 个 MardPaletteId 档位
        bindPaletteChip(binding.chipFilterAll, MardPaletteId.ALL_291);
        bindPaletteChip(binding.chipFilterA1, MardPaletteId.A1_24);
        bindPaletteChip(binding.chipFilterB2, MardPaletteId.B2_48);
        bindPaletteChip(binding.chipFilterC3, MardPaletteId.C3_72);
        bindPaletteChip(binding.chipFilterD4, MardPaletteId.D4_96);
        bindPaletteChip(binding.chipFilterE5, MardPaletteId.E5_120);
        bindPaletteChip(binding.chipFilterF6, MardPaletteId.F6_144);
        bindPaletteChip(binding.chipFilterG7, MardPaletteId.G7_168);
        bindPaletteChip(binding.chipFilterH8, MardPaletteId.H8_221);

        // 顶部检索：输入即重建卡片列表
        binding.etSearch.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every keystroke, so each character rebuilds every card and swatch.
                refreshPalette();
            }
            @Override public void afterTextChanged(Editable s) {}
        });

        // 首次渲染色板（按当前选中色系 + 检索条件）
        refreshPalette();
    }

    /** 绑定单个色系档位 Chip；选中时切换色板并重建卡片列表。 */
    private void bindPaletteChip(Chip chip, MardPaletteId id) {
        chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Uncheck events are ignored, so unchecking a chip leaves selectedPalette at the last
            // chosen value.
            if (isChecked) {
                selectedPalette = id;
                refreshPalette();
            }
        });
    }

    /**
     * 按当前色系档位 + 检索文本重建色系卡片列表。
     * <ul>
     *   <li>检索文本非空：仅展示「搜索结果」一张卡片。</li>
     *   <li>否则：按色号系列分组展示多张卡片。</li>
     * </ul>
     */
    private void refreshPalette() {
        // Read again on each call, so a chip change takes effect on the next refresh.
        MardColorCode[] palette = MardColorCatalog.paletteFor(selectedPalette);
        // A null Editable becomes an empty query, which takes the grouping branch.
        String query = binding.etSearch.getText() != null
                ? binding.etSearch.getText().toString() : "";

        binding.layoutColorSeries.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        float density = getResources().getDisplayMetrics().density;
        // Corner radius for swatches, doubled for cards; at density 2.75 this gives 22 px for
        // swatches and 44 px for cards.
        float radiusPx = 8f * density;

        // A query of only spaces counts as empty, but a non-blank query is passed to search
        // untrimmed.
        if (!query.trim().isEmpty()) {
            List<MardColorCode> filtered = MardColorCatalog.search(palette, query);
            addSeriesSection(inflater, getString(R.string.free_create_search_result),
                    filtered, radiusPx);
        } else {
            List<MardColorCatalog.ColorSeries> series = MardColorCatalog.groupBySeries(palette);
            for (MardColorCatalog.ColorSeries cs : series) {
                // The series name fills the format argument of the label string.
                addSeriesSection(inflater,
                        getString(R.string.free_create_series_label, cs.name),
                        cs.colors, radiusPx);
            }
        }
    }

    /**
     * 添加一张「系列卡片」：标题行 + 6 列色块网格。
     * 卡片为 MaterialCardView，承载系列名；色块用 {@link GridLayout} 实现 6 列等分网格。
     */
    private void addSeriesSection(LayoutInflater inflater, String title,
                                  List<MardColorCode> colors, float radiusPx) {
        // Empty groups add no card, so a search with no matches leaves the container blank.
        if (colors.isEmpty()) {
            return;
        }

        MaterialCardView card = new MaterialCardView(this);
        card.setCardBackgroundColor(getColor(R.color.bg_secondary));
        card.setRadius(radiusPx * 2f);
        card.setStrokeColor(getColor(R.color.border));
        // 0.5 dp rounded to whole pixels: density 1 gives 1 px and density 3 gives 2 px, because
        // Math.round rounds 0.5 and 1.5 up.
        card.setStrokeWidth(Math.round(0.5f * getResources().getDisplayMetrics().density));
        card.setCardElevation(0f);

        LinearLayout inner = new LinearLayout(this);
        inner.setOrientation(LinearLayout.VERTICAL);
        int padCard = Math.round(12f * getResources().getDisplayMetrics().density);
        inner.setPadding(padCard, padCard, padCard, padCard);

        // 卡片标题（系列名）
        TextView tvTitle = new TextView(this);
        tvTitle.setText(title);
        tvTitle.setTextColor(getColor(R.color.text_primary));
        tvTitle.setTextSize(15);
        tvTitle.setTypeface(tvTitle.getTypeface(), Typeface.BOLD);
        inner.addView(tvTitle);

        // 6 列色块网格；初始 columnCount=6，视图附着后由 post() 计算单元宽度并填充
        GridLayout grid = new GridLayout(this);
        grid.setColumnCount(SWATCH_COLUMNS);
        grid.setAlignmentMode(GridLayout.ALIGN_BOUNDS);
        grid.setUseDefaultMargins(true);
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        glp.topMargin = Math.round(8f * getResources().getDisplayMetrics().density);
        inner.addView(grid, glp);

        card.addView(inner);

        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cardLp.bottomMargin = Math.round(12f * getResources().getDisplayMetrics().density);
        binding.layoutColorSeries.addView(card, cardLp);

        // 视图布局完成后才能拿到 grid 实际宽度，因此 post 到之后再填充色块
        grid.post(() -> populateSwatches(inflater, grid, colors, radiusPx));
    }

    /** 在已布局完成的 {@link GridLayout} 内添加色块（按列均分宽度，固定高度）。 */
    private void populateSwatches(LayoutInflater inflater, GridLayout grid,
                                  List<MardColorCode> colors, float radiusPx) {
        // Clears the grid so a repeated run does not add a second set of swatches.
        grid.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int spacingPx = Math.round(3f * density);

        int gridWidth = grid.getWidth();
        // Fallback when the grid has not been measured yet: screen width minus 80 dp, an estimate
        // for the card and container padding.
        if (gridWidth <= 0) {
            // grid 尚未测量时以屏幕宽度估算
            gridWidth = getResources().getDisplayMetrics().widthPixels - Math.round(80f * density);
        }
        // Each column loses a margin on both sides, 12 spacings across six columns. Example: width
        // 1000 at density 2 gives spacing 6, (1000 − 72) / 6 = 154 px. Math.max keeps the width at
        // least 1 px on very narrow grids.
        int cellPx = Math.max(1, (gridWidth - spacingPx * (SWATCH_COLUMNS * 2)) / SWATCH_COLUMNS);
        int swatchHeightPx = Math.round(44f * density);

        for (int i = 0; i < colors.size(); i++) {
            MardColorCode code = colors.get(i);
            // The item layout's root must be a TextView, or this cast fails.
            TextView swatch = (TextView) inflater.inflate(R.layout.item_color_swatch, grid, false);

            int argb = MardColors.getArgb(code);
            swatch.setText(code.code());
            // Picks a text color that contrasts with the swatch fill, so the code stays legible on
            // dark and light beads.
            swatch.setTextColor(PatternColorUi.readableTextColor(argb));

            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(radiusPx);
            bg.setColor(argb);
            bg.setStroke(Math.round(density), getColor(R.color.white));
            swatch.setBackground(bg);

            // Row-major placement: index 7 lands in row 1, column 1.
            int col = i % SWATCH_COLUMNS;
            int row = i / SWATCH_COLUMNS;
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(
                    GridLayout.spec(row), GridLayout.spec(col));
            lp.width = cellPx;
            lp.height = swatchHeightPx;
            // These margins are the 2 × spacing per column subtracted when cellPx was computed.
            lp.setMargins(spacingPx, spacingPx, spacingPx, spacingPx);
            swatch.setLayoutParams(lp);

            swatch.setOnClickListener(v -> onColorSelected(code));

            grid.addView(swatch);
        }
    }

    /** 用户点击色块：返回选中色号给调用方。 */
    private void onColorSelected(MardColorCode code) {
        Intent data = new Intent();
        // The ordinal depends on the enum's declaration order, so the caller must map it back
        // through the same MardColorCode enum.
        data.putExtra(EXTRA_COLOR_ORDINAL, code.ordinal());
        setResult(RESULT_OK, data);
        // setResult comes first so the result is delivered when the activity finishes.
        finish();
    }
}
