/*
 * Declares the presenter and view roles for creating, editing and deleting a group. Each presenter
 * call has a matching success and fail callback on the view, and most of them carry the group
 * address.
 */
package com.zentetec.lightcn.strut.fragment.group.editGroup

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView

interface GroupInfoContract {
    interface Presenter : BasePresenter<View> {
        /**
         * Unlike editGroup and deleteGroup, this takes no address; the new group's address comes
         * back only through showCreateGroupSuccess.
         */
        fun createGroup(groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?)

        fun editGroup(groupAddress: Int, groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?)

        fun deleteGroup(groupAddress: Int)
    }

    interface View : BaseView {
        fun showCreateGroupSuccess(groupAddress: Int)

        fun showCreateGroupFail()

        fun showEditGroupSuccess(groupAddress: Int, groupName: String, fixturesList: List<Int>)

        fun showEditGroupFail(groupAddress: Int)

        fun showDeleteGroupSuccess(groupAddress: Int)

        fun showDeleteGroupFail(groupAddress: Int)
    }
}
