/* Stand-in for com.jmesh.blebase.state.BleDevice (JMesh BLE SDK, not served by any registry): a connected device's key and the characteristics whose notifications are on. */
package com.jmesh.blebase.state;

import java.util.HashSet;
import java.util.Set;

public class BleDevice {
    private final String key;
    private final Set<String> notified = new HashSet<>();

    public BleDevice(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public boolean hasNotified(String uuid) {
        return notified.contains(uuid);
    }

    public void setNotifyAttInstance(String uuid) {
        notified.add(uuid);
    }
}
