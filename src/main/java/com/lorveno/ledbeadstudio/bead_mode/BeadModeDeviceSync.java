/*
 * Keeps a copy of the editor's pattern, region and highlight state. On request it renders that
 * state to a bitmap, writes it as a QOI file in the app cache and uploads it over the shared
 * serial link; it also writes or reads the board's brightness and rotation. Pattern uploads and
 * display-setting reads share one single-thread executor, while brightness and rotation writes use
 * a second one, and results come back to the main thread through a Handler. A sync request only
 * sets pendingSync, and tryRunSync starts an upload unless isSyncingToDevice is set; the upload's
 * completion step clears that flag and starts the next pending request. updateState must supply a
 * non-null pattern before a request can run, and destroy stops both executors and blocks later
 * sends.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorveno.ledbeadstudio.bitmap.QoiWriter;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * Renders the current bead pattern (or the selected region) to a QOI file and uploads it
 * to the connected LED board, and sends brightness/rotation commands.
 */
public final class BeadModeDeviceSync {

    private static final String TAG = "BeadModeDeviceSync";
    /**
     * Top of the board's brightness scale. With 100 here, a percent maps one to one onto the
     * device value in both directions.
     */
    public static final int LED_BRIGHTNESS_MAX = 100;
    /**
     * Lowest percent that is sent or reported; anything lower, including zero or negative input,
     * is raised to 10.
     */
    public static final int MIN_BRIGHTNESS_PERCENT = 10;

    /**
     * Called on the main thread after each upload attempt; success is true only when PutFile
     * returned 1.
     */
    public interface SyncCompletionListener {
        void onPatternSyncCompleted(boolean success);
    }

    private final Context appContext;
    /**
     * Carries the brightness debounce delay and every result handed back from the executors,
     * including the upload completion step that updates isSyncingToDevice and failedSyncCount.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs uploads and display-setting reads one at a time in submission order, so a read queued
     * after an upload waits for it to finish.
     */
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();
    /**
     * Brightness and rotation writes run here in the order they are submitted, apart from the
     * upload queue.
     */
    private final ExecutorService commandExecutor = Executors.newSingleThreadExecutor();

    /**
     * Set by each sync request and by a failed upload that may be retried; cleared when tryRunSync
     * starts an upload or finds the link not ready.
     */
    private boolean pendingSync;
    /**
     * True from just before an upload is queued until its completion step runs on the main thread;
     * while it is set, tryRunSync returns at once and requests only leave pendingSync set.
     */
    private boolean isSyncingToDevice;
    /** Uploads failed in a row; a failure is retried at most MAX_SYNC_RETRIES times in a row. */
    private int failedSyncCount;
    private static final int MAX_SYNC_RETRIES = 2;
    /**
     * Volatile because executor tasks and posted callbacks read it after destroy sets it on
     * another thread.
     */
    private volatile boolean destroyed;

    private BeadPattern pattern;
    private BeadPattern fullPattern;
    private BeadModeRegionLayout regionLayout;
    private boolean highlightActive;
    private MardColorCode highlightColor;
    private BeadModeHighlightMode highlightMode = BeadModeHighlightMode.ORIGINAL;
    private int customHighlightColor = Color.WHITE;
    /**
     * Used until updateState supplies a value; clamped to 10..100 only when converted for sending.
     */
    private int brightnessPercent = 62;
    /**
     * Sent to the board as stored; a value read back from the board replaces it in the report only
     * when it is 0, 90, 180 or 270.
     */
    private int rotationDegrees;
    /**
     * -1 means nothing has been sent yet, so the first dispatch always goes out. Sent values are
     * 10 to 100. Read and written on the command thread only.
     */
    private int lastSentBrightnessByte = -1;

    /**
     * A non-debounced call made within 60 ms of the previous one replaces the waiting send, so
     * only the last value in a burst is dispatched.
     */
    private static final long BRIGHTNESS_SEND_DEBOUNCE_MS = 60L;
    /**
     * The one debounced send waiting on mainHandler, or null when none is waiting.
     */
    private Runnable pendingBrightnessSend;

    private SyncCompletionListener syncCompletionListener;

    public BeadModeDeviceSync(Context context) {
        // Only the application context is kept, and it is used just for the cache directory.
        this.appContext = context.getApplicationContext();
    }

