/*
 * Writes a debug line at each lifecycle step of every dialog subclass, from attach to detach. Each
 * override calls super first and then logs.
 */
package com.veltadex.mentor.common.view.dialogfragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.veltadex.mentor.common.GKLog;

/**
 * Base of every dialog fragment: logs its lifecycle under the class's simple name.
 */
public abstract class LoggingDialogFragment extends DialogFragment {

    /**
     * Tagged with the runtime subclass's simple name, so each dialog's lines carry its own name.
     */
    protected final void log(String msg) {
        GKLog.d(getClass().getSimpleName(), msg);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // onAttach comes before onCreate and onDetach after onDestroy, so these two lines bracket
        // the whole time the fragment is attached to its host.
        log("onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log("onCreate");
    }

    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        log("onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The last line logged for the fragment; after it, the fragment no longer has a host.
        log("onDetach");
    }
}
