/*
 * Shows a static coupon instruction page: the back image calls the inherited back(), and onResume
 * and onPause report the page's start and end to Umeng analytics under one shared page name.
 */
package com.veltadex.mentor.ui.fragment.usercoupon;

import android.os.Bundle;
import android.view.View;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

public final class UserCouponInstructionFragment extends BaseFragment implements View.OnClickListener{
    public static UserCouponInstructionFragment newInstance() {
        return new UserCouponInstructionFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_user_coupon_instruction;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Registers this fragment as the listener, so clicks on the back image arrive at onClick
        // below.
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The name must match the one passed to onPageEnd in onPause so that Umeng pairs them as
        // one page visit.
        MobclickAgent.onPageStart("user_coupon_instruction");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("user_coupon_instruction");
    }

    @Override
    public void onClick(View view) {
        // Clicks are dropped whenever ClickGuard.canClick() returns false.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                default:
            }
        }
    }

}
