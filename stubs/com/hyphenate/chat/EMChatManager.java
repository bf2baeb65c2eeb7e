// Stand-in for the Hyphenate IM SDK's chat manager (com.hyphenate.chat.EMChatManager), not served
// by any registry. Conversations live in memory; receiveMessages (the stand-in's entry for incoming
// messages) stores them and calls the listeners, as the SDK does when messages arrive.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Conversations are kept in memory only, so they are always loaded. */
    public void loadAllConversations() {
    }

    /** The conversation, or null when no message of it has been seen. */
    public synchronized EMConversation getConversation(String id) {
        return id == null ? null : conversations.get(id);
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new HashMap<>(conversations);
    }

    private synchronized EMConversation conversationFor(String id) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new EMConversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public void saveMessage(EMMessage message) {
        String id = message.conversationId();
        if (id != null) {
            conversationFor(id).add(message);
        }
    }

    public void sendMessage(EMMessage message) {
        saveMessage(message);
    }

    public void receiveMessages(List<EMMessage> messages) {
        List<EMMessage> received = new ArrayList<>(messages);
        for (EMMessage message : received) {
            saveMessage(message);
        }
        for (EMMessageListener listener : listeners) {
            listener.onMessageReceived(received);
        }
    }
}
