/*
 * Confirms the privacy policy with a dialog built from a fixed layout; the class only tells
 * ZHDialogFragment which layout to inflate and which view ids act as the title and the positive
 * button.
 */
package com.veltadex.mentor.feature.login.view.dialog;

import android.os.Bundle;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.dialogfragment.ZHDialogFragment;

/**
 * Function: 隐私协议确认
 */
public final class PrivacyPolicyConfirmDialog extends ZHDialogFragment {

    /**
     * Builds the dialog with an otherwise empty arguments bundle, which is passed to
     * setDialogStyle before being attached.
     */
    public static PrivacyPolicyConfirmDialog newInstance() {
        Bundle arguments = new Bundle();
        PrivacyPolicyConfirmDialog fragment = new PrivacyPolicyConfirmDialog();
        fragment.setDialogStyle(arguments, 0);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getTitleTextViewId() {
        return R.id.text_view_title;
    }

    @Override
    protected int getPositiveButtonId() {
        return R.id.text_view_confirm;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.dialog_privacy_policy_confirm;
    }
}
