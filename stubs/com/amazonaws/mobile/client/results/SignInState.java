/* Stand-in for com.amazonaws.mobile.client.results.SignInState of aws-android-sdk-mobile-client (the states the app tells apart). */
package com.amazonaws.mobile.client.results;

public enum SignInState {
    SMS_MFA,
    NEW_PASSWORD_REQUIRED,
    DONE
}
