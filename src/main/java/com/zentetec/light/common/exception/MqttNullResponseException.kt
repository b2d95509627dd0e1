package com.zentetec.light.common.exception

/**
 * Raised when a cloud (MQTT) request gets no reply: the publish failed, the response timed out,
 * or its payload was not a JSON object.
 */
class MqttNullResponseException(message: String) : Exception(message)
