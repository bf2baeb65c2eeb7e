/*
 * Shows a pull-to-refresh list of meets backed by a RequestPager, with a loading overlay and an
 * empty-list hint. Subclasses supply the list view, the adapter, the handler and the fetch in
 * retrieveMeets. The adapter must also be a CountableAdapter and a RefreshableAdapter, because the
 * base casts it to both. Pull-down asks for the first page and pull-up for the next. stopRefresh
 * then, after a short delay, hides the overlay, updates the empty hint and resets the pull modes.
 * Tapping a row passes the meet's order id, status, topic type and update flag to viewUserMeet.
 */
package com.veltadex.mentor.ui.fragment.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CountableAdapter;
import com.veltadex.mentor.common.RefreshableAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.model.Meet;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * 得到MeetList列表的Fragment
 */
public abstract class MeetStatusFragment extends BaseFragment {

    protected TextView emptyImg;
    protected PullToRefreshListView meetlist;
    protected BaseAdapter mAdapter;                               // 列表适配器
    protected RequestPager<Meet> mRequestPager;  // 列表数据

    protected Handler mHandler;                     // 处理动画消息

    protected boolean isRefreshing;

    protected final static MessageCenter.MessageCode stop_anim = MessageCenter.MessageCode.stop_anim;

    protected ImageView imageLoading;           // 动画的icon
    protected FrameLayout layoutLoading;        // 动画的layout
    protected Animation operatingAnim;          // 动画效果

    protected boolean isFirstRequest;

    @Override
    protected void initView(Bundle savedInstanceState) {
        meetlist = getMeetlist();
        // Starts with pull-down only; handleRefreshList enables pull-up later, once data exists.
        setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.PULL_FROM_START);
        meetlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, int position, long id) {
                // PullToRefreshListView puts its header at position 0, so rows are offset by one.
                // With 3 items, positions 1 to 3 map to items 0 to 2, and position 4 or higher is
                // ignored.
                if (position <= ((CountableAdapter) mAdapter).getDataSize()) {
                    Meet meet = (Meet) mAdapter.getItem(position - 1);
                    boolean isStatusUpdated = meet.is_status_updated();
                    viewUserMeet(meet.getOrder_id(), meet.getStatus(), meet.getTopic_type(), isStatusUpdated);
                }
            }
        });
        meetlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // Here isRefreshing is cleared only in stopRefresh, so a pull made while it is set
                // does nothing.
                if (!isRefreshing) {
                    retrieveMeets(true);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                if (!isRefreshing) {
                    retrieveMeets(false);
                }
            }

        });
        mRequestPager = new RequestPager<Meet>();
        // The adapter is built from the pager's data list, so both must be created before any
        // fetch.
        mAdapter = getListAdapter(mRequestPager.getDataList());
        meetlist.setAdapter(mAdapter);
        emptyImg = (TextView) rootView.findViewById(R.id.empty_meet);
        // Lets onResume start the loading animation only on the first resume after the view is
        // built.
        isFirstRequest = true;
        initLoadingView();
        initHandler();
        initSubclassComponent();
    }

    /**
     * 初始化子类独有组件
     */
    protected void initSubclassComponent() {
    }

    /**
     * 初始化消息处理机制
     */
    protected abstract void initHandler();

    protected abstract PullToRefreshListView getMeetlist();

    protected abstract BaseAdapter getListAdapter(List<Meet> mDateList);

    /**
     * 更新listView的状态
     */
    protected void handleRefreshList(boolean isFirstPage) {
        ((RefreshableAdapter) mAdapter).setRefreshing(isFirstPage);
        // On the first page only pull-down is allowed. On later pages pull-up is added only if the
        // adapter holds data: 0 items keeps pull-down alone, while 5 items allows both directions.
        if (isFirstPage) {
            setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            if (getAdapterDataSize() > 0) {
                setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.BOTH);
            } else {
                setPullToRefreshMode(meetlist, PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    /**
     * 初始化加载动画界面
     */
    private void initLoadingView() {
        layoutLoading = ((FrameLayout) rootView.findViewById(R.id.layout_loading));
        imageLoading = ((ImageView) rootView.findViewById(R.id.imageview_loading));
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }

    /**
     * 结束listView的刷新
     */
    protected void stopRefresh(final Callback callback) {
        // mHandler must already exist from initHandler; onDestroy drops this runnable if it is
        // still pending.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isRefreshing = false;
                stopAnimation();
                handleNoDataHint();
                meetlist.onRefreshComplete();
                if (callback != null) {
                    callback.execute();
                } else {
                    handleRefreshList(false);
                }
            }
        }, 300);
    }

    /**
     * 拉取MeetList列表
     *
     * @param isFirstPage 是否为Pull to refresh
     */
    protected abstract void retrieveMeets(boolean isFirstPage);

    /**
     * 查看某个请求的详细页面
     */
    protected abstract void viewUserMeet(String orderId, String status, String topicType, boolean isStatusUpdated);

    /**
     * 得到Adapter数据的长度
     */
    private int getAdapterDataSize() {
        return ((CountableAdapter) mAdapter).getDataSize();
    }

    /**
     * 开始动画
     */
    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
        // Queues the stop_anim code 500 ms later on the handler from initHandler, which decides
        // how to react to it.
        mHandler.sendEmptyMessageDelayed(stop_anim.getCode(), 500);
    }

    /**
     * 停止动画
     */
    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * 无数据提示
     */
    protected void handleNoDataHint() {
        // Shows the hint only when the adapter is empty; stopRefresh rechecks it after every
        // refresh.
        if (getAdapterDataSize() < 1) {
            emptyImg.setVisibility(View.VISIBLE);
        } else {
            emptyImg.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstRequest) {
            beginAnimation();
            isFirstRequest = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Clears any pending stopRefresh runnable and queued stop_anim message so that neither
            // runs after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
