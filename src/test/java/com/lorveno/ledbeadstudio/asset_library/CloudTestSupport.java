package com.lorveno.ledbeadstudio.asset_library;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.standin.CloudAssetServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the asset library and local patterns tests. */
public final class CloudTestSupport {

    private CloudTestSupport() {
    }

    /** Starts the stand-in server on a free port and points the app's base URL setting at it. */
    public static CloudAssetServer startServer(Context context) throws IOException {
        CloudAssetServer server = CloudAssetServer.start(0);
        CloudAssetClient.setBaseUrl(context, "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Saves a size x size project filled with codes in turn; later saves are newer. */
    public static BeadProjectMeta saveProject(Context context, String name, int size,
                                              MardPaletteId palette, int... codes) throws Exception {
        int[] cells = new int[size * size];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = codes[i % codes.length];
        }
        BeadProjectMeta meta = BeadProjectStore.save(
                context, new BeadPattern(size, size, cells), palette, name, "", null);
        Thread.sleep(5);
        return meta;
    }

    /** Idles the paused main looper, where worker threads post their results, until done. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
