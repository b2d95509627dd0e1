package com.zentetec.light.common.data.fanBean

/**
 * brand stays null, and so is left out of the body, unless a caller sets it.
 */
class FanGetDevicesRequest(var email: String?) {
    var brand: Int? = null
}
