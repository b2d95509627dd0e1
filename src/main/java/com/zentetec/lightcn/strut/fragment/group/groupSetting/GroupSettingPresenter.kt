/*
 * Sends rename and delete requests for a group through a StrutDataRepository it creates, and turns
 * each reply into a View callback. A reply whose result is "0" counts as success, and any other
 * result or an error callback counts as failure. A null reply triggers neither callback. Each
 * returned disposable is handed to addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.group.groupSetting

import com.zentetec.lightcn.common.data.source.StrutDataRepository
import java.util.ArrayList

class GroupSettingPresenter :
    GroupSettingContract.Presenter(StrutDataRepository()) {
    override fun editGroupName(action: Int, groupAddr: Int, groupName: String, addrsList: ArrayList<Int>) {
        getBaseRepository()?.modifyGroup(action,groupAddr,groupName,addrsList,null,null,
            {
                if (it != null) {
                    if ("0" == it.result) {
                        getBaseView()?.updateNameSuccess(groupName)
                    } else {
                        getBaseView()?.updateNameFail()
                    }
                }
            },{
                getBaseView()?.updateNameFail()
            })?.let { addOperatorDisposable(it) }
    }

    override fun deleteGroup(action: Int, groupAddr: Int) {

        getBaseRepository()?.deleteGroup(action,groupAddr
            , {
                if (it != null) {
                    if ("0" == it.result) {
                        getBaseView()?.deleteGroupSuccess(groupAddr)
                    } else {
                        getBaseView()?.deleteGroupFail()
                    }
                }
            }, {
                getBaseView()?.deleteGroupFail()
            })?.let { addOperatorDisposable(it) }
    }


    /**
     * Has no work to do; requests start only from the fragment's calls.
     */
    override fun start() {

    }
}
