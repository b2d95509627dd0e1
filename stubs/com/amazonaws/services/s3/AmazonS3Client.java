/* Stand-in for com.amazonaws.services.s3.AmazonS3Client of aws-android-sdk-s3: stores objects in the stand-in cloud's bucket folder (standin.Cloud.s3Folder()). */
package com.amazonaws.services.s3;

import com.amazonaws.auth.AWSCredentialsProvider;

import java.io.File;

import standin.Cloud;

public class AmazonS3Client {
    private final AWSCredentialsProvider credentialsProvider;

    public AmazonS3Client(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    public void putObject(String bucketName, String key, File file) {
        Cloud.get().putObject(bucketName, key, file, credentialsProvider.getCredentials());
    }
}
