/*
 * Builds a dialog where the user picks one of several saved accounts for automatic login and then
 * confirms. The constructor inflates a layout based on region, shows the default account, and
 * makes the selector row open a dropdown list. Picking an item updates currentLoginUser and
 * selectedPosition. Every button callback receives whatever account is current at click time. The
 * fluent setters configure the shared builder and views, and show() creates the AlertDialog from
 * the builder. Settings that only affect the builder, such as setCancelable, therefore take effect
 * only if called before show().
 */
package com.galnotra.sdk.base.autologin;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotra.sdk.LilithSDK;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.listener.SingleClickListener;
import com.galnotra.sdk.base.model.AutoLoginUser;

import java.util.ArrayList;

/**
 * Park 自动登录公共Dialog
 */
public class ParkSelectedAutoLoginDialog {
    private static final String TAG = "ParkSpinnerDialog";
    private final TextView title;
    private final AlertDialog.Builder builder;
    private final ImageView ivSelectedClose;
    private final LinearLayout ll_Btn_double;
    private final Button btn_cancel;
    private final Button btn_confirm_double;
    /**
     * Holds the dropdown. It is set to null when the dropdown is closed by toggling, but keeps the
     * old instance when closed by an item click.
     */
    private PopupWindow popupWindow;
    /**
     * Stays null until show() runs, so isShowing, dismiss and the close icon all check it for null
     * first.
     */
    private AlertDialog mDialog;
    /**
     * Index the dropdown adapter highlights. It starts at 0 and changes only when an item is
     * clicked.
     */
    private int selectedPosition = 0;
    /**
     * Account handed to every button callback. It is first set by initDefaultView and then
     * replaced on each item click.
     */
    private AutoLoginUser currentLoginUser;

    public ParkSelectedAutoLoginDialog(Activity activity, ArrayList<AutoLoginUser> autoLoginUsers) {
        builder = new AlertDialog.Builder(activity, R.style.Base_Theme_AppCompat_Light_Dialog_Alert);
        View view;
        if (LilithSDK.getInstance().isForeign()) {
            view = LayoutInflater.from(activity).inflate(R.layout.lilith_park_sdk_selected_dialog_abroad, null);
        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.lilith_park_sdk_selected_dialog, null);
        }
        title = view.findViewById(R.id.tv_common_dialog_title);
        ll_Btn_double = view.findViewById(R.id.ll_common_dialog_btn_double);
        btn_cancel = view.findViewById(R.id.btn_common_dialog_btn_double_cancel);
        btn_confirm_double = view.findViewById(R.id.btn_common_dialog_btn_double_confirm);
        ivSelectedClose = view.findViewById(R.id.iv_selected_close);
        RelativeLayout selectAutoLoginLayout = view.findViewById(R.id.rl_select_auto_users);
        TextView selectedNameView = view.findViewById(R.id.tv_selected_name);
        ImageView selectedIconView = view.findViewById(R.id.iv_selected_icon);
        ImageView selectedArrowView = view.findViewById(R.id.iv_selected_arrow);

        // 初始化默认选中的账号
        initDefaultView(activity, selectedNameView, selectedIconView);

        //点击展开下拉
        selectAutoLoginLayout.setOnClickListener(new SingleClickListener(view1 -> {
            showAutoLoginPopupWindow(activity, autoLoginUsers, selectAutoLoginLayout, selectedNameView, selectedIconView, selectedArrowView);
        }));

