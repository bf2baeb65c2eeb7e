/*
 * Base dialog fragment whose final lifecycle overrides fix the setup order and leave subclasses to
 * plug in through hooks. onCreate restores helper state, builds the subscription containers, then
 * calls initData and initSubscription. onCreateView inflates getViewLayoutId into an untitled,
 * transparent dialog, and onViewCreated stores the root and calls initView. onDestroy ends bound
 * streams, releases subscriptions and calls clearData. It also shows toasts only while the
 * fragment is visible, and shows itself by posting an event to GKEventBus.
 */
package com.veltadex.mentor.common.view.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.veltadex.mentor.common.controller.helper.SaveInstanceStateHelper;
import com.veltadex.mentor.common.model.event.ShowDialogFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.common.view.helper.ToastHelper;
import com.veltadex.mentor.common.view.util.FragmentUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class GKDialogFragment extends LoggingDialogFragment {

    /**
     * Passed to FragmentUtils.createAnimation as the duration for enter and exit animations.
     */
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 300;

    /**
     * Root view from onViewCreated; null before that and after onDestroyView, when clearView runs.
     */
    protected View view;

    /**
     * Created in onCreate and nulled in onDestroy; while null, addSubscription unsubscribes what
     * it is given instead of keeping it.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Emits once in onDestroy; bindFragment uses it as the takeUntil signal.
     */
    private PublishSubject<Void> destroyPublishSubject;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before any subclass hook runs; it pairs with the helper save at the end of
        // onSaveInstanceState.
        SaveInstanceStateHelper.getInstance().restoreSaveInstanceState(savedInstanceState, false);

        // Both containers must exist before initSubscription, so subscriptions added or streams
        // bound there are tied to this fragment's destruction.
        compositeSubscription = new CompositeSubscription();
        destroyPublishSubject = PublishSubject.create();

        initData(savedInstanceState);
        initSubscription();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Drops the title bar and makes the window background transparent, so only the
            // inflated layout is drawn.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // attachToRoot is false; the fragment framework adds the returned view itself.
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView(savedInstanceState);
    }

    protected abstract int getViewLayoutId();

    protected final <T extends View> T findViewById(int viewId) {
        // Valid only between onViewCreated and onDestroyView; outside that window view is null.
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
    public final void onDestroy() {
        super.onDestroy();
        if (destroyPublishSubject != null) {
            // Emitted before the subscriptions are released, so every stream made by bindFragment
            // completes through takeUntil first.
            destroyPublishSubject.onNext(null);
        }
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            // Nulling switches addSubscription to unsubscribing right away for anything added
            // after destruction.
            compositeSubscription = null;
        }
        clearData();
    }

    @CallSuper
    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    @CallSuper
    protected void initSubscription() {

    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    @CallSuper
    protected void clearData() {

    }

    /**
     * 添加订阅信息，可在界面销毁的时候自动释放未用完的订阅
     */
    public final void addSubscription(Subscription subscription) {
        // Null or already-unsubscribed input is ignored in both branches.
        if (compositeSubscription != null) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                compositeSubscription.add(subscription);
            }
        } else {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * 绑定页面周期和产生的 Observable
     *
     * @param observable 需要绑定页面生命周期的 Observable
     * @return 绑定页面生命周期之后的 Observable
     */
    public final <T> Observable<T> bindFragment(Observable<T> observable) {
        // Items are delivered on the main thread and the stream stops once onDestroy emits; call
        // this after onCreate, when the subject exists.
        return observable.observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyPublishSubject);
    }

    public final void showToast(CharSequence text, int duration) {
        FragmentActivity activity = getActivity();
        // Skips the toast unless the activity is alive and the fragment is both visible and marked
        // visible to the user; null or empty text is also skipped.
        if (activity != null && !activity.isFinishing()
                && isVisible() && getUserVisibleHint()) {
            if (!TextUtils.isEmpty(text)) {
                ToastHelper.showToast(text, duration);
            }
        }
    }

    public final void showShortToast(CharSequence text) {
        // 0 and 1 are the values of Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        showToast(text, 0);
    }

    public final void showLongToast(CharSequence text) {
        showToast(text, 1);
    }

    /**
     * Shows the dialog indirectly by posting a ShowDialogFragmentEvent carrying this fragment, the
     * tag and the state-loss flag; an activity context adds a page id, taken from
     * GKActivity.getPageId or else the context's hash code.
     */
    private void showImpl(Context context, String tag, boolean allowingStateLoss) {
        if (context instanceof FragmentActivity) {
            int activityDeviceCode = context instanceof GKActivity
                    ? ((GKActivity) context).getPageId() : context.hashCode();
            GKEventBus.post(new ShowDialogFragmentEvent(activityDeviceCode, this, tag,
                    allowingStateLoss));
        } else {
            GKEventBus.post(new ShowDialogFragmentEvent(this, tag, allowingStateLoss));
        }
    }

    public final void show(String tag, boolean allowingStateLoss) {
        // Passes no context, so the event is posted without a page id.
        showImpl(null, tag, allowingStateLoss);
    }

    public final void show() {
        showImpl(null, null, false);
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Falls back to the default fragment animation when the helper returns null.
        Animation animation = FragmentUtils.createAnimation(this, enter, DEFAULT_CHILD_ANIMATION_DURATION);
        if (animation != null) {
            return animation;
        } else {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    public final int getPageId() {
        // Identity hash of this instance, stable for its lifetime.
        return hashCode();
    }

    @CallSuper
    protected void saveInstanceState(Bundle outState) {

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state is written before the helper saves its own into the same bundle.
        saveInstanceState(outState);
        SaveInstanceStateHelper.getInstance().saveInstanceState(outState);
    }
}
