/*
 * Defines what the category page needs from each row module: load data, build and refresh its
 * view, and report through a flag whether its last load succeeded. The fragment clears that flag
 * before a refresh and reads it afterwards.
 */
package com.veltadex.mentor.ui.fragment.category;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.ui.adapter.CategoryModuleContext;

public abstract class CategoryHomePageModule {

    protected Handler handler;
    private boolean haveRetrievedData;
    private final CategoryModuleContext.CategoryModuleArgs viewType;

    public CategoryHomePageModule(CategoryModuleContext.CategoryModuleArgs viewType) {
        this.viewType = viewType;
        // Created on the constructing thread, so posted runnables run on that thread's looper.
        handler = new Handler();
    }

    public abstract void initData();

    public abstract void clearData();

    public abstract void retrieveData(boolean isRefreshing, CategoryHomePageFragment fragment, Callback callback);

    public abstract void initView(Context context);

    public abstract void updateView();

    public abstract View getView();

    public final boolean isHaveRetrievedData() {
        return haveRetrievedData;
    }

    public final void setHaveRetrievedData(boolean haveRetrievedData) {
        this.haveRetrievedData = haveRetrievedData;
    }

    public final CategoryModuleContext.CategoryModuleArgs getViewType() {
        return viewType;
    }

}
