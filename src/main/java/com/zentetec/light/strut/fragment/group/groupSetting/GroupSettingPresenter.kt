/*
 * Sends rename and delete requests through StrutDataRepository and maps each response to a view
 * callback. A result of "0" means success, while any other result or an error means failure. A
 * null response triggers no callback at all. Each returned disposable is registered with
 * addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.group.groupSetting

import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class GroupSettingPresenter : GroupSettingContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    /**
     * Hands groupName back on success, because the response is checked only for its result code.
     */
    override fun editGroupName(action: Int, groupAddr: Int, groupName: String, addrsList: ArrayList<Int>) {
        baseRepository?.modifyGroup(action, groupAddr, groupName, addrsList, null, null,
                Consumer { baseResponse ->
                    if (baseResponse != null) {
                        if ("0" == baseResponse.result) {
                            baseView?.updateNameSuccess(groupName)
                        } else {
                            baseView?.updateNameFail()
                        }
                    }
                },
                Consumer {
                    baseView?.updateNameFail()
                })?.run { addOperatorDisposable(this) }
    }

    /**
     * Passes groupAddr back so the view can clear the stored background for that address.
     */
    override fun deleteGroup(action: Int, groupAddr: Int) {
        baseRepository?.deleteGroup(action, groupAddr,
                Consumer { baseResponse ->
                    if (baseResponse != null) {
                        if ("0" == baseResponse.result) {
                            baseView?.deleteGroupSuccess(groupAddr)
                        } else {
                            baseView?.deleteGroupFail()
                        }
                    }
                },
                Consumer {
                    baseView?.deleteGroupFail()
                })?.run { addOperatorDisposable(this) }
    }
}
