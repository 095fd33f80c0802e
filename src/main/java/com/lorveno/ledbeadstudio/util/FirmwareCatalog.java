/*
 * Maps a device's model and hardware version to a bundled firmware entry and decides whether an
 * update applies. checkUpdateForDeviceInfo calls entryForModel, then, when given a Context, checks
 * through FirmwareHelper that the firmware asset exists. Finally it compares the reported version
 * with the entry's latestVersion using compareVersion. The catalog is a fixed list built once and
 * shared by all callers.
 */
package com.lorveno.ledbeadstudio.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.ble.BeadPadDeviceInfo;

import java.util.Arrays;
import java.util.List;

public final class FirmwareCatalog {

    private static final List<FirmwareCatalogEntry> ENTRIES = Arrays.asList(
            new FirmwareCatalogEntry("BeadPad52", "26V10",
                    "LBP52_26V10_nor_update.ufw", "1.2.1"),
            new FirmwareCatalogEntry("BeadPad104", "26V11",
                    "LBP104_26V11_update_data.bin", "1.2.1")
    );

    private FirmwareCatalog() {}

    public static List<FirmwareCatalogEntry> allEntries() {
        // Returns the shared list built by Arrays.asList: set on it changes the list for every
        // caller, and add throws UnsupportedOperationException.
        return ENTRIES;
    }

    @Nullable
    public static FirmwareCatalogEntry entryForModel(@Nullable String model,
                                                     @Nullable String hardwareVersion) {
        if (model == null || model.trim().isEmpty()) return null;
        String trimmedModel = model.trim();
        String hw = hardwareVersion != null ? hardwareVersion.trim() : "";
        FirmwareCatalogEntry wildcard = null;
        for (FirmwareCatalogEntry e : ENTRIES) {
            // Models are compared trimmed and ignoring case.
            if (!e.model.equalsIgnoreCase(trimmedModel)) continue;
            // "*" matches any hardware version, but an exact match takes precedence
            if ("*".equals(e.hardwareVersion)) {
                // A later wildcard for the same model replaces an earlier one.
                wildcard = e;
                continue;
            }
            // Without a reported hardware version, only a wildcard entry can match.
            if (hw.isEmpty()) continue;
            if (e.hardwareVersion.equalsIgnoreCase(hw)) return e;
        }
        return wildcard;
    }

    public static int compareVersion(@Nullable String current, @Nullable String latest) {
        // Missing parts count as zero: v1.2 against 1.2.1 compares 1=1, then 2=2, then 0<1, giving
        // -1; 1.2.0 compares equal to 1.2.
        int[] a = versionParts(current);
        int[] b = versionParts(latest);
        int n = Math.max(a.length, b.length);
        for (int i = 0; i < n; i++) {
            int va = i < a.length ? a[i] : 0;
            int vb = i < b.length ? b[i] : 0;
            if (va < vb) return -1;
            if (va > vb) return 1;
        }
        return 0;
    }

    public static FirmwareUpdateCheckResult checkUpdateForDeviceInfo(@Nullable BeadPadDeviceInfo info) {
        // Without a Context the bundled-file check is skipped, so MISSING_FIRMWARE_FILE cannot be
        // returned on this path.
        return checkUpdateForDeviceInfo(null, info);
    }

    public static FirmwareUpdateCheckResult checkUpdateForDeviceInfo(@Nullable Context context,
                                                                     @Nullable BeadPadDeviceInfo info) {
        FirmwareUpdateCheckResult result = new FirmwareUpdateCheckResult();
        if (info == null || info.model == null || info.model.trim().isEmpty()) {
            result.status = FirmwareUpdateStatus.UNKNOWN;
            return result;
        }
        FirmwareCatalogEntry entry = entryForModel(info.model, info.hardwareVersion);
        if (entry == null) {
            result.status = FirmwareUpdateStatus.UNSUPPORTED_DEVICE;
            result.currentVersion = info.firmwareVersion;
            return result;
        }
        result.entry = entry;
        result.currentVersion = info.firmwareVersion;
        result.latestVersion = entry.latestVersion;

        // The asset check runs before any version comparison, so a missing file hides whether the
        // device is already current.
        if (context != null && !FirmwareHelper.bundledFirmwareExists(context, entry)) {
            result.status = FirmwareUpdateStatus.MISSING_FIRMWARE_FILE;
            return result;
        }
        // A device that reports no version is always offered the update.
        if (info.firmwareVersion == null || info.firmwareVersion.trim().isEmpty()) {
            result.status = FirmwareUpdateStatus.UPDATE_AVAILABLE;
            return result;
        }
        if (compareVersion(info.firmwareVersion, entry.latestVersion) < 0) {
            result.status = FirmwareUpdateStatus.UPDATE_AVAILABLE;
        } else {
            result.status = FirmwareUpdateStatus.ALREADY_LATEST;
        }
        return result;
    }

    private static int[] versionParts(@Nullable String version) {
        if (version == null || version.isEmpty()) return new int[0];
        String v = version.trim();
        // One leading v or V is dropped before splitting on dots, hyphens and underscores.
        if (v.startsWith("v") || v.startsWith("V")) v = v.substring(1);
        String[] tokens = v.split("[.\\-_]");
        int[] parts = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            try {
                parts[i] = Integer.parseInt(tokens[i]);
            } catch (NumberFormatException e) {
                // A non-numeric token such as 2a counts as 0, so 1.2a compares like 1.0.
                parts[i] = 0;
            }
        }
        return parts;
    }
}
