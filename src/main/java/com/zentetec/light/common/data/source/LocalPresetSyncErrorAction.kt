/*
 * On a failed local preset sync for cpuMac, increments that device's failure count in
 * LocationManager.deviceLocalFalseMap, starting at 1, and turns local control off once the count
 * reaches 2.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.utils.DeviceObjectUtils

internal class LocalPresetSyncErrorAction(
    private val cpuMac: String,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val strCpuMac = cpuMac
        if (LocationManager.deviceLocalFalseMap.containsKey(strCpuMac)) {
            val times = LocationManager.deviceLocalFalseMap[strCpuMac] ?: 0
            LocationManager.deviceLocalFalseMap.put(strCpuMac, times + 1)
        } else {
            LocationManager.deviceLocalFalseMap.put(strCpuMac, 1)
        }
        // Example: the first failure stores 1 and keeps local control, the second stores 2 and
        // disables it, and later failures keep disabling it.
        if (LocationManager.deviceLocalFalseMap.containsKey(strCpuMac) && (LocationManager.deviceLocalFalseMap[strCpuMac] as Int) >= 2) {
            DeviceObjectUtils.setDeviceLocalControl(strCpuMac, false)
        }
    }
}
