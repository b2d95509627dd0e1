/*
 * Sends the create, modify and delete group requests through the repository and turns each reply
 * into one call on the attached view. A reply whose result is the string "0" counts as success.
 * Any other result, or an error callback, counts as failure, and a null reply calls nothing. Each
 * method returns at once when baseRepository is null, and each request's disposable is handed to
 * addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.group.editGroup

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.GroupCreateResponse
import com.zentetec.lightcn.common.data.bean.GroupModifyResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource

class GroupInfoPresenter : AbsBasePresenter<GroupInfoContract.View, StrutDataSource>(StrutDataRepository()),
    GroupInfoContract.Presenter {

    override fun start() {
        // Not used
    }

    override fun createGroup(groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?) {
        // With no repository no request is made and no view callback follows.
        val baseRepository = baseRepository ?: return
        addOperatorDisposable(
            baseRepository.createGroup(
                0,
                groupName,
                fixturesList,
                isFavorite,
                bgName,
                { response: GroupCreateResponse? ->
                    response?.run {
                        // Only the exact string "0" is success; the view then gets the address
                        // carried in the reply, which the fragment uses as the new group's key.
                        if ("0" == this.result) {
                            baseView?.showCreateGroupSuccess(this.addr)
                        } else {
                            // Any other result is reported as failure and carries no detail on to
                            // the view.
                            baseView?.showCreateGroupFail()
                        }
                    }
                },
                { throwable: Throwable? ->
                    baseView?.showCreateGroupFail()
                }
            )
        )
    }

    override fun editGroup(groupAddress: Int, groupName: String, fixturesList: List<Int>, isFavorite: Boolean, bgName: String?) {
        val baseRepository = baseRepository ?: return
        addOperatorDisposable(
            baseRepository.modifyGroup(
                1,
                groupAddress,
                groupName,
                fixturesList,
                isFavorite,
                bgName,
                { response: GroupModifyResponse? ->
                    response?.run {
                        if ("0" == result) {
                            // The view gets the request's own address, name and fixture list back,
                            // not data read from the reply.
                            baseView?.showEditGroupSuccess(groupAddress, groupName, fixturesList)
                        } else {
                            baseView?.showEditGroupFail(groupAddress)
                        }
                    }
                },
                { throwable: Throwable? ->
                    baseView?.showEditGroupFail(groupAddress)
                }
            )
        )
    }

    override fun deleteGroup(groupAddress: Int) {
        val baseRepository = baseRepository ?: return
        addOperatorDisposable(
            baseRepository.deleteGroup(2, groupAddress,
                { response: DeleteResponse? ->
                    response?.run {
                        // The same "0" check as for create and modify; both outcomes pass along
                        // the address that was sent.
                        if ("0" == result) {
                            baseView?.showDeleteGroupSuccess(groupAddress)
                        } else {
                            baseView?.showDeleteGroupFail(groupAddress)
                        }
                    }
                },
                { throwable: Throwable? ->
                    baseView?.showDeleteGroupFail(groupAddress)
                }
            )
        )
    }
}
