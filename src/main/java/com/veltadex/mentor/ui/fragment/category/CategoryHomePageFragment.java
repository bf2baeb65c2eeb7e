/*
 * Shows a category's home page as a pull-to-refresh list whose rows come from a fixed list of
 * module objects, each loading its own data. Each resume posts a delayed REFRESH_DATA_LIST message
 * through the shared message center, and FragmentHandler turns it into retrieveData. retrieveData
 * clears every module's flag, queues the module loads, and ends with a check that all of them
 * succeeded. isRequestingData blocks overlapping loads until stopRefreshing clears it half a
 * second after the load ends, and modules report new data back through notifyDataSetChanged. The
 * arguments and the handler are set up in onCreate, before the view and refresh code use them.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.CallbackQueue;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public final class CategoryHomePageFragment extends BaseFragment implements View.OnClickListener {

    private int categoryId;
    private String categoryName;
    private String apiKey;
    private Handler handler;

    /**
     * True from the start of a load until the delayed stopRefreshing runnable clears it; while it
     * is set, retrieveData(boolean) does nothing.
     */
    boolean isRequestingData;
    /**
     * Result of the last completed load: true only if every module's flag was true at the final
     * check.
     */
    boolean haveRetrievedData;

    List<CategoryHomePageModule> moduleList;
    CategoryModuleContext listAdapter;

    PullToRefreshListView pullToRefreshListView;

    private ImageView image_view_back;

    private TextView text_view_title;

    private ImageView loadingImageView;

    private Animation operatingAnimation;


    /**
     * Puts the id, name and key into the arguments bundle so that onCreate reads them back,
     * including when the system recreates the fragment from its arguments.
     */
    public static CategoryHomePageFragment newInstance(int categoryId, String categoryName, String apiKey) {
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        args.putString("category_name", categoryName);
        args.putString("api_key", apiKey);
        CategoryHomePageFragment fragment = new CategoryHomePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the fields keep their defaults: id 0, and a null name and key.
        if (args != null) {
            this.categoryId = args.getInt("category_id");
            this.categoryName = args.getString("category_name");
            this.apiKey = args.getString("api_key");
        }
        handler = new FragmentHandler(this);
        // Registering under this page's target lets REFRESH_DATA_LIST messages, such as the one
        // from onResume, reach FragmentHandler; onDestroy unregisters it.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_CATEGORY_HOME_PAGE, handler);
        this.isRequestingData = false;
        this.haveRetrievedData = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_category_home_page;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        image_view_back = (ImageView) rootView.findViewById(R.id.image_view_back);
        text_view_title = (TextView) rootView.findViewById(R.id.text_view_title);
        image_view_back.setOnClickListener(this);
        text_view_title.setText(categoryName);
        initPullToRefresh();
        initLoadingView();
    }

    /**
     * Builds the modules in row order, subject first and then the special-topic list, and lets
     * each create its empty data holders before the adapter is built on this same list.
     */
    private void initModuleList() {
        moduleList = new ArrayList<CategoryHomePageModule>();
        moduleList.add(new SubjectCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs.SUBJECT));
        moduleList.add(new SpecialTopicCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs.SPECIAL_TOPIC_LIST));
        for (int i = 0; i < moduleList.size(); ++i) {
            moduleList.get(i).initData();
        }
    }

    private void initPullToRefresh() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pull_to_refresh_list_view_category_home_page);
        // Only pull-down is enabled until a load fully succeeds; the success path of retrieveData
        // then switches the mode to BOTH.
        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
        // The modules must exist before the adapter is created from moduleList.
        initModuleList();
        listAdapter = new CategoryModuleContext(getActivity(), moduleList);
        pullToRefreshListView.setAdapter(listAdapter);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                retrieveData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up reloads every module, the same as pulling down.
                retrieveData(true);
            }
        });
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    final void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Waits 500 ms on the fragment handler, then hides the spinner, closes the pull indicator,
     * allows the next load and runs the optional callback; onDestroy drops the pending runnable.
     */
    final void stopRefreshing(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();
                pullToRefreshListView.onRefreshComplete();
                isRequestingData = false;
                if (callback != null) {
                    callback.execute();
                }
            }
        }, 500);
    }

    private void stopRefreshing() {
        stopRefreshing(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume asks for a reload half a second later; if a load is still running, the
        // isRequestingData check skips the request.
        MessageCenter.getInstance().sendDelayed(MessageCenter.MessageTarget.FRAGMENT_CATEGORY_HOME_PAGE,
                MessageCenter.MessageCode.REFRESH_DATA_LIST, 500L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getApiKey() {
        return apiKey;
    }

    /**
     * Called by modules when their data changes, so that the adapter refreshes that module's row.
     */
    public void notifyDataSetChanged(CategoryHomePageModule module) {
        listAdapter.updateModule(module);
    }

    final void retrieveData(boolean isRefreshing) {
        retrieveData(false, isRefreshing);
    }

    /**
     * force bypasses the in-progress check. When isRefreshing is false, no request is made, and
     * the list switches to its error state once the delayed stop runs.
     */
    private void retrieveData(boolean force, boolean isRefreshing) {
        if (force || !isRequestingData) {
            isRequestingData = true;
            if (isRefreshing) {
                // A user pull already shows the list's own indicator, so the centred loading
                // animation starts only for refreshes not triggered by a pull, such as the one
                // from onResume.
                if (!pullToRefreshListView.isRefreshing()) {
                    beginAnimation();
                }
                // Every flag is cleared first, so a module that never reports success leaves false
                // for the final check.
                for (int i = 0; i < moduleList.size(); ++i) {
                    moduleList.get(i).setHaveRetrievedData(false);
                }
                // Modules are loaded one after another; the last callback checks whether all of them succeeded.
                final CallbackQueue queue = new CallbackQueue();
                for (int i = 0; i < moduleList.size(); ++i) {
                    final int idx = i;
                    queue.add(new Callback() {
                        @Override
                        public void execute() {
                            // This is checked when the module's turn comes rather than when it is
                            // queued, so a pull that starts during the sequence is passed on as
                            // true.
                            if (pullToRefreshListView.isRefreshing()) {
                                // Each module receives the queue itself as its completion
                                // callback.
                                moduleList.get(idx).retrieveData(true, CategoryHomePageFragment.this, queue);
                            } else {
                                moduleList.get(idx).retrieveData(false, CategoryHomePageFragment.this, queue);
                            }
                        }
                    });
                }
                queue.add(new Callback() {
                    @Override
                    public void execute() {
                        // Starts true and ANDs in each module's flag. For example, with two
                        // modules where the second failed, the loop reports one network error and
                        // stops at false, so the adapter keeps its current state.
                        haveRetrievedData = true;
                        for (int j = 0; j < moduleList.size(); ++j) {
                            haveRetrievedData &= moduleList.get(j).isHaveRetrievedData();
                            if (!haveRetrievedData) {
                                NetworkErrorHandler.handle((Context) getActivity());
                                break;
                            }
                        }
                        // Only a full success hides the error view and enables pulling from both
                        // ends.
                        stopRefreshing(new Callback() {
                            @Override
                            public void execute() {
                                if (haveRetrievedData) {
                                    listAdapter.setShowError(false);
                                    listAdapter.notifyDataSetChanged();
                                    setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        });
                    }
                });
                queue.execute();
            } else {
                stopRefreshing(new Callback() {
                    @Override
                    public void execute() {
                        listAdapter.setShowError(true);
                        listAdapter.notifyDataSetChanged();
                        setPullToRefreshMode(pullToRefreshListView, PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                case R.id.image_view_back:
                    back();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_CATEGORY_HOME_PAGE);
        // Drops any pending stopRefreshing runnables and queued messages so that none of them
        // touch the views after destruction.
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Handles messages on the looper of the thread that created it, here onCreate's. Only
     * REFRESH_DATA_LIST starts a load; other codes are ignored.
     */
    public static class FragmentHandler extends Handler {

        private CategoryHomePageFragment categoryHomePageFragment;

        public FragmentHandler(CategoryHomePageFragment categoryHomePageFragment) {
            this.categoryHomePageFragment = categoryHomePageFragment;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                case REFRESH_DATA_LIST:
                    categoryHomePageFragment.retrieveData(true);
                    break;
                default:
                    break;
            }
        }

    }

}
