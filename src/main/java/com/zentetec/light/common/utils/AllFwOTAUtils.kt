package com.zentetec.light.common.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.R
import com.zentetec.light.common.data.bean.AllOTAStatusBean
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.DCMVerBean
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.manager.BrainManager
import java.io.File

/**
 * Firmware update decisions of the controller (IOTM, SCM) and its modules (DCM, DMX, sensor,
 * motor, and their new-MCU versions dcm2, sensor2, motor2).
 *
 * The latest version of a type is the downloaded file's (key_<type>_fw_local_ver), or the cloud's
 * (key_<type>_fw_cloud_ver, saved by writePref) when nothing is downloaded yet. Versions are
 * dot-separated numbers compared part by part, e.g. "01.03.0052" < "01.04.0001".
 */
object AllFwOTAUtils {

    /** First IOTM version that takes part in the system update. */
    private val IOTM_ALL_OTA_VER = arrayOf("01", "03", "0052")

    /** First SCM version that takes part in the system update. */
    private val SCM_ALL_OTA_VER = arrayOf("03", "27")

    /** Major version of the firmware built for the new MCU. */
    private const val NEW_MCU_MAJOR_VER = 5

    /** Module subtypes in the controller's OTA requests. */
    private const val SUBTYPE_SENSOR = 2
    private const val SUBTYPE_MOTOR = 3
    private const val SUBTYPE_DCM = 4
    private const val SUBTYPE_DMX = 7

    /** OTA status of a module in the controller's status reply; any other value is in progress. */
    private const val OTA_STATUS_WAITING = 0
    private const val OTA_STATUS_SUCCESS = 1
    private const val OTA_STATUS_FAILED = 2

    /**
     * Cloud links may come without a scheme; they are fetched over https.
     */
    @JvmStatic
    fun getTargetLink(link: String?): String {
        var linkDest = link ?: ""
        if (!TextUtils.isEmpty(linkDest) && !linkDest.contains("https://")) {
            linkDest = String.format("https://%s", link)
        }
        return linkDest
    }

    /**
     * Saves the cloud's latest versions and links.
     */
    @JvmStatic
    fun writePref(response: GetLatestFwResponse) {
        PrefUtils.writeString("key_scm_fw_cloud_ver", response.scm.version)
        PrefUtils.writeString("key_scm_fw_url", getTargetLink(response.scm.link))
        PrefUtils.writeString("key_iotm_fw_cloud_ver", response.iotm.version)
        PrefUtils.writeString("key_iotm_fw_url", getTargetLink(response.iotm.link))
        PrefUtils.writeString("key_dcm_fw_cloud_ver", response.dcm.version)
        PrefUtils.writeString("key_dcm_fw_url", getTargetLink(response.dcm.link))
        response.dmx?.let {
            PrefUtils.writeString("key_dmx_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_dmx_fw_link", getTargetLink(it.link))
        }
        response.sensor?.let {
            PrefUtils.writeString("key_sensor_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_sensor_fw_link", getTargetLink(it.link))
        }
        response.motor?.let {
            PrefUtils.writeString("key_motor_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_motor_fw_link", getTargetLink(it.link))
        }
        response.dcm2?.let {
            PrefUtils.writeString("key_dcm2_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_dcm2_fw_url", getTargetLink(it.link))
        }
        response.sensor2?.let {
            PrefUtils.writeString("key_sensor2_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_sensor2_fw_link", getTargetLink(it.link))
        }
        response.motor2?.let {
            PrefUtils.writeString("key_motor2_fw_cloud_ver", it.version)
            PrefUtils.writeString("key_motor2_fw_link", getTargetLink(it.link))
        }
    }

    /**
     * Reads the controller's version reply; a missing module block reads as all-empty versions.
     */
    @JvmStatic
    fun filterAllFwVer(json: JsonObject): GetAllFwVerResponse {
        val response = Gson().fromJson(json, GetAllFwVerResponse::class.java)
        if (response.dcmVer == null) {
            response.dcmVer = DCMVerBean("", "", "", "", "")
        }
        if (response.getDCMNewMCUVer() == null) {
            response.setDCMNewMCUVer(DCMVerBean("", "", "", "", ""))
        }
        return response
    }

