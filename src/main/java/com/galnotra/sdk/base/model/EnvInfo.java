package com.galnotra.sdk.base.model;

import java.io.Serializable;

/**
 * The game's environment ids of the SDK's other services (IM, forum), as the game passes them.
 */
public class EnvInfo implements Serializable {
    private String imEnvId;
    private String forumEnvId;

    public String getImEnvId() {
        return imEnvId;
    }

    public void setImEnvId(String imEnvId) {
        this.imEnvId = imEnvId;
    }

    public String getForumEnvId() {
        return forumEnvId;
    }

    public void setForumEnvId(String forumEnvId) {
        this.forumEnvId = forumEnvId;
    }
}
