/*
 * Shows the signed-in account's profile page in UI-less mode: UID, bound email, a VIP entrance, an
 * optional Vietnam real-name row, a Play Games link row and a list of third-party accounts that
 * can be bound. onCreate reads the current user once and wires every row. List taps go through
 * onItemClick to authorization and then bind, while the Play Games row goes through checkPGSState
 * to either pgs_loginStrategy (results in onSuccess and onFail) or the unlink request watched by
 * mBindObserver. Successful links and binds post recreate() so the page rebuilds, onResume and a
 * broadcast receiver keep the VIP and real-name rows current, and account switching goes through a
 * saved-user picker and doAutoLogin or falls back to UILessSwitchActivity, carrying session_id
 * throughout.
 */
package com.galnotra.sdk.special.uiless;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.abroad.activity.UILessRealNameActivity;
import com.galnotra.sdk.account.AccountServiceFactory;
import com.galnotra.sdk.account.abroad.bean.AbroadAutoLoginParams;
import com.galnotra.sdk.account.abroad.bean.ThirdAbroadParams;
import com.galnotra.sdk.account.base.handler.BindHandler;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.account.base.observer.BindObserver;
import com.galnotra.sdk.account.interfaces.bean.AuthorizationParams;
import com.galnotra.sdk.account.interfaces.bean.AutoLoginParams;
import com.galnotra.sdk.account.interfaces.bean.ExtraInfo;
import com.galnotra.sdk.base.NotifyLifeCycle;
import com.galnotra.sdk.base.SDKRuntime;
import com.galnotra.sdk.base.activity.BaseDialogActivity;
import com.galnotra.sdk.base.autologin.AutoLoginUI;
import com.galnotra.sdk.base.autologin.AutoLoginUtil;
import com.galnotra.sdk.base.autologin.ParkSelectedAutoLoginDialog;
import com.galnotra.sdk.base.handler.HandlerFactory;
import com.galnotra.sdk.base.listener.SingleItemClickListener;
import com.galnotra.sdk.base.manager.ThreadManager;
import com.galnotra.sdk.base.model.AutoLoginUser;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.base.scanlogin.ScanLoginManager;
import com.galnotra.sdk.base.strategy.DependencyManager;
import com.galnotra.sdk.base.strategy.login.BaseLoginStrategy;
import com.galnotra.sdk.base.vip.VipServiceImpl;
import com.galnotra.sdk.common.constant.AreaCodeType;
import com.galnotra.sdk.common.constant.CommonSwitchType;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.error.AccountBindError;
import com.galnotra.sdk.common.util.AppBaseUtils;
import com.galnotra.sdk.common.util.CommonReportUtils;
import com.galnotra.sdk.common.util.CommonWidgetUtils;
import com.galnotra.sdk.common.util.LLog;
import com.galnotra.sdk.common.widget.CommonToast;
import com.galnotra.sdk.common.widget.ParkDialog;
import com.galnotra.sdk.core.async.SimpleResultCallback;
import com.galnotra.sdk.core.async.Task;
import com.galnotra.sdk.special.uiless.adapter.UserInfoAdapter;
import com.galnotra.sdk.special.uiless.base.CommSendBroadcast;
import com.galnotra.sdk.special.uiless.base.CommonResultHandler;
import com.galnotra.sdk.special.uiless.base.InitConfig;

import java.util.Map;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 无界面模式下的用户信息页
 */
@NotifyLifeCycle
public class UILessUserInfoActivity extends BaseDialogActivity implements View.OnClickListener, AdapterView.OnItemClickListener, BaseLoginStrategy.PreLoginListener {
    private static final String TAG = "UILessUserInfoActivity";

    private TextView tv_rn;

    /**
     * Login type picked by the last third-party list tap; set in onItemClick and read again by
     * bindCallback when it broadcasts a successful bind, so it must stay unchanged until that
     * callback runs.
     */
    private LoginType type;

    /**
     * Stays -1 when the launching intent lacks the extra; forwarded to the bind-email and switch
     * pages and used in the auto-login params and the session-end logs.
     */
    private int session_id;

    /**
     * Current user read once in onCreate; when it is null, onCreate stops its setup early.
     */
    private User user;

    /**
     * Built by initThirdPlatform with this activity as its PreLoginListener, so its results arrive
     * in onSuccess and onFail below; stays null if onCreate returned early for a missing user.
     */
    private BaseLoginStrategy pgs_loginStrategy;