    public void setSyncCompletionListener(SyncCompletionListener listener) {
        this.syncCompletionListener = listener;
    }

    public void destroy() {
        // Set first so that callbacks already posted, and later calls, see the object as finished.
        destroyed = true;
        syncCompletionListener = null;
        cancelPendingBrightnessSend();
        HGMSerialComu com = BleConnectionHolder.getSerialComu();
        if (com != null) {
            // Tells the shared serial link to stop sending, so a transfer in progress can end
            // early.
            com.setCancelSending(true);
        }
        // shutdown does not wait: tasks already queued still run, but their main-thread follow-ups
        // check destroyed and do nothing.
        syncExecutor.shutdown();
        commandExecutor.shutdown();
    }

    /**
     * Stores the current pattern, region and highlight state used by the next sync.
     */
    public void updateState(
            BeadPattern pattern,
            BeadPattern fullPattern,
            BeadModeRegionLayout regionLayout,
            boolean highlightActive,
            MardColorCode highlightColor,
            BeadModeHighlightMode highlightMode,
            int customHighlightColor,
            int brightnessPercent,
            int rotationDegrees
    ) {
        // Only stores; nothing is sent until a sync, brightness or rotation call. The upload path
        // copies these values when tryRunSync queues its work.
        this.pattern = pattern;
        this.fullPattern = fullPattern;
        this.regionLayout = regionLayout;
        this.highlightActive = highlightActive;
        this.highlightColor = highlightColor;
        this.highlightMode = highlightMode;
        this.customHighlightColor = customHighlightColor;
        this.brightnessPercent = brightnessPercent;
        this.rotationDegrees = rotationDegrees;
    }

    public void syncToDeviceIfConnected() {
        if (destroyed) {
            return;
        }
        // The request is marked before trying, so one made while an upload runs is picked up by
        // that upload's completion step.
        synchronized (this) {
            pendingSync = true;
        }
        tryRunSync();
    }

    /** Sends the brightness to the board after a short debounce delay. */
    public void sendBrightnessToBoard() {
        scheduleBrightnessSend(false);
    }

    /** Sends the brightness to the board right away, dropping any pending debounced send. */
    public void sendBrightnessToBoardImmediate() {
        scheduleBrightnessSend(true);
    }

    private void scheduleBrightnessSend(boolean immediate) {
        // Cancelling first means an immediate send also drops a debounced one still waiting.
        cancelPendingBrightnessSend();
        Runnable task = this::dispatchBrightnessToBoard;
        if (immediate) {
            // Runs on the calling thread, but that only queues the write on commandExecutor.
            dispatchBrightnessToBoard();
            return;
        }
        pendingBrightnessSend = task;
        // The brightness is read when the task fires, not now, so the value from the latest
        // updateState call is sent.
        mainHandler.postDelayed(task, BRIGHTNESS_SEND_DEBOUNCE_MS);
    }

    private void cancelPendingBrightnessSend() {
        if (pendingBrightnessSend != null) {
            mainHandler.removeCallbacks(pendingBrightnessSend);
            pendingBrightnessSend = null;
        }
    }

