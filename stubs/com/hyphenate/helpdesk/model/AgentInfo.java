// Stand-in for the Easemob helpdesk (kefu) SDK's AgentInfo, not served by any registry: the agent
// who sent a message (from the message's "weichat"."agent" extension).
package com.hyphenate.helpdesk.model;

public class AgentInfo {
    private final String nickname;
    private final String avatar;

    public AgentInfo(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
