/*
 * Lists nearby BLE devices whose advertised name starts with a fixed prefix, and lets the user
 * connect or disconnect one with a switch on its row. Scans start from onResume, the refresh
 * button, the permission result and a failed connect. Each goes through the permission and
 * location checks, then prepareScanner, then restartScan, which clears the list, re-adds the
 * device BleConnectionHolder reports as connected, and arms a timeout. Only one connection attempt
 * runs at a time: connectingMac and connectingUart mark it and a modal dialog covers it. The
 * uart's callbacks, posted back to the UI thread, either hand the link to BleConnectionHolder or
 * drop it.
 */
package com.lorveno.ledbeadstudio.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.comu.HGMBleUart;
import com.lorveno.ledbeadstudio.comu.HGMBleUiInterface;
import com.lorveno.ledbeadstudio.databinding.ActivityDeviceConnectBinding;
import com.lorveno.ledbeadstudio.util.PermissionHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements HGMBleUiInterface so that the HGMBleUart created in connectDevice can report its
 * result back through bleConnectFinish and bleConnectFail.
 */
public class DeviceConnectActivity extends AppCompatActivity implements HGMBleUiInterface {

    private static final String TAG = "DeviceConnect";
    /**
     * onScanResult drops any result whose name is null or lacks this prefix.
     */
    private static final String DEVICE_NAME_PREFIX = "BeadPad";
    /**
     * Each scan is stopped by scanTimeoutRunnable this many milliseconds after it starts; the rows
     * found so far stay listed.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;
    /**
     * Used when the scanner is null, when startScan throws, and for scan failures other than
     * SCANNING_TOO_FREQUENTLY, which wait 3000 ms instead.
     */
    private static final long SCAN_RETRY_DELAY_MS = 400;
    /**
     * Connection toasts are cancelled after this long, well before Toast.LENGTH_SHORT would end
     * them.
     */
    private static final long CONNECTION_TOAST_MS = 900;

    private ActivityDeviceConnectBinding binding;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner leScanner;
    /**
     * Set only while this activity has asked the scanner to run; stopScan calls the hardware stop
     * only when it is true.
     */
    private boolean isScanning;
    /**
     * True while scanRetryRunnable is posted, so at most one retry waits at a time.
     */
    private boolean pendingScanRetry;
    /**
     * MAC of the attempt in flight, or null when none. While it is set, new toggles, scan retries
     * and the onResume scan are refused.
     */
    private String connectingMac;
    private HGMBleUart connectingUart;
    private AlertDialog connectProgressDialog;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable scanTimeoutRunnable = () -> stopScan("scan_timeout");
    /**
     * The flag is cleared before restarting so that a failure inside restartScan can post a fresh
     * retry.
     */
    private final Runnable scanRetryRunnable = () -> {
        pendingScanRetry = false;
        restartScan("scan_retry");
    };

    /**
     * Keyed by MAC. LinkedHashMap keeps rows in first-seen order, and a put for an existing key
     * keeps that row's position.
     */
    private final Map<String, BleDeviceItem> deviceMap = new LinkedHashMap<>();
    private Toast activeConnectionToast;
    /**
     * Lets showBriefConnectionToast cut its toast short after CONNECTION_TOAST_MS.
     */
    private final Runnable dismissConnectionToastRunnable = () -> {
        if (activeConnectionToast != null) {
            activeConnectionToast.cancel();
            activeConnectionToast = null;
        }
    };
    /**
     * Registered with BleConnectionHolder only between onResume and onPause. On link loss it marks
     * every row disconnected and drops any in-flight attempt, closing its uart and dialog.
     */
    private final Runnable linkLostUiRunnable = () -> {
        for (BleDeviceItem item : deviceMap.values()) {
            item.connected = false;
        }
        if (connectingUart != null) {
            connectingUart.close();
        }
        connectingMac = null;
        connectingUart = null;
        dismissConnectProgressDialog();
        refreshList();
        updateScanProgressVisibility();
    };
    private BleDeviceAdapter adapter;

