package com.galnotra.sdk.common.constant;

/**
 * Fields in an interface are compile-time constants that get inlined into callers, so changing a
 * value needs every caller recompiled.
 */
public interface ErrorConstants extends CommonErrorConstants {

    //login module
    int ERR_ACCOUNT_SERVICE_SPI_NOT_FOUNT = -7;

    // 通用
    int ERR_SUCCESS = 0; //成功
    int ERR_UNKNOWN = -1; //未知错误
    int ERR_NETWORK = -2; //网络错误
    int ERR_PERMISSION = -4; //权限不足

    int ERR_LOGIN_STATE_INVALID = -3; //必须登陆登陆服务才能处理此操作
    int ERR_LOGIN_CANCEL = -6; //用户取消登陆
    int ERR_LOGIN_THIRD_PARTY_USER_AUTH_FAILED = -19; //用户授权失败
    int ERR_LOGIN_THIRD_PARTY_USER_CANCELED = -20; //用户中断了第三方登陆
    int ERR_LOGIN_THIRD_PARTY_USER_AUTH_DENIED = -21; //用户拒绝授权
    int ERR_LOGIN_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED = -22;  //未找到第三方登陆平台或者平台版本不支持
    int ERR_LOGIN_THIRD_PARTY_REAUTH_REQUIRED = -23; //调用方发起的功能需要重新授权之后才能完成
    int ERR_LOGIN_THIRD_PARTY_APP_MISCONFIG = -24; //可能是App key不对或者openid配置不正确

    // 后端
    int ERR_SERVER_USER_NOT_REGISTERED = 903; //用户未创建
    int ERR_SERVER_FORBID_LOGIN = 11001;  //出现问题,不允许登陆了
    int ERR_SERVER_APP_UIN_NOT_REGISTERED = 11014;  //该注册ID未创建
    int ERR_SERVER_FORBID_USER_LOGIN = 11201;  //用户禁止登录
    int ERR_SERVER_FORBID_USER_REGISTER = 11202;  //用户禁止注册
    int ERR_SERVER_FORBID_COUNTRY_IP_LOGIN = 11203;  //该ip在禁止登录地区范围内，禁止登录
    int ERR_SERVER_FORBID_COUNTRY_IP_LOGIN_REGISTER = 11204;  //该ip在禁止注册地区范围内，禁止注册
    int ERR_SERVER_DEVICE_IS_EMULATOR = 183;  //设备判断为模拟器
    int ERR_SERVER_USER_FORBIDDEN_NEW = 11006;  //账号被封
    int ERR_SERVER_APP_ACCOUNT_STATUS_INVALID = 12016;  //app账号状态无效
    int ERR_SERVER_ACC_CREATE_LIMIT = 206;   //账号创建次数超出限制
    int ERR_SERVER_APP_ACCOUNT_BLOCK = 203; //app账号被小黑屋
    int ERR_SERVER_VALIDATE_ACCOUNT_NOT_MATCH = 11402;  //该称呼与绑定的账号系统不匹配，重新登陆
    int ERR_SERVER_UNBINDING_APP_ACCOUNT = 11403;  //和ua解绑，重新创建账号
    int ERR_SERVER_ACCOUNT_STATUS_INVALID = 12017;  //账号状态异常，找运营解决
    int ERR_SERVER_USER_DEVICEID_USED = 139;  //该设备号已被使用
    int ERR_SERVER_IDENTITY_COUNT_MAX = 12018;

    int ERR_SERVER_PHONE_ALREADY_ASSOCIATED = 118;  //该手机号已经被关联过了
    int ERR_SERVER_PURCHASE_AGREEMENT_UNSIGN_FAIL = 13027; //自动续费解约失败
    int ERR_SERVER_PURCHASE_AGREEMENT_ALREADY_SIGNED = 13028; //自动续费已签约
    int ERR_SERVER_USER_CANCENLLING = 144;   //该用户正在注销中

