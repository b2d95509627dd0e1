/*
 * Parses a device shadow JSON string and folds its state into the local device records. The typed
 * ShadowBean supplies the IP, connection flag and firmware versions, taken from the reported block
 * or else the desired one, while a second, untyped parse of the same string supplies the raw block
 * passed to DbUtils.saveDeviceInfo. The cloud control flag for staMac is written on every
 * successful parse, but IP and version updates need a stored DeviceObject. The parsed ShadowBean
 * is returned to the caller.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ShadowBean
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogUtil

internal class ShadowCloudParser(
    private val dbDeviceObject: DeviceObject?,
    private val staMac: String,
) : Function1<String, ShadowBean> {
    override fun invoke(result: String): ShadowBean {
        val shadowBean = Gson().fromJson(result, ShadowBean::class.java)
        val reportedState = shadowBean.state.reported
        val desiredState = shadowBean.state.desired

        var deviceIp: String? = null
        var iotmVer: String? = null
        var scmVer: String? = null
        // Stays false when the state has neither block, so such a shadow marks the device as not
        // cloud controlled.
        var cloudControl: Boolean = false
        // Prefer the reported state, fall back to the desired one
        if (reportedState != null) {
            deviceIp = reportedState.ip_addr
            cloudControl = reportedState.connected
            iotmVer = reportedState.iotmVer
            scmVer = reportedState.scmVer
        } else if (desiredState != null) {
            deviceIp = desiredState.ip_addr
            cloudControl = desiredState.connected
            iotmVer = desiredState.iotmVer
            scmVer = desiredState.scmVer
        }
        // Raw copy of the chosen state block, saved whole rather than through the typed fields.
        var reported: JsonObject? = null

        val json = Gson().fromJson(result, JsonObject::class.java)
        if (json.has("state")) {
            val state = json.get("state").asJsonObject
            if (state.has("reported")) {
                reported = state.get("reported").asJsonObject
            } else if (state.has("desired")) {
                reported = state.get("desired").asJsonObject
            }
            if (reported != null && "0.0.0.0" != deviceIp) {
                if (!iotmVer.isNullOrEmpty()) {
                    if (dbDeviceObject != null && !dbDeviceObject.isLocalControl) {
                        DbUtils.saveDeviceInfo(reported)
                    }
                }

            }
        }
        DeviceObjectUtils.setDeviceCloudControl(staMac, cloudControl)
        if (dbDeviceObject != null) {
            val staI: String = staMac
            val curDeviceIp = dbDeviceObject.ip
            if (!dbDeviceObject.isLocalControl) {
                if (!deviceIp.isNullOrEmpty() && deviceIp != "0.0.0.0" && deviceIp != curDeviceIp) {
                    DeviceObjectUtils.setDeviceIp(staI, deviceIp)
                }
            }
            val dbIotmVer = dbDeviceObject.iotmVer
            val dbScmVer = dbDeviceObject.scmVer
            // Versions are filled in only when the stored value is empty, so an existing version
            // is never overwritten here; they are keyed by the stored object's staMac, while the
            // IP and cloud flag use the constructor's staMac.
            if (dbIotmVer.isNullOrEmpty()) {
                if (!iotmVer.isNullOrEmpty()) {
                    DeviceObjectUtils.setIOTMVer(
                        dbDeviceObject.staMac,
                        iotmVer
                    )
                }
            }
            if (dbScmVer.isNullOrEmpty()) {
                if (!scmVer.isNullOrEmpty()) {
                    DeviceObjectUtils.setScmVer(
                        dbDeviceObject.staMac,
                        scmVer
                    )
                }
            }
        }
        // The full shadow text is logged only after the database updates have run.
        LogUtil.d("BaseDataSource", "getStrutShadowCloud: response json=$result")

        return shadowBean
    }
}
