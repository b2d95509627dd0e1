/*
 * Sends input configuration commands through StrutDataRepository and turns each reply into a view
 * callback. Each method calls the repository with a reply lambda and an error lambda. A reply
 * whose result is the string "0" counts as success and any other result counts as failure. The
 * returned disposable is handed to addOperatorDisposable. If baseRepository is null, no request is
 * made.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput

import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.data.source.StrutDataRepository

class EditInputPresenter : EditInputContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    /**
     * Both outcomes hand address, not input, back to the view.
     */
    override fun bindInput(input: Int, @CustomTypes.InputBindType addressType: Int, address: Int) {
        baseRepository?.let {
            it.bindInput(1, input, addressType, address, {
                // A null reply reaches neither the success callback nor the failure callback.
                it?.let {
                    if ("0" == it.result){
                        baseView?.showBindSuccess(address)
                    }else {
                        baseView?.showBindFail(address)
                    }
                }
            }, {
                baseView?.showBindFail(address)
            }).let { addOperatorDisposable(it) }
        }
    }

    /**
     * Example: a reply with result "0" gives showConfigResult(true), and result "1" gives
     * showConfigResult(false). setInputMaxLevel and setInputIncrStep below behave the same way.
     */
    override fun setInputMinLevel(input: Int, minLevel: Int) {
        baseRepository?.let {
            it.setInputMinLevel(1, input, minLevel, {
                it?.let {
                    if ("0" == it.result){
                        baseView?.showConfigResult(true)
                    }else {
                        baseView?.showConfigResult(false)
                    }
                }
            }, {
                baseView?.showConfigResult(false)
            }).let { addOperatorDisposable(it) }
        }
    }

    override fun setInputMaxLevel(input: Int, maxLevel: Int) {
        baseRepository?.let {
            it.setInputMaxLevel(1, input, maxLevel, {
                it?.let {
                    if ("0" == it.result){
                        baseView?.showConfigResult(true)
                    }else {
                        baseView?.showConfigResult(false)
                    }
                }
            }, {
                baseView?.showConfigResult(false)
            }).let { addOperatorDisposable(it) }
        }
    }

    override fun setInputIncrStep(input: Int, step: Int) {
        baseRepository?.let {
            it.setInputIncrStep(1, input, step, {
                it?.let {
                    if ("0" == it.result){
                        baseView?.showConfigResult(true)
                    }else {
                        baseView?.showConfigResult(false)
                    }
                }
            }, {
                baseView?.showConfigResult(false)
            }).let { addOperatorDisposable(it) }
        }
    }

    override fun clearInputTag(input: Int) {
        baseRepository?.let {
            // deleteInput gets 2 as its first argument where the other calls pass 1. Its replies
            // are reported by input number rather than by address.
            it.deleteInput(2, input, {
                it?.let {
                    if ("0" == it.result){
                        baseView?.showClearSuccess(input)
                    }else {
                        baseView?.showClearFail(input)
                    }
                }
            }, {
                baseView?.showClearFail(input)
            }).let { addOperatorDisposable(it) }
        }
    }
}
