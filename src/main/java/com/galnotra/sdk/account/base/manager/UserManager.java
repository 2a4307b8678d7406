package com.galnotra.sdk.account.base.manager;

import com.galnotra.sdk.base.model.VipInfo;
import com.galnotra.sdk.base.report.ReporterCenter;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.RoleInfo;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.model.UserDetail;
import com.galnotra.sdk.base.model.UserInfo;
import com.galnotra.sdk.common.constant.HttpsConstants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.report.purchase.PurchaseReportManager;
import com.galnotra.sdk.common.util.ParamsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;

/**
 * The player who is logged in now, and the saved one that auto login uses.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    private volatile User currentUser;
    private volatile RoleInfo roleInfo;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The current user with the Lilith account it is bound to, or null when nobody is logged in.
     */
    public UserDetail getCurrentUserDetail() {
        User user = currentUser;
        return user == null ? null : new UserDetail(user);
    }

    public void setCurrentUser(User user) {
        currentUser = user;
    }

    /**
     * The game role the player plays, as the game last reported it.
     */
    public RoleInfo getRoleInfo() {
        return roleInfo;
    }

    public void setRoleInfo(RoleInfo roleInfo) {
        this.roleInfo = roleInfo;
    }

    /**
     * The last saved user, whether or not auto login is on (callers check isAutoLoginSupported);
     * an account that an old version saved is moved over first.
     */
    public User getAutoLoginUser() {
        AutoLoginUser last = AutoLoginUtil.INSTANCE.getLastAutoLoginUser();
        if (last == null) {
            User old = AutoLoginUtil.INSTANCE.getOldAutoLoginUser();
            if (old == null) {
                return null;
            }
            AutoLoginUtil.INSTANCE.putAutoLoginUser(AutoLoginUser.from(old));
            AutoLoginUtil.INSTANCE.deleteOldAutoLoginUser(old.getAppUid());
            return old;
        }
        return last.toUser();
    }

    /**
     * A login succeeded: the user in its answer is the current one and is saved for auto login.
     */
    public void onLogin(Map<String, String> request, JSONObject data) {
        if (data == null) {
            return;
        }
        if (request == null) {
            request = Collections.emptyMap();
        }
        User user = new User();
        user.setAppUid(data.optLong("app_uid"));
        user.setAppToken(data.optString("app_token"));
        int type = data.optInt("login_type", (int) ParamsUtils.safeParseLong(request.get("type"), -1L));
        int subType = data.optInt("sub_type", (int) ParamsUtils.safeParseLong(request.get("sub_type"), -1L));
        user.setLoginType(LoginType.parseValue(type, subType));
        user.setName(data.optString("name", null));
        user.setSafe(data.optBoolean(HttpsConstants.ATTR_RESPONSE_IS_SAFE));
        user.setLimitDeviceCount(data.optInt(HttpsConstants.ATTR_RESPONSE_LIMIT_DEVICES));
        user.setLastLoginTime(System.currentTimeMillis() / 1000);
        readUserInfo(user.getUserInfo(), data);
        currentUser = user;
        AutoLoginUtil.INSTANCE.putAutoLoginUser(AutoLoginUser.from(user));
        AutoLoginUtil.INSTANCE.enableAutoLogin();
        // the new player's purchases that are still to be reported
        PurchaseReportManager.restart();
        // the reporters hear a new player's registration, then each login
        if (user.getUserInfo().isNewReg()) {
            ReporterCenter.getInstance().reportRegister(user);
        }
        ReporterCenter.getInstance().reportLogin(user);
    }

    /** The account state that a login or user answer carries: flags, email, phone, Lilith id and bindings. */
    public static void readUserInfo(UserInfo info, JSONObject data) {
        info.setNewReg(data.optBoolean("is_reg"));
        info.setIdentified(data.optBoolean("is_rn"));
        info.setHasPass(data.optBoolean("has_pass"));
        info.setNeedBindAccount(data.optBoolean("need_bind_account"));
        info.setIp(data.optString("ip", null));
        info.setBindEmail(data.optString("email"));
        info.setBindPhone(data.optString("phone"));
        info.setLilithId(data.optString("lilith_id"));
        info.setLilithToken(data.optString("lilith_token"));
        JSONArray bindings = data.optJSONArray("bindings");
        for (int i = 0; bindings != null && i < bindings.length(); i++) {
            JSONObject binding = bindings.optJSONObject(i);
            if (binding != null) {
                info.addBoundLoginType(LoginType.parseValue(binding.optInt("type"), binding.optInt("sub_type", -1)),
                        Collections.singletonMap(UserInfo.KEY_BOUND_ID, binding.optString("id")));
            }
        }
    }

    /** Whether a saved account logs in by itself. */
    public boolean isAutoLoginSupported() {
        return AutoLoginUtil.INSTANCE.autoLoginEnabled();
    }

    private volatile VipInfo vipInfo;

    /** The current user's VIP state as the server last told it, or null. */
    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }
}
