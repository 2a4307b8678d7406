/*
 * Holds the string keys used for request parameters and response fields, plus a table from integer
 * command ids to request paths. Each key is a compile-time String constant, so any class that uses
 * one gets the literal copied into its own bytecode when it is compiled. CMD_FILE_MAP is filled
 * once, in the static initializer, when the class is first initialized. Several keys share one
 * string value, and several command ids share one path, so neither set of names maps one-to-one
 * onto what goes over the wire.
 */
package com.galnotra.sdk.common.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * The class is public and has no explicit constructor, so it can still be instantiated, but every
 * member is static and no instance state exists.
 */
public class HttpsConstants {
    /**
     * Maps a command id to the path part of a request URL, with no scheme or host. A lookup goes
     * through HashMap.get, which returns null for an id not put in the static block below. The map
     * is final but not wrapped as unmodifiable, so any caller can add or replace entries at run
     * time.
     */
    public static final Map<Integer, String> CMD_FILE_MAP = new HashMap<>();

    /**
     * Because these are compile-time constants, changing a value here changes nothing in an
     * already compiled class that uses it until that class is recompiled too.
     */
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_ID = "id";
    /**
     * Same value as ATTR_CLIENT_LANG, so a parameter map filled through both names holds one
     * "lang" entry, the one written last.
     */
    public static final String ATTR_LANG = "lang";
    public static final String ATTR_IS_REG = "is_reg";

    /**
     * Bare String constant like the rest; nothing in this class joins several ids into the one
     * value.
     */
    public static final String ATTR_FB_IDS = "fb_ids";
    /**** request attributes   ****/
    public static final String ATTR_GAME_ID = "game_id";
    /**
     * The request keys from here on are grouped only by this comment; the compiler attaches no
     * meaning to the grouping.
     */
    public static final String ATTR_SDK_VERSION = "sdk_version";
    public static final String ATTR_PLAT_TYPE = "plat_type";
    public static final String ATTR_DEVICE_ABI = "device_abi";
    public static final String ATTR_CHANNEL_ID = "channel_id";
    public static final String ATTR_APP_ID = "app_id";
    public static final String ATTR_APP_UID = "app_uid";
    public static final String ATTR_APP_TOKEN = "app_token";
    public static final String ATTR_APP_VERSION = "app_version";
    public static final String ATTR_ANDROID_ID = "android_id";
    public static final String ATTR_DEVICE_ID1 = "device_id1";
    public static final String ATTR_DEVICE_ID2 = "device_id2";
    public static final String ATTR_OS_TYPE = "os_type";
    public static final String ATTR_OS_VERSION = "os_version";
    public static final String ATTR_SDK_SESSION_ID = "sdk_session_id";
    /**
     * The wire key is "pack_name", not the word in the constant's name; a server reading this
     * parameter expects the literal value.
     */
    public static final String ATTR_PKG_NAME = "pack_name";
    public static final String ATTR_REAL_PACKAGE_NAME = "real_package_name";
    public static final String ATTR_LILITH_LANG = "lilith_language";
    public static final String ATTR_RETRY_REQUEST = "retry";
    public static final String ATTR_CAPTCHA_TYPE = "captcha_type";
    public static final String ATTR_CAPTCHA_EXT = "ext";
    /**
     * Duplicates ATTR_LANG, so both names yield the same key.
     */
    public static final String ATTR_CLIENT_LANG = "lang";
    public static final String ATTR_DEVICE_MODEL = "device_model";
    public static final String ATTR_USER_EXTRA = "user_extra";
    public static final String ATTR_USER_NAME = "user_name";
    public static final String ATTR_PAY_NOTIFY_URL = "notify_url";
    public static final String ATTR_PAY_CONTEXT = "context";
    public static final String ATTR_CHARGE_AMOUNT = "amount";
    public static final String ATTR_NOTIFY_RESULT = "notify_result";
    /**
     * The key "code" is also ATTR_RESPONSE_ERR_CODE and ATTR_RESPONSE_V2_CODE; only the direction,
     * request or response, tells them apart.
     */
    public static final String ATTR_VERIFY_CODE = "code";
    public static final String ATTR_IDENTITY_NAME = "identity_name";
    public static final String ATTR_IDENTITY_CODE = "identity_code";
    public static final String ATTR_IDENTITY_SEX = "sex";
    public static final String ATTR_IDENTITY_BIRTH = "birthday";
    public static final String ATTR_IDENTITY_DATE = "identity_date";
    public static final String ATTR_IDENTITY_PLACE = "identity_place";
    public static final String ATTR_IDENTITY_PHONE = "identity_phone";
    public static final String ATTR_IDENTITY_EMAIL = "identity_email";
    public static final String ATTR_OLD_PASSWD = "old_pass";
    public static final String ATTR_PASSWD = "pass";
    public static final String ATTR_PAY_TYPE = "pay_type";
    public static final String ATTR_ACCOUNT = "account";
    public static final String ATTR_CAPTCHA_ID = "captcha_id";
    public static final String ATTR_CAPTCHA_RANDSTR = "captcha_randstr";
    public static final String ATTR_CAPTCHA_TICKET = "captcha_ticket";
    public static final String ATTR_SDK_REGION = "sdk_region";
    public static final String ATTR_LOGIN_MODE = "login_mode";
    public static final String ATTR_INSTALL_ID = "install_id";
    public static final String ATTR_GOOGLE_AID = "google_aid";
    public static final String ATTR_SERVICE_PROVIDER = "service_provider";
    /**
     * The value "soc_model" is what is sent, whatever the constant's name suggests.
     */
    public static final String ATTR_MOBILE_SCORE = "soc_model";
    public static final String ATTR_MOBILE_GPU = "gpu_model";
    public static final String ATTR_REST_POINTS = "rest_points";
    public static final String ATTR_VERSION = "version";
    public static final String ATTR_RESET_LOGIN_FLAG = "reset_login_flag";
    public static final String ATTR_ACTI_CODE = "activation_code";
    public static final String ATTR_AUTH_TYPE = "auth_type";
    public static final String ATTR_THIRD_PARTY_ACCESS_TOKEN = "third_party_access_token";
    public static final String ATTR_THIRD_PARTY_OPEN_ID = "third_party_open_id";
    public static final String ATTR_ASSOC_TYPE = "assoc_type";

