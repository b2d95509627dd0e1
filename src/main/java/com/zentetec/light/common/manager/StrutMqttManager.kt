/*
 * Keeps one AWS IoT MQTT connection for one device client id and carries command requests, replies
 * and device shadow updates over it. mqttConnect connects, refreshing user credentials first when
 * the provider is invalid. subscribe then builds the device topics, listens for command replies,
 * shadow updates and shadow get/accepted answers, and requests the shadow. publishJsonObj tags
 * each command with a random requestID, and callbackMap matches the reply to it, with a timeout
 * run on the main-thread Handler. Shadow answers set BrainManager.cloudControl and may save a new
 * device IP, and disconnect clears the topics, pending callbacks and the shadow poll job.
 */
package com.zentetec.light.common.manager

import android.os.Handler
import android.os.Looper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.data.bean.ShadowBean
import com.zentetec.light.common.utils.LogUtil
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.eclipse.paho.client.mqttv3.MqttAsyncClient

object StrutMqttManager {

    private var mqttManager: AWSIotMqttManager?=null
    /**
     * Written by the connection status lambda and read on other threads; connect, subscribe,
     * getShadow and publishJsonObj all check it first.
     */
    @Volatile
    private var isConnected=false

    /**
     * These topics stay null until subscribe fills them for a client id, and disconnect sets them
     * back to null.
     */
    private var mTopicSendMsg: String? = null
    private var mTopicReceiveMSG: String? = null
    private var mTopicReceiveShadowUpdate: String? = null
    private var mTopicReceiveShadowAccepted: String? = null

    /**
     * The shadow poll loop in connectNow stops once this turns null or empty.
     */
    internal var mTopicSendShadowGet: String? = null

    private const val TOPIC_SEND_MSG = "%s/strut/command"
    private const val TOPIC_RECEIVE_MSG = "%s/strut/command/response"
    /**
     * The '$' is concatenated so that Kotlin does not read "$aws" as a string template.
     */
    private const val TOPIC_RECEIVE_SHADOW_UPDATE = "$" + "aws/things/%s/shadow/update"
    private const val TOPIC_RECEIVE_SHADOW_GET = "$" + "aws/things/%s/shadow/get"
    private const val TOPIC_RECEIVE_SHADOW_GET_ACCEPTED = "$" + "aws/things/%s/shadow/get/accepted"
    private const val TOPIC_RECEIVE_SHADOW_GET_REJECTED = "$" + "aws/things/%s/shadow/get/rejected"

    private const val CUSTOMER_SPECIFIC_ENDPOINT = "iot-endpoint.example"

    /**
     * Pending command callbacks keyed by requestID; whichever of reply, delivery failure or
     * timeout removes the entry first is the only one that calls it.
     */
    private var callbackMap: ConcurrentHashMap<String, MsgCallback>?=null

    /**
     * Handler on the main looper, used for connect results, shadow parsing and command timeouts.
     */
    private var mHandler: Handler?=null

    init {
        // Sets up auto-reconnect capped at 20 attempts, resubscription after reconnect, and no
        // offline publish queue.
        mqttManager =
            AWSIotMqttManager(MqttAsyncClient.generateClientId(), CUSTOMER_SPECIFIC_ENDPOINT).apply {
                setAutoReconnect(true)
            }
        mqttManager?.setMaxAutoReconnectAttempts(20)
        mqttManager?.setAutoResubscribe(true)
        mqttManager?.setOfflinePublishQueueEnabled(false)
        callbackMap= ConcurrentHashMap()
        mHandler=Handler(Looper.getMainLooper())
    }

    fun isConnected():Boolean{
        return isConnected
    }

