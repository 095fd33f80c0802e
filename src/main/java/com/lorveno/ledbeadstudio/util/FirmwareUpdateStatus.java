/*
 * Outcome codes; checkUpdateForDeviceInfo sets every value except NOT_CONNECTED.
 */
package com.lorveno.ledbeadstudio.util;

/** 固件更新检测结果，见 {@link FirmwareCatalog#checkUpdateForDeviceInfo} */
public enum FirmwareUpdateStatus {
    UNKNOWN,
    NOT_CONNECTED,
    UNSUPPORTED_DEVICE,
    ALREADY_LATEST,
    UPDATE_AVAILABLE,
    MISSING_FIRMWARE_FILE
}
