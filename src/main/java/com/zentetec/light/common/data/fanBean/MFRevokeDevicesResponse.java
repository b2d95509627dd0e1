/*
 * Response holding one message string, null after the no-argument constructor.
 */
package com.zentetec.light.common.data.fanBean;

public class MFRevokeDevicesResponse {
    public MFRevokeDevicesResponse(String message) {
        this.message = message;
    }

    public MFRevokeDevicesResponse() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    String message;
}
