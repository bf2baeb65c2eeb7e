/*
 * A base activity that sets the app theme, inflates a subclass layout and listens on the app-wide
 * event bus for requests to add, replace, remove or show fragments and dialog fragments. Fragments
 * go into one of two containers whose ids the subclass supplies: a main one and a top one.
 * onCreate sets things up in a fixed order: subscription holders first, then initData,
 * initSubscription and initView. Every bus subscription is routed through bindActivity and
 * addSubscription, so onDestroy ends all of them. Permission and activity results are also
 * forwarded to shared helper singletons.
 */
package com.veltadex.mentor.common.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.controller.helper.ImageCropHelper;
import com.veltadex.mentor.common.controller.helper.ImageSelectHelper;
import com.veltadex.mentor.common.controller.helper.PermissionsRequestHelper;
import com.veltadex.mentor.common.controller.helper.PhotoCaptureHelper;
import com.veltadex.mentor.common.model.action.CatchThrowableAction1;
import com.veltadex.mentor.common.model.action.IgnoreThrowableAction1;
import com.veltadex.mentor.common.model.event.AddFragmentEvent;
import com.veltadex.mentor.common.model.event.AddTopFragmentEvent;
import com.veltadex.mentor.common.model.event.RemoveDialogFragmentEvent;
import com.veltadex.mentor.common.model.event.RemoveTopFragmentEvent;
import com.veltadex.mentor.common.model.event.ReplaceFragmentEvent;
import com.veltadex.mentor.common.model.event.ReplaceTopFragmentEvent;
import com.veltadex.mentor.common.model.event.ShowDialogFragmentEvent;
import com.veltadex.mentor.common.model.event.ShowFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.helper.ToastHelper;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Subclasses supply the layout resource and the two fragment container ids. The rest of the
 * fragment routing lives here.
 */
public abstract class GKActivity extends LoggingActivity {

    /**
     * Holds every subscription registered through addSubscription until onDestroy. It is null
     * before onCreate and after onDestroy, and addSubscription reads that null to reject late
     * arrivals.
     */
    private CompositeSubscription compositeSubscription;

    /**
     * Emits once in onDestroy so that every stream wrapped by bindActivity completes through
     * takeUntil.
     */
    private PublishSubject<Void> destroyPublishSubject;

    protected abstract @LayoutRes int getContentViewLayoutId();

    /**
     * Id of the main container, used by addFragment, replaceFragment, showFragment and
     * getFragment.
     */
    protected abstract int getContainerId();
    /**
     * Id of the second container, used by addTopFragment, replaceTopFragment and getTopFragment.
     */
    protected abstract int getTopContainerId();

    /**
     * Hook run before initSubscription and initView, so subclass state is ready before event
     * handlers or views use it. Overrides must call super.
     */
    @CallSuper
    protected void initData(@Nullable Bundle savedInstanceState) {

    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before setContentView, so the layout is
        // inflated with it.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        // Both holders are created before initData, which lets subclass hooks already call
        // addSubscription and bindActivity.
        compositeSubscription = new CompositeSubscription();
        destroyPublishSubject = PublishSubject.create();
        initData(savedInstanceState);
        initSubscription();
        initView(savedInstanceState);
    }

    /**
     * If the holder is gone, as before onCreate or after onDestroy, a live subscription is
     * unsubscribed at once instead of being kept, so nothing outlives the activity. Null or
     * already-ended subscriptions are ignored in both cases.
     */
    public final void addSubscription(Subscription subscription) {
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
     * Delivers items on the Android main thread, where fragment transactions must run, and
     * completes the stream when onDestroy fires the destroy subject. Call it only after onCreate
     * has created that subject.
     */
    public final <T> Observable<T> bindActivity(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).takeUntil(destroyPublishSubject);
    }

