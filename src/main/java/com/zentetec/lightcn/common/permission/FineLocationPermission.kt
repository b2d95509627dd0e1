/*
 * Binds the shared permission flow to fine location, with no dialog texts.
 */
package com.zentetec.lightcn.common.permission

import android.Manifest

class FineLocationPermission: IPermission(Manifest.permission.ACCESS_FINE_LOCATION) {
}
