/*
 * Holds one signed-in user's account profile as a serializable model: contact and region strings,
 * status flags, a point balance, session identifiers, the linked login types with a string map for
 * each, and a free-form map of extra values. The linked types live in two structures, a set and a
 * map keyed by type. The add and remove methods update both together under the instance lock, so
 * the two always hold the same keys. The getters for these collections hand out new outer
 * containers, and from builds a field-by-field copy of another instance.
 */
package com.galnotra.sdk.base.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 这里主要列出来渠道特有的信息
 */
public class UserInfo implements Serializable{
    private static final long serialVersionUID = 2303087093890879668L;

    private String associatePhone;//邦定的手机号
    private String associateEmail;//绑定的邮箱
    private String userRegion;//用户所在地区
    private String loginCityName;//最近登录的城市
    /**
     * Point balance, which the voucher poller overwrites when the server reports a different
     * value.
     */
    private int restPoint;//游戏点数

    private boolean bNewReg = false;//是否是新注册
    private boolean bIdentified = false;//是否是实名制
    /**
     * Defaults to true, as canPlay below does, so a new instance starts flagged and allowed to
     * play until a setter changes it.
     */
    private boolean bAbusePrevented = true;//防沉迷标记
    private boolean canPlay = true; //是否允许游戏
    private int ageLevel; //年龄等级
    /**
     * 是否需要绑定账号
     */
    private boolean needBindAccount;
    private String ip;
    /**
     * Every type in this set also has an entry in boundInfoMap, because addBoundLoginType fills
     * both and removeBoundLoginType clears both.
     */
    private final HashSet<LoginType> boundTypes = new HashSet<>();//绑定账户信息
    private final HashMap<String, String> userExtra = new HashMap<>();//扩展信息
    private String open_id;//用户id
    private String gmOpenId;//GM的用户id
    private String bindFaceBookName;//facebook绑定的名称

    private boolean hasPass;// 用于标记gm用户是否设置了密码

    private final HashMap<LoginType, HashMap<String, String>> boundInfoMap = new HashMap<>();//绑定的账户的额外信息
    private String bindGoogleName;

    /**
     * 手机绑定的手机号码
     */
    private   String bindPhone = "";
    /**
     * 邮箱绑定的邮箱
     */
    private String bindEmail = "";
    /**
     * 系统账号
     */
    private String lilithId = "";
    /**
     * 系统令牌
     */
    private String lilithToken = "";
    /**
     * sdk服务器区号
     */
    private String sdkServerRegion;


    /**
     * 绑定谷歌时候使用的名称
     */
    private String bindPGSName;

    /**
     * 越南手机号是否已验证
     */
    private boolean vietnamPhoneVerify;


    /**
     * Returns null for null input; otherwise it copies every instance field into a new instance.
     * The set and the extra map get new containers, but putAll on boundInfoMap copies references,
     * so each per-type inner map is shared by source and copy and a change to one shows in the
     * other.
     */
    static final public UserInfo from(UserInfo info) {
        if(info == null) {
            return null;
        }
        UserInfo instance = new UserInfo();
        instance.associatePhone = info.associatePhone;
        instance.associateEmail = info.associateEmail;
        instance.bNewReg = info.bNewReg;
        instance.bIdentified = info.bIdentified;
        instance.bAbusePrevented = info.bAbusePrevented;
        instance.canPlay = info.canPlay;
        instance.boundTypes.addAll(info.boundTypes);
        instance.boundInfoMap.putAll(info.boundInfoMap);
        instance.userExtra.putAll(info.userExtra);
        instance.restPoint = info.restPoint;
        instance.ip = info.ip;
        instance.open_id = info.open_id;
        instance.gmOpenId = info.gmOpenId;
        instance.userRegion = info.userRegion;
        instance.hasPass = info.hasPass;
        instance.needBindAccount = info.needBindAccount;
        instance.sdkServerRegion = info.sdkServerRegion;
        instance.ageLevel = info.ageLevel;
        instance.bindPhone = info.bindPhone;
        instance.bindEmail = info.bindEmail;
        instance.lilithId = info.lilithId;
        instance.lilithToken = info.lilithToken;
        instance.bindFaceBookName = info.bindFaceBookName;
        instance.bindGoogleName = info.bindGoogleName;
        instance.bindPGSName = info.bindPGSName;
        instance.loginCityName = info.loginCityName;
        instance.vietnamPhoneVerify = info.vietnamPhoneVerify;
        return instance;
    }



