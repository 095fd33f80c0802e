/*
 * Runs a UART-style byte link to one BLE peripheral over a vendor GATT service that has one write
 * characteristic and one notify characteristic. After Init, ConnectDevice starts a chain of GATT
 * callbacks: connect, MTU request, service discovery, notification enable through the CCCD, and
 * finally bleConnectFinish or bleConnectFail on the UI interface. sendMsgWithSubPackage splits
 * outgoing data into MTU-sized chunks and writes each chunk only after onCharacteristicWrite has
 * signalled the previous one through SendFinished. Incoming notifications are appended to a 4 KiB
 * ring buffer, which callers drain with RecBufAvailable and RecBufGetByte, synchronized with the
 * callback thread.
 */
package com.lorveno.ledbeadstudio.comu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.util.Log;

import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;

import java.util.Arrays;
import java.util.UUID;

public class HGMBleUart {
    // AE30 service UUID
    private static final UUID UART_SERVICE_UUID = UUID.fromString("0000AE30-0000-1000-8000-00805F9B34FB");
    // AE01 - write characteristic
    private static final UUID TX_CHAR_UUID = UUID.fromString("0000AE01-0000-1000-8000-00805F9B34FB");
    // AE02 - notify characteristic
    private static final UUID RX_CHAR_UUID = UUID.fromString("0000AE02-0000-1000-8000-00805F9B34FB");
    // CCCD descriptor
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    private BluetoothAdapter mBluetoothAdapter;
    private Context mContext;
    private String mDeviceMac;
    private HGMBleUiInterface bleUiInterface = null;
    /**
     * Set true on STATE_CONNECTED, before services are ready, and cleared on a disconnect or a
     * lost link.
     */
    private boolean isConnected = false;
    /**
     * Becomes true only once setup has finished and bleConnectFinish was raised. It blocks a
     * second setup on a repeated discovery and decides whether a later failure counts as a lost
     * link or a connect retry.
     */
    private boolean isRunOnServicesDiscovered = false;
    private BluetoothGatt bluetoothGatt = null;
    private BluetoothDevice remoteDevice;
    private BluetoothGattService mGattService = null;
    private BluetoothGattCharacteristic mtxGattCharacteristic = null;
    private BluetoothGattCharacteristic mrxGattCharacteristic = null;
    private BleCallback bleCallback =null;
    /**
     * Payload bytes per written chunk: 20 until onMtuChanged succeeds, then mtu-3-4.
     */
    private int MtuDataSize =20;
    /**
     * Set to 1 once the previous write has completed. It starts at 1 so the first chunk goes out
     * without waiting. Volatile: the GATT callback thread sets it while the sender polls it.
     */
    private volatile int SendFinished=1;

    //Buffer
    private int wr_ptr =0;
    /**
     * With wr_ptr above, forms the ring buffer over RecBuffer; equal indexes mean empty, and both
     * wrap to 0 at REC_BUFFER_SIZE.
     */
    private int rd_ptr =0;
    private final int REC_BUFFER_SIZE = 4*1024;
    private final int SEND_BUFFER_SIZE = 4*1024;
    private byte[] RecBuffer = new byte[REC_BUFFER_SIZE];
    private byte[] SendBuffer = new byte[SEND_BUFFER_SIZE];
    /**
     * Counts consecutive failed connect attempts before setup; it is reset by any GATT_SUCCESS
     * state change.
     */
    private int iRetryNum=0;

    public HGMBleUart() {
    }

    public void setBleUiInterface(HGMBleUiInterface bleUiInterface) {
        this.bleUiInterface = bleUiInterface;
    }

    /**
     * Must run before ConnectDevice, which looks up the device by this MAC on the given adapter.
     */
    public void Init(BluetoothAdapter mBluetoothAdapter, Context mContext, String mDeviceMac){
        this.mBluetoothAdapter = mBluetoothAdapter;
        this.mContext = mContext;
        this.mDeviceMac = mDeviceMac;
    }

