/*
 * Unit tests of FreeCreateEditor without Android: flood fill, the undo and redo history, strokes,
 * and whole-colour replace and delete. Grids are written row by row as colour-code ordinals, with
 * E for an empty cell. A false from undo() marks where the history ends.
 */
package com.lorveno.ledbeadstudio.free_create;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

import org.junit.Test;

public class FreeCreateEditorTest {

    private static final int E = FreeCreateEditor.EMPTY;
    private static final int X = MardColorCode.COLOR_A4.ordinal();
    private static final int Y = MardColorCode.COLOR_B3.ordinal();
    private static final int Z = MardColorCode.COLOR_C3.ordinal();

    private static FreeCreateEditor editor(int width, int... codes) {
        // Height is codes.length / width, so 16 codes at width 4 give a 4 × 4 grid.
        FreeCreateEditor editor = new FreeCreateEditor(width, codes.length / width);
        // Loading adds no undo step: in the fill test, three undos reach the start of history.
        editor.loadCodes(codes);
        return editor;
    }

    private static int count(FreeCreateEditor editor, int code) {
        int n = 0;
        for (int c : editor.getCodesCopy()) {
            n += c == code ? 1 : 0;
        }
        return n;
    }

    @Test
    public void fillStaysInsideFourConnectedRegionOfTheStartCode() {
        // A diagonal of X walls off the top-left corner; fill crosses neither it nor the rest of
        // the X region.
        FreeCreateEditor editor = editor(4,
                E, E, X, E,
                E, X, E, E,
                X, E, Y, E,
                E, E, E, E);
        editor.setCurrentTool(FreeCreateEditor.Tool.FILL);
        editor.setCurrentColor(MardColorCode.COLOR_C3);
        // Fills (0, 0), (1, 0) and (0, 1); each of their other neighbours is X or off the grid.
        editor.applyToolAt(0, 0);
        assertArrayEquals(new int[]{
                Z, Z, X, E,
                Z, X, E, E,
                X, E, Y, E,
                E, E, E, E}, editor.getCodesCopy());

        // The other empty region joins the B3 cell; the diagonal X cells are three regions of one
        // cell; filling with the start cell's own colour changes nothing and adds no undo step.
        editor.setCurrentColor(MardColorCode.COLOR_B3);
        // From (3, 3) the fill reaches the 9 empty cells around the Y at (2, 2); those 9 plus that
        // Y make 10.
        editor.applyToolAt(3, 3);
        assertEquals(10, count(editor, Y));
        // The X at (1, 1) has no X neighbour, so one cell changes and the 3 X become 2.
        editor.applyToolAt(1, 1);
        assertEquals(2, count(editor, X));
        editor.applyToolAt(2, 2);
        // Undoes the (1, 1) fill, then the (3, 3) fill, which leaves the lone original Y; the
        // third undo reverts the first fill.
        assertTrue(editor.undo());
        assertTrue(editor.undo());
        assertEquals(1, count(editor, Y));
        assertTrue(editor.undo());
        assertFalse(editor.undo());
    }

    @Test
    public void undoKeepsFiftyStepsAndAStrokeIsOneStep() {
        FreeCreateEditor editor = new FreeCreateEditor(60, 1);
        for (int x = 0; x < 60; x++) {
            // Outside a stroke each call is its own undo step, painting with the default colour
            // that count(Y) tracks.
            editor.applyToolAt(x, 0);
        }
        for (int i = 0; i < 50; i++) {
            assertTrue(editor.undo());
        }
        // Only 50 of the 60 steps are kept, so cells 0 to 9 stay painted.
        assertFalse(editor.undo());
        assertEquals(10, count(editor, Y));
        assertTrue(editor.redo());
        assertEquals(11, count(editor, Y));

        // A new edit drops the redo history; a stroke undoes in one step, an empty stroke in none.
        editor.setCurrentTool(FreeCreateEditor.Tool.ERASER);
        editor.beginStroke();
        for (int x = 0; x < 5; x++) {
            editor.applyToolAt(x, 0);
        }
        editor.endStroke();
        assertFalse(editor.redo());
        // The eraser stroke over cells 0 to 4 clears 5 of the 11 painted cells.
        assertEquals(6, count(editor, Y));
        editor.beginStroke();
        // Cell 0 is already empty, so this stroke changes nothing; the next undo reverts the
        // five-cell stroke instead.
        editor.applyToolAt(0, 0);
        editor.endStroke();
        assertTrue(editor.undo());
        assertEquals(11, count(editor, Y));
    }

    @Test
    public void replaceAndDeleteTouchOnlyThatColour() {
        FreeCreateEditor editor = editor(3,
                X, Y, E,
                Y, X, Y);
        editor.replaceColor(MardColorCode.COLOR_B3, MardColorCode.COLOR_C3);
        assertArrayEquals(new int[]{X, Z, E, Z, X, Z}, editor.getCodesCopy());
        // Replacing a colour with itself adds no step, so only two undos succeed below.
        editor.replaceColor(MardColorCode.COLOR_A4, MardColorCode.COLOR_A4);
        editor.deleteColor(MardColorCode.COLOR_A4);
        assertArrayEquals(new int[]{E, Z, E, Z, E, Z}, editor.getCodesCopy());
        assertTrue(editor.undo());
        assertTrue(editor.undo());
        assertFalse(editor.undo());
        // Undoing the delete and then the replace restores both X cells and the three Y cells.
        assertEquals(2, count(editor, X));
        assertEquals(3, count(editor, Y));
    }
}
