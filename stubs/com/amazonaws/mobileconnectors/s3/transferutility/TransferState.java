/* Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferState of aws-android-sdk-s3 (the states the stand-in goes through). */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    COMPLETED,
    FAILED
}
