/*
 * Shows the signed-in user's profile screen: a header with a copyable uid and status tags, the
 * last login, a VIP row, an email or phone binding row, and a grid of feature shortcuts. The
 * fragment collects ProfileViewModel's userProfileFlow while its view exists and redraws
 * everything through updateView on each emission. updateGrid rebuilds the shortcut list from the
 * per-user settings. A layout-change listener switches between one-column and two-column
 * arrangements by moving the content and grid views between containers, and a NotLoggedIn state
 * finishes the host activity.
 */
package com.galnotra.sdk.account.ui.profile

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galnotra.sdk.R
import com.galnotra.sdk.account.device.manager.LLHDeviceManager
import com.galnotra.sdk.account.ui.AccountNavigator
import com.galnotra.sdk.base.config.SDKConfig
import com.galnotra.sdk.base.scanlogin.ScanLoginManager
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.Toasts
import com.galnotra.sdk.base.ui.view.SimpleRecyclerListAdapter
import com.galnotra.sdk.base.ui.view.SpaceItemDecoration
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.base.util.copyToClipboard
import com.galnotra.sdk.base.vip.LilithVip
import com.galnotra.sdk.common.constant.AreaCodeType
import com.galnotra.sdk.common.util.AppUtils
import com.galnotra.sdk.common.util.LLog

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.launch

class ProfileFragment : Fragment(R.layout.lilith_sdk_profile) {

    private val TAG = "ProfileFragment"
    
    private val viewModel: ProfileViewModel by viewModels()
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd")
    
    private lateinit var gridAdapter: SimpleRecyclerListAdapter<GridCell>
    /**
     * Current arrangement. setTwoColumn compares against it, so updateLayout runs only when the
     * answer changes; because it starts false, the first layout pass triggers updateLayout only if
     * two columns are called for.
     */
    private var isTwoColumn = false

    /**
     * Read on every access, so click handlers act on the latest state rather than on the state
     * present when they were attached.
     */
    private val uiState: UserProfileUiState
        get() = viewModel.userProfileFlow.value
    /**
     * Null for any state that is not Data, such as NotLoggedIn, so callers return early.
     */
    private val uiStateData: UserProfileUiState.Data?
        get() = uiState as? UserProfileUiState.Data

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isTwoColumn = false
        
