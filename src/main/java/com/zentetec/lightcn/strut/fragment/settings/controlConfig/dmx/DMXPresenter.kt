/*
 * Carries out DMXFragment's requests through a StrutDataRepository and turns each result into a
 * View callback. The repository calls take success and error lambdas, and their disposables are
 * handed to addOperatorDisposable. A result string of "0" counts as success. The firmware upload
 * also keeps an "OTA in progress" preference flag set for as long as the upload runs.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx

import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.utils.PrefUtils
import java.io.File

class DMXPresenter() : DMXContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    override fun configDMXModule(dmxAddr: Int, enable: Boolean) {
        baseRepository?.run {
            // A non-"0" result and a thrown error both end in showConfigFail, so the view cannot
            // tell them apart.
            addOperatorDisposable(this.configDmxModule(dmxAddr, enable, {
                        if ("0" == it.result) {
                            baseView?.showConfigSuccess()
                        } else {
                            baseView?.showConfigFail()
                        }
                    },
                    {d:Throwable ->
                        baseView?.showConfigFail()
                    }
                )
            )
        }
    }

    override fun uploadFwFileWithAddress(module:String, addr: Int, latestFWFile: File) {
        baseRepository?.run {
            // Set before the request starts and cleared in both callbacks, so the flag is true
            // exactly while the upload is pending.
            PrefUtils.writeBoolean("key_is_now_on_ota", true)  //开始升级了
            addOperatorDisposable(this.uploadFwFileWithAddress(null, module, addr, latestFWFile, {

                        PrefUtils.writeBoolean("key_is_now_on_ota", false) //升级完了

                        if (it != null) {
                            // Compared ignoring case; a null response counts as failure, like a
                            // non-"0" code.
                            if ("0".equals(it.result, true)) {
                                baseView?.firmwareUpdateSuccess(addr)
                            } else {
                                baseView?.firmwareUpdateFail()
                            }
                        }else{
                            baseView?.firmwareUpdateFail()
                        }
                    }
                    , {
                        PrefUtils.writeBoolean("key_is_now_on_ota", false) //升级完了
                        // On an error the view gets the generic showError, not firmwareUpdateFail,
                        // so the fragment's loading dialog is not dismissed by this path.
                        baseView?.showError()
                    }
            ))
        }
    }
    override fun getDmxModuleInfo() {
        baseRepository?.run {
            // Every branch, success, failure code, null response or error, ends in
            // getDmxModuleInfoOver; the data itself reaches the fragment through Realm.
            addOperatorDisposable(this.getDmxModuleInfo(6, {
                    if(null != it) {
                        if ("0" == it.result) {
                            baseView?.getDmxModuleInfoOver()
                        } else {
                            baseView?.getDmxModuleInfoOver()
                        }
                    }else {
                        baseView?.getDmxModuleInfoOver()
                    }
            },
                {
                    baseView?.getDmxModuleInfoOver()
                }
            ))
        }
    }
}
