/*
 * Runtime-retained annotation whose int constants give codes 0, 1 and 3 for three binding kinds.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BleBindType {

    int GROUP = 0;
    int FIXTURE = 1;
    int AUTOMATION = 3;

}
