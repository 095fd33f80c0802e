/*
 * Tests BeanInventoryManager's low-stock filter, series filter, history cap and reset, on the
 * process-wide instance. InventoryTestSupport drops that instance before and after each test so
 * stock from one test never leaks into another.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeanInventoryManagerTest {

    private BeanInventoryManager inventory;

    @Before
    public void setUp() throws Exception {
        InventoryTestSupport.reset();
        inventory = BeanInventoryManager.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        InventoryTestSupport.reset();
    }

    @Test
    public void lowStatusIsStrictlyBelowThresholdAndFiltersBySeries() {
        inventory.setQuantity(MardColorCode.COLOR_A1, 399);
        inventory.setQuantity(MardColorCode.COLOR_A2, 400);
        inventory.setQuantity(MardColorCode.COLOR_B1, 10);
        inventory.setQuantity(MardColorCode.COLOR_ZG1, 5);
        assertEquals(400, inventory.getLowStockThreshold());
        List<InventoryEntry> low = inventory.getEntries(null, true);
        assertEquals(3, low.size());
        assertEquals(MardColorCode.COLOR_A1, inventory.getEntries("a", true).get(0).colorCode);
        assertEquals(1, inventory.getEntries("a", true).size());
        assertEquals(1, inventory.getEntries("ZG", false).size());
        assertTrue(inventory.getEntries("Z", false).isEmpty());

        // A negative threshold is stored as 0, so nothing counts as low while all four stocked
        // colours still list.
        inventory.setLowStockThreshold(-5);
        assertEquals(0, inventory.getLowStockThreshold());
        assertTrue(inventory.getEntries(null, true).isEmpty());
        assertEquals(4, inventory.getEntries(null, false).size());
    }

    @Test
    public void historyKeepsNewest200AndResetWipesStockAndHistory() throws Exception {
        // 201 stock-ins go in. The history keeps the newest 200, newest first, so n201 leads, n2
        // is last and n1 is gone.
        for (int i = 1; i <= 201; i++) {
            inventory.stockIn(Collections.singletonMap(MardColorCode.COLOR_A1, i), "n" + i,
                    BeanOperationType.STOCK_IN_BATCH);
        }
        List<BeanOperationRecord> records = inventory.getOperations();
        assertEquals(200, records.size());
        assertEquals("n201", records.get(0).note);
        assertEquals("n2", records.get(199).note);

        // Stock outlives the process: a new manager reads it back from the preferences.
        InventoryTestSupport.reset();
        inventory = BeanInventoryManager.get(RuntimeEnvironment.getApplication());
        // After the instance is dropped, the stock is read back from storage: 1 + 2 + ... + 201 =
        // 20301.
        assertEquals(201 * 202 / 2, inventory.getQuantity(MardColorCode.COLOR_A1));

        inventory.setLowStockThreshold(100);
        // resetAll clears stock and history but keeps the threshold of 100.
        inventory.resetAll();
        assertEquals(0, inventory.getQuantity(MardColorCode.COLOR_A1));
        assertEquals(0, inventory.countColors());
        assertTrue(inventory.getOperations().isEmpty());
        assertEquals(100, inventory.getLowStockThreshold());
    }
}
