package com.galnotra.sdk.common.constant;

/**
 * A way to log in: the server's login type and, where one type has several kinds, its sub type.
 */
public enum LoginType {
    TYPE_NONE(-1, -1),
    TYPE_AUTO_LOGIN(0, -1),
    TYPE_EMAIL_LOGIN(1, 0),
    TYPE_LILITH_LOGIN(1, 1),
    TYPE_QUICK_LOGIN(2, -1),
    TYPE_MOBILE_LOGIN(3, -1),
    TYPE_QQ_LOGIN(4, -1),
    TYPE_WECHAT_LOGIN(5, -1),
    TYPE_WEIBO_LOGIN(6, -1),
    TYPE_GOOGLE_LOGIN(7, -1),
    TYPE_FACEBOOK_LOGIN(8, -1),
    TYPE_STEAM_LOGIN(9, -1),
    TYPE_TWITTER_LOGIN(10, -1),
    TYPE_TIKTOK_LOGIN(11, -1),
    TYPE_LINE_LOGIN(12, -1),
    TYPE_DOUYIN_LOGIN(13, -1),
    TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN(14, -1),
    TYPE_INSTAGRAM_LOGIN(15, -1),
    TYPE_DISCORD_LOGIN(16, -1);

    private final int loginType;
    private final int subLoginType;

    LoginType(int loginType, int subLoginType) {
        this.loginType = loginType;
        this.subLoginType = subLoginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public int getSubLoginType() {
        return subLoginType;
    }

    /**
     * The kind of auth within the type, as the server takes it ("auth_type"); -1 for none.
     */
    public int getAuthType() {
        return subLoginType;
    }

    /**
     * The type with this login type and sub type, or TYPE_NONE.
     */
    public static LoginType parseValue(int loginType, int subLoginType) {
        for (LoginType type : values()) {
            if (type.loginType == loginType && type.subLoginType == subLoginType) {
                return type;
            }
        }
        return TYPE_NONE;
    }
}
