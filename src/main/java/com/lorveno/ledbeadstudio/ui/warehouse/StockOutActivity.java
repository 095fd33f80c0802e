/*
 * Deducts beads using the shared batch form. The form can be prefilled from the launching Intent's
 * quantities and note, and optionally limited to those prefilled colors. confirm collects the
 * positive quantities and checks each against current stock. Only if all fit does it call
 * inventory.stockOut once with the whole map, then close the screen.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.os.Bundle;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.databinding.ActivityStockOutBinding;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.Map;

/**
 * 出库：扣减库存。
 */
public class StockOutActivity extends AppCompatActivity {

    private ActivityStockOutBinding binding;
    private StockBatchFormBinder formBinder;
    private BeanInventoryManager inventory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityStockOutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        inventory = BeanInventoryManager.get(this);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // The prefill quantities, note and limit flag all come from the launching Intent via
        // WarehouseIntent. The stock-in screen passes false for the boolean flag instead of true.
        formBinder = new StockBatchFormBinder(binding.batchForm, inventory, R.string.warehouse_note_out,
                true,
                WarehouseIntent.parsePrefillQuantities(getIntent()),
                WarehouseIntent.parsePrefillNote(getIntent()),
                WarehouseIntent.isLimitToPrefill(getIntent()));
        binding.btnConfirm.setOnClickListener(v -> confirm());
    }

    private void confirm() {
        Map<MardColorCode, Integer> out = formBinder.getPositiveQuantities();
        if (out.isEmpty()) {
            Toast.makeText(this, R.string.warehouse_no_changes, Toast.LENGTH_SHORT).show();
            return;
        }
        // Every color is checked before anything is deducted, so a single shortage aborts the
        // whole operation. For example, asking for 30 of a color holding 20 shows a toast naming
        // that color's code and deducts nothing.
        for (Map.Entry<MardColorCode, Integer> e : out.entrySet()) {
            int stock = inventory.getQuantity(e.getKey());
            if (e.getValue() > stock) {
                Toast.makeText(this,
                        getString(R.string.warehouse_insufficient_stock, e.getKey().code()),
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Reached only when every requested amount is at or below its stock. The form's note is
        // recorded with the deduction.
        inventory.stockOut(out, formBinder.getNote());
        Toast.makeText(this, R.string.warehouse_done, Toast.LENGTH_SHORT).show();
        finish();
    }
}
