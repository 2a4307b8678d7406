/*
 * Shows the accounts saved for automatic login in a vertical list and lets the user delete any
 * account except the one currently logged in. onViewCreated builds the adapter, attaches it to the
 * RecyclerView and fills it through updateList. updateList reads the saved users and stores the
 * current user's appUid as the adapter's selected id. Each row's action icon calls onClickDelete,
 * which asks for confirmation in an alert. On the positive button it deletes that user and
 * refreshes the same adapter.
 */
package com.galnotra.sdk.account.ui.profile

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.kanyun.kace.AndroidExtensions
import com.kanyun.kace.AndroidExtensionsImpl
import com.galnotra.sdk.R as LilithX
import com.galnotra.sdk.account.base.manager.UserManager
import com.galnotra.sdk.account.ui.view.bindView
import com.galnotra.sdk.account.ui.view.userDisplayName
import com.galnotra.sdk.base.autologin.AutoLoginUtil
import com.galnotra.sdk.base.model.AutoLoginUser
import com.galnotra.sdk.base.ui.Alert
import com.galnotra.sdk.base.ui.view.SimpleRecyclerListAdapter
import com.galnotra.sdk.base.ui.view.doOnClick

class LocalAccountsFragment : Fragment(LilithX.layout.lilith_sdk_local_accounts),
    AndroidExtensions by AndroidExtensionsImpl() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(LilithX.id.title)
            .setText(LilithX.string.lilith_sdk_local_accounts)
        // The delete callback needs the adapter it belongs to
        lateinit var adapter: SimpleRecyclerListAdapter<AutoLoginUser>
        // lateinit lets the lambda capture the variable before it is assigned. The lambda only
        // reads it when a delete icon is clicked, and by then the assignment on this line has
        // finished.
        adapter = createAdapter { onClickDelete(adapter, it) }
        view.findViewById<RecyclerView>(LilithX.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@LocalAccountsFragment.context, RecyclerView.VERTICAL, false)
            this.adapter = adapter
        }

        updateList(adapter)
    }

    private fun createAdapter(onClickDelete: (AutoLoginUser) -> Unit) : SimpleRecyclerListAdapter<AutoLoginUser> {
        return SimpleRecyclerListAdapter(LilithX.layout.lilith_sdk_local_account_item, listOf(), { holder, item ->
            val isCurrentUser = item.appUid == selectedItemId

            val loginIconImageView = holder.itemView.findViewById<ImageView>(LilithX.id.loginIcon)
            val loginTitleTextView = holder.itemView.findViewById<TextView>(LilithX.id.loginTitle)
            val loginDescTextView = holder.itemView.findViewById<TextView>(LilithX.id.loginDesc)
            val actionIconImageView = holder.itemView.findViewById<ImageView>(LilithX.id.actionIcon)

            item.bindView(
                loginIconImageView,
                loginTitleTextView,
                loginDescTextView
            )

            // A row counts as current when its appUid equals the adapter's selected id. That row
            // shows the selected icon and has its icon disabled, so only the other rows offer
            // deletion.
            actionIconImageView.setImageResource(
                if (isCurrentUser) LilithX.drawable.lilith_sdk_icon_selected else LilithX.drawable.lilith_sdk_icon_delete
            )
            actionIconImageView.isEnabled = !isCurrentUser
            actionIconImageView.doOnClick {
                onClickDelete(item)
            }
        })
    }

    private fun updateList(adapter: SimpleRecyclerListAdapter<AutoLoginUser>) {
        val currentUser = UserManager.getInstance().currentUser
        val localAccounts = AutoLoginUtil.getReversedAutoLoginUsers()
        adapter.submitList(localAccounts)
        // Falls back to -1L when no user is logged in. Rows are then matched against -1 instead of
        // a real appUid.
        adapter.selectedItemId = currentUser?.appUid ?: -1L
    }

    private fun onClickDelete(
        adapter: SimpleRecyclerListAdapter<AutoLoginUser>,
        item: AutoLoginUser
    ) {
        // If the fragment is no longer attached, the click does nothing and no alert is shown.
        val context = this.context ?: return

        Alert.Builder(context)
            .setMessage(context.getString(
                LilithX.string.lilith_sdk_local_account_delete_confirm,
                item.userDisplayName))
            .setPositiveButton(LilithX.string.lilith_sdk_local_account_delete) { _,_ ->
                AutoLoginUtil.deleteAutoLoginUser(item)
                // Reloads from storage so the deleted row disappears. The current user stays
                // marked as selected.
                updateList(adapter)
            }
            .setCancelButton()
            .show()
    }
}
