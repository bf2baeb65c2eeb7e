/*
 * A base fragment that fixes the lifecycle order for its subclasses, which plug in through
 * protected hooks because the framework callbacks are final. onCreate restores helper-kept state,
 * creates the subscription container and the destroy signal, and then calls initData and
 * initSubscription. onViewCreated stores the root view before initView. onDestroyView calls
 * clearView, and onDestroy fires the destroy signal, unsubscribes everything and calls clearData.
 * It also guards toasts, posts show requests on the event bus, and hides the soft keyboard on hide
 * and pause.
 */
package com.veltadex.mentor.common.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.controller.helper.SaveInstanceStateHelper;
import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.common.view.util.FragmentUtils;
import com.veltadex.mentor.common.view.util.KeyboardUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class GKFragment extends LoggingFragment implements View.OnAttachStateChangeListener {

    public static final int DEFAULT_ANIMATION_DURATION = 300;

    public static final int DEFAULT_CHILD_ANIMATION_DURATION = 300;

    public static final int DEFAULT_DELAY_DURATION = 0;

    protected static final int[] CUSTOM_ANIMATIONS = new int[]{
            R.anim.slide_enter,
            R.anim.slide_hide,
            R.anim.slide_pop_show,
            R.anim.slide_pop_exit
    };

    protected View view;

    /**
     * Emits once in onDestroy; bindFragment uses it as the takeUntil trigger that ends bound
     * streams.
     */
    private PublishSubject<Void> destroyPublishSubject;

    private CompositeSubscription compositeSubscription;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SaveInstanceStateHelper.getInstance().restoreSaveInstanceState(savedInstanceState, false);
        // Both objects are created before initData and initSubscription, so subscriptions added in
        // those hooks have a container and a destroy signal.
        compositeSubscription = new CompositeSubscription();
        destroyPublishSubject = PublishSubject.create();
        initData(savedInstanceState);
        initSubscription();
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initSubscription() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated without being attached; the attach-state listener only logs attach
        // and detach.
        View view = inflater.inflate(getViewLayoutId(), container, false);
        if (view != null) {
            view.addOnAttachStateChangeListener(this);
        }
        return view;
    }

    protected abstract int getViewLayoutId();

    private static final String IS_VISIBLE_STR = ", isVisible = ";

    @Override
    public void onViewAttachedToWindow(View v) {
        log("onViewAttachedToWindow: isResumed = " + isResumed() + IS_VISIBLE_STR + isVisible());
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        log("onViewDetachedFromWindow: isResumed = " + isResumed() + IS_VISIBLE_STR + isVisible());
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Stored before initView so findViewById works there. findViewById fails before this point
        // or after clearView, because view is then null.
        this.view = view;
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    public final <T extends View> T findViewById(int viewId) {
        return view.findViewById(viewId);
    }

    protected void clearView() {
        view = null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (destroyPublishSubject != null) {
            // Fired before the container is unsubscribed, so bound streams end first.
            destroyPublishSubject.onNext(null);
        }

        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }

        clearData();
    }

    protected void clearData() {
    }

    /**
     * Null or already unsubscribed subscriptions are ignored. After onDestroy the container is
     * null, so a live subscription is unsubscribed at once instead of being kept.
     */
    public final void addSubscription(Subscription subscription) {
        if (compositeSubscription != null) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                compositeSubscription.add(subscription);
            }
        } else if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public final <T> Observable<T> bindFragment(Observable<T> observable) {
        // The stream is moved to the main thread first, and then takeUntil stops it when the
        // destroy signal fires.
        return observable.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyPublishSubject);
    }

    public final void showToast(final CharSequence text, final int duration) {
        FragmentActivity activity = getActivity();
        // A toast shows only when the activity is not finishing, the fragment is visible and
        // marked visible to the user, and the text is non-empty.
        if (activity != null && !activity.isFinishing() && isVisible() && getUserVisibleHint() && !TextUtils.isEmpty(text)) {
            ToastHelper.showToast(text, duration);
        }
    }

    public final void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * With an activity context, the event carries a page id: the activity's own page id for a
     * GKActivity, otherwise its hashCode. Any other context, including null, posts the event
     * without one.
     */
    private void showImpl(final Context context) {
        int pageId;
        if (context instanceof FragmentActivity) {
            if (context instanceof GKActivity) {
                GKActivity gkActivity = (GKActivity) context;
                pageId = gkActivity.getPageId();
            } else {
                pageId = context.hashCode();
            }
            GKEventBus.post(new ShowFragmentEvent(pageId, this));
        } else {
            GKEventBus.post(new ShowFragmentEvent(this));
        }
    }

    public final void show() {
        // Passing null always takes the branch with no page id.
        showImpl(null);
    }

    protected int getDelayDuration() {
        return DEFAULT_DELAY_DURATION;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = FragmentUtils.createAnimation(this, enter, DEFAULT_ANIMATION_DURATION);
        if (animation != null) {
            return animation;
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public int[] getCustomAnimations() {
        return CUSTOM_ANIMATIONS;
    }

    public final int getPageId() {
        return hashCode();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The subclass's saveInstanceState writes to the Bundle before SaveInstanceStateHelper
        // saves its state.
        saveInstanceState(outState);
        SaveInstanceStateHelper.getInstance().saveInstanceState(outState);
    }

    protected void saveInstanceState(Bundle outState) {
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHide();
        } else {
            onShow();
        }
    }

    protected void onShow() {
        log("onShow");
    }

    protected void onHide() {
        log("onHide");
        // Closing the soft keyboard here stops it from staying open over whatever replaces the
        // hidden fragment.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    public String getCustomTag() {
        return getClass().getSimpleName();
    }

}
