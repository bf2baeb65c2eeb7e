/*
 * Hands the payment screen's context and its paged coupon request for one order to
 * CouponRepository. The pager passed in carries the requested page and collects the list the
 * screen shows.
 */
package com.veltadex.mentor.api;

import android.content.Context;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.UserCoupon;

import java.util.List;

/** The coupon choice of an order's payment: the user's coupons that can pay the order. */
public final class UserCouponApi {

    private static final UserCouponApi INSTANCE = new UserCouponApi();

    private UserCouponApi() {
    }

    public static UserCouponApi getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context) {
        CouponRepository.getInstance().setContext(context);
    }

    /**
     * Call prepare first so the repository has the screen, and set the pager's page beforehand
     * with prepare(true) or prepare(false).
     */
    public void requestUserCoupons(RequestPager<UserCoupon> pager, String orderId,
                                   RequestCallback<List<UserCoupon>> callback) {
        CouponRepository.getInstance().retrieveUserCouponList(pager, orderId, callback);
    }
}
