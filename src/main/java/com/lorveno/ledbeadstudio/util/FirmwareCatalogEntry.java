/*
 * Immutable catalog record holding the model and hardware version it applies to, the asset file
 * name that FirmwareHelper looks up, and the version compared against the device's reported
 * firmware.
 */
package com.lorveno.ledbeadstudio.util;

/** 固件目录条目（与设备型号 + 硬件版本绑定）；hardwareVersion 为 "*" 时表示不限硬件 */
public final class FirmwareCatalogEntry {
    public final String model;
    public final String hardwareVersion;
    public final String fileName;
    public final String latestVersion;

    public FirmwareCatalogEntry(String model, String hardwareVersion,
                                String fileName, String latestVersion) {
        this.model = model;
        this.hardwareVersion = hardwareVersion;
        this.fileName = fileName;
        this.latestVersion = latestVersion;
    }
}
