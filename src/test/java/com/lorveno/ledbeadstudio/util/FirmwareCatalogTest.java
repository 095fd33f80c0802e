/*
 * Checks that FirmwareCatalog compares dotted versions part by part as numbers, and that it turns
 * a device's model, hardware version and firmware version into an update status. The second test
 * changes one BeadPadDeviceInfo step by step, so each assertion depends on the changes before it.
 */
package com.lorveno.ledbeadstudio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lorveno.ledbeadstudio.ble.BeadPadDeviceInfo;

import org.junit.Test;

public class FirmwareCatalogTest {

    @Test
    public void versionsCompareNumericallyPartByPart() {
        assertEquals(0, FirmwareCatalog.compareVersion("1.2", "1.2.0"));
        // 10 ranks above 9 here, though "10" sorts below "9" as text.
        assertEquals(1, FirmwareCatalog.compareVersion("1.2.10", "1.2.9"));
        assertEquals(-1, FirmwareCatalog.compareVersion("V1.2-3", "1.2.4"));
        assertEquals(0, FirmwareCatalog.compareVersion(null, ""));
    }

    @Test
    public void deviceInfoIsCheckedAgainstItsModelsEntry() {
        // Spaces around the model and letter case are ignored in the lookup.
        assertEquals("LBP104_26V11_update_data.bin",
                FirmwareCatalog.entryForModel(" beadpad104 ", "26v11").fileName);
        assertNull(FirmwareCatalog.entryForModel("BeadPad52", ""));

        BeadPadDeviceInfo info = BeadPadDeviceInfo.fromPayload("BeadPad52|26V10|1.0.0");
        assertEquals(FirmwareUpdateStatus.UPDATE_AVAILABLE,
                FirmwareCatalog.checkUpdateForDeviceInfo(info).status);
        // A firmware of 1.2.1 counts as the latest for the BeadPad52 / 26V10 entry.
        info.firmwareVersion = "1.2.1";
        assertEquals(FirmwareUpdateStatus.ALREADY_LATEST,
                FirmwareCatalog.checkUpdateForDeviceInfo(info).status);
        info.model = "BeadPad32";
        assertEquals(FirmwareUpdateStatus.UNSUPPORTED_DEVICE,
                FirmwareCatalog.checkUpdateForDeviceInfo(info).status);
        // A null device info gives UNKNOWN, not UNSUPPORTED_DEVICE.
        assertEquals(FirmwareUpdateStatus.UNKNOWN,
                FirmwareCatalog.checkUpdateForDeviceInfo(null).status);
    }
}
