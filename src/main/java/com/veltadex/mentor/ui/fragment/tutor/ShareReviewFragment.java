/*
 * Renders a review card from the fragment arguments. On a share click it captures the card as a
 * bitmap, hands that bitmap to ShareHelper and logs a tracking event. Each resume that follows a
 * fetch which never completed schedules a new fetch of the app page list. The first entry of that
 * list supplies the QR code image URL. The fetch callbacks and onResume share the
 * refreshDataSuccessfullyForLastTime flag. imageViewQrCode and qrCodeDisplayImageOptions are only
 * set in initView, so the QR image can only be updated after that call.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.HttpSubscriber;
import com.veltadex.mentor.common.rx.action.DefaultErrorAction;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.api.ApiManager;
import com.veltadex.mentor.feature.apppage.model.AppPage;
import com.veltadex.mentor.feature.apppage.model.PageList;
import com.veltadex.mentor.feature.apppage.model.api.AppPageApi;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ShareHelper;

import e.i_2;
import e.c.b_2;
import e.c.a_2;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public final class ShareReviewFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Each of these is copied from the arguments in initView. They stay null when no arguments
     * were set, and the layout then shows whatever setText does with null.
     */
    private String user_icon, user_nickname, topic_title, user_label,
            user_review, tutor_url, tutor_name, orderId, tutor_title, role, tutor_icon;
    private int tutor_id;

    private ImageView imageViewQrCode;
    private c_2 qrCodeDisplayImageOptions;
    /**
     * Holds the first entry of the most recent successful page fetch, or null if that list was
     * empty. updateQRCodeImageView reads it.
     */
    AppPage appPage;
    /**
     * Becomes true when a fetch completes and false when one errors. onResume reads it to decide
     * whether to fetch again.
     */
    boolean refreshDataSuccessfullyForLastTime;

    /**
     * Each value goes into the Bundle under a fixed key that initView reads back. Note that
     * orderId is stored under "order_id", so a new argument needs the same key on both sides.
     * tutor_answer is stored under its own key as well.
     */
    public static ShareReviewFragment newInstance(String user_icon, String user_nickname,
                                                  String topic_title, String user_review,
                                                  String tutor_answer, String user_label, String tutor_url,
                                                  String tutor_name, int tutor_id, String orderId,
                                                  String tutor_title, String role, String tutor_icon) {
        Bundle args = new Bundle();
        args.putString("user_icon", user_icon);
        args.putString("user_nickname", user_nickname);
        args.putString("topic_title", topic_title);
        args.putString("user_review", user_review);
        args.putString("tutor_answer", tutor_answer);
        args.putString("user_label", user_label);
        args.putString("tutor_url", tutor_url);
        args.putInt("tutor_id", tutor_id);
        args.putString("tutor_name", tutor_name);
        args.putString("order_id", orderId);
        args.putString("tutor_title", tutor_title);
        args.putString("role", role);
        args.putString("tutor_icon", tutor_icon);

        ShareReviewFragment fragment = new ShareReviewFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared for every new instance, so the first onResume always schedules a fetch.
        refreshDataSuccessfullyForLastTime = false;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_share_review;
    }

    @Override
    protected void initView(Bundle saveInstanceState) {
        // getArguments() is null when the fragment was built without newInstance. The fields then
        // stay null, but the listeners and updateView below still run.
        Bundle bundle = getArguments();
        if (bundle != null) {
            user_icon = bundle.getString("user_icon");
            user_nickname = bundle.getString("user_nickname");
            topic_title = bundle.getString("topic_title");
            user_review = bundle.getString("user_review");
            user_label = bundle.getString("user_label");
            tutor_url = bundle.getString("tutor_url");
            tutor_id = bundle.getInt("tutor_id");
            tutor_name = bundle.getString("tutor_name");
            orderId = bundle.getString("order_id");
            tutor_title = bundle.getString("tutor_title");
            role = bundle.getString("role");
            tutor_icon = bundle.getString("tutor_icon");
        }

        setOnClickListener(R.id.top_bar_lefticon, this);
        setOnClickListener(R.id.weibo_icon, this);
        setOnClickListener(R.id.circle_icon, this);
        setOnClickListener(R.id.weixin_icon, this);


        //Display Image
        c_2 displayImageOptions = new c_2.a_2()
                .a(R.color.transparent)
                .b(R.color.transparent)
                .c(R.color.transparent)
                .c(true)
                .b(true)
                .a(new com.b.a.b.c.c_2(180))
                .a();

        // Kept in a field, unlike the local displayImageOptions above. updateQRCodeImageView needs
        // it later, after the asynchronous page fetch returns.
        qrCodeDisplayImageOptions = new c_2.a_2()
                .a(R.color.transparent)
                .b(R.color.transparent)
                .c(R.color.transparent)
                .c(true)
                .b(true)
                .a();

        // Kept in a field so the asynchronous fetch can update it. It is null until this point,
        // and updateQRCodeImageView checks for that.
        imageViewQrCode = (ImageView) findViewById(R.id.erweima);
        updateView(displayImageOptions, role);
    }

    /**
     * When role is exactly "seller", the card shows the learner's avatar, nickname and label. Any
     * other value, including null, shows the tutor's icon, name and title instead. Topic title and
     * review text are the same in both branches.
     */
    private void updateView(c_2 displayImageOptions, String role) {
        if ("seller".equals(role)) {
            setText(R.id.share_topic_text, "约见话题");
            setText(R.id.to_tutor_text, "给行家" + tutor_name + "的评价:");
            setText(R.id.role, "学员");
            setHeaderImage(R.id.review_share_avatar, ImageUrlHelper.getImageUrl(user_icon), displayImageOptions);
            setText(R.id.review_share_topic_title, topic_title);
            setText(R.id.review_share_user_name, user_nickname);
            setText(R.id.review_share_content, user_review);
            setText(R.id.user_label, user_label);
        } else {
            setText(R.id.share_topic_text, user_nickname + "约见话题");
            setText(R.id.to_tutor_text, "给行家的评价:");
            setText(R.id.role, "行家");
            setHeaderImage(R.id.review_share_avatar, ImageUrlHelper.getImageUrl(tutor_icon), displayImageOptions);
            setText(R.id.review_share_topic_title, topic_title);
            setText(R.id.review_share_user_name, tutor_name);
            setText(R.id.review_share_content, user_review);
            setText(R.id.user_label, tutor_title);
        }
    }

    @Override
    public void onClick(View v) {
        // The card is captured on every click, including the back button. If the capture fails,
        // bitmap is null, the share call is skipped and the tracking event is still sent.
        Bitmap bitmap = loadBitmapFromView(getActivity(), findViewById(R.id.share_card).findViewById(R.id.card));

        switch (v.getId()) {
            case R.id.weibo_icon: {

                if (bitmap != null) {
                    ShareHelper shareHelper = new ShareHelper();
                    // The share text ends with tutor_url plus a fixed query string tagging the
                    // source, medium and campaign.
                    shareHelper.share(getActivity(), "帮助一个学员，收获一次愉悦的交谈，来「问道」当行家感觉不错哦~（分享自@问道：没经验，求教无门？「问道」约个行家谈一谈。）" + tutor_url + "?utm_source=weibo&utm_medium=android&utm_campaign=comment_hj", null, bitmap, 0);
                }

                // All three share branches log the same event name with the same keys. Only the
                // "channel" value differs, and orderId goes under the key "to".
                HashMap<String, Object> umengEventParams = new HashMap<>();
                umengEventParams.put("channel", "weibo");
                umengEventParams.put("mID", tutor_id);
                umengEventParams.put("mName", tutor_name);
                umengEventParams.put("to", orderId);
                EventTracker2.track(getActivity(), "行家在某次约见分享评价中点某个按钮", umengEventParams);
                break;

            }
            case R.id.circle_icon: {
                if (bitmap != null) {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share(getActivity(), null, null, null, bitmap, 0);
                }

                HashMap<String, Object> umengEventParams = new HashMap<>();
                umengEventParams.put("channel", "timeline");
                umengEventParams.put("mID", tutor_id);
                umengEventParams.put("mName", tutor_name);
                umengEventParams.put("to", orderId);
                EventTracker2.track(getActivity(), "行家在某次约见分享评价中点某个按钮", umengEventParams);
                break;

            }

            case R.id.weixin_icon: {

                if (bitmap != null) {
                    ShareHelper shareHelper = new ShareHelper();
                    shareHelper.share(getActivity(), null, null, null, null, bitmap, 0);
                }

                HashMap<String, Object> umengEventParams = new HashMap<>();
                umengEventParams.put("channel", "weixin");
                umengEventParams.put("mID", tutor_id);
                umengEventParams.put("mName", tutor_name);
                umengEventParams.put("to", orderId);
                EventTracker2.track(getActivity(), "行家在某次约见分享评价中点某个按钮", umengEventParams);
                break;
            }
            // Back does no sharing and logs no event.
            case R.id.top_bar_lefticon:
                back();
                break;
        }
    }


    /**
     * Bitmap size comes from the view's measured width and height, so the view must already have
     * been measured. With a zero width or height, Bitmap.createBitmap throws. That exception is
     * caught here: a short toast is shown and null is returned, which callers must handle.
     */
    public static Bitmap loadBitmapFromView(Activity context, View v) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
            Canvas c = new Canvas(bmp);
            // Bounds keep the view's current position; draw() still starts at the bitmap's top-left corner.
            v.layout(v.getLeft(), v.getTop(), v.getLeft() + v.getMeasuredWidth(), v.getTop() + v.getMeasuredHeight());
            v.draw(c);
        } catch (Exception e) {
            Toast.makeText(context, "图片太大", Toast.LENGTH_SHORT).show();
        }
        return bmp;
    }


    /**
     * When there is no page or its QR URL is null or empty, the image is cleared so a previous QR
     * code does not stay visible. The call does nothing before initView has set imageViewQrCode.
     */
    final void updateQRCodeImageView() {
        if (imageViewQrCode != null) {
            if (appPage != null && !TextUtils.isEmpty(appPage.getQrCodeUrl())) {
                d_2.a().a(appPage.getQrCodeUrl(), imageViewQrCode, qrCodeDisplayImageOptions);
            } else {
                imageViewQrCode.setImageBitmap(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // After one fetch completes, later resumes skip it. After an error, or while no fetch has
        // finished yet, every resume schedules another.
        if (!refreshDataSuccessfullyForLastTime) {
            // Load the app page shortly after the fragment becomes visible
            addSubscription(bindFragment(i_2.a(300L, TimeUnit.MILLISECONDS))
                    .a(new b_2<Long>() {
                        @Override
                        public void call(Long aLong) {
                            // Runs through bindFragment and addSubscription, the same as the fetch
                            // itself.
                            retrieveAppPage();
                        }
                    }, new DefaultErrorAction()));
        }
    }

    /**
     * Requests the page list and reduces it to its first entry. The callbacks then record success
     * or failure in the flag and finally store the page and refresh the QR image. HttpSubscriber
     * receives errors from the final step.
     */
    final void retrieveAppPage() {
        addSubscription(bindFragment(ApiManager.getInstance().create(AppPageApi.class)
                .getAppPages()
                .b(e.g.a_2.b()))
                // Only the first page of the list is shown
                .d(new e.c.d_2<PageList<AppPage>, AppPage>() {
                    @Override
                    public AppPage call(PageList<AppPage> appPagePageList) {
                        // A null response, a null list or an empty list all map to null. Null then
                        // reaches the subscriber, which clears the QR image.
                        return (appPagePageList != null && appPagePageList.getList() != null
                                && appPagePageList.getList().size() > 0)
                                ? appPagePageList.getList().get(0) : null;
                    }
                })
                .a(new a_2() {
                    @Override
                    public void call() {
                        // Marks the fetch as done, so later resumes skip it.
                        refreshDataSuccessfullyForLastTime = true;
                    }
                })
                .a(new b_2<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Resets the flag so that the next onResume retries.
                        refreshDataSuccessfullyForLastTime = false;
                    }
                })
                .a(new b_2<AppPage>() {
                    @Override
                    public void call(AppPage page) {
                        // The page is stored before the refresh call because updateQRCodeImageView
                        // reads appPage.
                        appPage = page;
                        updateQRCodeImageView();
                    }
                }, new HttpSubscriber(this)));
    }
}
