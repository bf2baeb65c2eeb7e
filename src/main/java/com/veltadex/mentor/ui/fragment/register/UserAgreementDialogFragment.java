/*
 * Shows a user agreement in a full-width dialog. onCreateDialog builds an empty AlertDialog and
 * inflates a layout whose WebView renders HTML that getFromAssets reads from an asset. A back view
 * in that layout dismisses the fragment. The lifecycle callbacks report page start and end to an
 * analytics agent and report start and stop to an application state monitor, each as a matching
 * pair.
 */
package com.veltadex.mentor.ui.fragment.register;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.veltadex.mentor.R;
import com.newrelic.agent.android.api.v2.TraceFieldInterface;
import com.newrelic.agent.android.background.ApplicationStateMonitor;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@Instrumented
public final class UserAgreementDialogFragment extends DialogFragment implements TraceFieldInterface {
    public UserAgreementDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is created without content; the inflated view is placed on its window only
        // after show().
        Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        View contentView = getActivity().getLayoutInflater().inflate(
                R.layout.dialog_fragment_user_agreement, null);
        WebView web = (WebView) contentView.findViewById(R.id.agreement_content);
        web.setVerticalScrollBarEnabled(false);
        web.setHorizontalScrollBarEnabled(false);
        WebSettings websettings = web.getSettings();
        // SINGLE_COLUMN lays the page out to the dialog width, and with zoom disabled the text
        // cannot be scaled by the user.
        websettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        websettings.setSupportZoom(false);
        websettings.setBuiltInZoomControls(false);
        websettings.setJavaScriptEnabled(true);
        websettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // The HTML is passed as a string, so the page is only as complete as getFromAssets manages
        // to read; if reading fails, the string is empty and the page stays blank.
        web.loadDataWithBaseURL("about:blank",
                getFromAssets("user_agreement.html"), "text/html", "utf-8", null);

        contentView.findViewById(R.id.textview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserAgreementDialogFragment.this.dismiss();
            }
        });
        // show() must come before the window edits below, because AlertDialog installs its own
        // layout when first shown and that would replace the content view set here.
        dialog.show();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // MATCH_PARENT stretches the dialog across the screen width, and WRAP_CONTENT lets its
        // height follow the agreement content.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        return dialog;
    }

    /**
     * Concatenates the asset line by line without separators, so line breaks in the file are
     * dropped. Any exception is printed and whatever was read up to that point is returned,
     * possibly an empty string. The reader uses the platform default charset.
     */
    public String getFromAssets(String fileName) {
        StringBuilder builder = new StringBuilder();
        try (InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                builder.append(line);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return builder.toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page key is used here and in onPause, so the start and end events pair up.
        MobclickAgent.onPageStart("useragreedialog");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("useragreedialog");
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is paired with activityStopped in onStop so that the monitor sees balanced start
        // and stop calls for this dialog.
        ApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    public void onStop() {
        super.onStop();
        ApplicationStateMonitor.getInstance().activityStopped();
    }
}
