@file:JvmName("SchedulesFragmentKt")

package com.zentetec.light.strut.fragment.schedule

/**
 * Fixed string for this fragment. Any lookup by this tag must use the same value.
 */
const val TAG_SCHEDULES_FRAGMENT = "schedules_fragment"
