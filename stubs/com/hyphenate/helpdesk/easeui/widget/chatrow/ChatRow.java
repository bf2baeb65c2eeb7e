// Stand-in for the Easemob helpdesk EaseUI ChatRow, not served by any registry: the base of a
// message row in the chat list. Subclasses inflate their content (onInflatView), find their views
// (onFindViewById) and bind the message (onSetUpView). buildBaseRow builds the standard row in
// code: time stamp, avatar (iv_userhead), nick (tv_userid) and a bubble (bubble); received rows sit
// in a RelativeLayout, sent rows in a LinearLayout, as in EaseUI's layouts.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.UIProvider;
import com.hyphenate.helpdesk.easeui.widget.MessageList;
import com.hyphenate.helpdesk.easeui.widget.ViewIds;
import com.hyphenate.util.DensityUtil;

import java.util.Date;

public abstract class ChatRow extends LinearLayout {
    protected static final String TAG = "ChatRow";
    private static final long TIME_GAP = 60_000L;

    protected LayoutInflater inflater;
    protected Context context;
    protected BaseAdapter adapter;
    protected Message message;
    protected int position;
    protected Activity activity;

    protected TextView timeStampView;
    protected ImageView userAvatarView;
    protected View bubbleLayout;
    protected TextView usernickView;
    protected ProgressBar progressBar;
    protected ImageView statusView;

    protected MessageList.MessageListItemClickListener itemClickListener;

    public ChatRow(Context context, Message message, int position, BaseAdapter adapter) {
        super(context);
        this.context = context;
        this.activity = findActivity(context);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        initView();
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private void initView() {
        onInflatView();
        findBaseViews();
        onFindViewById();
    }

    private void findBaseViews() {
        timeStampView = findViewById(ViewIds.get(context, "timestamp"));
        userAvatarView = findViewById(ViewIds.get(context, "iv_userhead"));
        bubbleLayout = findViewById(ViewIds.get(context, "bubble"));
        usernickView = findViewById(ViewIds.get(context, "tv_userid"));
        progressBar = findViewById(ViewIds.get(context, "progress_bar"));
        statusView = findViewById(ViewIds.get(context, "msg_status"));
    }

    /**
     * Builds the standard row into this view and returns the bubble, into which the subclass puts
     * its content.
     */
    protected RelativeLayout buildBaseRow() {
        Context c = context;
        int margin = DensityUtil.dip2px(c, 10);
        int avatarSize = DensityUtil.dip2px(c, 40);

        TextView timestamp = new TextView(c);
        timestamp.setId(ViewIds.get(c, "timestamp"));
        timestamp.setTextColor(Color.GRAY);
        timestamp.setTextSize(12);
        timestamp.setGravity(Gravity.CENTER);
        LayoutParams timestampParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timestampParams.topMargin = margin;
        addView(timestamp, timestampParams);

        ImageView avatar = new ImageView(c);
        avatar.setId(ViewIds.get(c, "iv_userhead"));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        TextView nick = new TextView(c);
        nick.setId(ViewIds.get(c, "tv_userid"));
        nick.setTextColor(Color.GRAY);
        nick.setTextSize(12);
        RelativeLayout bubble = new RelativeLayout(c);
        bubble.setId(ViewIds.get(c, "bubble"));
        bubble.setBackgroundColor(message.direct() == Message.Direct.RECEIVE
                ? Color.WHITE : Color.rgb(0xD6, 0xF0, 0xFF));
        int padding = DensityUtil.dip2px(c, 8);
        bubble.setPadding(padding, padding, padding, padding);

        if (message.direct() == Message.Direct.RECEIVE) {
            RelativeLayout row = new RelativeLayout(c);
            RelativeLayout.LayoutParams avatarParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
            avatarParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            avatarParams.leftMargin = margin;
            row.addView(avatar, avatarParams);
            RelativeLayout.LayoutParams nickParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            nickParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
            nickParams.leftMargin = margin;
            row.addView(nick, nickParams);
            RelativeLayout.LayoutParams bubbleParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleParams.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
            bubbleParams.addRule(RelativeLayout.BELOW, nick.getId());
            bubbleParams.leftMargin = margin;
            bubbleParams.rightMargin = avatarSize;
            row.addView(bubble, bubbleParams);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            LinearLayout row = new LinearLayout(c);
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            ProgressBar progress = new ProgressBar(c);
            progress.setId(ViewIds.get(c, "progress_bar"));
            progress.setVisibility(GONE);
            int statusSize = DensityUtil.dip2px(c, 20);
            row.addView(progress, new LayoutParams(statusSize, statusSize));
            ImageView status = new ImageView(c);
            status.setId(ViewIds.get(c, "msg_status"));
            status.setImageResource(android.R.drawable.stat_notify_error);
            status.setVisibility(GONE);
            row.addView(status, new LayoutParams(statusSize, statusSize));
            nick.setVisibility(GONE);
            row.addView(nick, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutParams bubbleParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bubbleParams.leftMargin = avatarSize;
            bubbleParams.rightMargin = margin;
            row.addView(bubble, bubbleParams);
            LayoutParams avatarParams = new LayoutParams(avatarSize, avatarSize);
            avatarParams.rightMargin = margin;
            row.addView(avatar, avatarParams);
            addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return bubble;
    }

    /** Binds this row to a message (rows are reused by the list). */
    public void setUpView(Message message, int position,
                          MessageList.MessageListItemClickListener itemClickListener) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        // Kotlin subclasses reset their view fields after this class's constructor ran, so the
        // views are looked up again before each binding.
        findBaseViews();
        onFindViewById();
        setUpBaseView();
        onSetUpView();
        setClickListener();
    }

    private void setUpBaseView() {
        if (timeStampView != null) {
            Message previous = position > 0 && adapter != null && position - 1 < adapter.getCount()
                    ? (Message) adapter.getItem(position - 1) : null;
            if (previous == null || message.getMessageTime() - previous.getMessageTime() > TIME_GAP) {
                timeStampView.setText(DateFormat.format("MM-dd HH:mm", new Date(message.getMessageTime())));
                timeStampView.setVisibility(VISIBLE);
            } else {
                timeStampView.setVisibility(GONE);
            }
        }
        if (userAvatarView != null) {
            userAvatarView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
        UIProvider.UserProfileProvider profileProvider = UIProvider.getInstance().getUserProfileProvider();
        if (profileProvider != null) {
            profileProvider.setNickAndAvatar(context, message, userAvatarView, usernickView);
        } else if (usernickView != null) {
            usernickView.setText(message.from());
        }
        if (message.direct() == Message.Direct.SEND) {
            if (progressBar != null) {
                progressBar.setVisibility(message.status() == Message.Status.INPROGRESS ? VISIBLE : GONE);
            }
            if (statusView != null) {
                statusView.setVisibility(message.status() == Message.Status.FAIL ? VISIBLE : GONE);
            }
        }
    }

    private void setClickListener() {
        if (bubbleLayout != null) {
            bubbleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onBubbleClick(message)) {
                        onBubbleClick();
                    }
                }
            });
            bubbleLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onBubbleLongClick(message);
                    }
                    return true;
                }
            });
        }
        if (userAvatarView != null) {
            userAvatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onUserAvatarClick(message.from());
                    }
                }
            });
        }
    }

    /** Redraws this row after the message changed. */
    protected void updateView() {
        post(new Runnable() {
            @Override
            public void run() {
                onUpdateView();
            }
        });
    }

    protected abstract void onInflatView();

    protected abstract void onFindViewById();

    protected abstract void onUpdateView();

    protected abstract void onSetUpView();

    protected abstract void onBubbleClick();
}
