/*
 * Holds the configuration that arrives after initialization, as a plain Gson-mapped data object
 * with a getter and setter for each section. Each field takes its JSON key from its
 * @SerializedName annotation, not from its Java name. Most sections start as a fresh default
 * instance, so those getters return a non-null bean when the key is absent from the payload. The
 * sections declared without an initializer stay null until the payload or a setter supplies them,
 * so callers must null-check those. The object has no logic of its own; readers fetch a section
 * and read its bean.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 配置数据 初始化之后，配置信息下发 会被收集各类信息
 * 这里仅仅作为数据收集的对象
 */
public class ParkWayInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps already serialized instances readable after recompiling. Java
     * serialization still fails with NotSerializableException if any non-null nested bean is not
     * Serializable itself.
     */
    private static final long serialVersionUID = 5928509729549937414L;

    /**
     * Gson runs these field initializers through the implicit no-argument constructor, so a
     * missing key leaves the default bean in place. An explicit JSON null replaces it with null.
     */
    @SerializedName("app_info")
    private AppInfoBean appInfo = new AppInfoBean();
    @SerializedName("feature_switch")
    private FeatureSwitchBean featureSwitch = new FeatureSwitchBean();
    @SerializedName("meta_info")
    private MetaInfoBean metaInfo = new MetaInfoBean();
    @SerializedName("adjust")
    private AdjustBean adjust = new AdjustBean();
    @SerializedName("appsflyer")
    private AppsflyerBean appsflyer = new AppsflyerBean();
    @SerializedName("base_url")
    private BaseUrlBean baseUrl = new BaseUrlBean();
    @SerializedName("captcha")
    private CaptchaBean captcha = new CaptchaBean();
    @SerializedName("daike")
    private DaikeBean daike = new DaikeBean();
    @SerializedName("facebook")
    private FacebookBean facebook = new FacebookBean();
    @SerializedName("google")
    private GoogleBean google = new GoogleBean();
    @SerializedName("google_adword")
    private GoogleAdwordBean googleAdword = new GoogleAdwordBean();
    @SerializedName("guang_dian_tong")
    private GuangDianTongBean guangDianTong = new GuangDianTongBean();
    @SerializedName("huawei")
    private HuaweiBean huawei = new HuaweiBean();
    @SerializedName("pack_info")
    private PackInfoBean packInfo = new PackInfoBean();
    @SerializedName("qq")
    private QqBean qq = new QqBean();//qq登录 QqBean
    @SerializedName("line")
    private LineBean line = new LineBean();
    @SerializedName("report")
    private ReportBean report = new ReportBean();
    @SerializedName("toutiao")
    private ToutiaoBean toutiao = new ToutiaoBean();
    /**
     * The JSON key "twitter" binds to twitterLogin. The Java field can be renamed freely, but the
     * annotation string must keep matching the payload key.
     */
    @SerializedName("twitter")
    private TwitterLoginBean twitterLogin = new TwitterLoginBean();
    @SerializedName("twitter_share")
    private TwitterShareBean twitterShare = new TwitterShareBean();
    @SerializedName("user_agreement")
    private UserAgreementBean userAgreement = new UserAgreementBean();
    @SerializedName("vip_service")
    private VipServiceBean vipService = new VipServiceBean();
    @SerializedName("wechat")
    private WechatBean wechat = new WechatBean();
    @SerializedName("weibo")
    private WeiboBean weibo = new WeiboBean();

    @SerializedName("kuaishou")
    private KuaiShouBean kuaishou = new KuaiShouBean();
    @SerializedName("face_id")
    private FaceIdBean faceId = new FaceIdBean();

    @SerializedName("tiktok")
    private TikTokBean tiktok = new TikTokBean();
    @SerializedName("sls_log")
    private SlsLogBean slsLog = new SlsLogBean();

    @SerializedName("alipay")
    private AliPayBean alipay = new AliPayBean();

    /**
     * From here on, fields have no initializer, so each one stays null when its key is missing
     * from the payload.
     */
    @SerializedName("chuanglan")
    private ChuanglanBean chuanglan;

    @SerializedName("account_setting")
    private AccountSettingBean accountSettingBean;

    @SerializedName("douyin")
    private DouYinBean douYinBean;

    @SerializedName("mianyan_config")
    private MianyanConfigBean mianyanConfig;

    /**
     * The declared generic types make Gson build a List of Integer for each language entry. A
     * fractional or non-numeric element makes the whole parse fail instead of being skipped.
     */
    @SerializedName("login_order_list")
    private Map<String, List<Integer>> loginOrderByLang;//按语言的登录类型排序列表

    /**
     * Returns null unless the payload carried "taptap" or setTapBean was called.
     */
    public TapBean getTapBean() {
        return tapBean;
    }

    public void setTapBean(TapBean tapBean) {
        this.tapBean = tapBean;
    }

    /**
     * Gson binds fields by annotation and reflection, so placing this field after its accessors
     * has no effect on parsing.
     */
    @SerializedName("taptap")
    private TapBean tapBean;

    /**
     * Returns null when the "oaid" key is absent, because the field has no default instance.
     */
    public OaidBean getOaid() {
        return oaid;
    }

    public void setOaid(OaidBean oaid) {
        this.oaid = oaid;
    }
    @SerializedName("oaid")
    private OaidBean oaid;

    /**
     * Returns the stored map itself, so changes a caller makes to it are seen by every later
     * reader of this configuration.
     */
    public Map<String, List<Integer>> getLoginOrderByLang() {
        return loginOrderByLang;
    }

    /**
     * Stores the reference as given; passing null clears the per-language ordering.
     */
    public void setLoginOrderByLang(Map<String, List<Integer>> loginOrderByLang) {
        this.loginOrderByLang = loginOrderByLang;
    }

    public MianyanConfigBean getMianyanConfig() {
        return mianyanConfig;
    }

    public void setMianyanConfig(MianyanConfigBean mianyanConfig) {
        this.mianyanConfig = mianyanConfig;
    }

    public DouYinBean getDouYinBean() {
        return douYinBean;
    }

    public void setDouYinBean(DouYinBean douYinBean) {
        this.douYinBean = douYinBean;
    }

    public AccountSettingBean getAccountSettingBean() {
        return accountSettingBean;
    }

    public void setAccountSettingBean(AccountSettingBean accountSettingBean) {
        this.accountSettingBean = accountSettingBean;
    }

    public AliPayBean getAlipay() {
        return alipay;
    }

    public void setAlipay(AliPayBean alipay) {
        this.alipay = alipay;
    }

    public ChuanglanBean getChuanglan() {
        return chuanglan;
    }

    public void setChuanglan(ChuanglanBean chuanglan) {
        this.chuanglan = chuanglan;
    }

    public SlsLogBean getSlsLog() {
        return slsLog;
    }

    public void setSlsLog(SlsLogBean slsLog) {
        this.slsLog = slsLog;
    }

    public FaceIdBean getFaceId() {
        return faceId;
    }

    public void setFaceId(FaceIdBean faceId) {
        this.faceId = faceId;
    }

    public KuaiShouBean getKuaishou() {
        return kuaishou;
    }

    public void setKuaishou(KuaiShouBean kuaishou) {
        this.kuaishou = kuaishou;
    }

    /**
     * Non-null by default. It becomes null only if the payload sends an explicit null for
     * "app_info" or a caller sets null.
     */
    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    /**
     * Setters accept null and overwrite the default instance, which removes the non-null guarantee
     * the initializers give.
     */
    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public FeatureSwitchBean getFeatureSwitch() {
        return featureSwitch;
    }

    public void setFeatureSwitch(FeatureSwitchBean featureSwitch) {
        this.featureSwitch = featureSwitch;
    }

    public MetaInfoBean getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(MetaInfoBean metaInfo) {
        this.metaInfo = metaInfo;
    }

    public AdjustBean getAdjust() {
        return adjust;
    }

    public void setAdjust(AdjustBean adjust) {
        this.adjust = adjust;
    }

    public AppsflyerBean getAppsflyer() {
        return appsflyer;
    }

    public void setAppsflyer(AppsflyerBean appsflyer) {
        this.appsflyer = appsflyer;
    }

    public BaseUrlBean getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(BaseUrlBean baseUrl) {
        this.baseUrl = baseUrl;
    }

    public CaptchaBean getCaptcha() {
        return captcha;
    }

    public void setCaptcha(CaptchaBean captcha) {
        this.captcha = captcha;
    }

    public DaikeBean getDaike() {
        return daike;
    }

    public void setDaike(DaikeBean daike) {
        this.daike = daike;
    }

    public FacebookBean getFacebook() {
        return facebook;
    }

    public void setFacebook(FacebookBean facebook) {
        this.facebook = facebook;
    }

    public GoogleBean getGoogle() {
        return google;
    }

    public void setGoogle(GoogleBean google) {
        this.google = google;
    }

    public GoogleAdwordBean getGoogleAdword() {
        return googleAdword;
    }

    public void setGoogleAdword(GoogleAdwordBean googleAdword) {
        this.googleAdword = googleAdword;
    }

    public GuangDianTongBean getGuangDianTong() {
        return guangDianTong;
    }

    public void setGuangDianTong(GuangDianTongBean guangDianTong) {
        this.guangDianTong = guangDianTong;
    }

    public HuaweiBean getHuawei() {
        return huawei;
    }

    public void setHuawei(HuaweiBean huawei) {
        this.huawei = huawei;
    }

    public PackInfoBean getPackInfo() {
        return packInfo;
    }

    public void setPackInfo(PackInfoBean packInfo) {
        this.packInfo = packInfo;
    }

    public QqBean getQq() {
        return qq;
    }

    public void setQq(QqBean qq) {
        this.qq = qq;
    }

    public ReportBean getReport() {
        return report;
    }

    public void setReport(ReportBean report) {
        this.report = report;
    }

    public ToutiaoBean getToutiao() {
        return toutiao;
    }

    public void setToutiao(ToutiaoBean toutiao) {
        this.toutiao = toutiao;
    }

    /**
     * Named after the field, not after the "twitter" JSON key it is filled from.
     */
    public TwitterLoginBean getTwitterLogin() {
        return twitterLogin;
    }

    public void setTwitterLogin(TwitterLoginBean twitterLogin) {
        this.twitterLogin = twitterLogin;
    }

    public TwitterShareBean getTwitterShare() {
        return twitterShare;
    }

    public void setTwitterShare(TwitterShareBean twitterShare) {
        this.twitterShare = twitterShare;
    }

    public UserAgreementBean getUserAgreement() {
        return userAgreement;
    }

    public void setUserAgreement(UserAgreementBean userAgreement) {
        this.userAgreement = userAgreement;
    }

    public VipServiceBean getVipService() {
        return vipService;
    }

    public void setVipService(VipServiceBean vipService) {
        this.vipService = vipService;
    }

    public WechatBean getWechat() {
        return wechat;
    }

    public void setWechat(WechatBean wechat) {
        this.wechat = wechat;
    }

    public WeiboBean getWeibo() {
        return weibo;
    }

    public void setWeibo(WeiboBean weibo) {
        this.weibo = weibo;
    }

    public TikTokBean getTiktok() {
        return tiktok;
    }

    public void setTiktok(TikTokBean tiktok) {
        this.tiktok = tiktok;
    }

    public LineBean getLine() {
        return line;
    }

    public void setLine(LineBean line) {
        this.line = line;
    }

    public AliYunBean getAliYunBean() {
        return aliYunBean;
    }

    public void setAliYunBean(AliYunBean aliYunBean) {
        this.aliYunBean = aliYunBean;
    }

    /**
     * Filled from the "aliyun_pnvs" key. It stays null when that key is absent.
     */
    @SerializedName("aliyun_pnvs")
    private AliYunBean aliYunBean;

    /**
     * Leaves out chuanglan, accountSettingBean, douYinBean, mianyanConfig, tapBean, oaid, alipay
     * and aliYunBean, so those values never appear in the printed text.
     */
    @Override
    public String toString() {
        // Each nested bean is printed through its own toString, and a null section prints as
        // "null".
        return "ParkWayInfo{" +
                "appInfo=" + appInfo +
                ", featureSwitch=" + featureSwitch +
                ", metaInfo=" + metaInfo +
                ", adjust=" + adjust +
                ", appsflyer=" + appsflyer +
                ", baseUrl=" + baseUrl +
                ", captcha=" + captcha +
                ", daike=" + daike +
                ", facebook=" + facebook +
                ", google=" + google +
                ", googleAdword=" + googleAdword +
                ", guangDianTong=" + guangDianTong +
                ", huawei=" + huawei +
                ", packInfo=" + packInfo +
                ", qq=" + qq +
                ", report=" + report +
                ", toutiao=" + toutiao +
                ", twitterLogin=" + twitterLogin +
                ", twitterShare=" + twitterShare +
                ", userAgreement=" + userAgreement +
                ", vipService=" + vipService +
                ", wechat=" + wechat +
                ", weibo=" + weibo +
                ", line=" + line +
                ", kuaishou=" + kuaishou +
                ", faceId=" + faceId +
                ", tiktok=" + tiktok +
                ", slsLog=" + slsLog +
                ", loginOrderByLang=" + loginOrderByLang +
                '}';
    }
}
