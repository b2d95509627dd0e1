/* Stand-in for com.jmesh.blebase.base.BleManager (JMesh BLE SDK, not served by any registry): the devices connected over Bluetooth, by MAC. This host has no Bluetooth radio, so none connect and a lookup finds nothing. */
package com.jmesh.blebase.base;

import com.jmesh.blebase.state.BleDevice;

import java.util.HashMap;
import java.util.Map;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    private final Map<String, BleDevice> connected = new HashMap<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public synchronized BleDevice getConnectedDeviceByMac(String mac) {
        return mac == null ? null : connected.get(mac.toUpperCase());
    }
}
