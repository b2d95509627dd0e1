/* Stand-in for com.amazonaws.mobile.client.results.ForgotPasswordResult of aws-android-sdk-mobile-client. */
package com.amazonaws.mobile.client.results;

/**
 * Unlike the SDK's, holds no code-delivery details.
 */
public class ForgotPasswordResult {
    private final ForgotPasswordState state;

    public ForgotPasswordResult(ForgotPasswordState state) {
        this.state = state;
    }

    public ForgotPasswordState getState() {
        return state;
    }
}