    /**
     * Pending third-party authorization; it is cleared in both of its callbacks, replaced on the
     * next tap and cancelled in onDestroy.
     */
    private Task authTask;

    /**
     * Last auto-login picker, kept so showAutoSwitchDialog does not open a second one while this
     * one is still showing.
     */
    private ParkSelectedAutoLoginDialog autoLoginDialog;

    /**
     * Saved account chosen in the auto-login picker; doAutoLogin reads its uid, token, login type
     * and name, so it must be set before that call.
     */
    private AutoLoginUser mAutoLoginUser;

    /**
     * Request code for the real-name page; the row is refreshed by onResume when this page comes
     * back to the front.
     */
    private static final int REQUEST_REAL_NAME_CODE = 10000001;

    private LinearLayout ll_vi_rn;

    private ListView mLvAccountInfo;

    /**
     * Created only when the VIP entrance is shown, which is why onDestroy unregisters it only when
     * it is non-null.
     */
    private SDKBroadCastReceiver mReceiver;
    /**
     * VIP badge views, updated by refreshVIPStatus on every resume and whenever the receiver gets
     * its refresh broadcast.
     */
    private ImageView vipRedPoint;
    private ImageView vipGift;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and notch handling follow the current orientation; both layouts must define every
        // id looked up below, since the views are used without null checks.
        if (isLandScape()) {
            setContentView(R.layout.lilith_park_sdk_uiless_userinfo_landscape);
            doNotchHandler(Configuration.ORIENTATION_LANDSCAPE);
        } else {
            setContentView(R.layout.lilith_park_sdk_uiless_userinfo_portrait);
            doNotchHandler(Configuration.ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        if (intent != null) {
            session_id = intent.getIntExtra("session_id", -1);
        }

        TextView title = findViewById(R.id.tv_common_title_context);
        ImageView exit = findViewById(R.id.iv_common_title_right_btn);

        TextView tv_bind = findViewById(R.id.tv_lilith_park_userinfo_bind);
        TextView tv_account = findViewById(R.id.tv_lilith_park_userinfo_account);
        ll_vi_rn = findViewById(R.id.ll_lilith_park_userinfo_real_name);
        tv_rn = findViewById(R.id.tv_lilith_park_userinfo_go_rn);
        LinearLayout ll_more = findViewById(R.id.ll_lilith_park_userinfo_more);
        LinearLayout vipEntrance = findViewById(R.id.ll_lilith_park_userinfo_vip);
        vipRedPoint = findViewById(R.id.iv_lilith_park_userinfo_vip_red_point);
        vipGift = findViewById(R.id.iv_lilith_park_userinfo_vip_gift);

        Button btn_switch = findViewById(R.id.btn_lilith_park_abroad_login_switch);
        TextView tv_uid = findViewById(R.id.tv_account_uid);
        TextView tv_pgs_account = findViewById(R.id.tv_pgs_account);
        TextView tv_pgs = findViewById(R.id.tv_pgs_bind);
        LinearLayout ll_scan_login = findViewById(R.id.ll_lilith_park_userinfo_scan_login);

        // abroad platform login
        mLvAccountInfo = findViewById(R.id.list_lilith_park_abroad_userinfo_third);

        // Set before the user check, so the scan-login row stays clickable even when onCreate
        // stops early.
        ll_scan_login.setOnClickListener(this);

        user = UserManager.getInstance().getCurrentUser();
        // With no current user, setup stops here: titles, bind rows, the VIP entrance, the
        // third-party list and pgs_loginStrategy are all left unset.
        if (user == null) {
            return;
        }
        tv_uid.setText(String.format("UID: %s", user.getAppUid()));
        title.setText(getString(R.string.lilith_sdk_new_lilith_account_no_lilith));
        exit.setVisibility(View.VISIBLE);

        // An empty bound email shows the bind link, whose click opens UILessBindEmailActivity with
        // this session id; otherwise the email itself is shown and the link stays hidden.
        if (TextUtils.isEmpty(user.userInfo.getBindEmail())) {
            tv_account.setVisibility(View.GONE);
            tv_bind.setVisibility(View.VISIBLE);
            tv_bind.setOnClickListener(this);
        } else {
            tv_account.setVisibility(View.VISIBLE);
            tv_bind.setVisibility(View.GONE);
            tv_account.setText(user.userInfo.getBindEmail());
        }

        // The receiver that refreshes the VIP badges is registered only in this branch.
        if (SDKRuntime.getInstance().getConfigParmsInfo().isShowVipEntrance()) {
            vipEntrance.setVisibility(View.VISIBLE);
            vipEntrance.setOnClickListener(this);

            initVipRedPoint();
        } else {
            vipEntrance.setVisibility(View.GONE);
        }
        //// Vi Real Name
        handleVietnamRealName();

        // This row is only ever made visible here; when the switch is off it keeps its layout
        // visibility.
        if (DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_SHOW_SCAN)) {
            ll_scan_login.setVisibility(View.VISIBLE);
        }

        LinearLayout pgs = findViewById(R.id.ll_lilith_park_abroad_userinfo_pgs);
        //pgs_loginStrategy是初始化情况，用于账号没有绑定Google play games service账号的绑定操作
        if (DependencyManager.getInstance().isLoginValid(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) && DependencyManager.getInstance().isModuleValid(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN)) {
            pgs.setVisibility(View.VISIBLE);
            // Captured once for the click handler; a successful link posts recreate() and a
            // successful unlink calls finishAll, so the value is recomputed when the page rebuilds
            // rather than being updated in place.
            boolean hasBinGps = user.userInfo.getBoundLoginTypes().contains(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN);
            //账号已经绑定Google play games services账号
            tv_pgs.setOnClickListener(v -> checkPGSState(hasBinGps));
            if (hasBinGps) {
                tv_pgs_account.setVisibility(View.VISIBLE);
                tv_pgs_account.setText(user.userInfo.getBindPGSName());
                tv_pgs.setText(getString(R.string.lilith_sdk_sp_uiless_swith_or_link_linked_label));
                tv_pgs.setTextColor(Color.GRAY);
            }
            //账号没有绑定Google play games services账号
            else {
                tv_pgs_account.setVisibility(View.GONE);
                tv_pgs.setText(getString(R.string.lilith_park_sdk_uiless_bind_context));//绑定
            }
        } else {
            pgs.setVisibility(View.GONE);
        }

        // Hide the "more" entry when the switch is on and the account has no email, no password and no saved auto-login users
        if (DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_HIDE_CANCEL_ACCOUNT)) {
            if (TextUtils.isEmpty(user.userInfo.getBindEmail()) && !user.userInfo.isHasPass() && AutoLoginUtil.INSTANCE.getReversedAutoLoginUsers().size() < 1){
                ll_more.setVisibility(View.GONE);
            }
        }


