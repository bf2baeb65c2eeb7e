package com.veltadex.mentor.api;

import android.content.Context;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.model.CouponViaInvitation;
import com.veltadex.mentor.model.UserCoupon;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The old coupon requests (apis/open): the user's invitation coupon, the user's coupons page by
 * page and how many of them can pay an order. Each reports to its RequestCallback on the main
 * thread.
 */
public final class CouponRepository {

    interface Service {

        @GET("coupons/invitation")
        Observable<CouponViaInvitation> getCouponViaInvitation();

        @GET("user_coupons")
        Observable<List<UserCoupon>> getUserCoupons(@Query("order_id") String orderId, @Query("page") int page,
                                                    @Query("per_page") int perPage);

        @GET("user_coupons/available_count")
        Observable<String> getAvailableCouponCount(@Query("order_id") String orderId);
    }

    private static final CouponRepository INSTANCE = new CouponRepository();

    private CouponRepository() {
    }

    public static CouponRepository getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    public void init(Context context) {
        setContext(context);
    }

    public void retrieveCouponViaInvitation(RequestCallback<CouponViaInvitation> callback) {
        OldApiRequests.run(service().getCouponViaInvitation(), callback);
    }

    /** The pager's requested page of the user's coupons; it goes into the pager before the callback. */
    public void retrieveUserCouponList(RequestPager<UserCoupon> pager, RequestCallback<List<UserCoupon>> callback) {
        retrieveUserCouponList(pager, null, callback);
    }

    /** As above, only the coupons that can pay the order (orderId null: all). */
    public void retrieveUserCouponList(final RequestPager<UserCoupon> pager, String orderId,
                                       RequestCallback<List<UserCoupon>> callback) {
        OldApiRequests.run(service().getUserCoupons(orderId, pager.getPage(), pager.getPageSize())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<UserCoupon>, List<UserCoupon>>() {
                    @Override
                    public List<UserCoupon> call(List<UserCoupon> coupons) {
                        pager.update(coupons);
                        return pager.getDataList();
                    }
                }), callback);
    }

    /** How many of the user's coupons can pay the order, as the number's text. */
    public void getAvailableCouponCount(String orderId, RequestCallback<String> callback) {
        OldApiRequests.run(service().getAvailableCouponCount(orderId), callback);
    }

    private static Service service() {
        return ApiManager.getInstance().create(Service.class);
    }
}
