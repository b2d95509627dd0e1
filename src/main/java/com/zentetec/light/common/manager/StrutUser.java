package com.zentetec.light.common.manager;

/**
 * The signed-in user as WacUserManager keeps it: built from the id token's claims, stored in prefs
 * as Gson JSON and read back at start.
 */
public class StrutUser {

    /**
     * cognito:username, the id the local data is kept under.
     */
    private String userId;

    private String givenName;

    private String email;

    /**
     * 0 email and password, 1 Google, 2 Facebook.
     */
    private int loginType;

    private String identifyId;

    private boolean testUser;

    private boolean enableAP;

    public StrutUser(String userId, String givenName, String email, int loginType) {
        this.userId = userId;
        this.givenName = givenName;
        this.email = email;
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getIdentifyId() {
        return identifyId;
    }

    public void setIdentifyId(String identifyId) {
        this.identifyId = identifyId;
    }

    public boolean isTestUser() {
        return testUser;
    }

    public void setTestUser(boolean testUser) {
        this.testUser = testUser;
    }

    public boolean isEnableAP() {
        return enableAP;
    }

    public void setEnableAP(boolean enableAP) {
        this.enableAP = enableAP;
    }
}
