/*
 * Builds a category home-page section with three parts: a banner image, a row of four subject
 * entrances backed by an expandable grid, and a list of play-many items. retrieveData fetches a
 * SubjectCategoryData on the IO scheduler. On the main thread, clearData and updateData refill the
 * three lists in place, the section is made visible and the fragment is notified. updateView then
 * hides each part that has nothing to show and binds the click handlers, which send MessageCenter
 * messages to the main activity and record tracking events. initData must run before initView, and
 * initView before retrieveData, because each step uses objects the previous one created.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.model.CategoryItem;
import com.veltadex.mentor.api.model.PlayManyItem;
import com.veltadex.mentor.api.model.SpecialBanner;
import com.veltadex.mentor.api.model.SubjectCategoryData;
import com.veltadex.mentor.api.service.SubjectCategoryApi;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.CategoryManager;
import com.veltadex.mentor.network.model.HttpError;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;
import com.veltadex.mentor.ui.adapter.PlayManyAdapter;
import com.veltadex.mentor.ui.adapter.SubjectEntranceAdapter;
import com.veltadex.mentor.ui.view.GKGridView;
import com.veltadex.mentor.ui.view.GKListView;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.SubjectSplitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SubjectCategoryHomePageModule extends CategoryHomePageModule {

    /**
     * Taken from the fragment on each retrieveData call and used by both adapters and in every
     * tracking event.
     */
    String categoryName;

    private GKListView playManyListview;
    ImageView specialImageView;
    private SubjectEntranceAdapter subjectAdapter;
    private PlayManyAdapter playManyAdapter;
    private GKGridView subjectGridView;

    private View subjectRootView;

    private DisplayImageOptions imageOptions;

    /**
     * These lists are handed to adapters or read by updateSubjectEntrance, so after initData they
     * are only cleared and refilled in place, never reassigned.
     */
    private List<CategoryItem> subjectEntranceListData;
    private List<CategoryItem> subjectChildEntranceListData;
    private List<PlayManyItem> playManyListData;

    /**
     * True once the fourth "all" slot has been clicked and the entrances are expanded; a
     * retrieveData call with more set resets it to false.
     */
    boolean isClickAllSubject = false;

    /**
     * Last non-null response; updateView reads its banners.
     */
    private SubjectCategoryData data;

    public SubjectCategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs args) {
        super(args);
    }

    @Override
    public void initData() {
        subjectEntranceListData = new ArrayList<>();
        subjectChildEntranceListData = new ArrayList<>();
        playManyListData = new ArrayList<>();
        imageOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();
    }

    @Override
    public void retrieveData(boolean more, final CategoryHomePageFragment fragment, final Callback callback) {
        // Resetting the flag here returns the entrance row to three entrances plus the "all"
        // button after a refresh that passes more as true.
        if (more) {
            isClickAllSubject = false;
        }
        categoryName = fragment.getCategoryName();
        // The adapters exist only after initView, so this method must not run before it.
        subjectAdapter.setCategoryName(categoryName);
        playManyAdapter.setCategoryName(categoryName);
        ApiManager.getInstance().create(SubjectCategoryApi.class).getSubjectCategory(fragment.getApiKey()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SubjectCategoryData>() {
                    @Override
                    public void call(SubjectCategoryData subjectCategoryData) {
                        if (fragment.getActivity() != null) {
                            setHaveRetrievedData(true);
                            // clearData followed by updateData replaces all three lists with the
                            // response's contents. setRootViewVisible shows every part so that
                            // updateView, which decides part by part, can hide the empty ones.
                            clearData();
                            updateData(subjectCategoryData, fragment.getCategoryId());
                            setRootViewVisible();
                            //提醒notify
                            fragment.notifyDataSetChanged(SubjectCategoryHomePageModule.this);
                            if (callback != null) {
                                callback.execute();
                            }
                        } else {
                            //接口数据返回的时候有可能fragment已经被销毁
                            setRootViewDismiss();
                        }
                    }
                }, new HttpSubscriber() {
                    @Override
                    public void onHttpError(int i, HttpError httpError) {
                        // HTTP errors mark the module as loaded without changing the lists or
                        // showing a message; a non-HTTP error below only releases the callback.
                        if (fragment.getActivity() != null) {
                            setHaveRetrievedData(true);
                            if (callback != null) {
                                callback.execute();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (fragment.getActivity() != null && callback != null) {
                            callback.execute();
                        }
                    }
                });
    }

    @Override
    public void clearData() {
        subjectEntranceListData.clear();
        playManyListData.clear();
        subjectChildEntranceListData.clear();
    }

    @Override
    public void initView(Context context) {
        subjectRootView = LayoutInflater.from(context).inflate(R.layout.item_home_page_subject, null, false);
        subjectGridView = (GKGridView) subjectRootView.findViewById(R.id.grid_view_subject_entrance_category_homepage);
        specialImageView = (ImageView) subjectRootView.findViewById(R.id.image_view_special_category_homepage);
        playManyListview = (GKListView) subjectRootView.findViewById(R.id.list_view_playmany_category_home_page);

        playManyAdapter = new PlayManyAdapter(context, playManyListData);
        playManyListview.setAdapter(playManyAdapter);
        subjectAdapter = new SubjectEntranceAdapter(context, subjectChildEntranceListData);
        subjectGridView.setAdapter(subjectAdapter);
        // Every part starts hidden until a response arrives.
        setRootViewDismiss();
    }

    @Override
    public void updateView() {
        // An empty play-many list hides the list view instead of showing an empty one.
        if (playManyListData.size() == 0) {
            playManyListview.setVisibility(View.GONE);
        } else {
            playManyListview.setVisibility(View.VISIBLE);
            playManyAdapter.notifyDataSetChanged();
        }

        // Only the first banner is shown. Its click listener is rebuilt on each updateView, so it
        // always refers to the current first banner.
        if (data != null && data.getBanners() != null && data.getBanners().size() != 0) {
            specialImageView.setVisibility(View.VISIBLE);
            final SpecialBanner specialBanner = data.getBanners().get(0);
            ImageLoader.getInstance().displayImage(specialBanner.getImage(), specialImageView, imageOptions);
            specialImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, Object> tracker = new HashMap<String, Object>();
                    tracker.put("cate", categoryName);
                    tracker.put("city", PreferenceStore.getInstance().getString("city", "北京"));
                    tracker.put("ID", specialBanner.getId());
                    // Name and url are tracked only when non-empty, while category, city and id
                    // are always sent.
                    if (!TextUtils.isEmpty(specialBanner.getName())) {
                        tracker.put("name", specialBanner.getName());
                    }
                    if (!TextUtils.isEmpty(specialBanner.getUrl())) {
                        tracker.put("url", specialBanner.getUrl());
                    }
                    EventTracker2.track(specialImageView.getContext(), "分类首页-banner", tracker);
                    // The banner type selects the destination. special opens a detail screen by
                    // id, web opens a browser screen with sharing enabled, and handpick opens a
                    // list screen. Any other type is tracked but goes nowhere.
                    if ("special".equals(specialBanner.getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("subject_id", specialBanner.getId());
                        bundle.putString("subject_name", specialBanner.getName());
                        bundle.putString("from", "分类首页-banner");
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                MessageCenter.MessageCode.GO_SPECIAL_DETAIL, bundle);
                    } else if ("web".equals(specialBanner.getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", specialBanner.getName());
                        bundle.putString("url", specialBanner.getUrl());
                        bundle.putBoolean("enable_share", true);
                        bundle.putString("type", "special");
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                MessageCenter.MessageCode.SHOW_BROWSER_FRAGMENT, bundle);
                    } else if ("handpick".equals(specialBanner.getType())) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("subject_id", specialBanner.getId());
                        bundle.putString("title", specialBanner.getName());
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY,
                                MessageCenter.MessageCode.SHOW_HAND_PICK_LIST_FRAGMENT, bundle);
                    }

                }
            });
        } else {
            specialImageView.setVisibility(View.GONE);
        }
        updateSubjectEntrance();
    }

    /**
     * Shows the entrance row only when there are at least four entrances and CategoryManager holds
     * a non-empty category list, because the fourth slot needs entry 3 once expanded. For example,
     * with six entrances the first three slots show entries 0 to 2 and the fourth shows "all".
     * After a click, the fourth slot shows entry 3 and the grid appears. The row's first four
     * children are cast to LinearLayout.
     */
    final void updateSubjectEntrance() {
        //再次判断是否显示category信息
        if (subjectEntranceListData.size() < 4 || CategoryManager.getInstance().getCategories() == null ||
                CategoryManager.getInstance().getCategories().size() == 0) {
            subjectRootView.findViewById(R.id.linear_layout_subject_category_homepage).setVisibility(View.GONE);
        } else {
            subjectRootView.findViewById(R.id.linear_layout_subject_category_homepage).setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) subjectRootView.findViewById(R.id.linear_layout_subject_entrance_category_homepage);
            for (int index = 0; index < 3; index++) {
                setSubjectEntrance((LinearLayout) linearLayout.getChildAt(index), subjectEntranceListData.get(index));
            }
            // the fourth slot is the "all" button until it is clicked, then the real entrance and the grid show
            if (isClickAllSubject) {
                subjectGridView.setVisibility(View.VISIBLE);
                setSubjectEntrance((LinearLayout) linearLayout.getChildAt(3), subjectEntranceListData.get(3));
                // The grid adapter reads subjectChildEntranceListData, which updateData fills from
                // SubjectSplitter.
                subjectAdapter.notifyDataSetChanged();
            } else {
                subjectGridView.setVisibility(View.GONE);
                setSubjectEntrance((LinearLayout) linearLayout.getChildAt(3), null);
            }
        }
    }

    /**
     * Each slot must hold an ImageView as child 0 and a TextView as child 1. A non-null entrance
     * binds its icon, its name and a click that opens that category's detail; null turns the slot
     * into the "all" button. The listener is replaced on every call, so a slot rebound from "all"
     * to entry 3 no longer expands the grid.
     */
    private void setSubjectEntrance(LinearLayout linearLayout, final CategoryItem entrance) {
        if (entrance != null) {
            ImageLoader.getInstance().displayImage(entrance.getIcon(), (ImageView) linearLayout.getChildAt(0), imageOptions);
            ((TextView) linearLayout.getChildAt(1)).setText(entrance.getName());
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acts only when ClickGuard.canClick allows it. The message carries the
                    // entrance id under category_tag_id and goes to the main activity as
                    // GO_CATEGORY_DETAIL.
                    if (ClickGuard.canClick()) {
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putInt("category_tag_id", entrance.getId());
                        bundle.putString("source", "分类首页-分类");
                        message.setData(bundle);
                        message.what = MessageCenter.MessageCode.GO_CATEGORY_DETAIL.getValue();
                        MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, message);
                        HashMap<String, Object> tracker = new HashMap<String, Object>();
                        tracker.put("cate", categoryName);
                        tracker.put("city", PreferenceStore.getInstance().getString("city", "北京"));
                        tracker.put("subCate", entrance.getName());
                        EventTracker2.track(specialImageView.getContext(), "分类首页-分类", tracker);
                    }
                }
            });
        } else {
            ((TextView) linearLayout.getChildAt(1)).setText("全部");
            ((ImageView) linearLayout.getChildAt(0)).setImageResource(R.drawable.icon_subject_home_page_all_subject);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickGuard.canClick()) {
                        // Setting the flag and re-running updateSubjectEntrance rebinds the fourth
                        // slot to entry 3 and shows the grid in place, without a new request.
                        isClickAllSubject = true;
                        updateSubjectEntrance();
                        HashMap<String, Object> tracker = new HashMap<String, Object>();
                        tracker.put("cate", categoryName);
                        tracker.put("city", PreferenceStore.getInstance().getString("city", "北京"));
                        tracker.put("subCate", "全部");
                        EventTracker2.track(specialImageView.getContext(), "分类首页-分类", tracker);
                    }
                }
            });
        }
    }

    /**
     * A null response is ignored and the lists stay as they are. Otherwise the entrance list is
     * rebuilt from the categories, the grid's list is derived by SubjectSplitter from that full
     * list and the category id, and the play-many list is rebuilt from getPlayMany. A null sublist
     * leaves its list empty.
     */
    final void updateData(SubjectCategoryData data, int categoryId) {
        if (data != null) {
            this.data = data;
            subjectEntranceListData.clear();
            subjectChildEntranceListData.clear();
            if (data.getCategories() != null) {
                subjectEntranceListData.addAll(data.getCategories());
                subjectChildEntranceListData.addAll(SubjectSplitter.split(categoryId, subjectEntranceListData));
            }
            playManyListData.clear();
            if (data.getPlayMany() != null) {
                playManyListData.addAll(data.getPlayMany());
            }
        }
    }

    /**
     * Hides all three parts; used at creation and when a response arrives after the fragment is
     * gone.
     */
    final void setRootViewDismiss() {
        specialImageView.setVisibility(View.GONE);
        subjectRootView.findViewById(R.id.linear_layout_subject_category_homepage).setVisibility(View.GONE);
        playManyListview.setVisibility(View.GONE);
    }

    /**
     * Shows all three parts at once; updateView and updateSubjectEntrance later hide those with no
     * content.
     */
    final void setRootViewVisible() {
        specialImageView.setVisibility(View.VISIBLE);
        subjectRootView.findViewById(R.id.linear_layout_subject_category_homepage).setVisibility(View.VISIBLE);
        playManyListview.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        return subjectRootView;
    }
}
