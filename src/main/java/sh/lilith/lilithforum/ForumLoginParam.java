package sh.lilith.lilithforum;

/**
 * The player the forum shows: account uid and token, the game's user info (JSON), role id, when
 * the login expires (seconds since 1970), server id, and whether the game is published abroad.
 */
public class ForumLoginParam {
    public final String uid;
    public final String token;
    public final String userInfo;
    public final String roleId;
    public final long expiredTime;
    public final String serverId;
    public final boolean isForeign;

    public ForumLoginParam(String uid, String token, String userInfo, String roleId, long expiredTime,
                           String serverId, boolean isForeign) {
        this.uid = uid;
        this.token = token;
        this.userInfo = userInfo;
        this.roleId = roleId;
        this.expiredTime = expiredTime;
        this.serverId = serverId;
        this.isForeign = isForeign;
    }

    boolean isExpired() {
        return expiredTime > 0 && expiredTime * 1000L < System.currentTimeMillis();
    }
}
