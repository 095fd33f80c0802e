/*
 * Stages clock-face images bundled in the APK assets into a cache directory so they can be sent to
 * the device. assetModelKey turns device info into a model key. prepareUploadDirectory resolves
 * that key to an asset folder, wipes the cache folder and copies each required QOI face under its
 * device-side name. prepareSystemFilesUploadDirectory runs that first and then adds the
 * status-icon BMPs. The returned directory is rebuilt on every call, so one staging must be
 * finished with before the next starts.
 */
package com.lorveno.ledbeadstudio.util;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.ble.BeadPadDeviceInfo;
import com.lorveno.ledbeadstudio.comu.HgmClockConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/** 从 assets/clock_face/&lt;modelKey&gt; 或 assets/&lt;modelKey&gt; 准备上传目录 */
public final class ClockFaceBundleHelper {

    private static final String ASSET_ROOT = "clock_face";

    private ClockFaceBundleHelper() {}

    /** @return assets 子目录名，如 beadpad52 / beadpad104；未知型号返回 null */
    @Nullable
    public static String assetModelKey(@Nullable BeadPadDeviceInfo info) {
        if (info == null || info.model == null || info.model.isEmpty()) return null;
        // The key comes from the grid size suggested for the model, not from the model string
        // itself, so any model reporting 104 maps to beadpad104, and every other size returns
        // null.
        int grid = BeadPadDeviceInfo.suggestedGridSizeForModel(info.model);
        if (grid == 104) return "beadpad104";
        if (grid == 52) return "beadpad52";
        return null;
    }

    /**
     * 将 assets/clock_face/{modelKey}/*.qoi 复制到 cacheDir/clock_face_upload/
     */
    public static File prepareUploadDirectory(Context context, String modelKey) throws IOException {
        AssetManager am = context.getAssets();
        String assetDir = resolveAssetDir(am, modelKey);
        String[] assetNames = am.list(assetDir);
        if (assetNames == null || assetNames.length == 0) {
            throw new IOException("No bundled clock faces under " + assetDir);
        }

        File outDir = new File(context.getCacheDir(), "clock_face_upload");
        // Clearing first keeps faces left by an earlier call, possibly for another model, out of
        // the upload set.
        deleteRecursively(outDir);
        // mkdirs also returns false when the folder already exists, so isDirectory decides whether
        // this is a real failure.
        if (!outDir.mkdirs() && !outDir.isDirectory()) {
            throw new IOException("Cannot create clock face upload dir");
        }

        // Every required name must be found; one missing face aborts with IOException and leaves
        // the files copied so far in place.
        for (String fileName : HgmClockConstants.FACE_QOI_FILES) {
            String sourceName = findBundledSourceName(assetNames, modelKey, fileName);
            if (sourceName == null) {
                throw new IOException("Missing bundled file for " + fileName + " in " + assetDir);
            }
            // The copy is stored under the canonical name, so a prefixed asset such as
            // beadpad52a.qoi is written as a.qoi.
            copyAsset(am, assetDir + "/" + sourceName, new File(outDir, fileName));
        }
        return outDir;
    }

    /**
     * 准备 assets 内置的系统文件上传目录（QOI 表盘 + BMP 状态图标）。
     * QOI 文件名以 {@link HgmClockConstants#FACE_QOI_FILES} 为准，asset 名可带型号前缀；
     * BMP 文件名见 {@link #systemBmpFileNames(String)}。
     */
    public static File prepareSystemFilesUploadDirectory(Context context, String modelKey) throws IOException {
        File outDir = prepareUploadDirectory(context, modelKey);
        AssetManager am = context.getAssets();
        String assetDir = resolveAssetDir(am, modelKey);
        // BMP names must equal the asset names exactly; unlike the QOI faces, no model prefix is
        // stripped.
        for (String fileName : systemBmpFileNames(modelKey)) {
            String assetPath = assetDir + "/" + fileName;
            try {
                copyAsset(am, assetPath, new File(outDir, fileName));
            } catch (IOException e) {
                // Rethrown so the message names the missing file while the original error stays
                // attached as the cause.
                throw new IOException("Missing bundled file " + fileName + " in " + assetDir, e);
            }
        }
        return outDir;
    }

    /** 设备端状态图标固定文件名。 */
    public static String[] systemBmpFileNames(String modelKey) {
        // Only the two keys that assetModelKey can return are accepted; any other key throws
        // IllegalArgumentException.
        if ("beadpad104".equals(modelKey)) return new String[]{"bt_ic104.bmp", "map104.bmp"};
        if ("beadpad52".equals(modelKey)) return new String[]{"bt_ic52.bmp", "map52.bmp"};
        throw new IllegalArgumentException("Unsupported model key: " + modelKey);
    }

    public static String dirPathOf(File dir) {
        String path = dir.getAbsolutePath();
        // Guarantees a trailing separator, e.g. /a/b becomes /a/b/, so callers can append a file
        // name directly.
        return path.endsWith(File.separator) ? path : path + File.separator;
    }

    private static String resolveAssetDir(AssetManager am, String modelKey) throws IOException {
        String nested = ASSET_ROOT + "/" + modelKey;
        // A folder counts only if it lists at least one .qoi file, so a folder holding only BMPs
        // is passed over.
        if (directoryContainsQoi(am, nested)) return nested;
        String flat = modelKey;
        if (directoryContainsQoi(am, flat)) return flat;
        throw new IOException("No bundled clock faces under " + nested);
    }

    private static boolean directoryContainsQoi(AssetManager am, String assetDir) throws IOException {
        String[] names = am.list(assetDir);
        // A null listing is treated like an empty folder.
        if (names == null) return false;
        for (String n : names) {
            if (n.toLowerCase(Locale.US).endsWith(".qoi")) return true;
        }
        return false;
    }

    @Nullable
    private static String findBundledSourceName(String[] assetNames, String modelKey, String targetFile) {
        for (String n : assetNames) {
            if (!n.toLowerCase(Locale.US).endsWith(".qoi")) continue;
            // Both the prefix and the name are compared ignoring case: with modelKey beadpad52,
            // BeadPad52A.QOI strips to A.QOI, which equals the target a.qoi. An unprefixed a.qoi
            // also matches, and the first hit in listing order wins.
            if (targetFile.equalsIgnoreCase(stripModelPrefix(n, modelKey))) return n;
        }
        return null;
    }

    private static String stripModelPrefix(String name, String modelKey) {
        // regionMatches with ignoreCase true compares only the first modelKey.length() characters;
        // a name shorter than the key fails the match and is returned unchanged.
        if (name.regionMatches(true, 0, modelKey, 0, modelKey.length())) {
            return name.substring(modelKey.length());
        }
        return name;
    }

    private static void copyAsset(AssetManager am, String assetPath, File dest) throws IOException {
        try (InputStream in = am.open(assetPath);
             FileOutputStream out = new FileOutputStream(dest, false)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    private static void deleteRecursively(File dir) {
        if (!dir.exists()) return;
        // Children are deleted before their parent because File.delete fails on a non-empty
        // directory.
        if (dir.isDirectory()) {
            File[] kids = dir.listFiles();
            if (kids != null) {
                for (File k : kids) deleteRecursively(k);
            }
        }
        //noinspection ResultOfMethodCallIgnored
        dir.delete();
    }
}
