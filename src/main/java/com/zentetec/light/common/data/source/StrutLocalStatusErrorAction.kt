/*
 * When the local status check for cpuMac fails, it logs the error message, increments that
 * device's failure count in LocationManager.deviceLocalFalseMap, and switches local control off
 * for the device once two or more failures are recorded.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogUtil

internal class StrutLocalStatusErrorAction(
    private val cpuMac: String,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "checkStrutLocalStatus: response error=${error.message}")
        val strCpuMac = cpuMac
        // The preset sync error handling uses the same map, so for the same cpuMac one failure of
        // each kind also reaches 2.
        if (LocationManager.deviceLocalFalseMap.containsKey(strCpuMac)) {
            val times = LocationManager.deviceLocalFalseMap[strCpuMac] ?: 0
            LocationManager.deviceLocalFalseMap.put(strCpuMac, times + 1)
        } else {
            LocationManager.deviceLocalFalseMap.put(strCpuMac, 1)
        }
        if (LocationManager.deviceLocalFalseMap.containsKey(strCpuMac) && (LocationManager.deviceLocalFalseMap[strCpuMac] as Int) >= 2) {
            DeviceObjectUtils.setDeviceLocalControl(strCpuMac, false)
        }
    }
}
