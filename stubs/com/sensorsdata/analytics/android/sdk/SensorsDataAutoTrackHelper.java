// Stand-in for the Sensors Analytics SDK's auto-track helper, not served by any registry.
// Analytics only: no-op.
package com.sensorsdata.analytics.android.sdk;

import android.view.View;

public final class SensorsDataAutoTrackHelper {
    private SensorsDataAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
    }
}
