/* Stand-in for com.amazonaws.services.iotdata.AWSIotDataClient of aws-android-sdk-iot: thing shadows kept by the stand-in cloud (standin.Cloud), for a signed-in caller. */
package com.amazonaws.services.iotdata;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.services.iotdata.model.GetThingShadowRequest;
import com.amazonaws.services.iotdata.model.GetThingShadowResult;
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest;
import com.amazonaws.services.iotdata.model.UpdateThingShadowResult;

import java.nio.ByteBuffer;

import standin.Cloud;

public class AWSIotDataClient {
    private final AWSCredentialsProvider credentialsProvider;

    public AWSIotDataClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Ignored here, unlike the real client, which sends its requests to this endpoint.
     */
    public void setEndpoint(String endpoint) {
    }

    public GetThingShadowResult getThingShadow(GetThingShadowRequest request) {
        // Fetched and dropped; the real client signs requests with them.
        credentialsProvider.getCredentials();
        GetThingShadowResult result = new GetThingShadowResult();
        result.setPayload(ByteBuffer.wrap(Cloud.get().getThingShadow(request.getThingName())));
        return result;
    }

    public UpdateThingShadowResult updateThingShadow(UpdateThingShadowRequest request) {
        credentialsProvider.getCredentials();
        ByteBuffer payload = request.getPayload().duplicate();
        byte[] bytes = new byte[payload.remaining()];
        payload.get(bytes);
        UpdateThingShadowResult result = new UpdateThingShadowResult();
        result.setPayload(ByteBuffer.wrap(Cloud.get().updateThingShadow(request.getThingName(), bytes)));
        return result;
    }
}
