/*
 * Stand-in for JPush/JCore's consent switch (cn.jiguang.api.utils.JCollectionAuth), which can't be
 * had here: the push service starts only once the player has consented.
 */
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JCollectionAuth {
    public static void setAuth(Context context, boolean enable) {
        JPushInterface.onAuth(context, enable);
    }
}
