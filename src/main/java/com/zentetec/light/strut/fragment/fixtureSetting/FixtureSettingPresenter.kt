/*
 * Carries out the fixture settings requests against a StrutDataRepository and reports results to
 * the attached view. Rename and firmware upload treat a result equal to "0" (ignoring case) as
 * success, and a null or different result as failure. Factory reset reports success whenever its
 * success callback runs. Level and Find Me ignore results. Errors from rename, upload and reset go
 * to showError.
 */
package com.zentetec.light.strut.fragment.fixtureSetting

import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.utils.PrefUtils
import java.io.File

class FixtureSettingPresenter : FixtureSettingContract.Presenter(StrutDataRepository()) {

    override fun editName(action: Int, addr: Int, name: String) {
        baseRepository?.let {
            addOperatorDisposable(it.modifyFixture(
                action,
                addr,
                name,
                { response ->
                    response?.let { resultBean ->
                        if ("0".equals(resultBean.result, true)) {
                            // Passes back the requested name and address, not values read from the
                            // response.
                            baseView?.editNameSuccess(addr, name)
                        } else {
                            baseView?.editNameFail()
                        }
                    } ?: run {
                        baseView?.editNameFail()
                    }
                },
                { baseView?.showError() }
            ))
        }
    }

    override fun uploadFwFileWithAddress(module: String, addr: Int,latestFWFile: File) {
        baseRepository?.let {
            // The OTA flag is set before the upload starts and cleared on both the response path
            // and the error path. Anything reading key_is_now_on_ota therefore sees an upload in
            // progress only while one is pending.
            PrefUtils.writeBoolean("key_is_now_on_ota", true)
            addOperatorDisposable(it.uploadFwFileWithAddress(
                null,
                module,
                addr,
                latestFWFile,
                { response ->
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    response?.let { resultBean ->
                        if ("0".equals(resultBean.result, true)) {
                            // The view re-reads the fixture by this address after a successful
                            // upload.
                            baseView?.firmwareUpdateSuccess(addr)
                        } else {
                            baseView?.firmwareUpdateFail()
                        }
                    } ?: run {
                        baseView?.firmwareUpdateFail()
                    }
                },
                {
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    baseView?.showError()
                }
            ))
        }
    }

    override fun factoryReset(address: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.factoryReset(
                address,
                {
                    // The reply content is not inspected: reaching this callback counts as a
                    // successful reset. Failures go to showError, not to
                    // showFactoryResetResult(false).
                    baseView?.showFactoryResetResult(true)
                },
                {
                    baseView?.showError()
                }
            ))
        }
    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureLevel(
                4,
                address,
                level,
                {

                },
                {

                }
            ))
        }
    }

    override fun findMe(address: Int, findme: Boolean) {
        // Both callbacks are empty, so the screen's Find Me label shows only the state that was
        // requested.
        baseRepository?.controlFixtureFindMe(
            4,
            address,
            findme,
            {

            },
            {

            }
        )
    }

    override fun start() {

    }
}
