package com.veltadex.mentor.feature.meet;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.veltadex.mentor.AppTestBase;

import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

/** Meet jobs: a seed account logged in as the login flow leaves it, a meet opened from its link. */
public abstract class MeetTestBase extends AppTestBase {

    /** Starts the app as uid and taps the link zaihapp://jump2page?type=meetdetail (a push or message link). */
    protected void openMeet(String uid, String meetId) {
        markEarlierStart();
        logInAs(uid);
        launch();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("zaihapp://jump2page?type=meetdetail&id=" + meetId)));
        settle(2500);
        if (findShown("暂不开启") != null) {
            tap("暂不开启");
        }
    }

    /**
     * The user answers the system's permission dialog: allow. The answer comes back as the
     * system's does, as the request's activity result, which also ends the activity's pending
     * request (the activity answers a request made while one is pending with empty results).
     */
    protected void allowRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        settle(1500);
    }

    protected void type(String idName, String text) {
        ((EditText) findShown(idName)).setText(text);
        settle(300);
    }

    protected String texts() {
        return visibleTexts().toString();
    }
}
