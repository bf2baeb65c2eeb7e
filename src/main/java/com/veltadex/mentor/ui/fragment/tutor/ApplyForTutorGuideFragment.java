/*
 * Shows a guide page for becoming a tutor, with a back button, an apply link and four tutor
 * avatars. Each tap passes through ClickGuard and then either goes back or posts a message to the
 * main activity through MessageCenter, which leaves the navigation to the main activity. The apply
 * link asks it to show the application form, and each avatar asks for a tutor detail page with a
 * fixed tutor id. Each of these message taps also logs analytics events, and page start and end
 * are reported in onResume and onPause.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.util.EventTracker;
import com.umeng.analytics.MobclickAgent;

public class ApplyForTutorGuideFragment extends BaseFragment
        implements View.OnClickListener {

    public static ApplyForTutorGuideFragment newInstance() {
        return new ApplyForTutorGuideFragment();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_apply_for_tutor_guide;
    }

    /**
     * Sets the title and points six views at this fragment's onClick; each id must exist in the
     * guide layout or the lookup fails.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        TextView title = (TextView) rootView.findViewById(R.id.top_bar_text);
        title.setText("成为行家");

        View back = rootView.findViewById(R.id.top_bar_lefticon);
        back.setOnClickListener(this);

        View linkToApplyForTutor = rootView
                .findViewById(R.id.text_view_apply_for_tutor);
        linkToApplyForTutor.setOnClickListener(this);

        View relative_avater_yd = rootView
                .findViewById(R.id.relative_avater_yd);
        relative_avater_yd.setOnClickListener(this);

        View relative_avater_wy = rootView
                .findViewById(R.id.relative_avater_wy);
        relative_avater_wy.setOnClickListener(this);

        View relative_avater_zg = rootView
                .findViewById(R.id.relative_avater_zg);
        relative_avater_zg.setOnClickListener(this);

        View relative_avater_hmk = rootView
                .findViewById(R.id.relative_avater_hmk);
        relative_avater_hmk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that ClickGuard refuses is dropped before any event is logged or message sent.
        if (!ClickGuard.canClick()) {
            return;
        }

        // There is no default branch, so taps on views not listed do nothing.
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;

            case R.id.text_view_apply_for_tutor:
                // One tap logs three events, one before the message and two after it; the message
                // only asks the main activity to show the application form.
                EventTracker.onEvent(getActivity(),"submit_enrol");
                MessageCenter.getInstance()
                        .send(MessageTarget.MAIN_ACTIVITY,
                                MessageCode.SHOW_APPLY_FOR_TUTOR_FRAGMENT);
                EventTracker.onEvent(getActivity(), "click_becometutor");
                EventTracker.onEvent(getActivity(), "行家申请-点击报名当行家");
                break;

            case R.id.relative_avater_yd:
                // Each avatar case builds the same bundle and differs only in tutor_id: an int id
                // plus a fixed source string and an empty filtered string, sent with
                // GO_TUTOR_DETAIL.
                Bundle bundle_yd = new Bundle();
                bundle_yd.putInt("tutor_id", 84743803);
                bundle_yd.putString("source", "其他-其他");
                bundle_yd.putString("filtered", "");
                MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY,
                        MessageCode.GO_TUTOR_DETAIL, bundle_yd);
                // The event parameters are fixed or empty except city, which comes from
                // PreferenceStore and falls back to a default value when no city is stored.
                EventTracker.onEvent(
                        getActivity(),
                        "点某个话题到其详情",
                        new ParamsBuilder().put("ui", "其他-其他").put("tag", "").put("tName", "").put("mName", "").put("tID", "").put("city", PreferenceStore.getInstance().getString("city", "北京")).put("showOrder", "").put("type", "").put("filtered", "").build());
                break;

            case R.id.relative_avater_wy:
                // Same bundle and event as the first avatar, with this avatar's own tutor_id.
                Bundle bundle_wy = new Bundle();
                bundle_wy.putInt("tutor_id", 84755331);
                bundle_wy.putString("source", "其他-其他");
                bundle_wy.putString("filtered", "");
                MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY,
                        MessageCode.GO_TUTOR_DETAIL, bundle_wy);
                EventTracker.onEvent(
                        getActivity(),
                        "点某个话题到其详情",
                        new ParamsBuilder().put("ui", "其他-其他").put("tag", "").put("tName", "").put("mName", "").put("tID", "").put("city", PreferenceStore.getInstance().getString("city", "北京")).put("showOrder", "").put("type", "").put("filtered", "").build());
                break;

            case R.id.relative_avater_zg:
                // Same bundle and event as the first avatar, with this avatar's own tutor_id.
                Bundle bundle_zg = new Bundle();
                bundle_zg.putInt("tutor_id", 84764709);
                bundle_zg.putString("source", "其他-其他");
                bundle_zg.putString("filtered", "");
                MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY,
                        MessageCode.GO_TUTOR_DETAIL, bundle_zg);
                EventTracker.onEvent(
                        getActivity(),
                        "点某个话题到其详情",
                        new ParamsBuilder().put("ui", "其他-其他").put("tag", "").put("tName", "").put("mName", "").put("tID", "").put("city", PreferenceStore.getInstance().getString("city", "北京")).put("showOrder", "").put("type", "").put("filtered", "").build());
                break;

            case R.id.relative_avater_hmk:
                // Same bundle and event as the first avatar, with this avatar's own tutor_id.
                Bundle bundle_hmk = new Bundle();
                bundle_hmk.putInt("tutor_id", 84763847);
                bundle_hmk.putString("source", "其他-其他");
                bundle_hmk.putString("filtered", "");
                MessageCenter.getInstance().send(MessageTarget.MAIN_ACTIVITY,
                        MessageCode.GO_TUTOR_DETAIL, bundle_hmk);
                EventTracker.onEvent(
                        getActivity(),
                        "点某个话题到其详情",
                        new ParamsBuilder().put("ui", "其他-其他").put("tag", "").put("tName", "").put("mName", "").put("tID", "").put("city", PreferenceStore.getInstance().getString("city", "北京")).put("showOrder", "").put("type", "").put("filtered", "").build());
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPageEnd in onPause, so analytics times each stretch this page is in front.
        MobclickAgent.onPageStart("apply_for_tutor_guide");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("apply_for_tutor_guide");
    }
}
