/*
 * Extends BaseResponse with nullable network status fields that start as null; the connection
 * flags are Int, while commissioned and provisioned are Boolean.
 */
package com.zentetec.light.common.data.bean

class NetStatusResponse : BaseResponse() {

    var auth: String? = null
    var awsConnected: Int? = null
    var certificateID: String? = null
    var channel: Int? = null
    var commissioned: Boolean? = null
    var connected: Int? = null
    var ipAddr: String? = null
    var mac: String? = null
    var provisioned: Boolean? = null
    var rssi: String? = null
    var ssid: String? = null
}