    //String attr in response
    public static final String ATTR_RESPONSE_ERR_CODE = "code";
    /**
     * Response key for the error text, distinct from ATTR_RESPONSE_MESSAGE ("msg") and
     * ATTR_RESPONSE_V2_MESSAGE (also "msg").
     */
    public static final String ATTR_RESPONSE_ERR_MSG = "message";
    //通用返回字段
    public static final String ATTR_RESPONSE_CODE_URL = "code_url";
    /**
     * Same literals as the request keys ATTR_APP_UID and ATTR_APP_TOKEN, so a response field can
     * be read with either name.
     */
    public static final String ATTR_RESPONSE_APP_UID = "app_uid";
    public static final String ATTR_RESPONSE_APP_TOKEN = "app_token";
    public static final String ATTR_RESPONSE_ERR = "error";
    public static final String ATTR_RESPONSE_SUB_ERROR = "sub_error";
    public static final String ATTR_RESPONSE_ACTION = "action";
    public static final String ATTR_RESPONSE_EMAIL = "email";
    public static final String ATTR_RESPONSE_PHONE_NUM = "phone";
    public static final String ATTR_RESPONSE_ID = "id";
    public static final String ATTR_RESPONSE_IS_SUBSCRIBE = "is_subscribe";
    public static final String ATTR_RESPONSE_IS_MAINT = "is_maint";
    public static final String ATTR_RESPONSE_MESSAGE = "msg";
    public static final String ATTR_RESPONSE_IS_CODE_NECESSARY = "is_code_necessary";
    public static final String ATTR_RESPONSE_BINDINGS = "bindings";
    public static final String ATTR_RESPONSE_NOTIFY = "notify";
    public static final String ATTR_RESPONSE_DATA = "data";
    public static final String ATTR_RESPONSE_HAS_PASS = "has_pass";
    /**
     * Equal to ATTR_RESPONSE_HAS_PASS; both names read the same "has_pass" field.
     */
    public static final String ATTR_RESPONSE_V2_HAS_PASS = "has_pass";
    public static final String ATTR_RESPONSE_V2_HAS_APP_UID = "has_app_uid";
    public static final String ATTR_RESPONSE_IS_SAFE = "is_safe";
    public static final String ATTR_RESPONSE_SERVER_EULA_VERSION = "eula_version";
    public static final String ATTR_RESPONSE_SERVER_LIST = "server_list";
    /**
     * "type" and "id" are also ATTR_TYPE and ATTR_ID, so binding entries and top-level fields are
     * told apart only by where they sit in the response.
     */
    public static final String ATTR_RESPONSE_BINDING_TYPE = "type";
    public static final String ATTR_RESPONSE_BINDING_ID = "id";
    public static final String ATTR_RESPONSE_GMOPENID = "gm_openid";
    public static final String ATTR_RESPONSE_IS_RN = "is_rn";
    public static final String ATTR_RESPONSE_REGION = "region";
    public static final String ATTR_RESPONSE_OPENID = "open_id";
    public static final String ATTR_RESPONSE_PLATFORM_TOKEN = "access_token";
    public static final String ATTR_RESPONSE_PLATFORM_ID = "uid";
    public static final String ATTR_RESPONSE_LILITH_BINDINGS = "lilith_bindings";
    public static final String ATTR_RESPONSE_LILITH_ID = "lilith_id";
    public static final String ATTR_RESPONSE_WX_ID = "wx_id";
    public static final String ATTR_RESPONSE_WX_TOKEN = "wx_token";
    /**
     * Equal to the request key ATTR_IS_REG.
     */
    public static final String ATTR_RESPONSE_IS_REG = "is_reg";
    /**
     * Equal to the request key ATTR_PLAYER_ID, so one string serves both directions.
     */
    public static final String ATTR_RESPONSE_PLAYER_ID = "player_id";
    public static final String ATTR_RESPONSE_ACTION_DATA = "action_data";
    public static final String ATTR_RESPONSE_IDENTITY = "identity";
    //额度相关返回字段
    public static final String ATTR_RESPONSE_NEED_BIND_ACCOUNT = "need_bind_account";
    public static final String ATTR_RESPONSE_CHARGE_LIMIT = "charge_limit";
    public static final String ATTR_RESPONSE_SINGLE_LIMITED = "single_limited";
    public static final String ATTR_RESPONSE_TOTAL_LIMITED = "total_limited";
    public static final String ATTR_RESPONSE_LIMIT_DEVICES = "limit_devices";
    //防沉迷返回字段
    public static final String ATTR_RESPONSE_IS_ADULT = "is_adult";
    public static final String ATTR_RESPONSE_LIMITED_ONLINE = "online_limit";
    public static final String ATTR_RESPONSE_LIMIT_NORMAL = "normal";
    //升级返回字段
    public static final String ATTR_RESPONSE_UPGRADE = "upgrade";
    public static final String ATTR_RESPONSE_URL = "url";
    public static final String ATTR_RESPONSE_IP = "ip";
    //公告返回字段
    public static final String ATTR_RESPONSE_MAINT = "maint";
    public static final String ATTR_RESPONSE_BUTTON = "button";
    //订单状态查询返回字段
    public static final String ATTR_RESPONSE_RESULT = "result";
    //人脸产品返回字段
    public static final String ATTR_RESPONSE_FACE = "face";
    public static final String ATTR_RESPONSE_FACEID = "face_wb_app_id";
    public static final String ATTR_RESPONSE_FACE_PARAMS = "face_pre_apply_params";
    //V2接口返回字段
    public static final String ATTR_RESPONSE_V2_CODE = "code";
    /**
     * "msg" again, equal to ATTR_RESPONSE_MESSAGE.
     */
    public static final String ATTR_RESPONSE_V2_MESSAGE = "msg";
    public static final String ATTR_RESPONSE_V2_DATA = "data";
    /**
     * Name used as it stands; its value "result" is the same as ATTR_RESPONSE_RESULT.
     */
    public static final String ATTR_RESPONSE_V2_RESLLT = "result";
    public static final String ATTR_RESPONSE_V2_list = "list";
    //时间相关返回字段
    public static final String ATTR_RESPONSE_TIME_STAMP = "ts";
    /**
     * A second time field beside ATTR_RESPONSE_TIME_STAMP ("ts"); the two keys differ, so each
     * must be read by its own name.
     */
    public static final String ATTR_RESPONSE_SERVER_TIME = "svr_time";

