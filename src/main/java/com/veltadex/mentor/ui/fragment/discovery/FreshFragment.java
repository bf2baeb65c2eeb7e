/*
 * Shows the discovery "fresh" list of tutor topics in a pull-to-refresh list. It reloads from the
 * first page on resume, after the back animation, on pull-down and when a REFRESH_FRESH_TUTOR
 * message arrives through MessageCenter, and it loads further pages on pull-up. getFreshList asks
 * TutorManager for a page through requestPager and the stored city, and the nested FreshAdapter
 * renders the list it got from requestPager.getDataList() plus one trailing hint row. The
 * isLoading flag allows one request at a time; only stopRefreshing clears it, 500 ms later, after
 * stopping the spinner and the pull indicator and choosing the pull mode. Tapping a row logs
 * analytics and sends a GO_TUTOR_DETAIL message to the main activity.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.TutorManager;
import com.veltadex.mentor.model.FreshTutorList;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * "新鲜"页面的Fragment(显示老师/话题列表)
 *
 */
public class FreshFragment extends BaseFragment {


    /**
     * Created in initPullToRefreshListView; getFreshList and stopRefreshing use it, so they must
     * not run before initView.
     */
    PullToRefreshListView pullToRefreshListView;
    /**
     * Paging state shared with the adapter, which was built from requestPager.getDataList();
     * prepare(isReset) builds each request and hasMore() decides whether pull-up stays enabled.
     */
    RequestPager<FreshTutorList> requestPager;

    FreshAdapter listAdapter;

    /**
     * Registered with MessageCenter in onCreate; it also runs the delayed stopRefreshing tasks, so
     * clearing its queue in onDestroy drops any pending one.
     */
    private Handler handlerForListView;

    /**
     * True from the start of a request until the delayed task in stopRefreshing clears it; while
     * it is true, getFreshList does nothing, so pulls and messages during a load are dropped.
     */
    boolean isLoading;

    /**
     * Spinner shown only for loads the user did not start by pulling.
     */
    private ImageView loadingImageView;
    private Animation operatingAnimation;


    /**
     * 创建此Fragment的方法
     *
     * @return 新的FreshFragment实例
     */
    public static FreshFragment newInstance() {
        return new FreshFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isLoading = false;
        // Registration here and unregistration in onDestroy mean REFRESH_FRESH_TUTOR is received
        // for the fragment's whole life, not only while it is visible.
        initHandle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page; if a request is still in flight, the isLoading
        // check ignores the call.
        getFreshList(true);
        //新鲜tab：友盟统计：浏览次数
        MobclickAgent.onEvent(this.getActivity(), "show_new");
    }

    /**
     * Logs a list-page view with source 发现-新鲜, an empty tag and the stored city, which defaults to
     * 北京.
     */
    public void onPageResume() {
        EventTracker2.track(getActivity(), "列表页浏览次数", new ParamsBuilder()
                .put("source", "发现-新鲜").put("tag", "")
                .put("city", PreferenceStore.getInstance().getString("city", "北京"))
                .build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the target registered in onCreate and drops queued messages and delayed
        // stopRefreshing tasks, so none of them touch views after destroy.
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_FRESH_TUTOR_LIST);
        handlerForListView.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onBackAnimationDone() {
        super.onBackAnimationDone();
        // Reloads from the first page once the return animation has finished.
        getFreshList(true);
    }

    /**
     * 获取此Fragment的布局
     *
     * @return 布局Id
     */
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_fresh;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // 页面初始化
        initPullToRefreshListView();

        // 加载动画效果
        initLoadingView();
    }


