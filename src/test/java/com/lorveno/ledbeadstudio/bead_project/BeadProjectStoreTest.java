/*
 * Tests that round-trip projects through BeadProjectStore in Robolectric's app storage: default
 * names, save and load, the raw pixel layout, newest-first listing, overwrite by id, delete, and
 * refusal of bad ids, bad pixel blocks and missing pixel files. The short sleeps between saves
 * make the newest-first order certain.
 */
package com.lorveno.ledbeadstudio.bead_project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BeadProjectStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Always two rows, so six codes give a 3 x 2 pattern.
     */
    private static BeadPattern pattern(int... codes) {
        return new BeadPattern(codes.length / 2, 2, codes);
    }

    @Test
    public void saveLoadListOverwriteDelete() throws Exception {
        // The default name is "Pattern 1" before any save; after one save, saveNew names the next
        // "Pattern 2".
        assertEquals("Pattern 1", BeadProjectStore.nextDefaultName(context));
        int last = MardColorCode.COLOR_ZG8.ordinal();
        // Covers the first and last colour ordinals, a middle one and empty cells, all with a
        // non-default palette.
        BeadPattern first = pattern(0, -1, last, 5, 300 % MardColorCode.COUNT, -1);
        BeadProjectMeta a = BeadProjectStore.save(context, first, MardPaletteId.B2_48, "Cat", "me", null);
        Thread.sleep(5);
        BeadProjectMeta b = BeadProjectStore.saveNew(context, pattern(1, 2), MardPaletteId.ALL_291);
        assertEquals("Pattern 2", b.name);

        BeadProject loaded = BeadProjectStore.load(context, a.id);
        assertEquals("Cat", loaded.meta.name);
        assertEquals(MardPaletteId.B2_48, loaded.meta.paletteId);
        assertEquals(3, loaded.pattern.width);
        assertArrayEquals(first.codes, loaded.pattern.codes);
        // Two little-endian bytes per cell; an empty cell stores the colour count.
        byte[] raw = BeadProjectStore.readPixelBytes(context, a.id);
        // 6 cells at 2 bytes each give 12. Cell 1 is empty, so bytes 2 and 3 hold COUNT low byte
        // then high byte.
        assertEquals(12, raw.length);
        assertEquals(MardColorCode.COUNT & 0xFF, raw[2] & 0xFF);
        assertEquals(MardColorCode.COUNT >> 8, raw[3]);

        List<BeadProjectMeta> list = BeadProjectStore.list(context);
        // b was saved after a, so it lists first.
        assertEquals(b.id, list.get(0).id);
        assertEquals(a.id, list.get(1).id);

        Thread.sleep(5);
        // Saving with a.id replaces a: the list stays at two entries, "Cat 2" is now newest, and
        // the codes become 7, 7.
        BeadProjectStore.save(context, pattern(7, 7), MardPaletteId.A1_24, "Cat 2", "", a.id);
        list = BeadProjectStore.list(context);
        assertEquals(2, list.size());
        assertEquals("Cat 2", list.get(0).name);
        assertArrayEquals(new int[] {7, 7}, BeadProjectStore.load(context, a.id).pattern.codes);

        assertTrue(BeadProjectStore.delete(context, a.id));
        assertFalse(BeadProjectStore.exists(context, a.id));
        assertEquals(1, BeadProjectStore.list(context).size());
    }

    @Test
    public void rejectsIdsOutsideTheStoreAndBrokenFiles() throws Exception {
        try {
            // An id that climbs out of the projects directory is refused with IOException before
            // anything is written.
            BeadProjectStore.save(context, pattern(1, 2), MardPaletteId.ALL_291, "x", "", "../evil");
            fail("an id leaving the projects directory must be refused");
        } catch (IOException expected) {
        }
        BeadProjectMeta meta = BeadProjectStore.saveNew(context, pattern(1, 2, 3, 4), MardPaletteId.ALL_291);
        try {
            // A 2 x 2 pattern needs 8 bytes, so 7 are refused.
            BeadProjectStore.patternFromBytes(new byte[7], 2, 2);
            fail("a pixel block of the wrong size must be refused");
        } catch (IOException expected) {
        }
        // A project whose pixel file is gone is left out of the list and fails to load.
        assertTrue(BeadProjectStore.binFile(context, meta.id).delete());
        assertTrue(BeadProjectStore.list(context).isEmpty());
        try {
            BeadProjectStore.load(context, meta.id);
            fail();
        } catch (IOException expected) {
        }
    }
}
