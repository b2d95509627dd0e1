package com.zentetec.light.mffan.bean

/**
 * 封装状态的数据类
 */
data class Reported(
    val adaptiveLearning: Boolean,
    val awayModeEnabled: Boolean,
    val brand: Int,
    val clientId: String,
    val cloudPort: Boolean,
    val connected: Boolean,
    val dateCode: String,
    val decommission: Boolean,
    val deviceName: String,
    val factoryReset: Boolean,
    val fanDirection: String,
    val fanMotorType: String,
    val fanOn: Boolean,
    val fanSpeed: Int,
    val fanTimer: Int,
    val fanType: String,
    val fangen: Int,
    val federatedIdentity: String,
    val firmwareMD5: String,
    val firmwareUrl: String,
    val firmwareVersion: String,
    val flags: Int,
    val isUvcFan: Boolean,
    val lightBrightness: Int,
    val lightOn: Boolean,
    val lightTimer: Int,
    val lightType: String,
    val localIP: String,
    val mac: String,                     // mac地址
    val mainMcuFirmwareVersion: String,
    val owner: String,
    val resetRfPairList: Boolean,
    val rfPairModeActive: Boolean,
    val schedule: String,
    val scheduleVer: Int,
    val userData: String,
    val uvcAutoOffEnabled: Boolean,
    val uvcAutoOffTimeInMins: Int,
    val uvcLampAtEol: Boolean,
    val uvcUsageInMins: Int,
    val wind: Boolean,
    val windSpeed: Int
)
