package com.galnotra.sdk.common.constant;

/**
 * A way to pay, by the server's pay type code.
 */
public enum PayType {
    TYPE_NONE(0),
    TYPE_GOOGLE(1),
    TYPE_MY_CARD(2),
    TYPE_ALI(3),
    TYPE_WECHAT(4),
    TYPE_VIRTUAL(5),
    TYPE_DOUYIN(6),
    TYPE_PAYSSION(7),
    TYPE_UNION(8),
    TYPE_PAYPAL(9),
    TYPE_HUAWEI_ABROAD(10),
    TYPE_ALI_ACL(101),
    TYPE_ALI_SIGN_CONTRACT(102),
    TYPE_ALI_SCAN(1001),
    TYPE_WECHAT_SCAN(1002);

    private final int payType;

    PayType(int payType) {
        this.payType = payType;
    }

    public int getPayType() {
        return payType;
    }

    /**
     * The type with this code, or TYPE_NONE.
     */
    public static PayType parseValue(int payType) {
        for (PayType type : values()) {
            if (type.payType == payType) {
                return type;
            }
        }
        return TYPE_NONE;
    }
}
