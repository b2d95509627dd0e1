/*
 * Binds the shared permission flow to external storage reads, without texts.
 */
package com.zentetec.lightcn.common.permission

import android.Manifest

class ReadExternalPermission: IPermission(Manifest.permission.READ_EXTERNAL_STORAGE) {
}
