/*
 * Connects to AWS IoT over MQTT with a credentials provider, subscribes to per-client
 * command-response and device-shadow topics, and sends commands that wait for a matching response.
 * mqttConnect first drops pending requests, then connects directly or after WacUserManager
 * supplies a provider; connectNow keeps isConnected in step with each status and, once connected,
 * may start a coroutine that polls the shadow. subscribe must run after a successful connect, with
 * a client id; it builds the topic names that publishJsonObj and getShadow need before they do
 * anything. Each command carries a random requestID kept in callbackMap until a response, delivery
 * failure or timeout answers it. Shadow messages set BrainManager.cloudControl and may save a new
 * device IP; disconnect unsubscribes and resets this state.
 */
package com.zentetec.lightcn.common.manager

import android.os.Handler
import android.os.Looper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.lightcn.common.data.bean.ShadowBean
import com.zentetec.lightcn.common.utils.LogUtil
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import java.lang.ref.SoftReference
import java.util.UUID

object StrutMqttManager {

    /**
     * onProvideFail has an empty default, so implementers need only onResult; mqttConnect calls it
     * when the provider check fails, and onResult is then not called.
     */
    interface ConnectCallback {
        fun onProvideFail() {}
        fun onResult(success: Boolean)
    }

    private var mqttManager: AWSIotMqttManager? = null

    /**
     * Volatile because the AWS status callback writes it while publishJsonObj and the polling
     * coroutine read it without taking the object lock.
     */
    @Volatile
    private var isConnected = false

    private val CUSTOMER_SPECIFIC_ENDPOINT = "YOUR_ENDPOINT_ID-ats.iot.us-east-1.amazonaws.com"

    /**
     * Each %s is filled with the clientId in subscribe; for clientId "abc" the send topic becomes
     * "abc/strut/command".
     */
    private const val TOPIC_SEND_MSG = "%s/strut/command"
    private const val TOPIC_RECEIVE_MSG = "%s/strut/command/response"

    /**
     * The backslash keeps Kotlin from reading $aws as a string template, so the topic starts with
     * a literal $aws.
     */
    private const val TOPIC_RECEIVE_SHADOW_UPDATE = "\$aws/things/%s/shadow/update"
    private const val TOPIC_RECEIVE_SHADOW_GET = "\$aws/things/%s/shadow/get"
    private const val TOPIC_RECEIVE_SHADOW_GET_ACCEPTED = "\$aws/things/%s/shadow/get/accepted"
    private const val TOPIC_RECEIVE_SHADOW_GET_REJECTED = "\$aws/things/%s/shadow/get/rejected"

    /**
     * These stay null until subscribe fills them; while mTopicSendMsg is null publishJsonObj fails
     * at once, and while mTopicSendShadowGet is null getShadow does nothing.
     */
    private var mTopicSendMsg: String? = null
    private var mTopicReceiveMSG: String? = null
    private var mTopicReceiveShadowUpdate: String? = null
    private var mTopicSendShadowGet: String? = null
    private var mTopicReceiveShadowAccepted: String? = null


    // interface callback and timeout runnable for publish json
    interface MsgCallback {
        fun onResult(result: JsonObject?)
    }

    /**
     * Maps each requestID to its waiting callback; every path removes the entry under the object
     * lock, so whichever path removes it first delivers the result and any later path finds
     * nothing.
     */
    private var callbackMap: HashMap<String, MsgCallback>? = null
    /**
     * Posts to the main looper, so connect results, shadow handling and timeouts all run on the
     * main thread.
     */
    private var mHandler: Handler? = null
    /**
     * Holds the shadow-polling coroutine so clearGlobal can cancel it on any status change or on
     * disconnect.
     */
    private var globalLaunchJob: Job?= null

    init {
        // The client ID is generated once, when the object is first used, so every connect from
        // this process uses the same ID.
        mqttManager = AWSIotMqttManager(
            MqttAsyncClient.generateClientId(),
            CUSTOMER_SPECIFIC_ENDPOINT
        )
        mqttManager?.apply {
            // Auto-reconnect with up to 20 attempts and auto-resubscribe keep the subscriptions
            // across drops without another subscribe call; the offline publish queue is off, so
            // publishes made while disconnected are not queued.
            setAutoReconnect(true)
            setMaxAutoReconnectAttempts(20)
            isAutoResubscribe = true
            setOfflinePublishQueueEnabled(false)
        }

        callbackMap = hashMapOf()
        mHandler = Handler(Looper.getMainLooper())
    }

    /**
     * true is connected
     */
    fun isConnected() = isConnected

