/*
 * Shows a paged, pull-to-refresh list of topics for one tag, with an optional row of second-level
 * tags and a sort menu, both of which restart the list from the first page. initView reads the
 * arguments from newInstance and builds the tag row, the sort menu and the adapter; the first
 * onResume starts the first load. Every load goes through retrieveTopicList, which uses
 * isRequestingTopicList and hasPendingReload to allow one request at a time and to queue a single
 * full reload. stopRefreshing clears the flag 500 ms later and runs any queued reload. The same
 * choice of analytics source and tag is repeated in initView, the pull-up handler, the success
 * callback and onResume, so those copies must stay in step.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ListView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.api.TopicApi;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.DiscoverySecTags;
import com.veltadex.mentor.model.MenuSelectObject;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.adapter.TopicListAdapter;
import com.veltadex.mentor.ui.widget.MenuSelectedLayout;
import com.veltadex.mentor.util.StatisticsUtil;
import com.veltadex.mentor.util.EventTracker2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnBackPressedListener so that a back press first closes the sort menu, if it is open,
 * before the screen is left.
 */
public class ClassifyDetailFragment extends BaseFragment implements
        View.OnClickListener, OnBackPressedListener {
    /**
     * 排序
     */
    List<MenuSelectObject> orderArray;
    /**
     * 话题列表
     */
    PullToRefreshListView pullToRefreshListView;
    /**
     * Built on the list returned by requestPager.getDataList(); the success callback never adds
     * topics itself and only asks the adapter to redraw that list.
     */
    TopicListAdapter listAdapter;
    /**
     * Created in initView and used only by stopRefreshing to delay the end of each request by 500
     * ms.
     */
    private Handler handler;
    private ImageView loadingImageView;
    private Animation operatingAnimation;
    /**
     * 分页请求
     */
    RequestPager<Topic> requestPager;
    /**
     * 是否正在请求topic列表
     */
    boolean isRequestingTopicList;
    /**
     * Set in initView and cleared on the first onResume, so only the first resume after the view
     * is built starts a load.
     */
    private boolean isFirstRequest;
    /**
     * 请求进行中时收到的刷新, 当前请求结束后再执行
     */
    private boolean hasPendingReload;

    private int tag_id;
    /**
     * Used as the title, and as the request tag when the "全部" entry is chosen.
     */
    String tag_name;
    /**
     * The tag sent with every request. It starts equal to tag_name and changes when a second-level
     * tag is tapped; it also decides between the 分类1 and 分类2 analytics labels.
     */
    String sec_tag_name;
    /**
     * Stays null when there are no arguments, which hides the second-level tag row.
     */
    private ArrayList<DiscoverySecTags> sec_tag_list = null;
    MenuSelectedLayout selectedLayout;
    /**
     * Index into orderArray of the current sort, 0 by default; it drives the top-bar label and the
     * item shown as selected when the menu opens.
     */
    int orderSeletedNumber = 0;
    /**
     * 排序规则
     */
    String sortString = "";
    // 统计用
    String source;
    /**
     * Compared with sec_tag_name: when they are equal, analytics use the "发现-分类1" label with this
     * tag; otherwise they use "发现-分类2" with sec_tag_name.
     */
    String tag;
    String subjectName;

    /**
     * Returns a fragment with no arguments, so initView leaves the tag and analytics fields null
     * and hides the second-level tag row.
     */
    public static ClassifyDetailFragment newInstance() {
        return new ClassifyDetailFragment();
    }

    /**
     * The bundle keys written here must match the keys initView reads back.
     */
    public static ClassifyDetailFragment newInstance(String tag_name, int tag_id,
                                                     ArrayList<Parcelable> arrayList, String source, String tag,
                                                     String subjectName) {
        ClassifyDetailFragment fragment = new ClassifyDetailFragment();
        Bundle b = new Bundle();
        b.putString("tag_name", tag_name);
        b.putInt("tag_id", tag_id);
        b.putParcelableArrayList("sec_tag_list", arrayList);
        b.putString("source", source);
        b.putString("tag", tag);
        b.putString("subject_name", subjectName);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_classify_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // new Handler() binds to the looper of the thread running initView, so the delayed work in
        // stopRefreshing runs on that thread.
        handler = new Handler();
        isFirstRequest = true;
        isRequestingTopicList = false;
        Bundle b = getArguments();
        if (b != null) {
            tag_name = b.getString("tag_name");
            tag_id = b.getInt("tag_id");
            sec_tag_list = b.getParcelableArrayList("sec_tag_list");
            // The first selection is the whole first-level tag, which matches the "全部" entry that
            // is highlighted at index 0.
            sec_tag_name = tag_name;
            source = b.getString("source");
            tag = b.getString("tag");
            subjectName = b.getString("subject_name");
        }
        setVisibility(R.id.top_bar_right_order, View.VISIBLE);
        setText(R.id.top_bar_text, tag_name);
        setOnClickListener(R.id.top_bar_lefticon, this);
        setOnClickListener(R.id.top_bar_right_order, this);

        // With no second-level tags, the whole row is hidden and requests always use tag_name.
        if (sec_tag_list == null || sec_tag_list.size() == 0) {
            findViewById(R.id.second_tag_list).setVisibility(View.GONE);
        } else {
            // Runs size + 1 times because index 0 is the extra "全部" entry. For example, two tags
            // give views 0 "全部", 1 tag[0] and 2 tag[1].
            for (int i = 0; i < sec_tag_list.size() + 1; i++) {
                if (i == 0) {
                    addSecond("全部", i);
                } else {
                    addSecond(sec_tag_list.get(i - 1).getName(), i);
                }

            }
        }
        //下拉列表
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_classify_detail);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down is a full reload of the current tag, so it is queued rather than
                // dropped if a request is still running.
                retrieveTopicList(true, sec_tag_name);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks only for the next page. It is dropped if a request is running,
                // but the event below is still tracked.
                retrieveTopicList(false, sec_tag_name);
                // The "更多屏加载" event is recorded on every pull-up, whether or not retrieveTopicList
                // sent a request.
                if ("首页-专场tag".equals(source)) {
                    EventTracker2.track(getActivity(), "列表页更多屏加载", new ParamsBuilder().
                            put("source", source).
                            put("tag", subjectName + "-" + tag).
                            put("city", PreferenceStore.getInstance().
                                    getString("city", "北京")).build());
                } else {
                    if (sec_tag_name != null && sec_tag_name.equals(tag)) {
                        EventTracker2.track(getActivity(), "列表页更多屏加载", new ParamsBuilder().
                                put("source", "发现-分类1").
                                put("tag", tag).
                                put("city", PreferenceStore.getInstance().
                                        getString("city", "北京")).build());
                    } else {
                        EventTracker2.track(getActivity(), "列表页更多屏加载", new ParamsBuilder().
                                put("source", "发现-分类2").
                                put("tag", sec_tag_name).
                                put("city", PreferenceStore.getInstance().
                                        getString("city", "北京")).build());
                    }
                }
            }
        });

        requestPager = new RequestPager<>();
        // The adapter is built before initOrderArray and the menu setup; it is attached to the
        // list further down, after its analytics labels are set.
        listAdapter = new TopicListAdapter(getActivity(), (ArrayList) requestPager.getDataList());
        initOrderArray();
        selectedLayout = (MenuSelectedLayout) findViewById(R.id.order_selected);
        selectedLayout.setItems(orderArray);
        selectedLayout.setListener(new MenuSelectedLayout.ItemClickListener() {
            @Override
            public void onItemClick(int index, View v) {
                // An index outside orderArray keeps the previous sort, but the menu still closes
                // and the list still reloads.
                if (index < orderArray.size()) {
                    orderSeletedNumber = index;
                    sortString = orderArray.get(index).getSortString();
                }
                selectedLayout.hide();
                // Changing the sort restarts paging from the first page, using the current
                // sec_tag_name.
                retrieveTopicList(true, sec_tag_name);
                HashMap<String, Object> loadTimeMap = new HashMap<>();
                loadTimeMap.put("ui", "专场");
                // Reads the title through orderSeletedNumber, so an out-of-range index reports the
                // previous choice.
                loadTimeMap.put("type", orderArray.get(orderSeletedNumber).getTitleString());
                EventTracker2.track(getActivity(), "选择排序方式", loadTimeMap);
                ((TextView) findViewById(R.id.top_bar_right_order)).
                        setText(orderArray.get(orderSeletedNumber).getTitleString());
                ((TextView) findViewById(R.id.top_bar_right_order)).
                        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_down, 0);
            }
        });
        // Sets the first analytics labels on the adapter. The success callback sets them again
        // because sec_tag_name can change between loads.
        if ("首页-专场tag".equals(source)) {
            listAdapter.setSource(source);
            listAdapter.setTag(subjectName + "-" + tag);
        } else {
            if (sec_tag_name != null && sec_tag_name.equals(tag)) {
                listAdapter.setSource("发现-分类1");
                listAdapter.setTag(tag);
            } else {
                listAdapter.setSource("发现-分类2");
                listAdapter.setTag(sec_tag_name);
            }
        }
        pullToRefreshListView.setAdapter(listAdapter);
        initLoadingView();
        // 一级分类点击统计
        HashMap<String, String> map = new HashMap<>();
        // At this point sec_tag_name still equals tag_name, so the first-level tag is what gets
        // recorded.
        map.put("classify_name", sec_tag_name);
        StatisticsUtil.track(getActivity(), "click_group_level1", map);
    }

    /**
     * The index order here is the one orderSeletedNumber and MenuSelectedLayout use, and index 0
     * is the default shown after a tag change.
     */
    private void initOrderArray() {
        orderArray = new ArrayList<>();
        orderArray.add(new MenuSelectObject("综合排序", "comprehensive"));
        orderArray.add(new MenuSelectObject("见过最多", "meets_count-desc"));
        orderArray.add(new MenuSelectObject("评分最高", "rating-desc"));
        orderArray.add(new MenuSelectObject("价格最高", "reward-desc"));
        orderArray.add(new MenuSelectObject("价格最低", "reward-asc"));
        orderArray.add(new MenuSelectObject("最新发布", "published-desc"));
    }

    private void addSecond(String name, int i) {
        final int position = i;
        TextView tv = new TextView(getActivity());
        // Only the view at index 0 starts highlighted, because the initial selection is "全部".
        if (position == 0) {
            tv.setTextAppearance(getActivity(), R.style.text_48ff946e);
        } else {
            tv.setTextAppearance(getActivity(), R.style.text_48b3b3b3);
        }
        ((LinearLayout) findViewById(R.id.second_tag_name_linear)).addView(tv, i);
        ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(i).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tag change resets sorting: sortString returns to the empty value it starts
                // with, the menu index returns to 0, and the top bar shows that entry's title.
                sortString = "";
                orderSeletedNumber = 0;
                setText(R.id.top_bar_right_order, orderArray.get(0).getTitleString());
                HashMap<String, Object> map = new HashMap<>();
                // Recorded before the loop below, so the event carries the sec_tag_name that was
                // selected before this tap.
                map.put("classify_sec_tag", sec_tag_name);
                EventTracker2.track(getActivity(), "分类二级标签", map);
                int count = ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildCount();
                for (int i = 0; i < count; i++) {
                    if (i == position) {
                        ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(i)).setTextAppearance(getActivity(), R.style.text_48ff946e);
                        // Takes the new tag from the tapped view's text, so the label shown is
                        // exactly what gets requested.
                        sec_tag_name = ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(i)).getText().toString();
                        // "全部" is only a label, so it maps back to the first-level tag_name.
                        if ("全部".equals(sec_tag_name)) {
                            sec_tag_name = tag_name;
                        }
                        // Called inside the loop, once, when the tapped index is reached; the
                        // views after it are still restyled afterwards.
                        retrieveTopicList(true, sec_tag_name);
                    } else {
                        ((TextView) ((LinearLayout) findViewById(R.id.second_tag_name_linear)).getChildAt(i)).setTextAppearance(getActivity(), R.style.text_48b3b3b3);
                    }
                }
            }


        });
        // The text is set after the listener is attached; the right padding of 84 px spaces the
        // tags in the row.
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 0, 84, 0);
        tv.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;
            case R.id.top_bar_right_order:
                // Toggles the sort menu. The arrow points up while the menu is open and down once
                // it closes, as it does in onBackPressed and after a choice.
                if (selectedLayout.isShowing()) {
                    selectedLayout.hide();
                    ((TextView) findViewById(R.id.top_bar_right_order)).
                            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_down, 0);
                } else {
                    selectedLayout.showSelected(orderSeletedNumber);
                    ((TextView) findViewById(R.id.top_bar_right_order)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_up, 0);
                }
                break;
        }
    }


    /**
     * 请求话题列表
     *
     * @param clearExistData 是否清除已存在的列表
     */
    final void retrieveTopicList(boolean clearExistData, String secTagName) {
        // 前置检查: 避免重复进行网络请求
        if (isRequestingTopicList) {
            // Only full reloads are queued, and only one, since repeated reloads collapse into
            // this flag. A next-page request made during a load is dropped.
            if (clearExistData) {
                hasPendingReload = true;
            }
            return;
        }

        // 前置检查: 避免不必要的网络请求
        if (clearExistData || requestPager.hasMore()) {
            // 设置标志: 正在请求话题列表
            isRequestingTopicList = true;

            // 显示动画进度条
            if (!pullToRefreshListView.isRefreshing()) {
                // Skipped when the pull-to-refresh view is already refreshing, so that only one
                // progress indicator shows.
                beginAnimation();
            }

            // 请求 Topic 列表
            TopicApi.getInstance().attach(getActivity());
            // clearExistData is passed to requestPager.prepare so that a reload and a next-page
            // load are told apart. The city comes from PreferenceStore, with "北京" as its default.
            TopicApi.getInstance().requestTopicList(
                    requestPager.prepare(clearExistData),
                    null,
                    PreferenceStore.getInstance().getString("city", "北京"),
                    null,
                    new String[]{sec_tag_name},
                    sortString,
                    new ApiCallbacks.SuccessListener<List<Topic>>() {
                        @Override
                        public void onRequestSuccess(List<Topic> topics) {
                            // Re-applies the analytics labels, because a tag tap may have changed
                            // sec_tag_name since the adapter was last set.
                            if ("首页-专场tag".equals(source)) {
                                listAdapter.setSource(source);
                                listAdapter.setTag(subjectName + "-" + tag);
                            } else {
                                if (sec_tag_name != null && sec_tag_name.equals(tag)) {
                                    listAdapter.setSource("发现-分类1");
                                    listAdapter.setTag(tag);
                                } else {
                                    listAdapter.setSource("发现-分类2");
                                    listAdapter.setTag(sec_tag_name);
                                }
                            }
                            // 刷新时统计
                            if (clearExistData) {
                                // The "浏览次数" event is recorded only for full reloads, not for
                                // next-page loads.
                                if ("首页-专场tag".equals(source)) {
                                    EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                                            put("source", source).
                                            put("tag", subjectName + "-" + tag).
                                            put("city", PreferenceStore.getInstance().
                                                    getString("city", "北京")).build());
                                } else {
                                    if (sec_tag_name != null && sec_tag_name.equals(tag)) {
                                        EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                                                put("source", "发现-分类1").
                                                put("tag", tag).
                                                put("city", PreferenceStore.getInstance().
                                                        getString("city", "北京")).build());
                                    } else {
                                        EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                                                put("source", "发现-分类2").
                                                put("tag", sec_tag_name).
                                                put("city", PreferenceStore.getInstance().
                                                        getString("city", "北京")).build());
                                    }
                                }
                            }
                            // 刷新ListView
                            listAdapter.setNoMoreData(false);
                            // The topics argument is not used here; the adapter redraws the list
                            // it got from requestPager.getDataList().
                            listAdapter.notifyDataSetChanged();

                            // 停止刷新
                            stopRefreshing(new Callback() {
                                @Override
                                public void execute() {
                                    // Pull-up loading is enabled only while the pager reports more
                                    // pages. Otherwise only a pull-down reload is allowed.
                                    if (requestPager.hasMore()) {
                                        // 允许下拉刷新和上拉加载
                                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        // 只允许下拉刷新
                                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                }
                            });
                        }
                    },
                    new ApiCallbacks.ErrorListener() {
                        @Override
                        public void onRequestError(int statusCode, ErrorData errorData) {
                            // On failure the flag and animations are cleared but the pull mode and
                            // the no-more-data mark are left unchanged.
                            stopRefreshing();
                        }
                    },
                    new ApiCallbacks.NetErrorListener() {
                        @Override
                        public void onNetError(String errorMessage) {
                            stopRefreshing();
                        }
                    }
            );
        } else {
            // 设置标志: 正在请求话题列表
            isRequestingTopicList = true;

            // 停止刷新, 显示没有更多数据.
            stopRefreshing(new Callback() {
                // Reached when a pull-up finds no more pages. The flag is set anyway so that
                // stopRefreshing clears it and any queued reload runs in the usual way.
                @Override
                public void execute() {
                    // Shows the no-more-data state and turns off pull-up, so later pull-ups stop
                    // arriving until a reload restores BOTH.
                    listAdapter.setNoMoreData(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
        }
    }


    private void initLoadingView() {
        // Reads from rootView, so this needs the inflated view and is called at the end of
        // initView.
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        // A linear interpolator keeps the loading animation at a constant rate, without easing at
        // the start and end of each cycle.
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnimation.setInterpolator(lin);
    }

    private void beginAnimation() {
        // Shown only while it animates; stopAnimation hides it again.
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }


    final void stopAnimation() {
        // Clears the animation before hiding the view, so a later beginAnimation starts it afresh.
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * 停止刷新
     *
     * @param callback 刷新完成后执行的方法
     */
    final void stopRefreshing(final Callback callback) {
        // The request flag is cleared only here, 500 ms after the response. A pull-up arriving in
        // that window is dropped by the guard in retrieveTopicList, while a full reload (tab, sort
        // or pull-down) is queued and run after the callback. The callback
        // runs after onRefreshComplete, so any mode change it makes applies once the header has
        // closed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                // Cleared after onRefreshComplete and before the callback, so the callback and the
                // queued reload both see no request in progress.
                isRequestingTopicList = false;
                if (callback != null) {
                    callback.execute();
                }
                if (hasPendingReload) {
                    // Reset before the reload is started, so only a reload requested during that
                    // new request queues another.
                    hasPendingReload = false;
                    retrieveTopicList(true, sec_tag_name);
                }
            }
        }, 500);
    }

    /**
     * Used by the error paths: it ends the request without changing the pull mode.
     */
    final void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting the first load here rather than in initView runs it when the fragment first
        // becomes visible, and only once.
        if (isFirstRequest) {
            isFirstRequest = false;
            retrieveTopicList(true, sec_tag_name);
        }
        // The browse event is recorded on every resume. On the first resume the success callback
        // of the load also records one.
        if ("首页-专场tag".equals(source)) {
            EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                    put("source", source).
                    put("tag", subjectName + "-" + tag).
                    put("city", PreferenceStore.getInstance().
                            getString("city", "北京")).build());
        } else {
            if (sec_tag_name != null && sec_tag_name.equals(tag)) {
                EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                        put("source", "发现-分类1").
                        put("tag", tag).
                        put("city", PreferenceStore.getInstance().
                                getString("city", "北京")).build());
            } else {
                EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder().
                        put("source", "发现-分类2").
                        put("tag", sec_tag_name).
                        put("city", PreferenceStore.getInstance().
                                getString("city", "北京")).build());
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to close an open sort menu. Returning false lets the host
        // handle it normally.
        if (selectedLayout.isShowing()) {
            selectedLayout.hide();
            ((TextView) findViewById(R.id.top_bar_right_order)).
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_down, 0);
            return true;
        }
        return false;
    }
}
