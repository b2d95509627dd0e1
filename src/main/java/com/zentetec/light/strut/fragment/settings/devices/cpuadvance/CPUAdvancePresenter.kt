/*
 * Sends a firmware file for one module through the repository and reports the outcome to the
 * attached view as success or failure for that module. The repository call takes a response
 * callback and an error callback. The disposable it returns is handed to addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.settings.devices.cpuadvance

import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.utils.LogUtil
import java.io.File

class CPUAdvancePresenter : CPUAdvanceContract.Presenter(StrutDataRepository()) {
    override fun uploadFwFile(module: String, latestFile: File, targetVersion: String) {
        // When no repository is available, nothing is sent and the view gets no callback at all.
        getBaseRepository()?.let { repository ->
            addOperatorDisposable(
                repository.uploadFwFile(
                    null,
                    module,
                    latestFile,
                    targetVersion,
                    { response ->
                        if (response != null) {
                            LogUtil.d("DeviceOTAPresenter", "uploadFwFile $module response:$response")
                            // A result of "0" counts as success, compared case-insensitively. A
                            // result of "-5" also succeeds, but only for module IOTM in any case.
                            // Every other result, and a null response, is reported as failure.
                            if ("0".equals(response.result, true)) {
                                getBaseView()?.uploadFwFileSuccess(module, targetVersion)
                            } else if ("IOTM".equals(module, true) && "-5".equals(response.result, true)) {
                                // IOTM reports -5 when it already has this firmware
                                getBaseView()?.uploadFwFileSuccess(module, targetVersion)
                            } else {
                                getBaseView()?.uploadFwFileFail(module)
                            }
                        } else {
                            getBaseView()?.uploadFwFileFail(module)
                        }
                    },
                    {
                        // The error callback reports the same failure as a bad response, so the
                        // view does not need to tell the two apart.
                        getBaseView()?.uploadFwFileFail(module)
                    }
                )
            )
        }
    }

    /**
     * Nothing needs to run on start.
     */
    override fun start() {
    }
}
