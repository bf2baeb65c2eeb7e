// Stand-in for the Easemob helpdesk EaseUI ChatRowArticle, not served by any registry: a
// received rich-text (articles) message; the row holds the articles container
// (articlesContainer), which shows each article's title and description.
package com.hyphenate.helpdesk.easeui.widget.chatrow;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.widget.ViewIds;
import com.hyphenate.helpdesk.model.ArticlesInfo;
import com.hyphenate.helpdesk.model.MessageHelper;

public class ChatRowArticle extends ChatRow {
    protected LinearLayout articlesContainer;

    public ChatRowArticle(Context context, Message message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflatView() {
        RelativeLayout bubble = buildBaseRow();
        LinearLayout container = new LinearLayout(context);
        container.setId(ViewIds.get(context, "articlesContainer"));
        container.setOrientation(VERTICAL);
        bubble.addView(container, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFindViewById() {
        articlesContainer = findViewById(ViewIds.get(context, "articlesContainer"));
    }

    @Override
    protected void onSetUpView() {
        if (articlesContainer == null) {
            return;
        }
        articlesContainer.removeAllViews();
        ArticlesInfo info = MessageHelper.getArticlesMessage(message);
        if (info == null) {
            return;
        }
        for (ArticlesInfo.ArticleItem item : info.getArticles()) {
            TextView title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setText(item.getTitle());
            articlesContainer.addView(title);
            if (item.getDescription() != null) {
                TextView description = new TextView(context);
                description.setTextColor(Color.DKGRAY);
                description.setText(item.getDescription());
                articlesContainer.addView(description);
            }
        }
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
