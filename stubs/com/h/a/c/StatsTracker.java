// Stand-in for the app's old third-party event tracker (com.h.a.c, scrambled; also named Tracker
// and e_2), not served by any registry. Analytics only: no-op.
package com.h.a.c;

public final class StatsTracker {
    private static final StatsTracker INSTANCE = new StatsTracker();

    private StatsTracker() {
    }

    public static StatsTracker getInstance() {
        return INSTANCE;
    }

    public void track(String event) {
    }
}
