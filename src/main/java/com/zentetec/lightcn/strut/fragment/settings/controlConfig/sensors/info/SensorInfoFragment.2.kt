package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.info

/**
 * Private argument keys, so only code in this file can write or read them.
 */
private const val ARG_SENSOR_ADDRESS = "sensor_address"
private const val ARG_SENSOR_TYPE = "sensor_type"
