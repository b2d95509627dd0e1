/*
 * Fills each sensor row's SettingItemView with the sensor name and a description line that is
 * empty unless the sensor is reported offline.
 */
package com.zentetec.lightcn.strut.adapter

import android.view.View
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.SensorObject
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R

class SensorAdapter(list: List<SensorObject>) :
    CustomBaseAdapter<SensorObject, SensorAdapter.SensorViewHolder>(
        R.layout.adapter_item_sensor_list,
        list
    ) {

    override fun onCreateCustomViewHolder(view: View): SensorViewHolder {
        return SensorViewHolder(view)
    }

    override fun onBindCustomViewHolder(vh: SensorViewHolder, sensorObject: SensorObject?) {
        vh.sensorItem.setName(sensorObject?.name)
        //处理非在线状态
        if (sensorObject?.isOnline != false) {
            vh.sensorItem.setDesc("")
        } else {
            vh.sensorItem.setDesc(vh.itemView.resources.getString(R.string.offline))
        }
    }

    inner class SensorViewHolder(itemView: View) : CustomBaseHolder(itemView) {
        val sensorItem: SettingItemView = itemView.findViewById(R.id.siv_sensor_item)
    }
}
