/*
 * Holds one SDK setup configuration as a serializable bean: channel and app identifiers, server
 * and web addresses, per-provider keys, event-mapping tables and on/off flags. Callers fill it
 * through setters and read it through getters, and most accessors only store or return their
 * field. Three getters derive a value instead: isForbiddenLoginOrRegister from the int
 * loginRegisterType, and isShowAliRecommend and getSlsLogLevel from strings. The five
 * event-mapping maps and sdkHostList are final containers created with the object, so their
 * setters copy entries in and their getters hand back the same live container. toString prints a
 * fixed subset of the fields.
 */
package com.galnotra.sdk.base.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements Serializable, so every object reachable from an instance must be serializable too.
 * The String, boolean, ArrayList and ConcurrentHashMap fields are, but mianyanProviderList,
 * webUrlList and loginOrderByLang keep whatever runtime List or Map type the caller passed. A
 * non-serializable one makes writing the object throw NotSerializableException.
 */
public class ConfigParmsInfo implements Serializable {
    /**
     * 禁止修改，该序列编号影响序列化
     */
    private static final long serialVersionUID = 7142387225042156886L;
    /** 初始化配置中的 渠道号 */
    private String channelId = "";
    /** 初始化配置中的 包名 */
    private String packName = "";
    /** 初始化配置中的 分配的当前app的id */
    private String appId = "";
    /** 初始化配置中的 分配的当前游戏的id */
    private String gameId = "";

    /**
     * Starts as an empty string, so getMainUrl returns "" rather than null until it is set. The
     * setters in this class never check their argument, so setMainUrl(null) still stores null.
     */
    private String mainUrl = "";

    /**
     * Empty string by default, like mainUrl; no setter in this class validates the address format.
     */
    private String distributionUrl = "";

    /**
     * No initializer, so getMianyanProviderList returns null until set; the setter keeps the
     * caller's list object, and this class never reads the Integer values itself.
     */
    private List<Integer> mianyanProviderList;

    /**
     * Null until set, unlike the identifiers above that start as "".
     */
    private String chuanglanAppId;
    /** 当前域名服务器地址 */
    private String sdkHostUrl = "";
    /** 当前域名服务器地址列表 */
    private List<String> sdkHostList = new ArrayList<String>();
    /**当前域名诊断地址*/
    private String diagnoseUrl = "";
    /** ipv6接口 */
    private String ipv6Url = "";
    /** 扫码登录接口地址 */
    private String scanLoginUrl = "";
    /**
     * Empty string by default; its getter and setter sit next to those for scanLoginUrl further
     * down.
     */
    private String h5HostUrl = "";
    /** 人机验证地址 */
    private String captchaUrl = "";
    /** FAU接口 */
    private String fauUrl = "";
    /** 设备评分接口 */
    private String deviceScoreUrl = "";
    /** web cashier support */
    private String webCashierUrl = "";
    /** pluto mall url support */
    private String plutoMallUrl = "";
    /** 人机验证appId */
    private String captchaAppId = "";
    /** 隐私服务器规则链接 */
    private String privacyUrl = "";
    /** 条款服务器规则链接 */
    private String termUrl = "";
    /** 用户服务条款url */
    private String userRuleUrl = "";
    /** 儿童安全保护地址 */
    private String childrenSafetyUrl;
    /** 个人信息收集清单地址 */
    private String personalInfoUrl;
    /** 第三方信息共享清单地址 */
    private String thirdShareInfoUrl;
    /** 隐私政策摘要地址 */
    private String privacyOutlineUrl;
    /** web地址列表 */
    private List<String> webUrlList;
    /** Oaid 证书 */
    private String oaidCert;
    /** 不同国家和区域对于登录账号排列的顺序 */
    private Map<String, List<Integer>> loginOrderByLang;

    /**
     * 接入adjust的配置项
     */

    private final Map<String, HashMap<String, String>> adjustReportJsonInfoMap = new ConcurrentHashMap<>();

    /**
     * 接入firebase打点事件上报
     */
    private final Map<String, String> fireBaseReportJsonInfoMap = new ConcurrentHashMap<>();

    /**
     * facebook的打点上报
     */
    private String faceBookReportJsonString;

    /**
     * 快手的打点上报
     */
    private final Map<String, String> kuaishouReportMap = new ConcurrentHashMap<>();

    /**
     * AppFlayer
     */
    private final Map<String, String> appFlayerReportMap = new ConcurrentHashMap<>();
    /**
     * Empty string by default, so an unset token reads as "" and toString prints it as ''.
     */
    private String appFlyerToken = "";

    /**
     * vip相关配置
     */
    private String vipApi;
    /**
     * Null until setVipWebViewUrl is called; separate from vipApi, and neither setter fills the
     * other.
     */
    private String vipWebViewUrl;

    /**
     * 代课相关的配置
     */
    @Deprecated
    private String daiKeAppId;
    @Deprecated
    private String daiKeEmail;
    @Deprecated
    private String daiKeSecret;
    @Deprecated
    private String daiKeToken;
    /**
     * Read through isDaiKeEmail() and written through setDaiKeEmail(boolean); false until set.
     */
    @Deprecated
    private boolean isDaiKeEmail = false;

    /**
     * Null until set; neither this nor lineChannelId is included in toString.
     */
    private String googleClientId;
    private String lineChannelId;


