/*
 * Persists a single remembered BLE device (MAC, name and whether it was last connected) in private
 * shared preferences; each save overwrites the previous device and clear removes it.
 */
package com.lorveno.ledbeadstudio.ble;

import android.content.Context;
import android.content.SharedPreferences;

public class BleDevicePrefs {
    private static final String PREF_NAME = "ble_device_prefs";
    private static final String KEY_MAC = "mac";
    private static final String KEY_NAME = "name";
    private static final String KEY_CONNECTED = "connected";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory preferences at once, so load in this process sees the value
     * right away, while the disk write happens later.
     */
    public static void saveConnected(Context context, String mac, String name) {
        prefs(context).edit()
                .putString(KEY_MAC, mac)
                .putString(KEY_NAME, name)
                .putBoolean(KEY_CONNECTED, true)
                .apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    public static SavedDevice load(Context context) {
        SharedPreferences prefs = prefs(context);
        // A missing MAC means nothing is saved; when absent, the name defaults to the MAC and
        // connected to false.
        String mac = prefs.getString(KEY_MAC, null);
        if (mac == null) {
            return null;
        }
        SavedDevice saved = new SavedDevice();
        saved.mac = mac;
        saved.name = prefs.getString(KEY_NAME, mac);
        saved.connected = prefs.getBoolean(KEY_CONNECTED, false);
        return saved;
    }

    public static void saveDisconnected(Context context, String mac, String name) {
        prefs(context).edit()
                .putString(KEY_MAC, mac)
                .putString(KEY_NAME, name)
                .putBoolean(KEY_CONNECTED, false)
                .apply();
    }

    public static class SavedDevice {
        public String mac;
        public String name;
        public boolean connected;
    }
}
