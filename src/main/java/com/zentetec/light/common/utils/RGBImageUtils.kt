/*
 * Tints an ImageView's background drawable: gray when off, or a fixed RGB whose alpha grows with
 * the level when on.
 */
package com.zentetec.light.common.utils

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

// Lowest alpha applied to the tint, so the lowest level stays visible
private const val COMPENSATION_VALUE = 20

object RGBImageUtils {

    fun setImageColor(image: ImageView, isOn: Boolean, level: Int, isColor: Boolean) {
        if (isOn) {
            setImageColor(image, level)
        } else {
            // SRC_IN keeps the drawable's own alpha shape but fills it with gray; a null
            // background is left untouched.
            image.background?.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
        }
    }

    fun setImageColor(image: ImageView, level: Int) {
        // A malformed color string makes Color.parseColor throw, and the exception is caught and
        // printed here.
        try {
            LogUtil.d("setImageColor level=$level")
            image.background?.let {
                // Maps the level (0..100) to an alpha between COMPENSATION_VALUE and 255
                val realValue: Float = ((255.toFloat() - COMPENSATION_VALUE) / 100) * minOf(level, 100).toFloat() + COMPENSATION_VALUE
                var color: String
                // Level 0 already gives 20, so only negative levels land here; level -2 gives
                // 15.3, hex "f", padded to "0f". Level 50 gives 137.5, hex "89".
                if (realValue < 16) {
                    color = "#0" + Integer.toHexString(realValue.toInt()) + "ffbb33"
                    LogUtil.d("color= $color")
                    it.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
                } else {
                    color = "#" + Integer.toHexString(realValue.toInt()) + "ffbb33"
                    LogUtil.d("color= $color")
                    it.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }
}