    /**
     * facebook相关的配置
     */
    private String facebookAppId;
    /**
     * Null by default like the other keys in this group; facebookAppSecret is also printed in full
     * by toString.
     */
    private String facebookAppInviteUrl;
    private String facebookAppSecret;

    /**
     * google相关的配置
     */
    private String googleConversionId;
    /**
     * The three label fields are independent strings; setting one leaves the others null.
     */
    private String googleLabelInstall;
    private String googleLabelLaunch;
    private String googleLabelPurchase;
    private String googleGameId;
    private String googleLoginType;
    private String googlePublicKey;

    /**
     * tiktok相关的配置
     */
    private String tiktokAppkey;
    /**
     * Null until set; toString prints tiktokAppkey but not this redirect address.
     */
    private String tiktokRedirectUri;

    /**
     * GDT相关的配置
     */
    private String gdtAppId;
    /**
     * Null until set and printed by toString along with gdtAppId.
     */
    private String gdtAppKey;

    /**
     * Tap相关的配置
     */
    private String tapClientId;
    /**
     * Neither tap field is included in toString.
     */
    private String tapClientToken;

    /**
     * 华为海外相关配置
     */
    private String huaweiAbroadAppId;

    /**
     * PaySsion相关的配置
     */
    private String environment;
    /**
     * environment and stage are stored as free text; this class gives no fixed set of allowed
     * values and never compares them.
     */
    private String stage;
    private String paySsionApiKey;
    private String paySsionSecretKey;

    /**
     * qq appId
     */
    private String qqAppId;

    /**
     * 微信 appId
     */
    private String wechatAppId;

    /**
     * 微博相关的配置
     */
    private String weiboAppKey;
    private String weiboRedirectUrl;

    /**
     * 头条 appId
     */
    private String toutiaoAppId;

    /**
     * 阿里云
     */
    private String aliYunSecret;
    private String aliPromotionalText;
    /**
     * Kept as a string rather than a boolean; it starts as "0", so isShowAliRecommend stays false
     * until the value is exactly "1".
     */
    private String showAliRecommend = "0";

    /**
     * Twitter
     */
    private String twitterConsumerKey;
    private String twitterConsumerSecret;
    private String twitterCallbackUrl;

    /**
     * Adjust 的一些参数
     */
    private String adjustAppSecret; // adjust的appsecret
    private String adjustAppToken; // adjust的appToken
    /**
     * Stored and returned as given; unlike the token and secret above, nothing in this class
     * interprets it.
     */
    private String adjustActivation;

    /**
     * 快手相关的信息
     */
    private String kuaishouAppId;
    /**
     * Null until set; toString prints both kuaishou fields.
     */
    private String kuaishouAppName;

    /**
     * 是否强制绑定或实名
     */
    private boolean isForceBindOrRealName = false;

    /**
     * 是否是debug包
     */
    private boolean isSDKDebug = false;

    /**
     * 是否需要接入adjust数据上报
     */
    private boolean isAdjustReport = false;

    /**
     * 印度的adjust是独立开来的
     */
    private boolean isAdjustIndiaReport = false;

    /**
     * 是否接入GDT数据上报
     */
    private boolean isGDTReport = false;

    /**
     * 是否接入TouTiao数据上报
     */
    private boolean isTouTiaoReport = false;

    /**
     * 是否接入AppsFlyer数据上报
     */
    private boolean isAppsFlyerReport = false;

    /**
     * 是否接入baidu数据上报
     */
    private boolean isBaiduReport = false;

    /**
     * 是否接入facebook数据上报
     */
    private boolean isFacebookReport = false;

    /**
     * 是否接入快手数据上报
     */
    private boolean isKuaishouReport = false;

    /**
     * 是否接入firebase数据上报
     */
    private boolean isFireBaseReport = false;

    /**
     * 是否接入adwords数据上报
     */
    private boolean isAdwordsReport = false;

    /**
     * 是否接入playPhone数据上报
     */
    private boolean isPlayPhoneReport = false;

    /**
     * 环境状态标记
     */
    private boolean isParkWayEnvState = false;

    /**
     * 是否接入SLS日志服务
     */
    private boolean isSDKTraceLogReport = false;

    /**
     * 是否强制关闭SLS日志服务
     */
    private boolean isSLSStopReport = false;

    /**
     * 阿里SLS日志打印级别
     */
    private String slsLogLevel = "0";

    /**
     * 是否展示VIP入口
     */
    private boolean isShowVipEntrance = false;

    /**
     * 是否展示扫码登录入口
     */
    private boolean isShowScanLoginEntrance = false;
    /**
     * 是否展示设备管理入口
     */
    private boolean isShowDeviceManager = false;
    /**
     * False by default and, like isShowScanLoginEntrance and isShowDeviceManager, not included in
     * toString.
     */
    private boolean isReportPurchaseFromDap = false;

    /**
     * 登录注册界面的限制 (客户端界面控制参数)
     */
    private int loginRegisterType = 0;
    /**
     * 是否为抖音渠道
     */
    private boolean isDouYinChannel = false;

    /**
     * The tap getters and setters only pass the values through and add no defaults.
     */
    public String getTapClientId() {
        return tapClientId;
    }

    public void setTapClientId(String tapClientId) {
        this.tapClientId = tapClientId;
    }

    public String getTapClientToken() {
        return tapClientToken;
    }