    /**
     * Synchronized so that connecting, subscribing, shadow requests and disconnecting do not
     * interleave.
     */
    @Synchronized
    fun mqttConnect(callback: ConnectCallback?) {
        LogUtil.d("mqtt connect now...")
        // Starting a connect drops all pending requests and their timeout runnables. Their
        // callbacks get a null result.
        val pending = callbackMap?.values?.toList().orEmpty()
        callbackMap?.clear()
        mHandler?.removeCallbacksAndMessages(null)
        // Dropped callbacks are posted to the main thread instead of being called here, so they do
        // not run while this method holds the lock.
        if (pending.isNotEmpty()) {
            mHandler?.post { pending.forEach { it.onResult(null) } }
        }
        // When already connected the callback answers at once on the caller's thread, whereas
        // connectNow posts its result to the handler.
        if (isConnected) {
            LogUtil.d("mqtt already connected")
            callback?.onResult(true)
        } else {
            if (WacUserManager.getInstance().isProviderValid()) {
                // provider valid, connect now
                connectNow(callback)
            } else {
                // if provider invalid, post to get provider then connect
                WacUserManager.getInstance().checkUserInfo({
                    connectNow(callback)
                }, {
                    callback?.onProvideFail()
                })
            }
        }
    }

    // connect mqtt now
    @Synchronized
    private fun connectNow(callback: ConnectCallback?) {
        // This lambda can run on every status change, such as Connecting and then Connected, or
        // later reconnects. The caller's onResult gets the settled results up to the first success.
        var resultSent = false
        mqttManager?.connect(WacUserManager.getInstance().getCredentialsProvider()) { status, throwable ->
            LogUtil.d("mqttConnect, status= $status")

            when (status) {
                AWSIotMqttClientStatus.Connected -> {
                    // clearGlobal runs before a new poll starts, so a reconnect never leaves two
                    // polling coroutines.
                    isConnected = true
                    clearGlobal()
                    // try to get shadow
                    if (!BrainManager.cloudControl && mTopicSendShadowGet.isNullOrEmpty().not()) {
                        globalLaunchJob = GlobalScope.launch {
                            // repeat every 5s, at most 20 times
                            repeat(20) {
                                if(BrainManager.cloudControl || mTopicSendShadowGet.isNullOrEmpty()) {
                                    globalLaunchJob?.cancel()
                                    LogUtil.d("cancel global in repeat")
                                    return@launch
                                }else {
                                    delay(5 * 1000)
                                    getShadow()
                                }
                            }

                        }
                    }
                }
                AWSIotMqttClientStatus.Connecting -> {
                    isConnected = false
                    // Every status other than Connected resets cloudControl, so the shadow must
                    // report it again after a reconnect.
                    BrainManager.cloudControl = false
                    clearGlobal()
                }
                else -> {
                    isConnected = false
                    BrainManager.cloudControl = false
                    clearGlobal()
                }
            }
            // Trace: Connecting, ConnectionLost, Reconnecting, Connected gives onResult(false) and
            // then onResult(true); a false result leaves resultSent false, but once true has been
            // sent nothing more is sent.
            if (!resultSent && status != AWSIotMqttClientStatus.Connecting && status != AWSIotMqttClientStatus.Reconnecting) {
                resultSent = isConnected
                // Copied before posting so the posted lambda reports the value at this status, not
                // one set by a later status change.
                val success = isConnected
                mHandler?.post { callback?.onResult(success) }
            }
        }
    }

