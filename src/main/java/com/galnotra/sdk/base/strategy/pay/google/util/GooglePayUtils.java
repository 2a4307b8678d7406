package com.galnotra.sdk.base.strategy.pay.google.util;

/**
 * Why a purchase goes to the server (cmd 327): bought in the game, bought outside it, or found
 * unfinished and checked again.
 */
public final class GooglePayUtils {
    public static final int TYPE_BUY_CONFIRM = 1;
    public static final int TYPE_BUY_OOAP = 2;
    public static final int TYPE_RECONFIRM = 3;

    private GooglePayUtils() {
    }
}
