/*
 * Stores device info from a CPU naming reply, choosing where to store it by whether the current
 * device's IP equals ApiFactory.AP_IP.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.nameCpu].
 */
internal object NameCpuHandler : (JsonObject) -> Unit {
    override fun invoke(json: JsonObject) {
        LogUtil.d("nameCpu: response json=${json}")
        // Both branches receive the raw reply JSON; nothing is parsed or checked for success
        // first.
        if (BrainManager.getDeviceObject()?.ip == ApiFactory.AP_IP) {
            DeviceObjectUtils.saveDeviceInfoByJson(json)
        } else {
            DbUtils.saveDeviceInfo(json)
        }
    }
}
