/*
 * Holds shared constants for the logging helper: log level codes, the result codes the log
 * producer passes to its callback, and string names for persistent cache files, a token endpoint
 * path and metadata keys.
 */
package com.galnotra.sdk.logalihelper.contant;

public final class Constants {

    public interface LogLevelCode {
        int LOG_FORMAL = 0; //正式环境log
        int LOG_ERROR = 1;  //错误的log
        int LOG_DEBUG = 2; //debug,用于调试
    }

    /**
     * These match the result codes given to LogProducerCallback.onCall. The producer callback
     * compares against LOG_PRODUCER_SEND_UNAUTHORIZED and LOG_PRODUCER_PARAMETERS_INVALID to start
     * a token refresh.
     */
    public interface AliCallBackCode {
        int LOG_PRODUCER_OK = 0;
        int LOG_PRODUCER_INVALID = 1;
        int LOG_PRODUCER_WRITE_ERROR = 2;
        int LOG_PRODUCER_DROP_ERROR = 3;
        int LOG_PRODUCER_SEND_NETWORK_ERROR = 4; // 网络异常
        int LOG_PRODUCER_SEND_QUOTA_ERROR = 5; // 流量限开
        int LOG_PRODUCER_SEND_UNAUTHORIZED = 6; // token 错误
        int LOG_PRODUCER_SEND_SERVER_ERROR = 7; // 服务器错误
        int LOG_PRODUCER_SEND_DISCARD_ERROR = 8; // 丢弃错误日志
        int LOG_PRODUCER_SEND_TIME_ERROR = 9; // 发送时间过长
        int LOG_PRODUCER_SEND_EXIT_BUFFERED = 10;
        int LOG_PRODUCER_PARAMETERS_INVALID = 11;
        int LOG_PRODUCER_PERSISTENT_ERROR = 99;
    }


    public interface LogConfigConstants {

        /**
         * The cache names below are passed as exFileName to LogConfigSettingHelper.commonConfig,
         * which appends ".dat" to build each producer's persistent file path.
         */
        String SDK_EXFILE_NAME = "ex_cache"; //全局sdk的异形log存储文件名

        String CP_GAME_LOG_NAME = "cp_game_cache";

        String ERROR_LOG_NAME = "e_cache";   //sdk错误日志存储文件名

        String CP_LOG_NAME = "cp_cache";     //cp运营数据日志存储文件名

        String DIAGNOSE_EXFILE_LOG_NAME = "diagnose_cache";

        String API = "/api/sdk/sls/token";

        String KEY_INFO_SDK_APP_ID = "lilith_sdk_app_id";

        String KEY_INFO_SDK_VERSION_NAME = "lilith_sdk_version_name";

        String KEY_LOGGER_SDK_VERSION = "ali_logger_sdk_version_name";

    }

}
