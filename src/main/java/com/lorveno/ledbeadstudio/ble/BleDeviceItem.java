/*
 * Data for one device row; a null name is replaced by the MAC, and connected starts false.
 */
package com.lorveno.ledbeadstudio.ble;

public class BleDeviceItem {
    public String name;
    public String mac;
    public int rssi;
    public boolean connected;

    public BleDeviceItem(String name, String mac, int rssi) {
        this.name = name != null ? name : mac;
        this.mac = mac;
        this.rssi = rssi;
    }
}
