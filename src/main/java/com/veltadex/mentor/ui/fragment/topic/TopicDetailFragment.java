/*
 * Shows the detail screen for one topic: a type label, title, duration, up to two public tags,
 * icebreaker price hints, meeting details for a fixed-place service or a group's current session,
 * an HTML introduction in a WebView, and a bottom bar with prices and an order button. newInstance
 * stores the tutor, topic and tracking values straight into fields, and every later step reads
 * them from there. initView fills the static views, then calls initWebView and initBottomBar. The
 * introduction HTML is loaded on the first onResume, through the webView that initWebView
 * assigned. Clicks on back, share and order go through one onClick, and share opens a dialog with
 * staggered animations.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.ScaleAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.feature.order.helper.TopicOrderHelper;
import com.veltadex.mentor.model.FreeTime;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.util.DurationFormatter;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.DateFormatter;
import com.veltadex.mentor.util.HtmlFormatter;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.ShareHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own click listener for the back, share and order views, and tells them apart by view
 * id in onClick.
 */
public final class TopicDetailFragment extends BaseFragment implements
        OnClickListener {

    /**
     * May be null; the order area and the share action both need it, so a null tutor hides the
     * first and blocks the second.
     */
    Tutor tutor;

    /**
     * A null or empty value, or "tutor", lets initBottomBar show the order area; any other value
     * hides it.
     */
    private String type;

    private Topic topic;

    /**
     * Passed on to the order flow, and added as "index" to the click event unless it is -1.
     */
    private int sourceIndex;

    WebView webView;

    /**
     * Makes sure loadHtml and the topic event run on the first onResume only, not on every return
     * to the screen.
     */
    private boolean haveLoadedHtml;

    /**
     * newInstance always sets this to "topicDetail"; it is passed to the order flow and to the
     * click event.
     */
    private String from;
    private String source;
    private String tag;
    /**
     * The empty default is replaced by whatever newInstance receives, which may be null.
     */
    private String filtered = "";

    /**
     * Assigns the arguments directly to fields rather than through an arguments Bundle, so the
     * fields hold exactly what this caller passed.
     */
    public static TopicDetailFragment newInstance(String type, Tutor tutor,
            Topic topic, int sourceIndex, String source, String tag,
            String filtered) {
        TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
        topicDetailFragment.type = type;
        topicDetailFragment.tutor = tutor;
        topicDetailFragment.topic = topic;
        topicDetailFragment.sourceIndex = sourceIndex;
        topicDetailFragment.from = "topicDetail";
        topicDetailFragment.source = source;
        topicDetailFragment.tag = tag;
        topicDetailFragment.filtered = filtered;
        return topicDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared on each creation, so the next onResume loads the HTML and sends the topic event
        // again.
        haveLoadedHtml = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    /**
     * Binds the header buttons first, because back and share must work even when no topic was
     * supplied.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setOnClickListener(R.id.image_view_back, this);
        setOnClickListener(R.id.image_view_share, this);

        // Without a topic the header block and bottom bar are hidden, and initWebView is never
        // called; onResume checks topic as well, so it never reaches the unset webView.
        if (topic != null) {

            // The label depends on the topic type: "service" and "group" each get their own fixed
            // text, and any other value, null included, gets the third.
            if ("service".equals(topic.getType())) {
                setText(R.id.text_view_title, "服务");
            } else if ("group".equals(topic.getType())) {
                setText(R.id.text_view_title, "组团");
            } else {
                setText(R.id.text_view_title, "话题");
            }

            setVisibility(
                    R.id.relative_layout_topic_title_and_tags_and_duration,
                    View.VISIBLE);
            setVisibility(R.id.relative_layout_bottom_bar, View.VISIBLE);

            setText(R.id.text_view_topic_title, topic.getTitle());

            // DurationFormatter turns the topic duration into text that fills the "%s" of an
            // approximate-hours pattern.
            setText(R.id.text_view_topic_duration,
                    String.format("约%s小时",
                            DurationFormatter.format(topic.getDuration())));

            // The tag row appears when the icebreaker price applies or at least one public tag
            // exists. The price applies only to a non-group topic with the flag set. For example,
            // a group topic with the flag set and no tags hides the whole row.
            if ((!"group".equals(topic.getType())
                    && topic.is_show_icebreaker_price())
                    || (topic.getPublic_tags() != null && topic
                            .getPublic_tags().size() > 0)) {
                setVisibility(R.id.relative_layout_topic_tags, View.VISIBLE);

                if (!"group".equals(topic.getType())
                        && topic.is_show_icebreaker_price()) {
                    setVisibility(R.id.text_view_topic_tag_icebreaker_price,
                            View.VISIBLE);
                    setVisibility(R.id.text_view_topic_icebreaker_price_hint,
                            View.VISIBLE);
                } else {
                    setVisibility(R.id.text_view_topic_tag_icebreaker_price,
                            View.GONE);
                    setVisibility(R.id.text_view_topic_icebreaker_price_hint,
                            View.GONE);
                }

                // Only the first two public tags are shown and later ones are ignored; a tag that
                // is null or empty hides its view, the same as a missing tag.
                String tag1 = null;
                String tag2 = null;
                if (topic.getPublic_tags() != null
                        && topic.getPublic_tags().size() > 0) {
                    tag1 = topic.getPublic_tags().get(0);
                    if (topic.getPublic_tags().size() > 1) {
                        tag2 = topic.getPublic_tags().get(1);
                    }
                }
                if (!TextUtils.isEmpty(tag1)) {
                    setText(R.id.text_view_topic_tag_1, tag1);
                    setVisibility(R.id.text_view_topic_tag_1, View.VISIBLE);
                } else {
                    setVisibility(R.id.text_view_topic_tag_1, View.GONE);
                }
                if (!TextUtils.isEmpty(tag2)) {
                    setText(R.id.text_view_topic_tag_2, tag2);
                    setVisibility(R.id.text_view_topic_tag_2, View.VISIBLE);
                } else {
                    setVisibility(R.id.text_view_topic_tag_2, View.GONE);
                }
            } else {
                // Hiding the parent row is enough for the tag views, but the price hint is hidden
                // on its own as well.
                setVisibility(R.id.relative_layout_topic_tags, View.GONE);
                setVisibility(R.id.text_view_topic_icebreaker_price_hint,
                        View.GONE);
            }

            // Three cases for the meeting block. A service with a non-empty fixed place shows only
            // the place. A group with a current session shows time, deadline, place and capacity.
            // Every other topic hides the block and its divider line.
            if ("service".equals(topic.getType()) && topic.is_fixture()
                    && !TextUtils.isEmpty(topic.getFixture())) {

                setVisibility(R.id.image_view_split_line_2, View.VISIBLE);

                setVisibility(R.id.relative_layout_topic_meet_info,
                        View.VISIBLE);

                // The time and deadline rows belong to group sessions only, so they are hidden
                // even though their parent block is shown.
                setVisibility(R.id.relative_layout_topic_meet_time, View.GONE);
                setVisibility(R.id.relative_layout_topic_order_deadline,
                        View.GONE);

                setText(R.id.text_view_topic_meet_place, topic.getFixture());
                setVisibility(R.id.relative_layout_topic_meet_place,
                        View.VISIBLE);

                setVisibility(R.id.relative_layout_topic_group_capacity,
                        View.GONE);
            } else if ("group".equals(topic.getType())
                    && topic.getCurrentGroup() != null) {

                setVisibility(R.id.image_view_split_line_2, View.VISIBLE);

                setVisibility(R.id.relative_layout_topic_meet_info,
                        View.VISIBLE);

                setText(R.id.text_view_topic_meet_time, DateFormatter.formatDateTime(topic
                        .getCurrentGroup().getAppointedTime()));
                setVisibility(R.id.relative_layout_topic_meet_time,
                        View.VISIBLE);

                setText(R.id.text_view_topic_order_deadline,
                        DateFormatter.formatDateTime(topic.getCurrentGroup().getDeadline()));
                setVisibility(R.id.relative_layout_topic_order_deadline,
                        View.VISIBLE);

                setText(R.id.text_view_topic_meet_place, topic
                        .getCurrentGroup().getAddress());
                setVisibility(R.id.relative_layout_topic_meet_place,
                        View.VISIBLE);

                // The first placeholder takes the most participants and the second the least; with
                // 10 and 3 the text reads "10人·最少3人成团".
                setText(R.id.text_view_topic_group_capacity,
                        String.format("%s人·最少%s人成团", topic.getCurrentGroup()
                                .getMost(), topic.getCurrentGroup().getLeast()));
                setVisibility(R.id.relative_layout_topic_group_capacity,
                        View.VISIBLE);

            } else {

                setVisibility(R.id.image_view_split_line_2, View.GONE);
                setVisibility(R.id.relative_layout_topic_meet_info, View.GONE);

            }

            // Both helpers read topic without a null check, so they are only called inside this
            // branch.
            initWebView();
            initBottomBar();
        } else {
            setVisibility(R.id.relative_layout_topic_title_and_tags_and_duration,
                    View.GONE);
            setVisibility(R.id.relative_layout_bottom_bar, View.GONE);
        }

    }

    /**
     * Configures the introduction WebView and fills the group introduction row. It does not load
     * content; loadHtml does that later from onResume.
     */
    public void initWebView() {

        webView = (WebView) findViewById(R.id.web_view_topic_introduction);

        // Matches the page background colour so the area does not flash a different colour before
        // the HTML arrives.
        webView.setBackgroundColor(getResources().getColor(
                R.color.color_f4f4f4));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // Network images are blocked until the page finishes, and this callback lifts the block,
        // so text appears before the images download.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                webView.getSettings().setBlockNetworkImage(false);
            }
        });

        WebSettings setting = webView.getSettings();
        // SINGLE_COLUMN makes the WebView fit the content to the view width instead of letting it
        // scroll sideways; the scrollbars are already disabled above.
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(true);

        // Cached content is used whenever it exists, even when stale, and the network is contacted
        // only when nothing is cached.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        setting.setLoadWithOverviewMode(true);

        // The penalty-rate explanation only applies to a group with a current session; every other
        // topic hides the row.
        if ("group".equals(topic.getType())
                && topic.getCurrentGroup() != null) {

            int penaltyRate = 0;
            if (topic.getCurrentGroup().getPenaltyRate() != null) {
                // Converts the penalty fraction to a whole percent by rounding, e.g. 0.25
                // becomes 25. A null rate is shown as 0.
                penaltyRate = (int) Math.round(topic.getCurrentGroup().getPenaltyRate() * 100);
            }

            // The rounded percent is inserted into the string resource as an integer, so the
            // resource's placeholder must take an int.
            setText(R.id.text_view_topic_group_introduction,
                    String.format(
                            getString(R.string.topic_group_introduction),
                            penaltyRate));
            setVisibility(R.id.relative_layout_topic_group_introduction,
                    View.VISIBLE);

        } else {
            setVisibility(R.id.relative_layout_topic_group_introduction,
                    View.GONE);
        }

    }

    /**
     * Sets the main price label and the optional secondary "￥N/次" row, then decides whether the
     * order area appears. The branches are tried in order: group topic, icebreaker price, active
     * discount, and plain reward.
     */
    private void initBottomBar() {

        // Group rule: the current session price is shown only while that session's prompt status
        // is "public" and it is not full; otherwise the reward is shown.
        if ("group".equals(topic.getType())) {

            if (topic.getCurrentGroup() != null
                    && "public".equals(topic.getCurrentGroup()
                            .getPromptStatus())
                    && !topic.getCurrentGroup().getFull()) {
                setTextViewText(
                        R.id.text_view_topic_icebreaker_price,
                        Integer.toString(topic.getCurrentGroup().getPrice()
                                .intValue()));
            } else {
                setTextViewText(R.id.text_view_topic_icebreaker_price,
                        Integer.toString(topic.getReward()));
            }

            // A marked price counts only with at least one discount day left; zero or null days
            // hide the secondary price row.
            if (topic.getMarked_price() != null
                    && topic.getDiscount_days_remaining() != null
                    && topic.getDiscount_days_remaining().intValue() > 0) {
                setTextViewText(R.id.text_view_topic_price,
                        String.format("￥%s/次", Integer.toString(topic
                                .getMarked_price().intValue())));
                setVisibility(R.id.relative_layout_topic_price, View.VISIBLE);
            } else {
                setVisibility(R.id.relative_layout_topic_price, View.GONE);
            }

        } else if (topic.is_show_icebreaker_price()) {
            setTextViewText(R.id.text_view_topic_icebreaker_price,
                    Integer.toString(topic.getIcebreaker_price()));

            setTextViewText(R.id.text_view_topic_price,
                    String.format("￥%s/次", Integer.toString(topic.getReward())));
            setVisibility(R.id.relative_layout_topic_price, View.VISIBLE);
        } else if (topic.getMarked_price() != null
                && topic.getDiscount_days_remaining() != null
                && topic.getDiscount_days_remaining().intValue() > 0) {
            setTextViewText(R.id.text_view_topic_icebreaker_price,
                    Integer.toString(topic.getReward()));

            setTextViewText(R.id.text_view_topic_price,
                    String.format("￥%s/次", Integer.toString(topic.getMarked_price()
                            .intValue())));

            setVisibility(R.id.relative_layout_topic_price, View.VISIBLE);
        } else {
            // Plain case: only the reward is shown and the secondary row stays hidden.
            setTextViewText(R.id.text_view_topic_icebreaker_price,
                    Integer.toString(topic.getReward()));

            setVisibility(R.id.relative_layout_topic_price, View.GONE);
        }

        // The order area is only built when type is null, empty or "tutor" and a tutor is known;
        // updateOrderTopicViews reads tutor without checking it.
        if (TextUtils.isEmpty(type) || "tutor".equals(type)) {
            if (tutor != null) {
                updateOrderTopicViews();
            } else {
                setVisibility(R.id.relative_layout_order_topic, View.GONE);
            }
        } else {
            setVisibility(R.id.relative_layout_order_topic, View.GONE);
        }

    }

    /**
     * Chooses between the order button, a hint text and nothing, using TopicOrderHelper with the
     * topic, the tutor's overflow flag and a free-time entry. The owner and other viewers get
     * different outcomes.
     */
    private void updateOrderTopicViews() {
        boolean is_tutor_overflow = tutor.is_overflow();
        FreeTime recentAvailableFreeTime = null;

        // Only the first entry of the tutor's free-time list is used; it stays null when the list
        // is null or empty.
        if (tutor.getFree_time() != null && tutor.getFree_time().size() > 0) {

            recentAvailableFreeTime = tutor.getFree_time().get(0);
        }

        // the tutor is viewing their own topic
        if (UserManager.getInstance().isLoggedIn()
                && UserManager.getInstance().getUserId() == tutor.getUser_id()) {

            // Owners cannot order their own topic, so when ordering is possible the whole area is
            // hidden rather than offering a button.
            if (TopicOrderHelper.canOrder(topic, is_tutor_overflow,
                    recentAvailableFreeTime)) {
                setVisibility(R.id.relative_layout_order_topic, View.GONE);
                setVisibility(R.id.text_view_order_topic, View.GONE);
                setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
            } else {
                String prompt_text = TopicOrderHelper.getPromptText(topic,
                        is_tutor_overflow, recentAvailableFreeTime,
                        tutor.getOverflow_reason());

                // For the owner, a hint appears only when the helper's prompt equals the tutor's
                // own overflow reason; it is then replaced with a fixed closed-for-booking
                // message. Every other reason leaves the area hidden.
                if (!TextUtils.isEmpty(prompt_text)
                        && prompt_text.equals(tutor.getOverflow_reason())) {

                    setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                    setVisibility(R.id.text_view_order_topic, View.GONE);

                    setText(R.id.text_view_no_available_topic_hint, "已暂时关闭预约");
                    setVisibility(R.id.text_view_no_available_topic_hint,
                            View.VISIBLE);

                } else {
                    setVisibility(R.id.relative_layout_order_topic, View.GONE);
                    setVisibility(R.id.text_view_order_topic, View.GONE);
                    setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);
                }
            }

        } else {

            // Other viewers see the button when the helper allows ordering, and a hint text
            // otherwise.
            if (TopicOrderHelper.canOrder(topic, is_tutor_overflow,
                    recentAvailableFreeTime)) {
                setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                setVisibility(R.id.text_view_order_topic, View.VISIBLE);
                setVisibility(R.id.text_view_no_available_topic_hint, View.GONE);

                // The order listener is registered only here, so the order case in onClick is only
                // reached when ordering was allowed at build time.
                setOnClickListener(R.id.text_view_order_topic, this);
            } else {

                // For visitors, the reason passed to getPromptText comes from the tutor's overflow
                // status and reason, not from the raw reason alone as in the owner branch.
                String prompt_reason = TopicOrderHelper.getPromptReason(
                        tutor.getOverflow_status(),
                        tutor.getOverflow_reason());
                String prompt_text = TopicOrderHelper.getPromptText(topic,
                        is_tutor_overflow, recentAvailableFreeTime,
                        prompt_reason);
                setVisibility(R.id.relative_layout_order_topic, View.VISIBLE);
                setVisibility(R.id.text_view_order_topic, View.GONE);
                setText(R.id.text_view_no_available_topic_hint, prompt_text);
                setVisibility(R.id.text_view_no_available_topic_hint,
                        View.VISIBLE);

            }

        }

    }

    /**
     * Page timing starts here and ends in onPause, so each visible period is reported as one view
     * of "topic_detail".
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("topic_detail");
        // The flag is set before loading, so later resumes skip both the HTML load and the event;
        // the WebView keeps what it already shows.
        if (topic != null && !haveLoadedHtml) {
            haveLoadedHtml = true;
            loadHtml();

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("topic_title", topic.getTitle());

            // The topic title is sent with the event once per load, together with the loading of
            // the HTML.
            EventTracker.onEvent(getActivity(), "topic_search", params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("topic_detail");
    }

    /**
     * Builds a page from two inline style blocks plus the introduction formatted by HtmlFormatter,
     * then loads it as UTF-8 HTML.
     */
    private void loadHtml() {

        // The text width is the screen width minus the horizontal padding on both sides; for
        // example, a width of 1080 with a padding of 48 gives 984.
        int maxTextWidth = ScreenSizeManager.getInstance().getScreenSize().width
                - mActivity.getResources().getDimensionPixelSize(
                        R.dimen.tutorpage_paddingleftright) * 2;

        // The screen density is passed alongside the width, so HtmlFormatter receives the scale
        // factor as well as the pixel limit.
        float imageMaxWidthFact = ScreenSizeManager.getInstance().getScreenSize().density;

        // Sets paragraph and list text colour, size and line height, and breaks long words so
        // nothing overflows the single column.
        String styleString = "<style>p,li{color:#666666;font-size:14px;line-height:22px;word-break:break-all}</style>";

        styleString = styleString
                + "<style>a{color:#82acc6}</style>"
                + HtmlFormatter.format(topic.getIntroduction(), maxTextWidth,
                        imageMaxWidthFact);

        // With "about:blank" as the base, relative links in the introduction have no site to
        // resolve against; the null history URL leaves no history entry for the page.
        webView.loadDataWithBaseURL("about:blank", styleString, "text/html",
                "utf-8", null);
    }

    /**
     * Every click is dropped when ClickGuard.canClick returns false, including back, share and
     * order.
     */
    @Override
    public void onClick(final View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;

                case R.id.image_view_share:
                    // Sharing needs both tutor and topic, because each share message is built from
                    // their fields.
                    if (tutor != null && topic != null) {
                        showShareDialog(getActivity(), tutor, topic);
                    }
                    break;

                case R.id.text_view_order_topic:

                    // The order helper takes a list of topics, so the single topic on this screen
                    // is wrapped in a one-element list.
                    List<Topic> topicList = new ArrayList<Topic>();
                    topicList.add(topic);

                    TopicOrderHelper.startOrder(this, topicList, tutor, sourceIndex,
                            from, source, tag, filtered);
                    // The order runs first and the event is logged after. Tutor fields are added
                    // only when a tutor exists, "index" only when sourceIndex is not -1, and type
                    // falls back to an empty string without a topic.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    if (tutor != null) {
                        params.put("to", tutor.getUser_id());
                        params.put("toName", tutor.getRealname());
                        params.put("city", tutor.getCity());
                    }
                    if (sourceIndex != -1) {
                        params.put("index", sourceIndex);
                    }
                    params.put("from", from);
                    params.put("source", source);
                    params.put("tag", tag);
                    params.put("type", topic != null ? topic.getType() : "");
                    params.put("filtered", filtered);
                    EventTracker2.trackEvent(getActivity(), "点击约见按钮", params);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a share dialog with three targets that grow in one after another. Each target's click
     * builds its own message and link from the topic and tutor, and clicking the dialog's
     * background view dismisses it.
     */
    public void showShareDialog(final Activity activity, final Tutor tutor,
            final Topic topic) {
        final Dialog shareDialog = new AlertDialog.Builder(activity).create();
        final View view = activity.getLayoutInflater().inflate(
                R.layout.dialog_share, null);

        // 动画
        final ScaleAnimation weibo_animation = new ScaleAnimation(0f, 1.0f, 0f,
                1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        weibo_animation.setDuration(500);
        final ScaleAnimation weixin_animation = new ScaleAnimation(0f, 1.0f,
                0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        weixin_animation.setDuration(500);
        final ScaleAnimation pengyouquan_animation = new ScaleAnimation(0f,
                1.0f, 0f, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        pengyouquan_animation.setDuration(500);

        // 延时开始动画
        view.findViewById(R.id.weixin_share).setVisibility(View.VISIBLE);
        view.findViewById(R.id.weixin_share).setAnimation(weixin_animation);
        weixin_animation.startNow();

        // The nested delays start the moments target 200 ms after the first and the weibo target
        // 200 ms after that, 400 ms after opening in total.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.findViewById(R.id.pengyouquan_share).setAnimation(
                        pengyouquan_animation);
                view.findViewById(R.id.pengyouquan_share).setVisibility(
                        View.VISIBLE);
                pengyouquan_animation.startNow();
                // 延时开始动画
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.findViewById(R.id.weibo_share).setAnimation(
                                weibo_animation);
                        view.findViewById(R.id.weibo_share).setVisibility(
                                View.VISIBLE);
                        weibo_animation.startNow();
                    }
                }, 200);
            }
        }, 200);

        // 点击Action
        view.findViewById(R.id.weibo_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This handler uses getActivity() and the fragment's tutor field, whereas
                        // the other two use the activity and tutor passed into this method. The
                        // text joins the topic title, the tutor's name and title, a fixed
                        // promotional line and a topic link with weibo tracking parameters.
                        new ShareHelper().shareToWeibo(
                                getActivity(),
                                topic.getTitle()
                                        + "——"
                                        + TopicDetailFragment.this.tutor.getRealname()
                                        + ","
                                        + TopicDetailFragment.this.tutor.getTitle()
                                        + "（分享自@问道：没经验，求教无门？「问道」约个行家谈一谈。）http://www.wendao.example/mentor/"
                                        + TopicDetailFragment.this.tutor.getUser_id() + "/topic/"
                                        + topic.getId()
                                        + "?utm_source=weibo&utm_medium=android&utm_campaign=topic",
                                null, null, 0);
                    }
                });

        view.findViewById(R.id.weixin_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The chat share sends a title, a subtitle with the tutor's name and
                        // title, a topic link tagged with chat tracking parameters, and the
                        // tutor's avatar URL as the image.
                        new ShareHelper().shareToWeixin(
                                activity,
                                "【问道】" + topic.getTitle(),
                                tutor.getRealname() + "(" + tutor.getTitle()
                                        + ")",
                                "http://www.wendao.example/mentor/"
                                        + TopicDetailFragment.this.tutor.getUser_id() + "/topic/"
                                        + topic.getId()
                                        + "?utm_source=wx&utm_medium=android&utm_campaign=mentor",
                                ImageUrlHelper.getImageUrl(tutor.getAvatar()),
                                null, 0);
                    }
                });

        view.findViewById(R.id.pengyouquan_share).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The moments share puts the title and tutor in a single text, because it
                        // has no separate subtitle; its link carries timeline tracking parameters.
                        new ShareHelper().shareToMoments(
                                activity,
                                "【问道】" + topic.getTitle() + "－－"
                                        + tutor.getRealname() + "("
                                        + tutor.getTitle() + ")",
                                "http://www.wendao.example/mentor/"
                                        + TopicDetailFragment.this.tutor.getUser_id() + "/topic/"
                                        + topic.getId()
                                        + "?utm_source=wx_timeline&utm_medium=android&utm_campaign=topic",
                                ImageUrlHelper.getImageUrl(tutor.getAvatar()),
                                null, 0);
                    }
                });

        // The inflated root covers the whole window, so a tap outside the three targets reaches
        // this listener and closes the dialog.
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
        // The custom view is installed after show(), because an AlertDialog sets up its own layout
        // while it is being shown and would replace a view set earlier.
        shareDialog.getWindow().setContentView(view);
        // FILL stretches the window in both directions, so the inflated view and its dismiss
        // listener cover the whole screen.
        shareDialog.getWindow().setGravity(Gravity.FILL);
    }

}
