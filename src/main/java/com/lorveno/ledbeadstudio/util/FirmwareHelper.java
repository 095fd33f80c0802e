/*
 * Locates firmware files bundled as APK assets and copies them to app-private storage for
 * updating. bundledAssetPath probes firmware/<name> and then the assets root.
 * bundledFirmwareExists reports that probe's result, and prepareFirmwareFile copies the found
 * asset to filesDir/firmware, overwriting any earlier copy.
 */
package com.lorveno.ledbeadstudio.util;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 从 APK assets/firmware/ 复制固件到 filesDir/firmware/。
 */
public final class FirmwareHelper {

    private static final String ASSET_DIR = "firmware";

    private FirmwareHelper() {}

    public static boolean bundledFirmwareExists(Context context, FirmwareCatalogEntry entry) {
        return bundledAssetPath(context.getAssets(), entry.fileName) != null;
    }

    /** @return 升级包绝对路径文件 */
    public static File prepareFirmwareFile(Context context, FirmwareCatalogEntry entry)
            throws IOException {
        AssetManager am = context.getAssets();
        String assetPath = bundledAssetPath(am, entry.fileName);
        if (assetPath == null) {
            throw new IOException("Bundled firmware file not found ("
                    + ASSET_DIR + "/" + entry.fileName + ").");
        }
        File outDir = new File(context.getFilesDir(), ASSET_DIR);
        // The directory is kept between calls; only the target file is overwritten.
        if (!outDir.exists() && !outDir.mkdirs()) {
            throw new IOException("Cannot create firmware dir");
        }
        File dest = new File(outDir, entry.fileName);
        try (InputStream in = context.getAssets().open(assetPath);
             FileOutputStream out = new FileOutputStream(dest, false)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        return dest;
    }

    public static String dirPathOf(File file) {
        String parent = file.getParent();
        // Returns the folder containing the file with a trailing separator, e.g. /a/b/c.bin gives
        // /a/b/.
        return parent.endsWith(File.separator) ? parent : parent + File.separator;
    }

    /** @return assets 相对路径，优先 firmware/&lt;fileName&gt;，否则回退到 assets 根目录 */
    @Nullable
    private static String bundledAssetPath(AssetManager am, String fileName) {
        String underDir = ASSET_DIR + "/" + fileName;
        try {
            // Opening and at once closing a stream serves as the existence probe; a file in the
            // firmware folder wins over a same-named file at the root.
            am.open(underDir).close();
            return underDir;
        } catch (IOException ignored) {
            try {
                am.open(fileName).close();
                return fileName;
            } catch (IOException ignored2) {
                return null;
            }
        }
    }
}
