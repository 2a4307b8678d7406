/*
 * Builds the account picker's content: a header row showing the selected auto-login user and, on
 * tap, a dropdown list of all users. The view is inflated lazily once, and its click handler opens
 * or closes a single PopupWindow that is built on the first tap and reused. Picking a row updates
 * _selectedUser, rebinds the header and closes the popup. The popup's dismiss listener then clears
 * the header's selected state and restores the expand arrow.
 */
package com.galnotra.sdk.account.ui.view

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotra.sdk.R
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.view.DividerItemDecoration
import com.galnotra.sdk.base.ui.view.SimpleRecyclerListAdapter
import com.galnotra.sdk.base.ui.view.doOnClick
import com.galnotra.sdk.common.util.DateFormatter

internal class AccountPickerView(val context: Context, val users: List<AutoLoginUser>) {

    private var popupWindow: PopupWindow? = null

    /**
     * Starts as the first user; stays null for an empty list, and bind then leaves the header
     * views untouched.
     */
    private var _selectedUser: AutoLoginUser? = users.firstOrNull()
    val selectedUser: AutoLoginUser?
        get() = _selectedUser

    /**
     * Lazy, so every read returns the same root and the click listener is attached only once.
     */
    val view: View by lazy { buildView() }

    private fun buildView(): View {
        val root = View.inflate(context, R.layout.lilith_sdk_account_picker, null)
        val selectAutoUsers = root.findViewById<RelativeLayout>(R.id.rl_select_auto_users)
        val tvSelectedName = root.findViewById<TextView>(R.id.tv_selected_name)
        val ivSelectedIcon = root.findViewById<ImageView>(R.id.iv_selected_icon)
        val ivSelectedArrow = root.findViewById<ImageView>(R.id.iv_selected_arrow)

        // Shows the initial selection before any tap.
        bind(_selectedUser, ivSelectedIcon, tvSelectedName)

        selectAutoUsers.doOnClick {
            toggleDropdown(users, selectAutoUsers, tvSelectedName, ivSelectedIcon, ivSelectedArrow)
        }

        return root
    }

    private fun toggleDropdown(
        autoLoginUsers: List<AutoLoginUser>,
        anchor: View,
        tvSelectedName: TextView,
        ivSelectedIcon: ImageView,
        ivSelectedArrow: ImageView
    ) {
        try {
            // The dropdown is created on first use and reused afterwards.
            val popup = popupWindow ?: run {
                // The selection passed here only seeds the adapter highlight; after that the
                // adapter tracks picks itself. The callback captures the header views so each pick
                // rebinds them.
                val newPopup = createPopupWindow(
                    anchor,
                    ivSelectedArrow,
                    autoLoginUsers,
                    _selectedUser
                ) { it ->
                    _selectedUser = it
                    bind(_selectedUser, ivSelectedIcon, tvSelectedName)
                }
                popupWindow = newPopup
                newPopup
            }

            // A second header tap closes an open list; the dismiss listener restores the arrow.
            if (popup.isShowing) {
                popup.dismiss()
            } else {
                popup.showAsDropDown(anchor)
                anchor.isSelected = true
                ivSelectedArrow.setImageResource(R.drawable.lilith_sdk_dropdown_fold)
            }
        } catch (e: Exception) {
            // Any failure while building or showing the popup is printed and the tap is ignored.
            e.printStackTrace()
        }
    }

    private fun createPopupWindow(
        anchor: View,
        arrow: ImageView,
        users: List<AutoLoginUser>,
        selected: AutoLoginUser?,
        onItemClick: (AutoLoginUser) -> Unit
    ): PopupWindow {
        val context = anchor.context
        val popup = PopupWindow(context)

        val popupView = View.inflate(context, R.layout.lilith_sdk_account_picker_dropdown, null)
            .apply {
                clipToOutline = true
            }
        val rvSelectedAutoUsers = popupView.findViewById<RecyclerView>(R.id.rv_selected_auto_users)

        val myLayoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.VERTICAL
        }
        val divider = DividerItemDecoration(
            context,
            myLayoutManager.orientation,
            R.drawable.lilith_sdk_account_picker_item_divider
        )
        // Rows whose appUid equals selectedItemId are highlighted; it starts at -1L when nothing
        // is selected.
        val mAdapter = SimpleRecyclerListAdapter(
            itemsViewLayoutRes = R.layout.lilith_sdk_account_picker_item,
            itemsList = users,
            itemContentBindFun = { holder, item ->
                holder.itemView.isSelected = item.appUid == selectedItemId
                holder.itemView.doOnClick {
                    // Recorded before closing so the reused popup highlights this row the next
                    // time it binds.
                    selectedItemId = item.appUid
                    popup.dismiss()
                    // Runs after dismiss, so the header is rebound after the dismiss listener has
                    // reset the arrow.
                    onItemClick(item)
                }

                val loginIcon = holder.itemView.findViewById<ImageView>(R.id.loginIcon)
                val loginTitle = holder.itemView.findViewById<TextView>(R.id.loginTitle)
                val loginDesc = holder.itemView.findViewById<TextView>(R.id.loginDesc)
                val loginTime = holder.itemView.findViewById<TextView>(R.id.loginTime)

                item.bindView(loginIcon, loginTitle, loginDesc)
                // Last login time is stored in seconds.
                loginTime.text = DateFormatter.formatRelative(1000L * item.lastLoginTime)
            }
        ).apply { selectedItemId = selected?.appUid ?: -1L }

        with(rvSelectedAutoUsers) {
            layoutManager = myLayoutManager
            addItemDecoration(divider)
            adapter = mAdapter
        }

        popup.apply {
            contentView = popupView
            // The width is taken from the anchor once, when the popup is first built.
            width = anchor.width
            height = WindowManager.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(null)
            elevation = 4f
            // Outside touches do not close it, so it closes through a header tap, a row pick or an
            // explicit dismiss.
            isOutsideTouchable = false
            setOnDismissListener {
                anchor.isSelected = false
                arrow.setImageResource(R.drawable.lilith_sdk_dropdown_expand)
            }
        }

        return popup
    }

    /**
     * Delegates to the nullable extension, which does nothing for a null user.
     */
    private fun bind(user: AutoLoginUser?, iconView: ImageView, nameView: TextView) {
        user.bindView(iconView, nameView)
    }

}
