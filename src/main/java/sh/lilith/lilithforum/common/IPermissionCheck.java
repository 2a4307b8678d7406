/*
 * Defines the contract a UI component implements to take part in runtime permission requests, plus
 * PermissionRequest, which drives the requests for one owner. requestPermissionsWithDialog checks
 * each permission. It then reports all-granted straight to the owner, asks the system directly, or
 * posts a PermissionRationaleTask to show a dialog first. System permission results and activity
 * results arrive as MessageBus messages after registerCallbacks subscribes. They are filtered to
 * the owner's activity and forwarded on the main thread. openAppSettings records a code so the
 * later settings result re-checks the stored permissions.
 */
package sh.lilith.lilithforum.common;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

import sh.lilith.lilithforum.Message;
import sh.lilith.lilithforum.Message.MessageType;
import sh.lilith.lilithforum.MessageBus;
import sh.lilith.lilithforum.common.msgq.MsgCallback;

/**
 * @Describe: 权限管理中的一些辅助工具类和辅助调用代码，对于使用权限管理的UI组件，
 *            可以实现IPermissionCheck接口，并通过PermissionRequest发起权限请求。
 */
public interface IPermissionCheck {
    /**
     * 该接口中声明的回调会在动态发起请求权限以后，收到权限结果时调用到<BR>
     * @param requestCode 发起请求的代码（发起请求时传递的值）<BR>
     * @param permissions 发起请求的permission列表<BR>
     * @param grantResults 各项permission对应的权限授予情况 由PackageManager.PERMISSION_GRANTED | PERMISSION_DENIED 组成<BR>
     * @param shouldShowRationale true代表用户已经选择了不再提示，false代表用户点了拒绝<br>
     * @param fromRequest true代表它是由请求的callback信息，false代表是它是通过PermissionRequest直接调用的<br>
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions,
                                    int[] grantResults, boolean shouldShowRationale, boolean fromRequest);
    
    /**
     * 获取当前拥有权限的activity；注意，一整个权限请求的过程都要保持相同的activity
     */
    Activity getOwnerActivity();
    
    
    /**
     * 当用户拒绝一个权限以后，再次提示打开权限的提示语
     * @param requestCode 发起请求的请求代码，和onRequestPermissionsResult中的requestCode一致
     * @param permissions 需要弹出的提示权限的数组
     * @return 提示框中显示的提示语
     */
    String onShowRationalDialog(int requestCode, String[] permissions);
    
    
    /**
     * 该类用于封装权限请求，每个对象都会关联一个IPermissionCheck对象（e.g. 弹出提示框时需要activity用于context）
     */
    public static class PermissionRequest implements MsgCallback {
        public IPermissionCheck owner;                         // 指要handle权限请求的owner
        public boolean rationaleShowing;                       // 显示提示框的状态
        public int settingsRequestCode;                        // 进入设置界面的请求值
        public String[] permissions;                           // 需要请求的所有权限
        public int requestCode;                                // 发起请求的代码
        
        /**
         * requestCode keeps its default of 0 until the first request. settingsRequestCode starts
         * at -1, so handleActivityResult ignores activity results until openAppSettings sets a
         * real code.
         */
        public PermissionRequest(IPermissionCheck ownerRef) {
            owner = ownerRef;
            rationaleShowing = false;
            settingsRequestCode = -1;
            permissions = null;
        }
        
        public static IPermissionCheck getOwner(PermissionRequest pr) {
            return pr.owner;
        }
        
        /**
         * 将自身注册到MessageBus
         */
        public void register() {
            MessageBus.getInstance().register(this);
        }
        
        /**
         * 订阅权限请求结果和Activity结果消息
         */
        public void registerCallbacks() {
            MessageBus.getInstance().subscribe(MessageType.REQUEST_PERMISSION_CALLBACK, this);
            MessageBus.getInstance().subscribe(MessageType.ACTIVITY_RESULT_CALLBACK, this);
        }
        
