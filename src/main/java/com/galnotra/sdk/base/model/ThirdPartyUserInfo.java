/*
 * Holds a third-party user's id, token, name, gender, email and avatar address in a mutable bean
 * whose fields are filled one by one through setters and read back through getters. It implements
 * Serializable, so a whole instance can be written out and read back.
 */
package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * A third party's user as the game sees it: id, token, name, gender (0 unknown, 1 female,
 * 2 male), email and avatar.
 */
public class ThirdPartyUserInfo implements Serializable {
    /**
     * A fixed serial version stops Java serialization from deriving one from the class shape, so a
     * changed member list does not by itself reject streams written earlier.
     */
    private static final long serialVersionUID = 1L;

    private String openId;
    private String accessToken;
    private String name;
    private int gender;
    private String email;
    private String avatarUrl;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
