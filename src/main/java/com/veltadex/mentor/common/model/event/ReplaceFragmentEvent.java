/*
 * Immutable message that carries the replacement Fragment and the id of the page that should
 * perform the replace. It stores only these two fields.
 */
package com.veltadex.mentor.common.model.event;

import androidx.fragment.app.Fragment;

public final class ReplaceFragmentEvent {

    private final int targetFragmentActivityPageId;

    private final Fragment fragment;

    public ReplaceFragmentEvent(final int targetFragmentActivityPageId, final Fragment fragment) {
        this.targetFragmentActivityPageId = targetFragmentActivityPageId;
        this.fragment = fragment;
    }

    /**
     * With no target page given, the page id defaults to 0.
     */
    public ReplaceFragmentEvent(final Fragment fragment) {
        this(0, fragment);
    }

    public int getTargetFragmentActivityPageId() {
        return targetFragmentActivityPageId;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
