/*
 * A settings screen with three rows. One opens the operation records, one edits the low-stock
 * threshold through a numeric dialog, and one clears all inventory after a confirmation dialog.
 * The threshold label is re-read from the inventory in onResume and again after each saved edit,
 * so it always shows the stored value.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.databinding.ActivityWarehouseSettingsBinding;

/**
 * 仓库设置：操作记录 / 预警阈值 / 清空库存。
 */
public class WarehouseSettingsActivity extends AppCompatActivity {

    private ActivityWarehouseSettingsBinding binding;
    private BeanInventoryManager inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityWarehouseSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        inventory = BeanInventoryManager.get(this);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        binding.rowOperationRecords.setOnClickListener(v ->
                startActivity(WarehouseIntent.operationRecords(this)));
        binding.rowThreshold.setOnClickListener(v -> showThresholdDialog());
        binding.rowReset.setOnClickListener(v -> showResetDialog());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume, so the label shows the current stored threshold whenever this
        // screen returns to the foreground.
        binding.tvThresholdValue.setText(String.valueOf(inventory.getLowStockThreshold()));
    }

    private void showThresholdDialog() {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(inventory.getLowStockThreshold()));
        // 24 dp in pixels; at density 3.0 this is 72 px at the sides and 36 px at the top.
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout wrap = new LinearLayout(this);
        wrap.setOrientation(LinearLayout.VERTICAL);
        wrap.setPadding(pad, pad / 2, pad, 0);
        wrap.addView(input);
        new AlertDialog.Builder(this)
                .setTitle(R.string.warehouse_threshold)
                .setMessage(R.string.warehouse_threshold_hint)
                .setView(wrap)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Unparsable input keeps the current threshold. For example, "" leaves it
                    // unchanged, while "-3" is clamped to 0 before saving.
                    int value = parseInt(input.getText().toString(), inventory.getLowStockThreshold());
                    inventory.setLowStockThreshold(Math.max(0, value));
                    // The label re-reads the stored threshold rather than echoing the typed value.
                    binding.tvThresholdValue.setText(String.valueOf(inventory.getLowStockThreshold()));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showResetDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.warehouse_reset)
                .setMessage(R.string.warehouse_reset_confirm)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Runs only on OK. Cancel, or dismissing the dialog, leaves the inventory
                    // untouched.
                    inventory.resetAll();
                    Toast.makeText(this, R.string.warehouse_done, Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Trims and parses the text. Empty, non-numeric or out-of-int-range text returns the given
     * fallback instead of throwing.
     */
    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