    public boolean canPlay() {
        return canPlay;
    }
    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }
    public int getAgeLevel() {
        return ageLevel;
    }

    public void setAgeLevel(int ageLevel) {
        this.ageLevel = ageLevel;
    }

    public boolean isNeedBindAccount(){return needBindAccount;}

    public void setNeedBindAccount(boolean needBindAccount){
        this.needBindAccount = needBindAccount;
    }

    // 关联手机
    public String getAssociatePhone() {
        return associatePhone;
    }

    public void setAssociatePhone(String associatePhone) {
        this.associatePhone = associatePhone;
    }

    // 关联邮件
    public String getAssociateEmail() {
        return associateEmail;
    }

    public void setAssociateEmail(String associateEmail) {
        this.associateEmail = associateEmail;
    }

    // 用户地区
    public String getUserRegion() {
        return userRegion;
    }

    public void setUserRegion(String userRegion) {
        this.userRegion = userRegion;
    }

    public String getLoginCityName() {
        return loginCityName;
    }

    public void setLoginCityName(String loginCityName) {
        this.loginCityName = loginCityName;
    }

    //用户点数信息
    public int getRestPoint() {
        return restPoint;
    }

    public void setRestPoint(int restPoint) {
        this.restPoint = restPoint;
    }

    /**
     * 添加一个要绑定的注册方式的类型,不包含账户对应的绑定扩展信息
     */
    public void addBoundLoginType(LoginType type) {
        // Delegates with an empty map, so the type gets an empty info entry unless it already has
        // one.
        addBoundLoginType(type, new HashMap<String, String>());
    }

    /**
     * 添加一个要绑定的注册方式的类型,并包含账户对应的绑定扩展信息
     */
    public void addBoundLoginType(LoginType type, Map<String, String> bundleInfo) {
        // Null and TYPE_NONE are ignored, so neither can ever appear among the linked types.
        if(type == null || type == LoginType.TYPE_NONE) {
            return;
        }
        synchronized (this) {
            boundTypes.add(type);
            // An existing entry is kept as it is: adding type X with {bound_id=a} and then X with
            // {bound_id=b} leaves bound_id=a, which is why an update must remove the type first.
            if(!boundInfoMap.containsKey(type)) {
                HashMap<String, String> info = new HashMap<>();
                // A null map yields an empty entry; otherwise the caller's map is copied, so later
                // edits to it do not reach this instance.
                if(bundleInfo != null) {
                    info = new HashMap<>(bundleInfo);
                }
                boundInfoMap.put(type, info);
            }
        }
    }

    /**
     * 添加一组要绑定的注册方式的类型,不包括账户对应的绑定扩展信息
     */
    public void addBoundLoginTypes(Collection<LoginType> types) {
        if(types == null || types.isEmpty()) {
            return;
        }
        // Each element goes through the single-type add, so null and TYPE_NONE elements are
        // skipped and types that are already linked keep their info.
        for(LoginType loginType : types) {
            this.addBoundLoginType(loginType);
        }
    }

    /**
     * 添加一组要绑定的注册方式的扩展信息,如果需要更新,请先移除这些已经绑定的id
     */
    public void addBoundLoginTypes(Map<LoginType, Map<String, String>> types) {
        if(types == null || types.isEmpty()) {
            return;
        }
        // Each key's value is looked up again; a null value gives that type an empty info map.
        for(LoginType loginType : types.keySet()) {
            this.addBoundLoginType(loginType, types.get(loginType));
        }
    }
    public void removeBoundLoginType(LoginType type) {
        if(type == null) {
            return;
        }
        synchronized (this) {

            // Both structures are cleared together to keep their keys equal; removing a type that
            // is not linked changes nothing.
            boundTypes.remove(type);
            boundInfoMap.remove(type);
        }
    }

    /**
     * 获取各种登录类型 {@link LoginType} 详情
     */
    public Set<LoginType> getBoundLoginTypes() {
        // A new set on each call, so callers can change it without affecting this instance.
        return new HashSet<>(boundTypes);
    }

    public boolean domesticHasBindAnyOne() {
        // True when at least one of these four types is linked; an empty set gives false.
        return boundTypes.contains(LoginType.TYPE_MOBILE_LOGIN)||boundTypes.contains(LoginType.TYPE_QQ_LOGIN)||boundTypes.contains(LoginType.TYPE_WECHAT_LOGIN)||boundTypes.contains(LoginType.TYPE_WEIBO_LOGIN);
    }

    public boolean aboradHasBindAnyOne() {
        // The same check over a different group of nine types; a single match returns true.
        return boundTypes.contains(LoginType.TYPE_EMAIL_LOGIN)||boundTypes.contains(LoginType.TYPE_LILITH_LOGIN)||boundTypes.contains(LoginType.TYPE_FACEBOOK_LOGIN)
        ||boundTypes.contains(LoginType.TYPE_TIKTOK_LOGIN)|| boundTypes.contains(LoginType.TYPE_TWITTER_LOGIN)||boundTypes.contains(LoginType.TYPE_STEAM_LOGIN)
        ||boundTypes.contains(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) ||boundTypes.contains(LoginType.TYPE_LINE_LOGIN) ||boundTypes.contains(LoginType.TYPE_GOOGLE_LOGIN);
    }


    /**
     * 获取要绑定的所有注册方式的扩展信息,修改此处的Map将不会更新UserInfo的内容,修改后请调用
     * {@link #addBoundLoginTypes(Map)} \ {@link #addBoundLoginType(LoginType, Map)}
     * 更新
     */
    public Map<LoginType, Map<String , String>> getBoundInfoMap() {
        // Copies only the outer map, so each per-type map inside it is the same object this
        // instance holds. Only adding or removing entries of the returned map stays local.
        return new HashMap<>(boundInfoMap) ;
    }
    /**
     * 判断是否包含该类型登录方式
     */
    public boolean containsLoginType(LoginType type) {
        return boundTypes.contains(type);
    }

    /**
     * 获取要绑定的登录方式的扩展信息
     */
    public Map<String, String> getLoginTypeInfo(LoginType type) {
        // Returns null for a type with no entry, including null, since null is never added;
        // otherwise it returns a new map holding that type's pairs.
        if(!boundInfoMap.containsKey(type)) {
            return null;
        }
        return new HashMap<>(boundInfoMap.get(type)) ;
    }

    /**
     * 添加用户扩展信息
     */
    public void putUserExtra(String key, String value) {
        // Writes lock on the map itself rather than on the instance, so they do not contend with
        // the linked-type methods; HashMap accepts a null key or value here.
        synchronized (userExtra) {
            userExtra.put(key, value);
        }
    }

    /**
     * 添加用户所有扩展信息
     */
    public void putUserExtra(Map<String, String> values) {
        // Null or empty input returns before taking the lock.
        if(values == null || values.isEmpty()) {
            return;
        }
        synchronized (userExtra) {
            userExtra.putAll(values);
        }
    }

    /**
     * 添加用户所有扩展信息
     */
    public void putUserExtra(Bundle bundle) {
        if(bundle == null || bundle.isEmpty()) {
            return;
        }
        synchronized (userExtra) {
            for(String key : bundle.keySet()) {
                // Empty or null keys and null values are dropped; other values are stored as their
                // toString text, so an int 5 becomes "5".
                if(TextUtils.isEmpty(key)) {
                    continue;
                }
                Object oValue = bundle.get(key);
                if(oValue == null) {
                    continue;
                }
                userExtra.put(key, oValue.toString());
            }
        }
    }

    /**
     * 获取用户扩展信息
     */
    public String getUserExtraValue(String key) {
        // Null means that the key is absent or was stored with a null value.
        return userExtra.get(key);
    }


    /**
     * 获取用户所有扩展信息,修改此处的Map将不会更新UserInfo的内容,修改后请调用{@link #putUserExtra}
     * 更新
     */
    public Map<String, String> getUserExtra() {
        return new HashMap<>(userExtra);
    }

    /**
     * 是否是刚注册
     */
    public boolean isNewReg() {
        return bNewReg;
    }

    public void setNewReg(boolean bNewReg) {
        this.bNewReg = bNewReg;
    }

    /**
     * 用户是否已实名
     */
    public boolean isIdentified() {
        return bIdentified;
    }

    public boolean isAbusePrevented() {
        return bAbusePrevented;
    }

    public void setIdentified(boolean bIdentifiedb) {
        this.bIdentified = bIdentifiedb;
    }

    public void setAbusePrevented(boolean bAbusePrevented) {
        this.bAbusePrevented = bAbusePrevented;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getGmOpenId() {
        return gmOpenId;
    }

    public void setGmOpenId(String gmOpenId) {
        this.gmOpenId = gmOpenId;
    }

    public String getBindFaceBookName() {
        return bindFaceBookName;
    }

    public void setBindFaceBookName(String bindFaceBookName) {
        this.bindFaceBookName = bindFaceBookName;
    }

    public boolean isHasPass() {
        return hasPass;
    }

    public void setHasPass(boolean hasPass) {
        this.hasPass = hasPass;
    }

    public String getBindGoogleName() {
        return bindGoogleName;
    }

    public void setBindGoogleName(String bindGoogleName) {
        this.bindGoogleName = bindGoogleName;
    }
    public String getBindPhone() {
        return bindPhone;
    }

    public String getIp() {
        return ip;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public String getLilithId() {
        return lilithId;
    }

    public void setLilithId(String lilithId) {
        this.lilithId = lilithId;
    }

    public String getLilithToken() {
        return lilithToken;
    }

    public void setLilithToken(String lilithToken) {
        this.lilithToken = lilithToken;
    }

    public String getBindPGSName() {
        return bindPGSName;
    }

    public void setBindPGSName(String bindPGSName) {
        this.bindPGSName = bindPGSName;
    }

    public boolean isVietnamPhoneVerify() {
        return vietnamPhoneVerify;
    }

    public void setVietnamPhoneVerify(boolean vietnamPhoneVerify) {
        this.vietnamPhoneVerify = vietnamPhoneVerify;
    }

    public String getSdkServerRegion() {
        return sdkServerRegion;
    }

    public void setSdkServerRegion(String sdkServerRegion) {
        this.sdkServerRegion = sdkServerRegion;
    }

    //绑定信息中绑定id的键
    public static final String KEY_BOUND_ID = "bound_id";
    @Override
    public String toString() {
        // Lists only some fields: phone, email, region, ip, token and the extra map are left out
        // of the text.
        return "{" +
                "openid=" + '\'' + open_id + '\'' +
             ", gmOpenId=" + gmOpenId +
             ", restPoint=" + restPoint +
             ", bNewReg=" + bNewReg +
             ", bIdentified=" + bIdentified +
             ", bAbusePrevented=" + bAbusePrevented +
            ", boundTypes=" + boundTypes +
            ", boundInfoMap=" + boundInfoMap +
            ", lilithId=" + lilithId +
            ", hasPass=" + hasPass +
            ", needBindAccount=" + needBindAccount +
                ", bindPGSName=" + bindPGSName +
                '}';
    }
}
