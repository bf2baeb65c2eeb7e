// Stand-in for Android-PullToRefresh's LoadingLayout (2.1.1 is served only as an apklib): the
// header/footer shown while pulling: the state label ("下拉刷新" / "松开刷新" / "正在刷新"), the
// last-updated label and the fork's hint label.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Only text labels are shown here, and the pull distance drives no animation; the library's
 * LoadingLayout is an abstract FrameLayout that also shows an image and a progress bar.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {
    private final TextView stateView;
    private final TextView subView;
    private final TextView hintView;
    private CharSequence pullLabel;
    private CharSequence refreshingLabel;
    private CharSequence releaseLabel;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        pullLabel = header ? "下拉刷新" : "上拉加载更多";
        refreshingLabel = header ? "正在刷新…" : "正在加载…";
        releaseLabel = header ? "松开刷新" : "松开加载";
        stateView = newLabel(context);
        subView = newLabel(context);
        hintView = newLabel(context);
        addView(stateView);
        addView(subView);
        addView(hintView);
        pullToRefresh();
    }

    private static TextView newLabel(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.GRAY);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public final void pullToRefresh() {
        show(stateView, pullLabel);
    }

    public final void releaseToRefresh() {
        show(stateView, releaseLabel);
    }

    public final void refreshing() {
        show(stateView, refreshingLabel);
    }

    public final void reset() {
        pullToRefresh();
    }

    @Override
    public void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    @Override
    public void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    @Override
    public void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    @Override
    public void setLastUpdatedLabel(CharSequence label) {
        show(subView, label);
    }

    @Override
    public void setHintLabel(CharSequence label) {
        show(hintView, label);
    }
}
