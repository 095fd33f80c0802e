/*
 * Drives a byte-framed command protocol with a device over either a BLE link or a TCP/UDP link.
 * Every frame is two sync bytes, an address byte, a command byte, a 16-bit big-endian payload
 * length, the payload and a 2-byte checksum. SendSerialCmd and SendSerialData build frames, and
 * RecieveSerialCmdWait parses one reply into a caller-supplied buffer. Each command method sends
 * its request, counts as success only a reply whose command byte is the request code OR'd with
 * ACK_CMD_OR, and tries up to MAX_TRY_NUM times. PutFile streams a file in numbered blocks through
 * a sliding window with resends on timeout or NAK, while GetFile pulls a file block by block by
 * offset. The only state shared across calls is the selected transport, FILE_BLOCK_LEN, the
 * progress callback and the cancel flag, so a transport must be set and selected before any
 * exchange.
 */
package com.lorveno.ledbeadstudio.comu;

import android.util.Log;

import com.lorveno.ledbeadstudio.ble.BeadPadDeviceInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class HGMSerialComu {

    private static final String TAG = "HGMSerialComu";

    // retransmission timeout of the sliding window
    private static final int TIMEOUT_MS = 2000;
    /**
     * Number of times one window packet may be resent after its first send before PutFile gives up
     * with 0; retryCount tracks this per window slot, so the sixth resend request for a slot ends
     * the upload.
     */
    private static final int MAX_RETRIES = 5;
    /**
     * Maximum number of sent but unacknowledged data packets; packet seq always occupies slot seq
     * % WINDOW_SIZE, so seq 8 uses slot 2 once seq 2 has been acknowledged and its slot is free
     * again.
     */
    private static final int WINDOW_SIZE = 6;

    /**
     * States of the receive parser, one per frame field, walked in declared order; the checksum
     * state ends the parse with a return.
     */
    enum Rx_datagram_state_t{
        RX_STATE_HEADER1,
        RX_STATE_HEADER2,
        RX_STATE_CMD_ADDR,
        RX_STATE_CMD,
        RX_STATE_LEN,
        RX_STATE_DATA,
        RX_STATE_CHECKSUM,
    }

    protected static final int RECEIVE_CMD_TIMEOUT = 1000000;

    /**
     * Offsets in a received frame: byte 3 holds the command, bytes 4-5 hold the big-endian payload
     * length and the payload starts at byte 6, after the two sync bytes and the address byte.
     */
    protected static final int BUF_POS_CMD = 3;
    protected static final int BUF_POS_LEN = 4;
    protected static final int BUF_POS_DATA = 6;

    /**
     * Every frame starts with this pair, and the receiver discards bytes until it sees them in
     * sequence.
     */
    protected static final byte COMU_SOH1 = (byte)0xEB;
    protected static final byte COMU_SOH2 = (byte)0x90;

    /**
     * A reply's command byte is the request code OR'd with one of these, e.g. CMD_SEND_FILE_NAME
     * 0x03 gives 0x83 for an ACK and 0xC3 for a NAK.
     */
    protected static final byte NAK_CMD_OR = (byte)0xC0;
    protected static final byte ACK_CMD_OR = (byte)0x80;

    /**
     * Command codes are sent in byte 3 of a frame and come back in the same position, OR'd with
     * the ACK or NAK bits.
     */
    protected static final byte CMD_SEND_FILE_NAME = 0x03;
    protected static final byte CMD_SEND_FILE_END = 0x05;
    protected static final byte CMD_SEND_FILE_DATA = 0x04;
    protected static final byte CMD_READ_FILE_NAME = 0x06;
    protected static final byte CMD_READ_FILE_END = 0x08;
    protected static final byte CMD_READ_FILE_DATA = 0x07;
    protected static final byte CMD_DELETE_FILE = 0x09;
    protected static final byte CMD_READ_DISK_INFO = 0x0D;
    protected static final byte CMD_READ_DEVICE_INFO = 0x16;

    protected static final byte CMD_SET_AUTHORIZATION = 0x0F;
    protected static final byte CMD_CHECK_AUTHORIZATION = 0x10;
    protected static final byte CMD_STOP_PLAY = 0x12;
    protected static final byte CMD_RESUME_PLAY = 0x13;
    protected static final byte CMD_SET_TIME = 0x15;
    protected static final byte CMD_READ_TIME = 0x14;
    protected static final byte CMD_SET_LED_BRIGHTNESS = 0x17;
    protected static final byte CMD_GET_LED_BRIGHTNESS = 0x18;
    protected static final byte CMD_SET_LED_DISPLAY_POWER = 0x19;
    protected static final byte CMD_SET_LED_ROTATION = 0x1A;
    protected static final byte CMD_GET_LED_ROTATION = 0x1B;
    protected static final byte CMD_SET_CLOCK_FACE = 0x1C;
    protected static final byte CMD_GET_CLOCK_FACE = 0x1D;
    protected static final byte CMD_SET_CLOCK_STYLE = 0x1E;
    protected static final byte CMD_GET_CLOCK_STYLE = 0x1F;
    protected static final byte CMD_SET_CLOCK_MODE = 0x20;

    protected static final byte CMD_SET_WIFI_PASSWORD = 0xA;
    protected static final byte CMD_GET_WIFI_STATUS = 0xB;
    protected static final byte CMD_WIFI_SSID_SCAN = 0xC;
    protected static final byte CMD_WIFI_SSID_SCAN_RESULT = 0x11;

    protected static final byte CMD_CANCEL_SENDING = 0x0E;

    /**
     * Values of interfaceSelect; the field starts at 0, so BLE is the selected link until
     * selectInterfaceUdpTcp is called.
     */
    protected static final int INTERFACE_BLE = 0;
    protected static final int INTERFACE_UDPTCP = 1;
    protected int interfaceSelect;

    /**
     * SendSerialCmd, SendSerialData and the receive loop call the transport matching
     * interfaceSelect without a null check, so that transport must be set before any exchange.
     */
    protected HGMBleUart bleUartInterface;
    protected HGMTcpInterface tcpInterface;
    /**
     * Optional; PutFile reports upload progress through it only when it is non-null.
     */
    HGMSerialComuCallBack hgmSerialComuCallBack = null;

    /**
     * Payload bytes per file block in PutFile and GetFile. It is 150 until an init or select call
     * sets 200 for BLE or 8000 for TCP/UDP, and the last such call wins.
     */
    protected int FILE_BLOCK_LEN = 150;

    protected static final byte DEFAULT_CMD_ADDR = 0x00;

    /**
     * File names longer than this many UTF-8 bytes are cut to their first 256 bytes before
     * sending.
     */
    protected static final int FILE_NAME_MAX_LEN = 256;

    /**
     * Attempts per request and reply exchange before a method reports failure; a timeout, a
     * checksum mismatch and an unexpected command byte each use up one attempt.
     */
    protected static final int MAX_TRY_NUM = 3;

    protected static final int FRAME_DATA_LEN_MAX_BLE = 200;

    // largest data payload that fits in the serial buffer
    protected static final int FRAME_DATA_LEN_MAX = ((1<<14)-8);

    /**
     * A whole frame: 6 header bytes, up to FRAME_DATA_LEN_MAX payload bytes and 2 checksum bytes,
     * 16384 bytes in all; every send and receive buffer uses this size.
     */
    protected static final int SERIAL_BUF_LEN = FRAME_DATA_LEN_MAX + 8;

    /**
     * Polled by PutFile once per window pass. PutFile clears it on entry, so a cancel set before
     * the call is lost. Volatile: the UI thread sets it while PutFile runs on a worker thread.
     */
    protected volatile boolean CancelSending = false;

    public void setCancelSending(boolean cancelSending) {
        CancelSending = cancelSending;
    }

    public void setHgmSerialComuCallBack(HGMSerialComuCallBack hgmSerialComuCallBack){
        this.hgmSerialComuCallBack = hgmSerialComuCallBack;
    }

    /**
     * Stores the BLE transport and sets the BLE block size, but leaves interfaceSelect unchanged,
     * so selectInterfaceBle decides whether BLE is actually used.
     */
    public void initBleUartInterface(HGMBleUart uartInterface){
        this.bleUartInterface = uartInterface;
        this.FILE_BLOCK_LEN = 200;
    }

    /**
     * Stores the TCP transport and sets its block size without switching interfaceSelect;
     * selectInterfaceUdpTcp is needed to route traffic here.
     */
    public void initTcpInterface(HGMTcpInterface tcpInterface){
        this.tcpInterface = tcpInterface;
        this.FILE_BLOCK_LEN = 8000;
    }

    /**
     * Switching the link also resets FILE_BLOCK_LEN to that link's value, overriding whatever an
     * earlier init call set.
     */
    public void selectInterfaceUdpTcp(){
        this.interfaceSelect = INTERFACE_UDPTCP;
        this.FILE_BLOCK_LEN = 8000;
    }

    public void selectInterfaceBle(){
        this.interfaceSelect = INTERFACE_BLE;
        this.FILE_BLOCK_LEN = 200;
    }

    /**
     * Discards pending received bytes on the selected link. With BLE selected but no BLE transport
     * set, it falls through to the TCP transport if one exists.
     */
    public void clearReceiveBuffer() {
        if (interfaceSelect == INTERFACE_BLE) {
            if (bleUartInterface != null) {
                bleUartInterface.RecBufClear();
                return;
            }
        }
        if (tcpInterface != null) {
            tcpInterface.RecBufClear();
        }
    }

    /**
     * A 10 ms sleep is the polling step of the receive loop and of PutFile's window loop. An
     * interrupt becomes an unchecked exception that ends the calling loop; PutFile's finally block
     * still closes its file.
     */
    private void shortSleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException("Transmission was interrupted", e);
        }
    }


    /**
     * Builds and sends one frame: sync bytes, address 0, the command, contentLen as 16-bit
     * big-endian, the first contentLen bytes of content, then the checksum high byte and low byte.
     * content must hold at least contentLen bytes, and contentLen may be at most
     * FRAME_DATA_LEN_MAX for the frame to fit. Example: command 0x12 with contentLen 0 sends 8
     * bytes.
     */
    protected void SendSerialCmd(byte command, int contentLen, byte[] content){
        byte[] buf = new byte[SERIAL_BUF_LEN];

        long crc;
        HGMCrcCal crcCal = new HGMCrcCal();

        buf[0] = COMU_SOH1;
        buf[1] = COMU_SOH2;
        buf[2] = DEFAULT_CMD_ADDR;
        buf[3] = command;
        buf[4] = (byte)((contentLen >> 8) & 0x00FF);
        buf[5] = (byte)(contentLen & 0x00FF);
        System.arraycopy(content, 0, buf, 6, contentLen);
        // The checksum covers the header and payload (contentLen + 6 bytes) but not the two
        // checksum bytes themselves; RecieveSerialCmdWait checks replies over the same span.
        crc = crcCal.calcCRC16(buf, contentLen+6);
        buf[contentLen+6] = (byte)((crc >> 8) & 0xFF);
        buf[contentLen+7] = (byte)(crc & 0xFF);

        // Any value other than INTERFACE_BLE sends over the TCP transport.
        if(interfaceSelect == INTERFACE_BLE){
            bleUartInterface.sendMsgWithSubPackage(buf, contentLen+8);
        }else{
            tcpInterface.SendMsg(buf, contentLen+8);
        }
    }

    /**
     * Works like SendSerialCmd but puts a 4-byte big-endian sequence number before the payload, so
     * the length field is contentLen + 4 and the frame is contentLen + 12 bytes. Example: a
     * 200-byte block with seq 5 sends length 00 CC, then 00 00 00 05, then the data and the
     * checksum.
     */
    protected void SendSerialData(byte command, int contentLen, byte[] content, int seq){
        byte[] buf = new byte[SERIAL_BUF_LEN];

        long crc;
        HGMCrcCal crcCal = new HGMCrcCal();

        buf[0] = COMU_SOH1;
        buf[1] = COMU_SOH2;
        buf[2] = DEFAULT_CMD_ADDR;
        buf[3] = command;
        buf[4] = (byte)(((contentLen+4) >> 8) & 0x00FF);
        buf[5] = (byte)((contentLen+4) & 0x00FF);
        buf[6] = (byte)((seq >> 24) & 0x00FF);
        buf[7] = (byte)((seq >> 16) & 0x00FF);
        buf[8] = (byte)((seq >> 8) & 0x00FF);
        buf[9] = (byte)(seq & 0x00FF);
        System.arraycopy(content, 0, buf, 10, contentLen);
        crc = crcCal.calcCRC16(buf, contentLen+10);
        buf[contentLen+10] = (byte)((crc >> 8) & 0xFF);
        buf[contentLen+11] = (byte)(crc & 0xFF);

        if(interfaceSelect == INTERFACE_BLE){
            bleUartInterface.sendMsgWithSubPackage(buf, contentLen+12);
        }else{
            tcpInterface.SendMsg(buf, (contentLen+12));
        }
    }

    /**
     * Reads one frame, byte by byte, into serialBuffer at the same offsets the sender used. It
     * returns 1 when the received checksum matches one computed over the first length + 6 bytes
     * and 0 on a mismatch. It returns -1 when the wait for a byte runs out or the length field
     * exceeds FRAME_DATA_LEN_MAX. serialBuffer needs at least SERIAL_BUF_LEN bytes.
     */
    protected int RecieveSerialCmdWait(byte[] serialBuffer, int outTime){
        long crc, crc_rec = 0;
        HGMCrcCal crcCal = new HGMCrcCal();

        Rx_datagram_state_t stat = Rx_datagram_state_t.RX_STATE_HEADER1;

        byte rec_byte;
        int content_len=0, timeOut = 0;

        int len_idx=0, content_idx=0, crc_idx=0;
        // timeout is counted in 10ms sleep steps
        outTime /= 10;
        while(true) {

            int len =0;
            if (interfaceSelect  == INTERFACE_BLE){
                len = bleUartInterface.RecBufAvailable();
            }else{
                len = tcpInterface.RecBufAvailable();
            }
            // The idle counter grows only while no bytes are waiting and is reset after every
            // byte, so outTime limits the gap between bytes, not the whole frame. With 2500 ms, -1
            // comes after 251 empty polls in a row.
            if (len <= 0) {
                shortSleep();
                timeOut ++;
                if(timeOut > outTime)
                    return -1;

                continue;
            }

            timeOut = 0;
            if(interfaceSelect  == INTERFACE_BLE){
                rec_byte = bleUartInterface.RecBufGetByte();
            }else{
                rec_byte = tcpInterface.RecBufGetByte();
            }

            switch(stat){
                // Any byte other than the first sync byte is dropped here. The per-frame counters
                // are reset on every byte in this state, so each new search starts with empty
                // length, payload and checksum totals.
                case RX_STATE_HEADER1:
                    if(COMU_SOH1 == rec_byte) {
                        stat = Rx_datagram_state_t.RX_STATE_HEADER2;
                        serialBuffer[0] = rec_byte;
                    }
                    len_idx = 0;
                    content_len = 0;
                    content_idx = 0;
                    crc_idx = 0;
                    crc_rec = 0;
                    break;
                case RX_STATE_HEADER2:
                    if(COMU_SOH2 == rec_byte){
                        stat = Rx_datagram_state_t.RX_STATE_CMD_ADDR;
                        serialBuffer[1] = rec_byte;

                    }else{
                        // On a mismatch the search restarts, and the current byte is not itself
                        // tested as a first sync byte, so EB EB 90 is not taken as a frame start.
                        stat = Rx_datagram_state_t.RX_STATE_HEADER1;
                    }
                    break;
                case RX_STATE_CMD_ADDR:
                    serialBuffer[2] = rec_byte;
                    stat = Rx_datagram_state_t.RX_STATE_CMD;
                    break;
                case RX_STATE_CMD:
                    serialBuffer[BUF_POS_CMD] = rec_byte;
                    stat = Rx_datagram_state_t.RX_STATE_LEN;
                    break;
                case RX_STATE_LEN:
                    serialBuffer[BUF_POS_LEN+len_idx] = rec_byte;
                    // The length is built big-endian from two unsigned bytes, e.g. 0x01 then 0x2C
                    // gives 300.
                    content_len = (content_len << 8) + Byte.toUnsignedInt(rec_byte);
                    if(++len_idx == 2){
                        // Rejecting larger lengths keeps the payload within serialBuffer: 6 +
                        // FRAME_DATA_LEN_MAX is still below SERIAL_BUF_LEN.
                        if(content_len > FRAME_DATA_LEN_MAX) {
                            return -1;
                        }
                        // A zero-length payload goes straight to the checksum bytes.
                        if(content_len > 0)
                            stat = Rx_datagram_state_t.RX_STATE_DATA;
                        else
                            stat = Rx_datagram_state_t.RX_STATE_CHECKSUM;
                    }
                    break;
                case RX_STATE_DATA:
                    serialBuffer[BUF_POS_DATA+content_idx] = rec_byte;
                    if(++content_idx >= content_len)
                        stat = Rx_datagram_state_t.RX_STATE_CHECKSUM;
                    break;
                case RX_STATE_CHECKSUM:
                    // The checksum arrives high byte first, matching the sender's order.
                    crc_rec = (crc_rec << 8) + Byte.toUnsignedInt(rec_byte);
                    if(++crc_idx == 2)
                    {
                        // Adding the 6 header bytes makes the computed span equal to what the
                        // sender covered.
                        content_len += 6;
                        crc = crcCal.calcCRC16(serialBuffer, content_len);
                        if(crc_rec == crc)
                            return 1;
                        else
                            return 0;

                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * The default reply wait allows up to 2500 ms between received bytes.
     */
    protected int RecieveSerialCmd(byte[] serialBuffer){

        return RecieveSerialCmdWait(serialBuffer, 2500);
    }

    /**
     * Sends the SSID and password as UTF-8 and returns 1 on the matching ACK, or 0 after
     * MAX_TRY_NUM attempts. Example: ssid "ab" and password "xy" are laid out as a b 0 x y 0;
     * content_len is 5 and the request carries 6 bytes, the last being the zero after the
     * password.
     */
    public int sendWifiSsidPassword(String ssid, String passWord) {

        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry = 0;
        byte[] data_temp = new byte[SERIAL_BUF_LEN];
        byte[] SSID_array = ssid.getBytes(StandardCharsets.UTF_8);
        byte[] password_array = passWord.getBytes(StandardCharsets.UTF_8);
        int ssidLength = SSID_array.length;
        int passwordLength = password_array.length;
        int content_len = 0;

        // ssid and password, each terminated by a zero byte
        Arrays.fill(data_temp, (byte) 0);
        System.arraycopy(SSID_array, 0, data_temp, 0, ssidLength);
        System.arraycopy(password_array, 0, data_temp, 1 + ssidLength, passwordLength);
        content_len = ssidLength + passwordLength + 1;

        // The loop leaves cmdRetry below MAX_TRY_NUM only when a matching ACK arrives; a missing
        // reply, a bad checksum or another command byte resends the request.
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_WIFI_PASSWORD, content_len + 1, data_temp);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_WIFI_PASSWORD | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return 0;
        return 1;
    }

    /**
     * Requests the WiFi status. On an ACK, payload byte 0 goes to WiFiConnectionStatus[0] and the
     * following bytes go to ssid; the count copied is the reply length minus 1, with the length
     * first capped at ssid.length. Returns 0 without an ACK, -1 for an unusable length, and 1
     * otherwise.
     */
    public int recWifiStatus(int[] WiFiConnectionStatus,byte[] ssid){
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        int cmdRetry;
        byte[] data_temp = new byte[SERIAL_BUF_LEN];
        Arrays.fill(data_temp, (byte) 0);
        for (cmdRetry = 0; cmdRetry<MAX_TRY_NUM; cmdRetry++){
            SendSerialCmd(CMD_GET_WIFI_STATUS, 0, data_temp);
            if ((RecieveSerialCmd(serialBuffer)) > 0){
                if (serialBuffer[BUF_POS_CMD] == (byte)(CMD_GET_WIFI_STATUS | ACK_CMD_OR)){
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return 0;
        else
        {
            int ssid_len = serialBuffer[BUF_POS_LEN] * 256 + serialBuffer[BUF_POS_LEN + 1];
            if(ssid_len >= SERIAL_BUF_LEN){
                return -1;
            }
            // A length of 1 would carry only the status byte and no SSID, so at least 2 is
            // required.
            if(ssid_len <= 1){
                return -1;
            }
            if(ssid_len > ssid.length){
                ssid_len = ssid.length;
            }

            WiFiConnectionStatus[0] = serialBuffer[6];
            System.arraycopy(serialBuffer, 7, ssid, 0, ssid_len-1);
        }
        return 1;
    }



    /**
     * Uploads dirPath + fileName under the name fileName. It returns 1 on success, 0 on any
     * failure or device rejection, and -1 if cancelled.
     */
    public int PutFile(String dirPath, String fileName){

        int len;

        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int retry = 0;
        CancelSending = false;
        InputStream ins = null;
        // Open the source file
        try {
            // dirPath is concatenated as is, so it must end with a separator.
            File fileSelected = new File(dirPath + fileName);
            // Check if the file exists
            if (!fileSelected.exists()) {
                return 0;
            }

            // Check that it is a regular file
            if (!fileSelected.isFile()) {
                return 0;
            }

            byte[] fileName_array = fileName.getBytes(StandardCharsets.UTF_8);
            len = fileName_array.length;

            long fileLen = fileSelected.length();
            // Blocks are counted with rounding up: 1000 bytes in 200-byte blocks gives 5 and 1001
            // gives 6. An empty file gives 0, skips the data loop and goes straight to the end
            // command.
            long blockNum = (fileLen+FILE_BLOCK_LEN-1)/FILE_BLOCK_LEN;

            if(len > FILE_NAME_MAX_LEN)
                len = FILE_NAME_MAX_LEN;

            // Send file information first, including file name and length
            Arrays.fill(buf, (byte) 0);
            // The file length goes as 6-byte big-endian in bytes 0-5, followed by the name from
            // byte 6. The content length len + 7 includes one zero byte after the name, which the
            // fill above supplies. Example: a 10-byte file named "a.bin" sends 00 00 00 00 00 0A,
            // the 5 name bytes and a 0, 12 bytes in all.
            buf[0] = (byte)((fileLen >> 40) & 0xFF);
            buf[1] = (byte)((fileLen >> 32) & 0xFF);
            buf[2] = (byte)((fileLen >> 24) & 0xFF);
            buf[3] = (byte)((fileLen >> 16) & 0xFF);
            buf[4] = (byte)((fileLen >> 8) & 0xFF);
            buf[5] = (byte)(fileLen & 0xFF);
            System.arraycopy(fileName_array, 0, buf, 6, len);

            // Stale bytes are dropped so the first reply read belongs to this request. Later
            // attempts clear again to drop late replies to the previous attempt.
            clearReceiveBuffer();

            for(retry=0;retry<MAX_TRY_NUM;retry++) {
                if (retry > 0) {
                    clearReceiveBuffer();
                }

                SendSerialCmd(CMD_SEND_FILE_NAME, len + 7, buf);

                if(RecieveSerialCmd(serialBuffer)>0)
                {
                    byte recCmd = serialBuffer[BUF_POS_CMD];
                    // An ACK ends the loop. A NAK ends the whole upload with 0, and its first
                    // payload byte is logged as the device's error code. Any other reply counts as
                    // a failed attempt.
                    if (isAckForCmd(recCmd, CMD_SEND_FILE_NAME)){
                        break;
                    }
                    if (isNakForCmd(recCmd, CMD_SEND_FILE_NAME)) {
                        int errorCode = serialBuffer[BUF_POS_DATA] & 0xFF;
                        Log.w(TAG, "PutFile rejected by device, error=" + errorCode + ", fileSize=" + fileLen);
                        return 0;
                    }
                }
            }
            if(retry >= MAX_TRY_NUM) {
                Log.w(TAG, "PutFile CMD_SEND_FILE_NAME timeout, fileSize=" + fileLen);
                return 0;
            }

            // The file is opened only after the device accepted the name, so a rejected or
            // timed-out request leaves no stream to close.
            ins = new FileInputStream(fileSelected);


            // sliding window control parameters
            int windowStart = 0;           // sliding window start
            int packetCount = 0;           // total packets sent so far
            int lastReportedProgress = -1; // last reported progress
            // Per-slot state indexed by seq % WINDOW_SIZE: the packet kept for resending, how
            // often it was resent, and its last send time.
            DataPacket[] window = new DataPacket[WINDOW_SIZE];
            int[] retryCount = new int[WINDOW_SIZE];
            long[] packetSendTime = new long[WINDOW_SIZE];

            // The loop runs until every block is acknowledged. windowStart is the lowest
            // unacknowledged seq and packetCount the next seq to send, so packets windowStart to
            // packetCount - 1 are in flight.
            while (windowStart < blockNum) {
                // fill the window with new packets
                while (packetCount < windowStart + WINDOW_SIZE && packetCount < blockNum) {
                    // A fresh array is needed for every packet, because the window keeps each
                    // block's buffer until it is acknowledged; reusing one array would overwrite
                    // blocks that may still be resent.
                    byte[] dataBuffer = new byte[FILE_BLOCK_LEN];
                    // read may return fewer bytes than FILE_BLOCK_LEN, and that count becomes the
                    // packet size; -1 stops filling for this pass.
                    len = ins.read(dataBuffer);

                    if (len == -1) {
                        break;
                    }

                    // Sequence numbers are block indices counted from 0 and go out as 32-bit
                    // big-endian through SendSerialData.
                    int seq = packetCount;
                    int windowIndex = seq % WINDOW_SIZE;

                    window[windowIndex] = new DataPacket(seq, dataBuffer, len);
                    retryCount[windowIndex] = 0;
                    packetSendTime[windowIndex] = System.currentTimeMillis();

                    SendSerialData(CMD_SEND_FILE_DATA, window[windowIndex].size, window[windowIndex].data, window[windowIndex].seq);
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, "[发送] 包 " + seq + " (大小: " + len + " 字节)");
                    }
                    packetCount++;
                }

                boolean needRetransmit = false;

                // check for timed out packets in the window
                long currentTime = System.currentTimeMillis();
                // Only packets that were sent but not yet acknowledged are checked, and any one
                // older than TIMEOUT_MS triggers a resend of the whole window. Example:
                // windowStart 3 and packetCount 7 checks seq 3 to 6.
                for (int i = windowStart; i < windowStart + WINDOW_SIZE && i < packetCount; i++) {
                    int index = i % WINDOW_SIZE;
                    if (currentTime - packetSendTime[index] > TIMEOUT_MS) {
                        needRetransmit = true;
                        break;
                    }
                }

                // handle pending ACK / NACK replies
                while (true) {
                    // A reply is read only when bytes are already waiting, with a 20 ms gap limit,
                    // so this loop drains queued replies without waiting for new ones.
                    int availableBuffer = 0;
                    if (interfaceSelect == INTERFACE_BLE){
                        availableBuffer = bleUartInterface.RecBufAvailable();
                    }else{
                        availableBuffer = tcpInterface.RecBufAvailable();
                    }
                    if (availableBuffer > 0 && (RecieveSerialCmdWait(serialBuffer, 20))>0) {
                        // The sequence number comes from payload bytes 0-3, big-endian, as
                        // SendSerialData wrote it.
                        int seq = ((((((((serialBuffer[6] & 0xFF) << 8) + (serialBuffer[7] & 0xFF)) << 8) + (serialBuffer[8] & 0xFF)) << 8) + (serialBuffer[9] & 0xFF)));
                        // ackType keeps the signed byte value, which matches the (byte) casts in
                        // the comparisons below.
                        int ackType = serialBuffer[BUF_POS_CMD];

                        if (ackType == (byte)(CMD_SEND_FILE_DATA | ACK_CMD_OR)) { // received ACK
                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                Log.d(TAG, "[接收] ACK 包 " + seq);
                            }

                            // cumulative ACK moves the window forward
                            if (seq >= windowStart) {
                                // Example: with windowStart 2, an ACK for seq 4 sets windowStart
                                // to 5, so seq 2 to 4 all count as delivered. An ACK below
                                // windowStart repeats an earlier one and changes nothing.
                                windowStart = seq + 1;
                            }
                        } else if (ackType == (byte)(CMD_SEND_FILE_DATA | NAK_CMD_OR)) { // received NACK
                            Log.w(TAG, "[接收] NACK 包 " + seq);
                            // A NAK stops draining so the window is resent at once; any replies
                            // still queued are read on the next pass.
                            needRetransmit = true;
                            break;
                        } else
                            break;
                    } else
                        break;
                }

                // The loop sleeps only while acknowledgements are outstanding and nothing needs
                // resending, so it polls about every 10 ms.
                if (windowStart < packetCount && !needRetransmit) {
                    shortSleep();
                }

                // resend every unacknowledged packet of the window
                if (needRetransmit) {
                    Log.w(TAG, "[超时]or[NACK]: 重传窗口 " + windowStart + "-" + (windowStart + WINDOW_SIZE - 1));
                    // Resends run in order from windowStart to the last sent packet, and each
                    // resend restarts that packet's timer. Every packet's counter goes up on each
                    // window resend, so a packet can reach MAX_RETRIES even when only another
                    // packet timed out.
                    for (int i = 0; i < WINDOW_SIZE; i++) {
                        int seq = windowStart + i;
                        if (seq >= packetCount) break;

                        int index = seq % WINDOW_SIZE;

                        if (retryCount[index]++ < MAX_RETRIES) {
                            packetSendTime[index] = System.currentTimeMillis();
                            SendSerialData(CMD_SEND_FILE_DATA, window[index].size, window[index].data, window[index].seq);
                            if (Log.isLoggable(TAG, Log.DEBUG)) {
                                Log.d(TAG, "[超时重新发送] 包 " + window[index].seq + " (大小: " + window[index].size + " 字节)");
                            }
                        } else {
                            Log.e(TAG, "[错误] 包 " + window[index].seq + " 达到最大重试次数");
                            ins.close();
                            return 0;
                        }
                    }
                }

                // Cancel is checked once per pass, after any resends. The device gets up to
                // MAX_TRY_NUM cancel commands, and -1 is returned whether or not one was
                // acknowledged.
                if (CancelSending) {
                    for(retry=0;retry<MAX_TRY_NUM;retry++) {
                        SendSerialCmd(CMD_CANCEL_SENDING, 0, buf);

                        if((RecieveSerialCmd(serialBuffer))>0){
                            if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_CANCEL_SENDING|ACK_CMD_OR))
                                break;
                        }
                    }
                    ins.close();
                    CancelSending = false;
                    return -1;
                }

                // Progress is the acknowledged fraction windowStart / blockNum and is reported
                // only when it changed; e.g. 3 of 12 blocks reports 0.25, and the pass that
                // acknowledges the last block reports 1.0.
                if (hgmSerialComuCallBack != null && windowStart != lastReportedProgress) {
                    hgmSerialComuCallBack.putFileProgress((float) windowStart / blockNum);
                    lastReportedProgress = windowStart;
                }
            }

            // Send file complete command

            for(retry=0;retry<MAX_TRY_NUM;retry++) {
                SendSerialCmd(CMD_SEND_FILE_END, 0, buf);

                if((RecieveSerialCmd(serialBuffer)) > 0){
                    if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_SEND_FILE_END | ACK_CMD_OR))
                        break;
                }
            }
            if(retry == MAX_TRY_NUM) {

                ins.close();
                return 0;
            }

            ins.close();
            return 1;

        }   catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Also closed when a read fails or the polling sleep is interrupted.
            closeQuietly(ins);
        }

    }

    /**
     * Downloads fileName into dirPath + fileName. It returns 1 on success and 0 on any failure.
     * The local file is created or truncated before data arrives, and a failure leaves whatever
     * was already written.
     */
    public int GetFile(String dirPath, String fileName){

        int len;

        int retry = 0;
        long writeLen = 0;

        // Send file information

        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        FileOutputStream fileOutputStream = null;

        try {
            byte[] fileName_array = fileName.getBytes(StandardCharsets.UTF_8);
            len = fileName_array.length;

            if(len > FILE_NAME_MAX_LEN)
                len = FILE_NAME_MAX_LEN;

            Arrays.fill(buf, (byte) 0);
            System.arraycopy(fileName.getBytes(StandardCharsets.UTF_8), 0, buf, 0, len);

            for(retry=0;retry<MAX_TRY_NUM;retry++)
            {
                // len + 1 sends the name plus the zero byte after it, which the fill above left in
                // place.
                SendSerialCmd(CMD_READ_FILE_NAME, len+1, buf);

                if((RecieveSerialCmd(serialBuffer))>0){
                    if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_READ_FILE_NAME | ACK_CMD_OR))
                        break;

                }
            }
            if(retry == MAX_TRY_NUM)
                return 0;

            // The ACK must carry at least the 6-byte file length; a shorter reply returns 0 before
            // any local file is created.
            if(replyContentLen(serialBuffer) < 6)
                return 0;

            // file length from the reply
            long fileLen = (((((((((((long)(serialBuffer[6] & 0xFF) << 8) + (serialBuffer[7] & 0xFF)) << 8) + (serialBuffer[8] & 0xFF)) << 8) + (serialBuffer[9] & 0xFF)) << 8) + (serialBuffer[10] & 0xFF)) << 8) + (serialBuffer[11] & 0xFF));


            // No separator is added between dirPath and fileName, so dirPath must end with one.
            fileOutputStream = new FileOutputStream(dirPath+fileName);

            // Each pass requests one block by offset and appends it, shortening the last block;
            // e.g. fileLen 450 with 200-byte blocks requests 200, 200 and 50 bytes.
            while(writeLen < fileLen){
                int blockLen = FILE_BLOCK_LEN;

                if((writeLen + blockLen) > fileLen)
                    blockLen = (int)(fileLen - writeLen);

                // send request, with offset and length

                buf[0] = (byte)((writeLen >> 40) & 0xFF);
                buf[1] = (byte)((writeLen >> 32) & 0xFF);
                buf[2] = (byte)((writeLen >> 24) & 0xFF);
                buf[3] = (byte)((writeLen >> 16) & 0xFF);
                buf[4] = (byte)((writeLen >> 8) & 0xFF);
                buf[5] = (byte)(writeLen & 0xFF);

                // Bytes 0-5 already hold the offset as 6-byte big-endian; these two add the block
                // length as 16-bit big-endian, which makes the 8-byte request below.
                buf[6] = (byte)((blockLen>>8) & 0xFF);
                buf[7] = (byte)(blockLen & 0xFF);

                for(retry=0;retry<MAX_TRY_NUM;retry++)
                {
                    SendSerialCmd(CMD_READ_FILE_DATA, 8, buf);

                    if((RecieveSerialCmd(serialBuffer))>0){
                        if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_READ_FILE_DATA | ACK_CMD_OR)){
                            break;
                        }
                    }
                }
                if(retry == MAX_TRY_NUM){

                    fileOutputStream.close();
                    return 0;
                }

                // The reply must carry at least blockLen bytes; only blockLen bytes are written,
                // taken from the start of the payload.
                if(replyContentLen(serialBuffer) < blockLen){
                    fileOutputStream.close();
                    return 0;
                }

                writeLen += blockLen;
                fileOutputStream.write(serialBuffer, BUF_POS_DATA, blockLen);
            }

            // The end command has an empty payload; without its ACK the download returns 0,
            // although every block has already been written.
            for(retry=0;retry<MAX_TRY_NUM;retry++)
            {
                SendSerialCmd(CMD_READ_FILE_END, 0, buf);

                if((RecieveSerialCmd(serialBuffer))>0){

                    if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_READ_FILE_END | ACK_CMD_OR))
                        break;
                }
            }
            if(retry == MAX_TRY_NUM){
                fileOutputStream.close();
                return 0;
            }

            fileOutputStream.close();

            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        } finally {
            // Also closed when a write fails, for example on a full disk.
            closeQuietly(fileOutputStream);
        }
    }

    /**
     * Sends the name, capped at 256 bytes, plus a trailing zero byte; returns 1 on the matching
     * ACK and 0 after MAX_TRY_NUM attempts.
     */
    public int DeleteFile(String fileName){

        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        byte[] fileName_array = fileName.getBytes(StandardCharsets.UTF_8);
        int retry, len;
        len = fileName_array.length;

        if(len > FILE_NAME_MAX_LEN)
            len = FILE_NAME_MAX_LEN;

        Arrays.fill(buf, (byte) 0);
        System.arraycopy(fileName_array, 0, buf, 0, len);
        for(retry=0;retry<MAX_TRY_NUM;retry++)
        {
            SendSerialCmd(CMD_DELETE_FILE, len+1, buf);

            if((RecieveSerialCmd(serialBuffer)) > 0){

                if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_DELETE_FILE |ACK_CMD_OR))
                    break;
            }
        }
        if(retry == MAX_TRY_NUM)
            return 0;

        return 1;
    }



    /**
     * Only asks the device to start a scan: it returns 1 on an ACK and -1 otherwise, and reads
     * nothing from the reply payload.
     */
    public int ScanWifiApInfo(){

        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int retry;

        Arrays.fill(buf, (byte) 0);
        for(retry=0;retry<MAX_TRY_NUM;retry++)
        {
            SendSerialCmd(CMD_WIFI_SSID_SCAN, 0, buf);

            if((RecieveSerialCmd(serialBuffer))>0){
                if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_WIFI_SSID_SCAN |ACK_CMD_OR))
                    break;
            }
        }
        if(retry>=MAX_TRY_NUM){
            return -1;
        }
        else{
            return 1;
        }

    }

    /**
     * Requests the scan result but returns only 1 or -1; the reply payload is not passed to the
     * caller.
     */
    public int GetScanWifiResult(){

        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int retry;
        Arrays.fill(buf, (byte) 0);
        for(retry=0;retry<MAX_TRY_NUM;retry++){

            SendSerialCmd(CMD_WIFI_SSID_SCAN_RESULT, 0, buf);

            if((RecieveSerialCmd(serialBuffer))>0){
                if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_WIFI_SSID_SCAN_RESULT|ACK_CMD_OR))
                    break;

            }
        }
        if(retry>=MAX_TRY_NUM)
            return -1;
        else
            return 1;
    }

    /**
     * Copies the ACK payload into diskInfo, cut to the array's length; e.g. a 12-byte payload into
     * an 8-byte array copies 8 bytes. Returns -1 when no ACK arrives or the payload is empty, and
     * 1 otherwise.
     */
    public int recDiskInfo(byte[] diskInfo){
        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int retry;
        Arrays.fill(buf, (byte) 0);
        for(retry=0;retry<MAX_TRY_NUM;retry++){

            SendSerialCmd(CMD_READ_DISK_INFO, 0, buf);

            if((RecieveSerialCmd(serialBuffer))>0){
                if(serialBuffer[BUF_POS_CMD] == (byte)(CMD_READ_DISK_INFO|ACK_CMD_OR))
                    break;

            }
        }
        if(retry>=MAX_TRY_NUM){
            return -1;
        }
        else{
            int diskInfo_Len = replyContentLen(serialBuffer);
            if(diskInfo_Len >= SERIAL_BUF_LEN)
                return -1;
            else if(diskInfo_Len <= 0)
                return -1;
            else {
                if(diskInfo_Len > diskInfo.length)
                    diskInfo_Len = diskInfo.length;

                System.arraycopy(serialBuffer,BUF_POS_DATA,diskInfo,0,diskInfo_Len);
            }

            return 1;
        }
    }

    /**
     * Sends all of dataBuffer as the payload, which must be at most FRAME_DATA_LEN_MAX bytes. On
     * an ACK, payload byte 0 goes to isProtectionOn[0] and payload byte 2 to isCodeCorrect[0] as
     * values 0 to 255; either array may be null or empty to skip it. Returns -1 without an ACK and
     * 1 otherwise.
     */
    public int checkAuthorizationCode(byte[] dataBuffer,int[] isProtectionOn,int[] isCodeCorrect){
        byte[] buf = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry;

        int dataLen = dataBuffer.length;
        Arrays.fill(buf, (byte) 0);
        System.arraycopy(dataBuffer,0,buf,0,dataLen);

        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_CHECK_AUTHORIZATION, dataLen, buf);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_CHECK_AUTHORIZATION | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return -1;
        else{
            if ((isProtectionOn!= null)&&(isProtectionOn.length > 0))
                isProtectionOn[0] = serialBuffer[6] & 0xff;
            if ((isCodeCorrect!= null)&&(isCodeCorrect.length > 0))
                isCodeCorrect[0] = serialBuffer[8] & 0xff;
            Log.d("TAG", "Check Authorization result: protect switch:"
                            + ((isProtectionOn != null && isProtectionOn.length > 0) ? isProtectionOn[0] : "null")
                            + ", isCodeCorrect:" + ((isCodeCorrect != null && isCodeCorrect.length > 0) ? isCodeCorrect[0] : "null"));
            return 1;
        }
    }

    /**
     * Sends the stop command with an empty payload and returns 1 on its ACK, or -1 after
     * MAX_TRY_NUM attempts.
     */
    public int stopPlay(){
        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry;
        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_STOP_PLAY, 0, dataBuffer);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {

                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_STOP_PLAY | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }


            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return -1;
        else {
            Log.d("TAG", "Stop Play");
            return 1;
        }
    }

    /**
     * Mirrors stopPlay with the resume command, with the same return values.
     */
    public int resumePlay(){
        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry;
        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_RESUME_PLAY, 0, dataBuffer);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {

                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_RESUME_PLAY | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return -1;
        else {
            Log.d("TAG", "Resume Play");
            return 1;
        }
    }

    /**
     * Sends the current time as "yyyy-MM-dd HH:mm:ss", formatted with the default locale and time
     * zone, plus a trailing zero byte; 19 characters give a 20-byte payload. Returns 1 on an ACK
     * and 0 otherwise.
     */
    public int syncBoardTime() {
        byte[] dataBuffer = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry;
        SimpleDateFormat sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        String dateString = sdf.format(new Date());
        byte[] time_content = dateString.getBytes(StandardCharsets.UTF_8);

        int dataLen = time_content.length;

        Arrays.fill(dataBuffer, (byte) 0);
        System.arraycopy(time_content,0,dataBuffer,0,dataLen);

        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_TIME, dataLen+1, dataBuffer);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_TIME | ACK_CMD_OR)) {
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return 0;
        else
            return 1;
    }
    /**
     * Copies the ACK payload into dataBuffer, cut to the array's length. Returns 0 without an ACK,
     * -1 for an empty or out-of-range length, and 1 otherwise.
     */
    public int readBoardTime(byte[] dataBuffer) {

        byte[] buf = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int cmdRetry;
        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_READ_TIME, 0, buf);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {

                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_READ_TIME | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return 0;
        else {

            int timeData_Len = serialBuffer[BUF_POS_LEN] * 256 + serialBuffer[BUF_POS_LEN + 1];
            if(timeData_Len >= SERIAL_BUF_LEN)
                return -1;
            else if(timeData_Len <= 0)
                return -1;
            else {
                if(timeData_Len > dataBuffer.length)
                    timeData_Len = dataBuffer.length;

                System.arraycopy(serialBuffer,BUF_POS_DATA,dataBuffer,0,timeData_Len);
            }
            return 1;
        }
    }

    private static final int DATE_INFO_MAX_LEN = 64;

    /**
     * Reads up to 64 payload bytes and decodes them as UTF-8 up to the first zero byte, then trims
     * the result. Returns null when the read does not return 1 or the first byte is zero. If there
     * is no zero byte, all 64 bytes are decoded.
     */
    public String readBoardTimeString(){
        byte[] dateInfo = new byte[DATE_INFO_MAX_LEN];

        Arrays.fill(dateInfo, (byte) 0);

        if(readBoardTime(dateInfo) != 1)
            return null;
        else{
            int i;
            for(i=0;i<DATE_INFO_MAX_LEN;i++)
            {
                if(dateInfo[i] == 0)
                    break;
            }
            if(i==0)
                return null;

            return new String(dateInfo,0,i,StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * Performs the same exchange as syncBoardTime but for the given date, formatted with Locale.US
     * in the default time zone; returns 1 on an ACK and 0 otherwise.
     */
    public int setBoardTime(Date date){
        String timeString;
        SimpleDateFormat sdf;

        sdf =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        timeString = sdf.format(date);
        byte[] time_content = timeString.getBytes(StandardCharsets.UTF_8);

        byte[] dataBuffer = new byte[SERIAL_BUF_LEN];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];

        int len;
        int cmdRetry;
        len = time_content.length;

        Arrays.fill(dataBuffer, (byte) 0);
        System.arraycopy(time_content,0,dataBuffer,0,len);

        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_TIME, len+1, dataBuffer);

            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_TIME | ACK_CMD_OR)) {
                    // cmd can be found in the receuved buffer
                    break;
                }
            }
        }
        if (cmdRetry >= MAX_TRY_NUM)
            return 0;
        else
            return 1;
    }

    /**
     * Ids outside 0 to FACE_COUNT - 1 return -1 before anything is sent.
     */
    public int setClockFace(int faceId) {
        if (faceId < 0 || faceId >= HgmClockConstants.FACE_COUNT) {
            return -1;
        }
        return sendSingleByteCommand(CMD_SET_CLOCK_FACE, (byte) faceId);
    }

    /**
     * On the first matching ACK, payload byte 0 goes to faceValue[0] as 0 to 255. Returns -1 for
     * an empty array or when no ACK arrives.
     */
    public int getClockFace(int[] faceValue) {
        if (faceValue.length == 0) {
            return -1;
        }
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        byte[] dataBuffer = new byte[10];
        int cmdRetry;

        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_GET_CLOCK_FACE, 0, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_GET_CLOCK_FACE | ACK_CMD_OR)) {
                    faceValue[0] = serialBuffer[BUF_POS_DATA] & 0xff;
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Sends face, red, green, blue and text alignment as one byte each. Values other than faceId
     * and textAlign are cut to their low 8 bits.
     */
    public int setClockStyleForFace(int faceId, int red, int green,
                                    int blue, int textAlign) {
        // textAlign must lie between TEXT_ALIGN_TOP and TEXT_ALIGN_BOTTOM inclusive; any other
        // value, or an out-of-range face, returns -1 without sending.
        if (faceId < 0 || faceId >= HgmClockConstants.FACE_COUNT
                || textAlign < HgmClockConstants.TEXT_ALIGN_TOP
                || textAlign > HgmClockConstants.TEXT_ALIGN_BOTTOM) {
            return -1;
        }

        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        int cmdRetry;

        // Five one-byte fields in the order face, red, green, blue, alignment; e.g. red 300 goes
        // out as 44, its low 8 bits.
        int contentLen = 5;
        dataBuffer[0] = (byte) faceId;
        dataBuffer[1] = (byte) red;
        dataBuffer[2] = (byte) green;
        dataBuffer[3] = (byte) blue;
        dataBuffer[4] = (byte) textAlign;
        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_CLOCK_STYLE, contentLen, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_CLOCK_STYLE | ACK_CMD_OR)) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Sends the face id. On an ACK with at least 4 payload bytes, it fills red, green, blue and
     * textAlign from payload bytes 0 to 3 as values 0 to 255, so each output array needs one
     * element. A shorter ACK returns -1 without another attempt.
     */
    public int getClockStyleForFace(int faceId, int[] red, int[] green,
                                    int[] blue, int[] textAlign) {
        if (faceId < 0 || faceId >= HgmClockConstants.FACE_COUNT) {
            return -1;
        }

        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        int cmdRetry;

        int contentLen = 1;
        dataBuffer[0] = (byte) faceId;
        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_GET_CLOCK_STYLE, contentLen, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_GET_CLOCK_STYLE | ACK_CMD_OR)) {
                    int ctLen = replyContentLen(serialBuffer);
                    if (ctLen < 4) {
                        return -1;
                    }
                    red[0] = serialBuffer[6] & 0xff;
                    green[0] = serialBuffer[7] & 0xff;
                    blue[0] = serialBuffer[8] & 0xff;
                    textAlign[0] = serialBuffer[9] & 0xff;
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Sends 1 to enable and 0 to disable, returning 1 on an ACK and -1 otherwise.
     */
    public int setClockModeEnabled(boolean enabled) {
        return sendSingleByteCommand(CMD_SET_CLOCK_MODE, (byte) (enabled ? 1 : 0));
    }

    /**
     * On an ACK, the payload is decoded as UTF-8, trimmed and handed to
     * BeadPadDeviceInfo.fromPayload. Returns null when no ACK arrives or the length is 0 or above
     * DEVICE_INFO_MAX_LEN.
     */
    public BeadPadDeviceInfo readDeviceInfo() {
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        byte[] dataBuffer = new byte[10];
        int cmdRetry;

        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_READ_DEVICE_INFO, 0, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_READ_DEVICE_INFO | ACK_CMD_OR)) {
                    int dataLen = replyContentLen(serialBuffer);
                    if (dataLen <= 0 || dataLen > DEVICE_INFO_MAX_LEN) {
                        return null;
                    }
                    int validLen = Math.min(dataLen, serialBuffer.length - BUF_POS_DATA);
                    String deviceInfo = new String(serialBuffer, BUF_POS_DATA, validLen, StandardCharsets.UTF_8).trim();
                    Log.d(TAG, "read device info: " + deviceInfo);
                    return BeadPadDeviceInfo.fromPayload(deviceInfo);
                }
            }
        }
        return null;
    }

    protected static final int DEVICE_INFO_MAX_LEN = 128;

    /**
     * Sends a one-byte payload and returns 1 on an ACK, but 0, not -1, after MAX_TRY_NUM failed
     * attempts, unlike sendSingleByteCommand.
     */
    private int sendPowerCommand(byte powerState) {
        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        dataBuffer[0] = powerState;
        Arrays.fill(serialBuffer, (byte) 0);
        int cmdRetry;

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_LED_DISPLAY_POWER, 1, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_LED_DISPLAY_POWER | ACK_CMD_OR)) {
                    return 1;
                }
            }
        }
        return 0;
    }

    public int powerOn() {
        return sendPowerCommand((byte) 1);
    }

    public int powerOff() {
        return sendPowerCommand((byte) 0);
    }

    /**
     * setLedBrightness rejects values outside 0 to 100 with -1 before sending, so the value always
     * fits in one byte.
     */
    public static final int LED_BRIGHTNESS_MAX = 100;

    public int setLedBrightness(int brightness) {
        if (brightness < 0 || brightness > LED_BRIGHTNESS_MAX) {
            return -1;
        }
        return sendSingleByteCommand(CMD_SET_LED_BRIGHTNESS, (byte) brightness);
    }

    /**
     * Payload byte 0 of the ACK goes to brightnessInfo[0] as 0 to 255; an empty array or no ACK
     * returns -1.
     */
    public int getLedBrightness(int[] brightnessInfo) {
        if (brightnessInfo.length == 0) {
            return -1;
        }
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        byte[] dataBuffer = new byte[10];
        int cmdRetry;

        Arrays.fill(serialBuffer, (byte) 0);
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_GET_LED_BRIGHTNESS, 0, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_GET_LED_BRIGHTNESS | ACK_CMD_OR)) {
                    brightnessInfo[0] = serialBuffer[BUF_POS_DATA] & 0xff;
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Only 0, 90, 180 and 270 are accepted. The angle goes as 16-bit big-endian, e.g. 270 as 01
     * 0E.
     */
    public int setLedRotation(int angle) {
        if (angle != 0 && angle != 90 && angle != 180 && angle != 270) {
            return -1;
        }

        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        int cmdRetry;

        dataBuffer[0] = (byte) (0x00FF & (angle >> 8));
        dataBuffer[1] = (byte) (0x00FF & angle);
        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_SET_LED_ROTATION, 2, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_SET_LED_ROTATION | ACK_CMD_OR)) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Needs at least 2 payload bytes and combines them big-endian, e.g. 00 B4 gives 180. An empty
     * array, a short reply or no ACK returns -1.
     */
    public int getLedRotation(int[] rotationInfo) {
        if (rotationInfo.length == 0) {
            return -1;
        }

        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        byte[] dataBuffer = new byte[10];
        int cmdRetry;

        Arrays.fill(serialBuffer, (byte) 0);

        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(CMD_GET_LED_ROTATION, 0, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (CMD_GET_LED_ROTATION | ACK_CMD_OR)) {
                    int ctLen = replyContentLen(serialBuffer);
                    if (ctLen < 2) {
                        return -1;
                    }
                    rotationInfo[0] = ((serialBuffer[6] & 0xff) << 8) | (serialBuffer[7] & 0xff);
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Shared by the brightness, clock face and clock mode setters: sends a one-byte payload and
     * returns 1 on the matching ACK, or -1 after MAX_TRY_NUM attempts.
     */
    private int sendSingleByteCommand(byte cmd, byte value) {
        byte[] dataBuffer = new byte[10];
        byte[] serialBuffer = new byte[SERIAL_BUF_LEN];
        dataBuffer[0] = value;
        Arrays.fill(serialBuffer, (byte) 0);
        int cmdRetry;
        for (cmdRetry = 0; cmdRetry < MAX_TRY_NUM; cmdRetry++) {
            SendSerialCmd(cmd, 1, dataBuffer);
            if ((RecieveSerialCmd(serialBuffer)) > 0) {
                if (serialBuffer[BUF_POS_CMD] == (byte) (cmd | ACK_CMD_OR)) {
                    return 1;
                }
            }
        }
        return -1;
    }

    /**
     * Used in finally blocks, where the stream may be null or already closed; dropping the
     * IOException keeps it from replacing the method's return value.
     */
    private static void closeQuietly(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads the unsigned big-endian payload length from bytes 4-5; masking each byte keeps values
     * of 128 and above positive, e.g. 00 C8 gives 200.
     */
    private int replyContentLen(byte[] serialBuffer) {
        return ((serialBuffer[BUF_POS_LEN] & 0xFF) << 8) | (serialBuffer[BUF_POS_LEN + 1] & 0xFF);
    }

    private boolean isAckForCmd(byte recCmd, byte cmd) {
        return recCmd == (byte)(cmd | ACK_CMD_OR);
    }

    /**
     * For codes below 0x40, such as 0x03 (ACK 0x83, NAK 0xC3), the ACK and NAK values differ, so
     * at most one of the two checks matches.
     */
    private boolean isNakForCmd(byte recCmd, byte cmd) {
        return recCmd == (byte)(cmd | NAK_CMD_OR);
    }

    // one data block of the sliding window
    static class DataPacket implements Serializable {
        /**
         * seq is the block index, data is the buffer as read (FILE_BLOCK_LEN long), and size is
         * the number of its bytes actually sent.
         */
        int seq;
        byte[] data;
        int size;

        DataPacket(int seq, byte[] data, int size) {
            this.seq = seq;
            this.data = data;
            this.size = size;
        }
    }

}
