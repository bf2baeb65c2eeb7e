// Stand-in for the Hyphenate IM SDK's client (com.hyphenate.chat.EMClient), not served by any
// registry: the chat and group managers, in memory.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public String getCurrentUser() {
        return ChatClient.getInstance().currentUserName();
    }

    public boolean isLoggedInBefore() {
        return ChatClient.getInstance().isLoggedInBefore();
    }
}
