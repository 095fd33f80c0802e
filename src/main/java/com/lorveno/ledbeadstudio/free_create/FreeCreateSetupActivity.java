/*
 * Setup screen where the user picks a board size from four chips and then opens the editor with
 * that size. The chips' check listeners keep selectedBoardSize in step. The initial chip comes
 * from BleConnectionHolder and falls back to 52.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.os.Bundle;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.databinding.ActivityFreeCreateSetupBinding;

/** 自由创建入口：选择画板尺寸。 */
public class FreeCreateSetupActivity extends AppCompatActivity {

    private ActivityFreeCreateSetupBinding binding;
    /**
     * Also the fallback size when the suggested default has no chip.
     */
    private int selectedBoardSize = 52;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityFreeCreateSetupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Pads the root by the system bar insets, because edge-to-edge drawing otherwise places
        // content under the bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        binding.btnBack.setOnClickListener(v -> finish());

        bindBoardChip(binding.chipSize32, 32);
        bindBoardChip(binding.chipSize52, 52);
        bindBoardChip(binding.chipSize78, 78);
        bindBoardChip(binding.chipSize104, 104);

        // Must run after the chips are bound, because setChecked fires their listeners, and those
        // set selectedBoardSize.
        selectBoardSizeChip(BleConnectionHolder.defaultBoardSizeSelection());

        binding.btnStart.setOnClickListener(v ->
                startActivity(FreeCreateIntent.createEditorIntent(this, selectedBoardSize)));
    }

    /**
     * A size with no chip, such as 64, checks the 52 chip and also sets the field directly.
     */
    private void selectBoardSizeChip(int boardSize) {
        Chip chip = chipForBoardSize(boardSize);
        if (chip != null) {
            chip.setChecked(true);
        } else {
            binding.chipSize52.setChecked(true);
            selectedBoardSize = 52;
        }
    }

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

    /**
     * Only check events update the size. Uncheck events are ignored, so the field keeps the last
     * checked chip's size.
     */
    private void bindBoardChip(Chip chip, int boardSize) {
        chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                selectedBoardSize = boardSize;
            }
        });
    }
}