    /**
     * Registers one bus listener per fragment event type. Overrides must call super, or this
     * activity stops reacting to those events.
     */
    protected void initSubscription() {

        addSubscription(bindActivity(GKEventBus.createObservable(AddFragmentEvent.class))
                .filter(new Func1<AddFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(AddFragmentEvent addFragmentEvent) {
                        int fragmentActivityPageId = addFragmentEvent.getTargetFragmentActivityPageId();
                        // A target of 0 is a broadcast that every live GKActivity handles. Any
                        // other value reaches only the activity whose getPageId matches. For
                        // example, with two activities open and a target equal to one activity's
                        // hashCode, only that one adds the fragment.
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<AddFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(AddFragmentEvent addFragmentEvent) {
                        // Adds the fragment to the main container, hiding whatever is shown there.
                        addFragment(addFragmentEvent.getFragment());
                    }
                }, new IgnoreThrowableAction1())
        );

        addSubscription(bindActivity(GKEventBus.createObservable(AddTopFragmentEvent.class))
                        .filter(new Func1<AddTopFragmentEvent, Boolean>() {
                            @Override
                            public Boolean call(AddTopFragmentEvent addTopFragmentEvent) {
                                int fragmentActivityPageId = addTopFragmentEvent.getTargetFragmentActivityPageId();
                                return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                            }
                        })
                        .subscribe(new CatchThrowableAction1<AddTopFragmentEvent>() {
                            @Override
                            public void catchThrowableCall(AddTopFragmentEvent addTopFragmentEvent) {
                                // Same flow as the main-container case, but the fragment lands in
                                // the top container.
                                addTopFragment(addTopFragmentEvent.getFragment());
                            }
                        }, new IgnoreThrowableAction1())
        );

        addSubscription(bindActivity(GKEventBus.createObservable(ReplaceFragmentEvent.class))
                .filter(new Func1<ReplaceFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplaceFragmentEvent replaceFragmentEvent) {
                        int fragmentActivityPageId = replaceFragmentEvent.getTargetFragmentActivityPageId();
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<ReplaceFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(ReplaceFragmentEvent replaceFragmentEvent) {
                        // Swaps out every fragment in the main container for the event's fragment
                        // with an immediate commit.
                        replaceFragment(replaceFragmentEvent.getFragment());
                    }
                }, new IgnoreThrowableAction1())
        );


        addSubscription(bindActivity(GKEventBus.createObservable(ReplaceTopFragmentEvent.class))
                .filter(new Func1<ReplaceTopFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(ReplaceTopFragmentEvent replaceTopFragmentEvent) {
                        int fragmentActivityPageId = replaceTopFragmentEvent.getTargetFragmentActivityPageId();
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<ReplaceTopFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(ReplaceTopFragmentEvent replaceTopFragmentEvent) {
                        replaceTopFragment(replaceTopFragmentEvent.getFragment());
                    }
                }, new IgnoreThrowableAction1())
        );

        addSubscription(bindActivity(GKEventBus.createObservable(RemoveTopFragmentEvent.class))
                .filter(new Func1<RemoveTopFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(RemoveTopFragmentEvent replaceTopFragmentEvent) {
                        int fragmentActivityPageId = replaceTopFragmentEvent.getTargetFragmentActivityPageId();
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<RemoveTopFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(RemoveTopFragmentEvent removeTopFragmentEvent) {
                        // The fragment is removed wherever it sits. The top container id is not
                        // consulted.
                        removeTopFragment(removeTopFragmentEvent.getFragment());
                    }
                }, new IgnoreThrowableAction1())
        );

        addSubscription(bindActivity(GKEventBus.createObservable(ShowFragmentEvent.class))
                .filter(new Func1<ShowFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(ShowFragmentEvent showFragmentEvent) {
                        int fragmentActivityPageId = showFragmentEvent.getTargetFragmentActivityPageId();
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<ShowFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(ShowFragmentEvent showFragmentEvent) {
                        // The whole event is passed on, because it also carries animations, tag,
                        // back-stack and state-loss options.
                        showFragment(showFragmentEvent);
                    }
                }, new IgnoreThrowableAction1()));

