package com.veltadex.mentor.ui.a;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veltadex.mentor.model.SpecialDetail;
import com.veltadex.mentor.model.Topic;
import com.veltadex.mentor.ui.adapter.HeaderTopicListAdapter;
import com.veltadex.mentor.ui.adapter.TopicListAdapter;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A subject ("special") page: its head (picture, name, introduction) once loaded, then its topics
 * (TopicListAdapter's rows, tracked with the page's source and the subject's name), and "no more"
 * once complete.
 */
public class SpecialDetailAdapter extends HeaderTopicListAdapter {

    private final Activity activity;
    private final String title;
    private SpecialDetail detail;
    private List<Topic> topics = new ArrayList<>();
    private String subjectName;
    private String source;
    private boolean noMore;

    public SpecialDetailAdapter(Activity activity, String title) {
        this.activity = activity;
        this.title = title;
        topicRows = new TopicListAdapter(activity, topics);
    }

    /** The subject's name: the tag the topics are tracked with. */
    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
        topicRows.setTag(subjectName);
    }

    /** Where the page was opened from. */
    public void setSource(String source) {
        this.source = source;
        topicRows.setSource(source);
    }

    /** A new sort: the topics load again from the first page, so the list is not complete. */
    public void onSortChanged(String sort) {
        setShowNoMore(false);
    }

    public void setShowNoMore(boolean noMore) {
        this.noMore = noMore;
        topicRows.setShowNoMore(noMore);
    }

    public void setDetail(SpecialDetail detail, List<Topic> topics) {
        this.detail = detail;
        setTopics(topics);
    }

    public void setTopics(List<Topic> topics) {
        this.topics = topics;
        topicRows = new TopicListAdapter(activity, topics);
        topicRows.setTag(subjectName);
        topicRows.setSource(source);
        topicRows.setShowNoMore(noMore);
        notifyDataSetChanged();
    }

    @Override
    protected int headerCount() {
        return detail == null ? 0 : 1;
    }

    @Override
    protected Object getHeaderItem() {
        return detail;
    }

    @Override
    protected View getHeaderView(View convertView) {
        LinearLayout head = new LinearLayout(activity);
        head.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(activity);
        image.setAdjustViewBounds(true);
        ImageLoader.getInstance().displayImage(ImageUrlHelper.getImageUrl(detail.getImage()), image);
        head.addView(image);
        TextView name = new TextView(activity);
        name.setText(detail.getName() != null ? detail.getName() : title);
        head.addView(name);
        TextView description = new TextView(activity);
        description.setText(detail.getDescription());
        head.addView(description);
        return head;
    }
}
