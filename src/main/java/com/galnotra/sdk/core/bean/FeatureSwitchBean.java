/*
 * Holds a set of integer switches read from JSON, with each field bound to one snake_case key
 * through Gson's @SerializedName and given a plain getter and setter. Gson sets the fields
 * directly by reflection, so the accessor names play no part in parsing; only the annotated key
 * decides which field receives a value. Keys that are missing from the JSON, or present as null,
 * leave the matching field at 0. Implementing Serializable lets a parsed instance also be written
 * and read with Java serialization.
 */
package com.galnotra.sdk.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that value, and a stream written by the earlier class shape then fails
 * to read.
 */
public class FeatureSwitchBean implements Serializable {
    /**
     * Every field is a primitive int. Gson stores a JSON number such as 1 or 0 as it is and also
     * parses a quoted number such as "1". A true or false value, or a number outside the int
     * range, makes parsing throw.
     */
    @SerializedName("report_firebase")
    private int reportFirebase;

    @SerializedName("report_apps_flyer")
    private int reportAppsFlyer;

    @SerializedName("report_facebook")
    private int reportFacebook;

    @SerializedName("report_gdt")
    private int reportGdt;

    @SerializedName("report_adwords")
    private int reportAdwords;

    @SerializedName("report_toutiao")
    private int reportToutiao;

    @SerializedName("report_kuaishou")
    private int reportKuaishou;

    @SerializedName("report_play_phone")
    private int reportPlayPhone;

    @SerializedName("report_adjust_india")
    private int reportAdjustIndia;

    @SerializedName("report_adjust")
    private int reportAdjust;

    /**
     * No range is enforced: any int, including a negative one, is kept and returned unchanged by
     * the getter.
     */
    @SerializedName("login_lilith")
    private int loginLilith;

    @SerializedName("is_vest")
    private int isVest;

    @SerializedName("is_vietnam")
    private int isVietnam;

    @SerializedName("is_vietnam_pb")
    private int isVietnamPb;

    @SerializedName("is_audit")
    private int isAudit;

    @SerializedName("login_google")
    private int loginGoogle;

    @SerializedName("login_facebook")
    private int loginFacebook;

    @SerializedName("login_qq")
    private int loginQq;

    @SerializedName("login_mobile")
    private int loginMobile;

    @SerializedName("login_wechat")
    private int loginWechat;

    @SerializedName("login_weibo")
    private int loginWeibo;

    @SerializedName("login_twitter")
    private int loginTwitter;

    @SerializedName("login_auto")
    private int loginAuto;

    @SerializedName("login_quick")
    private int loginQuick;

    @SerializedName("login_steam")
    private int loginSteam;

    /**
     * When the object is written back out with Gson, every field appears in the output, because a
     * primitive 0 is a value and is never skipped the way a null would be.
     */
    @SerializedName("is_debug")
    private int isDebug;

    @SerializedName("diagnose_network")
    private int diagnoseNetwork;

    @SerializedName("hide_logo")
    private int hideLogo;

    @SerializedName("alipay_agreement_sign")
    private int alipayAgreementSign;

    /**
     * The JSON key, not the Java name, is what Gson matches. Renaming one of these fields in Java
     * leaves parsing unchanged as long as the annotation keeps the same key.
     */
    @SerializedName("p_ali")
    private int pAli;

    @SerializedName("p_wechat")
    private int pWechat;

    @SerializedName("p_huawei")
    private int pHuawei;

    @SerializedName("p_google")
    private int pGoogle;

    @SerializedName("p_mycard")
    private int pMycard;

    @SerializedName("sdk_sls")
    private int sdkSls;

    /**
     * The field name does not mirror its key: the JSON key is_stop_report_sls_cp fills
     * reportALiCP, and getReportALiCP returns that key's value.
     */
    @SerializedName("is_stop_report_sls_cp")
    private int reportALiCP;
    @SerializedName("hide_cancel_account")
    private int hideCancelAccount;

    @SerializedName("show_protocol_before_register")
    private int showProtocolBeforeRegister;

    @SerializedName("show_vip")
    private int showVip;

    @SerializedName("show_farlight")
    private int showFarLight;
    @SerializedName("show_origin")
    private int showOrigin;

    @SerializedName("show_lilith_element")
    private int showLilithElement;

