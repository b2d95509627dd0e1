/*
 * Stores one downloaded firmware body per call and decides which firmware it is from a shared
 * ordinal counter, not from anything in the body. Each call advances the counter held in the
 * Ref.IntRef and picks slot 1 to 6 (SCM, IOTM, DCM, DMX, DCM2, sensor2). A slot writes the stream
 * through FileUtils.writeFwFile only when the saved local version differs from the server version,
 * ignoring case, or when the target file is missing. Slots 5 and 6 read their version and link
 * from GetLatestFwResponse and do nothing when that entry is null. The body is closed after the
 * slot's work.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.FileUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import java.io.File
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * The IntRef is shared state: every body of one batch must go to a handler that holds the same
 * instance, or slots repeat. For example, if the counter starts at 0, the third body raises it to
 * 3 and is stored as DCM.
 */
internal class FirmwareStoreOrdinalHandler(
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
    private val dmxVersion: String,
    private val dmxFile: File,
    private val dmxLink: String,
    private val getLatestFwResponse: GetLatestFwResponse,
    private val dcm2File: File,
    private val sensor2File: File
) : (ResponseBody) -> Unit {
    override fun invoke(body: ResponseBody) {
        // Responses arrive in request order; the counter tells which firmware this body holds
        resultNum.element += 1
        LogUtil.d("BaseDataSource", "resultNum = ${resultNum.element}")
        when (resultNum.element) {
            1 -> {
                val readScmFwLocalVer = PrefUtils.readString("key_scm_fw_local_ver")
                // The write happens when the versions differ or the file is absent. For example, a
                // saved 1.2.0 against a server 1.2.0 with the scm file present skips the write,
                // while a deleted file forces the write even when the versions are equal.
                if (!readScmFwLocalVer.equals(scmVersion, ignoreCase = true) || !scmFile.exists()) {
                    LogUtil.d("BaseDataSource", "start store SCM Fw")
                    FileUtils.writeFwFile(
                        "scm", scmVersion,
                        AllFwOTAUtils.getTargetLink(scmLink), body.byteStream()
                    )
                }
            }

            2 -> {
                val readIotmFwLocalVer = PrefUtils.readString("key_iotm_fw_local_ver")
                if (!readIotmFwLocalVer.equals(iotmVersion, ignoreCase = true) || !iotmFile.exists()) {
                    LogUtil.d("BaseDataSource", "start store IOTM Fw")
                    FileUtils.writeFwFile(
                        "iotm", iotmVersion,
                        AllFwOTAUtils.getTargetLink(iotmLink), body.byteStream()
                    )
                }
            }

            3 -> {
                val readDcmFwLocalVer = PrefUtils.readString("key_dcm_fw_local_ver")
                if (!readDcmFwLocalVer.equals(dcmVersion, ignoreCase = true) || !dcmFile.exists()) {
                    LogUtil.d("BaseDataSource", "start store DCM Fw")
                    FileUtils.writeFwFile(
                        "dcm", dcmVersion,
                        AllFwOTAUtils.getTargetLink(dcmLink), body.byteStream()
                    )
                }
            }

            4 -> {
                val readDmxFwLocalVer = PrefUtils.readString("key_dmx_fw_local_ver")
                if (!readDmxFwLocalVer.equals(dmxVersion, ignoreCase = true) || !dmxFile.exists()) {
                    LogUtil.d("BaseDataSource", "start store dmx Fw")
                    FileUtils.writeFwFile(
                        "dmx", dmxVersion,
                        AllFwOTAUtils.getTargetLink(dmxLink), body.byteStream()
                    )
                }
            }

            // When the response has no dcm2 entry, this slot does nothing, yet the counter has
            // still advanced and the body is still closed below.
            5 -> getLatestFwResponse.dcm2?.let { dcm2 ->
                val readFwLocalVer = PrefUtils.readString("key_dcm2_fw_local_ver")
                if (!readFwLocalVer.equals(dcm2.version, ignoreCase = true) || !dcm2File.exists()) {
                    LogUtil.d("BaseDataSource", "start store dcm2 Fw")
                    FileUtils.writeFwFile(
                        "dcm2", dcm2.version,
                        AllFwOTAUtils.getTargetLink(dcm2.link), body.byteStream()
                    )
                }
            }

            6 -> getLatestFwResponse.sensor2?.let { sensor2 ->
                val readFwLocalVer = PrefUtils.readString("key_sensor2_fw_local_ver")
                if (!readFwLocalVer.equals(sensor2.version, ignoreCase = true) || !sensor2File.exists()) {
                    LogUtil.d("BaseDataSource", "start store sensor2 Fw")
                    FileUtils.writeFwFile(
                        "sensor2", sensor2.version,
                        AllFwOTAUtils.getTargetLink(sensor2.link), body.byteStream()
                    )
                }
            }
        }
        // This runs for any counter value, including values above 6 that match no slot, so a body
        // that was never written is still released.
        body.close()
    }
}
