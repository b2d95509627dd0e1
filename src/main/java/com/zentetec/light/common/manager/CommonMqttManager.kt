/*
 * Keeps one shared AWS IoT MQTT connection for the app and reports connect results to a
 * ConnectCallback. The object builds the manager once with auto-reconnect and auto-resubscribe.
 * mqttConnect returns early when already connected, refreshes user info through WacUserManager
 * when the provider is not valid, and then calls connectNow. The status callback there sets the
 * shared isConnected flag, which disconnect clears after shutting down the other MQTT managers.
 */
package com.zentetec.light.common.manager

import android.os.Handler
import android.os.Looper

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.zentetec.light.common.manager.fan.MFMqttManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

import org.eclipse.paho.client.mqttv3.MqttAsyncClient

object CommonMqttManager {
    var mqttManager: AWSIotMqttManager? = null
    private var mHandler: Handler? = null

    /**
     * Volatile so a value written in the status callback is seen by callers on other threads.
     */
    @Volatile
    var isConnected = false
        private set

    init {
        val clientId = MqttAsyncClient.generateClientId()
        mqttManager = AWSIotMqttManager(
            clientId,
            "iot-endpoint.example"
        )
        mqttManager?.apply {
            setAutoReconnect(true)
            setMaxAutoReconnectAttempts(8)
            setAutoResubscribe(true)
            // Publishes made while offline are not queued for later delivery.
            setOfflinePublishQueueEnabled(false)
        }
        mHandler = Handler(Looper.getMainLooper())
    }

    fun mqttConnect(callback: ConnectCallback?) {
        LogUtil.d("mqtt connect now...")
        LogToCloudUtils.saveLogToFile("mqtt connect now...")
        // Drops result posts still pending from earlier attempts so they cannot fire after this
        // call.
        mHandler?.removeCallbacksAndMessages(null)
        if (isConnected) {
            LogUtil.d("mqtt already connected")
            LogToCloudUtils.saveLogToFile("mqtt already connected")
            // Runs on the caller's thread, unlike the posted results below.
            callback?.onResult(true)
            return
        }
        if (WacUserManager.getInstance().isProviderValid) {
            connectNow(callback)
        } else {
            // Errors while refreshing the user info report a failed result
            WacUserManager.getInstance().checkUserInfo({
                connectNow(callback)
            }, {
                mHandler?.post { callback?.onResult(false) }
            })
        }
    }

    private fun connectNow(callback: ConnectCallback?) {
        mqttManager?.connect(
            WacUserManager.getInstance().credentialsProvider
        ) { status, throwable ->
            val log = "mqttConnect, status= $status, error = ${throwable?.message}"
            LogUtil.d(log)
            LogToCloudUtils.saveLogToFile(log)
            // Any status other than Connected, such as Reconnecting, sets the flag false, and this
            // callback can run again on each state change.
            isConnected = status == AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected
            mHandler?.post { callback?.onResult(isConnected) }
        }
    }

    fun disconnect() {
        try {
            StrutMqttManager.disconnect()
            MFMqttManager.destroy()
            isConnected = false
            mHandler?.removeCallbacksAndMessages(null)
            mqttManager?.disconnect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    interface ConnectCallback {
        fun onResult(success: Boolean)
    }
}
