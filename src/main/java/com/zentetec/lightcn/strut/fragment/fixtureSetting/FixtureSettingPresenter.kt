/*
 * Presenter that forwards firmware upload, factory reset, level, find-me and rename requests for
 * one fixture address to the repository and reports outcomes to the view. Firmware upload also
 * keeps a "key_is_now_on_ota" preference flag true while the upload runs. Upload and rename treat
 * only a result equal to "0", ignoring case, as success; a null reply counts as failure. Level and
 * find-me commands give no feedback to the view.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting

import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.utils.PrefUtils
import java.io.File

class FixtureSettingPresenter : FixtureSettingContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    override fun uploadFwFileWithAddress(module: String, addr: Int, latestFWFile: File) {
        baseRepository?.run {
            // The flag is set before the request starts, and both the success and error callbacks
            // set it back to false, so it stays true for the whole upload.
            PrefUtils.writeBoolean("key_is_now_on_ota", true)
            addOperatorDisposable(uploadFwFileWithAddress(host = null,
                address = module,
                addr = addr,
                multipartFile = latestFWFile,
                success = {
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    it?.let {
                        // With equals(..., true), a result of "0" succeeds regardless of case, and
                        // any other value calls firmwareUpdateFail.
                        if ("0".equals(it.result, true)) {
                            baseView?.firmwareUpdateSuccess(addr)
                        } else {
                            baseView?.firmwareUpdateFail()
                        }
                    } ?: run {
                        // A null reply counts as a failed update rather than being ignored.
                        baseView?.firmwareUpdateFail()
                    }
                },
                error = {
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    baseView?.showError()
                })
            )
        }
    }

    override fun factoryReset(address: Int) {
        baseRepository?.run {
            // Success is reported for any reply, without looking at its result field; only a
            // transport error leads to showError.
            addOperatorDisposable(factoryReset(address = address,
                success = {
                    baseView?.showFactoryResetResult(true)
                },
                error = {
                    baseView?.showError()
                }))
        }
    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.run {
            // The level is sent with device 4 like the group commands, and both callbacks are
            // empty.
            addOperatorDisposable(controlFixtureLevel(device = 4,
                address = address,
                level = level,
                success = {

                },
                error = {

                }))
        }
    }

    override fun findMe(address: Int, findme: Boolean) {
        baseRepository?.run {
            controlFixtureFindMe(device = 4,
                address = address,
                findme = findme,
                success = {

                },
                error = {

                })
        }
    }

    override fun editName(action: Int, addr: Int, name: String) {
        baseRepository?.run {
            addOperatorDisposable(modifyFixture(action, addr, name,
                success = {
                    if (null == it) {
                        baseView?.editNameFail()
                    } else if ("0".equals(it.result, true)) {
                        baseView?.editNameSuccess(addr, name)
                    } else {
                        baseView?.editNameFail()
                    }

                }, error = {
                    baseView?.showError()
                }
            ))
        }
    }
}