    public void setTapClientToken(String tapClientToken) {
        this.tapClientToken = tapClientToken;
    }

    /**
     * Returns "" until set, because webCashierUrl has an empty-string initializer.
     */
    public String getWebCashierUrl() {
        return webCashierUrl;
    }

    public void setWebCashierUrl(String webCashierUrl) {
        this.webCashierUrl = webCashierUrl;
    }

    public String getPlutoMallUrl() {
        return plutoMallUrl;
    }

    public void setPlutoMallUrl(String plutoMallUrl) {
        this.plutoMallUrl = plutoMallUrl;
    }

    /**
     * Null until setOaidCert is called; the certificate text is returned exactly as stored.
     */
    public String getOaidCert() {
        return oaidCert;
    }

    public void setOaidCert(String oaidCert) {
        this.oaidCert = oaidCert;
    }

    /**
     * The accessor names say ChannelAvailable while the field is isDouYinChannel; both read and
     * write the same flag, which defaults to false and is not printed by toString.
     */
    public boolean isDouYinChannelAvailable() {
        return isDouYinChannel;
    }

    public void setDouYinChannelAvailable(boolean douYinChannel) {
        isDouYinChannel = douYinChannel;
    }

    /**
     * Returns the stored map itself, or null if it was never set, so a caller has to handle both a
     * null map and a missing language key.
     */
    public Map<String, List<Integer>> getLoginOrderByLang() {
        return loginOrderByLang;
    }

    /**
     * Keeps the caller's map object, so later changes the caller makes to that map show up here.
     */
    public void setLoginOrderByLang(Map<String, List<Integer>> loginOrderByLang) {
        this.loginOrderByLang = loginOrderByLang;
    }

    /**
     * Empty string by default; deviceScoreUrl and fauUrl are not in toString.
     */
    public String getDeviceScoreUrl() {
        return deviceScoreUrl;
    }

    public void setDeviceScoreUrl(String deviceScoreUrl) {
        this.deviceScoreUrl = deviceScoreUrl;
    }

    public String getFauUrl() {
        return fauUrl;
    }

    public void setFauUrl(String fauUrl) {
        this.fauUrl = fauUrl;
    }

    /**
     * loginRegisterType 为 1 或 2 时禁止登录或注册
     */
    public boolean isForbiddenLoginOrRegister() {
        // Example: a type of 1 or 2 gives true, while the default 0, or any other value such as 3
        // or -1, gives false.
        return loginRegisterType == 1 || loginRegisterType == 2;
    }

    /**
     * Any int is accepted; only 1 and 2 change what isForbiddenLoginOrRegister returns.
     */
    public void setLoginRegisterType(int loginRegisterType) {
        this.loginRegisterType = loginRegisterType;
    }

    public boolean isShowAliRecommend() {
        // TextUtils.isEmpty is true for both null and "", so an unset or cleared value returns
        // false without calling equals on null.
        if (TextUtils.isEmpty(showAliRecommend)) {
            return false;
        } else {
            // An exact match is required: "1" gives true, while "0", " 1", "01" and "true" all
            // give false.
            return showAliRecommend.equals("1");
        }
    }

    /**
     * The string is stored unchanged; nothing trims or normalizes it here, so the check in
     * isShowAliRecommend sees it as given.
     */
    public void setShowAliRecommend(String showAliRecommend) {
        this.showAliRecommend = showAliRecommend;
    }

    public String getAliPromotionalText() {
        return aliPromotionalText;
    }

