/*
 * Reacts to the group HSV fragment's switch: checked resends the current value-slider colour,
 * unchecked sends a colour-temperature command with clamped brightness and temperature, and both
 * refresh the UI.
 */
package com.zentetec.light.strut.fragment.control.rgbControl.group

import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject

internal class RGBGroupHSVSwitchListener(private val fixtureObject: FixtureObject, private val fragment: RGBGroupHSVFragment, private val groupObj: GroupObject) : (Boolean) -> Unit{
    override fun invoke(isChecked: Boolean) {
        // The checked branch keeps this remembered or fixture level for the UI refresh.
        var level = RGBGroupBaseDialog.mLightLevel ?: fixtureObject.level
        if (isChecked) {
            fragment.sendValueData(fragment.mSbValue.progress, groupObj, fixtureObject)
        } else {
            // Clamps brightness to 10..10000, so progress 5 becomes 10 and 12000 becomes 10000;
            // the clamped value is written back to the slider.
            level = (10.coerceAtLeast(fragment.mSbBrightness.progress)).coerceAtMost(10000)
            fragment.mSbBrightness.progress = level
            val tempPCT = RGBGroupBaseDialog.mMixColorTemp?: fixtureObject.mixColorTemp
            // Keeps the temperature within the fragment's own percent bounds before it is sent.
            val coerceAtMostTemp = (fragment.COLOR_TEMP_PERCENT_MIN.coerceAtLeast(tempPCT)).coerceAtMost(fragment.COLOR_TEMP_PERCENT_MAX)
            fragment.mPresenter?.controlGroupColorTempK(groupObj.addr, coerceAtMostTemp, level)

        }
        fragment.updateControlUI(fixtureObject, true, level)
    }
}