        addSubscription(bindActivity(GKEventBus.createObservable(ShowDialogFragmentEvent.class))
                .filter(new Func1<ShowDialogFragmentEvent, Boolean>() {
                    @Override
                    public Boolean call(ShowDialogFragmentEvent showDialogFragmentEvent) {
                        int fragmentActivityPageId = showDialogFragmentEvent.getTargetFragmentActivityPageId();
                        return fragmentActivityPageId == 0 || fragmentActivityPageId == getPageId();
                    }
                })
                .subscribe(new CatchThrowableAction1<ShowDialogFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(ShowDialogFragmentEvent showDialogFragmentEvent) {
                        // DialogFragment.show commits without allowing state loss, which throws
                        // once the state is saved. Such requests are therefore dropped, not
                        // queued.
                        if (!getSupportFragmentManager().isStateSaved()) {
                            DialogFragment dialogFragment = showDialogFragmentEvent.getDialogFragment();
                            String tag = showDialogFragmentEvent.getTag();
                            // showNow commits synchronously, so the dialog can be found by its tag
                            // as soon as this returns; show only schedules the commit.
                            if (showDialogFragmentEvent.isNow()) {
                                dialogFragment.showNow(getSupportFragmentManager(), tag);
                            } else {
                                dialogFragment.show(getSupportFragmentManager(), tag);
                            }
                        }
                    }
                }, new IgnoreThrowableAction1()));

        // This listener has no page filter. Every live GKActivity looks up the tag in its own
        // fragment manager and removes a match if it has one.
        addSubscription(bindActivity(GKEventBus.createObservable(RemoveDialogFragmentEvent.class))
                .subscribe(new CatchThrowableAction1<RemoveDialogFragmentEvent>() {
                    @Override
                    public void catchThrowableCall(RemoveDialogFragmentEvent removeDialogFragmentEvent) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        Fragment fragment = fragmentManager.findFragmentByTag(removeDialogFragmentEvent.getTag());
                        if (fragment != null) {
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.remove(fragment);
                            // After the state has been saved, only the allowing-state-loss commit
                            // avoids an exception.
                            if (fragmentManager.isStateSaved()) {
                                fragmentTransaction.commitAllowingStateLoss();
                            } else {
                                fragmentTransaction.commit();
                            }
                        }
                    }
                }, new IgnoreThrowableAction1()));

    }

    /**
     * Runs after initSubscription. Overrides must call super or set a content view themselves.
     */
    protected void initView(@Nullable Bundle savedInstanceState) {
        setContentView(getContentViewLayoutId());
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        // The destroy subject fires first so bound streams complete. The holder is then cleared
        // and nulled, after which addSubscription ends any newcomer immediately.
        super.onDestroy();
        if (destroyPublishSubject != null) {
            destroyPublishSubject.onNext(null);
        }
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            compositeSubscription = null;
        }
    }

    /**
     * Hides the fragment currently found in the container and shows or adds the new one, so the
     * old fragment stays in the fragment manager with its state. If the requested fragment is
     * already the one found there, nothing happens.
     */
    private void addFragmentImpl(@Nullable int[] customAnimations,
                                 int containerId,
                                 @NonNull Fragment fragment,
                                 @Nullable String tag,
                                 boolean addToBackStack,
                                 @Nullable String name,
                                 boolean allowStateLoss) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment hiddenFragment = findFragmentByContainerId(containerId);
        if (fragment != hiddenFragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The animations apply only when at least four ids are given: enter, exit, pop enter
            // and pop exit. A shorter array is ignored.
            if (customAnimations != null && customAnimations.length >= 4) {
                fragmentTransaction.setCustomAnimations(
                        customAnimations[0], customAnimations[1],
                        customAnimations[2], customAnimations[3]);
            }
            if (hiddenFragment != null) {
                fragmentTransaction.hide(hiddenFragment);
            }
            // A fragment hidden by an earlier call is already added, so it is shown again rather
            // than added a second time, which would throw.
            if (fragment.isAdded()) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.add(containerId, fragment, tag);
            }
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(tag);
            }
            // commitNow cannot be combined with addToBackStack, so back-stack transactions commit
            // asynchronously and the rest commit synchronously. For example, addToBackStack false
            // with the state not saved uses commitNow; addToBackStack true with the state saved
            // uses commitAllowingStateLoss.
            if (allowStateLoss || fragmentManager.isStateSaved()) {
                if (addToBackStack) {
                    fragmentTransaction.commitAllowingStateLoss();
                } else {
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            } else {
                if (addToBackStack) {
                    fragmentTransaction.commit();
                } else {
                    fragmentTransaction.commitNow();
                }
            }
        }
    }

    /**
     * Unlike the add path, replace removes every fragment in the container, so their state is not
     * kept unless the transaction is on the back stack.
     */
    private void replaceFragmentImpl(@Nullable int[] customAnimations,
                                 int containerId,
                                 @NonNull Fragment fragment,
                                 @Nullable String tag,
                                 boolean addToBackStack,
                                 @Nullable String name,
                                 boolean allowStateLoss) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (customAnimations != null && customAnimations.length >= 4) {
            fragmentTransaction.setCustomAnimations(
                    customAnimations[0], customAnimations[1],
                    customAnimations[2], customAnimations[3]);
        }
        // The tag lets the fragment be found later by findFragmentByTag.
        fragmentTransaction.replace(containerId, fragment, tag);
        if (addToBackStack) {
            // The back-stack entry gets the given name, so popping by that name can reach it.
            fragmentTransaction.addToBackStack(name);
        }
        // Same commit choice as the add path: the state-loss variants are used when asked for or
        // after onSaveInstanceState, and synchronous commits only without a back stack.
        if (allowStateLoss || fragmentManager.isStateSaved()) {
            if (addToBackStack) {
                fragmentTransaction.commitAllowingStateLoss();
            } else {
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        } else {
            if (addToBackStack) {
                fragmentTransaction.commit();
            } else {
                fragmentTransaction.commitNow();
            }
        }
    }

    /**
     * Removes synchronously and without a back-stack entry, so back navigation cannot bring the
     * fragment back.
     */
    private void removeFragmentImpl(
                                 @NonNull Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.remove(fragment);
        if (fragmentManager.isStateSaved()) {
            fragmentTransaction.commitNowAllowingStateLoss();
        } else {
            fragmentTransaction.commitNow();
        }
    }


    /**
     * Defaults: no animation, no tag, no back stack, and a synchronous commit that does not allow
     * state loss unless the state is already saved.
     */
    private void addFragmentImpl(int containerId, @NonNull Fragment fragment) {
        addFragmentImpl(null, containerId, fragment, null, false, null, false);
    }
    
    private void addFragment(@NonNull Fragment fragment) {
        addFragmentImpl(getContainerId(), fragment);
    }

    private void addTopFragment(@NonNull Fragment fragment) {
        addFragmentImpl(getTopContainerId(), fragment);
    }

    private void replaceFragmentImpl(int containerId, @NonNull Fragment fragment) {
        replaceFragmentImpl(null, containerId, fragment, null, false, null, false);
    }

    /**
     * Also callable directly by subclasses, without going through the bus.
     */
    protected final void replaceFragment(@NonNull Fragment fragment) {
        replaceFragmentImpl(getContainerId(), fragment);
    }

    protected final void replaceTopFragment(@NonNull Fragment fragment) {
        replaceFragmentImpl(getTopContainerId(), fragment);
    }
    private void removeTopFragment(@NonNull Fragment fragment) {
        removeFragmentImpl(fragment);
    }


    /**
     * Always targets the main container, whatever options the event carries.
     */
    private void showFragment(@NonNull ShowFragmentEvent showFragmentEvent) {
        addFragmentImpl(
                showFragmentEvent.getCustomAnimations(),
                getContainerId(),
                showFragmentEvent.getFragment(),
                showFragmentEvent.getTag(),
                showFragmentEvent.isAddToBackStack(),
                showFragmentEvent.getName(),
                showFragmentEvent.isAllowStateLoss());
    }

    /**
     * Nothing is shown while the activity is finishing, or when the text is null or empty;
     * TextUtils.isEmpty covers both.
     */
    public final void showToast(CharSequence charSequence, int length) {
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(charSequence)) {
                ToastHelper.showToast(charSequence, length);
            }
        }
    }

    public final void showShortToast(CharSequence charSequence) {
        showToast(charSequence, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(CharSequence charSequence) {
        showToast(charSequence, Toast.LENGTH_LONG);
    }

    /**
     * Unlike the text overload, no empty check is made here; only the finishing state is tested.
     */
    private void showToast(@StringRes int stringResId, int length) {
        if (!isFinishing()) {
            ToastHelper.showToast(stringResId, length);
        }
    }

    public final void showShortToast(@StringRes int stringResId) {
        showToast(stringResId, Toast.LENGTH_SHORT);
    }

    public final void showLongToast(@StringRes int stringResId) {
        showToast(stringResId, Toast.LENGTH_LONG);
    }

    /**
     * True between onSaveInstanceState and the next restore. During that window, commits that do
     * not allow state loss would throw.
     */
    public final boolean isStateSaved() {
        return getSupportFragmentManager().isStateSaved();
    }

    /**
     * Returns the fragment the manager reports for that container id, or null if there is none.
     */
    private Fragment findFragmentByContainerId(int containerId) {
        return getSupportFragmentManager().findFragmentById(containerId);
    }

    public final Fragment getFragment() {
        return findFragmentByContainerId(getContainerId());
    }

    public final Fragment getTopFragment(){
        return findFragmentByContainerId(getTopContainerId());
    }

    /**
     * Counts only transactions committed with addToBackStack, which here means ShowFragmentEvent
     * requests asking for it.
     */
    protected final int getBackStackEntryCount() {
        return getSupportFragmentManager().getBackStackEntryCount();
    }

    protected final void popAllBackStackImmediate() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, synchronously.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Event senders put this value in an event's target to address this one instance; 0 is
     * reserved for broadcast.
     */
    public final int getPageId() {
        return hashCode();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first, then the shared permission helper receives every result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsRequestHelper.INSTANCE.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to all three helpers in this order, whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        ImageSelectHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
        PhotoCaptureHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
        ImageCropHelper.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }
}
