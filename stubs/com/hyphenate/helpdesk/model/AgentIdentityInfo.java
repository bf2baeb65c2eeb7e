// Stand-in for the Easemob helpdesk (kefu) SDK's AgentIdentityInfo, not served by any registry:
// the agent a conversation is to be scheduled to (sent in the message's "weichat" extension).
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class AgentIdentityInfo implements Serializable {
    private final String agentName;

    public AgentIdentityInfo(String agentName) {
        this.agentName = agentName;
    }

    public String getAgentName() {
        return agentName;
    }
}
