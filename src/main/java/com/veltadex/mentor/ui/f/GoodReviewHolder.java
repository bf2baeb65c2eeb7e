/*
 * Binds a TopicReview to a list row: the rating becomes a run of star characters, and the content
 * and user label are copied into text views. The reply view is hidden for an empty or null reply
 * and otherwise shows the reply after a fixed prefix.
 */
package com.veltadex.mentor.ui.f;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.TopicReview;
import com.veltadex.mentor.ui.holder.ViewHolder;

/** One row of the good-review list: the stars, the review, the buyer's label and the tutor's reply. */
public class GoodReviewHolder extends ViewHolder<TopicReview> {

    private final TextView ratingTextView;
    private final TextView contentTextView;
    private final TextView labelTextView;
    private final TextView replyTextView;

    public GoodReviewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_review, parent, false));
        ratingTextView = (TextView) itemView.findViewById(R.id.text_view_review_rating);
        contentTextView = (TextView) itemView.findViewById(R.id.text_view_review_content);
        labelTextView = (TextView) itemView.findViewById(R.id.text_view_review_label);
        replyTextView = (TextView) itemView.findViewById(R.id.text_view_review_reply);
    }

    @Override
    public void bind(TopicReview review, int position) {
        StringBuilder stars = new StringBuilder();
        // One star per rating unit, so a rating of 3 gives three stars; a rating of 0 or below
        // leaves the rating text empty.
        for (int n = 0; n < review.getRating(); n++) {
            stars.append('★');
        }
        ratingTextView.setText(stars);
        contentTextView.setText(review.getContent());
        labelTextView.setText(review.getUser_label());
        // Visibility and text both test the same emptiness, so a recycled row never keeps an
        // earlier review's reply on screen.
        replyTextView.setVisibility(TextUtils.isEmpty(review.getReply()) ? View.GONE : View.VISIBLE);
        replyTextView.setText(TextUtils.isEmpty(review.getReply()) ? "" : "行家回复：" + review.getReply());
    }
}
