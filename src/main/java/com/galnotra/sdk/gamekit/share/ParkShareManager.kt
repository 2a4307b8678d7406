/*
 * Turns a share request into an Intent for ActionHandleActivity, with one method per share target.
 * Each method first checks that the target app's package is installed and reports UN_INSTALL
 * through the callback if it is not. Otherwise it registers the callback with
 * RemoteCallbackManager, puts only the returned key in the Intent under action_callback_key, and
 * lets the share type pick an action_id and the ParkShareParam fields copied into the
 * action_bundle extras before the activity is started. An unsupported type reports UN_SUPPORT and
 * pops the registered key again, so no activity is started. No method returns a value; every
 * outcome reaches the caller through SDKRemoteCallback.
 */
package com.galnotra.sdk.gamekit.share

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.galnotra.sdk.base.activity.ActionHandleActivity
import com.galnotra.sdk.base.model.WBSuperGroupObject
import com.galnotra.sdk.base.model.WBWebObject
import com.galnotra.sdk.base.service.SDKRemoteCallback
import com.galnotra.sdk.base.share.RemoteCallbackManager
import com.galnotra.sdk.common.constant.LoginType
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog

object ParkShareManager {

    private const val TAG = "ParkShareManager"

    /**
     * 应用未安装
     */
    private const val UN_INSTALL = -3

    /**
     * 不支持当前分享类型
     */
    private const val UN_SUPPORT = -4

    /**
     * QQ分享（图片、图文）
     */
    fun shareToQQ(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToQQ params = $param")
        // The check runs before registerRemoteCallback, so returning here leaves no registered
        // entry behind.
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        // This key is the only link between the started activity and the callback; the success
        // paths of this method do not pop it.
        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        // action_type reuses the platform's login type constant; shareToQZone sends the same
        // value, so only action_target in the bundle tells the two apart.
        intent.putExtra("action_type", LoginType.TYPE_QQ_LOGIN)

        val extras = Bundle()
        extras.putInt("action_target", ParkSharePlat.QQ.value)
        // Only PHOTO and PHOTO_AND_TEXT are handled here; any other shareType, VIDEO included,
        // falls to the else branch.
        when (param.shareType) {
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
                // localFilePath is converted by uriToFile before it goes in the bundle, and each
                // branch fills the bundle first and attaches it last.
                extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }
            ParkShareType.PHOTO_AND_TEXT -> {
                // Differs from PHOTO by its action_id and by adding targetUrl, shareTitle and
                // summary; the image still comes from localFilePath.
                intent.putExtra("action_id", 19)
                extras.putString("share_url", param.targetUrl)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)

            }