    public static final String ATTR_WX_NICKNAME = "wx_nickname";
    public static final String ATTR_QQ_NICKNAME = "qq_nickname";
    public static final String ATTR_WB_NICKNAME = "wb_nickname";
    public static final String ATTR_GOOGLE_NICKNAME = "gpl_nickname";
    public static final String ATTR_GOOGLE_PLAY_SERVICES_NICKNAME = "pgs_nickname";

    public static final String ATTR_FILE_NAME = "file";
    public static final String ATTR_POOL_ID = "pool_id";
    public static final String ATTR_PLAYER_ID = "player_id";
    public static final String ATTR_PARK_WAY_ENV_ID = "env_id";

    /**
     * "token" is shared with ATTR_FACEBOOK_USER_TOKEN and ATTR_TWITTER_TOKEN; putting more than
     * one of them into the same map keeps only the last value.
     */
    public static final String ATTR_THIRD_PARTY_TOKEN = "token";
    public static final String ATTR_NAME = "name";
    //游戏请求 page index
    public static final String ATTR_GAME_REQUEST_PAGE_INDEX = "page";
    public static final String ATTR_GAME_REQUEST_ID = "req_id";

    public static final String ATTR_FACEBOOK_USER_ID = "user_id";
    public static final String ATTR_FACEBOOK_USER_TOKEN = "token";
    public static final String ATTR_FACEBOOK_APPLICATION_ID = "application_id";
    public static final String ATTR_FACEBOOK_GRAPH_DOMAIN = "graph_domain";
    public static final String ATTR_FACEBOOK_NICKNAME = "fb_nickname";

