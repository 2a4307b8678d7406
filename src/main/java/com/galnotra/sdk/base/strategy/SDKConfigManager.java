/*
 * Turns a server-delivered ParkWayInfo into the SDK's runtime settings, and registers which login
 * and payment strategy classes exist for the build's region. initDependencies fills the
 * DependencyManager singleton with type-to-class entries; initConfigInfo copies URLs, IDs and
 * feature switches into a ConfigParmsInfo, then runs the report-switch, abroad and domestic
 * helpers on that same object in turn. initParkWaySwitch writes switches into a Bundle and then
 * layers the app manifest's own meta-data over them, and initReportJsonInfo copies report maps.
 * The manager keeps no state of its own: each method writes into the object it is handed, and the
 * public ones return that same instance where they return anything. Integer switches are turned
 * into booleans, with zero meaning off.
 */
package com.galnotra.sdk.base.strategy;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.base.model.ConfigParmsInfo;
import com.galnotra.sdk.base.douyin.DouYinManager;
import com.galnotra.sdk.base.strategy.login.AutoLoginStrategy;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.constant.PayType;
import com.galnotra.sdk.common.util.AppUtils;
import com.galnotra.sdk.core.bean.AliYunBean;
import com.galnotra.sdk.core.bean.ChuanglanBean;
import com.galnotra.sdk.core.bean.MianyanConfigBean;
import com.galnotra.sdk.core.bean.ParkWayInfo;
import com.galnotra.sdk.core.bean.ReportJsonInfo;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SDKConfigManager {

    /**
     * 初始化支付设置、
     **/
    public void initDependencies(boolean isForeign) {
        // Auto login is registered as a Class reference, so that class must be compiled into this
        // module; every other entry is a fully qualified name string, which the compiler does not
        // check. Auto and Facebook login are registered whatever the region.
        DependencyManager.getInstance().put(LoginType.TYPE_AUTO_LOGIN, AutoLoginStrategy.class);
        DependencyManager.getInstance().put(LoginType.TYPE_FACEBOOK_LOGIN, "com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginStrategy");

        // The foreign and domestic branches register disjoint key sets, so in a foreign build no
        // entry is put here for the domestic login or pay types, and the reverse.
        if (isForeign) {
            DependencyManager.getInstance().put(LoginType.TYPE_QUICK_LOGIN, "com.galnotra.sdk.base.strategy.login.QuickLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_GOOGLE_LOGIN, "com.galnotra.sdk.base.strategy.login.google.GoogleLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_LINE_LOGIN, "com.galnotra.sdk.base.strategy.login.line.LineLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN, "com.galnotra.sdk.base.strategy.login.gps.GooglePlayGamesLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_TWITTER_LOGIN, "com.galnotra.sdk.base.strategy.login.twitter.TwitterLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_TIKTOK_LOGIN, "com.galnotra.sdk.base.strategy.login.tiktok.TikTokLoginStrategyV2");
            DependencyManager.getInstance().put(LoginType.TYPE_STEAM_LOGIN, "com.galnotra.sdk.base.strategy.login.steam.SteamLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_DISCORD_LOGIN, "com.galnotra.sdk.base.strategy.login.discord.DiscordLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_INSTAGRAM_LOGIN, "com.galnotra.sdk.base.strategy.login.instagram.InstagramLoginStrategy");

            DependencyManager.getInstance().put(PayType.TYPE_GOOGLE, "com.galnotra.sdk.base.strategy.pay.google.GooglePayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_MY_CARD, "com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayStrategy");
        } else {
            DependencyManager.getInstance().put(LoginType.TYPE_WECHAT_LOGIN, "com.galnotra.sdk.base.strategy.login.wechat.WeChatLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_QQ_LOGIN, "com.galnotra.sdk.base.strategy.login.qq.QQLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_WEIBO_LOGIN, "com.galnotra.sdk.base.strategy.login.weibo.WeiboLoginStrategy");
            DependencyManager.getInstance().put(LoginType.TYPE_DOUYIN_LOGIN, "com.galnotra.sdk.base.strategy.login.douyin.DouYinLoginStrategy");

            DependencyManager.getInstance().put(PayType.TYPE_VIRTUAL, "com.galnotra.sdk.base.strategy.pay.virtual.VirtualPayStrategy");
            // Both branches use the same TYPE_ALI key, so only one of the two implementations is
            // registered, chosen by the cloud-game flag that SDKConfig holds at the moment this
            // runs.
            if (SDKConfig.INSTANCE.isCloudGame()) {
                DependencyManager.getInstance().put(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.alicloudgame.AliPayStrategy");
            } else {
                DependencyManager.getInstance().put(PayType.TYPE_ALI, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
            }
            DependencyManager.getInstance().put(PayType.TYPE_DOUYIN, "com.galnotra.sdk.base.strategy.pay.douyin.DouYinPayStrategy");
            DependencyManager.getInstance().put(PayType.TYPE_WECHAT, "com.galnotra.sdk.base.strategy.pay.wechat.WechatPayStrategy");
            // The ACL pay type always gets the non-cloud-game class, even when the cloud-game
            // branch above registered the other class for TYPE_ALI.
            DependencyManager.getInstance().put(PayType.TYPE_ALI_ACL, "com.galnotra.sdk.base.strategy.pay.ali.AliPayStrategy");
        }
    }

    /**
     * Writes into the given mConfigInfo and returns it. The pack, app, base URL, captcha, meta,
     * appsflyer, adjust, feature switch, SLS log, daike and toutiao sections are dereferenced
     * without a check and must be non-null. Facebook, tap, mianyan, chuanglan, AliYun, account
     * setting and DouYin are guarded.
     */
    public ConfigParmsInfo initConfigInfo(ConfigParmsInfo mConfigInfo, ParkWayInfo parkWayInfo) {
        mConfigInfo.setPackName(parkWayInfo.getPackInfo().getPackName());
        mConfigInfo.setMainUrl(parkWayInfo.getPackInfo().getMainUrl());
        mConfigInfo.setDistributionUrl(parkWayInfo.getPackInfo().getDistributionUrl());
        mConfigInfo.setAppId(parkWayInfo.getAppInfo().getAppId());
        mConfigInfo.setGameId(parkWayInfo.getAppInfo().getGameId());
        mConfigInfo.setChannelId(parkWayInfo.getPackInfo().getChannelId());
        mConfigInfo.setSdkHostUrl(parkWayInfo.getBaseUrl().getSdk());
        mConfigInfo.setIpv6Url(parkWayInfo.getBaseUrl().getIpv6());
        mConfigInfo.setScanLoginUrl(parkWayInfo.getBaseUrl().getScanUrl());
        mConfigInfo.setCaptchaUrl(parkWayInfo.getBaseUrl().getCaptchaUrl());
        mConfigInfo.setFauUrl(parkWayInfo.getBaseUrl().getFauUrl());
        mConfigInfo.setDeviceScoreUrl(parkWayInfo.getBaseUrl().getDeviceScore());
        mConfigInfo.setWebCashierUrl(parkWayInfo.getBaseUrl().getWebCashier());
        mConfigInfo.setPlutoMallUrl(parkWayInfo.getBaseUrl().getPlutoMallServer());
        mConfigInfo.setH5HostUrl(parkWayInfo.getBaseUrl().getH5Host());

        mConfigInfo.setLoginOrderByLang(parkWayInfo.getLoginOrderByLang());

        // When the server list is null or empty, the host list falls back to a one-element list
        // holding the single SDK host. For example, an empty list with sdk "h1" gives ["h1"].
        // Arrays.asList returns a fixed-size list, and a null sdk host gives a list containing one
        // null.
        if (null != parkWayInfo.getBaseUrl().getSdkServerList() && parkWayInfo.getBaseUrl().getSdkServerList().size() > 0) {
            mConfigInfo.setSdkHostList(parkWayInfo.getBaseUrl().getSdkServerList());
        } else {
            mConfigInfo.setSdkHostList(Arrays.asList(parkWayInfo.getBaseUrl().getSdk()));
        }

        mConfigInfo.setWebUrlList(parkWayInfo.getBaseUrl().getWebUrlList());

        mConfigInfo.setCaptchaAppId(parkWayInfo.getCaptcha().getAppId());
        // The environment string is reduced to a test-or-production flag by checkEnvironmentDebug
        // below.
        mConfigInfo.setParkWayEnvState(checkEnvironmentDebug(parkWayInfo.getMetaInfo().getEnvironment()));
        mConfigInfo.setDiagnoseUrl(parkWayInfo.getBaseUrl().getDiagnose());
        mConfigInfo.setAppFlyerToken(parkWayInfo.getAppsflyer().getDevKey());
        mConfigInfo.setAdjustAppToken(parkWayInfo.getAdjust().getAppToken());
        // Switches go through getSwitchBooleanState, so any non-zero value turns them on: 1 and 2
        // both give true.
        mConfigInfo.setSDKDebug(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getIsDebug()));
        mConfigInfo.setSlsLogLevel(parkWayInfo.getSlsLog().getLogLevel());
        mConfigInfo.setShowVipEntrance(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getShowVipEntrance()));
        mConfigInfo.setShowScanLoginEntrance(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getLoginQRCode()));
        mConfigInfo.setDaiKeAppId(parkWayInfo.getDaike().getAppId());
        mConfigInfo.setDaiKeSecret(parkWayInfo.getDaike().getSecret());
        mConfigInfo.setDaiKeToken(parkWayInfo.getDaike().getToken());
        mConfigInfo.setDaiKeEmail(parkWayInfo.getDaike().getEmail());
        // Unlike getSwitchBooleanState, this test needs exactly 1: a switch value of 2 gives false
        // here but true for the other switches.
        mConfigInfo.setDaiKeEmail(parkWayInfo.getFeatureSwitch().getDaikeEmail() == 1);
        mConfigInfo.setAdjustAppSecret(parkWayInfo.getAdjust().getAppSecret());
        mConfigInfo.setToutiaoAppId(parkWayInfo.getToutiao().getAppId());
        // When an optional section is absent, the guarded setter is skipped, so mConfigInfo keeps
        // whatever value it already held for that field rather than being cleared.
        if (parkWayInfo.getFacebook() != null) {
            String facebookAppId = parkWayInfo.getFacebook().getAppId();
            mConfigInfo.setFacebookAppId(facebookAppId);
        }
        if (parkWayInfo.getTapBean() != null) {
            mConfigInfo.setTapClientId(parkWayInfo.getTapBean().getClientId());
            mConfigInfo.setTapClientToken(parkWayInfo.getTapBean().getClientToken());
        }
        MianyanConfigBean mianyanConfigBean = parkWayInfo.getMianyanConfig();
        ChuanglanBean chuanglanBean = parkWayInfo.getChuanglan();
        // These two differ from the if-guarded blocks: a missing section writes null and so clears
        // any earlier value.
        mConfigInfo.setMianyanProviderList(mianyanConfigBean != null ? mianyanConfigBean.getProviderList() : null);
        mConfigInfo.setChuanglanAppId(chuanglanBean != null ? chuanglanBean.getAppId() : null);

        AliYunBean aliYunBean = parkWayInfo.getAliYunBean();
        if (aliYunBean != null) {
            mConfigInfo.setAliYunSecret(aliYunBean.getSecret());
        }

        if (parkWayInfo.getAccountSettingBean() != null) {
            mConfigInfo.setLoginRegisterType(parkWayInfo.getAccountSettingBean().getLoginRegisterType());
        }

        if (parkWayInfo.getDouYinBean() != null) {
            // The channel counts as available only with a non-empty app id and a valid channel
            // check. Because && short-circuits, DouYinManager is not consulted when the id is
            // empty. With no DouYin section, the flag is left unchanged.
            mConfigInfo.setDouYinChannelAvailable(!TextUtils.isEmpty(parkWayInfo.getDouYinBean().getAppId()) && DouYinManager.INSTANCE.douYinChannelIsValid());
        }

        // Both the abroad and the domestic sections always run whatever the region. Each reads its
        // sub-objects directly, so those sections must be present in parkWayInfo. Only the Line,
        // Facebook, Oaid and Alipay parts are checked for null there.
        initReportSwitch(mConfigInfo, parkWayInfo);
        initAbroadConfig(mConfigInfo, parkWayInfo);
        initDomesticConfig(mConfigInfo, parkWayInfo);
        // The same instance that was passed in, now filled in, is handed back.
        return mConfigInfo;
    }

    /**
     * 判断是否是测试环境
     **/
    private boolean checkEnvironmentDebug(String environment) {
        // A null or empty environment counts as production. Any other value that is not exactly
        // "prod" marks a test environment; equals is case-sensitive, so "staging" and "PROD" both
        // give true.
        if (!TextUtils.isEmpty(environment) && !"prod".equals(environment)) {
            return true;
        }
        return false;
    }

    /**
     * The caller ignores the returned object, since the changes land on the mConfigInfo passed in.
     * Every report flag comes from the feature switch section, which must be non-null.
     */
    private ConfigParmsInfo initReportSwitch(ConfigParmsInfo mConfigInfo, ParkWayInfo parkWayInfo) {
        mConfigInfo.setAdjustReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportAdjust()));
        mConfigInfo.setAdjustIndiaReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportAdjustIndia()));
        mConfigInfo.setGDTReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportGdt()));
        mConfigInfo.setTouTiaoReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportToutiao()));
        mConfigInfo.setAppsFlyerReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportAppsFlyer()));
        mConfigInfo.setBaiduReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportBaidu()));
        mConfigInfo.setFacebookReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportFacebook()));
        mConfigInfo.setKuaishouReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportKuaishou()));
        mConfigInfo.setFireBaseReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportFirebase()));
        mConfigInfo.setAdwordsReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportAdwords()));
        mConfigInfo.setPlayPhoneReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportPlayPhone()));
        mConfigInfo.setSDKTraceLogReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getSdkSls()));
        mConfigInfo.setSLSStopReport(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportALiCP()));
        mConfigInfo.setReportPurchaseFromDap(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getReportPurchaseFromDap()));
        return mConfigInfo;
    }

    /**
     * Served switches are written first and the manifest meta-data last. Bundle.putAll replaces
     * existing keys, so a manifest entry carrying the same key as a served switch (for example the
     * debug key) wins. The feature switch, report and SLS log sections are read without null
     * checks.
     */
    public Bundle initParkWaySwitch(Bundle mConfigInfo, ParkWayInfo parkWayInfo) {
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_diagnose_network", parkWayInfo.getFeatureSwitch().getDiagnoseNetwork());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_is_vest", parkWayInfo.getFeatureSwitch().getIsVest());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_is_vietnam", parkWayInfo.getFeatureSwitch().getIsVietnam());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_is_vietnam_pb", parkWayInfo.getFeatureSwitch().getIsVietnamPb());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_show_protocol_en", parkWayInfo.getFeatureSwitch().getShowProtocolEn());

        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_lilith_logo", parkWayInfo.getFeatureSwitch().getShowLilithElement());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_show_ori_protocol", parkWayInfo.getFeatureSwitch().getShowOrigin());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_show_term_view_by_server", parkWayInfo.getFeatureSwitch().getShowTermViewByServer());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_is_debug", parkWayInfo.getFeatureSwitch().getIsDebug());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_quick", parkWayInfo.getFeatureSwitch().getLoginQuick());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_auto", parkWayInfo.getFeatureSwitch().getLoginAuto());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_hide_cancel_account", parkWayInfo.getFeatureSwitch().getHideCancelAccount());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_scan_login", parkWayInfo.getFeatureSwitch().getLoginQRCode());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_is_far_light", parkWayInfo.getFeatureSwitch().getShowFarLight());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_show_login_exit_sec_confirm", parkWayInfo.getFeatureSwitch().getShowLoginExitSecConfirm());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_game_sls_report", parkWayInfo.getFeatureSwitch().getGameSlsReport());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_pup_auth", parkWayInfo.getFeatureSwitch().getPupAuth());

        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switch_p_g", parkWayInfo.getFeatureSwitch().getPGoogle());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switch_p_ali", parkWayInfo.getFeatureSwitch().getPAli());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switch_p_hw", parkWayInfo.getFeatureSwitch().getPHuawei());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switch_p_my_card", parkWayInfo.getFeatureSwitch().getPMycard());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switch_p_wt", parkWayInfo.getFeatureSwitch().getPWechat());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_pay_ali_sign_contract", parkWayInfo.getFeatureSwitch().getAlipayAgreementSign());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_qq", parkWayInfo.getFeatureSwitch().getLoginQq());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_weibo", parkWayInfo.getFeatureSwitch().getLoginWeibo());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_wechat", parkWayInfo.getFeatureSwitch().getLoginWechat());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_twitter", parkWayInfo.getFeatureSwitch().getLoginTwitter());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_google", parkWayInfo.getFeatureSwitch().getLoginGoogle());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_fb", parkWayInfo.getFeatureSwitch().getLoginFacebook());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_tiktok", parkWayInfo.getFeatureSwitch().getLoginTikTok());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_lilith", parkWayInfo.getFeatureSwitch().getLoginLilith());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_google_play_games_services", parkWayInfo.getFeatureSwitch().getLoginGooglePalyGamesServices());
        AppUtils.putBoolValueToConfig(mConfigInfo, "lilith_sdk_switcher_login_steam", parkWayInfo.getFeatureSwitch().getLoginSteam());
        // These two entries go through the int and string helpers rather than the boolean one, so
        // they keep their raw served values.
        AppUtils.putIntValueToConfig(mConfigInfo, "lilith_sdk_report_trac", parkWayInfo.getReport().getReportTrac());
        AppUtils.putStringValueToConfig(mConfigInfo, "lilith_sdk_report_log_level", parkWayInfo.getSlsLog().getLogLevel());

        // getMetaValue is given null as its default, and a null result means the key is absent; in
        // that case the Bundle gets no entry rather than a placeholder.
        Integer versionCode = AppUtils.getMetaValue(SDKRuntime.getInstance().getApplicationContext(), "com.google.android.gms.version", Integer.class, null);
        if (versionCode != null) {
            mConfigInfo.putInt("com.google.android.gms.version", versionCode);
        }
        String appId = AppUtils.getMetaValue(SDKRuntime.getInstance().getApplicationContext(), "com.facebook.sdk.ApplicationId", String.class, null);
        if (appId != null) {
            mConfigInfo.putString("com.facebook.sdk.ApplicationId", appId);
        }
        // The game's own "lilith_sdk_" settings, as its manifest meta-data gives them, stand beside
        // the served switches.
        Bundle metaData = AppUtils.getMetaData(SDKRuntime.getInstance().getApplicationContext());
        if (metaData != null) {
            // The loop removes keys from a copy while iterating the original's key set. Removing
            // from the set being iterated could throw ConcurrentModificationException or skip
            // keys.
            Bundle gameSettings = new Bundle(metaData);
            for (String key : metaData.keySet()) {
                if (!key.startsWith("lilith_sdk_")) {
                    gameSettings.remove(key);
                }
            }
            // Only keys with the SDK prefix survive the filter, and they overwrite any served
            // switch that uses the same key.
            mConfigInfo.putAll(gameSettings);
        }
        return mConfigInfo;
    }

    /**
     * The qq, weibo, wechat, VIP service, user agreement, kuaishou, GDT and feature switch
     * sections are read directly and must be present. Oaid and alipay are optional.
     */
    private ConfigParmsInfo initDomesticConfig(ConfigParmsInfo mConfigInfo, ParkWayInfo parkWayInfo) {
        String qqId = parkWayInfo.getQq().getQqAppId();
        mConfigInfo.setWeiboAppKey(parkWayInfo.getWeibo().getAppKey());
        mConfigInfo.setWechatAppId(parkWayInfo.getWechat().getAppId());
        mConfigInfo.setWeiboRedirectUrl(parkWayInfo.getWeibo().getRedirectUrl());
        mConfigInfo.setVipApi(parkWayInfo.getVipService().getApi());
        mConfigInfo.setVipWebViewUrl(parkWayInfo.getVipService().getWeb());
        mConfigInfo.setTermUrl(parkWayInfo.getUserAgreement().getTermUrl());
        mConfigInfo.setPrivacyUrl(parkWayInfo.getUserAgreement().getPrivacyUrl());
        mConfigInfo.setUserRuleUrl(parkWayInfo.getUserAgreement().getUserRuleUrl());
        mConfigInfo.setChildrenSafetyUrl(parkWayInfo.getUserAgreement().getChildsafetyUrl());
        mConfigInfo.setPersonalInfoUrl(parkWayInfo.getUserAgreement().getPersonalInfoUrl());
        mConfigInfo.setThirdShareInfoUrl(parkWayInfo.getUserAgreement().getThirdShareInfoUrl());
        mConfigInfo.setPrivacyOutlineUrl(parkWayInfo.getUserAgreement().getPrivacyOutlineUrl());
        // A missing oaid section writes null, whereas a missing alipay section leaves the two
        // alipay fields untouched.
        mConfigInfo.setOaidCert(parkWayInfo.getOaid() != null ? parkWayInfo.getOaid().getCert() : null);
        mConfigInfo.setKuaishouAppName(parkWayInfo.getKuaishou().getName());
        mConfigInfo.setKuaishouAppId(parkWayInfo.getKuaishou().getAppId());
        mConfigInfo.setGdtAppId(parkWayInfo.getGuangDianTong().getAppId());
        mConfigInfo.setGdtAppKey(parkWayInfo.getGuangDianTong().getAppKey());
        if (parkWayInfo.getAlipay() != null) {
            mConfigInfo.setShowAliRecommend(parkWayInfo.getAlipay().getShowAliRecommend());
            mConfigInfo.setAliPromotionalText(parkWayInfo.getAlipay().getAliPromotionalText());
        }
        mConfigInfo.setForceBindOrRealName(getSwitchBooleanState(parkWayInfo.getFeatureSwitch().getIsForceBindOrRealName()));
        if (!TextUtils.isEmpty(qqId)) {
            // The QQ app id is set only when the served value is "tencent" followed by one or more
            // non-whitespace characters, and only that suffix is stored. "tencent12345" gives
            // "12345". Plain "12345", bare "tencent" or a value with a space fails to match, and
            // the QQ app id is then left as it was.
            Pattern pattern = Pattern.compile("^tencent(\\S+)$");
            Matcher matcher = pattern.matcher(qqId);
            if (matcher.matches()) {
                String newQqId = matcher.group(1);
                if (!TextUtils.isEmpty(newQqId)) {
                    mConfigInfo.setQqAppId(newQqId);
                }
            }
        }
        return mConfigInfo;
    }

    /**
     * Overseas third-party settings. Line and Facebook are the only optional sections here; the
     * others are read without a null check.
     */
    private ConfigParmsInfo initAbroadConfig(ConfigParmsInfo mConfigInfo, ParkWayInfo parkWayInfo) {
        // The Google, Huawei, TwitterShare, TwitterLogin and TikTok sections must be non-null,
        // because their getters are chained with no guard.
        mConfigInfo.setGoogleClientId(parkWayInfo.getGoogle().getClientId());
        if (parkWayInfo.getLine() != null) {
            mConfigInfo.setLineChannelId(parkWayInfo.getLine().getChannelId());
        }
        if (parkWayInfo.getFacebook() != null) {
            mConfigInfo.setFacebookAppInviteUrl(parkWayInfo.getFacebook().getAppInviteUrl());
        }
        mConfigInfo.setHuaweiAbroadAppId(parkWayInfo.getHuawei().getAbroadAppId());
        // The Twitter key and secret come from the share section, while the callback URL comes
        // from the separate login section, so both sections must be delivered.
        mConfigInfo.setTwitterConsumerKey(parkWayInfo.getTwitterShare().getConsumerKey());
        mConfigInfo.setTwitterConsumerSecret(parkWayInfo.getTwitterShare().getConsumerSecret());
        mConfigInfo.setTwitterCallbackUrl(parkWayInfo.getTwitterLogin().getCallbackUrl());
        mConfigInfo.setTiktokAppkey(parkWayInfo.getTiktok().getClientKey());
        mConfigInfo.setTiktokRedirectUri(parkWayInfo.getTiktok().getRedirectUri());
        mConfigInfo.setTiktokAdsAppId(parkWayInfo.getTiktok().getAdsAppId());
        return mConfigInfo;
    }

    /**
     * Each getter's result goes straight to its setter, with no null check on reportJsonInfo or on
     * the values. A null map from the server is therefore passed on as null.
     */
    public void initReportJsonInfo(ConfigParmsInfo mConfigInfo, ReportJsonInfo reportJsonInfo) {
        mConfigInfo.setAdjustReportJsonInfoMap(reportJsonInfo.getAdjustReportJsonInfoMap());
        mConfigInfo.setAppFlyerReportMap(reportJsonInfo.getAppFlyerReportMap());
        mConfigInfo.setFaceBookReportJson(reportJsonInfo.getFaceBookReportJson());
        mConfigInfo.setFireBaseReportJsonInfoMap(reportJsonInfo.getFireBaseReportJsonInfoMap());
        mConfigInfo.setKuaishouReportMap(reportJsonInfo.getKuaishouReportMap());
        mConfigInfo.setTiktokReportMap(reportJsonInfo.getTiktokReportMap());
    }

    /**
     * 0关闭，1展示
     *
     * @param switchState api接口的开关状态
     * @return boolean类型的开关状态
     */
    private boolean getSwitchBooleanState(int switchState) {
        // Any value other than 0 counts as on, including negatives: -1 gives true and only 0 gives
        // false.
        return switchState != 0;
    }
}
