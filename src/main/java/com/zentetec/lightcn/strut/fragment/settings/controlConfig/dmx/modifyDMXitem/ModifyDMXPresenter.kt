/*
 * Sends DMX create, modify and delete requests through a StrutDataRepository and turns each
 * outcome into a success or fail call on the view. Every handler treats a result of "0" as
 * success, and any other result or the error callback leads to the fail method. The disposable
 * each repository call returns is passed to addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.modifyDMXitem

import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.DmxCreateRequestBean
import com.zentetec.lightcn.common.data.bean.DmxCreateResponse
import com.zentetec.lightcn.common.data.bean.DmxModifyRequestBean
import com.zentetec.lightcn.common.data.source.StrutDataRepository

class ModifyDMXPresenter : ModifyDMXContract.Presenter(StrutDataRepository()) {

    override fun start() {
    }

    override fun createDmx(createDmxRequest: DmxCreateRequestBean) {
        // When baseRepository is null, no request is sent and, through the ?.let, no disposable is
        // registered; a null view likewise drops the callback.
        baseRepository?.createDmx(createDmxRequest,
            { it: DmxCreateResponse ->
                if ("0" == it.result) {
                    baseView?.showCreateDMXSuccess()
                } else {
                    baseView?.showCreateDMXFail()
                }
            },
            {
                // Errors and non-"0" results end in the same call, so the view cannot tell them
                // apart.
                baseView?.showCreateDMXFail()
            }
        )?.let { addOperatorDisposable(it) }
    }

    override fun modifyDmx(dmxModifyRequestBean: DmxModifyRequestBean) {
        baseRepository?.modifyDmx(dmxModifyRequestBean,
            { it: BaseResponse ->
                if ("0" == it.result) {
                    baseView?.showModifyDMXSuccess()
                } else {
                    baseView?.showModifyDMXFail()
                }
            },
            {
                baseView?.showModifyDMXFail()
            }
        )?.let { addOperatorDisposable(it) }
    }

    override fun deleteDmx(address: Int) {
        baseRepository?.deleteDmx(address,
            { it: BaseResponse ->
                if ("0" == it.result) {
                    baseView?.deleteSuccess()
                } else {
                    baseView?.deleteFail()
                }
            },
            {
                baseView?.deleteFail()
            }
        )?.let { addOperatorDisposable(it) }
    }
}
