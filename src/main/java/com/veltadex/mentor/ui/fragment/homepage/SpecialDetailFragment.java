/*
 * Shows a paged list of topics for one subject, fetched through SpecialApi, with pull-down to
 * refresh, pull-up to load more, and a sort menu in the top bar. init reads the arguments, wires
 * the top bar, loading spinner, handler and sort options, then posts a task that builds the list
 * and starts the first refresh. Every load goes through getSpecialList, which the isLoading flag
 * guards. Each load ends in stopRefreshing, which after a delay on the shared handler stops the
 * spinner and clears the flag, then runs a callback that sets the pull mode. A sort pick stores
 * its index and key and reloads as a refresh. Back closes the menu first; otherwise it removes the
 * fragment and, when opened from "city_list", sends GO_BACK to the city chooser.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.api.RequestPager;
import com.veltadex.mentor.f.SpecialApi;
import com.veltadex.mentor.model.MenuSelectObject;
import com.veltadex.mentor.model.SpecialDetail;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.a.SpecialDetailAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.ui.widget.MenuSelectedLayout;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialDetailFragment extends BaseFragment implements
        OnClickListener, OnBackPressedListener {

    PullToRefreshListView dataListView;

    /**
     * Set when a load starts and cleared in onRequestSuccess and by each stopRefreshing run, so a
     * pull or sort pick during a load is dropped.
     */
    boolean isLoading = false;

    /**
     * Decides the adapter's source label and whether back notifies the city chooser.
     */
    private String from;

    /**
     * Runs the delayed first load and every delayed end of a load; its queue is cleared in
     * onDestroy.
     */
    private Handler handlerForListView;

    private ImageView loadingImageView;

    private Animation operatingAnimation;

    SpecialDetailAdapter listAdapter;

    List<MenuSelectObject> orderArray;

    MenuSelectedLayout selectedLayout;

    RequestPager<Topic> requestPager;

    int subjectId;

    /**
     * Index into orderArray of the current sort, starting at the first entry.
     */
    int orderSeletedNumber=0;

    /**
     * Sort key sent with each request; it keeps its initial value until a menu item is picked.
     */
    String sortString = "";

    String title;

    /**
     * init reads getArguments() without a null check, so the bundle must be non-null and should
     * carry "subject_name", "subject_id" and optionally "from".
     */
    public static SpecialDetailFragment newInstance(Bundle bundle){
        SpecialDetailFragment fragment = new SpecialDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_special_detail;
    }

    @Override
    protected void init() {
        title = getArguments().getString("subject_name");
        from = getArguments().getString("from");
        setText(R.id.top_bar_text, title);
        setVisibility(R.id.top_bar_right_order, View.VISIBLE);
        setOnClickListener(R.id.top_bar_right_order,this);
        setOnClickListener(R.id.top_bar_lefticon, this);

        initLoadingView();
        initHandle();
        // orderArray must exist before setItems below and before any menu click reads it.
        initOrderArray();

        selectedLayout = (MenuSelectedLayout) findViewById(R.id.orlder_selected);
        selectedLayout.setItems(orderArray);
        selectedLayout.setListener(new MenuSelectedLayout.ItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                // A position outside the list keeps the previous sort, but the menu still closes
                // and the list still reloads.
                if(position < orderArray.size()){
                    orderSeletedNumber = position;
                    sortString = orderArray.get(position).getSortString();
                    if(listAdapter != null){
                        // listAdapter stays null until the posted setup task runs, hence this
                        // check.
                        listAdapter.onSortChanged(sortString);
                    }
                }
                selectedLayout.hide();
                // If a load is already running this reload is dropped, yet the new sort stays
                // stored and is used by the next request.
                getSpecialList(true);

                Map<String, Object> event = new HashMap<String, Object>();
                event.put("ui","\u4e13\u573a"); //"专场"
                // orderSeletedNumber is always a valid index here, even when the guard above
                // skipped the update.
                event.put("type", orderArray.get(orderSeletedNumber).getTitleString());
                EventTracker2.track(getActivity(), "\u9009\u62e9\u6392\u5e8f\u65b9\u5f0f", event); //"选择排序方式"
                ((TextView) findViewById(R.id.top_bar_right_order)).setText(orderArray.get(orderSeletedNumber).getTitleString());
                ((TextView) findViewById(R.id.top_bar_right_order)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.prder_b, 0,
                        0, 0);
            }
        });
        // dataListView, requestPager and listAdapter are created only inside this task, so the
        // list is built and the first refresh sent after init returns.
        handlerForListView.postAtTime(new Runnable() {
            @Override
            public void run() {
                initPullToRefreshListView();
                Bundle args = getArguments();
                // subjectId is set here, before the first request reads it.
                subjectId = args.getInt("subject_id");
                getSpecialList(true);
            }
        },200);
    }

    /**
     * The index in this list is the value kept in orderSeletedNumber and passed to
     * selectedLayout.showSelected when the menu opens. Reordering the list changes which entry is marked.
     */
    private void initOrderArray() {
        // Each entry pairs a menu title, shown in the top bar and sent as the tracking type after
        // a pick, with the key sent to the API; picking index 2 sends "rating-desc".
        orderArray = new ArrayList<MenuSelectObject>();
        orderArray.add(new MenuSelectObject("\u7efc\u5408\u6392\u5e8f","comprehensive"));
        orderArray.add(new MenuSelectObject("\u89c1\u8fc7\u6700\u591a","meets_count-desc"));
        orderArray.add(new MenuSelectObject("\u8bc4\u5206\u6700\u9ad8","rating-desc"));
        orderArray.add(new MenuSelectObject("\u4ef7\u683c\u6700\u9ad8","reward-desc"));
        orderArray.add(new MenuSelectObject("\u4ef7\u683c\u6700\u4f4e","reward-asc"));
        orderArray.add(new MenuSelectObject("\u6700\u65b0\u53d1\u5e03","published-desc"));
    }


    /**
     * Starts in PULL_FROM_START, so pull-up loading is possible only after a successful load
     * switches the mode to BOTH.
     */
    final void initPullToRefreshListView() {
        dataListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list_view_fresh);
        setPullToRefreshMode(dataListView, PullToRefreshBase.Mode.PULL_FROM_START);
        requestPager = new RequestPager<Topic>();
        // The title and the "subject_name" given to setSubjectName come from the same argument.
        listAdapter = new SpecialDetailAdapter(mActivity,title);
        listAdapter.setSubjectName(getArguments().getString("subject_name"));
        // Any other value of "from", or none, leaves the adapter's source unset.
        if ("city_list".equals(from)) {
            listAdapter.setSource("\u5207\u6362\u57ce\u5e02-\u8fdc\u7a0b");
        } else if("\u5206\u7c7b\u9996\u9875-banner".equals(from)){
            listAdapter.setSource("\u5206\u7c7b\u9996\u9875-banner");
        }
        dataListView.setAdapter(listAdapter);
        dataListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                getSpecialList(true);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Loads the next page with refresh=false and records a tracking event with the
                // title and the stored city.
                getSpecialList(false);
                Map<String, Object> event = new HashMap<String, Object>();
                event.put("source", "\u9996\u9875-\u4e13\u573a"); //"首页-专场"
                event.put("tag", title);
                event.put("city", com.veltadex.mentor.feature.account.data.local.PreferenceStore.getInstance().getString("city"));
                EventTracker2.track(getActivity(), "\u5217\u8868\u9875\u66f4\u591a\u5c4f\u52a0\u8f7d", event); //"列表页更多屏加载"
            }
        });
    }

    /**
     * Flow: guard on isLoading, check for more pages, show the spinner, then request. With
     * refresh=false and no more pages, no request is sent; after the delay the adapter shows its
     * no-more footer and pull-up is disabled.
     */
    final void getSpecialList(final boolean refresh) {
        if (isLoading) {
            return;
        }
        isLoading = true;

        if (!refresh && !requestPager.hasMore()) {
            //no more
            stopRefreshing(new Callback() {
                @Override
                public void execute() {
                    listAdapter.setShowNoMore(true);
                    listAdapter.notifyDataSetChanged();
                    setPullToRefreshMode(dataListView, PullToRefreshBase.Mode.PULL_FROM_START);
                }
            });
            return;
        }

        // The spinner is shown only when the list has no refresh header of its own, as on the
        // first load or a sort change, not on a pull-down.
        if (!dataListView.isRefreshing()) {
            beginAnimation();
        }

        RequestCallback<SpecialDetail> callback = new RequestCallback<SpecialDetail>() {
            @Override
            public void onRequestSuccess(SpecialDetail result) {
                // The result is read only on a refresh; a null refresh result leaves the adapter
                // unchanged, and a page load gives setTopics the pager's list instead.
                if ((refresh && result != null)) {
                    listAdapter.setDetail(result, requestPager.getDataList());
                } else if (!refresh) {
                    listAdapter.setTopics(requestPager.getDataList());
                }
                isLoading = false;
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        // After a refresh pull-up is always enabled and the footer hidden, even
                        // with no further pages; a later pull-up then takes the no-more branch of
                        // getSpecialList.
                        if (requestPager.hasMore() || refresh) {
                            setPullToRefreshMode(dataListView, PullToRefreshBase.Mode.BOTH);
                            listAdapter.setShowNoMore(false);
                        } else {
                            setPullToRefreshMode(dataListView, PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                });
            }

            @Override
            public void onRequestError(int error, ErrorData errorData) {
                // When the fragment is detached nothing is scheduled, and isLoading stays set.
                if (getActivity() != null) {
                    stopRefreshing();
                }
            }

            @Override
            public void onNetError(String e) {
                if (getActivity() != null) {
                    stopRefreshing();
                }
            }
        };

        // The pager is prepared for refresh or continuation before the call, and the current
        // subjectId and sortString go with it.
        SpecialApi.getInstance().retrieveSpecialDetail(requestPager.prepare(refresh), callback, subjectId, sortString);
    }


    private void initHandle(){
        // The handler is created once and shared by the first-load task and every stopRefreshing
        // call.
        handlerForListView = new FragmentHandler(this);
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        // The animation is loaded once and reused by each beginAnimation.
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation(){
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation(){
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while ClickGuard.canClick() returns false.
        if(!ClickGuard.canClick()){
            return;
        }
        switch (view.getId()){
            case R.id.top_bar_lefticon:
                onBackPressed();
                break;

            case R.id.top_bar_right_order:
                // Toggles the menu. The icon follows: prder_b when it is closed via hide(), order_a
                // when it is opened.
                if(selectedLayout.isShowing()){
                    selectedLayout.hide();
                    ((TextView) findViewById(R.id.top_bar_right_order)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.prder_b, 0,
                            0, 0);
                }else{
                    selectedLayout.showSelected(orderSeletedNumber);
                    ((TextView) findViewById(R.id.top_bar_right_order)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.order_a, 0,
                            0, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs half a second later on the handler. isLoading is cleared before the callback, so a
     * callback may start a new load. After onDestroy clears the queue, a pending end of a load
     * never runs.
     */
    final void stopRefreshing(final Callback callback) {
        handlerForListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                dataListView.onRefreshComplete();
                isLoading = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }


    /**
     * With no callback the pull mode is left as it was, as after a request or network error.
     */
    final void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Records a list-view event on each resume, tagged with the title and the city kept in
        // PreferenceStore.
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("source", "\u9996\u9875-\u4e13\u573a"); //"首页-专场"
        event.put("tag", title);
        event.put("city", com.veltadex.mentor.feature.account.data.local.PreferenceStore.getInstance().getString("city"));
        EventTracker2.track(getActivity(), "\u5217\u8868\u9875\u6d4f\u89c8\u6b21\u6570", event); //"列表页浏览次数"
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handlerForListView != null) {
            // Drops the pending first-load and stopRefreshing tasks, so none touches views after
            // destroy.
            handlerForListView.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the menu first. It leaves the fragment only when isShowing() is false.
        if(selectedLayout.isShowing()){
            selectedLayout.hide();
        }else {
            removeFragment();
            // This local shadows the field and rereads the arguments, with a null check.
            String from = null;
            if (getArguments() != null) {
                from = getArguments().getString("from");
            }
            if ("city_list".equals(from)) {
                MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_CHOOSE_CITY,MessageCenter.MessageCode.GO_BACK);
            }
        }
        // Always reports the back press as handled.
        return true;
    }

    /**
     * Uses Handler's no-argument constructor, so it binds to the looper of the thread that runs
     * initHandle. It adds no message handling and only runs posted Runnables.
     */
    public static class FragmentHandler extends Handler{

        private SpecialDetailFragment fragment;

        public FragmentHandler(SpecialDetailFragment fragment){
            this.fragment = fragment;
        }
    }
}
