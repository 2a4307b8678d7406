package com.galnotra.sdk.common.constant

/**
 * 发送验证码不同的业务场景
 *
 * 这里统一标识不同场景传递不同的参数发送验证码
 *
 * @see scene 验证码业务场景值
 *
 */
enum class SendCodeScene(val scene: String) {
    /**
     * 游戏授权验证
     */
    GAME_AUTH("game_authentication"),

    /**
     * 设置主设备
     */
    MAIN_DEVICE("set_main_device"),

    /**
     * 登录
     */
    LOGIN("login"),

    /**
     * 绑定
     */
    BIND("bind"),

    /**
     * 重置密码
     */
    RESET_PWD("reset_password"),

    /**
     * 重置 Token
     */
    RESET_TOKEN("reset_token"),

    /**
     * VIP权益授权验证
     */
    VIP_AUTH("vip_auth")
}