    @Synchronized
    fun subscribe(clientId: String) {
        // Called before the connection is up, it only logs; the caller must call it again after
        // onResult(true).
        if (!isConnected) {
            LogUtil.d("mqtt is not connected, can not subscribe now")
            return
        }

        // The same client is already subscribed, so only a fresh shadow request is sent.
        if (mTopicSendMsg?.contains(clientId) == true) {
            LogUtil.d("mqtt already subscribed")
            getShadow()
            return
        }

        try {
            // Topics are assigned first so publishJsonObj, getShadow and disconnect can use them;
            // get/accepted is subscribed before getShadow publishes, so its reply has a listener.
            mTopicSendMsg = String.format(TOPIC_SEND_MSG, clientId)
            mTopicReceiveMSG = String.format(TOPIC_RECEIVE_MSG, clientId)
            mTopicReceiveShadowUpdate = String.format(TOPIC_RECEIVE_SHADOW_UPDATE, clientId)
            mTopicSendShadowGet = String.format(TOPIC_RECEIVE_SHADOW_GET, clientId)
            mTopicReceiveShadowAccepted = String.format(TOPIC_RECEIVE_SHADOW_GET_ACCEPTED, clientId)

            // subscribe shadow get accepted
            LogUtil.d("subscribe topic=$mTopicReceiveShadowAccepted")
            mqttManager?.subscribeToTopic(
                mTopicReceiveShadowAccepted,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                LogUtil.d("subscribe, accepted shadow")
                handleReceivedShadow(data)
            }

            // subscribe topic to receive msg from brain
            LogUtil.d("subscribe topic=$mTopicReceiveMSG")
            mqttManager?.subscribeToTopic(
                mTopicReceiveMSG,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                data?.let {
                    val jsonStr = String(data)
                    val jsonObj = JsonParser.parseString(jsonStr).asJsonObject
                    LogUtil.d("subscribe, receive msg=$jsonStr")
                    if (jsonObj.has("requestID")) {
                        val requestID = jsonObj.get("requestID").asString
                        // Taken under the object lock, matching the put in publishJsonObj and the
                        // removes on failure and timeout.
                        val cb = synchronized(this@StrutMqttManager) { callbackMap?.remove(requestID) }
                        if (cb != null) {
                            // One-shot: the entry is removed on its first response, so a
                            // repeated response for the same requestID is ignored.
                            cb.onResult(parserPayload(jsonObj))
                        }
                    }
                }
            }


            // subscribe shadow update topic
            LogUtil.d("subscribe topic=$mTopicReceiveShadowUpdate")
            // Messages on the update topic and on get/accepted both go through
            // handleReceivedShadow.
            mqttManager?.subscribeToTopic(
                mTopicReceiveShadowUpdate,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                LogUtil.d("subscribe, updated shadow")
                handleReceivedShadow(data)
            }

            // get shadow
            getShadow()


        } catch (e: Exception) {
            // Only failures while formatting topics or registering subscriptions land here; the
            // message lambdas run later, outside this try.
            e.printStackTrace()
            LogUtil.d("subscribeToTopic error=" + e.message)
        }


    }

    /**
     * QOS1 topic=$aws/things/{clientId}/shadow/get
     * result: /$aws/things/{clientId}/shadow/get/accepted or /$aws/things/{clientId}/shadow/get/rejected
     */
    @Synchronized
    fun getShadow() {
        // try to get shadow
        LogUtil.d("getShadow, isConnected=$isConnected, topic=$mTopicSendShadowGet")
        // Publishes an empty payload; the shadow comes back on get/accepted, and a failed delivery
        // turns cloud control off.
        if (isConnected && mTopicSendShadowGet.isNullOrEmpty().not()) {
            mqttManager?.publishString(
                "",
                mTopicSendShadowGet,
                AWSIotMqttQos.QOS1,
                { status, userData ->
                    LogUtil.d("topic=$mTopicSendShadowGet, publish status=$status")
                    when (status) {
                        AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail -> {
                            BrainManager.cloudControl = false
                        }
                    }
                },
                null
            )
        }

    }

