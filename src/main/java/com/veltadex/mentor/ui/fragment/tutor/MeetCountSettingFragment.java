/*
 * Lets a tutor edit the maximum number of meets they accept per week and save it to the server.
 * newInstance stores the starting limit in the fragment arguments, onCreate reads it back, and
 * initView shows it in an EditText, where 0 appears as an empty field. The save button turns the
 * text into a number: empty text saves 0, a positive value is sent, and anything else shows a
 * toast or is dropped. modifyMeetCountSetting sends the value through UserManager, and
 * isRequestingData keeps a second save from starting while one is pending. A successful save logs
 * analytics events, shows a toast and leaves the screen.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.veltadex.mentor.R;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.request.MeetCountSetting;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import android.content.Context;

import java.util.HashMap;

/**
 * 接单数量设置 Fragment
 */
public final class MeetCountSettingFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The key used here must match the one onCreate reads, or the fragment will always start at 0.
     */
    public static MeetCountSettingFragment newInstance(int perWeekMeetsCountUpperLimit) {
        Bundle arguments = new Bundle();
        arguments.putInt("per_week_meets_count_upper_limit", perWeekMeetsCountUpperLimit);
        MeetCountSettingFragment fragment = new MeetCountSettingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private int perWeekMeetsCountUpperLimit;
    EditText perWeekMeetsCountUpperLimitEditText;

    boolean isRequestingData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing Bundle or missing key both give 0, which the screen treats as no limit: it is
        // shown as an empty field, and saving an empty field sends 0.
        Bundle bundle = getArguments();
        if (bundle == null) {
            perWeekMeetsCountUpperLimit = 0;
        } else {
            int limit = bundle.getInt("per_week_meets_count_upper_limit", 0);
            perWeekMeetsCountUpperLimit = limit;
        }
        isRequestingData = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_meet_count_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setOnClickListener(R.id.image_view_back, this);

        setOnClickListener(R.id.text_view_right_button, this);

        setOnClickListener(R.id.image_view_clear_per_week_meets_count_upper_limit, this);

        // If the layout has no such view, the field stays null, and the save and clear buttons
        // then do nothing.
        perWeekMeetsCountUpperLimitEditText = (EditText) rootView.findViewById(R.id.edit_text_per_week_meets_count_upper_limit);
        if (perWeekMeetsCountUpperLimitEditText != null) {
            perWeekMeetsCountUpperLimitEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The font follows whether the field is empty. An empty field uses normal
                    // weight at the 36px dimension, and any text switches to bold at the 42px
                    // dimension.
                    if (TextUtils.isEmpty(perWeekMeetsCountUpperLimitEditText.getText())) {
                        perWeekMeetsCountUpperLimitEditText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        perWeekMeetsCountUpperLimitEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                perWeekMeetsCountUpperLimitEditText.getResources().getDimensionPixelSize(R.dimen.font_36px));
                    } else {
                        perWeekMeetsCountUpperLimitEditText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        perWeekMeetsCountUpperLimitEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                perWeekMeetsCountUpperLimitEditText.getResources().getDimensionPixelSize(R.dimen.font_42px));
                    }
                }
            });
            // The watcher is attached before this setText, so the initial value also gets its
            // matching style. For example, a limit of 5 shows "5" in bold.
            if (perWeekMeetsCountUpperLimit == 0) {
                perWeekMeetsCountUpperLimitEditText.setText(null);
            } else {
                perWeekMeetsCountUpperLimitEditText.setText(Integer.toString(perWeekMeetsCountUpperLimit));
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // onPageStart and onPageEnd are paired in onResume and onPause and must use the same page
        // name.
        MobclickAgent.onPageStart("meet-count-setting");
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("meet-count-setting");
    }

    @Override
    public void onClick(View v) {
        // Every click is dropped when ClickGuard.canClick() returns false.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                case R.id.text_view_right_button:
                    if (perWeekMeetsCountUpperLimitEditText != null) {
                        String perWeekMeetsCountUpperLimitText = perWeekMeetsCountUpperLimitEditText.getText().toString();
                        // Example results of tapping save: "" sends 0, "12" sends 12, and "0" or
                        // "-3" only shows the toast. Text that does not parse, such as a number
                        // too large for an int, throws NumberFormatException, which is ignored, so
                        // nothing is saved.
                        if (TextUtils.isEmpty(perWeekMeetsCountUpperLimitText)) {
                            modifyMeetCountSetting(0);
                        } else {
                            try {
                                int perWeekMeetsCountUpperLimit = Integer.parseInt(perWeekMeetsCountUpperLimitText);
                                if (perWeekMeetsCountUpperLimit > 0) {
                                    modifyMeetCountSetting(Integer.parseInt(perWeekMeetsCountUpperLimitText));
                                } else {
                                    showLongToast("每周接单次数上限必须大于0");
                                }
                            } catch (NumberFormatException ignored) {
                            }
                        }
                    }

                    break;
                case R.id.image_view_clear_per_week_meets_count_upper_limit:
                    if (perWeekMeetsCountUpperLimitEditText != null) {
                        // Clearing only empties the field, which restyles it through the watcher.
                        // Nothing is saved until the save button is tapped.
                        perWeekMeetsCountUpperLimitEditText.setText(null);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Taps made while a request is pending are ignored without feedback. Each callback clears the
     * flag, but only while the fragment is still attached to an activity.
     */
    private void modifyMeetCountSetting(final int perWeekMeetsCountUpperLimit) {
        if (!isRequestingData) {
            isRequestingData = true;
            final MeetCountSetting meetCountSetting = new MeetCountSetting();
            meetCountSetting.setPer_week_meets_count_upper_limit(perWeekMeetsCountUpperLimit);
            UserManager.getInstance().setContext(getActivity());
            UserManager.getInstance().modifyMeetCountSetting(meetCountSetting, new RequestCallback<UserInfo2>() {

                @Override
                public void onRequestSuccess(UserInfo2 userInfo2) {
                    // Once the fragment is detached, the callbacks skip every UI step, including
                    // the toast and back().
                    if (getActivity() != null) {
                        isRequestingData = false;
                        // The success path logs to EventTracker once and to EventTracker2 twice
                        // under the same event name, first with the saved value and user id and
                        // name, then with the ui/action pair.
                        EventTracker.onEvent(getActivity(), "tutor_set_limit");
                        HashMap<String, Object> eventArgs = new HashMap<>();
                        eventArgs.put("value", perWeekMeetsCountUpperLimit);
                        eventArgs.put("mID", UserManager.getInstance().getUserInfo().getId());
                        eventArgs.put("mName", UserManager.getInstance().getUserInfo().getName());
                        EventTracker2.onEvent(getActivity(), "设置单周接单次数上限完成", eventArgs);
                        showShortToast("保存成功！");
                        HashMap<String, Object> eventArgs2 = new HashMap<>();
                        eventArgs2.put("ui",",upperLimit");
                        eventArgs2.put("action","done");
                        EventTracker2.onEvent(getActivity(),"设置单周接单次数上限完成",eventArgs2);
                        // Back runs only after the server confirms the save. On an error the user
                        // stays on the screen to retry.
                        back();
                    }
                }

                @Override
                public void onRequestError(int code, ErrorData errorData) {
                    if (getActivity() != null) {
                        isRequestingData = false;
                        showShortToast("保存失败！");
                    }
                }

                @Override
                public void onNetError(String message) {
                    if (getActivity() != null) {
                        isRequestingData = false;
                        NetworkErrorHandler.showNetError((Context) getActivity());
                    }
                }

            });
        }
    }
}
