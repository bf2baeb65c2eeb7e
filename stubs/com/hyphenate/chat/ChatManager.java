// Stand-in for the Easemob helpdesk (kefu) SDK's ChatManager, not served by any registry. There is
// no Easemob server: conversations live in memory, one per peer. Sending a message stores it in
// its conversation, marks it sent and calls the callback and the listeners (onMessageSent);
// receiveMessages (the stand-in's entry for incoming messages, e.g. from tests) stores them and
// calls the listeners' onMessage, as the SDK does when messages arrive.
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;
import com.hyphenate.helpdesk.callback.ValueCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {
    public interface MessageListener {
        void onMessage(List<Message> msgs);

        void onCmdMessage(List<Message> msgs);

        void onMessageStatusUpdate();

        void onMessageSent();
    }

    private final ChatClient client;
    private final Map<String, Conversation> conversations = new HashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private String enterpriseWelcome = "";

    ChatManager(ChatClient client) {
        this.client = client;
    }

    synchronized void clear() {
        conversations.clear();
    }

    public void addMessageListener(MessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** The conversation with this peer, created empty on first use; null for a null id. */
    public synchronized Conversation getConversation(String username) {
        if (username == null) {
            return null;
        }
        Conversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new Conversation(username);
            conversations.put(username, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, Conversation> getAllConversations() {
        return Collections.unmodifiableMap(new HashMap<>(conversations));
    }

    /** Stores a message locally without sending it or telling the listeners. */
    public void saveMessage(Message message) {
        Conversation conversation = getConversation(message.conversationId());
        if (conversation != null) {
            conversation.add(message);
        }
    }

    public Message getMessage(String msgId) {
        for (Conversation conversation : getAllConversations().values()) {
            Message message = conversation.getMessage(msgId, false);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /**
     * The tenant's welcome text. It is configured on the helpdesk server, which does not exist
     * here, so it is the text set with setEnterpriseWelcome (none by default).
     */
    public void getEnterpriseWelcome(ValueCallBack<String> callback) {
        if (callback != null) {
            callback.onSuccess(enterpriseWelcome);
        }
    }

    public void setEnterpriseWelcome(String welcome) {
        enterpriseWelcome = welcome;
    }

    public void sendMessage(Message message, Callback callback) {
        String user = client.currentUserName();
        if (message.getTo() == null || message.getTo().isEmpty()) {
            message.setStatus(Message.Status.FAIL);
            if (callback != null) {
                callback.onError(ChatClient.Error.INVALID_USER_NAME, "the receiver is not set");
            }
            notifyStatusUpdate();
            return;
        }
        if (message.getFrom() == null) {
            message.setFrom(user);
        }
        saveMessage(message);
        if (user == null) {
            message.setStatus(Message.Status.FAIL);
            if (callback != null) {
                callback.onError(ChatClient.Error.USER_NOT_LOGIN, "User is not logged in");
            }
            notifyStatusUpdate();
            return;
        }
        message.setStatus(Message.Status.SUCCESS);
        if (callback != null) {
            callback.onProgress(100, "");
            callback.onSuccess();
        }
        for (MessageListener listener : listeners) {
            listener.onMessageSent();
        }
    }

    /** Messages arriving for the logged-in user: stored, then handed to the listeners. */
    public void receiveMessages(List<Message> messages) {
        List<Message> normal = new ArrayList<>();
        List<Message> commands = new ArrayList<>();
        for (Message message : messages) {
            if (message.getTo() == null) {
                message.setTo(client.currentUserName());
            }
            if (message.getType() == Message.Type.CMD) {
                commands.add(message);
            } else {
                message.setStatus(Message.Status.SUCCESS);
                saveMessage(message);
                normal.add(message);
            }
        }
        for (MessageListener listener : listeners) {
            if (!normal.isEmpty()) {
                listener.onMessage(normal);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessage(commands);
            }
        }
    }

    private void notifyStatusUpdate() {
        for (MessageListener listener : listeners) {
            listener.onMessageStatusUpdate();
        }
    }
}
