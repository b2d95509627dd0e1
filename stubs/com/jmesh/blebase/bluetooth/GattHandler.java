/* Stand-in for com.jmesh.blebase.bluetooth.GattHandler (JMesh BLE SDK, not served by any registry): queues the GATT commands (MTU, notify, write) for a device key in order and holds the notify callback. This host has no Bluetooth radio, so nothing drains the queue and no notification arrives. */
package com.jmesh.blebase.bluetooth;

import java.util.ArrayList;
import java.util.List;

public class GattHandler {
    public interface OnNotifyCallback {
        void onNotifyCallback(int state, int status, byte[] value, String uuid);
    }

    private static final GattHandler INSTANCE = new GattHandler();
    private final List<Object[]> commands = new ArrayList<>();
    private OnNotifyCallback onNotifyCallback;

    public static GattHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void setOnNotifyCallback(OnNotifyCallback callback) {
        onNotifyCallback = callback;
    }

    public synchronized void clearAllCmd() {
        commands.clear();
    }

    public synchronized void setMtu(String key, int mtu) {
        commands.add(new Object[]{"mtu", key, mtu});
    }

    public synchronized void enableNotifyByUUID(String key, String uuid) {
        commands.add(new Object[]{"notify", key, uuid});
    }

    public synchronized void writeByUuid(String key, String uuid, byte[] value) {
        commands.add(new Object[]{"write", key, uuid, value.clone()});
    }
}
