/*
 * Orders location presets by index, ascending; compareValues places a null index before any
 * non-null one.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.LocationManager
import kotlin.comparisons.compareValues

class PresetIndexComparatorFirst : Comparator<LocationManager.LocationPresetBean> {
    override fun compare(o1: LocationManager.LocationPresetBean, o2: LocationManager.LocationPresetBean): Int =
        compareValues(o1.index, o2.index)
}
