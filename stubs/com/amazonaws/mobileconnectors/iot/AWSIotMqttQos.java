/* Stand-in for the AWS IoT SDK's MQTT quality-of-service levels (see AWSIotMqttManager here). */
package com.amazonaws.mobileconnectors.iot;

public enum AWSIotMqttQos {
    QOS0,
    QOS1
}