    /**
     * 获取动态列表
     *
     * @param isReset 是否重置
     */
    final void getFreshList(final boolean isReset) {

        // isLoading is set here, and every branch below ends in stopRefreshing, including the
        // no-more-pages branch, so a later call can proceed once the delay has passed.
        if (!isLoading) {
            isLoading = true;
            // A reset always sends a request. A load-more sends one only when requestPager.hasMore() is
            // true; otherwise the else branch shows the footer hint and turns off pull-up.
            if (isReset || requestPager.hasMore()) {
                // A pull gesture already shows the list's own header or footer indicator, so the
                // spinner appears only for loads started by onResume, onBackAnimationDone or a
                // message.
                if (!pullToRefreshListView.isRefreshing()) {
                    beginAnimation();
                }

                String city = PreferenceStore.getInstance().getString("city", "北京");
                // prepare(isReset) supplies the page parameters and starts over when isReset is
                // true; the success callback does not touch the returned list, because the adapter
                // reads the list it was built from.
                TutorManager.getInstance().retrieveFreshTutorList(city, requestPager.prepare(isReset), new RequestCallback<List<FreshTutorList>>() { // 请求成功
                            @Override
                            public void onRequestSuccess(final List<FreshTutorList> pager) {
                                if (getActivity() != null) {
                                    // Hides the footer hint that an earlier last page turned on,
                                    // then redraws; this is skipped when the fragment is detached.
                                    listAdapter.setShowNoMoreHint(false);
                                    listAdapter.notifyDataSetChanged();
                                }
                                // The pull mode is chosen after the delay; for example, after the
                                // last page hasMore() is false and pull-up is switched off, and a
                                // later pull-down sets BOTH again if more pages exist.
                                stopRefreshing(new Callback() {
                                    @Override
                                    public void execute() {
                                        // Pull-up is offered only while requestPager.hasMore() is true;
                                        // otherwise only pull-down refresh stays enabled.
                                        if (requestPager.hasMore()) {
                                            setPullToRefreshMode(pullToRefreshListView
                                                    , PullToRefreshBase.Mode.BOTH);
                                        } else {
                                            setPullToRefreshMode(pullToRefreshListView
                                                    , PullToRefreshBase.Mode.PULL_FROM_START);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onRequestError(int statusCode, ErrorData errorData) {
                                // Failures only end the loading state when the fragment is
                                // attached; the list and the pull mode stay as they were.
                                if (getActivity() != null) {
                                    stopRefreshing();
                                }
                            }

                            @Override
                            public void onNetError(String message) {
                                if (getActivity() != null) {
                                    stopRefreshing();
                                }
                            }
                        }
                );
            } else {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        // Once no pages remain, the footer hint is shown and pull-up is turned
                        // off, so only a pull-down reload can request again.
                        listAdapter.setShowNoMoreHint(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            }
        }
    }


    /**
     * 新鲜 PullToRefreshListView
     */
    private void initPullToRefreshListView() {
        //=======================================================================
        // 找到PullToRefreshListView控件
        //=======================================================================
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view_fresh);

        //=======================================================================
        // 设置刷新模式 PULL_FROM_START 仅支持从头部下拉刷新
        //=======================================================================
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);

        //=======================================================================
        // 创建RequestPager(分页器)和adapter(适配器)
        //=======================================================================
        requestPager = new RequestPager<FreshTutorList>();
        // The adapter keeps the list from getDataList(), so it must be created after requestPager
        // and is never rebuilt; new pages show after notifyDataSetChanged.
        listAdapter = new FreshAdapter(requestPager.getDataList(), mActivity);
        pullToRefreshListView.setAdapter(listAdapter);

        //=======================================================================
        // 控件的监听器
        //=======================================================================
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // 下拉刷新
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts from the first page.
                getFreshList(true);
            }

            // 上拉加载更多
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up asks for the next page; the analytics event below is logged even when
                // hasMore() is false and no request is sent.
                getFreshList(false);

                //页面加载：列表更多刷新量
                EventTracker2.track(getActivity(), "列表页更多屏加载", new ParamsBuilder()
                        .put("source", "发现-新鲜").put("tag", "")
                        .put("city", PreferenceStore.getInstance().getString("city", "北京"))
                        .build());
            }
        });
    }


    /**
     * 为Fragment创建Handler并注册,负责处理发给此页面的消息
     */
    private void initHandle() {
        // The handler keeps a reference to this fragment and forwards matching messages to it.
        handlerForListView = new FragmentHandler(this);
        MessageCenter.getInstance().register(
                MessageCenter.MessageTarget.FRAGMENT_FRESH_TUTOR_LIST,
                handlerForListView);
    }

