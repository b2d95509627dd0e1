/*
 * Binds the write external storage permission to the IPermission base class.
 */
package com.zentetec.light.common.permission

import android.Manifest

class WriteExternalPermission :
    IPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
