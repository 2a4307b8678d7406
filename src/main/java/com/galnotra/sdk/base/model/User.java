/*
 * Holds the state of one logged-in player: the server's uid and token, the login type, flags and
 * limits, and a UserInfo created with the object and never replaced. Fields change through
 * setters, and isGuest is derived from the login type rather than stored. The class is
 * Serializable, so the nested UserInfo must be serializable too for a User to be written out.
 */
package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;

/**
 * A logged-in player: the uid and token the server issued, how they logged in, and their info.
 */
public class User implements Serializable {
    private long appUid;
    private String appToken;
    /**
     * Starts as TYPE_NONE, so a User made by the no-argument constructor has a login type rather
     * than null; the three-argument constructor can still set null.
     */
    private LoginType loginType = LoginType.TYPE_NONE;
    private String name;
    private boolean tokenInvalid;
    private boolean safe;
    private int limitDeviceCount;
    /** When this user last logged in, in seconds. */
    private long lastLoginTime;
    /**
     * Public and final, so callers reach the same instance either directly or through getUserInfo.
     */
    public final UserInfo userInfo = new UserInfo();

    public User() {
    }

    public User(long appUid, String appToken, LoginType loginType) {
        this.appUid = appUid;
        this.appToken = appToken;
        this.loginType = loginType;
    }

    public long getAppUid() {
        return appUid;
    }

    public void setAppUid(long appUid) {
        this.appUid = appUid;
    }

    public String getAppToken() {
        return appToken;
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public void setLoginType(LoginType loginType) {
        this.loginType = loginType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only TYPE_QUICK_LOGIN counts as a guest; any other type, TYPE_NONE included, gives false.
     */
    public boolean isGuest() {
        return loginType == LoginType.TYPE_QUICK_LOGIN;
    }

    public boolean isTokenInvalid() {
        return tokenInvalid;
    }

    public void setTokenInvalid(boolean tokenInvalid) {
        this.tokenInvalid = tokenInvalid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isSafe() {
        return safe;
    }

    public void setSafe(boolean safe) {
        this.safe = safe;
    }

    public int getLimitDeviceCount() {
        return limitDeviceCount;
    }

    public void setLimitDeviceCount(int limitDeviceCount) {
        this.limitDeviceCount = limitDeviceCount;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}
