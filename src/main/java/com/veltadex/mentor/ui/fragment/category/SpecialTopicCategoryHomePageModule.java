/*
 * Loads a category's special-topic list from the server and shows it in a list inside an inflated
 * layout, whose container stays hidden until there is at least one topic. The host calls initData,
 * then initView, which hands topicList to the adapter. retrieveData later refills that list and
 * asks the fragment to refresh, and updateView re-renders the adapter and toggles the container.
 * clearData and the fetch change the list in place rather than replacing it, so the adapter keeps
 * reading the current contents.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.SpecialTopic;
import com.veltadex.mentor.api.service.SpecialTopicApi;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;
import com.veltadex.mentor.ui.adapter.SpecialTopicAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class SpecialTopicCategoryHomePageModule extends CategoryHomePageModule {

    public SpecialTopicCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs args) {
        super(args);
    }

    private View specialTopicsView;
    private ListView specialTopicListView;

    private SpecialTopicAdapter listAdapter;

    /**
     * Shared with listAdapter from initView onwards; initData must create it before initView runs,
     * or the adapter is given null.
     */
    List<SpecialTopic> topicList;

    @Override
    public void initData() {
        topicList = new ArrayList<>();
    }

    @Override
    public void retrieveData(boolean more, final CategoryHomePageFragment fragment, final Callback callback) {
        // Requests topics for the fragment's category and the stored "city" preference, falling
        // back to a fixed default when it is unset. The five optional filters are left null and
        // the fixed trailing arguments are 1 and 10. The request runs on the IO scheduler and
        // results arrive on the main thread, so the callbacks can touch views.
        ApiManager.getInstance().create(SpecialTopicApi.class).getSpecialTopics(
                fragment.getCategoryId(),
                PreferenceStore.getInstance().getString("city", "北京"),
                null,
                null,
                null,
                null,
                null,
                1,
                10)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SpecialTopic>>() {
                    @Override
                    public void call(List<SpecialTopic> specialTopics) {
                        // The response may arrive after the fragment has detached; with no
                        // activity, nothing is updated and the callback is not run.
                        if (fragment.getActivity() != null) {
                            setHaveRetrievedData(true);
                            // Old topics are dropped before adding, so each successful response
                            // replaces the list rather than appending to it. A null body leaves
                            // the list empty, and updateView then hides the container.
                            clearData();
                            if (specialTopics != null) {
                                topicList.addAll(specialTopics);
                            }
                            fragment.notifyDataSetChanged(SpecialTopicCategoryHomePageModule.this);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }
                }, new HttpSubscriber() {
                    @Override
                    public void onHttpError(int i, HttpError httpError) {
                        if (fragment.getActivity() != null) {
                            setHaveRetrievedData(true);
                            // Prefers the error's text and falls back to its message when the text
                            // is null or empty.
                            String msg = TextUtils.isEmpty(httpError.getText()) ? httpError.getMessage() : httpError.getText();
                            Toast.makeText(fragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Non-HTTP failures only release the callback; the module is not marked as
                        // having retrieved data and no message is shown.
                        if (fragment.getActivity() != null && callback != null) {
                            callback.execute();
                        }
                    }
                });
    }

    @Override
    public void clearData() {
        topicList.clear();
    }

    @Override
    public void initView(Context context) {
        specialTopicsView = LayoutInflater.from(context).inflate(R.layout.item_category_home_page_special_topic_list, null);
        // Hidden at start so the section takes no space before the first response fills it.
        specialTopicsView.findViewById(R.id.relative_layout_special_topic_list).setVisibility(View.GONE);
        specialTopicListView = (ListView) specialTopicsView.findViewById(R.id.list_view_special_topic);
        listAdapter = new SpecialTopicAdapter(topicList);
        specialTopicListView.setAdapter(listAdapter);
    }

    @Override
    public void updateView() {
        // Refreshes the rows first, then shows the container only when at least one topic is
        // loaded.
        listAdapter.notifyDataSetChanged();
        if (topicList.size() > 0) {
            specialTopicsView.findViewById(R.id.relative_layout_special_topic_list).setVisibility(View.VISIBLE);
        } else {
            specialTopicsView.findViewById(R.id.relative_layout_special_topic_list).setVisibility(View.GONE);
        }
    }

    @Override
    public View getView() {
        return specialTopicsView;
    }

}
