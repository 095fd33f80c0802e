/*
 * Tests HGMSerialComu and HGMBleUart end to end against BeadPadStandIn, which keeps uploaded files
 * and records each command byte it receives. Each test installs a pad and sets any failure case it
 * needs (a refusal, a small MTU, a corrupted reply or a busy stack) before or after connectApp. It
 * then drives the link through BleConnectionHolder and checks what the pad holds.
 */
package com.lorveno.ledbeadstudio.comu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** HGMSerialComu over HGMBleUart against the BeadPad stand-in: uploads and the framing rules. */
@RunWith(RobolectricTestRunner.class)
public class BeadPadLinkTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every test installs a pad, so tearDown uninstalls it without a null check.
     */
    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        pad.uninstall();
    }

    /** Uploads a file of the given size under name the way the app's sync helpers do. */
    private int put(String name, int size, byte[][] sent) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable for any given size.
        new Random(size).nextBytes(data);
        Files.write(new File(app.getCacheDir(), name).toPath(), data);
        // The bytes go back through sent[0] so the caller can compare them with what the pad
        // stored.
        sent[0] = data;
        // PutFile takes the folder with a trailing separator plus the bare name; the tests expect
        // 1 on success and 0 on refusal.
        return BleConnectionHolder.getSerialComu().PutFile(app.getCacheDir().getAbsolutePath() + File.separator, name);
    }

    @Test
    public void putFileArrivesByteIdenticalAndRefusalIsFailure() throws Exception {
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        byte[][] sent = new byte[1][];

        assertEquals(1, put("pattern.bin", 4321, sent));
        assertArrayEquals(sent[0], pad.file("pattern.bin"));

        // Clears the record so that commands() below shows only the refused upload.
        pad.clearCommands();
        pad.nakNext(0x03);
        assertEquals(0, put("refused.bin", 3000, sent));
        assertNull(pad.file("refused.bin"));
        // The refused upload sent command 0x03 exactly once, with no retry and nothing after it.
        assertEquals(Arrays.asList(0x03), pad.commands());
    }

    @Test
    public void smallMtuSplitsFramesBothWaysAndBadCrcReplyIsRetried() throws Exception {
        pad = BeadPadStandIn.install("BeadPad78");
        // MTU 23: the app writes 16-byte chunks and the pad notifies in 20-byte ones.
        pad.setMaxMtu(23);
        // Set before connectApp, so the reply to the first 0x16, which is sent during connect,
        // arrives with a bad CRC.
        pad.corruptNext(0x16);
        pad.connectApp(app);

        assertEquals("BeadPad78", BleConnectionHolder.getDeviceInfo().model);
        // There are two 0x16 commands: the one whose reply was corrupted and its retry, which then
        // supplies the model checked above.
        assertEquals(Arrays.asList(0x16, 0x16), pad.commands());
        byte[][] sent = new byte[1][];
        assertEquals(1, put("face_03.qoi", 1000, sent));
        assertArrayEquals(sent[0], pad.file("face_03.qoi"));
    }

    @Test
    public void writeRefusedWhileTheStackIsBusyIsSentOnceItIsFree() throws Exception {
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        // Set brightness 80: EB 90 addr 17 00 01 50, then the CRC.
        byte[] frame = {(byte) 0xEB, (byte) 0x90, 0, 0x17, 0, 1, 80, 0, 0};
        // The CRC covers the first seven bytes and goes high byte first into the last two.
        int crc = (int) new HGMCrcCal().calcCRC16(frame, 7);
        frame[7] = (byte) (crc >> 8);
        frame[8] = (byte) crc;

        // While busy, the pad refuses writes; the second thread frees it after 100 ms, so the send
        // must keep trying past that point.
        pad.setBusy(true);
        Thread free = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            pad.setBusy(false);
        });
        free.start();
        BleConnectionHolder.getBleUart().sendMsgWithSubPackage(frame, frame.length);
        // join makes sure the pad is free before the test waits for the command.
        free.join();

        // awaitCommand waits up to 2000 ms for command 0x17 and returns its payload, whose first
        // byte is the brightness.
        assertEquals(80, pad.awaitCommand(0x17, 2000)[0]);
        assertEquals(80, pad.brightness());
    }
}