    /**
     * True when [versions] is at least [target], comparing the first three parts as numbers.
     */
    @JvmStatic
    fun checkByThreeSplit(target: Array<String>, versions: Array<String>): Boolean =
        compareVersions(versions.take(3), target.take(3)) >= 0

    @JvmStatic
    fun isSupportAllOTAByIOTMVer(iotmVer: String?): Boolean = isAtLeast(iotmVer, IOTM_ALL_OTA_VER)

    @JvmStatic
    fun isSCMSupportAllOTA(scmVer: String?): Boolean = isAtLeast(scmVer, SCM_ALL_OTA_VER)

    /**
     * The controller's IOTM takes part in the system update, or a downloaded IOTM firmware that
     * does can be installed first.
     */
    @JvmStatic
    fun isIOTMAvaliableForSystemUpdate(): Boolean =
        isSupportAllOTAByIOTMVer(BrainManager.deviceObject?.iotmVer)
                || (isFileDownloaded("iotm") && isSupportAllOTAByIOTMVer(PrefUtils.readString("key_iotm_fw_local_ver")))

    @JvmStatic
    fun isSCMAvaliableForSystemUpdate(): Boolean =
        isSCMSupportAllOTA(BrainManager.deviceObject?.scmVer)
                || (isFileDownloaded("scm") && isSCMSupportAllOTA(PrefUtils.readString("key_scm_fw_local_ver")))

    @JvmStatic
    fun isIOTMAndSCMUpTodate(): Boolean {
        val device = BrainManager.deviceObject ?: return false
        return !isIOTMNeedOTA(device.iotmVer) && !isSCMNeedOTA(device.scmVer)
    }

    @JvmStatic
    fun isCurrentSCMFwVerNeedOTA(): Boolean = isSCMNeedOTA(BrainManager.deviceObject?.scmVer)

    /**
     * Firmware of major version 5 is built for the new MCU.
     */
    @JvmStatic
    fun isANewMCU(version: String?): Boolean =
        version?.split(".")?.firstOrNull()?.trim()?.toIntOrNull() == NEW_MCU_MAJOR_VER

    @JvmStatic
    fun isIOTMNeedOTA(currentVer: String?) = isNeedOTA("iotm", currentVer)

    @JvmStatic
    fun isSCMNeedOTA(currentVer: String?) = isNeedOTA("scm", currentVer)

    @JvmStatic
    fun isDCMNeedOTA(currentVer: String?) = isNeedOTA("dcm", currentVer)

    @JvmStatic
    fun isDCM2NeedOTA(currentVer: String?) = isNeedOTA("dcm2", currentVer)

    @JvmStatic
    fun isDMXNeedOTA(currentVer: String?) = isNeedOTA("dmx", currentVer)

    @JvmStatic
    fun isSensorNeedOTA(currentVer: String?) = isNeedOTA("sensor", currentVer)

    @JvmStatic
    fun isSensor2NeedOTA(currentVer: String?) = isNeedOTA("sensor2", currentVer)

    @JvmStatic
    fun isMotorNeedOTA(currentVer: String?) = isNeedOTA("motor", currentVer)

    @JvmStatic
    fun isMotor2NeedOTA(currentVer: String?) = isNeedOTA("motor2", currentVer)

    /**
     * Colour (Colorscaping) fixtures take the CS DCM firmware.
     */
    @JvmStatic
    fun isRGBNeedOTA(currentVer: String?) = isNeedOTA("CS_dcm", currentVer)

    /**
     * Latest versions of the modules, for the controller's "OTA needed" check.
     */
    @JvmStatic
    fun getLatestFwList(): List<LatestFWVerBean> {
        val list = ArrayList<LatestFWVerBean>()
        latestVer("dcm")?.let { list.add(LatestFWVerBean(SUBTYPE_DCM, it)) }
        latestVer("dmx")?.let { list.add(LatestFWVerBean(SUBTYPE_DMX, it)) }
        latestVer("sensor")?.let { list.add(LatestFWVerBean(SUBTYPE_SENSOR, it)) }
        latestVer("motor")?.let { list.add(LatestFWVerBean(SUBTYPE_MOTOR, it)) }
        return list
    }