    int ERR_SERVER_UNKNOWN = 1;
    int ERR_SERVER_UNDEFINED = 100;
    int ERR_SERVER_RECORD_NOT_FOUND = 101;
    int ERR_SERVER_USER_REGISTERED = 103;
    int ERR_SERVER_TOKEN_ILLEGAL = 107;
    int ERR_SERVER_VERIFICATION = 113;
    int ERR_SERVER_UIN_HAS_BOUND = 114;
    int ERR_SERVER_CODE_VERIFICATION = 116;
    int ERR_SERVER_NO_ASSOCIATED_ID = 122;
    int ERR_SERVER_IDENTIFY = 127;
    int ERR_SERVER_SEND_SMS_FAIL = 132;
    int ERR_SERVER_SEND_SMS_LIMIT = 134;
    /**
     * The _OLD captcha codes, 135 and 136, differ from ERR_SERVER_USER_NEED_CAPTCHA (11027) and
     * ERR_SERVER_USER_CAPTCHA_FAIL (11028), so a check against one value does not match the other.
     */
    int ERR_SERVER_USER_NEED_CAPTCHA_OLD = 135;
    int ERR_SERVER_USER_CAPTCHA_FAIL_OLD = 136;
    int ERR_SERVER_USER_FORBIDDEN = 137;
    int ERR_SERVER_IDENTITY_ALREADY = 140;
    int ERR_SERVER_IDENTITY_USERID_OVER_LIMIT = 141;
    int ERR_SERVER_IDENTITY_ID_CHECK_TOO_MUCH = 142;
    int ERR_SERVER_ACTI_CODE_INCORRECT = 150;
    int ERR_SERVER_DELETE_ACCOUNT = 151;
    int ERR_SERVER_IDENTITY_HAS_BOUND = 158;
    int ERR_SERVER_NOT_ENOUGH_VOUCHER = 163;
    int ERR_SERVER_HAS_NO_PLATFORM_ACCOUNT = 164;
    int ERR_SERVER_HAS_BOUND_ALIPAY = 165;
    int ERR_SERVER_ALERT_MSG = 180;
    int ERR_SERVER_VERIFY_FACE_ID = 201;
    int ERR_SERVER_VERIFY_FACE_ID_FAIL = 202;
    int ERR_SERVER_NO_IDENTITY_INFO = 204;
    int ERR_SERVER_CAPTCHA_FAIL_LIMIT = 205;
    int ERR_SERVER_IP_CHECK_BLOCK = 207;
    int ERR_SERVER_FACE_ID_IDENTITY = 211;
    int ERR_SERVER_FACE_DEVICE_UNSUPPORTED = 212;
    int ERR_SERVER_FACE_ID_APPLY_LIMIT = 213;
    int ERR_SERVER_HTTP_REQUEST_FAIL = 901;
    int ERR_SERVER_HTTP_REQUEST_LIMITED = 902;
    /**
     * This has the same value, 903, as ERR_SERVER_USER_NOT_REGISTERED, so a code of 903 cannot
     * tell the two apart and one switch cannot use both as case labels.
     */
    int ERR_SERVER_RECORD_NOT_FOUND_NEW = 903;
    int ERR_SERVER_DB_FAIL = 904;
    int ERR_SERVER_REMOTE_CALL_FAIL = 905;
    int ERR_SERVER_INIT_CONF_ERROR = 906;
    int ERR_SERVER_LOAD_GLOBAL_CONF_ERROR = 907;
    int ERR_SERVER_QUERY_DATA_INVALID = 908;
    int ERR_SERVER_SERVER_INTERNAL_ERROR = 909;
    int ERR_SERVER_RESOURCE_NOT_FOUND = 910;
    int ERR_SERVER_NEVER_REGISTER = 1001;
    /**
     * This has the same value, 1001, as ERR_SERVER_NEVER_REGISTER, so the two names are
     * interchangeable in comparisons and cannot both be case labels.
     */
    int ERR_SERVER_REQUEST_PARAM_ERROR = 1001;
    int ERR_SERVER_USER_HIGH_RISK = 11007;
    int ERR_SERVER_UIN_NOT_REGISTERED = 11013;
    int ERR_SERVER_VALID_FAILED = 11025;
    int ERR_SERVER_USER_NEED_CAPTCHA = 11027;
    int ERR_SERVER_CAPTCHA_FAIL = 11028;
    /**
     * This has the same value, 11028, as ERR_SERVER_CAPTCHA_FAIL.
     */
    int ERR_SERVER_USER_CAPTCHA_FAIL = 11028;
    int ERR_SERVER_CAPTCHA_FAIL_LIMIT_NEW = 11029;
    /**
     * This has the same value, 11029, as ERR_SERVER_CAPTCHA_FAIL_LIMIT_NEW.
     */
    int ERR_SERVER_USER_CAPTCHA_LIMIT = 11029;
    int ERR_SERVER_UIN_HAS_BOUND_NEW = 12006;
    int ERR_SERVER_PHONE_HAS_BOUND = 12007;
    int ERR_SERVER_EMAIL_UIN_HAS_BOUND_NEW = 12008;
    int ERR_SERVER_IDENTITY_HAS_BOUND_NEW = 12014;
    int ERR_SERVER_IDENTITY_ALREADY_NEW = 12015;
    int ERR_SERVER_IDENTITY_TRY_MAX = 12019;
    int ERR_SERVER_CANCELLATION_CANCEL_FAIL = 12020;
    int ERR_SERVER_CANCELLATION_ACTIVE_FAIL = 12021;
    int ERR_SERVER_PGS_NOT_BOUND = 12101;
    int ERR_SERVER_PGS_HAS_BOUND = 12106;
    int ERR_SERVER_IDENTITY_TRY_LIMIT = 12107;
    int ERR_SERVER_RECEIPT_INVALID = 13001;
    int ERR_SERVER_WEPAY_ORDER_FAIL = 13002;
    int ERR_SERVER_ALIPAY_ORDER_FAIL = 13004;
    int ERR_SERVER_PURCHASE_RATE_LIMIT = 13020;
    int ERR_SERVER_PURCHASE_RISK_FORBIDDEN = 13024;
    int ERR_SERVER_PURCHASE_RECEIPT_FAKE = 13025;
    int ERR_SERVER_PURCHASE_CREATE_FAIL = 13029;

