/*
 * Robolectric test that drives the custom clock face screen end to end against a connected
 * BeadPad52: it opens the screen from face 3's action button, picks and crops a background image,
 * chooses a colour and the top alignment, and checks the file and commands that reach the pad.
 * Picking and cropping are chained by hand, with each started intent and activity result fed back
 * through receiveResult. A second apply destroys the screen while it waits on the pad. tearDown
 * uninstalls the pad and resets the clock style store shared with the other settings tests.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.await;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.awaitDialog;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.click;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.dialogText;
import static com.lorveno.ledbeadstudio.ui.settings.SettingsTestSupport.openSettings;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bitmap.QoiTestDecoder;
import com.lorveno.ledbeadstudio.import_image.CropImageActivity;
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

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ClockCustomStyleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BeadPadStandIn pad;

    @After
    public void tearDown() throws Exception {
        // No null check here, since the single test installs the pad first.
        pad.uninstall();
        SettingsTestSupport.resetStyleStore();
    }

    @Test
    public void croppedBackgroundColourAndAlignmentGoToFaceThree() throws Exception {
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        // Opens clock settings from its settings row, then presses face 3's action button, which
        // starts the custom style screen.
        ClockSettingsActivity clock = Robolectric.buildActivity(ClockSettingsActivity.class,
                click(openSettings(), "beadpad_clock")).setup().get();
        ((RecyclerView) clock.findViewById(R.id.recycler_faces)).findViewHolderForAdapterPosition(3)
                .itemView.findViewById(R.id.btn_action).performClick();
        ActivityController<ClockCustomStyleActivity> controller = Robolectric.buildActivity(
                ClockCustomStyleActivity.class, shadowOf(clock).getNextStartedActivity()).setup();
        ClockCustomStyleActivity custom = controller.get();

        // Without a background nothing is sent.
        custom.findViewById(R.id.btn_apply).performClick();
        // Apply without a background shows an error dialog instead of sending anything.
        assertEquals("Pick a background image first.", dialogText());

        // Pick an image, crop it, pick a colour and the top alignment, apply.
        File photo = new File(app.getCacheDir(), "photo.png");
        // A 300×200 solid green image, wider than tall, so a crop is needed for the square face.
        Bitmap green = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.rgb(0, 200, 0));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        custom.findViewById(R.id.btn_pick_background).performClick();
        Intent pick = shadowOf(custom).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The test answers the picker itself with the file's Uri, and the screen then starts the
        // crop activity.
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = shadowOf(custom).getNextStartedActivity();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btn_confirm).performClick();
        // The crop activity's own result code and data go back to the custom screen as if it had
        // returned.
        shadowOf(custom).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        custom.findViewById(R.id.btn_pick_color).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_hex)).setText("FF0000");
        sheet.findViewById(R.id.btn_picker_confirm).performClick();
        custom.findViewById(R.id.radio_align_top).performClick();
        // Runs pending main-thread work before clearing the pad's command log, so only the apply's
        // commands are recorded.
        ShadowLooper.idleMainLooper();
        pad.clearCommands();
        custom.findViewById(R.id.btn_apply).performClick();
        // Apply stays disabled while the face is being sent.
        assertFalse(custom.findViewById(R.id.btn_apply).isEnabled());

        byte[] face = pad.awaitFile("face_03.qoi", 5000);
        // Face index 3 leads both commands; 0x1E also carries colour FF0000 as 255, 0, 0 and a 0
        // byte for the top alignment.
        assertArrayEquals(new byte[]{3, (byte) 255, 0, 0, 0}, pad.awaitCommand(0x1E, 5000));
        assertArrayEquals(new byte[]{3}, pad.awaitCommand(0x1C, 5000));
        awaitDialog("Custom clock face applied.");
        assertTrue(custom.findViewById(R.id.btn_apply).isEnabled());
        QoiTestDecoder qoi = QoiTestDecoder.decode(face);
        // The uploaded QOI is 52×52 for the BeadPad52, whatever the size of the source photo.
        assertEquals(52, qoi.width);
        assertEquals(52, qoi.height);
        // The cropped photo (JPEG) fills the face.
        int corner = qoi.argb[0];
        // The corner pixel must stay strongly green; the tolerance allows for JPEG loss after the
        // crop.
        assertTrue(Integer.toHexString(corner), Color.green(corner) > 180 && Color.red(corner) < 30);

        // Leaving while an apply waits on the pad: the apply still ends on the pad (an interrupt
        // would kill the worker thread) and nothing is shown on the gone screen.
        Dialog applied = ShadowDialog.getLatestDialog();
        pad.clearCommands();
        // Corrupting the next 0x04 command keeps the apply waiting on the pad while the screen is
        // destroyed.
        pad.corruptNext(0x04);
        custom.findViewById(R.id.btn_apply).performClick();
        pad.awaitCommand(0x04, 5000);
        controller.pause().stop().destroy();
        // A longer wait, because the apply must get past the corrupted command before face 3 is
        // selected.
        assertArrayEquals(new byte[]{3}, pad.awaitCommand(0x1C, 8000));
        await(() -> custom.findViewById(R.id.btn_apply).isEnabled());
        // The latest dialog is still the one from the earlier apply, so nothing was shown on the
        // destroyed screen.
        assertSame(applied, ShadowDialog.getLatestDialog());
    }
}
