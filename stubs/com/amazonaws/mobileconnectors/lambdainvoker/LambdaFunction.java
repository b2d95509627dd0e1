/* Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction of aws-android-sdk-lambda (not served by any registry): marks a method as a Lambda function, named functionName or else the method name. */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
    String functionName() default "";
}
