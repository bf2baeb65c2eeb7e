package com.veltadex.mentor.common.controller.helper;

import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.model.helper.SharedPreferencesHelper;

/**
 * Marks every saved screen state with the id of the process that saved it. A screen restored in a
 * new process (the old one was killed in the background) finds another id: the app-level settings
 * are then loaded again before the screen reads them.
 */
public final class SaveInstanceStateHelper {

    private static final String TAG = "SaveInstanceStateHelper";
    private static final String KEY_PROCESS_ID = "save-instance-state-helper-process-id";

    private static final SaveInstanceStateHelper INSTANCE = new SaveInstanceStateHelper();

    private Context applicationContext;

    private SaveInstanceStateHelper() {
    }

    public static SaveInstanceStateHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public void saveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putInt(KEY_PROCESS_ID, Process.myPid());
        }
    }

    /**
     * @param force reload even when the state was saved by this process
     * @return whether the state was saved by an earlier process
     */
    public boolean restoreSaveInstanceState(Bundle savedInstanceState, boolean force) {
        if (savedInstanceState == null) {
            return false;
        }
        int myPid = Process.myPid();
        boolean fromEarlierProcess = savedInstanceState.getInt(KEY_PROCESS_ID, myPid) != myPid;
        if ((fromEarlierProcess || force) && applicationContext != null) {
            GKLog.d(TAG, "restoring state saved by an earlier process");
            SharedPreferencesHelper.init(applicationContext);
        }
        return fromEarlierProcess;
    }
}
