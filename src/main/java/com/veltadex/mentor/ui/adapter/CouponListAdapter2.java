/*
 * Every row uses the item_old_user_coupon layout with its selection mark hidden. Row count and the
 * position-to-coupon mapping both subtract head(), which is 1 only while the invitation coupon is
 * usable, so the invitation row, the coupons and the trailing no-more row stay aligned. Coupon
 * rows are filled by CouponListAdapter.bindCoupon; the invitation and no-more rows fill the same
 * text views themselves.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.UserCoupon;

import java.util.List;

/**
 * The user's coupon list: first, while the invitation coupon can be handed out, a row telling
 * how much a friend's sign-up earns; then the user's coupons (the pager's data list); then a
 * closing "no more" row once setDataEmpty(true) says every page has been loaded.
 */
public class CouponListAdapter2 extends BaseAdapter {

    private final List<UserCoupon> coupons;
    private boolean invitationUsable;
    private int invitationDenomination;
    private boolean noMoreData;

    public CouponListAdapter2(List<UserCoupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Only stores the values and does not call notifyDataSetChanged, so the head row appears or
     * disappears at the list's next redraw.
     */
    public void setInvitationCoupon(boolean usable, int denomination) {
        invitationUsable = usable;
        invitationDenomination = denomination;
    }

    public void setDataEmpty(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    /**
     * Offset of the first coupon row: with the invitation usable and 3 coupons, positions 1 to 3
     * are coupons and getCount is 4, or 5 once noMoreData is set.
     */
    private int head() {
        return invitationUsable ? 1 : 0;
    }

    @Override
    public int getCount() {
        return head() + coupons.size() + (noMoreData ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // Null for the invitation row and the no-more row, so a caller must check before treating
        // the item as a coupon.
        int i = position - head();
        return i >= 0 && i < coupons.size() ? coupons.get(i) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_user_coupon, parent, false);
        }
        TextView denomination = (TextView) convertView.findViewById(R.id.text_view_coupon_denomination);
        TextView detail = (TextView) convertView.findViewById(R.id.text_view_coupon_detail);
        // Hidden on every bind because recycled rows come from the same layout and no row here
        // shows a selection.
        convertView.findViewById(R.id.image_view_coupon_selected).setVisibility(View.GONE);
        int i = position - head();
        // Negative only at position 0 while head() is 1.
        if (i < 0) {
            denomination.setText(convertView.getResources().getString(R.string.old_coupon_denomination, invitationDenomination));
            detail.setText(R.string.old_coupon_invitation);
        } else if (i < coupons.size()) {
            CouponListAdapter.bindCoupon(convertView, coupons.get(i));
        } else {
            denomination.setText(R.string.old_coupon_no_more);
            detail.setText(null);
        }
        return convertView;
    }
}
