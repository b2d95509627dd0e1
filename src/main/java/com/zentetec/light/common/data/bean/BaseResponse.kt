package com.zentetec.light.common.data.bean

/**
 * Status part of every brain reply: action echoes the request and result is "0" on success.
 * Open so that list and read replies add their own fields.
 */
open class BaseResponse {
    var action: Int = 0
    var result: String = ""
}
