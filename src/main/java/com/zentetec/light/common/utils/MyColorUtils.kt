/*
 * Maps a slider ratio to a color on a two-part gradient, and stores each group's last control
 * state as JSON in preferences under a key built from the group's location address.
 * saveCSGroupLastState reads any stored state, merges in only the values that fit the given mode,
 * and writes it back. getCSGroupLastStateBean reads the same key. When nothing is stored, it
 * builds the state from the first locally controlled fixture that matches the group's display
 * type. Both methods build the key from the same format string, so the two must stay identical.
 */
package com.zentetec.light.common.utils

import android.graphics.Color
import com.google.gson.Gson
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.invisiLED.LocalGroupObject

object MyColorUtils {

    /**
     * Below 0.48 the result fades from #F0AC28 to white with factor radio*2, and above 0.52 it
     * fades from white to #43AFFF with factor (radio-0.5)*2. For example, radio 0.25 gives factor
     * 0.5 and red 240+(255-240)*0.5=247.5, truncated to 247; radio 1.0 gives factor 1, which is
     * exactly #43AFFF.
     */
    fun getPercentColor(radio:Float):Int{
        var start = Color.parseColor("#F0AC28")
        var end = Color.parseColor("#FFFFFF")

        val num = radio.toDouble()
        // Both branches end near white (0.47 gives factor 0.94, 0.53 gives 0.06), so the gradient
        // has no jump around the middle band.
        val re = if(num > 0.52){
            start = Color.parseColor("#FFFFFF")
            end = Color.parseColor("#43AFFF")
            (num - 0.5).toFloat()
        }else if(num in 0.48..0.52){
            // Radio from 0.48 to 0.52 returns pure white directly and skips the interpolation.
            return Color.argb(
                255,
                255,
                255,
                255
            )
        }else{
            radio
        }
        val startRed = Color.red(start)
        val startBlue = Color.blue(start)
        val startGreen = Color.green(start)

        val endRed = Color.red(end)
        val endBlue = Color.blue(end)
        val endGreen = Color.green(end)

        // Each channel is truncated by toInt rather than rounded.
        return Color.argb(
            255,
            (startRed + (endRed - startRed) * re*2).toInt(),
            (startGreen + (endGreen - startGreen) *re*2).toInt(),
            (startBlue + (endBlue - startBlue) * re*2).toInt()
        )
    }

    /**
     * Gson serializes this class by its field names, so renaming a field stops previously stored
     * JSON from filling that field.
     */
    data class RGBGroupStatesBean(
        var location_addr: String,
        var ctmode: Boolean,
        var red: Int,
        var green: Int,
        var blue: Int,
        var mixColorTemp:Int,
        var level: Int,
        var status: Boolean
    )


    /**
     * A null argument keeps the stored value for that field, while status is overwritten on every
     * call.
     */
    fun saveCSGroupLastState(
        location_addr: String,
        ctmode: Boolean?,
        red: Int?,
        green: Int?,
        blue: Int?,
        mixColorTemp:Int?,
        level: Int?,
        status: Boolean
    ) {
        val key = java.lang.String.format("%s_all_group_control_states_format",location_addr)
        val rgbGroupStatesBeanStr = PrefUtils.readString(key)
        /**
         * Gson returns null for a null or empty string, which sends a first save into the branch
         * below.
         */
        var rgbGroupStatesBean: RGBGroupStatesBean? =
            Gson().fromJson(rgbGroupStatesBeanStr, RGBGroupStatesBean::class.java)
        if (rgbGroupStatesBean == null) {  // no saved state: start from the given values, missing ones as 0
            rgbGroupStatesBean = RGBGroupStatesBean(
                location_addr,
                ctmode ?: false,
                red ?: 0,
                green ?: 0,
                blue ?: 0,
                mixColorTemp ?: 0,
                level ?: 0,
                status
            )
        }
        // ctmode decides which values get updated
        if (ctmode == null) {
            // With no mode given, only level changes and the stored mode and colors stay as they
            // were.
            rgbGroupStatesBean.level = if (level == null) rgbGroupStatesBean.level else level
        } else {
            // Color temperature mode updates mixColorTemp and level and leaves the stored RGB
            // values untouched.
            if (ctmode) {
                rgbGroupStatesBean.ctmode = true
                rgbGroupStatesBean.mixColorTemp = if (mixColorTemp == null) rgbGroupStatesBean.mixColorTemp else mixColorTemp
                rgbGroupStatesBean.level = if (level == null) rgbGroupStatesBean.level else level
            } else {
                // RGB mode updates the three channels and level but keeps mixColorTemp, so
                // switching back restores the last temperature.
                rgbGroupStatesBean.ctmode = false
                rgbGroupStatesBean.red = if (red == null) rgbGroupStatesBean.red else red
                rgbGroupStatesBean.green =
                    if (green == null) rgbGroupStatesBean.green else green
                rgbGroupStatesBean.blue = if (blue == null) rgbGroupStatesBean.blue else blue
                rgbGroupStatesBean.level = if (level == null) rgbGroupStatesBean.level else level
            }
        }
        rgbGroupStatesBean.status = status
        val rgbGroupStatesBeanStrNew = Gson().toJson(rgbGroupStatesBean)
        val keyNew = java.lang.String.format("%s_all_group_control_states_format",location_addr)
        PrefUtils.writeString(keyNew, rgbGroupStatesBeanStrNew)
    }

