package com.veltadex.mentor.ui.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.feature.balance.view.viewholder.OldFundHistoryViewHolder;
import com.veltadex.mentor.mentorold.model.UserFundHistory;

import java.util.List;

/**
 * Rows of the old fund history list: one row per record of the given list (the pager's data
 * list, so it shows whatever pages were loaded), bound like the current app's old-record rows
 * (OldFundHistoryViewHolder on item_new_fund_history), plus a closing "no more" row once
 * setNoMoreData(true) says every page has been loaded.
 */
public final class UserFundHistoryListAdapter extends NoMoreRowListAdapter<UserFundHistory> {

    private final List<UserFundHistory> histories;

    public UserFundHistoryListAdapter(List<UserFundHistory> histories) {
        super(histories);
        this.histories = histories;
    }

    @Override
    protected View getNoMoreView(View convertView, ViewGroup parent) {
        if (convertView == null) {
            TextView hint = new TextView(parent.getContext());
            hint.setGravity(Gravity.CENTER);
            hint.setPadding(0, 24, 0, 24);
            hint.setText(R.string.user_fund_history_no_more);
            convertView = hint;
        }
        return convertView;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        OldFundHistoryViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_new_fund_history, parent, false);
            holder = new OldFundHistoryViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (OldFundHistoryViewHolder) convertView.getTag();
        }
        holder.updateView(histories.get(position));
        return convertView;
    }
}
