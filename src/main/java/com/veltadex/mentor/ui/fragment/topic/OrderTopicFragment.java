/*
 * Collects two free-text answers, a question for the tutor and a self-introduction, on swipeable
 * cards, then either creates a new meet order or edits an existing one, depending on the "type"
 * argument. A row of step indicators mirrors each card's state (empty, invalid or valid) and is
 * refreshed on every keystroke through updateStepViews, getStepState and updateStepInfoView. In
 * order mode, drafts are kept per topic as a JSON list in PreferenceStore: init restores them
 * through readOrderTopicInfo, and onPause writes them back or drops them once the order succeeded.
 * In modify mode, the existing answers are fetched once in onResume and written into the cards.
 * Both submit paths validate with checkAnswer, send the request, and close the screen one second
 * after success through a delayed mHandler task that onDestroy cancels.
 */
package com.veltadex.mentor.ui.fragment.topic;

import android.os.Bundle;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.f.ResponseCallback;
import com.veltadex.mentor.f.aj;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.NewOrderTopicInfo;
import com.veltadex.mentor.model.request.CreateMeetData;
import com.veltadex.mentor.model.request.ModifyMeetData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.view.GKRelativeLayout;
import com.veltadex.mentor.util.cz;
import com.veltadex.mentor.util.de;
import com.veltadex.mentor.util.dt;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderTopicFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Chosen by which newInstance overload built the fragment. Stored under the "type" argument
     * key and read back in onCreate.
     */
    private final static int TYPE_ORDER_TOPIC = 0, TYPE_MODIFY_MEET = 1;

    /**
     * Step ids. These index the per-step text tables and are what getStepAnswer and setStepAnswer
     * look up in STEP_IDS.
     */
    private final static int
        STEP_QUESTION = 0, // 问题
        STEP_INTRODUCTION = 1, // 介绍
        STEP_TIME = 2, // 时间
        STEP_PLACE = 3; // 地点

    private final static String[] QUESTION_TEXTS = {
            "告诉行家你要请教的问题（30-300字）",
            "介绍下自己（可备注时间地点喜好；30-300字）",
    };

    private final static String[] ANSWER_HINTS = {
            "例如：回国半年，准备创业，考虑做一个健身O2O项目；之前在美国做律师，是一个很大的转变，心里没底，想快速了解和适应国内的创业环境，向行家请教初始团队组建和运营的经验，以及帮忙分析产品模式。",
            "例如：我目前在一家科技媒体做运营，工作3年，传媒大学毕业，业余运营一个微信公众号，平时喜欢写文章，希望职业上有更好突破。我一般在中关村附近活动，希望在尽量安排在周末见面。"
    };

    /**
     * Indexed by step id. An answer counts as valid only when its length lies in
     * [ANSWER_MIN_LENGTHS, ANSWER_CAPACITIES]. For example, 29 characters gives state 1 and 30
     * gives state 2.
     */
    private final static int[] ANSWER_MIN_LENGTHS = {
            30, 30
    };
    /**
     * Also becomes an InputFilter.LengthFilter on each card's EditText in init, so typed or pasted
     * text is cut at this many characters.
     */
    final static int[] ANSWER_CAPACITIES = {
            300, 300
    };

    private final static String[] STEP_NAMES = {
            "我的问题",
            "我的介绍"
    };

    /**
     * HTML snippets rendered with Html.fromHtml into both alert TextViews whenever a page is
     * selected.
     */
    final static String[] ALERT_TEXTS = {
            "<font color=\"#b3b3b3\">详细描述问题有助于行家有的放矢，也能得到行家更迅速的答复。</font><br/><font color=\"#ff946e\">您的填写只有行家能看到，不会公开给其他人</font>",
            "<font color=\"#b3b3b3\">详细的介绍能让行家了解你，提供更针对性的帮助。</font><br/><font color=\"#ff946e\">您的填写只有行家能看到，不会公开给其他人</font>"
    };

    /**
     * Layout ids of the step indicator views. Their position in this array is the page index they
     * select in onClick.
     */
    private final static int[] STEP_INFO_VIEW_IDS = {
            R.id.item_order_topic_step_1,
            R.id.item_order_topic_step_2
    };

    /**
     * Maps page index to step id. It is currently the identity, which is why tables indexed by
     * page index (such as ANSWER_CAPACITIES in init) and tables indexed by step id give the same
     * entry.
     */
    private final int[] STEP_IDS = {0, 1};

    private GKRelativeLayout rootRelativeLayout;
    private ViewPager viewPager;
    /**
     * Pre-inflated card views, one per page. Each carries a StepCardHolderView tag that
     * getStepState, getStepAnswer and setStepAnswer read back.
     */
    List<View> stepCardViewList;
    View[] stepInfoViews; // 步骤信息视图
    TextView startAlertTextView, endAlertTextView;
    String tutorRealName;
    String topicTitle;
    private int tutorId, topicId, topicDuration, topicReward, type, freeTimeId, sourceIndex;
    private String orderId, tutorCity, from, source, tag, filtered = "";
    String topicType;
    private boolean selectFreeTime;
    String respIntervalZh, acceptanceRateZh, launchMeetsCountZh;

    Handler mHandler;

    /**
     * Each flag lets updateStepInfoView send its "step completed" analytics event only once per
     * fragment instance. All four are reset in onCreate.
     */
    private boolean zhugeCountForQuestion, zhugeCountForIntroduction, zhugeCountForTime, zhugeCountForPlace;

    /**
     * Builds the order-mode fragment. Every key written here must match the key read in onCreate,
     * or the field silently falls back to 0, false or null.
     */
    public static OrderTopicFragment newInstance(int tutor_id, String tutor_real_name, String tutor_city,
                                                 int topic_id, String topic_title, int topic_reward, int topic_duration,
                                                 String topic_type,
                                                 boolean select_free_time, int free_time_id,
                                                 String resp_interval_zh, String acceptance_rate_zh, String launch_meets_count_zh,
                                                 int source_index,
                                                 String i_from,
                                                 String source,
                                                 String tag,
                                                 String filtered) {
        OrderTopicFragment fragment = new OrderTopicFragment();
        Bundle args = new Bundle();
        args.putInt("type", TYPE_ORDER_TOPIC);
        args.putInt("tutor_id", tutor_id);
        args.putString("tutor_real_name", tutor_real_name);
        args.putString("tutor_city", tutor_city);
        args.putInt("topic_id", topic_id);
        args.putString("topic_title", topic_title);
        args.putInt("topic_reward", topic_reward);
        args.putInt("topic_duration", topic_duration);
        args.putString("topic_type", topic_type);
        args.putBoolean("select_free_time", select_free_time);
        args.putInt("free_time_id", free_time_id);
        args.putString("resp_interval_zh", resp_interval_zh);
        args.putString("acceptance_rate_zh", acceptance_rate_zh);
        args.putString("launch_meets_count_zh", launch_meets_count_zh);

        args.putInt("source_index", source_index);
        args.putString("from", i_from);
        args.putString("source", source);
        args.putString("tag", tag);
        args.putString("filtered", filtered);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the modify-mode fragment. Only the type and order id are stored, so all other fields
     * get Bundle defaults in onCreate: 0, false or null, and filtered becomes null rather than "".
     */
    public static OrderTopicFragment newInstance(String order_id) {
        OrderTopicFragment fragment = new OrderTopicFragment();
        Bundle args = new Bundle();
        args.putInt("type", TYPE_MODIFY_MEET);
        args.putString("order_id", order_id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, type keeps its default 0, which equals TYPE_ORDER_TOPIC.
        if (arguments != null) {
            type = arguments.getInt("type");
            tutorId = arguments.getInt("tutor_id");
            tutorRealName = arguments.getString("tutor_real_name");
            tutorCity = arguments.getString("tutor_city");
            topicId = arguments.getInt("topic_id");
            topicTitle = arguments.getString("topic_title");
            topicReward = arguments.getInt("topic_reward");
            topicDuration = arguments.getInt("topic_duration");
            topicType = arguments.getString("topic_type");
            orderId = arguments.getString("order_id");

            selectFreeTime = arguments.getBoolean("select_free_time");
            freeTimeId = arguments.getInt("free_time_id");
            respIntervalZh = arguments.getString("resp_interval_zh");
            acceptanceRateZh = arguments.getString("acceptance_rate_zh");
            launchMeetsCountZh = arguments.getString("launch_meets_count_zh");

            sourceIndex = arguments.getInt("source_index");
            from = arguments.getString("from");
            source = arguments.getString("source");
            tag = arguments.getString("tag");
            filtered = arguments.getString("filtered");
        }

        // Created on the main thread, so the delayed close tasks posted after a successful request
        // run there. onDestroy clears it.
        mHandler = new Handler();

        zhugeCountForQuestion =  false;
        zhugeCountForIntroduction = false;
        zhugeCountForTime = false;
        zhugeCountForPlace = false;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_order_topic;
    }

    @Override
    protected void init() {
        rootRelativeLayout = ((GKRelativeLayout) rootView.findViewById(R.id.gk_relative_layout_root));
        // The listener keeps showSoftInput in step with the keyboard, and onClick reads it to
        // decide what the back button does.
        rootRelativeLayout.a(new GKRelativeLayout.OnSoftInputListener() {
            @Override
            public void onSoftInputShow(int inputHeight) {
                showSoftInput = true;
            }

            @Override
            public void onSoftInputHide(int inputHeight) {
                showSoftInput = false;
            }
        });
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        // 主题信息
        if (type == TYPE_ORDER_TOPIC) {
            TextView textViewTitle = (TextView) rootView.findViewById(R.id.text_view_title);
            textViewTitle.setText("向" +tutorRealName + "预约");
            // 主题
            initTopicView(topicTitle, topicReward, topicDuration);
        }
        else
        if (type == TYPE_MODIFY_MEET) {
            TextView textViewTitle = (TextView) rootView.findViewById(R.id.text_view_title);
            textViewTitle.setText("修改约见");
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page_order_topic);
        stepCardViewList = new ArrayList<>();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // All cards are built up front and kept alive in stepCardViewList. This lets answers
        // survive paging and lets validation read any card, not only the visible one.
        for (int i = 0; i < QUESTION_TEXTS.length; i++) {
            View view = layoutInflater.inflate(R.layout.item_order_topic_info_card, null);
            StepCardHolderView stepCardHolderView = new StepCardHolderView();
            stepCardHolderView.index = i;
            stepCardHolderView.question = (TextView) view.findViewById(R.id.text_view_question);
            stepCardHolderView.answer = (EditText) view.findViewById(R.id.edit_text_answer);
            stepCardHolderView.capacity = (TextView) view.findViewById(R.id.text_view_capacity);
            stepCardHolderView.question.setText(QUESTION_TEXTS[getStepId(i)]);
            stepCardHolderView.answer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(ANSWER_CAPACITIES[i])});
            stepCardHolderView.answer.setHint(ANSWER_HINTS[getStepId(i)]);
            // Every text change, including programmatic setText from setStepAnswer, refreshes
            // every step indicator. Restoring a draft or a fetched meet therefore also runs the
            // validation and may send the one-time analytics events.
            stepCardHolderView.answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateStepViews();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            stepCardHolderView.capacity.setText(ANSWER_CAPACITIES[i] + "字");
            view.setTag(stepCardHolderView);
            stepCardViewList.add(view);
        }
        stepInfoViews = new View[STEP_INFO_VIEW_IDS.length];
        for (int i = 0; i < STEP_INFO_VIEW_IDS.length; i++) {
            stepInfoViews[i] = rootView.findViewById(STEP_INFO_VIEW_IDS[i]);
            StepInfoHolderView stepInfoHolderView = new StepInfoHolderView();
            stepInfoHolderView.stepIcon = (ImageView) stepInfoViews[i].findViewById(R.id.image_view_step_icon);
            stepInfoHolderView.stepName = (TextView) stepInfoViews[i].findViewById(R.id.text_view_step_name);
            stepInfoHolderView.step_state_icon = (ImageView) stepInfoViews[i].findViewById(R.id.image_view_step_state_icon);
            stepInfoHolderView.stepName.setText(STEP_NAMES[getStepId(i)]);
            stepInfoViews[i].setTag(stepInfoHolderView);
            stepInfoViews[i].setOnClickListener(this);
        }
        startAlertTextView = (TextView) rootView.findViewById(R.id.text_view_alert_start);
        endAlertTextView = (TextView) rootView.findViewById(R.id.text_view_alert_end);
        // The adapter only adds and removes the pre-built card views. It never inflates or
        // discards them, so EditText state is kept when pages leave the window.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return stepCardViewList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View stepCardView = stepCardViewList.get(position);
                container.addView(stepCardView);
                return stepCardView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(stepCardViewList.get(position));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // The selected step gets the "current" icon. The other steps get the "other" or
            // "error" icon from their state, and a state of 2 leaves that icon as it was. Both
            // alert views then show the selected step's HTML text.
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < stepInfoViews.length; i++) {
                    StepInfoHolderView temp = (StepInfoHolderView) stepInfoViews[i].getTag();
                    if (i == position) {
                        temp.stepIcon.setImageResource(R.drawable.icon_order_topic_current_step);
                    }
                    else {
                        int stepState = getStepState(i);
                        if (stepState == 0) {
                            temp.stepIcon.setImageResource(R.drawable.icon_order_topic_other_step);
                        }
                        else
                        if (stepState == 1) {
                            temp.stepIcon.setImageResource(R.drawable.icon_order_topic_error_step);
                        }
                    }
                }
                startAlertTextView.setText(Html.fromHtml(ALERT_TEXTS[getStepId(position)]));
                endAlertTextView.setText(Html.fromHtml(ALERT_TEXTS[getStepId(position)]));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The first page's indicator and alert texts are set directly below, so step 0 looks right
        // without depending on a page-change callback.
        viewPager.setCurrentItem(0, true);
        updateStepInfoView(0);
        ((StepInfoHolderView) stepInfoViews[0].getTag()).stepIcon.setImageResource(R.drawable.icon_order_topic_current_step);
        startAlertTextView.setText(Html.fromHtml(ALERT_TEXTS[getStepId(0)]));
        endAlertTextView.setText(Html.fromHtml(ALERT_TEXTS[getStepId(0)]));
        // 约见
        View orderTopicView = rootView.findViewById(R.id.text_view_order_topic);
        orderTopicView.setOnClickListener(this);
        // Draft restore runs after the cards exist, because setStepAnswer writes into their
        // EditTexts. It also fills orderTopicInfoList, which saveOrderTopicInfo in onPause later
        // reads.
        if (type == TYPE_ORDER_TOPIC) {
            readOrderTopicInfo();
        }
    }

    /**
     * Fills the topic header with the title, a price line built from the reward, and a duration
     * line built from dt.a(duration).
     */
    final void initTopicView(String title, int reward, int duration) {
        final TextView textViewTitle = (TextView) rootView.findViewById(R.id.text_view_topic_title);
        textViewTitle.setText(title);
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_normal));
        // Line count is only known after layout, so the check is posted to the view. A title that
        // wraps past one line drops from the normal to the small text size.
        textViewTitle.post(new Runnable() {
            @Override
            public void run() {
                if (textViewTitle.getLineCount() > 1) {
                    textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewTitle.getResources().getDimensionPixelSize(R.dimen.topic_title_text_size_small));
                }
            }
        });
        ((TextView) rootView.findViewById(R.id.text_view_topic_price)).setText(reward + "元/次");
        ((TextView) rootView.findViewById(R.id.text_view_topic_duration)).setText("约" + dt.a(duration) + "小时");
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored entirely whenever ClickGuard.canClick() returns false.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.image_view_back:
                    // While the soft input is reported as shown, back calls de.a(getActivity())
                    // instead of leaving, so a second press is needed to remove the fragment.
                    if (showSoftInput) {
                        de.a(getActivity());
                    }
                    else {
                        removeFragment();
                    }
                    break;
                case R.id.text_view_order_topic:
                    if (type == TYPE_ORDER_TOPIC) {
                        // orderTopic may return early on a failed check. The submit analytics
                        // event below is still recorded on every tap in order mode.
                        orderTopic();
                        {
                            HashMap<String, Object> properties = new HashMap<String, Object>();
                            properties.put("mID", tutorId);
                            properties.put("mName", tutorRealName);
                            properties.put("tID", topicId);
                            properties.put("tName", topicTitle);
                            properties.put("from", from);
                            properties.put("city", tutorCity);
                            // The list index is sent only when sourceIndex is not -1.
                            if (sourceIndex != -1) {
                                properties.put("index", sourceIndex);
                            }
                            properties.put("source", source);
                            properties.put("tag", tag);
                            properties.put("filtered", filtered);
                            properties.put("type", topicType);
                            properties.put("is_free", selectFreeTime);
                            EventTracker2.track(getContext(), "提交约见", properties);
                        }
                    }
                    else
                    if (type == TYPE_MODIFY_MEET) {
                        modifyMeet();
                    }
                    break;
                default:
                    // Any other clicked view is matched against the step indicator ids and
                    // switches the pager to that page with animation.
                    for (int i = 0; i < STEP_INFO_VIEW_IDS.length; i++) {
                        if (v.getId() == STEP_INFO_VIEW_IDS[i]) {
                            viewPager.setCurrentItem(i, true);
                            break;
                        }
                    }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so Umeng measures time spent on this page.
        MobclickAgent.onPageStart("new-order-topic");
        // The meet is fetched only until one non-null response arrives. After that, later resumes
        // keep whatever the user has typed, and a failed or null fetch is retried on the next
        // resume.
        if (type == TYPE_MODIFY_MEET && !haveRetrievedMeet) {
            aj.a().a(getActivity());
            aj.a().b(orderId, new ResponseCallback<Meet>() {
                @Override
                public void onSuccess(Meet response) {
                    if (response != null) {
                        haveRetrievedMeet = true;
                        // Written by step id, so the fetched question and owner description land
                        // in the matching cards and trigger the text watcher.
                        setStepAnswer(STEP_QUESTION, response.getQuestion());
                        setStepAnswer(STEP_INTRODUCTION, response.getOwnerDescription());
                    }
                }

                @Override
                public void onAlways() {
                    aj.a().c();
                }
            }, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("new-order-topic");
        // Saving on every pause stores drafts when leaving the app as well as when leaving the
        // screen. It depends on readOrderTopicInfo having set orderTopicInfoList in init, and both
        // run only in order mode.
        if (type == TYPE_ORDER_TOPIC) {
            saveOrderTopicInfo();
        }
    }

    /**
     * @return 0: 未填写 1: 错误 2: 正确
     */
    private int getStepState(int step_index) {
        EditText answer = ((StepCardHolderView) stepCardViewList.get(step_index).getTag()).answer;
        String answerText = answer.getEditableText().toString();
        int answerTextLength = answerText.length();
        if (TextUtils.isEmpty(answerText) || answerText.trim().isEmpty()) {
            return 0;
        }
        else {
            int stepId = getStepId(step_index);
            switch (stepId) {
                case STEP_QUESTION:{
                    if (answerTextLength >= ANSWER_MIN_LENGTHS[stepId] && answerTextLength <= ANSWER_CAPACITIES[stepId]) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
                case STEP_INTRODUCTION:{
                    if (answerTextLength >= ANSWER_MIN_LENGTHS[stepId] && answerTextLength <= ANSWER_CAPACITIES[stepId]) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
                case STEP_TIME:{
                    if (answerTextLength >= ANSWER_MIN_LENGTHS[stepId] && answerTextLength <= ANSWER_CAPACITIES[stepId]) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
                case STEP_PLACE:{
                    if (answerTextLength >= ANSWER_MIN_LENGTHS[stepId] && answerTextLength <= ANSWER_CAPACITIES[stepId]) {
                        return 2;
                    }
                    else {
                        return 1;
                    }
                }
            }
            return 1;
        }
    }

    /**
     * Applies one step's state to its indicator: grey name with no tick when empty, orange name
     * and error icon when invalid, dark name with the tick shown when valid. The valid case in
     * order mode also sends that step's one-time analytics event.
     */
    final void updateStepInfoView(int step_index) {
        StepInfoHolderView stepInfoHolderView = (StepInfoHolderView) stepInfoViews[step_index].getTag();
        int stepState = getStepState(step_index);
        switch (stepState) {
            case 0:{
                stepInfoHolderView.stepIcon.setImageResource(R.drawable.icon_order_topic_other_step);
                stepInfoHolderView.stepName.setTextColor(0xFFC3C3C3);
                stepInfoHolderView.step_state_icon.setVisibility(View.GONE);
                break;
            }
            case 1:{
                stepInfoHolderView.stepIcon.setImageResource(R.drawable.icon_order_topic_error_step);
                stepInfoHolderView.stepName.setTextColor(0xFFFF9570);
                stepInfoHolderView.step_state_icon.setVisibility(View.GONE);
                break;
            }
            case 2:{
                stepInfoHolderView.stepIcon.setImageResource(R.drawable.icon_order_topic_other_step);
                stepInfoHolderView.stepName.setTextColor(0xFF595959);
                stepInfoHolderView.step_state_icon.setVisibility(View.VISIBLE);
                {
                    // Completion events are only sent while ordering, not while editing an
                    // existing meet.
                    if (type == TYPE_ORDER_TOPIC) {
                        switch (getStepId(step_index)) {
                            case STEP_QUESTION:{
                                if (!zhugeCountForQuestion) {
                                    zhugeCountForQuestion = true;
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("ui", "order");
                                    properties.put("action", "question");
                                    properties.put("to", topicId);
                                    properties.put("toName", topicTitle);
                                    EventTracker2.track(getContext(), "完成请教的问题", properties);
                                }
                                break;
                            }
                            case STEP_INTRODUCTION:{
                                if (!zhugeCountForIntroduction) {
                                    zhugeCountForIntroduction = true;
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("ui", "order");
                                    properties.put("action", "intro");
                                    properties.put("to", topicId);
                                    properties.put("toName", topicTitle);
                                    EventTracker2.track(getContext(), "完成个人介绍", properties);
                                }
                                break;
                            }
                            case STEP_TIME:{
                                if (!zhugeCountForTime) {
                                    zhugeCountForTime = true;
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("ui", "order");
                                    properties.put("action", "time");
                                    properties.put("to", topicId);
                                    properties.put("toName", topicTitle);
                                    EventTracker2.track(getContext(), "完成方便的时间", properties);
                                }
                                break;
                            }
                            case STEP_PLACE:{
                                if (!zhugeCountForPlace) {
                                    zhugeCountForPlace = true;
                                    HashMap<String, Object> properties = new HashMap<>();
                                    properties.put("ui", "order");
                                    properties.put("action", "place");
                                    properties.put("to", topicId);
                                    properties.put("toName", topicTitle);
                                    EventTracker2.track(getContext(), "完成方便的地点", properties);
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Called from each card's text watcher, so it runs on every character typed in either card.
     */
    final void updateStepViews() {
        for (int i=0; i<stepInfoViews.length; i++) {
            updateStepInfoView(i);
        }
    }

    private int getStepId(int step_index) {
        return STEP_IDS[step_index];
    }

    /**
     * Finds the card whose STEP_IDS entry equals step_id and returns its current text. It returns
     * null when no card has that step id.
     */
    private String getStepAnswer(int step_id) {
        for (int i = 0; i < STEP_IDS.length; i++) {
            if (STEP_IDS[i] == step_id) {
                EditText answer = ((StepCardHolderView) stepCardViewList.get(i).getTag()).answer;
                return answer.getEditableText().toString();
            }
        }
        return null;
    }

    /**
     * Looks up the card by step id the same way as getStepAnswer. Setting the text fires the
     * card's TextWatcher.
     */
    final void setStepAnswer(int step_id, String answerText) {
        for (int i = 0; i < STEP_IDS.length; i++) {
            if (STEP_IDS[i] == step_id) {
                EditText answer = ((StepCardHolderView) stepCardViewList.get(i).getTag()).answer;
                answer.setText(answerText);
                break;
            }
        }
    }

    /**
     * Returns true when the answer fails, after showing a toast, so callers stop submitting. The
     * argument is used as an index into the per-step tables, which matches the step id while
     * STEP_IDS is the identity.
     */
    private boolean checkAnswer(int step_index, String answer) {
        if (TextUtils.isEmpty(answer) || answer.trim().isEmpty()) {
            showToast(STEP_NAMES[step_index] + "不能为空");
            return true;
        }
        else
        if (answer.length() < ANSWER_MIN_LENGTHS[step_index] || answer.length() > ANSWER_CAPACITIES[step_index]) {
            showToast(STEP_NAMES[step_index] + "字数不够，至少" + ANSWER_MIN_LENGTHS[step_index] + "字");
            return true;
        }
        return false;
    }

    /**
     * Topic预约
     */
    private void orderTopic() {
        // Both answers are checked in order, and only the first failure is reported. The question
        // is therefore fixed before the introduction is even looked at.
        String question = getStepAnswer(STEP_QUESTION);
        if (checkAnswer(STEP_QUESTION, question)) {
            return;
        }
        String introduction = getStepAnswer(STEP_INTRODUCTION);
        if (checkAnswer(STEP_INTRODUCTION, introduction)) {
            return;
        }
        CreateMeetData createMeetData = new CreateMeetData();
        // The owner id comes from the "id" value held in PreferenceStore.
        createMeetData.setOwner_id(PreferenceStore.getInstance().getString("id"));
        createMeetData.setTutor_id(tutorId);
        createMeetData.setTopic_id(topicId);
        createMeetData.setQuestion(question);
        createMeetData.setOwner_description(introduction);
        // A free time id is attached only when the screen was opened with a free time selected.
        // Otherwise that field of the request is left unset.
        if (selectFreeTime) {
            createMeetData.setFree_time_id(freeTimeId);
        }
        cz.a(this, " createMeetData >> " + createMeetData.toString());
        aj.a().a(createMeetData, new ResponseCallback<Meet>() {
            @Override
            public void onSuccess(Meet meet) {
                // Setting this before the fragment is removed makes the onPause that follows drop
                // this topic's draft instead of saving it.
                isOrderTopicSuccessfully = true;
                // The close is delayed by 1000 ms through mHandler. onDestroy removes pending
                // callbacks, so the close does not run after the fragment is destroyed.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFragment(2);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int code, String message) {
                // For 400 the server message is used as an error code and mapped by the
                // two-argument showToast with the "question" field name. For 404 the message
                // prefix tells a missing topic from a missing tutor. Codes other than 400, 403 and
                // 404 show no toast here.
                if (code == 400) {
                    showToast(message, "question");
                }
                else
                if (code == 404) {
                    if (message.startsWith("topic%")) {
                        showToast("该主题不存在！");
                    }
                    else
                    if (message.startsWith("mentor%")) {
                        showToast("该行家不存在！");
                    }
                }
                else
                if (code == 403) {
                    // 403 reasons are matched exactly. Any unlisted reason falls back to a generic
                    // failure toast.
                    if ("free_topic_order_limit".equals(message)) {
                        showToast("约见次数已用完！");
                    }
                    else
                    if ("account_debt".equals(message)) {
                        showToast("余额不足！");
                    }
                    else
                    if ("topic_order_limit".equals(message)) {
                        showToast("已经向该行家预约过该主题！");
                    }
                    else
                    if ("topic_order_limit_by_other_order".equals(message)) {
                        showToast("向该行家的预约已达上限！");
                    }
                    else {
                        showToast("预约失败！");
                    }
                }
            }

            @Override
            public void onAlways() {
                aj.a().c();
            }
        });
    }

    /**
     * Reuses the same two checks as orderTopic but sends only the two texts, keyed by the order id
     * from the arguments.
     */
    private void modifyMeet() {
        String question = getStepAnswer(STEP_QUESTION);
        if (checkAnswer(STEP_QUESTION, question)) {
            return;
        }
        String introduction = getStepAnswer(STEP_INTRODUCTION);
        if (checkAnswer(STEP_INTRODUCTION, introduction)) {
            return;
        }
        ModifyMeetData modifyMeetData = new ModifyMeetData();
        modifyMeetData.setQuestion(question);
        modifyMeetData.setOwner_description(introduction);
        cz.a(this, " ModifyMeetData >> " + modifyMeetData.toString());
        // aj.a().a(getActivity()) is called before the request, and the matching aj.a().c() runs
        // in onAlways whatever the outcome.
        aj.a().a(getActivity());
        aj.a().a("bull", orderId, modifyMeetData, new ResponseCallback<String>() {
            @Override
            public void onSuccess(String response) {
                showToast("修改成功");
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFragment(2);
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int code, String message) {
                // A 400 shows the mapped message first. The generic failure toast is then shown
                // for every failure, including that 400.
                if (code == 400) {
                    showToast(message, "question");
                }
                showToast("修改失败");
            }

            @Override
            public void onAlways() {
                aj.a().c();
            }
        }, null, null);
    }

    /**
     * Network callbacks can arrive after the fragment is detached. With no activity the toast is
     * skipped instead of being built with a null context.
     */
    final void showToast(String text) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Maps a server error code plus field name to a message. Any combination not listed shows
     * nothing.
     */
    private void showToast(String error_code, String questionName) {
        if ("min_length_is_2".equals(error_code)) {
            if ("question".equals(questionName)) {
                showToast("我的问题长度至少为2！");
            }
            else
            if ("owner_description".equals(questionName)) {
                showToast("我的介绍长度至少为2！");
            }
            else
            if ("busy_time".equals(questionName)) {
                showToast("方便时间长度至少为2！");
            }
            else
            if ("expected_place".equals(questionName)) {
                showToast("方便地点长度至少为2！");
            }
        }
        else
        if ("max_length_is_100".equals(error_code)) {
            if ("busy_time".equals(questionName)) {
                showToast("方便时间长度最多为100！");
            }
            else
            if ("expected_place".equals(questionName)) {
                showToast("方便地点长度最多为100！");
            }
        }
        else
        if ("max_length_is_512".equals(error_code)) {
            if ("question".equals(questionName)) {
                showToast("我的问题长度最多为512！");
            }
            else
            if ("owner_description".equals(questionName)) {
                showToast("我的介绍长度最多为512！");
            }
        }
    }

    /**
     * Per-card view holder, stored as the card view's tag in init.
     */
    public static class StepCardHolderView {
        public int index;
        public TextView question;
        public EditText answer;
        public TextView capacity;
    }

    /**
     * Per-indicator view holder, stored as the indicator view's tag in init and read by
     * onPageSelected and updateStepInfoView.
     */
    public static class StepInfoHolderView {
        public ImageView stepIcon;
        public TextView stepName;
        public ImageView step_state_icon;
    }

    /**
     * Drafts for every topic, one entry per topic id in normal use. Loaded in readOrderTopicInfo
     * and written back whole in saveOrderTopicInfo.
     */
    private List<NewOrderTopicInfo> orderTopicInfoList;

    // 读取已输的信息
    private void readOrderTopicInfo() {
        String orderTopicInfoString = PreferenceStore.getInstance().getString("order_topic_info");
        // A missing stored value gives a null list from Gson, which is replaced by an empty list
        // on the next line so saving can still append.
        orderTopicInfoList = new Gson().fromJson(orderTopicInfoString, new TypeToken<List<NewOrderTopicInfo>>(){}.getType());
        if (orderTopicInfoList == null) {
            orderTopicInfoList = new ArrayList<>();
        }
        // Scans from the end, so if several entries share this topic id, the last one stored is
        // restored.
        for (int i = orderTopicInfoList.size() - 1; i >= 0; i--) {
            NewOrderTopicInfo orderTopicInfo = orderTopicInfoList.get(i);
            if (topicId == orderTopicInfoList.get(i).getTopic_id()) {
                setStepAnswer(STEP_QUESTION, orderTopicInfo.getQuestion());
                setStepAnswer(STEP_INTRODUCTION, orderTopicInfo.getOwner_description());
                break;
            }
        }
    }

    // 保存
    private void saveOrderTopicInfo() {
        // There are four outcomes. An existing entry is removed after a successful order, or
        // updated otherwise. With no entry, a new one is appended only when the order did not
        // succeed. Example: first visit, typed text, back pressed gives one new entry for this
        // topic id.
        boolean flag = !isOrderTopicSuccessfully;
        for (int i = orderTopicInfoList.size() -1; i >= 0; i--) {
            NewOrderTopicInfo orderTopicInfo = orderTopicInfoList.get(i);
            if (topicId == orderTopicInfoList.get(i).getTopic_id()) {
                if (isOrderTopicSuccessfully) {
                    flag = false;
                    orderTopicInfoList.remove(i);
                }
                else {
                    flag = false;
                    orderTopicInfo.setQuestion(getStepAnswer(STEP_QUESTION));
                    orderTopicInfo.setOwner_description(getStepAnswer(STEP_INTRODUCTION));
                }
                break;
            }
        }
        if (flag) {
            NewOrderTopicInfo orderTopicInfo = new NewOrderTopicInfo();
            orderTopicInfo.setTopic_id(topicId);
            orderTopicInfo.setQuestion(getStepAnswer(STEP_QUESTION));
            orderTopicInfo.setOwner_description(getStepAnswer(STEP_INTRODUCTION));
            orderTopicInfoList.add(orderTopicInfo);
        }
        // The whole list is re-serialised and overwrites the stored value each time, including
        // entries for other topics.
        PreferenceStore.getInstance().putString("order_topic_info", new Gson().toJson(orderTopicInfoList));
    }

    /**
     * Set only in orderTopic's success callback and read by saveOrderTopicInfo.
     */
    boolean isOrderTopicSuccessfully = false;
    boolean haveRetrievedMeet = false;

    int layoutMaxHeight = 0;

    /**
     * Updated by the soft-input listener registered in init.
     */
    boolean showSoftInput = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending delayed removeFragment(2) so it cannot run on a destroyed fragment.
        mHandler.removeCallbacksAndMessages(null);
    }
}
