/*
 * Contract for the account calls of login: each method starts its request at once and reports
 * through the success and error Consumers rather than by return value, giving back a Disposable so
 * the caller can stop delivery, for instance by adding it to a presenter's CompositeDisposable.
 */
package com.zentetec.lightcn.account.source

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.source.BaseDataSource
import com.zentetec.lightcn.common.lamdaFunction.bean.StrutUserAuthResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.ValidateUserResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface AccountDataSource: BaseDataSource {

    fun validateUserWithFedId(email: String, provider: String, federatedIdentity: String, name: String,
                              success: Consumer<ValidateUserResponse>, fail: Consumer<Throwable>): Disposable
    fun checkUserAuth(email: String, success: Consumer<StrutUserAuthResponse>,
                      fail: Consumer<Throwable>): Disposable
    fun getThirdLoginToken(code: String,
                           success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable
}
