/*
 * Keeps a fixed table of third-party login ways, each row holding an index, a LoginType and a
 * display name, and turns it into ThirdLoginItem objects. Only ways for which DependencyManager
 * reports a valid login make it into the list. Table order is kept, so screens list the ways in
 * that order.
 */
package com.galnotra.sdk.special.uiless.base;

import android.content.Context;

import com.galnotra.sdk.base.strategy.DependencyManager;
import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;
import java.util.List;

/**
 * The third-party login ways the UILess screens offer: those this build has a strategy for, each
 * with the index its rows carry as tag.
 */
public class InitConfig {

    /** One third-party login way. */
    public static class ThirdLoginItem {
        public final int typeIndex;
        public final LoginType loginType;
        public final String name;

        ThirdLoginItem(int typeIndex, LoginType loginType, String name) {
            this.typeIndex = typeIndex;
            this.loginType = loginType;
            this.name = name;
        }
    }

    /**
     * initThirdLoginItem reads the columns by position and casts them, so every row must stay int,
     * LoginType, String in that order.
     */
    private static final Object[][] ITEMS = {
            {2, LoginType.TYPE_FACEBOOK_LOGIN, "Facebook"},
            {9, LoginType.TYPE_GOOGLE_LOGIN, "Google"},
            {10, LoginType.TYPE_LINE_LOGIN, "LINE"},
            {11, LoginType.TYPE_TWITTER_LOGIN, "Twitter"},
            {15, LoginType.TYPE_TIKTOK_LOGIN, "TikTok"},
            {16, LoginType.TYPE_STEAM_LOGIN, "Steam"},
    };

    public static List<ThirdLoginItem> initThirdLoginItem(Context context) {
        List<ThirdLoginItem> items = new ArrayList<>();
        for (Object[] item : ITEMS) {
            LoginType type = (LoginType) item[1];
            // For example, if only Google and Steam pass this check, the list holds two items with
            // indexes 9 and 16.
            if (DependencyManager.getInstance().isLoginValid(type)) {
                items.add(new ThirdLoginItem((int) item[0], type, (String) item[2]));
            }
        }
        return items;
    }
}
