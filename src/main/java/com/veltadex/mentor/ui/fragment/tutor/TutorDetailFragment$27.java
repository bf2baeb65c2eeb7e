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

class TutorDetailFragment$27 implements View.OnClickListener {
    final TutorDetailFragment fragment;
    final Activity activity;
    final Tutor mTutor;
    final List topicList;

    TutorDetailFragment$27(TutorDetailFragment fragment, Tutor tutor, Activity activity, List list) {
        this.fragment = fragment;
        this.mTutor = tutor;
        this.activity = activity;
        this.topicList = list;
    }

    /**
     * Needs at least one topic. Only the first topic goes into the title, ahead of the tutor's
     * name and title.
     */
    public void onClick(View v) {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("ui", ",mentor");
        attrs.put("action", "shareTo");
        attrs.put("to", this.mTutor.getUser_id());
        attrs.put("toName", this.mTutor.getRealname());
        attrs.put("channel", "circle");
        en.a(this.activity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
        String title = "\u3010\u5728\u884c\u3011" + ((Topic) this.topicList.get(0)).getTitle() + "\uff0d\uff0d" + this.mTutor.getRealname() + "(" + this.mTutor.getTitle() + ")";
        // Unlike the weibo share, "strong" drops the UTM parameters rather than appending to them.
        // Otherwise utm_source is wx_timeline, which keeps it apart from the plain wx share.
        String url = "strong".equals(this.fragment.freeTimeShowType) ? this.mTutor.getUrl() + "?share=free_time" : this.mTutor.getUrl() + "?utm_source=wx_timeline&utm_medium=android&utm_campaign=mentor";
        new dn().a(this.activity, title, url, a_2.a(this.mTutor.getAvatar()), null, 0);
    }
}