        // Runs on every layout change of the root. Two columns need a width of at least 600dp and
        // a landscape-or-square shape: 900dp by 400dp gives two columns, while 700dp by 800dp
        // stays single.
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
             val width = v.width
             setTwoColumn(width >= 600.dp && width >= v.height)
        }

        view.findViewById<TextView>(R.id.title).text = getString(R.string.lilith_sdk_account_user_center)

        // Header Copy
        view.findViewById<AppCompatImageView>(R.id.copy).doOnClick {
            // Nothing is copied until the state holds Data with a non-null appUid.
            val currentData = uiStateData
            if (currentData == null) return@doOnClick
            val appUid = currentData.appUid ?: return@doOnClick
            this.context.copyToClipboard(appUid, "appUid")
            Toasts.show(requireContext(), getString(R.string.lilith_sdk_account_profile_copy_success))
        }

        // Switch Account
        view.findViewById<Button>(R.id.switchAccountButton).doOnClick {
            switchAccount()
        }

        // Contact Support
        view.findViewById<Button>(R.id.contactSupportButton).doOnClick {
            AccountNavigator.showContactSupport(this.context)
        }
        
        // Version
        view.findViewById<TextView>(R.id.versionTextView).text = AppUtils.getSDKVersionName(requireContext())

        // Grid Setup
        gridAdapter = SimpleRecyclerListAdapter(R.layout.lilith_sdk_profile_grid_item, emptyList(), { holder, cell ->
            val v = holder.itemView
            // Binds the item view to the cell at this position; a click runs the action lambda
            // that updateGrid built for that cell.
            v.findViewById<AppCompatImageView>(R.id.cellIcon).setImageResource(cell.iconResId)
            v.findViewById<TextView>(R.id.cellTitle).text = cell.title
            v.doOnClick { cell.action() }
        })
        
        view.findViewById<RecyclerView>(R.id.gridRecyclerView).apply {
             // Without an item animator, resubmitting the list on every state emission does not
             // animate the items.
             itemAnimator = null
             layoutManager = GridLayoutManager(this@ProfileFragment.context, 3)
             
             // Converted to pixels at the current density, for example 10 * 3.0 = 30 px.
             val spacing = 10.dp
             addItemDecoration(SpaceItemDecoration(spacing, spacing))
             
             adapter = gridAdapter
        }
        
        // ViewModel Observer (Flow)
        viewLifecycleOwner.lifecycleScope.launch {
             // Every emission redraws the whole screen, including the grid.
             viewModel.userProfileFlow.collect { state ->
                 updateView(state)
             }
        }
        
        viewLifecycleOwner.lifecycleScope.launch {
             // repeatOnLifecycle runs this block each time the view reaches RESUMED and cancels it
             // when the view drops below that state, so onResumedUserInfoState is called on every
             // resume.
             viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                 viewModel.onResumedUserInfoState(activity)
             }
        }
    }

    /**
     * The guard stops repeated layout passes with the same answer from moving the views again.
     */
    private fun setTwoColumn(value: Boolean) {
        if (isTwoColumn != value) {
            isTwoColumn = value
            updateLayout()
        }
    }

    private fun updateLayout() {
        // Returns when no view exists, for example after it has been destroyed.
        val root = view ?: return
        val singleColumnPanel = root.findViewById<FrameLayout>(R.id.singleColumnPanel)
        val twoColumnPanel = root.findViewById<LinearLayout>(R.id.twoColumnPanel)
        val leftPanel = root.findViewById<FrameLayout>(R.id.leftPanel)
        val rightPanel = root.findViewById<FrameLayout>(R.id.rightPanel)
        
        val gridRecyclerView = root.findViewById<RecyclerView>(R.id.gridRecyclerView)
        val gridParent = root.findViewById<FrameLayout>(R.id.gridParent)
        // Cast so that gravity can be set on it below.
        val panelContent = root.findViewById<View>(R.id.panelContent) as LinearLayout

        if (isTwoColumn) {
            singleColumnPanel.isVisible = false
            twoColumnPanel.isVisible = true
            
            // Two-column mode places the grid in the right panel and the content in the left
            // panel, aligned to the start edge.
            gridRecyclerView.moveInto(rightPanel)
            panelContent.moveInto(leftPanel)
            
            // Adjust styling for 2-col
            // Align Start
             panelContent.gravity = Gravity.START
             
        } else {
            singleColumnPanel.isVisible = true
            twoColumnPanel.isVisible = false
            
            // Single-column mode puts the content back in singleColumnPanel and the grid back in
            // gridParent, centred horizontally.
            panelContent.moveInto(singleColumnPanel)
            gridRecyclerView.moveInto(gridParent)
            
             panelContent.gravity = Gravity.CENTER_HORIZONTAL
        }
    }

    /**
     * With no activity or no Data state this does nothing. A guest is first shown a warning
     * dialog, and only its confirm button goes on to doSwitchAccount.
     */
    private fun switchAccount() {
        val activity = activity ?: return
        val state = uiStateData ?: return
        if (state.isGuest) {
            Alert.Builder(activity)
                .setMessage(R.string.lilith_sdk_new_bind_account_dialog_content_tourist_tips)
                .setConfirmButton { _, _ -> doSwitchAccount() }
                .setCancelButton()
                .show()
        } else {
            doSwitchAccount()
        }
    }

    private fun doSwitchAccount() {
        AccountNavigator.showSwitchAccount(activity, AccountNavigator.SwitchAccountOptions(
            false,
            true,
            true,
            true,
            false
        ))
    }

    /**
     * Formats using the default time zone and locale, so the same millis can show a different day
     * on another device; for example, 0 shows 1970-01-01 in UTC.
     */
    private fun dateFormat(timeMillis: Long): String {
        return dateFormat.format(Date(timeMillis))
    }

    private fun updateView(uiState: UserProfileUiState) {
        // Finishes the host activity and skips any rendering.
        if (uiState == UserProfileUiState.NotLoggedIn) {
            LLog.w(TAG, "Not logged in, finish activity")
            activity?.finish()
            return
        }
        
        // Any other state that is not Data leaves the current views unchanged.
        val data = uiState as? UserProfileUiState.Data ?: return
        
        val root = view ?: return
        
        // Basic Info
        val isForeign = SDKConfig.isForeign
        val emailOrPhone = if (isForeign) data.email else data.phone
        // Foreign builds check the email and other builds check the phone. For example, a foreign
        // user with an empty email gets false here, so the bind button and the gift icon are
        // shown.
        val showAccountInfo = if (isForeign) !data.email.isNullOrEmpty() else !data.phone.isNullOrEmpty()

        root.findViewById<TextView>(R.id.userIdTextView).text = (if (SDKConfig.isForeign) "UID " else "编号: ") + data.appUid
        
        // Tags
        root.findViewById<TextView>(R.id.accountTypeTag).isVisible = data.isGuest
        
        // The identified tag is hidden for foreign areas other than Vietnam; nothing here makes it
        // visible, so it otherwise keeps its layout visibility.
        if (SDKConfig.isForeign && SDKConfig.area != AreaCodeType.TYPE_VIETNAM) {
             root.findViewById<TextView>(R.id.identifiedTag).isVisible = false
        }
        
        // Identification tag
        if (root.findViewById<TextView>(R.id.identifiedTag).isVisible) {
             root.findViewById<TextView>(R.id.identifiedTag).text = getString(
                 if (data.isIdentified) R.string.lilith_sdk_account_profile_verified 
                 else R.string.lilith_sdk_account_profile_not_verified
             )
             root.findViewById<TextView>(R.id.identifiedTag).isActivated = data.isIdentified
             // The identify handler is attached only for unverified users.
             if (!data.isIdentified) {
                 root.findViewById<TextView>(R.id.identifiedTag).doOnClick {
                     if (uiStateData?.isIdentified != false) return@doOnClick
                     AccountNavigator.showIdentify(activity, true, false, true)
                 }
             }
        }
        
        // Last Login (merged with location)
        root.findViewById<TextView>(R.id.lastLoginTextView).text = getString(R.string.lilith_sdk_account_profile_recent_login) + " " + dateFormat(data.loginTime) + " " + data.loginPlace

        // VIP Status
        root.findViewById<LinearLayout>(R.id.vipRow).isVisible = data.settings.showVip
        // The click handler is attached again on every redraw, and the current activity is read
        // when the click happens.
        root.findViewById<LinearLayout>(R.id.vipRow).doOnClick {
            val activity = activity ?: return@doOnClick
            // 2 means a Lilith account has to be bound before the VIP page can be shown
            when (LilithVip.showVip(activity)) {
                2 -> {
                    // After a successful bind, showVip is called a second time; a failed bind
                    // shows nothing further.
                    AccountNavigator.showBindLilith(activity) { result ->
                        if (result.isSuccess) {
                            LilithVip.showVip(activity)
                        }
                    }
                }
                else -> {}
            }
        }
        
        // VIP Badge
        root.findViewById<View>(R.id.vipRedPoint).isVisible = data.hasVipRedPoint
        
        // VIP Gift Icon (Visible only when not showing account info)
        root.findViewById<ImageView>(R.id.vipGiftIcon).setImageResource(
           if (showAccountInfo) 0 else R.drawable.lilith_sdk_vip_gift
        )
        // With resource 0 the drawable is empty, so the safe cast yields null and no animation
        // starts.
        root.findViewById<ImageView>(R.id.vipGiftIcon).drawable.let {
            (it as? Animatable)?.start()
        }
        
        // Account Info Row
        root.findViewById<TextView>(R.id.account_title).text = (if (SDKConfig.isForeign) getString(R.string.lilith_sdk_new_email) else "手机号")
        
        root.findViewById<AppCompatImageView>(R.id.account_icon).setImageResource(
            if (SDKConfig.isForeign) R.drawable.lilith_sdk_profile_icon_email else R.drawable.lilith_sdk_profile_icon_phone
        )
        
        root.findViewById<TextView>(R.id.accountTextView).apply {
            // When the contact is null this text becomes "null", but the view is hidden in that
            // case because showAccountInfo is false.
            text = emailOrPhone.toString()
            isVisible = showAccountInfo
        }
        
        // Shown only when the contact is missing; foreign builds open email binding and other
        // builds open phone binding.
        root.findViewById<AppCompatButton>(R.id.bindAccountButton).apply {
            isVisible = !showAccountInfo
            doOnClick {
                if (SDKConfig.isForeign) {
                    AccountNavigator.showBindEmail(activity)
                } else {
                    AccountNavigator.showBindPhone(activity)
                }
            }
        }
        
        // Grid
        updateGrid(data)
    }

    /**
     * Truncates toward zero, for example 10 at density 2.625 gives 26.25, which becomes 26.
     */
    private val Int.dp: Int
        get() = (this * resources.displayMetrics.density).toInt()

    /**
     * Rebuilt from scratch on each redraw in a fixed order: bindings, local accounts (always
     * shown), scan, device management, agreement pay, password, and account deletion, each gated
     * by its setting.
     */
    private fun updateGrid(data: UserProfileUiState.Data) {
        val list = mutableListOf<GridCell>()
        
        if (data.settings.showAccountBindings) {
            list.add(GridCell(R.drawable.lilith_sdk_profile_icon_bindings, getString(R.string.lilith_sdk_account_profile_account_bind)) {
                AccountNavigator.showProfile(
                    activity,
                    "account_bindings"
                )
            })
        }
        
        list.add(GridCell(R.drawable.lilith_sdk_profile_icon_local_accounts, getString(R.string.lilith_sdk_local_accounts)) {
            AccountNavigator.showProfile(
                activity,
                "local_accounts"
            )
        })

        
        if (data.settings.showScanAuth) {
            list.add(GridCell(R.drawable.lilith_sdk_profile_icon_scan_auth, getString(R.string.liliht_park_sdk_scan)) {
                // Scanning needs an attached activity; without one, a tap does nothing.
                activity?.let { ScanLoginManager.scanLogin(it) }
            })
        }
        
        if (data.settings.showDeviceManagement) {
            list.add(GridCell(R.drawable.lilith_sdk_profile_icon_device_management, getString(R.string.lilith_sdk_account_device_manager)) { 
                activity?.let { LLHDeviceManager.showDeviceManager(it) }
            })
        }
        
        if (data.settings.shouldShowAgreementPay) {
             list.add(GridCell(R.drawable.lilith_sdk_profile_icon_payment_settings, getString(R.string.lilith_sdk_agreement_pay)) { 
                AccountNavigator.showProfile(
                    activity,
                    "agreement_pay"
                )
             })
        }
        
        if (data.settings.showPasswordManagement) {
             // Captured during this redraw, so the title chooses between change and set, and the
             // action passes the email present at build time.
             val hasPass = data.hasPass
             val email = data.email
             list.add(GridCell(R.drawable.lilith_sdk_profile_icon_set_password,
                 getString(if (hasPass) R.string.lilith_sdk_new_change_pass else R.string.lilith_sdk_new_set_pass)) {
                 AccountNavigator.showSetPassword(activity, email, false, false)
             })
        }
        
        if (data.settings.showDeleteAccount) {
             list.add(GridCell(R.drawable.lilith_sdk_profile_icon_delete_account, getString(R.string.lilith_sdk_abroad_cancel_account)) { 
                 AccountNavigator.showProfile(
                     activity,
                     "delete_account"
                 )
             })
        }
        
        // Replaces the adapter's contents with the newly built list.
        gridAdapter.submitList(list)
    }
}
