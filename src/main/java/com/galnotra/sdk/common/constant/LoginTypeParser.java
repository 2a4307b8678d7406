/*
 * Reads the login type back out of a request's attributes, from its type and "sub_type" strings.
 */
package com.galnotra.sdk.common.constant;

import java.util.Map;

/**
 * The login type that a login request was sent with.
 */
public final class LoginTypeParser {
    private LoginTypeParser() {
    }

    /**
     * Null for a missing map, a missing type or a non-numeric value; a missing sub_type counts as
     * -1, so type "1" with sub_type "0" gives TYPE_EMAIL_LOGIN.
     */
    public static LoginType parseLoginTypeFromAttrs(Map<String, String> attrs) {
        if (attrs == null) {
            return null;
        }
        try {
            String type = attrs.get(HttpsConstants.ATTR_TYPE);
            String subType = attrs.get("sub_type");
            if (type == null) {
                return null;
            }
            return LoginType.parseValue(Integer.parseInt(type), subType == null ? -1 : Integer.parseInt(subType));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
