/*
 * Holds one setting row's type and name, plus optional text, divider, switch and indicator
 * attributes, each starting as null until a caller assigns it.
 */
package com.zentetec.lightcn.common.view

import android.graphics.drawable.Drawable

data class SettingItemBean(
    @SettingType
    var settingType: Int,
    var name: String
) {
    /**
     * Properties declared in this body are left out of the generated equals, hashCode, toString
     * and copy, so two beans differing only here compare equal.
     */
    var nameColor: Int? = null

    var nameSize: Int? = null

    var nameMarginLeft: Int? = null

    var desc: String? = null

    var descColor: Int? = null

    var descSize: Int? = null

    var descMarginLeft: Int? = null

    @DescPosition
    var descPosition: Int? = null

    var isDividerEnable: Boolean? = null

    var dividerColor: Int? = null

    var dividerWidth: Int? = null

    var dividerMarginLeft: Int? = null

    var dividerMarginRight: Int? = null

    var isSwitchChecked: Boolean? = null

    var switchMarginRight: Int? = null

    var indicatorDrawable: Drawable? = null

    var indicatorMarginRight: Int? = null

    var indicatorDrawablePadding: Int? = null

    var controlStatusDrawable: Drawable? = null
}
