/* Stand-in for com.amazonaws.mobile.client.results.SignUpResult of aws-android-sdk-mobile-client (the app only logs it). */
package com.amazonaws.mobile.client.results;

public class SignUpResult {
    private final boolean confirmationState;

    public SignUpResult(boolean confirmationState) {
        this.confirmationState = confirmationState;
    }

    @Override
    public String toString() {
        return "SignUpResult{confirmationState=" + confirmationState + "}";
    }
}
