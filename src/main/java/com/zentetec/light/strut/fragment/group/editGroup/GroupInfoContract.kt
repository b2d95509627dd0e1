/*
 * Defines the two sides of the group create, edit and delete screen: the presenter receives the
 * user's group data, and the view receives one success or failure callback for each operation.
 */
package com.zentetec.light.strut.fragment.group.editGroup

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView

interface GroupInfoContract {
    interface View : BaseView {
        fun showCreateGroupSuccess(groupAddress: Int)
        /**
         * Create failure carries no address because no group exists yet; every other callback
         * identifies the group by its address.
         */
        fun showCreateGroupFail()
        fun showEditGroupSuccess(groupAddress: Int, groupName: String, fixturesList: List<Int>)
        fun showEditGroupFail(groupAddress: Int)
        fun showDeleteGroupSuccess(groupAddress: Int)
        fun showDeleteGroupFail(groupAddress: Int)
    }

    interface Presenter : BasePresenter<View> {
        fun createGroup(groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?)
        fun editGroup(
            groupAddress: Int,
            groupName: String,
            fixturesList: List<Int>,
            isFavorite: Boolean,
            bgName: String?
        )

        fun deleteGroup(groupAddress: Int)
    }
}
