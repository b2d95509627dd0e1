/* Stand-in for com.nestia.biometriclib.BiometricPromptManager (a biometric prompt library, not served by any registry): this host has no fingerprint hardware, so it reports none and authenticate ends in onError. */
package com.nestia.biometriclib;

import android.app.Activity;

public class BiometricPromptManager {

    public interface OnBiometricIdentifyCallback {
        void onSucceeded();

        void onFailed();

        void onError(int code, String reason);

        void onCancel();
    }

    public static BiometricPromptManager from(Activity activity) {
        return new BiometricPromptManager();
    }

    public boolean isHardwareDetected() {
        return false;
    }

    public boolean hasEnrolledFingerprints() {
        return false;
    }

    public boolean isKeyguardSecure() {
        return false;
    }

    public void authenticate(OnBiometricIdentifyCallback callback) {
        callback.onError(12, "Biometric hardware not available");
    }
}
