/*
 * Robolectric tests for the firmware update screen, opened from the settings row while a
 * BeadPadStandIn reporting as BeadPad52 is linked. openUpdate checks the row while nothing is
 * connected. It then connects the pad, resumes the fragment so the row summary refreshes, and
 * builds FirmwareUpdateActivity from the intent the row click started. Each test presses the
 * single action button, whose label moves between Start update, Cancel and Confirm. It then checks
 * the bytes the pad stored, the commands it saw, the status text and whether the link is still up.
 * The pad and screen fields are set by openUpdate and read by tearDown and text.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.asset;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.await;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.click;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateActivityTest {

    /**
     * Name under which the pad must store the upload; the same name under firmware/ in the app
     * assets gives the expected bytes, so the two must match.
     */
    private static final String FILE = "LBP52_26V10_nor_update.ufw";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only in openUpdate and uninstalled in tearDown, so every test must call openUpdate
     * first, or tearDown fails on a null pad.
     */
    private BeadPadStandIn pad;
    /**
     * Replaced whenever a test builds a new activity, so text always reads the newest screen.
     */
    private FirmwareUpdateActivity screen;

    @After
    public void tearDown() {
        pad.uninstall();
    }

    /** Connects a BeadPad52 (firmware 1.0.0) and opens the update screen from its settings row. */
    private SettingsFragment openUpdate() {
        pad = BeadPadStandIn.install("BeadPad52");
        SettingsFragment settings = openSettings();
        // Not connected: the row shows the plain summary and a tap only toasts.
        assertEquals("Check and update the pad's firmware", settings.findPreference("firmware_update").getSummary());
        // click returns null because the row started no activity while disconnected.
        assertNull(click(settings, "firmware_update"));
        assertEquals("Connect the bead pad first.", ShadowToast.getTextOfLatestToast());

        pad.connectApp(app);
        // onResume is called by hand so the row picks up the new link; without it the summary
        // keeps the not-connected text and the next assertion fails.
        settings.onResume();
        assertEquals("Update available: 1.2.1", settings.findPreference("firmware_update").getSummary());
        // Building the activity from the intent the row started reproduces the launch from
        // settings, extras included.
        screen = Robolectric.buildActivity(FirmwareUpdateActivity.class,
                click(settings, "firmware_update")).setup().get();
        // The update check finishes off the main thread, so the status is polled rather than
        // assumed done after setup.
        await(() -> text(R.id.tv_status).equals("A firmware update is available."));
        return settings;
    }

    /**
     * Reads from the current screen field, so after screen is reassigned it reads the new
     * activity.
     */
    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void updateSendsTheBundledFileAndConfirmDisconnects() throws Exception {
        SettingsFragment settings = openUpdate();
        assertEquals("Pad firmware: 1.0.0\nLatest firmware: 1.2.1", text(R.id.tv_version_info));
        assertEquals("Start update", text(R.id.btn_action));
        // Collects every status change, because progress texts such as the 100% step are
        // overwritten before the final status is checked.
        List<String> statuses = new ArrayList<>();
        ((TextView) screen.findViewById(R.id.tv_status)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                statuses.add(s.toString());
            }
        });
        // Drops commands from connecting and opening the screen, so indices 0 and 1 below are the
        // first commands of the upload.
        pad.clearCommands();

        screen.findViewById(R.id.btn_action).performClick();
        // Waits up to 5000 ms for the pad to hold the whole file, then returns its bytes.
        byte[] sent = pad.awaitFile(FILE, 5000);
        await(() -> text(R.id.tv_status).equals("Firmware sent. The pad will restart."));
        assertArrayEquals(asset("firmware/" + FILE), sent);
        // Playback stops before the file name goes out.
        assertEquals(0x12, (int) pad.commands().get(0));
        assertEquals(0x03, (int) pad.commands().get(1));
        // The collected list is the failure message, so a run that never reached 100% shows every
        // status it did pass through.
        assertTrue(statuses.toString(), statuses.contains("Sending… 100%"));
        assertEquals("Firmware sent. The pad will restart.", ShadowToast.getTextOfLatestToast());
        // The pad line now reads 1.2.1 without any reconnect.
        assertEquals("Pad firmware: 1.2.1\nLatest firmware: 1.2.1", text(R.id.tv_version_info));

        // Confirm disconnects the pad and closes the screen; the row then shows the plain summary.
        assertEquals("Confirm", text(R.id.btn_action));
        screen.findViewById(R.id.btn_action).performClick();
        assertFalse(BleConnectionHolder.isConnected());
        assertTrue(screen.isFinishing());
        // Resumed by hand again so the row sees the link is gone.
        settings.onResume();
        assertEquals("Check and update the pad's firmware", settings.findPreference("firmware_update").getSummary());
    }

    @Test
    public void cancelDuringSendingAndARefusedFileEndTheUpdate() throws Exception {
        openUpdate();
        // The pad's acknowledgement of the only block arrives garbled, so the upload waits for it.
        pad.corruptNext(0x04);
        screen.findViewById(R.id.btn_action).performClick();
        // Waiting for command 0x04 makes the Cancel press land while the upload is in flight.
        pad.awaitCommand(0x04, 5000);
        assertEquals("Cancel", text(R.id.btn_action));
        screen.findViewById(R.id.btn_action).performClick();
        // The cancel reaches the pad as command 0x0E before the status changes.
        pad.awaitCommand(0x0E, 5000);
        await(() -> text(R.id.tv_status).equals("Firmware update cancelled."));
        assertNull(pad.file(FILE));
        // Cancelling leaves the link up, unlike Confirm after a finished send.
        assertTrue(BleConnectionHolder.isConnected());
        // Confirm now closes the screen instead of starting again.
        assertEquals("Confirm", text(R.id.btn_action));
        screen.findViewById(R.id.btn_action).performClick();
        assertTrue(screen.isFinishing());

        // Built without an intent; the pad is still linked from openUpdate, so the screen finds
        // the update again and offers Start update.
        screen = Robolectric.buildActivity(FirmwareUpdateActivity.class).setup().get();
        await(() -> text(R.id.btn_action).equals("Start update"));
        // The pad refuses the next 0x03 command, so this send fails.
        pad.nakNext(0x03);
        screen.findViewById(R.id.btn_action).performClick();
        await(() -> text(R.id.tv_status).equals("Could not send the firmware."));
        assertEquals("Confirm", text(R.id.btn_action));
        screen.findViewById(R.id.btn_action).performClick();
        assertTrue(screen.isFinishing());

        // Leaving while sending: the upload still ends (an interrupt would kill the worker thread).
        ActivityController<FirmwareUpdateActivity> leaving =
                Robolectric.buildActivity(FirmwareUpdateActivity.class).setup();
        screen = leaving.get();
        await(() -> text(R.id.btn_action).equals("Start update"));
        // As in the cancel case, commands are cleared and 0x04 is garbled so the screen is torn
        // down while the upload waits.
        pad.clearCommands();
        pad.corruptNext(0x04);
        screen.findViewById(R.id.btn_action).performClick();
        pad.awaitCommand(0x04, 5000);
        // Pause, stop and destroy run in lifecycle order; the upload must outlive the activity.
        leaving.pause().stop().destroy();
        // The 8000 ms wait is longer than above because the upload first has to get past the
        // garbled acknowledgement.
        assertArrayEquals(asset("firmware/" + FILE), pad.awaitFile(FILE, 8000));
    }
}
