package com.zentetec.light.common.permission

import android.Manifest

/**
 * @Information 精准定位权限
 */
class FineLocationPermission : IPermission(Manifest.permission.ACCESS_FINE_LOCATION)
