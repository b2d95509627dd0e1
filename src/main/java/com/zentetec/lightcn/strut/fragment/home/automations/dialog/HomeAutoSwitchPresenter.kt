package com.zentetec.lightcn.strut.fragment.home.automations.dialog

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class HomeAutoSwitchPresenter : HomeAutoSwitchConstract.Presenter(StrutDataRepository()) {
    override fun switchAutomation(autoAddr: Int, enable: Boolean) {
        // With no repository nothing is sent and neither callback fires.
        baseRepository?.apply {
            // A null repository result or a result other than "0" counts as failure, as does an
            // error, so the view gets exactly one callback per request while attached.
            addOperatorDisposable(this.enableAutomation(1, autoAddr, enable, {
                if(it != null && "0" == it.result) {
                    baseView?.showModifySuccess()
                } else{
                    baseView?.showModifyFail()
                }
            }, {
                baseView?.showModifyFail()
            }))
        }
    }

    override fun start() {
    }

}
