// Stand-in for the NewRelic agent's TraceFieldInterface, not served by any registry. An empty
// marker: the app's classes implement it without any trace member.
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
