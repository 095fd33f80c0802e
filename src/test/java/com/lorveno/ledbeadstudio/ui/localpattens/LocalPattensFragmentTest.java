/*
 * Robolectric tests for the local patterns tab: its list of saved bead projects, tapping into Bead
 * mode, swipe-to-delete, and uploading to and downloading from the asset library served by the
 * CloudAssetServer started in setUp and stopped in tearDown. Projects are saved with
 * CloudTestSupport.saveProject before open() hosts the fragment, and open() waits until every
 * adapter item has a row, so row(i) can index the list's children directly. Several tests target
 * late callbacks: an upload result arriving after the tab is removed, and a thumbnail finishing
 * after its row was rebound to another project.
 */
package com.lorveno.ledbeadstudio.ui.localpattens;

import static com.lorveno.ledbeadstudio.asset_library.CloudTestSupport.saveProject;
import static com.lorveno.ledbeadstudio.asset_library.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.asset_library.AssetLibraryActivity;
import com.lorveno.ledbeadstudio.asset_library.AssetLibraryDetailActivity;
import com.lorveno.ledbeadstudio.asset_library.BeadProjectCloudUploader;
import com.lorveno.ledbeadstudio.asset_library.CloudTestSupport;
import com.lorveno.ledbeadstudio.asset_library.CloudUploadTracker;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeActivity;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.standin.CloudAssetServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalPattensFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server the uploader and the library talk to; one test stops it mid-test so that an
     * upload fails.
     */
    private CloudAssetServer server;
    /**
     * Kept so tests can drive lifecycle steps such as pause and resume on the hosting activity.
     */
    private ActivityController<AppCompatActivity> host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hosts the tab in a plain activity, as the main screen does. */
    private void open() throws Exception {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LocalPattensFragment()).commitNow();
        list = host.get().findViewById(R.id.recycler_projects);
        // Rows are bound after the fragment is added; waiting until the child count matches the
        // item count means every project has a row.
        waitUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
    }

    private View row(int position) {
        // The child index equals the adapter position only while the list is unscrolled and every
        // row is laid out, as in these short lists.
        return list.getChildAt(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNewestFirstAndTapOpensBeadMode() throws Exception {
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0, -1);
        saveProject(context, "Dog", 52, MardPaletteId.ALL_291, 1);
        open();
        // Dog was saved after Cat, so newest-first order puts Dog in row 0.
        assertEquals("Dog", text(row(0), R.id.tv_name));
        assertEquals("Cat", text(row(1), R.id.tv_name));
        // The detail line holds the size as N×N, the palette name and a timestamp to the minute;
        // the message argument prints the actual text on failure.
        assertTrue(text(row(1), R.id.tv_detail),
                text(row(1), R.id.tv_detail).matches("32×32 · A1_24 · \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        assertEquals(View.GONE, host.get().findViewById(R.id.tv_empty).getVisibility());
        // The thumbnail arrives after the row is bound, so it is waited for rather than checked at
        // once.
        waitUntil(() -> ((ImageView) row(1).findViewById(R.id.img_thumb)).getDrawable() != null);

        row(1).performClick();
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(BeadModeActivity.class.getName(), started.getComponent().getClassName());
        // The tapped project's id travels in the BeadModeIntent extra, so Bead mode opens that
        // project.
        assertEquals(cat.id, started.getStringExtra(BeadModeIntent.EXTRA_PROJECT_ID));
    }

    @Test
    public void swipeLeftDeletesAfterConfirmAndCancelKeepsTheRow() throws Exception {
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0);
        open();
        // swipeLeft returns only once the delete confirmation is showing.
        swipeLeft(row(0));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete \"Cat\"?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Cancelling must slide the row back to translationX 0 and leave the project files in
        // place.
        waitUntil(() -> list.getChildCount() == 1 && row(0).getTranslationX() == 0);
        assertTrue(BeadProjectStore.exists(context, cat.id));

        swipeLeft(row(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion removes both the JSON and the binary file; the wait is on the JSON file because
        // the removal finishes after the click returns.
        waitUntil(() -> !BeadProjectStore.jsonFile(context, cat.id).exists());
        assertFalse(BeadProjectStore.binFile(context, cat.id).exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no projects left, the empty message shows and the swipe hint is hidden.
        assertEquals(View.VISIBLE, host.get().findViewById(R.id.tv_empty).getVisibility());
        assertEquals(View.GONE, host.get().findViewById(R.id.tv_delete_hint).getVisibility());
    }

    /** Uploads from the tab, finds the pattern in the library, opens and saves it: it is listed again. */
    @Test
    public void uploadThenDownloadFromLibraryListsItAgain() throws Exception {
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0, 3);
        open();
        row(0).findViewById(R.id.btn_upload).performClick();
        // Success is only visible through the toast text, so the test waits for it.
        waitUntil(() -> "Uploaded to the asset library".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CloudUploadTracker.isUploaded(context, cat.id));
        // The row's upload button is disabled once the project is tracked as uploaded.
        waitUntil(() -> !row(0).findViewById(R.id.btn_upload).isEnabled());
        row(0).findViewById(R.id.btn_upload).performClick();
        assertEquals("Already uploaded", ShadowToast.getTextOfLatestToast());

        // Deleting the local copy means the final listing can only show Cat if the library
        // download saved it again.
        BeadProjectStore.delete(context, cat.id);
        AssetLibraryActivity library = Robolectric.buildActivity(AssetLibraryActivity.class).setup().get();
        RecyclerView assets = library.findViewById(R.id.recycler_assets);
        waitUntil(() -> assets.getChildCount() == 1);
        assets.getChildAt(0).performClick();
        // The detail screen is built from the intent that the library row click started.
        AssetLibraryDetailActivity detail = Robolectric.buildActivity(AssetLibraryDetailActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        // A filled colour summary marks the downloaded pattern as loaded before Save is pressed.
        waitUntil(() -> ((TextView) detail.findViewById(R.id.tv_color_summary)).getText().length() > 0);
        detail.findViewById(R.id.btn_save).performClick();

        // Pause then resume makes the tab list the projects in storage again.
        host.pause().resume();
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("Cat", text(row(0), R.id.tv_name));
    }

    @Test
    public void uploadOfAProjectTheServerHoldsOrWithTheServerDown() throws Exception {
        BeadProjectMeta dog = saveProject(context, "Dog", 32, MardPaletteId.A1_24, 1);
        // Uploaded before, e.g. from another install: the tracker here does not know it.
        new BeadProjectCloudUploader(context).upload(dog.id);
        // Clearing the tracker's preferences makes this install forget the upload, while the
        // server still holds Dog.
        context.getSharedPreferences("cloud_upload_prefs", Context.MODE_PRIVATE).edit().clear().commit();
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0);
        open();
        // Cat was saved last, so it is row 0 and Dog is row 1.
        row(1).findViewById(R.id.btn_upload).performClick();
        // Uploading a project the server already holds reports Already uploaded and records it in
        // the tracker.
        waitUntil(() -> "Already uploaded".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(CloudUploadTracker.isUploaded(context, dog.id));
        waitUntil(() -> !row(1).findViewById(R.id.btn_upload).isEnabled());

        server.stop();
        row(0).findViewById(R.id.btn_upload).performClick();
        // With the server stopped, the upload fails and the toast carries a reason after the
        // prefix, which the next line checks is not empty.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Upload failed: "));
        assertTrue(ShadowToast.getTextOfLatestToast().length() > "Upload failed: ".length());
        assertFalse(CloudUploadTracker.isUploaded(context, cat.id));
        // A failed upload leaves the project untracked and its button enabled for another try.
        assertTrue(row(0).findViewById(R.id.btn_upload).isEnabled());
    }

    /** The tab is left after an upload ends but before its result is shown. */
    @Test
    public void uploadResultArrivingAfterTheTabIsGoneIsDropped() throws Exception {
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0);
        open();
        waitUntil(() -> ((ImageView) row(0).findViewById(R.id.img_thumb)).getDrawable() != null);
        row(0).findViewById(R.id.btn_upload).performClick();
        // Waits, without running it, for the result posted once the upload is recorded.
        for (int i = 0; i < 1000 && !CloudUploadTracker.isUploaded(context, cat.id); i++) {
            Thread.sleep(5);
        }
        // Extra time for the upload to post its result after recording it; the looper is not
        // idled, so the result stays queued.
        Thread.sleep(100);
        assertTrue(CloudUploadTracker.isUploaded(context, cat.id));
        // The progress dialog is still up, which shows the result has not been applied yet.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        FragmentManager fragments = host.get().getSupportFragmentManager();
        // The fragment is removed before the queued result runs.
        fragments.beginTransaction().remove(fragments.getFragments().get(0)).commitNow();
        // Delivers the queued result to the removed tab; the test passes if nothing throws.
        ShadowLooper.idleMainLooper();
    }

    /** A row rebound to a cached project while another project's thumbnail still loads keeps its own. */
    @Test
    public void aPendingThumbnailDoesNotOverwriteARowReboundToACachedProject() throws Exception {
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.A1_24, 0);
        BeadProjectMeta dog = saveProject(context, "Dog", 52, MardPaletteId.A1_24, 1);
        BeadProjectMeta owl = saveProject(context, "Owl", 32, MardPaletteId.A1_24, 2);
        // The parent only supplies a themed context and layout params for inflating rows.
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
        BeadProjectListAdapter adapter = new BeadProjectListAdapter(context);
        // Both holders come from one adapter, so they share its thumbnail cache and loading.
        BeadProjectListAdapter.ViewHolder row = adapter.onCreateViewHolder(parent, 0);
        BeadProjectListAdapter.ViewHolder other = adapter.onCreateViewHolder(parent, 0);
        ImageView thumb = row.itemView.findViewById(R.id.img_thumb);
        // Binding Cat and waiting for its thumbnail leaves Cat's bitmap cached.
        row.bind(cat);
        waitUntil(() -> thumb.getDrawable() != null);
        Bitmap catThumb = ((BitmapDrawable) thumb.getDrawable()).getBitmap();

        // Dog starts a load for this row, then the row is rebound to the cached Cat before Dog's
        // thumbnail arrives.
        row.bind(dog);
        row.bind(cat);
        // Owl loads after Dog on the same thread: once it shows, Dog's result has been delivered.
        other.bind(owl);
        waitUntil(() -> ((ImageView) other.itemView.findViewById(R.id.img_thumb)).getDrawable() != null);
        // assertSame checks identity: the row still shows Cat's cached bitmap, not the one Dog's
        // load produced later.
        assertSame(catThumb, ((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    private void swipeLeft(View row) throws Exception {
        // The touch stays at the row's vertical centre so the gesture lands on that row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag starts 10 px from the right edge and moves left in 20 px steps before lifting
        // at x=1; for a 320 px list, moves go 290, 270 … 10.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
        for (int x = list.getWidth() - 30; x > 0; x -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 1, y, 0));
        // Returns only once the delete confirmation dialog is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
