/* Stand-in for com.jmesh.blebase.base.BleManager (JMesh BLE SDK, not served by any registry): the devices connected over Bluetooth, by MAC. This host has no Bluetooth radio, so none connect and a lookup finds nothing. */
package com.jmesh.blebase.base;

import com.jmesh.blebase.state.BleDevice;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public BleDevice getConnectedDeviceByMac(String mac) {
        return null;
    }
}
