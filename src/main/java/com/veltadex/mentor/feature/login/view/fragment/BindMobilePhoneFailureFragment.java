/*
 * Shows a failure page whose message is a string resource filled with a WeChat nickname and
 * rendered as HTML, plus a fixed list of suggested steps. It uses the same fragment_bind_failure
 * layout as BindWxFailureFragment. The login button calls popBackStack(3), while the back icon
 * calls back().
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

public final class BindMobilePhoneFailureFragment extends FDFragment {

    private static final String PARAM_WX_NICKNAME = "param_wx_nickname";
    private String wxNickName;

    private TextView tv_error_msg;
    private TextView tv_recommend;

    /**
     * The nickname is the only argument and may be null; updateView copes with that.
     */
    public static BindMobilePhoneFailureFragment newInstance(String wxNickName) {
        BindMobilePhoneFailureFragment fragment = new BindMobilePhoneFailureFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_WX_NICKNAME, wxNickName);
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
        // Without arguments the nickname stays null.
        if (bundle != null) {
            wxNickName = bundle.getString(PARAM_WX_NICKNAME);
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
     * The nickname is put into the resource's format string with the default locale, and the
     * result is parsed as HTML. A null nickname is replaced by an empty string, so String.format
     * does not insert the text "null".
     */
    private void updateView() {
        Spanned errorMsg = Html.fromHtml(String.format(Locale.getDefault(), getString(R.string.bind_mobile_phone_error_msg),
                wxNickName == null ? "" : wxNickName));
        tv_error_msg.setText(errorMsg);

        // Fixed suggestion text with newline-separated numbered steps, set directly and not from a
        // resource.
        tv_recommend.setText("1. 先用手机号登录\n2. 然后解绑另一个微信号\n3. 再绑定本微信号");
    }
}
