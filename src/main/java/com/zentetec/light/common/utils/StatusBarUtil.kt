package com.zentetec.light.common.utils

import android.app.Activity
import android.view.View

object StatusBarUtil {

    /**
     * dark = true draws the status bar's text and icons dark, for a light bar.
     */
    @JvmStatic
    fun setStatusTextColor(dark: Boolean, activity: Activity) {
        val decorView = activity.window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (dark) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
