package com.zentetec.light.strut.fragment.home.automations.dialog

import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class HomeAutoSwitchPresenter : HomeAutoSwitchConstract.Presenter(StrutDataRepository()) {

    override fun switchAutomation(autoAddr: Int, enable: Boolean) {
        // When baseRepository is null, nothing is sent and neither view callback fires.
        baseRepository?.let { dataSource ->
            addOperatorDisposable(dataSource.enableAutomation(1, autoAddr, enable,
                    Consumer {
                        // A null result or a result other than "0" counts as failure, so each
                        // completed request reaches exactly one of showModifySuccess or showModifyFail.
                        if (it != null && "0" == it.result) {
                            baseView?.showModifySuccess()
                        } else {
                            baseView?.showModifyFail()
                        }
                    },
                    Consumer {
                        baseView?.showModifyFail()
                    }
            ))
        }
    }

    override fun start() {
    }
}
