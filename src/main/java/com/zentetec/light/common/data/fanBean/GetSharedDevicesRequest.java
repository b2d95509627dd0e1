/*
 * Request body carrying one sender value; getEmail and setEmail read and write that sender field.
 */
package com.zentetec.light.common.data.fanBean;

public class GetSharedDevicesRequest {
    String sender;

    public GetSharedDevicesRequest() {
    }

    public GetSharedDevicesRequest(String sender) {
        this.sender = sender;
    }

    public String getEmail() {
        return sender;
    }

    public void setEmail(String sendingUserEmail) {
        this.sender = sendingUserEmail;
    }
}
