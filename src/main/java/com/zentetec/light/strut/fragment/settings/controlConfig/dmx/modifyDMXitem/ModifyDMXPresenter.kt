/*
 * The presenter sends create, modify and delete DMX requests to a StrutDataRepository and turns
 * each reply into a success or failure callback on the attached view. A reply counts as success
 * only when its result field equals the string "0". Any other result, and any error from the
 * repository, goes to the matching fail callback. Each call's disposable is handed to
 * addOperatorDisposable so it is tracked together with the presenter's other operations.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class ModifyDMXPresenter : ModifyDMXContract.Presenter(StrutDataRepository()) {

    override fun start() {

    }

    override fun createDmx(createDmxRequest: DmxCreateRequestBean) {

        // If baseRepository is null, no request is sent and the view gets no callback at all.
        baseRepository?.let {

            it.createDmx(createDmxRequest, Consumer { response ->

                if("0" == response.result){
                    baseView?.showCreateDMXSuccess()
                }else{
                    baseView?.showCreateDMXFail()
                }


            },Consumer {
                baseView?.showCreateDMXFail()
            }).let { disposable ->
                addOperatorDisposable(disposable)
            }
        }

    }

    override fun modifyDmx(dmxModifyRequestBean: DmxModifyRequestBean) {

        baseRepository?.let { repository ->

            repository.modifyDmx(dmxModifyRequestBean, Consumer { response ->

                if("0" == response.result){

                    baseView?.showModifyDMXSuccess()
                }else{
                    baseView?.showModifyDMXFail()
                }

            }, Consumer {
                baseView?.showModifyDMXFail()
            }).let {
                addOperatorDisposable(it)
            }

        }
    }

    /**
     * The DMX entry to delete is identified by its address alone.
     */
    override fun deleteDmx(address: Int) {

        baseRepository?.let { repository ->

            repository.deleteDmx(address, Consumer { response ->

                if ("0" == response.result) {
                    baseView?.deleteSuccess()
                } else {
                    baseView?.deleteFail()
                }

            }, Consumer {
                baseView?.deleteFail()
            }).let {
                addOperatorDisposable(it)
            }

        }
    }


}