    @SerializedName("show_term_view_by_server")
    private int showTermViewByServer;

    @SerializedName("show_ori_protocol")
    private int showOriProtocol;
    @SerializedName("daike_email")
    private int daikeEmail;

    @SerializedName("show_protocol_en")
    private int showProtocolEn;

    @SerializedName("show_banana_dog")
    private int showBananaDog;

    @SerializedName("is_force_bind_or_realname")
    private int isForceBindOrRealName;


    /**
     * Filled from login_google_play_games_services. The field's spelling differs from the key, and
     * only the key matters to Gson.
     */
    @SerializedName("login_google_play_games_services")
    private int loginGooglePalyGamesServices;

    @SerializedName("game_sls_report")
    private int gameSlsReport;
    @SerializedName("login_tiktok")
    private int loginTikTok;

    @SerializedName("show_login_exit_sec_confirm")
    private int showLoginExitSecConfirm;

    /**
     * Filled from the key visitors_scan_code_and_authorize_login and read back through getPupAuth.
     */
    @SerializedName("visitors_scan_code_and_authorize_login")
    private int pupAuth;

    @SerializedName("show_vip_entrance")
    private int showVipEntrance;

    @SerializedName("login_longtu")
    private int loginLongTu;

    @SerializedName("login_qrcode")
    private int loginQRCode;

    /**
     * Last field in this block. The reportBaidu field is declared further down among the
     * accessors, and Gson binds it the same way because it reads every declared field regardless
     * of where it sits.
     */
    @SerializedName("report_purchase_from_dap")
    private int reportPurchaseFromDap;


    /**
     * Each accessor only copies the field, with no check or conversion, so a setter followed by
     * the getter returns exactly the int that was passed.
     */
    public int getPupAuth() {
        return pupAuth;
    }

    public void setPupAuth(int pupAuth) {
        this.pupAuth = pupAuth;
    }

    public int getShowLilithElement() {
        return showLilithElement;
    }

    public void setShowLilithElement(int showLilithElement) {
        this.showLilithElement = showLilithElement;
    }

    public int getShowOrigin() {
        return showOrigin;
    }

    public void setShowOrigin(int showOrigin) {
        this.showOrigin = showOrigin;
    }

    public int getShowFarLight() {
        return showFarLight;
    }

    public void setShowFarLight(int showFarLight) {
        this.showFarLight = showFarLight;
    }

    public int getHideCancelAccount() {
        return hideCancelAccount;
    }

    public void setHideCancelAccount(int hideCancelAccount) {
        this.hideCancelAccount = hideCancelAccount;
    }

    /**
     * Returns the value parsed from is_stop_report_sls_cp, the key annotated on reportALiCP.
     */
    public int getReportALiCP() {
        return reportALiCP;
    }

    public void setReportALiCP(int reportALiCP) {
        this.reportALiCP = reportALiCP;
    }

    public int getReportGdt() {
        return reportGdt;
    }

    public void setReportGdt(int reportGdt) {
        this.reportGdt = reportGdt;
    }

    public int getLoginGoogle() {
        return loginGoogle;
    }

    public void setLoginGoogle(int loginGoogle) {
        this.loginGoogle = loginGoogle;
    }

    public int getReportFacebook() {
        return reportFacebook;
    }

    public void setReportFacebook(int reportFacebook) {
        this.reportFacebook = reportFacebook;
    }

    public int getDaikeEmail() {
        return daikeEmail;
    }

    public void setDaikeEmail(int daikeEmail) {
        this.daikeEmail = daikeEmail;
    }

    public int getReportToutiao() {
        return reportToutiao;
    }

    public void setReportToutiao(int reportToutiao) {
        this.reportToutiao = reportToutiao;
    }

    public int getShowBananaDog() {
        return showBananaDog;
    }

    public void setShowBananaDog(int showBananaDog) {
        this.showBananaDog = showBananaDog;
    }

    public int getIsVietnamPb() {
        return isVietnamPb;
    }

    public void setIsVietnamPb(int isVietnamPb) {
        this.isVietnamPb = isVietnamPb;
    }

    public int getReportAdjustIndia() {
        return reportAdjustIndia;
    }

    public void setReportAdjustIndia(int reportAdjustIndia) {
        this.reportAdjustIndia = reportAdjustIndia;
    }

