package com.zentetec.light.strut.fragment.control.motorizedControl

/**
 * Brightness stepping of the motorized (Kinetronix) fixture dialog.
 */
object KinetronixConstant {
    /**
     * Presses further apart than this (ms) count as separate presses.
     */
    const val LEVEL_CONTROL_INTERVAL_TIME = 1000L

    /**
     * Level change (of 10000) of a quick repeat press.
     */
    const val LEVEL_CHANGE_STEP_1 = 50

    /**
     * Level change (of 10000, i.e. 1%) of a single press.
     */
    const val LEVEL_CHANGE_STEP_2 = 100
}
