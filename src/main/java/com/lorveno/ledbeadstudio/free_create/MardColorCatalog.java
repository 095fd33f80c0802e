/*
 * Gives the colour picker the colours of a palette, grouped into named series or filtered by a
 * code search. Grouping and search both work on the colour's code string.
 */
package com.lorveno.ledbeadstudio.free_create;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class MardColorCatalog {

    /**
     * One group of colours sharing a series name, in the order they appeared in the input.
     */
    public static final class ColorSeries {
        public final String name;
        public final List<MardColorCode> colors;

        public ColorSeries(String name, List<MardColorCode> colors) {
            this.name = name;
            this.colors = colors;
        }
    }

    private MardColorCatalog() {
    }

    public static MardColorCode[] paletteFor(MardPaletteId paletteId) {
        return MardPalettes.get(paletteId);
    }

    /**
     * LinkedHashMap keeps series in the order they are first met. For example, A1, B2, A3 gives A
     * [A1, A3], then B [B2].
     */
    public static List<ColorSeries> groupBySeries(MardColorCode[] colors) {
        Map<String, List<MardColorCode>> map = new LinkedHashMap<>();
        for (MardColorCode color : colors) {
            String series = seriesName(color);
            List<MardColorCode> list = map.get(series);
            if (list == null) {
                list = new ArrayList<>();
                map.put(series, list);
            }
            list.add(color);
        }
        List<ColorSeries> result = new ArrayList<>();
        for (Map.Entry<String, List<MardColorCode>> entry : map.entrySet()) {
            result.add(new ColorSeries(entry.getKey(), entry.getValue()));
        }
        return result;
    }

    /**
     * The query is trimmed and uppercased with Locale.US, so " b3 " matches codes containing "B3".
     * A blank query gives an empty list, not every colour.
     */
    public static List<MardColorCode> search(MardColorCode[] colors, String query) {
        String normalized = query.trim().toUpperCase(Locale.US);
        List<MardColorCode> result = new ArrayList<>();
        if (normalized.isEmpty()) {
            return result;
        }
        for (MardColorCode color : colors) {
            if (color.code().contains(normalized)) {
                result.add(color);
            }
        }
        return result;
    }

    /**
     * Codes starting with "ZG" form one series. Every other code is grouped by its first
     * character.
     */
    private static String seriesName(MardColorCode color) {
        String code = color.code();
        if (code.startsWith("ZG")) {
            return "ZG";
        }
        return code.substring(0, 1);
    }
}
