package com.galnotra.sdk;

import android.content.Context;

import com.galnotra.sdk.base.model.RoleInfo;

import java.util.Locale;

/**
 * The customer service as the SDK offers it to the game.
 */
public interface CustomerServiceInterface {

    /**
     * Hears the player's unread support replies.
     */
    interface CustomerServiceListener {
        void onReceiveNotification(int unreadMsgCount);
    }

    void onCreate(Context context);

    void onDestroy();

    void setCustomerServiceDebug(boolean isDebug);

    void setUpCustomerService(String pspAppId, CustomerServiceListener listener);

    void showCustomerServicePage(String extInfo);

    void setUseRoleInfo(RoleInfo info);

    void setLocale(Locale locale);
}
