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
 * The coupons that can pay an order: a first row "no coupon", then the user's coupons (the
 * pager's data list), then a closing "no more" row once setNoCouponSelected(true) says every page
 * has been loaded. The chosen row (the coupon of the given id, or "no coupon" for id 0) is marked.
 */
public class CouponListAdapter extends BaseAdapter {

    private final List<UserCoupon> coupons;
    private int selectedCouponId;
    private boolean noMoreData;

    public CouponListAdapter(List<UserCoupon> coupons, int selectedCouponId) {
        this.coupons = coupons;
        this.selectedCouponId = selectedCouponId;
    }

    /** The chosen coupon; null chooses none. */
    public void setSelectedCoupon(UserCoupon coupon) {
        selectedCouponId = coupon == null ? 0 : coupon.getId();
    }

    public void setNoCouponSelected(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public int getCount() {
        return 1 + coupons.size() + (noMoreData ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return position >= 1 && position <= coupons.size() ? coupons.get(position - 1) : null;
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
        View selected = convertView.findViewById(R.id.image_view_coupon_selected);
        if (position == 0) {
            denomination.setText(R.string.old_coupon_not_use);
            detail.setText(null);
            selected.setVisibility(selectedCouponId == 0 ? View.VISIBLE : View.INVISIBLE);
        } else if (position <= coupons.size()) {
            UserCoupon coupon = coupons.get(position - 1);
            bindCoupon(convertView, coupon);
            selected.setVisibility(coupon.getId() == selectedCouponId ? View.VISIBLE : View.INVISIBLE);
        } else {
            denomination.setText(R.string.old_coupon_no_more);
            detail.setText(null);
            selected.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /** Shows one coupon in an item_old_user_coupon row: its amount and whether it can be used. */
    static void bindCoupon(View row, UserCoupon coupon) {
        TextView denomination = (TextView) row.findViewById(R.id.text_view_coupon_denomination);
        TextView detail = (TextView) row.findViewById(R.id.text_view_coupon_detail);
        denomination.setText(row.getResources().getString(R.string.old_coupon_denomination, coupon.getDenomination()));
        if (coupon.is_expired()) {
            detail.setText(R.string.old_coupon_expired);
        } else if (coupon.getDate_used() != null) {
            detail.setText(R.string.old_coupon_used);
        } else {
            detail.setText(coupon.getDate_created());
        }
    }
}
