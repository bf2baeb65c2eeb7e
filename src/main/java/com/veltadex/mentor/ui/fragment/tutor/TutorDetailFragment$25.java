package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.view.View;

import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.model.Tutor;
import com.veltadex.mentor.util.dn;
import com.veltadex.mentor.util.en;

import java.util.HashMap;
import java.util.List;

class TutorDetailFragment$25 implements View.OnClickListener {
    final TutorDetailFragment fragment;
    final Activity activity;
    final Tutor mTutor;
    final List topicList;

    TutorDetailFragment$25(TutorDetailFragment fragment, Tutor tutor, Activity activity, List list) {
        this.fragment = fragment;
        this.mTutor = tutor;
        this.activity = activity;
        this.topicList = list;
    }

    /**
     * Analytics attrs use the captured mTutor, while the share text reads fragment.tutor and
     * freeTimeShowType at click time. Requires topicList to hold at least one topic; get(0) throws
     * on an empty list.
     */
    public void onClick(View v) {
        HashMap<String, Object> attrs = new HashMap<>();
        attrs.put("ui", ",mentor");
        attrs.put("action", "shareTo");
        attrs.put("to", this.mTutor.getUser_id());
        attrs.put("toName", this.mTutor.getRealname());
        attrs.put("channel", "weibo");
        en.a(this.activity, "\u884c\u5bb6\u9875\u5206\u4eab", attrs);
        // Only an exact "strong" adds "&share=free_time" after the UTM parameters; a null
        // freeTimeShowType adds nothing.
        new dn().a(this.activity, ((Topic) this.topicList.get(0)).getTitle() + "\u3010" + this.fragment.tutor.getRealname() + "\uff0c" + this.fragment.tutor.getTitle() + "\u3011\u5206\u4eab\u81ea@\u5728\u884c\uff1a\u6ca1\u7ecf\u9a8c\uff0c" + "\u6c42\u6559\u65e0\u95e8\uff1f\u300c\u5728\u884c\u300d\u7ea6\u4e2a\u884c\u5bb6\u8c08\u4e00\u8c08" + this.fragment.tutor.getUrl() + "?utm_source=weibo&utm_medium=android&utm_campaign=mentor" + ("strong".equals(this.fragment.freeTimeShowType) ? "&share=free_time" : "") + "    ", null, null, 0);
    }
}
