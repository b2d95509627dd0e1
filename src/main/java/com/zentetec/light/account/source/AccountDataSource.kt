/*
 * Declares the account calls that the repository implements. Each call takes success and failure
 * consumers, starts its work as soon as it is called and returns a Disposable for cancelling it.
 */
package com.zentetec.light.account.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.source.BaseDataSource
import com.zentetec.light.common.lamdaFunction.bean.StrutUserAuthResponse
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserResponse
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

interface AccountDataSource : BaseDataSource {
    /**
     * check third login
     */
    fun validateUserWithFedId(email: String, provider: String, federatedIdentity: String, name: String,
                              success: Consumer<ValidateUserResponse>, fail: Consumer<Throwable>): Disposable

    /**
     * The consumers accept supertypes of JsonObject and Throwable, so broader handlers can be
     * passed in.
     */
    fun getThirdLoginToken(code: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>) : Disposable

    fun checkUserAuth(email: String, success: Consumer<StrutUserAuthResponse>, fail: Consumer<Throwable>): Disposable
}
