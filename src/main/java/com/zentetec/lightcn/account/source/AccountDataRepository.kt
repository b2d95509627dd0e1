/*
 * Fetches account data for login: two calls go to cloud Lambda functions through an invoker
 * factory built with the app context and the signed-in user's credentials provider, and one posts
 * an authorization code over HTTP to get a token. Each method builds an Observable that does the
 * blocking work on the io scheduler, hands results to the caller's Consumers on the main thread
 * and returns the subscription's Disposable, which the caller can dispose to stop delivery. A null
 * Lambda response becomes an error carrying mErrorInfo.
 */
package com.zentetec.lightcn.account.source

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.data.source.BaseDataSource
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.lamdaFunction.bean.StrutUserAuthResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.ValidateUserRequest
import com.zentetec.lightcn.common.lamdaFunction.bean.ValidateUserResponse
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

/**
 * Message of the Throwable sent to the fail Consumer when a Lambda call returns null.
 */
private const val mErrorInfo = "Get data error."

class AccountDataRepository : AccountDataSource {

    /**
     * A new builder is made for each request, so the credentials provider is read from
     * WacUserManager when the request runs, not when the repository is created.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder()
                .context(BaseApplication.context)
                .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
    }

    override fun validateUserWithFedId(email: String, provider: String, federatedIdentity: String, name: String, success: Consumer<ValidateUserResponse>,
                                       fail: Consumer<Throwable>): Disposable {
        val gson = Gson()
        val request = ValidateUserRequest(email, provider, federatedIdentity, name)
        // The block runs on each subscription, including every resubscription by retryWhen, so the
        // factory and the Lambda proxy are rebuilt and the request is sent again each time.
        return Observable.create<ValidateUserResponse> { subscriber ->
            LogUtil.d("validateUserWithFedId, request json=" + gson.toJson(request))
            val factory = createLambdaFactoryBuilder().build()
            val function = factory.build(LambdaFunctions.LambdaValidateUser::class.java)
            var response: ValidateUserResponse? = null
            response = function.windermierValidateUser(request)
            LogUtil.d("validateUserWithFedId, response json=" + gson.toJson(response))
            if (response != null) {
                subscriber.onNext(response)
                subscriber.onComplete()
            } else {
                subscriber.onError(Throwable(mErrorInfo))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(7000L, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithDelay(3, 100))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, fail)
    }

    /**
     * Unlike validateUserWithFedId there is no timeout or retry here: a single error, including a
     * null response, goes straight to fail.
     */
    override fun checkUserAuth(email: String, success: Consumer<StrutUserAuthResponse>, fail: Consumer<Throwable>): Disposable {
        val gson = Gson()
        val request: MutableMap<String, String> = HashMap()
        request["email"] = email
        return Observable.create<StrutUserAuthResponse> { subscriber ->
            LogUtil.d("checkUserAuth, request json=" + gson.toJson(request))
            val factory = createLambdaFactoryBuilder().build()
            val function = factory.build(LambdaFunctions.StrutUserAuthorize::class.java)
            var response: StrutUserAuthResponse? = null
            response = function.strutUserAuthorize(request)
            LogUtil.d("checkUserAuth, response json=" + gson.toJson(response))
            if (response != null) {
                subscriber.onNext(response)
                subscriber.onComplete()
            } else {
                subscriber.onError(Throwable(mErrorInfo))
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, fail)
    }

    override fun getThirdLoginToken(code: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable {
        // The code goes both into the query string through %s and into the JSON body built below.
        val url = String.format("https://auth.vendor" +
                ".example/oauth2/token?grant_type=authorization_code" +
                "&client_id=YOUR_CLIENT_ID&redirect_uri=https://api.smartthings.com/oauth/callback&code=%s", code)
        val request = JsonObject()
        request.addProperty("code", code)
        // the authorization code and the returned tokens are credentials, so they are not logged
        LogUtil.d("BaseDataSource", "getThirdLoginToken: request sent")
        val body = request.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        val op = ApiFactory.getStrutController()
                .thirdLoginToken(url, body)
                .subscribeOn(Schedulers.io())
                .doOnNext { response ->
                    if (response != null) {
                        LogUtil.d("BaseDataSource", "getThirdLoginToken: response received")
                    }
                }
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
        return op
    }
}
