// Stand-in for the Easemob helpdesk EaseUI ChatRowText, not served by any registry: a text
// message in a bubble (tv_chatcontent), with its web links made clickable.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.ViewIds;

public class ChatRowText extends ChatRow {
    protected TextView contentView;

    public ChatRowText(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        RelativeLayout bubble = buildBaseRow();
        TextView content = new TextView(context);
        content.setId(ViewIds.get(context, "tv_chatcontent"));
        content.setTextColor(Color.BLACK);
        content.setTextSize(15);
        bubble.addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(ViewIds.get(context, "tv_chatcontent"));
    }

    @Override
    protected void onSetUpView() {
        if (contentView == null) {
            return;
        }
        String text = message.getBody() instanceof EMTextMessageBody
                ? ((EMTextMessageBody) message.getBody()).getMessage() : null;
        SpannableString span = new SpannableString(text == null ? "" : text);
        // Only web links become spans here, whereas EaseUI's text row also turns emoji codes in
        // the text into emoji images.
        Linkify.addLinks(span, Linkify.WEB_URLS);
        contentView.setText(span, TextView.BufferType.SPANNABLE);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onUpdateView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onBubbleClick() {
    }
}
