package com.veltadex.mentor.common.model.event;

/**
 * Remove a {@link androidx.fragment.app.DialogFragment} from {@link android.app.Activity}
 */
public final class RemoveDialogFragmentEvent {

    private final String tag;

    /**
     * Holds only the tag, not a fragment, so the dialog is identified by tag alone.
     */
    public RemoveDialogFragmentEvent(final String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
