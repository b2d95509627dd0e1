/* Stand-in for com.amazonaws.mobile.client.results.SignInResult of aws-android-sdk-mobile-client. */
package com.amazonaws.mobile.client.results;

/**
 * Unlike the SDK's, lacks delivery details and attributes.
 */
public class SignInResult {
    private final SignInState signInState;

    public SignInResult(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }
}