    /**
     * Reports true at once when already connected; otherwise connects with the current credentials
     * provider, or refreshes user info first and posts false on the main thread from
     * checkUserInfo's second lambda.
     */
    @Synchronized
    fun mqttConnect(callback: ConnectCallback?){
        LogUtil.d("mqtt connect now...")
        if (isConnected){
            LogUtil.d("mqtt already connected")
            callback?.onResult(true)
            return
        }else{
            //check whether the credentials provider is valid
            if (WacUserManager.getInstance().isProviderValid){
                connectNow(callback)
            }else{
                //refresh the user info before connecting
                WacUserManager.getInstance().checkUserInfo({
                    connectNow(callback)
                },{ mHandler?.post { callback?.onResult(false) } })
            }
        }
    }

    @Synchronized
    private fun connectNow(callback: ConnectCallback?){
        // This lambda runs on every status change, auto-reconnects included; the callback gets the
        // settled results up to the first success, posted to the main thread.
        var resultSent=false
        mqttManager?.connect(WacUserManager.getInstance().credentialsProvider) { status, throwable ->
            LogUtil.d("mqttConnect, status= $status")
            if (status==AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected){
                isConnected=true
                // Cancels any earlier poll job so that reconnects do not stack poll loops.
                clearGlobal()
                //poll the shadow until cloud control is reported
                if (!BrainManager.cloudControl && !mTopicSendShadowGet.isNullOrEmpty()){
                    // Sends up to 20 shadow requests 5000 ms apart, about 100 s in all, checking
                    // before each wait whether cloudControl became true or the topic was cleared.
                    globalLaunchJob=GlobalScope.launch {
                        repeat(20){
                            if (BrainManager.cloudControl || mTopicSendShadowGet.isNullOrEmpty()){
                                globalLaunchJob?.cancel()
                                LogUtil.d("cancel global in repeat")
                                return@launch
                            }
                            delay(5000)
                            getShadow()
                        }
                    }
                }
            }else{
                // Every other status, Connecting and Reconnecting included, marks the link down
                // and stops the poll loop.
                isConnected=false
                clearGlobal()
            }
            // Example: the statuses Connecting, ConnectionLost, Reconnecting, Connected post
            // false, then true; a later ConnectionLost posts nothing because resultSent is then
            // true.
            if (!resultSent && status!=AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting
                && status!=AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Reconnecting){
                resultSent=isConnected
                // Copied to a local so the posted lambda reports the state at this status, not at
                // a later one.
                val success=isConnected
                mHandler?.post {
                    callback?.onResult(success)
                }
            }
        }
    }

    /**
     * Needs a live connection; a repeat call for the same client id only asks for the shadow
     * again.
     */
    @Synchronized
    fun subscribe(clientId:String){
        if (!isConnected){
            LogUtil.d("mqtt is not connected, can not subscribe now")
            return
        }
        // Substring match against the command topic built by the last subscribe, which contains
        // that client id.
        if (mTopicSendMsg?.contains(clientId) == true){
            LogUtil.d("mqtt already subscribed")
            getShadow()
            return
        }
        try {
            mTopicSendMsg= String.format(TOPIC_SEND_MSG, clientId)
            mTopicReceiveMSG= String.format(TOPIC_RECEIVE_MSG, clientId)
            mTopicReceiveShadowUpdate= String.format(TOPIC_RECEIVE_SHADOW_UPDATE,clientId)
            // getShadow and the connect poll loop both need this topic before they can send
            // anything.
            mTopicSendShadowGet= String.format(TOPIC_RECEIVE_SHADOW_GET,clientId)
            mTopicReceiveShadowAccepted= String.format(TOPIC_RECEIVE_SHADOW_GET_ACCEPTED,clientId)
            //Shadow get accepted response
            LogUtil.d("subscribe topic=${mTopicReceiveShadowAccepted}")
            mqttManager?.subscribeToTopic(mTopicReceiveShadowAccepted,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                LogUtil.d("subscribe, accepted shadow")
                handleReceivedShadow(data)
            }

            //Command response
            LogUtil.d("subscribe topic=${mTopicReceiveMSG}")
            mqttManager?.subscribeToTopic(mTopicReceiveMSG,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                data?.let {
                    val json = String(it, Charsets.UTF_8)
                    val jsonObject = JsonParser.parseString(json).asJsonObject
                    LogUtil.d("subscribe, receive msg=${json}")
                    // Replies are matched by requestID; a reply whose id has no pending entry, for
                    // example one that already timed out, is dropped.
                    if (jsonObject!=null && jsonObject.has("requestID")){
                        val key = jsonObject["requestID"].asString
                        if (callbackMap?.containsKey(key)==true){
                            val callback=callbackMap?.remove(key)
                            // The callback gets only the reply's payload object, or null when that
                            // member is missing or not an object.
                            callback?.onResult(parserPayload(jsonObject))
                        }
                    }
                }
            }

            //Monitor shadow update notify
            LogUtil.d("subscribe topic=${mTopicReceiveShadowUpdate}")
            mqttManager?.subscribeToTopic(mTopicReceiveShadowUpdate,
                AWSIotMqttQos.QOS1
            ) { topic, data ->
                LogUtil.d("subscribe, updated shadow")
                handleReceivedShadow(data)
            }
            // Asks for the shadow after all three listeners are registered, so the get/accepted
            // answer is handled.
            getShadow()
        }catch (e:Exception){
            e.printStackTrace()
            LogUtil.d("subscribeToTopic error=${e.message}")
        }

    }

