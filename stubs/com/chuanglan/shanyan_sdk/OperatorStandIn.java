/*
 * Stand-in for the mobile operator behind the one-key login SDK, which can't be had here: the
 * device's SIM number, the auth page the player taps on, and the token check (the operator's
 * token-to-number API) that the game's server makes once per token.
 */
package com.chuanglan.shanyan_sdk;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class OperatorStandIn {
    private static volatile String simNumber;
    private static volatile OneKeyLoginListener page;
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    private OperatorStandIn() {
    }

    /** The SIM in the device; null for none. */
    public static void setSimNumber(String number) {
        simNumber = number;
    }

    static String simNumber() {
        return simNumber;
    }

    static void showPage(OneKeyLoginListener listener) {
        page = listener;
    }

    /** The player taps login on the auth page: a token for the SIM's number. */
    public static void tapLogin() {
        OneKeyLoginListener listener = page;
        page = null;
        String token = UUID.randomUUID().toString();
        tokens.put(token, simNumber);
        listener.getOneKeyLoginStatus(1000, "{\"token\":\"" + token + "\"}");
    }

    /** The player backs out of the auth page. */
    public static void tapBack() {
        OneKeyLoginListener listener = page;
        page = null;
        listener.getOneKeyLoginStatus(1011, "{\"message\":\"cancelled\"}");
    }

    /** The number a token was issued for, once; null for a token it did not issue. */
    public static String exchangeToken(String token) {
        return token == null ? null : tokens.remove(token);
    }
}
