package com.lorveno.ledbeadstudio.comu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** HGMTcpInterface against a plain socket server on this machine, on the port it connects to (8002). */
@RunWith(RobolectricTestRunner.class)
public class HGMTcpInterfaceTest {

    private static int readByte(Socket socket) throws Exception {
        socket.setSoTimeout(5000);
        return socket.getInputStream().read();
    }

    @Test
    public void queuedMessagesGoOutAfterAFailedFirstConnectAndAfterADrop() throws Exception {
        HGMTcpInterface tcp = new HGMTcpInterface();
        CountDownLatch attemptsOver = new CountDownLatch(1);
        tcp.setHgmTcpIfCallBack(attemptsOver::countDown);
        // Nothing listens yet: all three first attempts fail.
        tcp.initSocket("127.0.0.1".getBytes(StandardCharsets.US_ASCII));
        assertTrue(attemptsOver.await(10, TimeUnit.SECONDS));
        try (ServerSocket device = new ServerSocket(8002, 5, InetAddress.getByName("127.0.0.1"))) {
            device.setSoTimeout(5000);
            tcp.SendMsg(new byte[]{1}, 1);
            Socket first = device.accept();
            assertEquals(1, readByte(first));

            // The device drops the link: a later send fails, and the interface reconnects and
            // sends it on the new connection.
            first.close();
            tcp.SendMsg(new byte[]{2}, 1);
            Thread.sleep(200);
            tcp.SendMsg(new byte[]{3}, 1);
            assertEquals(3, readByte(device.accept()));
        } finally {
            tcp.disConnect();
        }
    }
}
