/*
 * Lets the user view and set the account that withdrawals are paid into. It fetches the existing
 * receipt account, fills three edit fields with it, and sends either a create or a modify request
 * when the submit view is tapped. The fetch runs on the first resume and again whenever the title
 * is tapped; its outcome sets haveRetrievedUserReceiptAccount and userReceiptAccount, which the
 * click handler then reads to choose between create and modify. Fetch and create/modify each have
 * their own in-progress flag, set before the request and cleared by a Runnable posted 500 ms after
 * the reply, and both drive the one loading spinner.
 */
package com.veltadex.mentor.ui.fragment.userfund;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.model.UserReceiptAccount;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.NetworkErrorHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public final class PayOffSettingFragment extends BaseFragment
        implements View.OnClickListener {

    /* Handler */
    private Handler handler;

    /* Animation */
    private ImageView loadingImageView;
    /**
     * Loaded once in initLoadingView; the same Animation object is restarted for every fetch,
     * create and modify request.
     */
    private Animation operatingAnimation;

    /* 请求用户提款结算账号 */
    boolean haveRetrievedUserReceiptAccount;
    /**
     * Set when a fetch starts and cleared only by the delayed stop Runnable, so a second fetch
     * from the title or from onResume is ignored until then.
     */
    boolean isRetrievingUserReceiptAccount;
    /**
     * Null both before any fetch and after a 404 not_found reply; only
     * haveRetrievedUserReceiptAccount tells these apart. A non-null value makes the submit click
     * send a modify request with its id.
     */
    UserReceiptAccount userReceiptAccount;

    /* 创建或修改提款结算账号 */
    boolean isCreatingOrModifyingUserReceiptAccount;

    /**
     * 获取默认实例
     */
    public static PayOffSettingFragment newInstance() {
        return new PayOffSettingFragment();
    }

    /**
     * 通过 Bundle 获取实例
     */
    public static PayOffSettingFragment newInstance(Bundle bundle) {
        PayOffSettingFragment f = new PayOffSettingFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created on the thread running onCreate, so its posted Runnables run on the UI thread and
        // may touch views.
        handler = new Handler();

        // A new instance therefore always fetches on its first onResume.
        haveRetrievedUserReceiptAccount = false;
        isRetrievingUserReceiptAccount = false;

        isCreatingOrModifyingUserReceiptAccount = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_pay_off_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The title doubles as a refresh button that re-runs the fetch; see onClick.
        rootView.findViewById(R.id.image_view_back).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_title).setOnClickListener(this);
        rootView.findViewById(R.id.text_view_create_or_modify_user_receipt_account).setOnClickListener(this);

        initLoadingView();
    }

    private void initLoadingView() {
        loadingImageView = (ImageView) rootView.findViewById(R.id.image_view_loading);
        operatingAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loading);
    }

    private void beginAnimation() {
        loadingImageView.setVisibility(View.VISIBLE);
        loadingImageView.startAnimation(operatingAnimation);
    }

    /* package */
    void stopAnimation() {
        loadingImageView.clearAnimation();
        loadingImageView.setVisibility(View.GONE);
    }

    /**
     * Waits 500 ms before hiding the spinner, so it stays visible at least that long even on a
     * fast reply. The in-progress flag is cleared in the same Runnable, so new fetches stay
     * blocked during the wait. The optional callback runs after both.
     */
    private void stopRefreshingForRetrievingUserReceiptAccount(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();

                isRetrievingUserReceiptAccount = false;
                if (callback != null) callback.execute();
            }
        }, 500);
    }

    /* package */
    void stopRefreshingForRetrievingUserReceiptAccount() {
        stopRefreshingForRetrievingUserReceiptAccount(null);
    }

    /**
     * Same delayed stop as the fetch version, but it clears the shared create/modify flag instead.
     */
    private void stopRefreshingForCreatingOrModifyingUserReceiptAccount(final Callback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAnimation();

                isCreatingOrModifyingUserReceiptAccount = false;
                if (callback != null) callback.execute();
            }
        }, 500);
    }

    /* package */
    void stopRefreshingForCreatingOrModifyingUserReceiptAccount() {
        stopRefreshingForCreatingOrModifyingUserReceiptAccount(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("pay-off-setting");
        // Fetches only until one fetch has counted as successful, so coming back to this page does
        // not refetch; a title tap skips this check.
        if (!haveRetrievedUserReceiptAccount) retrieveUserReceiptAccount();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("pay-off-setting");
    }

    private void retrieveUserReceiptAccount() {
        // Drops the call while a fetch is in flight or its delayed stop is still pending.
        if (isRetrievingUserReceiptAccount) return;
        isRetrievingUserReceiptAccount = true;

        beginAnimation();

        ApiManager.getInstance().attachContext(getActivity());
        ApiManager.getInstance().getUserReceiptAccount(new RequestCallback<UserReceiptAccount>() {

            @Override
            public void onRequestSuccess(UserReceiptAccount response) {
                // A null activity means the fragment is no longer attached, so the rest of the
                // callback does not run.
                if (getActivity() == null) return;
                haveRetrievedUserReceiptAccount = true;
                userReceiptAccount = response;
                updateUserReceiptAccountViews(userReceiptAccount);
                stopRefreshingForRetrievingUserReceiptAccount();
            }

            @Override
            public void onRequestError(int status, ErrorData errorData) {
                if (getActivity() == null) return;
                switch (status) {
                    /* 如果用户的结算账号不存在，按已经成功获取到用户的结算账号处理 */
                    case 404:
                        // A 404 whose error code is not_found means the user has no account yet.
                        // It counts as a successful fetch with a null account, so the next submit
                        // creates one. Any other error leaves haveRetrievedUserReceiptAccount
                        // unchanged, and the submit click keeps asking the user to refresh.
                        if (errorData != null && "not_found".equals(errorData.getCode())) {
                            haveRetrievedUserReceiptAccount = true;
                            userReceiptAccount = null;
                        }
                        break;

                    default:
                        break;
                }
                stopRefreshingForRetrievingUserReceiptAccount();
            }

            @Override
            public void onNetError(String message) {
                if (getActivity() == null) return;
                NetworkErrorHandler.handle((Context) getActivity());
                stopRefreshingForRetrievingUserReceiptAccount();
            }
        });
    }

    private void createUserReceiptAccount(String accountId, String accountName, String idNumber) {
        // One flag guards both create and modify, so only one of them can run at a time, including
        // the 500 ms after its reply.
        if (isCreatingOrModifyingUserReceiptAccount) return;
        isCreatingOrModifyingUserReceiptAccount = true;

        beginAnimation();

        ApiManager.getInstance().attachContext(getActivity());
        ApiManager.getInstance().createUserReceiptAccount(accountId, accountName, idNumber, new RequestCallback<UserReceiptAccount>() {

            @Override
            public void onRequestSuccess(UserReceiptAccount response) {
                if (getActivity() == null) return;
                // Storing the new account makes a later submit send a modify request. The edit
                // fields are not re-rendered here, so they stay as the user typed them.
                userReceiptAccount = response;
                showLongToast("设置提款账号成功！");
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
            }

            @Override
            public void onRequestError(int status, ErrorData errorData) {
                if (getActivity() == null) return;
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
            }

            @Override
            public void onNetError(String message) {
                if (getActivity() == null) return;
                NetworkErrorHandler.handle((Context) getActivity());
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
            }
        });
    }

    private void modifyUserReceiptAccount(int id, String accountId, String accountName, String idNumber) {
        if (isCreatingOrModifyingUserReceiptAccount) return;
        isCreatingOrModifyingUserReceiptAccount = true;

        beginAnimation();

        ApiManager.getInstance().attachContext(getActivity());
        ApiManager.getInstance().modifyUserReceiptAccount(id, accountId, accountName, idNumber, new RequestCallback<UserReceiptAccount>() {

            @Override
            public void onRequestSuccess(UserReceiptAccount response) {
                if (getActivity() == null) return;
                showShortToast("修改提款账号成功！");
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
                // Closes the page after a successful modify; unlike create, the response is not
                // stored in userReceiptAccount.
                back();
            }

            @Override
            public void onRequestError(int status, ErrorData errorData) {
                if (getActivity() == null) return;
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
            }

            @Override
            public void onNetError(String message) {
                if (getActivity() == null) return;
                NetworkErrorHandler.handle((Context) getActivity());
                stopRefreshingForCreatingOrModifyingUserReceiptAccount();
            }
        });
    }

    private void setEnabled(int id, boolean enabled) {
        rootView.findViewById(id).setEnabled(enabled);
    }

    /* package */
    void updateUserReceiptAccountViews(UserReceiptAccount userReceiptAccount) {
        // Null means no account exists, so all three fields are cleared and editable and the
        // submit view is shown.
        if (userReceiptAccount == null) {
            setText(R.id.edit_text_account_id, null);
            setText(R.id.edit_text_account_name, null);
            setText(R.id.edit_text_id_number, null);
            setEnabled(R.id.edit_text_account_id, true);
            setEnabled(R.id.edit_text_account_name, true);
            setEnabled(R.id.edit_text_id_number, true);
            setVisibility(R.id.text_view_create_or_modify_user_receipt_account, View.VISIBLE);
        } else {
            // Each field is editable only while its stored value is empty, and the submit view
            // shows only while at least one value is empty. Example: with account id and name set
            // but the id number empty, two fields are locked, one is editable and the submit view
            // is visible.
            setText(R.id.edit_text_account_id, userReceiptAccount.getAccount_id());
            setText(R.id.edit_text_account_name, userReceiptAccount.getAccount_name());
            setText(R.id.edit_text_id_number, userReceiptAccount.getId_number());
            setEnabled(R.id.edit_text_account_id, TextUtils.isEmpty(userReceiptAccount.getAccount_id()));
            setEnabled(R.id.edit_text_account_name, TextUtils.isEmpty(userReceiptAccount.getAccount_name()));
            setEnabled(R.id.edit_text_id_number, TextUtils.isEmpty(userReceiptAccount.getId_number()));
            setVisibility(R.id.text_view_create_or_modify_user_receipt_account,
                    TextUtils.isEmpty(userReceiptAccount.getAccount_id())
                            || TextUtils.isEmpty(userReceiptAccount.getAccount_name())
                            || TextUtils.isEmpty(userReceiptAccount.getId_number()) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickGuard.canClick()) return;
        switch (view.getId()) {

            case R.id.image_view_back:
                back();
                break;

            case R.id.text_view_title:
                retrieveUserReceiptAccount();
                break;

            case R.id.text_view_create_or_modify_user_receipt_account:
                // Blocks submit until a fetch has counted as successful, since until then it is
                // not known whether to create or modify.
                if (!haveRetrievedUserReceiptAccount) {
                    showShortToast("获取提款账号信息失败，请点击标题刷新后重试！");
                    return;
                }
                String accountId = ((EditText)rootView.findViewById(R.id.edit_text_account_id)).getText().toString();
                String accountName = ((EditText)rootView.findViewById(R.id.edit_text_account_name)).getText().toString();
                String idNumber = ((EditText)rootView.findViewById(R.id.edit_text_id_number)).getText().toString();
                // Checks run in order: account id non-empty, name non-empty, then name length from
                // 2 to 20 characters inclusive. The first failure shows a toast and stops. For
                // example, the name "A" fails the length-2 check. The id number is passed on as
                // typed.
                if (TextUtils.isEmpty(accountId)) {
                    showShortToast("收款人支付宝不能为空！");
                    return;
                }
                if (TextUtils.isEmpty(accountName)) {
                    showShortToast("收款人姓名不能为空！");
                    return;
                }
                if (accountName.length() < 2) {
                    showShortToast("收款人姓名长度至少为2！");
                    return;
                }
                if (accountName.length() > 20) {
                    showShortToast("收款人姓名长度最多为20！");
                    return;
                }
                // A stored account switches to modify and passes its server id; with none stored,
                // create is used.
                if (userReceiptAccount == null) {
                    createUserReceiptAccount(accountId, accountName, idNumber);
                } else {
                    modifyUserReceiptAccount(userReceiptAccount.getId(), accountId, accountName, idNumber);
                }

                /* 埋点 */
                HashMap<String, Object> params = new HashMap<>();
                // Tracking runs after every submit that passes validation.
                params.put("ui", "withdraw");
                params.put("action", "account");
                EventTracker2.trackEvent(getActivity(), "余额提款设定收款账号", params);

                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /* 清理尚未执行的 runnable */
        handler.removeCallbacksAndMessages(null);
    }

}
