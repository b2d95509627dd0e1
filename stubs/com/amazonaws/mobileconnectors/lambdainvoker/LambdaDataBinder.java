/* Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaDataBinder of aws-android-sdk-lambda (not served by any registry): turns the argument into the payload and the reply into the return value. */
package com.amazonaws.mobileconnectors.lambdainvoker;

public interface LambdaDataBinder {
    <T> T deserialize(byte[] content, Class<T> clazz);

    byte[] serialize(Object object);
}
