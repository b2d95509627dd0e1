/*
 * Keeps each subscribed device's AWS IoT shadow flowing into the app. `subscribe` listens on a
 * device's shadow get/accepted and update topics, then queues the device in `getShadowMap`. A
 * main-thread poller that ticks every second sends a shadow get request for the queue head once
 * its stamp is over three seconds old, then moves that device to the back. Replies go through
 * `handleReceivedShadow`, which drops the device from both queues, updates the database and sends
 * local broadcasts. Publishes that fail land in `getShadowFailMap`, which is served only while
 * `getShadowMap` is empty.
 */
package com.zentetec.light.common.manager.fan

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttMessageDeliveryCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.manager.CommonMqttManager
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import com.zentetec.light.common.utils.fanUtils.MFFanObjectDBUtils
import com.zentetec.light.common.utils.fanUtils.MFIntents
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONObject
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

object MFMqttManager {
    /**
     * Each %s is filled with a client id, and the backslash keeps the literal "$aws" from being
     * read as a Kotlin string template.
     */
    private const val TOPIC_RECEIVE_SHADOW_GET_ACCEPTED = "\$aws/things/%s/shadow/get/accepted"
    private const val TOPIC_RECEIVE_SHADOW_UPDATE = "\$aws/things/%s/shadow/update"
    private const val TOPIC_RECEIVE_SHADOW_GET = "\$aws/things/%s/shadow/get"
    /**
     * `handleReceivedShadow` posts here, so shadow parsing, database writes and broadcasts run on
     * the main thread, the same thread the poller observes on.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())
    private val mCompositeDisposable = CompositeDisposable()
    private const val TIME_DELAY = 1000L
    /**
     * An entry must be older than this before the poller asks for its shadow again.
     */
    private const val TIME_GET_SHADOW = 3000L

    /**
     * Insertion order decides who is served next, and each value is the time of the last request
     * or of the subscribe. For example, an entry stamped 10,000 ms is skipped at ticks 11,000 to
     * 13,000 and requested at 14,000, since 4,000 > 3,000.
     */
    val getShadowMap = LinkedHashMap<String, Long>()
    /**
     * Filled by failed publishes in `getShadow`, so a device can sit in both maps at once.
     */
    val getShadowFailMap = LinkedHashMap<String, Long>()

    init {
        // Starts polling as soon as the object is first touched.
        startGetShadowInterval()
    }

