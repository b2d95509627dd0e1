/*
 * Compares dotted version strings, limits version checks to one per day, and saves firmware links
 * and cloud versions to preferences. isGoogleVerLarge screens out null or empty input, splits both
 * strings on dots and leaves the numeric comparison to checkVerThreeSplit. The write methods pass
 * each link through getTargetLink before storing it, while version strings are stored as given.
 */
package com.zentetec.lightcn.common.utils

import android.text.TextUtils

object VersionUtils {
    private const val ONE_DAY = (1000 * 60 * 60 * 24).toLong()
    /**
     * (1) 2.0.0 < 10.7.9   prints true
     * (2) 2.0.0 < 2.0.0    prints false
     * (3) 2.0.0 < 2.0.1    prints true
     * (4) 2.0.0 < 2.0.9    prints true
     * (5) 2.0.0 < 2.2.0    prints true
     * (6) 2.2.0 < 2.10.0   prints true
     * (7) 2.2.1 < 2.10.0   prints true
     * (8) 3.1.0 < 2.10.0   prints false
     */
    fun isGoogleVerLarge(currentVer: String, googleVer: String?): Boolean {
        // Stays false when either string is null or empty, so missing input reads as no newer
        // version.
        var result = false
        if (null != googleVer && !TextUtils.isEmpty(currentVer) && !TextUtils.isEmpty(googleVer)) {
            // The dot is escaped because a Regex dot matches any character: "2.10.0" splits into
            // ["2", "10", "0"].
            val cArray = currentVer.split("\\.".toRegex()).toTypedArray()
            val gArray = googleVer.split("\\.".toRegex()).toTypedArray()
            result = checkVerThreeSplit(cArray, gArray)
        }
        return result
    }

    /**
     * Each array must hold at least three parts, and the first two must parse as Int, or indexing
     * or toInt throws; parts past the third are ignored.
     */
    private fun checkVerThreeSplit(cArray: Array<String>, gArray: Array<String>): Boolean {
        var result = false
        // current
        val cMajor = cArray[0].toInt()
        val cMinor = cArray[1].toInt()
        var cMin = 0
        // A release-candidate patch such as "3rc1" keeps only the text before the last "rc",
        // giving 3, so 2.0.3rc1 compares as 2.0.3.
        cMin = if (cArray[2].contains("rc")) {
            val rcIndex = cArray[2].lastIndexOf("rc")
            cArray[2].substring(0, rcIndex).toInt()
        } else {
            cArray[2].toInt()
        }
        LogUtil.d("currentVer min = $cMin")
        // google
        val gMajor = gArray[0].toInt()
        val gMinor = gArray[1].toInt()
        // The cloud patch keeps only its leading digits, so "9-beta" gives 9; a part that starts
        // with no digit leaves an empty string for toInt.
        val tempV = gArray[2].takeWhile { it.isDigit() }.toInt()
        val gMin = tempV
        // A higher major wins outright, minor decides only on equal majors, and patch only on
        // equal major and minor; e.g. 2.2.1 against 2.10.0 is true because 10 > 2, and equal
        // versions give false.
        if (gMajor > cMajor
            || gMajor == cMajor && gMinor > cMinor
            || gMajor == cMajor && gMinor == cMinor && gMin > cMin
        ) {
            result = true
        }
        return result
    }

    /**
     * Reading this property has a side effect: once a day has passed it stores the current time,
     * so a second read right after returns false; read it once per decision.
     */
    val isAppVerNeedCheck: Boolean
        get() {
            val lastCheckTime = PrefUtils.readLong("key_time_google_ver_check")
            val currentTime = System.currentTimeMillis()
            val needCheck = (currentTime - lastCheckTime) >= ONE_DAY
            LogUtil.d("isAppVerNeedCheck =$needCheck")
            if (needCheck) { // overwrite
                PrefUtils.writeLong("key_time_google_ver_check", currentTime)
            }
            return needCheck
        }

    fun writeCSPref(
        csScmLink: String,
        csIotmLink: String,
        csDcmLink: String,
        csScmVersion: String,
        csIotmVersion: String,
        csDcmVersion: String
    ) {
        PrefUtils.writeString("key_CS_scm_fw_cloud_ver", csScmVersion)
        PrefUtils.writeString("key_CS_iotm_fw_cloud_ver", csIotmVersion)
        PrefUtils.writeString("key_CS_dcm_fw_cloud_ver", csDcmVersion)
        // CS
        PrefUtils.writeString("key_CS_dcm_fw_url", getTargetLink(csDcmLink))
        PrefUtils.writeString("key_CS_iotm_fw_url", getTargetLink(csIotmLink))
        PrefUtils.writeString("key_CS_scm_fw_url", getTargetLink(csScmLink))
    }

    // new MCU version info
    fun writeNewMCUPref(
        dcm2Link: String,
        sensor2Link: String,
        motor2Link: String,
        dcm2Version: String,
        sensor2Version: String,
        motor2Version: String
    ) {
        // Link
        PrefUtils.writeString("key_dcm2_fw_url", getTargetLink(dcm2Link))
        PrefUtils.writeString("key_sensor2_fw_link", getTargetLink(sensor2Link))
        PrefUtils.writeString("key_motor2_fw_link", getTargetLink(motor2Link))
        // Version
        PrefUtils.writeString("key_dcm2_fw_cloud_ver", dcm2Version)
        PrefUtils.writeString("key_sensor2_fw_cloud_ver", sensor2Version)
        PrefUtils.writeString("key_motor2_fw_cloud_ver", motor2Version)
    }

    /**
     * Stores six links and six versions; the link keys mix _url and _link suffixes, so readers
     * must use exactly these keys.
     */
    fun writePref(
        scmLink: String,
        iotmLink: String,
        dcmLink: String,
        sensorLink: String,
        scmVersion: String,
        iotmVersion: String,
        dcmVersion: String,
        sensorVersion: String,
        dmxLink: String,
        dmxVersion: String,
        motorLink: String,
        motorVer: String
    ) {
        // link
        PrefUtils.writeString("key_scm_fw_url", getTargetLink(scmLink))
        PrefUtils.writeString("key_iotm_fw_url", getTargetLink(iotmLink))
        PrefUtils.writeString("key_dcm_fw_url", getTargetLink(dcmLink))
        PrefUtils.writeString("key_sensor_fw_link", getTargetLink(sensorLink))
        PrefUtils.writeString("key_dmx_fw_link", getTargetLink(dmxLink))
        // add motor
        PrefUtils.writeString("key_motor_fw_link", getTargetLink(motorLink))
        // version
        PrefUtils.writeString("key_scm_fw_cloud_ver", scmVersion)
        PrefUtils.writeString("key_iotm_fw_cloud_ver", iotmVersion)
        PrefUtils.writeString("key_dcm_fw_cloud_ver", dcmVersion)
        PrefUtils.writeString("key_sensor_fw_cloud_ver", sensorVersion)
        PrefUtils.writeString("key_dmx_fw_cloud_ver", dmxVersion)
        // add motor
        PrefUtils.writeString("key_motor_fw_cloud_ver", motorVer)
    }

    private fun getTargetLink(originLink: String): String {
        var targetLink = originLink
        if (!TextUtils.isEmpty(originLink) && !originLink.contains("https://")) {
            targetLink = String.format("https://%s", originLink)
        }
        return targetLink
    }
}