    /**
     * Publishes an empty message to the shadow get topic; the answer comes back on get/accepted
     * and goes to handleReceivedShadow, and a failed delivery clears cloudControl.
     */
    @Synchronized
    fun getShadow(){
        LogUtil.d("getShadow, isConnected=${isConnected}, topic=${mTopicSendShadowGet}")
        if (!isConnected || mTopicSendShadowGet.isNullOrEmpty()) {
            return
        }
        mqttManager?.publishString("", mTopicSendShadowGet, AWSIotMqttQos.QOS1, { status, throwable ->
            LogUtil.d("topic=${mTopicSendShadowGet}, publish status=${status}")
            if (AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail==status){
                BrainManager.cloudControl=false
            }
        }, null)
    }

    /**
     * The lock covers only the post: parsing runs later on the main thread.
     */
    @Synchronized
    private fun handleReceivedShadow(shadowByteArray:ByteArray?){
        mHandler?.post {
            shadowByteArray?.let {
                try {
                    if (it.isNotEmpty()){
                        val shadow = String(it, Charsets.UTF_8)
                        LogUtil.d("subscribe, shadow="+shadow)
                        val bean: ShadowBean = Gson().fromJson(shadow, ShadowBean::class.java)
                        // The reported state wins, and desired is read only when reported is null;
                        // either one applies only if its staMac equals the current device's.
                        if (bean.state.reported != null){
                            LogUtil.d("brainmanager stamac = "+BrainManager.deviceObject?.staMac)
                            if (bean.state.reported.staMac == BrainManager.deviceObject?.staMac){
                                BrainManager.cloudControl=bean.state.reported.connected
                                val oldIp=BrainManager.deviceObject?.ip
                                if (!BrainManager.localControl){
                                    if (!bean.state.reported.ip_addr.isNullOrEmpty() && bean.state.reported.ip_addr!="0.0.0.0"
                                        && bean.state.reported.ip_addr!=oldIp){
                                        BrainManager.saveNewIp(bean.state.reported.ip_addr)
                                    }
                                }
                            }
                        }else if(bean.state.desired != null){
                            if (bean.state.desired.staMac == BrainManager.deviceObject?.staMac){
                                BrainManager.cloudControl=bean.state.desired.connected
                                val oldIp=BrainManager.deviceObject?.ip
                                if (!BrainManager.localControl){
                                    if (!bean.state.desired.ip_addr.isNullOrEmpty() && bean.state.desired.ip_addr!="0.0.0.0"
                                        && bean.state.desired.ip_addr!=oldIp){
                                        BrainManager.saveNewIp(bean.state.desired.ip_addr)
                                    }
                                }
                            }
                        }
                    }
                }catch (e:Exception){
                    // Parsing errors are printed and that shadow message is ignored.
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Default timeout is 20*1000 = 20000 ms.
     */
    fun publishJsonObj(uri: String, payload: JsonObject, callback: MsgCallback, timeoutTime:Long=20*1000){
        // Wraps the payload in an envelope holding requestID, uri, payload and timeStamp and sends
        // it on the command topic. The callback runs once, with the reply payload or with null on
        // no connection, delivery failure or timeout.
        LogUtil.d("publish json now...")
        val reqTopic=mTopicSendMsg
        LogUtil.d("publish status, isConnected=$isConnected, uri=${uri}, topic=${reqTopic}, timeout=$timeoutTime, payload=${payload}")
        // With no connection or no subscribed client, the callback gets null right away on the
        // caller's thread and cloudControl is cleared.
        if (!isConnected || reqTopic.isNullOrEmpty()) {
            BrainManager.cloudControl=false
            callback.onResult(null)
            return
        }
        val rootObj=JsonObject()
        val uuid= UUID.randomUUID().toString()
        rootObj.addProperty("requestID", uuid)
        rootObj.addProperty("uri", uri)
        rootObj.add("payload", payload)
        rootObj.addProperty("timeStamp", System.currentTimeMillis().toString())
        LogUtil.d("publish json=${rootObj}")
        // Registered before publishing, so a reply that comes before the delivery callback matches.
        callbackMap?.put(uuid, callback)
        mqttManager?.publishString(rootObj.toString(), reqTopic, AWSIotMqttQos.QOS1, { status, throwable ->
            LogUtil.d("topic=${reqTopic}, publish status=${status}")
            when(status){
                AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail->{
                    callbackMap?.remove(uuid)?.onResult(null)
                    BrainManager.cloudControl=false
                }
                else->{}
            }
        }, null)
        //for requestID time out
        mHandler?.postDelayed({
            // Example: with the default timeout, the callback gets null 20000 ms after sending
            // unless a reply or a failure removed it first; disconnect cancels these timers.
            callbackMap?.remove(uuid)?.onResult(null)
        }, timeoutTime)
    }

    /**
     * A missing member returns null directly; a non-object payload makes asJsonObject throw, which
     * is caught and also gives null.
     */
    private fun parserPayload(jsonObject: JsonObject):JsonObject?{
        try {
            if (jsonObject.has("payload")){
                return jsonObject["payload"].asJsonObject
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return null
    }

    interface MsgCallback{
        /**
         * A null result means no usable reply: no connection, failed delivery, timeout or no
         * payload object.
         */
        fun onResult(result: JsonObject?)
    }

    interface ConnectCallback{
        fun onResult(success:Boolean)
    }

    /**
     * Stops the poll job and drops pending callbacks without calling them, then disconnects.
     * Clearing the Handler also drops pending timeouts, connect results and shadow messages, and
     * the cleared topics make the next subscribe register again.
     */
    @Synchronized
    fun disconnect() {
        try {
            clearGlobal()
            callbackMap?.clear()
            mqttManager?.disconnect()
            isConnected = false
            BrainManager.cloudControl=false
            mHandler?.removeCallbacksAndMessages(null)
            mTopicSendMsg = null
            mTopicReceiveMSG = null
            mTopicReceiveShadowUpdate = null
            mTopicSendShadowGet = null
            mTopicReceiveShadowAccepted = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    //following for global

    internal var globalLaunchJob: Job? =null
    /**
     * Cancels and forgets the shadow poll job, and does nothing when no job exists.
     */
    private fun clearGlobal(){
        globalLaunchJob?.cancel()
        globalLaunchJob=null
    }


    /**
     * These pair a list of staMac values with a MsgCallback, and the group-control one also
     * carries a request JSON.
     */
    data class MqttAllResBean(var listStaMac:ArrayList<String>, val calllback: MsgCallback)
    data class MqttAllGroupControlReqBean(var listStaMac: ArrayList<String>, val reqJson: JsonObject, val calllback: MsgCallback)


}
