/*
 * Shows a choice screen for someone who signed in with a "weibo" or "weixin" account: log in with
 * it directly, or bind it to an existing account. initView reads the auth_approach argument to
 * choose the labels, the icon and which argument supplies the shown name ("screen_name" or
 * "nickname"). onClick copies the fragment's arguments into a Message with pop_time raised by one,
 * records a tracking event, and posts the message to the main activity through MessageCenter.
 * onResume and onPause bracket the page timing for analytics.
 */
package com.veltadex.mentor.ui.fragment.register;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CreateOrBindUserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set only in initView from the arguments. It stays null when there are no arguments or no
     * such key, and tracked events then carry a null channel.
     */
    private String auth_approach;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_create_or_bind_user;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("欢迎来到在行");
        if (getArguments() != null) {
            auth_approach = getArguments().getString("auth_approach");
            // Any value other than "weibo" or "weixin" leaves the layout's own texts and icon in
            // place.
            if ("weibo".equals(auth_approach)) {
                ((TextView) rootView.findViewById(R.id.text_view_weibo_or_weixin)).setText("微博");
                ((TextView) rootView.findViewById(R.id.text_view_screen_name_or_nickname)).setText(getArguments().getString("screen_name"));
                ((ImageView) rootView.findViewById(R.id.image_view_weibo_or_weixin_icon)).setImageResource(R.drawable.icon_create_weibo_user);
                ((TextView) rootView.findViewById(R.id.text_view_create_weibo_or_weixin_user)).setText("微博号直接登录");
                ((TextView) rootView.findViewById(R.id.text_view_bind_existed_user)).setText("将微博号绑定到在行账户");
            } else if ("weixin".equals(auth_approach)) {
                ((TextView) rootView.findViewById(R.id.text_view_weibo_or_weixin)).setText("微信");
                ((TextView) rootView.findViewById(R.id.text_view_screen_name_or_nickname)).setText(getArguments().getString("nickname"));
                ((ImageView) rootView.findViewById(R.id.image_view_weibo_or_weixin_icon)).setImageResource(R.drawable.icon_create_weixin_user);
                ((TextView) rootView.findViewById(R.id.text_view_create_weibo_or_weixin_user)).setText("微信号直接登录");
                ((TextView) rootView.findViewById(R.id.text_view_bind_existed_user)).setText("将微信号绑定到在行账户");
            }
        }

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        rootView.findViewById(R.id.create_weibo_or_weixin_user).setOnClickListener(this);
        rootView.findViewById(R.id.bind_existed_user).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All three buttons, back included, pass through this gate, so a click it rejects does
        // nothing.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
                case R.id.create_weibo_or_weixin_user:
                    // Without arguments this button does nothing: no message is sent and no event
                    // is tracked.
                    if (getArguments() != null) {
                        Message message = Message.obtain();
                        message.what = MessageCenter.MessageCode.CREATE_WEIBO_OR_WEIXIN_USER.getValue();
                        // The clone is edited so the fragment's own arguments keep their pop_time.
                        // If the key is absent, 0 + 1 gives 1; if the arguments hold 2, the
                        // message carries 3.
                        Bundle bundle = (Bundle) getArguments().clone();
                        bundle.putInt("pop_time", bundle.getInt("pop_time", 0) + 1);
                        message.setData(bundle);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("channel", auth_approach);
                        // "via" separates the two buttons under one event name: "direct" here and
                        // "mobile" for binding.
                        params.put("via", "direct");
                        EventTracker2.track(getActivity(), "注册创建新账号或绑定已有账号", params);

                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                    }
                    break;
                case R.id.bind_existed_user:
                    if (getArguments() != null) {
                        Message message = Message.obtain();
                        // This branch matches the create branch except for the message code and
                        // "via", so a change to one usually belongs in both.
                        message.what = MessageCenter.MessageCode.BIND_EXISTED_USER.getValue();
                        Bundle bundle = (Bundle) getArguments().clone();
                        bundle.putInt("pop_time", bundle.getInt("pop_time", 0) + 1);
                        message.setData(bundle);

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("channel", auth_approach);
                        params.put("via", "mobile");
                        EventTracker2.track(getActivity(), "注册创建新账号或绑定已有账号", params);

                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must be the same string passed to onPageEnd in onPause so the start and
        // end of a visit pair up.
        MobclickAgent.onPageStart("create_or_bind_user");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("create_or_bind_user");
    }

}
