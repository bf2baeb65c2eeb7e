// Part of the Easemob helpdesk EaseUI stand-in (not served by any registry): the list of a
// conversation's messages. Each message gets a row from the app's CustomChatRowProvider when it
// gives one, else a built-in text or image row.
package com.hyphenate.helpdesk.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.provider.CustomChatRowProvider;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowImage;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRowText;

import java.util.ArrayList;
import java.util.List;

public class MessageList extends RelativeLayout {
    public enum ItemAction { ITEM_TO_NOTE }

    public interface MessageListItemClickListener {
        boolean onBubbleClick(Message message);

        void onBubbleLongClick(Message message);

        void onUserAvatarClick(String username);

        void onMessageItemClick(Message message, ItemAction action);
    }

    private final ListView listView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MessageAdapter adapter;
    private MessageListItemClickListener itemClickListener;

    public MessageList(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setBackgroundColor(Color.TRANSPARENT);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void init(String toChatUsername, CustomChatRowProvider customChatRowProvider) {
        adapter = new MessageAdapter(getContext(), toChatUsername, customChatRowProvider);
        listView.setAdapter(adapter);
        refreshSelectLast();
    }

    public ListView getListView() {
        return listView;
    }

    public void setItemClickListener(MessageListItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Reloads the conversation (marking it read) on the main thread. */
    public void refresh() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.reload();
                }
            }
        });
    }

    /** Reloads the conversation and scrolls to its last message. */
    public void refreshSelectLast() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.reload();
                    if (adapter.getCount() > 0) {
                        listView.setSelection(adapter.getCount() - 1);
                    }
                }
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {
        private static final int TYPE_RECV_TXT = 0;
        private static final int TYPE_SENT_TXT = 1;
        private static final int TYPE_RECV_IMAGE = 2;
        private static final int TYPE_SENT_IMAGE = 3;
        private static final int BUILT_IN_TYPES = 4;

        private final Context context;
        private final String toChatUsername;
        private final CustomChatRowProvider provider;
        private List<Message> messages = new ArrayList<>();

        MessageAdapter(Context context, String toChatUsername, CustomChatRowProvider provider) {
            this.context = context;
            this.toChatUsername = toChatUsername;
            this.provider = provider;
        }

        void reload() {
            Conversation conversation = ChatClient.getInstance().chatManager().getConversation(toChatUsername);
            if (conversation != null) {
                messages = conversation.getAllMessages();
                conversation.markAllMessagesAsRead();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return BUILT_IN_TYPES + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
        }

        @Override
        public int getItemViewType(int position) {
            Message message = getItem(position);
            if (provider != null) {
                int custom = provider.getCustomChatRowType(message);
                if (custom > 0) {
                    return BUILT_IN_TYPES + custom - 1;
                }
            }
            boolean received = message.direct() == Message.Direct.RECEIVE;
            if (message.getType() == Message.Type.IMAGE) {
                return received ? TYPE_RECV_IMAGE : TYPE_SENT_IMAGE;
            }
            return received ? TYPE_RECV_TXT : TYPE_SENT_TXT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = getItem(position);
            ChatRow row = convertView instanceof ChatRow ? (ChatRow) convertView : null;
            if (row == null && provider != null && provider.getCustomChatRowType(message) > 0) {
                row = provider.getCustomChatRow(message, position, this);
            }
            if (row == null) {
                row = message.getType() == Message.Type.IMAGE
                        ? new ChatRowImage(context, message, position, this)
                        : new ChatRowText(context, message, position, this);
            }
            row.setUpView(message, position, itemClickListener);
            return row;
        }
    }
}
