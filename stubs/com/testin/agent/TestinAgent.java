// Stand-in for the Testin crash-report agent (com.testin.agent.TestinAgent), not served by any
// registry. Analytics only: no-op.
package com.testin.agent;

import android.content.Context;

public final class TestinAgent {
    private TestinAgent() {
    }

    public static void init(Context context) {
    }
}
