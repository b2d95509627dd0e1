package com.zentetec.light.common.permission

import android.Manifest

/**
 * @Information 蓝牙连接权限
 */
class BleConnectPermission : IPermission(Manifest.permission.BLUETOOTH_CONNECT)
