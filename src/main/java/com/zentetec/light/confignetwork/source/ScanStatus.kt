/*
 * Names the scan status code 2 as complete, as a compile-time constant.
 */
package com.zentetec.light.confignetwork.source

interface ScanStatus {

    companion object {

        const val STATUS_COMPLETE = 2
    }
}
