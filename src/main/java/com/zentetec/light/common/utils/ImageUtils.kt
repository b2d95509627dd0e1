/*
 * Tints an ImageView background by light state: when on, it uses RGB ffbb33 with an alpha that
 * rises with level; when off, it uses a fixed color.
 */
package com.zentetec.light.common.utils

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView

/**
 * With a non-negative level, alpha stays between 20 and 255, since the scaled part spans 0 to 235.
 */
private const val COMPENSATION_VALUE = 20

object ImageUtils {

    fun setImageColor(image: ImageView, isOn: Boolean, level: Int, isCommonLight: Boolean = true) {
        if (isOn) {
            setImageColor(image, level, isCommonLight)
        } else {
            val drawable = image.background
            if (drawable != null) {
                drawable.setColorFilter(-7829368, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    fun setImageColor(image: ImageView, level: Int, isNormal: Boolean = true) {
        try {
            val maxLevel = if (isNormal) 10000 else 100
            LogUtil.d("setImageColor level=" + level)
            val drawable = image.background
            if (drawable != null) {
                // Level is capped at maxLevel and then scaled; e.g. level 5000 of 10000 gives
                // 117.5 + 20, truncated to 137, hex 89, so the color is #89ffbb33.
                val c = (235 / maxLevel.toFloat() * Math.min(
                        level,
                        maxLevel
                ) + COMPENSATION_VALUE).toInt()
                // Pads the alpha to two digits so parseColor receives #AARRGGBB.
                if (c < 16) {
                    val color = "#0" + Integer.toHexString(c) + "ffbb33"
                    LogUtil.d("color= $color")
                    drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
                } else {
                    val color = "#" + Integer.toHexString(c) + "ffbb33"
                    LogUtil.d("color= $color")
                    drawable.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
