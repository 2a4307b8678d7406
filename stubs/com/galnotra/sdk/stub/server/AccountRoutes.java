/*
 * Stand-in for the account service: it registers and logs in users (email with code or password,
 * phone with code, guest by device, WeChat by the code WeChat issued, Facebook by a token Graph
 * takes, auto login by a saved token), sends codes, binds accounts, sets passwords, cancels and
 * activates accounts, and answers a Facebook player's friends who play, with their uids. Every answer comes
 * from what the request carries and the users, codes, tokens and bindings this server issued; a
 * token is good until the server issues the next one for the user.
 */
package com.galnotra.sdk.stub.server;

import com.chuanglan.shanyan_sdk.OperatorStandIn;
import com.tencent.captchasdk.TencentCaptchaStandIn;
import com.tencent.mm.opensdk.openapi.WeChatStandIn;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AccountRoutes {
    public static final int ERR_TOKEN = 113;
    public static final int ERR_NO_ACCOUNT = 11014;
    public static final int ERR_WRONG_PASS = 11026;
    public static final int ERR_NEED_CAPTCHA = 11027;
    public static final int ERR_CAPTCHA = 11028;
    public static final int ERR_CANCELLING = 11030;
    public static final int ERR_ALREADY_BOUND = 11012;
    public static final int ERR_CODE = 12001;
    public static final int ERR_THIRD_AUTH = 12002;

    /** A user the server registered. */
    public static final class User {
        public final long uid;
        public volatile String token;
        public volatile String password;
        public volatile boolean cancelling;
        public final int type;
        public final int subType;
        /** login type + "/" + sub type -> the bound id (email, phone, open id, device) */
        public final Map<String, String> bindings = new ConcurrentHashMap<>();

        User(long uid, int type, int subType) {
            this.uid = uid;
            this.type = type;
            this.subType = subType;
        }
    }

    private final SdkServerStandIn server;
    /** uid -> the Facebook token the player last logged in, bound or authorized with */
    private final Map<Long, String> facebookTokens = new ConcurrentHashMap<>();
    private final AtomicLong nextUid = new AtomicLong(100001);
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private volatile boolean captchaRequired;

    AccountRoutes(SdkServerStandIn server) {
        this.server = server;
        server.route("/api/park/sdk/account/third_party_friends_query", this::facebookFriends);
        server.route("/v2/api/sdk/login", this::login);
        server.route("/v2/api/sdk/account/bind", this::bind);
        server.route("/v2/api/sdk/account/user", r -> {
            User user = authed(r);
            return user == null ? SdkServerStandIn.error(ERR_TOKEN, "token invalid") : SdkServerStandIn.ok(userData(user));
        });
        server.route("/v2/api/sdk/lilith_account/send_code", r -> sendCode(r.param("account")));
        server.route("/v2/api/sdk/send_code/login", r -> sendCode(r.param("phone")));
        server.route("/v2/api/sdk/lilith_account/check_account", r -> {
            User user = byBinding("1/1", r.param("account"));
            return SdkServerStandIn.ok(new JSONObject().put("has_app_uid", user != null)
                    .put("has_pass", user != null && user.password != null));
        });
        server.route("/v2/api/sdk/lilith_account/reset_pass_with_login", r -> {
            User user = authed(r);
            if (user == null) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
            if (!r.param("account").equals(user.bindings.get("1/1"))) return SdkServerStandIn.error(ERR_NO_ACCOUNT, "not this user's email");
            if (!takeCode(r.param("account"), r.param("code"))) return SdkServerStandIn.error(ERR_CODE, "wrong code");
            return setPassword(user, r.param("pass"));
        });
        server.route("/v2/api/sdk/lilith_account/reset_pass_by_code", r -> {
            User user = byBinding("1/1", r.param("account"));
            if (user == null) return SdkServerStandIn.error(ERR_NO_ACCOUNT, "no account");
            if (!takeCode(r.param("account"), r.param("code"))) return SdkServerStandIn.error(ERR_CODE, "wrong code");
            return setPassword(user, r.param("pass"));
        });
        server.route("/v2/api/sdk/lilith_account/reset_pass_by_pass", r -> {
            User user = byBinding("1/1", r.param("account"));
            if (user == null) return SdkServerStandIn.error(ERR_NO_ACCOUNT, "no account");
            if (user.password == null || !user.password.equals(r.param("old_pass"))) return SdkServerStandIn.error(ERR_WRONG_PASS, "wrong password");
            return setPassword(user, r.param("pass"));
        });
        server.route("/v2/api/sdk/account/cancel_account", r -> {
            User user = authed(r);
            if (user == null) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
            user.cancelling = true;
            return SdkServerStandIn.ok(null);
        });
        server.route("/v2/api/sdk/account/activate_account", r -> {
            User user = authed(r);
            if (user == null) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
            user.cancelling = false;
            return SdkServerStandIn.ok(null);
        });
    }

    /** The last code sent to an email or phone, not yet used. */
    public String lastCode(String account) {
        return codes.get(account);
    }

    public User user(long uid) {
        return users.get(uid);
    }

    /** Guest logins need a solved captcha while set. */
    public void setCaptchaRequired(boolean required) {
        captchaRequired = required;
    }

    private JSONObject sendCode(String account) throws Exception {
        if (account == null || account.isEmpty()) return SdkServerStandIn.error(ERR_CODE, "no account");
        codes.put(account, String.format("%06d", random.nextInt(1_000_000)));
        return SdkServerStandIn.ok(new JSONObject().put("length", 6));
    }

    private boolean takeCode(String account, String code) {
        return account != null && code != null && codes.remove(account, code);
    }

    private User byBinding(String key, String id) {
        if (id == null) return null;
        for (User user : users.values()) {
            if (id.equals(user.bindings.get(key))) return user;
        }
        return null;
    }

    private User authed(SdkServerStandIn.Request r) {
        User user = users.get(parseLong(r.param("app_uid")));
        return user != null && user.token.equals(r.param("app_token")) ? user : null;
    }

    private User register(int type, int subType, String id) {
        User user = new User(nextUid.getAndIncrement(), type, subType);
        user.token = UUID.randomUUID().toString();
        user.bindings.put(type + "/" + subType, id);
        users.put(user.uid, user);
        return user;
    }

    private JSONObject login(SdkServerStandIn.Request r) throws Exception {
        int type = (int) parseLong(r.param("type"));
        int subType = r.param("sub_type") == null ? -1 : (int) parseLong(r.param("sub_type"));
        boolean reset = "1".equals(r.param("reset_login_flag"));
        User user;
        boolean registered = false;
        switch (type) {
            case 0: // auto: the saved token
                user = users.get(parseLong(r.param("player_id")));
                if (user == null || !user.token.equals(r.param("pass"))) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
                break;
            case 1: { // email, with a code or the password
                String account = r.param("account");
                user = byBinding("1/1", account);
                if (r.param("code") != null) {
                    if (!takeCode(account, r.param("code"))) return SdkServerStandIn.error(ERR_CODE, "wrong code");
                } else if (user == null || user.password == null || !user.password.equals(r.param("pass"))) {
                    return SdkServerStandIn.error(ERR_WRONG_PASS, "wrong password");
                }
                if (user == null && !reset) {
                    user = register(1, 1, account);
                    registered = true;
                }
                break;
            }
            case 2: { // guest: the device
                if (captchaRequired && !TencentCaptchaStandIn.verify("", r.param("captcha_ticket"), r.param("captcha_randstr"))) {
                    return error(r.param("captcha_ticket") == null ? ERR_NEED_CAPTCHA : ERR_CAPTCHA, "captcha", new JSONObject());
                }
                String device = r.param("app_id") + ":" + r.param("android_id");
                user = byBinding("2/-1", device);
                if (user == null) {
                    user = register(2, -1, device);
                    registered = true;
                }
                break;
            }
            case 3: { // phone and code, or the operator's one-key token
                String phone = r.param("mno_token") != null ? OperatorStandIn.exchangeToken(r.param("mno_token")) : r.param("phone");
                if (r.param("mno_token") != null ? phone == null : !takeCode(phone, r.param("code"))) {
                    return SdkServerStandIn.error(ERR_CODE, "wrong code");
                }
                user = byBinding("3/-1", phone);
                if (user == null && !reset) {
                    user = register(3, -1, phone);
                    registered = true;
                }
                break;
            }
            case 5: { // WeChat: the code WeChat issued
                String openId = WeChatStandIn.exchangeCode(r.param("wx_app_id"), r.param("code"));
                if (openId == null) return SdkServerStandIn.error(ERR_THIRD_AUTH, "wechat code invalid");
                user = byBinding("5/-1", openId);
                if (user == null && !reset) {
                    user = register(5, -1, openId);
                    registered = true;
                }
                break;
            }
            case 8: { // Facebook: a token Graph takes for the user id
                String fbId = r.param("user_id");
                if (fbId == null || !fbId.equals(server.gameKit.facebookUserOf(r.param("token")))) {
                    return SdkServerStandIn.error(ERR_THIRD_AUTH, "facebook token invalid");
                }
                user = byBinding("8/-1", fbId);
                if (user == null && !reset) {
                    user = register(8, -1, fbId);
                    server.gameKit.bindFacebook(fbId, user.uid);
                    registered = true;
                }
                if (user != null) facebookTokens.put(user.uid, r.param("token"));
                break;
            }
            default:
                return SdkServerStandIn.error(ERR_THIRD_AUTH, "login type not supported: " + type);
        }
        if (user == null) return SdkServerStandIn.error(ERR_NO_ACCOUNT, "no account");
        if (user.cancelling) {
            return error(ERR_CANCELLING, "account cancelling", new JSONObject().put("app_uid", user.uid).put("app_token", user.token)
                    .put("cancellation", new JSONObject().put("end_time", System.currentTimeMillis() / 1000 + 7 * 86400)));
        }
        if (reset) {
            user.token = UUID.randomUUID().toString();
        }
        return SdkServerStandIn.ok(userData(user).put("is_reg", registered));
    }

    private JSONObject bind(SdkServerStandIn.Request r) throws Exception {
        User user = authed(r);
        if (user == null) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
        int type = (int) parseLong(r.param("type"));
        String key = type + "/" + (r.param("sub_type") == null ? "-1" : r.param("sub_type"));
        String id;
        if (type == 1 || type == 3) {
            id = type == 1 ? r.param("account") : r.param("phone");
            if (!takeCode(id, r.param("code"))) return SdkServerStandIn.error(ERR_CODE, "wrong code");
        } else if (type == 5) {
            id = WeChatStandIn.exchangeCode(r.param("wx_app_id"), r.param("code"));
            if (id == null) return SdkServerStandIn.error(ERR_THIRD_AUTH, "wechat code invalid");
        } else if (type == 8) {
            id = r.param("user_id");
            if (id == null || !id.equals(server.gameKit.facebookUserOf(r.param("token")))) return SdkServerStandIn.error(ERR_THIRD_AUTH, "facebook token invalid");
        } else {
            return SdkServerStandIn.error(ERR_THIRD_AUTH, "bind type not supported: " + type);
        }
        if (user.bindings.containsKey(key) || byBinding(key, id) != null) {
            return SdkServerStandIn.error(ERR_ALREADY_BOUND, "already bound");
        }
        user.bindings.put(key, id);
        if (type == 8) {
            server.gameKit.bindFacebook(id, user.uid);
            facebookTokens.put(user.uid, r.param("token"));
        }
        JSONObject data = lilith(new JSONObject().put("id", id), user);
        if (type == 1) data.put("email", id);
        if (type == 3) data.put("phone", id);
        return SdkServerStandIn.ok(data);
    }

    /**
     * The player's Facebook friends who play: every page of the player's friends on Graph, with
     * the uid each bound. A token sent along ("pass", for the Facebook user "player_id") replaces
     * the one held; without a token Graph takes, the player has to authorize Facebook again.
     */
    private JSONObject facebookFriends(SdkServerStandIn.Request r) throws Exception {
        User user = users.get(parseLong(r.param("app_uid")));
        if (user == null || !user.token.equals(r.param("account_token"))) return SdkServerStandIn.error(ERR_TOKEN, "token invalid");
        String fbId = user.bindings.get("8/-1");
        if (fbId == null) return SdkServerStandIn.error(ERR_NO_ACCOUNT, "facebook not bound");
        if (r.param("pass") != null) {
            if (!fbId.equals(r.param("player_id"))) return SdkServerStandIn.error(ERR_THIRD_AUTH, "not the bound facebook user");
            facebookTokens.put(user.uid, r.param("pass"));
        }
        String token = facebookTokens.get(user.uid);
        if (token == null || !fbId.equals(server.gameKit.facebookUserOf(token))) return SdkServerStandIn.error(ERR_THIRD_AUTH, "facebook token invalid");
        JSONArray friends = new JSONArray();
        JSONObject page;
        int after = 0;
        do {
            page = server.gameKit.facebookFriendsPage(token, 25, after);
            JSONArray data = page.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject friend = data.getJSONObject(i);
                Long uid = server.gameKit.facebookBind(friend.getString("id"));
                if (uid != null) {
                    friends.put(new JSONObject().put("fb_id", friend.getString("id")).put("app_uid", uid.longValue())
                            .put("name", friend.optString("name")));
                }
            }
            after += 25;
        } while (page.has("paging"));
        return SdkServerStandIn.ok(new JSONObject().put("friends", friends));
    }

    private JSONObject setPassword(User user, String password) throws Exception {
        if (password == null || password.isEmpty()) return SdkServerStandIn.error(ERR_WRONG_PASS, "no password");
        user.password = password;
        user.token = UUID.randomUUID().toString();
        return SdkServerStandIn.ok(new JSONObject().put("app_uid", user.uid).put("app_token", user.token));
    }

    private JSONObject userData(User user) throws Exception {
        JSONArray bindings = new JSONArray();
        for (Map.Entry<String, String> binding : user.bindings.entrySet()) {
            String[] type = binding.getKey().split("/");
            bindings.put(new JSONObject().put("type", Integer.parseInt(type[0])).put("sub_type", Integer.parseInt(type[1]))
                    .put("id", binding.getValue()));
        }
        return lilith(new JSONObject().put("app_uid", user.uid).put("app_token", user.token)
                .put("login_type", user.type).put("sub_type", user.subType)
                .put("has_pass", user.password != null).put("is_rn", true)
                .put("email", user.bindings.getOrDefault("1/1", "")).put("phone", user.bindings.getOrDefault("3/-1", ""))
                .put("bindings", bindings), user);
    }

    /** An account bound to an email or phone has a Lilith id, and signs in to it with the account's token. */
    private static JSONObject lilith(JSONObject data, User user) throws Exception {
        boolean lilith = user.bindings.containsKey("1/1") || user.bindings.containsKey("3/-1");
        return data.put("lilith_id", lilith ? String.valueOf(user.uid) : "").put("lilith_token", lilith ? user.token : "");
    }

    private static JSONObject error(int code, String msg, JSONObject data) throws Exception {
        return SdkServerStandIn.error(code, msg).put("data", data);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
