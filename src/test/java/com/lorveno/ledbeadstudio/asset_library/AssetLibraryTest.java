/*
 * Robolectric tests that drive the cloud library screens against a local CloudAssetServer. A fresh
 * server starts before each test and stops after it. Projects are saved locally with saveProject
 * and pushed with BeadProjectCloudUploader. The screens are then launched, and waitUntil polls
 * their views until the background requests have landed. The three tests cover browsing and
 * filtering the list, showing an error and recovering with pull to refresh, and the detail
 * screen's palette remap, save and bead-mode launch.
 */
package com.lorveno.ledbeadstudio.asset_library;

import static com.lorveno.ledbeadstudio.asset_library.CloudTestSupport.saveProject;
import static com.lorveno.ledbeadstudio.asset_library.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeActivity;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_project.BeadProject;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.import_pattern.PatternPaletteRemapper;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;
import com.lorveno.ledbeadstudio.standin.CloudAssetServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AssetLibraryTest {

    /**
     * The application context is shared by the server setup, the store, the uploader and the
     * direct requests.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private CloudAssetServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server; tearDown stops whichever one the field holds at the end.
        server = CloudTestSupport.startServer(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void browsesLatestRecommendedBySizeAndNameAndOpensDetail() throws Exception {
        // Two projects with different sizes (32 and 52) and different palettes, so the size filter
        // can tell them apart.
        BeadProjectMeta cat = saveProject(context, "Cat", 32, MardPaletteId.ALL_291, 0, 1, -1);
        BeadProjectMeta dog = saveProject(context, "Dog", 52, MardPaletteId.B2_48, 2);
        new BeadProjectCloudUploader(context).upload(cat.id);
        new BeadProjectCloudUploader(context).upload(dog.id);
        // One download of Cat makes it the recommended one.
        CloudAssetClient.request(context, "GET", "assets/" + cat.id + "/pixels", null, null);

        AssetLibraryActivity activity = Robolectric.buildActivity(AssetLibraryActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_assets);
        // On the latest tab, Dog, uploaded second, is listed before Cat.
        waitUntil(() -> names(list).equals(Arrays.asList("Dog", "Cat")));
        View first = list.getChildAt(0);
        // The size label is width×height of the asset.
        assertEquals("52×52", ((TextView) first.findViewById(R.id.tv_size)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.tv_time)).getText().length() > 0);
        // Waits for the first row's thumbnail request to complete.
        waitUntil(() -> ((ImageView) first.findViewById(R.id.img_thumb)).getDrawable() != null);

        // After its one download, Cat comes first on the recommended tab.
        activity.findViewById(R.id.btn_tab_recommended).performClick();
        waitUntil(() -> names(list).equals(Arrays.asList("Cat", "Dog")));
        // The 52 filter leaves only Dog.
        activity.findViewById(R.id.chip_size_52).performClick();
        waitUntil(() -> names(list).equals(Arrays.asList("Dog")));
        // No wait here: the all-sizes load and the search load run one after the other on the
        // single worker, so the search result is the one shown last.
        activity.findViewById(R.id.chip_size_all).performClick();
        // "ca" matches only Cat.
        search(activity, "ca");
        waitUntil(() -> names(list).equals(Arrays.asList("Cat")));
        search(activity, "zebra");
        // A search with no match shows the empty label and no rows.
        waitUntil(() -> activity.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getChildCount());
        // An empty search removes the q filter, so both assets return.
        search(activity, "");
        waitUntil(() -> names(list).size() == 2);

        // The recommended tab is still selected with all sizes, so the first row is Cat.
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AssetLibraryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(cat.id, started.getStringExtra(AssetLibraryDetailActivity.EXTRA_ASSET_ID));
    }

    @Test
    public void showsErrorWhenServerIsDownAndPullToRefreshRecovers() throws Exception {
        // The server is stopped before launch, so the screen's first load fails.
        server.stop();
        AssetLibraryActivity activity = Robolectric.buildActivity(AssetLibraryActivity.class).setup().get();
        TextView error = activity.findViewById(R.id.tv_error);
        waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertTrue(error.getText().toString().startsWith("Could not load the asset library: "));
        // show hides the loading indicator on failure too.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loading).getVisibility());

        // Assigning the new server to the field lets tearDown stop it.
        server = CloudTestSupport.startServer(context);
        new BeadProjectCloudUploader(context).upload(saveProject(context, "Cat", 32, MardPaletteId.ALL_291, 3).id);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh);
        // Refreshing is set first so that load keeps progressLoading hidden. The assertFalse below
        // then confirms that show ended the refresh.
        swipe.setRefreshing(true);
        // What a pull ends in; its settle animation does not run here.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        RecyclerView list = activity.findViewById(R.id.recycler_assets);
        // After a successful reload, the row appears and the error label goes away.
        waitUntil(() -> names(list).equals(Arrays.asList("Cat")));
        assertFalse(swipe.isRefreshing());
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void detailRemapsPaletteSavesUnderCloudIdAndEntersBeadMode() throws Exception {
        int a1 = MardColorCode.COLOR_A1.ordinal();
        BeadProjectMeta meta = saveProject(context, "Cat", 4, MardPaletteId.ALL_291,
                a1, MardColorCode.COLOR_A2.ordinal(), MardColorCode.COLOR_A3.ordinal(), -1);
        new BeadProjectCloudUploader(context).upload(meta.id);
        // The original is kept for comparison and the local copy is deleted, so a later save must
        // recreate the project from the cloud download.
        BeadProject original = BeadProjectStore.load(context, meta.id);
        BeadProjectStore.delete(context, meta.id);

        Intent intent = new Intent(context, AssetLibraryDetailActivity.class)
                .putExtra(AssetLibraryDetailActivity.EXTRA_ASSET_ID, meta.id);
        AssetLibraryDetailActivity activity =
                Robolectric.buildActivity(AssetLibraryDetailActivity.class, intent).setup().get();
        TextView summary = activity.findViewById(R.id.tv_color_summary);
        waitUntil(() -> summary.getText().length() > 0);
        assertEquals("Cat", ((TextView) activity.findViewById(R.id.tv_pattern_name)).getText().toString());
        // The asset was uploaded with ALL_291, so that chip starts checked.
        assertTrue(((Chip) activity.findViewById(R.id.chip_color_all)).isChecked());
        // The summary's counts come from the downloaded pattern: 3 colours and 12 beads.
        assertEquals("3 colours · 12 beads", summary.getText().toString());
        GridLayout stats = activity.findViewById(R.id.layout_color_stats);
        assertEquals(3, stats.getChildCount());
        // The first cell is A1, with a count of 4.
        assertEquals("A1", ((TextView) stats.getChildAt(0).findViewById(R.id.tv_color_code)).getText().toString());
        assertEquals("4", ((TextView) stats.getChildAt(0).findViewById(R.id.tv_color_count)).getText().toString());
        // 8 px per cell for a grid of at most 32.
        assertEquals(32, ((BitmapDrawable)
                ((ImageView) activity.findViewById(R.id.img_preview)).getDrawable()).getBitmap().getWidth());

        // Switching to the A1 chip remaps the pattern. Every code then listed must belong to the
        // A1_24 kit.
        activity.findViewById(R.id.chip_color_a1).performClick();
        List<MardColorCode> kit = Arrays.asList(MardPalettes.get(MardPaletteId.A1_24));
        for (int i = 0; i < stats.getChildCount(); i++) {
            String code = ((TextView) stats.getChildAt(i).findViewById(R.id.tv_color_code)).getText().toString();
            assertTrue(code, kit.contains(MardColorCode.valueOf("COLOR_" + code)));
        }
        // The save writes under the cloud id with the A1_24 palette, the remapped codes and a
        // "Saved as" toast.
        activity.findViewById(R.id.btn_save).performClick();
        BeadProject saved = BeadProjectStore.load(context, meta.id);
        assertEquals(MardPaletteId.A1_24, saved.meta.paletteId);
        assertEquals("Cat", saved.meta.name);
        assertArrayEquals(PatternPaletteRemapper.remap(original.pattern, MardPaletteId.A1_24).codes,
                saved.pattern.codes);
        assertEquals("Saved as \"Cat\"", ShadowToast.getTextOfLatestToast());

        // The project is deleted again, so the bead-mode button must save it anew before it starts
        // BeadModeActivity.
        BeadProjectStore.delete(context, meta.id);
        activity.findViewById(R.id.btn_enter_bead_mode).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeadModeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(meta.id, started.getStringExtra(BeadModeIntent.EXTRA_PROJECT_ID));
        assertTrue(BeadProjectStore.exists(context, meta.id));
    }

    /**
     * Opens the search dialog, types text and confirms, which triggers a load.
     */
    private static void search(AssetLibraryActivity activity, String text) {
        activity.findViewById(R.id.btn_search).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Depth-first search for the first EditText under view; returns null if there is none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Reads the name labels of the rows currently laid out, in child order.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }
}
