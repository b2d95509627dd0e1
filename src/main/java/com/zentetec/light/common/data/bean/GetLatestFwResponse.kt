package com.zentetec.light.common.data.bean

/**
 * Latest firmware per module from the cloud. scm, iotm and dcm are always sent; the others are
 * null when the cloud has no such firmware.
 */
data class GetLatestFwResponse(
    val scm: Scm,
    val iotm: Iotm,
    val dcm: Dcm,
    val dmx: DMX?,
    val sensor: StrutComVersBean?,
    val motor: StrutComVersBean?,
    val dcm2: StrutComVersBean?,
    val sensor2: StrutComVersBean?,
    val motor2: StrutComVersBean?
)
