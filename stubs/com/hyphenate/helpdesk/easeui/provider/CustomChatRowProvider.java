// Stand-in for the Easemob helpdesk EaseUI CustomChatRowProvider, not served by any registry: lets
// the app supply its own rows for messages. Types are 1..count; a type <= 0 or a null row falls
// back to the built-in rows.
package com.hyphenate.helpdesk.easeui.provider;

import android.widget.BaseAdapter;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.chatrow.ChatRow;

public interface CustomChatRowProvider {
    int getCustomChatRowTypeCount();

    int getCustomChatRowType(Message message);

    ChatRow getCustomChatRow(Message message, int position, BaseAdapter adapter);
}
