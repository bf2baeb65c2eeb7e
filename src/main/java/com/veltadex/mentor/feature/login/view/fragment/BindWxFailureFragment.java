/*
 * Shows a failure page built from the shared fragment_bind_failure layout. Its message is a string
 * resource filled with a mobile number and rendered as HTML, shown above a fixed list of suggested
 * steps. The login button calls popBackStack(3) and the back icon calls back().
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.view.fragment.FDFragment;

import java.util.Locale;

public final class BindWxFailureFragment extends FDFragment {

    private static final String PARAM_MOBILE_PHONE = "param_mobile_phone";
    private String mobilePhone;

    private TextView tv_error_msg;
    private TextView tv_recommend;

    /**
     * The mobile number is the only argument, stored in the bundle under PARAM_MOBILE_PHONE.
     */
    public static BindWxFailureFragment newInstance(String mobilePhone) {
        BindWxFailureFragment fragment = new BindWxFailureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_MOBILE_PHONE, mobilePhone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_bind_failure;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the number stays null.
        if (bundle != null) {
            mobilePhone = bundle.getString(PARAM_MOBILE_PHONE);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initToolBar();
        // The views must be found before updateView, which writes to them.
        tv_error_msg = (TextView) findViewById(R.id.tv_error_msg);
        tv_recommend = (TextView) findViewById(R.id.tv_recommend);
        findViewById(R.id.tv_btn_login).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClick(int viewId, View view) {
                // Calls popBackStack(3) instead of the single back() used by the toolbar icon.
                popBackStack(3);
            }
        });
        updateView();
    }

    private void initToolBar() {
        setOnClickListener(R.id.image_view_back, new GKOnClickListener() {
            @Override
            protected void onClick(int viewId, View view) {
                back();
            }
        });
    }

    /**
     * The number is inserted into the bind_wx_error_msg format string with the default locale and
     * passed as it is, then the result is parsed as HTML before display.
     */
    private void updateView() {
        Spanned errorMsg = Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.bind_wx_error_msg),
                mobilePhone));
        tv_error_msg.setText(errorMsg);

        // Fixed newline-separated numbered steps, the mirror of the mobile-binding failure page's
        // steps.
        tv_recommend.setText("1. 先用微信号登录\n2. 然后解绑另一个手机号\n3. 再绑定本手机号");
    }
}
