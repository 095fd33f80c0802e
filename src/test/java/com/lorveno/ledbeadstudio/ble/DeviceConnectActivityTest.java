/*
 * Drives DeviceConnectActivity under Robolectric with two BeadPadStandIn devices in range,
 * "BeadPad52" and "Speaker 9". The tests check that the list shows only the pad and that switching
 * its row on connects, reads device info and saves the device. They also check that switching off,
 * cancelling, leaving the screen, a lost link and refused permissions each end without a
 * connection. Connection state lives in the static BleConnectionHolder and in BleDevicePrefs, so
 * the tests read results there. Attempts finish asynchronously, so the tests poll with idleUntil.
 */
package com.lorveno.ledbeadstudio.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** DeviceConnectActivity as Home's link button starts it, against BeadPad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConnectActivityTest {

    /**
     * These are granted before the activity starts, so its resume goes straight to scanning.
     */
    private static final String[] BLE_PERMISSIONS = {Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();
    private BeadPadStandIn pad;
    private BeadPadStandIn speaker;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.uninstall();
            speaker.uninstall();
        }
    }

    /**
     * Kept so tests can reach the same activity later or drive it through pause, stop and destroy.
     */
    private ActivityController<DeviceConnectActivity> screen;

    private DeviceConnectActivity start() {
        // setup() takes the activity through create, start and resume before it returns.
        screen = Robolectric.buildActivity(DeviceConnectActivity.class,
                new Intent(app, DeviceConnectActivity.class)).setup();
        return screen.get();
    }

    /** Pads in range, permissions held, location on; the screen starts and scans on resume. */
    private RecyclerView scanWithPads() {
        shadowOf(app).grantPermissions(BLE_PERMISSIONS);
        shadowOf(app.getSystemService(LocationManager.class))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        pad = BeadPadStandIn.install("BeadPad52");
        speaker = BeadPadStandIn.install("Speaker 9");
        return start().findViewById(R.id.recycler_devices);
    }

    private static CompoundButton rowSwitch(RecyclerView list) {
        // A RecyclerView makes no row views until it is measured and laid out, so this forces a
        // 1080 by 1920 layout before the first row is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0).findViewById(R.id.switch_connect);
    }

    /**
     * Each round idles the main looper and sleeps 5 ms, until done holds or 500 rounds pass (about
     * 2.5 s plus idling). It never fails on timeout, so callers assert afterwards, and waiting on
     * a condition that should stay false uses the whole budget.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    @Test
    public void scanListsOnlyBeadPadsAndSwitchOnConnectsAndReadsDeviceInfo() throws Exception {
        RecyclerView list = scanWithPads();

        // Two devices are installed but only one row appears, so the speaker is filtered out.
        assertEquals(1, list.getAdapter().getItemCount());
        CompoundButton connect = rowSwitch(list);
        assertEquals("BeadPad52", ((TextView) list.getChildAt(0).findViewById(R.id.tv_device_name))
                .getText().toString());

        connect.performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Connecting to BeadPad52…", ((TextView) progress.findViewById(R.id.tv_progress_message))
                .getText().toString());
        // Device info arrives after the link is up, so waiting for it also covers the link being
        // ready.
        idleUntil(() -> BleConnectionHolder.getDeviceInfo() != null);

        // The attempt has finished by now, so the progress dialog is closed and the pad's address
        // is both the connected MAC and the saved one.
        assertFalse(progress.isShowing());
        assertTrue(BleConnectionHolder.isComuReady());
        assertEquals(pad.address(), BleConnectionHolder.getConnectedMac());
        BleDevicePrefs.SavedDevice saved = BleDevicePrefs.load(app);
        assertEquals(pad.address(), saved.mac);
        assertEquals("BeadPad52", saved.name);
        assertTrue(saved.connected);
        BeadPadDeviceInfo info = BleConnectionHolder.getDeviceInfo();
        assertEquals("BeadPad52", info.model);
        assertEquals("26V10", info.hardwareVersion);
        assertEquals("1.0.0", info.firmwareVersion);
        // rowSwitch lays the list out again, so this reads the row as it is currently bound.
        assertTrue(rowSwitch(list).isChecked());
    }

    @Test
    public void switchOffClosesTheLinkAndSavesDisconnected() throws Exception {
        RecyclerView list = scanWithPads();
        rowSwitch(list).performClick();
        // Waits until the link is ready before switching off, so the second click tests a
        // disconnect and not a cancel.
        idleUntil(BleConnectionHolder::isComuReady);
        assertTrue(BleConnectionHolder.isComuReady());

        rowSwitch(list).performClick();
        // Unlike connecting, the disconnect is checked after one main-looper idle, with no
        // polling.
        ShadowLooper.idleMainLooper();

        assertFalse(BleConnectionHolder.isConnected());
        assertFalse(BleConnectionHolder.isComuReady());
        // The device stays saved under the same address and is only marked as not connected.
        BleDevicePrefs.SavedDevice saved = BleDevicePrefs.load(app);
        assertEquals(pad.address(), saved.mac);
        assertFalse(saved.connected);
        assertFalse(rowSwitch(list).isChecked());
    }

    @Test
    public void refusedPermissionEndsInGoToSettingsDialog() {
        // No permissions are granted here, so refresh has to ask for them.
        DeviceConnectActivity activity = start();
        activity.findViewById(R.id.btn_refresh).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(request);
        // Every requested permission is denied, whatever the activity asked for.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.permission_ble_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Clears earlier started activities so the next one read is the one the dialog's button
        // starts.
        shadowOf(activity).clearNextStartedActivities();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens on this app's own details page.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void cancelledOrLeftAttemptIsClosedAndNeverConnects() throws Exception {
        RecyclerView list = scanWithPads();
        rowSwitch(list).performClick();
        // Cancel is pressed on the connecting dialog right after the switch.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // isConnected should stay false, so this waits out the full polling budget, which gives a
        // wrongly continuing attempt time to connect.
        idleUntil(BleConnectionHolder::isConnected);

        assertFalse(pad.linkUp());
        assertFalse(BleConnectionHolder.isConnected());
        assertFalse(rowSwitch(list).isChecked());
        // The scanning spinner is hidden after the cancel.
        assertEquals(View.GONE, screen.get().findViewById(R.id.progress_scanning).getVisibility());

        // The switch answers again; leaving the screen mid-attempt closes that attempt too.
        rowSwitch(list).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tears the activity down while its second attempt is still showing progress.
        screen.pause().stop().destroy();
        idleUntil(BleConnectionHolder::isConnected);
        assertFalse(pad.linkUp());
        assertFalse(BleConnectionHolder.isConnected());
    }

    @Test
    public void linkLostDuringAnAttemptClosesItAndItsLateSuccessIsIgnored() throws Exception {
        RecyclerView list = scanWithPads();
        // A held link drops (HGMBleUart reports it) just as the row is switched on.
        pad.connectApp(app);
        BleConnectionHolder.onLinkLost();
        rowSwitch(list).performClick();
        // Waits the whole budget, because a connect that should not happen would show up during
        // it.
        idleUntil(BleConnectionHolder::isConnected);
        assertFalse(pad.linkUp());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Calls the success callback by hand, as a late finish of the closed attempt would.
        screen.get().bleConnectFinish();
        ShadowLooper.idleMainLooper();
        assertFalse(BleConnectionHolder.isConnected());
        // The ignored finish leaves the list unchanged.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
