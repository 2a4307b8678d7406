/*
 * Stand-in for Tencent's captcha service, which can't be had here: the tickets that the stand-in
 * dialogs issued when a player solved them, and their check (DescribeCaptchaResult), which the
 * game's server makes once per ticket.
 */
package com.tencent.captchasdk;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class TencentCaptchaStandIn {
    private static final Map<String, String> tickets = new ConcurrentHashMap<>();

    private TencentCaptchaStandIn() {
    }

    static String[] issue(String appId) {
        String ticket = UUID.randomUUID().toString();
        String randstr = Long.toHexString(Double.doubleToLongBits(Math.random()));
        tickets.put(ticket, appId + "/" + randstr);
        return new String[]{ticket, randstr};
    }

    /** Whether the ticket was issued for appId with randstr; a ticket passes once. */
    public static boolean verify(String appId, String ticket, String randstr) {
        return ticket != null && (appId + "/" + randstr).equals(tickets.remove(ticket));
    }
}
