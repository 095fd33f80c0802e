package com.lorveno.ledbeadstudio.ui.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorveno.ledbeadstudio.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared helpers for the settings tests: the settings tab in a host, waits, dialogs, assets. */
final class SettingsTestSupport {

    private SettingsTestSupport() {
    }

    /** The settings tab in a plain AppCompatActivity, as the main screen hosts it. */
    static SettingsFragment openSettings() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /** Clicks a settings row and returns the activity it started, or null. */
    static Intent click(SettingsFragment fragment, String key) {
        fragment.findPreference(key).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    /** Idles the main looper until the condition holds (device work runs on real threads). */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Message of the latest platform AlertDialog, or its progress text for the progress dialog. */
    static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null) {
            return null;
        }
        TextView progress = dialog.findViewById(R.id.tvProgressMessage);
        CharSequence text = progress != null ? progress.getText() : shadowOf(dialog).getMessage();
        return text == null ? null : text.toString();
    }

    /** Waits for a shown dialog with this text. */
    static void awaitDialog(String text) {
        await(() -> text.equals(dialogText()) && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    static byte[] asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return in.readAllBytes();
        }
    }

    /** Drops the per-process clock style store, which would otherwise keep an earlier test's context. */
    static void resetStyleStore() throws ReflectiveOperationException {
        Field instance = SettingsClockStyleStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