    /**
     * Closes any earlier GATT first so only one connection is held, then connects over LE without
     * autoConnect; the result arrives in BleCallback.onConnectionStateChange, which also calls
     * this method again for retries.
     */
    public void ConnectDevice(){
        close();
        remoteDevice = mBluetoothAdapter.getRemoteDevice(mDeviceMac);
        bleCallback = new BleCallback();
        bluetoothGatt = remoteDevice.connectGatt(mContext,false,bleCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Repeated calls do nothing once bluetoothGatt is null.
     */
    public void close(){
        if(bluetoothGatt!=null){
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt=null;
        }
    }

    /**
     * Blocks the calling thread with sleeps, so it belongs off the main thread. For 50 bytes with
     * MtuDataSize 20 the loop writes 20, 20, then 10 from SubPackageLast. Nothing is sent until
     * service discovery has set mtxGattCharacteristic, and byteBufSize must not exceed
     * byteBuf.length.
     */
    public void sendMsgWithSubPackage(byte[] byteBuf,int byteBufSize){
        int dataSize=byteBufSize;
        int SendIndex=0;
        int sendPacketSize=0;
        byte[] SubPackage = new byte[MtuDataSize];
        // Sized for the final partial chunk; for an exact multiple such as 40 over 20 its length
        // is 0 and it is never used.
        byte[] SubPackageLast = new byte[dataSize%MtuDataSize];

        if(mtxGattCharacteristic!=null) {
            do {
                //等待上个SubPackage发送完成
                int num = 0;
                // Waits at most 50 × 10 ms for onCharacteristicWrite; after that the next chunk is
                // sent anyway.
                while (num < 50) {
                    if (SendFinished > 0) {
                        break;
                    } else {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    num++;
                }
                // Cleared before the write so the next iteration waits for this chunk's callback.
                SendFinished = 0;

                if (dataSize >= MtuDataSize) {
                    System.arraycopy(byteBuf, SendIndex, SubPackage, 0, MtuDataSize);
                    mtxGattCharacteristic.setValue(SubPackage);
                    sendPacketSize = MtuDataSize;
                } else {
                    System.arraycopy(byteBuf, SendIndex, SubPackageLast, 0, dataSize);
                    mtxGattCharacteristic.setValue(SubPackageLast);
                    sendPacketSize = dataSize;
                }

                // A stack still busy with an earlier operation refuses the write. The same chunk is
                // tried again, like the wait above, for at most 50 × 10 ms, so none is skipped.
                for (int tries = 0; !bluetoothGatt.writeCharacteristic(mtxGattCharacteristic) && tries < 50; tries++) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                SendIndex += sendPacketSize;
                dataSize -= sendPacketSize;
            }while(dataSize>0);
        }
    }

    /**
     * The wrapped case counts across the end of the array, e.g. rd_ptr 4000 and wr_ptr 100 give
     * 100+4096-4000 = 196.
     */
    public synchronized int RecBufAvailable(){
        int len=0;
        if(rd_ptr==wr_ptr) len = 0;
        else if(rd_ptr < wr_ptr) len= wr_ptr-rd_ptr;
        else len=wr_ptr+REC_BUFFER_SIZE -rd_ptr;
        return len;
    }

    /**
     * Returns 0 when the buffer is empty, which is the same as a data byte 0, so check
     * RecBufAvailable first.
     */
    public synchronized byte RecBufGetByte(){
        byte value = 0;
        if(rd_ptr!=wr_ptr){
            value = RecBuffer[rd_ptr];
            rd_ptr++;
            if(rd_ptr>= REC_BUFFER_SIZE){
                rd_ptr=0;
            }
        }
        return value;
    }

    /**
     * Discards all unread data; synchronized so it cannot interleave with an append from the
     * callback thread.
     */
    public synchronized void RecBufClear(){
        Arrays.fill(RecBuffer, (byte)0);
        wr_ptr = 0;
        rd_ptr = 0;
    }

    /**
     * Copies a notification byte by byte at wr_ptr, wrapping at REC_BUFFER_SIZE; synchronized with
     * the reader methods so the indexes stay consistent.
     */
    private synchronized void appendToRecBuffer(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            RecBuffer[wr_ptr] = data[i];
            wr_ptr++;
            if (wr_ptr >= REC_BUFFER_SIZE) {
                wr_ptr = 0;
            }
        }
    }

    /**
     * Receives GATT events on a Binder thread and drives setup through the outer fields; each
     * ConnectDevice call creates a new instance.
     */
    public class BleCallback extends BluetoothGattCallback{
        private final String TAG = BleCallback.class.getSimpleName();

        /**
         * Acts only for a link that had finished setup. Clearing isRunOnServicesDiscovered first
         * makes a later duplicate event a no-op and lets a new connection run setup again.
         */
        private void handleEstablishedLinkLost() {
            if (!isRunOnServicesDiscovered) {
                return;
            }
            isRunOnServicesDiscovered = false;
            isConnected = false;
            BleConnectionHolder.onLinkLost();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Log.d(TAG, Thread.currentThread().getName());
            // A clean status with STATE_DISCONNECTED is a normal disconnect, and no reconnect is
            // tried here.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                iRetryNum = 0;
                if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    Log.e(TAG, "断开连接");
                    handleEstablishedLinkLost();
                    isConnected = false;
                } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                    // The reply arrives in onMtuChanged, which starts service discovery, so the
                    // setup chain continues from there.
                    gatt.requestMtu(247);
                    isConnected = true;
                    Log.d(TAG, "连接成功");
                }
            } else {
                Log.e(TAG, "onConnectionStateChange: " + status);
                // A failure after setup is reported as a lost link and not retried.
                if (isRunOnServicesDiscovered) {
                    handleEstablishedLinkLost();
                    gatt.disconnect();
                    gatt.close();
                    return;
                }
                gatt.disconnect();
                gatt.close();
                // Before setup, up to 3 reconnects are tried: iRetryNum goes 1, 2, 3, so the
                // fourth failure raises bleConnectFail.
                if (iRetryNum < 3) {
                    iRetryNum++;
                    ConnectDevice();
                } else {
                    if (bleUiInterface != null) {
                        bleUiInterface.bleConnectFail();
                    }
                }
            }
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Log.d(TAG, "onServicesDiscovered");
            // Keeps setup from running twice on one established link.
            if (isRunOnServicesDiscovered) return;

            // 使用 AE30 服务
            mGattService = gatt.getService(UART_SERVICE_UUID);
            if (mGattService == null) {
                Log.e(TAG, "AE30 service not found");
                failSetup();
                return;
            }

            mtxGattCharacteristic = mGattService.getCharacteristic(TX_CHAR_UUID);
            mrxGattCharacteristic = mGattService.getCharacteristic(RX_CHAR_UUID);

            if (mtxGattCharacteristic == null || mrxGattCharacteristic == null) {
                Log.e(TAG, "AE01/AE02 not found");
                failSetup();
                return;
            }

            // 使用 WRITE_TYPE_NO_RESPONSE
            mtxGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);

