/*
 * Tints an ImageView's background drawable with SRC_IN: grey when off, and otherwise the colour
 * ffbb33 with an alpha derived from a brightness level. The first overload chooses grey or hands
 * the level to the second, which scales it into an ARGB hex string and parses it with
 * Color.parseColor.
 */
package com.zentetec.lightcn.common.utils

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.widget.ImageView
import kotlin.math.min

/**
 * Added after scaling, so level 0 still gives alpha 20 (0x14).
 */
private const val COMPENSATION_VALUE = 20

/**
 * DESC: 图片（状态）处理方法类
 */
object ImageUtils {

    /**
     * 根据是否开关 设置图标颜色
     */
    fun setImageColor(image: ImageView,isOn: Boolean, level: Int, isCommonLight: Boolean = true) {
        if (isOn) {
            setImageColor(image, level, isCommonLight)
        } else {
            image.background?.setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * 根据亮度值 设置背景颜色 #ffbb33 的透明度
     * 普通灯具亮度范围 0-10000，其他 0-100
     */
    fun setImageColor(image: ImageView, level: Int, isNormal: Boolean = true) {
        try {
            // Normal fixtures use a 0-10000 scale; other fixtures use 0-100.
            val maxValue = if (isNormal) {
                10000
            } else {
                100
            }

            LogUtil.d("setImageColor level=$level")
            image.background?.let { backgroundC ->
                // 亮度按比例映射到 0-235，再加上补偿值作为透明度
                var color = (235f / maxValue * min(level, maxValue) + COMPENSATION_VALUE)
                if (color < 16) {
                    // 透明度只有一位十六进制时补 0
                    val colorStr = "#0" + Integer.toHexString(color.toInt()).toString() + "ffbb33"
                    LogUtil.d("color= $colorStr")
                    backgroundC.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN)
                } else {
                    // lumen = 10000 -> #ffffbb33
                    val colorStr = "#" + Integer.toHexString(color.toInt()).toString() + "ffbb33"
                    LogUtil.d("color= $colorStr")
                    backgroundC.setColorFilter(Color.parseColor(colorStr), PorterDuff.Mode.SRC_IN)
                }
            }
        } catch (ex: Exception) {
            // Any exception, for example from parsing the colour string, is only printed, and no
            // filter is applied on that call.
            ex.printStackTrace()
        }
    }

}
