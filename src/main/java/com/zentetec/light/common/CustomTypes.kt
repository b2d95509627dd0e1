package com.zentetec.light.common

import androidx.annotation.IntDef

/**
 * Int types sent to the controller, as annotations that limit the values a parameter takes.
 */
class CustomTypes {

    /**
     * Direction of a motorized fixture move ("axis" in the control state).
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(AxisType.AXIS_RIGHT, AxisType.AXIS_LEFT, AxisType.AXIS_DOWN, AxisType.AXIS_UP)
    annotation class AxisType {
        companion object {
            const val AXIS_RIGHT = 16
            const val AXIS_LEFT = 32
            const val AXIS_DOWN = 64
            const val AXIS_UP = 128
        }
    }

    /**
     * What an input is bound to ("addrType" of an input config).
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(InputBindType.FIXTURE, InputBindType.GROUP)
    annotation class InputBindType {
        companion object {
            const val FIXTURE = 0
            const val GROUP = 1
        }
    }

    /**
     * Kind of address kept in the local favorites.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(AddressType.FIXTURE, AddressType.GROUP, AddressType.AUTO)
    annotation class AddressType {
        companion object {
            const val FIXTURE = 0
            const val GROUP = 1
            const val AUTO = 2
        }
    }
}
