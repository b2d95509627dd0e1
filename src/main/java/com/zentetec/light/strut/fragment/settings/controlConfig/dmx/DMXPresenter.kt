/*
 * Carries out the DMX screen's requests through a StrutDataRepository and registers each
 * subscription with addOperatorDisposable. It maps each response to a View callback. For config
 * and firmware upload, a result of "0" means success and anything else means failure. The info
 * request ends with the same callback whatever the outcome.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx

import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.utils.PrefUtils
import io.reactivex.functions.Consumer
import java.io.File

/**
 * DMX presenter
 */
class DMXPresenter : DMXContract.Presenter(StrutDataRepository()){
    /**
     * If there is no repository, nothing is sent and no callback fires.
     */
    override fun configDMXModule(dmxAddr:Int,enable: Boolean) {
        getBaseRepository()?.run {
            addOperatorDisposable(
                    configDmxModule(dmxAddr ,enable ,Consumer{baseResponse ->
                        if ("0" == baseResponse.result) {
                            getBaseView()?.showConfigSuccess()
                        }else {
                            getBaseView()?.showConfigFail()
                        }
                    } ,Consumer { e ->
                        getBaseView()?.showConfigFail()
                    })
            )
        }
    }

    override fun uploadFwFileWithAddress(module: String, addr: Int, latestFWFile: File) {
        getBaseRepository()?.run {
            // key_is_now_on_ota is set to true before the upload starts and reset to false in both
            // the response and the error handler, so it is true only while an upload is in flight.
            PrefUtils.writeBoolean("key_is_now_on_ota",true)
            addOperatorDisposable(
                    uploadFwFileWithAddress(null, module, addr, latestFWFile, Consumer{otaResponse ->
                        PrefUtils.writeBoolean("key_is_now_on_ota",false)
                        if (otaResponse == null) {
                           getBaseView()?.firmwareUpdateFail()
                        }else {
                            // The result is compared ignoring case, unlike the exact match used in
                            // configDMXModule.
                            if ("0".equals(otaResponse.result ,true)) {
                               getBaseView()?.firmwareUpdateSuccess(addr)
                            }else {
                               getBaseView()?.firmwareUpdateFail()
                            }
                        }
                    } ,Consumer{throwable ->
                        PrefUtils.writeBoolean("key_is_now_on_ota", false)
                       // Errors go to the generic showError callback rather than to
                       // firmwareUpdateFail.
                       getBaseView()?.showError()
                    })
            )
        }
    }

    override fun getDmxModuleInfo() {
        getBaseRepository()?.run {

            addOperatorDisposable(
                    getDmxModuleInfo(6 ,Consumer{ dmxModuleInfoResponse ->
                        if (null != dmxModuleInfoResponse) {
                            // Every branch, and the error handler too, calls getDmxModuleInfoOver,
                            // so the fragment's loading indicator is dismissed once the request
                            // ends.
                            if ("0" == dmxModuleInfoResponse.result) {
                                getBaseView()?.getDmxModuleInfoOver()
                            }else {
                                getBaseView()?.getDmxModuleInfoOver()
                            }
                        }else {
                            getBaseView()?.getDmxModuleInfoOver()
                        }
                    } ,Consumer {
                        getBaseView()?.getDmxModuleInfoOver()
                    })
            )
        }
    }

    override fun start() {

    }


}
