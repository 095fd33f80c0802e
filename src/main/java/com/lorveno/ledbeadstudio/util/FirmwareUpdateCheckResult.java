/*
 * Mutable result filled by checkUpdateForDeviceInfo; entry and latestVersion stay null unless a
 * catalog entry matched.
 */
package com.lorveno.ledbeadstudio.util;

import androidx.annotation.Nullable;

public final class FirmwareUpdateCheckResult {
    public FirmwareUpdateStatus status = FirmwareUpdateStatus.UNKNOWN;
    @Nullable public FirmwareCatalogEntry entry;
    @Nullable public String currentVersion;
    @Nullable public String latestVersion;
}
