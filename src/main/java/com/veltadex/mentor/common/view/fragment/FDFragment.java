/*
 * Base fragment that wires a shared title bar (back button, optional back-home button, title text,
 * text and image action slots, split line) and a screen analytics helper. initData reads five SA_
 * values from the fragment arguments and binds them into SA_APP_VIEW_SCREEN_HELPER; initView looks
 * up each title-bar view through overridable id getters, then attaches click handlers that route
 * to back() or backHome(). Every setter checks for a missing view and quietly does nothing, so
 * layouts may omit any part of the bar. clearView drops all view references, after which those
 * setters are no-ops.
 */
package com.veltadex.mentor.common.view.fragment;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;
import com.veltadex.mentor.feature.sensorsanalytics.controller.util.AppClickUtils;

/**
 * 定义 标题文本，返回按钮，按钮的点击动作
 */
public abstract class FDFragment extends GKFragment {

    /**
     * One helper instance per fragment, final so the back, back-home and text action views all
     * receive the same object that initData fills.
     */
    protected final SaAppViewScreenHelper SA_APP_VIEW_SCREEN_HELPER = new SaAppViewScreenHelper();

    /**
     * Read from the arguments once in initData; they stay null until then and keep whatever
     * ArgumentsUtils returned.
     */
    protected String SA_FROM, SA_FROM_CATEGORY, SA_FROM_CONTENT, SA_FROM_ORDER, SA_FROM_TAG;

    protected View titleBarView;
    protected View backView;

    private View backHomeView;

    public TextView titleTextView;
    public TextView textViewAction;
    protected ImageView imageViewAction;

    private View titleBarSplitLineView;

    @Override
    protected void initData(final Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Each value is fetched separately from the same arguments Bundle and then passed in this
        // fixed order to bindFrom.
        SA_FROM = ArgumentsUtils.getSaFrom(getArguments());
        SA_FROM_CATEGORY = ArgumentsUtils.getSaFromCategory(getArguments());
        SA_FROM_CONTENT = ArgumentsUtils.getSaFromContent(getArguments());
        SA_FROM_ORDER = ArgumentsUtils.getSaFromOrder(getArguments());
        SA_FROM_TAG = ArgumentsUtils.getSaFromTag(getArguments());
        SA_APP_VIEW_SCREEN_HELPER.bindFrom(SA_FROM, SA_FROM_CATEGORY, SA_FROM_CONTENT, SA_FROM_ORDER, SA_FROM_TAG);
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        // Each id comes from a protected getter, so a subclass with a different layout overrides
        // the getter rather than this method; any lookup may yield null and is kept as is.
        titleBarView = findViewById(getTitleBarViewId());
        backView = findViewById(getBackViewId());
        backHomeView = findViewById(getBackHomeViewId());
        titleTextView = findViewById(getTitleTextViewId());
        titleBarSplitLineView = findViewById(getTitleBarSplitLineViewId());
        textViewAction = findViewById(getTextViewActionId());
        imageViewAction = findViewById(getImageViewActionId());
        // These run last because they need backView and backHomeView to be assigned first.
        initBackView();
        initBackHomeView();
    }

