/*
 * Screen that checks whether the connected bead pad has a newer firmware and, on request, uploads
 * it over the serial link. On first resume, a single worker thread gets the device info, either
 * cached or read from the device, and asks the firmware catalog for a verdict. The main thread
 * then turns that verdict into status text and one action button. That button starts the upload,
 * cancels it while it runs, or closes the screen. Progress from the link's callback is merged into
 * main-thread redraws, and the `updating` flag and `checkResult` decide what the next tap does.
 */
package com.lorveno.ledbeadstudio.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ble.BeadPadDeviceInfo;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.ble.BleDevicePrefs;
import com.lorveno.ledbeadstudio.ble.DeviceConnectActivity;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.databinding.ActivityFirmwareUpdateBinding;
import com.lorveno.ledbeadstudio.util.FirmwareCatalog;
import com.lorveno.ledbeadstudio.util.FirmwareCatalogEntry;
import com.lorveno.ledbeadstudio.util.FirmwareHelper;
import com.lorveno.ledbeadstudio.util.FirmwareUpdateCheckResult;
import com.lorveno.ledbeadstudio.util.FirmwareUpdateStatus;
import com.lorveno.ledbeadstudio.util.SystemBarInsets;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirmwareUpdateActivity extends AppCompatActivity {

    private ActivityFirmwareUpdateBinding binding;

    /**
     * Worker results reach the views only through posts to this handler, because views may be
     * touched only on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single thread, so the version check and the upload run one after the other and never at
     * the same time.
     */
    private final ExecutorService updateExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set on the first resume so that coming back from another screen does not run the check
     * again.
     */
    private boolean didEvaluateUpdate;
    /**
     * Set only by a successful upload; the next confirm tap then disconnects the device before
     * closing.
     */
    private boolean disconnectBleWhenConfirming;
    /**
     * True from the start of an upload until its success, cancel or failure post runs; while true,
     * a tap on the button requests a cancel.
     */
    private volatile boolean updating;

    /**
     * Last percentage handed to the UI. -1 means none yet, so the runnable draws nothing and the
     * first real value, even 0, counts as a change.
     */
    private int lastProgressPercent = -1;
    /**
     * Reads the newest percent when it runs instead of capturing it, so a burst of progress
     * callbacks collapses into one redraw of the latest value.
     */
    private final Runnable progressUiRunnable = new Runnable() {
        @Override
        public void run() {
            int percent = lastProgressPercent;
            if (percent < 0 || binding == null) {
                return;
            }
            binding.progress.setProgress(percent);
            binding.tvStatus.setText(getString(R.string.firmware_sending, percent));
        }
    };

    /**
     * Null before the check completes and after a cancel or failure; its status picks what a tap
     * on the button does.
     */
    @Nullable
    private FirmwareUpdateCheckResult checkResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityFirmwareUpdateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        SystemBarInsets.apply(this, binding.getRoot());

        binding.toolbar.setNavigationOnClickListener(v -> finish());
        binding.btnAction.setOnClickListener(v -> onActionTapped());

        // With no live connection, the screen hands over to the connect screen and closes, so no
        // check is attempted here.
        if (!BleConnectionHolder.isConnected()) {
            startActivity(new Intent(this, DeviceConnectActivity.class));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (didEvaluateUpdate) {
            return;
        }
        // The flag is set before the check starts, so a second resume while a slow check is
        // running does not start another one.
        didEvaluateUpdate = true;
        evaluateUpdateStatus();
    }

    @Override
    protected void onDestroy() {
        // The worker is not interrupted, as the link would turn that into an unchecked exception
        // on the worker thread; a running upload finishes. Queued progress redraws are dropped.
        // The callback is cleared so the link no longer reports into a destroyed screen.
        updateExecutor.shutdown();
        mainHandler.removeCallbacks(progressUiRunnable);
        HGMSerialComu comu = BleConnectionHolder.getSerialComu();
        if (comu != null) {
            comu.setHgmSerialComuCallBack(null);
        }
        super.onDestroy();
    }

    /**
     * Shows a locally built verdict when the link is not ready. Otherwise it disables the button,
     * fetches the verdict on the worker, and applies it in a main-thread post.
     */
    private void evaluateUpdateStatus() {
        refreshDeviceInfoLabel();
        // Link not ready: the NOT_CONNECTED result is built here and the button stays enabled, so
        // a tap just closes the screen.
        if (!BleConnectionHolder.isComuReady()) {
            checkResult = new FirmwareUpdateCheckResult();
            checkResult.status = FirmwareUpdateStatus.NOT_CONNECTED;
            binding.tvVersionInfo.setText(null);
            binding.tvStatus.setText(R.string.firmware_not_connected);
            binding.btnAction.setEnabled(true);
            binding.btnAction.setText(R.string.confirm);
            return;
        }

        binding.tvStatus.setText(R.string.firmware_checking);
        binding.btnAction.setEnabled(false);

        updateExecutor.execute(() -> {
            // The cached info is preferred; the device is queried through the link only when
            // nothing is cached.
            BeadPadDeviceInfo deviceInfo = BleConnectionHolder.getDeviceInfo();
            if (deviceInfo == null) {
                HGMSerialComu comu = BleConnectionHolder.getSerialComu();
                if (comu != null) {
                    deviceInfo = comu.readDeviceInfo();
                }
            }
            // deviceInfo may still be null here, when no link exists or the read returns none, and
            // it is passed on as is.
            FirmwareUpdateCheckResult result =
                    FirmwareCatalog.checkUpdateForDeviceInfo(this, deviceInfo);
            // checkResult is assigned inside the post, so it is written only on the main thread,
            // where the tap handler reads it.
            mainHandler.post(() -> {
                checkResult = result;
                refreshVersionInfoLabel();
                applyCheckResultUi();
            });
        });
    }

    private void refreshDeviceInfoLabel() {
        BeadPadDeviceInfo info = BleConnectionHolder.getDeviceInfo();
        // An empty summary is treated the same as missing info.
        if (info == null || info.getDisplaySummary().isEmpty()) {
            binding.tvDeviceInfo.setText(R.string.firmware_device_info_unknown);
        } else {
            binding.tvDeviceInfo.setText(
                    getString(R.string.firmware_device_info, info.getDisplaySummary()));
        }
    }

    private void refreshVersionInfoLabel() {
        if (checkResult == null) {
            binding.tvVersionInfo.setText(null);
            return;
        }
        // Each version is listed only when it is known and not empty. With neither, the label is
        // cleared; for example, current 1.0 and latest 1.2 give two lines.
        List<String> lines = new ArrayList<>();
        if (checkResult.currentVersion != null && !checkResult.currentVersion.isEmpty()) {
            lines.add(getString(R.string.firmware_device_version, checkResult.currentVersion));
        }
        if (checkResult.latestVersion != null && !checkResult.latestVersion.isEmpty()) {
            lines.add(getString(R.string.firmware_latest_version, checkResult.latestVersion));
        }
        binding.tvVersionInfo.setText(lines.isEmpty() ? null : String.join("\n", lines));
    }

    private void applyCheckResultUi() {
        if (checkResult == null) {
            return;
        }
        // Re-enables the button that the check disabled and hides any progress bar left over from
        // an upload.
        binding.btnAction.setEnabled(true);
        binding.progress.setVisibility(View.GONE);

        // Only UPDATE_AVAILABLE offers an action; every other status shows a message with a
        // confirm button whose tap closes the screen.
        switch (checkResult.status) {
            case UPDATE_AVAILABLE:
                binding.tvStatus.setText(R.string.firmware_update_available);
                binding.btnAction.setText(R.string.firmware_start_update);
                break;
            case ALREADY_LATEST:
                binding.tvStatus.setText(R.string.firmware_already_latest);
                binding.btnAction.setText(R.string.confirm);
                break;
            case UNSUPPORTED_DEVICE:
                binding.tvStatus.setText(R.string.firmware_unsupported_device);
                binding.btnAction.setText(R.string.confirm);
                break;
            case MISSING_FIRMWARE_FILE:
                binding.tvStatus.setText(R.string.firmware_file_missing);
                binding.btnAction.setText(R.string.confirm);
                break;
            case NOT_CONNECTED:
                binding.tvStatus.setText(R.string.firmware_not_connected);
                binding.btnAction.setText(R.string.confirm);
                break;
            default:
                binding.tvStatus.setText(R.string.firmware_unknown_device);
                binding.btnAction.setText(R.string.confirm);
                break;
        }
    }

    /**
     * The one button does three jobs. While uploading it requests a cancel; with an update
     * available it starts one; otherwise it closes, disconnecting first after a successful upload.
     */
    private void onActionTapped() {
        if (updating) {
            HGMSerialComu comu = BleConnectionHolder.getSerialComu();
            if (comu != null) {
                // Only sets a flag on the link; the UI resets once PutFile returns and its result
                // is posted back.
                comu.setCancelSending(true);
            }
            return;
        }

        if (checkResult != null && checkResult.status == FirmwareUpdateStatus.UPDATE_AVAILABLE) {
            startUpdate();
            return;
        }

        if (disconnectBleWhenConfirming) {
            // Cleared first, so the disconnect cannot run twice.
            disconnectBleWhenConfirming = false;
            disconnectAfterFirmwareUpdate();
        }
        finish();
    }

    /** Drops the serial callback and disconnects the device once the user confirms a finished upload. */
    private void disconnectAfterFirmwareUpdate() {
        HGMSerialComu comu = BleConnectionHolder.getSerialComu();
        if (comu != null) {
            comu.setHgmSerialComuCallBack(null);
        }
        String mac = BleConnectionHolder.getConnectedMac();
        if (mac == null) {
            return;
        }
        BleDevicePrefs.SavedDevice saved = BleDevicePrefs.load(this);
        // The saved name is used only when the saved device has this same MAC; otherwise the MAC
        // also serves as the name.
        String name = saved != null && mac.equals(saved.mac) ? saved.name : mac;
        BleConnectionHolder.disconnect(this, mac, name);
    }

    /**
     * Runs on the main thread: it switches the UI into upload mode, then prepares and sends the
     * file on the worker. It returns quietly when no catalog entry is known.
     */
    private void startUpdate() {
        FirmwareCatalogEntry entry = checkResult != null ? checkResult.entry : null;
        if (entry == null) {
            return;
        }
        HGMSerialComu comu = BleConnectionHolder.getSerialComu();
        if (!BleConnectionHolder.isComuReady() || comu == null) {
            Toast.makeText(this, R.string.firmware_not_connected, Toast.LENGTH_SHORT).show();
            return;
        }

        // Set before the worker starts, so a tap while the file is still being prepared already
        // counts as a cancel.
        updating = true;
        // Reset so that the first progress callback of this upload, even 0%, triggers a redraw.
        lastProgressPercent = -1;
        binding.progress.setVisibility(View.VISIBLE);
        binding.progress.setProgress(0);
        binding.tvStatus.setText(R.string.firmware_sending_start);
        binding.btnAction.setText(R.string.cancel);

        updateExecutor.execute(() -> {
            try {
                File file = FirmwareHelper.prepareFirmwareFile(this, entry);
                String dirPath = FirmwareHelper.dirPathOf(file);
                String fileName = entry.fileName;

                // The link reports progress as a fraction; for example, 0.473 becomes 47, and
                // later repeats of 47 are dropped by postProgressUi.
                comu.setHgmSerialComuCallBack(progress -> postProgressUi((int) (progress * 100f)));
                // Playback is halted and the receive buffer emptied before the transfer, so it
                // starts with no leftover input on the link.
                comu.stopPlay();
                comu.clearReceiveBuffer();
                // PutFile result codes: 1 is success, -1 is a cancel, and any other value is
                // reported as a send failure.
                int result = comu.PutFile(dirPath, fileName);
                if (result == 1) {
                    postSuccess();
                } else if (result == -1) {
                    postCancelled();
                } else {
                    postFailed(getString(R.string.firmware_send_failed));
                }
            } catch (IOException e) {
                postFailed(getString(R.string.firmware_file_missing));
            }
        });
    }

    /**
     * Runs on the worker. It skips unchanged percentages and swaps any pending redraw for a fresh
     * one, so at most one redraw is queued.
     */
    private void postProgressUi(int progress) {
        if (progress == lastProgressPercent) {
            return;
        }
        lastProgressPercent = progress;
        mainHandler.removeCallbacks(progressUiRunnable);
        mainHandler.post(progressUiRunnable);
    }

    private void postSuccess() {
        // Marks the result as up to date and copies the latest version into current, so the label
        // shows the new version. The next tap disconnects and closes.
        mainHandler.post(() -> {
            updating = false;
            binding.progress.setVisibility(View.GONE);
            if (checkResult != null) {
                checkResult.status = FirmwareUpdateStatus.ALREADY_LATEST;
                if (checkResult.latestVersion != null) {
                    checkResult.currentVersion = checkResult.latestVersion;
                }
                refreshVersionInfoLabel();
            }
            binding.tvStatus.setText(R.string.firmware_send_success);
            Toast.makeText(this, R.string.firmware_send_success, Toast.LENGTH_SHORT).show();
            binding.btnAction.setText(R.string.confirm);
            disconnectBleWhenConfirming = true;
        });
    }

    private void postCancelled() {
        mainHandler.post(() -> {
            updating = false;
            // The button now confirms, so a further tap closes the screen instead of starting
            // again.
            checkResult = null;
            binding.progress.setVisibility(View.GONE);
            binding.tvStatus.setText(R.string.firmware_send_cancelled);
            Toast.makeText(this, R.string.firmware_send_cancelled, Toast.LENGTH_SHORT).show();
            binding.btnAction.setText(R.string.confirm);
        });
    }

    private void postFailed(String message) {
        // The message string was resolved on the worker before this post.
        mainHandler.post(() -> {
            updating = false;
            // As after a cancel, a further tap closes the screen.
            checkResult = null;
            binding.progress.setVisibility(View.GONE);
            binding.tvStatus.setText(message);
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            binding.btnAction.setText(R.string.confirm);
        });
    }
}