    /**
     * -5 sits apart from -4 and -6, and the negative codes are not in order, so check every block
     * before picking a new negative value.
     */
    int ERR_PARAM_NOT_VALID = -5;

    int ERR_PAY_THIRD_PARTY_USER_CANCELED = -40; //支付取消
    int ERR_PAY_THIRD_PARTY_FAILED = -41; //第三方支付失败
    int ERR_PAY_THIRD_PARTY_PROCESSING = -42; //第三方支付处理中
    int ERR_PAY_THIRD_PARTY_ITEM_OWNED = -43; //第三方已经拥有此物品
    int ERR_PAY_THIRD_PARTY_ITEM_UNAVAILABLE = -44; //第三方该商品不可用
    int ERR_PAY_THIRD_PARTY_NOT_INSTALLED_OR_SUPPORTED = -45; //第三方支付平台未安装或不支持
    int ERR_PAY_THIRD_PARTY_REST_POINTS_NOT_ENOUGH = -50; //第三方支付平台剩余点数不足
    int ERR_PAY_UNSAFE_DEVICE = -51; //支付异常终端


    //分享到QQ的返回
    int ERR_SHARE_TO_QQ_USER_CANCEL = -67;  //取消分享
    int ERR_SHARE_TO_QQ_PARAMS_ILLEGAL = -66;  //参数不合法

    /**
     * The eight-digit codes are grouped by hundreds: 109902xx for custom data, 109903xx for Lab,
     * and 109904xx for the device_id query, so add new codes inside their own group to keep them
     * from clashing.
     */
    int ERR_LAB_DATA_EXCEPTION = 10990301;        //Lab接口异常
    int ERR_LAB_DATA_UNKNOWN = 10990302;          //与后台交互未知错误
    int ERR_LAB_DATA_RESPONSE_NULL = 10990303;    //后台响应结果为空

    int ERR_CUSTOM_DATA_INVALID_LOGIN = 10990200; //使用自定义的错误码;
    int ERR_CUSTOM_DATA_INVALID_PARAMS = 10990201;
    int ERR_CUSTOM_DATA_SAVE_CUSTOM_DATA_EXCEPTION = 10990202;
    int ERR_CUSTOM_DATA_LOAD_CUSTOM_DATA_EXCEPTION = 10990203;
    int ERR_CUSTOM_DATA_DELETE_CUSTOM_DATA_EXCEPTION = 10990204;
    int ERR_CUSTOM_DATA_SERVER_RESULT_EXCEPTION = 10990205;
    //查询device_id 是否已经被注册 start
    int ERR_QUERY_DEVICE_ID_REG_RESPONSE_NULL = 10990401;
    int ERR_QUERY_DEVICE_ID_REG_EXCEPTION = 10990402;
    //查询device_id 是否已经被注册 end

    /**
     * The app token the request carried is no longer valid, so the player has to log in again.
     */
    static boolean isTokenInvalidError(int errCode) {
        return errCode == ERR_SERVER_TOKEN_ILLEGAL;
    }
}
