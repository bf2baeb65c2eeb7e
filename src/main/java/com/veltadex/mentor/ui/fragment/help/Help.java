/*
 * Help menu with seven entries. Each entry passes its action to the main activity through
 * MessageCenter, except the update check, which runs the Umeng update agent directly. initView
 * labels and wires the rows from two parallel arrays. onClick dispatches on the clicked row's id
 * behind ClickGuard. The update listener registered by a click is cleared again in onDestroy, and
 * onResume and onPause bracket the page for Umeng analytics.
 */
package com.veltadex.mentor.ui.fragment.help;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Help extends BaseFragment implements View.OnClickListener {

    private static final String TAG = Help.class.getSimpleName();

    /**
     * Labels are indexed in step with ids: help_list[i] is written into the row whose id is
     * ids[i], so both arrays must keep the same order and length.
     */
    private String[] help_list = {"关于我们", "用户协议", "使用帮助", "用户反馈", "联系客服", "欢迎页", "检查更新"};

    private Integer[] ids = {R.id.about_us,
            R.id.user_agreement,
            R.id.use_help,
            R.id.feedback,
            R.id.contact_service,
            R.id.view_guide_page,
            R.id.check_update};

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The loop runs over the length of help_list, so an ids array shorter than help_list would
        // throw ArrayIndexOutOfBoundsException here. Each row must contain its own help_item_text
        // view.
        for (int i = 0; i < help_list.length; i++) {
            ((TextView) rootView.findViewById(ids[i]).findViewById(R.id.help_item_text)).setText(help_list[i]);
        }
        for (Integer id : ids) {
            rootView.findViewById(id).setOnClickListener(this);
        }

        rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back here removes this fragment through removeFragment instead of calling the
                // activity's back handling.
                removeFragment();
            }
        });

        final TextView top_bar_text = (TextView) rootView.findViewById(R.id.top_bar_text);
        top_bar_text.setText("帮助");

    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ClickGuard.canClick() returns true. Otherwise every item tap is ignored.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.about_us:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.go_aboutus);
                    break;

                case R.id.user_agreement:
                    // The browser fragment receives the page address under the key url.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.service.example/help/agreement");
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);
                    break;

                case R.id.use_help:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.go_helpdetail);
                    break;

                case R.id.contact_service:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.go_contectservice);
                    break;

                case R.id.feedback:
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.go_feedback);
                    break;

                case R.id.view_guide_page:
                    Bundle bundle2 = new Bundle();
                    // The guide request is sent with replay set to true.
                    bundle2.putBoolean("replay", true);
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_GUIDE_FRAGMENT, bundle2);
                    break;

                case R.id.check_update:
                    // With the automatic popup turned off, the listener below decides what to show
                    // for each result.
                    UmengUpdateAgent.setUpdateAutoPopup(false);
                    UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                        @Override
                        public void onUpdateReturned(int status, UpdateResponse updateInfo) {
                            // Status 0 shows the update dialog, 1 shows a no-update toast and 3
                            // shows a timeout toast; any other status is ignored. Each branch
                            // checks getActivity for null first, since by the time the callback
                            // runs the fragment may no longer be attached.
                            switch (status) {
                                case 0:
                                    FragmentActivity activity = getActivity();
                                    if (activity != null) {
                                        UmengUpdateAgent.showUpdateDialog(activity, updateInfo);
                                    }
                                    break;
                                case 1:
                                    activity = getActivity();
                                    if (activity != null) {
                                        Toast.makeText(activity, "没有更新", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                                case 3:
                                    activity = getActivity();
                                    if (activity != null) {
                                        Toast.makeText(activity, "检查超时", Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    });
                    // update starts the check, and its result reaches the listener registered just
                    // above, so the listener has to be set first.
                    UmengUpdateAgent.update(getActivity());
                    break;
            }
        }
    }

    /**
     * onPageStart and onPageEnd are paired under the same name "help", so the time this page is
     * visible is recorded.
     */
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("help");
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("help");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static update listener, which holds a reference to this fragment through its
        // anonymous class.
        UmengUpdateAgent.setUpdateListener(null);
    }
}
