/*
 * Fills the item_old_notice layout for each Follower, reusing recycled rows: the nickname goes in
 * the title, the follow date in the time field, and the content is cleared on every bind so no
 * stale text remains. Count and item lookup come from ItemListAdapter over the same list.
 */
package com.veltadex.mentor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.Follower;

import java.util.List;

/** The tutor's followers: name and the date they followed, one row each. */
public class FollowerAdapter extends ItemListAdapter<Follower> {

    private final Context context;
    private final List<Follower> followers;

    public FollowerAdapter(Context context, List<Follower> followers) {
        super(followers);
        this.context = context;
        this.followers = followers;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_old_notice, parent, false);
        }
        // This is the same list given to the superclass, so the position here matches its
        // getCount.
        Follower follower = followers.get(position);
        ((TextView) convertView.findViewById(R.id.notice_title)).setText(follower.getNickname());
        ((TextView) convertView.findViewById(R.id.notice_content)).setText(null);
        ((TextView) convertView.findViewById(R.id.notice_time)).setText(follower.getDate_created());
        return convertView;
    }
}
