/*
 * Response holding a list of address strings, on top of BaseResponse.
 */
package com.zentetec.light.common.data.bean

data class BleDeviceListResponse (

    val addr:List<String>):BaseResponse()