    private void initBackView() {
        if(backView != null) {
            // The helper is bound before the listener is set, so the view carries the screen's
            // analytics context when clicked.
            AppClickUtils.bindSaAppViewScreenHelper(backView, SA_APP_VIEW_SCREEN_HELPER);
            backView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(final int id, final View v) {
                    back();
                }
            });
        }
    }

    /**
     * Subclasses return false to keep the back-home button unwired regardless of stack depth.
     */
    protected boolean showBackHomeView() {
        return true;
    }

    private void initBackHomeView() {
        // With no back-home view in the layout, nothing is done at all.
        if(backHomeView == null) return;
        if(showBackHomeView()) {
            final FragmentActivity activity = getActivity();
            // Only offer "back home" when the back stack is at least three entries deep
            if(activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() >= 3) {
                // When the depth check fails the visibility is left as the layout defines it, and
                // no listener is attached.
                backHomeView.setVisibility(View.VISIBLE);
                AppClickUtils.bindSaAppViewScreenHelper(backHomeView, SA_APP_VIEW_SCREEN_HELPER);
                backHomeView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClick(final int id, final View v) {
                        backHome();
                    }
                });
            }
        }
    }

    /**
     * Default ids for the shared title-bar layout; each can be overridden on its own.
     */
    protected int getTitleBarViewId() {
        return R.id.constraint_layout_title_bar;
    }

    protected int getBackViewId() {
        return R.id.image_view_back;
    }

    protected int getBackHomeViewId() {
        return R.id.image_view_back_home;
    }

    protected int getTitleTextViewId() {
        return R.id.text_view_title;
    }

    protected int getTitleBarSplitLineViewId() {
        return R.id.image_view_split_line;
    }

    protected int getTextViewActionId() {
        return R.id.text_view_action;
    }

    protected int getImageViewActionId() {
        return R.id.image_view_action;
    }

    /**
     * Delegates to the activity's back handling, so any custom back behaviour in the activity
     * applies; when detached it does nothing.
     */
    public void back() {
        final FragmentActivity activity = getActivity();
        if(activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Hides the keyboard before popping. With isInclusive the named entry itself is also removed,
     * otherwise only entries above it. The pop is skipped once the manager's state is saved,
     * because an immediate pop is not allowed then.
     */
    public final void popBackStack(final String name, final boolean isInclusive) {
        KeyboardUtils.hideSoftInput(getActivity());
        final FragmentActivity activity = getActivity();
        if(activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if(!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStackImmediate(name, isInclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
            }
        }
    }

    /**
     * Pops at most the current stack depth, one entry at a time. Example: count 5 with 3 entries
     * gives finalCount 3, so three pops. Zero or negative counts do nothing.
     */
    public final void popBackStack(final int count) {
        if(count > 0) {
            final FragmentActivity activity = getActivity();
            if(activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                int backStackEntryCount = fragmentManager.getBackStackEntryCount();
                final int finalCount;
                if(count <= backStackEntryCount) {
                    finalCount = count;
                } else {
                    finalCount = backStackEntryCount;
                }
                for(int i = 0; i < finalCount; i++) {
                    // State is checked before every pop, so if it becomes saved partway through,
                    // the loop stops and leaves the remaining entries.
                    if(!fragmentManager.isStateSaved()) {
                        fragmentManager.popBackStackImmediate();
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, returning to the
     * activity's base content.
     */
    public final void backHome() {
        final FragmentActivity activity = getActivity();
        if(activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if(!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    protected final void setTitleBarBackgroundResource(final int resId) {
        if(titleBarView != null) {
            titleBarView.setBackgroundResource(resId);
        }
    }

    protected final void setTitleBarBackgroundColor(final int color) {
        if(titleBarView != null) {
            titleBarView.setBackgroundColor(color);
        }
    }

    /**
     * These back-image setters act only when the back view is an ImageView; any other view type is
     * ignored.
     */
    protected final void setBackImageResource(final int resId) {
        if(backView instanceof ImageView) {
            ((ImageView) backView).setImageResource(resId);
        }
    }

    protected final void setBackImageBitmap(final Bitmap bm) {
        if(backView instanceof ImageView) {
            ((ImageView) backView).setImageBitmap(bm);
        }
    }

    protected final void setBackImageDrawable(final Drawable drawable) {
        if(backView instanceof ImageView) {
            ((ImageView) backView).setImageDrawable(drawable);
        }
    }

    /**
     * Image tint lists need API 21 (LOLLIPOP); below that, or for a non-ImageView, the call is a
     * no-op.
     */
    protected final void setBackImageTint(final int tint) {
        if(backView instanceof ImageView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ImageView) backView).setImageTintList(ColorStateList.valueOf(tint));
        }
    }

    /**
     * Same pattern as the back-image setters, applied to the back-home view.
     */
    protected final void setBackHomeImageResource(final int resId) {
        if(backHomeView instanceof ImageView) {
            ((ImageView) backHomeView).setImageResource(resId);
        }
    }

    protected final void setBackHomeImageBitmap(final Bitmap bm) {
        if(backHomeView instanceof ImageView) {
            ((ImageView) backHomeView).setImageBitmap(bm);
        }
    }

    protected final void setBackHomeImageDrawable(final Drawable drawable) {
        if(backHomeView instanceof ImageView) {
            ((ImageView) backHomeView).setImageDrawable(drawable);
        }
    }

    protected final void setBackHomeImageTint(final int tint) {
        if(backHomeView instanceof ImageView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((ImageView) backHomeView).setImageTintList(ColorStateList.valueOf(tint));
        }
    }

    /**
     * Public, unlike most setters here, so callers outside the subclass can change the title;
     * ignored if the layout has no title view.
     */
    public final void setTitle(final CharSequence s) {
        if(titleTextView != null) {
            titleTextView.setText(s);
        }
    }

    protected final void setTitleColor(final int color) {
        if(titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    /**
     * Looks up the view by id on every call instead of using a cached field.
     */
    public void setOnClickListener(final int id, final View.OnClickListener onClickListener) {
        findViewById(id).setOnClickListener(onClickListener);
    }

    protected final void setActionTextViewVisibility(final int visibility) {
        if(textViewAction != null) {
            textViewAction.setVisibility(visibility);
        }
    }

    protected final void setActionTextViewText(final CharSequence text) {
        if(textViewAction != null) {
            textViewAction.setText(text);
        }
    }

    protected final void setActionTextViewColor(final int color) {
        if(textViewAction != null) {
            textViewAction.setTextColor(color);
        }
    }

    protected final void setActionTextViewSize(final float size) {
        if(textViewAction != null) {
            textViewAction.setTextSize(size);
        }
    }

    /**
     * Both overloads bind the analytics helper before setting the listener, matching the back
     * buttons.
     */
    protected final void setActionTextViewOnClickListener(final GKOnClickListener gkOnClickListener) {
        if(textViewAction != null) {
            AppClickUtils.bindSaAppViewScreenHelper(textViewAction, SA_APP_VIEW_SCREEN_HELPER);
            textViewAction.setOnClickListener(gkOnClickListener);
        }
    }

    protected final void setActionTextViewOnClickListener(final View.OnClickListener onClickListener) {
        if(textViewAction != null) {
            AppClickUtils.bindSaAppViewScreenHelper(textViewAction, SA_APP_VIEW_SCREEN_HELPER);
            textViewAction.setOnClickListener(onClickListener);
        }
    }

    protected final void setActionImageViewVisibility(final int visibility) {
        if(imageViewAction != null) {
            imageViewAction.setVisibility(visibility);
        }
    }

    protected final void setActionImageViewResource(final int resId) {
        if(imageViewAction != null) {
            imageViewAction.setImageResource(resId);
        }
    }

    /**
     * Visibility is applied before the image, but both happen within one call, so the order has no
     * visible effect.
     */
    protected final void setShareActionImageViewResourceAndVisibility(final int resId, final int visibility) {
        if(imageViewAction != null) {
            imageViewAction.setVisibility(visibility);
            imageViewAction.setImageResource(resId);
        }
    }

    protected final void setShareActionImageViewResourceAndVisibility(final int resId) {
        if(imageViewAction != null) {
            imageViewAction.setVisibility(View.VISIBLE);
            imageViewAction.setImageResource(resId);
        }
    }

    /**
     * Uses GONE, so the action image also gives up its layout space; the image resource is left
     * unchanged.
     */
    protected final void setShareActionImageViewResourceAndInVisible() {
        if(imageViewAction != null) {
            imageViewAction.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the action slot with the default icon_share_black drawable.
     */
    protected final void setShareActionImageViewResourceAndVisibility() {
        if(imageViewAction != null) {
            imageViewAction.setVisibility(View.VISIBLE);
            imageViewAction.setImageResource(R.drawable.icon_share_black);
        }
    }

    /**
     * Unlike the text action, no analytics helper is bound to the image action view here.
     */
    protected final void setShareActionImageViewOnClickListener(final GKOnClickListener gkOnClickListener) {
        if(imageViewAction != null) {
            imageViewAction.setOnClickListener(gkOnClickListener);
        }
    }

    protected final void setShareActionImageViewOnClickListener(final View.OnClickListener onClickListener) {
        if(imageViewAction != null) {
            imageViewAction.setOnClickListener(onClickListener);
        }
    }

    protected final void setTitleBarSplitLineVisibility(final int visibility) {
        if(titleBarSplitLineView != null) {
            titleBarSplitLineView.setVisibility(visibility);
        }
    }

    /**
     * Runs after the superclass cleanup; nulling the fields releases the views and turns every
     * null-checked setter above into a no-op.
     */
    @Override
    protected void clearView() {
        super.clearView();
        titleBarView = null;
        backView = null;
        backHomeView = null;
        titleTextView = null;
        textViewAction = null;
        imageViewAction = null;
        titleBarSplitLineView = null;
    }

    /**
     * Exposes the same final helper instance, so outside callers share the state bound in
     * initData.
     */
    public SaAppViewScreenHelper getSA_APP_VIEW_SCREEN_HELPER() {
        return SA_APP_VIEW_SCREEN_HELPER;
    }

}
