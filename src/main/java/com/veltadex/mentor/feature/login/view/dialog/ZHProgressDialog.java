/*
 * Shows a progress dialog with an optional title that closes itself whenever a
 * WeChatAuthCancelEvent is posted and cannot be closed by touching outside.
 * WeChatAuthorizationDialog opens it before starting authorization, so a cancelled authorization
 * also closes this dialog without that dialog's help.
 */
package com.veltadex.mentor.feature.login.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;
import com.veltadex.mentor.feature.weixin.model.event.WeChatAuthCancelEvent;

import rx.functions.Action1;

/**
 * Function: 进度dialog
 */
public final class ZHProgressDialog extends ZHDialogFragment {

    private static final String ARG_TITLE = "title";

    /**
     * A null or empty title leaves the layout's own title text in place, because initView only
     * overrides it with a non-empty title.
     */
    public static ZHProgressDialog newInstance(String title) {
        Bundle arguments = new Bundle();
        ZHProgressDialog fragment = new ZHProgressDialog();
        fragment.setDialogStyle(arguments, 0);
        arguments.putString(ARG_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static ZHProgressDialog newInstance() {
        // The untitled form is the same as passing null.
        return newInstance(null);
    }

    private String title;
    private TextView text_view_title;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
        }
    }

    @Override
    protected void initSubscription() {
        super.initSubscription();
        // The subscription is bound to this fragment and has no filter, so any cancel event
        // dismisses the dialog, whichever page started the authorization.
        addSubscription(
            bindFragment(GKEventBus.createObservable(WeChatAuthCancelEvent.class))
                .subscribe(new Action1<WeChatAuthCancelEvent>() {
                    @Override
                    public void call(WeChatAuthCancelEvent weChatAuthCancelEvent) {
                        dismissAllowingStateLoss();
                    }
                }, new IgnoreThrowableAction1())
        );
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        text_view_title = (TextView) findViewById(R.id.text_view_title);
        if (!TextUtils.isEmpty(title)) {
            text_view_title.setText(title);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set in onStart, once the dialog exists, so a touch outside does not dismiss the
            // progress dialog.
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    protected void clearView() {
        super.clearView();
        text_view_title = null;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_zh_progress;
    }
}
