package com.lorveno.ledbeadstudio.free_create;

import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.drawnCells;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bitmap.QoiTestDecoder;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FreeCreateDeviceSyncTest {

    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        // Runs after the test and undoes the install stored in the pad field.
        pad.uninstall();
    }

    @Test
    public void readyLinkGetsTheCanvasAsQoi() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        pad = BeadPadStandIn.install("BeadPad78");
        pad.connectApp(app);

        // Setup preselects the connected pad's board size.
        FreeCreateSetupActivity setup = Robolectric.buildActivity(
                FreeCreateSetupActivity.class, FreeCreateIntent.createSetupIntent(app)).setup().get();
        assertTrue(((Chip) setup.findViewById(R.id.chip_size_78)).isChecked());
        setup.findViewById(R.id.btn_start).performClick();
        // Robolectric only records the started intent; building the editor from it passes on the
        // extras that setup chose.
        Intent editor = Shadows.shadowOf(setup).getNextStartedActivity();
        View canvas = Robolectric.buildActivity(FreeCreateActivity.class, editor).setup().get()
                .findViewById(R.id.canvas_view);

        // On resume the empty board is sent (empty cells black); an edit is sent on a later tick.
        byte[] empty = pad.awaitFile("map78.qoi", 5000);
        assertTrue(Arrays.stream(QoiTestDecoder.decode(empty).argb).allMatch(c -> c == 0xFF000000));
        // Touches down on cell (0, 0), moves to (20, 10) and lifts; the last check expects (0, 0)
        // to hold B3.
        touch(canvas, 78, 78, 0, 0, 20, 10);
        // Starting from the empty board keeps the loop running until a file that differs from it
        // arrives. After 500 rounds, about five real seconds, the asserts below check whatever was
        // last read.
        byte[] sent = empty;
        // The upload runs on the sync thread in real time; the looper clock drives the ticks.
        for (int i = 0; i < 500 && (sent == null || Arrays.equals(sent, empty)); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sent = pad.file("map78.qoi");
        }
        QoiTestDecoder qoi = QoiTestDecoder.decode(sent);
        assertEquals(78, qoi.width);
        assertEquals(78, qoi.height);
        List<Integer> cells = drawnCells(canvas);
        assertEquals(78 * 78, cells.size());
        for (int i = 0; i < cells.size(); i++) {
            // Both lists are row-major, so canvas cell i and QOI pixel i are the same cell. A cell
            // the canvas fills white must arrive as 0xFF000000, like the empty board; any other
            // colour must match exactly.
            assertEquals(cells.get(i) == 0xFFFFFFFF ? 0xFF000000 : (int) cells.get(i), qoi.argb[i]);
        }
        assertEquals(MardColors.getArgb(MardColorCode.COLOR_B3), qoi.argb[0]);
    }
}
