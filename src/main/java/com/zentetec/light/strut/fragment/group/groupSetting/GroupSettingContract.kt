/*
 * Declares the view callbacks and presenter operations for renaming and deleting a group; the
 * presenter reports each outcome through the matching success or fail callback on the view.
 */
package com.zentetec.light.strut.fragment.group.groupSetting

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource

interface GroupSettingContract {

    interface View : BaseView {

        fun updateNameSuccess(name: String)

        fun updateNameFail()

        fun deleteGroupSuccess(groupAddr:Int)

        fun deleteGroupFail()

    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        /**
         * addrsList carries the addresses of the group's fixtures.
         */
        abstract fun editGroupName(action: Int, groupAddr: Int, groupName: String,addrsList:ArrayList<Int> )
        abstract fun deleteGroup(action: Int, groupAddr: Int )

    }

}
