/*
 * Shows two accounts side by side so the user can pick one to unbind: the account from the bind
 * status and the one it was merged with. newInstance stores the auth type, the bind status as a
 * string and a temporary token in the arguments. initData reads them back, parsing the status with
 * Gson, and builds the round-avatar image options. initView then fills both included panels
 * through initViews, and this needs the bindStatus and displayImageOptions that initData set. The
 * first panel's button opens SettingsFragment for the target account; the second returns to
 * WeixinLoginFragment. clearView and clearData drop the views and the data fields.
 */
package com.veltadex.mentor.feature.login.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.GKLog;
import com.veltadex.mentor.common.GKOnClickListener;
import com.veltadex.mentor.common.util.ModelUtil;
import com.veltadex.mentor.common.view.fragment.FDFragment;
import com.veltadex.mentor.common.view.util.TextViewUtils;
import com.veltadex.mentor.feature.login.utils.MobileUtil;
import com.veltadex.mentor.mentorauthv2.model.Account;
import com.veltadex.mentor.mentorauthv2.model.BindStatus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Locale;

public final class DoubleAccountFragment extends FDFragment {

    /**
     * Tag written with the debug log when the bind status argument fails to parse.
     */
    public static final String TAG = "DoubleAccountFragment";

    // Arguments参数;

    private static final String ARG_TYPE = "type";

    /**
     * BindStatus goes into the Bundle as a string from ModelUtil.getString, and initData turns it
     * back into an object with Gson.
     */
    private static final String ARG_BIND_STATUS_STRING = "bind_status_string";

    private static final String ARG_TEMP_TOKEN = "token";

    /**
     * Auth type chosen by the caller; toSettingsFragment compares it with "手机号" to pick mobile or
     * nickname as the unbind target.
     */
    private String authType;
    private BindStatus bindStatus;
    private String tempToken;

    /**
     * Root of the first included account panel, which is filled from bindStatus.getAccount(); it
     * is set in initView and nulled in clearView.
     */
    private View include_account_1;

    /**
     * Root of the second included account panel, which is filled from bindStatus.getMerged().
     */
    private View include_account_2;

    private DisplayImageOptions displayImageOptions;

