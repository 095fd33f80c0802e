/*
 * Holds one process-wide BLE session in static fields: the UART link, the protocol object built on
 * it, the connected device's MAC and name, and the device info read after connecting. setConnected
 * stores the link, records it in BleDevicePrefs, builds the protocol layer and starts a background
 * info read. onLinkLost, disconnect and clear each tear the session down and update or wipe the
 * saved device. Only onLinkLost notifies the registered listeners, and it does so on the main
 * thread.
 */
package com.lorveno.ledbeadstudio.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorveno.ledbeadstudio.comu.HGMBleUart;
import com.lorveno.ledbeadstudio.comu.HGMSerialComu;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * BLE 连接 + 协议层 SerialComu 的进程内单例。
 *
 * <p>连接建立后自动创建 {@link HGMSerialComu}，并在后台线程读取设备信息。</p>
 */
public class BleConnectionHolder {

    private static final String TAG = "BleConnectionHolder";

    private static HGMBleUart bleUart;
    private static HGMSerialComu serialComu;
    private static String connectedMac;
    private static String connectedName;
    /**
     * Set in setConnected and read by onLinkLost's posted task; if setConnected never ran it stays
     * null and that prefs update is skipped.
     */
    private static Context appContext;
    private static BeadPadDeviceInfo deviceInfo;
    /** 协议层已初始化，见 isComuReady */
    private static boolean comuReady;

    /**
     * Copy-on-write, so listeners can be added or removed while onLinkLost iterates them on the
     * main thread.
     */
    private static final List<Runnable> linkListeners = new CopyOnWriteArrayList<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HGMBleUart getBleUart() { return bleUart; }

    public static HGMSerialComu getSerialComu() { return serialComu; }

    public static BeadPadDeviceInfo getDeviceInfo() { return deviceInfo; }

    public static String getConnectedMac() { return connectedMac; }

    /**
     * True once a link is stored; isComuReady is the stricter check that the protocol layer exists
     * too.
     */
    public static boolean isConnected() {
        return bleUart != null && connectedMac != null;
    }

    /**
     * BLE 已连接且 SerialComu 初始化完成。
     */
    public static boolean isComuReady() {
        return comuReady && serialComu != null;
    }

    /**
     * 优先用设备型号推荐板面，否则用 {@code fallbackGrid}。
     */
    public static int suggestedGridSize(int fallbackGrid) {
        BeadPadDeviceInfo info = deviceInfo;
        if (info != null) {
            int fromModel = BeadPadDeviceInfo.suggestedGridSizeForModel(info.model);
            if (fromModel > 0) {
                return fromModel;
            }
        }
        return fallbackGrid;
    }

    /** 协议层未就绪时默认 52；否则按设备型号推荐板面。 */
    public static int defaultBoardSizeSelection() {
        // Also gives 52 when ready but the info read has not finished, since suggestedGridSize
        // then falls back; a device reporting "BeadPad78" gives 78 once its info arrives.
        if (!isComuReady()) {
            return 52;
        }
        return suggestedGridSize(52);
    }

    public static void addLinkListener(Runnable runnable) {
        linkListeners.add(runnable);
    }

    public static void removeLinkListener(Runnable runnable) {
        linkListeners.remove(runnable);
    }

    public static void setConnected(Context context, HGMBleUart uart, String mac, String name) {
        appContext = context.getApplicationContext();
        bleUart = uart;
        connectedMac = mac;
        connectedName = name;
        BleDevicePrefs.saveConnected(context, mac, name);
        // setupComu must run first, because fetchDeviceInfoAsync does nothing unless the protocol
        // layer is ready.
        setupComu();
        fetchDeviceInfoAsync();
    }

    /**
     * 链路异常断开：清除会话，将上次设备记为未连接并通知监听者。
     */
    public static void onLinkLost() {
        // Returns early once torn down, so a repeated loss report notifies listeners only once per
        // session.
        if (bleUart == null && connectedMac == null) {
            return;
        }
        // Session values are captured before they are cleared, so the posted task still knows
        // which link to close and which device to record; the saved name falls back to the MAC.
        final HGMBleUart uartToClose = bleUart;
        final String mac = connectedMac;
        final String name = connectedName;
        final String savedName = name != null ? name : mac;

        tearDownComu();
        bleUart = null;
        connectedMac = null;
        connectedName = null;

        // Closing, the prefs write and the listener calls run later on the main thread, while the
        // fields above are already cleared for any other caller.
        mainHandler.post(() -> {
            if (uartToClose != null) {
                uartToClose.close();
            }
            Context context = appContext;
            if (context != null && mac != null) {
                BleDevicePrefs.saveDisconnected(context, mac, savedName);
            }
            for (Runnable listener : linkListeners) {
                listener.run();
            }
        });
    }

    /**
     * Unlike onLinkLost, this closes the link at once on the calling thread, records the caller's
     * MAC and name, and notifies no listeners.
     */
    public static void disconnect(Context context, String currentMac, String savedName) {
        tearDownComu();
        HGMBleUart uart = bleUart;
        if (uart != null) {
            uart.close();
        }
        bleUart = null;
        connectedMac = null;
        connectedName = null;
        BleDevicePrefs.saveDisconnected(context, currentMac, savedName);
    }

    /**
     * Like disconnect, but the saved device is wiped instead of being marked disconnected.
     */
    public static void clear(Context context) {
        tearDownComu();
        HGMBleUart uart = bleUart;
        if (uart != null) {
            uart.close();
        }
        bleUart = null;
        connectedMac = null;
        connectedName = null;
        BleDevicePrefs.clear(context);
    }

    private static void setupComu() {
        // Drops any earlier protocol object first; comuReady is set only after the new one is
        // wired to the UART and switched to BLE.
        tearDownComu();
        if (bleUart == null) {
            return;
        }

        serialComu = new HGMSerialComu();
        serialComu.initBleUartInterface(bleUart);
        serialComu.selectInterfaceBle();

        comuReady = true;
    }

    private static void fetchDeviceInfoAsync() {
        if (!isComuReady()) {
            return;
        }
        final HGMSerialComu comu = serialComu;
        new Thread(() -> {
            BeadPadDeviceInfo info = comu.readDeviceInfo();
            // The result is discarded if the protocol layer was torn down or replaced by a new
            // session during the read.
            if (info != null && isComuReady() && serialComu == comu) {
                deviceInfo = info;
                Log.d(TAG, "BeadPad device info: " + info.getDisplaySummary());
            }
        }).start();
    }

    private static void tearDownComu() {
        // Clearing deviceInfo makes board-size suggestions fall back until a new read succeeds.
        comuReady = false;
        deviceInfo = null;
        serialComu = null;
    }
}
