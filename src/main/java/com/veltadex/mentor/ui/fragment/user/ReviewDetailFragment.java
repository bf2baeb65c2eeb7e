/*
 * Lets the user review one meeting order: a rating, a public review, an optional anonymous note
 * and an identity tag, sent through BackgroundExecutor.createTopicReview. Drafts of the public and
 * anonymous text are saved per order id as a JSON list in PreferenceStore on pause, restored on
 * resume, and shared in memory by the read, save and delete helpers. onClick validates the fields
 * and calls NetworkErrorHandler.confirmReview, while createReview runs when a SEND_REVIEW message
 * reaches the handler registered between onResume and onPause. On success the draft is dropped,
 * the course list is notified, a share dialog may open and the fragment goes back.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.mentor.R;
import com.veltadex.mentor.common.OnBackPressedListener;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.screen.ScreenSizeManager;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.net.ApiError;
import com.veltadex.mentor.core.net.BackgroundExecutor;
import com.veltadex.mentor.core.net.IHttpRequestHandler;
import com.veltadex.mentor.data.user.UserLabel;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.manager.HintPrefs;
import com.veltadex.mentor.manager.PageTracker;
import com.veltadex.mentor.manager.UserProfileManager;
import com.veltadex.mentor.model.Meet;
import com.veltadex.mentor.model.ReviewCache;
import com.veltadex.mentor.model.ReviewData;
import com.veltadex.mentor.model.ShareReview;
import com.veltadex.mentor.model.request.CreateTopicReviewData;
import com.veltadex.mentor.ui.widget.FlowLayout;
import com.veltadex.mentor.ui.widget.HorizontalNumberPick.HorizontalPickView;
import com.veltadex.mentor.common.view.util.DensityUtil;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.MentorShareManager;
import com.veltadex.mentor.util.NetworkErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReviewDetailFragment extends BaseFragment implements View.OnClickListener, OnBackPressedListener {
    /**
     * 发送评价
     */
    public static final MessageCenter.MessageCode SEND_REVIEW = MessageCenter.MessageCode.SEND_REVIEW;
    /**
     * Meeting under review, read from the "meet" argument; createReview needs its topic id, and
     * the tracking helpers need its tutor info.
     */
    Meet meet;
    FlowLayout reviewReasonFlowLayout;
    private FlowLayout reviewIdenfityFlowLayout;
    String[] numHint;
    TextView numViewHint;
    EditText publicReviewContent;
    EditText statusSelfCotent;
    EditText privateReviewContent;
    private Handler handler;
    private HorizontalPickView numberPickView;
    private Button privateReviewHintDismissButton;
    private ImageView privateReviewHintShowButton;
    /**
     * In-memory copy of every order's draft, loaded by readCacheContent. It is set to null after a
     * successful submit so that cacheContent stops writing drafts.
     */
    private List<ReviewCache> cache;
    /**
     * Order id from the "orderId" argument. When it is null, the draft helpers show the "缺少订单Id"
     * toast instead of touching the cache.
     */
    String orderId;
    ShareReview sharereview = new ShareReview();
    /**
     * Set once the user first moves the rating picker. Submitting requires it, and leaving the
     * screen fires the rating event when it is set.
     */
    boolean isSelectedNumForPR = false;
    /**
     * Becomes true when the anonymous-review area is revealed, either by the add button or by a
     * rating of 6 or less. It is never reset, and it decides the overlay height in the hint branch
     * of onClick.
     */
    boolean isShowPrivateMessage = false;
    /**
     * Guards against a second submit while a request is in flight. onClick checks it just before
     * asking for confirmation.
     */
    boolean isSending = false;


    /**
     * No arguments are set here, so orderId and meet stay null: the draft helpers only toast and
     * createReview does nothing.
     */
    public static ReviewDetailFragment newInstance() {
        return new ReviewDetailFragment();
    }

    public static ReviewDetailFragment newInstance(String orderId, Meet meet) {
        ReviewDetailFragment fragment = new ReviewDetailFragment();
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putParcelable("meet", meet);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read in onCreate, so the fields are ready before initView and onResume use
        // them.
        Bundle args = getArguments();
        if (args != null) {
            orderId = args.getString("orderId");
            meet = args.getParcelable("meet");
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_review_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setText(R.id.top_bar_text, "评价这次约见");
        findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        findViewById(R.id.private_review_add_show).setOnClickListener(this);
        findViewById(R.id.commit_review).setOnClickListener(this);
        // The tracker must be initialised before initReasonFlowLayout registers its page
        // attributes.
        PageTracker.getInstance().init(mActivity);
        initEdiText();
        initReasonFlowLayout();
        initReviewIdentifyFlowLayout();
        initNumHint();
        initNumberPickView();
        initPrivateReviewHintButton();
        // The handler is created last. onResume registers it with MessageCenter, which needs it to
        // be non-null by then.
        initHandle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering in onResume and unregistering in onPause means SEND_REVIEW only reaches this
        // fragment while it is in the foreground.
        MessageCenter.getInstance().register(MessageCenter.MessageTarget.FRAGMENT_REVIEW_DEYAIL, handler);
        // Runs on every resume, so drafts saved by onPause are written back into the two text
        // fields.
        readCacheContent();
        // Once the hint has been dismissed, which dismiss_hint records in HintPrefs, the hint
        // panel and its overlay stay hidden and only the small show button remains.
        if (!HintPrefs.getInstance().shouldShowHint()) {
            privateReviewHintShowButton.setVisibility(View.VISIBLE);
            findViewById(R.id.private_review_hint_layout).setVisibility(View.GONE);
            findViewById(R.id.zhezhao_dialog).setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageCenter.getInstance().unregister(MessageCenter.MessageTarget.FRAGMENT_REVIEW_DEYAIL);
        // Saves the current text as a draft. It does nothing when cache is null, which is the case
        // after a successful submit.
        cacheContent();
    }

    private void initHandle() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only SEND_REVIEW is handled; any other code falls through the switch without
                // effect.
                switch (MessageCenter.MessageCode.fromValue(msg.what)) {
                    case SEND_REVIEW:
                        createReview();
                        break;
                }
            }
        };
    }


    /**
     * 缓存评论内容
     */
    private void cacheContent() {
        // Every entry whose id matches is updated, because the loop does not break. When no entry
        // matches, a new entry is appended. The whole list is then written back as JSON, and both
        // texts are stored trimmed.
        if (orderId != null) {
            if (cache == null) {
                // A null cache means either that readCacheContent never ran or that a submit
                // already succeeded and cleared the list; in both cases nothing is saved.
                return;
            }
            boolean has = false;
            for (int i = 0; i < cache.size(); i++) {
                ReviewCache rCache = cache.get(i);
                if (rCache.getId().equals(orderId)) {
                    has = true;
                    rCache.setPrivateReview(privateReviewContent.getText().toString().trim());
                    rCache.setPublicReview(publicReviewContent.getText().toString().trim());
                    cache.set(i, rCache);
                }
            }
            if (!has) {
                ReviewCache rCache = new ReviewCache();
                rCache.setId(orderId);
                rCache.setPrivateReview(privateReviewContent.getText().toString().trim());
                rCache.setPublicReview(publicReviewContent.getText().toString().trim());
                cache.add(rCache);
            }
            PreferenceStore.getInstance().putString(key_review_detail_list, new Gson().toJson(cache));
        } else {
            showShortToast("缺少订单Id");
        }
    }

    private void readCacheContent() {
        if (orderId != null) {
            // If Gson yields null for the stored value, an empty list is used instead. Only the
            // first matching entry is restored, so of two entries with the same id, the later one
            // is ignored.
            String json = PreferenceStore.getInstance().getString(key_review_detail_list);
            cache = new Gson().fromJson(json, new TypeToken<List<ReviewCache>>() {
            }.getType());
            if (cache != null) {
                for (int i = 0; i < cache.size(); i++) {
                    ReviewCache rCache = cache.get(i);
                    if (rCache.getId().equals(orderId)) {
                        publicReviewContent.setText(rCache.getPublicReview());
                        privateReviewContent.setText(rCache.getPrivateReview());
                        break;
                    }
                }
            } else {
                this.cache = new ArrayList<>();
            }
        } else {
            showShortToast("缺少订单Id");
        }
    }


    /**
     * Preference key for the JSON array of ReviewCache drafts, which holds the drafts of all
     * orders in one value.
     */
    protected final static String key_review_detail_list = "review_detail_list";

    /**
     * 删除缓存
     */
    final void deleteCacheContent() {
        // Removes the first entry for this order from the in-memory list only. The caller must
        // persist the list afterwards, as onRequestSuccess does.
        if (orderId != null) {
            if (cache == null || cache.size() == 0) {
                return;
            }
            for (int i = 0; i < cache.size(); i++) {
                ReviewCache rCache = cache.get(i);
                if (!TextUtils.isEmpty(rCache.getId()) && (rCache.getId().equals(orderId))) {
                    cache.remove(rCache);
                    break;
                }
            }
        } else {
            showShortToast("缺少订单Id");
        }
    }

    final void createReview() {
        if (meet != null) {
            // Set before the request goes out. onClick refuses another submit while this is true,
            // and each callback that ends the request clears it.
            isSending = true;
            CreateTopicReviewData data = new CreateTopicReviewData();
            // The rating comes from the picker. Complaint combines the selected reason tags with
            // the anonymous text, and content is the public text without trimming.
            data.setRating(numberPickView.getNumber());
            data.setComplaint(getReasonString());
            data.setContent(publicReviewContent.getText().toString());
            data.setTopic_id(meet.getTopic().getId());
            data.setOrder_id(orderId);
            // A blank tag is sent as null. Otherwise the untrimmed text is sent and the tag event
            // is logged.
            if ("".equals(statusSelfCotent.getText().toString().trim())) {
                data.setUser_label(null);
            } else {
                data.setUser_label(statusSelfCotent.getText().toString());
                EventTracker.onEvent(getActivity(), "set_commenttag");
            }
            BackgroundExecutor.createTopicReview(UserManager.getInstance().getAccessToken(), data, new IHttpRequestHandler<ReviewData>() {
                @Override
                public void onRequestStart() {
                    // The loading dialog opened here is only dismissed in onRequestSuccess; the
                    // error paths leave closing it to handleApiError and handleNetworkError.
                    ReviewDetailFragment.this.showLoading(false, "请稍后");
                }

                @Override
                public boolean onRequestError(ApiError error) {
                    isSending = false;
                    return ReviewDetailFragment.this.handleApiError(error, "数据错误");
                }

                @Override
                public void onNetError(Throwable e) {
                    isSending = false;
                    ReviewDetailFragment.this.handleNetworkError(e, true);
                }

                @Override
                public void onRequestSuccess(ReviewData bean) {
                    isSending = false;
                    // Shortens the content echoed back to the course list. For example, a
                    // 45-character review becomes its first 30 characters plus "...", 33 in all.
                    if (publicReviewContent.getText().toString().length() > 30) {
                        bean.setContent(publicReviewContent.getText().toString().substring(0, 30) + "...");
                    } else {
                        bean.setContent(publicReviewContent.getText().toString());
                    }
                    bean.setComplaint(getReasonString());
                    bean.setOrder_id(orderId);
                    // Removes the entry from the in-memory list, writes that list back, and drops
                    // the list so cacheContent does not save the sent text again.
                    deleteCacheContent();
                    if (cache != null) {
                        PreferenceStore.getInstance().putString(key_review_detail_list, new Gson().toJson(cache));
                        cache = null;
                    }
                    // The list fragment gets the returned bean with its content, complaint and
                    // order id overwritten locally by the three preceding steps.
                    MessageCenter.getInstance().send(MessageCenter.MessageTarget.FRAGMENT_COURSE_LIST,
                            MessageCenter.MessageCode.UPDATE_REVIEW, 0, 0, bean);
                    // The share dialog is offered only when the server marks the review as both
                    // public and shareable.
                    if (bean != null && bean.getIs_public() && bean.getCan_share()) {
                        ShareGoodReview(getActivity(), meet);
                    }
                    ReviewDetailFragment.this.dismissLoading(false);
                    ReviewDetailFragment.this.back();
                    zheGeReviewSuccess();
                }
            });
        }
    }


    public Dialog ShareGoodReview(Activity context, Meet meet) {
        // The layout is inflated without a parent because it becomes the dialog window's content
        // view.
        final Dialog dlg = new AlertDialog.Builder(context).create();
        LayoutInflater inflater = context.getLayoutInflater();
        View layout = inflater.inflate(R.layout.share_review, null);
        dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
        // The share view is bound on the main thread before the dialog is shown.
        MentorShareManager.bindShareView(ReviewDetailFragment.this, layout, meet);
        layout.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        // The content is set after show(). AlertDialog installs its own layout when it is first
        // shown, so setting it earlier would be overwritten.
        dlg.show();

        int widthPixels = ScreenSizeManager.getInstance().getScreenSize().width;
        int heightPixels = ScreenSizeManager.getInstance().getScreenSize().height;
        // The dialog is sized from the screen size less the result of DensityUtil.dip2px for 50
        // horizontally and 200 vertically, which leaves a margin around it.
        int width = (widthPixels - DensityUtil.dip2px(context, 50));
        int height = (heightPixels - DensityUtil.dip2px(context, 200));
        dlg.getWindow().setContentView(
                layout,
                new LinearLayout.LayoutParams(
                        width, height));

        dlg.getWindow().setGravity(Gravity.CENTER);
        // Clearing these flags, which AlertDialog may set, lets views inside the dialog take focus
        // and bring up the soft keyboard.
        dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dlg;
    }

    private String getReasonString() {
        // Collects each reason chip whose Boolean tag is true, then the anonymous text, each
        // followed by a space. For example, with chips "A" and "B" selected and anonymous text
        // "xy", the buffer holds "A B xy " and "A B xy" is returned. When nothing is selected and
        // the anonymous text is empty, null is returned.
        StringBuffer reason = new StringBuffer(0);
        for (int i = 0; i < reviewReasonFlowLayout.getChildCount(); i++) {
            // Every child of the reason layout must be a TextView tagged with a Boolean, or the
            // casts fail.
            TextView v = (TextView) reviewReasonFlowLayout.getChildAt(i);
            boolean isDetete = (boolean) v.getTag();
            if (isDetete) {
                reason.append(v.getText());
                reason.append(" ");
            }
        }
        // The emptiness check does not trim, so anonymous text that is only whitespace is still
        // appended.
        if (!TextUtils.isEmpty(privateReviewContent.getText().toString())) {
            reason.append(privateReviewContent.getText().toString());
            reason.append(" ");
        }
        String text = reason.toString();
        if (TextUtils.isEmpty(text)) {
            return null;
        } else {
            // 去掉末尾的分隔空格
            return text.substring(0, reason.length() - 1);
        }
    }


    private void initPrivateReviewHintButton() {
        privateReviewHintShowButton = (ImageView) findViewById(R.id.private_review_hint_button);
        privateReviewHintDismissButton = (Button) findViewById(R.id.dismiss_hint);
        privateReviewHintDismissButton.setOnClickListener(this);
        privateReviewHintShowButton.setOnClickListener(this);
    }

    private void initEdiText() {
        statusSelfCotent = (EditText) findViewById(R.id.status_self);
        publicReviewContent = (EditText) findViewById(R.id.public_commit_content);
        privateReviewContent = (EditText) findViewById(R.id.private_review_content);
        publicReviewContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cap on public text is 500 characters. Deleting inside afterTextChanged fires
                // the watcher again, and on that second pass the length is within the limit.
                int length = s.length();
                if (s.length() > 500) {
                    s.delete(500, length);
                }
            }
        });
        statusSelfCotent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // The identity tag is capped at 20 characters, which also cuts labels pasted in by
                // the chip click handler.
                if (s.length() > 20) {
                    s.delete(20, length);
                }
            }
        });
        privateReviewContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                if (s.length() > 500) {
                    s.delete(500, length);
                }
            }
        });
        // While a finger is on a text field, the parent is told not to intercept touches, so
        // dragging scrolls the field's own text instead of the page. ACTION_UP hands control back.
        // Returning false lets the EditText handle the event as usual.
        publicReviewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.public_commit_content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        privateReviewContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.private_review_content) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        statusSelfCotent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.status_self) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
    }


    private void initNumHint() {
        // Indexed by rating minus one, so the picker must report numbers from 1 to 10. Ratings 2
        // to 7 show an empty hint.
        numHint = new String[10];
        numHint[0] = "毫无收获，太差了";
        numHint[1] = "";
        numHint[2] = "";
        numHint[3] = "";
        numHint[4] = "";
        numHint[5] = "";
        numHint[6] = "";
        numHint[7] = "基本满意，有收获";
        numHint[8] = "满足预期，值得推荐";
        numHint[9] = "超越预期，极力推荐";
    }

    private void initNumberPickView() {
        numberPickView = (HorizontalPickView) findViewById(R.id.number_pick_view);
        numViewHint = (TextView) findViewById(R.id.private_review_num_hint);
        numberPickView.setOnNumberChangeListener(new HorizontalPickView.OnNumberChangeListener() {
            @Override
            public void onNumberChange(int number) {
                numViewHint.setText(numHint[number - 1]);
                // A rating of 6 or less opens the anonymous-review area automatically. A higher
                // rating never closes it again.
                if (number <= 6) {
                    isShowPrivateMessage = true;
                    findViewById(R.id.private_review_add_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.private_review_add_show).setVisibility(View.GONE);
                }
            }

            @Override
            public void onChange() {
                // This fires on any movement of the picker, so the rating counts as chosen even if
                // the user leaves it at its first value.
                if (!isSelectedNumForPR) {
                    isSelectedNumForPR = true;
                }
            }
        });
    }


    private void initReasonFlowLayout() {
        reviewReasonFlowLayout = (FlowLayout) findViewById(R.id.private_review_reason);
        // Registers a page attribute for PageTracker. The reason chips themselves are not added in
        // this method.
        PageTracker.getInstance().setTrackable(new PageTracker.PageTrackable() {
            @Override
            public void trackPageAttributes(HashMap<String, Object> attr) {
                attr.put("from", "good_review");
            }
        });
    }

    /**
     * 初始化身份标签
     */
    private void initReviewIdentifyFlowLayout() {
        reviewIdenfityFlowLayout = (FlowLayout) findViewById(R.id.public_review_identify);
        // One chip is built per profile label, and all chips share a single layout-params object.
        // Tapping a chip copies its text into the tag field.
        List<UserLabel> userTags = UserProfileManager.getInstance().getUser().getLabels();
        if (userTags != null && userTags.size() != 0) {
            MarginLayoutParams lp = new MarginLayoutParams(
                    MarginLayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.hot_search_height));
            lp.bottomMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_padding);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.personal_info_label_padding);
            int HorizontalPadding = getResources().getDimensionPixelSize(R.dimen.hot_search_HorizontalPadding);
            for (UserLabel userTag : userTags) {
                TextView textView = new TextView(mActivity);
                textView.setLayoutParams(lp);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.text_39));
                textView.setTextColor(mActivity.getResources().getColor(R.color.color_f85f48));
                textView.setBackgroundResource(R.drawable.biaoqian);
                textView.setMaxEms(20);
                textView.setPadding(HorizontalPadding, 0, HorizontalPadding, 0);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(userTag.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        statusSelfCotent.setText(((TextView) v).getText());
                    }
                });
                reviewIdenfityFlowLayout.addView(textView);
            }
        } else {
            // Without labels the section is hidden. The divider becomes INVISIBLE rather than
            // GONE, so its space is kept.
            reviewIdenfityFlowLayout.setVisibility(View.GONE);
            findViewById(R.id.identify_text).setVisibility(View.GONE);
            findViewById(R.id.identify_divider).setVisibility(View.INVISIBLE);
        }
    }

    final void zheGePublicReview() {
        // The four tracking helpers all require meet, its topic and the tutor info to be non-null,
        // and report the order id, tutor user id and real name under different event names.
        if (meet != null && meet.getTopic() != null && meet.getTopic().getTutor_info() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("to", orderId);
            params.put("mID", meet.getTopic().getTutor_info().getUser_id());
            params.put("mName", meet.getTopic().getTutor_info().getRealname());
            EventTracker2.onEvent(getActivity(), "学员在某次约见内完成公开评价", params);
        }
    }

    final void zheGePrivateNumber() {
        if (meet != null && meet.getTopic() != null && meet.getTopic().getTutor_info() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("to", orderId);
            params.put("mID", meet.getTopic().getTutor_info().getUser_id());
            params.put("mName", meet.getTopic().getTutor_info().getRealname());
            EventTracker2.onEvent(getActivity(), "学员在某次约见内完成打分", params);
        }
    }

    final void zheGePrivatePrivateContent() {
        if (meet != null && meet.getTopic() != null && meet.getTopic().getTutor_info() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("to", orderId);
            params.put("mID", meet.getTopic().getTutor_info().getUser_id());
            params.put("mName", meet.getTopic().getTutor_info().getRealname());
            EventTracker2.onEvent(getActivity(), "学员在某次约见内完成匿名评价", params);
        }
    }

    final void zheGeReviewSuccess() {
        if (meet != null && meet.getTopic() != null && meet.getTopic().getTutor_info() != null) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("to", orderId);
            params.put("mID", meet.getTopic().getTutor_info().getUser_id());
            params.put("mNamel", meet.getTopic().getTutor_info().getRealname());
            EventTracker2.onEvent(getActivity(), "学员在某次约见内完成点评", params);
        }
    }

    @Override
    public void onClick(View v) {
        // ClickGuard gates every click handled here, including the back icon and submit.
        if (ClickGuard.canClick()) {
            switch (v.getId()) {
                case R.id.top_bar_lefticon:
                    // Before leaving, an event is fired for each part the user filled in: public
                    // text, anonymous text and rating. onBackPressed does the same before popping
                    // the back stack.
                    if (!TextUtils.isEmpty(publicReviewContent.getText().toString().trim())) {
                        zheGePublicReview();
                    }
                    if (!TextUtils.isEmpty(privateReviewContent.getText().toString().trim())) {
                        zheGePrivatePrivateContent();
                    }
                    if (isSelectedNumForPR) {
                        zheGePrivateNumber();
                    }
                    back();
                    break;
                case R.id.private_review_hint_button:
                    privateReviewHintShowButton.setVisibility(View.GONE);
                    findViewById(R.id.zhezhao_dialog).setVisibility(View.VISIBLE);
                    // When the anonymous area is visible, the overlay gets new params with full
                    // width and a fixed height taken from the resource.
                    if (isShowPrivateMessage) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, getActivity().getResources().
                                getDimensionPixelSize(R.dimen.zhezhao_hight));
                        findViewById(R.id.zhezhao_dialog).setLayoutParams(layoutParams);
                    }
                    findViewById(R.id.private_review_hint_layout).setVisibility(View.VISIBLE);
                    break;
                case R.id.private_review_add_show:
                    isShowPrivateMessage = true;
                    findViewById(R.id.private_review_add_text).setVisibility(View.VISIBLE);
                    findViewById(R.id.private_review_add_show).setVisibility(View.GONE);
                    break;
                case R.id.dismiss_hint:
                    // The dismissal is stored in HintPrefs, so onResume keeps the hint hidden on
                    // later visits.
                    HintPrefs.getInstance().setHintShown(true);
                    HintPrefs.getInstance().commit();
                    privateReviewHintShowButton.setVisibility(View.VISIBLE);
                    findViewById(R.id.private_review_hint_layout).setVisibility(View.GONE);
                    findViewById(R.id.zhezhao_dialog).setVisibility(View.GONE);
                    break;
                case R.id.commit_review:
                    EventTracker.onEvent(getActivity(), "write_reply");
                    Log.i("info", "" + isSelectedNumForPR);
                    // Checks run in order, and the first failure shows its toast. Only the
                    // emptiness check trims: "  a " is not empty and its untrimmed length of 4
                    // passes the 2 to 500 range.
                    if (TextUtils.isEmpty(publicReviewContent.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "评论不能为空", Toast.LENGTH_SHORT).show();
                    } else if (publicReviewContent.getText().length() > 500 || publicReviewContent.getText().length() < 2) {
                        Toast.makeText(getActivity(), "公开评论长度不能大于500，小于2哦～", Toast.LENGTH_SHORT).show();
                    } else if (!isSelectedNumForPR) {
                        Toast.makeText(getActivity(), "匿名评分是必需的哦~", Toast.LENGTH_SHORT).show();
                    } else if (!"".equals(statusSelfCotent.getText().toString().trim()) && statusSelfCotent.getText().toString().length() > 20) {
                        Toast.makeText(getActivity(), "标签长度不能大于20哦～", Toast.LENGTH_SHORT).show();
                    } else if (!"".equals(privateReviewContent.getText().toString().trim()) && (privateReviewContent.getText().toString().length() > 500 || privateReviewContent.getText().toString().length() < 2)) {
                        Toast.makeText(getActivity(), "匿名评论长度不能大于500，小于2哦～", Toast.LENGTH_SHORT).show();
                    } else if (!isSending) {
                        // Submitting only asks for confirmation here. The request itself is sent
                        // by createReview when the handler receives SEND_REVIEW.
                        NetworkErrorHandler.confirmReview(mActivity);
                    } else {
                        Toast.makeText(getActivity(), "正在提交评价，请稍后", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        if (!TextUtils.isEmpty(publicReviewContent.getText().toString().trim())) {
            zheGePublicReview();
        }
        if (!TextUtils.isEmpty(privateReviewContent.getText().toString().trim())) {
            zheGePrivatePrivateContent();
        }
        if (isSelectedNumForPR) {
            zheGePrivateNumber();
        }
        // Pops one entry off the back stack and then returns true.
        popBackStack(1);
        return true;
    }
}
