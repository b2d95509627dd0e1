/*
 * Fills sensor list rows, each a SettingItemView showing the sensor's name and, as its
 * description, an offline label when the sensor reports that it is not online.
 */
package com.zentetec.light.strut.adapter

import android.view.View
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.SensorObject
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R

class SensorAdapter(list: List<SensorObject?>) : CustomBaseAdapter<SensorObject?, SensorAdapter.SensorViewHolder>(R.layout.adapter_item_sensor_list, list) {

    override fun onCreateCustomViewHolder(view: View): SensorViewHolder {
        return SensorViewHolder(view)
    }

    override fun onBindCustomViewHolder(vh: SensorViewHolder, sensorObject: SensorObject?) {
        vh.sensorItem.setName(sensorObject?.name)
        // A null entry gets an empty description, just like an online sensor. Both branches set
        // the description, so every bind overwrites the value left by an earlier one.
        if (sensorObject != null && !sensorObject.isOnline) {
            vh.sensorItem.setDesc(vh.itemView.resources.getString(R.string.offline))
        }else{
            vh.sensorItem.setDesc("")
        }
    }

    inner class SensorViewHolder(itemView: View) : CustomBaseAdapter<SensorObject?, SensorViewHolder>.CustomBaseHolder(itemView) {
            val sensorItem: SettingItemView = itemView.findViewById(R.id.siv_sensor_item)
    }
}
