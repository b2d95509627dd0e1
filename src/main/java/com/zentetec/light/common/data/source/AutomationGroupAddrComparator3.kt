/*
 * Compares two elements by their AutomationShadow groupAddr; the unchecked cast means
 * non-AutomationShadow elements throw ClassCastException.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.realmObject.AutomationShadow

import kotlin.comparisons.compareValues

/**
 * group address sort
 */
class AutomationGroupAddrComparator3<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as AutomationShadow).groupAddr, (b as AutomationShadow).groupAddr)

}
