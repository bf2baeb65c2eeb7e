/*
 * Set-password screen: it reads a new password and its confirmation and sends them through the
 * shared AccountService. A successful response pops the screen, and the back icon only hides the
 * keyboard and goes back. Page start and end are reported to Umeng analytics under set_password.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.api.AccountService;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.model.response.SetPasswordResp;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置登录密码Fragment
 * 已经废弃
 */
@SuppressWarnings({"unused", "DeprecatedIsStillUsed"})
@Deprecated
public class SetPasswordFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_set_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("设置密码");
        // The back icon and the confirm button share onClick, which tells them apart by view id.
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                KeyboardUtils.hideSoftInput(getActivity());
                back();
                break;
            case R.id.text_view_confirm:
                KeyboardUtils.hideSoftInput(getActivity());
                setPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 设置密码
     */
    private void setPassword() {
        // Only the new password and its confirmation are read; unlike ModifyPasswordFragment, no
        // current password is taken.
        String newPassword = ((EditText) rootView.findViewById(R.id.edit_text_new_password)).getText().toString();
        String confirmPassword = ((EditText) rootView.findViewById(R.id.edit_text_confirm_new_password)).getText().toString();
        // The singleton service gets this screen's activity right before the request.
        AccountService.getInstance().setActivity(getActivity());
        AccountService.getInstance().setPassword(newPassword, confirmPassword, new ApiCallbacks.SuccessListener<SetPasswordResp>() {
            @Override
            public void onRequestSuccess(SetPasswordResp data) {
                // Only a success listener is given, with null for the other two, so only success
                // closes the screen.
                back();
            }
        }, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same key.
        MobclickAgent.onPageStart("set_password");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("set_password");
    }
}
