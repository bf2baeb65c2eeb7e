// Stand-in for the app's old third-party event tracker (com.h.a.c.Tracker, scrambled package), not
// served by any registry. Analytics only: no-op.
package com.h.a.c;

public final class Tracker {
    private static final Tracker INSTANCE = new Tracker();

    private Tracker() {
    }

    public static Tracker getInstance() {
        return INSTANCE;
    }

    public void track(String event) {
    }
}
