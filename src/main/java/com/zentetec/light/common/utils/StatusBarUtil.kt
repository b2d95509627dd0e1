package com.zentetec.light.common.utils

import android.app.Activity
import android.view.View

/**
 * Status bar look of a screen.
 */
object StatusBarUtil {

    /**
     * [dark] draws the status bar icons and text dark, for a light background.
     */
    @JvmStatic
    fun setStatusTextColor(dark: Boolean, activity: Activity) {
        val decorView = activity.window.decorView
        var flags = decorView.systemUiVisibility
        flags = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        decorView.systemUiVisibility = flags
    }
}
