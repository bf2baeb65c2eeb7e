/*
 * Shows the details of a cancelled or refunded meet order and why it was cancelled. newInstance
 * packs the order id, role and back flag into arguments, onCreate reads them back, and initView
 * wires the click targets before fetching the meet through MeetApi. The fetched Meet fills the
 * title, the reason text and one of two card layouts, depending on whether the role is "bull", and
 * is kept in a field that the click handlers read. Tapping a card opens either the owner's
 * personal information or, through MessageCenter, the tutor detail page; back pops one or three
 * back-stack entries depending on the flag.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.MeetApi;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.util.DurationFormatter;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CancelReasonFragment extends BaseFragment implements
        View.OnClickListener, OnBackPressedListener {

    private static final String TAG = CancelReasonFragment.class
            .getSimpleName();

    /**
     * Both come from the fragment arguments; role picks texts and layouts throughout and has
     * equals called on it directly in several places, so it must be non-null once the meet loads.
     */
    String orderId;
    String role;

    /**
     * Null until getMeetinfo succeeds; Go_tutordetail checks it and shows a toast while it is
     * missing.
     */
    Meet meet;
    /**
     * When true, back passes 3 instead of 1 to popBackStack.
     */
    private boolean isback;

    /**
     * The argument keys here must match the ones read in onCreate.
     */
    public static CancelReasonFragment newInstance(String orderId,
                                                   String role, boolean isback) {
        CancelReasonFragment view = new CancelReasonFragment();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("role", role);
        bundle.putBoolean("back", isback);
        view.setArguments(bundle);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments all three fields keep their defaults: orderId and role null, isback
        // false.
        if (bundle != null) {
            orderId = getArguments().getString("orderId");
            role = getArguments().getString("role");
            isback = bundle.getBoolean("back", false);
        }
    }

    private void initView() {
        setOnClickListener(R.id.top_bar_lefticon, this);
        setOnClickListener(R.id.inner_item3_1, this);
        setOnClickListener(R.id.user_card_bottom, this);
        setOnClickListener(R.id.user_card_top, this);
        // The request starts as soon as clicks are wired, so a tap that arrives before the
        // response finds meet still null.
        getMeetinfo();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_bar_lefticon:
                onBackPressed();
                break;
            // Besides opening the tutor page, this records a tracking event whose fields come from
            // the loaded meet's topic, its tutor and the saved city.
            case R.id.inner_item3_1:
                Go_tutordetail();
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ui", "我-我约的行家");
                map.put("tag", "");
                map.put("tName", meet.getTopic().getTitle());
                map.put("mName", meet.getTopic().getTutor_info().getRealname());
                map.put("tID", meet.getTopic().getId());
                map.put("city",
                        PreferenceStore.getInstance().getString("city"));
                map.put("type", meet.getTopic().getType());
                map.put("filtered", "");
                EventTracker2.track(getActivity(),
                        "点某个话题到其详情", map);
                break;
            // Both user cards lead to the same page as the topic card, but without a tracking
            // event.
            case R.id.user_card_top:
                Go_tutordetail();
                break;
            case R.id.user_card_bottom:
                Go_tutordetail();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics times each
        // visible period of the screen.
        MobclickAgent.onPageStart("review");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("review");
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_cancel_reason;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Bridges the BaseFragment hook to the private no-argument initView; the saved state is
        // not used.
        initView();
    }

    private void getMeetinfo() {
        // Fetches the meet for this role and order id; only a success listener is passed, and
        // nothing in this class updates the screen when the request fails.
        MeetApi.getInstance().getMeet(role, orderId,
                new ApiCallbacks.SuccessListener<Meet>() {
                    @Override
                    public void onRequestSuccess(Meet result) {
                        meet = result;
                        // The title pair depends on the meet status, and for refunding and
                        // refunded on the role as well; any other status or role leaves both texts
                        // as the layout sets them.
                        if ("canceled".equals(meet.getStatus())) {
                            setText(R.id.top_bar_text, "已取消");
                            setText(R.id.cancel_title, "订单已取消");
                        } else if ("refunding".equals(meet.getStatus())) {
                            if ("seller".equals(role)) {
                                setText(R.id.top_bar_text, "约见已取消");
                                setText(R.id.cancel_title, "已取消");
                            } else if ("bull".equals(role)) {
                                setText(R.id.top_bar_text, "约见已取消");
                                setText(R.id.cancel_title, "正在给您退款,请耐心等待哦～");
                            }
                        } else if ("refunded".equals(meet.getStatus())) {
                            if ("seller".equals(role)) {
                                setText(R.id.top_bar_text, "已结束");
                                setText(R.id.cancel_title, "已结束");
                            } else if ("bull".equals(role)) {
                                setText(R.id.top_bar_text, "已取消，已退款");
                                setText(R.id.cancel_title, "已给您退款～");
                            }
                        } else if ("refused".equals(meet.getStatus())) {
                            setText(R.id.top_bar_text, "已取消");
                            setText(R.id.cancel_title, "已取消");
                        }

                        // TextUtils.isEmpty treats null and an empty string alike, so either one
                        // hides the reason line.
                        if (TextUtils.isEmpty(meet.getMeet_cancel()
                                .getCancel_reason())) {
                            findViewById(R.id.reason_content).setVisibility(
                                    View.GONE);
                        } else {
                            // pay_timeout is a code, not display text, so it is replaced by a
                            // fixed 24-hour non-payment message worded for the viewer's role.
                            if ("pay_timeout".equals(meet.getMeet_cancel()
                                    .getCancel_reason())) {
                                if ("seller".equals(role)) {
                                    setText(
                                            R.id.reason_content,
                                            "学员超过24小时未付款，订单取消");
                                } else if ("bull".equals(role)) {
                                    setText(
                                            R.id.reason_content,
                                            "您超过24小时未付款，订单取消");
                                }
                            } else {
                                // For other reasons the sentence is chosen by who cancelled
                                // (operator), whether the other side agreed (status) and who is
                                // viewing (role); for example operator seller, status agreed and
                                // role bull give the tutor-proposed, you-agreed sentence that
                                // quotes the reason.
                                String operator = meet.getMeet_cancel()
                                        .getCancel_operator();
                                String status = meet.getMeet_cancel()
                                        .getStatus();
                                String reason = meet.getMeet_cancel()
                                        .getCancel_reason();
                                if ("seller".equals(operator)) {

                                    // Any status other than agreed is treated as the 72-hour case,
                                    // where the system took the other side's silence as consent.
                                    if ("agreed".equals(status)) {
                                        if ("seller".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "您提出取消与学员的约见，理由是\""
                                                            + reason
                                                            + "\"。对方已经同意取消。");
                                        } else if ("bull".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "行家提出取消与您的约见，理由是\""
                                                            + reason
                                                            + "\"。您已经同意取消。");
                                        }
                                    } else {
                                        if ("seller".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "您提出取消与学员的约见，理由是\""
                                                            + reason
                                                            + "\"。由于学员在72小时内没有做出反馈，系统已默认对方同意取消。");
                                        } else if ("bull".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "行家提出取消与您的约见，理由是\""
                                                            + reason
                                                            + "\"。由于您在72小时内没有做出反馈，系统已默认您同意取消。");
                                        }
                                    }

                                } else if ("bull".equals(operator)) {

                                    if ("agreed".equals(status)) {
                                        if ("bull".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "您提出取消与行家的约见，理由是\""
                                                            + reason
                                                            + "\"。对方已经同意取消。");
                                        } else if ("seller".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "学员提出取消与您的约见，理由是\""
                                                            + reason
                                                            + "\"。您已经同意取消。");
                                        }
                                    } else {
                                        if ("bull".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "您提出取消与行家的约见，理由是\""
                                                            + reason
                                                            + "\"。由于行家在72小时内没有做出反馈，系统已默认对方同意取消。");
                                        } else if ("seller".equals(role)) {
                                            setText(
                                                    R.id.reason_content,
                                                    "学员提出取消与您的约见，理由是\""
                                                            + reason
                                                            + "\"。由于您在72小时内没有做出反馈，系统已默认您同意取消。");
                                        }
                                    }

                                } else if ("system".equals(operator)) {
                                    // System cancellations show the reason as it is; an operator
                                    // other than seller, bull or system leaves the reason line
                                    // with its layout text.
                                    setText(R.id.reason_content, reason);
                                }
                            }

                        }

                        setText(R.id.meet_id, "订单号: " + orderId);
                        // Keeps the first 11 characters of date_created, so the string must be at
                        // least 11 long or substring throws StringIndexOutOfBoundsException.
                        setText(R.id.create_time,
                                "发起时间: " + meet.getDate_created()
                                        .substring(0, 11));
                        // Bull viewers see the topic card with the tutor's avatar, name and topic
                        // title; every other role sees two user cards and a service panel about
                        // the order's owner and their remark.
                        if (role.equals("bull")) {
                            setVisibility(R.id.inner_item3_1, View.VISIBLE);
                            setTopicImage(
                                    R.id.topic_icon,
                                    ImageUrlHelper.getImageUrl(meet.getTopic()
                                            .getTutor_info().getAvatar()));
                            setText(R.id.topic_title, meet.getTopic()
                                    .getTitle());
                            setText(
                                    R.id.tutor_name,
                                    meet.getTopic().getTutor_info()
                                            .getRealname());
                            // Joins the price and the formatted duration; for example a price of
                            // 300 and a formatted duration of 1 give 300元/次  约1小时.
                            setText(R.id.topic_reward,
                                    meet.getPrice()
                                            + "元/次  约"
                                            + DurationFormatter
                                            .format(meet.getDuration())
                                            + "小时");
                        } else {
                            setVisibility(R.id.user_card_bottom,
                                    View.VISIBLE);
                            setVisibility(R.id.user_card_top, View.VISIBLE);
                            setTopicImage(
                                    R.id.user_avatar,
                                    ImageUrlHelper.getImageUrl(meet.getOwner()
                                            .getAvatar()));
                            setText(R.id.user_card_title, meet.getTopic()
                                    .getTitle());
                            setText(R.id.user_card_name, meet.getOwner()
                                    .getNickname());
                            setText(R.id.user_card_reward,
                                    meet.getPrice()
                                            + "元/次  约"
                                            + DurationFormatter
                                            .format(meet.getDuration())
                                            + "小时");

                            setTopicImage(
                                    R.id.service_topic_user_avatar,
                                    ImageUrlHelper.getImageUrl(meet.getOwner()
                                            .getAvatar()));
                            setText(R.id.service_topic_user_name, meet
                                    .getOwner().getNickname());
                            setText(R.id.service_topic_title, meet.getTopic()
                                    .getTitle());
                            setText(R.id.service_topic_user_notice,
                                    meet.getOwner_remark());
                        }

                    }
                }, null, null);
    }

    /**
     * Loads a remote image into the ImageView with the given id, with transparent placeholders
     * while loading or for an empty uri, caching in memory and on disk, and rounding corners with
     * a 180-pixel radius; the listener adds no behaviour of its own.
     */
    final void setTopicImage(int resID, String uri) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.transparent)
                .showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(null).cacheInMemory(true).cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(180)).build();
        ImageLoader.getInstance().displayImage(uri,
                (ImageView) findViewById(resID), options,
                new SimpleImageLoadingListener());

    }

    /**
     * With meet loaded, seller viewers open the owner's personal information; any other role posts
     * GO_TUTOR_DETAIL to the main activity with the topic's tutor id, source and filter. The
     * Bundle is created up front but filled only in that second branch.
     */
    private void Go_tutordetail() {
        Bundle b = new Bundle();
        if (meet != null) {
            if (role.equals("seller")) {
                EventTracker.track(getActivity(), "order_click_student");
                PersonalInformationFragment personalInformationFragment = PersonalInformationFragment
                        .newInstance(meet.getOwner(), meet.getOwner().getId());
                personalInformationFragment.show();
            } else {
                b.putInt("tutor_id", meet.getTopic().getTutor_id());
                b.putString("source", "我-我约的行家");
                b.putString("filtered", "");
                MessageCenter.getInstance().post(
                        MessageCenter.MessageTarget.MAIN_ACTIVITY,
                        MessageCenter.MessageCode.GO_TUTOR_DETAIL, b);
            }
        } else {
            // meet is still null while the fetch has not returned or after it failed, so the user
            // is told that the order could not be loaded.
            Toast.makeText(getActivity(), "网络不给力，订单信息没有获取到哦～",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true after popping, whichever count the flag selects.
        if (isback) {
            popBackStack(3);
        } else {
            popBackStack(1);
        }
        return true;
    }
}
