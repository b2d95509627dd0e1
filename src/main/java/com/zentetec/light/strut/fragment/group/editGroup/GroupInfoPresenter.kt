/*
 * Turns the view's create, edit and delete requests into calls on a StrutDataRepository and maps
 * each response back to a success or failure callback on the view. Each request is registered
 * through addOperatorDisposable. Every view call goes through baseView?., so nothing is shown when
 * no view is attached. A response whose result is "0" counts as success; any other value, or the
 * repository's error callback, counts as failure.
 */
package com.zentetec.light.strut.fragment.group.editGroup

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource

class GroupInfoPresenter : AbsBasePresenter<GroupInfoContract.View, StrutDataSource>(StrutDataRepository()),
    GroupInfoContract.Presenter {
    override fun start() {

    }

    override fun createGroup(groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?) {
        // The success callback takes the address from the response because a new group has no
        // address until it is created; a null response calls neither view method.
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.createGroup(0, groupName, fixturesList, isFavorite, bgName,
                { groupCreateResponse ->
                    groupCreateResponse?.let { res ->
                        if ("0" == res.result) {
                            baseView?.showCreateGroupSuccess(res.addr)
                        } else {
                            baseView?.showCreateGroupFail()
                        }
                    }
                }, { baseView?.showCreateGroupFail() }))
        }
    }

    override fun editGroup(
        groupAddress: Int,
        groupName: String,
        fixturesList: List<Int>,
        isFavorite: Boolean,
        bgName: String?
    ) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.modifyGroup(1, groupAddress, groupName, fixturesList, isFavorite, bgName,
                { groupModifyResponse ->
                    groupModifyResponse?.let { res ->
                        if ("0" == res.result) {
                            // The view gets back the same address, name and list that were sent,
                            // not values read from the response.
                            baseView?.showEditGroupSuccess(groupAddress, groupName, fixturesList)
                        } else {
                            baseView?.showEditGroupFail(groupAddress)
                        }
                    }
                }, { baseView?.showEditGroupFail(groupAddress) }))
        }
    }

    override fun deleteGroup(groupAddress: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.deleteGroup(2, groupAddress,
                { deleteResponse ->
                    deleteResponse?.let { res ->
                        if ("0" == res.result) {
                            baseView?.showDeleteGroupSuccess(groupAddress)
                        } else {
                            baseView?.showDeleteGroupFail(groupAddress)
                        }
                    }
                }, { baseView?.showDeleteGroupFail(groupAddress) }))
        }
    }
}
