package com.veltadex.mentor.api;

import androidx.fragment.app.Fragment;

import com.veltadex.mentor.api.model.CategoryItem;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.mentorboardv1.Mentorboardv1NetManager;
import com.veltadex.mentor.mentorboardv1.api.OPENBOARDApi;
import com.veltadex.mentor.mentorboardv1.model.HomepageTag;
import com.veltadex.mentor.mentorboardv1.model.HomepageTagBoard;
import com.veltadex.mentor.model.CategoryNode;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The category list of the old all-categories page, loaded from the home page's category board
 * (app_homepage_category) into one list that is kept and updated in place.
 */
public final class CategoryManager {

    private static final CategoryManager INSTANCE = new CategoryManager();

    private final List<CategoryNode> categoryNodes = new ArrayList<>();
    private boolean needRefresh = true;

    private CategoryManager() {
    }

    public static CategoryManager getInstance() {
        return INSTANCE;
    }

    public List<CategoryNode> getCategoryNodes() {
        return categoryNodes;
    }

    public List<CategoryNode> getCategories() {
        return getCategoryNodes();
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * Loads the categories when a refresh is due (or force is set), then calls back on the main
     * thread whatever the outcome, unless the fragment (if one is given) has left its activity by
     * then.
     */
    public void loadCategories(boolean force, final Fragment fragment, final Callback callback) {
        if (!force && !needRefresh) {
            callback.execute();
            return;
        }
        Mentorboardv1NetManager.getInstance().create(OPENBOARDApi.class)
                .getHomepageTagList("app_homepage_category")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HomepageTagBoard>() {
                    @Override
                    public void call(HomepageTagBoard board) {
                        categoryNodes.clear();
                        if (board != null && board.getValues() != null) {
                            for (HomepageTag tag : board.getValues()) {
                                int id = tag.getTagId() == null ? 0 : tag.getTagId();
                                categoryNodes.add(new CategoryNode(new CategoryItem(id, tag.getTagName(), tag.getTagIcon()),
                                        new ArrayList<CategoryNode>()));
                            }
                        }
                        needRefresh = false;
                        done(fragment, callback);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        done(fragment, callback);
                    }
                });
    }

    private static void done(Fragment fragment, Callback callback) {
        if (fragment == null || fragment.getActivity() != null) {
            callback.execute();
        }
    }
}
