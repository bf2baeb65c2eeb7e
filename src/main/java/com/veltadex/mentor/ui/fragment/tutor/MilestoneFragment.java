/*
 * Shows a tutor's milestone screen and turns it into a shareable image. When the start animation
 * finishes, the fragment hands backHandler to es.a().b and shows a spinning loading overlay. When
 * a Milestone arrives, backHandler sorts it into one of four ShowType cases using the meets count,
 * the current-month meets count and the balance, and showMilestone fills the matching views. A
 * BarcodeAsyncTask then draws the barcode and snapshots the content layout into mShareBitmap. The
 * share buttons do nothing until that bitmap exists. init must run first, because width sizes both
 * the barcode view and the barcode bitmap.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.core.b.a_2;
import com.veltadex.mentor.core.e.f;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.f.es;
import com.veltadex.mentor.model.Milestone;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.util.cz;
import com.veltadex.mentor.util.dl;
import com.veltadex.mentor.util.dr;
import com.veltadex.mentor.util.dy;
import com.veltadex.mentor.util.ImageUrlHelper;

import java.lang.reflect.Method;
import java.util.HashMap;

public class MilestoneFragment extends BaseFragment {

    /**
     * Display cases stored in mType. init sets mType to -1, which stands for "no data classified
     * yet", before any of these apply.
     */
    private interface ShowType {
        int IN_BILLBOARD = 0;
        int CUR_MONTH_NO_BUSSINESS = 1;
        int NEVER_HAS_BUSINESS = 2;
        int OUT_BILLBOARD = 3;
    }

    /**
     * Pixel size used for both the width and height of the scaled avatar. Half of it is passed to
     * the second cz.a call.
     */
    int avatarWidth;

    private FrameLayout layoutLoading;
    private ImageView imageLoading;
    private Animation operatingAnim;

    private TextView mTutorDays;
    private TextView mHelpCount;
    private TextView mHelpCountCurMonth;
    private TextView mTutorBillboard;
    private TextView mRemainCount;

    private RelativeLayout mContent;

    private TextView mCurMonthText1;
    private TextView mCurMonthText2;
    private TextView mTutorBillboardText1;
    private TextView mRemainCountText1;
    private TextView mRemainCountText2;

    private ImageView mFirstLine;
    private ImageView mSecondLine;
    private ImageView mThirdLine;
    private ImageView mBarcode;
    /**
     * The three bottom share buttons, in the order WeChat, friend circle, Weibo. They are filled
     * in initViews and passed together when the title share button is tapped.
     */
    ImageView [] mShareImages = new ImageView[3];

    private TextView mNoOrder;
    private TextView mTutorHint;
    ImageView mTutorImage;

    private c_2 options;

    /**
     * Latest non-null response. It is null until backHandler succeeds, so the share handlers rely
     * on mShareBitmap being null until then.
     */
    Milestone mMilestone;
    int mType;
    /**
     * Read from a_2 in init. Barcode sizes are fractions of it: for width 1080, the view is 216 px
     * and the bitmap 244 px.
     */
    private int width;
    /**
     * Stays null until BarcodeAsyncTask finishes. Every share path checks it before sharing.
     */
    Bitmap mShareBitmap;

    public static MilestoneFragment newInstance() {
        return new MilestoneFragment();
    }

    public static MilestoneFragment newInstance(Bundle args) {
        MilestoneFragment fragment = new MilestoneFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutViewId() {
        return R.layout.fragment_milestone;
    }

    /**
     * Runs before data arrives. It wires the back button, resets mType, and records the tutor name
     * and id into map, which every share click logs.
     */
    @Override
    protected void init() {
        rootView.findViewById(R.id.back_icon).setOnClickListener(clickListener);
        avatarWidth = mActivity.getResources().getDimensionPixelSize(R.dimen.avatar_width);
        mType = -1;
        initLoadingView();
        a_2 screen = new a_2(mActivity);
        // width must be set before initViews, because the barcode layout params are computed from
        // it there.
        width = screen.a;
        initViews();
        map.put("tutor_name", f.a().a("realname"));
        map.put("tutor_id", String.valueOf(f.a().b("id")));
    }

    private void initLoadingView() {
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        // The linear interpolator makes the loaded animation advance at a constant rate instead of
        // easing in and out.
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator lir = new LinearInterpolator();
        operatingAnim.setInterpolator(lir);
    }

    private void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    /**
     * Called from every backHandler outcome except a detached fragment. It hides the overlay
     * again.
     */
    final void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    private void initViews() {
        mTutorHint = (TextView) rootView.findViewById(R.id.tv_tutor_hint);
        mTutorDays = (TextView) rootView.findViewById(R.id.tv_day_count);
        mHelpCount = (TextView) rootView.findViewById(R.id.tv_help_count);
        mFirstLine = (ImageView) rootView.findViewById(R.id.iv_one_line);
        mTutorImage = (ImageView) rootView.findViewById(R.id.iv_tutor_avatar_image);

        mHelpCountCurMonth = (TextView) rootView.findViewById(R.id.tv_month_help_count);
        mCurMonthText1 = (TextView) rootView.findViewById(R.id.tv_text1);
        mCurMonthText2 = (TextView) rootView.findViewById(R.id.tv_text2);
        mSecondLine = (ImageView) rootView.findViewById(R.id.iv_two_line);

        mTutorBillboard = (TextView) rootView.findViewById(R.id.tv_tutor_billboard);
        mTutorBillboardText1 = (TextView) rootView.findViewById(R.id.tv_billboard);
        mThirdLine = (ImageView) rootView.findViewById(R.id.iv_third_line);

        mRemainCount = (TextView) rootView.findViewById(R.id.tv_remain_count);
        mRemainCountText1 = (TextView) rootView.findViewById(R.id.tv_billboard_hint1);
        mRemainCountText2 = (TextView) rootView.findViewById(R.id.tv_billboard_hint2);

        mBarcode = (ImageView) rootView.findViewById(R.id.iv_barcode);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBarcode.getLayoutParams();
        // Makes the barcode view a square 15/75 of width, e.g. 1080 * 15 / 75 = 216 px. The bitmap
        // drawn into it is larger (17/75).
        layoutParams.height = (int) (width * 15.0 / 75.0);
        layoutParams.width = (int) (width * 15.0 / 75.0);
        mBarcode.setLayoutParams(layoutParams);

        RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.rl_share);
        ImageView imageView;

        imageView = (ImageView) rootView.findViewById(R.id.share_wei_xin);
        ImageView imageView2 = (ImageView) rootView.findViewById(R.id.share_friend);
        ImageView imageView3 = (ImageView) rootView.findViewById(R.id.share_wei_bo);

        imageView.setOnClickListener(clickListener);
        imageView2.setOnClickListener(clickListener);
        imageView3.setOnClickListener(clickListener);

        mShareImages[0] = imageView;
        mShareImages[1] = imageView2;
        mShareImages[2] = imageView3;

        imageView = (ImageView) rootView.findViewById(R.id.iv_title_share);
        imageView.setOnClickListener(clickListener);

        // Screens with extra height beyond the usable area show the title share button instead of the bottom bar
        int realScreenHeightSize = getRealScreenHeightSize();
        // Compares the real display height with a_2's b value plus a 10 px margin. If reflection
        // failed, the height is 0, the test is false, and the bottom share bar is shown.
        if(realScreenHeightSize > (new a_2(mActivity).b + 10)) {
            imageView.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);

        } else {
            imageView.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        mNoOrder = (TextView) rootView.findViewById(R.id.tv_no_order);
        mContent = (RelativeLayout) rootView.findViewById(R.id.rl_milestone_content);

        initImageloader();
        // Hides the whole statistics area until a response picks a ShowType.
        handleBottomArea(false);
    }

    private void initImageloader() {
        // Built once and reused for every avatar load in showMilestone.
        options = new c_2.a_2().a(true).b(true).a();
    }

    private int getRealScreenHeightSize() {
        Display display = mActivity.getWindowManager()
                .getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        Class c;
        try {
            // getRealMetrics is called by reflection so older platforms just fall back to empty metrics
            c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A fresh DisplayMetrics starts at zero, so any reflection failure returns 0.
        return dm.heightPixels;
    }

    /**
     * One instance is shared by all three share buttons.
     */
    private final dl share = new dl();

    View.OnClickListener clickListener = v -> {
        // Clicks are handled only when com.veltadex.mentor.util.f.a() returns true.
        if(com.veltadex.mentor.util.f.a()) {
            // A single listener serves the back icon, the title share button and the three bottom
            // share buttons.
            switch (v.getId()) {
                case R.id.back_icon:
                    removeFragment();
                    break;
                case R.id.iv_title_share:
                    if (mShareBitmap != null) {
                        // The title button acts only once the snapshot exists. It then passes the
                        // three bottom share buttons to a_2.a and logs the share event.
                        com.veltadex.mentor.feature.f.b.a_2.a(mActivity, mShareImages);
                        handleShare();
                    }
                    break;
                case R.id.share_wei_xin:
                    // Each bottom button logs its own event with map and calls handleShare before
                    // checking mShareBitmap, so the events are recorded even when nothing is
                    // shared.
                    dr.a(mActivity, "achieve_share_weixinfriend", this.map);
                    handleShare();
                    if (mShareBitmap != null) {
                        share.a(mActivity, null, null,null, null, mShareBitmap, 0);
                    }
                    break;
                case R.id.share_friend:
                    dr.a(mActivity, "achieve_share_pengyouquan", this.map);
                    handleShare();
                    if (mShareBitmap != null) {
                        share.a(mActivity, null, null, null, mShareBitmap, 0);
                    }
                    break;
                case R.id.share_wei_bo:
                    dr.a(mActivity, "achieve_share_weibo", this.map);
                    handleShare();
                    if (mShareBitmap != null) {
                        // The Weibo variant also sends text that embeds the tutor URL with Weibo
                        // campaign query parameters.
                        share.a(mActivity, "一部分人的汲汲渴求，就是另一部分人的力所能及，来「在行」分享经验，收获的不仅仅是金钱~" +
                                "（分享自@在行，我的行家页面：" + mMilestone.getTutor_url() + "?utm_source=weibo&utm_medium=android&utm_campaign=achieve ）", null, mShareBitmap, 0);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onStartAnimationDone() {
        // Shows the loading overlay at the same time as handing backHandler over. One of the three
        // callbacks below is expected to hide it.
        es.a().b(backHandler);
        beginAnimation();
    }

    RequestCallback<Milestone> backHandler = new RequestCallback<Milestone>() {
        @Override
        public void onRequestSuccess(Milestone r) {
            // After the fragment is detached its views must not be touched, so a late result is
            // dropped.
            if (!isAdded()) {
                return;
            }
            stopAnimation();
            // A null result only stops the overlay. mType stays -1 and nothing is filled in.
            if (r != null) {
                mMilestone = r;
                // The order of checks matters. Meets 0 gives NEVER_HAS_BUSINESS. Meets 5 with
                // current month 0 gives CUR_MONTH_NO_BUSSINESS whatever the balance. Month 2 with
                // balance 0 gives IN_BILLBOARD, and with balance 3 it gives OUT_BILLBOARD.
                if (mMilestone.getMeets_count() == 0) {
                    mType = ShowType.NEVER_HAS_BUSINESS;
                } else {
                    if(mMilestone.getCurrent_month_meets_count() == 0) {
                        mType = ShowType.CUR_MONTH_NO_BUSSINESS;
                    } else {
                        if (mMilestone.getBalance() == 0) {
                            mType = ShowType.IN_BILLBOARD;
                        } else {
                            mType = ShowType.OUT_BILLBOARD;
                        }
                    }
                }
                showMilestone();
            }
        }

        @Override
        public void onRequestError(int errorCode, ErrorData error) {
            if (!isAdded()) {
                return;
            }
            // Request errors and network errors behave the same: a toast, then the overlay is
            // hidden.
            showShortToast("请检查您的网络");
            stopAnimation();
        }

        @Override
        public void onNetError(String e) {
            if (!isAdded()) {
                return;
            }
            showShortToast("请检查您的网络");
            stopAnimation();
        }
    };

    /**
     * Logs a share event tagged with the milestone UI and share action. It runs for every share
     * click, before the bitmap check.
     */
    final void handleShare() {
        HashMap<String, Object> eventData = new HashMap<>();
        eventData.put("ui", "milestone");
        eventData.put("action", "share");
        dy.a(mActivity, "里程碑页面分享", eventData);
    }

    /**
     * Filled in init and read by the share branches of clickListener as event parameters.
     */
    HashMap<String, String> map = new HashMap<>();

    final void showMilestone() {
        mTutorDays.setText(String.valueOf(mMilestone.getJoin_days()));
        // The avatar URL is read with an empty default. When it is empty, no load starts and the
        // layout's own image stays.
        String url = f.a().b("avatar", "");
        if (!TextUtils.isEmpty(url)) {
            d_2.a().a(ImageUrlHelper.getImageUrl(url), options, new com.c.a.b.f.c_2() {
                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The bitmap is scaled to avatarWidth square, and that result goes through a
                    // second cz.a call before it is shown.
                    Bitmap scaleBitmap = cz.a(bitmap, avatarWidth, avatarWidth);
                    Bitmap roundBitmap = cz.a(scaleBitmap, avatarWidth / 2, avatarWidth, avatarWidth);
                    mTutorImage.setImageBitmap(roundBitmap);
                }
            });
        }
        // Appends campaign query parameters so the barcode encodes the tutor page URL tagged for
        // this screen.
        String tutorUrl = mMilestone.getTutor_url() + "?utm_medium=android&utm_campaign=achieve";
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.small_logo_barcode);
        if (!TextUtils.isEmpty(tutorUrl)) {
            // The barcode task starts before the mType check, so a snapshot is produced even when
            // mType is still -1.
            new BarcodeAsyncTask().execute(tutorUrl, logoBitmap);
        }

        // With no classification, only the join days, avatar and barcode are filled.
        if (mType == -1) {
            return;
        } else if (mType == ShowType.NEVER_HAS_BUSINESS) {
            mTutorHint.setText("期待我的第一个学员");
        } else {
            mTutorHint.setText("开心~希望我的经验能帮助更多人");
        }

        // Each branch calls handleBottomArea itself, so the statistics area's visibility always
        // follows the chosen type.
        switch (mType) {
            case ShowType.IN_BILLBOARD:
                showInBillboard();
                break;
            case ShowType.OUT_BILLBOARD:
                showOutBillboard();
                break;
            case ShowType.CUR_MONTH_NO_BUSSINESS:
                showNoBussineCurMonth();
                break;
            case ShowType.NEVER_HAS_BUSINESS:
                showNeverBussine();
                break;

        }
    }

    /**
     * Every statistics row is shown. The remaining-count row displays the balance, i.e. how far
     * the tutor is from the ranking cutoff.
     */
    private void showOutBillboard() {
        handleBottomArea(true);
        mHelpCount.setText(String.valueOf(mMilestone.getMeets_count()));
        mHelpCountCurMonth.setText(String.valueOf(mMilestone.getCurrent_month_meets_count()));
        mTutorBillboard.setText(String.valueOf(mMilestone.getCurrent_month_rank()));
        mTutorBillboardText1.setText("距" + mMilestone.getCity() + "行家排行榜前");
        mRemainCount.setText(String.valueOf(mMilestone.getBalance()));
    }

    private void showInBillboard() {
        handleBottomArea(true);
        mHelpCount.setText(String.valueOf(mMilestone.getMeets_count()));
        mHelpCountCurMonth.setText(String.valueOf(mMilestone.getCurrent_month_meets_count()));
        int rank = mMilestone.getCurrent_month_rank();
        mTutorBillboard.setText(String.valueOf(rank));
        // Ranks 1 to 3 get one prefix text; rank 0 and anything above 3 get the other. For
        // example, rank 2 takes the first branch and rank 7 the second.
        if(rank <= 3 && rank > 0) {
            mTutorBillboardText1.setText("夺得" + mMilestone.getCity() + "行家排行榜第");
        } else{
            mTutorBillboardText1.setText("进入" + mMilestone.getCity() + "行家排行榜前");
        }
        // These rows show the remaining count, which is 0 in this case, so they are hidden after
        // handleBottomArea made them visible.
        mThirdLine.setVisibility(View.INVISIBLE);
        mRemainCount.setVisibility(View.INVISIBLE);
        mRemainCountText1.setVisibility(View.INVISIBLE);
        mRemainCountText2.setVisibility(View.INVISIBLE);
    }

    /**
     * Shares its display with showNoBussineCurMonth: only the total meets count and the no-order
     * notice are shown.
     */
    private void showNeverBussine() {
        handleBottomArea(false);
        mHelpCount.setText(String.valueOf(mMilestone.getMeets_count()));
        mNoOrder.setVisibility(View.VISIBLE);
        mNoOrder.setText("本月暂未开张，统计君无能为力");
    }

    private void showNoBussineCurMonth() {
        handleBottomArea(false);
        mHelpCount.setText(String.valueOf(mMilestone.getMeets_count()));
        mNoOrder.setVisibility(View.VISIBLE);
        mNoOrder.setText("本月暂未开张，统计君无能为力");
    }

    /**
     * Uses INVISIBLE rather than GONE, so hidden rows keep their space and the layout does not
     * shift between types.
     */
    private void handleBottomArea(boolean show) {
        int visible = View.INVISIBLE;
        if(show) {
            visible = View.VISIBLE;
        }
        mFirstLine.setVisibility(visible);
        mHelpCountCurMonth.setVisibility(visible);
        mCurMonthText1.setVisibility(visible);
        mCurMonthText2.setVisibility(visible);
        mSecondLine.setVisibility(visible);
        mTutorBillboard.setVisibility(visible);
        mTutorBillboardText1.setVisibility(visible);
        mThirdLine.setVisibility(visible);
        mRemainCount.setVisibility(visible);
        mRemainCountText1.setVisibility(visible);
        mRemainCountText2.setVisibility(visible);
    }

    /**
     * Expects two parameters in order: the URL String, then the logo Bitmap. The casts fail if the
     * order differs.
     */
    private class BarcodeAsyncTask extends AsyncTask<Object, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Object... objects) {
            String url = (String) objects[0];
            Bitmap logo = (Bitmap) objects[1];
            // The bitmap side is 17/75 of width, e.g. 1080 * 17 / 75 = 244 px after truncation.
            Bitmap bitmap = com.veltadex.mentor.util.b_2.a(url,
                    (int) (width * 17.0 / 75.0),
                    (int) (width * 17.0 / 75.0), logo);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            mBarcode.setImageBitmap(bitmap);
            // Snapshot the content view as the image to share
            mContent.setDrawingCacheEnabled(true);
            mContent.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            Bitmap cacheBitmap = mContent.getDrawingCache();
            // Setting mShareBitmap here is what enables all share actions.
            mShareBitmap = Bitmap.createBitmap(cacheBitmap);
            cacheBitmap.recycle();
            mContent.destroyDrawingCache();
        }
    }
}
