/*
 * Binds automation objects into rows of the home device item layout, each showing the object's
 * name over a background. The background is the drawable named by bgName, or, when that name is
 * null or empty, an entry from the shared ArrayBgUtils list chosen by row position.
 */
package com.zentetec.light.strut.adapter

import android.view.View
import android.widget.TextView
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.strut.R
import com.zentetec.light.strut.utils.ArrayBgUtils

class AutosAdapter(list: List<AutomationObject>) : CustomBaseAdapter<AutomationObject, AutosAdapter.HomeGroupsHolder>(R.layout.adapter_item_home_device, list) {

    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreateCustomViewHolder(view: View): HomeGroupsHolder {
        return HomeGroupsHolder(view)
    }

    override fun onBindCustomViewHolder(homeGroupsHolder: HomeGroupsHolder, autoObj: AutomationObject) {
        try {
            // A null name and a zero-length name both fall back to the list, so position 7 with
            // five entries would pick index 2. Any exception is printed, and the rest of the
            // binding is skipped.
            if (autoObj.bgName == null || autoObj.bgName?.length == 0) {
                val i = homeGroupsHolder.adapterPosition % mArrayBgs.size
                homeGroupsHolder.itemView.setBackgroundResource(mArrayBgs[i])
            } else {
                // Looks the name up as a drawable in the app's own package; a name that matches
                // nothing gives 0.
                val resId = homeGroupsHolder.itemView.context.resources
                    .getIdentifier(autoObj.bgName, "drawable",
                            homeGroupsHolder.itemView.context.packageName)
                homeGroupsHolder.itemView.setBackgroundResource(resId)
            }
            homeGroupsHolder.tvName.text = autoObj.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class HomeGroupsHolder(itemView: View) : CustomBaseAdapter<AutomationObject, HomeGroupsHolder>.CustomBaseHolder(itemView) {

        val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
    }

}
