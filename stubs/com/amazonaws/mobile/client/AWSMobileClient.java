/*
 * Stand-in for com.amazonaws.mobile.client.AWSMobileClient of aws-android-sdk-mobile-client: the
 * members the app calls, against the stand-in cloud (standin.Cloud) instead of Cognito. The session
 * (id token, provider, identity id) is kept in the app's SharedPreferences, so a kept session is
 * restored by initialize at launch. Callbacks and listeners run on the caller's thread.
 */
package com.amazonaws.mobile.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignInState;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.config.AWSConfiguration;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.Cloud;

public final class AWSMobileClient implements AWSCredentialsProvider {

    private static final String PREFS = "com.amazonaws.mobile.client.standin";
    private static AWSMobileClient instance;

    private final List<UserStateListener> listeners = new CopyOnWriteArrayList<>();
    private SharedPreferences prefs;
    private String userPoolProvider = "cognito-idp." + Cloud.REGION + ".amazonaws.com/" + Cloud.USER_POOL_ID;
    private String token;
    private String provider;
    private String identityId;
    private boolean federated;
    private String resetUsername;

    public static synchronized AWSMobileClient getInstance() {
        if (instance == null) {
            instance = new AWSMobileClient();
        }
        return instance;
    }

    /** Reads the user pool from res/raw/awsconfiguration.json and restores a kept session. */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        UserStateDetails details;
        try {
            synchronized (this) {
                JSONObject pool = new AWSConfiguration(context).optJsonObject("CognitoUserPool");
                userPoolProvider = "cognito-idp." + pool.getString("Region") + ".amazonaws.com/" + pool.getString("PoolId");
                prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                if (token == null) {
                    token = prefs.getString("token", null);
                    provider = prefs.getString("provider", null);
                    identityId = prefs.getString("identityId", null);
                    federated = prefs.getBoolean("federated", false);
                }
            }
            details = state();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(details);
    }

    public void addUserStateListener(UserStateListener listener) {
        listeners.add(listener);
    }

    public void currentUserState(Callback<UserStateDetails> callback) {
        UserStateDetails details;
        try {
            details = state();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(details);
    }

    public void signUp(String username, String password, Map<String, String> userAttributes,
                       Map<String, String> validationData, Callback<SignUpResult> callback) {
        try {
            Map<String, String> attributes = userAttributes == null ? new HashMap<>() : userAttributes;
            Cloud.get().signUp(attributes.containsKey("email") ? attributes.get("email") : username, password, attributes);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // The sign-up is always reported as confirmed here, whereas the real client passes on
        // whether Cognito has confirmed the user.
        callback.onResult(new SignUpResult(true));
    }

    public void signIn(String username, String password, Map<String, String> validationData,
                       Callback<SignInResult> callback) {
        try {
            String idToken = Cloud.get().signIn(username, password);
            synchronized (this) {
                setSession(idToken, userPoolProvider, false);
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // Sign-in always ends in DONE here, while the real client can stop at a challenge such as
        // NEW_PASSWORD_REQUIRED or SMS_MFA.
        callback.onResult(new SignInResult(SignInState.DONE));
        notifyListeners();
    }

    /** Signs in with a token of another provider (here the hosted page's pool). */
    public void federatedSignIn(String providerName, String token, Callback<UserStateDetails> callback) {
        UserStateDetails details;
        try {
            Cloud.get().identityId(providerName, token);
            synchronized (this) {
                setSession(token, providerName, true);
            }
            details = state();
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(details);
        notifyListeners();
    }

    public void forgotPassword(String username, Callback<ForgotPasswordResult> callback) {
        try {
            Cloud.get().forgotPassword(username);
            synchronized (this) {
                resetUsername = username;
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE));
    }

    public void confirmForgotPassword(String password, String forgotPasswordCode, Callback<ForgotPasswordResult> callback) {
        try {
            String username;
            synchronized (this) {
                username = resetUsername;
            }
            if (username == null) {
                throw new IllegalStateException("forgotPassword must be called first");
            }
            Cloud.get().confirmForgotPassword(username, forgotPasswordCode, password);
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        callback.onResult(new ForgotPasswordResult(ForgotPasswordState.DONE));
    }

    public synchronized String getIdentityId() {
        return token == null ? null : identityId;
    }

    public synchronized boolean isSignedIn() {
        return token != null;
    }

    public void signOut() {
        synchronized (this) {
            setSession(null, null, false);
        }
        notifyListeners();
    }

    /**
     * Credentials of the signed-in identity; a user pool token past its expiry is refreshed first.
     * A sign-in that can no longer be refreshed tells the listeners its tokens are invalid.
     */
    @Override
    public AWSCredentials getCredentials() {
        String t;
        String p;
        RuntimeException refreshError = null;
        synchronized (this) {
            if (token == null) {
                throw new AmazonClientException("Cognito Identity not signed in: unauthenticated access is not supported");
            }
            if (!federated && expired(token)) {
                try {
                    setSession(Cloud.get().refreshIdToken(token), provider, false);
                } catch (RuntimeException e) {
                    refreshError = e;
                }
            }
            t = token;
            p = provider;
        }
        if (refreshError != null) {
            UserStateDetails details = new UserStateDetails(UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID, new HashMap<>());
            for (UserStateListener listener : listeners) {
                listener.onUserStateChanged(details);
            }
            throw refreshError;
        }
        return Cloud.get().credentials(p, t);
    }

    @Override
    public void refresh() {
        // Credentials are fetched anew on every getCredentials.
    }

    private UserStateDetails state() {
        Map<String, String> details = new HashMap<>();
        synchronized (this) {
            if (token == null) {
                return new UserStateDetails(UserState.SIGNED_OUT, details);
            }
            if (expired(token)) {
                if (federated) {
                    details.put("provider", provider);
                    details.put("token", token);
                    return new UserStateDetails(UserState.SIGNED_OUT_FEDERATED_TOKENS_INVALID, details);
                }
                try {
                    setSession(Cloud.get().refreshIdToken(token), provider, false);
                } catch (RuntimeException e) {
                    return new UserStateDetails(UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID, details);
                }
            }
            details.put("provider", provider);
            details.put("token", token);
        }
        return new UserStateDetails(UserState.SIGNED_IN, details);
    }

    private void setSession(String newToken, String newProvider, boolean isFederated) {
        token = newToken;
        provider = newProvider;
        federated = isFederated;
        identityId = newToken == null ? null : Cloud.get().identityId(newProvider, newToken);
        if (prefs != null) {
            prefs.edit().putString("token", token).putString("provider", provider)
                    .putString("identityId", identityId).putBoolean("federated", federated).apply();
        }
    }

    private static boolean expired(String idToken) {
        return Cloud.payload(idToken).get("exp").getAsLong() * 1000 < Cloud.get().now();
    }

    private void notifyListeners() {
        UserStateDetails details = state();
        for (UserStateListener listener : listeners) {
            listener.onUserStateChanged(details);
        }
    }
}
