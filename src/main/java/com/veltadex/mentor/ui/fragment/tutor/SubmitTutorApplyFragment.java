/*
 * Shows the last step of a tutor application: a status message, a date and an action button whose
 * label and action depend on the status. The arguments choose one of two modes. In the local mode
 * the texts come straight from stored preferences. In the network mode a loading view is shown
 * while getTutorApplyInfo runs, and on success the rejected texts are filled in. mShowType is set
 * in initView and later read by clickListener to choose which message goes to the main activity.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.request.ApplyTutorData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.NetworkErrorHandler;

public class SubmitTutorApplyFragment extends BaseFragment {

    /**
     * The three status constants below are the only values initView and clickListener act on.
     */
    public static final String TYPE_KEY = "typekey";
    public static final int TUTOR_APPLY_WAITING = 101;
    public static final int TUTOR_APPLY_REJECTED = 102;
    public static final int TUTOR_APPLY_BACKUP = 103;

    /**
     * Its boolean value chooses the mode. false means the texts are filled locally, and true means
     * they are loaded over the network.
     */
    private static final String SOURCE_KEY = "source_key";


    /**
     * Defaults to 0 when the argument is missing. 0 matches no status, so no text is set and the
     * button does nothing.
     */
    int mShowType;
    private boolean getDataFromNet;

    protected ImageView imageLoading;
    protected Animation operatingAnim;
    protected FrameLayout layoutLoading;

    /**
     * Local mode: the caller picks the status.
     */
    public static SubmitTutorApplyFragment newInstance(int showType) {
        SubmitTutorApplyFragment fragment = new SubmitTutorApplyFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE_KEY, showType);
        arguments.putBoolean(SOURCE_KEY, false);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Network mode, which always uses the rejected status, so the button later opens the
     * application form.
     */
    public static SubmitTutorApplyFragment newInstance() {
        SubmitTutorApplyFragment fragment = new SubmitTutorApplyFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(TYPE_KEY, TUTOR_APPLY_REJECTED);
        arguments.putBoolean(SOURCE_KEY, true);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_submit_tutor_apply;
    }

    /**
     * Uses fields that initLoadingView sets, so it must run after that method.
     */
    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The loading view is set up first because the network branch below calls beginAnimation
        // right away.
        initLoadingView();
        initTitleBar();
        initProgressIndicator();
        final TextView tutorHint = (TextView) rootView.findViewById(R.id.tv_apply_describe);
        final TextView dateLabel = (TextView) rootView.findViewById(R.id.tv_data_label);
        final TextView tutorHandle = (TextView) rootView.findViewById(R.id.tv_handle);
        tutorHandle.setOnClickListener(clickListener);


        mShowType = getArguments().getInt(TYPE_KEY, 0);
        getDataFromNet = getArguments().getBoolean(SOURCE_KEY, false);

        if (!getDataFromNet) {
            if (mShowType == TUTOR_APPLY_WAITING) {
                tutorHandle.setText("预览");
                tutorHint.setText("您提交的申请正在审核中");
                // Shows only the first ten characters of the stored update time, so that stored
                // value needs at least ten characters.
                dateLabel.setText(PreferenceStore.getInstance().getString("temp_update_time").substring(0, 10));
            } else if (mShowType == TUTOR_APPLY_REJECTED) {
                tutorHandle.setText("修改申请");
                tutorHint.setText("您提交的申请，没能审核通过。因为" + PreferenceStore.getInstance().getString("temp_refuse_reason") + "。");
                dateLabel.setText(PreferenceStore.getInstance().getString("temp_update_time").substring(0, 10));
            } else if (mShowType == TUTOR_APPLY_BACKUP) {
                tutorHandle.setText("预览");
                tutorHint.setText("恭喜您通过审核，您的信息已经录入行家信息库，但您所在的城市尚未开通问道服务，当稍后开通时，我们会第一时间与您取得联系，感谢您的耐心和支持。");
            }
        } else {
            // The loading view stays visible until one of the three callbacks below runs.
            beginAnimation();
            UserManager.getInstance().getTutorApplyInfo(new RequestCallback<ApplyTutorData>() {
                @Override
                public void onRequestSuccess(ApplyTutorData data) {
                    // The callback can arrive after the fragment has left its activity. Each
                    // callback checks first, so views and mActivity are only touched while
                    // attached.
                    if (getActivity() != null) {
                        stopAnimation();
                        tutorHandle.setText("修改申请");
                        // Like the local rejected branch, the texts here come from stored
                        // preferences.
                        tutorHint.setText("您提交的申请，没能审核通过。因为" + PreferenceStore.getInstance().getString("temp_refuse_reason") + "。");
                        dateLabel.setText(PreferenceStore.getInstance().getString("temp_update_time").substring(0, 10));

                    }
                }

                @Override
                public void onRequestError(int statusCode, ErrorData errorData) {
                    if (getActivity() != null) {
                        stopAnimation();
                        // Only 401 gets a response: it asks the main activity to refresh the
                        // access token. Other codes just hide the loading view.
                        switch (statusCode) {
                            case 401:
                                MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.REFRESH_ACCESS_TOKEN);
                                break;

                        }
                    }
                }

                @Override
                public void onNetError(String error) {
                    if (getActivity() != null) {
                        stopAnimation();
                        NetworkErrorHandler.handle((Context) mActivity);
                    }
                }
            });
        }
    }

    private void initTitleBar() {
        final TextView titleBar = (TextView) rootView.findViewById(R.id.top_bar).findViewById(R.id.top_bar_text);
        titleBar.setText("成为行家");

        rootView.findViewById(R.id.top_bar).findViewById(R.id.top_bar_lefticon).setOnClickListener(clickListener);
    }


    /**
     * Shows the third step as current. All four step lines get the same color, the first two steps
     * share one drawable, and the third step uses another drawable and a different label color.
     */
    private void initProgressIndicator() {
        final View applyView = rootView.findViewById(R.id.basic_info_apply);
        applyView.findViewById(R.id.first_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));
        applyView.findViewById(R.id.second_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));
        applyView.findViewById(R.id.third_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));
        applyView.findViewById(R.id.fourth_step_line).setBackground(new ColorDrawable(getResources().getColor(R.color.color_f85f48)));

        ((ImageView) applyView.findViewById(R.id.first_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.spot_order_red);
        ((ImageView) applyView.findViewById(R.id.second_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.spot_order_red);
        ((ImageView) applyView.findViewById(R.id.third_step).findViewById(R.id.iv_step)).setImageResource(R.drawable.step_get);
        ((TextView) applyView.findViewById(R.id.first_step).findViewById(R.id.tv_step_name)).setText("基本信息");
        ((TextView) applyView.findViewById(R.id.second_step).findViewById(R.id.tv_step_name)).setText("个人及话题介绍");
        ((TextView) applyView.findViewById(R.id.third_step).findViewById(R.id.tv_step_name)).setText("提交审核");
        ((TextView) applyView.findViewById(R.id.third_step).findViewById(R.id.tv_step_name)).setTextColor(getResources().getColor(R.color.color_595959));

    }

    /**
     * Waiting and backup statuses send a Message whose obj is true. The rejected status sends a
     * plain code that opens the application fragment. Any other status ignores the click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    back();
                    break;
                case R.id.tv_handle:
                    if (mShowType == TUTOR_APPLY_WAITING || mShowType == TUTOR_APPLY_BACKUP) {
                        Message message = Message.obtain();
                        message.what = MessageCenter.MessageCode.PERSONAL_TOPIC_TUTOR_APPLY.getCode();
                        message.obj = true;
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                    } else if (mShowType == TUTOR_APPLY_REJECTED) {
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.SHOW_APPLY_FOR_TUTOR_FRAGMENT);
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
