/*
 * Shows the user's list of at most three tutor recommendations and lets them add, edit or cancel
 * entries. After the entry animation ends, the fragment shows a spinner and asks FollowerService
 * for the list. The shared callback then inflates one row per item into the container. Add, edit
 * and cancel requests arrive as messages from MessageCenter through RecommendHandler. Each one
 * calls FollowerService and then patches the existing rows in place instead of reloading. Three
 * pieces of state tie this together: the isFetchingData flag lets only one request run at a time,
 * mRecommendTutorIds mirrors the rows, and each row's edit icon tag holds its RecommendationInfo,
 * whose position is kept equal to the row's index.
 */
package com.veltadex.mentor.ui.fragment.tutor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.veltadex.mentor.R;
import com.veltadex.mentor.analytics.params.ParamsBuilder;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.core.message.MessageCenter.MessageCode;
import com.veltadex.mentor.core.message.MessageCenter.MessageTarget;
import com.veltadex.mentor.feature.account.data.local.AccountInfoStore;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.AddRecommend;
import com.veltadex.mentor.model.Notice;
import com.veltadex.mentor.model.RecommendationInfo;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.service.FollowerService;
import com.veltadex.mentor.api.NoticeService;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;
import com.veltadex.mentor.util.ImageUrlHelper;
import com.veltadex.mentor.util.NetworkErrorHandler;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The add button is hidden whenever three recommendations are shown and made visible again as soon
 * as fewer remain.
 */
public class MyRecommendFragment extends BaseFragment {


    /**
     * Holds one inflated row per recommendation; a child's index is the position stored in its
     * tagged RecommendationInfo and sent back in edit and cancel messages.
     */
    LinearLayout mRecommendContainer;

    TextView mAddRecommend;

    ImageView mRedDot;

    /**
     * Replaced by the server list on a full load and cleared when that list is empty; add and
     * cancel update only the rows and mRecommendTutorIds, not this list.
     */
    private List<RecommendationInfo> mRecommendationInfos;

    /**
     * Static, so it is shared by every instance of the fragment. It gets a fresh list in initDatas
     * and is set to null in onDestroy. It keeps one tutor id per shown row, and its size is
     * compared against 3 to toggle the add button.
     */
    public static ArrayList<Integer> mRecommendTutorIds;

    private c_2 options;

    private RecommendHandler mHandler;

    /**
     * Set to true before each network request and back to false in that request's callbacks. While
     * it is true, add, edit and cancel refuse with a "please wait" toast, so a second request
     * cannot run until the first has answered.
     */
    boolean isFetchingData;

    /**
     * The fragment is held through a SoftReference, so the registered handler does not keep it
     * strongly reachable; once the reference is cleared, incoming messages are dropped.
     */
    public static class RecommendHandler extends Handler {
        private SoftReference<MyRecommendFragment> mFragment;

        public RecommendHandler(MyRecommendFragment fragment) {
            mFragment = new SoftReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MyRecommendFragment fragment = mFragment.get();
            if (fragment == null) return;

            // msg.what carries a MessageCode value; fromCode maps it back so the switch can
            // dispatch on the enum.
            switch (MessageCode.fromCode(msg.what)) {
                case CANCEL_RECOMMEND:
                    Bundle mBundle = msg.getData();
                    // Bundle.getInt returns 0 for a missing key, so a sender that omits a key
                    // yields id or position 0 rather than an error.
                    int recommendId = mBundle.getInt("delete_recommendation_id");
                    int position = mBundle.getInt("position");
                    int tutorId = mBundle.getInt("tutor_id");
                    fragment.cancelRecommend(recommendId, position, tutorId);
                    break;
                case EDIT_RECOMMEND:
                    Bundle bundle = msg.getData();
                    // For an edit, position is the row index in mRecommendContainer whose text and
                    // tag will be replaced on success.
                    int recommendation = bundle.getInt("recommend_id");
                    String recommendContent = bundle.getString("recommend_content");
                    int positions = bundle.getInt("position");

                    fragment.modifyRecommend(recommendation, recommendContent, positions);
                    break;
                case ADD_RECOMMEND:
                    Bundle addBundle = msg.getData();
                    // The add message carries the tutor id, topic id and text that are copied into
                    // the AddRecommend request body.
                    fragment.addRecommend(addBundle.getInt("tutor_id"), addBundle.getInt("topic_id"), addBundle.getString("content"));
                    break;
                default:
                    break;
            }
        }
    }