    @JvmStatic
    fun getLatestNewMCUFwList(): List<LatestNewMCUFWVerBean> {
        val list = ArrayList<LatestNewMCUFWVerBean>()
        latestVer("dcm2")?.let { list.add(LatestNewMCUFWVerBean(SUBTYPE_DCM, it)) }
        latestVer("sensor2")?.let { list.add(LatestNewMCUFWVerBean(SUBTYPE_SENSOR, it)) }
        latestVer("motor2")?.let { list.add(LatestNewMCUFWVerBean(SUBTYPE_MOTOR, it)) }
        return list
    }

    /**
     * IOTM and SCM rows of the system update status.
     */
    @JvmStatic
    fun getCPUList(response: AllOTAStatusResponse): List<AllOTAStatusBean> {
        val list = ArrayList<AllOTAStatusBean>()
        response.CCMStatus?.let {
            list.add(AllOTAStatusBean("IOTM", statusText(it.IOTMStatus)))
            list.add(AllOTAStatusBean("SCM", statusText(it.SCMStatus)))
        }
        return list
    }

    /**
     * One row per fixture module in the system update status.
     */
    @JvmStatic
    fun getFixturesList(response: AllOTAStatusResponse): List<AllOTAStatusBean> {
        val list = ArrayList<AllOTAStatusBean>()
        val context = BaseApplication.getContext()
        response.DCMStatus?.forEach { dcm ->
            dcm.nodeStatus?.forEach { node ->
                list.add(AllOTAStatusBean(
                    context.getString(R.string.base_ota_fixture_format, node.addr ?: 0),
                    statusText(node.status)))
            }
        }
        return list
    }

    /**
     * The update is over when no module is waiting or in progress any more.
     */
    @JvmStatic
    fun isGetStatusOver(response: AllOTAStatusResponse): Boolean {
        val statuses = ArrayList<Int?>()
        response.CCMStatus?.let {
            statuses.add(it.IOTMStatus)
            statuses.add(it.SCMStatus)
        }
        response.DCMStatus?.forEach { dcm -> dcm.nodeStatus?.forEach { statuses.add(it.status) } }
        return statuses.all { it == null || it == OTA_STATUS_SUCCESS || it == OTA_STATUS_FAILED }
    }

    private fun statusText(status: Int?): String {
        val res = when (status) {
            OTA_STATUS_WAITING -> R.string.base_ota_status_waiting
            OTA_STATUS_SUCCESS -> R.string.base_ota_status_success
            OTA_STATUS_FAILED -> R.string.base_ota_status_failed
            else -> R.string.base_ota_status_updating
        }
        return BaseApplication.getContext().getString(res)
    }

    private fun latestVer(type: String): String? {
        val local = PrefUtils.readString("key_${type}_fw_local_ver")
        if (local.isNotEmpty()) {
            return local
        }
        return PrefUtils.readString("key_${type}_fw_cloud_ver").ifEmpty { null }
    }

    private fun isFileDownloaded(type: String): Boolean {
        val path = PrefUtils.readString("key_${type}_fw_file_path")
        return path.isNotEmpty() && File(path).isFile
    }

    /**
     * A module needs an update when the latest version of its type is newer than [currentVer];
     * without a known latest or current version it does not.
     */
    private fun isNeedOTA(type: String, currentVer: String?): Boolean {
        val latest = latestVer(type) ?: return false
        if (currentVer.isNullOrEmpty()) {
            return false
        }
        return compareVersions(split(latest), split(currentVer)) > 0
    }

    private fun isAtLeast(version: String?, target: Array<String>): Boolean {
        if (version.isNullOrEmpty()) {
            return false
        }
        return compareVersions(split(version), target.toList()) >= 0
    }

    private fun split(version: String): List<String> = version.trim().split(".")

    /**
     * Part by part as numbers (a part that is not a number counts as 0); a missing part counts as
     * 0, so "03.27" equals "03.27.0".
     */
    private fun compareVersions(a: List<String>, b: List<String>): Int {
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.trim()?.toIntOrNull() ?: 0
            if (x != y) {
                return x.compareTo(y)
            }
        }
        return 0
    }
}
