/*
 * Robolectric tests for the settings tab, each opened through SettingsTestSupport.openSettings in
 * a plain host activity. They cover the language row and the locale handed to the system, and the
 * about rows with the text pages they open. They also cover the rounded group background drawn by
 * SettingsGroupItemDecoration and the reset of system files uploaded to a BeadPadStandIn. Only the
 * tests that need a pad install one. tearDown uninstalls the pad if present and clears the app
 * locales, so a chosen language does not carry into the next test.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.LocaleManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.Preference;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;
import com.lorveno.ledbeadstudio.util.LocaleHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null unless a test installs a pad, which is why tearDown checks it.
     */
    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.uninstall();
        }
        // Clears the per-app locales the language test sets, so every test starts with none.
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.getEmptyLocaleList());
    }

    @Test
    public void languageChoiceIsSavedAndScreensReadInIt() {
        SettingsFragment settings = openSettings();
        Preference language = settings.findPreference("language");
        // Nothing is saved yet, so the row reads as following the system.
        assertEquals("Follow system", language.getSummary());

        // Tap the row and pick Chinese in its list dialog.
        language.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The list holds three entries; position 2 is passed as both position and id to
        // performItemClick.
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 2, 2);
        // The choice is applied on the main looper, so it is idled before the saved value and the
        // system locales are read.
        ShadowLooper.idleMainLooper();

        assertEquals("zh", LocaleHelper.getSavedLanguage(app));
        // The saved code zh reaches the LocaleManager as zh-CN.
        assertEquals("zh-CN", app.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
        // The system then gives the app that locale: the settings screen reads in Chinese.
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        // A fresh fragment is opened because the earlier one was inflated with the English
        // resources.
        SettingsFragment again = openSettings();
        assertEquals("语言", again.findPreference("language").getTitle().toString());
        assertEquals("简体中文", again.findPreference("language").getSummary().toString());
        assertEquals("固件升级", again.findPreference("firmware_update").getTitle().toString());

        ((androidx.preference.ListPreference) again.findPreference("language")).callChangeListener("system");
        assertEquals("", app.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
    }

    @Test
    public void aboutGroupShowsVersionAndLegalTexts() {
        SettingsFragment settings = openSettings();
        Preference version = settings.findPreference("app_version");
        assertEquals("1.0", version.getSummary());
        // The row only displays the version and cannot be selected.
        assertFalse(version.isSelectable());

        TextContentActivity privacy = Robolectric.buildActivity(TextContentActivity.class,
                click(settings, "privacy_policy")).setup().get();
        assertEquals("Privacy policy", ((MaterialToolbar) privacy.findViewById(R.id.toolbar)).getTitle());
        String text = ((TextView) privacy.findViewById(R.id.tv_content)).getText().toString();
        // Only the first line, the heading, is compared.
        assertEquals("Privacy Policy", text.split("\n")[0]);

        // With Chinese chosen, the Chinese text is shown.
        LocaleHelper.setLanguage(app, "zh");
        // The same fragment is reused without new qualifiers, so the saved zh choice alone makes
        // the page pick the Chinese text.
        Intent terms = click(settings, "terms_of_service");
        TextContentActivity page = Robolectric.buildActivity(TextContentActivity.class, terms).setup().get();
        assertEquals("服务条款", ((TextView) page.findViewById(R.id.tv_content)).getText().toString().split("\n")[0]);
    }

    /** The pad group's first row is scrolled above the top: its other rows keep their background. */
    @Test
    public void groupBackgroundStaysBehindTheVisibleRowsOfAGroup() {
        // Scrolling position 4, the firmware row, to offset 0 leaves the first row of its group
        // above the visible area.
        RecyclerView list = openSettings().getListView();
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(4, 0);
        ShadowLooper.idleMainLooper();
        View firmware = list.getChildAt(0);
        assertEquals(4, list.getChildAdapterPosition(firmware));
        // The canvas override records every rounded rect the decoration draws instead of painting
        // it.
        List<RectF> drawn = new ArrayList<>();
        new SettingsGroupItemDecoration(app).onDraw(new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
                drawn.add(new RectF(rect));
            }
        }, list, new RecyclerView.State());
        // Midpoint of the firmware row; some drawn rect must contain it at the list's horizontal
        // centre, or the group background was dropped along with the group's first row.
        float y = (firmware.getTop() + firmware.getBottom()) / 2f;
        assertTrue(drawn.toString(), drawn.stream().anyMatch(r -> r.contains(list.getWidth() / 2f, y)));
    }

    @Test
    public void resetSystemFilesUploadsTheModelsFacesAndIcons() throws Exception {
        SettingsFragment settings = openSettings();
        // Without a link: the not-connected dialog, nothing started.
        assertNull(click(settings, "reset_system_files"));
        assertEquals("The bead pad is not connected.", dialogText());

        // No onResume is needed after connecting: the row checks the link when it is tapped.
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        click(settings, "reset_system_files");
        // The progress dialog shows its message in its own text view, which dialogText reads.
        assertEquals("Uploading system files…", dialogText());
        awaitDialog("System files uploaded.");
        // Six files for the BeadPad52, four faces and two bitmaps, each compared with the asset of
        // the same name under clock_face/beadpad52/.
        for (String name : new String[]{"face_00.qoi", "face_01.qoi", "face_02.qoi", "face_03.qoi",
                "bt_ic52.bmp", "map52.bmp"}) {
            assertArrayEquals(name, asset("clock_face/beadpad52/" + name), pad.file(name));
        }

        // A refused file ends the upload with the failure dialog.
        pad.nakNext(0x03);
        click(settings, "reset_system_files");
        awaitDialog("Could not upload the system files.");

        // Leaving during the upload: it still goes on to the last file (an interrupt would kill
        // the worker thread).
        pad.clearCommands();
        pad.corruptNext(0x04);
        click(settings, "reset_system_files");
        pad.awaitCommand(0x04, 5000);
        // Removing the fragment leaves the screen while command 0x04 waits on its garbled
        // acknowledgement.
        settings.getParentFragmentManager().beginTransaction().remove(settings).commitNow();
        // Six 0x03 commands, one per file in the list above, show the upload went on to the last
        // file.
        await(() -> pad.commands().stream().filter(c -> c == 0x03).count() == 6);
    }

    @Test
    public void resetSystemFilesRefusesAModelWithoutBundledFiles() {
        // BeadPad78 gets the no-clock-faces dialog, and no 0x03 command is sent at all.
        pad = BeadPadStandIn.install("BeadPad78");
        pad.connectApp(app);
        SettingsFragment settings = openSettings();
        click(settings, "reset_system_files");
        assertEquals("This pad model has no built-in clock faces.", dialogText());
        assertFalse(pad.commands().contains(0x03));
    }
}