    public static MyRecommendFragment newInstance() {
        MyRecommendFragment myRecommendFragment = new MyRecommendFragment();
        return myRecommendFragment;
    }

    /**
     * Handles the full list load started in onStartAnimationDone. Every outcome hides the spinner
     * and clears the busy flag, unless the fragment has already lost its activity, in which case
     * it returns before touching any views.
     */
    RequestCallback<List<RecommendationInfo>> mUIBackHandler = new RequestCallback<List<RecommendationInfo>>() {
        @Override
        public void onRequestSuccess(List<RecommendationInfo> responseData) {
            if (getActivity() == null) {
                return;
            }
            isFetchingData = false;
            stopAnimation();
            handleMyRecommend(responseData);
        }

        @Override
        public void onRequestError(int statusCode, ErrorData errorData) {
            if (getActivity() == null) {
                return;
            }
            isFetchingData = false;
            stopAnimation();
            // Only a 401 gets a reaction: the main activity is asked to refresh the access token.
            // Other status codes just end the spinner without a toast.
            switch (statusCode) {
                case 401:
                    MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
                    break;
            }
        }

        @Override
        public void onNetError(String errorString) {
            if (getActivity() == null) {
                return;
            }
            stopAnimation();
            isFetchingData = false;
        }
    };

    /**
     * Sends a new recommendation. On success it appends one row at the end and records the tutor
     * id, renumbers every row, and tells FRAGMENT_ADD_RECOMMEND that an item was added. For
     * example, with two rows the new row lands at index 2, the id list reaches size 3, and the add
     * button is hidden.
     */
    public void addRecommend(int tutorId, int topicId, String content){
      if (isFetchingData) {
        showShortToast("正在获取数据，请稍等~");
        return;
      }
      AddRecommend param=new AddRecommend();
      param.setContent(content);
      param.setTopic_id(topicId);
      param.setTutor_id(tutorId);

      isFetchingData=true;
      // The shared FollowerService singleton is given this fragment's activity before each call.
      FollowerService.getInstance().setContext(mActivity);
      FollowerService.getInstance().addRecommendation(param, new RequestCallback<RecommendationInfo>() {
          @Override
          public void onRequestSuccess(RecommendationInfo responseData) {
              if (getActivity() == null) {
                  return;
              }
              isFetchingData = false;
              showShortToast("添加成功");
              // The tutor id is appended before the size check below, so the check sees the count
              // that includes the new row.
              mRecommendTutorIds.add(responseData.getTutor_id());
              handleMyRecommendItem(responseData);
              //重新设置各项的位置
              notifyContainerPositionChanged();
              // Lets the screen registered under FRAGMENT_ADD_RECOMMEND react to the completed
              // add.
              MessageCenter.getInstance().sendMessage(MessageTarget.FRAGMENT_ADD_RECOMMEND, MessageCode.NOTIFY_ADD_RECOMMEND);
              
              if (mRecommendTutorIds.size() >= 3) {
                  mAddRecommend.setVisibility(View.GONE);
              }

              HashMap<String, Object> hashMap = new HashMap<>();
              hashMap.put("ui", "recommend");
              hashMap.put("action", "recmDone");
              hashMap.put("to", responseData.getTutor_id());
              EventTracker2.onEvent(mActivity, "完成对某个行家的推荐", hashMap);
          }

          @Override
          public void onRequestError(int statusCode, ErrorData errorData) {
              if (getActivity() == null) {
                  return;
              }
              isFetchingData = false;

              // A 422 whose error code is "content_is_spam" gets the sensitive-words toast. A 422
              // with null errorData or any other code, and every other status, gets the generic
              // failure toast.
              switch (statusCode) {
                  case 422:
                      if (errorData == null || !"content_is_spam".equals(errorData.getCode())) {
                          showShortToast("添加失败");
                      } else {
                          showShortToast("您提交的内容涉及敏感词，建议修改");
                      }
                      break;
                  default:
                      showShortToast("添加失败");
                      break;
              }
          }

          // A network failure only frees the busy flag and shows no message.
          @Override
          public void onNetError(String errorString) {
              if (getActivity() == null) {
                  return;
              }
              isFetchingData = false;
          }
      });
  }
    /**
     * Sends edited text for one recommendation. The position argument must still be the row's
     * current index; this holds because every add, edit and cancel renumbers the rows afterwards.
     */
    private void modifyRecommend(int recommendId, String content, final int position) {
        if (isFetchingData) {
            showShortToast("正在获取数据，请稍等~");
            return;
        }

        isFetchingData = true;
        FollowerService.getInstance().setContext(mActivity);
        FollowerService.getInstance().editRecommendation(recommendId, content, new RequestCallback<RecommendationInfo>() {
            @Override
            public void onRequestSuccess(RecommendationInfo recommendationInfo) {
                if (getActivity() == null) {
                    return;
                }
                showShortToast("修改成功");
                isFetchingData = false;
                View viewChild = mRecommendContainer.getChildAt(position);
                //编辑修改内容后刷新
                ((TextView) viewChild.findViewById(R.id.tv_recommend_describe)).setText(recommendationInfo.getContent());
                // Replacing the tag with the returned object means later edit clicks and
                // renumbering work on the server's updated copy.
                viewChild.findViewById(R.id.iv_edit_recommend).setTag(recommendationInfo);
                // Gives the new tagged object its position, since the server's copy does not carry
                // the row index set here.
                notifyContainerPositionChanged();

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ui", "recommend");
                hashMap.put("action", "recmEdit");
                hashMap.put("to", recommendationInfo.getTutor_id());
                EventTracker2.onEvent(mActivity, "编辑对某个行家的推荐", hashMap);
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (getActivity() == null) {
                    return;
                }
                isFetchingData = false;
                // A 401 both reports the failure and asks the main activity to refresh the token;
                // 422 handling matches addRecommend.
                switch (statusCode) {
                    case 401:
                        showShortToast("修改失败");
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
                        break;
                    case 422:
                        if (errorData == null || !"content_is_spam".equals(errorData.getCode())) {
                            showShortToast("修改失败");
                        } else {
                            showShortToast("您提交的内容涉及敏感词，建议修改");
                        }
                        break;
                    default:
                        showShortToast("修改失败");
                        break;
                }
            }

            @Override
            public void onNetError(String errorString) {
                if (getActivity() == null) {
                    return;
                }
                isFetchingData = false;
            }
        });
    }

