/*
 * Writes a debug line at each main lifecycle step of every subclass. Each override calls super
 * first and then logs.
 */
package com.veltadex.mentor.common.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.veltadex.mentor.common.GKLog;

/**
 * Base of every activity: logs its lifecycle under the class's simple name.
 */
public abstract class LoggingActivity extends AppCompatActivity {

    /**
     * The tag is the runtime subclass's simple name, so each concrete activity's lines carry its
     * own name, not LoggingActivity.
     */
    protected final void log(String msg) {
        GKLog.d(getClass().getSimpleName(), msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null on a fresh start and non-null when the activity is recreated, so the log tells the
        // two apart.
        log("onCreate: savedInstanceState = " + savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log("onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        log("onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        log("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        log("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        log("onDestroy");
    }
}
