/*
 * Robolectric tests for the clock settings screen of a connected BeadPad52: reading the pad's
 * state on resume, selecting faces, the style dialog, setting and syncing the pad's time,
 * restoring the bundled faces, and the not-connected path. openClock() installs the pad, writes
 * face 1's style and the current face through the shared serial link, clears the command log and
 * only then opens the screen, so the logged commands come from the screen. Several tests destroy
 * the screen while pad work is still running and check that the late results show nothing.
 * tearDown also resets the shared style store.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.asset;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.await;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.awaitDialog;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.click;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.dialogText;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class ClockSettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BeadPadStandIn pad;
    /**
     * Kept so tests can pause, stop and destroy the screen mid-operation.
     */
    private ActivityController<ClockSettingsActivity> controller;
    private ClockSettingsActivity clock;

    @After
    public void tearDown() throws Exception {
        // Null in the test that runs without a link.
        if (pad != null) {
            pad.uninstall();
        }
        SettingsTestSupport.resetStyleStore();
    }

    /** Connects a BeadPad52 and opens the clock screen from its settings row. */
    private void openClock() {
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        // The pad's own face 1 style and current face, set as another phone would have.
        BleConnectionHolder.getSerialComu().setClockStyleForFace(1, 10, 20, 30, 2);
        BleConnectionHolder.getSerialComu().setClockFace(2);
        // Drops the setup commands above, so assertions see only what the screen sends.
        pad.clearCommands();
        controller = Robolectric.buildActivity(ClockSettingsActivity.class,
                click(openSettings(), "beadpad_clock")).setup();
        clock = controller.get();
        // The device time line switches to Pad time only once the resume reads have finished.
        await(() -> text(R.id.tv_device_time).startsWith("Pad time"));
    }

    private String text(int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    private View face(int index) {
        // findViewHolderForAdapterPosition returns null for a position without a laid-out row, so
        // this suits only cards on screen.
        return ((RecyclerView) clock.findViewById(R.id.recycler_faces))
                .findViewHolderForAdapterPosition(index).itemView;
    }

    private String sentText(int cmd) {
        // Text commands end in a zero byte, which is checked and stripped before the rest is
        // decoded as UTF-8; for example "2025-03-04 05:06:00" plus 0.
        byte[] content = pad.awaitCommand(cmd, 5000);
        assertEquals(0, content[content.length - 1]);
        return new String(content, 0, content.length - 1, StandardCharsets.UTF_8);
    }

    @Test
    public void resumeReadsThePadAndAFaceTapSetsItsStyleThenTheFace() {
        openClock();
        // A zero timeout works because openClock has already waited for the resume reads, so these
        // commands are logged by now.
        assertArrayEquals(new byte[]{1}, pad.awaitCommand(0x20, 0));
        for (int f = 0; f < 4; f++) {
            assertArrayEquals(new byte[]{(byte) f}, pad.awaitCommand(0x1F, 0));
        }
        assertArrayEquals(new byte[0], pad.awaitCommand(0x14, 0));
        assertArrayEquals(new byte[0], pad.awaitCommand(0x1D, 0));
        assertEquals("Pad time: 2026-01-01 00:00:00", text(R.id.tv_device_time));
        assertEquals("Selected: 2026-01-01 00:00", text(R.id.tv_selected_time));
        int selected = clock.getColor(R.color.brand_primary);
        // Face 2, set on the pad before opening, is the one outlined in the brand colour.
        assertEquals(selected, ((MaterialCardView) face(2)).getStrokeColor());

        // Face 1 keeps the style read from the pad: it is sent again before the face is set.
        face(1).performClick();
        // The same bytes that openClock wrote for face 1: 1, 10, 20, 30, 2.
        assertArrayEquals(new byte[]{1, 10, 20, 30, 2}, pad.awaitCommand(0x1E, 5000));
        assertArrayEquals(new byte[]{1}, pad.awaitCommand(0x1C, 5000));
        await(() -> "Clock face set".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(selected, ((MaterialCardView) face(1)).getStrokeColor());
    }

    @Test
    public void styleDialogAndTimeButtonsSendToThePad() {
        openClock();
        // Face 0's action button opens the style sheet.
        face(0).findViewById(R.id.btn_action).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_hex)).setText("336699");
        sheet.findViewById(R.id.radio_align_bottom).performClick();
        sheet.findViewById(R.id.btn_picker_confirm).performClick();
        // Face 0, the colour 336699 split into bytes, then 2 for the bottom alignment.
        assertArrayEquals(new byte[]{0, 0x33, 0x66, (byte) 0x99, 2}, pad.awaitCommand(0x1E, 5000));
        awaitDialog("Clock style applied.");
        await(() -> text(R.id.tv_device_time).startsWith("Pad time"));

        clock.findViewById(R.id.row_time_toggle).performClick();
        assertEquals(View.VISIBLE, clock.findViewById(R.id.layout_time_expanded).getVisibility());
        ((DatePicker) clock.findViewById(R.id.date_picker)).updateDate(2025, 2, 4);
        ((TimePicker) clock.findViewById(R.id.time_picker)).setHour(5);
        ((TimePicker) clock.findViewById(R.id.time_picker)).setMinute(6);
        // DatePicker months are zero-based, so month 2 above shows as 03.
        assertEquals("Selected: 2025-03-04 05:06", text(R.id.tv_selected_time));
        clock.findViewById(R.id.btn_apply_time).performClick();
        // 0x15 carries the selected time as text, with the seconds set to 00.
        assertEquals("2025-03-04 05:06:00", sentText(0x15));
        awaitDialog("Time set on the pad.");
        // Reading the pad's clock back then gives the time just set.
        await(() -> text(R.id.tv_device_time).equals("Pad time: 2025-03-04 05:06:00"));

        clock.findViewById(R.id.btn_sync_phone).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Only the date is compared, because the time moves between the click and the check.
        assertTrue(sentText(0x15).startsWith(today));
        awaitDialog("Pad time synced with the phone.");
    }

    @Test
    public void resetFacesUploadsTheBundledFaces() throws Exception {
        openClock();
        clock.findViewById(R.id.btn_reset_faces).performClick();
        // The progress text shows at once while the upload runs.
        assertEquals("Uploading clock faces…", dialogText());
        awaitDialog("Clock faces restored.");
        for (String name : new String[]{"face_00.qoi", "face_01.qoi", "face_02.qoi", "face_03.qoi"}) {
            // Each face on the pad must match the bundled asset byte for byte.
            assertArrayEquals(name, asset("clock_face/beadpad52/" + name), pad.file(name));
        }
        assertTrue(clock.findViewById(R.id.btn_reset_faces).isEnabled());

        // A refused 0x03 command makes the whole restore end in the error dialog.
        pad.nakNext(0x03);
        clock.findViewById(R.id.btn_reset_faces).performClick();
        awaitDialog("Could not upload the clock faces.");

        // Leaving during the upload: it still finishes (an interrupt would kill the worker
        // thread), and nothing is shown on the gone screen.
        pad.clearCommands();
        // Corrupting the next 0x04 command keeps the upload running while the screen is destroyed.
        pad.corruptNext(0x04);
        clock.findViewById(R.id.btn_reset_faces).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        pad.awaitCommand(0x04, 5000);
        controller.pause().stop().destroy();
        // The button coming back enabled marks the upload as finished, even though the screen is
        // gone.
        await(() -> clock.findViewById(R.id.btn_reset_faces).isEnabled());
        // The latest dialog is still the progress one, so no result dialog was shown.
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    /** The screen is left before the pad's styles, read on resume, come back. */
    @Test
    public void styleReadEndingAfterTheScreenIsGoneIsDropped() throws Exception {
        openClock();
        pad.clearCommands();
        // The pause and resume start another style read, and the screen is destroyed before its
        // results come back.
        controller.pause().resume().pause().stop().destroy();
        // Four 0x1F requests, one per face, show that the read reached the pad.
        await(() -> pad.commands().stream().filter(c -> c == 0x1F).count() == 4);
        // Sleeps up to about 2 s until the read's result is posted to the main looper, without
        // running it.
        for (int i = 0; i < 400 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(5);
        }
        // Runs the late result against the destroyed screen; the test passes if nothing throws.
        ShadowLooper.idleMainLooper();
    }

    /** The device sync rebuilds the previews on its own thread while the screen reads them. */
    @Test
    public void previewsStayWholeWhileTheDeviceSyncRuns() {
        openClock();
        SettingsClockStyleStore store = SettingsClockStyleStore.get(app);
        AtomicBoolean done = new AtomicBoolean();
        // syncFromDevice rebuilds the previews on another thread and calls back when done, while
        // this thread keeps reading face 3's preview.
        store.syncFromDevice(BleConnectionHolder.getSerialComu(), () -> done.set(true));
        while (!done.get()) {
            assertNotNull(store.previewImageForFace(3));
        }
    }

    @Test
    public void withoutALinkEveryActionShowsTheNotConnectedDialog() {
        // No pad is installed here, so the screen opens without a link.
        clock = Robolectric.buildActivity(ClockSettingsActivity.class,
                click(openSettings(), "beadpad_clock")).setup().get();
        assertEquals("The bead pad is not connected.", text(R.id.tv_device_time));
        for (int id : new int[]{R.id.btn_sync_phone, R.id.btn_apply_time, R.id.btn_reset_faces}) {
            // Clearing the dialog record means each check sees only the dialog from its own click.
            ShadowDialog.reset();
            clock.findViewById(id).performClick();
            assertEquals("The bead pad is not connected.", dialogText());
        }
        // A face tap without a link shows the same dialog.
        face(3).performClick();
        assertEquals("The bead pad is not connected.", dialogText());
        // The dialog has no link to the connect screen.
        ShadowLooper.idleMainLooper();
        // After idling, no activity has been started.
        assertNull(shadowOf(clock).getNextStartedActivity());
    }
}
