/*
 * Stores one downloaded firmware body per call for a batch that includes sensor and motor
 * firmware, and identifies each body only by a shared ordinal counter. Each call advances the
 * Ref.IntRef, then maps slots 1 to 8 to SCM, IOTM, DCM, sensor, DMX, motor, DCM2 and sensor2. A
 * slot writes the stream through FileUtils.writeFwFile only when the locally saved version differs
 * from the target version, ignoring case, or when its file is missing. Motor, DCM2 and sensor2
 * take their version and link from GetLatestFwResponse and do nothing when that entry is null. The
 * try/finally releases the body however the slot ends.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.PrefUtils
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * Slots are positional, so DMX is slot 5 here. A caller that leaves out the sensor download would
 * shift every later body into the wrong slot, so the download order and this slot table must
 * change together.
 */
internal class FirmwareStoreOrdinalHandlerWithSensor(
    private val resultNum: Ref.IntRef,
    private val scmVersion: String,
    private val scmFile: File,
    private val scmLink: String,
    private val iotmVersion: String,
    private val iotmFile: File,
    private val iotmLink: String,
    private val dcmVersion: String,
    private val dcmFile: File,
    private val dcmLink: String,
    private val sensorVersion: String,
    private val sensorFile: File,
    private val sensorLink: String,
    private val dmxVersion: String,
    private val dmxFile: File,
    private val dmxLink: String,
    private val getLatestFwResponse: GetLatestFwResponse,
    private val motorFile: File,
    private val dcm2File: File,
    private val sensor2File: File
) : (ResponseBody) -> Unit {
    override fun invoke(body: ResponseBody) {
        // Responses arrive in request order; the counter tells which firmware this body holds
        resultNum.element += 1
        // The count is raised before the slot is chosen, so the first body sees 1 when the counter
        // starts at 0.
        Log.d("BaseDataSource", "resultNum = ${resultNum.element}")
        // Because the close sits in finally, an exception from readString or writeFwFile still
        // frees the response body before it propagates to the caller.
        try {
        when (resultNum.element) {
            1 -> {
                val readScmFwLocalVer = PrefUtils.readString("key_scm_fw_local_ver")
                if (!readScmFwLocalVer.equals(scmVersion, ignoreCase = true) || !scmFile.exists()) {
                    Log.d("BaseDataSource", "start store SCM Fw")
                    FileUtils.writeFwFile(
                        scmVersion,
                        AllFwOTAUtils.getTargetLink(scmLink), body.byteStream()
                    )
                }
            }

            2 -> {
                val readIotmFwLocalVer = PrefUtils.readString("key_iotm_fw_local_ver")
                if (!readIotmFwLocalVer.equals(iotmVersion, ignoreCase = true) || !iotmFile.exists()) {
                    Log.d("BaseDataSource", "start store IOTM Fw")
                    FileUtils.writeFwFile(
                        iotmVersion,
                        AllFwOTAUtils.getTargetLink(iotmLink), body.byteStream()
                    )
                }
            }

            3 -> {
                val readDcmFwLocalVer = PrefUtils.readString("key_dcm_fw_local_ver")
                if (!readDcmFwLocalVer.equals(dcmVersion, ignoreCase = true) || !dcmFile.exists()) {
                    Log.d("BaseDataSource", "start store DCM Fw")
                    FileUtils.writeFwFile(
                        dcmVersion,
                        AllFwOTAUtils.getTargetLink(dcmLink), body.byteStream()
                    )
                }
            }

            4 -> {
                val readSensorFwLocalVer = PrefUtils.readString("key_sensor_fw_local_ver")
                // For example, a saved sensor version of 2.1A against a server 2.1a with the file
                // present counts as equal, so nothing is written; with the file deleted, the same
                // versions still cause a write.
                if (!readSensorFwLocalVer.equals(sensorVersion, ignoreCase = true) || !sensorFile.exists()) {
                    Log.d("BaseDataSource", "start store sensor Fw")
                    FileUtils.writeFwFile(
                        sensorVersion,
                        AllFwOTAUtils.getTargetLink(sensorLink), body.byteStream()
                    )
                }
            }

            5 -> {
                val readDmxFwLocalVer = PrefUtils.readString("key_dmx_fw_local_ver")
                if (!readDmxFwLocalVer.equals(dmxVersion, ignoreCase = true) || !dmxFile.exists()) {
                    Log.d("BaseDataSource", "start store dmx Fw")
                    FileUtils.writeFwFile(
                        dmxVersion,
                        AllFwOTAUtils.getTargetLink(dmxLink), body.byteStream()
                    )
                }
            }

            // Slots 6 to 8 depend on optional entries; a null motor entry still uses up slot 6, so
            // DCM2 stays on slot 7.
            6 -> getLatestFwResponse.motor?.let { motor ->
                val readFwLocalVer = PrefUtils.readString("key_motor_fw_local_ver")
                if (!readFwLocalVer.equals(motor.version, ignoreCase = true) || !motorFile.exists()) {
                    Log.d("BaseDataSource", "start store motor Fw")
                    FileUtils.writeFwFile(
                        motor.version,
                        AllFwOTAUtils.getTargetLink(motor.link), body.byteStream()
                    )
                }
            }

            7 -> getLatestFwResponse.dcm2?.let { dcm2 ->
                val readFwLocalVer = PrefUtils.readString("key_dcm2_fw_local_ver")
                if (!readFwLocalVer.equals(dcm2.version, ignoreCase = true) || !dcm2File.exists()) {
                    Log.d("BaseDataSource", "start store dcm2 Fw")
                    FileUtils.writeFwFile(
                        dcm2.version,
                        AllFwOTAUtils.getTargetLink(dcm2.link), body.byteStream()
                    )
                }
            }

            8 -> getLatestFwResponse.sensor2?.let { sensor2 ->
                val readFwLocalVer = PrefUtils.readString("key_sensor2_fw_local_ver")
                if (!readFwLocalVer.equals(sensor2.version, ignoreCase = true) || !sensor2File.exists()) {
                    Log.d("BaseDataSource", "start store sensor2 Fw")
                    FileUtils.writeFwFile(
                        sensor2.version,
                        AllFwOTAUtils.getTargetLink(sensor2.link), body.byteStream()
                    )
                }
            }
        }
        } finally {
            // This is also reached for counter values above 8, which match no slot.
            body.close()
        }
    }
}