    public void setAliPromotionalText(String aliPromotionalText) {
        this.aliPromotionalText = aliPromotionalText;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public String getDistributionUrl() {
        return distributionUrl;
    }

    public void setDistributionUrl(String distributionUrl) {
        this.distributionUrl = distributionUrl;
    }

    public List<Integer> getMianyanProviderList() {
        return mianyanProviderList;
    }

    public void setMianyanProviderList(List<Integer> mianyanProviderList) {
        this.mianyanProviderList = mianyanProviderList;
    }

    public String getChuanglanAppId() {
        return chuanglanAppId;
    }

    public void setChuanglanAppId(String chuanglanAppId) {
        this.chuanglanAppId = chuanglanAppId;
    }

    /**
     * 阿里云日志服务打印级别，为空或无法解析时返回 0
     */
    public int getSlsLogLevel() {
        // A null or empty string is treated as level 0 before any parsing is tried.
        if (TextUtils.isEmpty(slsLogLevel)) {
            return 0;
        }

        try {
            // Example: "2" returns 2 and "-1" returns -1; there is no range check on the parsed
            // number.
            return Integer.parseInt(slsLogLevel);
        } catch (Exception e) {
            // Integer.parseInt throws NumberFormatException for text such as "2.5", "abc" or " 2"
            // with a space; the stack trace is printed and control falls through.
            e.printStackTrace();
        }

        // Reached only when parsing failed, so any unreadable level behaves like the default 0.
        return 0;
    }

    /**
     * The level is kept as text and only checked when getSlsLogLevel reads it, so a bad value is
     * accepted here.
     */
    public void setSlsLogLevel(String slsLogLevel) {
        this.slsLogLevel = slsLogLevel;
    }

    public boolean isParkWayEnvState() {
        return isParkWayEnvState;
    }

    /**
     * The parameter name ends in Prod, but the value is copied into the flag unchanged.
     */
    public void setParkWayEnvState(boolean parkWayEnvStateProd) {
        isParkWayEnvState = parkWayEnvStateProd;
    }

    public boolean isSDKDebug() {
        return isSDKDebug;
    }

    public void setSDKDebug(boolean SDKDebug) {
        isSDKDebug = SDKDebug;
    }

    /**
     * isSLSStopReport and isSDKTraceLogReport are independent flags; this class never combines
     * them, so a caller must check both.
     */
    public boolean isSLSStopReport() {
        return isSLSStopReport;
    }

    public void setSLSStopReport(boolean stopSLSReport) {
        isSLSStopReport = stopSLSReport;
    }

    /**
     * 是否上报SLS日志
     */
    public boolean isSDKTraceLogReport() {
        return isSDKTraceLogReport;
    }

    public void setSDKTraceLogReport(boolean SDKTraceLogReport) {
        isSDKTraceLogReport = SDKTraceLogReport;
    }

    /**
     * The report flags below all default to false and are set one by one; none of the setters
     * turns another flag on or off.
     */
    public boolean isAdwordsReport() {
        return isAdwordsReport;
    }

    public void setAdwordsReport(boolean adwordsReport) {
        isAdwordsReport = adwordsReport;
    }

    public boolean isPlayPhoneReport() {
        return isPlayPhoneReport;
    }

    public void setPlayPhoneReport(boolean playPhoneReport) {
        isPlayPhoneReport = playPhoneReport;
    }

    /**
     * isAdjustReport and isAdjustIndiaReport are separate flags, and setting one leaves the other
     * unchanged.
     */
    public boolean isAdjustReport() {
        return isAdjustReport;
    }

    public void setAdjustReport(boolean adjustReport) {
        isAdjustReport = adjustReport;
    }

    public boolean isGDTReport() {
        return isGDTReport;
    }

    /**
     * 是否接入了广点通
     *
     * @param GDTReport GDT true 上报
     */
    public void setGDTReport(boolean GDTReport) {
        isGDTReport = GDTReport;
    }

    public boolean isTouTiaoReport() {
        return isTouTiaoReport;
    }

    public void setTouTiaoReport(boolean touTiaoReport) {
        isTouTiaoReport = touTiaoReport;
    }

    public boolean isAppsFlyerReport() {
        return isAppsFlyerReport;
    }

    public void setAppsFlyerReport(boolean appsFlyerReport) {
        isAppsFlyerReport = appsFlyerReport;
    }

    public boolean isBaiduReport() {
        return isBaiduReport;
    }

    public void setBaiduReport(boolean baiduReport) {
        isBaiduReport = baiduReport;
    }

    public boolean isFacebookReport() {
        return isFacebookReport;
    }

    /**
     * 是否接入了facebook打点
     *
     * @param facebookReport true 接入
     */
    public void setFacebookReport(boolean facebookReport) {
        isFacebookReport = facebookReport;
    }

    public boolean isKuaishouReport() {
        return isKuaishouReport;
    }

    /**
     * 是否接入了快手打点
     *
     * @param kuaishouReport true 接入
     */
    public void setKuaishouReport(boolean kuaishouReport) {
        isKuaishouReport = kuaishouReport;
    }

    public boolean isFireBaseReport() {
        return isFireBaseReport;
    }

    /**
     * 是否接入了FireBase
     *
     * @param fireBaseReport true 接入
     */
    public void setFireBaseReport(boolean fireBaseReport) {
        isFireBaseReport = fireBaseReport;
    }

    /**
     * Returns "" until set, because appFlyerToken has an empty-string initializer.
     */
    public String getAppFlyerToken() {
        return appFlyerToken;
    }

    /**
     * AppFlyer 的 token
     *
     * @param appFlyerToken appToken
     */
    public void setAppFlyerToken(String appFlyerToken) {
        this.appFlyerToken = appFlyerToken;
    }

    public String getKuaishouAppId() {
        return kuaishouAppId;
    }

    public void setKuaishouAppId(String kuaishouAppId) {
        this.kuaishouAppId = kuaishouAppId;
    }

    public String getKuaishouAppName() {
        return kuaishouAppName;
    }

    public void setKuaishouAppName(String kuaishouAppName) {
        this.kuaishouAppName = kuaishouAppName;
    }

    /**
     * channelId, packName, appId and gameId all start as "", so these getters return an empty
     * string, not null, until they are set.
     */
    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * sdkHostUrl holds a single address and is kept separate from sdkHostList; setting one does
     * not update the other.
     */
    public String getSdkHostUrl() {
        return sdkHostUrl;
    }

    public void setSdkHostUrl(String sdkHostUrl) {
        this.sdkHostUrl = sdkHostUrl;
    }

    public String getCaptchaUrl() {
        return captchaUrl;
    }

    public void setCaptchaUrl(String captchaUrl) {
        this.captchaUrl = captchaUrl;
    }

    public String getIpv6Url() {
        return ipv6Url;
    }

    public void setIpv6Url(String ipv6Url) {
        this.ipv6Url = ipv6Url;
    }

    public String getDiagnoseUrl() {
        return diagnoseUrl;
    }

    public void setDiagnoseUrl(String diagnoseUrl) {
        this.diagnoseUrl = diagnoseUrl;
    }

    /**
     * Empty string by default; captchaUrl and captchaAppId are set separately.
     */
    public String getCaptchaAppId() {
        return captchaAppId;
    }

    public void setCaptchaAppId(String captchaAppId) {
        this.captchaAppId = captchaAppId;
    }

    /**
     * privacyUrl, termUrl and userRuleUrl start as "", while the four policy addresses further
     * down start as null.
     */
    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getTermUrl() {
        return termUrl;
    }

    public void setTermUrl(String termUrl) {
        this.termUrl = termUrl;
    }

    public String getUserRuleUrl() {
        return userRuleUrl;
    }

    public void setUserRuleUrl(String userRuleUrl) {
        this.userRuleUrl = userRuleUrl;
    }

    public String getVipApi() {
        return vipApi;
    }

    public void setVipApi(String vipApi) {
        // kept whole: LilithVip, its one reader, resolves the red-point path against this URL
        this.vipApi = vipApi;
    }

    public String getVipWebViewUrl() {
        return vipWebViewUrl;
    }

    public void setVipWebViewUrl(String vipWebViewUrl) {
        this.vipWebViewUrl = vipWebViewUrl;
    }

    public String getDaiKeAppId() {
        return daiKeAppId;
    }

    public void setDaiKeAppId(String daiKeAppId) {
        this.daiKeAppId = daiKeAppId;
    }

    public String getDaiKeEmail() {
        return daiKeEmail;
    }

    public void setDaiKeEmail(String daiKeEmail) {
        this.daiKeEmail = daiKeEmail;
    }

    public String getDaiKeSecret() {
        return daiKeSecret;
    }

    public void setDaiKeSecret(String daiKeSecret) {
        this.daiKeSecret = daiKeSecret;
    }

    public String getDaiKeToken() {
        return daiKeToken;
    }

    public void setDaiKeToken(String daiKeToken) {
        this.daiKeToken = daiKeToken;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public void setFacebookAppId(String facebookAppId) {
        this.facebookAppId = facebookAppId;
    }

    public String getFacebookAppInviteUrl() {
        return facebookAppInviteUrl;
    }

    public void setFacebookAppInviteUrl(String facebookAppInviteUrl) {
        this.facebookAppInviteUrl = facebookAppInviteUrl;
    }

    public String getFacebookAppSecret() {
        return facebookAppSecret;
    }

    public void setFacebookAppSecret(String facebookAppSecret) {
        this.facebookAppSecret = facebookAppSecret;
    }

    public String getGoogleConversionId() {
        return googleConversionId;
    }

    public void setGoogleConversionId(String googleConversionId) {
        this.googleConversionId = googleConversionId;
    }

    public String getGoogleLabelInstall() {
        return googleLabelInstall;
    }

    public void setGoogleLabelInstall(String googleLabelInstall) {
        this.googleLabelInstall = googleLabelInstall;
    }

    public String getGoogleLabelLaunch() {
        return googleLabelLaunch;
    }

    public void setGoogleLabelLaunch(String googleLabelLaunch) {
        this.googleLabelLaunch = googleLabelLaunch;
    }

    public String getGoogleLabelPurchase() {
        return googleLabelPurchase;
    }

    public void setGoogleLabelPurchase(String googleLabelPurchase) {
        this.googleLabelPurchase = googleLabelPurchase;
    }

    public String getGoogleClientId() {
        return googleClientId;
    }

    public void setGoogleClientId(String googleClientId) {
        this.googleClientId = googleClientId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public void setLineChannelId(String lineChannelId) {
        this.lineChannelId = lineChannelId;
    }

    public String getGoogleGameId() {
        return googleGameId;
    }

    public void setGoogleGameId(String googleGameId) {
        this.googleGameId = googleGameId;
    }

    public String getGoogleLoginType() {
        return googleLoginType;
    }

    public void setGoogleLoginType(String googleLoginType) {
        this.googleLoginType = googleLoginType;
    }

    public String getGooglePublicKey() {
        return googlePublicKey;
    }

    public void setGooglePublicKey(String googlePublicKey) {
        this.googlePublicKey = googlePublicKey;
    }

    public String getTiktokAppkey() {
        return tiktokAppkey;
    }

    public void setTiktokAppkey(String tiktokAppkey) {
        this.tiktokAppkey = tiktokAppkey;
    }

    public String getTiktokRedirectUri() {
        return tiktokRedirectUri;
    }

    public void setTiktokRedirectUri(String tiktokRedirectUri) {
        this.tiktokRedirectUri = tiktokRedirectUri;
    }

    /**
     * The TikTok Ads app id of the TikTok reporter, and its event mapping: the game's event name to
     * a TikTok standard event or event function.
     */
    private String tiktokAdsAppId;
    /**
     * final, so this one map lives as long as the object; setTiktokReportMap changes its contents
     * instead of replacing it.
     */
    private final Map<String, String> tiktokReportMap = new ConcurrentHashMap<>();

    /**
     * Null until set; neither this id nor the map below is included in toString.
     */
    public String getTiktokAdsAppId() {
        return tiktokAdsAppId;
    }

    public void setTiktokAdsAppId(String tiktokAdsAppId) {
        this.tiktokAdsAppId = tiktokAdsAppId;
    }

    /**
     * Returns the live map, so entries a caller adds or removes change this object, and iteration
     * is weakly consistent while another thread writes.
     */
    public Map<String, String> getTiktokReportMap() {
        return tiktokReportMap;
    }

    public void setTiktokReportMap(Map<String, String> tiktokReportMap) {
        // Clearing first gives replace semantics, unlike the other map setters, which merge.
        // Example: old {a=x, b=y} set with {a=z} leaves {a=z}.
        this.tiktokReportMap.clear();
        // Passing null leaves the map empty rather than keeping the old entries.
        if (tiktokReportMap != null) {
            // ConcurrentHashMap rejects null keys and values, so such an entry throws
            // NullPointerException partway through, after the clear has already run.
            this.tiktokReportMap.putAll(tiktokReportMap);
        }
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public void setGdtAppId(String gdtAppId) {
        this.gdtAppId = gdtAppId;
    }

    public String getGdtAppKey() {
        return gdtAppKey;
    }

    public void setGdtAppKey(String gdtAppKey) {
        this.gdtAppKey = gdtAppKey;
    }

    public String getHuaweiAbroadAppId() {
        return huaweiAbroadAppId;
    }

    public void setHuaweiAbroadAppId(String huaweiAbroadAppId) {
        this.huaweiAbroadAppId = huaweiAbroadAppId;
    }

    /**
     * Null until set; the value is returned exactly as stored.
     */
    public String getEnvironment() {
        return environment;
    }

    public void setEnvironment(String environment) {
        this.environment = environment;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getPaySsionApiKey() {
        return paySsionApiKey;
    }

    public void setPaySsionApiKey(String paySsionApiKey) {
        this.paySsionApiKey = paySsionApiKey;
    }

    public String getPaySsionSecretKey() {
        return paySsionSecretKey;
    }

    public void setPaySsionSecretKey(String paySsionSecretKey) {
        this.paySsionSecretKey = paySsionSecretKey;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public String getWeiboAppKey() {
        return weiboAppKey;
    }

    public void setWeiboAppKey(String weiboAppKey) {
        this.weiboAppKey = weiboAppKey;
    }

    public String getWeiboRedirectUrl() {
        return weiboRedirectUrl;
    }

    public void setWeiboRedirectUrl(String weiboRedirectUrl) {
        this.weiboRedirectUrl = weiboRedirectUrl;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public String getTwitterConsumerKey() {
        return twitterConsumerKey;
    }

    public void setTwitterConsumerKey(String twitterConsumerKey) {
        this.twitterConsumerKey = twitterConsumerKey;
    }

    public String getTwitterConsumerSecret() {
        return twitterConsumerSecret;
    }

    public void setTwitterConsumerSecret(String twitterConsumerSecret) {
        this.twitterConsumerSecret = twitterConsumerSecret;
    }

    public String getTwitterCallbackUrl() {
        return twitterCallbackUrl;
    }

    public void setTwitterCallbackUrl(String twitterCallbackUrl) {
        this.twitterCallbackUrl = twitterCallbackUrl;
    }

    public String getAdjustAppSecret() {
        return adjustAppSecret;
    }

    public void setAdjustAppSecret(String adjustAppSecret) {
        this.adjustAppSecret = adjustAppSecret;
    }

    public String getAdjustAppToken() {
        return adjustAppToken;
    }

    public void setAdjustAppToken(String adjustAppToken) {
        this.adjustAppToken = adjustAppToken;
    }

    public String getAdjustActivation() {
        return adjustActivation;
    }

    public void setAdjustActivation(String adjustActivation) {
        this.adjustActivation = adjustActivation;
    }

    /**
     * Reads the boolean flag; the String field with the similar name is read through
     * getDaiKeEmail.
     */
    public boolean isDaiKeEmail() {
        return isDaiKeEmail;
    }

    /**
     * The boolean overload; a String argument goes to setDaiKeEmail(String) instead.
     */
    public void setDaiKeEmail(boolean daiKeEmail) {
        isDaiKeEmail = daiKeEmail;
    }

    public boolean isAdjustIndiaReport() {
        return isAdjustIndiaReport;
    }

    public void setAdjustIndiaReport(boolean adjustIndiaReport) {
        isAdjustIndiaReport = adjustIndiaReport;
    }

    /**
     * Returns the internal ArrayList itself; it is never null, and a caller's add or remove
     * changes this object. ArrayList is not synchronized.
     */
    public List<String> getSdkHostList() {
        return sdkHostList;
    }

    public void setSdkHostList(List<String> sdkHostList) {
        // Appends instead of replacing: setting [a, b] twice gives [a, b, a, b], and null is
        // ignored, leaving the list unchanged.
        if (null != sdkHostList) {
            // addAll copies the element references into the own list, so later changes to the
            // argument list are not seen here.
            this.sdkHostList.addAll(sdkHostList);
        }
    }

    /**
     * Unlike setSdkHostList, this keeps the caller's list object and replaces any earlier one;
     * null is stored as is.
     */
    public void setWebUrlList(List<String> webUrlList) {
        this.webUrlList = webUrlList;
    }

    /**
     * May return null if setWebUrlList was never called.
     */
    public List<String> getWebUrlList() {
        return webUrlList;
    }

    public boolean isForceBindOrRealName() {
        return isForceBindOrRealName;
    }

    public void setForceBindOrRealName(boolean forceBindOrRealName) {
        isForceBindOrRealName = forceBindOrRealName;
    }

    /**
     * Returns the live map; its values are HashMap objects, so inner entries can also be changed
     * through it.
     */
    public Map<String, HashMap<String, String>> getAdjustReportJsonInfoMap() {
        return adjustReportJsonInfoMap;
    }

    public void setAdjustReportJsonInfoMap(Map<String, HashMap<String, String>> adjustReportJsonInfoMap) {
        // Merges instead of replacing: existing {a=...} set with {b=...} gives both keys, and a
        // repeated key is overwritten. A null argument is ignored.
        if (null != adjustReportJsonInfoMap) {
            // putAll stores the caller's inner HashMap objects by reference, and a null key or
            // value in the outer map throws NullPointerException from ConcurrentHashMap.
            this.adjustReportJsonInfoMap.putAll(adjustReportJsonInfoMap);
        }
    }

    public Map<String, String> getFireBaseReportJsonInfoMap() {
        return fireBaseReportJsonInfoMap;
    }

    public void setFireBaseReportJsonInfoMap(Map<String, String> fireBaseReportJsonInfoMap) {
        // Same merge rule: keys from earlier calls remain unless overwritten, null is ignored, and
        // a null key or value throws NullPointerException.
        if (null != fireBaseReportJsonInfoMap) {
            this.fireBaseReportJsonInfoMap.putAll(fireBaseReportJsonInfoMap);
        }
    }

    /**
     * The accessor names drop the String suffix of faceBookReportJsonString; the JSON text is
     * stored and returned without parsing.
     */
    public String getFaceBookReportJson() {
        return faceBookReportJsonString;
    }

    public void setFaceBookReportJson(String faceBookReportJsonString) {
        this.faceBookReportJsonString = faceBookReportJsonString;
    }

    /**
     * Returns the live ConcurrentHashMap, never null.
     */
    public Map<String, String> getKuaishouReportMap() {
        return kuaishouReportMap;
    }

    public void setKuaishouReportMap(Map<String, String> kuaishouReportMap) {
        // Merges into the existing entries rather than clearing them first; setTiktokReportMap is
        // the only map setter in this class that clears.
        if (null != kuaishouReportMap) {
            this.kuaishouReportMap.putAll(kuaishouReportMap);
        }
    }

    /**
     * The accessor spelling AppFlyer differs from the field appFlayerReportMap; both name the same
     * map.
     */
    public Map<String, String> getAppFlyerReportMap() {
        return appFlayerReportMap;
    }

    public void setAppFlyerReportMap(Map<String, String> appFlayerReportMap) {
        // Merges like the other report maps; a null argument leaves the current entries untouched.
        if (null != appFlayerReportMap) {
            this.appFlayerReportMap.putAll(appFlayerReportMap);
        }
    }

    /**
     * These four policy addresses have no initializer, so they return null until set.
     */
    public String getChildrenSafetyUrl() {
        return childrenSafetyUrl;
    }

    public void setChildrenSafetyUrl(String childrenSafetyUrl) {
        this.childrenSafetyUrl = childrenSafetyUrl;
    }

    public String getPersonalInfoUrl() {
        return personalInfoUrl;
    }

    public void setPersonalInfoUrl(String personalInfoUrl) {
        this.personalInfoUrl = personalInfoUrl;
    }

    public String getThirdShareInfoUrl() {
        return thirdShareInfoUrl;
    }

    public void setThirdShareInfoUrl(String thirdShareInfoUrl) {
        this.thirdShareInfoUrl = thirdShareInfoUrl;
    }

    public String getPrivacyOutlineUrl() {
        return privacyOutlineUrl;
    }

    public void setPrivacyOutlineUrl(String privacyOutlineUrl) {
        this.privacyOutlineUrl = privacyOutlineUrl;
    }

    public boolean isShowVipEntrance() {
        return isShowVipEntrance;
    }

    public void setShowVipEntrance(boolean showVipEntrance) {
        isShowVipEntrance = showVipEntrance;
    }

    /**
     * scanLoginUrl starts as ""; its setter appears below, after the h5HostUrl accessors.
     */
    public String getScanLoginUrl() {
        return scanLoginUrl;
    }

    public String getH5HostUrl() {
        return h5HostUrl;
    }

    public void setH5HostUrl(String h5HostUrl) {
        this.h5HostUrl = h5HostUrl;
    }

    public void setScanLoginUrl(String scanLoginUrl) {
        this.scanLoginUrl = scanLoginUrl;
    }

    /**
     * Defaults to false and is not printed by toString.
     */
    public boolean isShowScanLoginEntrance() {
        return isShowScanLoginEntrance;
    }

    public void setShowScanLoginEntrance(boolean showScanLoginEntrance) {
        isShowScanLoginEntrance = showScanLoginEntrance;
    }

    public boolean isShowDeviceManager() {
        return isShowDeviceManager;
    }

    public void setShowDeviceManager(boolean showDeviceManager) {
        isShowDeviceManager = showDeviceManager;
    }

    /**
     * Null until set; aliYunSecret is not included in toString.
     */
    public String getAliYunSecret() {
        return aliYunSecret;
    }

    public void setAliYunSecret(String aliYunSecret) {
        this.aliYunSecret = aliYunSecret;
    }

    public boolean isReportPurchaseFromDap() {
        return isReportPurchaseFromDap;
    }

    public void setReportPurchaseFromDap(boolean reportPurchaseFromDap) {
        isReportPurchaseFromDap = reportPurchaseFromDap;
    }

    @Override
    public String toString() {
        // Prints only the fields listed here; fields such as mainUrl, distributionUrl,
        // loginRegisterType, tiktokAdsAppId and tiktokReportMap do not appear unless added. Null
        // values print as null, and the maps and list print through their own toString.
        return "ConfigParmsInfo{" +
                "channelId='" + channelId + '\'' +
                ", packName='" + packName + '\'' +
                ", appId='" + appId + '\'' +
                ", gameId='" + gameId + '\'' +
                ", sdkHostUrl='" + sdkHostUrl + '\'' +
                ", sdkHostList=" + sdkHostList +
                ", diagnoseUrl='" + diagnoseUrl + '\'' +
                ", captchaAppId='" + captchaAppId + '\'' +
                ", privacyUrl='" + privacyUrl + '\'' +
                ", termUrl='" + termUrl + '\'' +
                ", userRuleUrl='" + userRuleUrl + '\'' +
                ", childrenSafetyUrl='" + childrenSafetyUrl + '\'' +
                ", personalInfoUrl='" + personalInfoUrl + '\'' +
                ", thirdShareInfoUrl='" + thirdShareInfoUrl + '\'' +
                ", privacyOutlineUrl='" + privacyOutlineUrl + '\'' +
                ", adjustReportJsonInfoMap=" + adjustReportJsonInfoMap +
                ", fireBaseReportJsonInfoMap=" + fireBaseReportJsonInfoMap +
                ", faceBookReportJsonString='" + faceBookReportJsonString + '\'' +
                ", kuaishouReportMap=" + kuaishouReportMap +
                ", appFlayerReportMap=" + appFlayerReportMap +
                ", appFlyerToken='" + appFlyerToken + '\'' +
                ", vipApi='" + vipApi + '\'' +
                ", vipWebViewUrl='" + vipWebViewUrl + '\'' +
                ", daiKeAppId='" + daiKeAppId + '\'' +
                ", daiKeEmail='" + daiKeEmail + '\'' +
                ", daiKeSecret='" + daiKeSecret + '\'' +
                ", daiKeToken='" + daiKeToken + '\'' +
                ", isDaiKeEmail=" + isDaiKeEmail +
                ", tiktokAppkey='" + tiktokAppkey + '\'' +
                ", facebookAppId='" + facebookAppId + '\'' +
                ", facebookAppInviteUrl='" + facebookAppInviteUrl + '\'' +
                ", facebookAppSecret='" + facebookAppSecret + '\'' +
                ", googleConversionId='" + googleConversionId + '\'' +
                ", googleLabelInstall='" + googleLabelInstall + '\'' +
                ", googleLabelLaunch='" + googleLabelLaunch + '\'' +
                ", googleLabelPurchase='" + googleLabelPurchase + '\'' +
                ", googleClientId='" + googleClientId + '\'' +
                ", googleGameId='" + googleGameId + '\'' +
                ", googleLoginType='" + googleLoginType + '\'' +
                ", googlePublicKey='" + googlePublicKey + '\'' +
                ", gdtAppId='" + gdtAppId + '\'' +
                ", gdtAppKey='" + gdtAppKey + '\'' +
                ", huaweiAbroadAppId='" + huaweiAbroadAppId + '\'' +
                ", environment='" + environment + '\'' +
                ", stage='" + stage + '\'' +
                ", paySsionApiKey='" + paySsionApiKey + '\'' +
                ", paySsionSecretKey='" + paySsionSecretKey + '\'' +
                ", qqAppId='" + qqAppId + '\'' +
                ", wechatAppId='" + wechatAppId + '\'' +
                ", weiboAppKey='" + weiboAppKey + '\'' +
                ", weiboRedirectUrl='" + weiboRedirectUrl + '\'' +
                ", toutiaoAppId='" + toutiaoAppId + '\'' +
                ", twitterConsumerKey='" + twitterConsumerKey + '\'' +
                ", twitterConsumerSecret='" + twitterConsumerSecret + '\'' +
                ", twitterCallbackUrl='" + twitterCallbackUrl + '\'' +
                ", adjustAppSecret='" + adjustAppSecret + '\'' +
                ", adjustAppToken='" + adjustAppToken + '\'' +
                ", adjustActivation='" + adjustActivation + '\'' +
                ", kuaishouAppId='" + kuaishouAppId + '\'' +
                ", kuaishouAppName='" + kuaishouAppName + '\'' +
                ", isSDKDebug=" + isSDKDebug +
                ", isAdjustReport=" + isAdjustReport +
                ", isAdjustIndiaReport=" + isAdjustIndiaReport +
                ", isGDTReport=" + isGDTReport +
                ", isTouTiaoReport=" + isTouTiaoReport +
                ", isAppsFlyerReport=" + isAppsFlyerReport +
                ", isBaiduReport=" + isBaiduReport +
                ", isFacebookReport=" + isFacebookReport +
                ", isKuaishouReport=" + isKuaishouReport +
                ", isFireBaseReport=" + isFireBaseReport +
                ", isAdwordsReport=" + isAdwordsReport +
                ", isPlayPhoneReport=" + isPlayPhoneReport +
                ", isSDKTraceLogReport=" + isSDKTraceLogReport +
                ", isSLSStopReport=" + isSLSStopReport +
                ", isForceBindOrRealName=" + isForceBindOrRealName +
                ", isShowVipEntrance=" + isShowVipEntrance +
                ", isParkWayEnvState=" + isParkWayEnvState +
                '}';
    }
}