    /**
     * Returns null when no state is stored and no matching locally controlled fixture is found.
     */
    fun getCSGroupLastStateBean(location_addr: String):RGBGroupStatesBean?{
        var rgbGroupStatesBean: RGBGroupStatesBean? = null
        val key = java.lang.String.format("%s_all_group_control_states_format",location_addr)
        val rgbGroupStatesBeanStr = PrefUtils.readString(key)
        try{
            var mCurrentFixtureDeviceFormat: FixtureObject? = null
            // The group lookup runs even when a stored state exists, although its result is used
            // only when nothing is stored.
            val mCurrentGroup: LocalGroupObject? = LocalGroupUtil.getGroupByLocationGaddr(location_addr)
            // without a saved state, take the state of the first locally controlled fixture of the group's type
            if (rgbGroupStatesBeanStr.isNullOrEmpty() && mCurrentGroup != null) {
                // Each display type keeps only fixtures of one type code: 0 for Dimmable, 2 for
                // RGBWW and 1 for CCT. Any other display type uses no fixture.
                when (mCurrentGroup.displayType) {
                    "Dimmable" -> {
                        val listDimmerFixtures = mCurrentGroup.listFixtures
                            ?.filter {
                                // Empty MAC entries are dropped, and the fixture is looked up
                                // again by MAC in each filter and once more after selection.
                                !it.isNullOrEmpty() && FixtureDbUtils.getFixtureByMACAddr(it)?.type == 0
                            }
                            ?.filter { DeviceObjectUtils.getDeviceLocalControl(FixtureDbUtils.getFixtureByMACAddr(it)?.cpuMac) }
                        if (listDimmerFixtures.isNullOrEmpty()) {
                            mCurrentFixtureDeviceFormat = null
                        } else {
                            // The first match in the group's list order is taken.
                            val dimmerFixtureMacStr = listDimmerFixtures[0]
                            mCurrentFixtureDeviceFormat =
                                FixtureDbUtils.getFixtureByMACAddr(dimmerFixtureMacStr)
                        }
                    }
                    "RGBWW" -> {
                        val listRgbwwFixtures = mCurrentGroup.listFixtures
                            ?.filter { !it.isNullOrEmpty() && FixtureDbUtils.getFixtureByMACAddr(it)?.type == 2 }
                            ?.filter { DeviceObjectUtils.getDeviceLocalControl(FixtureDbUtils.getFixtureByMACAddr(it)?.cpuMac) }
                        if (listRgbwwFixtures.isNullOrEmpty()) {
                            mCurrentFixtureDeviceFormat = null
                        } else {
                            val dimmerFixtureMacStr = listRgbwwFixtures[0]
                            mCurrentFixtureDeviceFormat =
                                FixtureDbUtils.getFixtureByMACAddr(dimmerFixtureMacStr)
                        }
                    }
                    "CCT" -> {
                        val listCctFixtures = mCurrentGroup.listFixtures
                            ?.filter { !it.isNullOrEmpty() && FixtureDbUtils.getFixtureByMACAddr(it)?.type == 1 }
                            ?.filter { DeviceObjectUtils.getDeviceLocalControl(FixtureDbUtils.getFixtureByMACAddr(it)?.cpuMac) }
                        if (listCctFixtures.isNullOrEmpty()) {
                            mCurrentFixtureDeviceFormat = null
                        } else {
                            val dimmerFixtureMacStr = listCctFixtures[0]
                            mCurrentFixtureDeviceFormat =
                                FixtureDbUtils.getFixtureByMACAddr(dimmerFixtureMacStr)
                        }
                    }
                    else -> mCurrentFixtureDeviceFormat = null
                }
            }
            // A fixture is found only when no state is stored, so any stored JSON always wins over
            // live fixture values.
            rgbGroupStatesBean = if(mCurrentFixtureDeviceFormat != null){
                MyColorUtils.RGBGroupStatesBean(
                    location_addr,
                    mCurrentFixtureDeviceFormat.isCtmode,
                    mCurrentFixtureDeviceFormat.red,
                    mCurrentFixtureDeviceFormat.green,
                    mCurrentFixtureDeviceFormat.blue,
                    mCurrentFixtureDeviceFormat.mixColorTemp,
                    mCurrentFixtureDeviceFormat.level,
                    mCurrentFixtureDeviceFormat.isStatus,
                )
            }else{
                Gson().fromJson(rgbGroupStatesBeanStr, RGBGroupStatesBean::class.java)
            }
        }catch (e:Exception){
            // After any exception the stored string is parsed again, but this parse sits outside
            // the try, so a malformed string throws to the caller.
            e.printStackTrace()
            rgbGroupStatesBean = Gson().fromJson(rgbGroupStatesBeanStr, RGBGroupStatesBean::class.java)
        }

        return rgbGroupStatesBean
    }

}
