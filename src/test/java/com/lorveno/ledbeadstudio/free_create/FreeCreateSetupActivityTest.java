/*
 * Robolectric test of the free-create setup screen. The board size chip that is checked when start
 * is clicked becomes the size extra of the editor intent, and back finishes the screen.
 */
package com.lorveno.ledbeadstudio.free_create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreeCreateSetupActivityTest {

    @Test
    public void boardSizeChipStartsEditorWithThatSizeAndBackCloses() {
        Intent setup = FreeCreateIntent.createSetupIntent(RuntimeEnvironment.getApplication());
        ActivityController<FreeCreateSetupActivity> controller =
                Robolectric.buildActivity(FreeCreateSetupActivity.class, setup).setup();
        FreeCreateSetupActivity activity = controller.get();

        // Without a ready link BleConnectionHolder suggests 52.
        assertTrue(((Chip) activity.findViewById(R.id.chip_size_52)).isChecked());
        activity.findViewById(R.id.btn_start).performClick();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCreateActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(52, started.getIntExtra(FreeCreateIntent.EXTRA_BOARD_SIZE, 0));

        // Clicking another chip before start is enough to change the size that is sent.
        activity.findViewById(R.id.chip_size_104).performClick();
        activity.findViewById(R.id.btn_start).performClick();
        assertEquals(104, Shadows.shadowOf(activity).getNextStartedActivity()
                .getIntExtra(FreeCreateIntent.EXTRA_BOARD_SIZE, 0));

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
