/*
 * Sorts AutomationShadow elements by ascending groupAddr via compareValues; any other element type
 * throws ClassCastException.
 */
package com.zentetec.lightcn.common.data.source

import com.zentetec.lightcn.common.realmObject.AutomationShadow

import java.util.Comparator

class CreateAutomationFirstGroupAddrComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues((first as AutomationShadow).groupAddr, (second as AutomationShadow).groupAddr)
    }
}