        @Override
        public void onReceiveMessage(Message msg) {
            // Messages for other activities are dropped; this is why getOwnerActivity must return
            // the same instance for the whole request, as the interface requires.
            if (msg.activity != owner.getOwnerActivity()) {
                return;
            }
            if (msg.type == MessageType.REQUEST_PERMISSION_CALLBACK) {
                // Expected payload: index 0 is the request code, 1 the permission names, 2 the
                // grant results; any other layout fails in these casts.
                Object[] requestResult = (Object[])msg.data;
                final int code = (int)requestResult[0];
                final String[] perms = (String[])requestResult[1];
                final int[] results = (int[])requestResult[2];
                
                // Below Android M there is no rationale check, so the flag stays true.
                boolean finalNoTmp = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 只要有一个权限不需要显示rationale，结果即为true
                    Activity own = owner.getOwnerActivity();
                    boolean tmp = true;
                    // With perms [A, B], where A's rationale call returns true and B's returns
                    // false, the loop breaks at B with tmp true. tmp ends false only when every
                    // permission returns true, and an empty array leaves it true.
                    for (String perm : perms) {
                        if (!own.shouldShowRequestPermissionRationale(perm)) {
                            tmp = true;
                            break;
                        }
                        tmp = false;
                    }
                    finalNoTmp = tmp;
                }
                
                final boolean finalNo = finalNoTmp;
                // Posting to the main looper runs the owner callback on the UI thread, whatever
                // thread delivered the message.
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // fromRequest is true here because these results came back from a system
                        // permission request.
                        PermissionRequest.getOwner(PermissionRequest.this)
                             .onRequestPermissionsResult(
                                 code,
                                 perms,
                                 results,
                                 finalNo,
                                 true
                              );
                    }
                });
                
            } else if (msg.type == MessageType.ACTIVITY_RESULT_CALLBACK) {
                // Expected payload: request code, then result code, then the returned Intent.
                Object[] requestData = (Object[]) msg.data;
                final int code = (int) requestData[0];
                final int res = (int) requestData[1];
                final Intent data = (Intent) requestData[2];
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Goes through the static helper to reach the private
                        // handleActivityResult, which ignores any code other than
                        // settingsRequestCode.
                        dispatchActivityResult(PermissionRequest.this, code, res, data);
                    }
                });
            }
        }
        public static void dispatchActivityResult(PermissionRequest pr, int requestCode, int resultCode, Intent data) {
            pr.handleActivityResult(requestCode, resultCode, data);
        }
        public boolean isRationaleShowing() {
            return rationaleShowing;
        }
        
        /**
         * Always shows the rationale dialog when one is needed.
         */
        public boolean requestPermissions(int code, String[] perms) {
            return requestPermissionsWithDialog(code, perms, true);
        }
        
        /**
         * Returns false only for null or empty perms, or on M and above when the owner has no
         * activity. Otherwise it returns true, and the outcome arrives later through
         * onRequestPermissionsResult. requestCode and permissions are stored before these checks,
         * so a later settings result re-checks this latest set even when the call returned false.
         */
        public boolean requestPermissionsWithDialog(final int code, final String[] perms, final boolean withDialog) {
            requestCode = code;
            permissions = perms;
            if (perms == null || perms.length == 0) {
                return false;
            }
            // Below M, permissions are granted at install time, so every entry is reported
            // granted, with shouldShowRationale true and fromRequest false, posted to the main
            // thread.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                final int[] results = new int[perms.length];
                for (int i = 0; i < perms.length; i++) {
                    results[i] = PackageManager.PERMISSION_GRANTED;
                }
                
                Handler uiHandler = new Handler(Looper.getMainLooper());
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        PermissionRequest.getOwner(PermissionRequest.this)
                            .onRequestPermissionsResult(code, perms, results, true, false);
                    }
                });
            } else {
                final Activity curActivity = owner.getOwnerActivity();
                if (curActivity == null) {
                    return false;
                }

                // Only denied, non-empty names are sorted. A name whose
                // shouldShowRequestPermissionRationale returns true goes to directSet; the others
                // go to rationaleSet. Granted names go to neither set.
                Set<String> rationaleSet = new HashSet<>();
                Set<String> directSet = new HashSet<>();
                for (String perm : perms) {
                    if (TextUtils.isEmpty(perm)) {
                        continue;
                    }
                    if (curActivity.checkSelfPermission(perm) == PackageManager.PERMISSION_DENIED) {
                        if (curActivity.shouldShowRequestPermissionRationale(perm)) {
                            directSet.add(perm);
                        } else {
                            rationaleSet.add(perm);
                        }
                    }
                }

                // 存在无需系统rationale的未授予权限时，先通过提示框处理
                if (!rationaleSet.isEmpty()) {
                    // The owner builds the dialog text for just the rationaleSet names; this call
                    // runs on the caller's thread, before the task is posted.
                    String tip = owner.onShowRationalDialog(code, rationaleSet.toArray(new String[0]));
                    Handler uiHandler = new Handler(Looper.getMainLooper());
                    // The task gets only rationaleSet, so any names in directSet are not requested
                    // during this call.
                    uiHandler.post(new PermissionRationaleTask(
                            this,
                            withDialog,
                            curActivity,
                            tip,
                            rationaleSet,
                            code
                    ));
                    // Set right after posting, before the dialog is shown. No dialog button resets
                    // it; only a later call that reaches the else branch sets it false.
                    rationaleShowing = true;
                } else {
                    rationaleShowing = false;
                    // Only the directSet names go to the system request, under the same code.
                    if (!directSet.isEmpty()) {
                        // 简单了，直接来
                        curActivity.requestPermissions(directSet.toArray(new String[0]), code);
                    } else {
                        // 所有权限均已授予，直接回调结果
                        final int[] results = new int[perms.length];
                        // Results cover the whole perms array, empty names included; e.g. perms
                        // [A, ""] with A granted reports [GRANTED, GRANTED].
                        for (int i = 0; i < perms.length; i++) {
                            results[i] = PackageManager.PERMISSION_GRANTED;
                        }

                        Handler uiHandler = new Handler(Looper.getMainLooper());
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PermissionRequest.getOwner(PermissionRequest.this)
                                        .onRequestPermissionsResult(code, perms, results, true, false);
                            }
                        });
                    }
                }
            }
            return true;
        }
        
        /**
         * 进入应用设置
         * @param requestCode 打开设置界面时使用的请求代码
         */
        public void openAppSettings(int requestCode) {
            // Stored so handleActivityResult can match the returning result. getOwnerActivity is
            // called twice below, so it must return a non-null activity here.
            settingsRequestCode = requestCode;
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            String pkg = owner.getOwnerActivity().getPackageName();
            // A package: URI for this app makes the settings screen open on the app's details
            // page.
            Uri uri = Uri.fromParts("package", pkg, null);
            intent.setData(uri);
            owner.getOwnerActivity().startActivityForResult(intent, requestCode);
        }

        /**
         * 处理从应用设置界面返回的结果，重新检测权限并回调
         */
        private void handleActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the settings screen opened by openAppSettings is handled. resultCode and data
            // are unused because the permission state is read again instead.
            if (requestCode != settingsRequestCode) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            Activity curActivity = owner.getOwnerActivity();
            if (permissions == null || permissions.length <= 0) {
                return;
            }
            int[] results = new int[permissions.length];
            for (int i = 0; i < permissions.length; i++) {
                results[i] = curActivity.checkSelfPermission(permissions[i]);
            }
            // Reports under the last request's requestCode, not the settings code, with
            // shouldShowRationale and fromRequest both false. There is no main-thread post here
            // because dispatchActivityResult already runs from a posted Runnable.
            owner.onRequestPermissionsResult(this.requestCode, permissions, results, false, false);
        }
    }
}
