/*
 * Binds a list of saved accounts to RecyclerView rows. Each row's icon and label come from
 * AutoLoginUI, the row at the selected position gets a tinted background, and a tap goes to the
 * owner's listener with the row's current position. The adapter keeps the caller's list itself, so
 * the caller must notify the adapter after changing that list or the selection.
 */
package com.galnotra.sdk.base.autologin;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.model.AutoLoginUser;

import java.util.List;

/**
 * The saved accounts of the account chooser's drop-down list, each with its login type's icon and
 * name; the selected one is marked.
 */
public class AutoLoginSelectedAdapter extends RecyclerView.Adapter<AutoLoginSelectedAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity mActivity;
    private final List<AutoLoginUser> mUsers;
    private final boolean mShowDelete;
    /**
     * Index of the highlighted row. It starts at 0, so the first row is marked until the owner
     * sets another, and setting it does not redraw any row by itself.
     */
    private int mSelected;
    private OnItemClickListener mListener;

    /**
     * @param showDelete whether a row offers to delete its account (not in this list)
     */
    public AutoLoginSelectedAdapter(Activity activity, List<AutoLoginUser> users, boolean showDelete) {
        mActivity = activity;
        mUsers = users;
        mShowDelete = showDelete;
    }

    public void setSelectedItemPosition(int position) {
        mSelected = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mActivity).inflate(R.layout.lilith_park_sdk_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AutoLoginUI.INSTANCE.refreshAutoLoginIconAndName(mActivity, holder.icon, holder.name, mUsers.get(position));
        holder.itemView.setBackgroundColor(position == mSelected ? Color.parseColor("#FFE3F2FD") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read at tap time instead of using the bound one, so a row that
                // moved after binding reports where it is now. It can be NO_POSITION while the row
                // is being removed.
                mListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_selected_icon);
            name = itemView.findViewById(R.id.tv_selected_name);
        }
    }
}