    public static DoubleAccountFragment newInstance(String type, BindStatus bindStatus, String token) {
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_BIND_STATUS_STRING, ModelUtil.getString(bindStatus));
        args.putString(ARG_TEMP_TOKEN, token);
        DoubleAccountFragment fragment = new DoubleAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 初始化数据.
     *
     * @param savedInstanceState
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            authType = bundle.getString(ARG_TYPE);
            try {
                // If parsing throws, only the message is logged and bindStatus stays null, so
                // initViews leaves both panels unfilled.
                bindStatus = new Gson().fromJson(
                        bundle.getString(ARG_BIND_STATUS_STRING),
                        new TypeToken<BindStatus>() {
                        }.getType());
            } catch (Exception e) {
                GKLog.d(TAG, e.getMessage());
            }
            tempToken = bundle.getString(ARG_TEMP_TOKEN);
        }
        // The corner radius is half the avatar side, which makes the image a circle; an 80px
        // avatar gets a 40px radius.
        int avatarSize = getResources().getDimensionPixelOffset(R.dimen.double_account_avatar_height_and_width);
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.head_me)
                .showImageForEmptyUri(R.drawable.head_me)
                .showImageOnFail(R.drawable.head_me)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(avatarSize / 2))
                .build();
    }

    /**
     * 初始化界面.
     *
     * @param savedInstanceState
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        include_account_1 = findViewById(R.id.include_account_1);
        include_account_2 = findViewById(R.id.include_account_2);
        initViews();
    }

    private void initViews() {
        // 设置两个账户信息
        if (bindStatus != null) {
            // Position matters: index 0 is the target account used by toSettingsFragment, and
            // index 1 is the merged account. Either entry may be null, and the getters below cope
            // with that.
            Account[] accounts = new Account[]{bindStatus.getAccount(), bindStatus.getMerged()};
            View[] includeViews = new View[]{include_account_1, include_account_2};
            for (int i = 0; i < 2; i++) {
                updateAccountInfoViews(i, includeViews[i], accounts[i]);
            }

        }
    }

    private void updateAccountInfoViews(final int index, View view, Account account) {
        // 头像
        ImageView imageView = (ImageView) view.findViewById(R.id.image_view_avatar);
        // A null account gives an empty URI, so the loader shows the head_me drawable set by
        // showImageForEmptyUri.
        ImageLoader.getInstance().displayImage(getAvatarUrl(account), imageView,
                displayImageOptions);
        // 绑定手机
        TextView textViewMobile = (TextView) view.findViewById(R.id.text_view_mobile);
        // Each value goes into a string resource and is rendered as HTML through
        // TextViewUtils.setHtml.
        TextViewUtils.setHtml(textViewMobile, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_mobile),
                getMobileProcessed(account)));
        // 绑定微信
        TextView textViewWechat = (TextView) view.findViewById(R.id.text_view_wechat);
        TextViewUtils.setHtml(textViewWechat, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_wechat),
                getWeChatNickname(account)));
        // 余额
        TextView textViewBalance = (TextView) view.findViewById(R.id.text_view_balance);
        // Balance is kept in cents (分) and converted to display units by formatPrice.
        TextViewUtils.setHtml(textViewBalance, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_balance),
                formatPrice(getBalance(account))));
        // 普通订单数（App订单）
        TextView textViewOrderNumApp = (TextView) view.findViewById(R.id.text_view_order_num_app);
        TextViewUtils.setHtml(textViewOrderNumApp, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_order_num_app),
                getMeetsCount(account)));
        // 小程序订单
        TextView textViewOrderNumMiniProgram = (TextView) view.findViewById(R.id.text_view_order_num_mini_program);
        TextViewUtils.setHtml(textViewOrderNumMiniProgram, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_order_num_mini_program),
                getFalconMeetsCount(account)));
        // 馒头
        TextView textViewManTou = (TextView) view.findViewById(R.id.text_view_man_tou);
        TextViewUtils.setHtml(textViewManTou, String.format(Locale.getDefault(),
                getResources().getString(R.string.double_account_man_tou),
                formatPrice(getFalconBalance(account))));
        // 解绑button
        TextView textViewUnbinding = (TextView) view.findViewById(R.id.text_view_unbinding);
        // The unbind button is always made visible, and the panel index alone decides its label
        // and action.
        textViewUnbinding.setVisibility(View.VISIBLE);
        if (index == 0) {
            textViewUnbinding.setText("去解绑");
            textViewUnbinding.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View view) {
                    toSettingsFragment();
                }
            });
        } else {
            textViewUnbinding.setText("登录并解绑");
            textViewUnbinding.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClick(int viewId, View view) {
                    // Pops the back stack to the entry named by WeixinLoginFragment's simple class
                    // name.
                    popBackStack(WeixinLoginFragment.class.getSimpleName(), false);
                }
            });
        }
    }

    /**
     * 头像链接
     */
    private String getAvatarUrl(Account account) {
        return account == null ? "" : account.getAvatar();
    }

    /**
     * 手机号处理
     */
    private String getMobileProcessed(Account account) {
        // A missing account or missing mobile yields an empty string; otherwise the number passes
        // through MobileUtil.getProcessedMobile before display.
        return (account == null || account.getMobile() == null) ? "" : MobileUtil.getProcessedMobile(account.getMobile());
    }

    /**
     * 微信昵称
     */
    private String getWeChatNickname(Account account) {
        return account == null ? "" : account.getNickname();
    }

    /**
     * 帐户余额（分）
     */
    private Integer getBalance(Account account) {
        // A null account gives 0, which formatPrice shows as "0". An account whose balance is null
        // passes null on, and formatPrice shows that as "--".
        return account != null ? account.getBalance() : Integer.valueOf(0);
    }

    /**
     * 普通订单数目
     */
    private String getMeetsCount(Account account) {
        String str;
        try {
            // A null account or a null count throws NullPointerException, which is caught, so both
            // cases show "--" instead of a number.
            str = account.getMeetsCount().toString();
        } catch (Exception e) {
            str = "--";
        }
        return str;
    }

    /**
     * 小程序订单数目
     */
    private String getFalconMeetsCount(Account account) {
        String str;
        try {
            // Works the same way as getMeetsCount: any failure, including a null account, shows
            // "--".
            str = account.getFalconMeetsCount().toString();
        } catch (Exception e) {
            str = "--";
        }
        return str;
    }

    /**
     * 帐户馒头
     */
    private Integer getFalconBalance(Account account) {
        // Uses the same null rules as getBalance: a null account gives 0, and a null field gives
        // "--" after formatPrice.
        return account != null ? account.getFalconBalance() : Integer.valueOf(0);
    }

    /**
     * Converts cents to units and trims trailing zero decimals. 1200 gives "12", 1250 gives "12.5"
     * and 1234 gives "12.34"; null gives "--". The decimal separator follows the default locale.
     */
    public String formatPrice(Integer price) {
        if (price != null) {
            if (price % 100 == 0) {
                return String.format(Locale.getDefault(), "%d", price / 100);
            } else if (price % 10 == 0) {
                return String.format(Locale.getDefault(), "%.1f", price / 100.f);
            } else {
                return String.format(Locale.getDefault(), "%.2f", price / 100.f);
            }
        }
        return "--";
    }

    /**
     * 去设置页(解绑或设置页绑定)
     */
    private void toSettingsFragment() {
        // Only an exact match with "手机号" takes the mobile branch; any other type, including null,
        // uses the nickname.
        if ("手机号".equals(authType)) {
            String targetMobile = getTargetMobile();
            // If the target value is empty or null, the tap does nothing and no settings screen
            // opens.
            if (!TextUtils.isEmpty(targetMobile)) {
                // The unused identifier is passed as null, and the temporary token from the
                // arguments is handed on.
                SettingsFragment.newInstance(authType, targetMobile, null, tempToken).show();
            }
        } else {
            String targetNickName = getTargetNickName();
            if (!TextUtils.isEmpty(targetNickName)) {
                SettingsFragment.newInstance(authType, null, targetNickName, tempToken).show();
            }
        }
    }

    /**
     * 获得目标账户手机号
     */
    private String getTargetMobile() {
        String targetMobile;
        try {
            // Returns null when bindStatus or its account is null, because the
            // NullPointerException is caught here.
            targetMobile = bindStatus.getAccount().getMobile();
        } catch (Exception e) {
            targetMobile = null;
        }
        return targetMobile;
    }

    /**
     * 获得目标账户昵称
     */
    private String getTargetNickName() {
        String targetNickName;
        try {
            // Returns null in the same failure cases as getTargetMobile, which makes
            // toSettingsFragment do nothing.
            targetNickName = bindStatus.getAccount().getNickname();
        } catch (Exception e) {
            targetNickName = null;
        }
        return targetNickName;
    }

    /**
     * 清除视图.
     */
    @Override
    protected void clearView() {
        super.clearView();
        // Releases the panel roots so the fragment holds no views after they are destroyed.
        include_account_1 = null;
        include_account_2 = null;
    }

    /**
     * 清除数据.
     */
    @Override
    protected void clearData() {
        super.clearData();
        // Resets the argument-derived state; the next initData restores it from the arguments.
        authType = null;
        bindStatus = null;
        tempToken = null;
    }

    /**
     * Fragment layout id.
     *
     * @return id of view
     */
    @Override
    protected int getViewLayoutId() {
        // This layout must contain include_account_1 and include_account_2, each with the avatar,
        // text and unbinding ids looked up above.
        return R.layout.fragment_double_account;
    }

}