    /**
     * Cancels one recommendation by its id. On success it removes the row at the given position
     * and the matching tutor id, then renumbers the remaining rows.
     */
    private void cancelRecommend(int recommendId, final int position,final int tutorId) {
        if (isFetchingData) {
            showShortToast("正在获取数据，请稍等~");
            return;
        }

        isFetchingData = true;
        FollowerService.getInstance().setContext(mActivity);
        FollowerService.getInstance().cancelRecommendation(recommendId, new RequestCallback<Object>() {
            @Override
            public void onRequestSuccess(Object o) {
                if (getActivity() == null) {
                    return;
                }
                showShortToast("取消成功");
                isFetchingData = false;

                // Removing a row shifts later rows down, which is why renumbering follows:
                // removing position 0 out of three rows turns the old positions 1 and 2 into 0 and
                // 1.
                mRecommendContainer.removeViewAt(position);
                // Integer.valueOf makes this List.remove(Object), which deletes by value. Passing
                // a plain int would call remove(int) and treat the tutor id as an index; for
                // example, ids [7, 2] with tutorId 2 would then go out of bounds.
                mRecommendTutorIds.remove(Integer.valueOf(tutorId));
                notifyContainerPositionChanged();

                // Any drop below three rows makes adding possible again.
                if(mRecommendTutorIds.size()<3){
                    mAddRecommend.setVisibility(View.VISIBLE);
                }

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("ui", "recommend");
                hashMap.put("action", "recmCancel");
                hashMap.put("to", tutorId);
                EventTracker2.onEvent(mActivity, "取消对某个行家的推荐", hashMap);
            }

            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
                if (getActivity() == null) {
                    return;
                }
                // Every error status shows the failure toast; a 401 also triggers a token refresh.
                showShortToast("取消失败");
                isFetchingData = false;
                switch (statusCode) {
                    case 401:
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.REFRESH_ACCESS_TOKEN);
                        break;
                }
            }

            @Override
            public void onNetError(String errorString) {
                if (getActivity() == null) {
                    return;
                }
                isFetchingData = false;
            }
        });

    }

    /**
     * Walks the rows in order and writes each row's index into the RecommendationInfo tagged on
     * its edit icon. It relies on every child being inflated by handleMyRecommendItem, which
     * always sets that tag.
     */
    final void notifyContainerPositionChanged() {
        for (int i = 0; i < mRecommendContainer.getChildCount(); i++) {
            View viewChild = mRecommendContainer.getChildAt(i);
            RecommendationInfo recommendationInfo = (RecommendationInfo) viewChild.findViewById(R.id.iv_edit_recommend).getTag();
            recommendationInfo.setPosition(i);
        }

    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_tutor_recommend;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initTitle();
        initRecommendDescribe();
        initAddRecommend();
        initRecommendList();
        initDatas();
        initImageLoader();
        initHandler();
        initLoadingView();
        isFetchingData = false;
    }

    protected FrameLayout layoutLoading;
    protected ImageView imageLoading;
    protected Animation operatingAnim;

    /**
     * The loading animation gets a linear interpolator so it runs at a steady rate instead of
     * easing in and out.
     */
    private void initLoadingView(){
        layoutLoading = (FrameLayout) rootView.findViewById(R.id.layout_loading);
        imageLoading = (ImageView) rootView.findViewById(R.id.imageview_loading);
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.refresh_icon);
        LinearInterpolator interpolator = new LinearInterpolator();
        operatingAnim.setInterpolator(interpolator);
    }

    protected void beginAnimation() {
        imageLoading.startAnimation(operatingAnim);
        layoutLoading.setVisibility(View.VISIBLE);
    }

    protected void stopAnimation() {
        imageLoading.clearAnimation();
        layoutLoading.setVisibility(View.GONE);
    }

    /**
     * Registration under FRAGMENT_MY_RECOMMEND is what routes add, edit and cancel messages here;
     * onDestroy undoes it.
     */
    private void initHandler() {
        mHandler = new RecommendHandler(this);
        MessageCenter.getInstance().registerHandler(MessageTarget.FRAGMENT_MY_RECOMMEND, mHandler);
    }

    private void initImageLoader() {
        // getDimensionPixelSize converts the dimension to whole pixels, so an avatar width of 120
        // px passes 60 to the option builder below.
        int mAvatarWidth = getResources().getDimensionPixelSize(R.dimen.item_my_recommend_avatar_width);
        // 头像的显示选项，显示器参数为头像宽度的一半
        options = new c_2.a_2()
                .a(R.color.transparent)
                .b(R.color.transparent)
                .c(R.color.transparent)
                .b(true)
                .c(true)
                .a(new com.b.a.b.c.c_2(mAvatarWidth / 2))
                .a();
    }

    /**
     * Both lists are replaced each time the view is built, so the static id list starts empty for
     * this instance.
     */
    private void initDatas() {
        mRecommendationInfos = new ArrayList<>();
        mRecommendTutorIds = new ArrayList<>();
    }

    private void initRecommendList() {
        mRecommendContainer = (LinearLayout) rootView.findViewById(R.id.ll_container);
    }

    private void initAddRecommend() {
        mAddRecommend = (TextView) rootView.findViewById(R.id.tv_recommend);
        mAddRecommend.setOnClickListener(mClickListener);
    }

    /**
     * The back icon and the right-hand text share mClickListener, which tells them apart by view
     * id.
     */
    private void initTitle() {
        View titleRoot = rootView.findViewById(R.id.top_bar);
        View leftIcon = titleRoot.findViewById(R.id.top_bar_lefticon);
        //设置监听事件用到
        leftIcon.setOnClickListener(mClickListener);
        TextView title = (TextView) titleRoot.findViewById(R.id.top_bar_text);
        title.setText("我的推荐");
        TextView recommendMe = (TextView) titleRoot.findViewById(R.id.top_bar_righttext);
        recommendMe.setVisibility(View.VISIBLE);
        recommendMe.setText("谁推荐了我");
        recommendMe.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int padding_horizontal = getResources().getDimensionPixelSize(R.dimen.my_recommend_top_right_text_horizontal);
        int padding_vertical = getResources().getDimensionPixelOffset(R.dimen.my_recommend_top_right_text_vertical);
        recommendMe.setPadding(padding_horizontal, padding_vertical, 0, padding_vertical);
        recommendMe.setTextColor(getResources().getColor(R.color.color_f85f48));
        recommendMe.setOnClickListener(mClickListener);
        // The red dot starts in its layout state; handleNotice sets its visibility on every
        // resume.
        mRedDot = (ImageView) titleRoot.findViewById(R.id.iv_red_dot);
    }

    /**
     * Colours and bolds only the single character at offset 39, since the span end of 40 is
     * exclusive. The layout text must be at least 40 characters long, or setSpan throws an
     * IndexOutOfBoundsException.
     */
    private void initRecommendDescribe() {
        TextView recommendDescribe = (TextView) rootView.findViewById(R.id.tv_recommend_describe);
        String content = recommendDescribe.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f85f48)), 39, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 39, 40, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        recommendDescribe.setText(spannableString);
    }

    /**
     * The list request starts only once the entry animation has finished. The busy flag is set
     * here so that add, edit and cancel wait for the load to complete.
     */
    @Override
    protected void onStartAnimationDone() {
        super.onStartAnimationDone();
        beginAnimation();
        isFetchingData = true;
        FollowerService.getInstance().setContext(mActivity);
        FollowerService.getInstance().getMyRecommendations(mUIBackHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        handleNotice();
    }

    /**
     * Shows the red dot if any notice has the category "friendly_recommendation" and hides it
     * otherwise; a null or empty list also hides it. The trailing null arguments are passed
     * through to getNotices as they are.
     */
    private void handleNotice() {
        NoticeService.getInstance();
        NoticeService.getInstance().getNotices(new ApiCallbacks.ListCallback<List<Notice>>() {
            @Override
            public void onRequestSuccess(Map<String, String> stringStringMap, List<Notice> notices) {
                boolean tag = false;
                if (notices != null && notices.size() > 0) {
                    for (Notice notice : notices) {
                        if ("friendly_recommendation".equals(notice.getCategory())) {
                            tag = true;
                            break;
                        }
                    }
                }
                mRedDot.setVisibility(tag ? View.VISIBLE : View.GONE);
            }
        }, null, null);

    }

    /**
     * Chooses the add button's state from the list size. Zero or null shows the button and clears
     * the stored list; one or two shows the button and keeps the list; exactly three hides the
     * button. Any larger size leaves both the stored list and the button unchanged before the rows
     * are built.
     */
    final void handleMyRecommend(List<RecommendationInfo> recommendationInfos) {
        if (recommendationInfos == null || recommendationInfos.size() == 0) {
            mAddRecommend.setVisibility(View.VISIBLE);
            mRecommendationInfos.clear();

        } else if ((recommendationInfos.size() > 0 && recommendationInfos.size() < 3)) {
            mAddRecommend.setVisibility(View.VISIBLE);
            mRecommendationInfos = recommendationInfos;
        } else if (recommendationInfos.size() == 3) {
            mAddRecommend.setVisibility(View.GONE);
            mRecommendationInfos = recommendationInfos;
        }
        handleMyRecommendList();
    }

    /**
     * Rebuilds the id list from scratch and, for each item in order, records its tutor id, stores
     * its index as its position, and appends a row. A two-item list yields ids [a, b] and
     * positions 0 and 1.
     */
    private void handleMyRecommendList() {
        mRecommendTutorIds.clear();
        for (int i = 0; i < mRecommendationInfos.size(); i++) {
            RecommendationInfo mInfo = mRecommendationInfos.get(i);
            //初始化被推荐行家的id
            mRecommendTutorIds.add(mRecommendationInfos.get(i).getTutor_id());
            mInfo.setPosition(i);
            handleMyRecommendItem(mInfo);
        }
    }

    /**
     * Inflates one row and appends it at the end of the container, so the row's index equals the
     * child count before the call. Name, city, title and avatar all come from
     * info.getTopic().getTutor_info(), so a recommendation without topic or tutor info cannot be
     * shown. The tag set on the edit icon is the only link from a row back to its data.
     */
    final void handleMyRecommendItem(RecommendationInfo info) {
        View view = View.inflate(mActivity, R.layout.item_my_recommend, null);
        view.findViewById(R.id.rl_personal_area).setOnClickListener(mClickListener);

        ImageView imgAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        TextView name = (TextView) view.findViewById(R.id.tv_name);
        TextView profession = (TextView) view.findViewById(R.id.tv_profession);
        TextView city = (TextView) view.findViewById(R.id.tv_city);
        TextView topicName = (TextView) view.findViewById(R.id.tv_topic_name);
        TextView recommendDescribe = (TextView) view.findViewById(R.id.tv_recommend_describe);
        recommendDescribe.setVisibility(View.VISIBLE);
        ImageView editRecommend = (ImageView) view.findViewById(R.id.iv_edit_recommend);
        editRecommend.setVisibility(View.VISIBLE);
        // The avatar path passes through ImageUrlHelper.getImageUrl twice before it is loaded with
        // the options built in initImageLoader.
        d_2.a().a(ImageUrlHelper.getImageUrl(ImageUrlHelper.getImageUrl(info.getTopic().getTutor_info().getAvatar())),
                imgAvatar, options);
        name.setText(info.getTopic().getTutor_info().getRealname());
        city.setText(info.getTopic().getTutor_info().getCity());
        profession.setText(info.getTopic().getTutor_info().getTitle());
        topicName.setText(info.getTopic().getTitle());
        recommendDescribe.setText(info.getContent());
        editRecommend.setOnClickListener(mClickListener);
        editRecommend.setTag(info);

        // Rows span the container's width and wrap their height, because View.inflate with a null
        // parent does not apply the item layout's own parameters.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mRecommendContainer.addView(view);
    }

    View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ClickGuard.canClick gates every click handled here; a click it rejects is ignored.
            if (ClickGuard.canClick()) {
                switch (v.getId()) {
                    case R.id.iv_edit_recommend://编辑对某个行家的推荐
                        // Hands the row's tagged RecommendationInfo to the edit flow; the edited
                        // text later returns as an EDIT_RECOMMEND message.
                        NetworkErrorHandler.editRecommend(mActivity, (RecommendationInfo) v.getTag());
                        break;
                    case R.id.rl_personal_area://点击某个话题跳到详情
                        // The row's data is found by going up to the parent and looking for the
                        // sibling edit icon's tag, so the icon must share a parent with
                        // rl_personal_area.
                        ViewGroup parentView = (ViewGroup) v.getParent();
                        RecommendationInfo info = (RecommendationInfo) parentView.findViewById(R.id.iv_edit_recommend).getTag();
                        Bundle bundle = new Bundle();
                        bundle.putInt("tutor_id", info.getTutor_id());
                        bundle.putString("source", "其他-其他");
                        bundle.putString("filtered", "");
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.GO_TUTOR_DETAIL, bundle);

                        ParamsBuilder mBuilder = new ParamsBuilder();
                        mBuilder.put("ui", "其他-其他");
                        mBuilder.put("tag", "");
                        mBuilder.put("tName", info.getTopic().getTitle());
                        mBuilder.put("mName", info.getTopic().getTutor());
                        mBuilder.put("tID", Integer.valueOf(info.getTopic_id()));
                        // Falls back to a fixed default city when no "city" preference is stored.
                        mBuilder.put("city", PreferenceStore.getInstance().getString("city", "北京"));
                        mBuilder.put("showOrder", "");
                        mBuilder.put("type", info.getTopic().getType());
                        mBuilder.put("filtered", "");
                        EventTracker2.onEvent(getActivity(), "点某个话题到其详情", mBuilder.build());

                        break;
                    case R.id.top_bar_lefticon:
                        back();
                        break;
                    case R.id.top_bar_righttext://谁推荐了我
                        HashMap<String, String> params = new HashMap<>();
                        params.put("tutor_name", AccountInfoStore.getInstance().getName());
                        params.put("tutor_id", String.valueOf(UserManager.getInstance().getUserId()));
                        EventTracker.onEvent(mActivity, "tutor_click_recomendme", params);

                        // Sent as a full Message rather than a bare code so that the current
                        // user's id travels in its bundle.
                        Message message = Message.obtain();
                        message.what = MessageCode.GO_WHO_RECOMMEND_ME.getValue();
                        Bundle mBundle = new Bundle();
                        mBundle.putInt("tutor_id", UserManager.getInstance().getUserId());
                        message.setData(mBundle);
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, message);

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("ui", "recommend");
                        hashMap.put("action", "whoRecmMe");
                        EventTracker2.onEvent(mActivity, "推荐行家查看谁推荐了我", hashMap);
                        break;
                    case R.id.tv_recommend:
                        HashMap<String, Object> mHashMap = new HashMap<>();
                        mHashMap.put("ui", "recommend");
                        mHashMap.put("action", "recmStart");
                        EventTracker2.onEvent(mActivity, "点击添加推荐按钮", mHashMap);

                        // Opening the add screen is left to the main activity; the added item
                        // comes back later as an ADD_RECOMMEND message.
                        MessageCenter.getInstance().sendMessage(MessageTarget.MAIN_ACTIVITY, MessageCode.GO_ADD_RECOMMEND);
                        break;
                }
            }
        }
    };

    /**
     * Drops pending messages and unregisters from MessageCenter so that no add, edit or cancel
     * reaches this destroyed fragment, then releases the static id list.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        MessageCenter.getInstance().unregisterHandler(MessageCenter.MessageTarget.FRAGMENT_MY_RECOMMEND);
        mRecommendTutorIds=null;
    }


}
