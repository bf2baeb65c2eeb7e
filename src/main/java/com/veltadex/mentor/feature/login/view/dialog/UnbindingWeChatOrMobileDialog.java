/*
 * Shows a bottom sheet offering unbind, an optional change-mobile action and cancel. initData
 * reads the type and flag from the arguments, initView binds the views and wires their clicks, and
 * onStart stretches the window along the bottom of the screen. Unbind opens
 * UnbindingWeChatOrMobileConfirmDialog with the same page id and type, change-mobile posts a
 * ChangeMobileEvent, and every click then closes this sheet.
 */
package com.veltadex.mentor.feature.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;
import com.veltadex.mentor.feature.login.model.event.ChangeMobileEvent;

/**
 * Function: 底部解绑（解绑、更换手机号、取消）
 */
public final class UnbindingWeChatOrMobileDialog extends ZHDialogFragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_SHOW_CHANGE_MOBILE = "show_change_mobile";
    private static final String ARG_PAGE_ID = "page_id";

    /**
     * showChangeMobile decides whether the change-mobile row and its divider are made visible;
     * pageId and type are only forwarded to the confirm dialog.
     */
    public static UnbindingWeChatOrMobileDialog newInstance(int pageId, String type, boolean showChangeMobile) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE_ID, pageId);
        arguments.putString(ARG_TYPE, type);
        arguments.putBoolean(ARG_SHOW_CHANGE_MOBILE, showChangeMobile);

        UnbindingWeChatOrMobileDialog fragment = new UnbindingWeChatOrMobileDialog();
        fragment.setArguments(arguments);
        return fragment;
    }

    private String type;
    private boolean showChangeMobile;
    private TextView text_view_unbinding;
    private TextView text_view_change_mobile;
    private View view_split_line_2;
    private TextView text_view_cancel;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            showChangeMobile = getArguments().getBoolean(ARG_SHOW_CHANGE_MOBILE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        text_view_unbinding = (TextView) findViewById(R.id.text_view_unbinding);
        text_view_change_mobile = (TextView) findViewById(R.id.text_view_change_mobile);
        view_split_line_2 = findViewById(R.id.view_split_line_2);
        text_view_cancel = (TextView) findViewById(R.id.text_view_cancel);
        handleViews();
    }

    /**
     * The window attributes are set in onStart because the dialog window exists by then; full
     * width, content height, bottom gravity and the pop_bottom window animation give it a
     * bottom-sheet layout.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.pop_bottom);
            }
        }
    }

    /**
     * The change-mobile row gets a listener only when it is shown; when the flag is false its
     * visibility stays whatever the layout sets.
     */
    private void handleViews() {
        text_view_unbinding.setOnClickListener(gkOnClickListener);
        if (showChangeMobile) {
            text_view_change_mobile.setVisibility(View.VISIBLE);
            view_split_line_2.setVisibility(View.VISIBLE);
            text_view_change_mobile.setOnClickListener(gkOnClickListener);
        }
        text_view_cancel.setOnClickListener(gkOnClickListener);
    }

    /**
     * One listener serves all three rows and branches on the view id; cancel has no case, so it
     * only reaches the shared dismiss.
     */
    private GKOnClickListener gkOnClickListener = new GKOnClickListener() {
        @Override
        protected void onClick(int id, View v) {
            switch (id) {
                case R.id.text_view_change_mobile:
                    //通知更换手机号
                    GKEventBus.post(new ChangeMobileEvent());
                    break;
                case R.id.text_view_unbinding:
                    // The confirm dialog is shown before this sheet is dismissed, and it takes the
                    // page id and type with it.
                    UnbindingWeChatOrMobileConfirmDialog.newInstance(getArguments().getInt(ARG_PAGE_ID), type).show();
                    break;
            }
            // Runs after every click, and dismisses even when the state is already saved instead
            // of failing.
            dismissAllowingStateLoss();
        }
    };

    @Override
    protected void clearView() {
        super.clearView();
        text_view_unbinding = null;
        text_view_change_mobile = null;
        view_split_line_2 = null;
        text_view_cancel =null;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_settings_bottom;
    }
}
