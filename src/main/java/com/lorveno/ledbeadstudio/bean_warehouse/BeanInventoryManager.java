/*
 * Keeps one bead count per color code in memory and mirrors it to SharedPreferences as a JSON
 * object keyed by each code's text. It also keeps an operation history there as a JSON array. get
 * creates the single instance and loads the stock once. Every stock change goes through
 * setQuantity, which rewrites the whole stock JSON. stockIn, stockOut and adjustQuantity change
 * stock first, then put a summary record at the front of the history. The history is re-read,
 * trimmed to the newest 200 and written back. Read methods skip non-positive counts and sort by
 * MardColorCodeSort.NATURAL.
 */
package com.lorveno.ledbeadstudio.bean_warehouse;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCodeSort;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BeanInventoryManager {
    private static final String PREFS = "bean_inventory_prefs";
    private static final String KEY_STOCK = "stock_json";
    private static final String KEY_THRESHOLD = "low_stock_threshold";
    private static final String KEY_OPERATIONS = "operations_json";
    /**
     * Used when no threshold has been saved yet.
     */
    private static final int DEFAULT_THRESHOLD = 400;
    /**
     * History cap: adding a record beyond this drops the oldest ones.
     */
    private static final int MAX_OPERATIONS = 200;

    /**
     * Created lazily by get and kept for the life of the process.
     */
    private static BeanInventoryManager instance;

    private final SharedPreferences prefs;
    /**
     * setQuantity never stores zero or negative values, but loadStock copies saved values as they
     * are, so readers still skip counts at or below zero.
     */
    private final Map<MardColorCode, Integer> stock = new HashMap<>();

    private BeanInventoryManager(Context context) {
        // Uses the application context, so the long-lived instance does not hold the caller's
        // Context.
        prefs = context.getApplicationContext()
            .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadStock();
    }

    /**
     * Only the first caller's context builds the instance; context arguments on later calls are
     * ignored.
     */
    public static synchronized BeanInventoryManager get(Context context) {
        if (instance == null) {
            instance = new BeanInventoryManager(context);
        }
        return instance;
    }

    public int getQuantity(MardColorCode colorCode) {
        Integer qty = stock.get(colorCode);
        return qty != null ? qty : 0;
    }

    public void setQuantity(MardColorCode colorCode, int quantity) {
        // Zero or a negative quantity removes the key, so an absent key and zero mean the same to
        // getQuantity.
        if (quantity <= 0) {
            stock.remove(colorCode);
        } else {
            stock.put(colorCode, quantity);
        }
        // Each call rewrites the full stock JSON; apply queues the disk write but updates the
        // in-memory preferences at once.
        persistStock();
    }

    public int getLowStockThreshold() {
        return prefs.getInt(KEY_THRESHOLD, DEFAULT_THRESHOLD);
    }

    public void setLowStockThreshold(int threshold) {
        // Negative input is stored as 0. With 0, lowStockOnly keeps no entry, because every stored
        // positive count is >= 0.
        prefs.edit().putInt(KEY_THRESHOLD, Math.max(0, threshold)).apply();
    }

    public List<InventoryEntry> getEntries(String seriesFilter, boolean lowStockOnly) {
        int threshold = getLowStockThreshold();
        List<InventoryEntry> result = new ArrayList<>();
        for (Map.Entry<MardColorCode, Integer> entry : stock.entrySet()) {
            MardColorCode code = entry.getKey();
            int qty = entry.getValue();
            if (qty <= 0) {
                continue;
            }
            // A null or empty filter disables series filtering.
            if (seriesFilter != null && !seriesFilter.isEmpty() && !matchesSeries(code, seriesFilter)) {
                continue;
            }
            // Low stock means strictly below the threshold: with 400, a count of 399 is kept and
            // 400 is dropped.
            if (lowStockOnly && qty >= threshold) {
                continue;
            }
            result.add(new InventoryEntry(code, qty));
        }
        result.sort((a, b) -> MardColorCodeSort.NATURAL.compare(a.colorCode, b.colorCode));
        return result;
    }

    public List<MardColorCode> getInStockColorCodes() {
        List<MardColorCode> codes = new ArrayList<>();
        for (Map.Entry<MardColorCode, Integer> entry : stock.entrySet()) {
            if (entry.getValue() > 0) {
                codes.add(entry.getKey());
            }
        }
        codes.sort(MardColorCodeSort.NATURAL);
        return codes;
    }

    public List<MardColorCode> paletteColors(MardPaletteId paletteId) {
        List<MardColorCode> codes = new ArrayList<>();
        // The palette's codes are copied into a new list, so sorting it does not reorder the
        // source.
        Collections.addAll(codes, MardPalettes.get(paletteId));
        codes.sort(MardColorCodeSort.NATURAL);
        return codes;
    }

    public void stockIn(Map<MardColorCode, Integer> delta, String note, BeanOperationType type) {
        // Non-positive amounts in delta are skipped here and are also left out of the record's
        // counts, so both steps agree.
        applyDelta(delta, false);
        appendOperation(type, note, delta);
    }

    public void stockOut(Map<MardColorCode, Integer> delta, String note) {
        // Stock is clamped at zero, but the record counts the amount asked for: stock 30 with an
        // out of 50 leaves 0 and records 50 beads.
        applyDelta(delta, true);
        appendOperation(BeanOperationType.STOCK_OUT, note, delta);
    }

    public void adjustQuantity(MardColorCode colorCode, int newQuantity, String note) {
        Map<MardColorCode, Integer> delta = new HashMap<>();
        int old = getQuantity(colorCode);
        // Only the size of the change is recorded: going from 120 to 80 gives diff -40, logged as
        // 40 beads with no direction.
        int diff = newQuantity - old;
        // An unchanged quantity returns before any history record is written.
        if (diff == 0) {
            return;
        }
        delta.put(colorCode, Math.abs(diff));
        setQuantity(colorCode, newQuantity);
        appendOperation(BeanOperationType.ADJUST, note, delta);
    }

    public void resetAll() {
        stock.clear();
        persistStock();
        // Clears the history too, and writes no RESET record of its own.
        persistOperations(Collections.emptyList());
    }

    public List<BeanOperationRecord> getOperations() {
        String json = prefs.getString(KEY_OPERATIONS, "[]");
        List<BeanOperationRecord> records = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                BeanOperationType type = BeanOperationType.valueOf(item.getString("type"));
                // Notes saved as null come back as an empty string, because persistOperations
                // writes "" in their place.
                records.add(new BeanOperationRecord(
                    item.getLong("time"),
                    type,
                    item.optString("note", null),
                    item.getInt("colorCount"),
                    item.getInt("beadCount")
                ));
            }
        } catch (JSONException ignored) {
            // On malformed JSON, returns the records read so far, without sorting them.
            return records;
        }
        // Newest first, which appendOperation relies on when it trims from the end.
        records.sort((a, b) -> Long.compare(b.timestamp, a.timestamp));
        return records;
    }

    public int countColors() {
        int count = 0;
        for (int qty : stock.values()) {
            if (qty > 0) {
                count++;
            }
        }
        return count;
    }

    public int totalBeads() {
        int total = 0;
        for (int qty : stock.values()) {
            if (qty > 0) {
                total += qty;
            }
        }
        return total;
    }

    private void applyDelta(Map<MardColorCode, Integer> delta, boolean negative) {
        for (Map.Entry<MardColorCode, Integer> entry : delta.entrySet()) {
            // Negative amounts are treated as zero and skipped. A removal that would go below zero
            // stops at 0. Each color triggers its own full stock write, so three colors mean three
            // writes.
            int amount = Math.max(0, entry.getValue());
            if (amount == 0) {
                continue;
            }
            int current = getQuantity(entry.getKey());
            int next = negative ? Math.max(0, current - amount) : current + amount;
            setQuantity(entry.getKey(), next);
        }
    }

    private void appendOperation(BeanOperationType type, String note, Map<MardColorCode, Integer> delta) {
        int colorCount = 0;
        int beadCount = 0;
        for (Map.Entry<MardColorCode, Integer> entry : delta.entrySet()) {
            if (entry.getValue() > 0) {
                colorCount++;
                beadCount += entry.getValue();
            }
        }
        // RESET records always carry zero counts, whatever delta holds.
        if (type == BeanOperationType.RESET) {
            colorCount = 0;
            beadCount = 0;
        }

        BeanOperationRecord record = new BeanOperationRecord(
            System.currentTimeMillis(),
            type,
            note,
            colorCount,
            beadCount
        );
        // Reads back from preferences rather than caching. apply has already updated the in-memory
        // copy, so back-to-back appends each see the previous record.
        List<BeanOperationRecord> list = new ArrayList<>(getOperations());
        // The new record goes to index 0, so removing from the end drops the oldest entries.
        list.add(0, record);
        while (list.size() > MAX_OPERATIONS) {
            list.remove(list.size() - 1);
        }
        persistOperations(list);
    }

    private void persistOperations(List<BeanOperationRecord> records) {
        JSONArray array = new JSONArray();
        for (BeanOperationRecord record : records) {
            JSONObject item = new JSONObject();
            try {
                item.put("time", record.timestamp);
                item.put("type", record.type.name());
                // Null notes are stored as "".
                item.put("note", record.note != null ? record.note : "");
                item.put("colorCount", record.colorCount);
                item.put("beadCount", record.beadCount);
                array.put(item);
            } catch (JSONException ignored) {
            }
        }
        prefs.edit().putString(KEY_OPERATIONS, array.toString()).apply();
    }

    private void loadStock() {
        stock.clear();
        String json = prefs.getString(KEY_STOCK, "{}");
        // Any JSON error stops the load and keeps the codes read up to that point.
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Keys that match no code are dropped, case-insensitively.
                MardColorCode code = parseCode(key);
                if (code != null) {
                    stock.put(code, root.getInt(key));
                }
            }
        } catch (JSONException ignored) {
        }
    }

    private void persistStock() {
        JSONObject root = new JSONObject();
        for (Map.Entry<MardColorCode, Integer> entry : stock.entrySet()) {
            try {
                // Keys are the code text, which parseCode matches again on load.
                root.put(entry.getKey().code(), entry.getValue());
            } catch (JSONException ignored) {
            }
        }
        prefs.edit().putString(KEY_STOCK, root.toString()).apply();
    }

    /**
     * Linear scan over all enum values; returns null when nothing matches.
     */
    private static MardColorCode parseCode(String codeText) {
        for (MardColorCode code : MardColorCode.values()) {
            if (code.code().equalsIgnoreCase(codeText)) {
                return code;
            }
        }
        return null;
    }

    private static boolean matchesSeries(MardColorCode code, String seriesFilter) {
        // "ALL" in any case matches every code.
        if ("ALL".equalsIgnoreCase(seriesFilter)) {
            return true;
        }
        String text = code.code();
        // A code starting with ZG matches only the filter "ZG", so a "Z" filter leaves out codes
        // that start with ZG.
        if (text.startsWith("ZG")) {
            return "ZG".equalsIgnoreCase(seriesFilter);
        }
        // Prefix match after upper-casing the filter with Locale.US, so "a" matches codes that
        // start with "A".
        return text.startsWith(seriesFilter.toUpperCase(Locale.US));
    }
}
