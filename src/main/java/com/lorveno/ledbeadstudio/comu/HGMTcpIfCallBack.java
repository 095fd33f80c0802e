/*
 * Raised by HGMTcpInterface after initial connect attempts and each successful reconnect.
 */
package com.lorveno.ledbeadstudio.comu;

public interface HGMTcpIfCallBack {
    public void tcpConnectFinish();
}
