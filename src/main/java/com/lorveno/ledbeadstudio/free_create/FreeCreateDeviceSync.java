/*
 * Keeps a connected device's display in step with the editor by uploading the grid as a QOI image
 * whenever it is marked dirty. A main-thread Handler ticks once a second while resumed; each tick
 * marks the grid dirty when the serial link turns ready, and if a sync is pending and none is
 * running, it snapshots the codes and hands rendering, encoding and upload to a single background
 * thread. The worker posts its result back to the main thread, which clears the in-flight flag and
 * re-marks the grid dirty on failure, so the next tick retries. Nothing is sent until bind has
 * supplied an editor.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorveno.ledbeadstudio.bitmap.QoiWriter;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FreeCreateDeviceSync {

    private static final String TAG = "FreeCreateDeviceSync";

    /**
     * Delay between ticks, which also sets the retry interval after a failed upload.
     */
    private static final long SYNC_INTERVAL_MS = 1000;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread, and isSyncingToDevice allows only one upload at a time.
     */
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    private int boardSize;
    private FreeCreateEditor editor;

    private boolean timerRunning;
    private boolean lastComuReady;
    private boolean canvasNeedsDeviceSync;
    private boolean isSyncingToDevice;
    /**
     * Volatile because the worker thread reads it while the main thread sets it.
     */
    private volatile boolean destroyed;

    public FreeCreateDeviceSync(Context context) {
        appContext = context.getApplicationContext();
    }

    public void bind(int boardSize, FreeCreateEditor editor) {
        this.boardSize = boardSize;
        this.editor = editor;
    }

    public void onResume() {
        // Resuming always forces a full resend, since the device may have changed while paused.
        markCanvasNeedsDeviceSync();
        startTimer();
    }

    public void onPause() {
        stopTimer();
    }

    /**
     * Stops ticking, asks the serial link to cancel any send in progress, and shuts down the
     * executor so that no new uploads start.
     */
    public void destroy() {
        destroyed = true;
        stopTimer();
        HGMSerialComu serialComu = BleConnectionHolder.getSerialComu();
        if (serialComu != null) {
            serialComu.setCancelSending(true);
        }
        syncExecutor.shutdown();
    }

    public void markCanvasNeedsDeviceSync() {
        canvasNeedsDeviceSync = true;
    }

    private final Runnable syncTickRunnable = new Runnable() {
        @Override
        public void run() {
            boolean ready = isBluetoothReady();
            // A not-ready-to-ready change marks the grid dirty, so a fresh connection receives the
            // current grid.
            if (!lastComuReady && ready) {
                markCanvasNeedsDeviceSync();
            }
            lastComuReady = ready;
            syncCanvasToDeviceIfNeeded();
            // Reposts itself only while the timer runs; stopTimer also removes any pending post.
            if (timerRunning) {
                mainHandler.postDelayed(this, SYNC_INTERVAL_MS);
            }
        }
    };

    private void startTimer() {
        if (timerRunning) {
            return;
        }
        timerRunning = true;
        // Seeds the previous link state, so a link that is already ready is not counted as a new
        // connection.
        lastComuReady = isBluetoothReady();
        mainHandler.post(syncTickRunnable);
    }

    private void stopTimer() {
        timerRunning = false;
        mainHandler.removeCallbacks(syncTickRunnable);
    }

    private boolean isBluetoothReady() {
        return BleConnectionHolder.isComuReady();
    }

    private void syncCanvasToDeviceIfNeeded() {
        if (destroyed || syncExecutor.isShutdown() || !canvasNeedsDeviceSync
                || isSyncingToDevice || editor == null || !isBluetoothReady()) {
            return;
        }
        final HGMSerialComu serialComu = BleConnectionHolder.getSerialComu();
        if (serialComu == null) {
            return;
        }

        final int width = editor.getWidth();
        final int height = editor.getHeight();
        // Copied on the main thread, so edits made during the upload cannot change the data being
        // sent.
        final int[] codes = editor.getCodesCopy();
        final String fileName = "map" + boardSize + ".qoi";
        final File cacheDir = appContext.getCacheDir();
        isSyncingToDevice = true;
        // The dirty flag is cleared before upload, so edits made meanwhile set it again and
        // trigger another sync afterwards.
        canvasNeedsDeviceSync = false;

        if (destroyed || syncExecutor.isShutdown()) {
            isSyncingToDevice = false;
            canvasNeedsDeviceSync = true;
            return;
        }

        syncExecutor.execute(() -> {
            boolean success = false;
            Bitmap deviceBitmap = null;
            try {
                deviceBitmap = renderGridBitmapForDevice(width, height, codes);
                QoiWriter.save(deviceBitmap, new File(cacheDir, fileName));

                int code = serialComu.PutFile(cacheDir.getAbsolutePath() + File.separator, fileName);
                // Only a return of 1 counts as success; any other code is logged and retried on a
                // later tick.
                success = code == 1;
                if (success) {
                    Log.d(TAG, "synced " + fileName + " to device");
                } else {
                    Log.w(TAG, "device sync failed with code " + code);
                }
            } catch (IOException e) {
                Log.w(TAG, "device sync encode/upload failed", e);
            } finally {
                if (deviceBitmap != null) {
                    deviceBitmap.recycle();
                }
                final boolean completed = success;
                // Flags are only touched on the main thread; a failure re-marks the grid dirty
                // unless the sync has been torn down.
                mainHandler.post(() -> {
                    isSyncingToDevice = false;
                    if (!destroyed && !syncExecutor.isShutdown() && !completed) {
                        canvasNeedsDeviceSync = true;
                    }
                });
            }
        });
    }

    /**
     * Renders one pixel per cell from row-major codes, black for empty cells; codes must hold
     * width × height entries.
     */
    static Bitmap renderGridBitmapForDevice(int width, int height, int[] codes) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        for (int i = 0; i < codes.length; i++) {
            if (PatternColorCode.isEmpty(codes[i])) {
                pixels[i] = Color.BLACK;
            } else {
                pixels[i] = MardColors.getArgb(PatternColorCode.toMard(codes[i]));
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
