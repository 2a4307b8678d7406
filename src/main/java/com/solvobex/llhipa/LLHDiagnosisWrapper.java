/*
 * Wraps a network diagnosis SDK singleton for native code. Callers build a credential
 * (initCredential, then credentialAddExt) and user info (initUserInfo, then userInfoAddExt), then
 * call initDiagnosis to hand both to the SDK. An ext call made before its init logs an error and
 * does nothing. Each diagnosis method starts one SDK probe (HTTP, ping, TCP ping, MTR or DNS)
 * whose callback forwards result and message, either possibly null, to onDiagnosisCallback. Every
 * probe reports through that one native method with the same address, so native code tells results
 * apart only by their contents.
 */
package com.solvobex.llhipa;

import android.app.Activity;
import android.util.Log;

import com.galnotra.sdk.llhdiagnosis.LLHDiagnosisConfiguration;
import com.galnotra.sdk.llhdiagnosis.LLHDiagnosisCredential;
import com.galnotra.sdk.llhdiagnosis.LLHDiagnosisUserInfo;
import com.galnotra.sdk.llhdiagnosis.LLHNetworkDiagnosis;
import com.galnotra.sdk.llhdiagnosis.LLHNetworkDiagnosisCallback;

import javax.annotation.Nullable;

public class LLHDiagnosisWrapper {
    private static final String TAG = "LLHDiagnosis";
    private String                      mProject = null;
    private String                      mSecretKey = null;
    private String                      mEndPoint = null;
    private String                      mAccessKeyId = null;
    private String                      mAccessKeySecret = null;
    private LLHDiagnosisCredential      mCredential = null;

    private String                      mUid = null;
    private String                      mChannel = null;
    private LLHDiagnosisUserInfo        mUserInfo = null;

    private LLHDiagnosisConfiguration   mConfiguration = null;

    private Activity                    mActivity = null;
    /**
     * Passed back unchanged with every diagnosis result so native code can route it.
     */
    private long                        mCallbackAddr = 0;

    public LLHDiagnosisWrapper(Activity activity, long callbackAddr){
        mActivity = activity;
        mCallbackAddr = callbackAddr;
    }

    /**
     * 初始化Credential
     * @param project
     * @param secretKey
     * @param endPoint
     * @param accessKeyId
     * @param accessKeySecret
     */
    public void initCredential(String project, String secretKey, String endPoint, String accessKeyId, String accessKeySecret) {
        mProject = project;
        mSecretKey = secretKey;
        mEndPoint = endPoint;
        mAccessKeyId = accessKeyId;
        mAccessKeySecret = accessKeySecret;
        // Each call builds a new credential, so ext pairs added to the previous one are dropped
        // and must be added again.
        mCredential = new LLHDiagnosisCredential(mProject, mSecretKey,  mEndPoint, mAccessKeyId, mAccessKeySecret);
    }

    /**
     * 初始化其他上报信息
     * @param key
     * @param value
     */
    public void credentialAddExt(String key, String value){
        // Ext pairs need a credential to attach to, so initCredential must run first.
        if(mCredential == null){
            Log.e(TAG, "Credential is null");
            return;
        }
        mCredential.addExt(key, value);
    }

    /**
     * 初始化UserInfo
     */
    public void initUserInfo(String uid, String channel){
        mUid = uid;
        mChannel = channel;
        // As with the credential, each call replaces the user info and drops its earlier ext
        // pairs.
        mUserInfo = new LLHDiagnosisUserInfo(mUid, mChannel);
    }

    /**
     * 初始化其他上报信息
     * @param key
     * @param value
     */
    public void userInfoAddExt(String key, String value){
        // Ext pairs need user info to attach to, so initUserInfo must run first.
        if(mUserInfo == null){
            Log.e(TAG, "UserInfo is null");
            return;
        }
        mUserInfo.addExt(key, value);
    }


    /**
     * 初始化Configuration
     */
    public void initConfiguration(){
    }

