/*
 * Tints an ImageView's background drawable to show a fan light's state. The tint is grey when the
 * light is off or at level zero; otherwise it is amber, with an alpha that grows with the
 * brightness level.
 */
package com.zentetec.light.common.utils.fanUtils

import android.graphics.Color
import android.graphics.PorterDuff
import android.widget.ImageView
import kotlin.math.min

object FanImageUtils {
    /**
     * Change the color of the icon
     */
    fun setImageColor(image:ImageView,isOn:Boolean,level:Int){
        if(isOn){
            setImageColor(image,level)
        }else{
            image.background?.setColorFilter(0xFF888888.toInt(), PorterDuff.Mode.SRC_IN)
        }
    }
    /**
     * Change the color of the icon
     */
    fun setImageColor(image:ImageView,level:Int){
        try{
            if(level==0){
                image.background?.setColorFilter(0xFF888888.toInt(), PorterDuff.Mode.SRC_IN)
                return
            }
            /*
            *  Set the color of the icon according to the background alpha value
            */
            image.background?.let { bgImage->
                var alphaFlag= (min(level,FanConstants.MF_LIGHT_LEVEL_MAX)*2.45F+10)
                // Values below 16 give a single hex digit, so a zero is prefixed to keep the
                // eight-digit #AARRGGBB form. For example, level 1 gives 12 and "#0cffbb33".
                if(alphaFlag< 16F){
                    bgImage.setColorFilter(Color.parseColor("#0${Integer.toHexString(alphaFlag.toInt())}ffbb33"),PorterDuff.Mode.SRC_IN)
                }else{
                    bgImage.setColorFilter(Color.parseColor("#${Integer.toHexString(alphaFlag.toInt())}ffbb33"),PorterDuff.Mode.SRC_IN)
                }
            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }
}
