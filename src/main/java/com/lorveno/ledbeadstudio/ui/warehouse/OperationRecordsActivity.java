/*
 * Screen that lists stored warehouse operations. onCreate turns on edge-to-edge drawing, pads the
 * root by the system bar insets, makes the toolbar's navigation button close the screen, and
 * attaches an OperationRecordAdapter. refresh then loads the records from BeanInventoryManager
 * into the adapter and shows the empty label when there are none.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.os.Bundle;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationRecord;
import com.lorveno.ledbeadstudio.databinding.ActivityOperationRecordsBinding;

import java.util.List;

public class OperationRecordsActivity extends AppCompatActivity {

    private ActivityOperationRecordsBinding binding;
    private OperationRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityOperationRecordsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Edge-to-edge lets content draw behind the status and navigation bars, so the root is
        // padded by their insets to keep it visible. The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        binding.toolbar.setNavigationOnClickListener(v -> finish());

        adapter = new OperationRecordAdapter();
        binding.recyclerRecords.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerRecords.setAdapter(adapter);

        // refresh is only called here, so the list shows the operations as they were when the
        // screen was created.
        refresh();
    }

    /**
     * Needs the adapter and binding from onCreate. The empty label is visible exactly when the
     * loaded list is empty.
     */
    private void refresh() {
        List<BeanOperationRecord> records =
                BeanInventoryManager.get(this).getOperations();
        adapter.submit(records);
        binding.tvEmpty.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
