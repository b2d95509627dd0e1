/*
 * Holds a single integer status code for a user authentication response, read and written through
 * its getter and setter.
 */
package com.zentetec.light.common.lamdaFunction.bean;

public class StrutUserAuthResponse {
    int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
