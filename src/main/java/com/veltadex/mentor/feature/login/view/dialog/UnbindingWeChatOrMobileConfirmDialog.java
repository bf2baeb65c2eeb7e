/*
 * Asks the user to confirm unbinding a login method and, on confirm, broadcasts an UnBindingEvent
 * carrying the page id and unbind type given to newInstance. initData reads the type from the
 * arguments and initView uses it to choose the title, so initData must run first. clearView and
 * clearData release the content view and the type.
 */
package com.veltadex.mentor.feature.login.view.dialog;

import android.os.Bundle;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;
import com.veltadex.mentor.feature.login.model.event.UnBindingEvent;

/**
 * Function: 解绑二次确认对话框
 */
public final class UnbindingWeChatOrMobileConfirmDialog extends ZHDialogFragment {

    private static final String ARG_UNBIND_TYPE = "unbind_type";
    private static final String ARG_PAGE_ID = "page_id";

    /**
     * pageId travels with the event so receivers can tell which page started the unbinding;
     * unBindType both selects the title and becomes the event payload.
     */
    public static UnbindingWeChatOrMobileConfirmDialog newInstance(int pageId, String unBindType) {
        UnbindingWeChatOrMobileConfirmDialog fragment = new UnbindingWeChatOrMobileConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_PAGE_ID, pageId);
        arguments.putString(ARG_UNBIND_TYPE, unBindType);
        fragment.setDialogStyle(arguments, 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    //解绑类型，如"手机号"
    private String unbindType;
    private TextView text_view_content;


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        if (getArguments() != null) {
            unbindType = getArguments().getString(ARG_UNBIND_TYPE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        text_view_content = (TextView) findViewById(R.id.text_view_content);
        String title;
        // Only the exact string 手机号 selects the logout warning; any other type, including null
        // when the arguments are missing, gets the plain warning.
        if ("手机号".equals(unbindType)) {
            //如果解绑的是手机号，则解绑后自动退出登录
            title = "解绑后您将会退出登录\n并且无法再登录此账号";
        } else {
            title = "解绑后您将无法再登录此账号";
        }
        setTitle(title);
        text_view_content.setText("您确定要解绑吗？");
    }

    @Override
    protected void clearView() {
        super.clearView();
        text_view_content = null;
    }

    @Override
    protected void clearData() {
        super.clearData();
        unbindType = null;
    }

    @Override
    protected int getTitleTextViewId() {
        return R.id.text_view_title;
    }

    @Override
    protected int getPositiveButtonId() {
        return R.id.dialog_positive_btn;
    }

    @Override
    protected int getNegativeButtonId() {
        return R.id.dialog_negative_btn;
    }

    @Override
    protected void onClickPositiveButton() {
        // The event is posted after the base positive-click handling; the page id is read back
        // from the arguments because no field keeps it.
        super.onClickPositiveButton();
        //点击确认解绑
        //通知解绑方式
        GKEventBus.post(new UnBindingEvent(getArguments().getInt(ARG_PAGE_ID), unbindType));
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_unbinding_confirm;
    }
}
