/* Stand-in for com.jmesh.blebase.bluetooth.GattHandler (JMesh BLE SDK, not served by any registry): the GATT commands (MTU, notify, write) for a device key and the notify callback. This host has no Bluetooth radio, so no command goes out and no notification arrives. */
package com.jmesh.blebase.bluetooth;

public class GattHandler {
    public interface OnNotifyCallback {
        void onNotifyCallback(int state, int status, byte[] value, String uuid);
    }

    private static final GattHandler INSTANCE = new GattHandler();

    public static GattHandler getInstance() {
        return INSTANCE;
    }

    public void setOnNotifyCallback(OnNotifyCallback callback) {
    }

    public void clearAllCmd() {
    }

    public void setMtu(String key, int mtu) {
    }

    public void enableNotifyByUUID(String key, String uuid) {
    }

    public void writeByUuid(String key, String uuid, byte[] value) {
    }
}
