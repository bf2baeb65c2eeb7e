// Stand-in for Android-PullToRefresh's LoadingLayoutProxy (2.1.1 is served only as an apklib):
// hands each label on to the chosen loading layouts.
package com.handmark.pulltorefresh.library;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's proxy also passes on setLoadingDrawable and setTextTypeface, which this stub
 * lacks.
 */
public class LoadingLayoutProxy implements ILoadingLayout {
    private final List<LoadingLayout> layouts = new ArrayList<>();

    void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    @Override
    public void setPullLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setPullLabel(label);
        }
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setRefreshingLabel(label);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setReleaseLabel(label);
        }
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setLastUpdatedLabel(label);
        }
    }

    @Override
    public void setHintLabel(CharSequence label) {
        for (LoadingLayout layout : layouts) {
            layout.setHintLabel(label);
        }
    }
}
