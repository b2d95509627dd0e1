/*
 * Renders group objects as home device item rows, each showing the group name over a background.
 * The background is the drawable looked up by the group's bgName, or, when that name is missing,
 * an entry from ArrayBgUtils rotated by row position.
 */
package com.zentetec.light.strut.adapter

import android.view.View
import android.widget.TextView
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.strut.R
import com.zentetec.light.strut.utils.ArrayBgUtils

class GroupsAdapter(list: List<GroupObject>) : CustomBaseAdapter<GroupObject, GroupsAdapter.HomeGroupsHolder>(R.layout.adapter_item_home_device, list) {

    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreateCustomViewHolder(view: View): HomeGroupsHolder {
        return HomeGroupsHolder(view)
    }

    override fun onBindCustomViewHolder(homeGroupsHolder: HomeGroupsHolder, groupObj: GroupObject) {
        try {
            // Copied into a local so the null check smart-casts for the length test; the lookup
            // below reads the property again.
            val bgName=groupObj.bgName
            if (bgName == null || bgName.length == 0) {
                // Row position modulo the list size cycles through the backgrounds, so position 5
                // with three entries gives index 2. Failures anywhere in this block are printed
                // and swallowed.
                val i = homeGroupsHolder.adapterPosition % mArrayBgs.size
                homeGroupsHolder.itemView.setBackgroundResource(mArrayBgs[i])
            } else {
                val resId = homeGroupsHolder.itemView.context.resources
                    .getIdentifier(groupObj.bgName, "drawable",
                        homeGroupsHolder.itemView.context.packageName)
                homeGroupsHolder.itemView.setBackgroundResource(resId)
            }
            homeGroupsHolder.tvName.text = groupObj.name
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class HomeGroupsHolder(itemView: View) : CustomBaseAdapter<GroupObject, HomeGroupsHolder>.CustomBaseHolder(itemView) {

        val tvName: TextView = itemView.findViewById(R.id.tv_home_device_name)
    }

}
