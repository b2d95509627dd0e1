/* Stand-in for com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility of aws-android-sdk-s3: upload copies the file through the AmazonS3Client stand-in at once, on the calling thread. */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class TransferUtility {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final AmazonS3Client s3;

    TransferUtility(AmazonS3Client s3) {
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public TransferObserver upload(String bucket, String key, File file) {
        int id = IDS.incrementAndGet();
        try {
            s3.putObject(bucket, key, file);
        } catch (Exception e) {
            return new TransferObserver(id, file.length(), e);
        }
        return new TransferObserver(id, file.length(), null);
    }

    public static class Builder {
        private Context context;
        private AmazonS3Client s3;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Ignores the configuration; the real builder reads the default bucket and region for
         * transfers from it.
         */
        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        public TransferUtility build() {
            if (context == null || s3 == null) {
                throw new IllegalArgumentException("Context and AmazonS3Client are required");
            }
            return new TransferUtility(s3);
        }
    }
}
