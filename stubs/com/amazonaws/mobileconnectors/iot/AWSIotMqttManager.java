/*
 * Stand-in for the AWS IoT SDK's MQTT client (AWSIotMqttManager), which the app can't use here: it
 * dials the cloud endpoint over WebSocket with signed credentials. This one is an in-process
 * broker shared by every manager: connect() checks the credentials provider, subscriptions are
 * kept per topic, and a publish is confirmed with Success (Fail while disconnected) before it is
 * routed. A request on "<clientId>/strut/command" goes to the running controller stand-in with
 * that clientId, whose reply {"requestID","payload"} is published on
 * "<clientId>/strut/command/response"; a controller that is off the cloud (or unknown) does not
 * answer. An empty publish on "$aws/things/<clientId>/shadow/get" is answered on ".../get/accepted"
 * with the controller's reported shadow. Callbacks run on one background thread, in order.
 */
package com.amazonaws.mobileconnectors.iot;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import standin.ControllerStandIn;

public class AWSIotMqttManager {

    private static final String COMMAND_SUFFIX = "/strut/command";
    private static final String SHADOW_GET_SUFFIX = "/shadow/get";
    private static final String SHADOW_PREFIX = "$aws/things/";

    private static final Map<String, List<Subscription>> TOPICS = new ConcurrentHashMap<>();
    private static final ExecutorService DELIVERY = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "iot-mqtt-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static final class Subscription {
        final AWSIotMqttManager owner;
        final AWSIotMqttNewMessageCallback callback;

        Subscription(AWSIotMqttManager owner, AWSIotMqttNewMessageCallback callback) {
            this.owner = owner;
            this.callback = callback;
        }
    }

    private volatile boolean connected;

    /**
     * The client id and endpoint are only checked for being non-empty and then dropped; the real
     * manager uses them as the MQTT client id and the host it connects to.
     */
    public AWSIotMqttManager(String clientId, String endpoint) {
        if (clientId == null || clientId.isEmpty()) {
            throw new IllegalArgumentException("client id is empty");
        }
        if (endpoint == null || endpoint.isEmpty()) {
            throw new IllegalArgumentException("endpoint is empty");
        }
    }

    /**
     * This setter and the three below it do nothing in this stub, while the real manager applies
     * them to reconnecting, resubscribing and queueing publishes made offline.
     */
    public void setAutoReconnect(boolean enabled) {
    }

    public void setMaxAutoReconnectAttempts(int attempts) {
    }

    public void setAutoResubscribe(boolean enabled) {
    }

    public void setOfflinePublishQueueEnabled(boolean enabled) {
    }

    /** Reports Connecting, then Connected, or ConnectionLost when no credentials can be had. */
    public void connect(AWSCredentialsProvider credentialsProvider, AWSIotMqttClientStatusCallback statusCallback) {
        DELIVERY.execute(() -> {
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connecting, null);
            try {
                if (credentialsProvider == null || credentialsProvider.getCredentials() == null) {
                    throw new IllegalStateException("no credentials");
                }
            } catch (Exception e) {
                connected = false;
                statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.ConnectionLost, e);
                return;
            }
            connected = true;
            statusCallback.onStatusChanged(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected, null);
        });
    }

    public boolean disconnect() {
        connected = false;
        for (List<Subscription> subscriptions : TOPICS.values()) {
            subscriptions.removeIf(s -> s.owner == this);
        }
        return true;
    }

    public void subscribeToTopic(String topic, AWSIotMqttQos qos, AWSIotMqttNewMessageCallback callback) {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        TOPICS.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(new Subscription(this, callback));
    }

    /**
     * The QoS argument is ignored here, while the real manager publishes at the QoS given.
     */
    public void publishString(String str, String topic, AWSIotMqttQos qos,
                              AWSIotMqttMessageDeliveryCallback callback, Object userData) {
        DELIVERY.execute(() -> {
            if (!connected) {
                if (callback != null) {
                    callback.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Fail, userData);
                }
                return;
            }
            if (callback != null) {
                callback.statusChanged(AWSIotMqttMessageDeliveryCallback.MessageDeliveryStatus.Success, userData);
            }
            deliver(topic, str.getBytes(StandardCharsets.UTF_8));
            route(str, topic);
        });
    }

    /** What the cloud and the controller do with a message on these topics. */
    private static void route(String message, String topic) {
        if (topic.endsWith(COMMAND_SUFFIX)) {
            String cid = topic.substring(0, topic.length() - COMMAND_SUFFIX.length());
            ControllerStandIn controller = ControllerStandIn.forClientId(cid);
            if (controller == null || !controller.isCloudConnected()) {
                return;
            }
            JsonObject request = JsonParser.parseString(message).getAsJsonObject();
            JsonElement payload = request.get("payload");
            JsonObject answer = payload != null && payload.isJsonObject()
                ? controller.handle(request.get("uri").getAsString(), payload.getAsJsonObject()) : null;
            JsonObject response = new JsonObject();
            response.add("requestID", request.get("requestID"));
            response.add("payload", answer == null ? JsonNull.INSTANCE : answer);
            deliver(topic + "/response", response.toString().getBytes(StandardCharsets.UTF_8));
        } else if (topic.startsWith(SHADOW_PREFIX) && topic.endsWith(SHADOW_GET_SUFFIX)) {
            String cid = topic.substring(SHADOW_PREFIX.length(), topic.length() - SHADOW_GET_SUFFIX.length());
            ControllerStandIn controller = ControllerStandIn.forClientId(cid);
            if (controller == null) {
                return;
            }
            JsonObject reported = new JsonObject();
            JsonObject device = controller.device();
            synchronized (controller) {
                reported.add("staMac", device.get("staMac"));
                reported.add("iotmVer", device.get("iotmVer"));
                reported.add("scmVer", device.get("scmVer"));
            }
            reported.addProperty("connected", controller.isCloudConnected());
            reported.addProperty("ip_addr", controller.address());
            JsonObject state = new JsonObject();
            state.add("reported", reported);
            JsonObject shadow = new JsonObject();
            shadow.add("state", state);
            deliver(topic + "/accepted", shadow.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void deliver(String topic, byte[] data) {
        List<Subscription> subscriptions = TOPICS.get(topic);
        if (subscriptions == null) {
            return;
        }
        for (Subscription s : subscriptions) {
            if (s.owner.connected) {
                s.callback.onMessageArrived(topic, data);
            }
        }
    }
}