    public int getShowProtocolEn() {
        return showProtocolEn;
    }

    public void setShowProtocolEn(int showProtocolEn) {
        this.showProtocolEn = showProtocolEn;
    }

    public int getIsVietnam() {
        return isVietnam;
    }

    public void setIsVietnam(int isVietnam) {
        this.isVietnam = isVietnam;
    }

    public int getLoginMobile() {
        return loginMobile;
    }

    public void setLoginMobile(int loginMobile) {
        this.loginMobile = loginMobile;
    }

    public int getIsVest() {
        return isVest;
    }

    public void setIsVest(int isVest) {
        this.isVest = isVest;
    }

    public int getShowProtocolBeforeRegister() {
        return showProtocolBeforeRegister;
    }

    public void setShowProtocolBeforeRegister(int showProtocolBeforeRegister) {
        this.showProtocolBeforeRegister = showProtocolBeforeRegister;
    }

    /**
     * Accessor names like getPAli are never consulted by Gson, so they can differ from both the
     * field name and the key without affecting parsing.
     */
    public int getPAli() {
        return pAli;
    }

    public void setPAli(int pAli) {
        this.pAli = pAli;
    }

    public int getAlipayAgreementSign() {
        return alipayAgreementSign;
    }

    public void setAlipayAgreementSign(int alipayAgreementSign) {
        this.alipayAgreementSign = alipayAgreementSign;
    }

    public int getIsDebug() {
        return isDebug;
    }

    public void setIsDebug(int isDebug) {
        this.isDebug = isDebug;
    }

    public int getDiagnoseNetwork() {
        return diagnoseNetwork;
    }

    public void setDiagnoseNetwork(int diagnoseNetwork) {
        this.diagnoseNetwork = diagnoseNetwork;
    }

    public int getReportKuaishou() {
        return reportKuaishou;
    }

    public void setReportKuaishou(int reportKuaishou) {
        this.reportKuaishou = reportKuaishou;
    }

    public int getHideLogo() {
        return hideLogo;
    }

    public void setHideLogo(int hideLogo) {
        this.hideLogo = hideLogo;
    }

    public int getLoginWeibo() {
        return loginWeibo;
    }

    public void setLoginWeibo(int loginWeibo) {
        this.loginWeibo = loginWeibo;
    }

    public int getLoginLilith() {
        return loginLilith;
    }

    public void setLoginLilith(int loginLilith) {
        this.loginLilith = loginLilith;
    }

    public int getReportAppsFlyer() {
        return reportAppsFlyer;
    }

    public void setReportAppsFlyer(int reportAppsFlyer) {
        this.reportAppsFlyer = reportAppsFlyer;
    }

    public int getReportAdwords() {
        return reportAdwords;
    }

    public void setReportAdwords(int reportAdwords) {
        this.reportAdwords = reportAdwords;
    }

    public int getLoginTwitter() {
        return loginTwitter;
    }

    public void setLoginTwitter(int loginTwitter) {
        this.loginTwitter = loginTwitter;
    }

    public int getLoginSteam() {
        return loginSteam;
    }

    public void setLoginSteam(int loginSteam) {
        this.loginSteam = loginSteam;
    }

    public int getLoginQq() {
        return loginQq;
    }

    public void setLoginQq(int loginQq) {
        this.loginQq = loginQq;
    }

    public int getLoginAuto() {
        return loginAuto;
    }

    public void setLoginAuto(int loginAuto) {
        this.loginAuto = loginAuto;
    }

    public int getPWechat() {
        return pWechat;
    }

    public void setPWechat(int pWechat) {
        this.pWechat = pWechat;
    }

    public int getLoginWechat() {
        return loginWechat;
    }

    public void setLoginWechat(int loginWechat) {
        this.loginWechat = loginWechat;
    }


    public int getIsAudit() {
        return isAudit;
    }

    public void setIsAudit(int isAudit) {
        this.isAudit = isAudit;
    }

    public int getPMycard() {
        return pMycard;
    }

    public void setPMycard(int pMycard) {
        this.pMycard = pMycard;
    }

    /**
     * Reads reportBaidu, which is declared after these accessors; Java allows a method to use a
     * field declared later in the class.
     */
    public int getReportBaidu() {
        return reportBaidu;
    }

    public void setReportBaidu(int reportBaidu) {
        this.reportBaidu = reportBaidu;
    }

