package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.view.View;

import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.util.a_2;
import com.veltadex.mentor.util.dn;
import com.veltadex.mentor.util.en;

import java.util.HashMap;
import java.util.List;

class TutorDetailFragment$26 implements View.OnClickListener {
    final TutorDetailFragment fragment;
    final Activity activity;
    final Tutor mTutor;
    final List topicList;

    TutorDetailFragment$26(TutorDetailFragment fragment, Tutor tutor, Activity activity, List list) {
        this.fragment = fragment;
        this.mTutor = tutor;
        this.activity = activity;
        this.topicList = list;
    }

    /**
     * Both branches read topicList.get(0), so an empty list throws IndexOutOfBoundsException after
     * the analytics event has already been sent.
     */
    public void onClick(View v) {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("ui", ",mentor");
        attrs.put("action", "shareTo");
        attrs.put("to", this.mTutor.getUser_id());
        attrs.put("toName", this.mTutor.getRealname());
        attrs.put("channel", "weixin");
        en.a(this.activity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
        // With two or more topics only the first two are listed, with no separator between them:
        // titles "A" and "B" end the description in "1.A2.B".
        if (this.topicList.size() > 1) {
            String title = "\u3010\u5728\u884c\u540d\u7247\u3011" + this.mTutor.getRealname() + "(" + this.mTutor.getTitle() + ")";
            String description = "\u5728\u884c: 1." + ((Topic) this.topicList.get(0)).getTitle() + "2." + ((Topic) this.topicList.get(1)).getTitle();
            // A "strong" show type replaces the UTM query entirely: URL "u" becomes
            // "u?share=free_time" instead of "u?utm_source=wx&...".
            String url = "strong".equals(this.fragment.freeTimeShowType) ? this.mTutor.getUrl() + "?share=free_time" : this.mTutor.getUrl() + "?utm_source=wx&utm_medium=android&utm_campaign=mentor";
            new dn().a(this.activity, title, description, url, a_2.a(this.mTutor.getAvatar()), null, 0);
        } else {
            String title = "\u3010\u5728\u884c\u540d\u7247\u3011" + this.mTutor.getRealname() + "(" + this.mTutor.getTitle() + ")";
            String description = "\u5728\u884c: " + ((Topic) this.topicList.get(0)).getTitle();
            String url = "strong".equals(this.fragment.freeTimeShowType) ? this.mTutor.getUrl() + "?share=free_time" : this.mTutor.getUrl() + "?utm_source=wx&utm_medium=android&utm_campaign=mentor";
            new dn().a(this.activity, title, description, url, a_2.a(this.mTutor.getAvatar()), null, 0);
        }
    }
}
