/*
 * Stand-in for the BeadPad hardware (the LED bead pad the app reaches over Bluetooth LE), for tests
 * and the start example only, never part of the app. It plugs into Robolectric's Bluetooth shadows:
 * the adapter is switched on, LE scans report the pad under its name, and the BluetoothGatt the app
 * opens gets service AE30 (write AE01, notify AE02 with CCCD 2902). Bytes the app writes to AE01 are
 * rebuilt into frames (EB 90 addr cmd lenHi lenLo content crcHi crcLo, CRC-16/CCITT-FALSE over
 * header and content), and every request is answered on AE02 with cmd|0x80 (ACK) or cmd|0xC0 (NAK)
 * from the pad's own state: brightness, rotation, display power, time text, clock face, face
 * styles, clock mode, play state, and the files uploaded to it. Device info (0x16) answers
 * "name|hardwareVersion|firmwareVersion", as given to install (26V10 / 1.0.0 unless given). So
 * the app's own link code (HGMBleUart, HGMSerialComu, BleConnectionHolder) runs unchanged
 * against it.
 */
package com.lorveno.ledbeadstudio.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothStatusCodes;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.comu.HGMBleUart;
import com.lorveno.ledbeadstudio.comu.HGMBleUiInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

public final class BeadPadStandIn {

    private static final UUID SERVICE = UUID.fromString("0000AE30-0000-1000-8000-00805F9B34FB");
    private static final UUID WRITE = UUID.fromString("0000AE01-0000-1000-8000-00805F9B34FB");
    private static final UUID NOTIFY = UUID.fromString("0000AE02-0000-1000-8000-00805F9B34FB");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");
    private static final int ACK = 0x80;
    private static final int NAK = 0xC0;

    private final String name;
    private final String hardwareVersion;
    private final String firmwareVersion;
    private final String address;
    private final BluetoothDevice device;
    private final ScanResult advert;
    private final BluetoothGattCharacteristic notifyChar;
    private final BluetoothGattService service;
    private boolean inRange = true;

    // link
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private boolean notifying;
    private int maxMtu = 247;
    private int mtu = 23;
    private final ByteArrayOutputStream rx = new ByteArrayOutputStream();

    // pad state
    private int brightness = 50;
    private int rotation;
    private boolean displayOn = true;
    private boolean playing = true;
    private boolean clockMode;
    private String timeText = "2026-01-01 00:00:00";
    private int clockFace;
    private final int[][] faceStyles = new int[4][4];
    private final Map<String, byte[]> files = new HashMap<>();
    private String uploadName;
    private long uploadLen;
    private int nextSeq;
    private final ByteArrayOutputStream upload = new ByteArrayOutputStream();

    // request log
    private final List<Integer> commands = new ArrayList<>();
    private final List<byte[]> contents = new ArrayList<>();
    private int[] awaited = new int[256];
    private final Map<Integer, byte[]> lastContent = new HashMap<>();
    private final Map<Integer, Integer> nakNext = new HashMap<>();
    private final Set<Integer> corruptNext = new HashSet<>();