    public int getPGoogle() {
        return pGoogle;
    }

    public void setPGoogle(int pGoogle) {
        this.pGoogle = pGoogle;
    }

    public int getLoginFacebook() {
        return loginFacebook;
    }

    public void setLoginFacebook(int loginFacebook) {
        this.loginFacebook = loginFacebook;
    }

    public int getReportPlayPhone() {
        return reportPlayPhone;
    }

    public void setReportPlayPhone(int reportPlayPhone) {
        this.reportPlayPhone = reportPlayPhone;
    }

    /**
     * Bound to report_baidu. Its position among the methods makes no difference to Java or to
     * Gson's field lookup.
     */
    @SerializedName("report_baidu")
    private int reportBaidu;

    public int getShowVip() {
        return showVip;
    }

    public void setShowVip(int showVip) {
        this.showVip = showVip;
    }

    public int getSdkSls() {
        return sdkSls;
    }

    public void setSdkSls(int sdkSls) {
        this.sdkSls = sdkSls;
    }

    public int getReportAdjust() {
        return reportAdjust;
    }

    public void setReportAdjust(int reportAdjust) {
        this.reportAdjust = reportAdjust;
    }

    public int getPHuawei() {
        return pHuawei;
    }

    public void setPHuawei(int pHuawei) {
        this.pHuawei = pHuawei;
    }

    public int getShowTermViewByServer() {
        return showTermViewByServer;
    }

    public void setShowTermViewByServer(int showTermViewByServer) {
        this.showTermViewByServer = showTermViewByServer;
    }

    public int getShowOriProtocol() {
        return showOriProtocol;
    }

    public void setShowOriProtocol(int showOriProtocol) {
        this.showOriProtocol = showOriProtocol;
    }

    public int getLoginQuick() {
        return loginQuick;
    }

    public void setLoginQuick(int loginQuick) {
        this.loginQuick = loginQuick;
    }

    public int getReportFirebase() {
        return reportFirebase;
    }

    public void setReportFirebase(int reportFirebase) {
        this.reportFirebase = reportFirebase;
    }

    public int getIsForceBindOrRealName() {
        return isForceBindOrRealName;
    }

    public void setIsForceBindOrRealName(int isForceBindOrRealName) {
        this.isForceBindOrRealName = isForceBindOrRealName;
    }

    public int getLoginGooglePalyGamesServices() {
        return loginGooglePalyGamesServices;
    }

    /**
     * The parameter is named loginGoogleAuth, but its value goes into the field bound to
     * login_google_play_games_services.
     */
    public void setLoginGooglePalyGamesServices(int loginGoogleAuth) {
        this.loginGooglePalyGamesServices = loginGoogleAuth;
    }

    public int getLoginTikTok() {
        return loginTikTok;
    }

    public void setLoginTikTok(int loginTikTok) {
        this.loginTikTok = loginTikTok;
    }

    public int getShowLoginExitSecConfirm() {
        return showLoginExitSecConfirm;
    }

    public void setShowLoginExitSecConfirm(int showLoginExitSecConfirm) {
        this.showLoginExitSecConfirm = showLoginExitSecConfirm;
    }

    public int getGameSlsReport() {
        return gameSlsReport;
    }

    /**
     * Stores whatever int is passed as enable, not only 0 or 1.
     */
    public void setGameSlsReport(int enable) {
        this.gameSlsReport = enable;
    }

    public int getShowVipEntrance() {
        return showVipEntrance;
    }

    public void setShowVipEntrance(int showVipEntrance) {
        this.showVipEntrance = showVipEntrance;
    }

    public int getLoginLongTu() {
        return loginLongTu;
    }

    public void setLoginLongTu(int loginLongTu) {
        this.loginLongTu = loginLongTu;
    }

    public int getLoginQRCode() {
        return loginQRCode;
    }

    public void setLoginQRCode(int loginQRCode) {
        this.loginQRCode = loginQRCode;
    }

    public int getReportPurchaseFromDap() {
        return reportPurchaseFromDap;
    }

    /**
     * Changes only this object's field; the JSON it was parsed from is not touched.
     */
    public void setReportPurchaseFromDap(int reportPurchaseFromDap) {
        this.reportPurchaseFromDap = reportPurchaseFromDap;
    }
}
