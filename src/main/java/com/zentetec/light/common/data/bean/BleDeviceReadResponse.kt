/*
 * Response holding a list of BleRemoteBean entries, on top of BaseResponse.
 */
package com.zentetec.light.common.data.bean

data class BleDeviceReadResponse (
    val remote:List<BleRemoteBean>):BaseResponse(){



}
