// Stand-in for the Easemob helpdesk (kefu) SDK's ArticlesInfo, not served by any registry: the
// articles of a rich-text message ("msgtype"."articles").
package com.hyphenate.helpdesk.model;

import java.util.ArrayList;
import java.util.List;

public class ArticlesInfo {
    public static class ArticleItem {
        private final String title;
        private final String description;
        private final String url;
        private final String picurl;
        private final String date;

        public ArticleItem(String title, String description, String url, String picurl, String date) {
            this.title = title;
            this.description = description;
            this.url = url;
            this.picurl = picurl;
            this.date = date;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getUrl() {
            return url;
        }

        public String getPicurl() {
            return picurl;
        }

        public String getDate() {
            return date;
        }
    }

    private final List<ArticleItem> articles = new ArrayList<>();

    public List<ArticleItem> getArticles() {
        return articles;
    }
}
