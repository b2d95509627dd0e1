package com.zentetec.light.common

/**
 * Intent actions the app's screens answer or broadcast.
 */
object Intents {
    const val ACTION_START_LOCATION_ACTIVITY = "com.zentetec.light.action.START_LOCATION_ACTIVITY"
    const val ACTION_START_STRUT_ACTIVITY = "com.zentetec.light.action.START_STRUT_ACTIVITY"
    const val ACTION_ADD_LOCATION_SUCCESS = "com.zentetec.light.action.ADD_LOCATION_SUCCESS"
}