        builder.setView(view);
    }

    private void showAutoLoginPopupWindow(Activity activity, ArrayList<AutoLoginUser> autoLoginUsers, RelativeLayout selectAutoLogin, TextView selectedName, ImageView selectedIcon, ImageView selectedArrow) {
        try {
            // This works as a toggle. A second tap while the list is open closes it, and the
            // dismiss listener below then restores the collapsed look. If the list was already
            // closed by an item click, isShowing is false, so a new popup is built.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
            } else {
                popupWindow = new PopupWindow(activity);
                View view = LayoutInflater.from(activity).inflate(R.layout.lilith_park_sdk_selected_list, null);
                RecyclerView recyclerView = view.findViewById(R.id.rv_selected_auto_users);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                // Each opening builds a new adapter from the same list and passes it the stored
                // position, so the last pick stays highlighted.
                AutoLoginSelectedAdapter adapter = new AutoLoginSelectedAdapter(activity, autoLoginUsers, false);
                adapter.setSelectedItemPosition(selectedPosition);
                adapter.setOnItemClickListener((view1, position) -> {
                    // The position comes straight from the adapter and indexes the list that was
                    // passed to the constructor.
                    currentLoginUser = autoLoginUsers.get(position);
                    selectedPosition = position;
                    popupWindow.dismiss();
                    AutoLoginUI.INSTANCE.refreshAutoLoginIconAndName(activity, selectedIcon, selectedName, currentLoginUser);
                });
                recyclerView.addItemDecoration(new ParkDividerItemDecoration(activity));
                recyclerView.setAdapter(adapter);

                // The width is read at click time, so the dropdown matches the selector row as
                // laid out at that moment.
                popupWindow.setWidth(selectAutoLogin.getWidth());
                //动态设置高度
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(view);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //设置阴影
                    popupWindow.setElevation(4f);
                }
                //设置背景
                Drawable background = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.lilith_sdk_auto_login_border, null);
                popupWindow.setBackgroundDrawable(background);
                //点击窗口外部时窗口不消失
                popupWindow.setOutsideTouchable(false);
                //设置弹出消失回调
                popupWindow.setOnDismissListener(() -> {
                    selectAutoLogin.setBackground(ContextCompat.getDrawable(activity, R.drawable.lilith_sdk_auto_login_border));
                    selectedArrow.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.lilith_sdk_auto_login_expand));
                });
                popupWindow.showAsDropDown(selectAutoLogin);
                // Once the popup is shown, the row switches to its selected border and fold arrow,
                // and the dismiss listener above reverses this.
                selectAutoLogin.setBackground(ContextCompat.getDrawable(activity,R.drawable.lilith_sdk_auto_login_selected_border));
                selectedArrow.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.lilith_sdk_auto_login_fold));
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }

    }

    private void initDefaultView(Activity activity, TextView selectedName, ImageView selectedIcon) {
        // The default shown is the last user that the filter returns, which is not necessarily the
        // item at selectedPosition 0.
        currentLoginUser = AutoLoginUtil.INSTANCE.getLastUserFilterNotAutoLoginType();
        AutoLoginUI.INSTANCE.refreshAutoLoginIconAndName(activity, selectedIcon, selectedName, currentLoginUser);
    }

    public ParkSelectedAutoLoginDialog setTitle(String title) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(title);
        return this;
    }

    public ParkSelectedAutoLoginDialog setTitle(int titleId) {
        this.title.setVisibility(View.VISIBLE);
        this.title.setText(titleId);
        return this;
    }

    public ParkSelectedAutoLoginDialog setCancelable(boolean isCancelable) {
        this.builder.setCancelable(isCancelable);
        return this;
    }

    public ParkSelectedAutoLoginDialog setClosable(boolean isClosable) {
        // When closable, the icon only dismisses the dialog if show() has already created it.
        // Otherwise the click does nothing.
        if (isClosable){
            ivSelectedClose.setVisibility(View.VISIBLE);
            ivSelectedClose.setOnClickListener(view -> {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
        } else {
            ivSelectedClose.setVisibility(View.GONE);
        }
        return this;
    }

    public ParkSelectedAutoLoginDialog setPositiveBtn(String text, AutoLoginDialogCallback listener) {
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_double.setText(text);
        // The confirm button is made visible only by setSingleConfirmBtn, so this setter relies on
        // the layout's default visibility for it.
        btn_confirm_double.setOnClickListener(new SingleClickListener(view -> {
            listener.onResult(currentLoginUser);
        }));
        return this;
    }

    public ParkSelectedAutoLoginDialog setNegativeBtn(String text, AutoLoginDialogCallback listener) {
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_cancel.setText(text);
        // The negative button also passes currentLoginUser, so the callback alone decides what
        // cancel means.
        btn_cancel.setOnClickListener(new SingleClickListener(view -> {
            listener.onResult(currentLoginUser);
        }));
        return this;
    }

    public ParkSelectedAutoLoginDialog setSingleConfirmBtn(String text, AutoLoginDialogCallback listener) {
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_double.setVisibility(View.VISIBLE);
        // The cancel button is hidden, and the confirm button gets this text and listener,
        // replacing any earlier setPositiveBtn.
        btn_cancel.setVisibility(View.GONE);
        btn_confirm_double.setText(text);
        btn_confirm_double.setOnClickListener(new SingleClickListener(view -> {
            listener.onResult(currentLoginUser);
        }));
        return this;
    }

    public ParkSelectedAutoLoginDialog show() {
        try {
            // Each call creates a new dialog from the builder and replaces mDialog without
            // dismissing an earlier one.
            mDialog = builder.create();
            // Closing the dialog also closes an open dropdown, so the popup does not outlive the
            // dialog it is anchored to.
            mDialog.setOnDismissListener(dialog -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });
            // getWindow is used right after create. Any exception here or in show is printed and
            // swallowed, and this is still returned.
            mDialog.getWindow().setBackgroundDrawableResource(R.drawable.lilith_sdk_dialog_border);
            mDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * 手动取消dialog
     */
    public void dismiss() {
        // Dismissing before show() does nothing, because mDialog is still null.
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
