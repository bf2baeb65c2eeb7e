package com.veltadex.mentor.common.view.util;

import android.content.res.Resources;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;

import com.veltadex.mentor.common.GKLog;

import java.lang.reflect.Field;

/**
 * 为嵌套 fragment 提供与被移除的父 fragment 时长一致的空动画
 */
public final class FragmentUtils {

    /**
     * Fallback duration in milliseconds, used when the next animation's duration cannot be read.
     */
    private static final int DEFAULT_ANIMATION_DURATION = 300;

    /**
     * Obtain the next animation duration from the Fragment.  This is a private API, but the use of this
     * API is left to the consumer to decide.
     *
     * @return the next animation duration or defValue if none could be found.
     */
    private static long getNextAnimationDuration(Fragment fragment, long defValue) {
        final String TAG = FragmentUtils.class.getSimpleName();
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mAnimationInfo");
            nextAnimField.setAccessible(true);
            // mAnimationInfo is null when the fragment has no animation info yet, and then
            // defValue is returned.
            Object animationInfo = nextAnimField.get(fragment);
            if (animationInfo != null){
                Class cls = null;
                try {
                    // The class is looked up from the field's declared type so that mNextAnim can
                    // be read from that object.
                    cls = Class.forName(nextAnimField.getType().getName());
                } catch (ClassNotFoundException ignored) {
                }
                if (cls != null) {
                    nextAnimField = cls.getDeclaredField("mNextAnim");
                    nextAnimField.setAccessible(true);
                    // nextAnim is an animation resource ID. An ID that resolves to no animation
                    // throws Resources.NotFoundException, which is caught below, and defValue is
                    // kept.
                    int nextAnim = nextAnimField.getInt(animationInfo);
                    // Attempt to find the resource associated with the next animation
                    // resource ID.  The resource itself will ultimately be retrieved
                    // to determine the duration of the current animation.
                    Animation nextAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnim);
                    // Return the duration of the next animation if it was found.
                    if (nextAnimation != null) {
                        // The Animation duration is in milliseconds, the same unit as defValue.
                        defValue = nextAnimation.getDuration();
                    }
                }

            }
        } catch (NoSuchFieldException ex) {
            // If any of these exceptions occur, it means that we couldn't get the duration
            // of the animation for some reason; simply return defValue.
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        } catch (SecurityException ex) {
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        } catch (IllegalArgumentException ex) {
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        } catch (IllegalAccessException ex) {
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        } catch (Resources.NotFoundException ex) {
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        } catch (Exception ex) {
            // Catch-all: any other failure also falls back to defValue. This includes a detached
            // fragment whose getActivity() returns null.
            GKLog.w(TAG, "Unable to load next animation from fragment." + ex);
        }
        // defValue is returned unchanged whenever any step above fails.
        return defValue;
    }

    /**
     * Returns an animation that is a "do nothing," but has a duration that matches the
     * duration of the animation of the supplied fragment.  This is necessary
     * because the containing fragment must be hiding, but the contained fragments
     * will animate after the containing fragment.
     *
     * @param fragment
     * @return An animation that takes the same amount of time as the supplied fragment's
     * animation would take, although it is essentially doing nothing.
     */
    private static Animation getDoNothingAnim(Fragment fragment, int defaultAnimationDuration) {

        // Define what is taking no time at all.  It isn't actually important what this animation
        // is, since its duration will be overridden.  Here, we just define it as a 1f to 1f alpha
        // animation so that the system doesn't have to think too hard behind the scenes.
        Animation doNothing = new AlphaAnimation(1f, 1f);

        // Give the "do nothing" animation the same duration as the supplied fragment's animation
        // so that the following fragment animations are played at the appropriate time.
        doNothing.setDuration(FragmentUtils.getNextAnimationDuration(fragment, defaultAnimationDuration));

        // Return the "do nothing" animation to be played by the system.
        return doNothing;
    }

    /**
     * 循环取出父Fragment,直到为null
     *
     * @param fragment
     * @return the parent fragment being removed
     */
    private static Fragment getParentFragmentBeingRemoved(Fragment fragment) {
        // The search starts at the parent, not the fragment itself.
        Fragment parent = fragment.getParentFragment();
        // Returns the nearest removing ancestor, or null once the top of the parent chain is
        // passed.
        while (null != parent && !parent.isRemoving()) {
            parent = parent.getParentFragment();
        }
        return parent;
    }

    /**
     * Generate the appropriate animation for the given fragment
     *
     * @param enter
     * @param defaultAnimationDuration (in milliseconds)
     * @return The appropriate animation for the given fragment
     */
    public static Animation createAnimation(Fragment fragment, boolean enter, int defaultAnimationDuration) {
        // If we're animating out, we need to find out if any of our parent fragments
        // are being removed; if so, we need to give our nested fragments an animation.
        if (!enter) {
            // Get the first parent fragment being removed, if any are being removed.
            Fragment parentFragment = getParentFragmentBeingRemoved(fragment);

            if (null != parentFragment) {
                // A parent fragment is being removed.  Do nothing for a period of time
                // equal to the parent's animation; otherwise our animations will be out
                // of sync, as the current fragment will remove its animation after the
                // parent fragments animation finishes.
                return getDoNothingAnim(parentFragment, defaultAnimationDuration);
            }
        }
        // Enter transitions, and exits with no removing ancestor, always return null.
        return null;
    }

    /**
     * Uses 300 ms when the removing parent's next animation duration cannot be read.
     */
    public static Animation createAnimation(Fragment fragment, boolean enter) {
        return createAnimation(fragment, enter, DEFAULT_ANIMATION_DURATION);
    }
}
