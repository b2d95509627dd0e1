package com.zentetec.light.common.data.source

import com.zentetec.light.common.realmObject.AutomationShadow

class AutomationGroupAddrComparator4<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Elements must be AutomationShadow or the cast throws; a null groupAddr sorts first.
        val automation1 = o1 as AutomationShadow
        val automation2 = o2 as AutomationShadow
        return compareValues(automation1.groupAddr, automation2.groupAddr)
    }
}
