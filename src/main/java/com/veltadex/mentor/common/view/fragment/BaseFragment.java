package com.veltadex.mentor.common.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.helper.ToastHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the old version's screens: inflates getViewLayoutId into rootView and calls initView;
 * ties subscriptions to the screen's life; tells the screen when its enter or exit animation has
 * ended; back() leaves it.
 */
public abstract class BaseFragment extends LoggingFragment implements OnBackPressedListener {

    protected View rootView;

    /** The activity the screen is attached to (set in onAttach). */
    protected FragmentActivity mActivity;

    private CompositeSubscription compositeSubscription;
    private PublishSubject<Void> destroyPublishSubject;

    /** The screen's layout; screens name it here or in getLayoutViewId. */
    protected int getViewLayoutId() {
        return getLayoutViewId();
    }

    /** Sets the screen up once its layout is inflated; screens that need no state use init(). */
    protected void initView(Bundle savedInstanceState) {
        init();
    }

    /** The layout of screens that name it under this hook. */
    protected int getLayoutViewId() {
        return 0;
    }

    /** Set-up of screens that need no saved state. */
    protected void init() {
    }

    /**
     * Runs in onCreate, after the subscription holders exist.
     */
    protected void initSubscription() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        compositeSubscription = new CompositeSubscription();
        destroyPublishSubject = PublishSubject.create();
        initSubscription();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getViewLayoutId(), container, false);
        initView(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (destroyPublishSubject != null) {
            destroyPublishSubject.onNext(null);
        }
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    public final void addSubscription(Subscription subscription) {
        if (subscription == null || subscription.isUnsubscribed()) {
            return;
        }
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        } else {
            subscription.unsubscribe();
        }
    }

    public final <T> Observable<T> bindFragment(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyPublishSubject);
    }

    /**
     * @return whether the screen has handled the back key itself
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Leaves the screen as the back key does.
     */
    protected void back() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * Leaves this many screens at once.
     */
    protected void popBackStack(int count) {
        if (!isAdded()) {
            return;
        }
        FragmentManager fragmentManager = getParentFragmentManager();
        for (int i = 0; i < count && fragmentManager.getBackStackEntryCount() > 0; i++) {
            fragmentManager.popBackStack();
        }
    }

    protected void showToast(CharSequence text, int duration) {
        if (isAdded() && !TextUtils.isEmpty(text)) {
            ToastHelper.showToast(text, duration);
        }
    }

    protected void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    protected void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    /**
     * The enter animation has ended (the screen is in place).
     */
    protected void onStartAnimationDone() {
    }

    /**
     * The exit animation has ended (the screen is gone).
     */
    protected void onBackAnimationDone() {
    }

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        if (nextAnim == 0) {
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
        Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (enter) {
                    onStartAnimationDone();
                } else {
                    onBackAnimationDone();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * Sets which pulls a pull-to-refresh list answers (e.g. only pull-down until a page with data
     * has loaded).
     */
    protected void setPullToRefreshMode(PullToRefreshBase<?> pullToRefreshView, PullToRefreshBase.Mode mode) {
        if (pullToRefreshView != null) {
            pullToRefreshView.setMode(mode);
        }
    }

    /** The view of this id in the screen's layout (rootView), or null. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    protected void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void setTextColor(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
    }

    protected void setVisibility(int id, int visibility) {
        findViewById(id).setVisibility(visibility);
    }

    protected void setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    /** Loads the image at url into the ImageView of this id. */
    protected void setHeaderImage(int id, String url, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(url, (ImageView) findViewById(id), options);
    }

    protected void setBackgroundResource(int id, int resId) {
        findViewById(id).setBackgroundResource(resId);
    }

    /** Takes this screen off the back stack (one level). */
    protected void removeFragment() {
        popBackStack(1);
    }
}
