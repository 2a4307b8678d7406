/*
 * Turns the third-party login ways that InitConfig builds into list rows, one row per item and in
 * list order. Each row checks the current user's bound login types when it is drawn, so the state
 * label and the enabled flag reflect the user as of the last redraw. With no user signed in, every
 * row shows the bind label and stays enabled. The row's tag carries the item's type index for
 * whatever handles the click.
 */
package com.galnotra.sdk.special.uiless.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.account.base.manager.UserManager;
import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.special.uiless.base.InitConfig;

import java.util.List;

/**
 * The rows of the third-party login ways: each carries its type index as tag, and a way the
 * current user has bound already shows as linked and is not enabled.
 */
public class UserInfoAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<InitConfig.ThirdLoginItem> mItems;

    public UserInfoAdapter(Context context, List<InitConfig.ThirdLoginItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows have their text, tag and enabled state all rewritten below, so nothing
        // from an earlier position is left behind.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.lilith_park_sdk_uiless_third_item, parent, false);
        InitConfig.ThirdLoginItem item = mItems.get(position);
        User user = UserManager.getInstance().getCurrentUser();
        boolean bound = user != null && user.userInfo.getBoundLoginTypes().contains(item.loginType);
        ((TextView) view.findViewById(R.id.tv_lilith_park_uiless_third_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.tv_lilith_park_uiless_third_state)).setText(bound
                ? R.string.lilith_sdk_sp_uiless_swith_or_link_linked_label : R.string.lilith_park_sdk_uiless_bind_context);
        // The tag is the item's type index, not its position, so click handling does not depend on
        // which ways this build offers.
        view.setTag(item.typeIndex);
        view.setEnabled(!bound);
        return view;
    }
}
