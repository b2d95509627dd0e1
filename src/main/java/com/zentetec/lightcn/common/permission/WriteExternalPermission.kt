/*
 * Binds the shared permission flow to external storage writes, without texts.
 */
package com.zentetec.lightcn.common.permission

import android.Manifest

class WriteExternalPermission: IPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
}
