/*
 * Immutable request to show a DialogFragment under a tag, with a target page id and an isNow flag.
 * The shorter constructors chain into the full one and fill in defaults.
 */
package com.veltadex.mentor.common.model.event;

import androidx.fragment.app.DialogFragment;

/**
 * Add a {@link DialogFragment} to {@link android.app.Activity}
 */
public final class ShowDialogFragmentEvent {
    /**
     * Target page id; it is 0 when one of the shorter constructors is used.
     */
    private final int targetFragmentActivityPageId;

    private final DialogFragment dialogFragment;

    private final String tag;

    /**
     * Stored exactly as given; this class only carries it to whoever handles the event.
     */
    private final boolean isNow;

    public ShowDialogFragmentEvent(final int targetFragmentActivityPageId, final DialogFragment dialogFragment, final String tag, final boolean isNow) {
        this.targetFragmentActivityPageId = targetFragmentActivityPageId;
        this.dialogFragment = dialogFragment;
        this.tag = tag;
        this.isNow = isNow;
    }

    public ShowDialogFragmentEvent(final DialogFragment dialogFragment, final String tag, final boolean isNow) {
        this(0, dialogFragment, tag, isNow);
    }

    /**
     * The tag defaults to the dialog's simple class name, so a dialog of class ExitDialog gets the
     * tag "ExitDialog". A null dialog throws NullPointerException here.
     */
    public ShowDialogFragmentEvent(final DialogFragment dialogFragment, final boolean isNow) {
        this(0, dialogFragment, dialogFragment.getClass().getSimpleName(), isNow);
    }

    public int getTargetFragmentActivityPageId() {
        return targetFragmentActivityPageId;
    }

    public DialogFragment getDialogFragment() {
        return dialogFragment;
    }

    public String getTag() {
        return tag;
    }

    public boolean isNow() {
        return isNow;
    }

}
