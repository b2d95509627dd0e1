/*
 * Keeps the app's signed-in user: a StrutUser profile stored in preferences as Base64-encoded
 * JSON, and a flag saying whether the AWS Mobile Client currently holds usable credentials. Email
 * sign-in goes through signInAws and then updateAWSIdentifyId. Token sign-in goes through
 * federatedSignIn and then updateIdentifyId. Both paths end by storing the Cognito identity id,
 * building an IoT data client and posting the result to the main thread. A user-state listener,
 * registered once in the constructor, handles later state changes: it refreshes the profile and
 * reconnects MQTT, signs out and broadcasts, or uses the saved refresh token to sign in again.
 */
package com.zentetec.light.common.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.CookieManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.iotdata.AWSIotDataClient;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zentetec.light.common.BaseApplication;
import com.zentetec.light.common.data.source.StrutDataRepository;
import com.zentetec.light.common.utils.LogToCloudUtils;
import com.zentetec.light.common.utils.LogUtil;
import com.zentetec.light.common.utils.PrefLocalUtils;
import com.zentetec.light.common.utils.PrefUtils;

import io.reactivex.functions.Consumer;
import io.realm.Realm;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WacUserManager {

    private static final String TAG = "StrutUserManager";
    /**
     * checkUserInfo accepts either of these two provider keys, but federatedSignIn always signs in
     * with POOL_TOKEN_NEW, so POOL_TOKEN is only recognised and never used to sign in.
     */
    private static final String POOL_TOKEN = "cognito-idp.us-east-1.amazonaws.com/us-east-1_YOUR_POOL_ID";
    public static final String POOL_TOKEN_NEW = "cognito-idp.us-east-1.amazonaws.com/us-east-1_YOUR_NEW_POOL_ID";
    /**
     * Set on every AWSIotDataClient built here: in updateAWSIdentifyId, in updateIdentifyId and in
     * getIotDataClient.
     */
    private static final String CUSTOMER_SPECIFIC_ENDPOINT = "your-endpoint-id-ats.iot.us-east-1.amazonaws.com";
    public static final Regions COGNITO_REGION = Regions.US_EAST_1;
    /**
     * Replaced after each sign-in attempt and set to null by clear. getIotDataClient rebuilds it
     * when it is null.
     */
    public AWSIotDataClient iotDataClient;


    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private volatile static WacUserManager INSTANCE = null;
    /**
     * Set true by the SIGNED_IN listener when a token is present, by checkUserInfo when the
     * provider matches, and by the sign-in paths once an identity id is found. Sign-out and the
     * failure branches set it false.
     */
    private volatile boolean isProviderValid = false;
    /**
     * Bound to the main looper, so sendSuccess and sendError deliver results on the UI thread
     * whichever thread the AWS callback ran on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final StrutDataRepository mDataRepository = new StrutDataRepository();

    /**
     * Loaded once, when the singleton is built. refreshIdToken reads the preference again if this
     * is empty, and setRefreshToken overwrites it.
     */
    private String mRefreshToken = PrefUtils.readString("key_refresh_token");

    /**
     * singleton initialization
     */
    public static WacUserManager getInstance() {
        // The first check avoids locking once the instance exists. The second check inside the
        // lock stops two threads that both saw null from building two managers and registering two
        // listeners.
        if (null == INSTANCE) {
            synchronized (WacUserManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new WacUserManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * null means no user is known. The getters then return "" or null, and the setters do nothing.
     */
    private volatile StrutUser mStrutUser;

    private WacUserManager() {
        // Reverses saveUserInfo: the stored value is Base64-decoded and then parsed as JSON, so a
        // user saved in an earlier run is available before any AWS callback arrives.
        String userInfo = PrefUtils.readString("key_user_info");
        if(!TextUtils.isEmpty(userInfo)){
            userInfo = new String(Base64.decode(userInfo,Base64.DEFAULT));
            Gson gson = new Gson();
            mStrutUser = gson.fromJson(userInfo,StrutUser.class);
        }

        // The constructor runs once per process, so exactly one listener is registered. It runs on
        // whichever thread AWSMobileClient notifies listeners from.
        AWSMobileClient.getInstance().addUserStateListener(details -> {
            LogUtil.d(TAG, "onUserStateChanged: state ="+ details.getUserState().toString());
            switch (details.getUserState()) {
                case GUEST:
                    LogUtil.i(TAG, "user is in guest mode");
                    isProviderValid = false;
                    break;
                case SIGNED_OUT:
                    LogUtil.i(TAG, "user is signed out");
                    isProviderValid = false;
                    break;
                case SIGNED_IN:
                    if(details.getDetails() != null){

                        String token = details.getDetails().get("token");
                        if(token!= null && !TextUtils.isEmpty(token)){
                            String aa = "onUserStateChanged: token received";
                            LogToCloudUtils.INSTANCE.saveLogToFile(aa);
                            // Reads the claims from the token's JWT payload; see parseIdToken.
                            JSONObject parseToken = parseIdToken(token);
                            String username = parseToken.optString("given_name");
                            String Email = parseToken.optString("email");
                            String UserName = parseToken.optString("cognito:username");
                            // Unlike updateIdentifyId, this path reads given_name rather than
                            // name, and uses login type 0 only for a newly built user.
                            if(mStrutUser != null && UserName.equals(mStrutUser.getUserId())){
                                // Same user id: only the name and email are refreshed, so
                                // enableAP, loginType and the test flag are kept.
                                mStrutUser.setGivenName(username);
                                mStrutUser.setEmail(Email);
                            } else {
                                // No user, or a different user id: a new user with login type 0
                                // replaces the old one, and any enableAP flag is dropped.
                                mStrutUser = new StrutUser(UserName,username,Email,0);
                            }
                            mStrutUser.setIdentifyId(AWSMobileClient.getInstance().getIdentityId());
                            isProviderValid=true;
                            try {

                                boolean testUser = PrefLocalUtils.readBoolean(UserName);
                                PrefLocalUtils.writeBoolean(UserName,testUser);
                                // The cognito:groups claim marks a test user when any group equals
                                // "test", ignoring case. For example, ["Admin","TEST"] gives true
                                // and a missing claim gives false.
                                JSONArray group =  parseToken.optJSONArray("cognito:groups");
                                boolean isTestUser = false;
                                if(group != null){
                                    for(int i=0; i< group.length(); i++){
                                        String item = group.getString(i);
                                        if("test".equalsIgnoreCase(item)){
                                            mStrutUser.setTestUser(true);
                                            isTestUser= true;
                                            break;
                                        }
                                    }
                                }
                                // Sets the final value in every case, so a user who has left the
                                // test group goes back to false.
                                mStrutUser.setTestUser(isTestUser);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            saveUserInfo();
                        }
                        // Runs for every SIGNED_IN event that has details, even when no token came
                        // with it. The old connection is dropped before a new one is tried, and
                        // the result of the new connection is ignored.
                        StrutMqttManager.INSTANCE.disconnect();
                        StrutMqttManager.INSTANCE.mqttConnect(new StrutMqttManager.ConnectCallback() {
                            @Override
                            public void onResult(boolean success) {
                            }
                        });
                    }
                    break;
                case SIGNED_OUT_USER_POOLS_TOKENS_INVALID:
                    LogUtil.i(TAG, "need to login again");
                    isProviderValid = false;
                    // Both callers handle invalid pool tokens the same way: sign out, then
                    // broadcast AWS_TOKEN_INVALID through LocalBroadcastManager so that receivers
                    // can ask for a new login.
                    signOutAws();
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zentetec.light.action.AWS_TOKEN_INVALID"));
                    LogToCloudUtils.INSTANCE.saveLogToFile("onUserStateChanged: SIGNED_OUT_USER_POOLS_TOKENS_INVALID");
                    break;
                case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                    LogUtil.i(TAG, "user logged in via federation, but currently needs new tokens");
                    isProviderValid = false;
                    LogToCloudUtils.INSTANCE.saveLogToFile("onUserStateChanged: SIGNED_OUT_FEDERATED_TOKENS_INVALID");
                    // No callbacks are passed here, so the outcome of the refresh is only visible
                    // through the next state change this listener receives.
                    updateToken(null,null);

                    break;
                default:
                    isProviderValid = false;
                    LogUtil.e(TAG, "unsupported");
            }
        });
    }

    /**
     * Asks AWSMobileClient for its current state once, and reports the result through sendSuccess
     * or sendError. For example, SIGNED_IN with the POOL_TOKEN_NEW provider and a non-empty token
     * gives success with the identity id. SIGNED_IN with any other provider gives the error
     * "Provider is not support:" followed by the provider.
     */
    public void checkUserInfo(Consumer<String> onSuccess,Consumer<Throwable> onError){
        AWSMobileClient.getInstance().currentUserState(new Callback<UserStateDetails>() {
            @Override
            public void onResult(final UserStateDetails details) {

                String provider = details.getDetails() != null ? details.getDetails().get("provider") : null;
                String token = details.getDetails() != null ? details.getDetails().get("token") : null;

                String state = details.getUserState().toString();
                String awsDetail = new Gson().toJson(details);
                if (details.getUserState() == UserState.SIGNED_IN ) {
                    if (token != null && !TextUtils.isEmpty(token)) {
                        if(POOL_TOKEN.equals(provider) || POOL_TOKEN_NEW.equals(provider)){
                            isProviderValid = true;
                            sendSuccess(onSuccess, AWSMobileClient.getInstance().getIdentityId());

                        } else {
                            isProviderValid = false;
                            sendError(onError, new Throwable("Provider is not support:" + provider));
                        }
                    } else {
                        isProviderValid = false;
                        sendError(onError, new Throwable("AWS token is null."));
                    }
                } else if (details.getUserState() == UserState.SIGNED_OUT_USER_POOLS_TOKENS_INVALID) {
                    isProviderValid = false;
                    signOutAws();
                    LocalBroadcastManager.getInstance(BaseApplication.getContext()).sendBroadcast(new Intent("com.zentetec.light.action.AWS_TOKEN_INVALID"));
                    sendError(onError, new Throwable("Need to login again"));
                } else if(details.getUserState() == UserState.SIGNED_OUT_FEDERATED_TOKENS_INVALID){
                    // isProviderValid is left unchanged here. Success or failure arrives later
                    // through the refresh chain in updateToken.
                    updateToken(onSuccess,onError);
                } else {
                    isProviderValid = false;
                    sendError(onError, new Throwable("User have not singed in."));
                }
            }

            @Override
            public void onError(Exception e) {
                String str = ""+e.getMessage();
                isProviderValid = false;
                sendError(onError, e);
            }
        });
    }

    /**
     * Chains refreshIdToken, then federatedSignIn with the returned id_token, then
     * updateIdentifyId. If the response has no id_token, or the refresh fails, onError gets a
     * Throwable with a prefixed message. That call is made directly, on whichever thread runs this
     * lambda.
     */
    private synchronized void updateToken(Consumer<String> onSuccess,Consumer<Throwable> onError) {
        LogUtil.d(TAG,"Third token is invalid: ");
        refreshIdToken(result->{
           if(result.has("id_token")){
               federatedSignIn(result.get("id_token").getAsString(),onSuccess,onError);
           }else if(onError != null){
               onError.accept(new Throwable("updateToken: Refresh token error. Failed to refresh id token, No id token returned"));
           }
        },error->{
            if(onError != null){
                String tips = "updateToken: Refresh token error="+error.getMessage();
                onError.accept(new Throwable(tips));
            }
        });
    }

    /**
     * AWS登录 邮箱和密码登录
     * @param email
     * @param pwd
     * @param onSuccess
     * @param onError
     */
    public void signInAws(String email, String pwd, Consumer<String> onSuccess, Consumer<Throwable> onError){
        AWSMobileClient.getInstance().signIn(email, pwd, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult signInResult) {
                Objects.toString(signInResult.getSignInState());
                switch (signInResult.getSignInState()) {
                    // Only DONE completes sign-in. On SMS_MFA, NEW_PASSWORD_REQUIRED and other
                    // states, the error callback is invoked.
                    case DONE:
                        LogUtil.d(TAG,"Sign-in done.");
                        // Email sign-in only knows the email, so the new user has an empty id and
                        // name and login type 0. The SIGNED_IN listener can fill these in later
                        // from the token.
                        mStrutUser = new StrutUser("","",email,0);
                        updateAWSIdentifyId(onSuccess,onError);
                        break;
                    case SMS_MFA:
                        LogUtil.d(TAG,"Please confirm sign-in with SMS.");
                        sendError(onError, new Throwable("Sign-in not done: " + signInResult.getSignInState()));
                        break;
                    case NEW_PASSWORD_REQUIRED:
                        LogUtil.d(TAG,"Please confirm sign-in with new password.");
                        sendError(onError, new Throwable("Sign-in not done: " + signInResult.getSignInState()));
                        break;
                    default:
                        LogUtil.d(TAG,"Unsupported sign-in confirmation: " + signInResult.getSignInState());
                        sendError(onError, new Throwable("Sign-in not done: " + signInResult.getSignInState()));
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                String str = ""+e.getMessage();
                sendError(onError, e);
            }
        });

    }

    private void updateAWSIdentifyId(Consumer<String> onSuccess, Consumer<Throwable> onError) {

        // The IoT client is rebuilt even when no identity id was found.
        String fedId = AWSMobileClient.getInstance().getIdentityId();
        iotDataClient = new AWSIotDataClient(AWSMobileClient.getInstance());
        iotDataClient.setEndpoint(CUSTOMER_SPECIFIC_ENDPOINT);
        LogUtil.d(TAG,"updateAWSIdentifyId, IdentityId: "+ fedId);
        // When the identity id is empty, isProviderValid is left unchanged and the user is not
        // saved, unlike in updateIdentifyId.
        if (!TextUtils.isEmpty(fedId)) {
            isProviderValid = true;
            if(mStrutUser!= null){
                mStrutUser.setIdentifyId(fedId);
                saveUserInfo();
            }
            sendSuccess(onSuccess, fedId);
        } else {
            sendError(onError, new Throwable("identityId is null"));
        }
    }

    /**
     * FB登录/Google登录
     * @param token
     * @param onSuccess
     * @param onError
     */
    public synchronized void federatedSignIn(String token,Consumer<String> onSuccess,Consumer<Throwable> onError ){
        // Always uses the POOL_TOKEN_NEW provider key. On success, the same token is parsed again
        // to build the user.
        AWSMobileClient.getInstance()
                .federatedSignIn(POOL_TOKEN_NEW, token, new Callback<UserStateDetails>() {
                    @Override
                    public void onResult(final UserStateDetails userStateDetails) {

                        userStateDetails.getUserState().toString();
                        updateIdentifyId(token,onSuccess,onError);

                    }

                    @Override
                    public void onError(Exception e) {
                        Objects.toString(e);
                        sendError(onError, e);
                    }
                });
    }

    /**
     * 获取token中的用户信息
     * @param token
     * @param onSuccess
     * @param onError
     */
    public synchronized void updateIdentifyId(String token, Consumer<String> onSuccess, Consumer<Throwable> onError){


        // Builds a new user from the token's claims. Unlike the SIGNED_IN listener, this reads the
        // name claim rather than given_name.
        JSONObject parseToken = parseIdToken(token);
        LogUtil.d(TAG,"updateIdentifyId: parseToken="+parseToken);
        String UserName = parseToken.optString("cognito:username");
        String username = parseToken.optString("name");
        String Email = parseToken.optString("email");
        // "Facebook_123" gives 2, any other username gives 1. Email sign-in and a user newly built
        // by the SIGNED_IN listener use 0. The same user keeps its enableAP flag.
        int loginType = UserName.toLowerCase().contains("facebook") ? 2 : 1;
        // Must be computed before mStrutUser is replaced on the next line, because isEnableAP and
        // getUserId read the previous user.
        boolean enableAP = isEnableAP() && UserName.equals(getUserId());
        mStrutUser = new StrutUser(UserName,username,Email,loginType);
        mStrutUser.setEnableAP(enableAP);
        String identifyId = AWSMobileClient.getInstance().getIdentityId();
        iotDataClient = new AWSIotDataClient(AWSMobileClient.getInstance());
        iotDataClient.setEndpoint(CUSTOMER_SPECIFIC_ENDPOINT);
        LogUtil.d(TAG,"updateIdentifyId: identityId="+identifyId);


        // The user is saved in both branches. Only a non-empty identity id sets isProviderValid
        // and is stored on the user.
        if (!TextUtils.isEmpty(identifyId)) {
            isProviderValid = true;
            mStrutUser.setIdentifyId(identifyId);
            saveUserInfo();
            sendSuccess(onSuccess, identifyId);
        } else {
            saveUserInfo();
            sendError(onError, new Throwable("identityId is null"));
        }
    }

    /**
     * 发送成功的Result
     * @param onSuccess
     * @param resultString
     */
    private void sendSuccess(Consumer<String> onSuccess, String resultString){
        // A null callback is dropped. An exception thrown by the callback is printed rather than
        // thrown, so it does not reach the main looper.
        if(onSuccess != null) {
            mHandler.post(() -> {
                try {
                    onSuccess.accept(resultString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * 发送错误的Result
     * @param onError
     * @param error
     */
    private void sendError(Consumer<Throwable> onError, Throwable error){
        if(onError != null) {
            mHandler.post(() -> {
                try {
                    // Unwraps one level of cause. For example, an error wrapping an IOException
                    // delivers the IOException. The plain Throwables built in this class have no
                    // cause, so they arrive unchanged.
                    if (error.getCause() != null) {
                        onError.accept(error.getCause());
                    } else {
                        onError.accept(error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    public String getFedId(){
        // Gives "" when there is no user, whereas getUserId and getUsername give null.
        return (mStrutUser != null) ? mStrutUser.getIdentifyId() : "";
    }

    /**
     * Clears only the in-memory state; preferences are left to the caller.
     * Realm.getDefaultInstance needs a default configuration, which is why that configuration is
     * checked first.
     */
    public synchronized void clear(){
        mStrutUser = null;
        isProviderValid = false;
        iotDataClient = null;

        if(Realm.getDefaultConfiguration()!=null){
            Realm realm = Realm.getDefaultInstance();
            if(!realm.isClosed()){
                realm.close();
            }

        }
    }

    public void signOut() {
        // clear runs twice in this order, because signOutThird calls it again before removing
        // preferences. Cookies and the MQTT connection are cleared last.
        clear();
        signOutAws();
        signOutThird();
        PrefUtils.removeAll();
        clearWebCookie();
        StrutMqttManager.INSTANCE.disconnect();
    }

    private void clearWebCookie(){
        CookieManager cookieManager = CookieManager.getInstance();
        // Removes both session cookies and stored cookies from the shared WebView CookieManager.
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    public void signOutAws() {
        try {
            // Signs out only when AWSMobileClient reports a signed-in user. Any exception is
            // printed and not thrown.
            if (AWSMobileClient.getInstance().isSignedIn()){
                AWSMobileClient.getInstance().signOut();
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void signOutThird() {
        clear();
        PrefUtils.removeAll();
    }

    public AWSCredentialsProvider getCredentialsProvider() {
        // AWSMobileClient is itself an AWSCredentialsProvider, so callers get credentials for
        // whatever user is currently signed in.
        return AWSMobileClient.getInstance();
    }

    public String getEmail(){
        return  (mStrutUser != null) ? mStrutUser.getEmail() : "";
    }

    public String getUserId(){
        return  (mStrutUser != null) ? mStrutUser.getUserId() : null;
    }

    public void setEmail(String email){
        // Preferences are rewritten only when the value actually changes. setUserName and
        // setEnableAP follow the same rule.
        if(mStrutUser != null && !mStrutUser.getEmail().equals(email)){
            mStrutUser.setEmail(email);
            saveUserInfo();
        }
    }

    public boolean isTestUser(){
        if(mStrutUser != null){
            return mStrutUser.isTestUser();
        }
        return false;
    }


    public String getUsername(){
        return (mStrutUser != null) ? mStrutUser.getGivenName() : null;
    }
    public void setUserName( String username){
        if(mStrutUser != null && !mStrutUser.getGivenName().equals(username)){
            mStrutUser.setGivenName(username);
            saveUserInfo();
        }
    }

    /**
     * Saved as part of the user. updateIdentifyId keeps it only when the same user id signs in
     * again.
     */
    public boolean isEnableAP(){
        return mStrutUser != null && mStrutUser.isEnableAP();
    }

    public void setEnableAP(boolean enable){
        if(mStrutUser != null && mStrutUser.isEnableAP() != enable){
            mStrutUser.setEnableAP(enable);
            saveUserInfo();
        }
    }

    private synchronized void  saveUserInfo(){
        if (mStrutUser != null){
            Gson gson = new Gson();
            String str = gson.toJson(mStrutUser);
            // Gson JSON, then the platform-default bytes, then Base64 DEFAULT, stored under
            // key_user_info. The constructor reverses these steps.
            PrefUtils.writeString("key_user_info",Base64.encodeToString(str.getBytes(),Base64.DEFAULT));
        }
    }

    public synchronized void setRefreshToken(String token,String refreshToken,Consumer<String> onSuccess,Consumer<Throwable> onError){
        // The refresh token is saved both in memory and in preferences before signing in, so that
        // a later updateToken can get a new id token, including after a restart.
        mRefreshToken = refreshToken;
        PrefUtils.writeString("key_refresh_token",mRefreshToken);
        federatedSignIn(token,onSuccess,onError);
    }

    private synchronized void refreshIdToken(Consumer<JsonObject> onSuccess, Consumer<Throwable> onError){
        // An empty field falls back to the preference. If that is also empty, the error goes
        // through sendError, so it is posted to the main thread.
        if(mRefreshToken == null || TextUtils.isEmpty(mRefreshToken) ){
            mRefreshToken = PrefUtils.readString("key_refresh_token");
        }

        if(mRefreshToken == null || TextUtils.isEmpty(mRefreshToken) ){
            sendError(onError,new Throwable("Refresh token is null"));
        }else {
            // The repository exchanges the refresh token for new tokens. updateToken expects the
            // JSON result to contain an id_token field.
            mDataRepository.refreshThirdLoginToken(mRefreshToken,onSuccess,onError);
        }


    }

    public AWSIotDataClient getIotDataClient() {
        // Created lazily when there is no client. The endpoint is set again on every call.
        if(iotDataClient == null){
            iotDataClient = new AWSIotDataClient(AWSMobileClient.getInstance());
        }

        iotDataClient.setEndpoint(CUSTOMER_SPECIFIC_ENDPOINT);
        return iotDataClient;
    }

    public boolean isProviderValid(){
        return isProviderValid;
    }

    /**
     *
     * @param token String 的token
     * @return JsonObject对象
     */
    public JSONObject parseIdToken(String token){
        //Jwt的构成是Header.payload( base 64 encoded). signature(base64编码，不能解码)
        String [] list = token.split("\\.");
        // A JWT has the form header.payload.signature, so list[1] is the payload, decoded as
        // URL-safe Base64. For example, "aaa.bbb.ccc" decodes "bbb". Only the payload is read.
        String result = new String(Base64.decode(list[1],Base64.URL_SAFE));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns null when the decoded payload is not a JSON object.
        return jsonObject;
    }

    public void refreshAWSProviderWhenCloudError(Throwable e) {
        // Only errors whose message mentions the Lambda us-east-1 host or "Cognito Identity" start
        // a re-initialisation of AWSMobileClient. Other errors, and a null error, are ignored.
        if(e != null && e.getMessage()!= null && (e.getMessage().contains("lambda.us-east-1.amazonaws.com") || e.getMessage().contains("Cognito Identity") ) ){
            LogUtil.d(TAG,"start AWSMobile initialize refresh");
            LogToCloudUtils.INSTANCE.saveLogToFile("start AWSMobile initialize refresh");
            AWSMobileClient.getInstance().initialize(BaseApplication.getContext(), new Callback<UserStateDetails>() {
                @Override
                public void onResult(UserStateDetails result) {
                    LogUtil.d(TAG,"AWSMobile over, start checkUserInfo");
                    LogToCloudUtils.INSTANCE.saveLogToFile("AWSMobile over, start checkUserInfo");
                    // After initialize succeeds, checkUserInfo re-reads the user state so that
                    // isProviderValid matches it again. Errors from this check are ignored.
                    checkUserInfo(onSuccess->{
                        LogUtil.d(TAG,"AWSMobile over, checkUserInfo success");
                        LogToCloudUtils.INSTANCE.saveLogToFile("AWSMobile over, checkUserInfo success");
                    },onError->{
                    });

                }

                @Override
                public void onError(Exception e) {

                }
            });

        }

    }
}
