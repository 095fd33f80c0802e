package com.lorveno.ledbeadstudio.import_pattern;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Normalizes OCR text (e.g. {@code E 9}, {@code A10}) to a canonical MARD code.
 */
public final class MardCodeParser {

    /**
     * One or two letters followed by one or two digits. Matches do not overlap, so cleaned text
     * "XE9" yields only "XE9", never "E9".
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("([A-Z]{1,2}\\d{1,2})");

    private MardCodeParser() {
    }

    /**
     * Parses OCR text and returns a palette color when found.
     */
    public static MardColorCode parseForPalette(
            String text,
            Set<MardColorCode> allowedColors,
            Set<String> allowedCodeStrings) {
        // Tries in order: a strict parse accepted only if the color is in the palette, then the
        // whole cleaned string, then every regex match. The last match that is in the palette
        // wins.
        MardColorCode strict = parse(text);
        if (strict != null && allowedColors.contains(strict)) {
            return strict;
        }
        if (text == null || text.isEmpty()) {
            return null;
        }
        // Uppercases the text and strips everything but letters and digits, so "e 9" becomes "E9".
        String cleaned = text.toUpperCase().replaceAll("[^A-Z0-9]", "");
        if (cleaned.isEmpty()) {
            return null;
        }
        if (allowedCodeStrings.contains(cleaned)) {
            MardColorCode direct = MardColorCode.fromCode(cleaned);
            if (direct != null && allowedColors.contains(direct)) {
                return direct;
            }
        }
        MardColorCode best = null;
        Matcher matcher = CODE_PATTERN.matcher(cleaned);
        while (matcher.find()) {
            MardColorCode candidate = MardColorCode.fromCode(matcher.group(1));
            if (candidate != null && allowedColors.contains(candidate)) {
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Parses OCR text like {@code E 9} into a {@link MardColorCode}, or {@code null} when not recognized.
     */
    public static MardColorCode parse(String text) {
        // Unlike parseForPalette, the first recognized match is returned, with no palette filter.
        if (text == null || text.isEmpty()) {
            return null;
        }
        String cleaned = text.toUpperCase().replaceAll("[^A-Z0-9]", "");
        if (cleaned.isEmpty()) {
            return null;
        }
        MardColorCode direct = MardColorCode.fromCode(cleaned);
        if (direct != null) {
            return direct;
        }
        Matcher matcher = CODE_PATTERN.matcher(cleaned);
        while (matcher.find()) {
            MardColorCode parsed = MardColorCode.fromCode(matcher.group(1));
            if (parsed != null) {
                return parsed;
            }
        }
        return null;
    }

    /**
     * Returns the canonical MARD code string, or an empty string when not recognized.
     */
    public static String normalize(String text) {
        MardColorCode color = parse(text);
        return color != null ? color.code() : "";
    }
}
