package com.lorveno.ledbeadstudio.comu;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class HGMTcpInterface {
    private final String TAG = "TcpInterface";
    private final int TCP_PORT = 8002;
    private Socket tcpSocket = null;
    private OutputStream socketWriter =null;
    private InputStream socketReader =null;

    // 发送队列
    private final LinkedBlockingQueue<byte[]> sendQueue = new LinkedBlockingQueue<>();
    private Thread sendThread;
    private volatile boolean sendRunning = false;
    private volatile boolean needReconnect = false;
    private byte[] currentIpAddr; // 保存当前连接的IP用于重连

    private HGMTcpIfCallBack hgmTcpIfCallBack = null;
    public void setHgmTcpIfCallBack(HGMTcpIfCallBack hgmTcpIfCallBack) {
        this.hgmTcpIfCallBack = hgmTcpIfCallBack;
    }

    public boolean getTcpSocketStatus() {
        if(tcpSocket==null) return false;
        if(socketReader==null) return false;
        if(socketWriter==null) return false;
        return true;
    }

    public void connectSocket(byte[] ipAddr) {

        String ipString = IpAddresByteToString(ipAddr);

        try {
            // 保存IP地址用于重连
            currentIpAddr = ipAddr.clone();

            tcpSocket = new Socket(ipString,TCP_PORT);   //连接socket
            socketReader = tcpSocket.getInputStream();
            socketWriter = tcpSocket.getOutputStream();

            needReconnect = false;

            // 启动发送线程
            startSendThread();

        } catch (IOException e) {
            e.printStackTrace();
            needReconnect = true;
        }

    }

    private void startSendThread() {
        if (sendRunning) return;
        sendRunning = true;

        sendThread = new Thread(() -> {
            while (sendRunning) {
                try {
                    // 检查是否需要重连
                    if (needReconnect) {
                        doReconnect();
                        Thread.sleep(1000); // 等待一秒再检查
                    }

                    // 从队列取数据（阻塞等待）
                    byte[] data = sendQueue.take();

                    // 发送数据
                    if (!sendDataInternal(data)) {
                        // 发送失败，把数据放回队列，标记需要重连
                        sendQueue.put(data);
                        needReconnect = true;
                    }
                } catch (Exception e) {
                    if (!(e instanceof InterruptedException)) {
                        needReconnect = true;
                    }
                }
            }
        });
        sendThread.start();
    }

    private boolean sendDataInternal(byte[] listBytes) {
        try {
            if (getTcpSocketStatus()) {
                socketWriter.write(listBytes);
                socketWriter.flush();
                Log.d(TAG, "发送数据: " + listBytes.length);
                return true;
            }
        } catch (IOException e) {
            Log.d(TAG, "发送失败: " + e.getMessage());
            needReconnect = true;
        }
        return false;
    }

    private volatile boolean isReconnecting = false;

    private synchronized void doReconnect() {
        if (!needReconnect || isReconnecting) return;
        isReconnecting = true;
        try {
            Log.d(TAG, "开始重连");
            // 关闭旧连接. Only the socket (and with it its streams): disConnect would also stop this
            // send thread and drop the queued messages.
            try {
                if (tcpSocket != null) tcpSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // 重新连接
            if (currentIpAddr != null) {
                String ipString = IpAddresByteToString(currentIpAddr);
                tcpSocket = new Socket(ipString, TCP_PORT);
                socketReader = tcpSocket.getInputStream();
                socketWriter = tcpSocket.getOutputStream();
                needReconnect = false;

                if (hgmTcpIfCallBack != null)
                    hgmTcpIfCallBack.tcpConnectFinish();
            }
        } catch (Exception e) {
            Log.d(TAG, "重连失败");
        } finally {
            isReconnecting = false;
        }
    }

    public void initSocket(byte[] ipAddr) {
        new Thread(()->{
            // 连接失败自动重试
            for (int i = 0; i < 3; i++) {
                connectSocket(ipAddr);
                if (tcpSocket != null && !needReconnect) break;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // Started even when every attempt failed, so the send thread reconnects and sends the
            // queued messages once the device is reachable.
            startSendThread();

            if (hgmTcpIfCallBack != null)
                hgmTcpIfCallBack.tcpConnectFinish();
        }).start();
    }

    public void disConnect(){
        sendRunning = false;
        if (sendThread != null) {
            sendThread.interrupt();
        }
        sendQueue.clear();

        try {
            if(socketReader!=null) socketReader.close();
            if(socketWriter!=null) socketWriter.close();
            if(tcpSocket!=null) tcpSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        socketReader=null;
        socketWriter=null;
        tcpSocket=null;
    }

    public void SendMsg(byte[] lstBytes, int listSize) {
        if (lstBytes != null && listSize > 0) {
            // 复制数据避免引用问题
            byte[] dataCopy = new byte[Math.min(listSize, lstBytes.length)];
            System.arraycopy(lstBytes, 0, dataCopy, 0, dataCopy.length);
            if (!sendQueue.offer(dataCopy)) {
                Log.d(TAG, "发送队列已满，数据丢弃");
            }
        }
    }

    private final int TCP_BUFFER_SIZE = 16*1024;
    private int wr_ptr =0;
    private int rd_ptr=0;
    private int listenStatus=0;

    private byte[] tcpRecBuffer = new byte[TCP_BUFFER_SIZE];

    public void startRecvMsg(){
        new Thread(() -> {
            byte[] bRec = new byte[TCP_BUFFER_SIZE];
            int recLen = 0;
            listenStatus = 1;
            while (listenStatus > 0) {
                try {
                    if (getTcpSocketStatus()) {
                        recLen = socketReader.read(bRec);
                        if (recLen > 0) {
                            // Synchronized with the reader methods so the pointers stay consistent.
                            synchronized (this) {
                                for (int i = 0; i < recLen; i++) {
                                    tcpRecBuffer[wr_ptr] = bRec[i];
                                    wr_ptr++;
                                    wr_ptr %= TCP_BUFFER_SIZE;
                                }
                            }
                        } else if (recLen < 0) {
                            needReconnect = true;
                            break;
                        }
                    } else {
                        needReconnect = true;
                        Thread.sleep(20);
                    }
                } catch (Exception e) {
                    needReconnect = true;
                    break;
                }
            }
        }).start();
    }

    public synchronized int RecBufAvailable(){
        int len=0;
        if(rd_ptr==wr_ptr) len = 0;
        else if(rd_ptr < wr_ptr) len= wr_ptr-rd_ptr;
        else len=wr_ptr+ TCP_BUFFER_SIZE -rd_ptr;
        return len;
    }

    public synchronized byte RecBufGetByte(){
        byte value=0;
        if(rd_ptr!=wr_ptr){
            value = tcpRecBuffer[rd_ptr];
            rd_ptr++;
            rd_ptr%= TCP_BUFFER_SIZE;
        }
        return value;
    }

    public synchronized void RecBufClear(){
        Arrays.fill(tcpRecBuffer, (byte)0);
        wr_ptr=0;
        rd_ptr=0;
    }

    // IP Address
    private String IpAddresByteToString(byte[] bIpAddres){
        int ipLength = 0;
        for(byte ip :bIpAddres){
            if(ip==0 || ip=='\u0000'){
                break;
            }
            ipLength++;
        }
        byte[] resultBytes = new byte[ipLength];
        System.arraycopy(bIpAddres, 0, resultBytes, 0, ipLength);
        return new String(resultBytes);
    }
}
