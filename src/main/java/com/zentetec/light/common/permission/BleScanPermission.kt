package com.zentetec.light.common.permission

import android.Manifest

/**
 * @Information 蓝牙扫描权限
 */
class BleScanPermission : IPermission(Manifest.permission.BLUETOOTH_SCAN)
