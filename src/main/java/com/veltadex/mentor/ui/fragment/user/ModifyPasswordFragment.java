/*
 * Modify-password screen: it reads the current, new and confirm password fields and sends them
 * through the shared AccountService. The confirm button starts the request, and a successful
 * response pops the screen. The back icon and the confirm button share one click handler, and both
 * hide the soft keyboard first. Page start and end are reported to Umeng analytics under the key
 * modify_password while the fragment is resumed.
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
import com.veltadex.mentor.model.response.ModifyPasswordResp;
import com.umeng.analytics.MobclickAgent;

/**
 * 修改密码Fragment
 */
@SuppressWarnings("unused")
public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_modify_password;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("修改密码");
        // Both the back icon and the confirm button use this fragment as listener, and onClick
        // tells them apart by view id.
        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                // The keyboard is hidden before either action so it does not stay up once the
                // screen leaves or the request starts.
                KeyboardUtils.hideSoftInput(getActivity());
                back();
                break;
            case R.id.text_view_confirm:
                KeyboardUtils.hideSoftInput(getActivity());
                modifyPassword();
                break;
            default:
                break;
        }
    }

    /**
     * 保存新密码
     */
    private void modifyPassword() {
        // All three fields are read as typed at tap time; nothing here checks for empty text or
        // for a mismatch between new and confirm.
        String oldPassword = ((EditText) rootView.findViewById(R.id.edit_text_password)).getText().toString();
        String newPassword = ((EditText) rootView.findViewById(R.id.edit_text_new_password)).getText().toString();
        String confirmPassword = ((EditText) rootView.findViewById(R.id.edit_text_confirm_new_password)).getText().toString();
        // AccountService is a singleton, so this screen's activity is set on it just before each
        // request.
        AccountService.getInstance().setActivity(getActivity());
        AccountService.getInstance().modifyPassword(oldPassword, newPassword, confirmPassword, new ApiCallbacks.SuccessListener<ModifyPasswordResp>() {
            @Override
            public void onRequestSuccess(ModifyPasswordResp data) {
                // Only the success listener is supplied; the two remaining listener arguments are
                // null, and only success closes the screen.
                back();
            }
        }, null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageStart here pairs with onPageEnd in onPause under the same page key.
        MobclickAgent.onPageStart("modify_password");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("modify_password");
    }

    public ModifyPasswordFragment() {
    }
}
