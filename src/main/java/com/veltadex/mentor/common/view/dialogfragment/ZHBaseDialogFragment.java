/*
 * Base dialog fragment with the same final lifecycle skeleton as GKDialogFragment: ordered setup
 * hooks, subscription release and takeUntil binding on destroy, guarded toasts and event-based
 * showing. It adds two things. Launch arguments can carry a dialog style and a width fraction,
 * which initData reads and onStart applies to the window's layout params. initData also reads five
 * source values from the arguments through ArgumentsUtils and binds them into the
 * SaAppViewScreenHelper, which subclasses reach through the field or its getter.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.veltadex.mentor.common.controller.helper.SaveInstanceStateHelper;
import com.veltadex.mentor.common.model.event.ShowDialogFragmentEvent;
import com.veltadex.mentor.common.model.helper.GKEventBus;
import com.veltadex.mentor.common.view.activity.GKActivity;
import com.veltadex.mentor.common.view.util.DensityUtil;
import com.veltadex.mentor.common.view.util.FragmentUtils;
import com.veltadex.mentor.feature.common.model.util.ArgumentsUtils;
import com.veltadex.mentor.feature.sensorsanalytics.controller.helper.SaAppViewScreenHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

public abstract class ZHBaseDialogFragment extends LoggingDialogFragment {

    /**
     * Created with the instance and filled once per onCreate in initData from the five SA_FROM
     * fields.
     */
    protected final SaAppViewScreenHelper SA_APP_VIEW_SCREEN_HELPER = new SaAppViewScreenHelper();

    /**
     * Set in initData from the arguments; null until then.
     */
    protected String SA_FROM;
    protected String SA_FROM_CATEGORY;
    protected String SA_FROM_CONTENT;
    protected String SA_FROM_ORDER;
    protected String SA_FROM_TAG;

    /**
     * Argument keys written by setDialogStyle and read back in initData.
     */
    private static final String PARAM_DIALOG_STYLE = "param_dialog_style";

    private static final String PARAM_DIALOG_WIDTH_PERCENT = "param_dialog_width_percent";
    /**
     * Used both when setDialogStyle gets no fraction and when the arguments lack one.
     */
    static final Float DIALOG_WIDTH_PERCENT_DEFAULT = 0.75f;

    /**
     * Passed to FragmentUtils.createAnimation as the enter and exit duration.
     */
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 300;

    protected View view;

    /**
     * Exists from onCreate to onDestroy; while null, addSubscription unsubscribes its input at
     * once.
     */
    private CompositeSubscription compositeSubscription;
    /**
     * Emits once in onDestroy to end streams built by bindFragment.
     */
    private PublishSubject<Void> destroyPublishSubject;

    /**
     * -1 matches neither DialogStyle constant, so onStart leaves the window size unchanged unless
     * the arguments set a style.
     */
    private int dialogStyle = -1;
    private float dialogWidthPercent = ZHBaseDialogFragment.DIALOG_WIDTH_PERCENT_DEFAULT;

    /**
     * Values for setDialogStyle: FULL_SCREEN fills the window both ways, while
     * FULL_SCREEN_WITH_MARGIN only sets the width as a fraction of the screen width.
     */
    public final class DialogStyle {
        public static final int FULL_SCREEN_WITH_MARGIN = 0;
        public static final int FULL_SCREEN = 1;
    }

    /**
     * Source-only IntDef, so lint flags ints other than the two DialogStyle values where the
     * annotation is used.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({DialogStyle.FULL_SCREEN_WITH_MARGIN, DialogStyle.FULL_SCREEN})
    @interface DialogStyleDef {

    }

    /**
     * Keeps the default 0.75 width fraction.
     */
    public void setDialogStyle(Bundle bundle, @DialogStyleDef int dialogStyle) {
        setDialogStyle(bundle, dialogStyle, ZHBaseDialogFragment.DIALOG_WIDTH_PERCENT_DEFAULT);
    }

    /**
     * Writes into the given bundle only; it takes effect when that bundle is this fragment's
     * arguments before onCreate, since initData reads the style and fraction from getArguments.
     */
    public void setDialogStyle(Bundle bundle, @DialogStyleDef int dialogStyle, float dialogWidthPercent) {
        bundle.putInt(PARAM_DIALOG_STYLE, dialogStyle);
        bundle.putFloat(PARAM_DIALOG_WIDTH_PERCENT, dialogWidthPercent);
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored before the subclass hooks; it matches the save at the end of
        // onSaveInstanceState.
        SaveInstanceStateHelper.getInstance().restoreSaveInstanceState(savedInstanceState, false);

        // Created before initData and initSubscription, so subclasses can add and bind streams
        // from those hooks.
        compositeSubscription = new CompositeSubscription();
        destroyPublishSubject = PublishSubject.create();

        initData(savedInstanceState);
        initSubscription();
    }

    @CallSuper
    protected void initData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys fall back to -1 and 0.75, the same as the field defaults.
            dialogStyle = bundle.getInt(PARAM_DIALOG_STYLE, -1);
            dialogWidthPercent = bundle.getFloat(PARAM_DIALOG_WIDTH_PERCENT, ZHBaseDialogFragment.DIALOG_WIDTH_PERCENT_DEFAULT);
        }

        // Read from the arguments on each onCreate, including re-creation.
        SA_FROM = ArgumentsUtils.getSaFrom(getArguments());
        SA_FROM_CATEGORY = ArgumentsUtils.getSaFromCategory(getArguments());
        SA_FROM_CONTENT = ArgumentsUtils.getSaFromContent(getArguments());
        SA_FROM_ORDER = ArgumentsUtils.getSaFromOrder(getArguments());
        SA_FROM_TAG = ArgumentsUtils.getSaFromTag(getArguments());

        // All five values are handed to the helper together after they are read.
        SA_APP_VIEW_SCREEN_HELPER.bindFrom(SA_FROM, SA_FROM_CATEGORY, SA_FROM_CONTENT, SA_FROM_ORDER, SA_FROM_TAG);
    }

    @CallSuper
    protected void initSubscription() {

    }

    protected abstract void initView(@Nullable Bundle savedInstanceState);

    protected abstract int getViewLayoutId();

    @CallSuper
    protected void clearData() {

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog dialog = getDialog();
        if (dialog != null) {
            // No title bar and a transparent window background, so only the inflated layout shows.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawableResource(android.R.color.transparent);
            }
        }
        // Not attached here; the fragment framework adds the returned view.
        return inflater.inflate(getViewLayoutId(), container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        initView(savedInstanceState);
    }

    protected final <T extends View> T findViewById(int viewId) {
        // view is null before onViewCreated and after onDestroyView.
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

    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                switch (dialogStyle) {
                    // Covers -1, the no-style case; the attributes are written back unchanged.
                    default: {
                        break;
                    }
                    case ZHBaseDialogFragment.DialogStyle.FULL_SCREEN: {
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        break;
                    }
                    case ZHBaseDialogFragment.DialogStyle.FULL_SCREEN_WITH_MARGIN: {
                        // With a 1080-pixel screen width and the default 0.75, the width is
                        // (int)(810.0) = 810 pixels; the height is left as it was.
                        layoutParams.width =  (int) (DensityUtil.getScreenWidth() * dialogWidthPercent);
                        break;
                    }
                }
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (destroyPublishSubject != null) {
            // Emitted before the subscriptions are released, so bound streams end through
            // takeUntil first.
            destroyPublishSubject.onNext(null);
        }
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
            // After this, addSubscription unsubscribes whatever it receives.
            compositeSubscription = null;
        }
        clearData();
    }

    /**
     * 添加订阅信息，可在界面销毁的时候自动释放未用完的订阅
     */
    public final void addSubscription(Subscription subscription) {
        // Null or already-unsubscribed input is ignored.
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
        // Delivers on the main thread and stops when onDestroy emits; onCreate must already have
        // run.
        return observable.observeOn(AndroidSchedulers.mainThread())
                .takeUntil(destroyPublishSubject);
    }

    public final void showToast(CharSequence text, int duration) {
        FragmentActivity activity = getActivity();
        // No toast unless the activity is alive and the fragment is visible and marked
        // user-visible; null or empty text is skipped.
        if (activity != null && !activity.isFinishing()
                && isVisible() && getUserVisibleHint()) {
            if (!TextUtils.isEmpty(text)) {
                // The toast is built with the activity as its context.
                Toast.makeText(activity, text, duration).show();
            }
        }
    }

    public final void showShortToast(CharSequence text) {
        // 0 and 1 are Toast.LENGTH_SHORT and Toast.LENGTH_LONG.
        showToast(text, 0);
    }

    public final void showLongToast(CharSequence text) {
        showToast(text, 1);
    }

    /**
     * Posts a ShowDialogFragmentEvent instead of showing directly; with an activity context the
     * event also carries a page id from GKActivity.getPageId or the context's hash code.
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

    public final void show() {
        // No context, no tag and no state loss allowed, so the event has no page id.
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
        // Identity hash of this instance.
        return hashCode();
    }

    @CallSuper
    protected void saveInstanceState(Bundle outState) {

    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Subclass state goes into the bundle before the helper's.
        saveInstanceState(outState);
        SaveInstanceStateHelper.getInstance().saveInstanceState(outState);
    }

    /**
     * Returns the same helper instance that initData binds.
     */
    public SaAppViewScreenHelper getSA_APP_VIEW_SCREEN_HELPER() {
        return SA_APP_VIEW_SCREEN_HELPER;
    }

}
