/*
 * Two compile-time string constants, reached as StrutHomeConstants.BRAIN and
 * StrutHomeConstants.SMART_SOCKET.
 */
package com.zentetec.lightcn

interface StrutHomeConstants {

    companion object {
        const val BRAIN = "Brain"
        const val SMART_SOCKET = "Smart Socket"
    }
}
