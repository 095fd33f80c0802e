/*
 * Counts the non-empty beads of a pattern, either as one total or grouped by color. summarize
 * converts each stored code to a color code and tallies the codes in insertion order. It then
 * sorts the groups by descending count; Collections.sort is stable, so colors with equal counts
 * stay in the order they were first seen.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PatternStatsHelper {

    private PatternStatsHelper() {
    }

    public static List<PatternColorStat> summarize(BeadPattern pattern) {
        Map<MardColorCode, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < pattern.codes.length; i++) {
            if (pattern.isEmpty(i)) {
                continue;
            }
            MardColorCode code = PatternColorCode.toMard(pattern.getCode(i));
            // The first occurrence of a code starts its count at 1, and each later one adds 1.
            counts.put(code, counts.containsKey(code) ? counts.get(code) + 1 : 1);
        }

        List<PatternColorStat> stats = new ArrayList<>(counts.size());
        for (Map.Entry<MardColorCode, Integer> entry : counts.entrySet()) {
            stats.add(new PatternColorStat(entry.getKey(), entry.getValue()));
        }
        // Sorts in descending order of count, so the most used color comes first.
        Collections.sort(stats, Comparator.comparingInt((PatternColorStat stat) -> stat.count).reversed());
        return stats;
    }

    public static int totalBeads(BeadPattern pattern) {
        int count = 0;
        for (int i = 0; i < pattern.codes.length; i++) {
            if (!pattern.isEmpty(i)) {
                count++;
            }
        }
        return count;
    }
}
