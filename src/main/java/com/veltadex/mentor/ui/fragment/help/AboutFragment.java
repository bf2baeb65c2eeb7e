/*
 * Fills the about screen: sets the top-bar title, writes a version label and a fixed
 * multi-paragraph description into their text views, and makes the top-bar left icon act as the
 * activity's back button. onResume and onPause bracket the screen's visible time with page start
 * and end calls to the analytics agent under the name "aboutus".
 */
package com.veltadex.mentor.ui.fragment.help;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

public final class AboutFragment extends BaseFragment {

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_about_us;
    }

    @Override
    protected void initView(
            final Bundle savedInstanceState) {
        ((TextView) findViewById(R.id.top_bar_text))
                .setText("关于我们");
        // The label comes from the R.string.version format resource filled with a fixed version
        // string, not from package metadata.
        updateVersionName();
        ((TextView) findViewById(R.id.app_summary))
                .setText(
                        "买东西上淘宝，找行家上「知遇」。\n\n" +
                                "「知遇」是国内最具创新力的知识技能共享平台。超过8000名各领域行家里手，创投专家、职场大咖、心理咨询师、摄影师、企业领袖、知名学者、人气明星……汇聚在这里，已经帮助数十万人改变他们的工作与生活。\n\n" +
                                "「知遇」致力于用分享经济的理念让每个人的知识技能各尽所能。从现在开始，当你遇到任何领域的问题或是个性化的服务需求，都可以在这里，径直找到一个可以帮助你的人，答疑解惑，出谋划策，定制服务。\n\n" +
                                "「知遇」相信：每个人在面对未知时不必彷徨失措，因为所有人的命运都彼此关联，一部分人的汲汲渴求，就是另一部分人的力所能及。\n\n");

        findViewById(R.id.top_bar_lefticon)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(
                                    final View v) {
                                // Delegates to the activity's back handling rather than
                                // BaseFragment.back(), so the activity decides what the back press
                                // pops.
                                getActivity().onBackPressed();
                            }
                        });
    }

    private void updateVersionName() {
        ((TextView) findViewById(R.id.text_view_version_name))
                .setText(
                        getString(
                                R.string.version,
                                "3.12.1"));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("aboutus");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("aboutus");
    }
}