    /**
     * 更新上报的扩展信息
     */
    public void updateExtensions(){
    }

    /**
     * Hands the credential and user info built by initCredential and initUserInfo (with their
     * ext pairs) to the SDK. Later initCredential or initUserInfo calls take effect only after
     * another initDiagnosis.
     */
    public void initDiagnosis() {
        // Fields are read as they are, so a credential or user info whose init method has not run
        // is passed as null.
        LLHDiagnosisCredential credential = mCredential;
        LLHDiagnosisUserInfo userInfo = mUserInfo;
        // A new configuration is built from the current user info on each call.
        LLHDiagnosisConfiguration configuration = new LLHDiagnosisConfiguration(userInfo);

        // SDK 初始化
        LLHNetworkDiagnosis.INSTANCE.init(mActivity, credential, configuration);
    }

    public void setUtdid(String utdid) {
        // The activity serves as the context the SDK stores and reads the id through.
        LLHNetworkDiagnosis.INSTANCE.setUtdid(mActivity, utdid);
    }

    public String getUtdid() {
        return LLHNetworkDiagnosis.INSTANCE.getUtdid(mActivity);
    }

    public void setPolicyDomain(String policyDomain) {
        LLHNetworkDiagnosis.INSTANCE.setPolicyDomain(policyDomain);
    }

    public void setMultiplePortsDetect(boolean enableDetect) {
        LLHNetworkDiagnosis.INSTANCE.setMultiplePortsDetect(enableDetect);
    }


    public void diagnosisHttp(String url) {
        // The callback carries no record of the URL, so the result is the only link back to this
        // request.
        LLHNetworkDiagnosis.INSTANCE.http(url, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable  String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisPing(String host) {
        LLHNetworkDiagnosis.INSTANCE.ping(host, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisPingComplete(String host, int backups, int timeout, int intervalTime) {
        // backups is the number of pings. Counts and timings are passed to the SDK unchanged, with
        // no range check here; the SDK has no interval setting, so intervalTime is not used.
        LLHNetworkDiagnosis.INSTANCE.ping(host, backups, timeout, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisTCPPing(String host, int port) {
        LLHNetworkDiagnosis.INSTANCE.tcpPing(host, port, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisTCPPingComplete(String host, int port, int maxCount, int timeout) {
        // maxCount and timeout are forwarded unchanged, with no range check here.
        LLHNetworkDiagnosis.INSTANCE.tcpPing(host, port, maxCount, timeout, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisMTR(String host) {
        LLHNetworkDiagnosis.INSTANCE.mtr(host, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisMTRComplete(String host, int maxHops, int maxAttempt, int timeout, int udpPort) {
        // Hop, attempt and timeout values are forwarded unchecked, over one path; the SDK takes
        // no UDP port, so udpPort is not used.
        LLHNetworkDiagnosis.INSTANCE.mtr(host, maxHops, 1, maxAttempt, timeout, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }


    public void diagnosisDNS(String url, String dns) {
        // The SDK takes the DNS server first and the name to resolve second, the reverse of this
        // method's parameters, so the arguments are swapped here.
        LLHNetworkDiagnosis.INSTANCE.dns(dns, url, new LLHNetworkDiagnosisCallback() {
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    public void diagnosisDNSComplete(String url, String dns, String type, int timeout) {
        // Same swapped order as diagnosisDNS; type and timeout are forwarded unchanged.
        LLHNetworkDiagnosis.INSTANCE.dns(dns, url, type, timeout, new LLHNetworkDiagnosisCallback(){
            @Override
            public void onComplete(@Nullable String result, @Nullable String message) {
                onDiagnosisCallback(mCallbackAddr, result, message);
            }
        });
    }

    /**
     * Called from the SDK callback for every probe, with the result and message passed through
     * unchanged, nulls included.
     */
    public static native void onDiagnosisCallback(long callbackAddr, String result, String message);
}