    /**
     * Registered in a field initializer because registerForActivityResult must run before the
     * activity is started. If permission is granted but location is off, nothing is scanned or
     * shown here.
     */
    private final ActivityResultLauncher<String[]> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                    result -> {
                        if (hasBlePermission() && isLocationEnabled()) {
                            startScan("permissionGranted");
                        } else if (!hasBlePermission()) {
                            PermissionHelper.onPermissionsDenied(this, R.string.permission_ble_message,
                                    PermissionHelper.getMissingBlePermissionNames(this));
                        }
                    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityDeviceConnectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Colours the status bar, and setAppearanceLightStatusBars(false) gives it light icons.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.gradient_start));
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(getWindow(), binding.getRoot());
        controller.setAppearanceLightStatusBars(false);

        // EdgeToEdge draws content behind the system bars, so the root is padded by their insets.
        ViewCompat.setOnApplyWindowInsetsListener(binding.main, (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // The adapter may stay null here; prepareScanner repeats the lookup before each scan.
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        // Row switch toggles arrive in onSwitchChanged with the row's item and its new state.
        adapter = new BleDeviceAdapter(this::onSwitchChanged);
        binding.recyclerDevices.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerDevices.setAdapter(adapter);

        binding.btnBack.setOnClickListener(v -> finish());
        // Only this path passes forcePrompt true, so the permission dialog is launched by a user
        // tap. onResume and bleConnectFail return quietly when permission is missing.
        binding.btnRefresh.setOnClickListener(v -> ensurePermissionAndScan(true, "btnRefresh"));
        // Shows the held link as a connected row before any scan result arrives.
        restoreConnectedDeviceIfAny();
        Log.d(TAG, "onCreate: " + scanState());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + scanState());
        BleConnectionHolder.addLinkListener(linkLostUiRunnable);
        // restartScan clears deviceMap, which would drop the row being connected, so no scan
        // starts while an attempt is running.
        if (connectingMac != null) {
            return;
        }
        ensurePermissionAndScan(false, "onResume");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause: " + scanState());
        BleConnectionHolder.removeLinkListener(linkLostUiRunnable);
        // The retry is cancelled before the scan stops, so a posted retry cannot restart scanning
        // while the screen is paused.
        cancelScanRetry("onPause");
        stopScan("onPause");
        super.onPause();
    }

    /**
     * The checks run in order: permission, then location services, then the scan. With permission
     * missing and forcePrompt false, nothing happens and no toast is shown.
     */
    private void ensurePermissionAndScan(boolean forcePrompt, String source) {
        if (!hasBlePermission()) {
            if (forcePrompt) {
                String[] missing = PermissionHelper.getMissingBlePermissionNames(this);
                // The launcher is started only when some permission name is actually missing.
                if (missing.length > 0) {
                    permissionLauncher.launch(missing);
                }
            }
            return;
        }
        if (!isLocationEnabled()) {
            Toast.makeText(this, "请开启手机定位服务后再扫描", Toast.LENGTH_LONG).show();
            // Opens the system location settings; on return, onResume runs this check again.
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            return;
        }
        startScan(source);
    }

    /**
     * Returns true only when an enabled adapter and a non-null LE scanner are both available. A
     * disabled or missing adapter shows a toast and schedules no retry; a null scanner schedules
     * one.
     */
    private boolean prepareScanner(String source) {
        if (bluetoothAdapter == null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Toast.makeText(this, "请先开启蓝牙", Toast.LENGTH_SHORT).show();
            return false;
        }
        leScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (leScanner == null) {
            scheduleScanRetry("leScanner_null", SCAN_RETRY_DELAY_MS);
            return false;
        }
        return true;
    }

    private void scheduleScanRetry(String reason, long delayMs) {
        // While an attempt runs, no retry is scheduled; if the attempt fails, bleConnectFail
        // starts its own rescan.
        if (pendingScanRetry || connectingMac != null) {
            return;
        }
        pendingScanRetry = true;
        Log.d(TAG, "scheduleScanRetry: in " + delayMs + "ms reason=" + reason);
        // The spinner turns on because pendingScanRetry now counts as busy.
        updateScanProgressVisibility();
        mainHandler.postDelayed(scanRetryRunnable, delayMs);
    }

    private void cancelScanRetry(String reason) {
        // Safe to call when nothing is posted: the flag is cleared and removeCallbacks does
        // nothing.
        pendingScanRetry = false;
        mainHandler.removeCallbacks(scanRetryRunnable);
        updateScanProgressVisibility();
    }

    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Either the GPS or the network provider being on counts as location enabled.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    private boolean hasBlePermission() {
        // On API 31 and up both BLUETOOTH_SCAN and BLUETOOTH_CONNECT must be granted; below that
        // they count as granted. Fine location is required at every API level.
        boolean scanOk = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED);
        boolean locationOk = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        return scanOk && locationOk;
    }

    private void startScan(String reason) {
        if (!prepareScanner("startScan:" + reason)) {
            return;
        }
        restartScan(reason);
    }

    private void restartScan(String reason) {
        if (!prepareScanner("restartScan:" + reason)) {
            return;
        }
        // Any running scan is stopped first, so startScan is never issued for a callback that is
        // already registered.
        stopScan("restartScan:" + reason);
        cancelScanRetry("restartScan:" + reason);
        // The list is rebuilt from scratch for each scan, apart from the held connection, which is
        // re-added at once.
        deviceMap.clear();
        restoreConnectedDeviceIfAny();

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
        // isScanning is set before the call and reset if startScan throws; that failure then
        // retries after SCAN_RETRY_DELAY_MS.
        isScanning = true;
        pendingScanRetry = false;
        try {
            // A null filter list reports every advertiser; filtering by name happens in
            // onScanResult.
            leScanner.startScan(null, settings, scanCallback);
            Log.i(TAG, "restartScan: startScan requested caller=" + reason);
        } catch (Exception e) {
            Log.e(TAG, "restartScan: startScan threw caller=" + reason, e);
            isScanning = false;
            scheduleScanRetry("startScan_exception", SCAN_RETRY_DELAY_MS);
            return;
        }
        // Any earlier timeout is removed so only one is pending. For example, a refresh 2 s into a
        // scan makes it stop 5 s after the refresh.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        mainHandler.postDelayed(scanTimeoutRunnable, SCAN_TIMEOUT_MS);
        updateScanProgressVisibility();
    }

    private void restoreConnectedDeviceIfAny() {
        if (!BleConnectionHolder.isConnected()) {
            return;
        }
        String mac = BleConnectionHolder.getConnectedMac();
        // The row is marked connected and named from saved prefs, or shown by its MAC when no
        // matching name is saved.
        addOrUpdateDevice(mac, getSavedName(mac), true);
    }

    private void addOrUpdateDevice(String mac, String name, boolean connected) {
        BleDeviceItem item = deviceMap.get(mac);
        // A new row starts with RSSI 0. An existing row keeps its RSSI and position, while its
        // name and connected flag are overwritten.
        if (item == null) {
            item = new BleDeviceItem(name, mac, 0);
            deviceMap.put(mac, item);
        }
        item.name = name;
        item.connected = connected;
        refreshList();
    }

    private String getSavedName(String mac) {
        BleDevicePrefs.SavedDevice saved = BleDevicePrefs.load(this);
        // The saved device counts only when its MAC equals the one asked for; otherwise the MAC
        // itself is the name.
        if (saved != null && mac.equals(saved.mac)) {
            return saved.name;
        }
        return mac;
    }

    private void stopScan(String reason) {
        // The timeout is removed even when no scan is running, so a stale timeout cannot fire
        // later.
        mainHandler.removeCallbacks(scanTimeoutRunnable);
        boolean wasScanning = isScanning;
        boolean stopped = false;
        // The hardware stop is skipped when this activity never started a scan, and any exception
        // from it is swallowed. isScanning is cleared either way.
        if (leScanner != null && wasScanning) {
            try {
                leScanner.stopScan(scanCallback);
                stopped = true;
            } catch (Exception ignored) {
            }
        }
        isScanning = false;
        updateScanProgressVisibility();
        Log.d(TAG, "stopScan: reason=" + reason + " wasScanning=" + wasScanning
                + " hardwareStop=" + stopped + " listSize=" + deviceMap.size());
    }

    private String scanState() {
        // Snapshot of the scan and connection fields, used only in log lines.
        return "{isScanning=" + isScanning + " pendingScanRetry=" + pendingScanRetry
                + " connectingMac=" + connectingMac + " listSize=" + deviceMap.size()
                + " holderConnected=" + BleConnectionHolder.isConnected() + "}";
    }

    /**
     * Used only for log lines.
     */
    private static String scanFailReason(int errorCode) {
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                return "ALREADY_STARTED";
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return "APPLICATION_REGISTRATION_FAILED";
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                return "FEATURE_UNSUPPORTED";
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                return "INTERNAL_ERROR";
            case ScanCallback.SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES:
                return "OUT_OF_HARDWARE_RESOURCES";
            case ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY:
                return "SCANNING_TOO_FREQUENTLY";
            default:
                return "UNKNOWN";
        }
    }

    private void updateScanProgressVisibility() {
        // binding is null only before onCreate assigns it.
        if (binding == null) {
            return;
        }
        // For example, with no scan running but an attempt pending, the spinner stays visible
        // until the attempt ends.
        boolean busy = isScanning || connectingMac != null || pendingScanRetry;
        binding.progressScanning.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private void refreshList() {
        // A new list instance is passed each time, but its items are the same objects held in
        // deviceMap, which other code changes in place.
        List<BleDeviceItem> list = new ArrayList<>(deviceMap.values());
        adapter.submitList(list);
    }

    private void onSwitchChanged(BleDeviceItem item, boolean isOn) {
        // Toggles are refused while an attempt runs; the list is resubmitted from deviceMap, whose
        // connected flags the toggle did not change.
        if (connectingMac != null) {
            refreshList();
            return;
        }
        if (isOn) {
            connectDevice(item);
        } else {
            disconnectDevice(item);
        }
    }

    private void connectDevice(BleDeviceItem item) {
        // Scanning stops before connecting, and a link to a different device is cleared first, so
        // only one device is held.
        stopScan("connect_device");
        if (BleConnectionHolder.isConnected()
                && !item.mac.equals(BleConnectionHolder.getConnectedMac())) {
            BleConnectionHolder.clear(this);
        }
        connectingMac = item.mac;
        // The row is marked on at once so its switch stays on while the attempt runs.
        item.connected = true;

        connectingUart = new HGMBleUart();
        connectingUart.setBleUiInterface(this);
        // Init must run before ConnectDevice. The dialog and the list update come first so the UI
        // is already in place when the attempt starts.
        connectingUart.Init(bluetoothAdapter, this, item.mac);

        showConnectProgressDialog(item.name);
        refreshList();
        connectingUart.ConnectDevice();
        updateScanProgressVisibility();
    }

    private void showConnectProgressDialog(String deviceName) {
        dismissConnectProgressDialog();
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_ble_connect_progress, null, false);
        TextView message = dialogView.findViewById(R.id.tv_progress_message);
        // A null name shows as an empty string in the message.
        String name = deviceName != null ? deviceName : "";
        message.setText(getString(R.string.device_connect_in_progress, name));
        // Cancel drops the attempt the way switching its row off does.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            // If connectingMac is already null, deviceMap.get(null) finds no row and only the
            // dialog closes.
            BleDeviceItem item = deviceMap.get(connectingMac);
            if (item != null) {
                disconnectDevice(item);
            } else {
                dismissConnectProgressDialog();
            }
        });

        // Not cancelable, so Back and outside taps leave it open; only its cancel button, a result
        // or link loss closes it.
        connectProgressDialog = new AlertDialog.Builder(this)
                .setView(dialogView)
                .setCancelable(false)
                .create();
        connectProgressDialog.show();
    }

    private void dismissConnectProgressDialog() {
        if (connectProgressDialog != null && connectProgressDialog.isShowing()) {
            connectProgressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later show starts fresh.
        connectProgressDialog = null;
    }

    private void showBriefConnectionToast(String message) {
        // Any earlier toast and its pending dismiss are dropped first, so the new one gets the
        // full CONNECTION_TOAST_MS.
        mainHandler.removeCallbacks(dismissConnectionToastRunnable);
        if (activeConnectionToast != null) {
            activeConnectionToast.cancel();
        }
        activeConnectionToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        activeConnectionToast.show();
        mainHandler.postDelayed(dismissConnectionToastRunnable, CONNECTION_TOAST_MS);
    }

    private void dismissConnectionToast() {
        mainHandler.removeCallbacks(dismissConnectionToastRunnable);
        if (activeConnectionToast != null) {
            activeConnectionToast.cancel();
            activeConnectionToast = null;
        }
    }

    private void disconnectDevice(BleDeviceItem item) {
        Log.i(TAG, "disconnectDevice: mac=" + item.mac);
        // Handles two cases. For the held link, BleConnectionHolder disconnects it. For the
        // in-flight attempt, its uart is closed and its state is cleared. For any other row, only
        // the switch is turned off.
        if (BleConnectionHolder.getConnectedMac() != null
                && BleConnectionHolder.getConnectedMac().equals(item.mac)) {
            BleConnectionHolder.disconnect(this, item.mac, item.name);
        } else if (connectingMac != null && connectingMac.equals(item.mac)) {
            if (connectingUart != null) {
                connectingUart.close();
            }
            connectingMac = null;
            connectingUart = null;
            dismissConnectProgressDialog();
            updateScanProgressVisibility();
        }
        item.connected = false;
        refreshList();
    }

    @Override
    public void bleConnectFinish() {
        // Posted to the UI thread. connectingMac is read before it is cleared, and the name falls
        // back to the MAC if the row is gone. A result for an attempt already dropped (cancelled,
        // link lost, screen destroyed) is ignored; its uart was closed then.
        runOnUiThread(() -> {
            if (connectingMac == null) {
                return;
            }
            BleDeviceItem current = deviceMap.get(connectingMac);
            String name = current != null ? current.name : connectingMac;
            // The uart passes to BleConnectionHolder here. The fields are nulled right after, so
            // onDestroy and linkLostUiRunnable no longer close it as an attempt.
            BleConnectionHolder.setConnected(
                    this, connectingUart, connectingMac, name);
            addOrUpdateDevice(connectingMac, name, true);
            connectingMac = null;
            connectingUart = null;
            dismissConnectProgressDialog();
            updateScanProgressVisibility();
            showBriefConnectionToast("连接成功");
        });
    }

    @Override
    public void bleConnectFail() {
        runOnUiThread(() -> {
            // There is no dropped-attempt check here. With connectingMac null, deviceMap.get(null)
            // finds nothing and the rest resets state, shows the toast and rescans.
            BleDeviceItem item = deviceMap.get(connectingMac);
            if (item != null) {
                item.connected = false;
            }
            connectingMac = null;
            connectingUart = null;
            dismissConnectProgressDialog();
            refreshList();
            updateScanProgressVisibility();
            showBriefConnectionToast("连接失败");
            // No prompt is shown, and with connectingMac now null, scanning and retries are
            // allowed again.
            ensurePermissionAndScan(false, "bleConnectFail");
        });
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // The name in the advertisement is preferred; the device's cached name is used when
            // the record is missing or has none.
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            if (name == null) {
                name = device.getName();
            }
            Log.d(TAG, "onScanResult: name=" + name + " mac=" + device.getAddress() + " rssi=" + result.getRssi());
            if (name == null || !name.startsWith(DEVICE_NAME_PREFIX)) {
                Log.d(TAG, "onScanResult: filtered (need prefix " + DEVICE_NAME_PREFIX + ") mac=" + device.getAddress());
                return;
            }
            BleDeviceItem item = new BleDeviceItem(name, device.getAddress(), result.getRssi());
            BleDeviceItem existing = deviceMap.get(device.getAddress());
            if (existing != null) {
                // The connected flag is carried over so a new advertisement never clears a
                // connected or connecting row.
                item.connected = existing.connected;
                // Small RSSI changes only update the stored value without refreshing the list.
                if (existing.name.equals(item.name)
                        && existing.connected == item.connected
                        && Math.abs(existing.rssi - item.rssi) < 10) {
                    existing.rssi = item.rssi;
                    return;
                }
            }
            // Replacing an existing key keeps the row in its first-seen position.
            deviceMap.put(device.getAddress(), item);
            Log.i(TAG, "onScanResult: listed " + item.name + " listSize=" + deviceMap.size());
            refreshList();
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.w(TAG, "onScanFailed: code=" + errorCode + " " + scanFailReason(errorCode)
                    + " " + scanState());
            runOnUiThread(() -> {
                // The failed scan is no longer running, so its timeout is dropped and the spinner
                // updated.
                isScanning = false;
                mainHandler.removeCallbacks(scanTimeoutRunnable);
                updateScanProgressVisibility();
                // Back off longer when the system reports scanning too frequently.
                long retryDelay = errorCode == ScanCallback.SCAN_FAILED_SCANNING_TOO_FREQUENTLY
                        ? 3000 : SCAN_RETRY_DELAY_MS;
                // A retry is posted only when none is waiting and permission and location still
                // hold; scheduleScanRetry also refuses during an attempt.
                if (!pendingScanRetry && hasBlePermission() && isLocationEnabled()) {
                    scheduleScanRetry("onScanFailed", retryDelay);
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // The dialog and toast are released before the activity goes away, and the retry is
        // cancelled before the scan stops so nothing restarts it. An attempt still in flight is
        // closed, so its link does not stay open.
        if (connectingUart != null) {
            connectingUart.close();
            connectingUart = null;
            connectingMac = null;
        }
        dismissConnectProgressDialog();
        dismissConnectionToast();
        cancelScanRetry("onDestroy");
        stopScan("onDestroy");
        super.onDestroy();
    }
}
