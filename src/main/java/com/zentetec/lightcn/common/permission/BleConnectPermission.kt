/*
 * Binds the shared permission flow to Bluetooth connect, with no dialog texts.
 */
package com.zentetec.lightcn.common.permission

import android.Manifest

class BleConnectPermission: IPermission(Manifest.permission.BLUETOOTH_CONNECT) {

}
