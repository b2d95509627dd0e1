/*
 * Holds one setting row's type and name plus optional styling and switch state, each left as null
 * until a caller sets it.
 */
package com.zentetec.light.common.view

import android.graphics.drawable.Drawable

data class SettingItemBean(@SettingType var settingType: Int, var name: String) {
    var dividerColor: Int? = null
    var isDividerEnable: Boolean? = null
    var dividerMarginLeft: Int? = null
    var dividerMarginRight: Int? = null
    var dividerWidth: Int? = null
    var nameColor: Int? = null
    var nameSize: Int? = null
    var nameMarginLeft: Int? = null
    /**
     * Renames the generated setter on the JVM so it does not clash with the explicit
     * setDesc(String?) below, which has the same signature.
     */
    @set:JvmName("setDescValue")
    var desc: String? = null
    var descColor: Int? = null
    var descSize: Int? = null
    @DescPosition
    var descPosition: Int? = null
    var descMarginLeft: Int? = null
    var indicatorDrawable: Drawable? = null
    var controlStatusDrawable: Drawable? = null
    var indicatorDrawablePadding: Int? = null
    var switchMarginRight: Int? = null
    var indicatorMarginRight: Int? = null
    var isSwitchChecked: Boolean? = null

    /**
     * Callers use both the property and the setter-call forms of desc and of the switch state.
     */
    fun setDesc(desc: String?) {
        this.desc = desc
    }

    /**
     * Both accessors read and write isSwitchChecked, so both names share one stored value; the
     * renamed JVM accessors keep them apart from the other switch accessors.
     */
    var switchChecked: Boolean?
        @JvmName("getSwitchCheckedValue") get() = isSwitchChecked
        @JvmName("setSwitchCheckedValue") set(value) {
            isSwitchChecked = value
        }

    /**
     * Takes a non-null value, so it cannot reset the state to null; the property forms can.
     */
    fun setSwitchChecked(checked: Boolean) {
        isSwitchChecked = checked
    }
}
