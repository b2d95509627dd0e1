/*
 * Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory of
 * aws-android-sdk-lambda (not served by any registry). build(Class) returns a java.lang.reflect.Proxy
 * whose @LambdaFunction methods invoke the function of that name in the stand-in cloud
 * (standin.Cloud) with the caller's credentials, synchronously on the calling thread. Payload and
 * reply are JSON (Gson), or go through the given LambdaDataBinder.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import standin.Cloud;

public class LambdaInvokerFactory {

    private final AWSCredentialsProvider provider;
    /**
     * Here the region only shows in the proxy's toString text; the real factory sends each call to
     * the Lambda endpoint of this region.
     */
    private final Regions region;
    private final Gson gson = new Gson();

    LambdaInvokerFactory(AWSCredentialsProvider provider, Regions region) {
        this.provider = provider;
        this.region = region;
    }

    public static Builder builder() {
        return new Builder();
    }

    public <T> T build(Class<T> interfaceClass) {
        return build(interfaceClass, null);
    }

    public <T> T build(Class<T> interfaceClass, LambdaDataBinder binder) {
        Object proxy = Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                (self, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "equals":
                                return self == args[0];
                            case "hashCode":
                                return System.identityHashCode(self);
                            default:
                                return interfaceClass.getName() + " invoker in " + region.getName();
                        }
                    }
                    return invoke(method, args, binder);
                });
        return interfaceClass.cast(proxy);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object invoke(Method method, Object[] args, LambdaDataBinder binder) {
        LambdaFunction function = method.getAnnotation(LambdaFunction.class);
        if (function == null) {
            throw new UnsupportedOperationException("No LambdaFunction annotation for method " + method.getName());
        }
        if (args != null && args.length > 1) {
            throw new UnsupportedOperationException("LambdaFunctions take only one parameter: " + method.getName());
        }
        String name = function.functionName().isEmpty() ? method.getName() : function.functionName();
        Object arg = args == null || args.length == 0 ? null : args[0];
        byte[] payload = binder != null ? binder.serialize(arg) : gson.toJson(arg).getBytes(StandardCharsets.UTF_8);
        byte[] reply = Cloud.get().invoke(name, payload, provider.getCredentials());
        Class type = method.getReturnType();
        if (binder != null) {
            return binder.deserialize(reply, type == void.class ? Void.class : type);
        }
        if (type == void.class || type == Void.class) {
            return null;
        }
        return gson.fromJson(new String(reply, StandardCharsets.UTF_8), method.getGenericReturnType());
    }

    public static final class Builder {
        private Context context;
        private AWSCredentialsProvider provider;
        private Regions region = Regions.US_EAST_1;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder credentialsProvider(AWSCredentialsProvider provider) {
            this.provider = provider;
            return this;
        }

        public Builder region(Regions region) {
            this.region = region;
            return this;
        }

        /**
         * The context is checked but not kept; the real factory uses it to describe the calling
         * app in each Lambda invocation.
         */
        public LambdaInvokerFactory build() {
            if (context == null) {
                throw new IllegalArgumentException("Context cannot be null");
            }
            if (provider == null) {
                throw new IllegalArgumentException("Credentials provider cannot be null");
            }
            return new LambdaInvokerFactory(provider, region);
        }
    }
}
