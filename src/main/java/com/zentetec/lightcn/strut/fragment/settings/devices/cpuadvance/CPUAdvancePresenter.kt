/*
 * Uploads a firmware file for one module through the repository and reports the result to the
 * attached view. The repository call takes a response callback and an error callback, and the
 * value it returns goes to addOperatorDisposable. A result of "0" counts as success, and for
 * module IOTM so does "-5". A null response, any other result, or the error callback all report
 * failure. With no repository, no call is made and the view hears nothing.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.cpuadvance

import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.utils.LogUtil
import java.io.File

class CPUAdvancePresenter : CPUAdvanceContract.Presenter(StrutDataRepository()) {

    override fun uploadFwFile(module: String, latestFile: File, targetVersion: String) {
        baseRepository?.let {
            addOperatorDisposable(
                it.uploadFwFile(null, module, latestFile, targetVersion, {
                    it?.let {
                        LogUtil.d("DeviceOTAPresenter", "uploadFwFile $module response:${it}")
                        // The comparison ignores case, and a null result never equals "0", so it
                        // falls through to the later branches.
                        if ("0".equals(it.result, ignoreCase = true)) {
                            baseView?.uploadFwFileSuccess(module, targetVersion)
                        } else if("IOTM".equals(module, ignoreCase = true) && "-5".equals(it.result, ignoreCase = true)) {
                            // IOTM result -5 is treated as success
                            baseView?.uploadFwFileSuccess(module, targetVersion)
                        } else {
                            baseView?.uploadFwFileFail(module)
                        }
                    } ?: kotlin.run {
                        // A null response is reported as a failure, the same as a non-success
                        // result.
                        baseView?.uploadFwFileFail(module)
                    }
                }, {
                    // A failure reported through the error callback gives the view the same
                    // uploadFwFileFail call as a bad result.
                    baseView?.uploadFwFileFail(module)
                })
            )
        }
    }

    override fun start() {

    }

}
