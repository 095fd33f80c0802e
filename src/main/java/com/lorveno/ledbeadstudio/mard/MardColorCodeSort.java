/*
 * Orders color codes by their leading non-digit prefix, compared as text, and then by the rest of
 * the code compared as an integer, so A2 sorts before A10.
 */
package com.lorveno.ledbeadstudio.mard;

import java.util.Comparator;

/** Natural sort for product codes: A1 &lt; A2 &lt; … &lt; A10 (not lexical A10 before A2). */
public final class MardColorCodeSort {

    public static final Comparator<MardColorCode> NATURAL = (a, b) -> compareCodes(a.code(), b.code());

    private MardColorCodeSort() {}

    public static int compareCodes(String a, String b) {
        // The prefix is every character before the first digit; for "B12", ia is 1, so "B" is
        // compared first and then 12.
        int ia = letterPrefixLength(a);
        int ib = letterPrefixLength(b);
        int prefix = a.substring(0, ia).compareTo(b.substring(0, ib));
        if (prefix != 0) {
            return prefix;
        }
        // A code with no digits, or a tail that Integer.parseInt rejects, counts as 0 here and
        // ties with other such codes.
        return Integer.compare(parseNumber(a, ia), parseNumber(b, ib));
    }

    private static int letterPrefixLength(String s) {
        int i = 0;
        while (i < s.length() && !Character.isDigit(s.charAt(i))) {
            i++;
        }
        return i;
    }

    private static int parseNumber(String s, int start) {
        if (start >= s.length()) {
            return 0;
        }
        try {
            return Integer.parseInt(s.substring(start));
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }
}
