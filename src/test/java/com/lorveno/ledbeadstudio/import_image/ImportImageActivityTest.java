package com.lorveno.ledbeadstudio.import_image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeActivity;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadProject;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bitmap.QoiTestDecoder;
import com.lorveno.ledbeadstudio.free_create.FreeCreateActivity;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorMatcher;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.IntBinaryOperator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportImageActivityTest {

    /** Far apart in RGB from every other MARD colour, so a JPEG round trip keeps their match. */
    private static final MardColorCode[] COLOURS = {
            MardColorCode.COLOR_H7, MardColorCode.COLOR_Q3, MardColorCode.COLOR_B8, MardColorCode.COLOR_E13};

    /**
     * The Robolectric application, used here for files, strings and the package manager.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        // Only the sync test installs a pad, so the other tests leave this field null.
        if (pad != null) {
            pad.uninstall();
        }
    }

    @Test
    public void galleryImageIsCroppedRotatedAndPreviewedCellByCell() {
        ImportImageActivity activity = open();
        activity.findViewById(R.id.btn_pick_gallery).performClick();
        // The pick is started for a result, and its recorded intent is needed to hand the result
        // back.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        // 52 blocks of 16 pixels make an 832 × 832 PNG.
        Uri picked = Uri.fromFile(writeBlocks(new File(app.getFilesDir(), "photo.png"), 52, 16));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Receiving the picked uri launches the crop screen with that uri as its data.
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), cropIntent.getComponent().getClassName());
        assertEquals(picked, cropIntent.getData());

        // Cancel closes the crop screen with no result.
        CropImageActivity cancelled = openCrop(cropIntent);
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        // Cancel sets no result intent.
        assertNull(shadowOf(cancelled).getResultIntent());

        // Rotate a quarter turn clockwise, then drag and resize the box over the whole image.
        CropImageActivity crop = openCrop(cropIntent);
        crop.findViewById(R.id.btn_rotate).performClick();
        cropWholeImage(crop.findViewById(R.id.crop_view));
        crop.findViewById(R.id.btn_confirm).performClick();
        assertTrue(crop.isFinishing());
        Intent result = shadowOf(crop).getResultIntent();
        // The crop screen returns a file path in an extra, not the image itself.
        File cropped = new File(result.getStringExtra(CropImageActivity.EXTRA_CROPPED_IMAGE_PATH));
        assertTrue(cropped.isFile());

        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), result);
        // Handling the result deletes the cropped file after reading it.
        assertFalse(cropped.exists());
        // Rotated cell (x, y) shows the source block (y, 51 - x).
        assertCells(52, (x, y) -> block(y, 51 - x), preview(activity, 52)::getPixel);
    }

    @Test
    public void cameraNeedsACameraAndItsPermissionThenShootsIntoTheCacheAndCrops() {
        ImportImageActivity activity = open();
        // With no camera feature, the click only shows a toast and starts nothing.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false);
        activity.findViewById(R.id.btn_take_camera).performClick();
        assertEquals(app.getString(R.string.import_image_camera_unavailable), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        activity.findViewById(R.id.btn_take_camera).performClick();
        // With a camera present, the click first asks for the CAMERA permission.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not deliver the grant by itself, so the callback is called by hand with
        // PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture target is a content uri under the app's FileProvider authority, which is how
        // another app is given write access to a private file.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri.class);
        assertEquals("com.lorveno.ledbeadstudio.fileprovider", output.getAuthority());
        // The camera writes the photo into the file behind the uri.
        writeBlocks(new File(new File(app.getCacheDir(), "camera"), output.getLastPathSegment()), 52, 16);
        // A capture result carries no data; the photo is found through the uri sent in
        // EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The crop screen gets the same output uri.
        assertEquals(output, cropIntent.getData());
        CropImageActivity crop = openCrop(cropIntent);
        cropWholeImage(crop.findViewById(R.id.crop_view));
        crop.findViewById(R.id.btn_confirm).performClick();
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // There is no rotation this time, so each cell shows block (x, y) as written.
        assertCells(52, ImportImageActivityTest::block, preview(activity, 52)::getPixel);
    }

    @Test
    public void chipsConvertWithTheirPaletteAndSizeAndTheReadyPadGetsTheMap() {
        pad = BeadPadStandIn.install("BeadPad52");
        // The pad is connected before the screen opens, so the screen sees a ready link from the
        // start.
        pad.connectApp(app);
        ImportImageActivity activity = open();
        // 32 blocks of 4 pixels give a 128 × 128 image, one block per cell at size 32.
        loadImage(activity, 32, 4);
        activity.findViewById(R.id.chip_color_a1).performClick();
        activity.findViewById(R.id.chip_size_32).performClick();

        MardColorCode[] a1 = MardPalettes.get(MardPaletteId.A1_24);
        // The expected cell colour is the A1_24 palette member nearest the block's colour.
        IntBinaryOperator nearest = (x, y) -> MardColors.getArgb(MardColorMatcher.findNearest(block(x, y), a1));
        Bitmap preview = preview(activity, 32);
        assertCells(32, nearest, preview::getPixel);
        // The size-32 map is expected under the name map32.qoi within five seconds.
        QoiTestDecoder qoi = QoiTestDecoder.decode(pad.awaitFile("map32.qoi", 5000));
        assertEquals(32, qoi.width);
        // The copy on the pad must equal the preview. QOI pixels are row-major, so cell (x, y) is
        // index y * 32 + x.
        assertCells(32, preview::getPixel, (x, y) -> qoi.argb[y * 32 + x]);
    }

    @Test
    public void startCreateOpensTheEditorWithThePattern() {
        ImportImageActivity activity = open();
        activity.findViewById(R.id.btn_start_create).performClick();
        // Without an image, start only shows a toast and launches nothing.
        assertEquals(app.getString(R.string.import_image_need_image), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        loadImage(activity, 52, 4);
        activity.findViewById(R.id.btn_start_create).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCreateActivity.class.getName(), editor.getComponent().getClassName());
        // The pattern travels in the intent's extras and is read back through FreeCreateIntent.
        BeadPattern pattern = FreeCreateIntent.parseInitialPattern(editor);
        // At the default size 52, each block of the 52-block image is one cell, so cells must
        // match block(x, y) exactly.
        assertCells(52, ImportImageActivityTest::block, (x, y) -> MardColors.getArgb(pattern.getMardColor(x, y)));
    }

    @Test
    public void saveAsksANameOnceThenOffersBeadModeOrExit() throws Exception {
        ImportImageActivity activity = open();
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(app.getString(R.string.import_image_need_image), ShadowToast.getTextOfLatestToast());
        // Without an image, the need-image toast is shown and no name dialog opens.
        assertNull(ShadowDialog.getLatestDialog());

        loadImage(activity, 52, 4);
        activity.findViewById(R.id.btn_save).performClick();
        AlertDialog nameDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The name field is the dialog's custom view; blanks around the name are trimmed.
        ((EditText) ((ViewGroup) nameDialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0))
                .setText("  Sunset ");
        // Confirming starts the save; the choice dialog opens only once it completes, so the test
        // polls for it.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitDialogAfter(nameDialog).findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
        // Exit finishes the screen without starting bead mode.
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<BeadProjectMeta> saved = BeadProjectStore.list(app);
        assertEquals(1, saved.size());
        // The blanks around "  Sunset " are trimmed before saving.
        assertEquals("Sunset", saved.get(0).name);
        BeadProject project = BeadProjectStore.load(app, saved.get(0).id);
        assertCells(52, ImportImageActivityTest::block, (x, y) -> MardColors.getArgb(project.pattern.getMardColor(x, y)));

        // A second save overwrites the same project without asking again.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.btn_save).performClick();
        // No name dialog appears this time; the next dialog must hold the bead mode button.
        awaitDialogAfter(choice).findViewById(R.id.btn_enter_bead_mode).performClick();
        Intent beadMode = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeadModeActivity.class.getName(), beadMode.getComponent().getClassName());
        // Bead mode is given the saved project's id.
        assertEquals(saved.get(0).id, BeadModeIntent.requireProjectId(beadMode));
        // There is still one project, because the second save replaced the first.
        assertEquals(1, BeadProjectStore.list(app).size());
    }

    private static ImportImageActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible before
        // its views are read.
        return Robolectric.buildActivity(ImportImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportImageActivity.class)).setup().get();
    }

    private static CropImageActivity openCrop(Intent intent) {
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
        // Runs what setup left queued on the main looper before the crop view is used.
        ShadowLooper.idleMainLooper();
        return crop;
    }

    /** Picks a block image from the gallery and hands back what the crop screen returns for it. */
    private void loadImage(ImportImageActivity activity, int blocks, int blockPx) {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btn_pick_gallery).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Written into the cache dir as if the crop screen had produced it.
        File image = writeBlocks(new File(app.getCacheDir(), "cropped_1.png"), blocks, blockPx);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // Answers the crop request directly with the file path, without running CropImageActivity.
        shadow.receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra(CropImageActivity.EXTRA_CROPPED_IMAGE_PATH, image.getAbsolutePath()));
        // Clears the recorded starts so that the test's next getNextStartedActivity sees only
        // later launches.
        shadow.clearNextStartedActivities();
    }

    /** ARGB of source block (x, y): the colours in a pattern that changes under any turn or flip. */
    private static int block(int x, int y) {
        // (x + 2y) % 4 picks the colour: (0, 0) is H7, (1, 0) is Q3, (0, 1) is B8, (1, 1) is E13,
        // and (2, 0) is B8 again.
        return MardColors.getArgb(COLOURS[(x + 2 * y) % 4]);
    }

    /** Writes a PNG of blocks × blocks squares of blockPx pixels, coloured by block(x, y). */
    private static File writeBlocks(File file, int blocks, int blockPx) {
        int size = blocks * blockPx;
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            // i % size / blockPx is the block column and i / size / blockPx is the block row. With
            // 16-pixel blocks in an 832-pixel image, index 832 * 20 + 40 is block (2, 1).
            pixels[i] = block(i % size / blockPx, i / size / blockPx);
        }
        // Needed for the camera case, whose file sits in a camera subfolder of the cache.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the block colours survive exactly, and the quality value is
            // ignored for PNG.
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * Drags the box (centred on the square image) past the image's top-left corner, then its
     * bottom-right handle past the image's bottom-right: the box then covers the whole image.
     */
    private static void cropWholeImage(View cropView) {
        float w = cropView.getWidth();
        float h = cropView.getHeight();
        float side = Math.min(w, h);
        // The helper assumes the box starts at 0.85 of the image side, where the image side is
        // min(w, h).
        float box = side * 0.85f;
        drag(cropView, w / 2, h / 2, -w, -h);
        // The handle position assumes the first drag left the box at the image's top-left corner.
        // For a 1000 × 600 view, side 600 and box 510 put the handle at (710, 510).
        drag(cropView, (w - side) / 2 + box, (h - side) / 2 + box, 2 * w, 2 * h);
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        // A single move jumps straight to the end point, and all three events share one time
        // stamp.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap preview(Activity activity, int size) {
        ImageView view = activity.findViewById(R.id.img_preview);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The preview is expected as a BitmapDrawable with one pixel per cell.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(size, bitmap.getWidth());
        assertEquals(size, bitmap.getHeight());
        return bitmap;
    }

    private static void assertCells(int size, IntBinaryOperator expected, IntBinaryOperator actual) {
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The message names the failing cell as x,y.
                assertEquals("cell " + x + "," + y, expected.applyAsInt(x, y), actual.applyAsInt(x, y));
            }
        }
    }

    /** Waits (idling the main looper) for the dialog the background save opens after this one. */
    private static AlertDialog awaitDialogAfter(AlertDialog previous) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms real sleep plus a looper idle, about five seconds,
        // until a new dialog is the latest.
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == previous; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The new dialog must be the bead-mode choice and not some other dialog.
        assertNotNull(dialog.findViewById(R.id.btn_enter_bead_mode));
        return dialog;
    }
}
