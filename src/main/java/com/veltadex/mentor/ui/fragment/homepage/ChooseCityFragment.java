/*
 * Shows a pull-to-refresh grid of city items fetched through CityApi and filtered by type before
 * display. A load starts on each resume until one succeeds, and on each pull-down.
 * isRequestingCityList keeps loads from overlapping and is cleared only by the delayed task in
 * stopRefreshing. The handler made in onCreate is registered with MessageCenter so GO_BACK can
 * close the fragment, and onDestroy unregisters it. Every exit, by close button, back press or
 * GO_BACK, sends QUERY_OPEN_AD to the main activity one second later.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.f.CityApi;
import com.veltadex.mentor.model.CityItem;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.ui.a.CityGridAdapter;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public final class ChooseCityFragment extends BaseFragment implements View.OnClickListener,
        OnBackPressedListener {

    PullToRefreshGridView pullToRefreshGridView;

    CityGridAdapter listAdapter;

    /**
     * Shared with listAdapter and refilled in place, so notifyDataSetChanged is enough to show new
     * items.
     */
    List<CityItem> cityList;

    private Handler handler;

    /**
     * Set only on success, so after a failed load the next onResume tries again.
     */
    boolean haveRetrievedCityList;

    boolean isRequestingCityList;

    public static ChooseCityFragment newInstance() {
        return new ChooseCityFragment();
    }

    public ChooseCityFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registration here pairs with unregistration in onDestroy; the same handler also runs the
        // delayed stopRefreshing tasks.
        handler = new FragmentHandler(this);
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_CHOOSE_CITY, handler);

        haveRetrievedCityList = false;
        isRequestingCityList = false;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_choose_city;
    }

    @Override
    protected void init() {
        rootView.findViewById(R.id.image_view_close_choose_city).setOnClickListener(this);
        initPullToRefreshGridView();
        initLoadingView();
    }

    private void initPullToRefreshGridView() {
        pullToRefreshGridView = (PullToRefreshGridView) rootView.findViewById(
                R.id.pull_to_refresh_grid_view_cities);
        // Only a pull down from the top refreshes; onPullUpToRefresh is left empty.
        setPullToRefreshMode(pullToRefreshGridView, PullToRefreshBase.Mode.PULL_FROM_START);
        cityList = new ArrayList<>();
        listAdapter = new CityGridAdapter(cityList);
        pullToRefreshGridView.setAdapter(listAdapter);
        pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                retrieveCityList();
            }
        });
    }

    private Animation operatingAnimation;

    private ImageView loadingImageView;

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * The in-flight flag is cleared inside the 500 ms delayed task, so no new request can start
     * until it runs. The spinner also stays up another 500 ms after each reply.
     */
    void stopRefreshing() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshGridView.onRefreshComplete();
                isRequestingCityList = false;
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("choose-city");
        if (!haveRetrievedCityList) {
            retrieveCityList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("choose-city");
    }

    void retrieveCityList() {
        if (!isRequestingCityList) {
            isRequestingCityList = true;
            // A pull already shows the grid refreshing, so the centre spinner starts only for
            // other loads, such as the one from onResume.
            if (!pullToRefreshGridView.isRefreshing()) {
                beginAnimation();
            }
            CityApi.getInstance()
                    .setActivity(getActivity());
            CityApi.getInstance()
                    .retrieveCityList(new RequestCallback<List<CityItem>>() {

                        @Override
                        public void onRequestSuccess(List<CityItem> retrievedCityList) {
                            // A null activity means the fragment has been detached, and the reply
                            // is then ignored.
                            if (getActivity() != null) {
                                haveRetrievedCityList = true;
                                cityList.clear();
                                // A null list still empties the grid and counts as retrieved.
                                if (retrievedCityList != null) {
                                    for (int i = 0; i < retrievedCityList.size(); i++) {
                                        CityItem cityItem = retrievedCityList.get(i);
                                        String type = cityItem.getType();
                                        // && binds tighter than ||, so an item is kept when its
                                        // type is empty or "city", or when both type and item
                                        // style are "special". Type "special" with style "banner"
                                        // is dropped, as is a type such as "ad".
                                        if (TextUtils.isEmpty(type) || "city".equals(type)
                                                || "special".equals(type)
                                                && "special".equals(cityItem.getItem_style())) {
                                            cityList.add(cityItem);
                                        }
                                    }
                                }
                                listAdapter.notifyDataSetChanged();
                                stopRefreshing();
                            }
                        }

                        @Override
                        public void onNetError(String message) {
                            if (getActivity() != null) {
                                stopRefreshing();
                            }
                        }

                        @Override
                        public void onRequestError(int statusCode, ErrorData errorData) {
                            if (getActivity() != null) {
                                stopRefreshing();
                            }
                        }

                    });
        }
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                // Closing goes through onBackPressed so it also sends the delayed QUERY_OPEN_AD.
                case R.id.image_view_close_choose_city:
                    onBackPressed();
                    break;
            }
        }
    }

    /**
     * Always returns true: the fragment removes itself and never leaves the press to the caller.
     */
    @Override
    public boolean onBackPressed() {
        removeFragment();
        MessageCenter.getInstance().sendDelayed(MessageCenter.MessageTarget.MAIN_ACTIVITY, MessageCenter.MessageCode.QUERY_OPEN_AD, 1000);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_CHOOSE_CITY);
        // Drops any pending stopRefreshing task so it cannot touch the views after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Maps msg.what through MessageCode.fromValue and acts only on GO_BACK, taking the same exit
     * path as the close button.
     */
    public static class FragmentHandler extends Handler {

        private ChooseCityFragment fragment;

        public FragmentHandler(ChooseCityFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case GO_BACK:
                    fragment.onBackPressed();
                    break;
                default:
                    break;
            }
        }

    }

}
