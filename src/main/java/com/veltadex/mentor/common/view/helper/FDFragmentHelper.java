/*
 * Lets helper objects act for an FDFragment without keeping it alive, because the fragment is held
 * through a WeakReference and each accessor reads it again. Once the fragment is collected,
 * getters return null or -1 and forwarding calls such as showShortToast and addSubscription do
 * nothing.
 */
package com.veltadex.mentor.common.view.helper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.veltadex.mentor.common.view.fragment.FDFragment;

import java.lang.ref.WeakReference;

import rx.Observable;
import rx.Subscription;

public class FDFragmentHelper {

    private final WeakReference<FDFragment> fdFragmentWeakReference;

    /**
     * Protected, so helpers are built through subclasses that pass in their owning fragment.
     */
    protected FDFragmentHelper(FDFragment fdFragment) {
        this.fdFragmentWeakReference = new WeakReference<>(fdFragment);
    }

    protected final FragmentActivity getActivity() {
        try {
            // The catch turns the NullPointerException from a cleared reference into null; a live
            // fragment without an activity also yields null.
            return fdFragmentWeakReference.get().getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    protected final FragmentManager getFragmentManager() {
        FDFragment fdFragment = getFDFragment();
        if (fdFragment != null) {
            FragmentActivity fragmentActivity = fdFragment.getActivity();
            if (fragmentActivity != null) {
                return fragmentActivity.getSupportFragmentManager();
            }
        }
        // Null when the fragment is gone or has no activity.
        return null;
    }

    protected final FDFragment getFDFragment() {
        try {
            return fdFragmentWeakReference.get();
        } catch (Exception e) {
            return null;
        }
    }

    protected final int getFragmentPageId() {
        FDFragment fdFragment = getFDFragment();
        // -1 stands for a fragment that no longer exists.
        return fdFragment == null ? -1 : fdFragment.getPageId();
    }

    /**
     * 显示一个时长较短的 {@code Toast}
     *
     * @param text 显示的内容
     */
    protected final void showShortToast(CharSequence text) {
        FDFragment fdFragment = getFDFragment();
        if (fdFragment != null) {
            fdFragment.showShortToast(text);
        }
    }

    /**
     * 把订阅{@code Subscription}交给所属的 {@code FDFragment} 管理
     *
     * @param subscription 订阅
     */
    public final void addSubscription(Subscription subscription) {
        FDFragment fdFragment = getFDFragment();
        if (fdFragment != null) {
            fdFragment.addSubscription(subscription);
        }
    }

    /**
     * 由所属的 {@code FDFragment} 绑定生命周期
     *
     * @param source 源observable
     * @param <T> 源数据类型
     * @return 绑定生命周期后的 {@code Observable}; {@code FDFragment} 已不存在时为 {@code null}
     */
    public final <T> Observable<T> bindFragment(Observable<T> source) {
        // Callers must check for null, since chaining operators onto the result throws once the
        // fragment is gone.
        FDFragment fdFragment = getFDFragment();
        if (fdFragment != null) {
            return fdFragment.bindFragment(source);
        }
        return null;
    }

}