    /**
     * Parsing is deferred to the main thread, so the lock is held only while posting.
     */
    @Synchronized
    private fun handleReceivedShadow(shadowByteArray: ByteArray?) {
        mHandler?.post {
            try {
                if (shadowByteArray != null && shadowByteArray.isNotEmpty()) {
                    val shadowStr = String(shadowByteArray)
                    LogUtil.d("subscribe, shadow=$shadowStr")
                    val bean = Gson().fromJson(shadowStr, ShadowBean::class.java)
                    // reported takes precedence, and desired is read only when reported is absent;
                    // in either case only a shadow whose staMac matches the current device changes
                    // any state.
                    if (bean.state.reported != null) {
                        LogUtil.d("brainmanager stamac = ${BrainManager.deviceObject?.staMac}")
                        if (bean.state.reported.staMac == BrainManager.deviceObject?.staMac) {
                            BrainManager.cloudControl = bean.state.reported.connected
                            val ip = BrainManager.deviceObject?.ip
                            if (!BrainManager.localControl) {
                                // take this ip if ip_addr is not null or empty and not 0.0.0.0 and is different with last ip
                                val ipAddr = bean.state.reported.ip_addr
                                if (ipAddr.isNullOrEmpty().not() && ipAddr != "0.0.0.0" && ipAddr != ip) {
                                    BrainManager.saveNewIp(ipAddr)
                                }
                            }
                        }
                    } else if (bean.state.desired != null) {
                        if (bean.state.desired.staMac == BrainManager.deviceObject?.staMac) {
                            BrainManager.cloudControl = bean.state.desired.connected
                            val ip = BrainManager.deviceObject?.ip
                            if (!BrainManager.localControl) {
                                val ipAddr = bean.state.desired.ip_addr
                                if (ipAddr.isNullOrEmpty().not() && ipAddr != "0.0.0.0" && ipAddr != ip) {
                                    BrainManager.saveNewIp(ipAddr)
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Catches JSON parse errors and a shadow without a state object, so a bad message
                // is only logged.
                e.printStackTrace()
            }
        }
    }

    /**
     * Not synchronized; the topic is read once into a local, so a concurrent disconnect that nulls
     * it cannot change the topic mid-call. The message looks like
     * {"requestID":uuid,"uri":uri,"payload":payload,"timeStamp":millis}, and the default timeout
     * is 20 s.
     */
    fun publishJsonObj(uri: String, payload: JsonObject, callback: MsgCallback, timeoutTime: Long = 20 * 1000) {
        // The timeout answers through this reference, and only when the map entry was still
        // present.
        val cbMap = SoftReference<MsgCallback>(callback)
        LogUtil.d("publish json now...")
        val topic = mTopicSendMsg
        LogUtil.d("publish status, isConnected=$isConnected, uri=$uri, topic=$topic, timeout=$timeoutTime, payload=$payload")
        if (isConnected && topic.isNullOrEmpty().not()) {
            val jsonMsg = JsonObject()
            val requestID = UUID.randomUUID().toString()
            jsonMsg.addProperty("requestID", requestID)
            jsonMsg.addProperty("uri", uri)
            jsonMsg.add("payload", payload)
            jsonMsg.addProperty("timeStamp", System.currentTimeMillis().toString())

            LogUtil.d("publish json=$jsonMsg")
            synchronized(this@StrutMqttManager) { callbackMap?.put(requestID, callback) }
            mqttManager?.publishString(jsonMsg.toString(),
                topic,
                AWSIotMqttQos.QOS1,
                { status, data ->
                    LogUtil.d("topic=$topic, publish status=$status")
                    when (status) {
                        // The callback is registered for its response before publishing, so a
                        // response that arrives before this delivery callback still matches.
                        AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success -> {
                        }
                        // Removing the entry here means a later timeout finds nothing, so the
                        // callback gets exactly one null.
                        AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail -> {
                            val cb = synchronized(this@StrutMqttManager) { callbackMap?.remove(requestID) }
                            cb?.onResult(null)
                            BrainManager.cloudControl = false
                        }
                    }
                },
                null)

            // timeout
            mHandler?.postDelayed({
                val cb = synchronized(this@StrutMqttManager) { callbackMap?.remove(requestID) }
                if (cb != null) {
                    cbMap.get()?.onResult(null)
                }
            }, timeoutTime)

        } else {
            // When not connected or not yet subscribed, the callback gets null at once on the
            // caller's thread.
            BrainManager.cloudControl = false
            callback.onResult(null)

        }
    }

    /**
     * Returns the payload object, or null when it is missing or is not a JSON object, since
     * asJsonObject then throws and the exception is caught.
     */
    private fun parserPayload(jsonObj: JsonObject): JsonObject? {
        try {
            if (jsonObj.has("payload")) {
                return jsonObj.get("payload").asJsonObject
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        return null


    }

    @Synchronized
    fun disconnect() {
        try {
            clearGlobal()
            // Unsubscribes only while connected; pending callbacks are cleared without being
            // called, unlike in mqttConnect.
            if (isConnected) {
                mTopicReceiveShadowAccepted?.let { mqttManager?.unsubscribeTopic(it) }
                mTopicReceiveMSG?.let { mqttManager?.unsubscribeTopic(it) }
                mTopicReceiveShadowUpdate?.let { mqttManager?.unsubscribeTopic(it) }
            }
            callbackMap?.clear()
            isConnected = false
            BrainManager.cloudControl = false
            mHandler?.removeCallbacksAndMessages(null)
            // Nulling the topics makes the next subscribe rebuild them, even for the same
            // clientId.
            mTopicSendMsg = null
            mTopicReceiveMSG = null
            mTopicReceiveShadowUpdate = null
            mTopicSendShadowGet = null
            mTopicReceiveShadowAccepted = null
            mqttManager?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Has no lock of its own; it is called from synchronized methods, from the status callback and
     * from the polling coroutine.
     */
    private fun clearGlobal() {
        globalLaunchJob?.cancel()
        globalLaunchJob = null
    }

}
