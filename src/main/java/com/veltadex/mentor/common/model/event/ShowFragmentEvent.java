/*
 * Immutable request to add or replace a fragment. It carries a page id, transition animation
 * resources, a tag, back-stack settings and a state-loss flag. The short constructors chain into
 * the full one, which derives the tag from the fragment itself. The two-argument form also takes
 * its animations from the fragment, or falls back to a default slide set, and turns on both the
 * back stack and state-loss permission.
 */
package com.veltadex.mentor.common.model.event;

import androidx.fragment.app.Fragment;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.fragment.GKFragment;

/**
 * Add or replace a fragment in {@link android.app.Activity}
 */
public final class ShowFragmentEvent {

    private final int targetFragmentActivityPageId;

    /**
     * Holds the animation resource ids given to the full constructor. When a shorter constructor
     * is used, this is always an array of at least four elements.
     */
    private final int[] customAnimations;

    private final Fragment fragment;

    private final String tag;

    private final boolean addToBackStack;

    private final String name;

    private final boolean allowStateLoss;

    public ShowFragmentEvent(final int targetFragmentActivityPageId, final int[] customAnimations, final Fragment fragment, final String tag, final boolean addToBackStack, final String name, final boolean allowStateLoss) {
        this.targetFragmentActivityPageId = targetFragmentActivityPageId;
        this.customAnimations = customAnimations;
        this.fragment = fragment;
        // The tag is computed from the fragment by getCustomTag. As a result, a null fragment
        // throws NullPointerException here.
        this.tag = getCustomTag(fragment);
        this.addToBackStack = addToBackStack;
        this.name = name;
        this.allowStateLoss = allowStateLoss;
    }

    public ShowFragmentEvent(final int targetFragmentActivityPageId, final Fragment fragment) {
        // Defaults: the fragment goes onto the back stack with no back-stack name, and state loss
        // is allowed.
        this(targetFragmentActivityPageId, generateCustomAnimations(fragment), fragment, null, true, null, true);
    }

    public ShowFragmentEvent(final Fragment fragment) {
        this(0, fragment);
    }

    /**
     * A GKFragment supplies its own tag; any other fragment uses its simple class name.
     */
    private String getCustomTag(final Fragment fragment) {
        if (fragment instanceof GKFragment) {
            final GKFragment gkFragment = (GKFragment) fragment;
            return gkFragment.getCustomTag();
        } else {
            return fragment.getClass().getSimpleName();
        }
    }

    private static int[] generateCustomAnimations(final Fragment fragment) {
        final int[] result;
        if (fragment instanceof GKFragment) {
            final GKFragment gkFragment = (GKFragment) fragment;
            result = gkFragment.getCustomAnimations();
        } else {
            result = null;
        }
        // Falls back to the four slide animations when the fragment supplies none or fewer than
        // four. For example, a three-element array is replaced, while a five-element array is
        // returned unchanged.
        return (result == null || result.length < 4) ? new int[]{
                R.anim.slide_enter,
                R.anim.slide_hide,
                R.anim.slide_pop_show,
                R.anim.slide_pop_exit,
        } : result;
    }

    public int getTargetFragmentActivityPageId() {
        return targetFragmentActivityPageId;
    }

    public int[] getCustomAnimations() {
        return customAnimations;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isAddToBackStack() {
        return addToBackStack;
    }

    public String getName() {
        return name;
    }

    public boolean isAllowStateLoss() {
        return allowStateLoss;
    }
}
