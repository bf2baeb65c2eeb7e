/*
 * Builds the help menu and routes each row tap to the main activity. initView labels seven rows by
 * walking HELP_TEXTS and VIEW_IDS in parallel, points every row at this fragment's onClick, and
 * wires the top-bar icon to back(). onClick turns each row id into a MessageCenter message: the
 * agreement page is sent as a browser URL and the guide is sent with a replay flag. The update row
 * is the exception and calls UpdateManager directly. onResume and onPause report the "help" page
 * to the analytics agent.
 */
package com.veltadex.mentor.ui.fragment.help;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.update.UpdateManager;
import com.umeng.analytics.MobclickAgent;

public final class HelpFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Labels in the same order as VIEW_IDS; entry i is written into row VIEW_IDS[i].
     */
    private final String[] HELP_TEXTS = {
            "关于我们",
            "用户协议",
            "使用帮助",
            "用户反馈",
            "联系客服",
            "欢迎页",
            "检查更新"
    };

    /**
     * Must keep at least as many entries as HELP_TEXTS, because initView indexes this array with
     * HELP_TEXTS' loop counter; an extra text without a matching id would throw
     * ArrayIndexOutOfBoundsException.
     */
    private final Integer[] VIEW_IDS = {
            R.id.about_us,
            R.id.user_agreement,
            R.id.use_help,
            R.id.feedback,
            R.id.contact_service,
            R.id.view_guide_page,
            R.id.check_update
    };

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    protected void initView(
            final Bundle savedInstanceState) {
        // Each row is a layout whose own help_item_text child receives the label, so the lookup
        // goes through the row view first.
        for (int index = 0; index < HELP_TEXTS.length; index++) {
            ((TextView) rootView.findViewById(VIEW_IDS[index])
                    .findViewById(R.id.help_item_text)).setText(HELP_TEXTS[index]);
        }
        // Every id here must be handled in onClick's switch; an id without a case is clickable but
        // does nothing.
        for (Integer viewId : VIEW_IDS) {
            rootView
                    .findViewById(viewId)
                    .setOnClickListener(this);
        }
        rootView
                .findViewById(R.id.top_bar_lefticon)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(
                            final View v) {
                        back();
                    }
                });
        ((TextView) rootView
                .findViewById(R.id.top_bar_text)).setText("帮助");
    }

    @Override
    public void onClick(
            final View view) {
        // Row clicks are ignored whenever ClickGuard.canClick() returns false.
        if(ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.about_us:
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.go_aboutus);
                    break;
                case R.id.user_agreement: {
                    // The agreement page opens in the browser fragment, which receives the page
                    // address under the "url" key.
                    Bundle bundle = new Bundle();
                    bundle.putString("url", "http://www.mentor-app.example/help/agreement");
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.SHOW_BROWSER_FRAGMENT,
                                    bundle);
                }
                    break;
                case R.id.use_help:
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.go_helpdetail);
                    break;
                case R.id.contact_service:
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.go_contectservice);
                    break;
                case R.id.feedback:
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.go_feedback);
                    break;
                case R.id.view_guide_page: {
                    Bundle bundle = new Bundle();
                    // With replay set, GuideFragment goes back on its last-page tap instead of
                    // marking first start and opening the main fragment.
                    bundle.putBoolean("replay", true);
                    MessageCenter
                            .getInstance()
                            .send(
                                    MessageTarget.MAIN_ACTIVITY,
                                    MessageCode.SHOW_GUIDE_FRAGMENT,
                                    bundle);
                }
                    break;
                case R.id.check_update:
                    // Skipped when the fragment is detached, because the update check is given the
                    // activity.
                    FragmentActivity activity = getActivity();
                    if(activity != null) {
                        UpdateManager.getInstance().checkUpdate(activity, true);
                    }
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("help");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("help");
    }

}
