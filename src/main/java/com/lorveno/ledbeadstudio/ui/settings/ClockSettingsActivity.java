/*
 * Screen for a connected LED clock board that sets its date and time, picks its clock face, edits
 * per-face text colour and alignment, and re-uploads the stock face images. User actions build
 * DeviceTask lambdas, and runDeviceTask hands each one to a single background thread along with
 * the serial link from BleConnectionHolder. Each task reports back through DeviceFinish, which is
 * posted to the main thread to clear deviceBusy and show a toast or dialog. deviceBusy allows only
 * one such task at a time. The same single-thread executor also keeps the clock-mode switch and
 * the time and face reads in submit order with those tasks. selectedCalendar holds the picked
 * time, which picker listeners, phone sync and device readback all update, and on each resume the
 * board is switched to clock mode and its styles, time and face are read back.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;
import com.lorveno.ledbeadstudio.databinding.ActivityClockSettingsBinding;
import com.lorveno.ledbeadstudio.util.ClockFaceBundleHelper;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClockSettingsActivity extends AppCompatActivity implements ClockFaceAdapter.Listener {

    /**
     * Outcome callback for a device task; toastOnly chooses a brief toast over an OK dialog for
     * the message.
     */
    private interface DeviceFinish {
        void run(boolean success, String message, boolean toastOnly);
    }

    /**
     * Runs on the worker thread with the link and must call finish on every path, since deviceBusy
     * is cleared only inside finish.
     */
    private interface DeviceTask {
        void run(HGMSerialComu serialComu, DeviceFinish finish);
    }

    private ActivityClockSettingsBinding binding;

    /**
     * Each face toast is cancelled after 0.9 s instead of running for its full short duration.
     */
    private static final long CLOCK_FACE_TOAST_MS = 900L;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, so device calls run one at a time in submit order and never overlap on
     * the link.
     */
    private final ExecutorService deviceExecutor = Executors.newSingleThreadExecutor();
    /**
     * Posted with a delay by showBriefClockFaceToast and removed by dismissClockFaceToast, so an
     * older timer cannot cancel a newer toast.
     */
    private final Runnable dismissClockFaceToastRunnable = () -> {
        if (this.clockFaceToast != null) {
            this.clockFaceToast.cancel();
            this.clockFaceToast = null;
        }
    };

    /**
     * Set on the main thread before a task is queued and cleared in its posted finish; while it is
     * true, new device tasks and resets are dropped.
     */
    private volatile boolean deviceBusy;
    /**
     * Pickers are pushed from selectedCalendar only while this panel is open.
     */
    private boolean timeExpanded;

    private SettingsClockStyleStore styleStore;
    private ClockFaceAdapter faceAdapter;
    /**
     * Starts at the current time; readPickerCalendar copies it when a time is applied.
     */
    private final Calendar selectedCalendar = Calendar.getInstance();

    private Toast clockFaceToast;

    private AlertDialog resetProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityClockSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.getRoot());

        styleStore = SettingsClockStyleStore.get(this);

        binding.toolbar.setNavigationOnClickListener(v -> finish());

        binding.timePicker.setIs24HourView(true);
        updateTimeSummary();
        setupTimePickers();

        faceAdapter = new ClockFaceAdapter(styleStore, this);
        binding.recyclerFaces.setLayoutManager(new GridLayoutManager(this, 2));
        binding.recyclerFaces.setAdapter(faceAdapter);

        binding.rowTimeToggle.setOnClickListener(v -> setTimeExpanded(!timeExpanded));
        binding.btnApplyTime.setOnClickListener(v -> applySelectedTime());
        binding.btnSyncPhone.setOnClickListener(v -> syncPhoneTime());
        binding.btnResetFaces.setOnClickListener(v -> resetClockFacePanels());
    }

    private void setupTimePickers() {
        // Month is zero-based in both DatePicker and Calendar.MONTH, so the values pass straight
        // through.
        binding.datePicker.init(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH),
                (view, year, monthOfYear, dayOfMonth) -> {
                    selectedCalendar.set(Calendar.YEAR, year);
                    selectedCalendar.set(Calendar.MONTH, monthOfYear);
                    selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    updateTimeSummary();
                });
        // Only hour and minute change here; seconds keep whatever value they had and are zeroed
        // later by readPickerCalendar.
        binding.timePicker.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            selectedCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            selectedCalendar.set(Calendar.MINUTE, minute);
            updateTimeSummary();
        });
    }

    private void setTimeExpanded(boolean expanded) {
        timeExpanded = expanded;
        binding.layoutTimeExpanded.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Arrow turns 90 degrees when the panel is open.
        binding.imgTimeExpand.setRotation(expanded ? 90f : 0f);
        if (expanded) {
            // Pickers may be stale after being hidden, because sync and readback skip them while
            // the panel is closed.
            syncPickersFromSelectedCalendar();
        }
    }

    private void syncPickersFromSelectedCalendar() {
        binding.datePicker.updateDate(
                selectedCalendar.get(Calendar.YEAR),
                selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH));
        binding.timePicker.setHour(selectedCalendar.get(Calendar.HOUR_OF_DAY));
        binding.timePicker.setMinute(selectedCalendar.get(Calendar.MINUTE));
    }

    private void updateTimeSummary() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        binding.tvSelectedTime.setText(getString(R.string.settings_clock_selected_time_format,
                fmt.format(selectedCalendar.getTime())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Previews are reloaded and redrawn on every resume, so changes stored while another
        // screen was open appear here.
        styleStore.reloadPreviews();
        faceAdapter.notifyDataSetChanged();
        // Queued before the reads in refreshFromDevice, so on the single worker the clock-mode
        // switch runs first.
        enterClockModeIfPossible();
        refreshFromDevice();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs and toasts are closed before the window goes away. A running device task is
        // not interrupted, as the link would turn that into an unchecked exception on the worker
        // thread: it finishes, and its result is not shown.
        dismissResetProgressDialog();
        dismissClockFaceToast();
        // shutdown lets queued work finish but refuses new work, which is why posted callbacks
        // check isDestroyed before queuing more.
        deviceExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onFaceSelected(int faceIndex) {
        // The highlight moves at once, before the board answers; a failed task makes runDeviceTask
        // redraw the adapter.
        faceAdapter.setSelectedIndex(faceIndex);
        runDeviceTask((serial, finish) -> {
            // Starts at 1 so faces at or above FIXED_FACE_COUNT, which get no style write, succeed
            // on setClockFace alone; a fixed face needs both calls to return 1.
            int styleResult = 1;
            if (faceIndex < HgmClockConstants.FIXED_FACE_COUNT) {
                styleResult = applyStyleForFace(faceIndex, serial);
            }
            int faceResult = serial.setClockFace(faceIndex);
            boolean ok = faceResult == 1 && styleResult == 1;
            // toastOnly is true, so a face tap shows a brief toast and does not trigger a device
            // re-read.
            finish.run(ok, ok ? getString(R.string.settings_clock_face_selected_success)
                    : getString(R.string.settings_clock_face_selected_failed), true);
        });
    }

    @Override
    public void onFaceAction(int faceIndex) {
        // Face 3 is the custom face with its own editor screen.
        if (faceIndex == HgmClockConstants.CUSTOM_FACE_INDEX) {
            startActivity(new Intent(this, ClockCustomStyleActivity.class));
            return;
        }
        // On confirm the store is updated before the task is queued, so applyStyleForFace reads
        // the new colour and alignment.
        ClockFaceStyleDialog.show(this,
                styleStore.textColorForFace(faceIndex),
                styleStore.textAlignForFace(faceIndex),
                (color, align) -> {
                    styleStore.setTextColor(faceIndex, color);
                    styleStore.setTextAlign(faceIndex, align);
                    faceAdapter.notifyDataSetChanged();
                    runDeviceTask((serial, finish) -> {
                        int styleResult = applyStyleForFace(faceIndex, serial);
                        boolean ok = styleResult == 1;
                        finish.run(ok, ok ? getString(R.string.settings_clock_style_applied)
                                : getString(R.string.settings_clock_style_apply_failed), false);
                    });
                });
    }

    private void applySelectedTime() {
        // The copy is taken on the main thread, so later picker changes do not alter what the
        // worker sends.
        Calendar cal = readPickerCalendar();
        runDeviceTask((serial, finish) -> {
            int result = serial.setBoardTime(cal.getTime());
            // A return of 1 is treated as success for every link call on this screen.
            boolean ok = result == 1;
            finish.run(ok, ok ? getString(R.string.settings_clock_apply_time_success)
                    : getString(R.string.settings_clock_apply_time_failed), false);
        });
    }

    private void resetClockFacePanels() {
        // Checked here so the progress dialog and disabled button never appear for a task that
        // cannot start.
        if (!isDeviceReady()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.settings_clock_not_connected)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // A null key means no stock face bundle matches the connected device.
        String modelKey = ClockFaceBundleHelper.assetModelKey(BleConnectionHolder.getDeviceInfo());
        if (modelKey == null) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.settings_clock_failed)
                    .setMessage(R.string.settings_clock_reset_faces_unsupported_model)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }
        // Checked before the dialog is shown, because runDeviceTask would drop the task silently
        // and leave the dialog up.
        if (deviceBusy) {
            return;
        }

        showResetProgressDialog();
        binding.btnResetFaces.setEnabled(false);

        runDeviceTask((serial, finish) -> {
            // Closes the progress dialog and re-enables the button on the main thread, then finish
            // posts again to clear deviceBusy and show the result.
            DeviceFinish finishOnMain = (success, message, toastOnly) -> mainHandler.post(() -> {
                dismissResetProgressDialog();
                binding.btnResetFaces.setEnabled(true);
                finish.run(success, message, toastOnly);
            });

            try {
                // An IOException while preparing the upload directory is reported as missing
                // images for this model key.
                String dirPath = ClockFaceBundleHelper.dirPathOf(ClockFaceBundleHelper.prepareUploadDirectory(
                        getApplicationContext(),
                        modelKey));
                // Files go up in order and stop at the first PutFile that does not return 1, so
                // earlier files may already have been replaced.
                for (String name : HgmClockConstants.FACE_QOI_FILES) {
                    int putResult = serial.PutFile(dirPath, name);
                    if (putResult != 1) {
                        finishOnMain.run(false, getString(R.string.settings_clock_reset_faces_failed), false);
                        return;
                    }
                }
                finishOnMain.run(true,
                        getString(R.string.settings_clock_reset_faces_success),
                        false);
            } catch (IOException ex) {
                finishOnMain.run(false,
                        getString(R.string.settings_clock_reset_faces_missing, modelKey),
                        false);
            }
        });
    }

    private void showResetProgressDialog() {
        // Any earlier dialog is closed first, so this field holds a reference to only one dialog.
        dismissResetProgressDialog();

        View content = LayoutInflater.from(this).inflate(R.layout.dialog_clock_reset_progress, null, false);
        TextView message = content.findViewById(R.id.tvProgressMessage);
        message.setText(R.string.settings_clock_reset_faces_in_progress);

        // Not cancelable, so Back cannot close it during the upload; only
        // dismissResetProgressDialog does.
        resetProgressDialog = new AlertDialog.Builder(this)
                .setView(content)
                .setCancelable(false)
                .create();
        resetProgressDialog.show();
    }

    private void dismissResetProgressDialog() {
        if (resetProgressDialog != null && resetProgressDialog.isShowing()) {
            resetProgressDialog.dismiss();
        }
        resetProgressDialog = null;
    }

    private void syncPhoneTime() {
        // The local pickers follow the phone clock, while the board call below takes no time
        // argument.
        selectedCalendar.setTimeInMillis(System.currentTimeMillis());
        updateTimeSummary();
        if (timeExpanded) {
            syncPickersFromSelectedCalendar();
        }
        runDeviceTask((serial, finish) -> {
            int result = serial.syncBoardTime();
            boolean ok = result == 1;
            finish.run(ok, ok ? getString(R.string.settings_clock_sync_success)
                    : getString(R.string.settings_clock_sync_failed), false);
        });
    }

    private Calendar readPickerCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(selectedCalendar.getTime());
        // For example, 14:30:47.123 becomes 14:30:00.000, so the board receives whole minutes.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private void enterClockModeIfPossible() {
        if (!isDeviceReady()) {
            return;
        }

        HGMSerialComu serial = BleConnectionHolder.getSerialComu();

        if (serial == null) {
            return;
        }

        // Not guarded by deviceBusy, and its result is ignored.
        deviceExecutor.execute(() -> serial.setClockModeEnabled(true));
    }

    private void refreshFromDevice() {
        if (!isDeviceReady()) {
            binding.tvDeviceTime.setText(R.string.settings_clock_not_connected);
            return;
        }

        binding.tvDeviceTime.setText(R.string.settings_clock_device_time_loading);
        HGMSerialComu serial = BleConnectionHolder.getSerialComu();

        // Styles are synced first, and the time and face reads are queued only from its callback,
        // so the grid is redrawn before a selection is applied.
        styleStore.syncFromDevice(serial, () -> mainHandler.post(() -> {
            // The screen may be gone by now, and its executor shut down.
            if (isDestroyed()) {
                return;
            }
            faceAdapter.notifyDataSetChanged();
            deviceExecutor.execute(() -> {
                // Both reads run on the worker, and their results are posted back in a single
                // main-thread runnable.
                String boardTime = serial.readBoardTimeString();

                int[] faceOut = new int[1];
                boolean faceOk = serial.getClockFace(faceOut) == 1;
                mainHandler.post(() -> {
                    if (boardTime != null && !boardTime.isEmpty()) {
                        binding.tvDeviceTime.setText(
                                getString(R.string.settings_clock_device_time_format, boardTime));
                        applyDeviceTimeToPickers(boardTime);
                    } else {
                        binding.tvDeviceTime.setText(R.string.settings_clock_device_time_unavailable);
                    }
                    // The selection changes only when the read returned 1 and the index is below
                    // FACE_COUNT.
                    if (faceOk && faceOut[0] < HgmClockConstants.FACE_COUNT) {
                        faceAdapter.setSelectedIndex(faceOut[0]);
                    }
                });
            });
        }));
    }

    private void applyDeviceTimeToPickers(String boardTime) {
        try {
            // Locale.US keeps digit parsing independent of the device locale; a board string
            // without seconds throws ParseException.
            SimpleDateFormat boardTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = boardTimeFormat.parse(boardTime);
            if (date != null) {
                selectedCalendar.setTime(date);
                updateTimeSummary();
                if (timeExpanded) {
                    syncPickersFromSelectedCalendar();
                }
            }
        } catch (ParseException e) {
            // Leave pickers unchanged.
        }
    }

    /**
     * For example, colour 0xFF3366CC sends red 51, green 102 and blue 204; alpha is not sent.
     */
    private int applyStyleForFace(int faceIndex, HGMSerialComu serial) {
        int color = styleStore.textColorForFace(faceIndex);
        int align = styleStore.textAlignForFace(faceIndex);
        return serial.setClockStyleForFace(
                faceIndex,
                Color.red(color),
                Color.green(color),
                Color.blue(color),
                align);
    }

    private void runDeviceTask(DeviceTask task) {
        // Not quiet, so messages appear as dialogs unless the task passes toastOnly.
        runDeviceTask(task, false);
    }

    private void runDeviceTask(DeviceTask task, boolean quiet) {

        // A tap while a task is running is dropped with no message.
        if (deviceBusy) {
            return;
        }

        if (!isDeviceReady()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.settings_clock_not_connected)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            return;
        }

        HGMSerialComu serial = BleConnectionHolder.getSerialComu();

        if (serial == null) {
            return;
        }

        deviceBusy = true;
        // The link is read on the main thread, and finish always posts to main, so deviceBusy is
        // cleared and views are touched only on that thread.
        deviceExecutor.execute(() -> task.run(serial, (success, message, toastOnly) -> mainHandler.post(() -> {
            deviceBusy = false;
            // Nothing is shown or re-read once the screen is closing or gone.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if (message != null && !message.isEmpty()) {
                if (toastOnly || quiet) {
                    showBriefClockFaceToast(message);
                } else {
                    new AlertDialog.Builder(ClockSettingsActivity.this)
                            .setTitle(success ? android.R.string.ok : R.string.settings_clock_failed)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
            // Only a success shown as a dialog re-reads the board; a failure redraws the grid from
            // adapter state.
            if (success && !toastOnly && !quiet) {
                refreshFromDevice();
            } else if (!success) {
                faceAdapter.notifyDataSetChanged();
            }
        })));
    }

    private boolean isDeviceReady() {
        // Requires both the ready flag and a non-null link.
        return BleConnectionHolder.isComuReady() && BleConnectionHolder.getSerialComu() != null;
    }

    private void showBriefClockFaceToast(String message) {
        // The previous toast and its timer are cleared first, so rapid taps show only the latest
        // message.
        dismissClockFaceToast();
        clockFaceToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        clockFaceToast.show();
        mainHandler.postDelayed(dismissClockFaceToastRunnable, CLOCK_FACE_TOAST_MS);
    }

    private void dismissClockFaceToast() {
        mainHandler.removeCallbacks(dismissClockFaceToastRunnable);
        if (clockFaceToast != null) {
            clockFaceToast.cancel();
            clockFaceToast = null;
        }
    }
}
