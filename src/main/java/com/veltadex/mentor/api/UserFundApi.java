package com.veltadex.mentor.api;

import android.content.Context;
import android.text.TextUtils;

import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.mentorold.api.OLDApi;
import com.veltadex.mentor.mentorold.model.PayOff;
import com.veltadex.mentor.mentorold.model.PayOffReq;
import com.veltadex.mentor.mentorold.model.UserReceiptAccount;
import com.veltadex.mentor.model.UserFundAccount;
import com.veltadex.mentor.model.UserFundHistory;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The old wallet's requests (apis/open): the balance, the receipt account, payoffs and the fund
 * history. Each reports to its RequestCallback on the main thread: the result, an HTTP error
 * (status and the parsed error body) or a network failure (any other failure to get a reply).
 */
public final class UserFundApi {

    /** The calls OLDApi has in another form: the wallet with its income, one history record. */
    interface Service {

        @GET("user_fund_accounts")
        Observable<UserFundAccount> getUserFundAccount();

        @GET("user_fund_history/{id}")
        Observable<UserFundHistory> getUserFundHistory(@Path("id") int id);
    }

    private static final UserFundApi INSTANCE = new UserFundApi();

    private UserFundApi() {
    }

    public static UserFundApi getInstance() {
        return INSTANCE;
    }

    /** The screen the next requests belong to. */
    public void setContext(Context context) {
        ApiManager.getInstance().attachContext(context);
    }

    public void retrieveUserFundAccount(RequestCallback<UserFundAccount> callback) {
        OldApiRequests.run(service().getUserFundAccount(), callback);
    }

    public void retrieveUserReceiptAccount(RequestCallback<UserReceiptAccount> callback) {
        OldApiRequests.run(oldApi().getUserReceiptAccount(null), callback);
    }

    /** Asks to pay out amount (whole yuan) to the receipt account. */
    public void payOff(int amount, RequestCallback<PayOff> callback) {
        PayOffReq req = new PayOffReq();
        req.setAmount(amount);
        OldApiRequests.run(oldApi().postPayoff(null, req), callback);
    }

    public void getUserFundHistory(int id, RequestCallback<UserFundHistory> callback) {
        OldApiRequests.run(service().getUserFundHistory(id), callback);
    }

    /**
     * The pager's requested page of the history, filtered by type ("" for all, sent as no type):
     * on success the page goes into the pager (its data list is the one the screen shows) before
     * the callback.
     */
    public void getUserFundHistoryList(final RequestPager<com.veltadex.mentor.mentorold.model.UserFundHistory> pager, String type,
            final RequestCallback<List<com.veltadex.mentor.mentorold.model.UserFundHistory>> callback) {
        Observable<List<com.veltadex.mentor.mentorold.model.UserFundHistory>> request = oldApi()
                .getUserFundHistoryList(null, TextUtils.isEmpty(type) ? null : type, pager.getPage(),
                        pager.getPageSize())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<com.veltadex.mentor.mentorold.model.UserFundHistory>, List<com.veltadex.mentor.mentorold.model.UserFundHistory>>() {
                    @Override
                    public List<com.veltadex.mentor.mentorold.model.UserFundHistory> call(List<com.veltadex.mentor.mentorold.model.UserFundHistory> items) {
                        pager.update(items);
                        return items;
                    }
                });
        OldApiRequests.run(request, callback);
    }

    /** Authorization is left null, as in the current wallet screens: the shared client adds it. */
    private static OLDApi oldApi() {
        return ApiManager.getInstance().create(OLDApi.class);
    }

    private static Service service() {
        return ApiManager.getInstance().create(Service.class);
    }
}
