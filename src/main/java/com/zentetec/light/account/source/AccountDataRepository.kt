/*
 * Wraps three remote account calls in RxJava streams that run on the IO scheduler and deliver
 * results to the caller's consumers on the Android main thread. Two of the calls invoke AWS Lambda
 * functions through an invoker factory built from the application context and the current user's
 * credentials provider. A null result from either of these is turned into an error that carries
 * mErrorInfo. The third call posts an authorization code over HTTP through ApiFactory. Each method
 * subscribes at once and returns the Disposable, so the caller can cancel the request.
 */
package com.zentetec.light.account.source

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.source.BaseDataSource
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.lamdaFunction.bean.StrutUserAuthResponse
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserRequest
import com.zentetec.light.common.lamdaFunction.bean.ValidateUserResponse
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.HashMap
import java.util.concurrent.TimeUnit

class AccountDataRepository : AccountDataSource {

    /**
     * Returns an unbuilt builder, so each request builds its own factory with whatever credentials
     * provider WacUserManager holds at that moment.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder().context(BaseApplication.getContext())
                .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
    }

    override fun validateUserWithFedId(email: String, provider: String, federatedIdentity: String, name: String,
                                       success: Consumer<ValidateUserResponse>, fail: Consumer<Throwable>): Disposable {

        val gson = Gson()
        val request = ValidateUserRequest(email, provider, federatedIdentity, name)

        // The Lambda call inside create blocks, so it runs on the IO thread that subscribeOn
        // picks. Each resubscription from retryWhen runs the whole block again, including building
        // a new factory. Because timeout sits before retryWhen, a call that takes longer than 7000
        // ms raises a timeout error, and RetryWithDelay(3, 100) handles it like any other failure.
        return Observable.create<ValidateUserResponse> { emitter ->
            LogUtil.d("validateUserWithFedId, request json=" + gson.toJson(request))

            val factory = createLambdaFactoryBuilder().build()
            val response = factory.build(LambdaFunctions.LambdaValidateUser::class.java).windermierValidateUser(request)

            LogUtil.d("validateUserWithFedId, response json=" + gson.toJson(response))

            if (response != null) {
                emitter.onNext(response)
                emitter.onComplete()
            } else {
                // A null Lambda result is reported as an error, so it also reaches RetryWithDelay
                // and can trigger a fresh attempt.
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
                .timeout(7000, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithDelay(3, 100))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, fail)
    }

    override fun getThirdLoginToken(code: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable {
        // The code is sent twice: once formatted into the query string and again as the code field
        // of the JSON body.
        val url = String.format("https://auth.example/oauth2/token?grant_type=authorization_code&client_id=YOUR_CLIENT_ID&redirect_uri=https://api.smartthings.com/oauth/callback&code=%s", code)
        val params = JsonObject()
        params.addProperty("code", code)
        // The authorization code and the returned tokens are kept out of the log
        LogUtil.d("BaseDataSource", "getThirdLoginToken: request sent")
        val requestBody = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // retry(2) resubscribes on error up to two more times, so at most three requests are made.
        // Unlike validateUserWithFedId, this chain has no timeout.
        return ApiFactory.getStrutController().thirdLoginToken(url, requestBody)
                .subscribeOn(Schedulers.io())
                .doOnNext { jsonObject ->
                    if (jsonObject != null) {
                        LogUtil.d("BaseDataSource", "getThirdLoginToken: response received")
                    }
                }
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    /**
     * Makes a single attempt with no timeout or retry, so a Lambda failure or a null result goes
     * straight to fail.
     */
    override fun checkUserAuth(email: String, success: Consumer<StrutUserAuthResponse>, fail: Consumer<Throwable>): Disposable {
        val gson = Gson()
        val params: HashMap<String, String> = HashMap()
        params.put("email", email)
        return Observable.create<StrutUserAuthResponse>{ emitter ->

            LogUtil.d("checkUserAuth, request json=" + gson.toJson(params))

            val factory = createLambdaFactoryBuilder().build()
            val response = factory.build(LambdaFunctions.StrutUserAuthorize::class.java).strutUserAuthorize(params)

            LogUtil.d("checkUserAuth, response json=" + gson.toJson(response))

            if (response != null) {
                emitter.onNext(response)
                emitter.onComplete()
            } else {
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, fail)
    }
}

/**
 * File-private, so only this repository's error paths can use it.
 */
private const val mErrorInfo = "Get data error."
