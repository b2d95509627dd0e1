/*
 * Binds the read external storage permission to the IPermission base class.
 */
package com.zentetec.light.common.permission

import android.Manifest

class ReadExternalPermission :
    IPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
