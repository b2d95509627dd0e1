/* Stand-in for com.amazonaws.services.iotdata.model.GetThingShadowRequest of aws-android-sdk-iot. */
package com.amazonaws.services.iotdata.model;

public class GetThingShadowRequest {
    private String thingName;

    public String getThingName() {
        return thingName;
    }

    public void setThingName(String thingName) {
        this.thingName = thingName;
    }

    public GetThingShadowRequest withThingName(String thingName) {
        this.thingName = thingName;
        return this;
    }
}