    public static final String ATTR_TWITTER_TOKEN = "token";
    public static final String ATTR_TWITTER_TOKEN_SECRET = "token_secret";
    public static final String ATTR_TWITTER_VERIFILER = "verifier";

    /**
     * Same value as ATTR_RESPONSE_BUTTON.
     */
    public static final String ATTR_RESPONSE_MAINT_BUTTON = "button";
    public static final String ATTR_VERIFY_SERVICE_TYPE = "verify_service_type";

    // command id -> request path
    static {

        // Field initializers and static blocks run in textual order, so CMD_FILE_MAP already
        // exists when these puts execute. Every id here appears once, so no put replaces an
        // earlier one; putting an id a second time would silently keep only the later path.
        CMD_FILE_MAP.put(1, "/v2/api/sdk/login");
        CMD_FILE_MAP.put(2, "/v2/api/sdk/account/bind");
        CMD_FILE_MAP.put(7, "/v2/api/sdk/account/account_bind");
        // Ids 20 and 22 both resolve to this path, so the id alone does not tell the two requests
        // apart at the URL level.
        CMD_FILE_MAP.put(20, "/v2/api/sdk/send_code/login");
        // The order-apply path is shared by ids 40, 326 and 607. It uses the "/api/park" prefix
        // rather than "/v2/api", so paths in this map do not share one root.
        CMD_FILE_MAP.put(40, "/api/park/sdk/pay/order/apply");
        CMD_FILE_MAP.put(21, "/v2/api/sdk/send_code/find_pass");
        CMD_FILE_MAP.put(3, "/v2/api/sdk/find_pass/reset");
        CMD_FILE_MAP.put(22, "/v2/api/sdk/send_code/login");
        CMD_FILE_MAP.put(300, "/v2/api/sdk/account/identity_authorize");
        CMD_FILE_MAP.put(302, "/v2/api/sdk/account/captcha");

        CMD_FILE_MAP.put(5, "/v2/api/sdk/device/reset");
        CMD_FILE_MAP.put(610, "/api/park/sdk/common/user_agreement");
        CMD_FILE_MAP.put(45, "/v2/api/sdk/account/heart_beat");
        // Under "/public/v1", a third prefix besides "/v2/api" and "/api".
        CMD_FILE_MAP.put(312, "/public/v1/vip/red_point");
        CMD_FILE_MAP.put(320, "/v2/api/sdk/account/pgs_link");
        CMD_FILE_MAP.put(321, "/v2/api/sdk/account/pgs_unlink");
        CMD_FILE_MAP.put(323, "/v2/api/sdk/account/user");
        CMD_FILE_MAP.put(314, "/v2/api/sdk/rn_auth/vietnam");

        // Ids 301 and 315 both map to check_charge_limit.
        CMD_FILE_MAP.put(301, "/v2/api/sdk/account/check_charge_limit");
        CMD_FILE_MAP.put(303, "/v2/api/sdk/account/twitter_request_token");
        CMD_FILE_MAP.put(304, "/v2/api/sdk/account/twitter_access_token");

        CMD_FILE_MAP.put(305, "/v2/api/sdk/lilith_account/check_account");
        CMD_FILE_MAP.put(306, "/v2/api/sdk/lilith_account/send_code");
        CMD_FILE_MAP.put(307, "/v2/api/sdk/lilith_account/verify_code");
        CMD_FILE_MAP.put(330, "/v2/api/sdk/lilith_account/reset_pass_by_code");
        CMD_FILE_MAP.put(335, "/v2/api/sdk/lilith_account/reset_pass_with_login");
        CMD_FILE_MAP.put(331, "/v2/api/sdk/lilith_account/reset_pass_by_pass");

        CMD_FILE_MAP.put(6, "/v2/api/sdk/send_code/test");
        CMD_FILE_MAP.put(41, "/v2/api/sdk/pay/agreement/query");
        CMD_FILE_MAP.put(42, "/v2/api/sdk/pay/agreement/sign");
        CMD_FILE_MAP.put(43, "/v2/api/sdk/pay/agreement/unsign");
        CMD_FILE_MAP.put(44, "/v2/api/sdk/pay/purchase");

        CMD_FILE_MAP.put(316, "/v2/api/sdk/account/cancel_account");
        CMD_FILE_MAP.put(317, "/v2/api/sdk/account/activate_account");
        CMD_FILE_MAP.put(315, "/v2/api/sdk/account/check_charge_limit");
        CMD_FILE_MAP.put(322, "/v2/api/sdk/mobile_soc");
        // A bare "/api/myip" path; the map stores paths of differing depth and prefix, and any
        // base URL has to come from outside this class.
        CMD_FILE_MAP.put(324, "/api/myip");
        CMD_FILE_MAP.put(325, "/api/toc/validate");

        // Same path as ids 40 and 326; a reverse lookup from path to id would be ambiguous.
        CMD_FILE_MAP.put(607, "/api/park/sdk/pay/order/apply");
        CMD_FILE_MAP.put(608, "/v2/api/sdk/pay/query_status");

        CMD_FILE_MAP.put(326, "/api/park/sdk/pay/order/apply");
        CMD_FILE_MAP.put(327, "/v2/api/sdk/pay/order/google_purchase");
        CMD_FILE_MAP.put(328, "/v2/api/sdk/pay/order/google_confirm");
        CMD_FILE_MAP.put(329, "/v2/api/sdk/account/login_url");
        CMD_FILE_MAP.put(332, "/api/park/sdk/kvserver/user/customkv");
        CMD_FILE_MAP.put(333, "/api/park/sdk/lab/query");
        // Id 334 is the last entry put. Ids run non-contiguously, from 1 up to 610, so a caller
        // cannot iterate a numeric range to find all commands and must use the map's key set.
        CMD_FILE_MAP.put(334, "/v2/api/sdk/account/query_device");


    }
}