            // 启用本地通知
            gatt.setCharacteristicNotification(mrxGattCharacteristic, true);

            // 写入 CCCD 启用远端通知 - 这是 AE02 notify 的必要步骤
            BluetoothGattDescriptor cccd = mrxGattCharacteristic.getDescriptor(CCCD_UUID);
            // setCharacteristicNotification only works locally. The peripheral sends AE02
            // notifications only after this CCCD write. If the write fails, setup fails with
            // bleConnectFail.
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(cccd);
                Log.d(TAG, "writing CCCD 2902 for AE02 notify");
            } else {
                Log.e(TAG, "CCCD 2902 not found on AE02");
                // 没有 CCCD，也要通知连接完成
                notifyConnectFinished(gatt);
            }
        }

        /** Setup cannot finish on this peripheral: the link is closed and bleConnectFail raised. */
        private void failSetup() {
            close();
            if (bleUiInterface != null) {
                bleUiInterface.bleConnectFail();
            }
        }

        /**
         * Raises bleConnectFinish only once per established link; handleEstablishedLinkLost resets
         * the flag.
         */
        private void notifyConnectFinished(BluetoothGatt gatt) {
            if (isRunOnServicesDiscovered) return;
            isRunOnServicesDiscovered = true;
            if (bleUiInterface != null) {
                bleUiInterface.bleConnectFinish();
            }
            Log.d(TAG, "connect finished");
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Only the CCCD write decides the outcome of setup; other descriptor writes are
            // ignored.
            if (CCCD_UUID.equals(descriptor.getUuid())) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    Log.d(TAG, "CCCD 2902 write OK, AE02 notify enabled");
                    notifyConnectFinished(gatt);
                } else {
                    Log.e(TAG, "CCCD 2902 write failed: " + status);
                    failSetup();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            if (status == BluetoothGatt.GATT_SUCCESS)
                Log.d(TAG, "onCharacteristicWrite: 写入成功：");
            else
                Log.d(TAG, "onCharacteristicWrite: 写入失败：");

            // Set whatever the status, so a failed chunk is not resent and the sender moves on.
            SendFinished=1;
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] recValue = characteristic.getValue();
            if (recValue != null && recValue.length != 0) {
                Log.d(TAG, "onCharacteristicChanged: len=" + recValue.length);
                appendToRecBuffer(recValue);
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Discovery starts whether or not the MTU request succeeded, so on failure setup
            // continues with the current chunk size.
            gatt.discoverServices();
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Example: mtu 247 gives 247-3-4 = 240 payload bytes per chunk.
                MtuDataSize=mtu-3-4;
            }
            Log.d(TAG, "onMtuChanged：mtu： " + mtu);
        }
    }
}
