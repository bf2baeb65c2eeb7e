/*
 * Maps a switch code to a UI action: only TUTORFRAGMENT builds a topic order dialog from the
 * bundle and shows it, and every other code, GO_PERSONINFO included, does nothing.
 */
package com.veltadex.mentor.ui.fragment;

import android.os.Bundle;

import com.veltadex.mentor.feature.topic.dialog.TopicOrderHelper;

public class FragmentSwitchHelper {

    public static void switchFragment(int code, Bundle data) {
        switch (code) {
            case SwicheCode.TUTORFRAGMENT:
                TopicOrderHelper.createDialog(data).show();
                break;
            default:
                break;
        }
    }


    public interface SwicheCode {
        int TUTORFRAGMENT = 1000;
        int GO_PERSONINFO = 1001;
    }

}
