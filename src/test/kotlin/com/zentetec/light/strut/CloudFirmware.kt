package com.zentetec.light.strut

import android.content.Intent
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.service.StrutService
import java.io.File
import org.robolectric.RuntimeEnvironment
import standin.Cloud
import standin.FirmwareHost

/**
 * Firmware as the stand-in cloud publishes it (production channel, files on the firmware host),
 * and as the phone gets it: the firmware service the home screen binds asks the cloud for the
 * latest versions and downloads and keeps each file with its version.
 */
object CloudFirmware {

    /** The cloud's file names carry the module (SCM, IOTM, DCM-03, SENSOR-01, DMX). */
    private val NAMES = mapOf("scm" to "SCM", "iotm" to "IOTM", "dcm" to "DCM-03", "sensor" to "SENSOR-01", "dmx" to "DMX")

    /** Publishes each module at its version (the cloud always lists scm, iotm and dcm), or [empty] files. */
    fun publish(host: FirmwareHost, vararg versions: Pair<String, String>, empty: Boolean = false) {
        val app = RuntimeEnvironment.getApplication()
        for ((module, version) in versions) {
            val file = File(app.cacheDir, "${NAMES.getValue(module)}_$version.bin")
            file.writeText(if (empty) "" else "image of $module $version")
            Cloud.get().publishFirmware("pro", module, version, host.link(file))
        }
    }

    /**
     * Publishes [versions] and lets the signed-in user's firmware service download them. The app's
     * controller clients must be built after [host] started, for them to trust its certificate.
     */
    fun download(host: FirmwareHost, vararg versions: Pair<String, String>, empty: Boolean = false) {
        publish(host, *versions, empty = empty)
        val service = HomeWorld.bindStrutService()
        waitUntil("the firmware downloaded") { versions.all { (module, version) -> PrefUtils.readString("key_${module}_fw_local_ver") == version } }
        service.onUnbind(Intent(RuntimeEnvironment.getApplication(), StrutService::class.java))
    }
}
