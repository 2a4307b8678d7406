package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.Objects;

/**
 * A user saved on the device for auto login: who, how they logged in, and the token to log in
 * again with. Two saved users are the same when their uids are.
 */
public class AutoLoginUser {
    private long appUid;
    private String appToken;
    private LoginType loginType;
    private String name;
    /** When the user last logged in on this device, in seconds. */
    private long lastLoginTime;

    public AutoLoginUser() {
    }

    public AutoLoginUser(long appUid, String appToken, LoginType loginType, String name) {
        this.appUid = appUid;
        this.appToken = appToken;
        this.loginType = loginType;
        this.name = name;
    }

    public static AutoLoginUser from(User user) {
        AutoLoginUser autoLoginUser = new AutoLoginUser(user.getAppUid(), user.getAppToken(), user.getLoginType(), user.getName());
        autoLoginUser.lastLoginTime = System.currentTimeMillis() / 1000;
        return autoLoginUser;
    }

    /**
     * The user to log in again with, with the way they logged in bound.
     */
    public User toUser() {
        User user = new User();
        user.setAppUid(appUid);
        user.setAppToken(appToken);
        user.setLoginType(loginType == null ? LoginType.TYPE_NONE : loginType);
        user.setName(name);
        user.setLastLoginTime(lastLoginTime);
        if (loginType != LoginType.TYPE_QUICK_LOGIN) {
            user.getUserInfo().addBoundLoginType(loginType);
        }
        return user;
    }

    public long getAppUid() {
        return appUid;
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

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public boolean isEmpty() {
        return appUid <= 0 || appToken == null || appToken.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AutoLoginUser && ((AutoLoginUser) o).appUid == appUid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(appUid);
    }
}
