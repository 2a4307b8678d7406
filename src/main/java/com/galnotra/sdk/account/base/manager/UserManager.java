package com.galnotra.sdk.account.base.manager;

import com.galnotra.sdk.base.model.User;

/**
 * The player who is logged in now.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private volatile User currentUser;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }
}
