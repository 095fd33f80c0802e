/*
 * Builds the settings screen from the preference XML and wires up its entries. The language list
 * saves its choice through LocaleHelper. Click entries open clock settings, the legal text pages
 * and the firmware update screen, and a reset entry uploads bundled system files to the connected
 * device. That upload runs on a single worker thread behind a progress dialog that cannot be
 * cancelled, and its result is posted back through the main-thread handler, which clears the busy
 * flag and shows the outcome. The firmware entry's summary is recomputed on each resume from the
 * connection state and a firmware catalog check.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.util.ClockFaceBundleHelper;
import com.lorveno.ledbeadstudio.util.FirmwareCatalog;
import com.lorveno.ledbeadstudio.util.FirmwareUpdateCheckResult;
import com.lorveno.ledbeadstudio.util.LocaleHelper;
import com.lorveno.ledbeadstudio.util.SystemFilesUploadHelper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingsFragment extends PreferenceFragmentCompat {

    /**
     * These keys must match the keys in the preference XML; findPreference returns null for a
     * missing key, and each setup method then skips that entry.
     */
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_PRIVACY = "privacy_policy";
    private static final String KEY_TERMS = "terms_of_service";
    private static final String KEY_RESET_SYSTEM_FILES = "reset_system_files";
    private static final String KEY_BEADPAD_CLOCK = "beadpad_clock";
    private static final String KEY_FIRMWARE = "firmware_update";
    private static final String KEY_APP_VERSION = "app_version";

    /**
     * Carries worker results back to the UI thread, where dialogs and fragment state can be
     * touched.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so device transfers queued here run one after another rather than
     * concurrently over the same link.
     */
    private final ExecutorService deviceExecutor = Executors.newSingleThreadExecutor();
    /**
     * The dialog shown while an upload runs; null when none is open.
     */
    private AlertDialog uploadProgressDialog;
    /**
     * Stops a second reset from starting while one runs; it is set before the task is queued and
     * cleared only by the result posted back to the main thread.
     */
    private volatile boolean systemFilesUploadBusy;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run first, because each setup call below looks up its entry by key in the inflated
        // hierarchy.
        setPreferencesFromResource(R.xml.preferences_settings, rootKey);
        setupLanguagePreference();
        setupClickPreferences();
        setupAppVersionPreference();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(requireContext().getColor(R.color.settings_background));
        RecyclerView listView = getListView();
        if (listView != null) {
            // Converts 16dp to pixels for the current screen, e.g. 16 × 2.625 = 42 px at density
            // 2.625.
            int bottomPadding = Math.round(
                    TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP,
                            16f,
                            getResources().getDisplayMetrics()
                    )
            );
            listView.setPadding(0, 0, 0, bottomPadding);
            // With clipping off, rows scroll through the bottom padding instead of being cut at
            // its edge, so the last row can rise clear of the screen bottom.
            listView.setClipToPadding(false);
            listView.addItemDecoration(new SettingsGroupItemDecoration(requireContext()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputed on every resume so the summary follows connection changes made while another
        // screen was in front.
        refreshFirmwareSummary();
    }

    @Override
    public void onDestroy() {
        // Closes the progress dialog so its window does not outlive the fragment. A running upload
        // is not interrupted, as the link would turn that into an unchecked exception on the
        // worker thread: it finishes, and its result only resets the busy flag.
        dismissUploadProgressDialog();
        deviceExecutor.shutdown();
        super.onDestroy();
    }

    private void setupLanguagePreference() {
        ListPreference languagePreference = findPreference(KEY_LANGUAGE);
        if (languagePreference == null) return;

        // Labels and values pair up by index, e.g. the second label maps to "en".
        CharSequence[] entries = new CharSequence[]{
                getString(R.string.language_system),
                getString(R.string.language_english),
                getString(R.string.language_chinese)
        };
        CharSequence[] entryValues = new CharSequence[]{"system", "en", "zh"};
        languagePreference.setEntries(entries);
        languagePreference.setEntryValues(entryValues);
        languagePreference.setValue(LocaleHelper.getSavedLanguage(requireContext()));
        // Shows the label of the selected entry as the summary.
        languagePreference.setSummaryProvider(ListPreference.SimpleSummaryProvider.getInstance());
        languagePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Applies the chosen code at once; returning true also lets the ListPreference store
            // the new value.
            LocaleHelper.setLanguage(requireContext(), (String) newValue);
            return true;
        });
    }

    private void setupClickPreferences() {
        Preference clockPreference = findPreference(KEY_BEADPAD_CLOCK);
        if (clockPreference != null) {
            clockPreference.setOnPreferenceClickListener(preference -> {
                startActivity(new Intent(requireContext(), ClockSettingsActivity.class));
                return true;
            });
        }

        Preference privacyPreference = findPreference(KEY_PRIVACY);
        if (privacyPreference != null) {
            privacyPreference.setOnPreferenceClickListener(preference -> {
                openTextPage(R.string.settings_privacy_policy, "PrivacyPolicy");
                return true;
            });
        }

        Preference termsPreference = findPreference(KEY_TERMS);
        if (termsPreference != null) {
            termsPreference.setOnPreferenceClickListener(preference -> {
                openTextPage(R.string.settings_terms_of_service, "TermsOfService");
                return true;
            });
        }

        Preference resetSystemFilesPreference = findPreference(KEY_RESET_SYSTEM_FILES);
        if (resetSystemFilesPreference != null) {
            resetSystemFilesPreference.setOnPreferenceClickListener(preference -> {
                resetSystemFilesOnDevice();
                return true;
            });
        }

        Preference firmwarePreference = findPreference(KEY_FIRMWARE);
        if (firmwarePreference != null) {
            firmwarePreference.setOnPreferenceClickListener(preference -> {
                // Only the connection is checked here; without one a toast is shown, and the click
                // is still reported as handled.
                if (!BleConnectionHolder.isConnected()) {
                    Toast.makeText(requireContext(), R.string.firmware_not_connected,
                            Toast.LENGTH_SHORT).show();
                    return true;
                }
                startActivity(new Intent(requireContext(), FirmwareUpdateActivity.class));
                return true;
            });
        }
    }

    /**
     * Runs its checks in order: no reset already running, a ready link, a model key for the
     * connected device, and a serial link object. A failing check returns before the busy flag is
     * set, so the user can try again; a busy state or a null link returns silently.
     */
    private void resetSystemFilesOnDevice() {
        if (systemFilesUploadBusy) {
            return;
        }
        if (!BleConnectionHolder.isComuReady()) {
            new AlertDialog.Builder(requireContext())
                    .setMessage(R.string.settings_clock_not_connected)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        String modelKey = ClockFaceBundleHelper.assetModelKey(BleConnectionHolder.getDeviceInfo());
        if (modelKey == null) {
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.settings_clock_failed)
                    .setMessage(R.string.settings_clock_reset_faces_unsupported_model)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        HGMSerialComu comu = BleConnectionHolder.getSerialComu();
        if (comu == null) {
            return;
        }

        systemFilesUploadBusy = true;
        showUploadProgressDialog(R.string.settings_reset_system_files_in_progress);
        // The application context is captured so the worker does not hold a fragment context that
        // may be destroyed before the upload ends.
        Context appContext = requireContext().getApplicationContext();
        deviceExecutor.execute(() -> {
            boolean ok;
            String message;
            try {
                // A true or false return picks the success or failure text, while an IOException
                // picks the missing-files text below.
                ok = SystemFilesUploadHelper.uploadBundledSystemFiles(appContext, modelKey, comu);
                message = ok
                        ? appContext.getString(R.string.settings_reset_system_files_success)
                        : appContext.getString(R.string.settings_reset_system_files_failed);
            } catch (IOException e) {
                ok = false;
                // The model key fills the format argument, so the message names the model whose
                // files could not be read.
                message = appContext.getString(
                        R.string.settings_reset_system_files_missing,
                        modelKey);
            }
            // Copies into final locals, because the posted lambda can capture only effectively
            // final variables.
            boolean finalOk = ok;
            String finalMessage = message;
            mainHandler.post(() -> {
                // Once the fragment is detached, only the flag is cleared, because building a
                // dialog needs requireContext, which throws when the fragment is not attached.
                if (!isAdded()) {
                    systemFilesUploadBusy = false;
                    return;
                }
                systemFilesUploadBusy = false;
                dismissUploadProgressDialog();
                new AlertDialog.Builder(requireContext())
                        .setTitle(finalOk ? android.R.string.ok : R.string.settings_clock_failed)
                        .setMessage(finalMessage)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        });
    }

    private void showUploadProgressDialog(int messageResId) {
        // Closes any earlier dialog first, so only one is ever referenced and none is left open.
        dismissUploadProgressDialog();
        View dialogView = LayoutInflater.from(requireContext())
                .inflate(R.layout.dialog_clock_reset_progress, null, false);
        ((TextView) dialogView.findViewById(R.id.tvProgressMessage)).setText(messageResId);
        uploadProgressDialog = new AlertDialog.Builder(requireContext())
                .setView(dialogView)
                .setCancelable(false)
                .create();
        uploadProgressDialog.show();
    }

    private void dismissUploadProgressDialog() {
        if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
            uploadProgressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next call starts
        // from null.
        uploadProgressDialog = null;
    }

    private void refreshFirmwareSummary() {
        Preference firmwarePreference = findPreference(KEY_FIRMWARE);
        if (firmwarePreference == null) {
            return;
        }

        // Without a ready link the generic summary is shown and no catalog check is made.
        if (!BleConnectionHolder.isComuReady()) {
            firmwarePreference.setSummary(R.string.settings_firmware_summary);
            return;
        }

        FirmwareUpdateCheckResult result = FirmwareCatalog.checkUpdateForDeviceInfo(
                requireContext(),
                BleConnectionHolder.getDeviceInfo());
        // The status of the catalog check for the connected device's info picks which summary text
        // is shown.
        switch (result.status) {
            case UPDATE_AVAILABLE:
                firmwarePreference.setSummary(getString(
                        R.string.firmware_update_available_brief,
                        result.latestVersion != null ? result.latestVersion : ""));
                break;
            case ALREADY_LATEST:
                // Prefers the device's own version, then the catalog's latest version, then an
                // empty string.
                String version = result.currentVersion != null
                        ? result.currentVersion
                        : (result.latestVersion != null ? result.latestVersion : "");
                firmwarePreference.setSummary(getString(
                        R.string.firmware_already_latest_brief, version));
                break;
            case UNSUPPORTED_DEVICE:
                firmwarePreference.setSummary(R.string.firmware_unsupported_brief);
                break;
            default:
                // For any other status, the current version is shown when it is known and
                // non-empty; otherwise the generic summary is shown.
                if (result.currentVersion != null && !result.currentVersion.isEmpty()) {
                    firmwarePreference.setSummary(getString(
                            R.string.firmware_current_version, result.currentVersion));
                } else {
                    firmwarePreference.setSummary(R.string.settings_firmware_summary);
                }
                break;
        }
    }

    private void setupAppVersionPreference() {
        Preference versionPreference = findPreference(KEY_APP_VERSION);
        if (versionPreference == null) return;
        versionPreference.setSummary(readVersionName());
        // Not selectable, so a tap does nothing, but it stays enabled so the row is not drawn
        // greyed out.
        versionPreference.setSelectable(false);
        versionPreference.setEnabled(true);
    }

    private String readVersionName() {
        try {
            return requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0)
                    .versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Fallback text shown when the package lookup fails.
            return "1.0";
        }
    }

    private void openTextPage(int titleRes, String resourceName) {
        // The resource name is handed on unchanged for TextContentActivity to load its text.
        startActivity(TextContentActivity.createIntent(requireContext(), titleRes, resourceName));
    }
}
