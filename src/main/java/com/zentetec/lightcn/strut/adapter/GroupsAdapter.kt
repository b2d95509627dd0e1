/*
 * Binds group records to the same home-device item layout as the automation list, with the same
 * rule: a stored drawable name wins, otherwise the background comes from the shared array by row
 * position. The row text is the group's name, and binding errors are printed and swallowed.
 */
package com.zentetec.lightcn.strut.adapter

import android.view.View
import android.widget.TextView
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

class GroupsAdapter(list: List<GroupObject>) : CustomBaseAdapter<GroupObject, GroupsAdapter.HomeGroupsHolder>(R.layout.adapter_item_home_device, list) {

    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreateCustomViewHolder(view: View): HomeGroupsHolder {
        return HomeGroupsHolder(view)
    }

    override fun onBindCustomViewHolder(homeGroupsHolder: HomeGroupsHolder,  groupObj: GroupObject) {
        try {
            if (groupObj.bgName.isNullOrEmpty()) {
                // Rows cycle through the array, for example position 9 with three backgrounds
                // takes index 0.
                val i = homeGroupsHolder.adapterPosition % mArrayBgs.size
                homeGroupsHolder.itemView.setBackgroundResource(mArrayBgs[i])
            } else {
                // A name with no matching drawable yields 0, which clears the background.
                val id = homeGroupsHolder.itemView.context.resources.getIdentifier(
                    groupObj.bgName,
                    "drawable",
                    homeGroupsHolder.itemView.context.packageName
                )
                homeGroupsHolder.itemView.setBackgroundResource(id)
            }

            // Not reached if the background lookup threw, leaving the recycled row's old name.
            homeGroupsHolder.tvName.text = groupObj.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class HomeGroupsHolder(itemView: View) : CustomBaseAdapter<GroupObject, HomeGroupsHolder>.CustomBaseHolder(itemView){
        val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
    }
}
