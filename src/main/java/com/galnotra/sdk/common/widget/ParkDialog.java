/*
 * Builds and shows a reusable alert dialog from one inflated content view, with the title, message
 * and buttons set through chained setters. The constructor picks a layout by region, caches its
 * child views and hands the view to an AlertDialog.Builder. The setters change those views or the
 * builder, and show() creates a fresh AlertDialog from the builder each time and keeps it in
 * mDialog. Button clicks pass the current mDialog to a CommonDialogCallback, so the caller decides
 * whether to dismiss. Dismiss and cancel listeners reach only the dialog that exists when they are
 * set.
 */
package com.galnotra.sdk.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.R;
import com.galnotra.sdk.base.config.SDKConfig;
import com.galnotra.sdk.common.callback.CommonDialogCallback;

public class ParkDialog {

    private final Context mContext;
    private final AlertDialog.Builder builder;
    /**
     * Null until the first show(). It is replaced on each later show() and is not cleared by
     * dismiss(), so isShowing() and dismiss() act on the latest instance.
     */
    private AlertDialog mDialog;
    private final Button btn_cancel;
    private final Button btn_confirm_double;
    private final Button btn_confirm_single;
    private final TextView title;
    private final TextView content;
    private final LinearLayout ll_Btn_double;
    /**
     * Every dialog built from the builder reuses this same inflated view, so show() must detach it
     * from the previous window before creating the next dialog.
     */
    private final View mView;



    public ParkDialog(Context context) {
        mContext = context;
        builder = new AlertDialog.Builder(context, androidx.appcompat.R.style.Base_Theme_AppCompat_Light_Dialog_Alert);                                //组装dialog
        View view;

        // 区分国内外
        if(SDKConfig.INSTANCE.isForeign()){
            // The root is passed as null, so the layout's own root layout parameters are not
            // applied and the dialog decides the view's size.
            view = LayoutInflater.from(context).inflate(R.layout.lilith_park_sdk_common_dialog_abroad, null); //引入布局
        }
        else{
            view = LayoutInflater.from(context).inflate(R.layout.lilith_park_sdk_common_dialog, null); //引入布局
        }

        //获取dialog控件
        title = view.findViewById(R.id.tv_common_dialog_title);
        content = view.findViewById(R.id.tv_common_dialog_content);
        ll_Btn_double = view.findViewById(R.id.ll_common_dialog_btn_double);
        btn_cancel = view.findViewById(R.id.btn_common_dialog_btn_double_cancel);
        btn_confirm_double = view.findViewById(R.id.btn_common_dialog_btn_double_confirm);
        btn_confirm_single = view.findViewById(R.id.btn_common_dialog_btn_single_confirm);

        // A default title is set up front; setTitle replaces it and hideTitle removes it.
        title.setText(getString(R.string.lilith_park_sdk_uiless_common_dialog_title));
        builder.setView(view);
        mView = view;

    }


    /**
     * 设置内容
     */
    public ParkDialog setMessage(String message){
        content.setText(message);
        return this;
    }

    /**
     * 设置内容
     */
    public ParkDialog setMessage(int resId){
        content.setText(getString(resId));
        return this;
    }

    /**
     * 设置标题
     */
    public ParkDialog setTitle(String text){
        // Visibility is reset here so that a title set after hideTitle() appears again.
        title.setVisibility(View.VISIBLE);
        title.setText(text);
        return this;
    }

    /**
     * 设置标题
     */
    public ParkDialog setTitle(int resId){
        title.setVisibility(View.VISIBLE);
        title.setText(getString(resId));
        return this;
    }

    /**
     * 不显示标题
     */
    public ParkDialog hideTitle(){
        title.setVisibility(View.GONE);
        return this;
    }

    /**
     * 设置是否可取消
     */
    public ParkDialog setCancelable(boolean isCan){
        // This is stored on the builder, so it takes effect only at the next show(); a dialog
        // already on screen keeps its old setting.
        builder.setCancelable(isCan);
        return this;
    }

    /**
     * 设置确认按钮（ResID）
     */
    public ParkDialog setPositiveBtn(int resId,CommonDialogCallback callback){
        String text = getString(resId);
        return setPositiveBtn(text,callback);
    }