    private void dispatchBrightnessToBoard() {
        // Cleared whether this runs from the Handler or from an immediate send, so a later cancel
        // has nothing stale to remove.
        pendingBrightnessSend = null;
        if (destroyed || commandExecutor.isShutdown() || !BleConnectionHolder.isComuReady()) {
            return;
        }
        HGMSerialComu com = BleConnectionHolder.getSerialComu();
        if (com == null) {
            return;
        }
        // Example: 62 gives 62; 5 is raised to 10; 150 is capped at 100.
        int deviceByte = toBrightnessByte(brightnessPercent);
        try {
            commandExecutor.execute(() -> {
                // Skips the command when this value was last sent successfully. Checked here, in
                // send order, so a return to a value while another is queued still goes out.
                // lastSentBrightnessByte only advances on success, so a failed value is tried
                // again next time.
                if (deviceByte == lastSentBrightnessByte) {
                    return;
                }
                // A return of 1 counts as success, the same convention as the other serial calls
                // here.
                int result = com.setLedBrightness(deviceByte);
                if (result == 1) {
                    lastSentBrightnessByte = deviceByte;
                } else {
                    Log.w(TAG, "set brightness failed with code " + result);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "brightness send skipped, executor shut down");
        }
    }

    public void sendRotationToBoardImmediate() {
        // Unlike brightness, rotation is neither debounced nor checked against the last sent
        // value, so each call sends a command.
        if (destroyed || commandExecutor.isShutdown() || !BleConnectionHolder.isComuReady()) {
            return;
        }
        HGMSerialComu com = BleConnectionHolder.getSerialComu();
        if (com == null) {
            return;
        }
        // Captured now, so a later updateState does not change the command already queued.
        int deg = rotationDegrees;
        try {
            commandExecutor.execute(() -> {
                int result = com.setLedRotation(deg);
                if (result != 1) {
                    Log.w(TAG, "set rotation failed with code " + result);
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "rotation send skipped, executor shut down");
        }
    }

    public interface DisplaySettingsListener {
        void onDisplaySettings(int brightnessPercent, int rotationDegrees);
    }

    /** Reads brightness and rotation from the board and reports them on the main thread. */
    public void fetchDeviceDisplaySettings(DisplaySettingsListener listener) {
        // Uses syncExecutor, so the read happens only after any upload queued before it.
        if (destroyed || syncExecutor.isShutdown() || !BleConnectionHolder.isComuReady()) {
            return;
        }
        HGMSerialComu com = BleConnectionHolder.getSerialComu();
        if (com == null) {
            return;
        }
        try {
            syncExecutor.execute(() -> {
                // One-element arrays receive the values the serial calls read.
                int[] brightnessOut = new int[1];
                int[] rotationOut = new int[1];
                boolean brightnessOk = com.getLedBrightness(brightnessOut) == 1;
                boolean rotationOk = com.getLedRotation(rotationOut) == 1;
                // Starting from the stored values means a failed read reports what the app already
                // holds.
                int nextBrightness = brightnessPercent;
                int nextRotation = rotationDegrees;
                if (brightnessOk) {
                    // Example: a device value of 62 gives 62; 5 gives 10; 150 gives 100.
                    nextBrightness = Math.max(MIN_BRIGHTNESS_PERCENT,
                            Math.min(100, Math.round(brightnessOut[0] * 100f / LED_BRIGHTNESS_MAX)));
                }
                if (rotationOk) {
                    int deg = rotationOut[0];
                    // Any other angle is ignored and the stored rotation is reported instead.
                    if (deg == 0 || deg == 90 || deg == 180 || deg == 270) {
                        nextRotation = deg;
                    }
                }
                if (listener != null) {
                    int finalBrightness = nextBrightness;
                    int finalRotation = nextRotation;
                    // Delivered on the main thread and dropped if destroy ran in the meantime.
                    mainHandler.post(() -> {
                        if (!destroyed) {
                            listener.onDisplaySettings(finalBrightness, finalRotation);
                        }
                    });
                }
            });
        } catch (RejectedExecutionException e) {
            Log.d(TAG, "fetch display settings skipped, executor shut down");
        }
    }

    private void tryRunSync() {
        // Checked without the lock; the single upload executor also keeps uploads in sequence.
        if (destroyed || syncExecutor.isShutdown() || isSyncingToDevice) {
            return;
        }
        synchronized (this) {
            // A null pattern returns with pendingSync still set, so the request runs on a later
            // call once a pattern is stored.
            if (!pendingSync || pattern == null) {
                return;
            }
            if (!BleConnectionHolder.isComuReady()) {
                // With the link not ready the request is dropped, not kept, so a new request is
                // needed once the link is up.
                pendingSync = false;
                return;
            }
            pendingSync = false;
        }

        HGMSerialComu com = BleConnectionHolder.getSerialComu();
        // pendingSync is already cleared here, so this request is dropped too.
        if (com == null) {
            return;
        }

        // Region mode crops the full pattern through the layout; otherwise the current pattern is
        // rendered whole.
        boolean regionMode = isRegionSync();
        BeadPattern source = regionMode ? fullPattern : pattern;
        if (source == null) {
            return;
        }

        // Snapshots of the state, so the worker uses the values as they are now even if
        // updateState runs during the upload.
        final boolean highlightEnabled = highlightActive;
        final MardColorCode selectedColor = highlightColor;
        final BeadModeHighlightMode selectedMode = highlightMode;
        final int customColor = customHighlightColor;
        final BeadModeRegionLayout layout = regionLayout;
        // Example: a 32 by 20 pattern gives size 32 and file name map32.qoi; in region mode the
        // layout's device size is used.
        final int size = regionMode && regionLayout != null
                ? regionLayout.deviceSize
                : Math.max(source.width, source.height);
        final String fileName = "map" + size + ".qoi";
        final File cacheDir = appContext.getCacheDir();
        // Set before queuing so a second call made meanwhile returns at the busy check.
        isSyncingToDevice = true;

        // Checked again in case destroy ran since the first check; the busy flag is reset so it
        // does not stay set.
        if (destroyed || syncExecutor.isShutdown()) {
            isSyncingToDevice = false;
            return;
        }
        try {
        syncExecutor.execute(() -> {
            Bitmap bitmap = null;
            boolean success = false;
            try {
                if (regionMode && layout != null) {
                    bitmap = renderRegionDeviceGrid(
                            source,
                            layout,
                            highlightEnabled,
                            selectedColor,
                            selectedMode,
                            customColor
                    );
                } else {
                    bitmap = renderDeviceGrid(
                            source,
                            highlightEnabled,
                            selectedColor,
                            selectedMode,
                            customColor
                    );
                }
                File outFile = new File(cacheDir, fileName);
                // The file is written first and then uploaded by directory path, ending with the
                // separator, plus the bare file name.
                QoiWriter.save(bitmap, outFile);
                int result = com.PutFile(cacheDir.getAbsolutePath() + File.separator, fileName);
                success = result == 1;
                if (success) {
                    Log.d(TAG, "synced " + fileName + " to device");
                } else {
                    Log.w(TAG, "device sync failed with code " + result);
                }
            } catch (IOException e) {
                Log.w(TAG, "device sync encode/upload failed", e);
            } finally {
                if (bitmap != null) {
                    // Freed once the QOI file holds the pixels; this also happens when encoding or
                    // upload fails.
                    bitmap.recycle();
                }
                final boolean finalSuccess = success;
                // Completion runs on the main thread, where isSyncingToDevice, failedSyncCount and
                // the listener are handled.
                mainHandler.post(() -> {
                    isSyncingToDevice = false;
                    // After destroy the busy flag is still cleared, but the listener is not called
                    // and no retry starts.
                    if (destroyed || syncExecutor.isShutdown()) {
                        return;
                    }
                    if (syncCompletionListener != null) {
                        syncCompletionListener.onPatternSyncCompleted(finalSuccess);
                    }
                    // A failed upload re-arms pendingSync, so tryRunSync retries at once while the
                    // link stays ready, at most MAX_SYNC_RETRIES times in a row; a board that keeps
                    // rejecting the file is left until the next request.
                    failedSyncCount = finalSuccess ? 0 : failedSyncCount + 1;
                    // Example: when every attempt fails, counts 1 and 2 re-arm the request and
                    // count 3 does not, so a request is tried three times in all.
                    if (!finalSuccess && failedSyncCount <= MAX_SYNC_RETRIES) {
                        pendingSync = true;
                    }
                    // This also starts any request that arrived while the upload ran.
                    if (pendingSync) {
                        tryRunSync();
                    }
                });
            }
        });
        } catch (RejectedExecutionException e) {
            // The task never ran, so the busy flag is reset here; pendingSync was already cleared,
            // so the request is lost.
            isSyncingToDevice = false;
            Log.d(TAG, "pattern sync skipped, executor shut down");
        }
    }

    private boolean isRegionSync() {
        // Region mode needs both the full pattern and the layout; without either, the whole
        // current pattern is sent.
        return shouldUseRegionSelection() && fullPattern != null && regionLayout != null;
    }

    /** Whether the board needs a region of the pattern selected instead of the whole pattern. */
    private boolean shouldUseRegionSelection() {
        return regionLayout != null
                && regionLayout.needsRegionSelection()
                && BleConnectionHolder.isComuReady();
    }

    /** Renders the selected region into a square device-sized bitmap, padding the rest with black. */
    private static Bitmap renderRegionDeviceGrid(
            BeadPattern pattern,
            BeadModeRegionLayout layout,
            boolean highlightActive,
            MardColorCode highlightColor,
            BeadModeHighlightMode highlightMode,
            int customHighlightColor
    ) {
        // The region is drawn at the top-left of a size by size square; its width and height must
        // not exceed size, or pixels wrap into the next row or run past the array.
        int size = layout.deviceSize;
        int regionW = layout.getSelectedRegionWidth();
        int regionH = layout.getSelectedRegionHeight();
        BeadPattern region = layout.selectedRegionPattern(pattern);
        if (highlightActive && highlightColor != null) {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = Color.BLACK;
            }
            // Beads are matched by pattern code, so the MARD color is first converted to that
            // code.
            int targetCode = PatternColorCode.fromMard(highlightColor);
            int highlightArgb = resolveHighlightArgb(highlightColor, highlightMode, customHighlightColor);
            for (int y = 0; y < regionH; y++) {
                for (int x = 0; x < regionW; x++) {
                    // Only beads of the chosen color are lit; every other cell, including empty
                    // ones, stays black.
                    if (!region.isEmpty(x, y) && region.getCode(x, y) == targetCode) {
                        pixels[y * size + x] = highlightArgb;
                    }
                }
            }
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.BLACK;
        }
        for (int y = 0; y < regionH; y++) {
            for (int x = 0; x < regionW; x++) {
                if (!region.isEmpty(x, y)) {
                    // Empty cells stay black, and cells beyond the region's width and height stay
                    // as black padding.
                    pixels[y * size + x] = MardColors.getArgb(region.getMardColor(x, y));
                }
            }
        }
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        return bitmap;
    }

    /**
     * The bitmap is pattern width by pattern height and need not be square; highlighting needs
     * both the flag and a non-null color.
     */
    static Bitmap renderDeviceGrid(
            BeadPattern pattern,
            boolean highlightActive,
            MardColorCode highlightColor,
            BeadModeHighlightMode highlightMode,
            int customHighlightColor
    ) {
        if (highlightActive && highlightColor != null) {
            return renderHighlightedGrid(pattern, highlightColor, highlightMode, customHighlightColor);
        }
        return renderFullGrid(pattern);
    }

    private static Bitmap renderFullGrid(BeadPattern pattern) {
        int width = pattern.width;
        int height = pattern.height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        // Relies on codes holding width times height entries in row-major order, the same layout
        // setPixels reads with stride width.
        for (int i = 0; i < pattern.codes.length; i++) {
            if (pattern.isEmpty(i)) {
                pixels[i] = Color.BLACK;
            } else {
                // Each stored code is converted back to its MARD color before looking up its ARGB
                // value.
                MardColorCode mard = PatternColorCode.toMard(pattern.getCode(i));
                pixels[i] = MardColors.getArgb(mard);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static Bitmap renderHighlightedGrid(
            BeadPattern pattern,
            MardColorCode highlightColor,
            BeadModeHighlightMode highlightMode,
            int customHighlightColor
    ) {
        int width = pattern.width;
        int height = pattern.height;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[width * height];
        // Every cell starts black, so only matching beads show.
        for (int i = 0; i < pattern.codes.length; i++) {
            pixels[i] = Color.BLACK;
        }
        int targetCode = PatternColorCode.fromMard(highlightColor);
        int highlightArgb = resolveHighlightArgb(highlightColor, highlightMode, customHighlightColor);
        for (int i = 0; i < pattern.codes.length; i++) {
            if (!pattern.isEmpty(i) && pattern.getCode(i) == targetCode) {
                pixels[i] = highlightArgb;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int resolveHighlightArgb(
            MardColorCode mardColor,
            BeadModeHighlightMode mode,
            int customHighlightColor
    ) {
        // ORIGINAL uses the display ARGB value, while the unhighlighted renders use getArgb.
        switch (mode) {
            case WHITE:
                return Color.WHITE;
            case CUSTOM:
                return customHighlightColor;
            case ORIGINAL:
            default:
                return MardColors.getDisplayArgb(mardColor);
        }
    }

    /**
     * Example: 5 is clamped to 10, giving round(0.1 × 100) = 10; 62 gives 62; 150 gives 100.
     * Results always fall in 10..100.
     */
    private static int toBrightnessByte(int percent) {
        int clamped = Math.max(
                MIN_BRIGHTNESS_PERCENT,
                Math.min(100, percent)
        );
        return Math.round(clamped / 100f * LED_BRIGHTNESS_MAX);
    }
}