        exit.setOnClickListener(this);
        btn_switch.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        // Both calls are reached only when a user is present; taps on list items then reach
        // onItemClick through SingleItemClickListener.
        initThirdPlatform();
        refreshThirdLoginList();
    }

    /**
     * Needs both the Vietnam switch and an SDK area code of TYPE_VIETNAM; otherwise the row keeps
     * its layout visibility. It runs from onCreate and again from onResume, so coming back from
     * the real-name page re-reads isIdentified.
     */
    private void handleVietnamRealName() {
        if (user != null && DependencyManager.getInstance().commonSwitchValid(CommonSwitchType.TYPE_IS_VIETNAM)) {
            if (AreaCodeType.TYPE_VIETNAM == LilithSDK.getInstance().getAreaCodeType()) {
                boolean isIdentified = user.userInfo.isIdentified();
                ll_vi_rn.setVisibility(View.VISIBLE);
                if (isIdentified) {
                    tv_rn.setText(R.string.lilith_sdk_new_real_name_status);
                    tv_rn.setTextColor(Color.BLACK);
                } else {
                    tv_rn.setText(R.string.lilith_sdk_new_real_name_go_rn);
                    tv_rn.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * Filters on the action from Constants.BroadcastConstants.getRequiredAction; the receiver
     * checks that same action again and acts only on type 37.
     */
    private void initVipRedPoint() {
        mReceiver = new SDKBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.BroadcastConstants.getRequiredAction(this));
        AppBaseUtils.registerBroadcastReceiver(this, mReceiver, intentFilter);
    }

    /**
     * Returns early and leaves the badges untouched when the VIP entrance is disabled or no user
     * is logged in. Example: vip info with 2 unreceived gift bags shows the red point, while 0 or
     * missing vip info hides it.
     */
    private void refreshVIPStatus() {
        if (!SDKRuntime.getInstance().getConfigParmsInfo().isShowVipEntrance()) {
            return;
        }
        UserManager userManager = UserManager.getInstance();
        User currentUser = userManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // VIP red dot, visibility
        if (userManager.getVipInfo() != null && userManager.getVipInfo().getUnReceiveGiftBag() > 0) {
            vipRedPoint.setVisibility(View.VISIBLE);
        } else {
            vipRedPoint.setVisibility(View.GONE);

        }

        // VIP gift, visibility
        if (!currentUser.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
            vipGift.setVisibility(View.VISIBLE);

            Drawable drawable = vipGift.getDrawable();
            // The animation starts only when the drawable supports it; any other drawable is
            // simply shown.
            if (drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        } else {
            vipGift.setVisibility(View.GONE);
        }

    }

    /**
     * Creates the strategy for LoginType.parseValue(14, -1), with this activity as the listener
     * that receives its success or failure.
     */
    private void initThirdPlatform() {
        LoginType type = LoginType.parseValue(14, -1);

        //login strategy
        pgs_loginStrategy = DependencyManager.getInstance().getLoginStrategy(this, type, this);

    }

    //按照配置init third login item views
    private void refreshThirdLoginList() {
        TextView thirdLoginTitle = findViewById(R.id.tv_lilith_park_abroad_userinfo_third_title);

        // An empty configured list hides the title, but the list still gets an empty adapter, and
        // its height is then measured as 0.
        if (InitConfig.initThirdLoginItem(this).size() == 0) {
            thirdLoginTitle.setVisibility(View.GONE);
        }

        UserInfoAdapter mAdapter = new UserInfoAdapter(this, InitConfig.initThirdLoginItem(this));

        mLvAccountInfo.setAdapter(mAdapter);
        // Must come after setAdapter, because the height is measured from the adapter's item
        // views.
        setListViewHeightBasedOnChildren(mLvAccountInfo);
        mLvAccountInfo.setOnItemClickListener(new SingleItemClickListener(this));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the title's exit button and the back press both end in finishAll.
        int id = v.getId();
        if (id == R.id.tv_lilith_park_userinfo_bind) {
            Intent intent = new Intent(this, UILessBindEmailActivity.class);
            intent.putExtra("session_id", session_id);
            startActivity(intent);
        } else if (id == R.id.ll_lilith_park_userinfo_more) {
            startActivity(new Intent(UILessUserInfoActivity.this, UILessMoreFunctionActivity.class));
        } else if (id == R.id.btn_lilith_park_abroad_login_switch) {
            LLog.reportTraceLog(TAG, "switch account clicked in userinfo");
            // Guest accounts are warned before switching
            if (user.userInfo.aboradHasBindAnyOne()) {
                showAutoSwitchDialog();
            } else {
                showVisitorDialogAlert();
            }
        } else if (id == R.id.ll_lilith_park_userinfo_vip) {
            // VIP
            if (user != null && user.userInfo.containsLoginType(LoginType.TYPE_LILITH_LOGIN)) {
                VipServiceImpl.INSTANCE.startVipActivity(this);
            } else {
                Intent intent = new Intent(UILessUserInfoActivity.this, UILessBindEmailActivity.class);
                intent.putExtra("ACTION_TYPE", 2);
                intent.putExtra("type", 0);
                intent.putExtra("has_pass", false);
                startActivity(intent);
            }
        } else if (id == R.id.iv_common_title_right_btn) {
            finishAll();
        } else if (id == R.id.tv_lilith_park_userinfo_go_rn) {
            Intent intent = new Intent(this, UILessRealNameActivity.class);
            startActivityForResult(intent, REQUEST_REAL_NAME_CODE);
        } else if (id == R.id.ll_lilith_park_userinfo_scan_login) {
            ScanLoginManager.INSTANCE.scanLogin(this);
        }
    }

    /**
     * Cancel only dismisses the dialog; confirm dismisses it and then opens the auto-login picker.
     * Each button checks for a null dialog before dismissing.
     */
    public void showVisitorDialogAlert() {
        new ParkDialog(UILessUserInfoActivity.this)
                .setMessage(getString(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_tips))
                .setCancelable(true)
                .setPositiveBtn(getString(R.string.lilith_sdk_new_confirm), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    showAutoSwitchDialog();
                })
                .setNegativeBtn(getString(R.string.lilith_sdk_hint_cancel), dialog -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 显示自动登录dialog
     */
    public void showAutoSwitchDialog() {
        // A new picker is created only when there is none or the last one is no longer showing, so
        // repeated taps cannot stack pickers.
        if (autoLoginDialog == null || !autoLoginDialog.isShowing()) {
            autoLoginDialog = AutoLoginUI.INSTANCE.showAutoLoginDialog(UILessUserInfoActivity.this, getString(R.string.lilith_sdk_new_switch_account), true,
                    new AutoLoginUtil.onAutoLoginResultListener() {
                        @Override
                        public void onSuccess(AutoLoginUser user) {
                            mAutoLoginUser = user;
                            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                            doAutoLogin();
                        }

                        @Override
                        public void shouldLogin() {
                            // Both shouldLogin and onFail fall back to the full switch page.
                            startSwitchActivity();
                        }

                        @Override
                        public void onFail() {
                            startSwitchActivity();
                        }
                    }
            );
        }
    }

    /**
     * Rebuilds a User from the saved uid, token and login type, then logs in with the current
     * session id. On success it sends the switch-account broadcast and ends the session log with
     * 0. Error 11025 shows a toast and reopens the picker without ending the session; any other
     * code goes to CommonResultHandler and ends the session log with that code.
     */
    private void doAutoLogin() {
        User user = new User(mAutoLoginUser.getAppUid(), mAutoLoginUser.getAppToken(), mAutoLoginUser.getLoginType());
        user.setName(mAutoLoginUser.getName());
        AutoLoginParams params = new AbroadAutoLoginParams();
        params.setUser(user);
        params.setSessionId(session_id);
        AccountServiceFactory.getInstance().loginOrRegister(UILessUserInfoActivity.this, params, new SimpleResultCallback<User, ExtraInfo>() {
            @Override
            public void onSuccess(User data) {
                dismissLoadingDialog();
                CommSendBroadcast.getInstance().sendSwitchAccountSuccessBroadcast(UILessUserInfoActivity.this);
                CommonReportUtils.sendSessionEndLog(session_id, 0);
            }

            @Override
            public void onError(int errCode, String errMsg, ExtraInfo extra) {
                dismissLoadingDialog();
                if (errCode == 11025) {
                    CommonToast.makeCommonText(UILessUserInfoActivity.this, getString(R.string.lilith_sdk_login_fail), Toast.LENGTH_SHORT).showAtCenter();
                    showAutoSwitchDialog();
                } else {
                    CommonResultHandler.handleCommonLoginFail(UILessUserInfoActivity.this, errCode, extra);
                    CommonReportUtils.sendSessionEndLog(session_id, errCode);
                }
            }
        });
    }

    /**
     * Opens the switch page with ACTION_TYPE 3 and the current session id.
     */
    private void startSwitchActivity() {
        Intent intent = new Intent(UILessUserInfoActivity.this, UILessSwitchActivity.class);
        intent.putExtra("ACTION_TYPE", 3);
        intent.putExtra("session_id", session_id);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back calls finishAll, the same as the title's exit button.
        finishAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Item views carry their login code as an Integer tag. Example: tag 9 maps to
        // TYPE_GOOGLE_LOGIN in the switch below.
        int type_index = (int) view.getTag();

        /**
         * OPEN OR NOT
         */
        if (!view.isEnabled() && type_index != 14) {
            return;
        }

        /**
         * LOGIN TYPE
         */
        switch (type_index) {
            case 2: {
                type = LoginType.TYPE_FACEBOOK_LOGIN;
                break;
            }
            case 9: {
                type = LoginType.TYPE_GOOGLE_LOGIN;
                break;
            }
            case 10: {
                type = LoginType.TYPE_LINE_LOGIN;
                break;
            }
            case 11: {
                type = LoginType.TYPE_TWITTER_LOGIN;
                break;
            }
            case 16: {
                type = LoginType.TYPE_STEAM_LOGIN;
                break;
            }
            case 15: {
                type = LoginType.TYPE_TIKTOK_LOGIN;
                break;
            }
            default:
                LLog.d(TAG, "type wrong");
                break;
        }

        // Tag 14 stops here; every other tag shows the loading dialog and starts authorization for
        // the current type.
        if (type_index != 14) {
            // 调用第三方平台登录
            showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
            // An earlier pending authorization is cancelled before the new task replaces it in
            // authTask.
            if (authTask != null) {
                authTask.cancel();
            }
            authTask = AuthHelper.authorize(UILessUserInfoActivity.this, type, new SimpleResultCallback<AuthorizationParams, Unit>() {
                @Override
                public void onSuccess(AuthorizationParams data) {
                    LLog.d(TAG, "onSuccess: start bind");
                    authTask = null;
                    // The authorization data is wrapped with type and bound to the current
                    // account; bindCallback dismisses the loading dialog on either outcome.
                    ThirdAbroadParams params = new ThirdAbroadParams(type, data);
                    AccountServiceFactory.getInstance().bind(UILessUserInfoActivity.this, params, bindCallback);
                }

                @Override
                public void onError(int errCode, String errMsg, Unit extra) {
                    // On failure only the task and the loading dialog are cleared; no message is
                    // shown to the user.
                    authTask = null;
                    LLog.d(TAG, "onError: authorize errCode = " + errCode);
                    dismissLoadingDialog();
                }
            });
        }
    }


    /**
     * check pgs state: link or unLink
     *
     * @param hasBind whether the account is already linked to Google Play Games Services
     */
    private void checkPGSState(final boolean hasBind) {

        String str_message = null;
        if (hasBind) {
            //此账号已关联google play games services,解绑
            str_message = getString(R.string.lilith_sdk_sp_uiless_pgs_unlink);
        } else {
            //此账号没有关联google play games services,绑定
            str_message = getString(R.string.lilith_sdk_sp_uiless_sdk_pgs_link);
        }



        // Cancel only dismisses the dialog; confirm sends the link or unlink request and shows the
        // loading dialog.
        AlertDialog alertDialog = CommonWidgetUtils.getDeviceAlertBuilder(this)
                .setCancelable(false).setMessage(str_message)
                .setNegativeButton(R.string.lilith_sdk_abroad_common_cancel, (di, which) -> {
                    if (di != null) {
                        di.dismiss();
                    }
                }).setPositiveButton(R.string.lilith_sdk_abroad_common_confirm, (di, which) -> {

                    // An unbound account re-authorizes through pgs_loginStrategy, and its result
                    // comes back in onSuccess or onFail. A bound account registers mBindObserver
                    // before calling unLinkGPSMap, so the unlink result reaches the observer.
                    if (!hasBind) {
                        //如果没有绑定
                        if (pgs_loginStrategy != null) {
                            pgs_loginStrategy.startActionReAuth(0, null);
                        } else {
                            LLog.e(TAG, "line_loginStrategy is null");
                        }
                    } else {
                        //如果已经绑定，这边是执行解绑操作
                        addObserver(mBindObserver, 0);
                        HandlerFactory.get(BindHandler.class).unLinkGPSMap();
                    }
                    // Shown in both branches; it is closed by onFail, by bindCallback-free paths
                    // in mBindObserver's callbacks, or by onSuccess's later link result.
                    showLoadingDialog(getString(R.string.lilith_sdk_abroad_connecting));
                    if (di != null) {
                        di.dismiss();
                    }
                }).create();
        // Touching outside the dialog dismisses it without running either button.
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the VIP badges and the real-name state every time the page comes to the front.
        refreshVIPStatus();
        handleVietnamRealName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver exists only when the VIP entrance was shown.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

        // Any pending authorization is cancelled together with the page.
        if (authTask != null) {
            authTask.cancel();
        }

    }


    /**
     * Dynamic marking listview height
     *
     * @param listView listview
     */
    private void setListViewHeightBasedOnChildren(ListView listView) {
        // Sums every item's measured height and adds one divider between each pair of items, so
        // the list is laid out at its full content height. Example: 3 items of 48 px with 2 px
        // dividers give 144 + 2 × 2 = 148; an empty adapter gives 0, because Math.max clamps the
        // divider count at 0.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // Each item is measured with measure(0, 0), which passes UNSPECIFIED specs, so every row
        // reports its unconstrained height.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onSuccess(int sessionId, Map<String, String> request, BaseLoginStrategy loginStrategy) {
        // PreLoginListener callback from pgs_loginStrategy; only the Play Games type continues,
        // registering mBindObserver before linkGPSMap so the link result reaches it.
        if (loginStrategy.getType() == LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN) {
            //绑定GPS
            addObserver(mBindObserver, 0);
            HandlerFactory.get(BindHandler.class).linkGPSMap(request, null);
        }
    }

    @Override
    public void onFail(int sessionId, Map<String, String> request, BaseLoginStrategy loginStrategy) {
        // Any strategy failure only closes the loading dialog that checkPGSState opened.
        dismissLoadingDialog();
    }

    @Override
    public boolean getIsFullScreen() {
        // Together with the next override, this asks BaseDialogActivity for full-screen mode
        // without its title view; the layouts provide their own title row with an exit button.
        return true;
    }

    @Override
    public boolean getIsHiddenTitleView() {
        return true;
    }

    /**
     * Result of binding a third-party account. Success posts recreate() to the UI handler, so the
     * page rebuilds after this callback returns. Errors 114, 12006 and 12106 show the
     * already-bound dialog; any other code goes to handleCommonError with the connection message
     * formatted with the code.
     */
    private final SimpleResultCallback<Unit, Unit> bindCallback = new SimpleResultCallback<Unit, Unit>() {

        @Override
        public void onSuccess(Unit data) {
            dismissLoadingDialog();
            CommSendBroadcast.getInstance().sendBindSuccessBroadcast(UILessUserInfoActivity.this, type, false);
            ThreadManager.getUIHandler().post(UILessUserInfoActivity.this::recreate);
        }

        @Override
        public void onError(int errCode, String errMsg, Unit extra) {
            dismissLoadingDialog();
            if (errCode == 114 || errCode == 12006) {
                onThirdAlreadyExists();
            } else if (errCode == 12106) {
                onThirdAlreadyExists();
            } else {
                CommonWidgetUtils.handleCommonError(UILessUserInfoActivity.this, errCode,
                        getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(errCode)), AccountBindError.INSTANCE);
            }
        }

    };

    /**
     * Shared by bindCallback and mBindObserver for the codes they treat as already bound; it shows
     * a default ParkDialog with the has-bind text.
     */
    private void onThirdAlreadyExists() {
        new ParkDialog(this)
                .setMessage(R.string.lilith_sdk_new_bind_account_dialog_content_has_bind_tips)
                    .setDefault()
                        .show();
    }

    /**
     * Registered with addObserver just before each link or unlink request and removed first in
     * every callback, so one registration serves one request. Link success rebuilds the page,
     * unlink success closes the flow with finishAll, and each failure closes the loading dialog
     * and shows a dialog or a toast.
     */
    private final BindObserver mBindObserver = new BindObserver() {
        @Override
        protected void onPgsBindFail(int result, Map<String, String> request, JSONObject extra) {
            // The catch keeps an exception thrown in this failure path from propagating; it is
            // only logged.
            try {
                deleteObserver(mBindObserver);
                dismissLoadingDialog();
                // 12106 reuses the already-bound dialog, 12100 shows a validate-fail dialog that
                // cannot be cancelled, and any other code uses the common error handler.
                if (result == 12106) {
                    onThirdAlreadyExists();
                } else if (result == 12100) {
                    new ParkDialog(UILessUserInfoActivity.this)
                            .setMessage(getString(R.string.lilith_sdk_pgs_validate_fail))
                            .setDefault().setCancelable(false)
                            .show();
                } else {
                    CommonWidgetUtils.handleCommonError(UILessUserInfoActivity.this, result,
                            getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(result)));
                }
            } catch (Exception e) {
                LLog.re(TAG, "onPgsBindFail exception " + e);
            }
        }

        @Override
        protected void onPgsBindSuccess(int result, Map<String, String> request, JSONObject extra) {
            deleteObserver(mBindObserver);
            dismissLoadingDialog();
            ThreadManager.getUIHandler().post(UILessUserInfoActivity.this::recreate);
        }

        @Override
        protected void onUnBindSuccess(int result, Map<String, String> request) {
            deleteObserver(mBindObserver);
            dismissLoadingDialog();
            LLog.d(TAG, "onUnBindSuccess");
            finishAll();
        }

        @Override
        protected void onUnBindFail(int result, Map<String, String> request) {
            deleteObserver(mBindObserver);
            dismissLoadingDialog();
            showToast(getResources().getString(R.string.lilith_sdk_err_connection, String.valueOf(result)));
        }
    };


    /**
     * Checks the action again using the same getRequiredAction value the filter was built from.
     * Only a type extra of 37 refreshes the VIP badges; every other type is only logged.
     */
    private final class SDKBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = Constants.BroadcastConstants.getRequiredAction(context);
            if (action != null && action.equals(intent.getAction())) {
                int type = intent.getIntExtra("type", -1);
                LLog.i(TAG, "onReceive" + type);
                if (type == 37) {
                    refreshVIPStatus();
                }
            }
        }
    }
}
