/*
 * Callbacks HGMBleUart raises when BLE setup finishes or finally fails.
 */
package com.lorveno.ledbeadstudio.comu;

public interface HGMBleUiInterface {
    void bleConnectFinish();
    void bleConnectFail();
}
