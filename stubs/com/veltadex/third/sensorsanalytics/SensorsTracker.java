// Stand-in for the app's Sensors Analytics wrapper module (com.veltadex.third.sensorsanalytics),
// absent from the tree, over the Sensors SDK, which no registry serves. Analytics only: no-op.
package com.veltadex.third.sensorsanalytics;

import java.util.Map;

public final class SensorsTracker {
    private static final SensorsTracker INSTANCE = new SensorsTracker();

    private SensorsTracker() {
    }

    public static SensorsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event, Map<String, ?> properties) {
    }
}
