/*
 * Orders automation shadows by group address, with the smallest address first.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.realmObject.AutomationShadow
import java.util.Comparator

/**
 * Compares group shadows by [AutomationShadow.groupAddr] (ascending).
 */
class AutomationGroupAddrComparator<T> : Comparator<T> {
    /**
     * Both arguments must be AutomationShadow instances, or the cast throws ClassCastException.
     */
    override fun compare(a: T, b: T): Int =
        compareValues((a as AutomationShadow).groupAddr, (b as AutomationShadow).groupAddr)
}
