/*
 * Binds invited users into the coupon row layout, with the nickname in the amount field and the
 * sign-up date in the detail field. The selection mark is hidden only when a row is first
 * inflated, because no bind ever shows it again. Count and item lookup come from ItemListAdapter
 * over the same list.
 */
package com.veltadex.mentor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.model.CouponViaInvitation;

import java.util.List;

/** The friends who signed up with the user's invitation: name and sign-up date. */
public class InviteUserListAdapter extends ItemListAdapter<CouponViaInvitation.User> {

    private final List<CouponViaInvitation.User> users;

    public InviteUserListAdapter(List<CouponViaInvitation.User> users) {
        super(users);
        this.users = users;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_old_user_coupon, parent, false);
            convertView.findViewById(R.id.image_view_coupon_selected).setVisibility(View.GONE);
        }
        CouponViaInvitation.User user = users.get(position);
        ((TextView) convertView.findViewById(R.id.text_view_coupon_denomination)).setText(user.getNickname());
        ((TextView) convertView.findViewById(R.id.text_view_coupon_detail)).setText(user.getDate_created());
        return convertView;
    }
}
