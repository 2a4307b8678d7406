package com.galnotra.sdk.base.model;

import com.galnotra.sdk.common.util.ParamsUtils;

/**
 * A logged-in player together with the platform (Lilith) account bound to it: its id and token,
 * which the VIP centre takes as vip_id and sdk_token.
 */
public class UserDetail {
    private final User user;

    public UserDetail(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    /**
     * The Lilith id, or 0 when the player has none.
     */
    public long getPlatformID() {
        return ParamsUtils.safeParseLong(user.getUserInfo().getLilithId(), 0L);
    }

    /**
     * The Lilith token, or "" when the player has none.
     */
    public String getPlatformToken() {
        String token = user.getUserInfo().getLilithToken();
        return token == null ? "" : token;
    }
}
