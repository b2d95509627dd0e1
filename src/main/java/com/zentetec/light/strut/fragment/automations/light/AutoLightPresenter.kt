/*
 * Forwards create, modify and delete requests for a daylight automation from the view to
 * StrutDataRepository, and turns each reply into a success or failure callback on the view. When
 * baseRepository is null the request is dropped and the view gets no callback. Otherwise the
 * returned disposable is registered through addOperatorDisposable. A reply counts as success only
 * when its result equals "0". A null reply or any other result goes to the matching fail callback,
 * and a thrown error goes to showError.
 */
package com.zentetec.light.strut.fragment.automations.light

import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class AutoLightPresenter : AutoLightContract.Presenter(StrutDataRepository()) {

    /**
     * Nulls fill the repository parameters that this automation type does not use; only the
     * sensor, group, level range, favorite flag and background name carry data. On success the
     * whole response is passed on, because the caller needs its addr to key local data for the new
     * automation.
     */
    override fun createAutoLight(action: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?) {
        baseRepository?.let {
            val disposable = it.createAutomation(action, name, type, enabled, null, null, null, null,
                    null, null, null, null, null, lightSensor, daylightGroup, minTargetLevel, maxTargetLevel, isFavorite, bgName,
                    Consumer<AutoCreateResponse?> { toResult ->
                        if (toResult != null) {
                            if ("0" == toResult.result) {
                                baseView?.createAutoLightSuccess(toResult)
                            } else {
                                baseView?.createAutoLightFail()
                            }
                        } else {
                            baseView?.createAutoLightFail()
                        }
                    }, Consumer<Throwable> { baseView?.showError() })
            addOperatorDisposable(disposable)
        }
    }

    /**
     * Takes the same argument layout as createAutoLight plus the existing addr. Success passes no
     * response because the caller already knows the address.
     */
    override fun modifyAutoLight(action: Int, addr: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?) {
        baseRepository?.let {
            val disposable = it.modifyAutomation(action, addr, name, type, enabled, null, null,
                    null, null, null, null, null,
                    null, null, lightSensor, daylightGroup, minTargetLevel, maxTargetLevel, isFavorite, bgName,
                    Consumer<AutoModifyResponse?> { toResult ->
                        if (toResult != null) {
                            if ("0" == toResult.result) {
                                baseView?.modifyAutoLightSuccess()
                            } else {
                                baseView?.modifyAutoLightFail()
                            }
                        } else {
                            baseView?.modifyAutoLightFail()
                        }
                    }, Consumer<Throwable> { baseView?.showError() })
            addOperatorDisposable(disposable)
        }
    }

    /**
     * The fragment passes 2 as action here, 1 for modify and 0 for create.
     */
    override fun deleteAutoLight(action: Int, addr: Int) {
        baseRepository?.let {
            val disposable = it.deleteAutomation(action, addr,
                    Consumer<DeleteResponse?> { toResult ->
                        if (toResult != null) {
                            if ("0" == toResult.result) {
                                baseView?.deleteAutoLightSuccess()
                            } else {
                                baseView?.deleteAutoLightFail()
                            }
                        } else {
                            baseView?.deleteAutoLightFail()
                        }
                    },
                    Consumer<Throwable> { baseView?.showError() })
            addOperatorDisposable(disposable)
        }
    }

    /**
     * Nothing is loaded up front; all work starts from the view's calls.
     */
    override fun start(){}
}