    /**
     * 初始化loading动画
     */
    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // Loaded once and reused by every beginAnimation call.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    /**
     * 开始呈现动画效果
     */
    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /**
     * 停止呈现动画效果
     */
    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * 停止刷新
     *
     * @param callback 指定的回调函数
     */
    final void stopRefreshing(final Callback callback) {
        // Posting through handlerForListView runs all end-of-load work together on the main
        // thread: spinner hidden, pull indicator reset, isLoading cleared, then the callback,
        // which may start another load.
        handlerForListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isLoading = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    /**
     * Same end-of-load work with no follow-up step, used after failed requests.
     */
    final void stopRefreshing() {
        stopRefreshing(null);
    }

    /**
     * 动态展示页面适配器
     *
     */
    class FreshAdapter extends BaseAdapter {

        /**
         * False until getFreshList finds no more pages; the next successful request sets it back
         * to false.
         */
        private boolean showNoMoreHint;

        /**
         * View type ids must lie in 0 to getViewTypeCount() - 1, here 0 and 1.
         */
        final static int VIEW_TYPE_TUTOR = 0;
        final static int VIEW_TYPE_NO_MORE_HINT = 1;

        private List<FreshTutorList> dataList;

        private Activity mActivity;

        /**
         * Built once per adapter: transparent placeholders for an empty URL, loading and failure,
         * a reset so a recycled row drops its old avatar, and a corner radius of half the
         * dimension, for example 80 px gives 40 px.
         */
        private DisplayImageOptions displayImageOptions;

        public FreshAdapter(List<FreshTutorList> dataList, Activity mActivity) {
            this.dataList = dataList;
            this.mActivity = mActivity;
            int imageRadius = this.mActivity.getResources().getDimensionPixelSize(R.dimen.tutor_avatar_width_fresh_topic);

            displayImageOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.color.transparent)
                    .showImageOnFail(R.color.transparent)
                    .showImageOnLoading(R.color.transparent)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisk(true)
                    .displayer(new RoundedBitmapDisplayer(imageRadius / 2))
                    .build();
        }

        public void setShowNoMoreHint(boolean showNoMoreHint) {
            this.showNoMoreHint = showNoMoreHint;
        }

        @Override
        public int getCount() {
            // One extra row for the hint footer, present even when the list is empty; for example,
            // 3 items give a count of 4, and position 3 is the hint.
            return (dataList.size()) + 1;
        }

        @Override
        public Object getItem(int position) {
            // The footer position has no item and returns null.
            return (position < dataList.size()) ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two types let ListView recycle tutor rows and the footer row separately, so any
            // convertView passed in already has the layout of its type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return (position < dataList.size()) ? VIEW_TYPE_TUTOR : VIEW_TYPE_NO_MORE_HINT;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            switch (getItemViewType(position)) {
                case VIEW_TYPE_TUTOR:
                    ViewHolder viewHolder = null;
                    if (convertView == null) {

                        convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_fresh, parent, false);

                        viewHolder = new ViewHolder(convertView);

                        convertView.setTag(viewHolder);
                    } else {
                        viewHolder = (ViewHolder) convertView.getTag();
                    }

                    // Every field and the click listener are rebound on each call, because a
                    // recycled row still holds the previous item's values.
                    if (dataList != null) {
                        final FreshTutorList data = dataList.get(position);

                        ImageLoader.getInstance().displayImage(
                                ImageUrlHelper.getImageUrl(data.getAvatar()),
                                viewHolder.avater,
                                displayImageOptions
                        );


                        viewHolder.realName.setText(data.getRealname());
                        viewHolder.time.setText(data.getDate_published());
                        viewHolder.title.setText(data.getTitle());
                        // getTopic() is read without a null check here and in the click handler,
                        // so every item must carry a topic.
                        viewHolder.topicTitle.setText(data.getTopic().getTitle());
                        //当is_show_icebreaker_price字段为true展现价格
                        if (data.getTopic().is_show_icebreaker_price()) {
                            viewHolder.bottomPrice.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.bottomPrice.setVisibility(View.GONE);
                        }
                        // The listener captures this row's data and position and is replaced on
                        // each bind, so a recycled row opens its current item.
                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Nothing is logged or opened unless ClickGuard.canClick() returns true.
                                if (ClickGuard.canClick()) {
                                    //新鲜Tab：友盟统计：点击老师入口
                                    Map<String, String> map = new HashMap<String, String>();
                                    map.put("tutor_name", data.getRealname());
                                    // Appending an empty string turns the numeric id into the
                                    // String the map needs.
                                    map.put("tutor_id", data.getUser_id() + "");
                                    MobclickAgent.onEvent(FreshFragment.this.getActivity(), "show_new_tutor", map);

                                    EventTracker2.track(v.getContext(), "点某个话题到其详情", new ParamsBuilder()
                                            .put("ui", "发现-新鲜").put("tag", "")
                                            .put("tName", data.getTopic().getTitle())
                                            .put("mName", data.getRealname())
                                            .put("tID", data.getTopic().getId())
                                            .put("city", PreferenceStore.getInstance().getString("city", "北京"))
                                            .put("showOrder", position)
                                            .put("type", data.getTopic().getType())
                                            .put("filtered", "")
                                            .build());


                                    // The row position goes in as source_index, as it was also
                                    // logged as showOrder, and the bundle is sent to MAIN_ACTIVITY
                                    // with GO_TUTOR_DETAIL.
                                    Bundle tutorBundle = new Bundle();
                                    tutorBundle.putInt("tutor_id", data.getUser_id());
                                    tutorBundle.putString("free_time_show_type", "weak");
                                    tutorBundle.putInt("source_index", position);
                                    tutorBundle.putString("source", "发现-新鲜");
                                    tutorBundle.putString("filtered", "");
                                    //发送消息
                                    MessageCenter.getInstance().send(
                                            MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                            MessageCenter.MessageCode.GO_TUTOR_DETAIL,
                                            tutorBundle);
                                }
                            }
                        });
                    }
                    break;

                case VIEW_TYPE_NO_MORE_HINT:
                    // The footer view is inflated once and reused; only its inner layout's
                    // visibility changes, so the row stays in the list and shows nothing when the
                    // hint is off.
                    if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wish_no_more_hint, parent, false);
                    }

                    if (showNoMoreHint) {
                        convertView.findViewById(R.id.relative_layout_no_more_hint).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.relative_layout_no_more_hint).setVisibility(View.GONE);
                    }
                    break;
            }

            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is inflated.
         */
        public class ViewHolder {

            public ImageView avater;
            public TextView realName;
            public TextView title;
            public TextView time;
            public TextView topicTitle;
            public TextView bottomPrice;

            public ViewHolder(View convertView) {
                avater = (ImageView) convertView.findViewById(R.id.image_view_tutor_avatar);
                realName = (TextView) convertView.findViewById(R.id.text_view_tutor_real_name);
                topicTitle = (TextView) convertView.findViewById(R.id.text_view_topic_title);
                title = (TextView) convertView.findViewById(R.id.text_view_tutor_title);
                bottomPrice = (TextView) convertView.findViewById(R.id.tv_bottom_price);
                time = (TextView) convertView.findViewById(R.id.text_view_tutor_time);
            }
        }
    }

    /**
     * 负责管理 FreshFragment fragment 的 Handler
     */
    public static class FragmentHandler extends Handler {

        /**
         * Set in the constructor and never cleared, so the null check below only guards against a
         * null passed in.
         */
        private FreshFragment fragment;

        public FragmentHandler(FreshFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragment != null) {
                // Maps msg.what to a MessageCode; only REFRESH_FRESH_TUTOR acts, by reloading from
                // the first page, and other codes are ignored.
                MessageCenter.MessageCode fragmentMsg = MessageCenter.MessageCode.fromValue(msg.what);
                switch (fragmentMsg) {
                    case REFRESH_FRESH_TUTOR:
                        fragment.getFreshList(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
