/*
 * Binds automation records to rows of the shared home-device item layout, showing each record's
 * name over a background. A record with a drawable name gets that drawable, found by name in the
 * app package; one without gets a background picked from the shared ArrayBgUtils array by the
 * row's position. Any exception while binding is printed, not thrown.
 */
package com.zentetec.lightcn.strut.adapter

import android.view.View
import android.widget.TextView
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

class AutosAdapter(list: List<AutomationObject>) : CustomBaseAdapter<AutomationObject, AutosAdapter.HomeGroupsHolder>(R.layout.adapter_item_home_device, list) {

    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreateCustomViewHolder(view: View): HomeGroupsHolder {
        return HomeGroupsHolder(view)
    }

    override fun onBindCustomViewHolder(homeGroupsHolder: HomeGroupsHolder,  autoObj: AutomationObject) {
        try {
            if (autoObj.bgName.isNullOrEmpty()) {
                // The position wraps around the array, so with four backgrounds row 6 gets index
                // 2. An empty array makes this modulo throw, and the catch below swallows it.
                val i = homeGroupsHolder.adapterPosition % mArrayBgs.size
                homeGroupsHolder.itemView.setBackgroundResource(mArrayBgs[i])
            } else {
                // getIdentifier returns 0 when no drawable has this name, and a background
                // resource of 0 removes the background instead of failing.
                val id = homeGroupsHolder.itemView.context.resources.getIdentifier(
                    autoObj.bgName,
                     "drawable",
                     homeGroupsHolder.itemView.context.packageName
                )
                homeGroupsHolder.itemView.setBackgroundResource(id)
            }

            homeGroupsHolder.tvName.text = autoObj.name
        } catch (e: Exception) {
            // Steps after the failing one are skipped, so a row can keep the name from its
            // previous binding.
            e.printStackTrace()
        }
    }

    inner class HomeGroupsHolder(itemView: View) : CustomBaseAdapter<AutomationObject, HomeGroupsHolder>.CustomBaseHolder(itemView){
        val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
    }
}