    private BeadPadStandIn(String name, String hardwareVersion, String firmwareVersion) {
        this.name = name;
        this.hardwareVersion = hardwareVersion;
        this.firmwareVersion = firmwareVersion;
        int h = name.hashCode();
        address = String.format("C0:FF:EE:%02X:%02X:%02X", (h >> 16) & 0xFF, (h >> 8) & 0xFF, h & 0xFF);
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGatt);
        // Advertising data: flags, complete local name, 16-bit service UUID AE30.
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream adv = new ByteArrayOutputStream();
        adv.write(new byte[]{2, 0x01, 0x06, (byte) (n.length + 1), 0x09}, 0, 5);
        adv.write(n, 0, n.length);
        adv.write(new byte[]{3, 0x03, 0x30, (byte) 0xAE}, 0, 4);
        advert = new ScanResult(device, ScanRecord.parseFromBytes(adv.toByteArray()), -55, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(advert);

        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyChar = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        notifyChar.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notifyChar);
    }

    private static BluetoothAdapter adapter() {
        Context context = RuntimeEnvironment.getApplication();
        return ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Puts a BeadPad with this name (e.g. "BeadPad52"; model = name, info "name|26V10|1.0.0") in range: adapter on, LE scans report it, its GATT answers. */
    public static BeadPadStandIn install(String name) {
        return install(name, "26V10", "1.0.0");
    }

    /** As install(name), with the device info "name|hardwareVersion|firmwareVersion" (e.g. "BeadPad104", "26V11", "1.0.0"). */
    public static BeadPadStandIn install(String name, String hardwareVersion, String firmwareVersion) {
        return new BeadPadStandIn(name, hardwareVersion, firmwareVersion);
    }

    public String address() {
        return address;
    }

    /** The largest ATT MTU the pad agrees to (default 247, what the app asks for); set it before connecting. */
    public void setMaxMtu(int maxMtu) {
        this.maxMtu = maxMtu;
    }

    /** Connects the app's own link to it the way DeviceConnectActivity does (HGMBleUart + BleConnectionHolder.setConnected), returning once BleConnectionHolder.isComuReady() and the device info is read. */
    public void connectApp(Context context) {
        HGMBleUart uart = new HGMBleUart();
        uart.setBleUiInterface(new HGMBleUiInterface() {
            @Override
            public void bleConnectFinish() {
                BleConnectionHolder.setConnected(context, uart, address, name);
            }

            @Override
            public void bleConnectFail() {
            }
        });
        uart.Init(adapter(), context, address);
        uart.ConnectDevice();
        if (await(() -> BleConnectionHolder.isComuReady() && BleConnectionHolder.getDeviceInfo() != null
                ? Boolean.TRUE : null, 5000) == null) {
            throw new IllegalStateException("BeadPad link to " + name + " not ready");
        }
    }

    /** The last complete file received under this name, or null. A new upload under the name drops it when it starts. */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** Waits (idling the main looper meanwhile) until a file of this name is complete; null on timeout. Returns at once if one already is (see file). */
    public byte[] awaitFile(String name, long timeoutMs) {
        return await(() -> file(name), timeoutMs);
    }

    /** Content bytes of the last request frame with this command, or null. */
    public synchronized byte[] lastContent(int cmd) {
        return lastContent.get(cmd);
    }

    /**
     * Waits (idling the main looper meanwhile) for a request with this command and returns its
     * content, null on timeout. Requests are taken in order from those received since the last
     * clearCommands(), each returned once: the first call returns at once if such a request
     * arrived before it, the next call waits for the following one. So a command sent just before
     * the call is never missed. Call it from the test (main) thread.
     */
    public byte[] awaitCommand(int cmd, long timeoutMs) {
        return await(() -> {
            synchronized (this) {
                for (int i = awaited[cmd]; i < commands.size(); i++) {
                    if (commands.get(i) == cmd) {
                        awaited[cmd] = i + 1;
                        return contents.get(i);
                    }
                }
                awaited[cmd] = commands.size();
                return null;
            }
        }, timeoutMs);
    }

    /** Every request command received, in order. */
    public synchronized List<Integer> commands() {
        return new ArrayList<>(commands);
    }

    public synchronized void clearCommands() {
        commands.clear();
        contents.clear();
        awaited = new int[256];
    }

    /** Answers the next request with this command with a NAK; each call refuses one more. */
    public synchronized void nakNext(int cmd) {
        nakNext.merge(cmd, 1, Integer::sum);
    }

    /** Answers the next request with this command with a reply whose CRC is wrong. */
    public synchronized void corruptNext(int cmd) {
        corruptNext.add(cmd);
    }

    /** Whether the last GATT the app opened to the pad is up (connected, not yet closed). */
    public synchronized boolean linkUp() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** While busy, the pad's GATT refuses AE01 writes (writeCharacteristic returns false), as a stack still busy with an earlier operation does. */
    public synchronized void setBusy(boolean busy) {
        shadowOf(gatt).setWriteCharacteristicResult(busy ? BluetoothStatusCodes.ERROR_GATT_WRITE_REQUEST_BUSY : BluetoothStatusCodes.SUCCESS);
    }

    public synchronized int brightness() {
        return brightness;
    }

    public synchronized int rotation() {
        return rotation;
    }

    public synchronized boolean displayOn() {
        return displayOn;
    }

    /** Closes the app's link (BleConnectionHolder.clear) and takes the device out of range. Call it in @After. */
    public void uninstall() {
        BleConnectionHolder.clear(RuntimeEnvironment.getApplication());
        synchronized (this) {
            inRange = false;
            notifying = false;
        }
        shadowOf(device).setGattConnectionInterceptor(null);
        // The scanner shadow offers no removal, so the advert is taken out of its result set.
        Set<ScanResult> adverts = ReflectionHelpers.getField(
                shadowOf(adapter().getBluetoothLeScanner()), "scanResults");
        adverts.remove(advert);
    }

    private static <T> T await(Supplier<T> probe, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            T value = probe.get();
            if (value != null || System.currentTimeMillis() > end) {
                return value;
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // ---- GATT side ----

    /** A GATT the app opened to the pad: its callbacks pass through the relay, and the link comes up a moment later. */
    private void onNewGatt(BluetoothGatt newGatt) {
        if (!inRange) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        BluetoothGattCallback appCallback = shadow.getGattCallback();
        synchronized (this) {
            gatt = newGatt;
            app = appCallback;
            notifying = false;
            mtu = 23;
            rx.reset();
        }
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyChar);
        shadow.setGattCallback(new Relay(appCallback));
        // A GATT the app closed before the link came up stays down, as on a real stack.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!shadow.isClosed()) {
                newGatt.connect();
            }
        });
    }

    /** Sits between the shadow GATT and the app's callback: sees the MTU, the CCCD and every AE01 write. */
    private final class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Relay(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (BeadPadStandIn.this) {
                    notifying = false;
                }
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int requested, int status) {
            int agreed = Math.min(requested, maxMtu);
            synchronized (BeadPadStandIn.this) {
                mtu = agreed;
            }
            app.onMtuChanged(g, agreed, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (CCCD.equals(d.getUuid()) && NOTIFY.equals(d.getCharacteristic().getUuid())) {
                synchronized (BeadPadStandIn.this) {
                    notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                }
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            if (WRITE.equals(c.getUuid())) {
                // The app reuses its chunk array, so the bytes are taken now.
                received(c.getValue().clone());
            }
            app.onCharacteristicWrite(g, c, status);
        }
    }

    /** Appends written bytes and handles every complete frame; a frame may span several writes. */
    private synchronized void received(byte[] chunk) {
        rx.write(chunk, 0, chunk.length);
        byte[] b = rx.toByteArray();
        int i = 0;
        while (true) {
            while (i < b.length && !(b[i] == (byte) 0xEB && (i + 1 == b.length || b[i + 1] == (byte) 0x90))) {
                i++;
            }
            if (b.length - i < 8) {
                break;
            }
            int len = ((b[i + 4] & 0xFF) << 8) | (b[i + 5] & 0xFF);
            if (b.length - i < len + 8) {
                break;
            }
            int crc = ((b[i + len + 6] & 0xFF) << 8) | (b[i + len + 7] & 0xFF);
            // A frame with a bad CRC is dropped as if garbled on the air; the app sends it again.
            if (crc == crc16(b, i, len + 6)) {
                handle(b[i + 2], b[i + 3] & 0xFF, Arrays.copyOfRange(b, i + 6, i + 6 + len));
            }
            i += len + 8;
        }
        rx.reset();
        rx.write(b, i, b.length - i);
    }

    private void handle(byte addr, int cmd, byte[] c) {
        commands.add(cmd);
        contents.add(c);
        lastContent.put(cmd, c);
        if (nakNext.getOrDefault(cmd, 0) > 0) {
            nakNext.merge(cmd, -1, Integer::sum);
            reply(addr, cmd | NAK, cmd == 0x04 ? Arrays.copyOf(c, 4) : new byte[]{1});
            return;
        }
        byte[] none = new byte[0];
        switch (cmd) {
            case 0x03: { // file name: 6-byte length, then the name ending in a zero
                uploadLen = 0;
                for (int k = 0; k < 6; k++) {
                    uploadLen = (uploadLen << 8) | (c[k] & 0xFF);
                }
                uploadName = cString(c, 6);
                files.remove(uploadName);
                upload.reset();
                nextSeq = 0;
                reply(addr, cmd | ACK, none);
                break;
            }
            case 0x04: { // data: 4-byte sequence number, then the block; acknowledged cumulatively
                int seq = ((c[0] & 0xFF) << 24) | ((c[1] & 0xFF) << 16) | ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
                if (uploadName == null || seq > nextSeq) {
                    reply(addr, cmd | NAK, int4(nextSeq));
                } else {
                    if (seq == nextSeq) {
                        upload.write(c, 4, c.length - 4);
                        nextSeq++;
                    }
                    reply(addr, cmd | ACK, int4(nextSeq - 1));
                }
                break;
            }
            case 0x05: // end: the file is kept if every byte arrived
                if (uploadName != null && upload.size() == uploadLen) {
                    files.put(uploadName, upload.toByteArray());
                    uploadName = null;
                    reply(addr, cmd | ACK, none);
                } else {
                    reply(addr, cmd | NAK, new byte[]{2});
                }
                break;
            case 0x0E: // cancel sending
                uploadName = null;
                reply(addr, cmd | ACK, none);
                break;
            case 0x12:
                playing = false;
                reply(addr, cmd | ACK, none);
                break;
            case 0x13:
                playing = true;
                reply(addr, cmd | ACK, none);
                break;
            case 0x14:
                reply(addr, cmd | ACK, timeText.getBytes(StandardCharsets.UTF_8));
                break;
            case 0x15:
                timeText = cString(c, 0);
                reply(addr, cmd | ACK, none);
                break;
            case 0x16:
                reply(addr, cmd | ACK, (name + "|" + hardwareVersion + "|" + firmwareVersion).getBytes(StandardCharsets.UTF_8));
                break;
            case 0x17:
                brightness = c[0] & 0xFF;
                reply(addr, cmd | ACK, none);
                break;
            case 0x18:
                reply(addr, cmd | ACK, new byte[]{(byte) brightness});
                break;
            case 0x19:
                displayOn = c[0] != 0;
                reply(addr, cmd | ACK, none);
                break;
            case 0x1A:
                rotation = ((c[0] & 0xFF) << 8) | (c[1] & 0xFF);
                reply(addr, cmd | ACK, none);
                break;
            case 0x1B:
                reply(addr, cmd | ACK, new byte[]{(byte) (rotation >> 8), (byte) rotation});
                break;
            case 0x1C:
                clockFace = c[0] & 0xFF;
                reply(addr, cmd | ACK, none);
                break;
            case 0x1D:
                reply(addr, cmd | ACK, new byte[]{(byte) clockFace});
                break;
            case 0x1E: // face, red, green, blue, text alignment
                for (int k = 0; k < 4; k++) {
                    faceStyles[c[0] & 3][k] = c[k + 1] & 0xFF;
                }
                reply(addr, cmd | ACK, none);
                break;
            case 0x1F: {
                byte[] s = new byte[4];
                for (int k = 0; k < 4; k++) {
                    s[k] = (byte) faceStyles[c[0] & 3][k];
                }
                reply(addr, cmd | ACK, s);
                break;
            }
            case 0x20:
                clockMode = c[0] != 0;
                reply(addr, cmd | ACK, none);
                break;
            default: // not a BeadPad command (e.g. WiFi)
                reply(addr, cmd | NAK, new byte[]{(byte) 0xFF});
        }
    }

    /** Sends one reply frame on AE02, in notifications of at most MTU - 3 bytes. */
    private void reply(byte addr, int cmd, byte[] content) {
        byte[] f = new byte[content.length + 8];
        f[0] = (byte) 0xEB;
        f[1] = (byte) 0x90;
        f[2] = addr;
        f[3] = (byte) cmd;
        f[4] = (byte) (content.length >> 8);
        f[5] = (byte) content.length;
        System.arraycopy(content, 0, f, 6, content.length);
        int crc = crc16(f, 0, content.length + 6) ^ (corruptNext.remove(cmd & 0x3F) ? 0x0101 : 0);
        f[content.length + 6] = (byte) (crc >> 8);
        f[content.length + 7] = (byte) crc;
        if (!notifying) {
            return;
        }
        for (int off = 0; off < f.length; off += mtu - 3) {
            byte[] part = Arrays.copyOfRange(f, off, Math.min(f.length, off + mtu - 3));
            notifyChar.setValue(part);
            app.onCharacteristicChanged(gatt, notifyChar, part);
        }
    }

    /** CRC-16/CCITT-FALSE: polynomial 0x1021, initial 0xFFFF, no reflection, no final XOR. */
    private static int crc16(byte[] b, int off, int len) {
        int crc = 0xFFFF;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static String cString(byte[] c, int from) {
        int end = from;
        while (end < c.length && c[end] != 0) {
            end++;
        }
        return new String(c, from, end - from, StandardCharsets.UTF_8);
    }

    private static byte[] int4(int v) {
        return new byte[]{(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v};
    }
}
