/*
 * Uploads preview bitmaps to the connected board with HGMSerialComu.PutFile, as a cached QOI file
 * named by board size, one upload at a time on a single-thread executor. scheduleSync replaces any
 * waiting copy, so bitmaps sent while an upload runs are dropped except the last, which goes out
 * when the upload finishes. The pending fields are guarded by the instance lock. isSyncingToDevice
 * is set in tryRunSync and cleared in a main-handler post. Listener results come through
 * mainHandler, except when no connection is ready at request time, where the caller's thread gets
 * false at once.
 */
package com.lorveno.ledbeadstudio.import_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.bitmap.QoiWriter;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads preview bitmaps of {@link ImportImageActivity} to the connected device as
 * QOI files on a background thread; only the latest pending bitmap is sent.
 */
public final class ImportImageDeviceSync {

    private static final String TAG = "ImportImageDeviceSync";

    public interface Listener {
        /**
         * synced is true only when PutFile returned 1.
         */
        void onSyncFinished(boolean synced);
    }

    /**
     * Application context, so a running upload holds no reference to the activity.
     */
    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread serializes QOI encoding and upload.
     */
    private final ExecutorService syncExecutor = Executors.newSingleThreadExecutor();

    /**
     * A private copy owned by this class until an upload takes it over or it is recycled.
     */
    private Bitmap pendingBitmap;
    private int pendingBoardSize = 52; // 默认导板尺寸
    private Listener pendingListener;
    private boolean pendingSync;
    private boolean isSyncingToDevice;
    private volatile boolean destroyed;

    public ImportImageDeviceSync(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void destroy() {
        // Set first so a completing upload neither calls its listener nor starts the next request.
        destroyed = true;
        HGMSerialComu serialComu = BleConnectionHolder.getSerialComu();
        if (serialComu != null) {
            // Asks the serial layer to abort a transfer in progress; shutdown then rejects new
            // tasks.
            serialComu.setCancelSending(true);
        }
        syncExecutor.shutdown();
        recyclePendingBitmap();
    }

    public void syncToDeviceIfConnected(Bitmap bitmap, int boardSize) {
        syncToDeviceIfConnected(bitmap, boardSize, null);
    }

    public void syncToDeviceIfConnected(Bitmap bitmap, int boardSize, @Nullable Listener listener) {
        // Without a ready connection nothing is queued and the listener gets false synchronously.
        if (!BleConnectionHolder.isComuReady()) {
            if (listener != null) {
                listener.onSyncFinished(false);
            }
            return;
        }
        scheduleSync(bitmap, boardSize, listener);
    }

    private void scheduleSync(Bitmap bitmap, int boardSize, @Nullable Listener listener) {
        synchronized (this) {
            // A copy still waiting was never sent, so it is recycled before being replaced.
            recyclePendingBitmap();
            // Copied so the caller may recycle its own bitmap; ImportImageActivity does that on
            // the next transform.
            pendingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            pendingBoardSize = boardSize;
            pendingListener = listener;
            pendingSync = true;
        }
        tryRunSync();
    }

    private void tryRunSync() {
        // While an upload runs this returns; the completion post checks pendingSync and calls
        // again.
        if (destroyed || syncExecutor.isShutdown() || isSyncingToDevice) {
            return;
        }

        Bitmap bitmapToSync;
        int boardSize;
        Listener listener;
        synchronized (this) {
            if (!pendingSync || pendingBitmap == null) {
                return;
            }
            // The connection dropped after scheduling: the request is discarded and its listener
            // gets false.
            if (!BleConnectionHolder.isComuReady()) {
                Listener stale = pendingListener;
                pendingListener = null;
                pendingSync = false;
                recyclePendingBitmap();
                if (stale != null) {
                    mainHandler.post(() -> stale.onSyncFinished(false));
                }
                return;
            }
            pendingSync = false;
            bitmapToSync = pendingBitmap;
            // Ownership passes to the local, so a later recyclePendingBitmap cannot free the
            // bitmap the worker is encoding.
            pendingBitmap = null;
            boardSize = pendingBoardSize;
            listener = pendingListener;
            pendingListener = null;
        }

        HGMSerialComu serialComu = BleConnectionHolder.getSerialComu();
        if (serialComu == null) {
            bitmapToSync.recycle();
            if (listener != null) {
                mainHandler.post(() -> listener.onSyncFinished(false));
            }
            return;
        }

        // Set before the task is submitted and cleared only in the completion post on the main
        // thread.
        isSyncingToDevice = true;
        String remoteFileName = "map" + boardSize + ".qoi";
        File cacheDir = appContext.getCacheDir();
        // Checked again so execute is never called on a shut-down executor, which would throw
        // RejectedExecutionException.
        if (destroyed || syncExecutor.isShutdown()) {
            isSyncingToDevice = false;
            bitmapToSync.recycle();
            if (listener != null) {
                mainHandler.post(() -> listener.onSyncFinished(false));
            }
            return;
        }
        syncExecutor.execute(() -> {
            boolean success = false;
            try {
                // The local cache file has the remote file's name, for example map78.qoi for board
                // 78, and is overwritten each time.
                File temp = new File(cacheDir, remoteFileName);
                QoiWriter.save(bitmapToSync, temp);
                // 上送时使用缓存目录的绝对路径.
                int result = serialComu.PutFile(cacheDir.getAbsolutePath() + File.separator, remoteFileName);
                // A result of 1 means success; any other code is logged as a failure.
                success = result == 1;
                if (success) {
                    Log.d(TAG, "synced " + remoteFileName + " to device");
                } else {
                    Log.w(TAG, "device sync failed with code " + result);
                }
            } catch (IOException e) {
                Log.w(TAG, "device sync encode/upload failed", e);
            } finally {
                // Recycled for every outcome, including an IOException from encoding or upload.
                bitmapToSync.recycle();
                boolean synced = success;
                mainHandler.post(() -> {
                    isSyncingToDevice = false;
                    if (!destroyed && !syncExecutor.isShutdown()) {
                        if (listener != null) {
                            listener.onSyncFinished(synced);
                        }
                        // Starts the latest request that arrived during this upload.
                        if (pendingSync) {
                            tryRunSync();
                        }
                    }
                });
            }
        });
    }

    private void recyclePendingBitmap() {
        // The isRecycled check prevents a double recycle; the field is cleared either way.
        if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
            pendingBitmap.recycle();
        }
        pendingBitmap = null;
    }

}
