/*
 * Holds two display-string constants in the interface's companion object.
 */
package com.zentetec.light

interface StrutHomeConstants {
    companion object {
        const val SMART_SOCKET = "Smart Socket"
        const val BRAIN = "Brain"
    }
}
