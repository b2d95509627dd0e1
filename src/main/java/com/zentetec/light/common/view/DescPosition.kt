/*
 * IntDef annotation limiting annotated Int values to the two companion constants, 0 and 1.
 */
package com.zentetec.light.common.view

import androidx.annotation.IntDef

@IntDef(value = [DescPosition.RIGHT_OF_PARENT, DescPosition.AFTER_NAME])
annotation class DescPosition {
    companion object {
        const val RIGHT_OF_PARENT = 0
        const val AFTER_NAME = 1
    }
}
