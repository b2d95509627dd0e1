/*
 * Sorts location presets by ascending index under the compareValues rule, so a null index ranks
 * lowest.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.LocationManager
import kotlin.comparisons.compareValues

class PresetIndexComparatorSecond : Comparator<LocationManager.LocationPresetBean> {
    override fun compare(o1: LocationManager.LocationPresetBean, o2: LocationManager.LocationPresetBean): Int =
        compareValues(o1.index, o2.index)
}
