/*
 * Runtime-retained annotation giving int codes 2 and 3 for two device kinds.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BleDeviceType {
    int REMOTE = 2;
    int WALL = 3;
}