    /**
     * 设置确认按钮（Text）
     */
    public ParkDialog setPositiveBtn(String text, CommonDialogCallback callback){
        // The positive and negative buttons share the two-button row. Calling either one switches
        // the dialog to two-button mode and hides the single button. A later setMiddleBtn or
        // setDefault switches it back, so the last call decides the layout.
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_single.setVisibility(View.GONE);

        btn_confirm_double.setText(text);
        // The lambda reads mDialog at click time, so the callback gets the dialog currently on
        // screen. A null callback fails only when the button is clicked.
        btn_confirm_double.setOnClickListener((v) -> {callback.onResult(mDialog);});

        return this;
    }

    /**
     * 设置单按钮（ResID）
     */
    public ParkDialog setMiddleBtn(int resId,CommonDialogCallback callback){
        String text = getString(resId);
        return setMiddleBtn(text,callback);
    }



    /**
     * 设置单按钮（Text）
     */
    public ParkDialog setMiddleBtn(String text, CommonDialogCallback callback){
        ll_Btn_double.setVisibility(View.GONE);
        btn_confirm_single.setVisibility(View.VISIBLE);
        btn_confirm_single.setText(text);

        // The click works the same way as on the positive button: the dialog stays open unless the
        // callback dismisses it.
        btn_confirm_single.setOnClickListener((v) -> {callback.onResult(mDialog);});

        return this;
    }


    /**
     * 设置取消按钮（ResID）
     */
    public ParkDialog setNegativeBtn(int resId, CommonDialogCallback callback){
        String text= getString(resId);
        return setNegativeBtn(text, callback);
    }

    /**
     * 设置取消按钮（Text）
     */
    public ParkDialog setNegativeBtn(String text, CommonDialogCallback callback){
        ll_Btn_double.setVisibility(View.VISIBLE);
        btn_confirm_single.setVisibility(View.GONE);
        btn_cancel.setText(text);
        btn_cancel.setOnClickListener((v) -> { callback.onResult(mDialog);});

        return this;
    }

    /*
     * 设置默认设置
     * 单按钮，不可隐藏，文本为”确定“
     * 按钮关闭dialog
     */
    public ParkDialog setDefault(){
        btn_confirm_single.setVisibility(View.VISIBLE);
        ll_Btn_double.setVisibility(View.GONE);
        // This is also stored on the builder, so back presses and outside touches cannot close the
        // next dialog shown.
        builder.setCancelable(false);


        // Unlike the other button setters, this listener closes the dialog itself instead of
        // calling a callback.
        btn_confirm_single.setText(getString(R.string.lilith_sdk_new_confirm));
        btn_confirm_single.setOnClickListener((v) -> {
            if(mDialog != null) {
                mDialog.dismiss();
            }
        });

        return this;
    }

    /**
     * 显示dialog
     */
    public ParkDialog show() {
        // Each call builds a new AlertDialog from the builder and replaces mDialog. Listeners set
        // on an earlier instance are not carried over to the new one. An earlier instance is
        // dismissed and the shared content view is detached from it first.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mDialog = builder.create();
        // The window background is replaced after create() and before show(), so the border
        // drawable is used instead of the theme's background.
        mDialog.getWindow().setBackgroundDrawableResource(R.drawable.lilith_sdk_dialog_border);
        mDialog.show();
        return this;
    }

    /**
     * @return true 显示 false 没显示
     */
    public boolean isShowing() {
        // Returns false before the first show(), because no dialog exists yet.
        if (mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    /**
     * 销毁
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * 获取Resources String
     *
     * @param resId ResId
     * @return String
     */
    public String getString(int resId) {
        // The SDK-wide context is preferred over the one passed to the constructor. An empty
        // string is returned only when both are null; for example, setMessage(resId) then shows
        // blank text.
        if (SDKConfig.INSTANCE.getContext() != null) {
            return SDKConfig.INSTANCE.getContext().getString(resId);
        } else if (mContext != null) {
            return mContext.getString(resId);
        }
        return "";
    }


    /**
     * 增加dialog消失监听
     * @param listener dismiss callback
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Before show() this does nothing, and each show() makes a new dialog, so the listener has
        // to be set again after every show().
        if(mDialog != null) {
            mDialog.setOnDismissListener(listener);
        }
    }

    /**
     * Follows the same rule as setOnDismissListener: only the dialog that exists at this moment
     * receives the cancel listener.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if(mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }
}
