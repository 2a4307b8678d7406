/*
 * Pairs a friend's id and name, both fixed at construction and only read afterwards, with no
 * checks on either value.
 */
package com.galnotra.sdk.base.model;

/**
 * A friend on a third-party platform.
 */
public class ThirdSocialUserInfo {
    private final String id;
    private final String name;

    public ThirdSocialUserInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
