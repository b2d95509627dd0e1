/*
 * The adapter binds each bean's type, name, description and switch state to its row. A user's
 * toggle is written back into the bean before the listener hears of it, so the beans always hold
 * the state on screen.
 */
package com.zentetec.light.common.adapter

import android.view.View
import android.widget.CompoundButton
import com.zentetec.light.common.R
import com.zentetec.light.common.view.SettingItemBean
import com.zentetec.light.common.view.SettingItemView

/**
 * Shows SettingItemBeans as SettingItemView rows; the layout given holds a SettingItemView with
 * the id siv_setting_item_adapter. Switch changes are reported with the row's position.
 */
class SettingItemAdapter(layoutId: Int, list: MutableList<SettingItemBean>) :
    CustomBaseAdapter<SettingItemBean, SettingItemAdapter.SettingItemHolder>(layoutId, list) {

    private var mSwCheckedChangeListener: SWCheckedChangeListener? = null

    interface SWCheckedChangeListener {
        fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int)
    }

    fun setSwCheckedChangeListener(listener: SWCheckedChangeListener?) {
        mSwCheckedChangeListener = listener
    }

    override fun onCreateCustomViewHolder(view: View): SettingItemHolder = SettingItemHolder(view)

    override fun onBindCustomViewHolder(holder: SettingItemHolder, item: SettingItemBean) {
        holder.sivItem.setSettingType(item.settingType)
        holder.sivItem.setName(item.name)
        holder.sivItem.setDesc(item.desc)
        // The listener is detached while the stored state is applied, so binding reports nothing.
        holder.sivItem.setSWOnCheckedChangeListener(null)
        // A null isSwitchChecked shows the switch off.
        holder.sivItem.setSwitchChecked(item.isSwitchChecked ?: false)
        holder.sivItem.setSWOnCheckedChangeListener { buttonView, isChecked ->
            val position = holder.adapterPosition
            // adapterPosition is -1 while the row is being removed, so those toggles change
            // nothing.
            if (position >= 0) {
                // Storing the state in the bean lets a recycled row show the right switch again
                // when it is rebound after scrolling.
                list[position].isSwitchChecked = isChecked
                mSwCheckedChangeListener?.onCheckedChanged(buttonView, isChecked, position)
            }
        }
    }

    inner class SettingItemHolder(itemView: View) :
        CustomBaseAdapter<SettingItemBean, SettingItemHolder>.CustomBaseHolder(itemView) {
        /**
         * A layout without siv_setting_item_adapter fails here, when the holder is created,
         * because the field cannot be null.
         */
        val sivItem: SettingItemView = itemView.findViewById(R.id.siv_setting_item_adapter)
    }
}
