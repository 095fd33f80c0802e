/*
 * Checks that MardCodeParser turns noisy OCR text into MARD colour codes, both with a strict parse
 * and with a parse limited to a palette.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class MardCodeParserTest {

    @Test
    public void ocrTextIsCleanedToACanonicalCode() {
        // Case, spaces, hyphens and trailing dots are all dropped before the code is matched. Text
        // with no code parses to null, and a null input normalizes to an empty string.
        assertEquals(MardColorCode.COLOR_E9, MardCodeParser.parse(" e 9 "));
        assertEquals(MardColorCode.COLOR_ZG3, MardCodeParser.parse("zg-3"));
        assertEquals("A10", MardCodeParser.normalize("A10."));
        assertNull(MardCodeParser.parse("??"));
        assertEquals("", MardCodeParser.normalize(null));
    }

    @Test
    public void paletteParseKeepsTheLastMatchInsideThePalette() {
        // The set of allowed codes is passed alongside as their code strings.
        Set<MardColorCode> allowed = EnumSet.of(MardColorCode.COLOR_B5, MardColorCode.COLOR_H2);
        Set<String> codes = new HashSet<>();
        for (MardColorCode c : allowed) {
            codes.add(c.code());
        }
        // The strict parse finds A1 first, but only B5 is in the palette.
        assertEquals(MardColorCode.COLOR_B5, MardCodeParser.parseForPalette("A1 B5", allowed, codes));
        assertEquals(MardColorCode.COLOR_H2, MardCodeParser.parseForPalette("h2", allowed, codes));
        assertNull(MardCodeParser.parseForPalette("A1", allowed, codes));
    }
}
