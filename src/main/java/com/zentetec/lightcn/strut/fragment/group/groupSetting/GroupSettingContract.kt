/*
 * Defines how the group settings screen and its presenter talk: the presenter renames or deletes a
 * group through a StrutDataSource and reports each outcome back through one success and one
 * failure callback on the View.
 */
package com.zentetec.lightcn.strut.fragment.group.groupSetting

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource
import java.util.ArrayList

interface GroupSettingContract {

    interface View : BaseView {
        fun updateNameSuccess(name: String)
        fun updateNameFail()

        fun deleteGroupSuccess(groupAddr: Int)
        fun deleteGroupFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun editGroupName(action: Int, groupAddr: Int, groupName: String, addrsList: ArrayList<Int>)
        abstract fun deleteGroup(action: Int, groupAddr: Int)
    }
}
