/*
 * Builds Intents to the warehouse screens. A stock-out can carry a prefilled list, sent as two
 * parallel int arrays: enum ordinals and amounts. parsePrefillQuantities turns the arrays back
 * into a map, and the prefill methods read the extras back null-safely.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import android.content.Context;
import android.content.Intent;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.ui.warehouse.OperationRecordsActivity;
import com.lorveno.ledbeadstudio.ui.warehouse.StockInActivity;
import com.lorveno.ledbeadstudio.ui.warehouse.StockOutActivity;
import com.lorveno.ledbeadstudio.ui.warehouse.WarehouseSettingsActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 统一构造仓库模块 Intent。
 */
public final class WarehouseIntent {

    // === 预填 extras ===
    public static final String EXTRA_PREFILL_CODES = "prefill_codes";
    public static final String EXTRA_PREFILL_AMOUNTS = "prefill_amounts";
    public static final String EXTRA_PREFILL_NOTE = "prefill_note";
    /**
     * Set to true only by stockOutWithPrefill; isLimitToPrefill treats a missing extra as false.
     */
    public static final String EXTRA_LIMIT_TO_PREFILL = "limit_to_prefill";

    private WarehouseIntent() {
    }

    public static Intent stockIn(Context context) {
        return new Intent(context, StockInActivity.class);
    }

    public static Intent stockOut(Context context) {
        return new Intent(context, StockOutActivity.class);
    }

    /** 携带一份预填数据跳到出库页。 */
    public static Intent stockOutWithPrefill(Context context, Map<MardColorCode, Integer> quantities, String note) {
        Intent intent = stockOut(context);
        // Both arrays are sized to the map and filled in one pass, so codes[i] always pairs with
        // amounts[i].
        int n = quantities.size();
        int[] codes = new int[n];
        int[] amounts = new int[n];
        int index = 0;
        for (Map.Entry<MardColorCode, Integer> entry : quantities.entrySet()) {
            // Stores the enum ordinal, which parsePrefillQuantities maps back through
            // MardColorCode.values().
            codes[index] = entry.getKey().ordinal();
            amounts[index] = entry.getValue();
            index++;
        }
        intent.putExtra(EXTRA_PREFILL_CODES, codes);
        intent.putExtra(EXTRA_PREFILL_AMOUNTS, amounts);
        if (note != null) {
            intent.putExtra(EXTRA_PREFILL_NOTE, note);
        }
        intent.putExtra(EXTRA_LIMIT_TO_PREFILL, true);
        return intent;
    }

    public static boolean isLimitToPrefill(Intent intent) {
        return intent != null && intent.getBooleanExtra(EXTRA_LIMIT_TO_PREFILL, false);
    }

    public static Map<MardColorCode, Integer> parsePrefillQuantities(Intent intent) {
        if (intent == null) {
            return null;
        }
        int[] codes = intent.getIntArrayExtra(EXTRA_PREFILL_CODES);
        int[] amounts = intent.getIntArrayExtra(EXTRA_PREFILL_AMOUNTS);
        // Missing, empty or mismatched arrays give null rather than an empty map.
        if (codes == null || amounts == null || codes.length == 0 || codes.length != amounts.length) {
            return null;
        }
        MardColorCode[] allCodes = MardColorCode.values();
        Map<MardColorCode, Integer> result = new HashMap<>();
        for (int i = 0; i < codes.length; i++) {
            int ordinal = codes[i];
            // Out-of-range ordinals and non-positive amounts are skipped: codes {3, 999} with
            // amounts {10, 5} yield only ordinal 3 with 10. A repeated ordinal keeps its last
            // positive amount.
            if (ordinal < 0 || ordinal >= allCodes.length) {
                continue;
            }
            int qty = amounts[i];
            if (qty > 0) {
                result.put(allCodes[ordinal], qty);
            }
        }
        // Returns null when no usable pair remains, so callers handle one absence case.
        return result.isEmpty() ? null : result;
    }

    public static String parsePrefillNote(Intent intent) {
        return intent == null ? null : intent.getStringExtra(EXTRA_PREFILL_NOTE);
    }

    public static Intent settings(Context context) {
        return new Intent(context, WarehouseSettingsActivity.class);
    }

    public static Intent operationRecords(Context context) {
        return new Intent(context, OperationRecordsActivity.class);
    }
}
