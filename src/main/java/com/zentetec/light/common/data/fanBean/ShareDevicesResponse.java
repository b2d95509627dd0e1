/*
 * Response holding one code string, null when built empty.
 */
package com.zentetec.light.common.data.fanBean;

public class ShareDevicesResponse {


    public ShareDevicesResponse(String code) {
        this.code = code;
    }

    public ShareDevicesResponse() {
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    String code;

}
