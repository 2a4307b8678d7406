/*
 * Keeps the SDK's managers in one shared registry keyed by the integer type constants below, and
 * builds each manager by reflection from a class name, so a class that fails to load or construct
 * yields null instead of an exception. initManagers walks the id range and calls onCreate on every
 * manager that getComponent hands back. getPayManagers and getLoginManagers filter the registry
 * through fixed id lists. Every lookup goes through getComponent, inherited from ComponentCenter,
 * and createComponent is the overridden hook that supplies a new manager for an id.
 */
package com.galnotra.sdk.base.manager;

import com.galnotra.sdk.base.ComponentCenter;
import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.List;

public class ManagerCenter extends ComponentCenter<BaseManager> {
    private static final String TAG = "ManagerCenter";

    /**
     * Ids run densely from 0 to 11, and MANAGER_END sits one past the last id.
     */
    public static final int GOOGLE_PAY_MANAGER = 0;
    public static final int VERSION_CHECK_MANAGER = 1;
    public static final int PLAYPHONE_PAY_MANAGER = 2;
    public static final int FACEBOOK_LOGIN_MANAGER = 3;
    public static final int MYCARD_PAY_MANAGER = 4;
    public static final int GOOGLE_GAMES_LOGIN_MANAGER = 5;
    public static final int SAMSUNG_PAY_MANAGER = 6;
    public static final int VIP_RED_POINT_MANAGER = 7;
    public static final int GOOGLE_PLAY_GAMES_MANAGER = 8;
    public static final int THIRD_USERINFO_MANAGER = 9;
    public static final int GOOGLE_GAMES_SERVICES_MANAGER = 10;
    public static final int GOOGLE_PLAY_REVIEW = 11;

    public static final int MANAGER_END = 12;

    private static final int MANAGER_START = 0;

    /**
     * Only these two ids count as pay managers for getPayManagers; any other pay-named id is
     * reachable only through getComponent.
     */
    private static final int[] PAY_MANAGER_TYPES = new int[]{
            GOOGLE_PAY_MANAGER,
            MYCARD_PAY_MANAGER,
    };

    /**
     * Only this id counts as a login manager for getLoginManagers, even though other ids name
     * login classes.
     */
    private static final int[] LOGIN_MANAGER_TYPES = new int[]{
            FACEBOOK_LOGIN_MANAGER,
    };

    /**
     * Eager singleton, built when the class is loaded.
     */
    private static final ManagerCenter INSTANCE = new ManagerCenter();

    public static ManagerCenter getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化所有的具体
     */
    public void initManagers() {
        // The bound is inclusive, so ids 0 through 12 are requested, and a null result for any id
        // is simply skipped.
        for (int i = MANAGER_START; i <= MANAGER_END; i++) {
            BaseManager manager = this.getComponent(i);
            if (manager != null) {
                manager.onCreate();
            }
        }
    }

    /**
     * Builds a fresh list in PAY_MANAGER_TYPES order and drops ids that yield no manager, so the
     * caller gets an empty list rather than null when none load.
     */
    public List<BaseManager> getPayManagers() {
        List<BaseManager> list = new ArrayList<>();
        if (PAY_MANAGER_TYPES != null
                && PAY_MANAGER_TYPES.length > 0) {
            for (int type : PAY_MANAGER_TYPES) {
                BaseManager temp = this.getComponent(type);
                if (temp != null) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    /**
     * Works like getPayManagers but over LOGIN_MANAGER_TYPES, and also returns an empty list
     * rather than null.
     */
    public List<BaseManager> getLoginManagers() {
        List<BaseManager> list = new ArrayList<>();
        if (LOGIN_MANAGER_TYPES != null
                && LOGIN_MANAGER_TYPES.length > 0) {
            for (int type : LOGIN_MANAGER_TYPES) {
                BaseManager temp = this.getComponent(type);
                if (temp != null) {
                    list.add(temp);
                }
            }
        }
        return list;
    }

    @Override
    protected BaseManager createComponent(int id) {
        BaseManager manager = null;
        try {
            switch (id) {
                case GOOGLE_PAY_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.pay.google.GooglePayManager").newInstance();
                    break;
                case FACEBOOK_LOGIN_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager").newInstance();
                    break;
                case GOOGLE_GAMES_LOGIN_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginManager").newInstance();
                    break;
                case SAMSUNG_PAY_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.pay.samsung.SamsungPayManager").newInstance();
                    break;
                case MYCARD_PAY_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayManager").newInstance();
                    break;
                case PLAYPHONE_PAY_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayManager").newInstance();
                    break;
                case VIP_RED_POINT_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.vip.VipRedPointManager").newInstance();
                    break;
                case GOOGLE_PLAY_GAMES_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.login.gps.GooglePlayGamesLoginManager").newInstance();
                    break;

                case THIRD_USERINFO_MANAGER:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.manager.QueryThirdUserInfoManager").newInstance();
                    break;
                case GOOGLE_PLAY_REVIEW:
                    manager = (BaseManager) Class.forName("com.galnotra.sdk.base.strategy.reviewer.googleplay.GooglePlayReviewerManager").newInstance();
                    break;
                // VERSION_CHECK_MANAGER and GOOGLE_GAMES_SERVICES_MANAGER have no case and always
                // yield null here.
                default:
                    break;
            }
        } catch (Exception e) {
            // A load, access, instantiation or cast failure is logged as a warning, and the method
            // falls through to return null.
            LLog.w(TAG, "createComponent fail " + e.getMessage());
        }
        return manager;
    }

}
