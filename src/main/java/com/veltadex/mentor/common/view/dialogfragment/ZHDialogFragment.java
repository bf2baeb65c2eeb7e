/*
 * Adds common title and two-button handling on top of ZHBaseDialogFragment. initView finds the
 * title and button views by overridable ids, and each button runs its hook and then dismisses the
 * dialog allowing state loss. clearView drops the references when the view is destroyed.
 */
package com.veltadex.mentor.common.view.dialogfragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;

/**
 * 提供一个公共方法用于通用的 dialog 按钮事件处理和标题设置
 */
public abstract class ZHDialogFragment extends ZHBaseDialogFragment {

    private TextView tv_title;
    protected View btn_positive;
    protected View btn_negative;

    /**
     * Subclasses overriding this must call super to keep the title and buttons wired.
     */
    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        initTitleView();
        initPositiveButton();
        initNegativeButton();
    }

    private void initTitleView() {
        View view = findViewById(getTitleTextViewId());
        // A view with that id that is not a TextView, or no view at all, leaves tv_title null, so
        // setTitle does nothing.
        if (view instanceof TextView) {
            tv_title = (TextView) view;
        }
    }

    private void initPositiveButton() {
        btn_positive = findViewById(getPositiveButtonId());
        // Layouts without the id simply skip the listener; the same holds for the negative button.
        if (btn_positive != null) {
            btn_positive.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    // The hook runs before dismissal, so anything it records is set by the time
                    // the dialog's onDismiss runs.
                    onClickPositiveButton();
                    customDismiss();
                }
            });
        }
    }

    private void initNegativeButton() {
        btn_negative = findViewById(getNegativeButtonId());
        if (btn_negative != null) {
            btn_negative.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View v) {
                    onClickNegativeButton();
                    customDismiss();
                }
            });
        }
    }

    protected int getTitleTextViewId() {
        return R.id.tv_title;
    }

    protected int getPositiveButtonId() {
        return R.id.btn_positive;
    }

    protected int getNegativeButtonId() {
        return R.id.btn_negative;
    }

    protected void onClickPositiveButton() {

    }

    protected void onClickNegativeButton() {

    }

    private void customDismiss() {
        // Allowing state loss lets a click dismiss the dialog even after the activity has saved
        // its state.
        dismissAllowingStateLoss();
    }

    protected final void setTitle(CharSequence title) {
        // No-op before initView or after clearView.
        if (tv_title != null) {
            tv_title.setText(title);
        }
    }

    @Override
    protected void clearView() {
        super.clearView();
        tv_title = null;
        btn_positive = null;
        btn_negative = null;
    }
}
