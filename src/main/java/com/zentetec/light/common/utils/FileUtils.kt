package com.zentetec.light.common.utils

import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.rxevent.FwFileFinishedEvent
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

const val URL_TYPE_DMX = "DMX"
const val URL_TYPE_SCM = "SCM"
const val URL_TYPE_DCM_03 = "DCM-03"
const val URL_TYPE_DCM_05 = "DCM-05"
const val URL_TYPE_IOTM = "IOTM"
/**
 * Ends with a dash, unlike the others, so it is a prefix of URL_TYPE_MOTOR_05.
 */
const val URL_TYPE_MOTOR = "MOTOR-"
const val URL_TYPE_SENSOR_01 = "SENSOR-01"

const val URL_TYPE_MOTOR_05 = "MOTOR-05"
const val URL_TYPE_SENSOR_05 = "SENSOR-05"

const val CS_FILE_TYPE_DCM = "CS_DCM"
const val CS_FILE_TYPE_SCM = "CS_SCM"
const val CS_FILE_TYPE_IOTM = "CS_IOTM"

/**
 * Stores downloaded firmware (and the fixture model-name map) in the app's files, one file per
 * type, and records its path and version in PrefUtils under key_<type>_fw_file_path and
 * key_<type>_fw_local_ver. Every write ends with a FwFileFinishedEvent on RxBus.
 */
object FileUtils {

    private const val FW_FOLDER = "Firmware"
    private const val FIX_MODEL_NAME_MAP_TYPE = "fix_model_name_map"

    /**
     * URL marker of each firmware type, in matching order (the longer markers first).
     */
    private val URL_TYPES = listOf(
        URL_TYPE_MOTOR_05 to "motor2",
        URL_TYPE_SENSOR_05 to "sensor2",
        URL_TYPE_DCM_05 to "dcm2",
        URL_TYPE_DCM_03 to "dcm",
        URL_TYPE_SCM to "scm",
        URL_TYPE_IOTM to "iotm",
        URL_TYPE_DMX to "dmx",
        URL_TYPE_MOTOR to "motor",
        URL_TYPE_SENSOR_01 to "sensor"
    )

    /**
     * The firmware type is taken from the URL; a URL of no known type is not stored.
     */
    fun writeFwFile(fwVersion: String?, url: String, inputStream: InputStream) {
        val type = URL_TYPES.firstOrNull { url.contains(it.first) }?.second
        if (type == null) {
            LogUtil.d("FileUtils", "writeFwFile: no firmware type in url=$url")
            inputStream.close()
            return
        }
        writeFwFile(type, fwVersion, url, inputStream)
    }

    fun writeFwFile(type: String, fwVersion: String?, url: String, inputStream: InputStream) {
        saveFile(type, fwVersion, url, inputStream)
    }

    fun writeInvisiLEDFwFile(fwKeyType: String, fwVersion: String?, url: String, inputStream: InputStream) {
        saveFile(fwKeyType, fwVersion, url, inputStream)
    }

    fun writeDMX1CHFwFile(fwKeyType: String, fwVersion: String?, url: String, inputStream: InputStream) {
        saveFile(fwKeyType, fwVersion, url, inputStream)
    }

    /**
     * Colorscaping controller firmware: the module (DCM, SCM or IOTM) is taken from the URL.
     */
    fun writeCSFwFile(fwVersion: String?, url: String, inputStream: InputStream) {
        // Stored under key_CS_<module>_fw_..., in a file named by the CS_FILE_TYPE_ of the module.
        val type = when {
            url.contains("DCM") -> "CS_dcm" to CS_FILE_TYPE_DCM
            url.contains(URL_TYPE_SCM) -> "CS_scm" to CS_FILE_TYPE_SCM
            url.contains(URL_TYPE_IOTM) -> "CS_iotm" to CS_FILE_TYPE_IOTM
            else -> null
        }
        if (type == null) {
            LogUtil.d("FileUtils", "writeCSFwFile: no module in url=$url")
            inputStream.close()
            return
        }
        saveFile(type.first, fwVersion, url, inputStream, type.second)
    }

    fun writeFixModelNameMapFile(inputStream: InputStream) {
        saveFile(FIX_MODEL_NAME_MAP_TYPE, null, "$FIX_MODEL_NAME_MAP_TYPE.json", inputStream)
    }

    /**
     * Copies the stream to Firmware/<filePrefix>_<last segment of url>, replacing the type's
     * previous file; the prefs are set only once the copy is complete.
     */
    @Synchronized
    private fun saveFile(type: String, fwVersion: String?, url: String, inputStream: InputStream, filePrefix: String = type) {
        var outputStream: FileOutputStream? = null
        try {
            val folder = File(BaseApplication.context.filesDir, FW_FOLDER)
            folder.mkdirs()
            val pathKey = "key_${type}_fw_file_path"
            val oldPath = PrefUtils.readString(pathKey)
            if (oldPath.isNotEmpty()) {
                File(oldPath).delete()
                PrefUtils.writeString(pathKey, "")
            }
            val file = File(folder, "${filePrefix}_${url.substringAfterLast('/')}")
            outputStream = FileOutputStream(file)
            inputStream.copyTo(outputStream, 1024 * 300)
            outputStream.close()
            outputStream = null
            PrefUtils.writeString(pathKey, file.absolutePath)
            if (fwVersion != null) {
                PrefUtils.writeString("key_${type}_fw_local_ver", fwVersion)
            }
            LogUtil.d("FileUtils", "saved $type firmware version=$fwVersion to ${file.absolutePath}")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
            inputStream.close()
            RxBus.post(FwFileFinishedEvent(true))
        }
    }
}