            else -> {
                // The callback is answered directly here and then its registration is popped,
                // since no activity will ever receive the key.
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
            }
        }
    }

    /**
     * QQ空间（图片、图文、视频）
     */
    fun shareToQZone(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToQZone params = $param")
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mobileqq")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_QQ_LOGIN)

        val extras = Bundle()
        // The QQ_ZONE target value is what separates these requests from shareToQQ, which uses the
        // same action_type.
        extras.putInt("action_target", ParkSharePlat.QQ_ZONE.value)

        when (param.shareType) {
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
                extras.putString("share_desc", param.summary)
                // Photo shares here read photoPathList through uriToFileForList rather than the
                // single localFilePath that shareToQQ sends.
                extras.putStringArrayList("share_arryimg", ParkShareUtils.uriToFileForList(activity, param.photoPathList))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.PHOTO_AND_TEXT -> {
                intent.putExtra("action_id", 19)
                extras.putString("share_url", param.targetUrl)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                extras.putStringArrayList("share_arryimg", ParkShareUtils.uriToFileForList(activity, param.photoPathList))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            // VIDEO is accepted here but not in shareToQQ; the video goes under share_file_path,
            // and action_id 13 rather than the key separates it from a photo.
            ParkShareType.VIDEO -> {
                intent.putExtra("action_id", 13)
                extras.putString("share_desc", param.summary)
                extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
            }
        }
    }

    /**
     * 微信会话（图片、视频、文本、链接）
     */
    fun shareToWechat(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToWechat params = $param")
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_WECHAT_LOGIN)

        val extras = Bundle()
        // The WECHAT target value separates these requests from shareToWechatTimeline, which sends
        // the same action_type.
        extras.putInt("action_target", ParkSharePlat.WECHAT.value)

        when (param.shareType) {
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
                extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.VIDEO -> {
                /**
                 * （视频）
                 */
                intent.putExtra("action_id", 13)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                // For VIDEO the converted local file path is sent under share_url, not
                // share_file_path, and thumbPath supplies the icon.
                extras.putString("share_url", ParkShareUtils.uriToFile(activity, param.localFilePath))
                extras.putString("share_image_icon_path", ParkShareUtils.uriToFile(activity, param.thumbPath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.TEXT -> {
                /**
                 * 文本(纯文字)
                 */
                intent.putExtra("action_id", 12)
                extras.putString("share_desc", param.summary)
                // The summary is written to both share_desc and share_text, so either key carries
                // the text.
                extras.putString("share_text", param.summary)
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.LINK -> {
                /**
                 * 分享链接（缩略图+文字）
                 */
                intent.putExtra("action_id", 11)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                extras.putString("share_url", param.targetUrl)
                // Here the icon comes from thumbPath while targetUrl is the link itself.
                extras.putString("share_image_icon_path", ParkShareUtils.uriToFile(activity, param.thumbPath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
            }
        }
    }

    /**
     * 微信朋友圈（图片、视频、文本、链接）
     */
    fun shareToWechatTimeline(activity: Activity,
                              param: ParkShareParam,
                              callback: SDKRemoteCallback) {
        // Unlike the other methods, the install check comes before the log line, so a missing app
        // is reported without being logged.
        if (!AppUtils.isPackageInstalled(activity, "com.tencent.mm")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        LLog.d(TAG, "shareToWechatTimeline params = $param")
        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_WECHAT_LOGIN)

        val extras = Bundle()
        extras.putInt("action_target", ParkSharePlat.WECHAT_TIMELINE.value)

        when (param.shareType) {
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
                extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.VIDEO -> {
                intent.putExtra("action_id", 13)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                // The converted video path again goes under share_url, but no icon path is added,
                // unlike the VIDEO case of shareToWechat.
                extras.putString("share_url", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.TEXT -> {
                /**
                 * 文本（纯文字）
                 */
                intent.putExtra("action_id", 12)
                extras.putString("share_desc", param.summary)
                extras.putString("share_text", param.summary)
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.LINK -> {
                /**
                 * 分享链接
                 */
                intent.putExtra("action_id", 11)
                extras.putString("share_title", param.shareTitle)
                extras.putString("share_desc", param.summary)
                extras.putString("share_url", param.targetUrl)
                // The icon here is converted from localFilePath, whereas shareToWechat fills the
                // same key from thumbPath.
                extras.putString("share_image_icon_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
            }
        }
    }

    /**
     * 微博（图片、视频、文本、链接）
     */
    fun shareToWeibo(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToWeibo params = $param")
        if (!AppUtils.isPackageInstalled(activity, "com.sina.weibo")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_WEIBO_LOGIN)

        val extras = Bundle()
        extras.putInt("action_target", ParkSharePlat.WEIBO.value)

        when (param.shareType) {
            ParkShareType.PHOTO -> {
                // A non-empty photoPathList picks the multi-image action; for example, three paths
                // give action_id 16 with share_multi_image_path, while a null or empty list falls
                // back to action_id 10 with only localFilePath.
                if (param.photoPathList != null && param.photoPathList.size > 0) {
                    // 多个图片分享
                    intent.putExtra("action_id", 16)
                    extras.putStringArrayList("share_multi_image_path",
                            ParkShareUtils.uriToFileForList(activity, param.photoPathList))
                } else {
                    intent.putExtra("action_id", 10)
                    extras.putString("share_file_path", ParkShareUtils.uriToFile(activity, param.localFilePath))
                }
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.VIDEO -> {
                intent.putExtra("action_id", 13)
                // The video path goes under share_video_url, a key that no other target in this
                // object uses.
                extras.putString("share_video_url", ParkShareUtils.uriToFile(activity, param.localFilePath))
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.TEXT -> {
                /**
                 * 文本
                 */
                intent.putExtra("action_id", 12)
                // Only share_text is set; the summary is not also copied to share_desc as the
                // WeChat methods do.
                extras.putString("share_text", param.summary)
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            ParkShareType.LINK -> {
                /**
                 * 分享网页（图片+文字）
                 */
                val webObject = WBWebObject(param.shareTitle,
                        param.summary,
                        ParkShareUtils.uriToFile(activity, param.localFilePath),
                        param.targetUrl,
                        param.summary)

                intent.putExtra("action_id", 11)
                extras.putParcelable("share_web_object", webObject)
                intent.putExtra("action_bundle", extras)
                activity.startActivity(intent)
            }

            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
            }
        }
    }

    /**
     * 微博超话
     */
    fun shareToWeiboStore(activity: Activity, param: WBSuperGroupObject, callback: SDKRemoteCallback) {
        // Takes a WBSuperGroupObject instead of ParkShareParam and has no type switch, so once the
        // app is installed it always sends action_id 18 with the object as a Parcelable, and there
        // is no UN_SUPPORT path or pop.
        LLog.d(TAG, "shareToWeiboStore params = $param")
        if (!AppUtils.isPackageInstalled(activity, "com.sina.weibo")) {
            callback.onResult(false, UN_INSTALL, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_WEIBO_LOGIN)

        val extras = Bundle()
        extras.putInt("action_target", ParkSharePlat.WEIBO_STORE.value)
        intent.putExtra("action_id", 18)
        extras.putParcelable("share_super_group", param)
        intent.putExtra("action_bundle", extras)
        activity.startActivity(intent)
    }

    /**
     * 抖音分享（图片、视频）
     */
    fun shareToDouYin(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToDouYin params = $param")
        // Any one of the three packages counts as installed; the literal -3 reported here equals
        // UN_INSTALL.
        if (!AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.aweme") &&
                !AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.aweme.lite") &&
                !AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.live")) {
            callback.onResult(false, -3, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_DOUYIN_LOGIN)

        val extras = Bundle()
        extras.putInt("action_target", ParkSharePlat.DOUYIN.value)

        // This when only chooses action_id; the code after it, which builds the payload, is shared
        // by VIDEO and PHOTO.
        when (param.shareType) {
            ParkShareType.VIDEO -> {
                intent.putExtra("action_id", 13)
            }
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
            }
            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
                // The return is needed because otherwise the code below would attach the bundle
                // and start the activity for an unsupported type after its key had been popped.
                return
            }
        }
        // Both VIDEO and PHOTO send photoPathList under share_arryimg; neither DouYin method reads
        // localFilePath.
        extras.putStringArrayList("share_arryimg",
                ParkShareUtils.uriToFileForList(activity, param.photoPathList))
        intent.putExtra("action_bundle", extras)
        activity.startActivity(intent)
    }


    /**
     * 抖音：分享到发布页（图片、视频）
     */
    fun shareToDouYinPublish(activity: Activity, param: ParkShareParam, callback: SDKRemoteCallback) {
        LLog.d(TAG, "shareToDouYinPublish params = $param")
        if (!AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.aweme") &&
                !AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.aweme.lite") &&
                !AppUtils.isPackageInstalled(activity, "com.ss.android.ugc.live")) {
            callback.onResult(false, -3, null)
            return
        }

        val callbackKey = RemoteCallbackManager.getInstance().registerRemoteCallback(callback)
        val intent = Intent(activity, ActionHandleActivity::class.java)
        intent.putExtra("action_callback_key", callbackKey)
        intent.putExtra("action_type", LoginType.TYPE_DOUYIN_LOGIN)

        val extras = Bundle()
        // Same install check, action_ids and payload as shareToDouYin; only this DOUYIN_PUBLISH
        // target value differs.
        extras.putInt("action_target", ParkSharePlat.DOUYIN_PUBLISH.value)

        when (param.shareType) {
            ParkShareType.VIDEO -> {
                intent.putExtra("action_id", 13)
            }
            ParkShareType.PHOTO -> {
                intent.putExtra("action_id", 10)
            }
            else -> {
                callback.onResult(false, UN_SUPPORT, null)
                RemoteCallbackManager.getInstance().popRemoteCallback(callbackKey)
                // As in shareToDouYin, this return stops the shared code after the when from
                // starting the activity for an unsupported type.
                return
            }
        }
        extras.putStringArrayList("share_arryimg",
                ParkShareUtils.uriToFileForList(activity, param.photoPathList))
        intent.putExtra("action_bundle", extras)
        activity.startActivity(intent)
    }
}