    // Re-requests the shadow of the oldest pending device while no answer has arrived
    private fun startGetShadowInterval() {
        // The interval emits off the main thread, and `observeOn` moves each tick onto it, where
        // the maps are also changed by posted shadow replies.
        val disposable  = Observable.interval(0L, TIME_DELAY, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    if (getShadowMap != null && !getShadowMap.isEmpty()) {
                        // Only the head entry is checked on each tick, so at most one get request
                        // goes out per second.
                        val (clientID, timeCheck) = getShadowMap.toList()[0]
                        val topic = String.format(TOPIC_RECEIVE_SHADOW_GET, clientID)
                        if (System.currentTimeMillis() - timeCheck > TIME_GET_SHADOW) {

                            getShadow(clientID, topic)
                            // Move the requested device to the end so the others get their turn.
                            getShadowMap.remove(clientID)
                            getShadowMap[clientID] = System.currentTimeMillis()
                        }
                    } else if (getShadowFailMap != null && !getShadowFailMap.isEmpty()) {
                        val (clientID, timeCheck) = getShadowFailMap.toList()[0]
                        val topic = String.format(TOPIC_RECEIVE_SHADOW_GET, clientID)
                        if (System.currentTimeMillis() - timeCheck > TIME_GET_SHADOW) {

                            getShadow(clientID, topic)
                            getShadowFailMap.remove(clientID)
                            getShadowFailMap[clientID] = System.currentTimeMillis()
                        }
                    }
                }catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }) {

            }

        mCompositeDisposable.add(disposable)
    }

    //小饭扇
    @Synchronized
    fun subscribe(clientId: String) {
        // `destroy` clears the disposable set to size 0, so the next subscription restarts the
        // poller.
        if(mCompositeDisposable.size() == 0) {
            startGetShadowInterval()
        }
        
        // When offline the device is neither subscribed nor queued, so nothing will poll for it.
        if (!CommonMqttManager.isConnected) {
            return
        }

        try {
            val topicGetAccepted = String.format(TOPIC_RECEIVE_SHADOW_GET_ACCEPTED, clientId)
            val topicUpdate = String.format(TOPIC_RECEIVE_SHADOW_UPDATE, clientId)
            LogUtil.d("mf subscribe topic=$topicGetAccepted, $topicUpdate")
            CommonMqttManager.mqttManager?.subscribeToTopic(topicGetAccepted, AWSIotMqttQos.QOS1
                ) { topic, data ->

                    if (!topic.isNullOrEmpty() && topic.contains("/things/") && topic.contains("/shadow/")) {
                        // Takes the client id from the topic itself, so for
                        // "$aws/things/X/shadow/get/accepted" it yields "X".
                        val cId = topic.substringAfter("/things/").substringBefore("/shadow/")
                        LogUtil.d("mf subscribe, accepted shadow")
                        handleReceivedShadow(cId, data)
                    }

            }
            
            CommonMqttManager.mqttManager?.subscribeToTopic(topicUpdate, AWSIotMqttQos.QOS1
                ) { topic, data ->

                    if (!topic.isNullOrEmpty() && topic.contains("/things/") && topic.contains("/shadow/")) {
                        val cId = topic.substringAfter("/things/").substringBefore("/shadow/")
                        LogUtil.d("mf subscribe, accepted updated shadow")
                        handleReceivedShadow(cId, data)
                    }

            }

            // Queued only after both subscriptions are requested, and its first get request
            // follows on the first tick more than three seconds later.
            getShadowMap[clientId] = System.currentTimeMillis()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Synchronized
    fun getShadow(clientId: String, topic: String?) {
        LogUtil.d("mf getShadow, topic=$topic")
        if (!CommonMqttManager.isConnected) return
        if (topic.isNullOrEmpty()) return

        // Publishing an empty payload to the get topic asks AWS IoT for the current shadow, which
        // comes back on the get/accepted topic handled above.
        CommonMqttManager.mqttManager?.publishString("", topic, AWSIotMqttQos.QOS1, { status, _ ->

            LogUtil.d("mf topic=$topic, publish status=$status")

            if (AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail == status) {
                // Restamped with the time of failure, so the poller waits another three seconds
                // before retrying.
                getShadowFailMap[clientId] = System.currentTimeMillis() 

            } else if (AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success == status) {

            }

        }, null)
    }

    @Synchronized
    private fun handleReceivedShadow(clientId: String, shadowByteArray: ByteArray?) {
        // `@Synchronized` guards only the posting; the work itself runs later on the main thread.
        mHandler?.post {
            try {
                if (shadowByteArray != null && shadowByteArray.isNotEmpty()) {
                    var shadow = String(shadowByteArray)
                    LogUtil.d("handleReceivedShadow, shadow=$shadow")

                    
                    val reported = getReportedJsonFromShadow(JSONObject(shadow))

                    val fanDevice = MFDbUtils.getFanDeviceObject(clientId)
                    val mqttIP = reported.optString("localIP")
                    val dbIP = fanDevice?.ip
                    
                    // Any reply ends polling for this device in both queues, even if the later
                    // steps find no usable IP.
                    if (getShadowMap.containsKey(clientId)) {
                       getShadowMap.remove(clientId)
                    }
                    if (getShadowFailMap.containsKey(clientId)) {
                        getShadowFailMap.remove(clientId)
                    }
                    
                    if (reported.has("connected")) { 
                        MFFanObjectDBUtils.updateCloudControl(clientId, reported.optBoolean("connected"))
                    }

                    
                    // `optString` gives "" when localIP is missing, so the status broadcast below
                    // is sent only when a real address is reported.
                    if (mqttIP.isNotEmpty() && mqttIP != "0.0.0.0") {
                        val localControl = fanDevice?.localControl
                        // The reported state is saved only for a known device whose `localControl`
                        // is `false`; a `null` `localControl` skips it.
                        if (fanDevice != null && localControl == false) {
                            
                            
                            MFDbUtils.saveShadowReported(reported)
                            // Tells listeners about an address that differs from the stored one,
                            // so they can react to the device's new IP.
                            if (mqttIP != dbIP) {
                                val ipIntent = Intent()
                                ipIntent.setAction(MFIntents.ACTION_MF_FAN_IP_CHECK)
                                ipIntent.putExtra("clientId", clientId)
                                ipIntent.putExtra("ip", mqttIP)
                                LocalBroadcastManager.getInstance(BaseApplication.context)
                                    .sendBroadcast(ipIntent)
                            }

                        }
                        
                        val intent = Intent()
                        intent.setAction(MFIntents.ACTION_MF_FAN_STATUS_CHANGED)
                        intent.putExtra("clientId", clientId)
                        // The `cloudControl` extra is added only when the shadow carries
                        // "connected", so receivers must treat it as optional.
                        if (reported.has("connected")) { 
                            intent.putExtra("cloudControl", reported.optBoolean("connected"))
                        }
                        LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(intent)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns state.reported, falls back to state.desired, and otherwise returns an empty object.
     * For example, {"state":{"desired":{"a":1}}} yields {"a":1}. Errors are logged and also give
     * an empty object.
     */
    fun getReportedJsonFromShadow(shadow: JSONObject): JSONObject {
        var result = JSONObject()
        try {
            val state = shadow.optJSONObject("state")
            result = if (state != null) {
                if (state.has("reported")) state.optJSONObject("reported") else state.optJSONObject("desired") ?: JSONObject()
            } else {
                JSONObject()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return result
    }

    @Synchronized
    fun destroy() {
        try {
            getShadowMap.clear()
            getShadowFailMap.clear()
            mCompositeDisposable.clear()
            mHandler?.removeCallbacksAndMessages(null)
        }catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
