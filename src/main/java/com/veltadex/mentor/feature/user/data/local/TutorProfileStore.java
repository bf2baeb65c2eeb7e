package com.veltadex.mentor.feature.user.data.local;

import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;

/**
 * The logged-in tutor's profile as the device keeps it: his real name, and whether his meets are
 * closed (overflow) and why, as last stored (open when nothing is stored).
 */
public final class TutorProfileStore {

    private static final TutorProfileStore INSTANCE = new TutorProfileStore();

    private TutorProfileStore() {
    }

    public static TutorProfileStore getInstance() {
        return INSTANCE;
    }

    public String getRealName() {
        return UserManager.getInstance().getTutorRealName();
    }

    public boolean isOverflow() {
        return PreferenceStore.getInstance().getBoolean("tutor_is_overflow", false);
    }

    public String getOverflowReason() {
        return PreferenceStore.getInstance().getString("tutor_overflow_reason", "");
    }
}
