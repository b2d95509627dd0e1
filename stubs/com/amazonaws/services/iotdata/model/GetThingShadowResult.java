/* Stand-in for com.amazonaws.services.iotdata.model.GetThingShadowResult of aws-android-sdk-iot. */
package com.amazonaws.services.iotdata.model;

import java.nio.ByteBuffer;

public class GetThingShadowResult {
    private ByteBuffer payload;

    public ByteBuffer getPayload() {
        return payload;
    }

    public void setPayload(ByteBuffer payload) {
        this.payload = payload;
    }
}
