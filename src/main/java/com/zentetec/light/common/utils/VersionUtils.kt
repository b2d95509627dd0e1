/*
 * Compares app version strings, limits the store version check to once a day, and saves the cloud
 * firmware versions and download links for each module in preferences. isGoogleVerLarge splits
 * both versions on dots and passes them to checkVerThreeSplit, which compares the major, minor and
 * third parts in that order. The write methods save a version and a link for each module under
 * fixed keys. Every link first goes through getTargetLink, so the stored link always starts with a
 * scheme unless it was null or empty.
 */
package com.zentetec.light.common.utils

import android.text.TextUtils

object VersionUtils {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private const val ONE_DAY = (1000 * 60 * 60 * 24).toLong()

    /**
     * @param currentVer current app ver
     * @param googleVer google app ver
     * @return is google ver larger than current
     */
    fun isGoogleVerLarge(currentVer: String, googleVer: String?): Boolean {
        var isLarger = false
        // If either version is empty, the method returns false without comparing. Each version
        // needs at least three dot-separated numeric parts; otherwise the parse below throws, and
        // this method does not catch it.
        if (googleVer != null && !TextUtils.isEmpty(currentVer) && !TextUtils.isEmpty(googleVer)) {
            val currentVerSplit =
                currentVer.split("\\.".toRegex())
                    .toTypedArray()
            val googleVerSplit =
                googleVer.split("\\.".toRegex())
                    .toTypedArray()
            isLarger = checkVerThreeSplit(currentVerSplit, googleVerSplit)
        }
        return isLarger
    }

    /**
     * For the current version, the third part is cut at its last "rc", so "2.1.7rc3" gives 7.
     * Against "2.1.8", the major and minor parts are equal and 8 is greater than 7, so the method
     * returns true.
     */
    private fun checkVerThreeSplit(currentVerSplit: Array<String>, googleVerSplit: Array<String>): Boolean {
        val currentMain = currentVerSplit[0].toInt()
        val currentSecond = currentVerSplit[1].toInt()
        val currentMin =
            if (currentVerSplit[2].contains("rc")) currentVerSplit[2].substring(0, currentVerSplit[2]
                .lastIndexOf("rc")).toInt() else currentVerSplit[2].toInt()
        LogUtil.d("currentVer min = $currentMin")
        val googleMain = googleVerSplit[0].toInt()
        val googleSecond = googleVerSplit[1].toInt()
        // The leading digits of the store's third part are used, so "1.2.15" gives 15.
        val googleMin = googleVerSplit[2].takeWhile { it.isDigit() }.toInt()
        // A higher major version wins no matter what the lower parts are. Equal versions give
        // false.
        return googleMain > currentMain
                || googleMain == currentMain && googleSecond > currentSecond
                || googleMain == currentMain && googleSecond == currentSecond && googleMin > currentMin
    }

    /*校验时间是否超过间隔*/
    fun isAppVerNeedCheck(): Boolean {
        var isNeedCheck = false
        val lastTimeCheck = PrefUtils.readLong("key_time_google_ver_check")
        val curTime = System.currentTimeMillis()
        // The stored time is updated only when a check is due, so a second call within 24 hours
        // returns false. If the clock is set back, the difference is negative and no check is due
        // until a full day has passed again.
        if (curTime - lastTimeCheck >= ONE_DAY) {
            isNeedCheck = true
        }
        LogUtil.d("isAppVerNeedCheck =$isNeedCheck")
        if (isNeedCheck) {
            PrefUtils.writeLong("key_time_google_ver_check", curTime)
        }
        return isNeedCheck
    }

    /**
     * Versions are stored as they are given. Links are stored only after getTargetLink has added a
     * scheme.
     */
    fun writeCSPref(
        csScmLink: String, csIotmLink: String, csDcmLink: String,
        csScmVersion: String, csIotmVersion: String, csDcmVersion: String
    ) {
        PrefUtils.writeString("key_CS_scm_fw_cloud_ver", csScmVersion)
        PrefUtils.writeString("key_CS_iotm_fw_cloud_ver", csIotmVersion)
        PrefUtils.writeString("key_CS_dcm_fw_cloud_ver", csDcmVersion)
        PrefUtils.writeString("key_CS_dcm_fw_url", getTargetLink(csDcmLink))
        PrefUtils.writeString("key_CS_iotm_fw_url", getTargetLink(csIotmLink))
        PrefUtils.writeString("key_CS_scm_fw_url", getTargetLink(csScmLink))
    }

    fun writeNewMCUPref(
        dcm2Link: String, sensor2Link: String, motor2Link: String,
        dcm2Version: String, sensor2Version: String, motor2Version: String
    ) {
        PrefUtils.writeString("key_dcm2_fw_url", getTargetLink(dcm2Link))
        PrefUtils.writeString("key_sensor2_fw_link", getTargetLink(sensor2Link))
        PrefUtils.writeString("key_motor2_fw_link", getTargetLink(motor2Link))
        PrefUtils.writeString("key_dcm2_fw_cloud_ver", dcm2Version)
        PrefUtils.writeString("key_sensor2_fw_cloud_ver", sensor2Version)
        PrefUtils.writeString("key_motor2_fw_cloud_ver", motor2Version)
    }

    /*更新所有的版本信息*/
    fun writePref(
        scmLink: String, iotmLink: String, dcmLink: String, sensorLink: String,
        scmVersion: String, iotmVersion: String, dcmVersion: String, sensorVersion: String,
        dmxLink: String, dmxVersion: String, motorLink: String, motorVer: String
    ) {
        PrefUtils.writeString("key_scm_fw_url", getTargetLink(scmLink))
        PrefUtils.writeString("key_iotm_fw_url", getTargetLink(iotmLink))
        PrefUtils.writeString("key_dcm_fw_url", getTargetLink(dcmLink))
        PrefUtils.writeString("key_sensor_fw_link", getTargetLink(sensorLink))
        PrefUtils.writeString(
            "key_dmx_fw_link",
            getTargetLink(dmxLink)
        )
        PrefUtils.writeString("key_motor_fw_link", getTargetLink(motorLink))
        PrefUtils.writeString("key_scm_fw_cloud_ver", scmVersion)
        PrefUtils.writeString("key_iotm_fw_cloud_ver", iotmVersion)
        PrefUtils.writeString("key_dcm_fw_cloud_ver", dcmVersion)
        PrefUtils.writeString("key_sensor_fw_cloud_ver", sensorVersion)
        PrefUtils.writeString("key_dmx_fw_cloud_ver", dmxVersion)
        PrefUtils.writeString("key_motor_fw_cloud_ver", motorVer)
    }

    private fun getTargetLink(originLink: String?): String? {
        var targetLink = originLink
        if (!originLink.isNullOrEmpty() && !originLink.contains("https://")) {
            targetLink = String.format("https://%s", originLink)
        }
        return targetLink
    }
}
