package com.zentetec.lightcn.strut.fragment.schedule

/**
 * Lookups by this tag must use the same string the fragment was added with.
 */
internal const val TAG_SCHEDULES_FRAGMENT = "schedules_fragment"
