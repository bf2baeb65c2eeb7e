/*
 * Lets a tutor choose whether paying students can see their phone number, and opens the weekly
 * meet-count limit screen. initView wires the back button, starts an asynchronous profile request
 * and attaches the switch listener. onCreateView then fills the meet-count text from UserManager.
 * The switch and the is_show_mobile field work as a pair: every switch change updates the track
 * drawable and hint text. Only a change that differs from is_show_mobile goes to edit_call_show,
 * and a failed save reverts both the field and the switch.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.model.MobileNumShow;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class TutorMeetSettingFragment extends BaseFragment
        implements View.OnClickListener {

    /**
     * Takes no arguments, because the settings shown come from UserManager and the profile request
     * rather than from a Bundle.
     */
    public static TutorMeetSettingFragment newInstance() {
        return new TutorMeetSettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // updateView must run after initMeetSettingViews has assigned text_view_meet_count,
        // because updateMeetSettingViews writes into that view.
        View rootView = super.onCreateView(inflater,
                container, savedInstanceState);
        updateView();
        return rootView;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_meet_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        final View back = rootView.findViewById(R.id.image_view_back);
        back.setOnClickListener(this);
        // The result arrives later, so the switch state and hint text are set only in the
        // callbacks below; until then is_show_mobile keeps its default of false.
        getUserInfo();

        Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call).findViewById(R.id.call_switch);
        // This also fires when setChecked changes the state from code. Code sets is_show_mobile
        // before setChecked, so such changes do not send edit_call_show.
        switchs.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each branch sets the track drawable and hint text for the new state and logs an
                // analytics event, and the off branch also logs tutor_hide_phone. These steps also
                // run for changes made from code, such as a revert after a failed save.
                if (isChecked) {
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call).findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_open);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("学员付款后，在订单详情页可以看到您的手机号");
                    HashMap<String,Object> ldVals = new HashMap<>();
                    ldVals.put("ui", ",mentorSetting");
                    ldVals.put("action", "showMobile");
                    EventTracker2.onEvent(getActivity(), "向已付款学员显示手机号打开", ldVals);
                } else {
                    EventTracker.onEvent(getActivity(), "tutor_hide_phone");
                    HashMap<String,Object> ldVals = new HashMap<>();
                    ldVals.put("ui", ",mentorSetting");
                    ldVals.put("action", "hideMobile");
                    EventTracker2.onEvent(getActivity(), "向已付款学员关闭手机号显示", ldVals);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call).findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_off);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("手机号已隐藏，学员付款后可以通过私信联系您");
                }
                // Runs for both states, after the UI update, when the new state differs from
                // is_show_mobile, so the server gets the value the user chose.
                if (isChecked != is_show_mobile) {
                    is_show_mobile = isChecked;
                    edit_call_show(isChecked);
                }
            }
        });
        initMeetSettingViews();
    }

    /**
     * Keeps the row and the count text in fields. The listener is on the whole row, so a tap
     * anywhere on it opens the limit screen.
     */
    private void initMeetSettingViews() {
        relative_layout_meet_count_setting = (RelativeLayout) rootView
                .findViewById(R.id.relative_layout_meet_count_setting);
        text_view_meet_count = (TextView) rootView
                .findViewById(R.id.text_view_meet_count);
        relative_layout_meet_count_setting.setOnClickListener(this);
        text_view_meet_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means no limit is set (see updateMeetSettingViews) and uses the
                // normal style at the font_36px size; any number uses bold at font_42px, so
                // setting "5" switches to the bold, larger look. COMPLEX_UNIT_PX is used because
                // getDimensionPixelSize already returns pixels.
                if (TextUtils.isEmpty(text_view_meet_count.getText())) {
                    text_view_meet_count.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    text_view_meet_count
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    text_view_meet_count.getResources()
                                            .getDimensionPixelSize(R.dimen.font_36px));
                } else {
                    text_view_meet_count
                            .setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    text_view_meet_count
                            .setTextSize(
                                    TypedValue.COMPLEX_UNIT_PX,
                                    text_view_meet_count.getResources()
                                            .getDimensionPixelSize(R.dimen.font_42px));
                }
            }
        });
    }



    private void updateView() {
        updateMeetSettingViews();
    }

    private void updateMeetSettingViews() {
        int meetCountUpperLimit = UserManager.getInstance().getMeetCountUpperLimit();
        // Zero shows empty text and a positive limit shows its decimal string, for example 3
        // becomes "3". A negative value matches neither branch and leaves the previous text in
        // place.
        if (meetCountUpperLimit == 0) {
            text_view_meet_count.setText(null);
        } else if (meetCountUpperLimit > 0) {
            text_view_meet_count.setText(Integer.toString(meetCountUpperLimit));
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onClick(View view) {
        // Acts only when ClickGuard.canClick() returns true; otherwise the click is dropped.
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.relative_layout_meet_count_setting:
                    // Passes the current limit to the screen that MAIN_ACTIVITY opens. This
                    // fragment never changes the limit itself and reads it from UserManager again
                    // in updateMeetSettingViews when its view is created.
                    Bundle bundle = new Bundle();
                    bundle.putInt("per_week_meets_count_upper_limit",
                            UserManager.getInstance().getMeetCountUpperLimit());
                    HashMap<String,Object> ldVals = new HashMap<>();
                    ldVals.put("ui", ",mentorSetting");
                    ldVals.put("action", "upperLimit");
                    EventTracker2.onEvent(getActivity(), "设置单周接单次数上限", ldVals);
                    MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                            MessageCenter.MessageCode.SHOW_MEET_COUNT_SETTING_FRAGMENT, bundle);
                    break;
            }
        }
    }

    private RelativeLayout relative_layout_meet_count_setting;
    TextView text_view_meet_count;
    /**
     * Holds the visibility last loaded or chosen; it stays false until the profile request or its
     * fallback sets it.
     */
    boolean is_show_mobile;

    /**
     * Sends the chosen visibility to the server. The success listener is empty; on an error
     * status or a network failure the switch goes back to its previous state.
     */
    final void edit_call_show(final boolean check) {
        MobileNumShow mobileNumShow = new MobileNumShow();
        mobileNumShow.setIs_show_mobile(check);
        UserManager.getInstance().setContext(getActivity());
        UserManager.getInstance().editMobileShow(mobileNumShow, new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 result) {
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                // check is the value that failed to save, so the revert restores its opposite.
                revertCallShow(check);
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                // A network failure is handled the same way as an error status.
                revertCallShow(check);
            }
        });
    }

    /**
     * is_show_mobile is set to the old value before setChecked, so the listener sees no difference
     * and sends no new request, but it still redraws the track and hint. For example, if
     * check=true fails, the field becomes false and setChecked(false) shows the hidden state and
     * logs the hide events.
     */
    private void revertCallShow(boolean check) {
        is_show_mobile = !check;
        ((Switch) rootView.findViewById(R.id.item_user_call)
                .findViewById(R.id.call_switch)).setChecked(!check);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics tool can
        // time the visit.
        MobclickAgent.onPageStart("tutor-meet-setting");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("tutor-meet-setting");
    }

    /**
     * Success uses the server's flag; an error status or a network failure falls back to the copy
     * cached in UserManager. The track and hint are set explicitly in every branch because
     * setChecked to the state the switch already has does not call the listener.
     */
    private void getUserInfo() {
        UserManager.getInstance().getUserInfo(new ApiCallbacks.SuccessListener<UserInfo2>() {
            @Override
            public void onRequestSuccess(UserInfo2 result) {
                is_show_mobile = result.isShowMobile();
                if (is_show_mobile) {
                    ((Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch)).setChecked(true);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_open);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("学员付款后，在订单详情页可以看到您的手机号");
                } else {
                    ((Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch)).setChecked(false);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_off);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("手机号已隐藏，学员付款后可以通过私信联系您");
                }
            }
        }, new ApiCallbacks.ErrorListener() {
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {

                // An error status falls back to the UserManager copy, so the switch still reflects
                // the last known setting.
                is_show_mobile = UserManager.getInstance().isShowMobile();
                if (is_show_mobile) {
                    ((Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch)).setChecked(true);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_open);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("学员付款后，在订单详情页可以看到您的手机号");
                } else {
                    ((Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch)).setChecked(false);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_off);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("手机号已隐藏，学员付款后可以通过私信联系您");
                }
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String message) {
                // A network failure uses the same fallback as an error status.
                is_show_mobile = UserManager.getInstance().isShowMobile();
                if (is_show_mobile) {
                    ((Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch)).setChecked(true);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call)
                            .findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_open);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("学员付款后，在订单详情页可以看到您的手机号");
                } else {
                    ((Switch) rootView.findViewById(R.id.item_user_call).findViewById(R.id.call_switch)).setChecked(false);
                    Switch switchs = (Switch) rootView.findViewById(R.id.item_user_call).findViewById(R.id.call_switch);
                    switchs.setTrackResource(R.drawable.bg_off);
                    ((TextView) rootView.findViewById(R.id.call_text)).setText("手机号已隐藏，学员付款后可以通过私信联系您");
                }
            }
        });
    }
}
