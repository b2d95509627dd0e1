/*
 * Binds the shared permission flow to Bluetooth scan, with no dialog texts.
 */
package com.zentetec.lightcn.common.permission

import android.Manifest

class BleScanPermission: IPermission(Manifest.permission.BLUETOOTH_SCAN) {
}
