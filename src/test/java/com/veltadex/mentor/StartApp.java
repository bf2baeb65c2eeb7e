package com.veltadex.mentor;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import com.veltadex.mentor.common.view.customview.VerificationCodeView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.MentorBackend;

/**
 * The start command (README): boots MentorApplication and MainActivity against the stand-in
 * backend, prints what the screen shows (and a toast shown since the last step) and saves a
 * screenshot after the start and after every step. Runs only when steps are given:
 * <pre>mvn -B test -Dtest=StartApp -Dstart.steps="tap:同意;tab:我的"</pre>
 * Steps, separated by ';': {@code later} (first: a later start, privacy accepted and guide seen),
 * {@code tap:<id name or text>}, {@code tab:<tab text>}, {@code type:<id name>=<text>},
 * {@code back} (the device's back key: a shown dialog or popup closes first), {@code wait:<millis>},
 * {@code grant} (the user allows what the system asks),
 * {@code sms:<mobile>} (types the SMS code last sent to that number into the shown code input),
 * {@code wechat:<x>} (the WeChat stand-in answers the pending request as WeChat user x,
 * {@code wechat:cancel} cancels; any such step installs WeChat at the start). An empty value only
 * starts the app.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        String steps = System.getProperty("start.steps");
        assumeTrue("runs only with -Dstart.steps", steps != null);
        String[] list = steps.trim().isEmpty() ? new String[0] : steps.split(";");
        int first = 0;
        if (list.length > 0 && list[0].trim().equals("later")) {
            markEarlierStart();
            first = 1;
        }
        // The simulated device keeps its public folders under its external storage, as devices do.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        if (steps.contains("wechat:")) {
            WeChatApp.install();
        }
        launch();
        report(0, "start");
        for (int i = first; i < list.length; i++) {
            String step = list[i].trim();
            run(step);
            report(i - first + 1, step);
        }
    }

    private void run(String step) {
        int colon = step.indexOf(':');
        String verb = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        switch (verb) {
            case "tap":
                tap(arg);
                break;
            case "tab":
                openTab(arg);
                break;
            case "type": {
                int eq = arg.indexOf('=');
                EditText editText = (EditText) findShown(arg.substring(0, eq));
                if (editText == null) {
                    throw new AssertionError("no input " + arg.substring(0, eq));
                }
                editText.setText(arg.substring(eq + 1));
                settle(1000);
                break;
            }
            case "back":
                pressBack();
                break;
            case "grant": {
                ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // answered as the system does, as the request's activity result, which ends the pending request
                shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new Intent()
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[request.requestedPermissions.length]));
                settle(3000);
                break;
            }
            case "wait":
                settle(Long.parseLong(arg));
                break;
            case "sms":
                ((VerificationCodeView) findShown("verification_code_input")).getEditText().setText(MentorBackend.lastCodeFor(arg));
                settle(3000);
                break;
            case "wechat":
                WeChatApp.answer(arg);
                settle(3000);
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private int toasts;
    private Intent lastStarted;

    private void report(int index, String step) throws Exception {
        File png = screenshot("start-" + index);
        System.out.println("== " + index + ": " + step);
        System.out.println("screens: " + fragmentNames());
        Intent started = shadowOf(activity).peekNextStartedActivity();
        if (started != null && started != lastStarted) {
            System.out.println("started: " + started + " " + started.getData());
            lastStarted = started;
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
        }
        for (String text : visibleTexts()) {
            System.out.println("  " + text);
        }
        System.out.println("screenshot: " + png.getPath());
    }
}
