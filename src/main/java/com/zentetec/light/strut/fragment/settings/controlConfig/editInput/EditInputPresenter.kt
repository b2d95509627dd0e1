/*
 * Presenter for the input-editing screen that turns view requests into StrutDataRepository calls
 * and reports each outcome to the attached EditInputContract.View. Every method follows one path:
 * get the repository, start one request with a success Consumer and an error Consumer, and pass
 * the returned disposable to addOperatorDisposable. A response whose result is the string "0"
 * counts as success. Any other result, or an error, goes to the matching failure callback. View
 * calls go through getBaseView()?., so nothing is shown while it returns null.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.editInput

import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import io.reactivex.functions.Consumer

class EditInputPresenter : EditInputContract.Presenter(StrutDataRepository()) {

    override fun start() {

    }

    /**
     * Both outcomes report the same address back, so the view can tell which bind finished.
     */
    override fun bindInput(input: Int, @CustomTypes.InputBindType addressType: Int, address: Int) {
        // If getBaseRepository() returns null, no request is sent and the view gets no callback at
        // all.
        this.getBaseRepository()?.run {
            addOperatorDisposable(this.bindInput(1, input, addressType, address, Consumer {
                // A null response calls neither showBindSuccess nor showBindFail.
                if (null != it) {
                    if ("0" == it.result) {
                        getBaseView()?.showBindSuccess(address)
                    } else {
                        getBaseView()?.showBindFail(address)
                    }
                }
            }, Consumer {
                // Any error raised by the request is shown as a bind failure for the same address.
                getBaseView()?.showBindFail(address)
            }))
        }
    }

    /**
     * The min, max and step setters all report through showConfigResult(Boolean), so the view
     * cannot tell from the callback which setting produced the result.
     */
    override fun setInputMinLevel(input: Int, minLevel: Int) {
        this.getBaseRepository()?.run {
            addOperatorDisposable(this.setInputMinLevel(1, input, minLevel, Consumer {
                if (null != it) {
                    if ("0" == it.result) {
                        getBaseView()?.showConfigResult(true)
                    } else {
                        getBaseView()?.showConfigResult(false)
                    }
                }
            }, Consumer {
                getBaseView()?.showConfigResult(false)
            }))
        }
    }

    override fun setInputMaxLevel(input: Int, maxLevel: Int) {
        this.getBaseRepository()?.run {
            addOperatorDisposable(this.setInputMaxLevel(1, input, maxLevel, Consumer {
                if (null != it) {
                    if ("0" == it.result) {
                        getBaseView()?.showConfigResult(true)
                    } else {
                        getBaseView()?.showConfigResult(false)
                    }
                }
            }, Consumer {
                getBaseView()?.showConfigResult(false)
            }))
        }
    }

    override fun setInputIncrStep(input: Int, step: Int) {
        this.getBaseRepository()?.run {
            addOperatorDisposable(this.setInputIncrStep(1, input, step, Consumer {
                if (null != it) {
                    if ("0" == it.result) {
                        getBaseView()?.showConfigResult(true)
                    } else {
                        getBaseView()?.showConfigResult(false)
                    }
                }
            }, Consumer {
                getBaseView()?.showConfigResult(false)
            }))
        }
    }

    /**
     * Clears the input through deleteInput rather than a setter; success and failure both echo the
     * input number back to the view.
     */
    override fun clearInputTag(input: Int) {
        this.getBaseRepository()?.run {
            addOperatorDisposable(this.deleteInput(2, input, Consumer {
                if (null != it) {
                    if ("0" == it.result) {
                        getBaseView()?.showClearSuccess(input)
                    } else {
                        getBaseView()?.showClearFail(input)
                    }
                }
            }, Consumer {
                getBaseView()?.showClearFail(input)
            }))
        }
    }
}
