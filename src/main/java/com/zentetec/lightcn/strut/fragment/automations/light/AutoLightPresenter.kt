/*
 * Sends create, modify and delete requests for a light automation to StrutDataRepository and
 * reports each outcome to the attached view. Every method uses the same two callbacks. A response
 * whose result string is "0" counts as success. Any other result, or a null response, counts as
 * failure. A thrown error goes to showError. The disposable returned by the repository, when there
 * is one, is handed to addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.automations.light

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class AutoLightPresenter : AutoLightContract.Presenter(StrutDataRepository()) {
    override fun start() {

    }

    override fun createAutoLight(action: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?) {
        // Each null fills a repository parameter that this automation kind leaves unset; only the
        // light sensor, daylight group, target range, favourite flag and background name carry the
        // caller's values.
        baseRepository?.createAutomation(action, name, type, enabled, null, null, null, null, null
                , null,null,null, null, lightSensor, daylightGroup, minTargetLevel
                , maxTargetLevel, isFavorite, bgName, { data ->
            data?.let {
                if ("0" == it.result) {
                    // The whole response goes to the view because a new automation's address is
                    // only known from it.
                    baseView?.createAutoLightSuccess(data)
                } else {
                    baseView?.createAutoLightFail()
                }
            } ?: kotlin.run {
                // A missing response ends in the fail callback, so the view always leaves its
                // loading state through one of the two callbacks.
                baseView?.createAutoLightFail()
            }
        }, { e ->
            baseView?.showError()
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun modifyAutoLight(action: Int, addr: Int, name: String, type: Int, enabled: Boolean, lightSensor: Int?, daylightGroup: Int?, minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean, bgName: String?) {
        // This has the same request shape as create, plus addr, so the repository changes the
        // existing automation; success passes nothing back to the view.
        baseRepository?.modifyAutomation(action, addr, name, type, enabled, null, null, null, null
                , null, null, null, null, null, lightSensor, daylightGroup, minTargetLevel
                , maxTargetLevel, isFavorite, bgName, { data ->
            data?.let {
                if ("0" == it.result) {
                    baseView?.modifyAutoLightSuccess()
                } else {
                    baseView?.modifyAutoLightFail()
                }
            } ?: kotlin.run {
                baseView?.modifyAutoLightFail()
            }
        }, { e ->
            baseView?.showError()
        })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun deleteAutoLight(action: Int, addr: Int) {
        // Deleting needs only the action code and the address; results are judged the same way as
        // for create and modify.
        baseRepository?.deleteAutomation(action, addr, { data ->
            data?.let {
                if ("0" == it.result) {
                    baseView?.deleteAutoLightSuccess()
                } else {
                    baseView?.deleteAutoLightFail()
                }
            } ?: kotlin.run {
                baseView?.deleteAutoLightFail()
            }
        }, { e ->
            baseView?.showError()
        })?.let {
            addOperatorDisposable(it)
        }
    }
}
