package com.zentetec.light.common.data.fanBean

/**
 * One remote paired with a fan; both fields stay null until filled from the remote table.
 */
class RemoteCtrlBean {
    var mac: String? = null
    var firmwareVersion: String? = null
}
